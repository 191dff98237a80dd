/*
 * EventBus payload for a WeChat response: a string resource id for deny or cancel, else 0.
 */
package com.telmerex.imusic.controller.wxapi;

import com.meituan.robust.ChangeQuickRedirect;

public class WXShareCallBackEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int result;

    public WXShareCallBackEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

}
