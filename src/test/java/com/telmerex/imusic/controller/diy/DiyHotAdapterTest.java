package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.net.imusic.element.DiyProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A DIY work's row in the list plays and stops the work on the list owner's player. */
@RunWith(RobolectricTestRunner.class)
public class DiyHotAdapterTest {
    @Test
    public void aWorkStoppedAndPlayedAgainStopsOnTheNextTap() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        Activity owner = Robolectric.setupActivity(Activity.class);
        MediaPlayer player = new MediaPlayer();
        DiyProduct work = new DiyProduct();
        work.diyName = "晨光剪辑.mp3";
        work.diyUrl = "http://127.0.0.1/ring1.mp3";
        // the owner plays a work on its player and stops it there
        DiyHotAdapter adapter = new DiyHotAdapter(owner, player, new DiyHotAdapter.MediaCallBack() {
            @Override
            public void play(String url, DiyHotAdapter.Holder holder, DiyProduct product) {
                try {
                    player.reset();
                    player.setDataSource(url);
                    player.prepare();
                    player.start();
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void stop() {
                player.stop();
            }
        });
        adapter.setData(List.of(work));
        ListView list = new ListView(owner);
        list.setAdapter(adapter);
        owner.setContentView(list);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        for (int round = 0; round < 2; round++) {
            MainScreen.tap(list, "晨光剪辑");
            assertTrue(player.isPlaying() && work.isPlaying);
            MainScreen.tap(list, "晨光剪辑");
            assertFalse(player.isPlaying() || work.isPlaying);
        }
    }
}
