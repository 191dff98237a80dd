package com.telmerex.imusic.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.video.VideoFullActivity;
import com.telmerex.imusic.video.VideoPlayerStandard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** A video of the video channel opens in its details with the video, its facts and its comments. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailsActivityTest {

    @Test
    public void videoOfTheChannelOpensWithItsComments() throws Exception {
        AccountRun.authorize();
        for (String file : new String[] {"song1.wav", "song3.wav"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AccountRun.server.fileUrl(file)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // a viewer's comment on the newest video
        AccountRun.server.state().list("comments:9102").add(new JSONObject().put("id", 1).put("resid", 9102).put("restype", 6)
                .put("userId", 1002).put("user", "小红").put("content", "好听").put("createdDate", "2018-02-12 10:00")
                .put("commentUpCount", 0).put("canUp", 1));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFunctionManager.runToVideoFullActivity(from);
        VideoFullActivity channel = Robolectric.buildActivity(VideoFullActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // the channel opens on its MV chart; the videos are under their category's tab
        View[] tab = new View[1];
        AccountRun.waitFor(() -> (tab[0] = withText(channel.getWindow().getDecorView(), "热门")) != null);
        ((View) tab[0].getParent()).performClick();
        View[] row = new View[1];
        AccountRun.waitFor(() -> (row[0] = withText(channel.getWindow().getDecorView(), "Blue Road 排练")) != null);
        while (!(row[0] instanceof VideoPlayerStandard)) {
            row[0] = (View) row[0].getParent();
        }
        ((VideoPlayerStandard) row[0]).ll_user_container.performClick();
        Intent next = shadowOf(channel).getNextStartedActivity();
        assertEquals(LiveDetailsActivity.class.getName(), next.getComponent().getClassName());

        LiveDetailsActivity details = Robolectric.buildActivity(LiveDetailsActivity.class, next).setup().get();
        List<String> texts = new ArrayList<>();
        AccountRun.waitFor(() -> {
            texts.clear();
            collect(details.getWindow().getDecorView(), texts);
            return texts.toString().contains("好听");
        });
        assertTrue(texts.toString(), texts.contains("Blue Road 排练"));
        details.finish();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
            View found = withText(((ViewGroup) view).getChildAt(c), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
            collect(((ViewGroup) view).getChildAt(c), texts);
        }
    }
}
