/*
 * Implements the shared image-loading tool interface, but both loadImg overloads return without
 * touching the URL, the ImageView or the default image.
 */
package com.telmerex.imusic.controller.homeview;

import android.widget.ImageView;

import com.sdk.ICommonTool;

public class CommonToolImpl implements ICommonTool {
    @Override
    public void loadImg(String url, ImageView iv) {
    }

    @Override
    public void loadImg(String url, ImageView iv,int defImg) {
    }
}
