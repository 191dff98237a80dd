/*
 * Carries a focus type, a resource id and a member id, all set together by its constructor.
 */
package com.telmerex.imusic.controller.login;

public class DelFocusEvent {
	/**
	 * 关注类型
	 */
	public int focusType = 0;
	public long resId;
	public String memberId;

	public DelFocusEvent(int focusType, long resId, String memberId) {
		this.focusType = focusType;
		this.resId = resId;
		this.memberId = memberId;
	}
}
