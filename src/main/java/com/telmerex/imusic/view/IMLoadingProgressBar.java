/*
 * Sets up a ProgressBar whose indeterminate drawable is a rotating gradient. The gradient runs
 * from a fully transparent colour to the current theme's primary colour. initDrawable runs from
 * every constructor. It loads a mutated copy of the drawable resource and tints it only outside
 * the layout editor. It does this only when the drawable is a RotateDrawable wrapping a
 * GradientDrawable. updateTheme and updateThemeNight repeat the same tint on the drawable already
 * set, using the theme colour or opaque white, so callers can switch themes after construction.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.test.R;

public class IMLoadingProgressBar extends ProgressBar {

    public IMLoadingProgressBar(Context context) {
        super(context);
        initDrawable();
    }

    public IMLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    public IMLoadingProgressBar(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initDrawable();
    }

    public IMLoadingProgressBar(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDrawable();
    }
    private void initDrawable(){
        // Forced off here, so the indeterminate drawable set below is only seen if indeterminate
        // mode is switched on later or by the style.
        this.setIndeterminate(false);
        if(getContext() == null ||getContext().getResources() == null){
            return;
        }
        // mutate() gives this bar its own drawable state, so changing the gradient colours does
        // not tint other users of the same resource.
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.im_indeterminate_drawable).mutate();

        // Tinting is skipped in the layout editor, where the theme delegate is not consulted; the
        // untinted drawable is still set below.
        if(!isInEditMode() ==  true && drawable instanceof RotateDrawable){
            RotateDrawable rotateDrawable = (RotateDrawable) drawable;
            if(rotateDrawable.getDrawable() instanceof GradientDrawable){
                GradientDrawable gradientDrawable = (GradientDrawable) rotateDrawable.getDrawable();
                // GradientDrawable.setColors needs API 16; on older devices the drawable keeps the
                // colours from its resource.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The first stop, 0, is fully transparent, so the spinner fades from nothing
                    // into the theme colour.
                    int [] colors = {0,Colorful.getThemeDelegate().getPrimaryColor().getColorRes()};
                    gradientDrawable.setColors(colors);
                }
            }
        }
        this.setIndeterminateDrawable(drawable);
    }
    public void updateTheme(){
        if(!(getIndeterminateDrawable() instanceof RotateDrawable)){
            return;
        }
        RotateDrawable rotateDrawable = (RotateDrawable) getIndeterminateDrawable();
        if(rotateDrawable.getDrawable() instanceof GradientDrawable){
            GradientDrawable gradientDrawable = (GradientDrawable) rotateDrawable.getDrawable();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int [] colors = {0,Colorful.getThemeDelegate().getPrimaryColor().getColorRes()};
                gradientDrawable.setColors(colors);
            }
        }
        // Set again after the colour change so the bar picks up the updated drawable.
        this.setIndeterminateDrawable(rotateDrawable);
    }
    public void updateThemeNight(){
        if(!(getIndeterminateDrawable() instanceof RotateDrawable)){
            return;
        }
        RotateDrawable rotateDrawable = (RotateDrawable) getIndeterminateDrawable();
        if(rotateDrawable.getDrawable() instanceof GradientDrawable){
            GradientDrawable gradientDrawable = (GradientDrawable) rotateDrawable.getDrawable();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Night variant: fades from transparent to opaque white instead of the theme
                // colour.
                int [] colors = {0,0xFFFFFFFF};
                gradientDrawable.setColors(colors);
            }
        }
        this.setIndeterminateDrawable(rotateDrawable);
    }
}
