// Stand-in for DanmakuFlameMaster (master.flame.danmaku): what the parser knows of the screen.
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {
    private float density = 1f;

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }
}
