/*
 * Listens on the default telephony service, but regist subscribes with the event mask 8192 instead
 * of LISTEN_CALL_STATE. unregist cancels with LISTEN_NONE. Only onCallStateChanged is overridden,
 * so the handler receives only call-state callbacks that the subscription delivers, mapped to
 * PhoneListener TYPE_ values. The same stateListener field is used for subscribing and cancelling.
 */
package com.telmerex.globalLibrary.util.TelephoneListener.listener;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telmerex.globalLibrary.util.TelephoneListener.PhoneListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ZteCN780PhoneListener extends PhoneListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Held in a field so that unregist cancels the same listener object.
     */
    private PhoneStateListener stateListener = new PhoneStateListener(){
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onCallStateChanged(int state, String ingingNumber) {
            if (PatchProxy.proxy(new Object[]{new Integer(state), ingingNumber}, this, changeQuickRedirect, false, 5950, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Only IDLE, OFFHOOK and RINGING are forwarded.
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
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5948, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // 获取电话服务管理器TelephonyManager对象
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Drops any earlier subscription of this listener before applying the mask 8192.
        manager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
        // 以该机型的事件标志开启监听
        manager.listen(stateListener, 8192);
    }
    
    @Override
    public void unregist(Context context) {
        // Same patch check as regist.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5949, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // 获取电话服务管理器TelephonyManager对象
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // 关闭电话状态监听
        manager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
    }

}
