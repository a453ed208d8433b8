/*
 * Downloads a file with a visible progress Downloader and reports outcomes by app id through
 * reportEvent. The result goes to UrlDownloadListener. start() must run before stop(), because
 * downloader is only assigned in start.
 */
package com.tencent.tp.apkupdate;

import android.content.Context;

import com.tencent.tp.Logger;
import com.tencent.tp.Strings;
import com.tencent.tp.apkupdate.util.FileUtils;

public class UrlDownloader {
    private Context context;
    private Downloader.DownloadListener listener = new UrlDownloadListener(this);
    Downloader downloader;
    String appId;
    private String baseUrl;
    private String fileName;
    private String savePath;
    private String checksum;
    private String signKey;

    public UrlDownloader(Context context, String appId, String baseUrl, String fileName,
                         String savePath, String checksum, String signKey) {
        this.context = context;
        this.appId = appId;
        this.baseUrl = baseUrl;
        this.fileName = fileName;
        this.savePath = savePath;
        this.checksum = checksum;
        this.signKey = signKey;
    }

    final void reportEvent(String appId, int errorCode) {
        String eventKey = appId + "|" + errorCode;
        // The key is "appId|code", for example "a1|0". The line is logged only when
        // FileUtils.hasRecord returns false for it under signKey.
        if (!FileUtils.hasRecord(signKey, eventKey)) {
            String prefix = Strings.get("hnb_wjs_ydnhdnn:ntn:");
            String appIdPart = Strings.get("|hnb_wjs_dy=") + appId;
            String errorPart = Strings.get("|woi_dy=") + errorCode;
            Logger.log(prefix + appIdPart + errorPart);
        }
    }

    public void start() {
        downloader = new Downloader(context);
        downloader.setShowProgress(true);
        // A new Downloader is created on each start, replacing any earlier one. stop() cancels
        // only the latest.
        downloader.download(baseUrl, fileName, savePath, checksum, listener);
    }

    public void stop() {
        downloader.cancel();
    }
}
