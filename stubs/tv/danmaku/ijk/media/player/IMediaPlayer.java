/*
 * Stand-in for the player library's media player interface (not served by the registries here);
 * no member of it is called.
 */
package tv.danmaku.ijk.media.player;

/**
 * Declares nothing, unlike ijkplayer's interface, which declares the playback methods.
 */
public interface IMediaPlayer {
}
