package com.telmerex.globalLibrary.gwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telmerex.imusic.skinmanager.loader.Colorful;

/**
 * A check box drawn as a rounded square: empty when unchecked, filled with the theme colour and a
 * white tick when checked. setChecked changes the state at once; setChecking fades it in, and
 * isProgressing() is true meanwhile. Both tell the CheckedChangedListener of a change unless
 * told not to.
 */
public class IconCheckBox extends View {
    public interface CheckedChangedListener {
        void checkedChanged(IconCheckBox checkBox, boolean isChecked);
    }

    private boolean checked;
    private float progress;
    private ValueAnimator animator;
    private CheckedChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final RectF box = new RectF();

    public IconCheckBox(Context context) {
        super(context);
    }

    public IconCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangedListener(CheckedChangedListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isProgressing() {
        return animator != null && animator.isRunning();
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    public void setChecked(boolean checked, boolean notify) {
        if (animator != null) {
            animator.cancel();
        }
        progress = checked ? 1f : 0f;
        changeState(checked, notify);
        invalidate();
    }

    public void setChecking(boolean checked) {
        setChecking(checked, true);
    }

    public void setChecking(boolean checked, boolean notify) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        changeState(checked, notify);
        animator = ValueAnimator.ofFloat(progress, checked ? 1f : 0f);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress = IconCheckBox.this.checked ? 1f : 0f;
                invalidate();
            }
        });
        animator.start();
    }

    private void changeState(boolean checked, boolean notify) {
        boolean changed = this.checked != checked;
        this.checked = checked;
        if (changed && notify && listener != null) {
            listener.checkedChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float side = Math.min(w, h);
        float stroke = side / 12f;
        float left = getPaddingLeft() + (w - side) / 2 + stroke;
        float top = getPaddingTop() + (h - side) / 2 + stroke;
        box.set(left, top, left + side - 2 * stroke, top + side - 2 * stroke);
        int themeColor = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(isEnabled() ? (checked ? themeColor : Color.GRAY) : Color.LTGRAY);
        canvas.drawRoundRect(box, side / 6, side / 6, paint);
        if (progress > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(themeColor);
            paint.setAlpha((int) (255 * progress));
            canvas.drawRoundRect(box, side / 6, side / 6, paint);
            tick.reset();
            tick.moveTo(box.left + box.width() * 0.22f, box.top + box.height() * 0.52f);
            tick.lineTo(box.left + box.width() * 0.42f, box.top + box.height() * 0.72f);
            tick.lineTo(box.left + box.width() * 0.78f, box.top + box.height() * 0.30f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke * 1.5f);
            paint.setColor(Color.WHITE);
            paint.setAlpha((int) (255 * progress));
            canvas.drawPath(tick, paint);
            paint.setAlpha(255);
        }
    }
}
