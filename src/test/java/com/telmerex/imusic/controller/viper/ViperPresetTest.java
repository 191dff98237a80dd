package com.telmerex.imusic.controller.viper;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From now playing, 音效 → 预设音效: a tapped preset goes to the ViPER engine (libviperfx's stand-in), switches its equalizer on and stays the chosen one; 自定义音效's bands take a drag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ViperPresetTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MainScreen.stopServer();
    }

    @Test
    public void aTappedPresetIsAppliedAndKept() throws Exception {
        Activity presets = fromEffects("预设音效");
        MainScreen.tap(row(presets.getWindow().getDecorView(), "摇滚"));
        assertEquals("摇滚", ViperConfigUtils.getInstance().getDefaultViperInfo().name);
        // the preset switched the engine's equalizer (the normal sound effect) on
        assertTrue(ViperConfigUtils.getInstance().isViperNormalSoundEffectEnable());
    }

    /** 自定义音效: all ten bands on the screen; a drag up on 16k raises it and makes 保存 usable. */
    @Test
    public void aDraggedBandIsKeptAndCanBeSaved() throws Exception {
        Activity custom = fromEffects("自定义音效");
        View root = custom.getWindow().getDecorView();
        View band = null;
        for (View view : AccountRun.all(root)) {
            if (view instanceof TextView && "16k".contentEquals(((TextView) view).getText())) {
                band = ((View) view.getParent()).findViewById(R.id.vertical_seekbar);
            }
        }
        int[] at = new int[2];
        band.getLocationInWindow(at);
        float x = at[0] + band.getWidth() / 2f;
        assertTrue(x < root.getWidth() && at[0] + band.getWidth() <= root.getWidth());
        View back = custom.findViewById(R.id.ibtn_ms_titlebar_back);
        assertTrue("返回 cut by its bar", back.getBottom() <= ((View) back.getParent()).getHeight());
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at[1] + band.getHeight() / 2f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, at[1] + band.getHeight() / 4f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, at[1] + band.getHeight() / 4f, 0));
        AccountRun.settle();
        // a quarter from the top: +6 dB
        assertEquals(6f, ViperConfigUtils.getInstance().getDefaultViperInfo().bands[9], 0.2f);
        assertTrue(custom.findViewById(R.id.btn_save).isClickable());
        assertTrue(ViperConfigUtils.getInstance().isViperNormalSoundEffectEnable());
    }

    /** From the start: the main screen's mini player, now playing's 音效, then the entry on the effects screen. */
    private static Activity fromEffects(String entry) throws Exception {
        Activity main = MainScreen.open();
        MainScreen.tap(main.getWindow().getDecorView(), "欢迎使用爱听");
        Activity player = started();
        MainScreen.tap(player.findViewById(R.id.player_viper_tx));
        Activity effects = started();
        MainScreen.tap(effects.getWindow().getDecorView(), entry);
        return started();
    }

    /** The screen the last tap started, once it is there. */
    private static Activity started() throws Exception {
        Intent[] next = new Intent[1];
        AccountRun.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
    }

    /** The preset row that shows the name. */
    private static View row(View root, String name) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
                for (View up = view; up != null; up = (View) up.getParent()) {
                    if (up.getId() == R.id.rel_item_container) {
                        return up;
                    }
                }
            }
            for (int c = 0; view instanceof android.view.ViewGroup && c < ((android.view.ViewGroup) view).getChildCount(); c++) {
                views.add(((android.view.ViewGroup) view).getChildAt(c));
            }
        }
        throw new AssertionError("no preset row " + name);
    }
}
