/*
 * Listens for call state on the default telephony service. regist subscribes one
 * PhoneStateListener to call-state events, and unregist cancels it. The callback maps each
 * TelephonyManager call state to the matching PhoneListener TYPE_ value and sends it to the
 * handler. Both methods use the same stateListener instance, which is what lets unregist cancel
 * the subscription made by regist.
 */
package com.telmerex.globalLibrary.util.TelephoneListener.listener;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telmerex.globalLibrary.util.TelephoneListener.PhoneListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CDMAPhoneListener extends PhoneListener{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept in a field so that the LISTEN_NONE call in unregist targets the same listener object
     * that regist subscribed.
     */
    private PhoneStateListener stateListener = new PhoneStateListener(){
        // The anonymous class has its own patch redirect, separate from the outer class's field.
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (PatchProxy.proxy(new Object[]{new Integer(state), incomingNumber}, this, changeQuickRedirect, false, 5941, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Calls the enclosing object's sendHandlerMsg. Any state other than these three sends
            // nothing.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    sendHandlerMsg(TYPE_IDLE);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    sendHandlerMsg(TYPE_OFFHOOK);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    sendHandlerMsg(TYPE_RINGING);
                    break;
            }
        };
    };

    @Override
    public void regist(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5939, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // 获取电话服务管理器TelephonyManager对象
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Clears any earlier subscription of this listener, so a repeated regist leaves only the
        // call-state request.
        manager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
        // 开启电话状态监听
        manager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void unregist(Context context) {
        // Same patch check as regist.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5940, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // 获取电话服务管理器TelephonyManager对象
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // 关闭电话状态监听
        manager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
    }
    
}
