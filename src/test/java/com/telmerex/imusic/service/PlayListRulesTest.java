package com.telmerex.imusic.service;

import android.support.v7.widget.RecyclerView;

import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Naming rules: a new song list needs a name that is neither reserved nor already one of the user's. */
@RunWith(RobolectricTestRunner.class)
public class PlayListRulesTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void emptyReservedAndUsedNamesAreRefusedOnTheDevice() throws Exception {
        RecyclerView list = MyPlayListTest.myPage(LibraryRun.main());

        assertFalse(MyPlayListTest.create(list, "  "));
        assertEquals("还没有输入新歌单的名字", ShadowToast.getTextOfLatestToast());
        assertFalse(MyPlayListTest.create(list, "我的收藏"));
        assertEquals("歌单名已存在", ShadowToast.getTextOfLatestToast());

        assertTrue(MyPlayListTest.create(list, "跑步"));
        LibraryRun.await("list created", () -> LibraryRun.scrollTo(list, "跑步") != null);
        ShadowToast.reset();
        assertFalse(MyPlayListTest.create(list, "跑步"));
        assertEquals("歌单名已存在", ShadowToast.getTextOfLatestToast());
        LibraryRun.idle();
        assertEquals(1, MainScreen.server().state().list("userPlaylists").size());
    }
}
