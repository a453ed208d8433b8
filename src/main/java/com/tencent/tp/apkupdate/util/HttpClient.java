/*
 * Performs one blocking GET of a URL into a local file, with optional resume by Range and a
 * progress callback that can stop it. The finally block disconnects on every exit, including early
 * returns and exceptions.
 */
package com.tencent.tp.apkupdate.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    /** Returned when the callback stopped the download. */
    public static final int STOPPED = 801;

    /**
     * GETs url into path, from offset on when offset > 0 (a 206 answer is appended to path).
     * Returns the HTTP status, or STOPPED when the callback asked to stop.
     */
    public static int download(String url, String path, int offset, ProgressCallback callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int status = conn.getResponseCode();
            // Any other status returns before the file is touched, so for example a 404 leaves
            // path as it was.
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                return status;
            }
            // Only a 206 appends: if the server ignores Range and sends 200, counting restarts at
            // 0 and the file is overwritten.
            boolean append = status == HttpURLConnection.HTTP_PARTIAL;
            int current = append ? offset : 0;
            // With offset 1000 and a 206 carrying 500 bytes, current starts at 1000 and total is
            // 1500.
            int total = current + conn.getContentLength();
            // Parent folders are created first so the FileOutputStream can open path.
            new File(path).getAbsoluteFile().getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(path, append)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (callback != null && !callback.onProgress(current, total)) {
                        // The partly written file is kept, and the streams close before the
                        // disconnect.
                        return STOPPED;
                    }
                }
            }
            return status;
        } finally {
            conn.disconnect();
        }
    }
}
