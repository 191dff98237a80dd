/*
 * Draws one lyric line at a time with a sweeping two-colour fill: a hard-edged LinearGradient on
 * the TextView's own paint is shifted right by scrollOffset on each frame, so the colour split
 * moves across the text. setMusicTime asks LyricParser for the line at the playback time. When the
 * line index changes, it resets the sweep and recomputes the line's width, step size, position and
 * gradient. onDraw then advances the sweep by one charSpacing step and schedules its next frame
 * from the line's begin and end times. The setLyric overloads load or clear the parser and then
 * replay the stored time through setMusicTime; while lrcNull is set, a fixed placeholder is drawn
 * instead.
 */
package com.telmerex.imusic.controller.playerpage.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.net.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.List;

public class GradientLyricView extends TextView {
    /**
     * Robust hot-patch hook; the PatchProxy check at the top of most methods lets a loaded patch
     * supply the result and skip the body below it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private LyricParser lyricParser = null;
    private Paint paint = null;
    private LinearGradient lineGradient;
    private int screenWidth = 0;
    private int foreColor;
    private int backColor;
    private Matrix matrix;
    private boolean initialized = false;
    /**
     * True when the current line is wider than viewWidth; such a line starts at x 0 and is shifted
     * left during the sweep instead of being centred.
     */
    private boolean overflow;
    /**
     * Pixels the gradient moves per frame, one third of the line's mean character width (see
     * getCharSpacing).
     */
    private int charSpacing;
    private int textWidth;//当前歌词的文字长度
    private int textX;//当前歌词的绘图位置x
    private int textY;//当前歌词的绘图位置y
    /**
     * Three quarters of the display width; an overflowing line starts moving left once the sweep
     * has passed this many pixels, e.g. a 1080 px display gives 810.
     */
    private int maxWidth = 0;
    private String currentLyric;//当前显示的歌词
    private int musicTime;//当前播放到的时间
    /**
     * -1 means no line is shown yet, so the first lookup that returns a real index counts as a
     * change in setMusicTime and loads that line.
     */
    private int currentIndex;//当前播放到的歌词index
    private int lastIndex;//上一次播放到的歌词index
    /**
     * Horizontal shift of the gradient in pixels; reset to 0 on each line change and grown by
     * charSpacing per frame.
     */
    private int scrollOffset;//已经滚动的宽度
    private Context context;
    private boolean lrcNull;

    /**
     * All three constructors set the same starting state and end with init(); the colours come
     * from the stored desktop-lyric settings, falling back to the literal ARGB values.
     */
    public GradientLyricView(Context context) {
        super(context);
        foreColor = SharedPreferencesUtil.getIntConfig(context, "imusic", "DESKTOP_LRC_LOCK_FORECOLOR", 0xFFF55010);
        backColor = SharedPreferencesUtil.getIntConfig(context, "imusic", "DESKTOP_LRC_LOCK_BACKCOLOR", 0xFFFCA710);
        overflow = false;
        charSpacing = 0;
        textWidth = 0;
        currentLyric = "";
        musicTime = 0;
        currentIndex = -1;
        lastIndex = 0;
        textY = 0;
        textX = 0;
        scrollOffset = 0;
        this.context = context;
        init();
    }

