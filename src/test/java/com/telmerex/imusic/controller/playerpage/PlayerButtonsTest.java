package com.telmerex.imusic.controller.playerpage;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.music.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The desktop widget's buttons and a headset's media button control playback. */
@RunWith(RobolectricTestRunner.class)
public class PlayerButtonsTest {

    @Test
    public void theWidgetsNextAndTheHeadsetButtonControlPlayback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] files = {PlayTest.localFile("song1.wav"), PlayTest.localFile("song2.wav")};
        PlayTest.startPlayerService(files);
        List<PlayModel> list = new ArrayList<>();
        list.add(PlayTest.song(0, "A", files[0], 1));
        list.add(PlayTest.song(0, "B", files[1], 1));
        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        manager.playAll(list);
        manager.setPlayMode(MusicPlayManager.PLAY_MODE_SINGLE); // A repeats unless skipped
        assertTrue(PlayTest.awaitStarted(manager));

        // the widget's "next" button starts WidgetProviderService, which broadcasts to the widget provider
        Intent next = new Intent(app, WidgetProviderService.class)
                .putExtra("WIDGET_CONTROL_COMMAND", PlayerBaseWidgetProvider.NEXT_ACTION);
        Robolectric.buildService(WidgetProviderService.class, next).create().startCommand(0, 1);
        assertTrue(PlayTest.await(() -> "B".equals(manager.getPlayModel().musicName)));
        assertTrue(PlayTest.awaitStarted(manager));

        // one press of the headset button (a second within 500 ms would be a double press)
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
        assertTrue(PlayTest.await(() -> manager.getPlayStatus() == Status.paused));
    }

    /** What a widget button sends: WidgetProviderService hands the command on to the widget provider. */
    private static void press(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent command = new Intent(app, WidgetProviderService.class).putExtra("WIDGET_CONTROL_COMMAND", action);
        Robolectric.buildService(WidgetProviderService.class, command).create().startCommand(0, 1);
    }

    @Test
    public void afterARebootTheWidgetPlaysTheSavedQueueChangesModeAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayTest.startServer();
        try {
            String online = PlayTest.server.fileUrl("song2.wav"); // get_ring's address for resId 2002
            String local = PlayTest.localFile("song1.wav");
            // the queue saved before the reboot, the online song marked as playing
            List<PlayModel> saved = new ArrayList<>();
            saved.add(PlayTest.song(2002, "", null, 0));
            saved.add(PlayTest.song(0, "B", local, 1));
            saved.get(0).isPlaying = true;
            new DefaultDAO(app).insertList(saved);
            // no LoadingActivity: Android starts only the player service and the widget's
            PlayTest.startPlayerServiceAlone(online, local);
            MusicPlayManager manager = MusicPlayManager.getInstance(app);

            press(PlayerBaseWidgetProvider.PLAY_ACTION);
            assertTrue(PlayTest.awaitStarted(manager));
            assertEquals(online, manager.getPlayModel().musicUrl);

            for (int mode : new int[]{1, 2, 0}) { // in order, shuffle, repeat one, in order
                press(PlayerBaseWidgetProvider.MODEL_ACTION);
                assertTrue(PlayTest.await(() -> manager.getPlayMode() == mode));
            }

            press(PlayerBaseWidgetProvider.DELETE_ACTION);
            assertTrue(PlayTest.await(() -> "B".equals(manager.getPlayModel().musicName)));
            assertTrue(PlayTest.awaitStarted(manager));
            assertEquals(1, manager.getPlayList().size());
        } finally {
            PlayTest.stopServer();
        }
    }
}
