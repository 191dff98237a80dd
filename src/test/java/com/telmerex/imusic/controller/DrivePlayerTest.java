package com.telmerex.imusic.controller;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.music.Status;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the menu's 设置, 驾驶模式 (shown when the server's config turns it on) opens the drive-mode
 * player: it shows and controls the song, switches to the server's drive radio and leaves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class DrivePlayerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        PlayTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        PlayTest.stopServer();
    }

    /** The name on the pager's current page. */
    private static String shownName(Activity drive) {
        ViewPager pager = drive.findViewById(R.id.drive_center_viewpager);
        View page = pager.findViewWithTag(pager.getCurrentItem());
        return ((TextView) page.findViewById(R.id.mini_player_song_textview)).getText().toString();
    }

    @Test
    public void theDrivePlayerShowsPausesAndSwitchesToTheDriveRadioAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 清晨歌单 (3401): songs 2001-2003; the drive radio is the catalogue's radio 8002: songs 2003 and 2004
        PlayTest.startPlayerService(PlayTest.server.fileUrl("song1.wav"), PlayTest.server.fileUrl("song2.wav"),
                PlayTest.server.fileUrl("song3.wav"), PlayTest.server.fileUrl("song4.wav"));
        IMusicMainActivity main = MainScreen.open();
        PlayTest.playRecommended(main, "清晨歌单");
        MusicPlayManager manager = MusicPlayManager.getInstance(app);

        AccountRun.menu(main);
        PlayTest.settle(main.getWindow().getDecorView());
        MainScreen.tap(main.getWindow().getDecorView(), "设置");
        Activity settings = PlayTest.started();
        MainScreen.tap(settings.getWindow().getDecorView(), "驾驶模式");
        Activity drive = PlayTest.started();
        assertTrue(drive instanceof DrivePlayerActivity);
        MainScreen.tap(drive.findViewById(R.id.circle_seekbar));
        assertTrue(PlayTest.await(() -> manager.getPlayStatus() == Status.paused));
        assertTrue(PlayTest.await(() -> manager.getPlayModel().musicName.equals(shownName(drive))));

        String own = manager.getPlayModel().musicName;
        MainScreen.tap(drive.findViewById(R.id.player_bottom)); // to the drive radio
        assertTrue(PlayTest.await(() -> "Blue Road".equals(manager.getPlayModel().musicName)));
        assertTrue(PlayTest.awaitStarted(manager));

        MainScreen.tap(drive.findViewById(R.id.player_back_btn)); // leaving puts the own list back
        assertTrue(drive.isFinishing());
        assertTrue(PlayTest.await(() -> own.equals(manager.getPlayModel().musicName)));
        assertTrue(PlayTest.awaitStarted(manager));
        assertEquals(3, manager.getPlayList().size());
    }

    @Test
    public void theScreenStaysOnWhenTheDrivePlayerComesBack() throws Exception {
        org.robolectric.android.controller.ActivityController<DrivePlayerActivity> drive =
                org.robolectric.Robolectric.buildActivity(DrivePlayerActivity.class).setup();
        drive.pause().resume(); // to the home screen and back
        assertTrue(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
