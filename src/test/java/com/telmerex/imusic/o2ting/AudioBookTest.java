package com.telmerex.imusic.o2ting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.more.systemsettings.SysSettingsActivity;
import com.telmerex.iting.musiclib.LibraryRun;
import com.telmerex.imusic.live.MediaRun;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.view.MyGridView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the start by touch: 电台 → 氧气听书 shows the reader group's tag groups (全部分类
 * opens the category page, whose groups of every reader group can be tapped); 搜索 by an author's name finds the book, whose row opens it; a chapter,
 * whose address (sent encrypted, decrypted by the app) plays from the audio-book host's stand-in.
 * A book's 返回 and 氧气听书's leave the main screen's 菜单 → 设置 working, and the menu's own 返回 closes it;
 * 氧气听书 opened again, a group of 全部分类 opens one page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AudioBookTest {
    @BeforeClass
    public static void server() throws Exception {
        MainScreen.startServer();
    }

    @AfterClass
    public static void stop() {
        MainScreen.stopServer();
    }

    @Test
    public void aChapterOfABookPlaysFromTheRadioTab() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        MediaRun.tap(root, "电台");
        MediaRun.tap(root, "氧气听书");
        // 远山剑客 has 15200 listens: its count keeps the fraction
        MediaRun.await("no 1.52万人收听", () -> !MediaRun.shown(root, "1.52万人收听").isEmpty());
        MediaRun.tap(root, "远山剑客");
        MediaRun.await("no chapters", () -> !MediaRun.shown(root, "第一章 拜师").isEmpty());
        back(root);
        back(root);
        LibraryRun.touch(root.findViewById(R.id.more_btn));
        LibraryRun.settle(root);
        MediaRun.tap(root, "设置");
        assertTrue(AccountRun.started() instanceof SysSettingsActivity);
        back(root);
        LibraryRun.settle(root);
        MediaRun.tap(root, "氧气听书");
        // the first reader group's tag groups, and 全部分类, which opens the category page
        MediaRun.await("no tag groups", () -> !MediaRun.shown(root, "玄幻").isEmpty());
        for (TextView cell : MediaRun.shown(root, "全部分类")) {
            if (cell.getParent() instanceof MyGridView) {
                MainScreen.tap(cell);
            }
        }
        // its reader groups one under another: 女生's 言情, tapped, shows that group's tags and books on the radio page
        O2tingCategoryActivity categories = MediaRun.next(O2tingCategoryActivity.class);
        MediaRun.tap(categories.getWindow().getDecorView(), "言情");
        MediaRun.await("the category page stays", categories::isFinishing);
        MediaRun.await("no 言情 books", () -> !MediaRun.shown(root, "都市言情").isEmpty() && !MediaRun.shown(root, "晚风与你").isEmpty());
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof O2tingClassDetailFragment).count());
        // 搜索 finds 远山剑客 by its author, and the result row opens it
        MediaRun.tapIcon(root, "搜索");
        MediaRun.await("no search box", () -> root.findViewById(R.id.common_search_bar_edittext) != null);
        for (View icon : LibraryRun.shown(root, R.id.title_icon)) {
            assertTrue("返回 cut by its bar", icon.getBottom() <= ((View) icon.getParent()).getHeight());
        }
        ((EditText) root.findViewById(R.id.common_search_bar_edittext)).setText("林风");
        MainScreen.tap(root.findViewById(R.id.common_search_bar_search_textview));
        // its result row keeps the fraction too (the radio page under it shows the same count)
        MediaRun.await("no 1.52万人收听 in the results", () -> !MediaRun.shown(root.findViewById(R.id.search_result_pager), "1.52万人收听").isEmpty());
        MediaRun.tap(root, "连载中");
        MediaRun.tap(root, "第一章 拜师");
        MusicPlayManager player = MusicPlayManager.getInstance(RuntimeEnvironment.getApplication());
        MediaRun.await("the chapter never played", () -> player.getPlayModel() != null && "第一章 拜师".equals(player.getPlayModel().musicName));
        PlayModel chapter = player.getPlayModel();
        assertTrue(chapter.musicUrl, chapter.musicUrl.startsWith(MainScreen.server().baseUrl() + "/order/sdmain-"));
        HttpURLConnection c = (HttpURLConnection) new URL(chapter.musicUrl).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            assertTrue(in.readAllBytes().length > 44);
        }
    }

    /** Taps 返回 at the top left: the page on top (or the open menu) takes it. */
    private static void back(View root) throws Exception {
        MediaRun.await("no 返回", () -> !LibraryRun.shown(root, R.id.title_icon).isEmpty());
        LibraryRun.touch(LibraryRun.shown(root, R.id.title_icon).get(0));
    }
}
