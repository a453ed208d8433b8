/*
 * Small file helpers plus a process-wide record of the key and event pairs already seen.
 */
package com.tencent.tp.apkupdate.util;

import android.net.Uri;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class FileUtils {
    private static final Set<String> records = new HashSet<>();

    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /**
     * False the first time event is seen under key, which records it; true after.
     */
    public static synchronized boolean hasRecord(String key, String event) {
        // Set.add returns false for a pair already present; for example key "file-1" and event
        // "done" are stored as "file-1|done".
        return !records.add(key + "|" + event);
    }
}
