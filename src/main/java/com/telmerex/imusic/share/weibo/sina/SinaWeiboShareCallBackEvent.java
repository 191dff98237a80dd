/*
 * Carries the outcome of a share as one of three fixed result strings; the constructor stores
 * whatever string it is given, and getResult returns it unchanged.
 */
package com.telmerex.imusic.share.weibo.sina;

import com.meituan.robust.ChangeQuickRedirect;

/**微博分享*/
public class SinaWeiboShareCallBackEvent{
	public static final String RESULT_OK = "分享成功";
	public static final String RESULT_CANCEL = "分享取消";
	public static final String RESULT_ERROR = "分享失败";
	public static ChangeQuickRedirect changeQuickRedirect;
	
	private String result;
	public SinaWeiboShareCallBackEvent(String result){
		this.result = result;
	}
	
	/**
	 *  @return 分享成功返回: RESULT_OK; 分享失败返回: RESULT_ERROR; 取消分享返回: RESULT_CANCEL
	 *  */
	public String getResult() {
		return result;
	}
	
}
