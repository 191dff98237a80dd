/*
 * Listens for call state on the telephony service named "phone2", obtained as a
 * SecondaryTelephonyManager. regist subscribes one PhoneStateListener to call-state events and
 * unregist cancels it with LISTEN_NONE. The callback converts IDLE, OFFHOOK and RINGING into the
 * PhoneListener TYPE_ values for the handler. Because both methods pass the same stateListener
 * field, unregist cancels exactly the subscription that regist made.
 */
package com.telmerex.globalLibrary.util.TelephoneListener.listener;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telmerex.globalLibrary.util.TelephoneListener.PhoneListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.motorola.android.telephony.SecondaryTelephonyManager;

public class XT882GSMPhoneListener extends PhoneListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Held as a field so that subscribing and cancelling use one object.
     */
    private PhoneStateListener stateListener = new PhoneStateListener(){
        public static ChangeQuickRedirect changeQuickRedirect;

        // Reads the states through the TelephonyManager constants while the subscription goes
        // through SecondaryTelephonyManager.
        @Override
        public void onCallStateChanged(int state, String ingingNumber) {
            if (PatchProxy.proxy(new Object[]{new Integer(state), ingingNumber}, this, changeQuickRedirect, false, 5944, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Unlisted states produce no message.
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
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5942, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // 获取第二路电话服务管理器SecondaryTelephonyManager对象
        SecondaryTelephonyManager manager = (SecondaryTelephonyManager)context.getSystemService("phone2");
        // Resets any earlier subscription of this listener before requesting call-state events.
        manager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
        // 开启电话状态监听
        manager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    
    @Override
    public void unregist(Context context) {
        // Same patch check as regist.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5943, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // 获取第二路电话服务管理器SecondaryTelephonyManager对象
        SecondaryTelephonyManager manager = (SecondaryTelephonyManager)context.getSystemService("phone2");
        // 关闭电话状态监听
        manager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
    }

}
