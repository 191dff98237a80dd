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
import static org.robolectric.Shadows.shadowOf;

/** J15: a song list's comments: an empty comment is refused, a written one is posted, listed and liked. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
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
        LibraryRun.idle();
        assertEquals("请输入歌曲评论", ShadowToast.getTextOfLatestToast());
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
}
