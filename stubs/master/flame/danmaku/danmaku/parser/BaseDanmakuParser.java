// Stand-in for DanmakuFlameMaster (master.flame.danmaku): turns comment data into danmakus.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    protected String mDataSource;
    protected DanmakuContext mContext;
    private AndroidDisplayer mDisplayer = new AndroidDisplayer();

    public BaseDanmakuParser load(String source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext context) {
        mContext = context;
        return this;
    }

    public BaseDanmakuParser setDisplayer(AndroidDisplayer displayer) {
        mDisplayer = displayer;
        return this;
    }

    public AndroidDisplayer getDisplayer() {
        return mDisplayer;
    }

    public abstract Danmakus parse();
}
