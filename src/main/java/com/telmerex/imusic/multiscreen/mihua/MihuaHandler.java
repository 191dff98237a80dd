/*
 * Delivers results of background MihuaManager calls to a subclass on the main thread. The
 * constructor binds the handler to the context's main looper, and handleMessage routes each
 * message by its what code to onSuccess or onFailure. Only messages whose obj is a MihuaResponse
 * reach a callback; other objects and unknown what codes are dropped after the base handling.
 */
package com.telmerex.imusic.multiscreen.mihua;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 咪哗的消息传递
 */
public abstract class MihuaHandler extends Handler{
	
	/**
	 * The only what codes MihuaManager sets on its messages; handleMessage ignores every other
	 * value.
	 */
	public static final int MSG_WHAT_ONSUCCESS = 1;
	public static final int MSG_WHAT_ONFAILURE = 2;
	
	private static final String TAG =MihuaHandler.class.getSimpleName();
	
	public MihuaHandler(Context context){
		super(context.getMainLooper());
	} 
	
	@Override
	public void handleMessage(Message msg) {
		// When the patch proxy reports the call as supported, normal dispatch is skipped entirely.
		if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16654, new Class[]{Message.class}, Void.TYPE).isSupported) {
			return;
		}
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_WHAT_ONSUCCESS:
			if(msg.obj instanceof MihuaResponse){
				Log.d(TAG, TAG+">>>>onSuccess---"+msg.obj);
				onSuccess((MihuaResponse)msg.obj);
			}
			break;
		case MSG_WHAT_ONFAILURE:
			if(msg.obj instanceof MihuaResponse){
				Log.d(TAG, TAG+">>>>onFailure---"+msg.obj);
				onFailure((MihuaResponse)msg.obj);
			}
			break;

		default:
			break;
		}
	}
	
	public abstract void onSuccess(MihuaResponse response);
	
	public abstract void onFailure(MihuaResponse response);

	/**
	 * Static patch redirect checked by the PatchProxy call in handleMessage.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
}
