package com.telmerex.imusic.controller.viper;

import android.app.Activity;
import android.content.Intent;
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
import static org.robolectric.Shadows.shadowOf;

/** J9: from now playing, 音效 → 预设音效: a tapped preset goes to the ViPER engine (libviperfx's stand-in) and stays the chosen one. */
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
        Activity main = MainScreen.open();
        MainScreen.tap(main.getWindow().getDecorView(), "欢迎使用爱听");
        Activity player = started();
        MainScreen.tap(player.findViewById(R.id.player_viper_tx));
        Activity effects = started();
        MainScreen.tap(effects.getWindow().getDecorView(), "预设音效");
        Activity presets = started();
        MainScreen.tap(row(presets.getWindow().getDecorView(), "摇滚"));
        assertEquals("摇滚", ViperConfigUtils.getInstance().getDefaultViperInfo().name);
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
