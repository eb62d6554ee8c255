/*
 * Adds six Activity lifecycle callbacks to a plugin, each receiving the Activity the event is for.
 */
package com.elrevik.android.andy.diy.plugin;

import android.app.Activity;

/**
 * 接收Activity生命周期的插件
 */
public interface DpActivityPlugin<T> extends DpPlugin<T> {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
