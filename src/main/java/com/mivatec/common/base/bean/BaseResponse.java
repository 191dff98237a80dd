package com.mivatec.common.base.bean;

import java.io.Serializable;

/**
 * Common head of every server answer: code ("0000" is success), message, whether the message must
 * be shown, and flags for a failed call and for an answer read from the cache.
 */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private int mustShow = -1;
	private boolean error;
	private boolean cache;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getMustShow() {
		return mustShow;
	}

	public void setMustShow(int mustShow) {
		this.mustShow = mustShow;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}
}
