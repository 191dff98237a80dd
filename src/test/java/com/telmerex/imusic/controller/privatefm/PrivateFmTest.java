package com.telmerex.imusic.controller.privatefm;

import android.app.Application;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.iting.musiclib.LibraryRun;
import com.telmerex.iting.musiclib.music.MusicFragmentV5;
import android.support.v7.widget.RecyclerView;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.imusic.utils.AppUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Private FM, from 音乐库's 场景电台 row, plays the songs the server picks; a like is reported; delete and skip are reported and move on; a song heard to its end is reported so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PrivateFmTest {
    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start(0);
        System.setProperty("net.httpUrl", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void playsTheServersSongsAndDeleteAndSkipMoveOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the songs last as long as their audio (the start's device player reads it)
        PlayTest.startPlayerService();
        MusicPlayManager manager = MusicPlayManager.getInstance(app);

        // 音乐库 → 场景电台 → 私人FM
        IMusicMainActivity main = MainScreen.open();
        MainScreen.tap(main.getWindow().getDecorView(), "音乐库");
        PlayTest.settle(main.getWindow().getDecorView());
        MusicFragmentV5 music = LibraryRun.fragment(main, MusicFragmentV5.class);
        RecyclerView list = LibraryRun.view(music.getView(), RecyclerView.class);
        assertTrue(PlayTest.await(() -> list.getAdapter().getItemCount() > 2));
        MainScreen.tap(LibraryRun.scrollTo(list, "私人FM"));
        PrivateFmActivity fm = (PrivateFmActivity) PlayTest.started();
        assertTrue(PlayTest.awaitStarted(manager));
        assertEquals(110, AppUtils.getLastPlayer(app));
        String first = manager.getPlayModel().musicName;
        TextView name = fm.findViewById(R.id.privatefm_songname_textview);
        assertTrue(PlayTest.await(() -> first.equals(name.getText().toString())));
        long firstId = manager.getPlayModel().resID;

        // signed in, a like of the playing song is reported to the server while the song plays
        boolean[] signedIn = {false};
        LoginUtils.login(fm, "13800000001", "123456", ok -> signedIn[0] = true);
        assertTrue(PlayTest.await(() -> signedIn[0] && UserInfoManager.getInstance().isLogin()));
        PlayTest.idle(3000); // a few seconds into the song, as a person listens before liking it
        MainScreen.tap(fm.findViewById(R.id.privatefm_like_btn));
        assertTrue(PlayTest.await(() -> !server.state().list("privatefm:1").isEmpty()));
        assertEquals(firstId, server.state().list("privatefm:1").get(0).getLong("resid"));
        PlayTest.idle(600); // taps closer than 500 ms are dropped

        MainScreen.tap(fm.findViewById(R.id.privatefm_delete_btn));
        assertTrue(PlayTest.await(() -> !server.state().list("privatefm:4").isEmpty()));
        List<JSONObject> deleted = server.state().list("privatefm:4");
        assertEquals(firstId, deleted.get(0).getLong("resid"));
        assertTrue(PlayTest.await(() -> {
            PlayTest.streamsLoaded();
            manager.getCurrentPostion();
            return manager.getPlayModel().resID != firstId && manager.isPlaying();
        }));

        String second = manager.getPlayModel().musicName;
        long secondId = manager.getPlayModel().resID;
        PlayTest.idle(8000); // skipped some seconds into the song
        long heard = manager.getCurrentPostion() / 1000;
        MainScreen.tap(fm.findViewById(R.id.privatefm_next_btn));
        assertTrue(PlayTest.await(() -> !server.state().list("privatefm:3").isEmpty()));
        assertTrue(PlayTest.await(() -> {
            PlayTest.streamsLoaded();
            manager.getCurrentPostion();
            return !second.equals(manager.getPlayModel().musicName) && manager.isPlaying();
        }));
        assertNotEquals(firstId, manager.getPlayModel().resID);
        // the server has the skip with the seconds heard, and no played-to-end record of a song left
        assertEquals(secondId, server.state().list("privatefm:3").get(0).getLong("resid"));
        assertEquals(heard, server.state().list("privatefm:3").get(0).getLong("playtime"));
        assertTrue(server.state().list("privatefm:2").isEmpty());

        // a song heard to its end is reported played to the end, with its length
        long thirdId = manager.getPlayModel().resID;
        long length = manager.getDuration() / 1000;
        PlayTest.idle((int) (length + 4) * 1000);
        assertTrue(PlayTest.await(() -> !server.state().list("privatefm:2").isEmpty()));
        assertEquals(thirdId, server.state().list("privatefm:2").get(0).getLong("resid"));
        assertEquals(length, server.state().list("privatefm:2").get(0).getLong("playtime"));
    }
}
