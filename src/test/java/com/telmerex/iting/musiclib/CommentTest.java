package com.telmerex.iting.musiclib;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A song's comments by touch from the start (its row menu's 评论): two posted show newest
 * first, one is liked (opened again, it is the hot comment and a second like is refused); and the song-list comments screen (nothing in this version opens it): an
 * empty comment is refused, a written one is posted, listed and liked.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class CommentTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void twoCommentsPostedByTouchShowNewestFirstAndOneIsLiked() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.login(main, "13800000001", "123456");
        android.view.View ranking = LibraryRun.rankingSongs(main);
        LibraryRun.touch(LibraryRun.shown(ranking, R.id.imgmore).get(0));
        LibraryRun.inDialog("评论");
        android.app.Activity comments = LibraryRun.started();
        assertEquals(com.telmerex.imusic.controller.more.resComment.ResourcesComment.class, comments.getClass());
        LibraryRun.shown = comments;
        LibraryRun.await("its head", () -> LibraryRun.texts(comments).containsAll(java.util.Arrays.asList("Quiet Night", "暂无评论")));
        ListView list = (ListView) comments.findViewById(R.id.listview_comment_new);
        for (String text : new String[]{"好听", "真好听"}) {
            int before = MainScreen.server().state().list("comments:2004").size();
            ((EditText) comments.findViewById(R.id.edt_comment)).setText(text);
            LibraryRun.touch(comments.findViewById(R.id.img_send));
            LibraryRun.await("posted", () -> MainScreen.server().state().list("comments:2004").size() == before + 1
                    && LibraryRun.texts(list).contains(text));
        }
        LibraryRun.await("both listed", () -> LibraryRun.texts(list).containsAll(java.util.Arrays.asList("真好听", "好听")));
        java.util.List<String> shown = LibraryRun.texts(list);
        assertTrue(shown.indexOf("真好听") < shown.indexOf("好听"));

        LibraryRun.touch(LibraryRun.shown(list, R.id.img_like).get(1));
        LibraryRun.await("liked", () -> MainScreen.server().state().list("comments:2004").get(0).optInt("commentUpCount") == 1
                && "1".contentEquals(((android.widget.TextView) LibraryRun.shown(list, R.id.comment_item_ding).get(1)).getText()));

        // opened again, the list knows whom he liked: a second like is refused on the device
        comments.finish();
        android.app.Activity again = Robolectric.buildActivity(comments.getClass(), comments.getIntent()).setup().get();
        LibraryRun.shown = again;
        ListView relisted = (ListView) again.findViewById(R.id.listview_comment_new);
        LibraryRun.await("listed again", () -> LibraryRun.texts(relisted).contains("好听") && !again.findViewById(R.id.over_bg).isShown());
        // the liked one is now the hot comment, above the newest
        ListView hot = (ListView) again.findViewById(R.id.listview_comment_hot);
        LibraryRun.await("hot comment", () -> LibraryRun.texts(hot).contains("好听") && !LibraryRun.texts(hot).contains("真好听"));
        LibraryRun.touch(LibraryRun.shown(hot, R.id.img_like).get(0));
        LibraryRun.await("refused", () -> "今日该评论您已顶过,请勿重复!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyCommentIsRefusedAndAWrittenOneIsListedAndLiked() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.signIn("13800000001");
        Activty_ResourcesComment.show(main, 3401, 34, "清晨歌单", "小明");
        Intent started = shadowOf(main).getNextStartedActivity();
        Activty_ResourcesComment comments = Robolectric.buildActivity(Activty_ResourcesComment.class, started).setup().get();
        LibraryRun.shown = comments;
        LibraryRun.idle();

        comments.findViewById(R.id.img_send).performClick();
        // the list's own answer (no comments yet) may toast after it: the refusal was shown
        LibraryRun.await("empty refused", () -> ShadowToast.showedToast("请输入歌曲评论"));
        assertEquals(0, MainScreen.server().state().list("comments:3401").size());

        ((EditText) comments.findViewById(R.id.edt_comment)).setText("好听");
        comments.findViewById(R.id.img_send).performClick();
        ListView list = (ListView) comments.findViewById(R.id.commment_listView);
        LibraryRun.await("comment listed", () -> LibraryRun.scrollTo(list, "好听") != null);
        assertEquals(1, MainScreen.server().state().list("comments:3401").size());

        LibraryRun.scrollTo(list, "好听");
        for (android.view.View view : LibraryRun.all(list)) {
            if (view.getId() == R.id.imgzan && view.isShown()) {
                view.performClick();
            }
        }
        LibraryRun.await("liked", () -> "顶+1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, MainScreen.server().state().list("comments:3401").get(0).getInt("commentUpCount"));
    }

    /** A DIY work's comments opened with no picture (消息 → 评论): a header answer with none still ends the loading. */
    @Test
    public void aDiyPageWhoseHeaderHasNoPictureStopsLoading() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        java.util.Map<String, server.Command> commands = org.robolectric.util.ReflectionHelpers.getField(MainScreen.server(), "commands");
        server.Command header = commands.get("get_res_singer_name");
        MainScreen.server().command("get_res_singer_name", call -> new org.json.JSONObject().put("resName", "我的铃声").put("singer", "小明").put("commentCount", 0));
        try {
            com.telmerex.imusic.controller.more.resComment.ResourcesCommentDiy.show(main, 9101, 91, "我的铃声", "小明");
            android.app.Activity diy = LibraryRun.started();
            LibraryRun.shown = diy;
            LibraryRun.await("loading ended", () -> !diy.findViewById(R.id.over_bg).isShown());
        } finally {
            MainScreen.server().command("get_res_singer_name", header);
        }
    }
}
