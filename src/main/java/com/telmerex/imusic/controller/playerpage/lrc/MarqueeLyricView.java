/*
 * Shows the current lyric line as ordinary TextView text. Unless singleLine is set, the next line
 * is shown below it in half-transparent white. setMusicTime looks up the line index for the time
 * in its LyricParser and calls setText only when the current line's text differs from the last one
 * shown. The setLyric overloads only load or clear the parser and post a redraw.
 */
package com.telmerex.imusic.controller.playerpage.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

/**
 * 歌词显示控件
 */
public class MarqueeLyricView extends TextView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private LyricParser parser;                            // 歌词解析器
    private boolean singleLine = false;                //	默认显示2行
    /**
     * Text of the line last shown; while the looked-up line has the same text, setText is skipped.
     */
    private String lastText = null; //上次显示的歌词
    private int highlightColor = Color.parseColor("#ffffff");// 高亮色

    /**
     * 获取歌词解析器
     */
    public LyricParser getLyricParser() {
        return parser;
    }

    public MarqueeLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MarqueeLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeLyricView(Context context) {
        super(context);
        init();
    }


    /**
     * 初始化
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11722, new Class[0], void.class).isSupported) {
            return;
        }
        parser = new LyricParser();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 11723, new Class[]{Canvas.class},
                void.class).isSupported) {
            return;
        }
        // Drawing is left to TextView; all content arrives through setText in setMusicTime.
        super.onDraw(canvas);

    }

    /**
     * 设置本地歌词
     * @param lyric 歌词文本
     */
    public void setLyric(String lyric) {
        if (PatchProxy.proxy(new Object[]{lyric}, this, changeQuickRedirect, false, 11724, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // 判断歌词是否为空
        if (TextUtils.isEmpty(lyric)) {
            clear();
        } else {
            // lastText is not reset here, so after a new lyric, the text is re-set only once the
            // current line's text differs from the last one shown.
            parser.parser(lyric);
        }
        postInvalidate();
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11725, new Class[0], void.class).isSupported) {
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
        if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 11726, new Class[]{File.class},
                void.class).isSupported) {
            return;
        }
        // 判断歌词文是否存在
        if (file == null || !file.exists() || file.isDirectory()) {
            clear();
        } else {
            parser.parser(file);
        }
        postInvalidate();
    }

    /*
    单行的时候为true
     */
    public void setisSinleLine(boolean paramisSinleLine) {
        singleLine = paramisSinleLine;
    }

    /**
     * 设置当前时间
     *
     * @param time 当前时间
     */
    public void setMusicTime(int time) {
        if (PatchProxy.proxy(new Object[]{new Integer(time)}, this, changeQuickRedirect, false, 11727,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        try {
            int index = parser.getCurrentLyricIndex(time);
            // nextIndex is fixed before index is pre-incremented in the check below; the next line
            // is read only when the current line is not the last, e.g. with 10 lines, index 9
            // leaves the next text empty.
            int nextIndex = index + 1;
            if (parser.getAllLyric() != null && parser.getAllLyric().size() > 0
                    && index < parser.getAllLyric().size()) {
                String content = parser.getAllLyric().get(index);
                String nextcontent = "";
                if (++index != parser.getAllLyric().size()) {
                    nextcontent = parser.getAllLyric().get(nextIndex);
                }

                if (!content.equals(lastText)) {
                    String shownText = singleLine ? content : content + "\n"
                            + nextcontent;
                    SpannableString styledText = new SpannableString(shownText);
                    // The span covers everything after the current line, the newline and next
                    // line, in white at 0x80 alpha; in single-line mode it has zero length.
                    styledText.setSpan(
                            new ForegroundColorSpan(Color
                                    .parseColor("#80ffffff")), content.length(),
                            shownText.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    // The base colour is the highlight colour, so the current line takes it and
                    // only the span part is dimmed.
                    setTextColor(highlightColor);
                    setText(styledText);
                    lastText = content;
                }
            } else {
                // No lines, or an index past the end, blanks the view and resets lastText so the
                // next real line is shown.
                setText("");
                lastText = "";
            }
        } catch (Exception e) {
            // Any exception from the lookup or text building also blanks the view and resets
            // lastText.
            e.printStackTrace();
            setText("");
            lastText = "";
        }
    }

    public void setHighLightColor(int color) {
        // Takes effect at the next line change, when setMusicTime calls setTextColor.
        this.highlightColor = color;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 11728,
                new Class[]{Object.class}, boolean.class);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Equal when the view ids match, so two views without ids compare equal.
        if (o instanceof MarqueeLyricView) {
            MarqueeLyricView lyricView = (MarqueeLyricView) o;
            if (getId() == lyricView.getId()) {
                return true;
            }
            return false;
        }
        return super.equals(o);
    }

    @Override
    public boolean isFocused() {
        return true;   //重写 isFocused方法始终返回true,TextView就可以获得上焦点了，这样就能滚动起来了
    }

}
