package com.telmerex.imusic.controller.localmusic;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.AppServices;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.homeview.HomeMainRvFragment;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.iting.musiclib.LibraryRun;
import com.telmerex.music.Status;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 本地歌曲 → 更多 → 一键升级音质 downloads the catalogue's 无损 of a song downloaded at 高品质, and lists it;
 * the download stays listed after 本地歌曲's own scan, its filters as they come, and 无损 is a member's;
 * the 无损 file, tapped in 本地歌曲, plays with its length; after 本地歌曲's scan it keeps the 无损 mark.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi", shadows = AppServices.class)
public class UpgradeQualityTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void songDownloadedAtHighQualityIsUpgradedToLossless() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(FileUtils.getStatFsPath(FileUtils.getExternalStoragePath(main)), 1000000, 500000, 500000);
        // 小红, made a member on the server, signs in; 我的 → 本地歌曲: the scan screen, its filters as they come;
        // nothing on the card yet
        MainScreen.server().state().userByMobile("13800000002").put("member", 1);
        LibraryRun.login(main, "13800000002", "abcdef");
        HomeMainRvFragment mine = LibraryRun.fragment(main, HomeMainRvFragment.class);
        LibraryRun.touch(LibraryRun.scrollTo(LibraryRun.view(mine.getView(), RecyclerView.class), "本地歌曲"));
        MatchLyricsTest.scan(main, false);
        main.onBackPressed();

        // 音乐库 → 排行 → 收藏榜: 晨光's menu → 下载 → 高品质; then 我的 → 本地歌曲 lists it
        View ranking = LibraryRun.rankingSongs(main);
        LibraryRun.touch(LibraryRun.shown(ranking, R.id.imgmore).get(2));
        LibraryRun.inDialog("下载");
        LibraryRun.inDialog("高品质");
        DefaultDAO dao = new DefaultDAO(main);
        LibraryRun.await("downloaded", () -> {
            List<DownloadInfo> rows = dao.queryToModel(DownloadInfo.class, true, "resID=?", new String[]{"2001"}, null);
            return rows.size() == 1 && rows.get(0).state == 3;
        });
        // the finished download is put in the library (its song row) after its state; 本地歌曲 is opened once it is there
        LibraryRun.await("in the library", () -> dao.queryToModel(MusicInfo.class, true, "resID=?", new String[]{"2001"}, null).size() == 1);
        main.onBackPressed();
        main.onBackPressed();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "我的"));
        ListView songs = localSongs(main, mine);
        LibraryRun.await("song listed", () -> LibraryRun.scrollTo(songs, "晨光") != null);

        // 更多 → 一键升级音质: the catalogue has 晨光 in 无损 (640); 一键升级 downloads it
        MatchLyricsTest.menu(main, "一键升级音质");
        LibraryRun.await("upgrade offered", () -> LibraryRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("升级次数：1"));
        LibraryRun.inDialog("一键升级");
        LibraryRun.await("lossless listed", () -> {
            List<MusicInfo> rows = dao.queryToModel(MusicInfo.class, true, "resID = ? and bit = ?", new String[]{"2001", "640"}, null);
            return rows.size() == 1 && LibraryRun.texts(songs).contains("(2首)");
        });
        MusicInfo lossless = dao.queryToModel(MusicInfo.class, true, "resID = ? and bit = ?", new String[]{"2001", "640"}, null).get(0);
        assertEquals(new File(FileUtils.getMusicDownloadPath(main), "晨光-林一.flac").getPath(), lossless.path);
        assertEquals(LibraryRun.served("song1.flac"), new File(lossless.path).length());

        // 本地歌曲 opened again, after its scan: the FLAC's row (the one with the 无损 mark) tapped: it plays, with its
        // length (晨光's 3:32) on the now-playing page
        main.onBackPressed();
        LibraryRun.touch(losslessRow(localSongs(main, mine)));
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        LibraryRun.await("lossless playing", () -> player.getPlayModel() != null && lossless.path.equals(player.getPlayModel().musicUrl)
                && player.getPlayStatus() == Status.started);
        assertEquals(212, player.getDuration() / 1000);
        Activity page = PlayTest.nowPlaying(main);
        LibraryRun.await("its length shown", () -> "03:32".equals(((TextView) page.findViewById(R.id.player_duration_textView)).getText().toString()));
    }

    /** 我的 → 本地歌曲: the page's own scan of the card, then its list read again from what the scan kept. */
    private static ListView localSongs(IMusicMainActivity main, HomeMainRvFragment mine) throws Exception {
        AtomicInteger reloads = new AtomicInteger();
        MusicInfoManager.MusicDataChangeListener reloaded = reloads::incrementAndGet;
        MusicInfoManager.addMusicDataChangeListeners(reloaded);
        LocalMusicFragment before = LibraryRun.fragment(main, LocalMusicFragment.class);
        LibraryRun.touch(LibraryRun.scrollTo(LibraryRun.view(mine.getView(), RecyclerView.class), "本地歌曲"));
        LibraryRun.await("local music page", () -> LibraryRun.fragment(main, LocalMusicFragment.class) != before);
        Thread scan = ReflectionHelpers.getField(LibraryRun.fragment(main, LocalMusicFragment.class), "scanThread");
        scan.join();
        LibraryRun.await("scanned list read", () -> reloads.get() > 0);
        return (ListView) LibraryRun.fragment(main, LocalMusicSongFragment.class).getView().findViewById(R.id.local_song_listview);
    }

    /** The listed song whose quality mark is 无损's. */
    private static View losslessRow(ListView songs) {
        for (View icon : LibraryRun.shown(songs, R.id.local_hq_icon)) {
            View row = icon;
            while (row.getParent() != songs) {
                row = (View) row.getParent();
            }
            if (shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId() == R.drawable.lossless_icon) {
                return row;
            }
        }
        throw new AssertionError("no 无损 song in " + LibraryRun.texts(songs));
    }
}
