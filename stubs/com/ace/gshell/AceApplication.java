/*
 * Stand-in for the game shell's application class: a plain Application.
 */
package com.ace.gshell;

import android.app.Application;

public class AceApplication extends Application {
}
