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


/** From the start by touch a take over 60 s is recorded, previewed and published (uploaded to the store, then saved), shown as published with its ranking, opens in the details, and is among the week's stars and the recommended works, which the K歌 tab opens by touch, as it does the search (by singer), a singer's accompaniments and the singer's own works, where a long press deletes it. */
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
        // another singer's two works, published this week
        MainScreen.startServer();
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        for (String name : new String[] {"晨光", "Blue Road"}) {
            MainScreen.server().state().list("ksongs").add(new JSONObject().put("ksongId", MainScreen.server().state().nextId()).put("resId", 0)
                    .put("memberId", "1002").put("nickName", "小红").put("kSongName", name).put("listenCount", 3).put("createdDate", now));
        }
        // from the start by touch: K歌 → the second accompaniment's 演唱, 64 s long, sung to its end
        KSongPreviewActivity preview = KSongRecordActivityTest.preview(1, "acc502.mp3", 64000);
        assertEquals("01:03", ((TextView) preview.findViewById(R.id.ksong_preview_duration_textview)).getText().toString());
        MediaRun.tap(preview.getWindow().getDecorView(), "发布");
        MediaRun.signIn();
        MediaRun.tap(preview.getWindow().getDecorView(), "发布");
        KSongPublishingActivity publishing = MediaRun.next(KSongPublishingActivity.class);
        MediaRun.tap(publishing.getWindow().getDecorView(), "完成");
        KSongPublishedActivity published = MediaRun.next(KSongPublishedActivity.class);

        JSONObject saved = AccountRun.server.state().list("ksongs").get(2);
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

        // the K歌 tab (loaded with 小红's two works) and the pages it opens by touch: its K歌榜 (the week's
        // stars, the work among them), 推荐作品, the search (by singer), a singer's accompaniments, and
        // 我的K歌 with the singer's own works
        View tab = KSongRecordActivityTest.main.getWindow().getDecorView();
        MediaRun.await("推荐作品", () -> MediaRun.shown(tab, "推荐作品").size() + MediaRun.shown(tab, "大家都在唱").size() == 2);
        open(tab, "K歌榜", "远方的路");
        open(tab, "推荐作品", "远方的路");
        View search = open(tab, "搜索今天想唱的歌", "搜索");
        ((EditText) search.findViewById(R.id.search_input_txt)).setText("小明");
        MainScreen.tap(search.findViewById(R.id.to_search));
        MediaRun.await("晨光", () -> !MediaRun.shown(search, "晨光").isEmpty());
        open(open(tab, "歌手", "林一"), "林一", "远方的路");
        View mine = open(tab, "我的K歌", "我的作品");
        MediaRun.tap(mine, "我的作品");
        MediaRun.await("the work", () -> !MediaRun.shown(mine, "远方的路").isEmpty());
        // a long press on it and "确定" delete it from the list and the server
        View row = MediaRun.shown(mine, "远方的路").get(0);
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        android.widget.ListView rows = (android.widget.ListView) row.getParent();
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, rows.getPositionForView(row), 0);
        com.telmerex.iting.musiclib.LibraryRun.tap(com.telmerex.iting.musiclib.LibraryRun.text(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        AccountRun.waitFor(() -> ((View) rows.getParent()).findViewById(R.id.ksong_empty).getVisibility() == View.VISIBLE);
        assertTrue(AccountRun.server.state().list("ksongs").stream().noneMatch(k -> k.optLong("ksongId") == work.ksongId));
        assertEquals(2, AccountRun.server.state().list("ksongs").size());
    }

    /** A week with a single published work: the K歌 tab's K歌榜 shows it at the top. */
    @Test
    public void aWeekWithOneWorkShowsItOnTheChart() throws Exception {
        MainScreen.startServer();
        java.util.List<JSONObject> works = MainScreen.server().state().list("ksongs");
        java.util.List<JSONObject> before = new java.util.ArrayList<>(works);
        works.clear();
        works.add(new JSONObject().put("ksongId", MainScreen.server().state().nextId()).put("resId", 0).put("memberId", "1002")
                .put("nickName", "小红").put("kSongName", "晨光").put("listenCount", 3)
                .put("createdDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
        try {
            View tab = AccountRun.openMain().getWindow().getDecorView();
            MediaRun.tap(tab, "K歌");
            open(tab, "K歌榜", "晨光");
        } finally {
            works.clear();
            works.addAll(before);
        }
    }

    /** The K歌 search by singer, cleared by its ✕ and typed again the same, shows the singer's accompaniments again. */
    @Test
    public void searchClearedAndTypedAgainShowsItsResults() throws Exception {
        View tab = AccountRun.openMain().getWindow().getDecorView();
        MediaRun.tap(tab, "K歌");
        View search = open(tab, "搜索今天想唱的歌", "搜索");
        for (int round = 0; round < 2; round++) {
            ((EditText) search.findViewById(R.id.search_input_txt)).setText("小明");
            MainScreen.tap(search.findViewById(R.id.to_search));
            MediaRun.await("晨光", () -> !MediaRun.shown(search, "晨光").isEmpty());
            MainScreen.tap(search.findViewById(R.id.search_clean_search_key));
            MediaRun.await("cleared", () -> MediaRun.shown(search, "晨光").isEmpty());
        }
    }

    /** Taps the text on the screen and waits until the page it opens shows the expected text. */
    private static View open(View from, String tap, String expect) throws Exception {
        MediaRun.tap(from, tap);
        View page = MediaRun.next(com.telmerex.imusic.controller.base.FullActivity.class).getWindow().getDecorView();
        MediaRun.await(expect, () -> !MediaRun.shown(page, expect).isEmpty());
        return page;
    }
}
