// Stand-in for DanmakuFlameMaster (master.flame.danmaku): one comment that flies over the video.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public final int type;
    /** Moment on the danmaku clock (ms) at which it appears. */
    public long time;
    public CharSequence text;
    public int padding;
    public int priority;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int underlineColor;

    public BaseDanmaku(int type) {
        this.type = type;
    }
}
