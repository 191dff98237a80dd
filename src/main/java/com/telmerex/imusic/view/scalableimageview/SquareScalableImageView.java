/*
 * Makes the view square and shows each bitmap it is given as a square copy with rounded corners.
 * onMeasure reuses the width constraint for the height. setImageBitmap builds the copy with
 * createRoundedBitmap, passes it to the parent view, recycles the copy built on the previous call,
 * and keeps the new one in roundedBitmap so the next call can free it. If building the copy
 * throws, the original bitmap is shown and roundedBitmap becomes null.
 */
package com.telmerex.imusic.view.scalableimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

public class SquareScalableImageView extends ScalableImageView {
    /**
     * Only ever holds a copy built by this class, never the caller's bitmap, so recycling it
     * cannot free the caller's image.
     */
    private Bitmap roundedBitmap;
    public SquareScalableImageView(Context context) {
		super(context);
		roundedBitmap = null;
	}

	public SquareScalableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		roundedBitmap = null;
	}

	public SquareScalableImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		roundedBitmap = null;
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The width spec is passed for both dimensions, so the height is measured under the
            // same constraint as the width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * 设置显示的图片，图片会被裁成正方形圆角后显示。
     *
     * @param bitmap
     */
	public void setImageBitmap(Bitmap bitmap) {
        try {
            // A null or recycled input clears the image and drops the reference to the previous
            // rounded copy.
            if (bitmap == null || bitmap.isRecycled()) {
                super.setImageBitmap(null);
                roundedBitmap = null;
                return;
            }

            Bitmap tmpBitmap = null;
            try {
                // The corner radius is 5 pixels.
                tmpBitmap = bitmap != null ? createRoundedBitmap(bitmap, 5) : null;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            }
            // Falls back to the original bitmap when rounding threw or ran out of memory.
            if (tmpBitmap != null) {
                super.setImageBitmap(tmpBitmap);
            } else {
                super.setImageBitmap(bitmap);
            }
            //回收上次生成的bitmap
            if (roundedBitmap != null && !roundedBitmap.isRecycled()) {
                try {
                    roundedBitmap.recycle();
                    roundedBitmap = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    roundedBitmap = null;
                    System.gc();
                }

            }
            roundedBitmap = tmpBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
        }
	}
	
	private Bitmap createRoundedBitmap(Bitmap bitmap, int roundPixels) {
		Bitmap roundedBitmap = null;
		int sideLength;
		// The side is the shorter edge; a 200x300 bitmap gives 200.
		if (bitmap.getWidth() <= bitmap.getHeight()) {
			sideLength = bitmap.getWidth();
		} else {
			sideLength = bitmap.getHeight();
		}
		roundedBitmap = Bitmap.createBitmap(sideLength, sideLength, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundedBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, sideLength, sideLength);
		RectF rectF = new RectF(rect);
		float roundPx = roundPixels;
		paint.setAntiAlias(true);
		// Starts from a fully transparent canvas so the corners outside the mask stay clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFFFFFFFF);
		// The opaque white rounded rectangle acts as an alpha mask.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the mask is opaque, cutting the corners away.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Using the same rect as source and destination copies the top-left square at 1:1 scale,
		// so a 200x300 bitmap loses its bottom 100 rows.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return roundedBitmap;
	}

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
