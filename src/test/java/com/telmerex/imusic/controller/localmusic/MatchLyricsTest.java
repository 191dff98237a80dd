package com.telmerex.imusic.controller.localmusic;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.homeview.HomeMainRvFragment;
import com.telmerex.imusic.controller.localmusic.scan.ScanActivity;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 本地歌曲 → 更多 → 一键匹配歌词 saves the catalogue's lyric and lyric picture of each song it knows, passing over one it doesn't. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class MatchLyricsTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /** A person's song on the card: a 70 s WAV file, with the title and singer its tags give. */
    static void song(String path, String title, String artist) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] pcm = new byte[8000 * 70];
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 8, 1, false, false), pcm.length),
                AudioFileFormat.Type.WAVE, file);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
    }

    /** "我的" → "本地歌曲" with nothing scanned yet: the scan screen, its scan run and 扫描完成 (after the touch on the screen before). */
    static void scan(IMusicMainActivity main, boolean filtersOff) throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        LibraryRun.shown = scan;
        if (filtersOff) {
            // 扫描过滤: neither files under 500 KB nor songs under 60 s are left out
            LibraryRun.touch(scan.findViewById(R.id.scan_main_bottom_filter));
            android.app.Activity filter = LibraryRun.started();
            LibraryRun.touch(filter.findViewById(R.id.scan_filter_size_select));
            LibraryRun.touch(filter.findViewById(R.id.scan_filter_time_select));
            LibraryRun.touch(filter.findViewById(R.id.scan_filter_ok_btn));
            assertTrue(filter.isFinishing());
        }
        View button = scan.findViewById(R.id.scan_main_btn);
        LibraryRun.touch(button);
        LibraryRun.await("scan finished", () -> "ok".equals(button.getTag()));
        LibraryRun.touch(button);
        LibraryRun.shown = main;
        LibraryRun.await("local music page", () -> LibraryRun.fragment(main, LocalMusicFragment.class) != null);
    }

    /** The local music page's title-bar "更多" (an icon; its name is the item's hidden text), then the menu's item. */
    static void menu(IMusicMainActivity main, String item) throws Exception {
        View more = null;
        for (View v : LibraryRun.all(main.getWindow().getDecorView())) {
            if (v instanceof android.widget.TextView && "更多".contentEquals(((android.widget.TextView) v).getText()) && ((View) v.getParent()).isShown()
                    && ((View) v.getParent()).isClickable()) {
                more = (View) v.getParent();
            }
        }
        LibraryRun.touch(more);
        LibraryRun.inDialog(item);
    }

    /** The person's two songs on the card (爱情 by 王五, unknown to the catalogue, and its 晨光 by 林一), scanned and listed. */
    static IMusicMainActivity twoSongsListed() throws Exception {
        song("Music/爱情.wav", "爱情", "王五");
        song("Music/晨光.wav", "晨光", "林一");
        IMusicMainActivity main = LibraryRun.main();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeMainRvFragment mine = LibraryRun.fragment(main, HomeMainRvFragment.class);
        LibraryRun.touch(LibraryRun.scrollTo(LibraryRun.view(mine.getView(), RecyclerView.class), "本地歌曲"));
        scan(main, false);
        ListView songs = (ListView) LibraryRun.fragment(main, LocalMusicSongFragment.class).getView().findViewById(R.id.local_song_listview);
        LibraryRun.await("songs listed", () -> LibraryRun.scrollTo(songs, "爱情") != null && LibraryRun.scrollTo(songs, "晨光") != null);
        return main;
    }

    @Test
    public void knownSongGetsTheCatalogueLyricAndPictureAndAnUnknownOneIsPassedOver() throws Exception {
        // the person's songs on the card: one the catalogue doesn't know (listed first), and its 晨光 by 林一
        IMusicMainActivity main = twoSongsListed();

        menu(main, "一键匹配歌词");
        LibraryRun.await("both songs gone through", () -> "已成功为您匹配了2首歌的歌词图片".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(FileUtils.getMusicDownloadPath(main));
        String lyric = MainScreen.server().state().find("songs", "resId", 2001).getString("lyric");
        assertEquals(lyric, new String(Files.readAllBytes(new File(saved, "晨光-林一.lrc").toPath()), StandardCharsets.UTF_8));
        File[] pictures = new File(DownloadManager.getInstance().getMusicDowanloadPath(main, 0L, "晨光", "林一")).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
        assertFalse(new File(saved, "爱情-王五.lrc").exists());
        assertFalse(new File(DownloadManager.getInstance().getMusicDowanloadPath(main, 0L, "爱情", "王五")).exists());
    }
}
