/*
 * Runs one HTTP download on a new thread, optionally behind a DownloadDialog, checks the file's
 * MD5, then reports exactly once on the main looper. Cancelling, by the dialog button or by
 * cancel(), sets a flag that the progress callback returns to HttpClient. The final outcome treats
 * a cancelled run as failed.
 */
package com.tencent.tp.apkupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.tp.apkupdate.util.FileUtils;
import com.tencent.tp.apkupdate.util.HttpClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloads one file off the main thread and tells its listener on the main thread.
 */
public class Downloader {
    public interface DownloadListener {
        void onSuccess();

        void onCancel();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean showProgress;
    private DownloadDialog dialog;
    /**
     * Volatile because the main thread sets it and the download thread reads it.
     */
    private volatile boolean cancelled;

    public Downloader(Context context) {
        this.context = context;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Fetches baseUrl + fileName (fileName alone when baseUrl is null) into the folder savePath and
     * checks its MD5 against checksum when one is given.
     */
    public void download(String baseUrl, String fileName, String savePath, String checksum, DownloadListener listener) {
        String url = baseUrl == null ? fileName : baseUrl + fileName;
        String path = savePath + "/" + FileUtils.getFileName(url);
        // The dialog is built here on the calling thread, so with showProgress set this must be
        // called on the main thread.
        if (showProgress) {
            dialog = new DownloadDialog(context);
            dialog.show(null, null, null, new DownloadListener() {
                @Override
                public void onSuccess() {
                    cancel();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        new Thread(() -> {
            boolean success;
            try {
                // Success needs status 200 exactly, so STOPPED, a 206 or an error status all fail.
                // With no checksum the MD5 step is skipped, and hex case is ignored in the
                // comparison.
                success = HttpClient.download(url, path, 0, (current, total) -> {
                    if (dialog != null && total > 0) {
                        // The long multiply avoids int overflow: 30,000,000 bytes times 100 is
                        // past the int range, while as a long it gives 30 for a total of
                        // 100,000,000.
                        mainHandler.post(() -> dialog.setProgress((int) (current * 100L / total)));
                    }
                    return !cancelled;
                }) == 200 && (TextUtils.isEmpty(checksum) || checksum.equalsIgnoreCase(md5(path)));
            } catch (IOException | NoSuchAlgorithmException e) {
                success = false;
            }
            // A cancel that lands after a good download still reports onCancel.
            boolean done = success && !cancelled;
            mainHandler.post(() -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (done) {
                    listener.onSuccess();
                } else {
                    listener.onCancel();
                }
            });
        }).start();
    }

    private static String md5(String path) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
        }
        // BigInteger drops leading zero bytes, so %032x pads the hex back to 32 digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    public void cancel() {
        cancelled = true;
    }
}
