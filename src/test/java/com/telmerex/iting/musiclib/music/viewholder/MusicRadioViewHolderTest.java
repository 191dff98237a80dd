package com.telmerex.iting.musiclib.music.viewholder;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telmerex.imusic.controller.IMusicMainActivity;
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
}
