package com.elrevik.android.andy.diy.plugin;

import android.app.Application;

import java.util.Map;

/**
 * DP插件，T为插件绑定的目标
 */
public interface DpPlugin<T> {
    <V> V getConfig(String tag, V t);

    String getPluginName();

    int getPluginVersion();

    T getTarget();

    void init(T t);

    Object invoke(String s, Object... objects);

    void onAppInit(Application app);

    void setConfigs(Map<String, ?> map);
}
