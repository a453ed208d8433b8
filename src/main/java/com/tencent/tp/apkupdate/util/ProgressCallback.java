/*
 * Callback contract that HttpClient checks after every written chunk.
 */
package com.tencent.tp.apkupdate.util;

public interface ProgressCallback {
    /**
     * The bytes so far and the total; returns false to stop the download.
     */
    boolean onProgress(int current, int total);
}
