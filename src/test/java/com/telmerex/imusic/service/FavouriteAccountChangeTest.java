package com.telmerex.imusic.service;

import android.support.v7.widget.RecyclerView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.iting.musiclib.Activity_PlayList;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** By touch: 小明 keeps a song list and signs out; 小红 signs in and her first 收藏 of that list keeps it (the last account's favourites are gone from the app). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class FavouriteAccountChangeTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /** The shown text view with the text that lies on the screen (a pager's pages beside the current one hold others). */
    private static android.view.View onScreen(android.app.Activity screen, String text) {
        for (android.view.View v : LibraryRun.all(screen.getWindow().getDecorView())) {
            android.graphics.Rect at = new android.graphics.Rect();
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()) && v.isShown()
                    && v.getGlobalVisibleRect(at) && at.left >= 0 && at.right <= screen.getWindow().getDecorView().getWidth()) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void favouriteOfTheNextAccountAfterASignOut() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.login(main, "13800000001", "123456");
        RecyclerView home = LibraryRun.libraryHome(main);
        // 小明 keeps 清晨歌单
        LibraryRun.touch(LibraryRun.scrollTo(home, "清晨歌单"));
        LibraryRun.await("song list page", () -> LibraryRun.fragment(main, Activity_PlayList.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, Activity_PlayList.class).getView()).contains("小明"));
        LibraryRun.touch(LibraryRun.fragment(main, Activity_PlayList.class).getView().findViewById(R.id.playlist_fav_img));
        LibraryRun.await("his favourite", () -> ShadowToast.showedToast("已添加到\"我的收藏\""));
        main.onBackPressed();
        LibraryRun.await("back on 音乐库", () -> LibraryRun.fragment(main, Activity_PlayList.class) == null);
        // he signs out: the menu's 设置 → 退出登录, the menu's 返回
        android.app.Activity settings = com.telmerex.imusic.controller.login.AccountRun.fromMenu(main, "设置");
        LibraryRun.shown = settings;
        LibraryRun.touch(com.telmerex.imusic.controller.login.AccountRun.scrolledTo(settings.findViewById(R.id.login_info_exit)));
        LibraryRun.await("signed out", () -> settings.isFinishing() && !com.telmerex.imusic.service.UserInfoManager.getInstance().isLogin());
        LibraryRun.shown = main;
        LibraryRun.touch(LibraryRun.shown(LibraryRun.fragment(main, com.telmerex.imusic.controller.more.MoreMainFragment.class).getView(), R.id.title_icon).get(0));
        LibraryRun.await("menu closed", () -> {
            LibraryRun.settle(main.getWindow().getDecorView());
            return onScreen(main, "个性皮肤") == null;
        });
        // 小红 signs in on 我的 and keeps 清晨歌单: her first 收藏 adds it
        LibraryRun.touch(onScreen(main, "我的"));
        LibraryRun.await("我的 signed out", () -> {
            LibraryRun.settle(main.getWindow().getDecorView());
            return onScreen(main, "立即登录") != null;
        });
        LibraryRun.touch(onScreen(main, "立即登录"));
        android.app.Activity login = LibraryRun.started();
        ((android.widget.EditText) login.findViewById(R.id.login_number)).setText("13800000002");
        ((android.widget.EditText) login.findViewById(R.id.login_pwd)).setText("abcdef");
        LibraryRun.touch(login.findViewById(R.id.login_sure));
        LibraryRun.await("she signed in", login::isFinishing);
        LibraryRun.touch(onScreen(main, "音乐库"));
        LibraryRun.await("音乐库 again", () -> {
            LibraryRun.settle(main.getWindow().getDecorView());
            return LibraryRun.scrollTo(home, "清晨歌单") != null && onScreen(main, "清晨歌单") != null;
        });
        // found again once the screen has settled: the sign-in's reload may bind the row anew meanwhile
        LibraryRun.settle(main.getWindow().getDecorView());
        MainScreen.tap(onScreen(main, "清晨歌单"));
        LibraryRun.await("song list page", () -> LibraryRun.fragment(main, Activity_PlayList.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, Activity_PlayList.class).getView()).contains("小明"));
        ShadowToast.reset();
        LibraryRun.touch(LibraryRun.fragment(main, Activity_PlayList.class).getView().findViewById(R.id.playlist_fav_img));
        LibraryRun.await("her favourite", () -> MainScreen.server().state().list("favourites:1002").stream().anyMatch(f -> f.optLong("resId") == 3401)
                && ShadowToast.showedToast("已添加到\"我的收藏\""));
    }
}
