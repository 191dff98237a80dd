package com.telmerex.imusic.controller;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenberen.iting.R;
import com.telmerex.imusic.controller.fragment.MainFragmentNew;
import com.telmerex.imusic.controller.more.MoreMainFragment;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.imusic.utils.SharedPreferencesUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The first start goes through the agreement and the guide to the main screen; the app
 * monitoring reports the visit to the collector.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() throws Exception {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    @Test
    public void firstStartReachesTheMainScreen() throws Exception {
        AppStart app = new AppStart();
        Activity main = app.runUntil(IMusicMainActivity.class);

        List<String> shown = new ArrayList<>();
        for (Activity screen : app.screens) {
            shown.add(screen.getClass().getSimpleName());
        }
        assertTrue(shown.toString(), main instanceof IMusicMainActivity);
        assertTrue(shown.toString(), shown.contains("LoadingActivity") && shown.contains("GuideActivity"));
        assertTrue(SharedPreferencesUtil.getBooleanConfig(RuntimeEnvironment.getApplication(), "imusic", "flowhint", false));

        boolean tabs = false;
        boolean menu = false;
        for (Fragment fragment : ((IMusicMainActivity) main).getSupportFragmentManager().getFragments()) {
            tabs |= fragment instanceof MainFragmentNew && fragment.isAdded();
            menu |= fragment instanceof MoreMainFragment && fragment.isAdded();
        }
        assertTrue(tabs && menu);
        List<String> texts = AppStart.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("我的") && texts.contains("音乐库"));
        // the tab pages start right under the tab bar: no band between them
        View bar = main.findViewById(R.id.main_bar_layout);
        View pager = main.findViewById(R.id.main_viewpager);
        int[] barAt = new int[2];
        int[] pagerAt = new int[2];
        bar.getLocationInWindow(barAt);
        pager.getLocationInWindow(pagerAt);
        assertEquals(barAt[1] + bar.getHeight(), pagerAt[1] + pager.getPaddingTop());
        // the manifest asks for what the jobs check or request: 设铃声's system settings, 头像's camera, the
        // contacts of 赠送 and of a contact's DIY ring, the desk lyrics' window over other apps
        List<String> asked = Arrays.asList(main.getPackageManager().getPackageInfo(main.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        assertTrue(asked.toString(), asked.containsAll(Arrays.asList(Manifest.permission.WRITE_SETTINGS, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.SYSTEM_ALERT_WINDOW)));

        // app monitoring: the main screen's visit with its tap reaches the collector once the app goes home
        AppStart.tap(main.getWindow().getDecorView(), "音乐库");
        app.home();
        assertTrue(AppStart.waitFor(() -> AppStart.apm.packages().stream().flatMap(data -> data.getBehaviorsList().stream())
                .anyMatch(page -> IMusicMainActivity.class.getName().equals(page.getDeviceToken()) && !page.getCurrentPage().isEmpty())));
    }

    /** 我的 scrolled down hides the tab bar; scrolled back to its start, the bar shows again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi", shadows = AppServices.class)
    public void theTabBarComesBackWithTheListAtItsStart() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        View tabBar = main.findViewById(R.id.appbar_layout);
        PlayTest.drag(root, root.getWidth() / 2f, root.getHeight() * 0.8f, root.getWidth() / 2f, root.getHeight() * 0.4f);
        assertFalse(tabBar.isShown());
        PlayTest.drag(root, root.getWidth() / 2f, root.getHeight() * 0.4f, root.getWidth() / 2f, root.getHeight() * 0.8f);
        assertTrue(tabBar.isShown());
    }
}
