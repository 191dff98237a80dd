package com.telmerex.imusic.lockScreen;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LockService raises LockActivity when the screen goes off while a song plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LockScreenTest {

    private Notification lockNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(LockService.NOTIFICATION_LOCKSCREEN_ID);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        PlayTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        PlayTest.stopServer();
    }

    @Test
    public void theScreenGoingOffWhilePlayingShowsTheLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayTest.startPlayerService(PlayTest.server.fileUrl("song1.wav"), PlayTest.server.fileUrl("song2.wav"), PlayTest.server.fileUrl("song3.wav"));
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        PlayTest.idle(100);
        assertNull(lockNotification()); // nothing plays yet

        IMusicMainActivity main = MainScreen.open();
        PlayTest.playRecommended(main, "清晨歌单");
        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(PlayTest.await(() -> lockNotification() != null));
        Intent shown = shadowOf(lockNotification().fullScreenIntent).getSavedIntent();
        assertEquals(LockActivity.class.getName(), shown.getComponent().getClassName());

        LockActivity lock = Robolectric.buildActivity(LockActivity.class, shown).setup().get();
        View content = lock.findViewById(android.R.id.content); // what shows, inside the swipe-away wrapper
        TextView name = content.findViewById(R.id.lock_song_name);
        TextView singer = content.findViewById(R.id.lock_songer);
        assertTrue(PlayTest.await(() -> manager.getPlayModel().musicName.equals(name.getText().toString())));
        assertEquals(manager.getPlayModel().songerName, singer.getText().toString());
        assertTrue(name.getBottom() <= singer.getTop()); // one above the other
        MainScreen.tap(content.findViewById(R.id.lock_btnPlayOrPause));
        assertTrue(PlayTest.await(() -> !manager.isPlaying()));
    }

    /** A call that rings and ends while the screen is on: the next screen-on still shows the lock screen. */
    @Test
    public void aCallThatRangWithTheScreenOnLeavesTheLockScreenToShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayTest.startPlayerService(PlayTest.server.fileUrl("song1.wav"), PlayTest.server.fileUrl("song2.wav"), PlayTest.server.fileUrl("song3.wav"));
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        IMusicMainActivity main = MainScreen.open();
        PlayTest.playRecommended(main, "清晨歌单");
        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        assertTrue(PlayTest.awaitStarted(manager));

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        PlayTest.idle(100);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(PlayTest.awaitStarted(manager)); // the song goes on after the call
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(PlayTest.await(() -> lockNotification() != null));
        manager.pause();
        assertTrue(PlayTest.await(() -> !manager.isPlaying()));
    }
}
