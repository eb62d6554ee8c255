/*
 * Lets a plugin supply the player for a given codec setting.
 */
package com.elrevik.android.andy.diy.plugin;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 提供播放器的插件；返回null时由其他代码创建播放器
 */
public interface IMediaPlayerPlugin {
    IMediaPlayer createPlayer(int mediaCodec);
}
