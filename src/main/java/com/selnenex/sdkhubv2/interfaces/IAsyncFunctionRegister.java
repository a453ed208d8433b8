/*
 * Empty interface with no methods; implementers only gain its type.
 */
package com.selnenex.sdkhubv2.interfaces;

public interface IAsyncFunctionRegister {
}
