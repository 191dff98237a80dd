/*
 * Draws a circular gauge of remaining data: two sine-wave water layers clipped to a circle, an
 * outer ring and centred text. onSizeChanged sets the geometry and starts a Runnable that, every
 * 50 ms, shifts the wave phases, rebuilds both wave paths from mProgress and invalidates.
 * setCurrAcuResponse turns left/total into mProgress, either at once or through an ObjectAnimator
 * on the "progress" property. onDraw draws the water, then text chosen by which data is present,
 * then either the looping loading arc or the progress ring.
 */
package com.ry.zt.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mivatec.common.div.CustomView;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.bean.CurrAcuResponse;

import java.text.DecimalFormat;

/**
 * 圆形提示
 * */
public class ZTCircleWidgetView extends CustomView {
    /**
     * Set in onSizeChanged to the smaller of width and height; each circle is centred at (side/2,
     * side/2) with radius side/2, so a 300x400 view gets a 300 px circle at the top-left.
     */
    private int mSideLength;//边长

    /**
     * Drives the water height in getTopGap, the ring sweep in drawRing and the remaining amount
     * shown in drawText.
     */
    private float mProgress;//进度  0到1
    /**
     * 剩余流量/总流量
     * */
    private CurrAcuResponse mCurrAcuResponse;
    /**
     * 流量查询失败时，从系统获取的本月已用流量（字节）
     * */
    private Long mNativeUsedTotal;

    /**
     * Not final: onDraw copies it into wavePaint on every frame, so a new value shows on the next
     * draw.
     */
    private int COLOR_WAVE = getResources().getColor(R.color.homepage_wave_blue);//水的颜色

    /**
     * In pixels; calculatePath adds WAVE_HEIGHT to the sine, so each wave point lies 0 to 24 px
     * below getTopGap().
     */
    private static final float WAVE_HEIGHT = 12;//波浪的振幅
    /**
     * The wavelength is width times this value; for w = 300 it is 450 px, giving omega = 2π/450.
     */
    private static final float WAVE_LENGTH_MULTIPLE = 1.5f;//水波长和宽的比例
    /**
     * 路程 x空间
     * */
    private static final float X_SPACE = 15;
    /**
     * Phase step in radians added on each 50 ms frame, i.e. 1.6 rad/s, about 3.9 s for a full
     * cycle.
     */
    private static final float WAVE_HZ = 0.08f;//频率
    /**
     * Phase of the first wave; the two waves start at different phases so they do not coincide.
     */
    private float mAboveOffset = 0.0f;//偏移量
    /**
     * Starts above 2π, so the first calcWaveOffset call wraps it: 7.2 + 0.08 - 6.283 ≈ 0.997.
     */
    private float mBelowOffset = 7.2000003F;//移动量
    private Path mAbovePath;//第一条波浪
    private Path mBelowPath;//第二条
    private int mWidth;
    private int mHeight;
    /**
     * Inset by half the stroke in onSizeChanged so the ring's stroke stays inside the view bounds.
     */
    private RectF mRect = new RectF();
    private int mStrokeWidth = dp(4);//圆环宽度
    /**
     * ARGB with alpha 0x80, so the ring is half transparent.
     */
    private int mDefaultRingColor = 0x80DAF3FD;//圆环背景色
    /**
     * Shared by the loading arc and the progress ring; round caps give both arcs rounded ends.
     */
    private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bgPaint;//背景
    private Paint bgInnerPaint;
    private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//水的画笔
    private Paint textPaint;
    /**
     * With SRC_IN, the wave keeps only the pixels that overlap the circle already drawn in the
     * same layer.
     */
    private Xfermode srcInMode;//相交模式
    /**
     * Wave path bounds in view-local coordinates, set in onSizeChanged.
     */
    private int right, bottom, top, left;
    private ObjectAnimator mChangeAnimator;//滑动变化动画
    /**
     * Time for a full 0-to-1 change; getDuration scales it by the target, so 0.5 takes 1000 ms.
     */
    private static final int SINGLE_JOURNEY_DURATION = 2000;//一次行程的时长，每次滑动标准化一下都是这个距离
    /**
     * Delay between wave frames, giving 20 redraws per second.
     */
    private static final int WAVE_FRAME_DURATION = 50;//帧间隔
    /**
     * Radians per pixel along x; computed in onSizeChanged from the width, and zero until then.
     */
    private double omega;
    /**
     * 正在加载
     * */
    private boolean isloading=false;
    /**
     * 圆环 加载进度
     * */
    private int mLoadProgress;
    /**
     * The paints are configured once here; only the wave colour is reapplied later, in onDraw.
     */
    public ZTCircleWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        wavePaint.setColor(COLOR_WAVE);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(getResources().getColor(R.color.transparent));
        bgInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgInnerPaint.setColor(getResources().getColor(R.color.homepage_wave_circle));
        bgInnerPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on radius side/2 - dp(2) in drawCircle, so half of this width lies
        // inside the outline.
        bgInnerPaint.setStrokeWidth(dp(4));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        mAbovePath = new Path();
        mBelowPath = new Path();


