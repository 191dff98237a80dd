/*
 * Callback pair notified when a response is paused or resumed.
 */
package com.cn21.ued.apm.callback2;

public interface ResponseCallback {
	public void onPause();

	public void onResume();

}
