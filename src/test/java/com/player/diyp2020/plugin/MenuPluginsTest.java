/*
 * Checks the menu plugins through DpPluginManager. It covers the two top-level menus they create,
 * the decoder menu gaining Exo解码 while other menus stay untouched, and MenuManagerPlugin hiding
 * host menus and children listed in storage. It also checks that MediaPlayerPlugin creates an Exo
 * player only under narrow conditions.
 */
package com.player.diyp2020.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import c.e.c.l1;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.Storage;
import com.elrevik.android.andy.diy.TestPlugins;
import com.elrevik.android.andy.diy.player.IjkExoMediaPlayer;
import com.elrevik.android.andy.diy.plugin.DpPluginManager;
import com.player.views.media.IjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import setting.MySettings;

@RunWith(RobolectricTestRunner.class)
public class MenuPluginsTest {

    private static Menu decoderMenu() {
        Menu menu = new Menu("解码方式");
        menu.addItems(Arrays.asList("硬解码", "软解码"));
        return menu;
    }

    @Test
    public void pluginMenusAreCreatedAndDecoderMenuExtended() {
        List<Menu> menus = DpPluginManager.onMenuCreate();
        assertEquals(2, menus.size());
        assertEquals("断流控制", menus.get(0).name);
        assertEquals(10, menus.get(0).getChildSize());
        assertEquals("扩展菜单", menus.get(1).name);
        assertEquals(1, menus.get(1).getChildSize());
        assertEquals("节目下载", menus.get(1).getChildName(0));

        Menu decoder = decoderMenu();
        // onMenuCreate(Menu) returns true when some plugin added items; Exo解码 is appended after
        // the host's two entries.
        assertTrue(DpPluginManager.onMenuCreate(decoder));
        assertEquals(Arrays.asList("硬解码", "软解码", "Exo解码"),
                Arrays.asList(decoder.getChildName(0), decoder.getChildName(1), decoder.getChildName(2)));
        Menu other = new Menu("其他");
        // A menu that no plugin extends gets no items, and the call returns false.
        assertFalse(DpPluginManager.onMenuCreate(other));
        assertEquals(0, other.getChildSize());
    }

    /**
     * Builds a host menu object by setting field b to the name and adding the children to list a,
     * which is where filterMenu reads them.
     */
    private static l1 hostMenu(String name, String... children) {
        l1 menu = new l1();
        menu.b = name;
        menu.a.addAll(Arrays.asList(children));
        return menu;
    }

    @Test
    public void filterMenuHidesMenusAndChildrenNamedInStorageOrAssets() {
        MenuManagerPlugin plugin = TestPlugins.find(MenuManagerPlugin.class);
        List<l1> menus = new ArrayList<>(Arrays.asList(hostMenu("帮助", "关于"), hostMenu("设置", "a", "b", "c")));
        plugin.filterMenu(menus); // the assets file hides nothing
        assertEquals(2, menus.size());

        // 帮助 has no child list, so the whole menu goes; for 设置 only b is removed, and x, which is
        // absent, is ignored.
        Storage.putString("Shw.MenuManager@menus", "[{\"parent\":\"帮助\"},{\"parent\":\"设置\",\"child\":[\"b\",\"x\"]}]");
        // The stored value is read on this call, so filtering again right after writing it takes
        // effect.
        plugin.filterMenu(menus);
        assertEquals(1, menus.size());
        assertEquals("设置", menus.get(0).b);
        assertEquals(Arrays.asList("a", "c"), menus.get(0).a);
    }

    @Test
    public void exoPlayerIsCreatedOnlyForTheDefaultCodecWithExoPicked() {
        MediaPlayerPlugin plugin = TestPlugins.find(MediaPlayerPlugin.class);
        plugin.init(new IjkVideoView(RuntimeEnvironment.getApplication()));
        MySettings.get().setMediaCodec(2);
        // Even with setting 2 and codec 0 the player is null until the decoder menu has been
        // extended.
        assertNull(plugin.createPlayer(0)); // the decoder menu is not built yet

        DpPluginManager.onMenuCreate(decoderMenu());
        // Only codec argument 0 with setting 2 yields IjkExoMediaPlayer; codec 1 or setting 1
        // gives null, and another path then creates the player.
        assertTrue(plugin.createPlayer(0) instanceof IjkExoMediaPlayer);
        assertNull(plugin.createPlayer(1));
        MySettings.get().setMediaCodec(1);
        assertNull(plugin.createPlayer(0));
    }
}
