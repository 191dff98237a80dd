package com.telmerex.imusic.mv;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.fenberen.iting.R;
import com.telmerex.imusic.controller.login.AccountRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A recommended MV opens in VideoPlayerActivity as the music library starts it, plays, and its play is told to the server; a definition it can't show falls back to standard. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @Test
    public void recommendedMvPlays() throws Exception {
        AccountRun.authorize();
        // a device that decodes no picture: each address plays 4 s of sound
        for (String file : new String[] {"song2.wav", "mv9103-sd.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AccountRun.server.fileUrl(file)), new ShadowMediaPlayer.MediaInfo(4000, 0));
        }
        // the extras Adapter_RecommendMv hands on for a recommended MV
        Bundle bundle = new Bundle();
        bundle.putString("mvName", "远方的路 MV");
        bundle.putString("mvSinger", "小红");
        bundle.putLong("resId", 9103L);
        bundle.putLong("parentId", 63258569L);
        bundle.putString("parentPath", "");
        bundle.putString("mvPath", AccountRun.server.fileUrl("song2.wav"));
        bundle.putString("picUrl", "");
        bundle.putInt("type", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtras(bundle);

        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView video = (VideoView) activity.findViewById(R.id.mv_videoview);
        AccountRun.waitFor(video::isPlaying);
        // a moment into the playback the server hears of the play
        AccountRun.waitFor(() -> AccountRun.server.state().list("mv-plays").size() == 1);
        assertTrue(AccountRun.server.state().list("mv-plays").get(0).getLong("resId") == 9103L);
        assertTrue("远方的路 MV".contentEquals(((android.widget.TextView) activity.findViewById(R.id.mv_name_textview)).getText()));
        // the high definition shows no picture here, so the player asks the server for the standard one and plays it
        AccountRun.waitFor(() -> activity.definitionLevel == 0 && video.isPlaying());
        activity.finish();
    }
}
