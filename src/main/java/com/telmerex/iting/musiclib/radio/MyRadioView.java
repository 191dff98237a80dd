/*
 * Shows the user's radio history as a list in a skinned fragment and lets the user play an entry
 * or clear the whole history. The list is loaded from RadioManager when the page first becomes
 * visible or when a MyRadioEvent arrives. RadioManager.getMyRadioList reports back through one of
 * two Handlers: listHandler fills the adapter, capped at 50 entries, and resizes the ListView,
 * while clearHandler deletes the entries it receives and then reloads through listHandler.
 * onCreateView adds an EventBus registration and a play-model listener, and onDestroyView removes
 * both, so those calls must stay paired. Most methods first ask PatchProxy whether a replacement
 * applies and skip their own body when it reports isSupported.
 */
package com.telmerex.iting.musiclib.radio;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.RadioInfo;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views, context and playManager are set in onCreateView, so members that use them depend on that
 * call having run first.
 */
public class MyRadioView extends BaseSkinFragment {

    private ListView listView;
    private ListAdapter adapter;
    private TextView favText;
    private TextView recentText;
    private TextView cleanButton;
    private Context context;
    private MusicPlayManager playManager;
    private MusicPlayManager.PlayModelChangeListener playModelListener;
    /**
     * Stays true until listHandler handles its first what == 1 reply; while true, each time the
     * page becomes visible the list is reloaded, and after that only a MyRadioEvent or a clear
     * reloads it.
     */
    private boolean needLoad = true;
    /**
     * Static hook passed to every PatchProxy.proxy call in this class; nested listeners and
     * handlers each declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The boolean argument is boxed as a Byte, 1 for true and 0 for false, to fit the proxy's
        // Object array.
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20919, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Exceptions from the superclass or from starting the load are printed and swallowed, so a
        // visibility change cannot crash the host.
        try {
            super.setUserVisibleHint(isVisibleToUser);
            // Loads only when the page is shown and no list reply has arrived yet.
            if (isVisibleToUser && needLoad) {
                loadRadioList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 20920, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View rootView = inflater.inflate(R.layout.radio_my_layout, container, false);
        // The host activity is kept as context and used later by the adapter, the handlers and the
        // toasts.
        context = getActivity();
        // Needed for onEventBackgroundThread to receive MyRadioEvent; onDestroyView unregisters
        // it.
        EventBus.getDefault().register(this);
        // Views must exist before initListeners runs, because it attaches a listener to
        // cleanButton.
        initViews(rootView);
        initListeners();
        return rootView;
    }

    private void initViews(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 20921, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        favText = (TextView) rootView.findViewById(R.id.fm_fav_text);
        recentText = (TextView) rootView.findViewById(R.id.fm_recent_text);
        cleanButton = (TextView) rootView.findViewById(R.id.clean_recency);
        listView = (ListView) rootView.findViewById(R.id.recent_listview);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        // Kept for the row click handler, which does nothing while playManager is null.
        playManager = MusicPlayManager.getInstance(context);
    }

    private void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20922, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The clear button only opens the confirmation dialog; the actual deletion happens in
        // clearHandler.
        cleanButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public synchronized void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20928, new Class[]{View.class}, Void.TYPE).isSupported) {
                    showClearDialog();
                }
            }
        });

        // Each time MusicPlayManager reports a play-model change, the rows are redrawn so the
        // playing marker in getView follows the current radio.
        playModelListener = new MusicPlayManager.PlayModelChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void playModelChange(PlayModel playModel) {
                if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 20929, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // Sending an empty message to a Handler bound to the main looper makes
                    // notifyDataSetChanged run on the UI thread, whatever thread delivered the
                    // change.
                    new Handler(Looper.getMainLooper()) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void handleMessage(Message msg) {
                            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20930, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            super.handleMessage(msg);
                        }
                    }.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The same listener instance is removed in onDestroyView, so the field must not be
        // replaced between these two calls.
        MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelListener);
    }

    /**
     * EventBus delivers this on a background thread, but the loaded list still comes back through
     * listHandler; null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(MyRadioEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 20923, new Class[]{MyRadioEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        if (event == null) {
            return;
        }
        try {
            loadRadioList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRadioList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20924, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // The reply is a Message with what == 1 and a List<RadioInfo> in obj, which is how
            // listHandler and clearHandler read it.
            RadioManager.getInstance(context).getMyRadioList(false, listHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment; it receives the full history list when a clear is confirmed.
     */
    private Handler clearHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20931, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            switch (msg.what) {
                case 1:
                    List<RadioInfo> list = (List<RadioInfo>) msg.obj;
                    // A null or empty list deletes nothing and shows no toast.
                    if (null != list && list.size() > 0) {
                        RadioManager.getInstance(context).deleteRecent(list);
                        // Reloading through listHandler refreshes the view with whatever remains
                        // after deletion.
                        RadioManager.getInstance(context).getMyRadioList(false, listHandler);  //重新加载收音机列表
                        AppUtils.showToast(context, "清空最近成功");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives each loaded history list and decides between showing the list and showing
     * recentText in its place.
     */
    private Handler listHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20932, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Cleared on any what == 1 reply, even an empty one, so later visibility
                    // changes do not trigger a reload.
                    needLoad = false;
                    List<RadioInfo> list = (List<RadioInfo>) msg.obj;
                    if (null != list && list.size() > 0) {
                        recentText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        List<RadioInfo> recent = new ArrayList<RadioInfo>();
                        // Shows at most the first 50 entries; for 73 entries indices 0 to 49 are
                        // copied into recent, while 50 or fewer are passed in as they are.
                        if (list.size() > 50) {
                            for (int i = 0; i < 50; i++) {
                                recent.add(list.get(i));
                            }
                            adapter.setData(recent);
                        } else {
                            adapter.setData(list);
                        }
                        adapter.notifyDataSetChanged();
                        // Run after the data is set so the measured height covers the new rows.
                        setListViewHeightBasedOnChildren(listView);
                    } else {
                        // An empty list keeps the adapter count at 0, which makes showClearDialog
                        // report that there is nothing to delete.
                        adapter.setData(new ArrayList<RadioInfo>());
                        recentText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the ListView's height to the total height of all its rows, so every row is laid out at
     * once instead of the list scrolling on its own.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        if (PatchProxy.proxy(new Object[]{listView}, this, changeQuickRedirect, false, 20925, new Class[]{ListView.class}, Void.TYPE).isSupported) {
            return;
        }
        // 获取ListView对应的Adapter
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure and the layout is left unchanged.
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        // Each row is built fresh through getView with a null convertView and measured with
        // unspecified specs (0, 0), giving its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // Height is rows plus dividers between them: 3 rows of 120 px with a 2 px divider give 360
        // + 2 * 2 = 364 px.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);

        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        // Setting the params back, now with 10 px margins on each side, makes the ListView lay out
        // again with the new height.
        listView.setLayoutParams(params);
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20926, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Uses the same listener instance that initListeners added, so the removal matches.
        MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelListener);
    }

    /**
     * Holds the list reference given to setData as it is, without copying it, and binds each
     * RadioInfo to a radio_item row.
     */
    class ListAdapter extends BaseAdapter {
        private List<RadioInfo> items;
        public static ChangeQuickRedirect changeQuickRedirect;

        public ListAdapter() {
        }

        public void setData(List<RadioInfo> items) {
            if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 20934, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }
            this.items = items;
            // Every setData call already refreshes the list on its own.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20935, new Class[0], Integer.TYPE);
            // Count is 0 until setData has been called.
            return proxyResult.isSupported ? ((Integer) proxyResult.result).intValue() : this.items != null ? this.items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 20936, new Class[]{Integer.TYPE}, Object.class);
            // Returns null before any data is set; otherwise position must lie within the current
            // list.
            return proxyResult.isSupported ? proxyResult.result : this.items == null ? null : this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches a row's child views and is stored as the row's tag so a recycled row skips the
         * findViewById lookups.
         */
        class ViewHolder {
            TextView titleText;
            TextView listenCount;
            IMSimpleDraweeView coverImage;
            ImageView playingIcon;
            public View local_playing_view;
        }

        private ViewHolder createViewHolder(View convertView) {
            ViewHolder holder;
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 20937, new Class[]{View.class}, ViewHolder.class);
            if (proxyResult.isSupported) {
                return (ViewHolder) proxyResult.result;
            }
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.txtfm);
            holder.listenCount = (TextView) convertView.findViewById(R.id.fm_listen);
            holder.coverImage = (IMSimpleDraweeView) convertView.findViewById(R.id.fm_img);
            holder.playingIcon = (ImageView) convertView.findViewById(R.id.music_playingicon);
            holder.local_playing_view = convertView.findViewById(R.id.local_playing_view);
            // The playing marker is tinted with the skin's primary colour only when the holder is
            // created, so recycled rows keep the colour chosen at that time.
            holder.local_playing_view.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            convertView.setTag(holder);
            return holder;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 20938, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            view = convertView;
            final RadioInfo radioModel = (RadioInfo) this.getItem(position);
            try {
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.radio_item, null);
                    holder = createViewHolder(view);
                } else {
                    // A recycled view without a tag is not reused; a fresh row is inflated
                    // instead.
                    Object tag = view.getTag();
                    if (tag != null) {
                        holder = (ViewHolder) tag;
                    } else {
                        view = LayoutInflater.from(context).inflate(R.layout.radio_item, null);
                        holder = createViewHolder(view);
                    }
                }
                // If the conversion returns null, the row is returned without rebinding, so a
                // recycled row keeps its earlier text, image and click listener.
                PlayModel playModel = DataConverter.radioInfo2PlayModel(radioModel);
                if (playModel != null) {
                    if (!TextUtils.isEmpty(playModel.musicName)) {
                        holder.titleText.setText(playModel.musicName);
                    } else {
                        holder.titleText.setText("");
                    }
                    int count = playModel.playCount;
                    // Counts above 10000 are shown in units of 万 using integer division: 25800
                    // becomes "2万", while exactly 10000 stays "10000".
                    if (count > 10000) {
                        holder.listenCount.setText((count / 10000) + "万");
                    } else
                        holder.listenCount.setText(count + "");

                    if (!TextUtils.isEmpty(playModel.singerPic)) {
                        // The cover URL passes through setUrlDomainProxy first, and the load is
                        // tied to this fragment; rows without a picture show album_default_bg.
                        String image_url = AppUtils.setUrlDomainProxy(playModel.singerPic);
                        ImageLoaderUtils.load(MyRadioView.this, holder.coverImage, image_url);
                    } else ImageLoaderUtils.load(context, holder.coverImage, R.drawable.album_default_bg);
                    // The marker shows only when RadioManager.currRadio has the same musicUrl as
                    // this row and AppUtils.getLastPlayer returns 122; INVISIBLE keeps the row's
                    // layout space.
                    if (RadioManager.currRadio != null && TextUtils.equals(RadioManager.currRadio.musicUrl, playModel.musicUrl)
                            && AppUtils.getLastPlayer(context) == 122) {
                        holder.local_playing_view.setVisibility(View.VISIBLE);
                    } else {
                        holder.local_playing_view.setVisibility(View.INVISIBLE);
                    }
                    // The listener is replaced on every bind so its captured position matches the
                    // row's current position.
                    view.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20939, new Class[]{View.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // The click does nothing when EventHelper.isRubbish returns true for
                            // this key and 800 ms, or when playManager is null.
                            if (!EventHelper.isRubbish(context, "radio_item_click", 800L) && playManager != null) {
                                List<PlayModel> playModels = new ArrayList<PlayModel>();
                                // The whole displayed list becomes the play queue with only the
                                // clicked entry flagged; with 5 rows and position 2 the isPlaying
                                // flags are false, false, true, false, false.
                                for (int i = 0; i < ListAdapter.this.getCount(); i++) {
                                    playModels.add(DataConverter.radioInfo2PlayModel((RadioInfo) ListAdapter.this.getItem(i)));
                                    playModels.get(i).isPlaying = false;
                                    if (i == position) playModels.get(i).isPlaying = true;
                                }
                                RadioManager.playFm(context, playManager, playModels);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    private void showClearDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20927, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With nothing loaded, a toast is shown instead of the dialog.
        if (adapter == null || adapter.getCount() == 0) {
            AppUtils.showToast(context, "暂无历史记录可删除");
            return;
        }

        View view = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        // The shared removal dialog layout is reused with its checkbox and description hidden,
        // leaving only the confirmation text.
        checkBox.setVisibility(View.GONE);
        TextView tips = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_content);
        tips.setText("确定需要清空收音机历史记录？");
        TextView text = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
        text.setVisibility(View.GONE);
        // The confirm button runs the listener below; the cancel button is given no listener.
        DialogManager.showDialog(context, "提示",
                view, "确定",
                new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean click(Dialog dialog, View view) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 20933, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (proxyResult.isSupported) {
                            return ((Boolean) proxyResult.result).booleanValue();
                        }
                        // The progress dialog is closed as soon as the request is issued; the
                        // deletion and the success toast happen when clearHandler handles the list
                        // reply.
                        String dialogId = DialogManager.showProgressDialog(context, "正在删除中...", null);
                        // the loaded list is handed to clearHandler, which deletes it
                        RadioManager.getInstance(context).getMyRadioList(false, clearHandler);
                        if (dialogId != null)
                            DialogManager.closeDialog(dialogId);
                        return true;
                    }
                }, "取消", null, null);
    }
}
