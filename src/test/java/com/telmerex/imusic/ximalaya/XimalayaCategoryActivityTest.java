package com.telmerex.imusic.ximalaya;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.live.MediaRun;
import com.telmerex.iting.musiclib.LibraryRun;
import com.telmerex.net.NetConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From the start by touch: the 电台 tab's 全部分类 opens the category screen, which lists the open platform's categories (stub server); its search finds albums and sounds. */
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
        // a category's page lists its tags, each with its albums
        MediaRun.tap(categories.getWindow().getDecorView(), "儿童");
        View page = main.getWindow().getDecorView();
        MediaRun.await("儿童's tags", () -> !MediaRun.shown(page, "儿歌").isEmpty() && MediaRun.shown(page, "快乐儿歌").size() == 2);
    }

    /**
     * 爱听+ → 喜马拉雅: the home's VIP section shows the albums of the tenth category's third tag;
     * a cover opens its album, whose sound asks a user without the membership to 前往开通, an
     * SMS-code order that stays unpaid.
     */
    @Test
    public void theHomeShowsItsVipSection() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        LibraryRun.login(main, "18900000004", "tele189");
        RecyclerView list = LibraryRun.libraryHome(main);
        LibraryRun.touch((View) LibraryRun.scrollTo(list, "喜马拉雅").getParent());
        View root = main.getWindow().getDecorView();
        MediaRun.await("the VIP section", () -> !MediaRun.shown(root, "VIP专区").isEmpty() && !MediaRun.shown(root, "精品夜读").isEmpty());
        MainScreen.tap(((View) MediaRun.shown(root, "精品夜读").get(0).getParent()).findViewById(R.id.imglogo));
        MediaRun.tap(root, "第一篇 雨夜");
        LibraryRun.inDialog("前往开通");
        LibraryRun.inDialog("获取验证码");
        View order = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MediaRun.await("no SMS code", () -> !MainScreen.server().state().list("sms:18900000004").isEmpty());
        ((EditText) order.findViewById(R.id.editSmsCode)).setText(MainScreen.server().state().list("sms:18900000004").get(0).getString("code"));
        MediaRun.tap(order, "确定");
        MediaRun.await("the order was not left unpaid", () -> "喜马拉雅会员需支付，尚未支付，开通未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", NetConfig.getStringConfig("ximalaya_vip", "0"));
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

    /** A category's page whose view is made again (detached and attached, as a pager does) lists its tags again. */
    @Test
    public void aCategoryPageMadeAgainListsItsTagsAgain() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        MediaRun.tap(main.getWindow().getDecorView(), "电台");
        MediaRun.tap(main.getWindow().getDecorView(), "全部分类");
        XimalayaCategoryActivity categories = MediaRun.next(XimalayaCategoryActivity.class);
        MediaRun.tap(categories.getWindow().getDecorView(), "儿童");
        View page = main.getWindow().getDecorView();
        MediaRun.await("儿童's tags", () -> !MediaRun.shown(page, "儿歌").isEmpty());
        XimalayaCategoryDetailFragment detail = LibraryRun.fragment(main, XimalayaCategoryDetailFragment.class);
        main.getSupportFragmentManager().beginTransaction().detach(detail).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(detail).commitNow();
        MediaRun.await("儿童's tags again", () -> !MediaRun.shown(page, "儿歌").isEmpty());
    }
}
