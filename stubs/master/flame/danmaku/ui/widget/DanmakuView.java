// Stand-in for DanmakuFlameMaster (master.flame.danmaku). A plain view that keeps its own clock and draws each danmaku's
// text scrolling from right to left for a few seconds after its time.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private static final long DURATION = 4000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private Danmakus danmakus = new Danmakus();
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long startedAt;
    private long pausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        AndroidDisplayer displayer = new AndroidDisplayer();
        displayer.setDensity(getResources().getDisplayMetrics().density);
        parser.setConfig(config).setDisplayer(displayer);
        danmakus = parser.parse();
        prepared = true;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.prepared();
                    }
                }
            });
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void showFPS(boolean show) {
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void start() {
        started = true;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void resume() {
        if (paused) {
            startedAt += SystemClock.uptimeMillis() - pausedAt;
            paused = false;
            invalidate();
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void release() {
        started = false;
        prepared = false;
        danmakus = new Danmakus();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item != null) {
            danmakus.addItem(item);
            invalidate();
        }
    }

    @Override
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - startedAt;
    }

    @Override
    public boolean performClick() {
        if (clickListener != null && danmakus.size() > 0) {
            List<BaseDanmaku> items = danmakus.items();
            clickListener.onDanmakuClick(items.get(items.size() - 1));
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        long now = getCurrentTime();
        float y = 0;
        boolean pending = false;
        for (BaseDanmaku d : danmakus.items()) {
            if (d.time > now) {
                pending = true;
                continue;
            }
            long age = now - d.time;
            if (age > DURATION || d.text == null) {
                continue;
            }
            paint.setTextSize(d.textSize > 0 ? d.textSize : 24);
            paint.setColor(d.textColor);
            float width = paint.measureText(d.text.toString());
            float x = getWidth() - (getWidth() + width) * age / DURATION;
            y += paint.getTextSize() + d.padding;
            canvas.drawText(d.text.toString(), x, y, paint);
            pending = true;
            if (callback != null && age < 20) {
                callback.danmakuShown(d);
            }
        }
        if (pending && !paused) {
            postInvalidateDelayed(16);
        } else if (callback != null) {
            callback.drawingFinished();
        }
    }
}
