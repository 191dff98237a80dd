package com.telmerex.imusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.telmerex.imusic.controller.playerpage.lrc.LyricParser;
import com.telmerex.imusic.skinmanager.loader.Colorful;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling lyrics: the lines (parsed by LyricParser, with a translation when given) are drawn
 * centred, the line of the current time in the theme colour and in the middle. When touch is on,
 * the user can drag the lines; letting go tells the OnPlayerClickListener the time and text of
 * the line then in the middle, so that playback can seek there.
 */
public class LyricView extends View {
    public interface OnPlayerClickListener {
        void onPlayerClicked(long progress, String content);
    }

    private final LyricParser parser = new LyricParser();
    private int highLightColor;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private List<LyricParser.LineInfo> lines = new ArrayList<>();
    private int currentIndex;
    private long currentTime;
    private float lineHeight;
    private float dragOffset;
    private float lastY;
    private boolean touchAble = true;
    private boolean userTouch;
    private OnPlayerClickListener onPlayerClickListener;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(TextPaint.Align.CENTER);
        setRawTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
    }

    public LyricParser getLyricParser() {
        return parser;
    }

    public void setOnPlayerClickListener(OnPlayerClickListener listener) {
        this.onPlayerClickListener = listener;
    }

    /** The colour of the current line; 0 for the theme colour. */
    public void setHighLightColor(int color) {
        highLightColor = color;
        invalidate();
    }

    public void setRawTextSize(int px) {
        paint.setTextSize(px);
        lineHeight = px * 2f;
        invalidate();
    }

    public void setLyricStr(String lyric) {
        parser.parser(lyric);
        reload();
    }

    public void setLyricStr(String lyric, String translation) {
        parser.parser(lyric, translation);
        reload();
    }

    public void setLyricFile(File lyric) {
        parser.parser(lyric);
        reload();
    }

    public void setLyricFile(File lyric, File translation) {
        parser.parser(lyric, translation);
        reload();
    }

    public void setLyricFile(String lyric, File translation) {
        parser.parser(lyric, translation, null, 0);
        reload();
    }

    private void reload() {
        LyricParser.LyricInfo info = parser.getLyricInfo();
        lines = info == null || info.songLines == null ? new ArrayList<LyricParser.LineInfo>() : info.songLines;
        resetPath();
    }

    /** Back to the line of the current time, dropping any drag. */
    public void resetPath() {
        dragOffset = 0;
        currentIndex = lines.isEmpty() ? 0 : parser.getCurrentLyricIndex(currentTime);
        invalidate();
    }

    public void setCurrentTimeMillis(int time) {
        currentTime = time;
        if (!lines.isEmpty()) {
            currentIndex = parser.getCurrentLyricIndex(time);
        }
        if (!userTouch) {
            dragOffset = 0;
        }
        invalidate();
    }

    /** The text of the line at the current time. */
    public String getCurrentLrc() {
        return parser.getCurrentLyric(currentTime);
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    /** While the user touches the lyrics, the lines do not follow the time. */
    public void setUserTouch(boolean userTouch) {
        this.userTouch = userTouch;
        if (!userTouch) {
            dragOffset = 0;
            invalidate();
        }
    }

    private int middleIndex() {
        int index = currentIndex + Math.round(dragOffset / lineHeight);
        return Math.max(0, Math.min(lines.size() - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (lines.isEmpty()) {
            return;
        }
        int highlight = userTouch ? middleIndex() : currentIndex;
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - currentIndex) * lineHeight - dragOffset;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            int lineColor = highLightColor != 0 ? highLightColor : Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
            paint.setColor(i == highlight ? lineColor : Color.GRAY);
            String content = lines.get(i).content;
            canvas.drawText(content == null ? "" : content, centerX, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchAble || lines.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                userTouch = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += lastY - event.getY();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean moved = Math.abs(dragOffset) >= lineHeight / 2;
                LyricParser.LineInfo line = lines.get(middleIndex());
                userTouch = false;
                dragOffset = 0;
                invalidate();
                if (moved && onPlayerClickListener != null) {
                    onPlayerClickListener.onPlayerClicked(Math.max(0, line.start - parser.getOffset()), line.content);
                } else if (!moved) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
