package com.telmerex.imusic.controller.lottery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.lottery.view.ViewFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The prize activities screen lists the server's activities under a banner of the advertised
 * ones; an ended activity's page shows its dates and leads to its winners.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @Before
    public void start() throws Exception {
        AccountRun.authorize();
    }

    @Test
    public void endedActivityLeadsToItsWinners() throws Exception {
        Activity main = Robolectric.buildActivity(LotteryMainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listview);
        AccountRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // two advertised activities: the banner flows (one would stand as a still image)
        assertEquals(View.VISIBLE, main.findViewById(R.id.framelayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ads_img).getVisibility());
        assertTrue(((ViewFlow) main.findViewById(R.id.viewflow)).getSelectedView() != null);

        list.performItemClick(null, 1, 0); // 新年听歌抽奖, ended
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LotteryDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(LotteryDetailActivity.class, intent).setup().get();
        TextView time = detail.findViewById(R.id.textview_time);
        AccountRun.waitFor(() -> time.getText().length() > 0);
        assertEquals("2016-01-01 至 2016-02-01", time.getText().toString());

        detail.findViewById(R.id.textview_winners).performClick();
        Intent winnersIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(LotteryWinnersActivity.class.getName(), winnersIntent.getComponent().getClassName());
        Activity winners = Robolectric.buildActivity(LotteryWinnersActivity.class, winnersIntent).setup().get();
        String names = ((TextView) winners.findViewById(R.id.textview_winners)).getText().toString();
        assertTrue(names, names.contains("小明 138****0001") && names.contains("小红 138****0002"));
    }

    @Test
    public void missingActivityEndsItsLoadingAndItsButtonsDoNothing() throws Exception {
        Intent intent = new Intent().putExtra("resId", 999L); // the server has no such activity
        Activity detail = Robolectric.buildActivity(LotteryDetailActivity.class, intent).setup().get();
        View winners = detail.findViewById(R.id.textview_winners);
        AccountRun.waitFor(winners::isShown); // the failed load closes the progress
        MainScreen.tap(winners);
        MainScreen.tap(detail.findViewById(R.id.textview_status));
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }
}
