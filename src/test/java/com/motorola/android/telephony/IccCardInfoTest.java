package com.motorola.android.telephony;

import android.os.Parcel;

import com.android.internal.telephony.IccCardApplication;
import com.android.internal.telephony.IccCardStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Dual-SIM: a card's status crosses a Parcel with its applications intact. */
@RunWith(RobolectricTestRunner.class)
public class IccCardInfoTest {

    @Test
    public void cardInfoSurvivesAParcelRoundTrip() {
        IccCardInfo info = new IccCardInfo();
        info.iccid = "8986001";
        info.setCardState(1);
        info.setUniversalPinState(3);
        info.setNumApplications(1);
        IccCardAppInfo app = new IccCardAppInfo();
        app.app_type = IccCardApplication.AppType.APPTYPE_USIM;
        app.app_state = IccCardApplication.AppState.APPSTATE_READY;
        app.pin1 = IccCardStatus.PinState.PINSTATE_ENABLED_VERIFIED;
        app.pin2 = IccCardStatus.PinState.PINSTATE_ENABLED_BLOCKED;
        app.pin1_replaced = 1;
        app.imsi = "460031234567890";
        app.operatorNumeric = "46003";
        app.operatorAlpha = "CT";
        info.addApplication(app);

        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        IccCardInfo back = IccCardInfo.CREATOR.createFromParcel(p);

        assertEquals("8986001", back.iccid);
        assertEquals(IccCardStatus.CardState.CARDSTATE_PRESENT, back.getCardState());
        assertEquals(IccCardStatus.PinState.PINSTATE_DISABLED, back.getUniversalPinState());
        assertEquals(1, back.getNumApplications());
        IccCardAppInfo a = (IccCardAppInfo) back.getApplication(0);
        assertEquals(IccCardApplication.AppType.APPTYPE_USIM, a.app_type);
        assertEquals(IccCardApplication.AppState.APPSTATE_READY, a.app_state);
        assertEquals(IccCardStatus.PinState.PINSTATE_ENABLED_VERIFIED, a.pin1);
        assertEquals(IccCardStatus.PinState.PINSTATE_ENABLED_BLOCKED, a.pin2);
        assertEquals(1, a.pin1_replaced);
        assertEquals("460031234567890", a.imsi);
        assertEquals("46003", a.operatorNumeric);
        assertEquals("CT", a.operatorAlpha);
    }
}
