package com.telmerex.imusic.mv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.telmerex.imusic.live.widget.media.IjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A downloaded MV opens in VideoIjkPlayerActivity as the download list starts it, and plays. */
@RunWith(RobolectricTestRunner.class)
public class VideoIjkPlayerActivityTest {
    @Test
    public void downloadedMvPlays() throws Exception {
        File mv = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mv.mp4");
        mv.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mv.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // the extras DownloadedMvFragment hands on for a downloaded MV
        Bundle bundle = new Bundle();
        bundle.putString("mvName", "远方的路");
        bundle.putString("mvSinger", "小明");
        bundle.putLong("resId", 9103L);
        bundle.putLong("parentId", 0L);
        bundle.putString("mvPath", mv.getPath());
        bundle.putBoolean("localMv", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoIjkPlayerActivity.class).putExtras(bundle);

        VideoIjkPlayerActivity activity = Robolectric.buildActivity(VideoIjkPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        IjkVideoView view = null;
        List<String> texts = new ArrayList<>();
        for (android.view.View v : com.telmerex.imusic.controller.login.AccountRun.all(activity.getWindow().getDecorView())) {
            if (v instanceof IjkVideoView) {
                view = (IjkVideoView) v;
            } else if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        assertTrue(view != null && view.isPlaying());
        assertTrue(texts.toString(), texts.toString().contains("远方的路"));
        activity.finish();
    }
}
