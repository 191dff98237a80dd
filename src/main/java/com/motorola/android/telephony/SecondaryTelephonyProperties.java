/*
 * Holds property key names as string constants, each ending in ".2". The interface declares no
 * methods, so callers use the keys by qualified name or by implementing the interface.
 */
package com.motorola.android.telephony;

/**
 * Every member is a String constant, and interface fields are implicitly public static final, so
 * the explicit modifiers change nothing.
 */
public interface SecondaryTelephonyProperties {
    public static final String PROPERTY_BASEBAND_VERSION = "gsm.version.baseband.2";
    public static final String PROPERTY_DATA_NETWORK_TYPE = "gsm.network.type.2";
    /**
     * Keys beginning "ro." follow the Android convention for read-only properties, which can be
     * set only once.
     */
    public static final String PROPERTY_ECM_EXIT_TIMER = "ro.cdma.ecmexittimer.2";
    public static final String PROPERTY_ICC_OPERATOR_ALPHA = "gsm.sim.operator.alpha.2";
    public static final String PROPERTY_ICC_OPERATOR_ISO_COUNTRY = "gsm.sim.operator.iso-country.2";
    public static final String PROPERTY_ICC_OPERATOR_NUMERIC = "gsm.sim.operator.numeric.2";
    public static final String PROPERTY_IDP_STRING = "ro.cdma.idpstring.2";
    /**
     * Unlike its CDMA neighbours, this key begins "ril." rather than "ro.", so that read-only
     * convention does not apply to it.
     */
    public static final String PROPERTY_INECM_MODE = "ril.cdma.inecmmode.2";
    public static final String PROPERTY_OPERATOR_ALPHA = "gsm.operator.alpha.2";
    /**
     * This is the only key without a "gsm.", "ro." or "ril." prefix.
     */
    public static final String PROPERTY_OPERATOR_ISMANUAL = "operator.ismanual.2";
    public static final String PROPERTY_OPERATOR_ISO_COUNTRY = "gsm.operator.iso-country.2";
    public static final String PROPERTY_OPERATOR_ISROAMING = "gsm.operator.isroaming.2";
    public static final String PROPERTY_OPERATOR_NUMERIC = "gsm.operator.numeric.2";
    public static final String PROPERTY_RIL_IMPL = "gsm.version.ril-impl.2";
    public static final String PROPERTY_SIM_STATE = "gsm.sim.state.2";
}
