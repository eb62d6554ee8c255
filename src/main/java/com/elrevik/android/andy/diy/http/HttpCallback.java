package com.elrevik.android.andy.diy.http;

/**
 * The tag comes back unchanged, so one callback can tell its requests apart.
 */
public interface HttpCallback {
    /**
     * Runs on the main thread; content is null when the request failed.
     */
    void onResponse(Object tag, String content);
}
