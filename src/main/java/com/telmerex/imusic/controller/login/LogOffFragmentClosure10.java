/*
 * A Handler that, for a message whose what is 1, passes msg.obj cast to a List to RadioManager's
 * deleteRecent for the fragment's activity. Any other code is ignored. The fragment field must be
 * set before the first message arrives.
 */
package com.telmerex.imusic.controller.login;

import android.os.Handler;
import android.os.Message;

import com.telmerex.iting.musiclib.radio.RadioManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * 删除电台会话信息
 */
public class LogOffFragmentClosure10 extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;
	LogOffFragment fragment;
	@Override
	public void handleMessage(Message msg) {
		if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10242, new Class[]{Message.class}, Void.TYPE).isSupported) {
			return;
		}
		switch (msg.what) {
		case 1:
			RadioManager.getInstance(fragment.activity).deleteRecent((List)msg.obj);//批量删除会话记录

			break;
		default:
			break;
		}
	}
}
