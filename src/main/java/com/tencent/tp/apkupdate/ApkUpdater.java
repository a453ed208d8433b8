/*
 * Drives an APK update. start shows a progress dialog and runs a DownloadTask, and the task's
 * callbacks update the dialog or end the flow. On completion the downloaded file is handed to the
 * system installer. On error, failure, retry or a failed install, a Downloader fetches a
 * configured URL into reportDir with UpdateFailListener. The dialog's listener
 * (UpdateSuccessListener) and cancel() both stop everything and report code 0. Results are logged
 * through reportEvent, keyed by task id and code. The package-private fields are shared with those
 * listener classes.
 */
package com.tencent.tp.apkupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.tencent.tp.Logger;
import com.tencent.tp.Reflect;
import com.tencent.tp.Strings;
import com.tencent.tp.apkupdate.util.FileUtils;

import java.io.File;

public class ApkUpdater implements DownloadTask.DownloadCallback {
    private Context context;
    private Downloader.DownloadListener successListener = new UpdateSuccessListener(this);
    private Downloader.DownloadListener failListener = new UpdateFailListener(this);
    DownloadDialog progressDialog;
    Downloader downloader;
    String taskId;
    private String baseUrl;
    private String apkUrl;
    private String saveDir;
    private String dialogTitle;
    private String dialogMessage;
    private String reportDir;
    private String authoritySuffix;
    private String fallbackUrl;
    private String backupUrl;
    private String reportPrefix;
    private String reportSuffix;
    private String signKey;
    DownloadTask downloadTask;
    boolean cancelled;

    public ApkUpdater(Context context, String taskId, String baseUrl, String apkUrl,
                      String saveDir, String displayConfig, String reportConfig, String signKey) {
        this.context = context;
        this.taskId = taskId;
        this.baseUrl = baseUrl;
        this.apkUrl = apkUrl;
        this.saveDir = saveDir;
        // The display config must split into exactly four comma-separated parts: title, message,
        // report dir and provider authority suffix. With any other count, all four fields stay
        // null. For example, "T,M,dir,.fp" sets all four.
        String[] displayParts = displayConfig.split(",");
        if (displayParts.length == 4) {
            dialogTitle = displayParts[0];
            dialogMessage = displayParts[1];
            reportDir = displayParts[2];
            authoritySuffix = displayParts[3];
        }
        // The report config is parsed the same way into fallback URL, backup URL, and the prefix
        // and suffix around an error code.
        String[] reportParts = reportConfig.split(",");
        if (reportParts.length == 4) {
            fallbackUrl = reportParts[0];
            backupUrl = reportParts[1];
            reportPrefix = reportParts[2];
            reportSuffix = reportParts[3];
        }
        this.signKey = signKey;
        cancelled = false;
    }


    /**
     * 调用系统安装程序安装APK
     *
     * @param apkFile APK文件路径
     * @return 返回码：0-成功，-1-失败
     */
    private int installApk(String apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0或更高版本使用FileProvider
            String packageName = context.getApplicationContext().getPackageName();
            // The authority is the package name followed by the configured suffix. It must match a
            // FileProvider declared in the manifest, or getUriForFile fails.
            String authority = packageName + authoritySuffix;
            File apk = new File(apkFile);
            try {
                // 使用AndroidX包名
                apkUri = (Uri) Reflect.invoke("androidx.core.content.FileProvider", "getUriForFile",
                        new Class[]{Context.class, String.class, File.class},
                        new Object[]{context, authority, apk});
            } catch (Exception e) {
                try {
                    apkUri = (Uri) Reflect.invoke("android.support.v4.content.FileProvider", "getUriForFile",
                            new Class[]{Context.class, String.class, File.class},
                            new Object[]{context, authority, apk});
                } catch (Exception ex) {
                    return -1;
                }
            }
        } else {
            apkUri = Uri.fromFile(new File(apkFile));
        }

        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        return 0;
    }

    void reportEvent(String taskId, int errorCode) {
        // The key joins task id and code, for example "t1|0". The line is logged only when
        // FileUtils.hasRecord returns false for that key under signKey.
        String eventKey = taskId + "|" + errorCode;
        if (!FileUtils.hasRecord(signKey, eventKey)) {
            String prefix = Strings.get("hnb_wjs_ydnhdnn:ntn:");
            String taskPart = Strings.get("|hnb_wjs_dy=") + taskId;
            String errorPart = Strings.get("|woi_dy=") + errorCode;
            Logger.log(prefix + taskPart + errorPart);
        }
    }

    private String formatSize(int size) {
        // Bytes to megabytes with two decimals: 5242880 becomes "5.00MB".
        return String.format("%.2fMB", (size * 1.0 / 1024 / 1024));
    }

    /**
     * 开始更新
     */
    public void start() {
        progressDialog = new DownloadDialog(context);
        // The dialog is shown before the task starts, so progress callbacks normally find it
        // already open.
        progressDialog.show(null, dialogTitle, dialogMessage, successListener);

        downloadTask = new DownloadTask(context, this, baseUrl, apkUrl, saveDir);
        downloadTask.execute();
    }

    @Override
    public void onError(int errorCode) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        downloader = new Downloader(context);
        // The URL is the report prefix, the error code and the report suffix, joined in that
        // order.
        downloader.download(null, reportPrefix + errorCode + reportSuffix, reportDir, null, failListener);
    }

    @Override
    public void onProgress(int current, int total) {
        if (total > 0 && !cancelled) {
            // The multiplication is done in long. In int, current * 100 would overflow for sizes
            // above about 21 MB: 50,000,000 * 100 is greater than Integer.MAX_VALUE.
            int progress = (int) (current * 100L / total);
            // Re-creates the dialog if it was dismissed, unless cancel() or the success listener
            // has set cancelled.
            if (progressDialog == null) {
                progressDialog = new DownloadDialog(context);
                progressDialog.show(null, dialogTitle, dialogMessage, successListener);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress(progress);
                progressDialog.setCurrentSize(formatSize(current));
                progressDialog.setTotalSize("/" + formatSize(total));
            }
        }
    }

    @Override
    public void onComplete() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        try {
            String fileName = FileUtils.getFileName(apkUrl);
            // The file is expected at saveDir plus the last name in apkUrl, the same path
            // DownloadTask writes to.
            String apkFileName = saveDir + "/" + fileName;
            if (FileUtils.exists(apkFileName)) {
                int result = installApk(apkFileName);
                // Only a successful install hand-off returns here with code 0. A missing file, a
                // -1 result or any exception falls through to fetching backupUrl.
                if (result == 0) {
                    reportEvent(taskId, 0);
                    return;
                }
            }
        } catch (Exception e) {
        }
        downloader = new Downloader(context);

        downloader.download(null, backupUrl, reportDir, null, failListener);
    }

    @Override
    public void onFailed() {
        // A failed download fetches fallbackUrl, whereas retry and a failed install use backupUrl.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        downloader = new Downloader(context);
        downloader.download(null, fallbackUrl, reportDir, null, failListener);
    }

    @Override
    public void onRetry() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        downloader = new Downloader(context);
        downloader.download(null, backupUrl, reportDir, null, failListener);
    }

    /**
     * 取消更新
     */
    public void cancel() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // cancelled is set before the task is cancelled, so later onProgress calls do nothing and
        // the task skips onComplete.
        cancelled = true;
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
        // Cancelling reports code 0, the same code as a successful install.
        reportEvent(taskId, 0);
    }
}
