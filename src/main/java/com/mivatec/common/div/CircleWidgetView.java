/*
 * Draws a round progress gauge: a white disc, two translucent sine waves clipped to the disc whose
 * level follows the progress value, and a gray ring on top. A self-reposting runnable advances
 * both wave phases, rebuilds the two paths and invalidates on every frame. onSizeChanged starts
 * that loop once the width is known, and stopWave ends it. waveChangeTo animates the progress
 * field through the "progress" property, and since setProgress does not redraw, each new level
 * shows on the next wave frame.
 */
package com.mivatec.common.div;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import com.mivatec.common.utils.DensityUtil;
import com.mivatec.fclib.R;

public class CircleWidgetView extends CustomView {

    /**
     * Colors are ARGB. Only the default ENOUGH color is partly transparent (alpha 0x6F), so its
     * two wave layers look darker where they overlap; the other two are opaque.
     */
    public static final int COLOR_WAVE_NOT_ENOUGH = 0xFFF5A803;
    public static final int COLOR_WAVE_VERY_NOT_ENOUGH = 0xFFF9403D;
    public static final int COLOR_WAVE_ENOUGH = 0x6F03A8F1;

    /**
     * Current wave color. waveChangeTo(int, int) replaces it, and onDraw copies it into wavePaint
     * before every draw.
     */
    private int COLOR_WAVE = COLOR_WAVE_ENOUGH;

    /**
     * Wave amplitude in pixels; each wave swings between the top gap and the top gap plus twice
     * this value.
     */
    private static final float WAVE_HEIGHT = 12;
    /** 每帧相位偏移量 */
    private static final float WAVE_HZ = 0.08f;
    /** 采样点横向间距 */
    private static final float X_SPACE = 15;
    /** 波长相对于控件宽度的倍数 */
    private static final float WAVE_LENGTH_MULTIPLE = 1.5f;
    /** 进度从0变到100的动画时长(ms) */
    private static final int SINGLE_JOURNEY_DURATION = 2000;

    /**
     * Delay between wave frames in milliseconds.
     */
    private static final int WAVE_FRAME_DURATION = 50;

    /**
     * Angular frequency in radians per pixel, set in onSizeChanged so that one wavelength spans
     * 1.5 view widths.
     */
    private double omega;
    /**
     * Phases of the two waves in radians, so the two curves start shifted from each other. The
     * below phase starts above 2π, so the first calcWaveOffset wraps it: 7.2000003 + 0.08 −
     * 6.2831855 ≈ 0.9968.
     */
    private float mBelowOffset = 7.2000003f;
    private float mAboveOffset;

    /**
     * Set in onSizeChanged. mSideLength is the smaller side and fixes the circle's diameter, with
     * the center at (mSideLength/2, mSideLength/2).
     */
    private int mWidth;
    private int mHeight;
    private int mSideLength;
    private int mProgress;

    /**
     * Frame loop: rebuilds both paths from the advanced phases and the current progress, then
     * invalidates and reposts itself, so it keeps running until stopWave removes it.
     */
    private Runnable waveAnimator = new Runnable() {

        @Override
        public void run() {

            calculatePath();
            invalidate();

            // 50ms刷新一次,也就是帧频=20
            postDelayed(this, WAVE_FRAME_DURATION);
        }
    };

    private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint bgPaint;
    private Paint bgInnerPaint;
    private Paint textPaint;
    private Xfermode srcInMode;

    private Path mAbovePath;
    private Path mBelowPath;

    /**
     * Bounds of the wave paths, set in onSizeChanged to cover the whole view.
     */
    private int top, bottom, left, right;
    /**
     * Kept so that a later waveChangeTo can cancel a change still in progress.
     */
    private ObjectAnimator mChangeAnimator;

    private boolean needDrawText = true;

