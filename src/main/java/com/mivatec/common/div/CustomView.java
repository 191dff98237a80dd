package com.mivatec.common.div;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Base of the flow center's self-drawn views.
 */
public class CustomView extends View {

	public CustomView(Context context) {
		super(context);
	}

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Scaled pixels at the screen's text scale. */
	protected int sp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	/** Width of the text in the paint's size. */
	protected float getTextWidth(Paint paint, String text) {
		return paint.measureText(text == null ? "" : text);
	}

	/** Height of a line of text in the paint's size, from ascent to descent. */
	protected float getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}
}
