/*
 * Listener passed to the progress dialog. On success it stops the update: it sets cancelled,
 * cancels the task, dismisses the dialog, cancels any Downloader, then reports code 0. It assumes
 * start() has run, since downloadTask is only assigned there.
 */
package com.tencent.tp.apkupdate;

class UpdateSuccessListener implements Downloader.DownloadListener {
    final ApkUpdater owner;

    UpdateSuccessListener(ApkUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // cancelled is set first so that progress callbacks still queued cannot reopen the dialog.
        this.owner.cancelled = true;
        this.owner.downloadTask.cancel();
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
            this.owner.progressDialog = null;
        }
        if (this.owner.downloader != null) {
            this.owner.downloader.cancel();
            this.owner.downloader = null;
        }
        this.owner.reportEvent(this.owner.taskId, 0);
    }

    @Override
    public void onCancel() {
    }
}
