/*
 * Draws a circular progress gauge in which two phase-shifted sine waves fill a disc up to a level
 * set by the progress percentage, a gray ring outlines the disc, and a small blue dot orbits its
 * edge. Once the view has a size, onSizeChanged computes the wave frequency and starts a runnable
 * that reposts itself. On each tick the runnable advances the wave phases, rebuilds both wave
 * paths and invalidates. onDraw then clips each path to the disc and moves the dot. waveChangeTo
 * animates mProgress toward a new value through an ObjectAnimator, and calculatePath reads the
 * level on its next tick.
 */
package com.ry.zt.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import com.mivatec.common.div.CustomView;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.fclib.R;

public class ZTLoadingView extends CustomView {

    /**
     * Wave colours in ARGB; only COLOR_WAVE_ENOUGH is translucent, with alpha 0x6f, and the other
     * two are opaque.
     */
    public static final int COLOR_WAVE_VERY_NOT_ENOUGH = 0xfff9403d;
    public static final int COLOR_WAVE_NOT_ENOUGH = 0xfff5a803;
    public static final int COLOR_WAVE_ENOUGH = 0x6f03a8f1;
    /**
     * Colour applied to wavePaint on every onDraw; waveChangeTo(int, int) replaces it.
     */
    private int COLOR_WAVE = COLOR_WAVE_ENOUGH;
    /**
     * 画水波的默认单次时长
     */
    private static final int SINGLE_JOURNEY_DURATION = 2000;
    /**
     * 每帧间隔（毫秒）
     */
    private static final int WAVE_FRAME_DURATION = 1;

    /**
     * View size in pixels, set in onSizeChanged; it stays zero until the first layout, which is
     * what startWave checks.
     */
    private int mWidth, mHeight;
    /**
     * 正方形边长
     */
    private int mSideLength;

    /**
     * 上水波的偏移度
     */
    private float mAboveOffset;

    /**
     * 下水波的偏移度
     */
    private float mBelowOffset = 7.2000003f;

    /**
     * 百分比进度
     */
    private int mProgress = 50;

    /**
     * 波纹的高度
     */
    private static final float WAVE_HEIGHT = 12;
    /**
     * 波纹的周期。默认是MView的宽度的1.5倍
     */
    private static final float WAVE_LENGTH_MULTIPLE = 1.5f;
    /**
     * Angular frequency of the waves in radians per pixel, 2π divided by 1.5 view widths; for a
     * 300 px wide view one period spans 450 px.
     */
    private double omega;
    private Path mAbovePath, mBelowPath;
    private boolean needDrawText = true;
    /**
     * Path bounds, set in onSizeChanged to the full view rectangle.
     */
    private int left, right, top, bottom;
    /**
     * 波的频率
     */
    private static final float WAVE_HZ = 0.08f;
    /**
     * 以x轴为单位，正弦线横线详见的取点
     */
    private static final float X_SPACE = 15;

    private ObjectAnimator mChangeAnimator;
    
    /**
     * Angle of the orbiting dot in radians, advanced by 0.1 on each onDraw.
     */
    private float degree = 0.0f;
    private Paint bgPaint;
    private Paint bgInnerPaint;
    private Paint wavePaint;
    private Paint textPaint;
    private Paint filledCirclePaint;

    /**
     * SRC_IN keeps wave pixels only where the layer already holds the white disc, which clips each
     * wave to the circle.
     */
    private Xfermode srcInMode;

    /**
     * Frame loop: it rebuilds the paths, requests a redraw and reposts itself WAVE_FRAME_DURATION
     * ms later until stopWave removes it.
     */
    private Runnable waveAnimator = new Runnable() {

        @Override
        public void run() {
            calculatePath();
            invalidate();
            postDelayed(this, WAVE_FRAME_DURATION);
        }
    };

    public ZTLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        wavePaint.setColor(COLOR_WAVE);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setColor(0xffffffff);
        bgInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgInnerPaint.setColor(getResources().getColor(R.color.color_common_gray));
        bgInnerPaint.setStyle(Paint.Style.STROKE);
        bgInnerPaint.setStrokeWidth(dp(1));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(0xff000000);

        filledCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        filledCirclePaint.setColor(getResources().getColor(R.color.color_common_blue));
        filledCirclePaint.setStyle(Paint.Style.FILL);
        filledCirclePaint.setAntiAlias(true); //设置画笔的锯齿效果

        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        mAbovePath = new Path();
        mBelowPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reapplied on each frame because waveChangeTo(int, int) changes COLOR_WAVE after the
        // paint was created.
        wavePaint.setColor(COLOR_WAVE);
        // The waves are drawn first, then the gray ring and the dot go on top of them.
        drawProgress(canvas);
        drawCircle(canvas);
        // Math.sin and Math.cos take radians, so adding 0.1 per frame moves the dot about 5.7
        // degrees, and the angle is wrapped after each full turn of 2π.
        degree = degree + 0.1f;
        if (degree > Math.PI * 2) {
            degree -= (float) (Math.PI * 2);
        }
        // The orbit radius is half the shorter side and is centred on the drawn circle, so the dot
        // runs along the edge of the circle.
        float centerX = (float) (mSideLength / 2.0 + mSideLength * Math.sin(degree) / 2);//小圆心X坐标;
        float centerY = (float) (mSideLength / 2.0 + mSideLength * Math.cos(degree) / 2); //小圆心Y坐标;
        canvas.drawCircle(centerX,centerY,dp(4), filledCirclePaint);
    }

    public void startLoading() {
        // Animates the level to 50%; waveChangeTo sets needDrawText to true, so the false written
        // after it is the value that stays.
        waveChangeTo(50);
        needDrawText = false;
    }

    public void finishLoading() {
        needDrawText = true;
    }


    public void drawBackground(Canvas canvas) {
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, bgPaint);
    }

    /**
     * 绘制网络的进度(两个波纹的水波，加上进度百分比)
     */
    private void drawProgress(Canvas canvas) {
        // Each wave gets its own offscreen layer holding a fresh white disc, so SRC_IN clips that
        // wave to the circle; restoreToCount composites the layer back onto the canvas.
        int l2 = canvas.saveLayer(0, 0, mWidth, mHeight, null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, bgPaint);
        wavePaint.setXfermode(srcInMode);
        drawWave(canvas, wavePaint, 1);
        wavePaint.setXfermode(null);
        canvas.restoreToCount(l2);

        int l3 = canvas.saveLayer(0, 0, mWidth, mHeight, null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, bgPaint);
        wavePaint.setXfermode(srcInMode);
        drawWave(canvas, wavePaint, 2);
        wavePaint.setXfermode(null);
        canvas.restoreToCount(l3);
    }


    private void drawWave(Canvas canvas, Paint paint, int type) {
        // type 1 draws the upper path and any other value draws the lower one.
        if (type == 1) {
            canvas.drawPath(mAbovePath, wavePaint);
        } else {
            canvas.drawPath(mBelowPath, wavePaint);
        }
    }

    /**
     * 开始执行水波动画
     */
    public void startWave() {
        // Runs only once the view has a width, because omega and the path bounds come from
        // onSizeChanged; removing any queued runnable first keeps a single loop running.
        if (mWidth > 0) {
            removeCallbacks(waveAnimator);
            post(waveAnimator);
        }
    }

    /**
     * 停止执行水波动画
     */
    public void stopWave() {
        removeCallbacks(waveAnimator);
    }

    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, bgInnerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // The disc uses the shorter side and is anchored at the top-left corner, while the waves
        // span the whole view.
        mSideLength = Math.min(mWidth, mHeight);
        left = 0;
        right = w;
        top = 0;
        bottom = h;
        omega = Math.PI * 2 / (WAVE_LENGTH_MULTIPLE * mWidth);
        // Restarts the frame loop now that omega and the bounds match the new size.
        startWave();
    }

    public void setProgress(int progress) {
        // The ObjectAnimator in waveChangeTo also calls this, through the property name
        // "progress".
        mProgress = progress;
    }

    public int getProgress() {
        return mProgress;
    }


    // 通过进度和WAVE_HEIGHT，获得波峰直线的高度
    private float getTopGap() {
        // Gives the Y of the top of the wave band: the share of the height above the level, moved
        // up 6 px. With progress 50 and height 200 it is 94, and since each sample adds 0 to 24
        // px, the wave runs between y 94 and 118.
        return ((100 - mProgress) * mHeight / 100f) - 6;
    }


    private void calculatePath() {
        mAbovePath.reset();
        mBelowPath.reset();
        calcWaveOffset();
        final float topGap = getTopGap();
        // Each path is a closed shape that runs from the bottom-left corner up to the top edge,
        // along the sampled sine, then to the bottom-right corner, so the fill covers everything
        // below the wave.
        mAbovePath.moveTo(left, bottom);
        mAbovePath.lineTo(left, top);
        // Samples every 15 px and goes one step past the right edge so the curve reaches it; with
        // width 300 that is 22 points, at x 0 to 315.
        for (float i = left; i <= right + X_SPACE; i += X_SPACE) {
            float y2 = 0f;
            y2 = (float) (WAVE_HEIGHT * Math.sin(omega * i + mAboveOffset) + WAVE_HEIGHT);
            mAbovePath.lineTo(i, y2 + topGap);
        }

        mAbovePath.lineTo(right, bottom);
        mAbovePath.close();


        // Same shape as the upper path, differing only by its phase offset, which gives two
        // interleaved waves.
        mBelowPath.moveTo(left, bottom);
        mBelowPath.lineTo(left, top);
        for (float i = left; i <= right + X_SPACE; i += X_SPACE) {
            float y2 = 0f;
            y2 = (float) (WAVE_HEIGHT * Math
                    .sin(omega * i + mBelowOffset) + WAVE_HEIGHT);
            mBelowPath.lineTo(i, y2 + topGap);
        }

        mBelowPath.lineTo(right, bottom);
        mBelowPath.close();
    }


    /**
     * 计算偏移量
     */
    private void calcWaveOffset() {

        // Past a full turn of 2π the offsets are wrapped back by 2π, so they stay small and the
        // phase keeps stepping evenly.
        if (mBelowOffset > Math.PI * 2) {
            // mBelowOffset starts near 7.2, already past 2π, so the first call brings it to about
            // 0.997 while mAboveOffset goes from 0 to 0.08; both then step equally, so the waves
            // stay about 0.92 rad apart.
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

    /**
     * 切换到另一个值
     */
    public void waveChangeTo(final int progress) {
        needDrawText = true;
        // Cancelling stops a previous animation from writing its values into mProgress alongside
        // the new one.
        if (mChangeAnimator != null)
            mChangeAnimator.cancel();
        mChangeAnimator = ObjectAnimator
                .ofInt(this, "progress", mProgress, progress);
        // The duration is taken before mProgress is set to the target below, because afterwards
        // the difference would be 0.
        mChangeAnimator.setDuration(getDuration(progress));
        mChangeAnimator.start();
        // mProgress holds the target at once; the animator then rewrites it frame by frame from
        // the old value to the target.
        mProgress = progress;
    }


    private int getDuration(int progress) {
        // Allows 2000 ms for a full 0 to 100 sweep, scaled by distance in integer math: 20 to 70
        // gives 50 * 2000 / 100 = 1000 ms.
        return Math.abs(progress - mProgress) * SINGLE_JOURNEY_DURATION / 100;
    }

    public void waveChangeTo(final int progress, int color) {
        // Same as waveChangeTo(int), but first swaps the wave colour, which onDraw applies on its
        // next pass.
        COLOR_WAVE = color;
        invalidate();
        needDrawText = true;
        if (mChangeAnimator != null)
            mChangeAnimator.cancel();
        mChangeAnimator = ObjectAnimator
                .ofInt(this, "progress", mProgress, progress);
        mChangeAnimator.setDuration(getDuration(progress));
        mChangeAnimator.start();
        mProgress = progress;
    }

    private int dp(float valueInDp) {
        // Converts dp to pixels through DensityUtil for this view's context.
        return DensityUtil.dip2px(getContext(), valueInDp);
    }

}
