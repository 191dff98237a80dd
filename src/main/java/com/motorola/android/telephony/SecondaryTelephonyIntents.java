package com.motorola.android.telephony;

/**
 * Intent actions broadcast by the secondary telephony stack.
 * @hide
 */
public class SecondaryTelephonyIntents {

    /**
     * Broadcast Action: The sim card state of the secondary stack has changed.
     */
    public static final String ACTION_SIM_STATE_CHANGED
            = "android.intent.action.SIM_STATE_CHANGED_2";

    /**
     * Broadcast Action: The signal strength of the secondary stack has changed.
     */
    public static final String ACTION_SIGNAL_STRENGTH_CHANGED =
            "android.intent.action.SIG_STR_2";

    /**
     * Broadcast Action: The data connection state of the secondary stack has changed.
     */
    public static final String ACTION_ANY_DATA_CONNECTION_STATE_CHANGED
            = "android.intent.action.ANY_DATA_STATE_2";

    /**
     * Broadcast Action: The service state of the secondary stack has changed.
     */
    public static final String ACTION_SERVICE_STATE_CHANGED
            = "android.intent.action.SERVICE_STATE_2";

    /**
     * Broadcast Action: The AT command service is ready.
     *
     * @hide
     */
    public final static String ACTION_ATCMDSERVICE_READY =
            "android.intent.action.ACTION_ATCMDSERVICE_READY";

    /**
     * Broadcast Action: The spn display of the secondary stack has changed.
     * @hide
     */
    public static final String SPN_STRINGS_UPDATED_ACTION =
            "android.provider.Telephony.SPN_STRINGS_UPDATED"+"_2";;

    /**
     * Broadcast Action: The emergency callback mode of the secondary stack has changed.
     * @hide
     */
    public static final String ACTION_EMERGENCY_CALLBACK_MODE_CHANGED =
            "android.intent.action.EMERGENCY_CALLBACK_MODE_CHANGED"+"_2";

    /**
     * Broadcast Action: Show the notice that emergency callback mode blocks others.
     *
     * @hide
     */
    public static final String ACTION_SHOW_NOTICE_ECM_BLOCK_OTHERS =
        "android.intent.action.ACTION_SHOW_NOTICE_ECM_BLOCK_OTHERS"+"_2";

    /** Network Time */
    public static final String ACTION_NETWORK_SET_TIME =
            "android.intent.action.NETWORK_SET_TIME"+"_2";

    /** Network Time Zone */
    public static final String ACTION_NETWORK_SET_TIMEZONE =
            "android.intent.action.NETWORK_SET_TIMEZONE"+"_2";

    /**
     * Broadcast action, Modem mode change complete notification.
     * @hide
     */
    public static final String ACTION_MODE_CHANGE_COMPLETE =
            "android.intent.action.MODE_CHANGE_COMPLETE";

    /**
     * @hide
     */
    public static final String ACTION_CTREGISTRATION_ACK_RECEIVED =
        "android.intent.action.CTREGISTRATION_ACK_RECEIVED";

    /**
     * Broadcast Action: The ICC precache state of the secondary stack has changed.
     */
    public static final String ACTION_ICC_PRECACHE_STATUE_CHANGED =
            "android.intent.action.ICC_PRECACHE_STATUE_CHANGED"+"_2";
}
