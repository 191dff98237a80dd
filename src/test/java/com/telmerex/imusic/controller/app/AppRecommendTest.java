package com.telmerex.imusic.controller.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.service.ActivityFunctionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J43: the app center lists the server's recommended apps; a tapped one opens its detail page. */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendTest {

    @Before
    public void start() throws Exception {
        AccountRun.authorize();
    }

    @Test
    public void recommendedAppOpensItsDetails() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFunctionManager.showApp(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AppMainTabFragment.class.getName(), intent.getComponent().getClassName());
        Activity center = Robolectric.buildActivity(AppMainTabFragment.class, intent).setup().get();
        AccountRun.waitFor(() -> {
            ListView list = center.findViewById(R.id.listview_app);
            return list != null && list.getAdapter() != null
                    && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3;
        });
        ListView list = center.findViewById(R.id.listview_app);
        list.performItemClick(null, 2, list.getAdapter().getItemId(2)); // the second app, 乐谱大全
        AccountRun.waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        Intent detailIntent = shadowOf(center).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(AppDetailActivity.class, detailIntent).setup().get();
        assertEquals("乐谱大全", ((TextView) detail.findViewById(R.id.appTitle)).getText().toString());
        assertEquals("海量乐谱", ((TextView) detail.findViewById(R.id.appDesc)).getText().toString());
    }
}
