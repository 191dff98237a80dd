package com.telmerex.imusic.ksong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberen.iting.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.music.Status;
import com.telmerex.net.imusic.element.KSong;

import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.live.MediaRun;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


/** J31: from the start by touch a take over 60 s is recorded, previewed and published (uploaded to the store, then saved), shown as published with its ranking, opens in the details, and is among the week's stars and the recommended works; the karaoke search and singer page find its accompaniment; the singer's works list it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class KSongPublishingActivityTest {

    @AfterClass
    public static void stopServer() {
        ShadowAudioRecord.clearSource();
        MainScreen.stopServer();
    }

    @Test
    public void savedTakeIsPublishedRankedAndOpened() throws Exception {
        // from the start by touch: K歌 → the second accompaniment's 演唱, 64 s long, sung to its end
        KSongPreviewActivity preview = KSongRecordActivityTest.preview(1, "acc502.mp3", 64000);
        assertEquals("01:03", ((TextView) preview.findViewById(R.id.ksong_preview_duration_textview)).getText().toString());
        MediaRun.tap(preview.getWindow().getDecorView(), "发布");
        KSongRecordActivityTest.signIn();
        MediaRun.tap(preview.getWindow().getDecorView(), "发布");
        KSongPublishingActivity publishing = MediaRun.next(KSongPublishingActivity.class);
        MediaRun.tap(publishing.getWindow().getDecorView(), "完成");
        KSongPublishedActivity published = MediaRun.next(KSongPublishedActivity.class);

        JSONObject saved = AccountRun.server.state().list("ksongs").get(0);
        assertEquals("这是我唱的《远方的路》，快来听听吧！", saved.getString("descpt"));
        assertTrue(saved.getLong("fileSize") > 0);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(KSongUtil.getKsongRecord(from).isEmpty());

        AccountRun.waitFor(() -> published.findViewById(R.id.ksong_published_ranking_layout).getVisibility() == View.VISIBLE);
        MainScreen.tap(published.findViewById(R.id.ksong_published_go_to_listen_textview));
        Intent details = shadowOf(published).peekNextStartedActivity();
        assertEquals(KSongDetailsActivity.class.getName(), details.getComponent().getClassName());
        KSong work = details.getParcelableExtra("details");
        assertEquals(saved.getLong("ksongId"), work.ksongId);
        // the details play the uploaded work (3 s to the player) and fetch its accompaniment
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(work.ksongUrl), new ShadowMediaPlayer.MediaInfo(3000, 0));
        KSongDetailsActivity shown = MediaRun.next(KSongDetailsActivity.class);
        AccountRun.waitFor(() -> shown.getCurrentAccompaniment() != null && CRPlayer.getInstance().getStatus() == Status.started);
        assertEquals(502, shown.getCurrentAccompaniment().song_id);
        // the singer keeps the work among the favourites (once the details know it is not yet one)
        java.util.List<JSONObject> favs = AccountRun.server.state().list("ksong-favs:1001");
        AccountRun.waitFor(() -> {
            if (favs.isEmpty()) {
                MainScreen.tap(shown.findViewById(R.id.img_fav));
            }
            return !favs.isEmpty();
        });
        assertEquals(work.ksongId, favs.get(0).getLong("ksongId"));
        shown.finish();

        // the karaoke home lists the accompaniment to sing and the work among its recommendations
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        KSongMainFragment home = new KSongMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        java.util.List<String> texts = new java.util.ArrayList<>();
        AccountRun.waitFor(() -> {
            texts.clear();
            collect(home.getView(), texts);
            return texts.contains("推荐作品");
        });
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("大家都在唱", "晨光", "小明", "演唱")));

        // with two works of another singer the week's stars fill their top three, and the recommended works show it
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        for (String name : new String[] {"晨光", "Blue Road"}) {
            AccountRun.server.state().list("ksongs").add(new JSONObject().put("ksongId", AccountRun.server.state().nextId()).put("resId", 0)
                    .put("memberId", "1002").put("nickName", "小红").put("kSongName", name).put("listenCount", 3).put("createdDate", now));
        }
        shows(from, new KSongProductRankingFragment(), "远方的路");
        shows(from, new KSongRecommendAccompanyFragment(), "远方的路");
        // the search finds the accompaniment by its singer, and so does the singer's page
        KSongSearchResultFragment search = new KSongSearchResultFragment();
        shows(from, search, "");
        EditText key = (EditText) search.getView().findViewById(R.id.search_input_txt);
        key.setText("小明");
        search.getView().findViewById(R.id.to_search).performClick();
        shows(from, search, "晨光");
        KSongAccompanyListFragment singer = new KSongAccompanyListFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString(KSongAccompanyListFragment.SINGER_NAME_EXTRA, "小明");
        singer.setArguments(args);
        shows(from, singer, "晨光");
        // the singer's own works list it (KSongMineFragment hands them the user's memberId)
        KSongMyProductFragment works = new KSongMyProductFragment();
        works.setMemberID(UserInfoManager.getInstance().getUserInfo().memberId);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, works).commitNow();
        AccountRun.waitFor(() -> {
            texts.clear();
            collect(works.getView(), texts);
            return texts.contains("远方的路");
        });
        // a long press on it and "确定" delete it from the list and the server
        android.widget.ListView rows = (android.widget.ListView) works.getView().findViewById(R.id.lv_common);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        com.telmerex.iting.musiclib.LibraryRun.tap(com.telmerex.iting.musiclib.LibraryRun.text(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        AccountRun.waitFor(() -> works.getView().findViewById(R.id.ksong_empty).getVisibility() == View.VISIBLE);
        assertTrue(AccountRun.server.state().list("ksongs").stream().noneMatch(k -> k.optLong("ksongId") == work.ksongId));
        assertEquals(2, AccountRun.server.state().list("ksongs").size());
    }

    /** Shows the fragment as the karaoke screens open it, and waits until it shows the text. */
    private static void shows(Activity from, com.telmerex.imusic.controller.base.BaseFragment fragment, String text) throws Exception {
        if (fragment.getView() == null) {
            com.telmerex.imusic.controller.base.FullActivity.startFullActivity(from, fragment);
            Robolectric.buildActivity(com.telmerex.imusic.controller.base.FullActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        }
        java.util.List<String> texts = new java.util.ArrayList<>();
        AccountRun.waitFor(() -> {
            texts.clear();
            collect(fragment.getView(), texts);
            return text.isEmpty() || texts.contains(text);
        });
    }

    private static void collect(View view, java.util.List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int c = 0; view instanceof android.view.ViewGroup && c < ((android.view.ViewGroup) view).getChildCount(); c++) {
            collect(((android.view.ViewGroup) view).getChildAt(c), texts);
        }
    }
}
