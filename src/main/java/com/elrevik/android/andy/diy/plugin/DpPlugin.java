/*
 * Common plugin contract: a name and version, typed config lookup, a target bound by init, and a
 * string-keyed invoke entry point.
 */
package com.elrevik.android.andy.diy.plugin;

import android.app.Application;

import java.util.Map;

/**
 * DP插件，T为插件绑定的目标
 */
public interface DpPlugin<T> {
    <V> V getConfig(String key, V def);

    String getPluginName();

    int getPluginVersion();

    T getTarget();

    void init(T target);

    Object invoke(String method, Object... args);

    void onAppInit(Application app);

    void setConfigs(Map<String, ?> map);
}
