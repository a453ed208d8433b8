/*
 * AsyncTask that downloads an APK in the background and reports the outcome to a DownloadCallback
 * on the UI thread. It first fetches an INI file from url and reads info/size as a byte offset. It
 * then downloads apkUrl into saveDir from that offset. The background thread only sets result.
 * onPostExecute maps the result to exactly one callback. progress and total are package-visible so
 * the progress callback can fill them. publish() then makes them reach onProgress.
 */
package com.tencent.tp.apkupdate;

import android.content.Context;
import android.os.AsyncTask;

import com.tencent.tp.apkupdate.util.FileUtils;
import com.tencent.tp.apkupdate.util.HttpClient;
import com.tencent.tp.apkupdate.util.IniFile;
import com.tencent.tp.apkupdate.util.ProgressCallback;

import java.net.HttpURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private DownloadCallback listener;
    private String url;
    private String apkUrl;
    private String saveDir;
    private int result;
    private static final int RESULT_OK = 0;
    private static final int RESULT_RETRY = -1;
    private static final int RESULT_FAILED = -2;
    private static final int RESULT_ERROR = -99;
    private ProgressCallback progressListener = new DownloadProgressCallback(this);
    boolean cancelled;
    int total;
    int progress;

    public interface DownloadCallback {
        void onError(int errorCode);

        void onProgress(int current, int total);

        void onComplete();

        void onFailed();

        void onRetry();
    }

    public DownloadTask(Context context, DownloadCallback listener, String url,
                        String apkUrl, String saveDir) {
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.apkUrl = apkUrl;
        this.saveDir = saveDir;
        cancelled = false;
    }

    /**
     * Downloads base.ini into saveDir and parses it, deleting the temp file once it is loaded. It
     * returns the [info] size as the starting offset. A non-200 status, a missing key or any
     * exception (for example a non-numeric size) yields 0, so the download starts from the
     * beginning.
     */
    private int fetchSize() {
        int offset = 0;
        try {
            String tempFile = saveDir + "/base.ini";
            int statusCode = HttpClient.download(url, tempFile, 0, null);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return 0;
            }
            IniFile iniFile = new IniFile(context, tempFile, true);
            FileUtils.delete(tempFile);
            String sizeStr = iniFile.getValue(
                    "info", "size");
            if (sizeStr != null) {
                offset = Integer.parseInt(sizeStr);
            }
        } catch (Exception ignored) {
        }
        return offset;
    }

    private void download() {
        int offset = fetchSize();
        String fileName = FileUtils.getFileName(apkUrl);
        String filePath = saveDir + "/" + fileName;
        try {
            // 200, 206 and HttpClient.STOPPED all count as success. Any other status, or an
            // exception, sets RESULT_FAILED.
            int statusCode = HttpClient.download(apkUrl, filePath, offset, progressListener);
            if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL
                    && statusCode != HttpClient.STOPPED) {
                result = RESULT_FAILED;
            }
        } catch (Exception e) {
            result = RESULT_FAILED;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // result is reset to OK before each run. Only download() or an unexpected exception
            // changes it.
            result = RESULT_OK;
            download();
        } catch (Exception e) {
            result = RESULT_ERROR;
        }
        return null;
    }

    /**
     * Only raises a flag: the background work is not interrupted. onPostExecute then leaves out
     * onComplete.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Exposes the protected publishProgress so other classes in the package can trigger
     * onProgressUpdate on the UI thread.
     */
    void publish() {
        publishProgress();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (listener == null) {
            return;
        }
        // OK calls onComplete unless the task was cancelled. RETRY calls onRetry and FAILED calls
        // onFailed. Any other value, such as -99, goes to onError with that code.
        switch (result) {
            case RESULT_OK:
                if (!cancelled) {
                    listener.onComplete();
                }
                break;
            case RESULT_RETRY:
                listener.onRetry();
                break;
            case RESULT_FAILED:
                listener.onFailed();
                break;
            default:
                listener.onError(result);
                break;
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (listener != null) {
            listener.onProgress(progress, total);
        }
    }
}
