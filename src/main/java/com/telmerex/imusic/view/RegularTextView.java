/*
 * Paints text one character at a time with its own line wrapping, then sets the view's height to
 * fit the lines it drew. The paint copies the text size and default color at construction, and
 * setTextColor keeps its color in step. The framework's text drawing runs only when the text is
 * null or the custom drawing throws.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RegularTextView extends TextView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Paint paint;

    public RegularTextView(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public RegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegularTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Copies the current text size and default color into the private paint used by onDraw; a
     * failure is only logged.
     */
    private void init() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19132, new Class[0], Void.TYPE).isSupported) {
            try {
                paint = new Paint();
                paint.setTextSize(getTextSize());
                paint.setAntiAlias(true);
                paint.setColor(getTextColors().getDefaultColor());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * paint is assigned in init, after the superclass constructor returns, so a call made before
     * then finds it null and only updates the TextView itself.
     */
    @Override
    public void setTextColor(@ColorInt int color) {
        if (!PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 19133, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            super.setTextColor(color);
            if (paint != null) {
                paint.setColor(color);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 19134, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            try {
                String text = getText() == null ? null : getText().toString();
                if (text == null) {
                    super.onDraw(canvas);
                    return;
                }
                char[] chars = text.toCharArray();
                char ch;
                float len;
                float w = 0;
                int line = 0;
                float textWidth = getWidth() - getPaddingLeft()
                        - getPaddingRight();
                // On Jelly Bean and later, the gap between lines is extra spacing times the
                // multiplier; below that it is a fixed 10 px.
                float lineSpacingExtra = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? getLineSpacingExtra()
                        * getLineSpacingMultiplier()
                        : 10;

                for (int i = 0; i < chars.length; i++) {
                    len = paint.measureText(chars, i, 1);
                    ch = chars[i];
                    if (ch == '\n') {
                        line++;
                        w = 0;
                    } else {
                        // A character wraps when the width left on the line is less than its own
                        // width; a newline character starts a new line and is not drawn.
                        if (textWidth - w < len) {
                            w = 0;
                            line++;
                        }
                        canvas.drawText(chars, i, 1, getPaddingLeft() + w,
                                line * lineSpacingExtra
                                        + ((line + 1) * getTextSize() + getPaddingTop()), paint);
                        w += len;
                    }
                }
                int newHeight = getPaddingTop() + getPaddingBottom()
                        + (int) (line * lineSpacingExtra) + (line + 1)
                        * (int) getTextSize() + 5;
                // Resizing only on a change stops the loop, because the layout that follows draws
                // the same lines and computes the same height.
                if (getHeight() != newHeight) {
                    setHeight(newHeight);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // On any exception or missing method, drawing falls back to the standard TextView
                // rendering.
                super.onDraw(canvas);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                super.onDraw(canvas);
            }
        }
    }
}
