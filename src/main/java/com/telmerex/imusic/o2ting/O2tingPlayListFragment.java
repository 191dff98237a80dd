/*
 * Shows the music play manager's play list as a scrollable list under a title bar, marks the entry
 * that is playing, and starts playback of a tapped entry. createView builds a ListView in code and
 * binds an adapter over the list from MusicPlayManager.getPlayList(); that ListView is the
 * fragment's root view. The adapter reads the fragment's mPlayerManager field, which onDestroyView
 * clears, so highlighting and clicks are skipped after that.
 */
package com.telmerex.imusic.o2ting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.iting.R;

import java.util.List;

public class O2tingPlayListFragment extends BaseFragment {

    private Context mContext;
    private MusicPlayManager mPlayerManager;
    private ListView mListView;
    private O2tingPlayListAdapter adapter;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titlebar) {
        titlebar.setTitle("播放列表");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Any exception from building the view or its data is printed and not rethrown, so the
        // fragment still returns whatever mListView holds.
        try {
            initUI();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mListView;
    }

    private void initUI() {
        mListView = new ListView(mContext);
        AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(lp1);
        mListView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The divider colour comes from SkinManager so it follows the active skin, drawn one pixel
        // high.
        ColorDrawable colorDrawable = new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color));
        mListView.setDivider(colorDrawable);
        mListView.setDividerHeight(1);
    }

    private void initData() {
        mPlayerManager = MusicPlayManager.getInstance(mContext);
        // Without a manager no adapter is set and the list shows no rows.
        if (mPlayerManager != null) {
            adapter = new O2tingPlayListAdapter(mContext, mPlayerManager.getPlayList());
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing these fields makes the adapter's null checks on mPlayerManager skip the
        // highlight and ignore taps.
        if (mListView != null) {
            mListView=null;
        }
        if (adapter != null) {
            adapter=null;
        }
        if (mPlayerManager != null) {
            mPlayerManager=null;
        }
        super.onDestroyView();
    }

    /**
     * Keeps the list reference it is given; each position indexes straight into it, and the same
     * index is passed to play().
     */
    private class O2tingPlayListAdapter extends BaseAdapter {
        private Context context;
        private List<PlayModel> playModelList;

        public O2tingPlayListAdapter(Context context, List<PlayModel> playModelList) {
            this.context = context;
            this.playModelList = playModelList;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so getView is not asked for a row of a null list.
            return playModelList == null ? 0 : playModelList.size();
        }

        @Override
        public Object getItem(int position) {
            return playModelList == null ? null : playModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            // Inflates and caches the subviews in a ViewHolder tag only when no recycled row is
            // offered; a recycled row reuses its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ximalaya_playlist_item, null, false);
                mHolder = new ViewHolder();
                mHolder.songName = (TextView) convertView.findViewById(R.id.ximalaya_playlist_item_songname);
                mHolder.playingView = convertView.findViewById(R.id.ximalaya_playlist_item_status);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            final PlayModel item = playModelList.get(position);
            if (item != null) {
                mHolder.songName.setText(item.musicName);
            }
            // Both branches are needed because a recycled row keeps its earlier visibility;
            // INVISIBLE keeps the marker's space so names stay aligned.
            if (item != null && mPlayerManager != null && item.equals(mPlayerManager.getCurrentPlayInfo(false))) {
                mHolder.playingView.setVisibility(View.VISIBLE);
            } else {
                mHolder.playingView.setVisibility(View.INVISIBLE);
            }
            // Each bind sets a new listener for that row's position. Tapping row 3 records the
            // last player, calls play(3), then notifyDataSetChanged reruns getView so the marker
            // moves to whichever row now equals the current play info.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlayerManager != null) {
                        AppUtils.setLastPlayer(context, 12);
                        mPlayerManager.play(position);
                        notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            private TextView songName;
            private View playingView;
        }
    }

}
