package com.android.internal.telephony;

/**
 * Stand-in for the hidden Android class of that name in its older form (android-all 15 has only
 * telephony.uicc.IccCardApplicationStatus): one SIM application's type, state and PIN states, with
 * the RIL integer codes.
 */
public class IccCardApplication {
    public enum AppType {
        APPTYPE_UNKNOWN, APPTYPE_SIM, APPTYPE_USIM, APPTYPE_RUIM, APPTYPE_CSIM
    }

    public enum AppState {
        APPSTATE_UNKNOWN, APPSTATE_DETECTED, APPSTATE_PIN, APPSTATE_PUK, APPSTATE_SUBSCRIPTION_PERSO, APPSTATE_READY
    }

    public AppType app_type;
    public AppState app_state;
    public int pin1_replaced;
    public IccCardStatus.PinState pin1;
    public IccCardStatus.PinState pin2;

    /** RIL codes 0 unknown, 1 SIM, 2 USIM, 3 RUIM, 4 CSIM; any other code throws. */
    public AppType AppTypeFromRILInt(int type) {
        if (type < 0 || type >= AppType.values().length) {
            throw new RuntimeException("Unrecognized RIL_AppType: " + type);
        }
        return AppType.values()[type];
    }

    /** RIL codes 0 unknown, 1 detected, 2 PIN, 3 PUK, 4 perso, 5 ready; any other code throws. */
    public AppState AppStateFromRILInt(int state) {
        if (state < 0 || state >= AppState.values().length) {
            throw new RuntimeException("Unrecognized RIL_AppState: " + state);
        }
        return AppState.values()[state];
    }

    public IccCardStatus.PinState PinStateFromRILInt(int state) {
        return pinStateFromInt(state);
    }

    /** RIL codes 0 unknown to 5 permanently blocked; any other code throws. */
    static IccCardStatus.PinState pinStateFromInt(int state) {
        if (state < 0 || state >= IccCardStatus.PinState.values().length) {
            throw new RuntimeException("Unrecognized RIL_PinState: " + state);
        }
        return IccCardStatus.PinState.values()[state];
    }
}
