/*
 * Draws a circular knob: a filled centre, a shadow ring, a 270-degree track with a progress arc
 * over it, and a short indicator line at the progress angle. Progress is held as 0..1000, and
 * listeners and setProgressInPercent work in 0..100. Dragging around the centre changes progress
 * by three units per degree turned; each applied step fires onProgressChange, and release after a
 * move fires onStopTrackingTouch. Every drawing and angle calculation takes its centre from
 * radius, which onMeasure sets. setRotateEnable only switches colours.
 */
package com.telmerex.imusic.controller.viper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.common.R;

/**
 * 旋转按钮
 */

public class RotateButton extends View {

    /**
     * Half the side of the square view, set in onMeasure; both drawing and touch angles use
     * (radius, radius) as the centre.
     */
    private int radius = 0;

    private Paint centerPaint = new Paint();
    private int centerColor = Color.WHITE;//0xffffffff; 从SkinManager获取

    private Paint shadowPaint = new Paint();
    private int ringWidth = 5;//中间圆环宽度
    private int shadowColor = Color.rgb(233, 233, 233);

    private Paint progressPaint = new Paint();
    private int progressColor = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
    private int progressWidth = 2;

    private Paint progressBgPaint = new Paint();
    private int progressBgColor = Color.rgb(233, 233, 233);

    private Paint indicatorPaint = new Paint();
    private int indicatorWidth = 2;
    private int indicatorLength = 10;
    private int indicatorColor = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
    private int indicatorGap = 8;

    /**
     * Range 0..1000; a value of 500 draws a 135-degree arc and points the indicator straight up.
     */
    private int progress = 0;//1000
    private boolean tracking=false;
    /**
     * Set by any move event, even one under the 3-degree step threshold. It gates the release
     * callback.
     */
    private boolean moved;
    /**
     * Angle in degrees from angleOf. It changes only when a step is applied, so small moves add up
     * until they pass 3 degrees.
     */
    private float lastAngle;

    public interface OnProgressChangeListener{
        void onProgressChange(int progress);
        void onStopTrackingTouch(int progress);
    }
    private OnProgressChangeListener progressChangeListener = null;
    /**
     * Only chooses colours in refreshColors; onTouchEvent does not read it.
     */
    private boolean rotateEnabled = true;

    public RotateButton(Context context) {
        super(context);
        init();
    }

    public RotateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RotateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RotateButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The paints are configured with field colours, then refreshColors overwrites those colours
     * from the skin and theme.
     */
    private void init(){
        initCenterPaint();
        initShadowPaint();
        initProgressPaints();
        initIndicatorPaint();
        refreshColors();
    }
    private void initCenterPaint(){
        centerPaint.setColor(centerColor);
        centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        centerPaint.setAntiAlias(true);
    }
    private void initShadowPaint(){
        shadowPaint.setColor(shadowColor);
        shadowPaint.setStrokeWidth(ViewUtil.dip2px(getContext(),ringWidth));
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setAntiAlias(true);
    }
    private void initProgressPaints(){
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(ViewUtil.dip2px(getContext(),progressWidth));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        progressBgPaint.setColor(progressBgColor);
        progressBgPaint.setStrokeWidth(ViewUtil.dip2px(getContext(),progressWidth));
        progressBgPaint.setStyle(Paint.Style.STROKE);
        progressBgPaint.setAntiAlias(true);
    }
    private void initIndicatorPaint(){
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(ViewUtil.dip2px(getContext(),indicatorWidth));
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setAntiAlias(true);
    }
    /**
     * Progress and indicator take the theme primary colour when enabled and a skin disable colour
     * when not. The track, ring and centre always come from the skin.
     */
    private void refreshColors(){
        if(rotateEnabled){
            progressColor = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
            indicatorColor = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
        }else{
            progressColor = SkinManager.getInstance().getColor(R.color.viper_rotate_button_progressbar_disable_color);
            indicatorColor = SkinManager.getInstance().getColor(R.color.viper_rotate_button_progressbar_disable_color);
        }
        progressBgColor = SkinManager.getInstance().getColor(R.color.viper_rotate_button_progressbar_bg_color);
        shadowColor = SkinManager.getInstance().getColor(R.color.viper_rotate_button_shadow_ring_color);
        centerColor = SkinManager.getInstance().getColor(R.color.viper_rotate_button_center_circle_color);
        progressPaint.setColor(progressColor);
        indicatorPaint.setColor(indicatorColor);
        progressBgPaint.setColor(progressBgColor);
        shadowPaint.setColor(shadowColor);
        centerPaint.setColor(centerColor);
    }

