package com.welnodor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The postcard clip frame laid over a picture: a 4:3 window as wide as the view, centred between
 * the top bar and the bottom strip, the rest dimmed. After drawing it tells its listener, which
 * then fits the picture to the window.
 */
public class ClipView extends View {
    public interface OnDrawListenerComplete {
        void onDrawCompelete();
    }

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private OnDrawListenerComplete listener;
    private int customTopBarHeight;
    private int customBottomHeight;
    private int clipLeftMargin;
    private int clipTopMargin;
    private int clipWidth;
    private int clipHeight;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(0xaa, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setCustomTopBarHeight(int height) {
        customTopBarHeight = height;
    }

    public int getCustomTopBarHeight() {
        return customTopBarHeight;
    }

    public void setCustomBottomHeight(int height) {
        customBottomHeight = height;
    }

    public void addOnDrawCompleteListener(OnDrawListenerComplete l) {
        listener = l;
    }

    public void removeOnDrawCompleteListener() {
        listener = null;
    }

    public int getClipLeftMargin() {
        return clipLeftMargin;
    }

    public int getClipTopMargin() {
        return clipTopMargin;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int available = getHeight() - customTopBarHeight - customBottomHeight;
        clipLeftMargin = 0;
        clipWidth = width;
        clipHeight = Math.min(width * 3 / 4, Math.max(0, available));
        clipTopMargin = customTopBarHeight + (available - clipHeight) / 2;
        int bottom = clipTopMargin + clipHeight;
        canvas.drawRect(0, customTopBarHeight, width, clipTopMargin, dimPaint);
        canvas.drawRect(0, bottom, width, getHeight() - customBottomHeight, dimPaint);
        canvas.drawRect(clipLeftMargin, clipTopMargin, clipLeftMargin + clipWidth, bottom, borderPaint);
        if (listener != null) {
            listener.onDrawCompelete();
        }
    }
}
