package com.telmerex.iting.musiclib.radio;

import android.app.Activity;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.o2ting.O2XimalayaFmPlayerActivity;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * By touch: 电台 → 收音机 → its province button (全国 while none is known) → 分类 picks 北京,
 * whose station is listed and played; the radio player's 节目表 shows that station's programmes.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi", shadows = com.telmerex.imusic.controller.AppServices.class)
public class RadioCategoryTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void provinceChosenByCategoryAndItsStationsProgrammes() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "电台"));
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "收音机"));
        LibraryRun.await("national station", () -> LibraryRun.texts(main).contains("中国之声"));
        TextView province = (TextView) main.findViewById(R.id.bt_category_fm);
        assertEquals("全国", province.getHint().toString());
        LibraryRun.touch(province);
        Activity categories = LibraryRun.started();
        assertTrue(categories instanceof FmCategoryActivity);
        LibraryRun.shown = categories;
        LibraryRun.await("provinces", () -> LibraryRun.texts(categories).containsAll(Arrays.asList("全国", "北京", "上海")));
        LibraryRun.touch(LibraryRun.text(categories.getWindow().getDecorView(), "北京"));
        assertTrue(categories.isFinishing());
        LibraryRun.shown = main;
        LibraryRun.await("北京's station", () -> "北京".contentEquals(province.getText()) && LibraryRun.texts(main).contains("北京交通广播"));

        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "北京交通广播"));
        LibraryRun.await("playing", () -> LibraryRun.texts(main.findViewById(R.id.mini_player)).contains("北京交通广播"));
        LibraryRun.touch(main.findViewById(R.id.mini_player));
        Activity player = LibraryRun.started();
        assertTrue(player instanceof O2XimalayaFmPlayerActivity);
        LibraryRun.touch(player.findViewById(R.id.fm_program_btn));
        Activity programmes = LibraryRun.started();
        assertTrue(programmes instanceof Ctrl_RadioProgramActivity);
        LibraryRun.shown = programmes;
        LibraryRun.await("its programmes", () -> LibraryRun.texts(programmes).containsAll(Arrays.asList("今天", "早高峰", "城市生活")));
    }
}