    public GradientLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        foreColor = SharedPreferencesUtil.getIntConfig(context, "imusic", "DESKTOP_LRC_LOCK_FORECOLOR", 0xFFF55010);
        backColor = SharedPreferencesUtil.getIntConfig(context, "imusic", "DESKTOP_LRC_LOCK_BACKCOLOR", 0xFFFCA710);
        overflow = false;
        charSpacing = 0;
        textWidth = 0;
        currentLyric = "";
        musicTime = 0;
        currentIndex = -1;
        lastIndex = 0;
        textY = 0;
        textX = 0;
        scrollOffset = 0;
        this.context = context;
        init();
    }

    public GradientLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        foreColor = SharedPreferencesUtil.getIntConfig(context, "imusic", "DESKTOP_LRC_LOCK_FORECOLOR", 0xFFF55010);
        backColor = SharedPreferencesUtil.getIntConfig(context, "imusic", "DESKTOP_LRC_LOCK_BACKCOLOR", 0xFFFCA710);
        overflow = false;
        charSpacing = 0;
        textWidth = 0;
        currentLyric = "";
        musicTime = 0;
        currentIndex = -1;
        lastIndex = 0;
        textY = 0;
        textX = 0;
        scrollOffset = 0;
        this.context = context;
        init();
    }

    /**
     * Uses the TextView's own paint, so a text size set with setTextSize also applies to the drawn
     * lyric, and reads the default display width to derive maxWidth.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11674, new Class[0], void.class).isSupported) {
            return;
        }
        lyricParser = new LyricParser();
        paint = this.getPaint();
        matrix = new Matrix();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        maxWidth = screenWidth * 3 / 4;
    }

    public void setIsLrcNull(boolean lrcNull) {
        this.lrcNull = lrcNull;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 11675, new Class[]{Canvas.class},
                void.class).isSupported) {
            return;
        }
        // TextView draws its own text content first; the lyric is drawn over it.
        super.onDraw(canvas);
        //first call
        if (!initialized) {
            // On the first draw the view has a size, so position, baseline and gradient are worked
            // out here; later lines get the same setup in setMusicTime.
            initialized = true;
            //set textX
            if ((getWidth() != 0) && (getWidth() < viewWidth)) setViewWidth(getWidth());
            if ((viewWidth != 0) && (textWidth > viewWidth)) {
                overflow = true;
                textX = 0;
            } else {
                overflow = false;
                textX = getCenteredX(currentLyric);
            }
            //set textY
            textY = getTextY();
            //set lineGradient
            setGradientColor(foreColor, backColor);
            //set textWidth and charSpacing
            textWidth = (int) StringUtil.getStringWidth(paint, currentLyric);
            charSpacing = getCharSpacing(textWidth, currentLyric);
        }
        // The placeholder path removes the shader so the message is drawn in one flat colour;
        // setGradientColor puts a shader back on the next line change.
        if (lrcNull) {
            paint.setColor(0xFFF55010);
            paint.setShader(null);
            canvas.drawText("抱歉，暂无歌词。", getCenteredX("抱歉，暂无歌词。"), textY, paint);
        } else {
            // The sweep advances only while the line has width and has not run 10 px past its end;
            // after that the line is redrawn without scheduling more frames until setMusicTime
            // switches lines.
            if (matrix != null && textWidth > 0 && scrollOffset <= textWidth + 10) {
                matrix.setTranslate(scrollOffset, 0);
                lineGradient.setLocalMatrix(matrix);
                long start = lyricParser.getBeginTime(musicTime);
                long end = lyricParser.getEndTime(musicTime);
                long spendtime = 1;
                if (currentLyric.length() > 0) {
                    // The line's duration is spread over its width: a 3000 ms line that is 600 px
                    // wide with charSpacing 10 waits 3000*10/600 = 50 ms per step, so the sweep
                    // reaches the end as the line ends.
                    spendtime = (end - start) * charSpacing / textWidth;
                }
                // The delay passed on is 10 ms shorter than the computed step, so each frame is
                // requested slightly early.
                postInvalidateDelayed(spendtime - 10);
                scrollOffset += charSpacing;
                if (overflow && (scrollOffset > maxWidth)) {
                    // Moves an overflowing line left by how far the sweep has passed maxWidth:
                    // scrollOffset 900 with maxWidth 810 gives textX -90.
                    textX = -scrollOffset + maxWidth;
                }
            }
            canvas.drawText(currentLyric, textX, textY, paint);
        }
    }

    /**
     * Widest line that is still centred; wider lines count as overflowing. 0 means no limit, and
     * it is lowered to the actual view width when that is smaller.
     */
    int viewWidth = 0;//view时可以显示的最大宽度
    public void setViewWidth(int width) {
        viewWidth = width;
    }

    public void setGradientColor(int color1, int color2) {
        if (PatchProxy.proxy(new Object[]{new Integer(color1), new Integer(color2)}, this, changeQuickRedirect, false, 11676,
                new Class[]{int.class, int.class}, void.class).isSupported) {
            return;
        }
        this.foreColor = color1;
        this.backColor = color2;
        // The gradient runs right to left, from the centred text start to x 0. Both stops at 0.01
        // make a sharp edge just left of that start, with foreColor to its left and backColor,
        // clamped, to its right. onDraw translates it right by scrollOffset to move the edge
        // across the line.
        lineGradient = new LinearGradient(getCenteredX(currentLyric), textY, 0, textY, new int[]{backColor, foreColor}, new float[]{.01f, .01f}, Shader.TileMode.CLAMP);
        paint.setShader(lineGradient);
    }

    private int getCharSpacing(int stringLength, String curLyric) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(stringLength), curLyric}, this, changeQuickRedirect, false,
                11677, new Class[]{int.class, String.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (curLyric.length() > 0) {
            // Integer division gives a third of the mean character width: 600 px over 20
            // characters gives 600/20/3 = 10; empty text gives 0.
            return stringLength / curLyric.length() / 3;
        } else {
            return 0;
        }
    }

    public void setMusicTime(int time) {
        if (PatchProxy.proxy(new Object[]{new Integer(time)}, this, changeQuickRedirect, false, 11678,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // While lrcNull is set, only a redraw is requested, and the time is not stored.
        if (lrcNull) {
            postInvalidate();
        } else {
            musicTime = time;
            lastIndex = currentIndex;
            currentIndex = lyricParser.getCurrentLyricIndex(musicTime);
            List<String> lyricStringList = lyricParser.getAllLyric();
            // Nothing changes until the parser holds lines; the returned index is then used
            // directly as a list index.
            if (lyricStringList.size() > 0) {
                // Layout and gradient are rebuilt only when the line index changes; within one
                // line, onDraw drives the sweep itself.
                if (currentIndex != lastIndex) {
                    scrollOffset = 0;
                    currentLyric = lyricStringList.get(currentIndex);
                    textWidth = (int) (StringUtil.getStringWidth(paint, currentLyric));
                    charSpacing = getCharSpacing(textWidth, currentLyric);
                    if ((this.getWidth() != 0) && (this.getWidth() < viewWidth)) setViewWidth(this.getWidth());
                    if ((viewWidth != 0) && (textWidth > viewWidth)) {
                        overflow = true;
                        textX = 0;
                    } else {
                        overflow = false;
                        textX = getCenteredX(currentLyric);
                    }
                    textY = getTextY();
                    setGradientColor(foreColor, backColor);
                    postInvalidate();
                }
            }
        }
    }

    public void setLrcTextSize(int textSize) {
        if (PatchProxy.proxy(new Object[]{new Integer(textSize)}, this, changeQuickRedirect, false, 11679,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // The size is in pixels on the shared paint; the current line is recentred and its
        // baseline recomputed, while width, charSpacing and gradient keep their values until the
        // next line change.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textX = getCenteredX(currentLyric);
        textY = getTextY();
    }

    private int getCenteredX(String curLyric) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{curLyric}, this, changeQuickRedirect, false, 11680,
                new Class[]{String.class}, int.class);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Left x that centres the text in the current view width; it is negative for text wider
        // than the view, e.g. width 720 and text 800 gives -40.
        return (int) ((this.getWidth() - StringUtil.getStringWidth(paint, curLyric)) / 2.0F);
    }

    private int getTextY() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11681, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int textSize = (int) (Math.ceil(metrics.descent - metrics.ascent));
        int height = getHeight();
        // Baseline halfway down plus a quarter of the text height: view height 100 and text height
        // 40 (descent minus ascent, rounded up) give (20+100)/2 = 60.
        return (textSize / 2 + height) / 2;
    }

    public LyricParser getLyricParser() {
        return lyricParser;
    }

    /**
     * 设置歌词
     *
     * @param lyric 歌词文本
     */
    public void setLyric(String lyric) {
        if (PatchProxy.proxy(new Object[]{lyric}, this, changeQuickRedirect, false, 11682, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // 判断歌词是否为空
        if (TextUtils.isEmpty(lyric)) {
            // Empty text only clears the parser; currentIndex and the shown line are left as they
            // are.
            clear();
        } else {
            lyricParser.parser(lyric);
            // Resetting the index makes the following setMusicTime treat the line as changed, so
            // the new lyric is loaded even when its index matches the previous one.
            currentIndex = -1;
        }

        // Re-applies the last stored playback time to the new lyric.
        setMusicTime(musicTime);
    }

    /**
     * 设置歌词
     *
     * @param lyric        歌词文本
     * @param lyricTransta 歌词翻译文本
     */
    public void setLyric(String lyric, String lyricTransta) {
        if (PatchProxy.proxy(new Object[]{lyric, lyricTransta}, this, changeQuickRedirect, false, 11683,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        // 判断歌词是否为空
        if (TextUtils.isEmpty(lyric)) {
            clear();
        } else {
            // Same flow as the single-text overload, with the translation text also handed to the
            // parser.
            lyricParser.parser(lyric, lyricTransta);
            currentIndex = -1;
        }

        setMusicTime(musicTime);
    }

    /**
     * 设置歌词
     *
     * @param file 歌词文件
     */
    public void setLyric(File file) {
        if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 11684, new Class[]{File.class},
                void.class).isSupported) {
            return;
        }
        // 判断歌词文件是否存在
        if (file == null || !file.exists() || file.isDirectory()) {
            clear();
        } else {
            lyricParser.parser(file);
            currentIndex = -1;
        }
        setMusicTime(musicTime);
    }

    /**
     * 设置歌词
     *
     * @param file         歌词文件
     * @param lyricTransta 歌词翻译文件
     */
    public void setLyric(File file, File lyricTransta) {
        if (PatchProxy.proxy(new Object[]{file, lyricTransta}, this, changeQuickRedirect, false, 11685,
                new Class[]{File.class, File.class}, void.class).isSupported) {
            return;
        }
        // 判断歌词文件是否存在
        if (file == null || !file.exists() || file.isDirectory()) {
            clear();
        } else {
            lyricParser.parser(file, lyricTransta);
            currentIndex = -1;
        }
        setMusicTime(musicTime);
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11686, new Class[0], void.class).isSupported) {
            return;
        }
        // Empties only the parser; the view's current line, offsets and colours are kept.
        lyricParser.clear();
    }
}
