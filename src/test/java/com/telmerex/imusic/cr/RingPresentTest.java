package com.telmerex.imusic.cr;

import android.content.Intent;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.myself.CommendOrPresent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Presenting a ring to another number; bad numbers are refused, a good one is billed (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class RingPresentTest {
    private RingTestEnv env;
    private CommendOrPresent screen;

    @Before
    public void setUp() throws Exception {
        env = new RingTestEnv("13800000001");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // nothing in this version opens the present screen (ServiceManager.presentRes returns at once
        // for a ring with an id): opened for ring 7001 as its extras say
        Intent present = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommendOrPresent.class).putExtra("type", 1)
                .putExtra("resid", 7001L).putExtra("parentPath", "100").putExtra("restype", 4);
        screen = RingTestEnv.open(CommendOrPresent.class, present);
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private String send(String number) throws Exception {
        ((EditText) screen.findViewById(R.id.towho_edit)).setText(number);
        Thread.sleep(1100); // the screen drops a send within 1 s of the last one
        screen.sendOut();
        RingTestEnv.idle();
        if (ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast() != null && number.length() < 8) {
            return ShadowToast.getTextOfLatestToast();
        }
        final String[] shown = new String[1];
        RingTestEnv.until("the present's answer", () -> {
            if (RingTestEnv.dialog() == null) {
                return false;
            }
            shown[0] = RingTestEnv.texts(RingTestEnv.dialog().getWindow().getDecorView()).toString();
            return shown[0].contains("号码") || shown[0].contains("支付");
        });
        RingTestEnv.dialog().dismiss();
        return shown[0];
    }

    @Test
    public void badNumbersAreRefusedAndAGoodOneIsBilledUnpaid() throws Exception {
        assertEquals("号码不正确！", send("12345"));
        assertTrue(send("13800000009"), send("13800000009").contains("只能赠送给电信手机号码"));
        assertTrue(send("18900000001").contains("尚未支付"));

        List<JSONObject> orders = env.server.state().list("cr_orders:13800000001");
        assertEquals(1, orders.size());
        assertEquals("18900000001", orders.get(0).getString("to"));
        assertFalse(orders.get(0).getBoolean("paid"));
    }
}
