/*
 * Draws a square ring progress indicator: onMeasure sizes the view to the smaller side and sets
 * the ring's bounding box, and onDraw paints the full ring in the remain colour and then sweeps
 * the consumed arc clockwise from twelve o'clock. Colours, thickness, progress and maximum come
 * from XML attributes and can be changed through the setters, each of which repaints. Any non-zero
 * progress is drawn as at least as long as the stroke is thick, and while progress is below the
 * maximum, dots in the remain colour round off both ends of the arc.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.common.R;

/**
 * 环形进度条，显示已消耗与剩余的比例
 */
public class FlowCircleProgressBar extends View {
	private float strokeWidth = 20; // 画板的线条宽度
	private int consumeProgress = 0; // 进度条进度
	private int maxProgress = 100;
	/**
	 * Set in onMeasure to half the side; also used as the centre's x and y and in the
	 * minimum-progress calculation.
	 */
	private int radius = 0; // 圆的半径；
	private Paint consumePaint, remainPaint;
	private Paint dotPaint;
	private RectF arcRect;// 圆的外接矩形


	/**
	 * Canvas angles start at three o'clock and run clockwise, so -90 puts the start of the arc at
	 * twelve o'clock.
	 */
	private int startAngle = -90; // 起点角度其实为-90
	private int remainColor = 0xFFFD6A6F; /// 剩余色
	private int consumeColor = 0xFF76746F; //消耗色
	

	public FlowCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public FlowCircleProgressBar(Context context) {
		super(context);
		initAttributes(context, null);
	}
	//初始化属性以及进度条画笔
	private void initAttributes(Context context, AttributeSet attrs) {
		arcRect = new RectF();
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.FlowCircleProgressBar, 0, 0);
		// Default thickness of 20dp, converted to pixels before the attribute lookup so an unset
		// attribute keeps it.
		strokeWidth = ViewUtil.dip2px(context,20);
		try {
			strokeWidth = a.getDimension(
					R.styleable.FlowCircleProgressBar_progressBarThickness, strokeWidth);
			consumeProgress = a
					.getInt(R.styleable.FlowCircleProgressBar_consumeProgress,
							consumeProgress);
			consumeColor =a.getInt(
					R.styleable.FlowCircleProgressBar_consumeProgressbarColor,
					consumeColor);
			remainColor = a.getInt(
					R.styleable.FlowCircleProgressBar_remainProgressbarColor,
					remainColor);
			maxProgress = a.getInt(R.styleable.FlowCircleProgressBar_maxProgress, maxProgress);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// Recycled in finally so the TypedArray is released even when reading an attribute
			// throws.
			a.recycle();
		}
		// 消耗的颜色
		consumePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		consumePaint.setColor(consumeColor);
		consumePaint.setStyle(Paint.Style.STROKE);
		consumePaint.setStrokeWidth(strokeWidth);
		// 剩余的颜色
		remainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		remainPaint.setColor(remainColor);
		remainPaint.setStyle(Paint.Style.STROKE);
		remainPaint.setStrokeWidth(strokeWidth);
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(remainColor);
	}
	/**
	 * 剩余色
	 */
	public void setProgressbarColor(int progressbarColor) {
		this.remainColor = progressbarColor;
		remainPaint.setColor(remainColor);
		dotPaint.setColor(remainColor);
	}
	/**
	 * 消耗色
	 */
	public void setConsumeProgressbarColor(int progressbarColor) {
		this.consumeColor = progressbarColor;
		consumePaint.setColor(consumeColor);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int height = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec); // 返回系统提供的最小大小
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int min = Math.min(width, height);
		radius = min / 2;
		setMeasuredDimension(min, min);// 调用这个方法存储测量的宽和高;
		// Inset by half the stroke because a stroke is centred on its path; without this the outer
		// half of the ring would be clipped at the view edges.
		arcRect.set(0 + strokeWidth / 2 + 0, 0 + strokeWidth / 2, min
				- strokeWidth / 2, min - strokeWidth / 2);// 确定外切矩形范围;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 先画出整圈剩余部分
		canvas.drawOval(arcRect, remainPaint);
		// 从起始角画出已消耗的弧线
		float sweep = maxProgress != 0 ? 360.0F * getCousumeProgressForOnDraw() / maxProgress : 360.0F;
		canvas.drawArc(arcRect, startAngle, sweep, false, consumePaint);
		if (getCousumeProgressForOnDraw() < maxProgress) {
			// Start cap: a dot at the top of the ring, centred on the stroke's middle line.
			canvas.drawCircle(radius, strokeWidth/2, strokeWidth/2, dotPaint);
			// End cap angle, e.g. progress 25 of 100 gives 90 - 90 = 0 degrees, so the dot lands
			// at three o'clock at distance radius minus half the stroke.
			double angle = getCousumeProgressForOnDraw() * 360.0 / maxProgress + startAngle;
			int dotX = (int) (radius + (radius - strokeWidth/2) * Math.cos(Math.PI * angle / 180));
			int dotY = (int) (radius + (radius - strokeWidth/2) * Math.sin(Math.PI * angle / 180));
			canvas.drawCircle(dotX, dotY, strokeWidth/2, dotPaint);
		}
	}
	/**
	 * 设置进度
	 * @param progress
	 */
	public void setConsumeProgress(int progress) {
		if (progress == 0) {
			consumeProgress = 0;
		} else {
			consumeProgress = progress;

		}
		invalidate();// 请求重绘
	}

	private int getCousumeProgressForOnDraw() {
		// 画笔占的部分所表示的进度
		int min_progress = (int) Math
				.ceil((strokeWidth / (2 * radius * Math.PI)) * maxProgress);
		// 非零进度至少取线宽所占的进度
		if (consumeProgress == 0) {
			return 0;
		} else {
			if (consumeProgress < min_progress) {
				return min_progress;
			} else {
				return consumeProgress;
			}
		}
	}
	/**
	 * 最大设置进度
	 * @param maxProgress   默认值100
	 */
	public void setMaxProgress(int maxProgress) {
		// Negative maximums are ignored; current progress is then clamped so it never exceeds the
		// kept maximum.
		if (maxProgress >= 0) {
			this.maxProgress = maxProgress;
		}
		if (consumeProgress > this.maxProgress) {
			consumeProgress = this.maxProgress;
		}
		invalidate();
	}
}
