package com.garvinex.framework.network;

/**
 * Outcome of one request: the body text, or the exception that ended it.
 */
public class HttpResponseResultModel {
	private int statusCode;
	private String result;
	private Exception exception;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	@Override
	public String toString() {
		return statusCode + ":" + (exception != null ? exception : result);
	}
}
