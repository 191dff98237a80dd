/*
 * A lazily created singleton that captures the current screen and hands the bitmap to a
 * ScreenshotUploader thread stored in GlobalState.activeSession.
 */
package com.cn21.ued.apm.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.screenshot.ScreenshotUploader;
import com.cn21.ued.apm.util.log.Logger;

public class ScreenCapture {

	private static ScreenCapture instance;

	public static synchronized ScreenCapture getInstance() {
		if (instance == null) {
			instance = new ScreenCapture();
		}
		return instance;
	}

	public void captureAndStart(Activity currentActivity, String url) {
		try {
			Bitmap bitmap = NetUtils.captureScreen(currentActivity);
			if (bitmap != null) {
				// A new uploader is built only when none exists or the previous thread has
				// terminated, so a live uploader keeps its original activity, url and bitmap.
				if (GlobalState.activeSession == null || GlobalState.activeSession.getState() == Thread.State.TERMINATED) {
					GlobalState.activeSession = new ScreenshotUploader(
							currentActivity, url, bitmap);
				}
				// GlobalState.recording gates the start. It is set to true here and nothing in
				// this method clears it, so a thread is started only while the flag is false.
				if (!GlobalState.recording) {
					synchronized (GlobalState.activeSession) {
						GlobalState.recording = true;
						if (!GlobalState.activeSession.isAlive()) {
							GlobalState.activeSession.start();
						}
					}
				}
			}
		} catch (Throwable t) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(t));
		}
	}
}
