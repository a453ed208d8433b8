/*
 * Reads one manifest meta-data entry of the running package as text.
 */
package com.selnenex.baselib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {
    /**
     * The application's meta-data value under key as a string, or null when it is absent.
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // String.valueOf turns non-string entries into text, so an integer entry of 1502 comes
            // back as "1502".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure for the own package is treated like a missing key.
            return null;
        }
    }
}
