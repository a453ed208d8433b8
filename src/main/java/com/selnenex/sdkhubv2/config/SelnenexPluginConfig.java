/*
 * Empty class: it declares no fields and no methods.
 */
package com.selnenex.sdkhubv2.config;

public class SelnenexPluginConfig {
}
