package com.telmerex.imusic.view.scalableimageview;

/** How a ScalableImageView fits its image. */
public enum ScalableType {
    NONE, FIT_XY, FIT_CENTER, CENTER_CROP, CENTER_INSIDE
}
