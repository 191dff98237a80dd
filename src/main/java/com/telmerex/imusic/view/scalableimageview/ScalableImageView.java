package com.telmerex.imusic.view.scalableimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.fenberen.view.IMSimpleDraweeView;

/** A network image view whose fit is chosen by a ScalableType. */
public class ScalableImageView extends IMSimpleDraweeView {
    public ScalableImageView(Context context) {
        super(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScalableType(ScalableType type) {
        switch (type) {
            case FIT_XY:
                setScaleType(ScaleType.FIT_XY);
                break;
            case FIT_CENTER:
                setScaleType(ScaleType.FIT_CENTER);
                break;
            case CENTER_CROP:
                setScaleType(ScaleType.CENTER_CROP);
                break;
            case CENTER_INSIDE:
                setScaleType(ScaleType.CENTER_INSIDE);
                break;
            default:
                setScaleType(ScaleType.MATRIX);
                break;
        }
    }
}
