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
        String[] names = {"第一章 出发", "第二章 远方"};
        playChapters(names, new String[]{"song2.wav", "song4.wav"}, 8005, 0);

        O2tingPlayerActivity screen = Robolectric.buildActivity(O2tingPlayerActivity.class).setup().get();
        AccountRun.waitFor(() -> texts(screen.getWindow().getDecorView()).contains(names[0]));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("氧气听书"));
        screen.findViewById(R.id.fm_next_btn).performClick();
        AccountRun.waitFor(() -> texts(screen.getWindow().getDecorView()).contains(names[1]));
        screen.finish();
    }

    @Test
    public void aChapterPastTheFourHundredthGetsItsPage() throws Exception {
        String[] names = new String[401];
        String[] files = new String[401];
        for (int i = 0; i < 401; i++) {
            names[i] = "第" + (i + 1) + "章";
            files[i] = "song2.wav";
        }
        playChapters(names, files, 9000, 400);

        O2tingPlayerActivity screen = Robolectric.buildActivity(O2tingPlayerActivity.class).setup().get();
        AccountRun.waitFor(() -> texts(screen.getWindow().getDecorView()).contains("第401章"));
        assertEquals(400, ((ViewPager) screen.findViewById(R.id.fm_viewpager)).getCurrentItem());
        screen.finish();
    }

    /**
     * Signs in and queues chapters of a book as the book's chapter list queues them (type 82,
     * player 12): chapter i is names[i], plays files[i] and has id firstId + i. Waits until
     * chapter playing plays.
     */
    private static void playChapters(String[] names, String[] files, int firstId, int playing) throws Exception {
        AccountRun.authorize();
        List<PlayModel> chapters = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AccountRun.server.fileUrl(files[i])), new ShadowMediaPlayer.MediaInfo(3000, 0));
            PlayModel chapter = new PlayModel();
            chapter.resID = firstId + i;
            chapter.type = 82;
            chapter.musicName = names[i];
            chapter.songerName = "老王";
            chapter.musicUrl = AccountRun.server.fileUrl(files[i]);
            chapter.picInfos.add("");
            chapter.isPlaying = i == playing;
            chapters.add(chapter);
        }
        AppUtils.setLastPlayer(RuntimeEnvironment.getApplication(), 12);
        MusicPlayManager player = MusicPlayManager.getInstance(RuntimeEnvironment.getApplication());
        player.play(chapters);
        AccountRun.waitFor(() -> player.getPlayModel() != null && names[playing].equals(player.getPlayModel().musicName));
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
