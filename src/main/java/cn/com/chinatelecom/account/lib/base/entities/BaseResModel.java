/*
 * Base response carrying a result code, where 0 means success, and its message.
 */
package cn.com.chinatelecom.account.lib.base.entities;

import cn.com.chinatelecom.account.lib.app.utils.LoginMessages;

public class BaseResModel {

	/**
	 * Starts in the failure state -7999 with its looked-up text, so a model that is never filled
	 * reads as failed.
	 */
	public BaseResModel() {
		//默认非0 代表失败
		result = -7999;
		msg = LoginMessages.describeCode(-7999);
	}

	//返回信息0 为正常
	public int result;
	//返回详细信息
	public String msg;
}
