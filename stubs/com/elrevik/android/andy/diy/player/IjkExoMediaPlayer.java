/*
 * Stand-in for the media player that wraps ExoPlayer (not served by the registries here).
 */
package com.elrevik.android.andy.diy.player;

import android.content.Context;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkExoMediaPlayer implements IMediaPlayer {
    public IjkExoMediaPlayer(Context context) {
    }
}
