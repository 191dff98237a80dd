package com.telmerex.imusic.service;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.fragment.MyCollectFragment;
import com.telmerex.imusic.controller.fragment.PlayListEditFragment;
import com.telmerex.imusic.controller.homeview.HomeMainRvFragment;
import com.telmerex.imusic.controller.playlist.fragment.MyPlayListInfoFragment;
import com.telmerex.iting.musiclib.LibraryRun;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 by touch, 小红 signed in: favourites taken out together, her lists put in a dragged order, a list's tags picked, a list imported from a link. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class MyListEditTest {
    private static final long HER = 1002;

    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    private static List<JSONObject> favourites() {
        return MainScreen.server().state().list("favourites:" + HER);
    }

    private static List<JSONObject> lists() {
        return MainScreen.server().state().list("userPlaylists");
    }

    /** Her own lists' names, in the server's order. */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        synchronized (lists()) {
            for (JSONObject p : lists()) {
                if (p.optLong("creatorAccount") == HER) {
                    names.add(p.optString("resName"));
                }
            }
        }
        return names;
    }

    /** A list of hers that the server keeps (made before this visit). */
    private static void kept(String name, long... songs) throws Exception {
        lists().add(new JSONObject().put("resId", MainScreen.server().state().nextId()).put("resType", 34).put("creatorAccount", HER)
                .put("creator", "小红").put("resName", name).put("resDesc", "").put("tags", "").put("isPublic", 0).put("songs", new JSONArray(songs)));
    }

    private static RecyclerView myLists(IMusicMainActivity main) throws Exception {
        RecyclerView list = LibraryRun.view(LibraryRun.fragment(main, HomeMainRvFragment.class).getView(), RecyclerView.class);
        LibraryRun.await("my lists header", () -> LibraryRun.scrollTo(list, "我创建的歌单") != null
                && !LibraryRun.shown(list, R.id.home_title_new).isEmpty());
        return list;
    }

    /** The screen that the last tap started, or null (see LibraryRun.started). */
    private static Activity next() {
        try {
            return LibraryRun.started();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A finger held on the view until the long press, moved onto the other, lifted. */
    private static void drag(Activity screen, View from, View onto) {
        int[] f = new int[2];
        int[] t = new int[2];
        from.getLocationInWindow(f);
        onto.getLocationInWindow(t);
        float x = f[0] + from.getWidth() / 2f;
        float y = f[1] + from.getHeight() / 2f;
        float y2 = t[1] + onto.getHeight() / 2f;
        View root = screen.getWindow().getDecorView();
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        long now = android.os.SystemClock.uptimeMillis();
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, now + i * 20, MotionEvent.ACTION_MOVE, x, y + (y2 - y) * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, now + 120, MotionEvent.ACTION_UP, x, y2, 0));
        LibraryRun.idle();
    }

    @Test
    public void favouritesTakenOutListsSortedTaggedAndImported() throws Exception {
        // hers on the server before this visit: two favourite songs, two own lists
        for (long song : new long[]{2001, 2003}) {
            favourites().add(new JSONObject().put("resId", song).put("resType", 5).put("parentId", 0));
        }
        kept("晨跑", 2001);
        kept("夜读", 2003, 2004);
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.login(main, "13800000002", "abcdef");

        // (the sign-in's sync has brought her favourites to the app)
        LibraryRun.await("favourites synced", () -> FavoriteManager.getInstance(main).getFavOnlineIds().containsAll(Arrays.asList(2001L, 2003L)));
        // 我的收藏 → 单曲's edit: 清除收藏 with none ticked is refused; both ticked, 清除收藏, 确定
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "我的收藏"));
        LibraryRun.await("my favourites", () -> LibraryRun.fragment(main, MyCollectFragment.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, MyCollectFragment.class).getView()).containsAll(Arrays.asList("晨光", "Blue Road")));
        View favouritesPage = LibraryRun.fragment(main, MyCollectFragment.class).getView();
        LibraryRun.touch(favouritesPage.findViewById(R.id.edit));
        LibraryRun.await("ticks", () -> LibraryRun.shown(main.getWindow().getDecorView(), R.id.music_edit_icon).size() == 2);
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LibraryRun.touch(bar.findViewById(R.id.bottom_add));
        LibraryRun.await("none ticked", () -> ShadowToast.showedToast("请选择要取消收藏的歌曲"));
        assertEquals("请选择要取消收藏的歌曲", ShadowToast.getTextOfLatestToast());
        for (View tick : LibraryRun.shown(main.getWindow().getDecorView(), R.id.music_edit_icon)) {
            LibraryRun.touch(tick);
        }
        LibraryRun.touch(bar.findViewById(R.id.bottom_add));
        LibraryRun.inDialog("确定");
        LibraryRun.await("taken out", () -> ShadowToast.showedToast("取消收藏成功") && favourites().isEmpty());
        LibraryRun.await("rows gone", () -> LibraryRun.texts(favouritesPage).contains("暂无歌曲"));
        LibraryRun.await("back on 我的", () -> {
            if (LibraryRun.fragment(main, MyCollectFragment.class) != null) {
                main.onBackPressed();
            }
            return LibraryRun.fragment(main, MyCollectFragment.class) == null;
        });

        // 我的 → 我创建的歌单's sort: the first row dragged below the second, 返回
        RecyclerView mine = myLists(main);
        LibraryRun.await("both lists", () -> LibraryRun.scrollTo(mine, "夜读") != null);
        LibraryRun.touch(LibraryRun.shown(mine, R.id.home_sort_my_playlist).get(0));
        LibraryRun.await("sort page", () -> LibraryRun.fragment(main, PlayListEditFragment.class) != null
                && LibraryRun.shown(LibraryRun.fragment(main, PlayListEditFragment.class).getView(), R.id.imgdrag).size() == 2);
        List<View> handles = LibraryRun.shown(LibraryRun.fragment(main, PlayListEditFragment.class).getView(), R.id.imgdrag);
        drag(main, handles.get(0), handles.get(1));
        LibraryRun.touch(LibraryRun.shown(main.getWindow().getDecorView(), R.id.title_icon).get(0));
        LibraryRun.await("new order kept", () -> names().equals(Arrays.asList("夜读", "晨跑"))
                && LibraryRun.fragment(main, PlayListEditFragment.class) == null);
        LibraryRun.await("new order on 我的", () -> {
            View first = LibraryRun.scrollTo(mine, "夜读");
            View second = LibraryRun.scrollTo(mine, "晨跑");
            return first != null && second != null && mine.getChildAdapterPosition(mine.findContainingItemView(first))
                    < mine.getChildAdapterPosition(mine.findContainingItemView(second));
        });
        LibraryRun.settle(main.getWindow().getDecorView());

        // 夜读's page → its cover → 标签: three picked (a fourth refused), 返回
        MainScreen.tap(MyPlayListTest.row(mine, "夜读"));
        LibraryRun.await("list page", () -> LibraryRun.fragment(main, MyPlayListInfoFragment.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, MyPlayListInfoFragment.class).getView()).contains("Quiet Night"));
        LibraryRun.touch(LibraryRun.fragment(main, MyPlayListInfoFragment.class).getView().findViewById(R.id.playlist_top_img));
        Activity edit = LibraryRun.started();
        LibraryRun.shown = edit;
        LibraryRun.touch(edit.findViewById(R.id.playlist_info_label));
        Activity tags = LibraryRun.started();
        LibraryRun.shown = tags;
        LibraryRun.await("tags by type", () -> LibraryRun.texts(tags).containsAll(Arrays.asList("语种", "华语", "地区", "欧美", "场景", "夜晚", "心情", "清新")));
        for (String tag : new String[]{"华语", "欧美", "夜晚", "清新"}) {
            LibraryRun.touch(LibraryRun.text(tags.getWindow().getDecorView(), tag));
        }
        assertTrue(ShadowToast.showedToast("最多只能选择3个"));
        LibraryRun.touch(LibraryRun.shown(tags.getWindow().getDecorView(), R.id.title_icon).get(0));
        assertTrue(tags.isFinishing());
        // Android stops the screen that 返回 closed
        Instrumentation instrumentation = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        instrumentation.callActivityOnPause(tags);
        instrumentation.callActivityOnStop(tags);
        LibraryRun.shown = edit;
        LibraryRun.await("tags saved", () -> {
            synchronized (lists()) {
                return lists().stream().anyMatch(p -> "夜读".equals(p.optString("resName")) && "华语,欧美,夜晚".equals(p.optString("tags")));
            }
        });
        LibraryRun.await("tags shown", () -> LibraryRun.texts(edit).contains("华语、欧美、夜晚"));
        edit.finish();
        LibraryRun.shown = main;
        main.onBackPressed();
        LibraryRun.await("back on 我的", () -> LibraryRun.fragment(main, MyPlayListInfoFragment.class) == null);

        // 我创建的歌单's + → 导入外部歌单>: a link the server can't read, then a page that lists songs
        com.sun.net.httpserver.HttpServer web = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/list", exchange -> {
            byte[] page = "<html><head><title>跑步歌单</title></head><body><ul><li>Blue Road</li><li>晨光</li><li>不在曲库的歌</li></ul></body></html>"
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        web.start();
        try {
            String site = "http://127.0.0.1:" + web.getAddress().getPort();
            LibraryRun.await("my lists", () -> LibraryRun.scrollTo(mine, "我创建的歌单") != null && !LibraryRun.shown(mine, R.id.home_title_new).isEmpty());
            LibraryRun.touch(LibraryRun.shown(mine, R.id.home_title_new).get(0));
            LibraryRun.inDialog("导入外部歌单>");
            Activity match = LibraryRun.started();
            LibraryRun.shown = match;
            LibraryRun.await("its steps", () -> LibraryRun.texts(match).contains("复制歌单链接"));
            Activity[] opened = {null};
            ((EditText) match.findViewById(R.id.editText)).setText(site + "/gone");
            LibraryRun.touch(match.findViewById(R.id.match_playlist));
            LibraryRun.await("unread link", () -> ShadowToast.showedToast("无法读取该歌单链接，请检查后重新输入"));
            LibraryRun.await("the empty result", () -> (opened[0] = next()) != null);
            opened[0].finish();
            // a while later (the screen takes a second tap of 匹配歌单 within its interval as a double tap)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            ((EditText) match.findViewById(R.id.editText)).setText(site + "/list");
            LibraryRun.touch(match.findViewById(R.id.match_playlist));
            LibraryRun.await("the match's result", () -> (opened[0] = next()) != null);
            Activity result = opened[0];
            LibraryRun.shown = result;
            LibraryRun.await("matched", () -> LibraryRun.texts(result).containsAll(Arrays.asList("原歌单3首，成功匹配2首", "Blue Road", "晨光")));
            LibraryRun.touch(result.findViewById(R.id.bottom_create));
            LibraryRun.await("made", () -> {
                synchronized (lists()) {
                    return lists().stream().anyMatch(p -> "跑步歌单".equals(p.optString("resName")) && p.optLong("creatorAccount") == HER
                            && "[2003,2001]".equals(p.optJSONArray("songs").toString()));
                }
            });
        } finally {
            web.stop(0);
        }
    }
}
