/*
 * Fetches a URL on a new thread for each request and hands the result back on the main thread, so
 * callers need no threading of their own.
 */
package com.elrevik.android.andy.diy.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpUtils {
    private HttpUtils() {
    }

    /**
     * GET on a worker thread; the UTF-8 body, or null on any failure or a non-2xx status, is
     * handed to the callback on the main thread.
     */
    public static void get(final Object tag, final String url, final HttpCallback callback) {
        new Thread(() -> {
            String content = null;
            try {
                // A non-HTTP URL such as ftp fails this cast; that and any I/O error are caught
                // below and leave content null.
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try {
                    int code = conn.getResponseCode();
                    // A 2xx status with an empty body yields an empty string, not null.
                    if (code >= 200 && code < 300) {
                        try (InputStream is = conn.getInputStream()) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = is.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                            content = new String(out.toByteArray(), StandardCharsets.UTF_8);
                        }
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (Exception ignored) {
            }
            final String result = content;
            // The Handler on the main Looper makes onResponse run on the UI thread, and it is
            // posted on failure too.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(tag, result));
        }).start();
    }
}
