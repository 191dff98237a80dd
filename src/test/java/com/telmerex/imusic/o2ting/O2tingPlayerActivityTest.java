package com.telmerex.imusic.o2ting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenberen.iting.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The audio-book player shows the chapter that plays and moves to the next one. */
@RunWith(RobolectricTestRunner.class)
public class O2tingPlayerActivityTest {

    @Test
    public void playingChapterIsShownAndNextMovesOn() throws Exception {
        AccountRun.authorize();
        // two chapters of a book, queued as the book's chapter list queues them (type 82, player 12)
        List<PlayModel> chapters = new ArrayList<>();
        String[] names = {"第一章 出发", "第二章 远方"};
        String[] files = {"song2.wav", "song4.wav"};
        for (int i = 0; i < 2; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AccountRun.server.fileUrl(files[i])), new ShadowMediaPlayer.MediaInfo(3000, 0));
            PlayModel chapter = new PlayModel();
            chapter.resID = 8005 + i;
            chapter.type = 82;
            chapter.musicName = names[i];
            chapter.songerName = "老王";
            chapter.musicUrl = AccountRun.server.fileUrl(files[i]);
            chapter.picInfos.add("");
            chapter.isPlaying = i == 0;
            chapters.add(chapter);
        }
        AppUtils.setLastPlayer(RuntimeEnvironment.getApplication(), 12);
        MusicPlayManager player = MusicPlayManager.getInstance(RuntimeEnvironment.getApplication());
        player.play(chapters);
        AccountRun.waitFor(() -> player.getPlayModel() != null && names[0].equals(player.getPlayModel().musicName));

        O2tingPlayerActivity screen = Robolectric.buildActivity(O2tingPlayerActivity.class).setup().get();
        AccountRun.waitFor(() -> texts(screen.getWindow().getDecorView()).contains(names[0]));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("氧气听书"));
        screen.findViewById(R.id.fm_next_btn).performClick();
        AccountRun.waitFor(() -> texts(screen.getWindow().getDecorView()).contains(names[1]));
        screen.finish();
    }

    @Test
    public void aChapterPastTheFourHundredthGetsItsPage() throws Exception {
        AccountRun.authorize();
        String file = AccountRun.server.fileUrl("song2.wav");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<PlayModel> chapters = new ArrayList<>();
        for (int i = 0; i < 401; i++) {
            PlayModel chapter = new PlayModel();
            chapter.resID = 9000 + i;
            chapter.type = 82;
            chapter.musicName = "第" + (i + 1) + "章";
            chapter.musicUrl = file;
            chapter.picInfos.add("");
            chapter.isPlaying = i == 400;
            chapters.add(chapter);
        }
        AppUtils.setLastPlayer(RuntimeEnvironment.getApplication(), 12);
        MusicPlayManager player = MusicPlayManager.getInstance(RuntimeEnvironment.getApplication());
        player.play(chapters);
        AccountRun.waitFor(() -> player.getPlayModel() != null && "第401章".equals(player.getPlayModel().musicName));

        O2tingPlayerActivity screen = Robolectric.buildActivity(O2tingPlayerActivity.class).setup().get();
        AccountRun.waitFor(() -> texts(screen.getWindow().getDecorView()).contains("第401章"));
        assertEquals(400, ((ViewPager) screen.findViewById(R.id.fm_viewpager)).getCurrentItem());
        screen.finish();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(c)));
        }
        return texts;
    }
}
