/*
 * Routes plugin hooks from the host to the plugins held by DpPluginStore. The static menu methods
 * walk every stored plugin in store order and act on the DpMenuPlugin ones. The single instance is
 * registered by init as activity lifecycle callbacks and forwards lifecycle events to the
 * DpActivityPlugin ones. init must run first, so that the callbacks are registered and the plugins
 * loaded. The activity plugin list is built lazily on the first onActivityCreated, and until then
 * the other lifecycle events reach no plugin.
 */
package com.elrevik.android.andy.diy.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elrevik.android.andy.diy.Dany;
import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class DpPluginManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Sole instance; the private constructor keeps it the only object ever registered as the
     * lifecycle callback.
     */
    private static final DpPluginManager INSTANCE = new DpPluginManager();

    /**
     * Cached subset of the stored plugins that are DpActivityPlugin, in store order; null until
     * updatePlugins runs, which is why every lifecycle method checks for null.
     */
    private List<DpActivityPlugin<?>> activityPlugins;

    private DpPluginManager() {
    }

    /**
     * 通知插件显示菜单项
     */
    public static void displayMenuChild(ViewHolder holder, Menu menu, int index) {
        // Every menu plugin gets the call, so several may style the same row; each plugin has to
        // check for itself whether the menu is its own.
        for (DpPlugin plugin : DpPluginStore.plugins()) {
            if (plugin instanceof DpMenuPlugin) {
                ((DpMenuPlugin) plugin).displayChild(holder, menu, index);
            }
        }
    }

    /**
     * 初始化DP插件：注册Activity生命周期回调并加载插件
     */
    public static void init(Application app) {
        // Unregistering first means a repeated init still leaves one registration, so events are
        // not delivered twice.
        app.unregisterActivityLifecycleCallbacks(INSTANCE);
        app.registerActivityLifecycleCallbacks(INSTANCE);
        DpPluginStore.loadPlugins();
    }

    /**
     * 通知插件菜单项点击，直到有插件处理为止
     */
    public static void onMenuChildClicked(Menu menu, int index) {
        for (DpPlugin plugin : DpPluginStore.plugins()) {
            if (plugin instanceof DpMenuPlugin) {
                // The first plugin that returns true consumes the click and later plugins never
                // see it; if none returns true, the click goes unhandled.
                if (((DpMenuPlugin) plugin).onChildClicked(menu, index)) {
                    break;
                }
            }
        }
    }

    /**
     * 通知插件创建一级菜单
     */
    public static List<Menu> onMenuCreate() {
        // Plugins that return null add no top-level menu, so the result can be shorter than the
        // number of menu plugins, or empty.
        List<Menu> menus = new ArrayList<>();
        for (DpPlugin plugin : DpPluginStore.plugins()) {
            if (plugin instanceof DpMenuPlugin) {
                Menu menu = ((DpMenuPlugin) plugin).createMenu();
                if (menu != null) {
                    menus.add(menu);
                }
            }
        }
        return menus;
    }

    /**
     * 通知插件处理特殊菜单。
     */
    public static boolean onMenuCreate(Menu menu) {
        // Unlike the click path this never stops early: every menu plugin may extend the same
        // menu, and the result is true if any one did.
        boolean interest = false;
        for (DpPlugin plugin : DpPluginStore.plugins()) {
            if (plugin instanceof DpMenuPlugin) {
                if (((DpMenuPlugin) plugin).createMenu(menu)) {
                    interest = true;
                }
            }
        }
        return interest;
    }

    /**
     * onAppInit runs on every stored plugin before the activity plugins are collected, so those
     * plugins hold the application before their first onCreate. A fresh list then replaces the
     * cache in one assignment.
     */
    static void updatePlugins() {
        Application app = Dany.app();
        for (DpPlugin plugin : DpPluginStore.plugins()) {
            plugin.onAppInit(app);
        }

        List<DpActivityPlugin<?>> activityPlugins = new ArrayList<>();
        for (DpPlugin<?> plugin : DpPluginStore.plugins()) {
            if (plugin instanceof DpActivityPlugin<?>) {
                activityPlugins.add((DpActivityPlugin<?>) plugin);
            }
        }
        INSTANCE.activityPlugins = activityPlugins;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The first created activity triggers the lazy setup; updatePlugins always assigns a list,
        // so the second check only guards the loop.
        if (activityPlugins == null) {
            updatePlugins();
        }
        if (activityPlugins != null) {
            for (DpActivityPlugin<?> plugin : activityPlugins) {
                plugin.onCreate(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activityPlugins != null) {
            for (DpActivityPlugin<?> plugin : activityPlugins) {
                plugin.onDestroy(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activityPlugins != null) {
            for (DpActivityPlugin<?> plugin : activityPlugins) {
                plugin.onPause(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activityPlugins != null) {
            for (DpActivityPlugin<?> plugin : activityPlugins) {
                plugin.onResume(activity);
            }
        }
    }

    /**
     * Saving instance state is not forwarded to plugins.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activityPlugins != null) {
            for (DpActivityPlugin<?> plugin : activityPlugins) {
                plugin.onStart(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activityPlugins != null) {
            for (DpActivityPlugin<?> plugin : activityPlugins) {
                plugin.onStop(activity);
            }
        }
    }
}
