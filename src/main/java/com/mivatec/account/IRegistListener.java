/*
 * Callbacks through which AccountCenterMgr reports registration and SMS-code request outcomes.
 */
package com.mivatec.account;

import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.common.base.bean.SmsCodeResponse;

public interface  IRegistListener{

	void onRegistSuccess(RegisterInfoResponse response);

	/**
	 * response may be null; isAutoRegist is true from the automatic step flow and false from
	 * SMS-code verification.
	 */
	void onRegistFaild(RegisterInfoResponse response, boolean isAutoRegist);

	void onRequestSmsCodeFaild(SmsCodeResponse response);

	void onRequestSmsCodeSuccess();
}
