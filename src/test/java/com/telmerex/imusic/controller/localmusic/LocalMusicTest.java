package com.telmerex.imusic.controller.localmusic;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.homeview.HomeMainRvFragment;
import com.telmerex.imusic.controller.localmusic.scan.ScanActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.music.Status;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "本地歌曲" scans storage, lists the songs by song, singer and folder, plays one and deletes one. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class LocalMusicTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /** A song of one's own in storage (see LibraryRun.song) whose tags the system's metadata reader gives. */
    private static File song(String path, String title, String artist, int seconds) throws Exception {
        File song = LibraryRun.song(path, seconds);
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        return song;
    }

    @Test
    public void scannedSongsAreListedBySongSingerAndFolderPlayedAndDeleted() throws Exception {
        File first = song("Music/a.wav", "晨光", "林一", 200);
        File second = song("Download/b.wav", "夜路", "陈二", 180);
        IMusicMainActivity main = LibraryRun.main();
        // a device with a storage card, and the player service as Android starts and binds it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PlayTest.startPlayerServiceAlone(first.getPath(), second.getPath());

        // "我的" → "本地歌曲": nothing scanned yet, so the scan screen opens first
        HomeMainRvFragment mine = LibraryRun.fragment(main, HomeMainRvFragment.class);
        LibraryRun.touch(LibraryRun.scrollTo(LibraryRun.view(mine.getView(), RecyclerView.class), "本地歌曲"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, next).setup().get();
        LibraryRun.shown = scan;
        View button = scan.findViewById(R.id.scan_main_btn);
        LibraryRun.touch(button);
        LibraryRun.await("scan finished", () -> "ok".equals(button.getTag()));
        // 扫描完成 closes the scan screen and opens the local page
        LibraryRun.touch(button);
        assertTrue(scan.isFinishing());
        LibraryRun.shown = main;
        LibraryRun.await("local music page", () -> LibraryRun.fragment(main, LocalMusicFragment.class) != null);
        LocalMusicFragment local = LibraryRun.fragment(main, LocalMusicFragment.class);

        ListView songs = (ListView) LibraryRun.fragment(main, LocalMusicSongFragment.class).getView().findViewById(R.id.local_song_listview);
        LibraryRun.await("songs listed", () -> LibraryRun.scrollTo(songs, "夜路") != null && LibraryRun.scrollTo(songs, "晨光") != null);

        LibraryRun.touch(LibraryRun.text(local.getView(), "歌手"));
        ListView singers = (ListView) LibraryRun.fragment(main, LocalMusicSingerFragment.class).getView().findViewById(R.id.local_song_listview);
        LibraryRun.await("singers listed", () -> LibraryRun.scrollTo(singers, "陈二") != null);
        LibraryRun.touch(LibraryRun.scrollTo(singers, "林一"));
        LibraryRun.await("singer's songs", () -> LibraryRun.fragment(main, LocalMusicOtherSongFragment.class) != null);
        ListView singerSongs = (ListView) LibraryRun.fragment(main, LocalMusicOtherSongFragment.class).getView().findViewById(R.id.local_song_listview);
        assertTrue(LibraryRun.scrollTo(singerSongs, "晨光") != null);
        assertNull(LibraryRun.scrollTo(singerSongs, "夜路"));
        main.onBackPressed();
        LibraryRun.idle();

        LibraryRun.touch(LibraryRun.text(local.getView(), "文件夹"));
        ListView folders = LibraryRun.view(LibraryRun.fragment(main, LocalMusicFloderFragment.class).getView(), ListView.class);
        LibraryRun.await("folders listed", () -> LibraryRun.scrollTo(folders, "Music") != null
                && LibraryRun.scrollTo(folders, "1首 " + second.getParent()) != null);

        // a tap on a song plays it
        LibraryRun.touch(LibraryRun.text(local.getView(), "歌曲"));
        LibraryRun.touch(LibraryRun.scrollTo(songs, "晨光"));
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        LibraryRun.await("playing", () -> player.getPlayModel() != null && "晨光".equals(player.getPlayModel().musicName)
                && player.getPlayStatus() == Status.started);

        // its menu's "删除", confirmed with the file: gone from the list and from storage
        View row = LibraryRun.scrollTo(songs, "夜路");
        while (row.getParent() != songs) {
            row = (View) row.getParent();
        }
        LibraryRun.touch(row.findViewById(R.id.local_more_icon));
        LibraryRun.await("song menu", () -> menu("删除"));
        LibraryRun.touch(LibraryRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        LibraryRun.await("delete confirmation", () -> menu("确定"));
        LibraryRun.touch(LibraryRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        LibraryRun.await("song deleted", () -> !second.exists() && LibraryRun.scrollTo(songs, "夜路") == null);
        assertTrue(first.exists());
    }

    private static boolean menu(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && LibraryRun.texts(dialog.getWindow().getDecorView()).contains(text);
    }
}
