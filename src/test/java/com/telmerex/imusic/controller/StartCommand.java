package com.telmerex.imusic.controller;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn test -Dtest=StartCommand): runs the app from its launcher to the main
 * screen and opens the main screen's menu, printing what each screen shows and writing its
 * screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {
    @BeforeClass
    public static void server() throws Exception {
        AppStart.startServer();
    }

    @Test
    public void run() throws Exception {
        AppStart app = new AppStart();
        Activity main = app.runUntil(IMusicMainActivity.class);
        if (main instanceof IMusicMainActivity) {
            ((IMusicMainActivity) main).openDrawerLayout();
            AppStart.idle(1);
            for (View view : AppStart.all(main.getWindow().getDecorView())) {
                if (view instanceof DrawerLayout) {
                    ((DrawerLayout) view).openDrawer(GravityCompat.START, false);
                }
            }
            app.describe("IMusicMainActivity-menu", main.getWindow().getDecorView());
        }
    }
}
