package com.mivatec.pay.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the large icon of an order notification: a disc coloured by the result and the
 * operator, with the flow the order brought written on it.
 */
public class OrderIconDrawer {
	private static final int SIZE = 96;
	private static OrderIconDrawer drawer;
	private int status;

	public static synchronized OrderIconDrawer getDrawer() {
		if (drawer == null) {
			drawer = new OrderIconDrawer();
		}
		return drawer;
	}

	/** 1 for a successful order, -1 for a failed one. */
	public void setStatus(int status) {
		this.status = status;
	}

	/** The icon for the given text and operator (0 telecom, 1 mobile, 2 unicom). */
	public Bitmap draw(String text, int operator) {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int[] operatorColors = { 0xff1cbafb, 0xff0eb95a, 0xffff7e00 };
		int color = status < 0 ? 0xff999999 : operatorColors[operator >= 0 && operator < 3 ? operator : 0];
		paint.setColor(color);
		canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
		if (text != null && text.length() > 0) {
			paint.setColor(0xffffffff);
			paint.setTextSize(SIZE / 4f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, SIZE / 2f, SIZE / 2f + SIZE / 10f, paint);
		}
		return bitmap;
	}
}
