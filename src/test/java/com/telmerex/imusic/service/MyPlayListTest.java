package com.telmerex.imusic.service;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.homeview.HomeMainRvFragment;
import com.telmerex.imusic.controller.playlist.fragment.MyPlayListInfoFragment;
import com.telmerex.iting.musiclib.LibraryRun;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** By touch: signed in, songs go by their menus' 收藏到 into a new list, a list and 我的收藏; on 我的 a song is removed, the list renamed and deleted; a new list's 添加歌曲 adds a song found. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class MyPlayListTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    private static List<JSONObject> serverLists() {
        return MainScreen.server().state().list("userPlaylists");
    }

    /** The "my" page's list, its "我创建的歌单" header shown, for the catalogue's user signed in. */
    static RecyclerView myPage(IMusicMainActivity main) throws Exception {
        LibraryRun.signIn("13800000001");
        LibraryRun.idle();
        RecyclerView list = LibraryRun.view(LibraryRun.fragment(main, HomeMainRvFragment.class).getView(), RecyclerView.class);
        // the sign-in has reached the page: its header names the user
        LibraryRun.await("signed in on 我的", () -> list.findViewById(R.id.mine_usename) != null
                && !"未登录".contentEquals(((TextView) list.findViewById(R.id.mine_usename)).getText()));
        LibraryRun.await("my lists header", () -> LibraryRun.scrollTo(list, "我创建的歌单") != null
                && !LibraryRun.shown(list, R.id.home_title_new).isEmpty());
        return list;
    }

    /** The "+" beside "我创建的歌单", the name typed, "确定"; true when the dialog closed. */
    static boolean create(RecyclerView list, String name) throws Exception {
        // the shown one: 收藏的歌单's header holds a hidden one too, and the rows' order among the list's children varies;
        // its header is scrolled to the list's middle first, as a person would: the main screen's top bar (搜索, 识曲)
        // lies over the list's top and the mini player over its bottom, and either took the tap there
        View header = LibraryRun.shown(list, R.id.home_title_new).get(0);
        while (header.getParent() != list) {
            header = (View) header.getParent();
        }
        list.scrollBy(0, header.getTop() + header.getHeight() / 2 - list.getHeight() / 2);
        LibraryRun.settle(list.getRootView());
        Dialog before = ShadowDialog.getLatestDialog();
        LibraryRun.touch(LibraryRun.shown(list, R.id.home_title_new).get(0));
        LibraryRun.await("the name dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        LibraryRun.view(root, EditText.class).setText(name);
        LibraryRun.touch(LibraryRun.text(root, "确定"));
        boolean closed = !dialog.isShowing();
        dialog.dismiss();
        return closed;
    }

    /** The search result's row of a song: its name, with its check box shown. */
    private static View foundRow(Activity search, String name) {
        for (View select : LibraryRun.shown(search.getWindow().getDecorView(), R.id.history_select)) {
            View row = (View) select.getParent();
            TextView text = row.findViewById(R.id.history_text);
            if (text != null && name.contentEquals(text.getText())) {
                return row;
            }
        }
        return null;
    }

    private static List<Long> songs() {
        List<Long> ids = new ArrayList<>();
        JSONArray songs = serverLists().get(0).optJSONArray("songs");
        for (int i = 0; i < songs.length(); i++) {
            ids.add(songs.optLong(i));
        }
        return ids;
    }

    /**
     * The list's row that holds the name, scrolled a third down the list, away from the search bar
     * over its top and the player bar below it; near the list's end it lies wholly in view only once
     * the sections below it have come (the recommended lists), as a person waits for them.
     */
    static View row(RecyclerView list, String name) throws Exception {
        int at = list.getChildAdapterPosition(list.findContainingItemView(LibraryRun.scrollTo(list, name)));
        LibraryRun.await("row wholly in view", () -> {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(at, list.getHeight() / 3);
            LibraryRun.settle(list.getRootView());
            View row = list.getLayoutManager().findViewByPosition(at);
            return row != null && row.getTop() >= list.getPaddingTop() && row.getBottom() <= list.getHeight();
        });
        return list.getLayoutManager().findViewByPosition(at);
    }

    @Test
    public void songsAddedByTheirMenusToANewListAndFavouritesThenRemovedRenamedAndDeleted() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.login(main, "13800000001", "123456");
        View ranking = LibraryRun.rankingSongs(main);
        // Quiet Night (2004), Blue Road (2003), ...
        List<View> menus = LibraryRun.shown(ranking, R.id.imgmore);

        // 收藏到 → 新建歌单 makes a list that holds the song
        LibraryRun.touch(menus.get(0));
        LibraryRun.inDialog("收藏到");
        LibraryRun.inDialog("新建歌单");
        LibraryRun.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("跑步");
        LibraryRun.inDialog("确定");
        LibraryRun.await("list made", () -> serverLists().size() == 1);
        assertEquals("跑步", serverLists().get(0).getString("resName"));
        assertEquals(Arrays.asList(2004L), songs());

        // 收藏到 → 跑步 adds the next; once more is refused on the device
        LibraryRun.touch(menus.get(1));
        LibraryRun.inDialog("收藏到");
        LibraryRun.inDialog("跑步");
        LibraryRun.await("added", () -> ShadowToast.showedToast("收藏成功"));
        assertEquals(Arrays.asList(2004L, 2003L), songs());
        LibraryRun.touch(menus.get(1));
        LibraryRun.inDialog("收藏到");
        LibraryRun.inDialog("跑步");
        LibraryRun.await("refused", () -> "歌曲已经存在于该歌单".equals(ShadowToast.getTextOfLatestToast()));

        // 收藏到 → 我的收藏
        LibraryRun.touch(menus.get(1));
        LibraryRun.inDialog("收藏到");
        LibraryRun.inDialog("我的收藏");
        LibraryRun.await("favourite", () -> !MainScreen.server().state().list("favourites:1001").isEmpty());
        assertEquals(2003, MainScreen.server().state().list("favourites:1001").get(0).getLong("resId"));

        // 我的 → 跑步: its first song removed by its menu's 删除
        main.onBackPressed();
        main.onBackPressed();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "我的"));
        RecyclerView mine = LibraryRun.view(LibraryRun.fragment(main, HomeMainRvFragment.class).getView(), RecyclerView.class);
        // the first-membership banner comes into the lists' header and moves the rows down, the list's
        // row partly under the player bar: scrolled wholly into view, as a person does, and tapped
        LibraryRun.await("vip banner", () -> !LibraryRun.shown(mine, R.id.home_sdv_vip_banner_image).isEmpty());
        LibraryRun.await("my list", () -> LibraryRun.scrollTo(mine, "跑步") != null);
        // tapped as soon as it is seen wholly in the list (a settle first would let the rows move again)
        MainScreen.tap(row(mine, "跑步"));
        LibraryRun.await("list page", () -> LibraryRun.fragment(main, MyPlayListInfoFragment.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, MyPlayListInfoFragment.class).getView()).contains("Blue Road"));
        View page = LibraryRun.fragment(main, MyPlayListInfoFragment.class).getView();
        LibraryRun.settle(page.getRootView());
        LibraryRun.touch(LibraryRun.shown(page, R.id.local_more_icon).get(0));
        LibraryRun.inDialog("删除");
        LibraryRun.await("removed", () -> songs().equals(Arrays.asList(2003L)));

        // its cover opens the edit page: a new title
        LibraryRun.touch(page.findViewById(R.id.playlist_top_img));
        Activity edit = LibraryRun.started();
        LibraryRun.shown = edit;
        LibraryRun.touch(edit.findViewById(R.id.playlist_info_title));
        LibraryRun.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("晨跑");
        LibraryRun.inDialog("确定");
        LibraryRun.await("renamed", () -> "晨跑".equals(serverLists().get(0).optString("resName")));
        edit.onBackPressed();
        LibraryRun.shown = main;
        main.onBackPressed();

        // the list's menu on 我的: 删除, 确定
        LibraryRun.await("renamed on 我的", () -> LibraryRun.scrollTo(mine, "晨跑") != null);
        LibraryRun.touch(row(mine, "晨跑").findViewById(R.id.playlist_item_more));
        LibraryRun.inDialog("删除");
        LibraryRun.inDialog("确定");
        LibraryRun.await("deleted", () -> serverLists().isEmpty() && LibraryRun.scrollTo(mine, "晨跑") == null);

        // a new list is empty: its 添加歌曲 (below the list's header) opens the song search
        assertTrue(create(mine, "空单"));
        LibraryRun.await("new list", () -> LibraryRun.scrollTo(mine, "空单") != null);
        MainScreen.tap(row(mine, "空单"));
        LibraryRun.await("empty list", () -> LibraryRun.fragment(main, MyPlayListInfoFragment.class) != null
                && !LibraryRun.shown(LibraryRun.fragment(main, MyPlayListInfoFragment.class).getView(), 10010).isEmpty());
        LibraryRun.touch(LibraryRun.fragment(main, MyPlayListInfoFragment.class).getView().findViewById(10010));
        LibraryRun.await("song search", () -> LibraryRun.fragment(main, com.telmerex.imusic.controller.playlist.fragment.PlaylistSearchFragment.class) != null);
        // a song found and picked there is listed on the list's page, the search closed
        LibraryRun.touch(LibraryRun.fragment(main, com.telmerex.imusic.controller.playlist.fragment.PlaylistSearchFragment.class).getView().findViewById(R.id.common_search_bar_edittext));
        Activity search = LibraryRun.started();
        LibraryRun.shown = search;
        ((EditText) search.findViewById(R.id.common_search_bar_edittext)).setText("Blue");
        // the typed word's suggestions show first, as a person sees them
        LibraryRun.await("suggested", () -> LibraryRun.texts(search).contains("Blue Road"));
        LibraryRun.touch(search.findViewById(R.id.common_search_bar_search_textview));
        // the found song's row, with its check box (a late hot-word answer can show suggestion rows of the same name)
        LibraryRun.await("found", () -> foundRow(search, "Blue Road") != null);
        LibraryRun.touch(foundRow(search, "Blue Road"));
        LibraryRun.touch(search.findViewById(R.id.search_main_bottom_okbtn));
        LibraryRun.await("search closed", search::isFinishing);
        LibraryRun.shown = main;
        main.onBackPressed();
        View filled = LibraryRun.fragment(main, MyPlayListInfoFragment.class).getView();
        LibraryRun.await("its song", () -> LibraryRun.texts(filled).containsAll(Arrays.asList("Blue Road", "(1首)")));
    }
}
