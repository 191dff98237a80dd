package com.telmerex.imusic.controller.homeview;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.iting.musiclib.Activity_PlayList;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user's page by touch (歌单 → its creator's picture), signed in: ⋯ → 加入黑名单 puts her on his
 * blacklist (the page shows 已拉黑), ⋯ → 取消黑名单 takes her off; ⋯ → 举报 → 其它原因 refuses an
 * empty reason and, chosen again, sends the written one, which is kept.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class UserPageActionsTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /** A showing dialog that holds the text (a dismissed one may be the latest), or null. */
    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && LibraryRun.texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    /** Her page's ⋯, then the entry of its menu. */
    private static void fromMore(Activity page, String entry) throws Exception {
        LibraryRun.touch(page.findViewById(R.id.title_more));
        LibraryRun.await("the menu with " + entry, () -> dialogWith(entry) != null);
        LibraryRun.touch(LibraryRun.text(dialogWith(entry).getWindow().getDecorView(), entry));
    }

    /** ⋯ → 举报 → 其它原因: the dialog that asks for the words. */
    private static Dialog otherReason(Activity page) throws Exception {
        fromMore(page, "举报");
        LibraryRun.await("reasons", () -> dialogWith("营销广告") != null);
        LibraryRun.touch(dialogWith("营销广告").findViewById(R.id.report_ll5));
        LibraryRun.await("其它原因", () -> dialogWith("其它原因") != null && dialogWith("取消") != null);
        return dialogWith("取消");
    }

    /** 小红's page, opened by touch from her song list Night Drive on the library's home. */
    private static Activity herPage(IMusicMainActivity main) throws Exception {
        RecyclerView home = LibraryRun.libraryHome(main);
        LibraryRun.touch(LibraryRun.scrollTo(home, "Night Drive"));
        LibraryRun.await("her song list", () -> LibraryRun.fragment(main, Activity_PlayList.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, Activity_PlayList.class).getView()).contains("小红"));
        LibraryRun.touch(LibraryRun.fragment(main, Activity_PlayList.class).getView().findViewById(R.id.playlist_userphoto));
        LibraryRun.await("her page opens", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity page = LibraryRun.started();
        LibraryRun.shown = page;
        RecyclerView lists = LibraryRun.view(LibraryRun.fragment((FragmentActivity) page, UserInfoFragment.class).getView(), RecyclerView.class);
        LibraryRun.await("her name", () -> LibraryRun.scrollTo(lists, "小红") != null);
        return page;
    }

    @Test
    public void herPageBlacklistsAndReportsHer() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.login(main, "13800000001", "123456");
        Activity page = herPage(main);

        fromMore(page, "加入黑名单");
        LibraryRun.await("blacklisted", () -> LibraryRun.texts(page).contains("已拉黑"));
        assertEquals("1002", MainScreen.server().state().list("blacklist:1001").get(0).getString("memberId"));
        fromMore(page, "取消黑名单");
        LibraryRun.await("taken off", () -> !LibraryRun.texts(page).contains("已拉黑") && ShadowToast.showedToast("已移出黑名单"));
        assertEquals(0, MainScreen.server().state().list("blacklist:1001").size());

        Dialog words = otherReason(page);
        LibraryRun.touch(LibraryRun.text(words.getWindow().getDecorView(), "确定"));
        LibraryRun.await("empty refused", () -> ShadowToast.showedToast("请输入举报内容"));
        words = otherReason(page);
        LibraryRun.view(words.getWindow().getDecorView(), EditText.class).setText("冒充他人");
        LibraryRun.touch(LibraryRun.text(words.getWindow().getDecorView(), "确定"));
        LibraryRun.await("reported", () -> ShadowToast.showedToast("举报成功"));
        assertEquals("冒充他人", MainScreen.server().state().list("userReports").get(0).getString("content"));
    }

    @Test
    public void herPageOffersToFollowHerAndTheTapFollows() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.signIn("13800000001");
        Activity page = herPage(main);
        // he does not follow her yet: the button offers 关注, and its tap makes him her follower
        assertEquals("关注", ((android.widget.TextView) page.findViewById(R.id.focus_status_text)).getText().toString());
        LibraryRun.touch(page.findViewById(R.id.focus_status_ll));
        LibraryRun.await("following her", () -> MainScreen.server().state().list("follows:1002").size() == 1);
    }
}
