/*
 * Extends the card application record with an IMSI and two operator strings, and turns its type
 * and state enums into the integer codes that IccCardInfo writes to a parcel.
 */
package com.motorola.android.telephony;

import com.android.internal.telephony.IccCardApplication;

public class IccCardAppInfo extends IccCardApplication {

    /**
     * Stays null until IccCardInfo.readFromParcel fills it; writeToParcel writes it back in the
     * same position.
     */
    public String imsi = null;
    public String operatorNumeric = null;
    public String operatorAlpha = null;

    public IccCardAppInfo() {
        super();
    };

    /**
     * A constant without a case keeps the starting 0, the same code as APPTYPE_UNKNOWN. A null
     * type throws NullPointerException from the switch.
     */
    public int AppTypeToInt(IccCardApplication.AppType type) {
        int ret = 0;

        switch (type) {
            case APPTYPE_UNKNOWN:
                ret = 0;
                break;
            case APPTYPE_SIM:
                ret = 1;
                break;
            case APPTYPE_USIM:
                ret = 2;
                break;
            case APPTYPE_RUIM:
                ret = 3;
                break;
            case APPTYPE_CSIM:
                ret = 4;
                break;

        }

        return ret;
    };

    /**
     * Codes follow the case labels, not declaration order: DETECTED gives 1 while UNKNOWN gives 0,
     * and unlisted constants also give 0.
     */
    public int AppStateToInt(IccCardApplication.AppState state) {
        int ret = 0;

        switch (state) {
            case APPSTATE_DETECTED:
                ret = 1;
                break;
            case APPSTATE_UNKNOWN:
                ret = 0;
                break;
            case APPSTATE_PIN:
                ret = 2;
                break;
            case APPSTATE_PUK:
                ret = 3;
                break;
            case APPSTATE_SUBSCRIPTION_PERSO:
                ret = 4;
                break;
            case APPSTATE_READY:
                ret = 5;
                break;

        }

        return ret;
    };
}
