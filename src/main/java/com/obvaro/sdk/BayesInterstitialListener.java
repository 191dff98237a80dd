/*
 * Callbacks a host implements to hear an interstitial's load, click, show, close and report
 * events.
 */
package com.obvaro.sdk;

public interface BayesInterstitialListener {
	public void onAdReady();
	public void onAdFailed();
	public void onAdClick();
	public void onAdShow();
	public void onAdClose();
	
	public void onAdReportOk(int type);
	public void onAdReportFailed(int type);
}
