/*
 * Base type for call-state listeners. A subclass attaches to a telephony service in regist and
 * detaches in unregist. In between it passes each state change to sendHandlerMsg, which posts it
 * to the Handler stored by setHandler, so setHandler should be called before regist.
 */
package com.telmerex.globalLibrary.util.TelephoneListener;

import android.content.Context;
import android.os.Handler;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class PhoneListener {
    /**
     * Robust hot-patch redirect that the PatchProxy check in sendHandlerMsg consults.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * These TYPE_ values become Message.what, so a receiving Handler switches on 0, 1 or 2.
	 */
	public static final int TYPE_RINGING = 0;//响铃状态
    public static final int TYPE_OFFHOOK = 1;//通话中或拨号
    public static final int TYPE_IDLE = 2;//空闲状态
    private Handler handler;
    
    public abstract void regist(Context context);
    public abstract void unregist(Context context);
    
    
    /**
     * @param handler 设置需要通知的handler
     */
    public void setHandler(Handler handler){
        this.handler = handler;
    }
    
    /**
     * 向handler发送电话状态消息
     * @param type PhoneListener.TYPE_RINGING、PhoneListener.TYPE_OFFHOOK 或 PhoneListener.TYPE_IDLE
     */
    public void sendHandlerMsg(int type){
        // When a loaded Robust patch supports this method, the patch runs instead and the body
        // below is skipped.
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 5934, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With no handler set, state changes are dropped without error.
        if(handler != null){
            // obtainMessage(type) puts type into what, and sendToTarget queues the message on the
            // handler's looper, so the receiver runs later on that thread rather than inside the
            // telephony callback.
            handler.obtainMessage(type).sendToTarget();
        }
    }
    
}
