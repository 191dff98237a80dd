package com.telmerex.imusic.ximalaya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.os.Bundle;
import android.widget.ListView;

import com.fenberen.iting.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.o2ting.O2XimalayaFmPlayerActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J35: a Ximalaya album opened from a list shows its tracks, fetched through the SDK stand-in from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class XimalayaPlayListFragmentTest {

    private IMusicMainActivity main;

    /** Opens album 午后民谣 on the main screen and waits for its two tracks. */
    private ListView openAlbum(List<String> titles) throws Exception {
        AccountRun.authorize();
        Config.baseUrl = AccountRun.server.baseUrl();
        CommonRequest.getInstanse().init(RuntimeEnvironment.getApplication(), "secret");
        main = Robolectric.buildActivity(IMusicMainActivity.class).setup().get();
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
        return list;
    }

    @Test
    public void albumShowsItsTracks() throws Exception {
        List<String> titles = new java.util.ArrayList<>();
        openAlbum(titles);
        // newest first (the album's default order, "desc")
        assertEquals(java.util.Arrays.asList("第二首 黄昏", "第一首 清晨"), titles);
    }

    @Test
    public void tappedTrackPlaysAndTheMiniPlayerOpensTheFmPlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AccountRun.server().fileUrl("song1.wav")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ListView list = openAlbum(new java.util.ArrayList<>());
        // the second row (after the list's header): 第一首 清晨
        list.performItemClick(null, 2, 0);
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        AccountRun.waitFor(() -> player.getPlayModel() != null && "第一首 清晨".equals(player.getPlayModel().musicName));

        main.findViewById(R.id.mini_player).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(O2XimalayaFmPlayerActivity.class.getName(), next.getComponent().getClassName());
        O2XimalayaFmPlayerActivity fm = Robolectric.buildActivity(O2XimalayaFmPlayerActivity.class, next).setup().get();
        AccountRun.waitFor(() -> XimalayaCategoryActivityTest.shownTexts(fm.getWindow().getDecorView()).contains("第一首 清晨"));
        fm.finish();
    }
}
