/*
 * Blurs each decoded bitmap in place with NativeBlurProcess at the radius fixed at construction;
 * an exception is printed and leaves the bitmap as it was.
 */
package com.rennetia.stackblur;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

public class FastBlurPostprocessor extends BasePostprocessor {
    final int radius;

    public FastBlurPostprocessor(int radius) {
        this.radius = radius;
    }

    @Override
    public void process(Bitmap bitmap) {
        try {
            new NativeBlurProcess().blur(bitmap, radius);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "FastBlurPostprocessor";
    }
}
