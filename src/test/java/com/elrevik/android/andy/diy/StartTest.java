/*
 * Checks the startup path. The manifest's Dany application loads the plugins from assets in config
 * order, keeps array configs as JSONArray, and binds each activity plugin to the PlayerActivity
 * that was set up. The type check in getConfig is tested separately.
 */
package com.elrevik.android.andy.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrevik.android.andy.diy.plugin.DpPlugin;
import com.elrevik.android.andy.diy.plugin.DpPluginStore;
import com.player.activity.PlayerActivity;
import com.player.diyp2020.plugin.BreakNetPlugin;
import com.player.diyp2020.plugin.MenuManagerPlugin;
import com.player.diyp2020.plugin.PlayerMaskResourcePlugin;
import com.player.diyp2020.plugin.PnpPlugin;
import com.player.diyp2020.plugin.SourceDownloadPlugin;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appLoadsConfiguredPluginsAndBindsPlayerActivity() {
        // Robolectric creates the manifest's application, so Dany.onCreate has already run
        // DpPluginManager.init.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Dany);
        List<String> names = new ArrayList<>();
        for (DpPlugin<?> plugin : DpPluginStore.plugins()) {
            names.add(plugin.getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("BreakNetPlugin", "SourceDownloadPlugin", "MenuManagerPlugin",
                "MediaPlayerPlugin", "PlayerMaskResourcePlugin", "PnpPlugin", "DemoPlugin"), names);
        assertTrue(TestPlugins.find(PlayerMaskResourcePlugin.class).getConfig("l-menu", null) instanceof JSONArray);

        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // MediaPlayerPlugin and DemoPlugin are not in this list, so their targets are not checked
        // here.
        for (Class<? extends DpPlugin<PlayerActivity>> type : Arrays.asList(BreakNetPlugin.class,
                SourceDownloadPlugin.class, MenuManagerPlugin.class, PlayerMaskResourcePlugin.class, PnpPlugin.class)) {
            assertSame(activity, TestPlugins.find(type).getTarget());
        }
    }

    @Test
    public void getConfigGivesTheStoredValueOnlyWhenItsTypeFitsTheDefault() {
        SourceDownloadPlugin plugin = TestPlugins.find(SourceDownloadPlugin.class);
        // The stored url is an empty String, which fits the String default and is returned; it
        // does not fit the Integer default, so 5 comes back.
        assertEquals("", plugin.getConfig("url", "default"));
        assertEquals(Integer.valueOf(5), plugin.getConfig("url", 5));
    }
}
