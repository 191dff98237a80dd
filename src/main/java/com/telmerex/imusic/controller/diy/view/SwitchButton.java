package com.telmerex.imusic.controller.diy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** An on/off switch whose on and off looks are given as a track colour and a thumb colour each. */
public class SwitchButton extends CheckBox {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the state without an animation. */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }

    /**
     * The checked look (track colour, thumb colour, background drawable) and the unchecked one; the
     * drawables are the resources the caller names for the track's shape.
     */
    public void setSelectBackGroundDrawableWithColor(int onTrackColor, int onThumbColor, int onBgRes,
                                                     int offTrackColor, int offThumbColor, int offBgRes) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_checked}, shape(onBgRes, onTrackColor, onThumbColor));
        states.addState(new int[0], shape(offBgRes, offTrackColor, offThumbColor));
        setButtonDrawable(states);
    }

    private Drawable shape(int bgRes, int trackColor, int thumbColor) {
        if (bgRes == 0) return track(trackColor, thumbColor);
        Drawable d = getResources().getDrawable(bgRes).mutate();
        if (d instanceof GradientDrawable) {
            float density = getResources().getDisplayMetrics().density;
            ((GradientDrawable) d).setColor(trackColor);
            ((GradientDrawable) d).setStroke((int) (2 * density), thumbColor);
        } else {
            d = DrawableCompat.wrap(d);
            DrawableCompat.setTint(d, trackColor);
        }
        return d;
    }

    private GradientDrawable track(int trackColor, int thumbColor) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable d = new GradientDrawable();
        d.setColor(trackColor);
        d.setStroke((int) (2 * density), thumbColor);
        d.setCornerRadius(12 * density);
        d.setSize((int) (44 * density), (int) (24 * density));
        return d;
    }
}
