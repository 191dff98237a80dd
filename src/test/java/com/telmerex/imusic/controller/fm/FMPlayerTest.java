package com.telmerex.imusic.controller.fm;

import android.app.Application;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.iting.musiclib.radio.RadioManager;
import com.telmerex.music.Status;
import com.telmerex.net.imusic.element.Flag;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** FMPlayerActivity shows the radio station that plays and steps through the stations. */
@RunWith(RobolectricTestRunner.class)
public class FMPlayerTest {

    private static PlayModel station(String name, String file) {
        PlayModel model = PlayTest.song(0, name, file, 1);
        model.songerName = name;
        Flag flag = new Flag();
        flag.radioFlag = 1;
        model.flag = flag.toJSON(null).toString();
        return model;
    }

    private static String text(FMPlayerActivity fm, int id) {
        return ((TextView) fm.findViewById(id)).getText().toString();
    }

    @Test
    public void theFmScreenShowsTheStationAndItsButtonsStepAndPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] files = {PlayTest.localFile("song1.wav"), PlayTest.localFile("song3.wav")};
        PlayTest.startPlayerService(files);
        List<PlayModel> stations = new ArrayList<>();
        stations.add(station("音乐台", files[0]));
        stations.add(station("新闻台", files[1]));
        stations.get(0).isPlaying = true;
        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        // radios play through the Ximalaya SDK, set up once the session's answer holds the
        // free-data proxy settings (UserAuthorizeService.initXimalayaSDK): the app's start
        AccountRun.authorize();
        RadioManager.playFm(app, manager, stations);
        assertTrue(PlayTest.awaitStarted(manager));

        FMPlayerActivity fm = Robolectric.buildActivity(FMPlayerActivity.class).setup().get();
        assertEquals("收音机", text(fm, R.id.fm_singer_textview));
        assertEquals("音乐台", text(fm, R.id.fm_songname_textview));

        fm.findViewById(R.id.fm_previous_btn).performClick(); // from the first station back to the last
        assertTrue(PlayTest.await(() -> "新闻台".equals(manager.getPlayModel().musicName)));
        assertTrue(PlayTest.awaitStarted(manager));
        assertEquals("新闻台", text(fm, R.id.fm_songname_textview));

        PlayTest.idle(600); // the screen drops a second tap within 500 ms
        fm.findViewById(R.id.fm_play_pause).performClick();
        PlayTest.idle(100);
        assertEquals(Status.paused, manager.getPlayStatus());
    }

    @Test
    public void theNextButtonPlaysTheNextStation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] files = {PlayTest.localFile("song1.wav"), PlayTest.localFile("song2.wav"), PlayTest.localFile("song3.wav")};
        PlayTest.startPlayerService(files);
        List<PlayModel> stations = new ArrayList<>();
        stations.add(station("音乐台", files[0]));
        stations.add(station("新闻台", files[1]));
        stations.add(station("交通台", files[2]));
        stations.get(0).isPlaying = true;
        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        AccountRun.authorize();
        RadioManager.playFm(app, manager, stations);
        assertTrue(PlayTest.awaitStarted(manager));

        FMPlayerActivity fm = Robolectric.buildActivity(FMPlayerActivity.class).setup().get();
        fm.findViewById(R.id.fm_next_btn).performClick();
        // the radio player itself switches at once (the first station plays on for 2 s), not only the labels
        PlayTest.idle(200);
        assertEquals("新闻台", ((Radio) XmPlayerManager.getInstance(app).getCurrSound()).getRadioName());
        assertTrue(PlayTest.awaitStarted(manager));
        assertEquals("新闻台", text(fm, R.id.fm_songname_textview));
    }
}
