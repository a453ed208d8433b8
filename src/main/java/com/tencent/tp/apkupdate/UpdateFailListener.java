/*
 * Listener for the downloads ApkUpdater starts after an error or a failed install. On success it
 * reports the task with code 1, and it ignores cancellation.
 */
package com.tencent.tp.apkupdate;

class UpdateFailListener implements Downloader.DownloadListener {
    final ApkUpdater owner;

    UpdateFailListener(ApkUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        this.owner.reportEvent(this.owner.taskId, 1);
    }

    @Override
    public void onCancel() {
    }
}
