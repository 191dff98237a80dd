package com.actions.ibluz.factory;

import android.content.Context;

/**
 * Makes the device object for a connection type: "SPP" (the data channel beside the A2DP audio
 * link, the default) or "SPP_ONLY" (the data channel alone). Other types are not served and give
 * null.
 */
public class BluzDeviceFactory {

    public static IBluzDevice getDevice(Context context) {
        return getDevice(context, "SPP");
    }

    public static IBluzDevice getDevice(Context context, String type) {
        if ("SPP".equals(type)) {
            return new BluzDeviceSpp(context, true);
        }
        if ("SPP_ONLY".equals(type)) {
            return new BluzDeviceSpp(context, false);
        }
        return null;
    }
}
