package com.mivatec.common.api;

/**
 * Receives the result of an asynchronous call, on the main thread.
 */
public interface IDataReadyCallback {
	void onDataReady(Object data);
}
