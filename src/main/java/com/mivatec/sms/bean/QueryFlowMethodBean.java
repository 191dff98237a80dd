package com.mivatec.sms.bean;

import java.io.Serializable;

public class QueryFlowMethodBean implements Serializable {

	/**
	 * 查询指令
	 */
	private String queryCommand;

	/**
	 * 查询短信的目标号码
	 */
	private String querySmsTo;

	/**
	 * 查询短信匹配正则字符串
	 */
	private String querySmsRegex;

	/**
	 * 0表示成功/1表示失败/经过的毫秒数
	 */
	private String queryCode;

	/**
	 * 查询超时
	 */

	private String queryTimeOut;

	/**
	 * 查询短信监听到的短信内容，queryCode == 0的时候有效
	 */

	private String querySmsListener;

	/**
	 * @return the queryCommand
	 */
	public String getQueryCommand() {
		return queryCommand;
	}

	/**
	 * @param queryCommand
	 *            the queryCommand to set
	 */
	public void setQueryCommand(String queryCommand) {
		this.queryCommand = queryCommand;
	}

	/**
	 * @return the querySmsTo
	 */
	public String getQuerySmsTo() {
		return querySmsTo;
	}

	/**
	 * @param querySmsTo
	 *            the querySmsTo to set
	 */
	public void setQuerySmsTo(String querySmsTo) {
		this.querySmsTo = querySmsTo;
	}

	/**
	 * @return the queryCode
	 */
	public String getQueryCode() {
		return queryCode;
	}

	/**
	 * @param queryCode
	 *            the queryCode to set
	 */
	public void setQueryCode(String queryCode) {
		this.queryCode = queryCode;
	}

	/**
	 * @return the queryTimeOut
	 */
	public String getQueryTimeOut() {
		return queryTimeOut;
	}

	/**
	 * @param queryTimeOut
	 *            the queryTimeOut to set
	 */
	public void setQueryTimeOut(String queryTimeOut) {
		this.queryTimeOut = queryTimeOut;
	}

	/**
	 * Holds the matched SMS text; per the field note it is meaningful only when queryCode is "0".
	 */
	public String getQuerySmsListener() {
		return querySmsListener;
	}

	public void setQuerySmsListener(String querySmsListener) {
		this.querySmsListener = querySmsListener;
	}

	public String getQuerySmsRegex() {
		return querySmsRegex;
	}

	public void setQuerySmsRegex(String querySmsRegex) {
		this.querySmsRegex = querySmsRegex;
	}

}
