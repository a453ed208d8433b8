/*
 * On a finished download it launches the app and then reports code 0 for appId; a failed or
 * cancelled download does neither.
 */
package com.tencent.tp.apkupdate;

class GameLaunchListener implements Downloader.DownloadListener {
    final GameLauncher owner;

    GameLaunchListener(GameLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        this.owner.launchApp();
        this.owner.reportEvent(this.owner.appId, 0);
    }

    @Override
    public void onCancel() {
    }
}
