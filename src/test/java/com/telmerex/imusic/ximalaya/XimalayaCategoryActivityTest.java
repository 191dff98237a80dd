package com.telmerex.imusic.ximalaya;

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

/** J35 from the start by touch: the 电台 tab's 全部分类 opens the category screen, which lists the open platform's categories (stub server). */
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
}
