package com.motorola.android.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the dual-SIM device's SecondaryTelephonyManager (system service "phone2"). The
 * second radio is a device part that is not rebuilt: it reports no phone (PHONE_TYPE_NONE) and
 * keeps the listeners and their event masks, delivering nothing.
 */
public class SecondaryTelephonyManager {
    private static final SecondaryTelephonyManager DEFAULT = new SecondaryTelephonyManager();
    private final Map<PhoneStateListener, Integer> listeners = new HashMap<PhoneStateListener, Integer>();

    public static SecondaryTelephonyManager getDefault() {
        return DEFAULT;
    }

    public int getPhoneType() {
        return TelephonyManager.PHONE_TYPE_NONE;
    }

    public void listen(PhoneStateListener listener, int events) {
        synchronized (listeners) {
            if (events == PhoneStateListener.LISTEN_NONE) {
                listeners.remove(listener);
            } else {
                listeners.put(listener, events);
            }
        }
    }
}
