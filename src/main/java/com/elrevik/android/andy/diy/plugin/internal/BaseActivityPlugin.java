/*
 * Implements every DpActivityPlugin lifecycle method as a no-op on top of BaseDpPlugin, so a
 * subclass overrides only the events it reacts to; ActivityMenuPlugin builds on it.
 */
package com.elrevik.android.andy.diy.plugin.internal;

import android.app.Activity;

import com.elrevik.android.andy.diy.plugin.DpActivityPlugin;

/**
 * Activity插件基类；生命周期方法默认不做任何事
 */
public abstract class BaseActivityPlugin<T> extends BaseDpPlugin<T> implements DpActivityPlugin<T> {
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
