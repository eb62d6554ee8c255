package com.elrevik.android.andy.diy;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.elrevik.android.andy.diy.plugin.DpPluginManager;

/**
 * 应用入口：保存实例并初始化DP插件
 */
public class Dany extends Application {
    private static Dany app;

    /**
     * Null until onCreate has run; Storage, Utils and isToastEnable read through it, so they work
     * only after the app is created.
     */
    public static Dany app() {
        return app;
    }

    /**
     * Toasts of the plugins show only in a debuggable build.
     */
    public static boolean isToastEnable() {
        return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is kept first, because loading the plugins reads it.
        app = this;
        DpPluginManager.init(this);
    }
}
