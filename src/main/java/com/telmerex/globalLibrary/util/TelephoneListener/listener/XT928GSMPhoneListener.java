/*
 * Listens for call state on the service named "phone2", cast to the standard TelephonyManager.
 * regist subscribes one PhoneStateListener to call-state events and unregist cancels it. The
 * callback maps the three TelephonyManager call states to PhoneListener TYPE_ values and posts
 * them to the handler. The shared stateListener field ties the two methods together.
 */
package com.telmerex.globalLibrary.util.TelephoneListener.listener;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telmerex.globalLibrary.util.TelephoneListener.PhoneListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class XT928GSMPhoneListener extends PhoneListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One listener per instance, reused by both regist and unregist.
     */
    private PhoneStateListener stateListener = new PhoneStateListener(){
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onCallStateChanged(int state, String ingingNumber) {
            if (PatchProxy.proxy(new Object[]{new Integer(state), ingingNumber}, this, changeQuickRedirect, false, 5947, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // States outside the three cases are ignored.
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
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5945, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // 获取电话服务管理器TelephonyManager对象
        TelephonyManager manager = (TelephonyManager)context.getSystemService("phone2");
        // Clears an earlier subscription first, so calling regist twice does not change the
        // result.
        manager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
        // 开启电话状态监听
        manager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    
    @Override
    public void unregist(Context context) {
        // Same patch check as regist.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5946, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // 获取电话服务管理器TelephonyManager对象
        TelephonyManager manager = (TelephonyManager)context.getSystemService("phone2");
        // 关闭电话状态监听
        manager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
    }

}
