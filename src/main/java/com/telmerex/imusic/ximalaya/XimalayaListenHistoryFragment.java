/*
 * Shows the user's radio listening history as a list, with a title-bar action that clears it after
 * confirmation. loadHistory reads the history on a background thread and delivers it to
 * loadHandler. loadHandler refills historyList, switches between the empty and list layouts, and
 * hands the list to MusicListAdapter. createView registers two listeners: one records each changed
 * play model into ListenHistoryService, and the other reloads the list on every history change.
 * onDestroyView removes both. historyList and the empty flag are shared by the handler, the
 * adapter, the click handlers and clearHistory.
 */
package com.telmerex.imusic.ximalaya;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.fragment.MusicEditFragment;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.radio.RadioManager;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：喜马拉雅播放记录页面
 */

public class XimalayaListenHistoryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * PatchProxy consults this static field at the top of each method, and when it reports the
     * call as supported, the method returns the proxy result instead of running its own body; the
     * same pattern repeats in every method and inner class below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set from getActivity() in createView and used by the listeners, toasts and dialogs, so it is
     * null until createView has run.
     */
    private Context context;

    private View rootView;
    /* 歌曲列表view */
    private ListView listView;
    /* 空布局 */
    private View emptyView;
    /* 非空布局 */
    private View listLayout;
    /**
     * After loadHandler passes this list to setData, the adapter's rows are this same list object,
     * so the handler refills it in place with clear() and addAll().
     */
    private List<PlayModel> historyList = new ArrayList<>();
    private MusicListAdapter adapter;

    /**
     * Stays true until a load returns at least one entry, and becomes true again after a clear;
     * clearHistory checks it before offering the dialog.
     */
    private boolean empty = true;
    /**
     * Appended to the preference key that getView reads, so with 0 the key read is isReverse0.
     */
    private long reverseTag = 0;
    /**
     * Used when the reverse preference is off: row numbers count down from this value, and with 0
     * no position satisfies orderBase > position, so that branch sets no number.
     */
    private long orderBase = 0;
    private TextView historyText;

    /**
     * updateCount writes into this view only when it is non-null.
     */
    private TextView countText;

    /**
     * Each non-null model that MusicPlayManager reports as changed is added to the listen history,
     * with null as the second argument; the listener is registered in createView.
     */
    MusicPlayManager.PlayModelChangeListener playModelListener = new MusicPlayManager.PlayModelChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void playModelChange(PlayModel playModel) {
            if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 19919, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
                return;
            }
            if (playModel == null) {
                return;
            }
            ListenHistoryService.getInstance(context).syncAddListenHistory(playModel, null);
        }
    };
    /**
     * Reloads the list asynchronously through loadHistory whenever ListenHistoryService reports a
     * change.
     */
    ListenHistoryService.OnListenHistoryChangeListener historyChangeListener = new ListenHistoryService.OnListenHistoryChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void change() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19920, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            loadHistory();
        }
    };

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 19906, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // The clear icon's click is wrapped so that an exception raised while building the
        // confirmation dialog is printed instead of escaping the menu callback.
        titleBar.setTitle("最近播放");
        titleBar.addIcon("清空", new MenuItem.OnMenuItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                if (PatchProxy.proxy(new Object[]{menuItem}, this, changeQuickRedirect, false, 19918, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    clearHistory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: context must be set before the listeners use it, and initViews must
        // create the adapter and views before loadHistory's result reaches loadHandler. If any
        // step throws, the fragment gets a null view.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 19907, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        context = getActivity();
        try {
            // The layout is shared with a local song list, so initViews hides the parts this page
            // does not use.
            rootView = inflater.inflate(R.layout.local_music_song, null);
            initViews();
            loadHistory();
            ListenHistoryService.getInstance(context).setOnListenHistoryChangeListener(historyChangeListener);
            MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelListener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return rootView;
    }

    /**
     * 滑动fragment时，刷新播放记录
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The boolean is boxed as a Byte (1 or 0) so it fits the proxy's Object[] argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 19908, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                // A non-null adapter means initViews has run, so the views that loadHandler
                // touches exist; a visibility hint can arrive before createView.
                if (adapter != null) {
                    loadHistory();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19909, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // The count comes from whatever historyList holds at resume time; for example, three
        // entries give "(3首)".
        updateCount();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners registered in createView are removed, so the singletons stop calling into
        // a destroyed view.
        ListenHistoryService.getInstance(context).removeListenHistoryChangeListener(historyChangeListener);
        MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelListener);
    }

    /**
     * 更新播放数量
     */
    public void updateCount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19910, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (countText != null)
            countText.setText("(" + historyList.size() + "首)");
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19911, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Returns before any lookup if inflation did not produce a root view.
        if (rootView == null) {
            return;
        }
        historyText = (TextView) rootView.findViewById(R.id.listener_history_text);
        // Hidden at first; updateHistoryText may show it once data arrives.
        historyText.setVisibility(View.GONE);
        emptyView = rootView.findViewById(R.id.home_song_nothing);
        listLayout = rootView.findViewById(R.id.home_song_listview_layout);
        listView = (ListView) rootView.findViewById(R.id.local_song_listview);
        // ColorDrawable(0) is fully transparent, so pressed rows show no selector highlight.
        listView.setSelector(new ColorDrawable(0));
        rootView.findViewById(R.id.pinyin_nav).setVisibility(View.GONE);
        adapter = new MusicListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 19912, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both buttons are refused with a toast while the list is empty, before the view id is
        // checked.
        if (historyList.size() < 1) {
            AppUtils.showToastWarn(context, "无数据");
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.random_textview) {
            AppUtils.setLastPlayer(context, 100);
            // Playback gets its own copy, so later clear() and addAll() calls on historyList from
            // loadHandler leave the queue that was handed over unchanged.
            List<PlayModel> lists = new ArrayList<>();
            if (historyList != null && historyList.size() > 0) {
                lists.addAll(historyList);
            }
            MusicPlayManager.getInstance(context).playRandom(lists);
        } else if (viewId == R.id.edit) {
            openEditFragment();
        }
    }

    /**
     * @Title: openEditFragment
     * @Description: 打开编辑列表
     */
    private void openEditFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19913, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // The edit screen receives historyList itself, not a copy, together with the mode
            // value 1. A ClassCastException from the activity cast is caught below.
            MusicEditFragment fragment = new MusicEditFragment();
            fragment.setData(historyList, 1);
            ((MainBaseActivity) context).addFragment(fragment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * load音乐播放记录数据
     */
    private void loadHistory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19914, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The history read runs off the calling thread. loadHandler is passed along, and its
        // handleMessage expects msg.obj to be a List of PlayModel or null.
        new Thread() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19922, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                super.run();
                RadioManager.getInstance(getActivity()).getXIMALAYAHistory(loadHandler);
            }
        }.start();
    }

    /**
     * Decides visibility from the loop's final value. Entries that are not online set it to true.
     * An online entry sets it to whether its cached file exists and stops the loop at the first
     * missing file. For example, [online cached, local] shows the text, while [online uncached,
     * local] hides it. An empty list returns early and leaves the visibility unchanged.
     */
    private void updateHistoryText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19915, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (historyList.size() < 1) {
            return;
        }
        boolean isAll = false;
        for (PlayModel pm : historyList) {
            if (pm.musicType != PlayModel.TYPE_ONLINE) {
                isAll = true;
            } else {
                // The cache path is built from the app's music cache directory and the model.
                isAll = FileUtil.fileExists(FileUtils.getMusicCachePath(pm, FileUtils.getMusicCachePath(context)));
                if (!isAll) {
                    break;
                }
            }
        }
        if (isAll) {
            historyText.setVisibility(View.VISIBLE);
        } else {
            historyText.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the tapped entry to the head of the list, marks it as playing, and plays a copy in the
     * new order. For example, tapping position 2 of [A,B,C,D] gives [C,A,B,D], which is passed to
     * play with C first.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 19921, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            try {
                PlayModel pm = historyList.get(position);
                pm.isPlaying = true;
                historyList.remove(position);
                historyList.add(0, pm);

                List<PlayModel> lists = new ArrayList<PlayModel>();
                if (historyList != null && historyList.size() > 0) {
                    lists.addAll(historyList);
                }

                MusicPlayManager.getInstance(getActivity()).play(lists);
                AppUtils.setLastPlayer(context, 111);
                // The adapter's items are historyList itself, so this redraw shows the reordered
                // rows.
                adapter.notifyDataSetChanged();


                // The event label joins the track name with the position tapped, which is the
                // position before the entry was moved to the front.
                CountlyAgent.onEvent(getActivity(), "activity_played_list", pm.musicName + "_" + position + "_XiMaLaYa");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that constructs the fragment, not on the loading thread.
     */
    private Handler loadHandler = new Handler() {

        public static ChangeQuickRedirect changeQuickRedirect;

        public void handleMessage(android.os.Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 19923, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                List<PlayModel> history = (List<PlayModel>) msg.obj;
                // Cleared before the check, so a null or empty result leaves no old entries. In
                // that case the list layout is hidden rather than the adapter being refreshed.
                historyList.clear();
                if (history != null && history.size() > 0) {
                    empty = false;
                    emptyView.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);

                    historyList.addAll(history);
                    // After this call the adapter and the fragment share one list object.
                    adapter.setData(historyList);
                    adapter.notifyDataSetChanged();
                    // Run only after the list has entries, because updateHistoryText returns early
                    // on an empty list.
                    updateHistoryText();
                } else {
                    empty = true;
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
     * Works in two modes: while loading, it shows one placeholder row tagged -110; otherwise it
     * binds each PlayModel to a row whose tag is a ViewHolder.
     */
    class MusicListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Holds the Integer 1 in loading mode and PlayModel objects in data mode; getView casts to
         * PlayModel only when loading is false.
         */
        private List<Object> items = new ArrayList<Object>();
        private Context context;
        private boolean loading = false;

        public MusicListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Putting a single element in the list makes getCount return 1, so the list draws exactly
         * one placeholder row.
         */
        public void setLoading() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19925, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            items.clear();
            items.add(1);
            loading = true;
            this.notifyDataSetChanged();
        }

        /**
         * Only sets the flag; the caller must trigger a redraw for the change to show.
         */
        public void isShowLoading(boolean loading) {
            this.loading = loading;
        }

        @SuppressWarnings("unchecked")
        public void setData(List list) {
            if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 19926, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                items = list;
                loading = false;
                this.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19927, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
            // A null items list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 19928, new Class[]{Integer.TYPE}, Object.class);
            if (result.isSupported) {
                return result.result;
            }

            return items.get(position);
        }

        public long getItemId(int position) {
            // Row ids are simply positions, so they change when entries are reordered.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 19929, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            ViewHolder holder = null;
            // Loading rows are always freshly inflated and tagged, so a recycled data row is never
            // reused for a placeholder.
            if (loading) {
                convertView = LayoutInflater.from(context).inflate(R.layout.radio_history_item, null);
                // -110 marks a loading placeholder view
                convertView.setTag(-110);
            } else {
                // A data row must be built whenever there is no recycled view or the recycled view
                // is a -110 placeholder; only a view tagged with a ViewHolder is reused.
                boolean isNeedInitView = true;
                if (convertView != null) {
                    Object moreTag = convertView.getTag();
                    if (moreTag instanceof Integer && (Integer) moreTag == -110) {
                        isNeedInitView = true;
                    } else {
                        isNeedInitView = false;
                    }
                }
                Object item = items.get(position);

                if (convertView == null || isNeedInitView) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.radio_history_item, parent, false);
                    initHolder(convertView, holder);

                    holder.songTitle = (TextView) convertView.findViewById(R.id.txtsong);
                    holder.txtsong = (TextView) convertView.findViewById(R.id.txtsong);
                    holder.txtsinger = (TextView) convertView.findViewById(R.id.txtsinger);
                    holder.txtorder = (TextView) convertView.findViewById(R.id.txtorder);
                    holder.relcon = (RelativeLayout) convertView.findViewById(R.id.relcon);
                    holder.playingView = convertView.findViewById(R.id.local_playing_view);
                    holder.playingView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    holder.txt_song_time = (TextView) convertView.findViewById(R.id.txt_song_time);
                    // Beyond what initHolder binds, this path also puts the play-count icon on
                    // txt_song_time; this happens only when a row is built, so recycled rows keep
                    // their icon.
                    Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.ximalaya_play_count);
                    // setCompoundDrawables draws using the drawable's existing bounds, so the
                    // bounds are set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.txt_song_time.setCompoundDrawables(drawable,null,null,null);
                    holder.txt_song_time.setCompoundDrawablePadding(ViewUtil.dip2px(context,4));
                    holder.singerImg = (IMSimpleDraweeView) convertView.findViewById(R.id.singer_img);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                PlayModel playModel;
                // The currently playing model is compared with equals further down to decide
                // whether to show the playing indicator.
                PlayModel currPlayModel = MusicPlayManager.getInstance(context).getPlayModel();
                playModel = (PlayModel) item;
                try {
                    // Images load only when a picture URL is present; the URL is first rewritten
                    // with setUrlDomainProxy.
                    if (!TextUtils.isEmpty(playModel.singerPic)) {
                        String pic = AppUtils.setUrlDomainProxy(playModel.singerPic);
                        ImageLoaderUtils.load(XimalayaListenHistoryFragment.this,holder.singerImg, AppUtils.setUrlDomainProxy(pic));
                    }

                    holder.songTitle.setText(playModel.musicName);
                    holder.txtsinger.setText(playModel.songerName);
                    holder.txt_song_time.setText("播放次数：" + playModel.playCount);
                    // The text set just above is replaced here. For example, 8000 shows "8000" and
                    // 10000 shows "10000", while 25000 becomes 25000/10000 = 2, giving "2万";
                    // integer division also turns 29999 into "2万".
                    if(playModel.playCount<=10000){
                        holder.txt_song_time.setText(""+playModel.playCount);
                    }else{
                        holder.txt_song_time.setText(playModel.playCount/10000+"万");
                    }
                    try {
                        // The play-count view is shown only for entries with a duration, so a
                        // recycled row is hidden again for one without.
                        if (playModel.duration > 0) {
                            holder.txt_song_time.setVisibility(View.VISIBLE);
                        } else {
                            holder.txt_song_time.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // When the isReverse preference is set, rows are numbered from 1 in list
                    // order. Otherwise they count down from orderBase: with orderBase 5, position
                    // 0 shows 5 and position 4 shows 1.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("mXimalaya", Context.MODE_PRIVATE);
                    if (sharedPreferences.getBoolean("isReverse" + reverseTag, false)) {
                        holder.txtorder.setVisibility(View.VISIBLE);
                        holder.txtorder.setText(String.valueOf(position + 1));
                        holder.txtorder.setTextColor(com.telmerex.imusic.skinmanager.loader.SkinManager.getInstance().getColor(R.color.v6_gray_color));
                    } else if (orderBase > position) {
                        holder.txtorder.setVisibility(View.VISIBLE);
                        holder.txtorder.setText(String.valueOf(orderBase - position));
                        holder.txtorder.setTextColor(com.telmerex.imusic.skinmanager.loader.SkinManager.getInstance().getColor(R.color.v6_gray_color));
                    }
                    // Non-playing rows use INVISIBLE rather than GONE, so the indicator keeps its
                    // space and row layouts line up.
                    if (currPlayModel != null && currPlayModel.equals(playModel)) {
                        holder.playingView.setVisibility(View.VISIBLE);
                    } else {
                        holder.playingView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        /**
         * @Title: initHolder
         * @Description: 绑定view
         */
        void initHolder(View convertView, ViewHolder holder) {
            if (PatchProxy.proxy(new Object[]{convertView, holder}, this, changeQuickRedirect, false, 19930, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
                return;
            }
            holder.songTitle = (TextView) convertView.findViewById(R.id.txtsong);
            holder.txtsong = (TextView) convertView.findViewById(R.id.txtsong);
            holder.txtsinger = (TextView) convertView.findViewById(R.id.txtsinger);
            holder.txtorder = (TextView) convertView.findViewById(R.id.txtorder);
            holder.relcon = (RelativeLayout) convertView.findViewById(R.id.relcon);
            holder.playingView = convertView.findViewById(R.id.local_playing_view);
            holder.playingView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            holder.txt_song_time = (TextView) convertView.findViewById(R.id.txt_song_time);
            holder.singerImg = (IMSimpleDraweeView) convertView.findViewById(R.id.singer_img);
            convertView.setTag(holder);
        }

        /**
         * Stored as the tag of every data row. songTitle and txtsong both refer to the same view
         * id.
         */
        public class ViewHolder {
            TextView songTitle;
            public TextView txtsong;
            public TextView txtsinger;
            public TextView txtorder;
            public TextView txt_song_time;
            public RelativeLayout relcon;
            View playingView;
            IMSimpleDraweeView singerImg;
        }

    }

    /**
     * 清空记录
     */
    public void clearHistory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19917, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // empty is set by loadHandler and by a completed clear, so this check shows the state
        // after the most recent load or clear.
        if (empty) {
            AppUtils.showToast(context, "暂无历史记录可删除");
            return;
        }
        // The layout is borrowed from the remove-song dialog, so its checkbox and checkbox
        // description are hidden and only the question text remains.
        View dialogview = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        ((CheckBox) dialogview.findViewById(R.id.remove_musicinfo_dialog_checkbox)).setVisibility(View.GONE);
        ((TextView) dialogview.findViewById(R.id.remove_musicinfo_dialog_content)).setText("确定需要清空喜马拉雅历史记录？");
        ((TextView) dialogview.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc)).setVisibility(View.GONE);
        // Only the confirm button has a listener; cancel passes null.
        DialogManager.showDialog(context, "提示", dialogview, "确定", new DialogManager.IClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean click(Dialog dialog, View view) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 19924, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // showProgressDialog returns a key that is later handed to closeDialog, and the
                // close is skipped when the key is null.
                String clearDialog = DialogManager.showProgressDialog(context, "正在删除中...", null);
                try {
                    // The clear and the re-read run directly inside the click callback, not on the
                    // background thread that loadHistory uses.
                    RadioManager.getInstance(getActivity()).clearXIMALAYAHistory();

                    // Called with a null handler, getXIMALAYAHistory returns the list directly,
                    // and historyList is reassigned to that returned object.
                    historyList = RadioManager.getInstance(getActivity()).getXIMALAYAHistory(null);
                    empty = true;
                    if (clearDialog != null) DialogManager.closeDialog(clearDialog);
                    adapter.notifyDataSetChanged();
                    // Switching the layouts here matches what loadHandler does for an empty
                    // result, without waiting for a reload.
                    listLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        }, "取消", null, null);
    }
}
