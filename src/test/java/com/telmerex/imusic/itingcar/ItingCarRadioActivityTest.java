package com.telmerex.imusic.itingcar;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.imusic.utils.Constants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
     * 设置 → 车载模式 (爱听咖): its button switches Bluetooth on, then opens the radio screen,
     * which connects the paired car transmitter, shows its frequency (98.1) and sends the one
     * dragged to. Bluetooth switched off in the phone's settings: the app's manager sees the link
     * gone at once and 发射频率 says 蓝牙连接异常; switched on, the screen connects again and shows the
     * transmitter's frequency.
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
        PlayTest.idle(1000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ItingCarRadioActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ItingCarRadioActivity> screen = Robolectric.buildActivity(ItingCarRadioActivity.class, next).setup();
        Activity radio = screen.get();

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
        String sent = shown.getText().toString();

        bluetoothInSettings(screen, false);
        // at once, not after the manager's status polls go unanswered
        assertFalse(Constants.isBluetoolthConnection);
        PlayTest.drag(radio.getWindow().getDecorView(), at[0] + ruler.getWidth() * 0.3f, y, at[0] + ruler.getWidth() * 0.6f, y);
        PlayTest.idle(2000);
        assertTrue(Float.parseFloat(shown.getText().toString()) < chosen);
        MainScreen.tap(radio.findViewById(R.id.buttonSetOn));
        assertEquals("蓝牙连接异常，请重新连接蓝牙", ShadowToast.getTextOfLatestToast());
        assertEquals(Math.round(chosen * 10) * 100, MainScreen.speaker().fmFrequency, 1);

        bluetoothInSettings(screen, true);
        AccountRun.waitFor(() -> sent.contentEquals(shown.getText()));
        MainScreen.tap(radio.findViewById(R.id.buttonSetOn));
        assertEquals("频率发射成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A phone whose language writes a decimal comma (German): the radio screen still shows the
     * frequency with a point, and 发射频率 sends it.
     */
    @Test
    public void withADecimalCommaLanguageTheFrequencyIsSent() throws Exception {
        MainScreen.open();
        java.util.Locale language = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            ActivityController<ItingCarRadioActivity> screen = Robolectric.buildActivity(ItingCarRadioActivity.class).setup();
            Activity radio = screen.get();
            bluetoothInSettings(screen, false);
            bluetoothInSettings(screen, true);
            AccountRun.waitFor(() -> Constants.isBluetoolthConnection);
            TextView shown = radio.findViewById(R.id.textview_num);
            assertFalse(shown.getText().toString().contains(","));
            MainScreen.tap(radio.findViewById(R.id.buttonSetOn));
            assertEquals("频率发射成功", ShadowToast.getTextOfLatestToast());
        } finally {
            java.util.Locale.setDefault(language);
        }
    }

    /** The user leaves the screen for the phone's settings, switches Bluetooth there and comes back. */
    private static void bluetoothInSettings(ActivityController<?> screen, boolean on) throws Exception {
        screen.pause().stop();
        MainScreen.bluetooth(on);
        screen.restart().resume();
        PlayTest.idle(1000);
    }
}
