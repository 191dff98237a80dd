package com.telmerex.imusic.controller.app;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu's 应用推荐 lists the server's recommended apps, each with its description as
 * text; a row's 下载 saves the app's file; a tapped one (or the banner's) opens its detail page, which shows the same description; the tab 火热活动 shows the activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppRecommendTest {

    @Test
    public void recommendedAppOpensItsDetails() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        Activity center = AccountRun.fromMenu(main, "应用推荐");
        assertTrue(center instanceof AppMainTabFragment);
        AccountRun.waitFor(() -> {
            ListView list = center.findViewById(R.id.listview_app);
            return list != null && list.getAdapter() != null
                    && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3;
        });
        AccountRun.waitFor(() -> AccountRun.shows(center, "乐谱大全"));
        assertTrue(AccountRun.shows(center, "海量乐谱"));
        // its row's 下载: the server gives the app's file (get_app_download), which is saved; the row then offers 安装
        android.view.View row = com.telmerex.imusic.live.MediaRun.shown(center.getWindow().getDecorView(), "乐谱大全").get(0);
        while (row.findViewById(R.id.layout_down) == null) {
            row = (android.view.View) row.getParent();
        }
        MainScreen.tap(row.findViewById(R.id.layout_down));
        java.io.File saved = new java.io.File(com.telmerex.imusic.utils.FileUtils.getAppDownloadPath(main), "乐谱大全.apk");
        TextView state = row.findViewById(R.id.textview_app_down);
        AccountRun.waitFor(() -> saved.length() == 3145728 && "安装".contentEquals(state.getText()));
        // the banner over the list shows the first advertised app and opens its details
        MainScreen.tap(center.findViewById(R.id.viewflow));
        AccountRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity banner = AccountRun.started();
        assertEquals("天天K歌伴侣", ((TextView) banner.findViewById(R.id.appTitle)).getText().toString());
        banner.finish();
        MainScreen.tap(center.getWindow().getDecorView(), "乐谱大全");
        // the row asks the server for the app's details, then opens them
        AccountRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity detail = AccountRun.started();
        assertTrue(detail instanceof AppDetailActivity);
        assertEquals("乐谱大全", ((TextView) detail.findViewById(R.id.appTitle)).getText().toString());
        assertEquals("海量乐谱", ((TextView) detail.findViewById(R.id.appDesc)).getText().toString());
        detail.finish();

        // the tab 火热活动 over the pages shows the apps' activities
        MainScreen.tap(center.getWindow().getDecorView(), "火热活动");
        AccountRun.waitFor(() -> ((android.support.v4.view.ViewPager) center.findViewById(R.id.viewpager)).getCurrentItem() == 1);
    }

    @Test
    public void theScreenComesBackAfterRecreation() throws Exception {
        AccountRun.openMain();
        // a turn of the phone rebuilds the screen and its two pages from the saved state
        org.robolectric.android.controller.ActivityController<AppMainTabFragment> screen =
                org.robolectric.Robolectric.buildActivity(AppMainTabFragment.class).setup();
        screen.recreate();
        AccountRun.waitFor(() -> AccountRun.shows(screen.get(), "乐谱大全"));
    }
}
