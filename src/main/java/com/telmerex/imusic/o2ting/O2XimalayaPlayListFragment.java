/*
 * Shows the MusicPlayManager's current play list in a plain ListView, marks the entry that is
 * playing, and starts playback of a tapped entry. createView reads the type argument, builds the
 * list view, fetches the manager and its play list into an inner adapter, and registers a
 * play-model listener that redraws the list whenever the playing item changes. Rows compare each
 * PlayModel with the manager's current one to show a colored marker. A tap saves the play model,
 * records the last player for type 12 or 111, plays that position and redraws. onDestroyView
 * unregisters the listener and drops the view, adapter and manager.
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
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class O2XimalayaPlayListFragment extends BaseFragment {

    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;
    private ListView mListView;
    private O2tingPlayListAdapter adapter;
    private MusicPlayManager mPlayerManager;
    /**
     * Read from the fragment arguments in createView; only 12 and 111 change what a row tap
     * records as last player.
     */
    private int type;
    /**
     * Kept as a field so onDestroyView can pass the same instance to
     * removePlayModelChangeListener.
     */
    private MusicPlayManager.PlayModelChangeListener musicChangeListener;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this,
                changeQuickRedirect, false, 16435,
                new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("播放列表");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container,
                        savedInstanceState}, this, changeQuickRedirect, false,
                16436, new Class[]{LayoutInflater.class, ViewGroup.class,
                        Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // mContext comes from getActivity here, and initUI and initData both build on it.
        mContext = getActivity();
        // The three init steps must run in this order: initData sets the adapter on the ListView
        // built by initUI, and initEvent registers with the mPlayerManager that initData fetches.
        // Any exception, including a missing arguments Bundle, is printed and whatever mListView
        // holds is still returned.
        try{
            type = getArguments().getInt("type");
            initUI();
            initData();
            initEvent();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return mListView;
    }



    private void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 16437, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        //注册一个监听器
        musicChangeListener = new MusicPlayManager.PlayModelChangeListener() {
            @Override
            public void playModelChange(PlayModel playModel) {
                if (PatchProxy.proxy(new Object[]{playModel}, this,
                        changeQuickRedirect, false, 16441,
                        new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Each play-model change redraws the whole list so the playing marker is
                // recomputed for every row.
                adapter.notifyDataSetChanged();
            }

        };
        mPlayerManager.addPlayModelChangeListener(musicChangeListener);
    }

    private void initUI() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 16438, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Built in code instead of from a layout: a full-size ListView with a transparent
        // background and a one-pixel divider in the current skin's line color.
        mListView = new ListView(mContext);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(lp);
        mListView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mListView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));
        mListView.setDividerHeight(1);
    }

    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 16439, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The adapter keeps the list returned by getPlayList; rows refresh only when
        // notifyDataSetChanged runs, from the play-model listener or a row click.
        mPlayerManager = MusicPlayManager.getInstance(mContext);
        if(mPlayerManager != null){
            adapter = new O2tingPlayListAdapter(mContext,mPlayerManager.getPlayList());
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 16440, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if(mListView != null){
            mListView = null;
        }
        if(adapter != null){
            adapter = null;
        }
        // Removing the listener before dropping the manager stops later play-model changes from
        // calling back into this fragment's adapter after the view is gone.
        if(mPlayerManager != null){
            mPlayerManager.removePlayModelChangeListener(musicChangeListener);
            mPlayerManager = null;
        }
        super.onDestroyView();
    }


    /**
     * Reads the fragment's mPlayerManager and type fields directly, so each row reflects the
     * manager's current play model at the time it is drawn.
     */
    private class O2tingPlayListAdapter extends BaseAdapter {

        private List<PlayModel> playModelList;
        private Context context;


        public O2tingPlayListAdapter(Context context,List<PlayModel> modelList) {
            this.context = context;
            this.playModelList = modelList;
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this,
                    changeQuickRedirect, false, 16442, new Class[0],
                    Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return playModelList != null ? playModelList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)},
                    this, changeQuickRedirect, false, 16443,
                    new Class[]{Integer.TYPE}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            return playModelList == null ? null : playModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position),
                            convertView, parent}, this, changeQuickRedirect, false,
                    16444, new Class[]{Integer.TYPE, View.class, ViewGroup.class},
                    View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            ViewHolder holder;
            // New rows inflate the item layout and cache the song name and status views in a
            // ViewHolder tag; recycled rows reuse that tag.
            if(convertView == null){
                convertView =  LayoutInflater.from(context).inflate(R.layout.ximalaya_playlist_item, null, false);
                holder = new ViewHolder();
                holder.songName = (TextView)convertView.findViewById(R.id.ximalaya_playlist_item_songname);
                holder.playingView = convertView.findViewById(R.id.ximalaya_playlist_item_status);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            PlayModel model = playModelList.get(position);
            if(model != null){
                holder.songName.setText(model.musicName);
            }
            // Only the row whose PlayModel equals the manager's current one gets the theme's
            // primary color and is shown; other rows are made INVISIBLE rather than GONE, so the
            // marker keeps its space in every row.
            if((mPlayerManager!= null)&&(mPlayerManager.getPlayModel() != null)&&model.equals(mPlayerManager.getPlayModel())){
                holder.playingView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.playingView.setVisibility(View.VISIBLE);
            }else{
                holder.playingView.setVisibility(View.INVISIBLE);
            }
            // A new listener is set on every getView, so a recycled row plays the position it is
            // currently showing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this,
                            changeQuickRedirect, false, 16445,
                            new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // After onDestroyView clears mPlayerManager, taps do nothing.
                    if(mPlayerManager == null){
                        return;
                    }
                    // The play model is saved and the last-player type recorded before play
                    // starts; types other than 12 and 111 record nothing.
                    mPlayerManager.savePlayModel(context);
                    if(type == 12){
                        AppUtils.setLastPlayer(context, 12);
                    }
                    if(type == 111){
                        AppUtils.setLastPlayer(context, 111);
                    }
                    mPlayerManager.play(position);
                    // Redraws the rows so each compares again against the manager's current play
                    // model after play(position).
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder{
            private TextView songName;
            private View playingView;
        }
    }
}
