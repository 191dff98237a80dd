/*
 * Draws time-synced lyric lines inside a TextView and highlights the line that matches the current
 * playback time. Lyrics come in through setLyric, where LyricParser parses them and wraps them to
 * the padded width. onDraw then asks the parser for all lines and for the current index.
 * setMusicTime supplies the playback position and redraws the view. While setLrcMoveing(true) is
 * in effect, setBeginIndex shifts the first visible line by hand instead of centering it on the
 * current one. Apart from the constructors and simple accessors, each method first passes the call
 * to PatchProxy and returns the patch's result when isSupported is set.
 */
package com.telmerex.imusic.controller.diy.lrc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.List;

/**
 * 自定义歌词显示控件
 *
 */
public class LyricView extends TextView {
    /**
     * Passed to each PatchProxy.proxy call below; it decides whether a patch takes over that
     * method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int STYLE_WORLD = 0;
    public static final int STYLE_LINE = 1;
    private static final int CENTER = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private int lineHeight;
    private TextPaint paint;
    private LyricParser lyricParser;
    private int musicTime;
    /**
     * While true, getBeginIndex keeps the scroll position set by setBeginIndex instead of
     * following playback. Both setLyric overloads reset it to false.
     */
    private boolean isLrcMoveing = false;
    private boolean isSplitLyric = false;

    public boolean isLrcMoveing() {
        return isLrcMoveing;
    }

    public void setLrcMoveing(boolean lrcMoveing) {
        isLrcMoveing = lrcMoveing;
    }

    /**
     * Holds CENTER, LEFT or RIGHT and is read by getLineX. Any other value leaves x at 0.
     */
    private int alig = CENTER;
    /**
     * Extra pixels added below each line. It counts toward the row pitch in onDraw, getLineSize
     * and the swipe threshold in setBeginIndex.
     */
    private int lineOffset;
    private int highlightColor = 0xFF999999;
    private int style = STYLE_WORLD;

    public LyricParser getLyricParser() {
        return lyricParser;
    }

    public LyricView(Context context) {
        super(context);
        init();
    }

