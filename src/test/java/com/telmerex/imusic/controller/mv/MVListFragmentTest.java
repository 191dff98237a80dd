package com.telmerex.imusic.controller.mv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.fenberen.iting.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.mv.VideoIjkPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The MV chart lists the server's MVs, most played first; a tap opens the MV player on its address. */
@RunWith(RobolectricTestRunner.class)
public class MVListFragmentTest {

    @Test
    public void chartListsMvsAndATapOpensThePlayer() throws Exception {
        AccountRun.authorize();
        // the music library's "more MV" opens the chart on the main screen
        IMusicMainActivity host = Robolectric.buildActivity(IMusicMainActivity.class).setup().get();
        MVListFragment chart = new MVListFragment();
        Bundle args = new Bundle();
        args.putString("parentPath", "音乐库_MV");
        chart.setArguments(args);
        host.addFragment(chart);
        AccountRun.waitFor(() -> chart.getView() != null);

        ListView list = (ListView) chart.getView().findViewById(R.id.listview);
        AccountRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.setSelection(0);
        shadowOf(list).populateItems();
        // the first row is the most played MV; its row area opens the player
        android.view.View row = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.lincon1);
        row.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoIjkPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("晨光现场", next.getStringExtra("mvName"));
        assertEquals(AccountRun.server.fileUrl("mv9101-hd.mp4"), next.getStringExtra("mvPath"));
    }
}
