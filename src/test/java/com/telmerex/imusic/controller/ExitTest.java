package com.telmerex.imusic.controller;

import com.telmerex.imusic.controller.login.AccountRun;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** Menu → 退出 closes the main screen (AppUtils.exitApp finishes the activities it holds). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ExitTest {
    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    @Test
    public void exitFromTheMenuClosesTheMainScreen() throws Exception {
        AppStart.startServer();
        IMusicMainActivity main = MainScreen.open();
        AccountRun.menu(main);
        AppStart.tap(main.getWindow().getDecorView(), "退出");
        assertTrue(AppStart.waitFor(main::isFinishing));
    }
}
