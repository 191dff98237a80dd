package com.telmerex.imusic.itingcar;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.service.PlayTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ItingCarRadioActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MainScreen.stopServer();
    }

    /**
     * J53: 设置 → 车载模式 (爱听咖): its button switches Bluetooth on, then opens the radio screen,
     * which connects the paired car transmitter, shows its frequency (98.1) and sends the one
     * dragged to.
     */
    @Test
    public void fromTheSettingsCarModeTunesTheCarTransmitter() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        Activity settings = AccountRun.fromMenu(main, "设置");
        MainScreen.tap(settings.getWindow().getDecorView(), "车载模式");
        Activity car = AccountRun.started();
        assertTrue(car instanceof ItingCarMainActivity);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        MainScreen.tap(car.findViewById(R.id.buttonCarSet));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertNull(AccountRun.started());
        MainScreen.tap(car.findViewById(R.id.buttonCarSet));
        Activity radio = AccountRun.started();
        assertTrue(radio instanceof ItingCarRadioActivity);

        TextView shown = radio.findViewById(R.id.textview_num);
        AccountRun.waitFor(() -> "98.1".contentEquals(shown.getText()));
        View ruler = radio.findViewById(R.id.recyclerView);
        int[] at = new int[2];
        ruler.getLocationInWindow(at);
        float y = at[1] + ruler.getHeight() / 2f;
        PlayTest.drag(radio.getWindow().getDecorView(), at[0] + ruler.getWidth() * 0.8f, y, at[0] + ruler.getWidth() * 0.3f, y);
        PlayTest.idle(2000);
        float chosen = Float.parseFloat(shown.getText().toString());
        assertTrue(chosen > 98.1f);
        MainScreen.tap(radio.findViewById(R.id.buttonSetOn));
        AccountRun.waitFor(() -> MainScreen.speaker().fmOn);
        assertEquals(Math.round(chosen * 10) * 100, MainScreen.speaker().fmFrequency, 1);
        assertEquals("频率发射成功", ShadowToast.getTextOfLatestToast());
    }
}
