/*
 * Callbacks an ad slot implements: loaded material, failures, clicks, closes and report results
 * arrive through it, and getters expose the slot's ids, key and video flag.
 */
package com.obvaro.sdk;

import android.graphics.Bitmap;

import java.util.Hashtable;

public interface BayesAdspot {
    void adReady(Hashtable<Integer, String> textMaterial, Hashtable<Integer, Bitmap> imageMaterial, String contentStyle, Hashtable<String, String> params, String adLabel);

    void adReportOk(int adReportType);

    void adReportFailed(int adReportType);

    void adFailed(String adFailedTip);

    void adClick(String adClickString);

    void adClose(String adClose);

    void setIsVideo();

    boolean getIsVideo();

    String getAdspotId();

    String getMediaId();

    String getMediaKey();
}
