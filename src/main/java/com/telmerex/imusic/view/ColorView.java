package com.telmerex.imusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.SharedPreferencesUtil;

/**
 * A hue bar to pick a theme colour: dragging along it chooses the hue (full saturation, the
 * brightness of the starting colour) and tells the SelectColorListener. The colour picked last
 * can be kept as the custom theme colour (saveLastSwipePosition), which then also becomes the
 * theme's primary and accent colour.
 */
public class ColorView extends View {
    public interface SelectColorListener {
        void onSelectColor(int color);
    }

    private static final String PREF_FILE = "imusic";
    private static final String KEY_CUSTOM_COLOR = "colorview_custom_color";
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF,
            0xFFFF00FF, 0xFFFF0000};

    /** Whether the current choice came from this bar rather than from a preset. */
    public boolean isSelectedColor;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float hue;
    private float value = 0.8f;
    private int color;
    private SelectColorListener listener;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnSelectColorListener(SelectColorListener listener) {
        this.listener = listener;
    }

    /** Starts from this colour: its hue and brightness. */
    public void setColor(int color) {
        this.color = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        value = hsv[2] > 0 ? hsv[2] : value;
        invalidate();
    }

    /** Moves the cursor to the hue of the colour. */
    public void hsv2position(Integer color) {
        if (color != null) {
            setColor(color);
        }
    }

    public int getColor() {
        return color;
    }

    public boolean hasCustomColor() {
        return SharedPreferencesUtil.getIntConfig(getContext(), PREF_FILE, KEY_CUSTOM_COLOR, 0) != 0;
    }

    /** Keeps the colour picked last as the custom colour and makes it the theme colour. */
    public void saveLastSwipePosition() {
        SharedPreferencesUtil.setConfig(getContext(), PREF_FILE, KEY_CUSTOM_COLOR, color);
        Colorful.config(getContext()).primaryColor(new Colorful.ThemeColor(color, color)).apply();
        Colorful.config(getContext()).accentColor(new Colorful.ThemeColor(color, color)).apply();
    }

    public void clearSavedcolor() {
        SharedPreferencesUtil.removeConfig(getContext(), PREF_FILE, KEY_CUSTOM_COLOR);
    }

    private float cursorX() {
        return getPaddingLeft() + hue / 360f * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        barPaint.setShader(new LinearGradient(left, 0, right, 0, HUES, null, Shader.TileMode.CLAMP));
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRoundRect(left, top, right, bottom, (bottom - top) / 2, (bottom - top) / 2, barPaint);
        float x = cursorX();
        canvas.drawCircle(x, (top + bottom) / 2, (bottom - top) / 2, cursorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return false;
        }
        float fraction = Math.max(0f, Math.min(1f, (event.getX() - getPaddingLeft()) / width));
        hue = fraction * 360f;
        color = Color.HSVToColor(new float[]{hue % 360f, 1f, value});
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onSelectColor(color);
        }
        return true;
    }
}