    /**
     * The attribute defaults are green, STYLE_WORLD, 0 and CENTER. The highlightColor field
     * default therefore applies only to the context-only constructor. The TypedArray is recycled
     * before init runs.
     */
    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.diy_lyricView);
        highlightColor = a.getColor(R.styleable.diy_lyricView_diy_highlightColor, Color.GREEN);
        style = a.getInt(R.styleable.diy_lyricView_diy_style, STYLE_WORLD);
        lineOffset = a.getInt(R.styleable.diy_lyricView_diy_lineOffset, 0);
        alig = a.getInt(R.styleable.diy_lyricView_diy_alig, CENTER);
        a.recycle();
        init();
    }

    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.diy_lyricView);
        highlightColor = a.getColor(R.styleable.diy_lyricView_diy_highlightColor, Color.GREEN);
        style = a.getInt(R.styleable.diy_lyricView_diy_style, STYLE_WORLD);
        lineOffset = a.getInt(R.styleable.diy_lyricView_diy_lineOffset, 0);
        alig = a.getInt(R.styleable.diy_lyricView_diy_alig, CENTER);
        a.recycle();
        init();
    }

    /**
     * The paint copies the TextView's text size as it is at construction time. lineHeight rounds
     * the measured string height up, so rows never overlap by a fraction of a pixel.
     */
    private void init() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8033, new Class[0], Void.TYPE).isSupported) {
            this.paint = new TextPaint();
            this.paint.setTextSize(getTextSize());
            this.paint.setAntiAlias(true);
            this.lineHeight = (int) Math.ceil((double) ViewUtil.getStringHeight(this.paint));
            this.lyricParser = new LyricParser();
        }
    }

    /**
     * Overrides TextView's selection highlight setter so that it sets the color of the sung lyric
     * instead.
     */
    @Override
    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8034, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }

        int beginIndex = getBeginIndex();
        // The width is 0 before layout, so wrapping is deferred to the first draw with a positive
        // width. The flag then stops it from running again on later frames.
        if (!isSplitLyric && getLineMaxWidth() > 0) {
            lyricParser.splitLrc(paint, getLineMaxWidth());
            isSplitLyric = true;
        }
        List<String> lines = lyricParser.getAllLyric();
        final int currentIndex = lyricParser.getCurrentLyricIndex(musicTime);
        // Keeps the loop inside the list. For example, with 25 lines, beginIndex 20 and 10 visible
        // rows, only 5 lines are drawn.
        final int lineCount = Math.min(getLineSize(), lines.size() - beginIndex);
        final int endIndex = beginIndex + lineCount;
        for (int i = beginIndex, j = 0; i < endIndex; i++, j++) {
            String line = lines.get(i);
            int x = getLineX(line);
            // Each row advances by lineHeight + lineOffset. With paddingTop 10, lineHeight 20 and
            // lineOffset 8, row j=0 has its baseline at 38 and row j=1 at 66.
            int baseY = getPaddingTop() + lineHeight * (j + 1) + lineOffset * (j + 1);
            if (i == currentIndex) {
                switch (style) {
                    case STYLE_WORLD:
                        // An empty current line is drawn in the highlight color as a whole, so the
                        // per-character timing below never divides by a zero length.
                        if (TextUtils.isEmpty(line)) {
                            paint.setColor(highlightColor);
                            canvas.drawText(line, x, baseY, paint);
                        } else {
                            long beginTime = lyricParser.getBeginTime(musicTime);
                            // The line's duration is split evenly across its characters. For
                            // example, begin 1000 and end 3000 over a 4-character line gives 500
                            // per character. At musicTime 2100 with offset 0, characters 0 to 2
                            // (1000, 1500, 2000) are lit and character 3 (2500) is not.
                            long offsetTime = (lyricParser.getEndTime(musicTime) - beginTime) / line.length();
                            float[] w = ViewUtil.getCharacterWidth(paint, line);
                            for (int k = 0, l = line.length(); k < l; k++) {
                                // 时间判断
                                if (beginTime + k * offsetTime <= musicTime + lyricParser.getOffset()) {
                                    paint.setColor(highlightColor);
                                } else {
                                    paint.setColor(getTextColors().getDefaultColor());
                                }
                                // Each character is drawn on its own so it can take its own color.
                                // x moves by that character's measured width, which keeps the
                                // spacing the same as a whole-line draw.
                                canvas.drawText(line.substring(k, k + 1), x, baseY, paint);
                                x += w[k];
                            }
                        }
                        break;
                    case STYLE_LINE:
                        paint.setColor(highlightColor);
                        canvas.drawText(line, x, baseY, paint);
                        break;
                }
            } else {
                paint.setColor(getTextColors().getDefaultColor());
                canvas.drawText(line, x, baseY, paint);
            }
        }
    }

    /**
     * First visible lyric index. It is recomputed on every draw when not moving, and stepped by
     * setBeginIndex when moving.
     */
    private int beginIndex = 0;

    private int getBeginIndex() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8035, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // When following playback, the current line is centered: current 12 with 10 rows gives 7,
        // and any negative result is clamped to 0. When moving, the start is capped at lindex +
        // lineSize/2; for example, 40 lines and 10 rows give lindex 30 and a cap of 35.
        int lineSize = getLineSize();
        int lindex = lyricParser.getAllLyric().size() - getLineSize();
        if (isLrcMoveing) {
            if (beginIndex > 0 && beginIndex > lindex + lineSize / 2) {
                beginIndex = lindex + lineSize / 2;
            }
            if (beginIndex < 0) {
                beginIndex = 0;
            }
            return beginIndex;
        } else {
            // 滚动至正中
            beginIndex = lyricParser.getCurrentLyricIndex(musicTime) - lineSize / 2;
            if (beginIndex < 0) {
                beginIndex = 0;
            }
            return beginIndex;
        }
    }

    /**
     * count and mDistance batch drag deltas for setBeginIndex.
     */
    int count = 0;
    float mDistance = 0;

    public void setBeginIndex(float distance) {
        if (PatchProxy.proxy(new Object[]{Float.valueOf(distance)}, this, changeQuickRedirect, false, 8036, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        mDistance += distance;
        // Only every sixth call acts. The first five calls just add their distance and raise count
        // from 0 to 5.
        if (count < 5) {
            count++;
            return;
        }
        // On the sixth call, a total drag beyond one row pitch moves by a single line. For
        // example, 30 px against a pitch of 28 moves forward one line, and -30 px moves back one.
        // The total is then discarded, so a very long swipe still moves only one line.
        if (mDistance > lineHeight + lineOffset) {
            beginIndex += 1;
        } else if (-mDistance > lineHeight + lineOffset) {
            beginIndex -= 1;
        }
        mDistance = 0;
        count = 0;
        postInvalidate();
    }

    private int getLineMaxWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8037, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getLineSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8038, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Integer division gives whole rows only. For example, a height of 300 with paddings of 10
        // and 10 and a pitch of 28 gives 280/28 = 10 rows.
        return (getHeight() - getPaddingBottom() - getPaddingTop()) / (lineHeight + lineOffset);
    }

    private int getLineX(String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 8039, new Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int x = 0;
        int graphWidth = getWidth();
        // RIGHT subtracts the text width from the right padding edge. CENTER centers the text
        // across the full view width, so a width of 400 and text width 100 gives x = 150.
        switch (alig) {
            case LEFT:
                x = getPaddingLeft();
                break;
            case RIGHT:
                x = (int) (graphWidth - getPaddingRight() - ViewUtil.getStringWidth(paint, text));
                break;
            case CENTER:
                x = (int) ((graphWidth - ViewUtil.getStringWidth(paint, text)) / 2.0F);
                break;
        }
        return x;
    }

    public void setLyric(String lrc) {
        if (PatchProxy.proxy(new Object[]{lrc}, this, changeQuickRedirect, false, 8040, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // An empty or null string empties the parser instead of parsing. In either case,
        // auto-follow is restored and the view is redrawn.
        if (TextUtils.isEmpty(lrc)) {
            clear();
        } else {
            // getLineMaxWidth may still be zero or negative here if the view has no layout yet.
            lyricParser.parser(lrc, paint, getLineMaxWidth());
        }
        isLrcMoveing = false;
        postInvalidate();
    }

    public void clear() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8041, new Class[0], Void.TYPE).isSupported) {
            lyricParser.clear();
        }
    }

    public void setLyric(File file) {

        if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 8042, new Class[]{File.class}, Void.TYPE).isSupported) {
            return;
        }

        // A missing path, a directory or null all clear the lyrics the same way as an empty string
        // does.
        if (file != null && file.exists() && !file.isDirectory()) {
            lyricParser.parser(file, paint, getLineMaxWidth());
        } else {
            clear();
        }
        isLrcMoveing = false;
        postInvalidate();
    }

    public void setMusicTime(int time) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(time)}, this, changeQuickRedirect, false, 8043, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        musicTime = time;
        // postInvalidate may be called from a non-UI thread, so a playback callback can drive the
        // redraw directly.
        postInvalidate();
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 8044, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (obj instanceof LyricView) {
            LyricView lrc = (LyricView) obj;
            // Two lyric views count as equal when their view ids match, whatever lyrics they hold.
            return getId() == lrc.getId();
        } else {
            return super.equals(obj);
        }
    }

}
