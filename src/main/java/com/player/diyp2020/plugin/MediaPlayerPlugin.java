/*
 * Adds an Exo decoding option to the host's decoding menu. When that option is the saved codec
 * choice, it supplies an IjkExoMediaPlayer for the IjkVideoView target. createMenu(Menu) records
 * the position where the option landed, and createPlayer compares the setting against that
 * position. The decoding menu must therefore be built before the choice can match.
 */
package com.player.diyp2020.plugin;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.ViewHolder;
import com.elrevik.android.andy.diy.player.IjkExoMediaPlayer;
import com.elrevik.android.andy.diy.plugin.IMediaPlayerPlugin;
import com.elrevik.android.andy.diy.plugin.internal.BaseMenuPlugin;
import com.player.views.media.IjkVideoView;

import java.util.Collections;
import java.util.List;

import setting.MySettings;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Media Player Plugin for IjkExoMediaPlayer
 */
public class MediaPlayerPlugin
        extends BaseMenuPlugin<IjkVideoView>
        implements IMediaPlayerPlugin {

    public static final String PLUGIN_NAME = "Shw.Player";

    private static final String MENU_TITLE = "解码方式";
    private final List<String> items;

    {
        items = Collections.singletonList("Exo解码");
    }

    /**
     * Stays -1 until the decoding menu is extended; a menu holding three entries before the append
     * puts the option at index 3.
     */
    private int exoDecodeIndex = -1;

    @Override
    public boolean createMenu(Menu menu) {
        if (MENU_TITLE.equals(menu.name)) {
            exoDecodeIndex = menu.getChildSize();
            menu.addItems(items);
            return true;
        }
        return false;
    }

    @Override
    public IMediaPlayer createPlayer(int mediaCodec) {
        // Only requests with mediaCodec 0 are considered; returning null leaves the player choice
        // to others.
        if (mediaCodec == 0 && MySettings.get().getMediaCodec() == exoDecodeIndex) {
            return new IjkExoMediaPlayer(
                    getTarget().getContext());
        }
        return null;
    }

    @Override
    public void displayChild(ViewHolder holder, Menu menu, int index) {
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public boolean onChildClicked(Menu menu, int index) {
        return false;
    }
}