    /**
     * Forces a square using the smaller side: 300 x 200 measures as 200 x 200 with radius 100.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int dim = Math.min(width,height);
        radius = dim/2;
        setMeasuredDimension(dim, dim);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCenter(canvas);
        drawShadowRing(canvas);
        drawProgress(canvas);
        drawIndicator(canvas);
    }

    private void drawCenter(Canvas canvas){
        canvas.drawCircle(radius,radius,radius - ViewUtil.dip2px(getContext(),15),centerPaint);
    }
    private void drawShadowRing(Canvas canvas){
        // ringWidth / 2 is integer division, 2, so the 5dp stroke is centred 13dp in and overlaps
        // the edge of the centre circle.
        canvas.drawCircle(radius, radius, radius - ViewUtil.dip2px(getContext(),15 - (ringWidth / 2)), shadowPaint);//圆心坐标，半径
    }

    //画进度条
    private void drawProgress(Canvas canvas){
        RectF rectF = new RectF();//左上角，右下角 矩形
        // Inset by the stroke width so the arc is not clipped at the view edge.
        rectF.left = ViewUtil.dip2px(getContext(),progressWidth);
        rectF.right = 2 * radius - ViewUtil.dip2px(getContext(),progressWidth);
        rectF.top = ViewUtil.dip2px(getContext(),progressWidth);
        rectF.bottom = 2 * radius - ViewUtil.dip2px(getContext(),progressWidth);
        // Canvas angles run clockwise from 3 o'clock, so -225 is lower left. A 270-degree sweep
        // ends at lower right, which leaves a gap at the bottom.
        canvas.drawArc(rectF,-225,270,false,progressBgPaint);//起始角度，绘制角度，是否画扇
        float sweepAngel = (float)((double) progress*1.0 / 1000 * 270);
        canvas.drawArc(rectF,-225,sweepAngel,false,progressPaint);
    }

    //画指针
    private void drawIndicator(Canvas canvas){
        // Integer maths: progress 0 gives -225 (lower left), 500 gives -90 (up), and 1000 gives 45
        // (lower right).
        int ang = progress * 270/1000 -225;
        // The line runs from 23dp to 33dp inside the edge, so it lies inside the progress arc.
        int startRadius = radius - ViewUtil.dip2px(getContext(),ringWidth + indicatorGap + 10);
        int endRadius = radius - ViewUtil.dip2px(getContext(),ringWidth + indicatorGap + indicatorLength +10);
        float x_start = (float)(radius + startRadius * Math.cos(ang * Math.PI/180));
        float y_start = (float)(radius + startRadius  * Math.sin(ang * Math.PI/180));
        float x_end = (float)(radius + endRadius * Math.cos(ang * Math.PI/180));
        float y_end = (float)(radius + endRadius * Math.sin(ang * Math.PI/180));
        canvas.drawLine(x_start,y_start,x_end,y_end,indicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tracking=true;
                lastAngle=angleOf(event.getX(), event.getY());//记录当前角度
                break;
            case MotionEvent.ACTION_MOVE:
                moved=true;
                float curPosAngle=angleOf(event.getX(), event.getY());//当前角度
                float moveAngle=curPosAngle - lastAngle;
                // Moves of 3 degrees or less are skipped without updating lastAngle, so slow drags
                // still add up.
                if(Math.abs(moveAngle)>3){
                    //跨越0/360度时修正角度差
                    if(moveAngle<-270){
                        // Crossing 0 degrees, going from 355 to 5 gives -350, which becomes +10.
                        moveAngle=moveAngle+360;
                    }else if(moveAngle>270){
                        moveAngle=moveAngle-360;
                    }
                    // Three units per degree, so a 10-degree turn adds 30 (3%) and the full range
                    // takes about 333 degrees. The compound assignment narrows the double back to
                    // int.
                    progress+=(double)(moveAngle*3.0f);
                    if(progress>1000){
                        progress=1000;
                    }else if(progress<0){
                        progress=0;
                    }
                    lastAngle=curPosAngle;
                    invalidate();
                    if(progressChangeListener != null){
                        // Truncates to a percent, so a progress of 995 reports 99.
                        progressChangeListener.onProgressChange((int)((double)progress*100/1000));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without movement gives no release callback.
                if(tracking && moved){
                    invalidate();
                    tracking = false;
                    moved = false;
                    if(progressChangeListener != null){
                        progressChangeListener.onStopTrackingTouch((int)((double)progress*100/1000));
                    }
                }
                break;
            default:
                break;
        }
        // Always consumes the event so that move and up events keep arriving.
        return true;
    }

    //参考值：中心点
    private float angleOf(float x, float y) {
        final float cx = x - radius;
        final float cy = y - radius;
        final double radians;
        if (cx != 0) {
            float tan = Math.abs(cy / cx);
            if (cx > 0) {
                radians = cy >= 0 ? Math.atan(tan) : 2 * Math.PI - Math.atan(tan);
            } else {
                radians = cy >= 0 ? Math.PI - Math.atan(tan) : Math.atan(tan) + Math.PI;
            }
        } else {
            radians = cy > 0 ? Math.PI / 2 : -Math.PI / 2;
        }
        return (float) (radians * 180.0f/Math.PI);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener){
        progressChangeListener = listener;
    }

    /**
     * Values outside 0..100 are ignored. 37 sets progress to 370, and no listener is called.
     */
    public void setProgressInPercent(int percent){
        if(percent >= 0 && percent <= 100){
            progress = percent * 1000/100;
            invalidate();
        }
    }

    /**
     * Recolours the progress and indicator and redraws. Touch handling keeps working either way.
     */
    public void setRotateEnable(boolean enable){
        rotateEnabled = enable;
        refreshColors();
        invalidate();
    }
}
