package com.telmerex.imusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A line with one dot per step, evenly spaced; the dots up to the completed one are drawn in the
 * progress colour, the chosen one larger. A tap near a dot reports its position.
 */
public class StepsViewIndicator extends View {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int stepCount;
    private int completedPosition;
    private int barColor = 0xFFCCCCCC;
    private int progressColor = 0xFF49C293;
    private OnItemClickListener onItemClickListener;

    public StepsViewIndicator(Context context) {
        super(context);
    }

    public StepsViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStepSize(int count) {
        stepCount = count;
        invalidate();
    }

    public void setCompletedPosition(int position) {
        completedPosition = position;
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
    }

    public void setProgressColor(int color) {
        progressColor = color;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** The x of the centre of each dot. */
    public float dotX(int position) {
        float margin = getHeight() / 2f;
        if (stepCount < 2) {
            return getWidth() / 2f;
        }
        return margin + position * (getWidth() - 2 * margin) / (stepCount - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stepCount == 0) {
            return;
        }
        float cy = getHeight() / 2f;
        float radius = getHeight() / 6f;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(barColor);
        canvas.drawLine(dotX(0), cy, dotX(stepCount - 1), cy, paint);
        paint.setColor(progressColor);
        canvas.drawLine(dotX(0), cy, dotX(completedPosition), cy, paint);
        for (int i = 0; i < stepCount; i++) {
            paint.setColor(i <= completedPosition ? progressColor : barColor);
            canvas.drawCircle(dotX(i), cy, i == completedPosition ? radius * 1.6f : radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && stepCount > 0) {
            int nearest = 0;
            for (int i = 1; i < stepCount; i++) {
                if (Math.abs(dotX(i) - event.getX()) < Math.abs(dotX(nearest) - event.getX())) {
                    nearest = i;
                }
            }
            setCompletedPosition(nearest);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(nearest);
            }
        }
        return true;
    }
}
