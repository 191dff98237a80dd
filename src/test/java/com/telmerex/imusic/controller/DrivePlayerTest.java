package com.telmerex.imusic.controller;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.music.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J6: the drive-mode player shows and controls the song, switches to the server's drive radio and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class DrivePlayerTest {
    /** The name on the pager's current page. */
    private static String shownName(DrivePlayerActivity drive) {
        ViewPager pager = drive.findViewById(R.id.drive_center_viewpager);
        View page = pager.findViewWithTag(pager.getCurrentItem());
        return ((TextView) page.findViewById(R.id.mini_player_song_textview)).getText().toString();
    }

    @Test
    public void theDrivePlayerShowsPausesAndSwitchesToTheDriveRadioAndBack() throws Exception {
        PlayTest.startServer();
        Application app = RuntimeEnvironment.getApplication();
        String local = PlayTest.localFile("song1.wav");
        // the drive radio is the catalogue's radio 8002: songs 2003 and 2004
        PlayTest.startPlayerService(local, PlayTest.server.fileUrl("song3.wav"), PlayTest.server.fileUrl("song4.wav"));
        List<PlayModel> own = new ArrayList<>();
        own.add(PlayTest.song(0, "晨光", local, 1));
        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        manager.playAll(own);
        assertTrue(PlayTest.awaitStarted(manager));

        DrivePlayerActivity drive = Robolectric.buildActivity(DrivePlayerActivity.class).setup().get();
        assertTrue(PlayTest.await(() -> "晨光".equals(shownName(drive))));
        AppStart.tap(drive.findViewById(R.id.circle_seekbar));
        assertTrue(PlayTest.await(() -> manager.getPlayStatus() == Status.paused));

        AppStart.tap(drive.findViewById(R.id.player_bottom)); // to the drive radio
        assertTrue(PlayTest.await(() -> "Blue Road".equals(manager.getPlayModel().musicName)));
        assertTrue(PlayTest.awaitStarted(manager));

        AppStart.tap(drive.findViewById(R.id.player_back_btn)); // leaving puts the own list back
        assertTrue(PlayTest.await(() -> "晨光".equals(manager.getPlayModel().musicName)));
        assertTrue(PlayTest.awaitStarted(manager));
        assertEquals(1, manager.getPlayList().size());
        PlayTest.stopServer();
    }
}
