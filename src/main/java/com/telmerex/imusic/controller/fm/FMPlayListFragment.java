/*
 * Shows MusicPlayManager's play queue as a full-size list, marks the row whose model is currently
 * playing, and starts playback when a row is tapped. createView builds the ListView, then
 * registers a play-change listener and binds an adapter to the manager's play list. The listener
 * refreshes the rows on the main thread. onDestroyView drops the view and adapter references and
 * unregisters the listener. Most methods first offer the call to a Robust redirect and return
 * early if it handles it.
 */
package com.telmerex.imusic.controller.fm;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * 喜马拉雅播放列表
 */
public class FMPlayListFragment extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned in createView and used to build both the list and the adapter.
     */
    private Context context;

    private ListView listView;
    private MusicPlayManager playManager;
    /**
     * Null after onDestroyView; the play-change handler checks for this before refreshing.
     */
    private XimalayaPlayListAdapter adapter;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 9128,
                new Class[]{TitleBar.class}, void.class).isSupported) {
            return;
        }
        titleBar.setTitle("播放列表");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 9129,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Assigned first because initListView and initAdapter both build objects from it.
        context = getActivity();
        // initListView must run before initAdapter, which calls setAdapter on the list created
        // here. An exception in either step is printed and swallowed, so the returned listView may
        // have no adapter, or may be null.
        try {
            initListView();
            initAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listView;
    }

    /**
     * 初始化播放列表
     */
    private void initListView(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9130,
                new Class[0], void.class).isSupported) {
            return;
        }
        listView = new ListView(this.context);
        // The list fills its parent in both directions.
        ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);
        listView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        // The divider colour is read from the current skin once, when the list is built.
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));// 设置分割线
        // setDividerHeight takes pixels, so each divider is 1 pixel high.
        listView.setDividerHeight(1);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9131,
                new Class[0], void.class).isSupported) {
            return;
        }
        //添加播放改变监听事件
        playManager = MusicPlayManager.getInstance(context);
        // Registered on every createView and removed again in onDestroyView.
        playManager.addPlayModelChangeListener(playModelChangeListener);

        // The adapter keeps the list object that getPlayList returns at this moment, and its rows
        // are read from that object.
        adapter = new XimalayaPlayListAdapter(context, playManager.getPlayList());
        listView.setAdapter(adapter);
    }

    /**
     * 播放列表的适配器
     */
    private class XimalayaPlayListAdapter extends BaseAdapter{
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;
        /**
         * May be null; getCount then reports 0, so the ListView requests no rows.
         */
        private List<PlayModel> playList;

        public XimalayaPlayListAdapter(Context context, List<PlayModel> playList) {
            this.context = context;
            this.playList = playList;
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9135,
                    new Class[0], int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // Example: a queue of 5 models gives 5 rows, at positions 0 to 4.
            return playList == null ? 0 : playList.size();
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this,
                    changeQuickRedirect, false, 9136, new Class[]{int.class}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            return playList == null ? null : playList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent},
                    this, changeQuickRedirect, false, 9137,
                    new Class[]{int.class, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            ViewHolder vh;
            // Inflates a row only when the ListView offers no recycled view. The ViewHolder stored
            // in the tag caches both child views, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ximalaya_playlist_item, null, false);
                vh = new ViewHolder();
                vh.songName = (TextView) convertView.findViewById(R.id.ximalaya_playlist_item_songname);
                vh.statusView = convertView.findViewById(R.id.ximalaya_playlist_item_status);
                // The marker colour is read from the theme's primary colour only at inflation, so
                // a recycled row keeps the colour it was created with.
                vh.statusView.setBackgroundColor(
                        Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // position lies in 0..getCount()-1, because the ListView asks only for rows it has
            // counted.
            PlayModel item = playList.get(position);
            // A null entry leaves a recycled row showing its previous name.
            if (item != null) {
                vh.songName.setText(item.musicName);
            }
            
            // Only the row whose model equals the manager's current model shows the marker.
            // INVISIBLE, unlike GONE, keeps the marker's space, so every row has the same layout.
            if (playManager != null && playManager.getPlayModel() != null && playManager.getPlayModel().equals(item)) {
                vh.statusView.setVisibility(View.VISIBLE);
            } else {
                vh.statusView.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on every bind and captures this row's final position, so a
            // recycled view acts on the row it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9138,
                            new Class[]{View.class}, void.class).isSupported) {
                        return;
                    }
                    if(playManager != null){
                        // play receives the same index that was used to read the row from
                        // playList. notifyDataSetChanged then rebinds every visible row, so the
                        // marker reflects the manager's current model.
                        playManager.play(position);
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        /**
         * A per-row cache, stored in the row view's tag.
         */
        private class ViewHolder{
            public static ChangeQuickRedirect changeQuickRedirect;
            private TextView songName;
            private View statusView;
        }
    }

    /**
     * 播放更新监听器
     */
    MusicPlayManager.PlayModelChangeListener playModelChangeListener = 
            new MusicPlayManager.PlayModelChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void playModelChange(PlayModel model) {
            if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 9133,
                    new Class[]{PlayModel.class}, void.class).isSupported) {
                return;
            }
            // The refresh is posted to a Handler on the main looper, so the adapter change runs on
            // the UI thread whichever thread reports the change.
            final Handler handler = new Handler(Looper.getMainLooper()){
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9134,
                            new Class[]{Message.class}, void.class).isSupported) {
                        return;
                    }
                    // adapter is null after onDestroyView, so a message delivered after that point
                    // does nothing.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    super.handleMessage(msg);
                }
            };
            // A new Handler is made for each change. The empty message with what 0 only serves to
            // trigger handleMessage.
            handler.sendEmptyMessage(0);
        }
    };

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9132,
                new Class[0], void.class).isSupported) {
            return;
        }
        // Dropping these references lets the list and adapter be collected once the view is
        // destroyed.
        if (listView != null) {
            listView = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if(playModelChangeListener != null){
            // playManager is assigned in initAdapter, so this step depends on createView having
            // reached that point. Unregistering stops change callbacks for the destroyed view.
            playManager.removePlayModelChangeListener(playModelChangeListener);
        }
        super.onDestroyView();
    }

}
