/*
 * Downloads a file with a visible progress Downloader, then lets its listener act on the result.
 * It can start the installed package named packageName with extras naming the calling app.
 * Outcomes are logged through reportEvent, keyed by app id and code. start() must run before
 * stop(), because downloader is only created there.
 */
package com.tencent.tp.apkupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tp.Logger;
import com.tencent.tp.Strings;
import com.tencent.tp.apkupdate.util.FileUtils;

public class GameLauncher {
    protected Context context;
    private Downloader.DownloadListener listener = new GameLaunchListener(this);
    protected Downloader downloader;
    String appId;
    private String baseUrl;
    private String fileName;
    private String packageName;
    private String savePath;
    private String checksum;
    private String signKey;

    public GameLauncher(Context context, String appId, String baseUrl, String fileName, String packageName, String savePath, String checksum, String signKey) {
        this.context = context;
        this.appId = appId;
        this.baseUrl = baseUrl;
        this.fileName = fileName;
        this.packageName = packageName;
        this.savePath = savePath;
        this.checksum = checksum;
        this.signKey = signKey;
    }

    final void reportEvent(String appId, int errorCode) {
        String eventKey = appId + "|" + errorCode;
        // Logs app id and code only when FileUtils.hasRecord returns false for the key
        // "appId|code". For example, "g1|2" is logged once hasRecord reports no record.
        if (!FileUtils.hasRecord(this.signKey, eventKey)) {
            String prefix = Strings.get("hnb_wjs_ydnhdnn:ntn:");
            String appIdPart = Strings.get("|hnb_wjs_dy=") + appId;
            String errorPart = Strings.get("|woi_dy=") + errorCode;
            Logger.log(prefix + appIdPart + errorPart);
        }
    }

    final void launchApp() {
        Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(this.packageName);
        // A null launch intent, for example when the package is not installed, ends the call
        // silently.
        if (launchIntent == null) {
            return;
        }
        String callerPkg = this.context.getPackageName();
        if (callerPkg != null) {
            Bundle extras = new Bundle();
            extras.putString("game-apk-name", callerPkg);
            extras.putString("new-task", "1");
            // The extras carry the calling package name and a "new-task" flag of "1" to the
            // launched app.
            launchIntent.putExtras(extras);
        }
        this.context.startActivity(launchIntent);
    }

    public void start() {
        this.downloader = new Downloader(this.context);
        this.downloader.setShowProgress(true);
        // The baseUrl, fileName, savePath and checksum are passed unchanged. GameLaunchListener
        // receives the result.
        this.downloader.download(this.baseUrl, this.fileName, this.savePath, this.checksum, this.listener);
    }

    public void stop() {
        this.downloader.cancel();
    }
}
