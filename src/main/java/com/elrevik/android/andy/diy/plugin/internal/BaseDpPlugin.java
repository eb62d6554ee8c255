/*
 * Shared base for plugins. It keeps the target from init, a read-only view of the configuration
 * from setConfigs and the application from onAppInit. It offers config lookup, toasts and storage
 * keys prefixed with the plugin name. setConfigs must come before getConfig. A toast can show only
 * after some plugin's onAppInit has run in the main process, because that is where the shared
 * main-thread handler is created.
 */
package com.elrevik.android.andy.diy.plugin.internal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elrevik.android.andy.diy.Dany;
import com.elrevik.android.andy.diy.fqcn.ToastRunnable;
import com.elrevik.android.andy.diy.plugin.DpPlugin;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 插件基类
 */
public abstract class BaseDpPlugin<T> implements DpPlugin<T> {
    /**
     * Static, so all plugins share it; the first onAppInit in the main process creates it and
     * later plugins reuse it.
     */
    public static Handler handler;
    private Map<String, ?> configs;
    private T target;
    protected Application context;

    /**
     * Posts to the main thread without checking isToastEnable; an empty message or a missing
     * handler drops the toast silently.
     */
    protected void forceToast(String msg) {
        if (!TextUtils.isEmpty(msg) && handler != null) {
            Application context = Dany.app();
            if (context != null) {
                handler.post(new ToastRunnable(context, msg));
            }
        }
    }

    /**
     * 读取配置项；若配置值与默认值类型不匹配则返回默认值
     */
    @Override
    public <V> V getConfig(String key, V def) {
        Object obj = configs.get(key);
        // A stored value whose class fits the default's class is returned as is, and a mismatch
        // gives def: with def 5 and a stored "5", the result is 5. A missing key gives null rather
        // than def, and a null def skips the type check.
        return (def == null || obj == null || def.getClass().isAssignableFrom(obj.getClass())) ? (V) obj : def;
    }

    protected Map<String, ?> getConfigs() {
        return configs;
    }

    @Override
    public int getPluginVersion() {
        return 101;
    }

    @Override
    public T getTarget() {
        return target;
    }

    @Override
    public void init(T target) {
        this.target = target;
    }


    @Override
    public Object invoke(String method, Object... args) {
        return null;
    }

    protected boolean isMainProcess(Context context) {
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == myPid) {
                // The entry for this pid decides: the main process is the one whose name equals
                // the package name.
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }

    protected boolean isToastEnable() {
        return Dany.isToastEnable();
    }

    @Override
    public void onAppInit(Application app) {
        this.context = app;
        if (handler == null && isMainProcess(app)) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 设置当前配置选项
     */
    @Override
    public void setConfigs(Map<String, ?> map) {
        // Wraps the map rather than copying it, so later changes to the passed map show through; a
        // null map throws.
        this.configs = Collections.unmodifiableMap(map);
    }

    /**
     * 获得对应的存储系统的Key
     */
    protected String storageKey(String key) {
        // Builds "<plugin name>@<key>", e.g. "Shw.BreakNet@index", so plugins sharing Storage keep
        // separate keys.
        StringBuilder sb = new StringBuilder();
        sb.append(getPluginName());
        sb.append("@");
        sb.append(key);
        return sb.toString();
    }

    protected void toast(String msg) {
        if (isToastEnable()) {
            forceToast(msg);
        }
    }
}
