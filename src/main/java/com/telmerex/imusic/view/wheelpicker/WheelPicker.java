package com.telmerex.imusic.view.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items (drawn with toString()) that the user drags or flings; it settles with one
 * item in the middle, which is the current item. Curved draws the items further from the middle
 * smaller, atmospheric fades them.
 */
public class WheelPicker extends View {
    /** Told when a drag starts and when the wheel has settled on an item. */
    public interface OnWheelChangeListener {
        void onWheelScrollStarted();

        void onWheelSelected(int position);
    }

    private List data = new ArrayList();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private int visibleItemCount = 5;
    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private boolean curved;
    private boolean atmospheric;
    private int selectedPosition;
    /** Scroll offset in pixels; item i is in the middle at offset i * itemHeight. */
    private float offset;
    private float lastY;
    private OnWheelChangeListener scrollListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setWheelScrollListener(OnWheelChangeListener listener) {
        scrollListener = listener;
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        setSelectedItemPosition(Math.min(selectedPosition, Math.max(0, this.data.size() - 1)));
        requestLayout();
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) {
            selectedPosition = 0;
        } else {
            selectedPosition = Math.max(0, Math.min(data.size() - 1, position));
        }
        scroller.forceFinished(true);
        offset = selectedPosition * itemHeight();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count);
        requestLayout();
    }

    public void setItemTextSize(int px) {
        paint.setTextSize(px);
        offset = selectedPosition * itemHeight();
        requestLayout();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    private float itemHeight() {
        return paint.getTextSize() * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight() * visibleItemCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int first = (int) Math.floor(offset / itemHeight) - visibleItemCount / 2 - 1;
        int last = first + visibleItemCount + 2;
        for (int i = Math.max(0, first); i <= Math.min(data.size() - 1, last); i++) {
            float distance = (i * itemHeight - offset) / (itemHeight * (visibleItemCount / 2f + 0.5f));
            if (Math.abs(distance) > 1) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            float scale = curved ? 1 - 0.3f * Math.abs(distance) : 1;
            paint.setColor(i == Math.round(offset / itemHeight) ? selectedItemTextColor : itemTextColor);
            if (atmospheric) {
                paint.setAlpha((int) (255 * (1 - 0.7f * Math.abs(distance))));
            }
            canvas.save();
            canvas.scale(scale, scale, centerX, y);
            canvas.drawText(String.valueOf(data.get(i)), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (scrollListener != null) {
                    scrollListener.onWheelScrollStarted();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                scroller.fling(0, (int) offset, 0, -velocity, 0, 0, 0, (int) maxOffset());
                int target = Math.round(scroller.getFinalY() / itemHeight());
                scroller.forceFinished(true);
                scroller.startScroll(0, (int) offset, 0, (int) (target * itemHeight() - offset), 300);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private float maxOffset() {
        return Math.max(0, (data.size() - 1) * itemHeight());
    }

    private float clamp(float value) {
        return Math.max(0, Math.min(maxOffset(), value));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = clamp(scroller.getCurrY());
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    private void settle() {
        selectedPosition = Math.max(0, Math.min(data.size() - 1, Math.round(offset / itemHeight())));
        offset = selectedPosition * itemHeight();
        invalidate();
        if (scrollListener != null) {
            scrollListener.onWheelSelected(selectedPosition);
        }
    }
}
