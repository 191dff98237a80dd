package com.telmerex.imusic.controller;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.content.Intent;
import android.view.View;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn test -Dtest=StartCommand): runs the app from its launcher to the main
 * screen, opens the main screen's menu and from it the skins screen, printing what each screen
 * shows and writing its screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartCommand {
    @BeforeClass
    public static void server() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    @Test
    public void run() throws Exception {
        AppStart app = new AppStart();
        app.shotDir = new File("target/screens");
        Activity main = app.runUntil(IMusicMainActivity.class);
        if (!(main instanceof IMusicMainActivity)) {
            throw new AssertionError("the app stopped at " + main.getClass().getSimpleName());
        }
        ((IMusicMainActivity) main).openDrawerLayout();
        AppStart.idle(1);
        for (View view : AppStart.all(main.getWindow().getDecorView())) {
            if (view instanceof DrawerLayout) {
                ((DrawerLayout) view).openDrawer(GravityCompat.START, false);
            }
        }
        app.describe("IMusicMainActivity-menu", main.getWindow().getDecorView());
        // From the menu to the skins screen, by touch.
        AppStart.tap(main.getWindow().getDecorView(), "个性皮肤");
        AppStart.idle(1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            app.start(next);
        }
    }
}
