/*
 * Plain static fields with no synchronisation; each write replaces the value for every reader.
 */
package com.selnenex.sdkhubv2.util;

import android.app.Activity;

/**
 * The launcher activity and the last deep link path, for the game to read.
 */
public class Holder {
    public static Activity s_activity;
    public static String s_deepLinkPath = "";
}
