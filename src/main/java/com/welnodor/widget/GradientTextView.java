/*
 * A TextView whose text paint gets a vertical LinearGradient shader from every constructor,
 * running from the top down to the text size in pixels and clamped beyond. Both ends read the same
 * colour resource, so the text is drawn in that one colour. The shader is built only at
 * construction, so a later text size change leaves it spanning the old height.
 */
package com.welnodor.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenberen.imusicdiy.R;

//TextView完成字体渐变色,使用shader
public class GradientTextView extends TextView {
    public GradientTextView(Context context) {
        super(context);
        applyGradient();
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyGradient();
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyGradient();
    }

    private void applyGradient() {
        TextPaint paint = getPaint();
        int mTextColorStart = getResources().getColor(R.color.account_info_left_text);
        int mTextColorEnd = getResources().getColor(R.color.account_info_left_text);
        //x0,y0,x1,y1
        paint.setShader(new LinearGradient(0, 0, 0, paint.getTextSize(), mTextColorStart, mTextColorEnd, Shader.TileMode.CLAMP));
    }
}
