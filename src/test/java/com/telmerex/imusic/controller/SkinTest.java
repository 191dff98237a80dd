package com.telmerex.imusic.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberen.iting.R;
import com.ry.zt.widget.HorizontalListView;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the main screen's menu to the skins screen and its own colour; the chosen colour
 * repaints the open main screen and is the theme after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppServices.class)
public class SkinTest {
    @BeforeClass
    public static void server() throws Exception {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /** The view that handles a click on the one showing the text, within root. */
    private static View clickable(View root, String text) {
        for (View view : AppStart.all(root)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                while (view != null && !view.hasOnClickListeners()) {
                    view = view.getParent() instanceof View ? (View) view.getParent() : null;
                }
                return view;
            }
        }
        return null;
    }

    @Test
    public void chosenColourRepaintsTheMainScreenAndSurvivesARestart() throws Exception {
        AppStart app = new AppStart();
        IMusicMainActivity main = (IMusicMainActivity) app.runUntil(IMusicMainActivity.class);
        main.openDrawerLayout();
        AppStart.idle(1);
        clickable(main.getWindow().getDecorView(), "个性皮肤").performClick();
        Activity skins = app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the "自选颜色" row's button opens the colour screen
        View use = null;
        for (View view : AppStart.all(skins.getWindow().getDecorView())) {
            if (view instanceof TextView && "自选颜色".contentEquals(((TextView) view).getText())) {
                for (View row = view; use == null; row = (View) row.getParent()) {
                    use = row.findViewById(R.id.bt_set_skin);
                }
            }
        }
        use.performClick();
        Activity detail = app.start(shadowOf(skins).getNextStartedActivity());
        ViewGroup presets = null;
        for (View view : AppStart.all(detail.getWindow().getDecorView())) {
            if (view instanceof HorizontalListView) {
                presets = (ViewGroup) ((HorizontalListView) view).getChildAt(0);
            }
        }
        int orange = Colorful.ColorValue.DEEP_ORANGE.getColorRes();
        presets.getChildAt(0).performClick();
        clickable(detail.getWindow().getDecorView(), "完成").performClick();
        AppStart.idle(1);
        assertTrue(detail.isFinishing());
        assertEquals(orange, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        // the skins screen comes back; back from it, the main screen repaints as it shows again
        app.front();
        app.back();
        GradientDrawable bar = (GradientDrawable) main.findViewById(R.id.main_bar_layout).getBackground();
        assertArrayEquals(new int[]{orange, orange}, bar.getColors());

        // A restart sets the defaults, then loads what was saved (as ImusicApplication does).
        Context context = RuntimeEnvironment.getApplication();
        Colorful.defaults(context).primaryColor(new Colorful.ThemeColor(Colorful.ColorValue.PINK.getColorRes(),
                Colorful.ColorValue.PINK.getDarkColorRes()));
        Colorful.init(context);
        assertEquals(orange, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
    }

    /** The theme colour put on an icon (song recognition's favourite) stays on it: the same icon elsewhere (the live screen's) is drawn as before. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTintedIconLeavesTheSameIconElsewhereAsItWas() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap before = drawn(ContextCompat.getDrawable(context, R.drawable.live_fav_nor));
        SkinManager.getInstance().tintDrawableWithColor(R.drawable.live_fav_nor, Color.RED);
        assertTrue(before.sameAs(drawn(ContextCompat.getDrawable(context, R.drawable.live_fav_nor))));
    }

    private static Bitmap drawn(Drawable icon) {
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 夜间版 → 立即使用 loads the night skin package that the assets ship: the app's colours turn to its night ones. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void nightSkinFromTheAssetsTurnsTheColoursNight() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        Activity skins = AccountRun.fromMenu(main, "个性皮肤");
        assertTrue(PlayTest.await(() -> useButton(skins, "夜间版") != null)); // the skins come from the server
        View night = useButton(skins, "夜间版");
        // the title stands out on the coloured bar, in day and in night
        TextView title = (TextView) skins.findViewById(R.id.title_textView);
        assertTrue(brightness(title.getCurrentTextColor()) > 180);
        AppStart.tap(night);
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("切换成功")));
        assertTrue(brightness(title.getCurrentTextColor()) > 180);
        assertTrue(SkinManager.getInstance().isNightNodeSkin());
        // build/skin-black's colorPrimary
        assertEquals(0xFF222222, SkinManager.getInstance().getColor(R.color.colorPrimary));

        // back on 我的, its light texts stand on the night page
        skins.finish();
        AppStart.idle(1);
        for (String text : new String[]{"本地歌曲", "已购歌曲", "我创建的歌单", "登录后查看您创建的歌单"}) {
            TextView shown = null;
            for (View view : AppStart.all(main.getWindow().getDecorView())) {
                if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                    shown = (TextView) view;
                }
            }
            assertTrue(text, brightness(shown.getCurrentTextColor()) > 180);
            assertTrue(text, brightness(behind(shown)) < 60);
        }
    }

    /** In night a song plays: its title and singer read on the mini player's bar, in 官方红 again (and the tabs on the red bar); after a restart in night the tabs (the selected 我的 too) read on the dark bar. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void nightMiniPlayerAndTabsReadAndDayComesBack() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        use(main, "夜间版");
        PlayTest.playRecommended(main, "清晨歌单");
        String song = MusicPlayManager.getInstance(main).getPlayModel().musicName;
        assertTrue(PlayTest.await(() -> AppStart.visibleTexts(main.findViewById(R.id.mini_player_layout)).contains(song)));
        miniPlayerReads(main, "夜间版");
        use(main, "官方红");
        miniPlayerReads(main, "官方红");
        tabsRead(main, ((GradientDrawable) main.findViewById(R.id.main_bar_layout).getBackground()).getColors());
        use(main, "夜间版");
        // a restart: the application loads the saved skin (as ImusicApplication does), the launcher opens the app
        main.finish();
        SkinManager.getInstance().load();
        IMusicMainActivity again = MainScreen.launch();
        tabsRead(again, ((ColorDrawable) again.findViewById(R.id.main_bar_layout).getBackground()).getColor());
    }

    /** Each tab reads on each colour of the bar, and the selected 我的 stands apart from the others. */
    private static void tabsRead(IMusicMainActivity main, int... bar) {
        int selected = ((TextView) main.findViewById(R.id.mine_textview)).getCurrentTextColor();
        for (int tab : new int[]{R.id.mine_textview, R.id.music_textview, R.id.sound_textview, R.id.ksong_textview}) {
            int color = ((TextView) main.findViewById(tab)).getCurrentTextColor();
            for (int ground : bar) {
                assertReads("tab", color, ground);
            }
            assertTrue(tab == R.id.mine_textview || Math.abs(Color.red(color) - Color.red(selected))
                    + Math.abs(Color.green(color) - Color.green(selected)) + Math.abs(Color.blue(color) - Color.blue(selected)) > 100);
        }
    }

    /** 菜单 → 个性皮肤 → the skin's 立即使用, back to the main screen and the back key closes the menu. */
    private static void use(IMusicMainActivity main, String skin) throws Exception {
        Activity skins = AccountRun.fromMenu(main, "个性皮肤");
        ShadowToast.reset();
        assertTrue(PlayTest.await(() -> useButton(skins, skin) != null));
        AppStart.tap(useButton(skins, skin)); // night loads its package (then a toast), 官方红 is at once
        assertTrue(AppStart.waitFor(() -> skin.equals("官方红") || ShadowToast.showedToast("切换成功")));
        skins.finish();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        PlayTest.settle(main.getWindow().getDecorView());
    }

    private static void miniPlayerReads(IMusicMainActivity main, String skin) {
        int seen = 0;
        for (View view : AppStart.all(main.findViewById(R.id.mini_player_layout))) {
            if (view.isShown() && (view.getId() == R.id.mini_player_song_textview || view.getId() == R.id.mini_player_singer_textview)) {
                assertReads(skin, ((TextView) view).getCurrentTextColor(), behind(view));
                assertEquals(skin, skin.equals("官方红"), brightness(behind(view)) > 128); // the bar: light by day, dark by night
                seen++;
            }
        }
        assertTrue(seen > 1);
    }

    private static void assertReads(String at, int text, int ground) {
        assertTrue(at + ": #" + Integer.toHexString(text) + " on #" + Integer.toHexString(ground),
                Math.abs(brightness(text) - brightness(ground)) > 100);
    }

    /** The 立即使用 button of the skins screen's row with this name. */
    private static View useButton(Activity skins, String name) {
        View use = null;
        for (View view : AppStart.all(skins.getWindow().getDecorView())) {
            if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
                for (View row = view; use == null; row = (View) row.getParent()) {
                    use = row.findViewById(R.id.bt_set_skin);
                }
            }
        }
        return use;
    }

    /** The colour of the first opaque background under the view: its own, its parents', the window's. */
    private static int behind(View view) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            Drawable background = at.getBackground();
            if (background instanceof ColorDrawable && Color.alpha(((ColorDrawable) background).getColor()) == 255) {
                return ((ColorDrawable) background).getColor();
            }
            assertTrue("a background that is no plain colour under the text: " + background, background == null || background instanceof ColorDrawable);
        }
        throw new AssertionError("nothing under " + view);
    }

    private static int brightness(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }
}
