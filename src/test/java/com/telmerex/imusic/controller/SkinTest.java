package com.telmerex.imusic.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ry.zt.widget.HorizontalListView;
import com.telmerex.imusic.controller.more.SkinDetailActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J2: a colour chosen on the skin screen becomes the theme and is the theme after a restart. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {
    @Test
    public void chosenColourSurvivesARestart() throws Exception {
        SkinDetailActivity screen = Robolectric.buildActivity(SkinDetailActivity.class).setup().get();
        ViewGroup presets = null;
        View done = null;
        for (View view : AppStart.all(screen.getWindow().getDecorView())) {
            if (view instanceof HorizontalListView) {
                presets = (ViewGroup) ((HorizontalListView) view).getChildAt(0);
            }
            if (view instanceof TextView && "完成".contentEquals(((TextView) view).getText())) {
                done = (View) view.getParent();
            }
        }
        int orange = Colorful.ColorValue.DEEP_ORANGE.getColorRes();
        presets.getChildAt(0).performClick();
        done.performClick();
        AppStart.idle(1);
        assertTrue(screen.isFinishing());
        assertEquals(orange, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

        // A restart sets the defaults, then loads what was saved (as ImusicApplication does).
        Context app = screen.getApplicationContext();
        Colorful.defaults(app).primaryColor(new Colorful.ThemeColor(Colorful.ColorValue.PINK.getColorRes(),
                Colorful.ColorValue.PINK.getDarkColorRes()));
        Colorful.init(app);
        assertEquals(orange, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
    }
}
