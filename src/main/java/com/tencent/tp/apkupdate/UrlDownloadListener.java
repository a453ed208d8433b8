/*
 * Reports code 0 for the owner's appId only when the download succeeded; a failure or cancel stays
 * silent.
 */
package com.tencent.tp.apkupdate;

class UrlDownloadListener implements Downloader.DownloadListener {
    final UrlDownloader owner;

    UrlDownloadListener(UrlDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        this.owner.reportEvent(this.owner.appId, 0);
    }

    @Override
    public void onCancel() {
    }
}