        mRingPaint.setColor(mDefaultRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private DecimalFormat mDecimalFormat = new DecimalFormat("#.0");//保留一位小数

    /**
     * The response is stored even when it is null or its total is 0; in that case progress, the
     * native fallback and the loading flag are left unchanged, and drawText shows the fallback or
     * dashes.
     */
    public void setCurrAcuResponse(CurrAcuResponse currAcuResponse, boolean animation) {
        this.mCurrAcuResponse = currAcuResponse;
        // A non-zero total guards the left/total division below and clears the native fallback,
        // because drawText gives the response priority.
        if ( null!=mCurrAcuResponse&&mCurrAcuResponse.getTotalAll()!=0) {
            this.mNativeUsedTotal=null;
            if (animation)
                waveChangeTo((float) (mCurrAcuResponse.getTotalAll() != 0 ? mCurrAcuResponse.getLeftAll() / mCurrAcuResponse.getTotalAll() : 0));
            else
                setProgress((float) (mCurrAcuResponse.getTotalAll() != 0 ? mCurrAcuResponse.getLeftAll() / mCurrAcuResponse.getTotalAll() : 0));
            isloading=false;
        }
    }

    /**
     * Order matters: background and inner circle first, water over them, text over the water, and
     * the ring or loading arc last so it stays on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        wavePaint.setColor(COLOR_WAVE);
        drawBackground(canvas);
        drawCircle(canvas);
        drawProgress(canvas);
        drawText(canvas);
          // 检测是否需要显示 加载动画
        if (isloading) {
            // Loading arc and progress ring are exclusive; the ring returns once isloading is
            // false.
            showLoadingAmimator(canvas);
        }else{
            drawRing(canvas);
        }
    }
    /**
     * 显示正在加载
     * */
    private  void showLoadingAmimator(Canvas canvas) {
        if (isloading) {
            float StartAngle;
            float Sweep;
            // Angles start at 3 o'clock and run clockwise, so -90 is 12 o'clock. Each quarter
            // draws a segment that grows from its own start; for example, 200 gives start 90 (6
            // o'clock) and sweep 20, so at most 90° shows at once.
            if(mLoadProgress<90){
                StartAngle= -90;
                Sweep=mLoadProgress;
            }else if(mLoadProgress>=90&&mLoadProgress<180){
                StartAngle= - 0;
                Sweep=mLoadProgress-90;
            }else if(mLoadProgress>=180&&mLoadProgress<270){
                StartAngle=  + 90;
                Sweep=mLoadProgress-180;
            }else{
                StartAngle= +180;
                Sweep=mLoadProgress-270;
            }
            canvas.drawArc(mRect, StartAngle, Sweep, false, mRingPaint);
            // 360 is the animator's last value; restarting here, inside onDraw, loops the spinner
            // for as long as isloading stays true.
            if (mLoadProgress== 360) {
                showLoading();
            }
        }
    }
    /**
     * Called on each animator update; invalidate triggers the onDraw that draws the new arc.
     */
    private void setLoadingProgress(int progress) {
        mLoadProgress = progress;
        invalidate();
    }
    private ValueAnimator mLoadingAnimator;
    public void showLoading(){
        isloading=true;
        // One animator drives setLoadingProgress through an update listener, and a repeated call
        // restarts it. One run goes from 0 to 360 degrees in 1500 ms.
        if (mLoadingAnimator == null) {
            mLoadingAnimator = ValueAnimator.ofInt(0, 360);
            mLoadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setLoadingProgress((Integer) animation.getAnimatedValue());
                }
            });
            mLoadingAnimator.setDuration(1500);
        }
        mLoadingAnimator.start();
    }
    /**
     * The loading animator is not cancelled; it runs to its end, but onDraw no longer restarts it
     * because that check sits in the isloading branch.
     */
    public void stopLoading(){
        isloading=false;
        invalidate();
    }
    private void drawRing(Canvas canvas) {
        // For example, progress 0.25 gives 90°, a quarter clockwise from 12 o'clock.
        float sweep = mProgress * 360;
        canvas.drawArc(mRect, -90, sweep, false, mRingPaint);
    }
    /**
     * 画背景
     * */
    public void drawBackground(Canvas canvas) {
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, bgPaint);
    }

    private void drawText(Canvas canvas) {
        // Text is drawn only when the response carries a non-empty code and a non-zero total.
        // Otherwise the view falls back to native usage, then to dashes.
        if (mCurrAcuResponse != null&&!TextUtils.isEmpty(mCurrAcuResponse.getCode())&&mCurrAcuResponse.getTotalAll()!=0) {
            if(mCurrAcuResponse!=null) {

                // The amount shown is mProgress × total rather than getLeftAll(), so while the
                // progress animation runs the number climbs along with the water.
                FlowCenterMgr.FlowSize size = FlowCenterMgr.formatFlowSize(mProgress*mCurrAcuResponse.getTotalAll());
                textPaint.setTextAlign(Paint.Align.CENTER); //设置文本居中显示, 即我们在调用canvas.draw*函数时，传入的x坐标，是文本的中心坐标
                textPaint.setTextSize(sp(42));
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // The baseline is offset by half the text height minus the descent, centring the
                // large number vertically on the circle's centre.
                canvas.drawText(size.size + "", mSideLength / 2, (mSideLength / 2) + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);


                textPaint.setTextSize(sp(14));
                Paint.FontMetrics fontMetrics1 = textPaint.getFontMetrics();
                textPaint.setTextAlign(Paint.Align.CENTER); //设置文本居中显示, 即我们在调用canvas.draw*函数时，传入的x坐标，是文本的中心坐标
                // The label sits above the number: it is drawn half a text height and a further
                // sp(10) above the centre.
                canvas.drawText("剩余流量 ( " + size.unit + " )", mSideLength / 2, (mSideLength / 2) - getTextHeight(textPaint) / 2 - sp(10) - fontMetrics1.descent, textPaint);


                FlowCenterMgr.FlowSize sizeTotal = FlowCenterMgr.formatFlowSize(mCurrAcuResponse.getTotalAll());
                textPaint.setTextSize(sp(10));
                Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
                textPaint.setTextAlign(Paint.Align.CENTER); //设置文本居中显示, 即我们在调用canvas.draw*函数时，传入的x坐标，是文本的中心坐标
                // The total line sits below the number, half of the 42sp size plus sp(12) below
                // the centre.
                canvas.drawText("总流量：" + sizeTotal.size + sizeTotal.unit, mSideLength / 2, mSideLength / 2 + sp(42) / 2 + sp(12) + getTextHeight(textPaint) / 2 - fontMetrics2.descent, textPaint);

                textPaint.setTextSize(sp(14));
                Paint.FontMetrics fontMetrics3 = textPaint.getFontMetrics();
                textPaint.setTextAlign(Paint.Align.CENTER); //设置文本居中显示, 即我们在调用canvas.draw*函数时，传入的x坐标，是文本的中心坐标
                // The percentage is computed from left and total directly, not from mProgress, and
                // the int cast drops any fractional part.
                canvas.drawText("剩" + ((int) (mCurrAcuResponse.getLeftAll() * 100 / mCurrAcuResponse.getTotalAll())) + "%", mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) / 2 + sp(42) / 2 + sp(32) - fontMetrics3.descent, textPaint);
            }
        }else if( mNativeUsedTotal!=null){//流量查询失败，从系统获取本月已用流量，
            textPaint.setTextAlign(Paint.Align.CENTER); //设置文本居中显示, 即我们在调用canvas.draw*函数时，传入的x坐标，是文本的中心坐标
            textPaint.setTextSize(sp(42));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Bytes are divided by 1024*1024 before formatting, so 52,428,800 bytes is passed as
            // 50.
            FlowCenterMgr.FlowSize size = FlowCenterMgr.formatFlowSize(((double)mNativeUsedTotal/(1024d*1024d)));
            canvas.drawText(size.size + "", mSideLength / 2, (mSideLength / 2) + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);

            textPaint.setTextSize(sp(14));
            textPaint.setTextAlign(Paint.Align.CENTER); //设置文本居中显示, 即我们在调用canvas.draw*函数时，传入的x坐标，是文本的中心坐标
            canvas.drawText("本月已用", mSideLength / 2, (mSideLength / 2) - sp(42)/2-sp(15
            ) + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);


            textPaint.setTextSize(sp(14));
            textPaint.setTextAlign(Paint.Align.CENTER); //设置文本居中显示, 即我们在调用canvas.draw*函数时，传入的x坐标，是文本的中心坐标
            canvas.drawText(size.unit, mSideLength / 2, (mSideLength / 2) +sp(56)/2+sp(15)+sp(15)+ getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);

        }else {
            // The placeholder uses the same positions as the response branch, so the layout stays
            // the same when data arrives.
            textPaint.setTextAlign(Paint.Align.CENTER); //设置文本居中显示, 即我们在调用canvas.draw*函数时，传入的x坐标，是文本的中心坐标
            textPaint.setTextSize(sp(42));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            canvas.drawText("-", mSideLength / 2, (mSideLength / 2) + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);


            textPaint.setTextSize(sp(14));
            Paint.FontMetrics fontMetrics1 = textPaint.getFontMetrics();
            textPaint.setTextAlign(Paint.Align.CENTER); //设置文本居中显示, 即我们在调用canvas.draw*函数时，传入的x坐标，是文本的中心坐标
            canvas.drawText("剩余流量", mSideLength / 2, (mSideLength / 2) - getTextHeight(textPaint) / 2 - sp(10) - fontMetrics1.descent, textPaint);

            textPaint.setTextSize(sp(10));
            Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
            textPaint.setTextAlign(Paint.Align.CENTER); //设置文本居中显示, 即我们在调用canvas.draw*函数时，传入的x坐标，是文本的中心坐标
            canvas.drawText("总流量：-", mSideLength / 2, mSideLength / 2 + sp(42) / 2 + sp(12) + getTextHeight(textPaint) / 2 - fontMetrics2.descent, textPaint);

            textPaint.setTextSize(sp(14));
            Paint.FontMetrics fontMetrics3 = textPaint.getFontMetrics();
            textPaint.setTextAlign(Paint.Align.CENTER); //设置文本居中显示, 即我们在调用canvas.draw*函数时，传入的x坐标，是文本的中心坐标
            canvas.drawText("剩 -", mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) / 2 + sp(42) / 2 + sp(32) - fontMetrics3.descent, textPaint);
        }
    }

    /**
     * 画水
     * */
    private void drawProgress(Canvas canvas) {
        // Each wave gets its own layer, so SRC_IN composites against this circle only: circle
        // pixels not covered by the wave become transparent, and wave pixels outside the circle
        // are dropped.
        int sc = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, wavePaint);
        wavePaint.setXfermode(srcInMode);
        drawWave(canvas, wavePaint, 1);
        // Clearing the mode before restoring keeps later draws with wavePaint, such as the next
        // circle, in normal mode.
        wavePaint.setXfermode(null);
        canvas.restoreToCount(sc);

        // The second layer repeats the clip for the other wave, so both waves stay inside the
        // circle.
        int sc2 = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, wavePaint);
        wavePaint.setXfermode(srcInMode);
        drawWave(canvas, wavePaint, 2);
        wavePaint.setXfermode(null);
        canvas.restoreToCount(sc2);
    }

    /**
     * 画水
     * */
    private void drawWave(Canvas canvas, Paint paint, int waveLevel) {
        // Level 1 draws the first-phase path; any other value draws the second.
        if (waveLevel == 1) {
            canvas.drawPath(mAbovePath, wavePaint);
        } else {
            canvas.drawPath(mBelowPath, wavePaint);
        }
    }

    /**
     * Needs a laid-out width because the paths depend on it. Removing before posting keeps a
     * single loop; stacked posts would advance the phase more than once per interval.
     */
    public void startWave() {
        if (mWidth > 0) {
            removeCallbacks(waveAnimator);
            post(waveAnimator);
        }

    }

    public void stopWave() {
        removeCallbacks(waveAnimator);
    }

    /**
     * Reposts itself after each frame, so it runs until stopWave removes it.
     */
    private Runnable waveAnimator = new Runnable() {
        @Override
        public void run() {
            calculatePath();
            invalidate();//刷新一下布局，让计算出来的路径生效，模拟运动
            postDelayed(this, WAVE_FRAME_DURATION);
        }
    };

    /**
     * 画内圆环
     * */
    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2 - dp(2), bgInnerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // For example, a 12 px stroke gives a 6 px inset on every side of mRect.
        int halfStroke = mStrokeWidth >> 1;
        mRect.set(halfStroke, halfStroke, w - halfStroke, h - halfStroke);
        mWidth = w;
        mHeight = h;
        mSideLength = Math.min(w, h);
        this.right = w;
        this.bottom = h;
        this.top = 0;
        this.left = 0;

        //波长计算
        omega = Math.PI * 2 / (w * WAVE_LENGTH_MULTIPLE);
        // Starts the wave loop here because this is the first point where the size and omega are
        // known.
        startWave();
    }

    /**
     * Also the setter that the "progress" ObjectAnimator calls. It does not invalidate; the wave
     * loop picks up the new value on its next 50 ms frame.
     */
    public void setProgress(float Progress) {
        this.mProgress = Progress;
        isloading=false;
    }

    public float getProgress() {
        return mProgress;
    }

    private float getTopGap() {
        // y of the top of the wave band; loading holds it at half height. For a height of 300 and
        // progress 0.25: 0.75 × 300 - 6 = 219, so the wave spans y 219 to 243.
        return (1 - (isloading?0.5f:mProgress)) * mHeight - WAVE_HEIGHT / 2;//高度渐渐变低，就感受到了下降
    }

    private void calculatePath() {
        mAbovePath.reset();
        mBelowPath.reset();

        // The phases advance before sampling, so each frame moves the waves sideways.
        calcWaveOffset();

        // Each path runs from bottom-left up the left edge, along the sampled sine, down the right
        // edge and closes, filling everything below the wave.
        mAbovePath.moveTo(left, bottom);
        mAbovePath.lineTo(left, top);
        float endX = right + X_SPACE;
        // Samples every 15 px up to right + 15 so the curve covers the right edge; a width of 300
        // gives x = 0, 15, … 315, which is 22 points.
        for (float x = left; x <= endX; x += X_SPACE) {
            float y = (float) (WAVE_HEIGHT * Math.sin(omega * x + mAboveOffset) + WAVE_HEIGHT) + getTopGap();//正弦函数
            mAbovePath.lineTo(x, y);
        }
        mAbovePath.lineTo(right, bottom);
        mAbovePath.close();

        mBelowPath.moveTo(left, bottom);
        mBelowPath.lineTo(left, top);
        for (float x = left; x <= endX; x += X_SPACE) {
            float y = (float) (WAVE_HEIGHT * Math.sin(omega * x + mBelowOffset) + WAVE_HEIGHT) + getTopGap();
            mBelowPath.lineTo(x, y);
        }
        mBelowPath.lineTo(right, bottom);
        mBelowPath.close();
    }

    private void calcWaveOffset() {
        // Subtracting 2π once past it keeps the phase small without changing the sine; for
        // example, 6.3 becomes 6.3 + 0.08 - 6.283 ≈ 0.097.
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


    /**
     * 以动画方式变化到目标进度
     */
    private void waveChangeTo(float targetProgress) {
        isloading=false;
        if (mChangeAnimator != null) {
            mChangeAnimator.cancel();
        }
        // The animation always starts at 0, not at the current progress, so each animated update
        // refills from empty through setProgress.
        mChangeAnimator = ObjectAnimator.ofFloat(this, "progress", 0, targetProgress);
        mChangeAnimator.setDuration(getDuration(targetProgress));
        mChangeAnimator.start();

        // The animator's later updates overwrite this value through setProgress until it ends at
        // the target.
        mProgress = targetProgress;
    }

    private int getDuration(float distance) {
        // Linear in the target: 0.75 gives 1500 ms, and 0 gives a zero-length animation.
        return (int) (SINGLE_JOURNEY_DURATION * Math.abs(distance - 0));
    }

    /**
     * 改变颜色的滑动
     */
    private void waveChangeTo(float targetProgress, int waveColor) {
        COLOR_WAVE = waveColor;
        invalidate();
        waveChangeTo(targetProgress);
    }

    private int dp(float dp) {
        return DensityUtil.dip2px(getContext(), dp);
    }

    /**
     * Does not change mProgress; this value is shown only when the stored response lacks a code or
     * has a zero total, and a later valid response clears it.
     */
    public void setNativeUsedTotal(long nativeUsedTotal) {
        this.mNativeUsedTotal=nativeUsedTotal;
        isloading=false;
        invalidate();
    }

    public boolean isloading() {
        return isloading;
    }

}
