package com.elrevik.android.andy.diy;

import com.elrevik.android.andy.diy.plugin.DpPlugin;
import com.elrevik.android.andy.diy.plugin.DpPluginStore;

/**
 * Finds a loaded plugin the way the host does, through DpPluginStore.plugins().
 */
public final class TestPlugins {
    /**
     * Returns the first loaded plugin of the type, in load order. If none is loaded, the test
     * fails with an AssertionError.
     */
    public static <P> P find(Class<P> type) {
        for (DpPlugin<?> plugin : DpPluginStore.plugins()) {
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        throw new AssertionError("not loaded: " + type);
    }
}
