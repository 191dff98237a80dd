package com.cn21.ued.apm.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The SIM's operator, read once at start, joined to the network type in the reports. */
public class SimInfoCollector {
    private static final SimInfoCollector instance = new SimInfoCollector();

    private String simOperator = "";

    public static SimInfoCollector getInstance() {
        return instance;
    }

    public void init(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getSimOperator();
            simOperator = operator == null ? "" : operator;
        } catch (SecurityException e) {
            simOperator = "";
        }
    }

    /** The network type, followed by the SIM operator (MCC+MNC) for a mobile network, e.g. "4G_46011". */
    public String mergeNetworkType(String networkType) {
        if (networkType == null || simOperator.length() == 0 || "WIFI".equals(networkType)) {
            return networkType;
        }
        return networkType + "_" + simOperator;
    }
}
