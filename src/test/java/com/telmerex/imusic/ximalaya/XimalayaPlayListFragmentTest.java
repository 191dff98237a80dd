package com.telmerex.imusic.ximalaya;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;

import com.fenberen.iting.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.model.PlayModel;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J35: a Ximalaya album opened from a list shows its tracks, fetched through the SDK stand-in from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class XimalayaPlayListFragmentTest {

    @Test
    public void albumShowsItsTracks() throws Exception {
        AccountRun.authorize();
        Config.baseUrl = AccountRun.server.baseUrl();
        CommonRequest.getInstanse().init(RuntimeEnvironment.getApplication(), "secret");
        IMusicMainActivity main = Robolectric.buildActivity(IMusicMainActivity.class).setup().get();
        // the album row's arguments, as XimalayaCommonListAdapter hands them on
        XimalayaPlayListFragment album = new XimalayaPlayListFragment();
        Bundle args = new Bundle();
        args.putLong("albumId", 7001);
        args.putString("albumTitle", "午后民谣");
        args.putString("albumTags", "民谣");
        args.putLong("albumPlayCount", 9800);
        args.putLong("albumTrackCount", 2);
        args.putString("albumIntro", "安静的吉他和歌");
        args.putLong("category_id", 2);
        album.setArguments(args);
        main.addFragment(album);

        AccountRun.waitFor(() -> album.getView() != null);
        ListView list = (ListView) album.getView().findViewById(R.id.listview);
        List<String> titles = new java.util.ArrayList<>();
        AccountRun.waitFor(() -> {
            titles.clear();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof PlayModel) {
                    titles.add(((PlayModel) item).musicName);
                }
            }
            return titles.size() == 2;
        });
        // newest first (the album's default order, "desc")
        assertEquals(java.util.Arrays.asList("第二首 黄昏", "第一首 清晨"), titles);
    }
}
