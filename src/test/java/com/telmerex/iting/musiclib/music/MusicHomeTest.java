package com.telmerex.iting.musiclib.music;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.telmerex.net.imusic.element.UserCustomizeLabel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

/** The music tab loads the home sections from the server, opens a tapped song list and plays it all; 爱听+ opens the Ximalaya home and 酷我畅听's page. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class MusicHomeTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void musicTabShowsRecommendationsAndOpensASongList() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        MusicFragmentV5 music = LibraryRun.fragment(main, MusicFragmentV5.class);
        RecyclerView list = LibraryRun.view(music.getView(), RecyclerView.class);
        LibraryRun.await("home sections", () -> list.getAdapter().getItemCount() > 2);
        assertNotNull(LibraryRun.scrollTo(list, "Blue Road"));

        // 换一批 fetches the next batch of recommended lists; a batch under 5 leads back to the first
        TextView more = LibraryRun.scrollTo(list, "换一批");
        View section = (View) more.getParent().getParent();
        View spinner = section.findViewById(com.fenberen.common.R.id.music_section_extend_icon_imageview);
        for (int i = 0; i < 2; i++) {
            LibraryRun.touch(more);
            LibraryRun.await("batch", () -> spinner.getAnimation() == null);
        }
        assertTrue(LibraryRun.texts(section).containsAll(java.util.Arrays.asList("推荐歌单", "清晨歌单", "Night Drive")));
        assertFalse(ShadowToast.showedToast("unknown method get_combination_playlist"));
        assertNotNull(LibraryRun.scrollTo(list, "彩铃专区"));

        // 更换专区内容: the labels are the song lists' tags; the chosen one fills the section with its lists
        TextView change = LibraryRun.scrollTo(list, "更换专区内容");
        View customize = (View) change.getParent().getParent();
        LibraryRun.touch(change);
        LibraryRun.await("labels", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.fenberen.common.R.id.music_user_customize_label_dialog_gv) != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.GridView labels = dialog.findViewById(com.fenberen.common.R.id.music_user_customize_label_dialog_gv);
        for (int i = 0; i < labels.getAdapter().getCount(); i++) {
            if ("欧美".equals(((UserCustomizeLabel) labels.getAdapter().getItem(i)).labelName)) {
                LibraryRun.touch(labels.getChildAt(i - labels.getFirstVisiblePosition()));
            }
        }
        LibraryRun.touch(dialog.findViewById(com.fenberen.common.R.id.music_user_customize_label_dialog_finish_tv));
        LibraryRun.await("label's lists", () -> LibraryRun.texts(customize).contains("欧美"));
        assertTrue(LibraryRun.texts(customize).contains("Night Drive"));
        assertFalse(LibraryRun.texts(customize).contains("清晨歌单"));

        TextView playList = LibraryRun.scrollTo(list, "清晨歌单");
        assertNotNull(playList);

        LibraryRun.touch(playList);
        LibraryRun.await("song list page", () -> LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class) != null);
        com.telmerex.iting.musiclib.Activity_PlayList page = LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class);
        LibraryRun.await("song list songs", () -> LibraryRun.texts(page.getView()).contains("(共3首)"));
        android.widget.ListView songs = LibraryRun.view(page.getView(), android.widget.ListView.class);
        assertNotNull(LibraryRun.scrollTo(songs, "远方的路"));
        assertNotNull(LibraryRun.scrollTo(songs, "Blue Road"));
        LibraryRun.await("related song lists", () -> LibraryRun.scrollTo(songs, "Night Drive") != null);

        // its cover opens the list's info (its collectors: UserPageTest)
        LibraryRun.touch(page.getView().findViewById(com.fenberen.common.R.id.playlist_top_img));
        LibraryRun.await("list info", () -> LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_GedanInfo.class) != null);
        main.onBackPressed();
        LibraryRun.await("back on the list", () -> LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_GedanInfo.class) == null);

        // Play all
        LibraryRun.touch(LibraryRun.text(page.getView(), "播放全部"));
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        LibraryRun.await("songs queued", () -> player.getPlayList() != null && player.getPlayList().size() == 3);
        assertEquals(2001L, player.getPlayModel().resID);

        // the list's menu → 分享: the share sheet
        LibraryRun.touch(LibraryRun.shown(main.getWindow().getDecorView(), com.fenberen.common.R.id.title_more).get(0));
        LibraryRun.inDialog("分享");
        LibraryRun.await("share sheet", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && LibraryRun.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(java.util.Arrays.asList("微信", "QQ")));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();

        // the list's menu → 搜索歌单内歌曲: a song's name or singer, in any case
        LibraryRun.touch(LibraryRun.shown(main.getWindow().getDecorView(), com.fenberen.common.R.id.title_more).get(0));
        LibraryRun.inDialog("搜索歌单内歌曲");
        LibraryRun.await("search in the list", () -> LibraryRun.fragment(main, com.telmerex.iting.musiclib.PlaylistSongSearchResultFragment.class) != null);
        View search = LibraryRun.fragment(main, com.telmerex.iting.musiclib.PlaylistSongSearchResultFragment.class).getView();
        ((android.widget.EditText) search.findViewById(com.fenberen.common.R.id.search_input_txt)).setText("ANNA");
        LibraryRun.touch(search.findViewById(com.fenberen.common.R.id.search_do));
        java.util.List<String> found = LibraryRun.texts(search.findViewById(com.fenberen.common.R.id.search_result_listview));
        assertTrue(found.toString(), found.contains("Blue Road") && !found.contains("晨光") && !found.contains("远方的路"));
        LibraryRun.touch(LibraryRun.text(search, "Blue Road"));
        LibraryRun.await("found song plays", () -> player.getPlayModel().resID == 2003L);
    }

    /** The home request fails with nothing stored: the loading view gives way to 点击重试, whose tap loads the home. */
    @Test
    @SuppressWarnings("unchecked")
    public void failedHomeRequestOffersARetry() throws Exception {
        java.lang.reflect.Field commands = server.AppServer.class.getDeclaredField("commands");
        commands.setAccessible(true);
        server.Command gate = ((java.util.Map<String, server.Command>) commands.get(com.telmerex.imusic.controller.MainScreen.server())).get("get_gate_module_verfive");
        com.telmerex.imusic.controller.MainScreen.server().command("get_gate_module_verfive", call -> {
            throw new server.Call.Failure("-1", "服务器繁忙");
        });
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        View page = LibraryRun.fragment(main, MusicFragmentV5.class).getView();
        View retry = page.findViewById(com.fenberen.common.R.id.mrl_refresh_layout);
        try {
            LibraryRun.await("retry offered", retry::isShown);
        } finally {
            com.telmerex.imusic.controller.MainScreen.server().command("get_gate_module_verfive", gate);
        }
        LibraryRun.touch(retry);
        RecyclerView list = LibraryRun.view(page, RecyclerView.class);
        LibraryRun.await("home sections", () -> list.getAdapter().getItemCount() > 2 && list.isShown());
    }

    /** A song list sorted by song name (its menu's 调整歌曲顺序) opens again in that order. */
    @Test
    public void aSongListSortedBySongNameOpensAgainInThatOrder() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        RecyclerView home = LibraryRun.libraryHome(main);
        LibraryRun.touch(LibraryRun.scrollTo(home, "清晨歌单"));
        LibraryRun.await("song list songs", () -> LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class).getView()).contains("(共3首)"));
        LibraryRun.touch(LibraryRun.shown(main.getWindow().getDecorView(), com.fenberen.common.R.id.title_more).get(0));
        LibraryRun.inDialog("调整歌曲顺序");
        LibraryRun.inDialog("按歌曲名排序");
        LibraryRun.inDialog("确定");
        main.onBackPressed();
        LibraryRun.await("back home", () -> LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class) == null);

        LibraryRun.touch(LibraryRun.scrollTo(home, "清晨歌单"));
        LibraryRun.await("song list songs again", () -> LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class).getView()).contains("(共3首)"));
        android.widget.ListView songs = LibraryRun.view(LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class).getView(), android.widget.ListView.class);
        int blueRoad = songs.getPositionForView(LibraryRun.scrollTo(songs, "Blue Road"));
        int chenGuang = songs.getPositionForView(LibraryRun.scrollTo(songs, "晨光"));
        int yuanFang = songs.getPositionForView(LibraryRun.scrollTo(songs, "远方的路"));
        assertTrue(blueRoad + " " + chenGuang + " " + yuanFang, blueRoad < chenGuang && chenGuang < yuanFang);
    }

    @Test
    public void newAlbumsMoreOpensAnAlbumThatPlays() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        RecyclerView home = LibraryRun.view(LibraryRun.fragment(main, MusicFragmentV5.class).getView(), RecyclerView.class);
        LibraryRun.await("home sections", () -> home.getAdapter().getItemCount() > 2 && LibraryRun.scrollTo(home, "新碟上架") != null);
        // 新碟上架's 更多: the albums, the latest first
        View section = home.findContainingItemView(LibraryRun.scrollTo(home, "新碟上架"));
        LibraryRun.touch(LibraryRun.shown(section, com.fenberen.common.R.id.mrl_section_more_imageview).get(0));
        LibraryRun.await("albums", () -> LibraryRun.fragment(main, com.telmerex.iting.musiclib.Album_Fragment.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, com.telmerex.iting.musiclib.Album_Fragment.class).getView()).contains("晨光"));
        View albums = LibraryRun.fragment(main, com.telmerex.iting.musiclib.Album_Fragment.class).getView();
        java.util.List<String> shown = LibraryRun.texts(albums);
        assertTrue(shown.toString(), shown.indexOf("Blue Road") >= 0 && shown.indexOf("Blue Road") < shown.indexOf("晨光"));
        // an album opens, and 播放全部 plays it
        LibraryRun.touch(LibraryRun.text(albums, "Blue Road"));
        LibraryRun.await("album page", () -> LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class).getView()).contains("Quiet Night"));
        LibraryRun.touch(LibraryRun.text(LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class).getView(), "播放全部"));
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        LibraryRun.await("album plays", () -> player.getPlayModel() != null && player.getPlayModel().resID == 2003L);
    }

    @Test
    public void iTingPlusOpensTheXimalayaHome() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        RecyclerView list = LibraryRun.libraryHome(main);
        assertNotNull(LibraryRun.scrollTo(list, "爱听+"));
        LibraryRun.touch((View) LibraryRun.scrollTo(list, "喜马拉雅").getParent());
        LibraryRun.await("Ximalaya home", () -> LibraryRun.fragment(main, com.telmerex.imusic.ximalaya.XimalayaMainFragment.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, com.telmerex.imusic.ximalaya.XimalayaMainFragment.class).getView()).contains("相声评书"));
    }

    /** 爱听+ → 酷我畅听: the partner page offers 开通 (billed unpaid) until the signed-in user holds a paid order of its product. */
    @Test
    public void kuwoListenOffersItsPackageUntilItIsPaid() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.login(main, "13800000001", "123456");
        RecyclerView list = LibraryRun.libraryHome(main);
        LibraryRun.touch((View) LibraryRun.scrollTo(list, "酷我畅听").getParent());
        android.app.Activity page = LibraryRun.started();
        LibraryRun.await("status answered", () -> !page.findViewById(com.fenberen.common.R.id.title_goapp_layout).isShown());
        assertTrue(LibraryRun.texts(page).contains("开通酷我畅听包"));
        View back = page.findViewById(com.fenberen.common.R.id.title_icon);
        assertTrue("返回 cut by its bar", back.getBottom() <= ((View) back.getParent()).getHeight());

        // 开通: the operator's order, confirmed with the SMS code sent to his number, stays unpaid
        LibraryRun.touch(LibraryRun.text(page.getWindow().getDecorView(), "开通酷我畅听包"));
        LibraryRun.await("SMS order", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.fenberen.common.R.id.editSmsCode) != null);
        android.app.Dialog order = ShadowDialog.getLatestDialog();
        LibraryRun.touch(order.findViewById(com.fenberen.common.R.id.smsCodeCountTime));
        java.util.List<org.json.JSONObject> codes = com.telmerex.imusic.controller.MainScreen.server().state().list("sms:13800000001");
        LibraryRun.await("code sent", () -> !codes.isEmpty());
        ((android.widget.EditText) order.findViewById(com.fenberen.common.R.id.editSmsCode)).setText(codes.get(0).getString("code"));
        LibraryRun.touch(order.findViewById(com.fenberen.common.R.id.dialog_single_btnOk));
        LibraryRun.await("unpaid", () -> "开通酷我畅听包需支付，尚未支付，开通未完成".equals(ShadowToast.getTextOfLatestToast()));
        java.util.List<org.json.JSONObject> orders = com.telmerex.imusic.controller.MainScreen.server().state().list("orders");
        assertEquals("kuwo_listen_1", orders.get(0).getString("productId"));
        assertFalse(orders.get(0).getBoolean("paid"));
        assertTrue(page.findViewById(com.fenberen.common.R.id.title_cooperate_layout).isShown());
        page.finish();

        // the operator marks his order paid: the page no longer offers the package
        synchronized (orders) {
            orders.get(0).put("paid", true);
        }
        LibraryRun.touch((View) LibraryRun.scrollTo(list, "酷我畅听").getParent());
        android.app.Activity again = LibraryRun.started();
        LibraryRun.await("subscribed", () -> !again.findViewById(com.fenberen.common.R.id.title_cooperate_layout).isShown());
        assertFalse(again.findViewById(com.fenberen.common.R.id.title_goapp_layout).isShown());
    }

    /** 爱听+ → 酷我畅听 flagged by the server to open its app: a subscriber's page offers 打开酷我音乐畅听. */
    @Test
    public void kuwoListenOffersItsAppToASubscriber() throws Exception {
        org.json.JSONObject kuwo = com.telmerex.imusic.controller.MainScreen.server().state().find("itingAdd", "productId", "kuwo_listen_1");
        java.util.List<org.json.JSONObject> orders = com.telmerex.imusic.controller.MainScreen.server().state().list("orders");
        org.json.JSONObject paid = new org.json.JSONObject().put("loginAccountId", 1001).put("productId", "kuwo_listen_1").put("paid", true);
        kuwo.put("isOpenGoApp", "1");
        synchronized (orders) {
            orders.add(paid);
        }
        try {
            IMusicMainActivity main = LibraryRun.main();
            LibraryRun.signIn("13800000001");
            RecyclerView list = LibraryRun.libraryHome(main);
            LibraryRun.touch((View) LibraryRun.scrollTo(list, "酷我畅听").getParent());
            android.app.Activity page = LibraryRun.started();
            LibraryRun.await("subscribed", () -> !page.findViewById(com.fenberen.common.R.id.title_cooperate_layout).isShown());
            assertTrue(page.findViewById(com.fenberen.common.R.id.title_goapp_layout).isShown());
        } finally {
            kuwo.remove("isOpenGoApp");
            synchronized (orders) {
                orders.remove(paid);
            }
        }
    }
}
