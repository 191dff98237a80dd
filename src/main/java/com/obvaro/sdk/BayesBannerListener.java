/*
 * Events a banner forwards to its host: ready, failed, shown, clicked, and report outcomes.
 */
package com.obvaro.sdk;

public interface BayesBannerListener {
    void onAdReady();

    void onAdFailed();

    void onAdShow();

    void onAdReportOk(int adReportType);

    void onAdReportFailed(int adReportType);

    void onAdClick();


}
