/*
 * Holds the text of a share outcome and cannot be changed after construction. YXEntryActivity
 * posts one on EventBus with RESULT_OK after a successful Yixin share, and the three constants
 * also serve as its toast messages.
 */
package com.telmerex.imusic.controller.diy.yxapi;

import com.meituan.robust.ChangeQuickRedirect;

public class YEShareCallBackEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    private String result;

    public YEShareCallBackEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public static final String RESULT_OK = "分享成功";
    public static final String RESULT_CANCEL = "分享取消";
    public static final String RESULT_ERROR = "分享失败";
}
