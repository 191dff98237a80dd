package com.telmerex.iting.musiclib.music.viewholder;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.songForm.RadioFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.music.Status;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.iting.musiclib.LibraryRun;
import com.telmerex.iting.musiclib.music.MusicFragmentV5;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A radio of the music tab's radio section is tapped and its programme (songs) plays. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class MusicRadioViewHolderTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void tappedRadioPlaysItsSongs() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        MusicFragmentV5 music = LibraryRun.fragment(main, MusicFragmentV5.class);
        RecyclerView list = LibraryRun.view(music.getView(), RecyclerView.class);
        LibraryRun.await("home sections", () -> list.getAdapter().getItemCount() > 2);
        TextView radio = LibraryRun.scrollTo(list, "华语电台");
        assertNotNull(radio);

        LibraryRun.touch(radio);
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        LibraryRun.await("radio songs queued", () -> player.getPlayList() != null && player.getPlayList().size() == 2);
        assertEquals(2001L, player.getPlayModel().resID);
    }

    /**
     * 场景电台 opens the radio grid with the radio the last player and no radio listened to yet; a play
     * status change then adds 最近 to the categories and to the grid alike, so each category keeps its section.
     */
    @Test
    public void recentCategoryGetsItsGridSection() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        AppUtils.setLastPlayer(main, 130);
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        RecyclerView list = LibraryRun.view(LibraryRun.fragment(main, MusicFragmentV5.class).getView(), RecyclerView.class);
        LibraryRun.await("home sections", () -> list.getAdapter().getItemCount() > 2);
        LibraryRun.touch(LibraryRun.scrollTo(list, "场景电台"));
        LibraryRun.await("radio grid", () -> LibraryRun.fragment(main, RadioFragment.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, RadioFragment.class).getView()).contains("欧美电台"));
        android.view.View page = LibraryRun.fragment(main, RadioFragment.class).getView();
        java.lang.reflect.Method notify = MusicPlayManager.class.getDeclaredMethod("notifyPlayStatusChanged", Status.class);
        notify.setAccessible(true);
        notify.invoke(MusicPlayManager.getInstance(main), Status.paused);
        android.view.View categories = page.findViewById(com.fenberen.common.R.id.station_categorys_layout);
        android.view.View grid = page.findViewById(com.fenberen.common.R.id.lv_song_kind);
        java.util.List<String> sections = java.util.Arrays.asList("最近", "语种", "推荐");
        LibraryRun.await("最近 in both", () -> LibraryRun.texts(categories).equals(sections)
                && LibraryRun.texts(grid).containsAll(sections));
    }
}
