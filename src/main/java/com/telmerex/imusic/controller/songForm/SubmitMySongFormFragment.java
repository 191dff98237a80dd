/*
 * Lists the logged-in user's playlists as SongFormSubmitItem rows for picking a playlist to submit
 * to. createView registers with EventBus and SkinManager, binds the views and loads the playlists;
 * onDestroyView undoes both registrations. A SubmitSongFormEvent on the bus shows the progress
 * view and reloads. The network callbacks save the returned parentPath to preferences and rebuild
 * the rows. Each outcome leaves exactly one of the list, empty view or refresh view visible.
 */
package com.telmerex.imusic.controller.songForm;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.playlist.CmdGetMyPlaylistList;
import com.fenberen.common.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubmitMySongFormFragment extends BaseFragment implements ISkinUpdate {
    private Context context;

    private LinearLayout songFormContainer;

    private String parentPathKey;

    private ScrollView scrollView;

    private View rootView;

    private View progressView;

    private View refreshLayout;

    private View emptyView;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("选择投稿歌单");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.submitsongform, null);

        // If the string resource is missing, the view lookups and the load are skipped, but the
        // bus and skin registrations made before it remain.
        try {
            EventBus.getDefault().register(this);
            SkinManager.getInstance().attach(this);
            // Preference key under which the parentPath from the playlist response is saved.
            parentPathKey = context.getResources().getString(R.string.home_playlist_parentpath_key);

            bindViews();

            //加载歌单
            loadPlaylists();

        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //加载用户歌单列表
    private void loadPlaylists() {
        final UserInfo account = UserInfoManager.getInstance().getUserInfo();
        // Without a logged-in account with a positive id, no request is sent and the views keep
        // their current visibility.
        if (account == null || account.loginAccountId == null || account.loginAccountId <= 0) {
            return;
        }
        final ImusicApplication imusicApplication = ImusicApplication.getInstence();
        final CmdGetMyPlaylistList mPlaylistCmd = new CmdGetMyPlaylistList();
        if (account != null && account.loginAccountId != null && account.loginAccountId > 0) {
            mPlaylistCmd.request.loginAccountId = account.loginAccountId;
        } else {
            mPlaylistCmd.request.loginAccountId = 0l;
        }
        // Page number and row count are both sent as 0.
        mPlaylistCmd.request.pageNum = 0;
        mPlaylistCmd.request.maxRows = 0;

        mPlaylistCmd.request.parentPath = AppUtils.homeRootPath;

        // The application is used as context for both the request and the handler instead of the
        // activity.
        if (null != imusicApplication) {
            NetworkManager.getInstance().connector(imusicApplication, mPlaylistCmd,
                    new QuietHandler(imusicApplication) {
                        @Override
                        public void networkEnd(Object cmdObj) {
                            try {
                                // Results are read from the captured command object, not from
                                // cmdObj.
                                List<PlayList> dList = mPlaylistCmd.response.playlist;
                                String homeParentPath = mPlaylistCmd.response.parentPath;

                                //保存parentPath
                                SharedPreferencesUtil
                                        .setConfig(context, "imusic",
                                                parentPathKey, homeParentPath);

                                // Clearing first means a reload triggered by the event replaces
                                // the rows instead of appending duplicates.
                                songFormContainer.removeAllViews();

                                if (dList != null && dList.size() > 0) {
                                    for (int i = 0; i <= dList.size() - 1; i++) {
                                        SongFormSubmitItem item = new SongFormSubmitItem(getActivity());
                                        // Each row receives its playlist and its index in the
                                        // response list.
                                        item.SetData(dList.get(i), i);
                                        songFormContainer.addView(item);
                                    }
                                    scrollView.setVisibility(View.VISIBLE);
                                    progressView.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.GONE);

                                } else {
                                    scrollView.setVisibility(View.GONE);
                                    progressView.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.GONE);

                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } catch (NullPointerException e)  {
                                e.printStackTrace();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void networkError(Object cmdObj, String resCode,
                                                 String resInfo) {
                            // Errors are logged and the load-failed view replaces the progress view.
                            Log.e("NetworkHandler", "networkError>> cmdObj:" + cmdObj + " resCode:" + resCode
                                    + " resInfo:" + resInfo);
                            // Uses the views set up by bindViews, which ran before loadPlaylists
                            // in createView.
                            scrollView.setVisibility(View.GONE);
                            progressView.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);


                        }
                    });
        }
    }

    private void bindViews() {
        songFormContainer = (LinearLayout) rootView.findViewById(R.id.my_songform_ll);
        scrollView = (ScrollView) rootView.findViewById(R.id.main_sl);
        progressView = (View) rootView.findViewById(R.id.lin_base_progress);
        refreshLayout = (View) rootView.findViewById(R.id.mrl_refresh_layout);
        emptyView = (View) rootView.findViewById(R.id.song_empty);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        SkinManager.getInstance().detach(this);
    }

    @Override
    public void onThemeUpdate() {}

    /**
     * Delivered on the main thread because the handler changes view visibility before reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SubmitSongFormEvent event) {
        try {
            // Shows the spinner and hides the old list until the reload's callbacks choose the
            // next view.
            progressView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            //加载歌单
            loadPlaylists();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
