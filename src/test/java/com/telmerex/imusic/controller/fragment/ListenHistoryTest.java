package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.net.NetConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 最近播放 → 清空 → 确定: the songs played leave the history, on the server (batch_delete_my_listen_song) and on the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ListenHistoryTest {
    @BeforeClass
    public static void startServer() throws Exception {
        PlayTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        PlayTest.stopServer();
    }

    /** Plays 清晨歌单, opens 最近播放 (listing what was played), then 清空 → 确定; the page's root. */
    private static View clearRecentPlays() throws Exception {
        PlayTest.startPlayerService(PlayTest.server.fileUrl("song1.wav"), PlayTest.server.fileUrl("song2.wav"), PlayTest.server.fileUrl("song3.wav"));
        IMusicMainActivity main = MainScreen.open();
        PlayTest.playRecommended(main, "清晨歌单");
        View root = main.getWindow().getDecorView();
        PlayTest.drag(root, root.getWidth() / 2f, root.getHeight() * 0.3f, root.getWidth() / 2f, root.getHeight() * 0.9f);
        PlayTest.idle(500);
        MainScreen.tap(root, "最近播放");
        PlayTest.idle(500);
        ListView list = (ListView) PlayTest.onScreen(root, R.id.local_song_listview);
        assertTrue(PlayTest.await(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        java.util.List<org.json.JSONObject> listened = PlayTest.server.state().list("listened:session" + NetConfig.getIntConfig("sid", 0));
        assertTrue(PlayTest.await(() -> !listened.isEmpty()));
        // the title bar's picture button: its name's text (hidden) within it
        for (View view : AccountRun.all(root)) {
            if (view instanceof TextView && "清空".contentEquals(((TextView) view).getText())) {
                MainScreen.tap((View) view.getParent());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        MainScreen.tap(dialog.getWindow().getDecorView(), "确定");
        return root;
    }

    @Test
    public void clearingTheRecentPlaysEmptiesTheList() throws Exception {
        View root = clearRecentPlays();
        java.util.List<org.json.JSONObject> listened = PlayTest.server.state().list("listened:session" + NetConfig.getIntConfig("sid", 0));
        assertTrue(PlayTest.await(() -> root.findViewById(R.id.home_song_nothing).isShown()));
        assertTrue(listened.isEmpty());
    }

    /** The server refuses the batch delete: the "正在删除中..." wait closes, the failure is told and the songs stay listed. */
    @Test
    public void aRefusedClearIsToldAndKeepsTheList() throws Exception {
        PlayTest.server.command("batch_delete_my_listen_song", call -> {
            throw new server.Call.Failure("-1", "服务器繁忙");
        });
        try {
            View root = clearRecentPlays();
            assertTrue(PlayTest.await(() -> "批量删除失败".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(root.findViewById(R.id.home_song_nothing).isShown());
        } finally {
            new server.player.PlayerCommands().register(PlayTest.server);
        }
    }
}
