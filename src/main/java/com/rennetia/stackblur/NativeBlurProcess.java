package com.rennetia.stackblur;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap in place (three passes over rows and columns approximate a Gaussian),
 * done in Java.
 */
public class NativeBlurProcess {

    public Bitmap blur(Bitmap bitmap, float radius) {
        int r = Math.round(radius);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (r < 1 || w == 0 || h == 0) {
            return bitmap;
        }
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[Math.max(w, h)];
        for (int pass = 0; pass < 3; pass++) {
            for (int y = 0; y < h; y++) {
                blurLine(pix, y * w, 1, w, r, tmp);
            }
            for (int x = 0; x < w; x++) {
                blurLine(pix, x, w, h, r, tmp);
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurLine(int[] pix, int start, int step, int len, int r, int[] out) {
        for (int i = 0; i < len; i++) {
            int a = 0, red = 0, g = 0, b = 0, n = 0;
            for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                int c = pix[start + k * step];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
                n++;
            }
            out[i] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
        }
        for (int i = 0; i < len; i++) {
            pix[start + i * step] = out[i];
        }
    }
}
