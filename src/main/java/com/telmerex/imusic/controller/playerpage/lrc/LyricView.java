/*
 * Renders a multi-line lyric panel on a TextView, with all layout done during drawing. onDraw
 * first splits long lines once to the content width. It then takes a window of rows starting at
 * the index from getBeginIndex, with rows one lineHeight plus lineOffset apart. That index centres
 * the playing line during playback, or follows beginIndex as setBeginIndex drags move it while
 * moving is true. setMusicTime and the setLyric overloads only store the time or load the parser
 * and post a redraw. The highlight timing comes from the parser's begin and end times for the
 * current music time, shifted by its offset.
 */
package com.telmerex.imusic.controller.playerpage.lrc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.List;

/**
 * Multi-line lyric view. It draws a window of lines around the current one, or from the dragged
 * position while moving, and highlights the
 * playing line either character by character (STYLE_WORLD) or whole (STYLE_LINE).
 */
public class LyricView extends TextView {
    /**
     * Robust hot-patch hook; the PatchProxy check at the top of most methods lets a loaded patch
     * supply the result and skip the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int STYLE_WORLD = 0;
    public static final int STYLE_LINE = 1;
    private LyricParser parser;//歌词解析
    private TextPaint paint;
    private int musicTime;
    private int lineHeight;
    private boolean moving = false;
    /**
     * Set after the first split in onDraw; setLyric does not reset it, so lines are split only
     * once per view.
     */
    private boolean	parsed = false;      // 歌词是否经过拆分
    /**
     * 0 centres, 1 aligns left, 2 aligns right; see getAlignedX.
     */
    private int align = 0;
    private int highlightColor = 0;// 高亮色
    private int style = 0;                           	 // 显示的格式
    /**
     * First visible line; kept between calls so drags can move it while moving is true.
     */
    private int beginIndex = 0;
    private int lineOffset;//行间距
    /**
     * Drag accumulator: setBeginIndex sums offsets over several calls before moving the window by
     * at most one line.
     */
    int scrollTick = 0;
    float scrollOffset = 0;
    public boolean isLrcMoveing() {
        return moving;
    }
    public void setLrcMoveing(boolean b){
        moving = b;
    }
    /**
     * 获取歌词解析器
     */
    public LyricParser getLyricParser() {
        return parser;
    }
    /**
     * 初始化
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11710, new Class[0], void.class).isSupported) {
            return;
        }
        paint = new TextPaint();
        // A separate TextPaint seeded with the view's text size at construction; later setTextSize
        // calls on the view do not reach it.
        paint.setTextSize(getTextSize());
        paint.setAntiAlias(true);//去毛边
        // Row pitch everywhere is lineHeight + lineOffset.
        lineHeight = (int) Math.ceil(StringUtil.getStringHeight(paint));
        parser = new LyricParser();
    }
    /**
     * 设置高亮颜色
     */
    @Override
    public void setHighlightColor(int color) {
        // Replaces TextView's selection-highlight setter without calling it, so the colour is used
        // only for lyric highlighting.
        highlightColor = color;
    }
    /**
     * 设置歌词格式
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public LyricView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        // Styled attributes override the field defaults: green highlight, per-character style, no
        // extra spacing, centred.
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, R.styleable.lyricView);
        highlightColor = typedarray.getColor(R.styleable.lyricView_highlightColor, 0xFF00FF00);
        style = typedarray.getInt(R.styleable.lyricView_style, STYLE_WORLD);
        lineOffset = typedarray.getInt(R.styleable.lyricView_lineOffset, 0);
        align = typedarray.getInt(R.styleable.lyricView_alig, 0);
        typedarray.recycle();
        init();
    }

    public LyricView(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, R.styleable.lyricView);
        highlightColor = typedarray.getColor(R.styleable.lyricView_highlightColor, 0xFF00FF00);
        style = typedarray.getInt(R.styleable.lyricView_style, STYLE_WORLD);
        lineOffset = typedarray.getInt(R.styleable.lyricView_lineOffset, 0);
        align = typedarray.getInt(R.styleable.lyricView_alig, 0);
        typedarray.recycle();
        init();
    }

    /**
     * The code-only constructor keeps the field defaults: highlight colour 0, STYLE_WORLD,
     * centred, no extra spacing.
     */
    public LyricView(Context context) {
        super(context);
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 11711, new Class[]{Canvas.class},
                void.class).isSupported) {
            return;
        }
        int y = 0;
        // 设置每行最大长度，如果长度超出范围，需要拆分
        if (!parsed && getLineMaxWidth() > 0) {
            // Splitting needs the laid-out width, so it waits for the first draw where the content
            // width is positive.
            parser.splitLrc(paint, getLineMaxWidth());
            parsed = true;
        }
        List<String> alllyrics = parser.getAllLyric();
        int leng = alllyrics.size();
        int readindex = parser.getCurrentLyricIndex(musicTime);
        int begin = getBeginIndex();
        // The window stops at the list end when fewer rows remain: 30 lines, begin 25 and 8 rows
        // give end 30.
        int endindex = begin + Math.min(getLineSize(), leng - begin);
        int i = begin;
        while (i < endindex) {
            String line = alllyrics.get(i++);
            // Despite its name, y holds the horizontal start, and the per-character loop moves it
            // right.
            y = getAlignedX(line);
            // i is already incremented, so the first row's baseline is one pitch below the top
            // padding: pitch 50 and padding 10 give 60, 110, and so on.
            int startY = getPaddingTop() + (lineHeight + lineOffset) * (i-begin);
            if (i - 1 == readindex)  {
                switch (style) {
                    case STYLE_WORLD:// 歌词按字唱
                        // An empty line is drawn in the highlight colour and skips the loop, whose
                        // per-character delay divides by the line length.
                        if (TextUtils.isEmpty(line)) {
                            paint.setColor(highlightColor);
                            canvas.drawText(line, y, startY, paint);
                            continue;
                        }
                        long begintime = parser.getBeginTime(musicTime);
                        long endtime = parser.getEndTime(musicTime);

                        // 将歌词分隔成单个字符，并求总共的长度
                        int size = line.length();
                        // Each character gets an equal share of the line's duration: 2000 ms over
                        // 8 characters lights one more character every 250 ms.
                        long delay = (endtime - begintime) / size;
                        float[] textWidths = StringUtil.getCharacterWidth(paint, line);
                        for (int j = 0; j < size; ++j) {
                            // A character is lit once its share starts at or before the music time
                            // shifted by the parser's offset.
                            if ((j * delay + begintime) <= musicTime+parser.getOffset()) {
                                paint.setColor(highlightColor);
                            } else {
                                paint.setColor(getTextColors().getDefaultColor());
                            }
                            canvas.drawText(line.substring(j, j+1), y, startY, paint);
                            y += textWidths[j];
                        }
                        break;
                    case STYLE_LINE:// 歌词按行唱
                        paint.setColor(highlightColor);
                        canvas.drawText(line, y, startY, paint);
                        break;
                }
            } else {
                paint.setColor(getTextColors().getDefaultColor());
                canvas.drawText(line, y, startY, paint);
            }
        }
    }

    private int getBeginIndex() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11712, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int lineSize = getLineSize();
        int max = parser.getAllLyric().size() - getLineSize();
        if(moving){
            // While moving, beginIndex is clamped between 0 and size minus rows plus half the
            // rows: 40 lines with 10 rows allow up to 35.
            if(beginIndex>0 && beginIndex > lineSize/2+max){
                beginIndex = lineSize/2+max;
            }
            if(beginIndex < 0){
                beginIndex = 0;
            }
            return beginIndex;
        }
        beginIndex = parser.getCurrentLyricIndex(musicTime) - lineSize/2;
        beginIndex = beginIndex>=0?beginIndex:0;
        if(beginIndex < 0){
            beginIndex = 0;
        }
        return beginIndex;
    }

    public void setBeginIndex(float offsetY) {
        if (PatchProxy.proxy(new Object[]{new Float(offsetY)}, this, changeQuickRedirect, false, 11713,
                new Class[]{float.class}, void.class).isSupported) {
            return;
        }
        // Offsets are summed over five calls; on the sixth, a total beyond one row pitch moves the
        // window one line, positive towards later lines. The sum is then discarded. This only
        // shows while moving, since getBeginIndex otherwise ignores beginIndex.
        scrollOffset += offsetY;
        if(scrollTick<5){
            scrollTick++;
        }else{
            if(scrollOffset>lineHeight+lineOffset){
                beginIndex++;
            }else if(-scrollOffset>lineHeight+lineOffset){
                beginIndex--;
            }
            scrollOffset = 0;
            scrollTick = 0;
            postInvalidate();
        }
    }

    /**
     * 获取每行歌词的最大长度
     */
    private int getLineMaxWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11714, new Class[0],
                int.class);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }
    /**
     * 获取能显示的歌词行数
     */
    private int getLineSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11715, new Class[0],
                int.class);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Whole rows that fit: height 500, paddings totalling 20 and pitch 50 give 9.
        return (getHeight() - getPaddingBottom() - getPaddingTop()) / (lineHeight+lineOffset);
    }
    /**
     * 根据对齐方式，获取x的值
     */
    private int getAlignedX(String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 11716,
                new Class[]{String.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        float x = 0;
        int width = getWidth();
        switch (align) {
            case 0:// 居中
                // Centring uses the full width and ignores padding; any align value other than 0,
                // 1 or 2 leaves x at 0.
                x = (width - StringUtil.getStringWidth(paint, text)) / 2.0F;
                break;
            case 1:// 左对齐
                x = getPaddingLeft();
                break;
            case 2:// 右对齐
                x = width - getPaddingRight() - StringUtil.getStringWidth(paint, text);
                break;
        }
        return (int) x;
    }
    /**
     * 设置本地歌词
     *
     * @param lyric 歌词文本
     */
    public void setLyric(String lyric) {
        if (PatchProxy.proxy(new Object[]{lyric}, this, changeQuickRedirect, false, 11717, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // 判断歌词是否为空
        if (TextUtils.isEmpty(lyric)) {
            clear();
        } else {
            // The parser also gets the paint and current content width along with the text.
            parser.parser(lyric, paint, getLineMaxWidth());
        }
        // Leaves drag mode, so the window follows the playing line again.
        moving = false;
        postInvalidate();
    }
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11718, new Class[0], void.class).isSupported) {
            return;
        }
        parser.clear();
    }
    /**
     * 为本地歌词设置歌词
     *
     * @param file 歌词文件
     */
    public void setLyric(File file) {
        if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 11719, new Class[]{File.class},
                void.class).isSupported) {
            return;
        }
        // 判断歌词文是否存在
        if (file == null || !file.exists() || file.isDirectory()) {
            clear();
        } else {
            parser.parser(file, paint, getLineMaxWidth());
        }
        moving = false;
        postInvalidate();
    }
    /**
     * 设置当前时间
     *
     * @param time 当前时间
     */
    public void setMusicTime(int time) {
        if (PatchProxy.proxy(new Object[]{new Integer(time)}, this, changeQuickRedirect, false, 11720,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // Only the time is stored; the window and highlight are worked out in onDraw.
        musicTime = time;
        postInvalidate();
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 11721,
                new Class[]{Object.class}, boolean.class);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // LyricViews compare equal when their view ids match, so two views without ids (both
        // View.NO_ID) are equal.
        if (o instanceof LyricView) {
            LyricView lyricView = (LyricView) o;
            if (getId() == lyricView.getId()) {
                return true;
            }
            return false;
        }
        return super.equals(o);
    }

}
