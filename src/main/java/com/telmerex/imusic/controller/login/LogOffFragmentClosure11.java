/*
 * A Handler that, for every message whatever its code, passes msg.obj cast to a List to
 * ListenHistoryService's deleteVideo for the fragment's activity, with null as the second
 * argument. The fragment field must be set first.
 */
package com.telmerex.imusic.controller.login;

import android.os.Handler;
import android.os.Message;

import com.telmerex.imusic.service.ListenHistoryService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * 删除视频会话信息
 */
public class LogOffFragmentClosure11 extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;
	LogOffFragment fragment;
	@Override
	public void handleMessage(Message msg) {
		if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10243, new Class[]{Message.class}, Void.TYPE).isSupported) {
			return;
		}
		ListenHistoryService.getInstance(fragment.activity).deleteVideo((List)msg.obj,null);//批量删除会话记录
	}
}
