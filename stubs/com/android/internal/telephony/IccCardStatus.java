package com.android.internal.telephony;

import java.util.ArrayList;

/**
 * Stand-in for the hidden Android class of that name in its older form (before it moved to
 * telephony.uicc, which android-all 15 holds): a SIM card's state, its universal PIN state and its
 * applications, with the RIL integer codes.
 */
public class IccCardStatus {
    public enum CardState {
        CARDSTATE_ABSENT, CARDSTATE_PRESENT, CARDSTATE_ERROR
    }

    public enum PinState {
        PINSTATE_UNKNOWN, PINSTATE_ENABLED_NOT_VERIFIED, PINSTATE_ENABLED_VERIFIED,
        PINSTATE_DISABLED, PINSTATE_ENABLED_BLOCKED, PINSTATE_ENABLED_PERM_BLOCKED
    }

    private CardState cardState;
    private PinState universalPinState;
    private int numApplications;
    private final ArrayList<IccCardApplication> applications = new ArrayList<IccCardApplication>();

    public CardState getCardState() {
        return cardState;
    }

    /** RIL codes 0 absent, 1 present, 2 error; any other code throws. */
    public void setCardState(int state) {
        if (state < 0 || state >= CardState.values().length) {
            throw new RuntimeException("Unrecognized RIL_CardState: " + state);
        }
        cardState = CardState.values()[state];
    }

    public PinState getUniversalPinState() {
        return universalPinState;
    }

    public void setUniversalPinState(int state) {
        universalPinState = IccCardApplication.pinStateFromInt(state);
    }

    public int getNumApplications() {
        return numApplications;
    }

    public void setNumApplications(int n) {
        numApplications = n;
    }

    public void addApplication(IccCardApplication app) {
        applications.add(app);
    }

    public IccCardApplication getApplication(int index) {
        return index < applications.size() ? applications.get(index) : null;
    }
}
