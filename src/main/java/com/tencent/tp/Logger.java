/*
 * Writes info lines under the tag "tp", the tag UpdateExample counts.
 */
package com.tencent.tp;

import android.util.Log;

public class Logger {
    public static void log(String line) {
        Log.i("tp", line);
    }
}
