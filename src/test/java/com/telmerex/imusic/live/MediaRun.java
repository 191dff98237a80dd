package com.telmerex.imusic.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.imusic.controller.MainScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media part's tests' steps from the main screen by touch: wait for a text, tap it, start what the app starts. */
public class MediaRun {
    /** Runs the main looper (its clock too) until the condition holds; fails after 60 s. */
    public static void await(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The shown text views with exactly this text, in layout order. */
    public static List<TextView> shown(View root, String text) {
        return texts(root, text, true);
    }

    /** The text views with exactly this text, shown or hidden as asked, in layout order. */
    private static List<TextView> texts(View root, String text, boolean shown) {
        List<TextView> found = new ArrayList<>();
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            } else if (v instanceof TextView && v.isShown() == shown && text.contentEquals(((TextView) v).getText())) {
                found.add((TextView) v);
            }
        }
        return found;
    }

    /** Taps the shown title-bar icon whose word is hidden beside its picture (TitleBarImpl's items). */
    public static void tapIcon(View root, String word) throws Exception {
        for (TextView v : texts(root, word, false)) {
            if (((View) v.getParent()).isShown()) {
                MainScreen.tap((View) v.getParent());
                return;
            }
        }
        throw new AssertionError("no icon " + word);
    }

    /** Waits until the text is shown, lets pagers and lists settle (a frame drawn), then taps the first one within the window. */
    public static void tap(View root, String text) throws Exception {
        await("\"" + text + "\" never shown", () -> !shown(root, text).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        AssertionError last = null;
        for (TextView v : shown(root, text)) {
            try {
                MainScreen.tap(v);
                return;
            } catch (AssertionError e) {
                last = e;
            }
        }
        throw last;
    }

    /** Signs in on the login screen that the tap opened, as a catalogue user (小明). */
    public static void signIn() throws Exception {
        com.telmerex.imusic.controller.login.LoginActivity login = next(com.telmerex.imusic.controller.login.LoginActivity.class);
        ((android.widget.EditText) login.findViewById(com.fenberen.common.R.id.login_number)).setText("13800000001");
        ((android.widget.EditText) login.findViewById(com.fenberen.common.R.id.login_pwd)).setText("123456");
        MainScreen.tap(login.findViewById(com.fenberen.common.R.id.login_sure));
        await("never signed in", () -> com.telmerex.imusic.service.UserInfoManager.getInstance().isLogin());
    }

    /** Starts the screen the app asked for last (as Android would), and waits a moment for it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        await("nothing started", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(next[0].getComponent().getClassName(), type.getName().equals(next[0].getComponent().getClassName()));
        T screen = Robolectric.buildActivity(type, next[0]).setup().get();
        assertNotNull(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }
}
