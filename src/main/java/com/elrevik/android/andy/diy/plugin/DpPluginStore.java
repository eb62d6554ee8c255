/*
 * Builds the plugin list from a JSON file in assets. Each key is instantiated by reflection, given
 * its config map and appended in iteration order. The finished list replaces the previous one in a
 * static field before DpPluginManager.updatePlugins is called, so the manager reads the new list
 * through plugins().
 */
package com.elrevik.android.andy.diy.plugin;

import com.elrevik.android.andy.diy.Dany;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 插件仓库：按assets中的插件配置加载插件
 */
public final class DpPluginStore {
    /**
     * One object: each key is a plugin class name, in load order, and its value holds that
     * plugin's configs.
     */
    private static final String ASSETS_PLUGIN_CONFIG_NAME = "diyp_plugin_config.json";

    /**
     * Empty until loadPlugins runs, so plugins() never returns null.
     */
    private static List<DpPlugin<?>> plugins = Collections.emptyList();

    private DpPluginStore() {
    }

    /**
     * 加载插件，替换当前插件列表，并通知管理器更新
     */
    public static void loadPlugins() {
        List<DpPlugin<?>> list = new ArrayList<>();
        try (InputStream is = Dany.app().getAssets().open(ASSETS_PLUGIN_CONFIG_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject config = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (Iterator<String> it = config.keys(); it.hasNext(); ) {
                String className = it.next();
                // Needs a no-argument constructor; a missing class, a failing constructor or a
                // class that is not a DpPlugin throws and ends the loop.
                DpPlugin<?> plugin = (DpPlugin<?>) Class.forName(className).getDeclaredConstructor().newInstance();
                // Values are kept as org.json gives them, so an array config stays a JSONArray.
                JSONObject values = config.getJSONObject(className);
                Map<String, Object> configs = new HashMap<>();
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    configs.put(key, values.get(key));
                }
                plugin.setConfigs(configs);
                list.add(plugin);
            }
        } catch (Exception e) {
            // One failure stops loading and keeps only the plugins added before it; that partial
            // list is still installed below.
            e.printStackTrace();
        }
        plugins = list;
        DpPluginManager.updatePlugins();
    }

    public static List<DpPlugin<?>> plugins() {
        return plugins;
    }
}
