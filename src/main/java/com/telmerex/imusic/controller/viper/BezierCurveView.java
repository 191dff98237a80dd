package com.telmerex.imusic.controller.viper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.telmerex.imusic.skinmanager.loader.Colorful;

/**
 * Draws the equalizer bands (-12 dB at the bottom, +12 dB at the top) as a smooth curve, one point
 * a band spread evenly over the width. While the effect cannot be modified the curve is grey.
 */
public class BezierCurveView extends View {
    private float[] points = new float[0];
    private boolean modifyAble = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public BezierCurveView(Context context) {
        super(context);
        init();
    }

    public BezierCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BezierCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setCurvePoints(float[] values) {
        points = values == null ? new float[0] : values.clone();
        invalidate();
    }

    public void setModifyAble(boolean modifyAble) {
        this.modifyAble = modifyAble;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.length == 0 || getWidth() == 0) {
            return;
        }
        int color = Color.GRAY;
        if (modifyAble) {
            try {
                color = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
            } catch (Exception e) {
                color = Color.BLUE;
            }
        }
        paint.setColor(color);
        float step = getWidth() / (float) points.length;
        path.reset();
        float prevX = step / 2, prevY = toY(points[0]);
        path.moveTo(prevX, prevY);
        for (int i = 1; i < points.length; i++) {
            float x = step / 2 + i * step, y = toY(points[i]);
            float midX = (prevX + x) / 2;
            path.cubicTo(midX, prevY, midX, y, x, y);
            prevX = x;
            prevY = y;
        }
        canvas.drawPath(path, paint);
    }

    private float toY(float db) {
        float clamped = Math.max(-12f, Math.min(12f, db));
        return getHeight() * (12f - clamped) / 24f;
    }
}