    /**
     * Sets up the fixed paints: a white fill for the disc and the layer mask, a gray 4.5dp stroke
     * for the ring, black text, and the SRC_IN mode that clips the waves.
     */
    public CircleWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(COLOR_WAVE);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setColor(Color.WHITE);
        bgInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgInnerPaint.setColor(getResources().getColor(R.color.color_common_gray));
        bgInnerPaint.setStyle(Style.STROKE);
        bgInnerPaint.setStrokeWidth(dp(4.5f));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(Color.BLACK);

        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        mAbovePath = new Path();
        mBelowPath = new Path();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        wavePaint.setColor(COLOR_WAVE);
        // Order matters: the disc comes first, the waves are composited over it, and the ring is
        // stroked last so no wave covers it.
        drawBackground(canvas);
        drawProgress(canvas);
        drawCircle(canvas);
    }

    /**
     * waveChangeTo sets needDrawText to true, so clearing it has to come after that call.
     */
    public void startLoading() {
        waveChangeTo(50);
        needDrawText = false;
    }

    public void finishLoading() {
        needDrawText = true;
    }

    public void drawBackground(Canvas canvas) {
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, bgPaint);
    }

    private void drawText(Canvas canvas) {
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setTextSize(sp(36));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        String text = mProgress + "";
        canvas.drawText(text, mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) / 2 - fm.descent, textPaint);
        textPaint.setTextSize(sp(13));
        float x = mSideLength / 2 + getTextWidth(textPaint, text) / 2 + dp(16);
        textPaint.setTextAlign(Align.LEFT);
        canvas.drawText("%", x, mSideLength / 2, textPaint);
    }

    private void drawProgress(Canvas canvas) {
        // Each wave gets its own offscreen layer. The white disc is the destination, and SRC_IN
        // keeps only the wave pixels that land on it, so the wave shows only inside the circle.
        // Restoring composites the layer onto the canvas.
        int saveLayer = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, bgPaint);

        wavePaint.setXfermode(srcInMode);
        drawWave(canvas, wavePaint, 1);
        // Resets the mode so wavePaint draws normally afterwards.
        wavePaint.setXfermode(null);

        canvas.restoreToCount(saveLayer);

        // Second layer for the below wave. Each wave is masked on its own, then the two
        // translucent results stack.
        saveLayer = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, bgPaint);

        wavePaint.setXfermode(srcInMode);
        drawWave(canvas, wavePaint, 2);
        wavePaint.setXfermode(null);

        canvas.restoreToCount(saveLayer);
    }

    private void drawWave(Canvas canvas, Paint paint, int type) {
        // A type of 1 selects the above path; any other value selects the below path.
        if (type == 1) {
            canvas.drawPath(mAbovePath, wavePaint);
        } else {
            canvas.drawPath(mBelowPath, wavePaint);
        }
    }

    public void startWave() {
        // omega depends on the width, so the loop only starts once it is known. Removing first
        // keeps a single frame chain queued; otherwise each call would add another chain and raise
        // the frame rate.
        if (mWidth > 0) {
            removeCallbacks(waveAnimator);
            post(waveAnimator);
        }
    }

    public void stopWave() {
        removeCallbacks(waveAnimator);
    }

    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2 - dp(2), bgInnerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mSideLength = Math.min(mWidth, mHeight);
        right = w;
        bottom = h;
        top = 0;
        left = 0;
        // With a width of 0 this division yields infinity, but startWave then does nothing.
        omega = Math.PI * 2 / (mWidth * WAVE_LENGTH_MULTIPLE);
        startWave();
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public int getProgress() {
        return mProgress;
    }

    private float getTopGap() {
        // Distance from the view top to the wave crest. For example, height 200 and progress 50
        // give 100 − 6 = 94, so the wave spans y 94..118.
        return (100f - mProgress) * mHeight / 100f - WAVE_HEIGHT / 2;
    }

    /**
     * 计算: y = h + A * sin(wx + b) w控制周期
     */
    private void calculatePath() {
        mAbovePath.reset();
        mBelowPath.reset();
        calcWaveOffset();

        // Each path starts at the bottom-left, goes up the left edge, follows the sine samples,
        // then drops to the bottom-right and closes. This fills the region below the wave.
        mAbovePath.moveTo(left, bottom);
        mAbovePath.lineTo(left, top);
        float y = 0;
        // Sampling runs one step past the right edge so the curve reaches it. With width 100, x
        // takes 0, 15, …, 105.
        float endX = right + X_SPACE;
        for (float x = left; x <= endX; x += X_SPACE) {
            y = (float) (Math.sin(omega * x + mAboveOffset) * WAVE_HEIGHT + WAVE_HEIGHT) + getTopGap();
            mAbovePath.lineTo(x, y);
        }

        mAbovePath.lineTo(right, bottom);
        mAbovePath.close();

        mBelowPath.moveTo(left, bottom);
        mBelowPath.lineTo(left, top);
        for (float x = left; x <= endX; x += X_SPACE) {
            y = (float) (Math.sin(omega * x + mBelowOffset) * WAVE_HEIGHT + WAVE_HEIGHT) + getTopGap();
            mBelowPath.lineTo(x, y);
        }

        mBelowPath.lineTo(right, bottom);
        mBelowPath.close();
    }

    private void calcWaveOffset() {
        // Both phases grow by WAVE_HZ on every frame, 20 frames per second. Past a full turn of 2π
        // they are wrapped back by 2π, so they stay small and the phase keeps stepping evenly.
        if (mBelowOffset > Math.PI * 2) {
            mBelowOffset += WAVE_HZ - (float) (Math.PI * 2);
        } else {
            mBelowOffset += WAVE_HZ;
        }

        if (mAboveOffset > Math.PI * 2) {
            mAboveOffset += WAVE_HZ - (float) (Math.PI * 2);
        } else {
            mAboveOffset += WAVE_HZ;
        }

    }

    public void waveChangeTo(int progress) {
        needDrawText = true;
        if (mChangeAnimator != null) {
            mChangeAnimator.cancel();
        }
        // The animator drives the "progress" property through setProgress, writing each in-between
        // value into mProgress. The wave loop picks each value up on its next frame.
        mChangeAnimator = ObjectAnimator.ofInt(this, "progress", mProgress, progress);
        // Computed before mProgress is overwritten. Going from 20 to 70 gives 50 × 2000 / 100 =
        // 1000 ms; equal values give 0.
        mChangeAnimator.setDuration(getDuration(progress));
        mChangeAnimator.start();
        // Later animation updates overwrite this with in-between values until the animator reaches
        // the same target.
        mProgress = progress;
    }

    private int getDuration(int progress) {
        // Duration scales linearly with the distance, so a full change from 0 to 100 takes
        // SINGLE_JOURNEY_DURATION.
        return Math.abs(progress - mProgress) * SINGLE_JOURNEY_DURATION / 100;
    }

    public void waveChangeTo(int progress, int color) {
        COLOR_WAVE = color;
        // Redraws right away in the new color; the level change follows through the animator.
        invalidate();
        needDrawText = true;
        if (mChangeAnimator != null) {
            mChangeAnimator.cancel();
        }
        mChangeAnimator = ObjectAnimator.ofInt(this, "progress", mProgress, progress);
        mChangeAnimator.setDuration(getDuration(progress));
        mChangeAnimator.start();
        mProgress = progress;
    }

    private int dp(float dipValue) {
        // Converts dp to whole pixels through DensityUtil.
        return DensityUtil.dip2px(getContext(), dipValue);
    }

}
