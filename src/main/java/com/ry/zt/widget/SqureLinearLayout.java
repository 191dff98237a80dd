/*
 * A LinearLayout measured as a square whose side equals the width it is given, with every child
 * laid out inside that square.
 */
package com.ry.zt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SqureLinearLayout extends LinearLayout {
	public SqureLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SqureLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 绘制view的形状为正方形
		// width和height为外部设定的宽和高，以width为准
		int width = getDefaultSize(0, widthMeasureSpec);
		int heigth = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, heigth);
		width = getMeasuredWidth();

		// Passing the width as EXACTLY for both dimensions makes super set a square size,
		// replacing the earlier setMeasuredDimension; for example, 300 px wide gives 300x300.
		int size = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

		super.onMeasure(size, size);
	}
}
