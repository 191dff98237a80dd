package com.telmerex.iting.musiclib;

import android.widget.EditText;
import android.widget.ListView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * A song's comments by touch with two users (its own JVM: one signs out for the other): 小红's
 * comment is replied to by 小明 (listed with hers; she is told in 消息 → 评论) and reported (refused
 * without a reason, kept with one), and his own comment is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class CommentActionsTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /** A showing dialog that holds the text (a dismissed one may be the latest), or null. */
    private static android.app.Dialog dialogWith(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && LibraryRun.texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(text))) {
                return d;
            }
        }
        return null;
    }

    /** Taps the text (or the one it begins, as 评论(1)) in the showing dialog that holds it. */
    private static void inDialog(String text) throws Exception {
        LibraryRun.await("a dialog with " + text, () -> dialogWith(text) != null);
        android.view.View root = dialogWith(text).getWindow().getDecorView();
        LibraryRun.touch(LibraryRun.text(root, LibraryRun.texts(root).stream().filter(t -> t.startsWith(text)).findFirst().get()));
    }

    /** The song's comments from the 收藏榜's first row: its menu's 评论. */
    private static android.app.Activity songComments(IMusicMainActivity main) throws Exception {
        android.view.View ranking = LibraryRun.rankingSongs(main);
        LibraryRun.touch(LibraryRun.shown(ranking, R.id.imgmore).get(0));
        inDialog("评论");
        android.app.Activity comments = LibraryRun.started();
        LibraryRun.shown = comments;
        LibraryRun.await("its head", () -> LibraryRun.texts(comments).contains("Quiet Night"));
        return comments;
    }

    @Test
    public void anotherUsersCommentIsRepliedToAndReportedAndOnesOwnIsDeleted() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.login(main, "13800000002", "abcdef");
        android.app.Activity hers = songComments(main);
        int before = MainScreen.server().state().list("comments:2004").size();
        ((EditText) hers.findViewById(R.id.edt_comment)).setText("小红说好听");
        LibraryRun.touch(hers.findViewById(R.id.img_send));
        LibraryRun.await("posted", () -> MainScreen.server().state().list("comments:2004").size() == before + 1);
        hers.finish();
        LibraryRun.shown = main;
        signOut(main);
        main.onBackPressed();
        main.onBackPressed();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "我的"));
        LibraryRun.login(main, "13800000001", "123456");
        LibraryRun.await("signed in", () -> com.telmerex.imusic.service.UserInfoManager.getInstance().isLogin());

        android.app.Activity comments = songComments(main);
        ListView list = (ListView) comments.findViewById(R.id.listview_comment_new);
        LibraryRun.await("hers listed", () -> LibraryRun.texts(list).contains("小红说好听"));
        // 回复: listed under hers, and she is told in 消息 → 评论
        LibraryRun.touch(LibraryRun.text(list, "小红说好听"));
        inDialog("回复");
        ((EditText) comments.findViewById(R.id.edt_comment)).setText("同感");
        LibraryRun.touch(comments.findViewById(R.id.img_send));
        LibraryRun.await("reply listed", () -> LibraryRun.texts(list).containsAll(java.util.Arrays.asList("同感", "@小红: 小红说好听")));
        assertEquals("同感", MainScreen.server().state().list("commentNotices:1002").get(0).getString("content"));

        // 举报: without a reason it is refused, with one it is kept
        LibraryRun.touch(LibraryRun.text(list, "小红说好听"));
        inDialog("举报");
        LibraryRun.await("reasons", () -> dialogWith("营销广告") != null);
        android.app.Dialog reasons = dialogWith("营销广告");
        LibraryRun.touch(reasons.findViewById(R.id.report_ok));
        LibraryRun.await("no reason refused", () -> ShadowToast.showedToast("请选择举报原因"));
        LibraryRun.touch(reasons.findViewById(R.id.report_ll2));
        LibraryRun.touch(reasons.findViewById(R.id.report_ok));
        LibraryRun.await("reported", () -> ShadowToast.showedToast("举报成功"));
        assertEquals("营销广告", MainScreen.server().state().list("commentReports").get(0).getString("content"));

        // his own comment offers 删除, which takes it away
        ((EditText) comments.findViewById(R.id.edt_comment)).setText("我自己的话");
        LibraryRun.touch(comments.findViewById(R.id.img_send));
        LibraryRun.await("his listed", () -> LibraryRun.texts(list).contains("我自己的话"));
        LibraryRun.touch(LibraryRun.text(list, "我自己的话"));
        inDialog("删除");
        LibraryRun.await("deleted", () -> !LibraryRun.texts(list).contains("我自己的话") && ShadowToast.showedToast("已删除"));
        assertEquals(before + 2, MainScreen.server().state().list("comments:2004").size());
    }

    private static void signOut(IMusicMainActivity main) throws Exception {
        final boolean[] out = {false};
        com.telmerex.imusic.controller.login.LoginUtils.logout(main, com.telmerex.imusic.service.UserInfoManager.getInstance().getUserInfo(), ok -> out[0] = true, false);
        LibraryRun.await("signed out", () -> out[0] && !com.telmerex.imusic.service.UserInfoManager.getInstance().isLogin());
    }
}
