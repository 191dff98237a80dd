package com.telmerex.imusic.ximalaya;

import android.view.View;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.live.MediaRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/** J35 from the start by touch: the 电台 tab's 全部分类 opens the category screen, which lists the open platform's categories (stub server); its search finds albums and sounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class XimalayaCategoryActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        MainScreen.startServer();
    }

    @AfterClass
    public static void stop() {
        MainScreen.stopServer();
    }

    @Test
    public void allCategoriesAreListed() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        MediaRun.tap(main.getWindow().getDecorView(), "电台");
        MediaRun.tap(main.getWindow().getDecorView(), "全部分类");
        XimalayaCategoryActivity categories = MediaRun.next(XimalayaCategoryActivity.class);
        for (String name : new String[] {"资讯", "音乐", "有声书", "相声评书"}) {
            MediaRun.await(name, () -> !MediaRun.shown(categories.getWindow().getDecorView(), name).isEmpty());
        }
    }

    /** The 电台 search: 专辑 lists the albums found (no empty text over them), 声音 the sounds. */
    @Test
    public void searchListsAlbumsAndSounds() throws Exception {
        View root = MainScreen.open().getWindow().getDecorView();
        MediaRun.tap(root, "电台");
        MediaRun.tap(root, "专辑/声音");
        MediaRun.await("no search box", () -> !MediaRun.shown(root, "搜索").isEmpty());
        ((EditText) root.findViewById(R.id.ximalaya_search_edittext)).setText("新闻");
        MediaRun.tap(root, "搜索");
        View results = root.findViewById(R.id.ximalaya_search_viewpager);
        MediaRun.await("no album found", () -> !MediaRun.shown(results, "早间新闻").isEmpty());
        assertTrue(MediaRun.shown(results, "亲，没有查询到任何数据").isEmpty());
        MediaRun.tap(root, "声音");
        MediaRun.await("no sound found", () -> !MediaRun.shown(results, "四月二日新闻").isEmpty());
    }
}
