package com.motorola.android.telephony;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;

import com.android.internal.telephony.IPhoneModeInfo;
import android.telephony.TelephonyManager;

public class PhoneModeInfoManager {
    public static boolean isDualModePhone() {
        String secondaryNetwork = SystemProperties.get("ro.telephony.secondary_network");

        if (secondaryNetwork != null && secondaryNetwork.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Gets the current phone type for the given slot from the phonemodeinfo
     * service.
     * 
     * @return the phone type, or 0 if the service is not available
     */
    public static int getPhoneTypeBySlot(int slot) {
        // Stays 0 when the service is not registered or the remote call fails.
        int type = 0;

        IBinder b = ServiceManager.getService("phonemodeinfo");

        if (b != null) {
            IPhoneModeInfo mode = IPhoneModeInfo.Stub.asInterface(b);

            try {
                type = mode.getPhoneTypeBySlot(slot);
            } catch (RemoteException e) {
                // ignore, type stays 0
            }
        }

        return type;
    }

    /**
     * Gets the current default phone type, which relates to current network mode.
     * 
     * @return the default phone type
     */
    public static int getDefaultPhoneType() {
        // The property wins when set; -1 means it is unset and the service is asked next.
        int type = SystemProperties.getInt("gsm.current.phone-type", -1);
        if (type == -1) {

            IBinder b = ServiceManager.getService("phonemodeinfo");

            if (b != null) {
                IPhoneModeInfo mode = IPhoneModeInfo.Stub.asInterface(b);

                try {
                    type = mode.getDefaultPhoneType();
                } catch (RemoteException e) {
                    // ignore, type stays unset
                }
            }
        }

        // Reached when both the property and the service give nothing, including when the service
        // itself answers -1.
        if (type == -1) {
            // fall back to the configured default network
            type = TelephonyManager.getPhoneType(
                    SystemProperties.getInt("ro.telephony.default_network", 0));
        }

        return type;
    }

    public static boolean isDefaultPhone(int phonetype) {
        if (phonetype == getDefaultPhoneType()) {
            return true;
        }
        return false;
    }
}
