/*
 * Progress hook that copies each byte count into its DownloadTask and has it publish. It returns
 * false once the task is cancelled, which makes HttpClient stop with STOPPED.
 */
package com.tencent.tp.apkupdate;

import com.tencent.tp.apkupdate.util.ProgressCallback;

class DownloadProgressCallback implements ProgressCallback {
    final DownloadTask task;

    DownloadProgressCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public boolean onProgress(int current, int total) {
        task.progress = current;
        task.total = total;
        task.publish();
        return !task.cancelled;
    }
}
