package com.telmerex.imusic.controller.more.msgcenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.service.SystemMsgManager;
import com.telmerex.imusic.service.UserInfoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** By touch from the main screen's 更多 menu: 消息 → 通知 lists the stand-in's system notices; tapping one marks it read; 评论 lists a like of his comment, which a tap marks read and offers the comment's actions; 私信 lists 小红's message to 小明 (written on his page), which his chat shows and marks read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {

    /** Waits while the screen draws its frames (the drawer and the pager slide as it draws). */
    private static void drawnUntil(Activity a, BooleanSupplier done) throws Exception {
        View screen = a.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        AccountRun.waitFor(() -> {
            screen.draw(frame);
            return done.getAsBoolean();
        });
    }

    /** Whether the main screen's menu drawer has slid fully open. */
    static boolean opened(Activity main) {
        for (View v : AccountRun.all(main.getWindow().getDecorView())) {
            if (v instanceof android.support.v4.widget.DrawerLayout && ((android.support.v4.widget.DrawerLayout) v).isDrawerOpen(android.support.v4.view.GravityCompat.START)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the text is shown wholly within the screen (a pager's page has slid in). */
    private static boolean onScreen(Activity a, String text) {
        for (View v : AccountRun.all(a.getWindow().getDecorView())) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())
                    && at[0] >= 0 && at[0] + v.getWidth() <= a.getWindow().getDecorView().getWidth()) {
                return true;
            }
        }
        return false;
    }

    /** The main screen with its user signed in by password. */
    private static IMusicMainActivity signedIn() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        signIn(main, "13800000001", "123456");
        return main;
    }

    private static void signIn(IMusicMainActivity main, String mobile, String password) throws Exception {
        final boolean[] done = {false};
        LoginUtils.login(main, mobile, password, ok -> done[0] = true);
        AccountRun.waitFor(() -> done[0] && UserInfoManager.getInstance().isLogin() && mobile.equals(UserInfoManager.getInstance().getUserInfo().mobile));
    }

    @org.junit.After
    public void leave() throws Exception {
        AccountRun.closeStarted();
    }

    @Test
    public void messageCentreShowsTheNoticesAndMarksThemRead() throws Exception {
        // the stand-in's system notices (account.json), given to him unread
        IMusicMainActivity main = signedIn();

        AccountRun.settle();
        MainScreen.tap(main.findViewById(R.id.more_btn));
        drawnUntil(main, () -> opened(main) && AccountRun.shows(main, "消息"));
        MainScreen.tap(main.getWindow().getDecorView(), "消息");
        Activity centre = AccountRun.started();
        assertTrue(centre instanceof MsgCateActivity);
        drawnUntil(centre, () -> AccountRun.shows(centre, "通知(2)"));
        MainScreen.tap(centre.getWindow().getDecorView(), "通知(2)");
        drawnUntil(centre, () -> onScreen(centre, "新歌单《Night Drive》上线了") && onScreen(centre, "欢迎使用爱听：听歌、铃声、K歌都在这里"));
        MainScreen.tap(centre.getWindow().getDecorView(), "欢迎使用爱听：听歌、铃声、K歌都在这里");
        List<JSONObject> stored = AccountRun.server.state().list("notifies:1001");
        AccountRun.waitFor(() -> stored.get(0).optInt("isRead") == 1);
        assertEquals(71, stored.get(0).getInt("id"));
        assertEquals(0, stored.get(1).optInt("isRead"));
        assertEquals(1, SystemMsgManager.getInstance().getUnReadNotifyCount());
        drawnUntil(centre, () -> AccountRun.shows(centre, "通知(1)"));
    }

    @Test
    public void aTappedCommentNoticeIsReadAndOffersItsActions() throws Exception {
        IMusicMainActivity main = signedIn();
        List<JSONObject> notices = AccountRun.server.state().list("commentNotices:1001");
        notices.clear();
        notices.add(new JSONObject().put("type", 2).put("unread", 1).put("uniqueId", 901).put("resId", 2004).put("resType", 1)
                .put("content", "好听").put("memberId", "1002").put("nickName", "小明").put("createdTime", "2026-12-01 10:00:00")
                .put("parent", new org.json.JSONArray().put(new JSONObject().put("content", "好听"))));

        AccountRun.settle();
        Activity centre = AccountRun.fromMenu(main, "消息");
        drawnUntil(centre, () -> AccountRun.shows(centre, "评论(1)"));
        MainScreen.tap(centre.getWindow().getDecorView(), "评论(1)");
        drawnUntil(centre, () -> onScreen(centre, "赞了我的评论") && onScreen(centre, "我的评论：好听"));
        MainScreen.tap(centre.getWindow().getDecorView(), "赞了我的评论");
        AccountRun.waitFor(() -> notices.get(0).optInt("unread") == 0);
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing() && AccountRun.all(options.getWindow().getDecorView()).stream()
                .anyMatch(v -> v instanceof TextView && "回复评论".contentEquals(((TextView) v).getText())));
        drawnUntil(centre, () -> AccountRun.shows(centre, "评论"));
    }

    @Test
    public void herMessageIsShownInHisChatAndMarkedRead() throws Exception {
        // 小红 writes to 小明 from his page (歌单 → its creator's picture → 消息)
        IMusicMainActivity main = AccountRun.openMain();
        signIn(main, "13800000002", "abcdef");
        com.telmerex.iting.musiclib.LibraryRun.shown = main;
        MainScreen.tap(main.getWindow().getDecorView(), "音乐库");
        android.support.v7.widget.RecyclerView home = com.telmerex.iting.musiclib.LibraryRun.view(com.telmerex.iting.musiclib.LibraryRun.fragment(main,
                com.telmerex.iting.musiclib.music.MusicFragmentV5.class).getView(), android.support.v7.widget.RecyclerView.class);
        AccountRun.waitFor(() -> home.getAdapter().getItemCount() > 2);
        com.telmerex.iting.musiclib.LibraryRun.touch(com.telmerex.iting.musiclib.LibraryRun.scrollTo(home, "清晨歌单"));
        AccountRun.waitFor(() -> com.telmerex.iting.musiclib.LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class) != null
                && com.telmerex.iting.musiclib.LibraryRun.texts(com.telmerex.iting.musiclib.LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class).getView()).contains("小明"));
        com.telmerex.iting.musiclib.LibraryRun.touch(com.telmerex.iting.musiclib.LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class).getView().findViewById(R.id.playlist_userphoto));
        AccountRun.waitFor(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity his = AccountRun.started();
        AccountRun.waitFor(() -> AccountRun.shows(his, "小明"));
        MainScreen.tap(his.findViewById(R.id.title_msg));
        Activity writing = AccountRun.started();
        ((android.widget.EditText) writing.findViewById(R.id.edt_comment)).setText("你好呀");
        MainScreen.tap(writing.findViewById(R.id.img_send));
        List<JSONObject> chat = AccountRun.server.state().list("chat:1001");
        AccountRun.waitFor(() -> chat.size() == 1);
        writing.finish();
        his.finish();

        // 小明: 消息 → 私信 lists it; his chat with her shows it and marks it read
        signIn(main, "13800000001", "123456");
        Activity centre = AccountRun.fromMenu(main, "消息");
        drawnUntil(centre, () -> AccountRun.shows(centre, "私信(1)") && onScreen(centre, "你好呀"));
        MainScreen.tap(centre.getWindow().getDecorView(), "你好呀");
        Activity talk = AccountRun.started();
        assertTrue(talk instanceof MsgChatListActivity);
        drawnUntil(talk, () -> AccountRun.shows(talk, "你好呀") && chat.get(0).optInt("isRead") == 1);
    }

    /** Her second message, come while he writes his reply, is still shown in his chat. */
    @Test
    public void herMessageComingWhileHeRepliesIsShown() throws Exception {
        IMusicMainActivity main = signedIn();
        List<JSONObject> chat = AccountRun.server.state().list("chat:1001");
        chat.add(fromHer("你好呀"));
        Activity centre = AccountRun.fromMenu(main, "消息");
        drawnUntil(centre, () -> AccountRun.shows(centre, "私信(1)") && onScreen(centre, "你好呀"));
        MainScreen.tap(centre.getWindow().getDecorView(), "你好呀");
        Activity talk = AccountRun.started();
        drawnUntil(talk, () -> AccountRun.shows(talk, "你好呀"));
        chat.add(fromHer("在吗"));
        ((android.widget.EditText) talk.findViewById(R.id.edt_comment)).setText("在的");
        MainScreen.tap(talk.findViewById(R.id.img_send));
        drawnUntil(talk, () -> AccountRun.shows(talk, "在的") && AccountRun.shows(talk, "在吗"));
    }

    private static JSONObject fromHer(String text) throws Exception {
        String id = String.valueOf(AccountRun.server.state().nextId());
        return new JSONObject().put("id", id).put("msgId", id).put("content", text).put("memberId", "1002")
                .put("fromMemberId", "1002").put("fromNickName", "小红").put("isRead", 0)
                .put("createDate", "2024-01-01 10:00:00").put("lastContent", text).put("lastContentCreateDate", "2024-01-01 10:00:00");
    }
}
