/*
 * Stand-in for the player app's settings, kept in memory: the current source address and the
 * index that the host's decoder menu picked.
 */
package setting;

public class MySettings {
    private static final MySettings INSTANCE = new MySettings();
    private String source = "";
    private int mediaCodec;

    public static MySettings get() {
        return INSTANCE;
    }

    /**
     * The current source address, never null.
     */
    public String a() {
        return source;
    }

    public void d(String source) {
        this.source = source == null ? "" : source;
    }

    public int getMediaCodec() {
        return mediaCodec;
    }

    public void setMediaCodec(int mediaCodec) {
        this.mediaCodec = mediaCodec;
    }
}
