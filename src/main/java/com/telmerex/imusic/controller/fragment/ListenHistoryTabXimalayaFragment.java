/*
 * Shows the Ximalaya listen history as a playable list and keeps it current. loadHistory asks
 * RadioManager for the history on a worker thread, handing it historyHandler, whose handleMessage
 * copies the returned list into models and switches between the list layout and the empty view.
 * The adapter is given the models list itself, so both read the same entries. onCreateView
 * registers two listeners that onDestroyView removes: a track change records listen history, and a
 * history change triggers loadHistory again. Row clicks, random play, edit and clear-all all act
 * on models.
 */
package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.iting.musiclib.radio.RadioManager;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ListenHistoryTabXimalayaFragment extends BaseSkinFragment implements View.OnClickListener {
    private Context context;
    private View rootView;
    private View listLayout;
    private TextView historyText;
    private View emptyView;
    private ListView listView;
    private MusicListAdapter adapter;
    private TextView countText;
    /**
     * Shared with the adapter through setData, and refilled in place by historyHandler rather than
     * replaced, so the adapter keeps seeing the same list object.
     */
    private List<PlayModel> models = new ArrayList<>();
    /**
     * Starts true, so clearHistory refuses to open its dialog until a load has returned a
     * non-empty list.
     */
    private boolean isEmpty = true;
    /**
     * Appended to the "isReverse" preference key that getView reads to choose the numbering
     * direction.
     */
    private long reverseKey = 0;
    /**
     * Set to the list size on each non-empty load; getView numbers rows downward from it when
     * reverse order is off.
     */
    private long totalCount = 0;

    //自动播放音乐的监听
    MusicPlayManager.PlayModelChangeListener playModelListener = new MusicPlayManager.PlayModelChangeListener() {

        @Override
        public void playModelChange(PlayModel playModel) {
            // Ignore change events that carry no track, so nothing is recorded without a model.
            if (playModel == null) return;
            //换歌的时候记录收听历史
            ListenHistoryService.getInstance(context).syncAddListenHistory(playModel, null);
        }
    };

    //删除或新增后刷新界面
    ListenHistoryService.OnListenHistoryChangeListener historyChangeListener = new ListenHistoryService.OnListenHistoryChangeListener() {
        @Override
        public void change() {
            loadHistory();
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is null until onCreateView has built the views, and onCreateView loads the
        // history itself, so only later visibility changes trigger a reload here.
        if (isVisibleToUser) {
            try {
                if (adapter != null) {
                    loadHistory();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        try {
            // Any failure while inflating or wiring the views is caught and null is returned, so
            // no listener is registered on that path.
            rootView = inflater.inflate(R.layout.local_music_song, null);
            initViews();
            loadHistory();
            // Registered only after initViews, because the listener calls loadHistory, whose
            // handler touches views that initViews creates.
            ListenHistoryService.getInstance(context).setOnListenHistoryChangeListener(historyChangeListener);
            MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelListener);
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCount();
    }

    /**
     * Called from onResume; with 12 entries in models it shows "(12首)", and it does nothing before
     * the views exist.
     */
    public void updateCount() {
        if (countText == null) return;
        countText.setText("(" + models.size() + "首)");
    }

    private void initViews() {
        if (rootView == null) return;
        historyText = (TextView) rootView.findViewById(R.id.listener_history_text);
        historyText.setVisibility(View.GONE);
        emptyView = rootView.findViewById(R.id.home_song_nothing);
        listLayout = rootView.findViewById(R.id.home_song_listview_layout);
        listView = (ListView) rootView.findViewById(R.id.local_song_listview);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        rootView.findViewById(R.id.pinyin_nav).setVisibility(View.GONE);
        adapter = new MusicListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {
        // Both random play and edit need entries, so an empty history shows a warning toast and
        // stops here.
        if (models.size() < 1) {
            AppUtils.showToastWarn(context, "无数据");
            return;
        }
        int id = v.getId();
        if (id == R.id.random_textview) {
            AppUtils.setLastPlayer(context, 100);
            // The player gets its own copy, so it is not handed the list object that
            // historyHandler later clears and refills.
            List<PlayModel> data = new ArrayList<>();
            if (models != null && models.size() > 0) {
                data.addAll(models);
            }
            MusicPlayManager.getInstance(context).playRandom(data);
        } else if (id == R.id.edit) {
            openEditFragment();
        }
    }


    private void openEditFragment() {
        try {
            MusicEditFragment musicEditFragment = new MusicEditFragment();
            // The edit screen gets the shared models list, with 1 as the second argument.
            musicEditFragment.setData(models, 1);
            ((MainBaseActivity) context).addFragment(musicEditFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载喜马拉雅收听历史
    private void loadHistory() {
        // getXIMALAYAHistory runs off the calling thread, and its result comes back through
        // historyHandler, which then updates the views.
        new Thread() {
            @Override
            public void run() {
                super.run();
                RadioManager.getInstance(getActivity()).getXIMALAYAHistory(historyHandler);
            }
        }.start();
    }

    //本地音乐都已缓存时显示顶部提示
    private void updateHistoryTextVisibility() {
        // The header stays unchanged for an empty list.
        if (models.size() < 1) {
            return;
        }
        // Entries whose musicType is not 0 never hide the header. An entry of type 0 needs a cache
        // file, and the first type-0 entry without one stops the loop with needShow false. For
        // example, [type 1, type 0 cached, type 0 uncached] ends hidden, while [type 0 cached,
        // type 1] ends shown.
        boolean needShow = false;
        for (PlayModel pm : models) {
            if (pm.musicType != 0) {
                needShow = true;
                continue;
            }
            needShow = FileUtil.fileExists(FileUtils.getMusicCachePath(pm, FileUtils.getMusicCachePath(context)));
            if (!needShow) {
                break;
            }
        }
        if (needShow) {
            historyText.setVisibility(View.VISIBLE);
        } else {
            historyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters both listeners that onCreateView added, so no reload or history write
        // reaches a fragment whose views are gone.
        ListenHistoryService.getInstance(context).removeListenHistoryChangeListener(historyChangeListener);
        MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                // The clicked entry is flagged as playing and moved to index 0 of models, so the
                // queue handed to play() starts with it. The analytics event still logs the
                // position that was clicked.
                PlayModel model = models.get(position);
                model.isPlaying = true;
                models.remove(position);
                models.add(0, model);
                List<PlayModel> datas = new ArrayList<>();
                if (models != null && models.size() > 0) {
                    datas.addAll(models);
                }
                MusicPlayManager.getInstance(getActivity()).play(datas);
                // 111 marks this list as the last player source, whereas random play in onClick
                // uses 100.
                AppUtils.setLastPlayer(context, 111);
                adapter.notifyDataSetChanged();
                CountlyAgent.onEvent(getActivity(), "activity_played_list", model.musicName + "_" + position + "_XiMaLaYa");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //删除全部音频
    public void clearHistory() {
        // isEmpty reflects the last completed load, so this toast shows before any load arrives or
        // after an empty result.
        if (isEmpty) {
            AppUtils.showToast(context, "暂无历史记录可删除");
            return;
        }
        // The shared removal dialog layout is reused, with its checkbox and checkbox description
        // hidden because clearing all entries has no options.
        View view = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        checkBox.setVisibility(View.GONE);
        TextView content = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_content);
        content.setText("确定需要清空喜马拉雅历史记录？");
        TextView desc = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
        desc.setVisibility(View.GONE);
        DialogManager.showDialog(context, "提示", view, "确定",
                new DialogManager.IClickListener() {

                    @Override
                    public boolean click(Dialog dialog, View v) {
                        // The progress dialog id returned here is the handle needed to close it,
                        // and it is closed only when an id came back.
                        String orderNo_delete = DialogManager.showProgressDialog(context, "正在删除中...", null);
                        try {
                            //全部删除
                            RadioManager.getInstance(getActivity()).clearXIMALAYAHistory();
                            // After the stored history is cleared, models is reassigned to a
                            // synchronous fetch made with a null handler, and the list is then
                            // hidden in favour of the empty view.
                            models = RadioManager.getInstance(getActivity()).getXIMALAYAHistory(null);
                            if (orderNo_delete != null) {
                                DialogManager.closeDialog(orderNo_delete);
                            }
                            adapter.notifyDataSetChanged();
                            listLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The dialog's click callback returns true whether or not the deletion
                        // threw.
                        return true;
                    }
                }, "取消", null, null);
    }

    private Handler historyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // msg.obj is expected to hold the List<PlayModel> that RadioManager sends. A wrong
                // type raises a cast exception, which is caught and logged, and the views are left
                // unchanged.
                List<PlayModel> data = (List<PlayModel>) msg.obj;

                // models is cleared before both branches, so an empty or null result leaves it
                // empty and shows the empty view. In that branch the adapter is not notified.
                models.clear();
                if (data != null && data.size() > 0) {
                    isEmpty = false;
                    emptyView.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                    models.addAll(data);
                    // Stores the size used for the descending row numbers. For example, 5 entries
                    // are numbered 5 at the top down to 1.
                    totalCount = models.size();
                    adapter.setData(models);
                    adapter.notifyDataSetChanged();
                    updateHistoryTextVisibility();
                } else {
                    isEmpty = true;
                    listLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Renders history rows from the list set by setData. While loading is true, getView instead
     * returns a fresh placeholder row tagged -110 and does not read items.
     */
    class MusicListAdapter extends BaseAdapter {
        private Context context;
        private List<Object> items = new ArrayList<Object>();
        private boolean loading = false;

        public MusicListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Puts a single Integer placeholder into items so getCount is 1 and one loading row is
         * drawn.
         */
        public void setLoading() {
            items.clear();
            items.add(1);
            loading = true;
            notifyDataSetChanged();
        }

        public void isShowLoading(boolean isShow) {
            this.loading = isShow;
        }

        /**
         * Adopts the caller's list object without copying it. Here that is models, so later clear
         * and addAll calls on models change what the adapter shows, and notifyDataSetChanged makes
         * the ListView redraw.
         */
        public void setData(List data) {
            try {
                items = (List<Object>) data;
                loading = false;
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids follow list order rather than the entries.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (loading) {
                View view = LayoutInflater.from(context).inflate(R.layout.radio_history_item, null);
                //-110 标记加载中的视图
                view.setTag(-110);
                return view;
            }

            boolean isTheRightView = false;

            // A recycled view tagged -110 is a loading placeholder with no ViewHolder, so it is
            // not reused and a new row with a holder is inflated.
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag instanceof Integer && (Integer) tag == -110) {
                    isTheRightView = true;
                }
            }

            Object object = items.get(position);

            ViewHolder holder;

            if (convertView != null && !isTheRightView) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.radio_history_item, parent, false);
                bindViewHolder(convertView, holder);
                convertView.setTag(holder);
            }

            // The current track from the player is compared with each row further down to decide
            // whether that row shows its playing marker.
            PlayModel playingModel = MusicPlayManager.getInstance(context).getPlayModel();
            PlayModel model = (PlayModel) object;

            holder.titleView.setText(model.musicName);
            holder.txtsinger.setText(model.songerName);
            holder.txt_song_time.setText("播放次数：" + model.playCount);

            try {
                if (!TextUtils.isEmpty(model.singerPic)) {
                    String truePath = AppUtils.setUrlDomainProxy(model.singerPic);
                    ImageLoaderUtils.load(ListenHistoryTabXimalayaFragment.this,holder.singerImage,AppUtils.setUrlDomainProxy(truePath));
                } else {
                    ImageLoaderUtils.load(ListenHistoryTabXimalayaFragment.this,holder.singerImage,"");

                }

            holder.titleView.setText(model.musicName);
            holder.txtsinger.setText(model.songerName);
            holder.txt_song_time.setText("播放次数：" + model.playCount);

            //set txt time
            if (model.playCount > 10000) {
                holder.txt_song_time.setText(model.playCount / 10000 + "万");
            } else {
                holder.txt_song_time.setText("" + model.playCount);
            }
            try {
                // The view is only made visible here when a duration is set; it is never hidden in
                // this method.
                if (model.duration > 0) {
                    holder.txt_song_time.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences  mSharedPreferences = context.getSharedPreferences("mXimalaya",
                    Context.MODE_PRIVATE);
            // Defaults to false when the key is missing, so rows are numbered downward from
            // totalCount unless the preference has been set.
            Boolean isReverse = mSharedPreferences.getBoolean("isReverse"+reverseKey,false);
            //顺序
            if (isReverse){
                holder.txtorder.setVisibility(View.VISIBLE);
                holder.txtorder.setText(String.valueOf(position + 1));
                holder.txtorder.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
            }else{
                // The guard skips rows beyond totalCount, such as the single placeholder after
                // setLoading. Those rows get no number.
                if(totalCount > position){
                    holder.txtorder.setVisibility(View.VISIBLE);
                    holder.txtorder.setText(String.valueOf(totalCount - position));
                    holder.txtorder.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
                }
            }
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the marker
            // shows.
            if (playingModel != null && playingModel.equals(model)) {
                holder.playingView.setVisibility(View.VISIBLE);
            } else {
                holder.playingView.setVisibility(View.INVISIBLE);
            }
            } catch (Exception e) {

                e.printStackTrace();
            }
            return convertView;
        }

        void bindViewHolder(View convertView, ViewHolder holder) {
            // titleView and txtsong are both bound to the same R.id.txtsong view.
            holder.titleView = (TextView) convertView.findViewById(R.id.txtsong);
            holder.txtsong = (TextView) convertView.findViewById(R.id.txtsong);
            holder.txtsinger = (TextView) convertView.findViewById(R.id.txtsinger);
            holder.txtorder = (TextView) convertView.findViewById(R.id.txtorder);
            holder.relcon =  (RelativeLayout) convertView.findViewById(R.id.relcon);
            holder.playingView = convertView.findViewById(R.id.local_playing_view);
            // The playing marker takes the current theme's primary color each time a row view is
            // created.
            holder.playingView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            holder.txt_song_time = (TextView) convertView.findViewById(R.id.txt_song_time);

            holder.singerImage = (IMSimpleDraweeView) convertView.findViewById(R.id.singer_img);
            convertView.setTag(holder);
        }

        /**
         * Caches a row's child views so recycled rows skip findViewById. It is stored as the row's
         * tag, which getView reads back from convertView.
         */
        public class ViewHolder {
            TextView titleView;
            public TextView txtsong;
            public TextView txtsinger;
            public TextView txtorder;
            View playingView;
            public TextView txt_song_time;
            IMSimpleDraweeView singerImage;
           public RelativeLayout relcon;
        }
    }

}
