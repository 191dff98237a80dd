package com.telmerex.imusic.lockScreen;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: LockService raises LockActivity when the screen goes off while a song plays. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Notification lockNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(LockService.NOTIFICATION_LOCKSCREEN_ID);
    }

    @Test
    public void theScreenGoingOffWhilePlayingShowsTheLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String file = PlayTest.localFile("song1.wav");
        PlayTest.startPlayerService(file);
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        PlayTest.idle(100);
        assertNull(lockNotification()); // nothing plays yet

        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        manager.play(new ArrayList<>(Collections.singletonList(PlayTest.song(0, "晨光", file, 1))));
        assertTrue(PlayTest.awaitStarted(manager));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(PlayTest.await(() -> lockNotification() != null));
        Intent shown = shadowOf(lockNotification().fullScreenIntent).getSavedIntent();
        assertEquals(LockActivity.class.getName(), shown.getComponent().getClassName());

        LockActivity lock = Robolectric.buildActivity(LockActivity.class, shown).setup().get();
        View content = lock.findViewById(android.R.id.content); // what shows, inside the swipe-away wrapper
        TextView name = content.findViewById(R.id.lock_song_name);
        assertTrue(PlayTest.await(() -> "晨光".equals(name.getText().toString())));
        content.findViewById(R.id.lock_btnPlayOrPause).performClick();
        assertTrue(PlayTest.await(() -> !manager.isPlaying()));
    }
}
