/*
 * Shows the user's recently played radio stations as a list tab, lets the user play one, and lets
 * them clear the whole history. onCreateView inflates the layout, registers with EventBus and with
 * MusicPlayManager, then asks RadioManager.getMyRadioList to send the list to loadHandler.
 * loadHandler keeps at most 50 entries and switches between the list and an empty view. Clearing
 * asks for the same list but sends it to deleteHandler, which deletes those entries and loads the
 * list again into loadHandler. Most methods first hand their arguments to Robust's PatchProxy and,
 * when it reports isSupported, return the patched result instead of running their own body.
 */
package com.telmerex.imusic.controller.fragment;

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

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.RadioInfo;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.iting.musiclib.radio.MyRadioEvent;
import com.telmerex.iting.musiclib.radio.RadioManager;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListenHistoryTabRadioFragment extends BaseSkinFragment {
    private ListView listView;
    private View emptyView;
    private ListAdapter adapter;
    /**
     * Set to false once loadHandler receives a list result.
     */
    private boolean loading = true;
    /**
     * Starts true, so clearHistory refuses to open its dialog until a load has returned entries;
     * loadHandler rewrites it on each result.
     */
    private boolean listEmpty = true;
    private MusicPlayManager musicPlayManager;
    /**
     * The hosting activity, taken in onCreateView and null before then; every MusicPlayManager,
     * RadioManager and AppUtils call in this class receives it.
     */
    private Context activity;
    /**
     * Kept in a field so onDestroyView can remove the same instance that registerPlayModelListener
     * added.
     */
    private MusicPlayManager.PlayModelChangeListener playModelChangeListener;
    /**
     * Static hook passed to every PatchProxy.proxy call in the outer class; each nested class
     * declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The boolean is passed to PatchProxy as byte 1 or 0; if a patch handles the call, the
        // whole body is skipped, including the super call.
        if (PatchProxy.proxy(new Object[]{isVisibleToUser ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 9492, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible also redraws the rows, so the playing indicator matches any playback
        // started while the tab was hidden.
        if (isVisibleToUser) {
            try {
                // refresh the Ximalaya config when missing or older than two hours
                if (AppUtil.isITingApp(this.activity) && (CommonRequest.getInstanse().getHttpConfig() == null || System.currentTimeMillis() - NetworkManager.iTingServer_authorizetime > 7200000L)) {
                    AppUtils.setXimalayaHttpConfig(this.activity);
                }
                // The adapter is null until onCreateView has run, and setUserVisibleHint can
                // arrive before that.
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9493, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9494, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            // A patched result replaces all view creation, so none of the registrations or the
            // first load below happen.
            view = (View) proxyResult.result;
        } else {
            View rootView = inflater.inflate(R.layout.radio_listen_history_layout, container, false);
            // Must be assigned before initViews and the calls after it, because they pass it to
            // MusicPlayManager and RadioManager.
            this.activity = getActivity();
            // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
            // is registered twice, so the two calls must stay balanced.
            EventBus.getDefault().register(this);
            initViews(rootView);
            registerPlayModelListener();
            // Called last so that emptyView, listView and adapter already exist when loadHandler
            // applies the result.
            loadRadioList();
            view = rootView;
        }
        return view;
    }

    private void initViews(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 9495, new Class[]{View.class}, Void.TYPE).isSupported) {
            this.emptyView = view.findViewById(R.id.home_song_nothing);
            this.listView = (ListView) view.findViewById(R.id.recent_listview);
            this.adapter = new ListAdapter();
            this.listView.setAdapter(this.adapter);
            // Cached for the row click listener, which does nothing while this is null.
            this.musicPlayManager = MusicPlayManager.getInstance(this.activity);
        }
    }

    private void registerPlayModelListener() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9496, new Class[0], Void.TYPE).isSupported) {
            this.playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.telmerex.imusic.service.MusicPlayManager.PlayModelChangeListener
                public void playModelChange(final PlayModel playModel) {
                    if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 9501, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // Whatever thread calls playModelChange, a new Handler on the main looper
                        // receives an empty message, so notifyDataSetChanged runs on the UI
                        // thread.
                        new Handler(Looper.getMainLooper()) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override // android.os.Handler
                            public void handleMessage(Message msg) {
                                if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9502, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                    if (ListenHistoryTabRadioFragment.this.adapter != null) {
                                        ListenHistoryTabRadioFragment.this.adapter.notifyDataSetChanged();
                                    }
                                    super.handleMessage(msg);
                                }
                            }
                        }.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            MusicPlayManager.getInstance(this.activity).addPlayModelChangeListener(this.playModelChangeListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(MyRadioEvent event) {
        // The event's contents are not read; any non-null MyRadioEvent reloads the list. This runs
        // on an EventBus background thread, but the result is applied through loadHandler.
        if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 9497, new Class[]{MyRadioEvent.class}, Void.TYPE).isSupported && event != null) {
            try {
                loadRadioList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadRadioList() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9498, new Class[0], Void.TYPE).isSupported) {
            try {
                // The list comes back as a message to loadHandler, which applies it only when
                // msg.what is 1.
                RadioManager.getInstance(this.activity).getMyRadioList(false, this.loadHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9499, new Class[0], Void.TYPE).isSupported) {
            super.onDestroyView();
            EventBus.getDefault().unregister(this);
            // Removes the same listener instance that was added, using the activity cached in
            // onCreateView.
            MusicPlayManager.getInstance(this.activity).removePlayModelChangeListener(this.playModelChangeListener);
        }
    }

    public void clearHistory() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9500, new Class[0], Void.TYPE).isSupported) {
            // listEmpty reflects the last list loadHandler received, so a toast replaces the
            // confirm dialog when there is nothing to clear.
            if (this.listEmpty) {
                AppUtils.showToast(this.activity, "暂无历史记录可删除");
                return;
            }
            // Reuses the remove-song dialog layout and hides its checkbox and checkbox
            // description, leaving only the confirmation text.
            View view = View.inflate(this.activity, R.layout.remove_musicinfo_dialog, null);
            ((CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.remove_musicinfo_dialog_content)).setText("确定需要清空收音机历史记录？");
            ((TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc)).setVisibility(View.GONE);
            // Only the confirm button gets a listener; the cancel button receives null.
            DialogManager.showDialog(this.activity, "提示", view, "确定", new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.telmerex.imusic.dialog.DialogManager.IClickListener
                public boolean click(Dialog dialog, View v) {
                    boolean result = true;
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 9505, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (proxyResult.isSupported) {
                        result = ((Boolean) proxyResult.result).booleanValue();
                    } else {
                        // Nothing is deleted directly here: the history is requested again with
                        // deleteHandler as the target, and deleteHandler deletes whatever list it
                        // receives. The progress dialog is closed as soon as that request call
                        // returns.
                        String dialogTag = DialogManager.showProgressDialog(ListenHistoryTabRadioFragment.this.activity, "正在删除中...", null);
                        RadioManager.getInstance(ListenHistoryTabRadioFragment.this.activity).getMyRadioList(false, ListenHistoryTabRadioFragment.this.deleteHandler);
                        if (dialogTag != null) {
                            DialogManager.closeDialog(dialogTag);
                        }
                        // The list is hidden and the empty view shown at once; loadHandler sets
                        // visibility again when the reload that follows the deletion arrives.
                        ListenHistoryTabRadioFragment.this.listView.setVisibility(View.GONE);
                        ListenHistoryTabRadioFragment.this.emptyView.setVisibility(View.VISIBLE);
                    }
                    return result;
                }
            }, "取消", null, null);
        }
    }

    /**
     * Row adapter over the list given to setData; a null list counts as zero rows.
     */
    class ListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Holds the reference it was given, which is either the received list or a copy of its
         * first 50 entries.
         */
        private List<RadioInfo> data;

        public ListAdapter() {
        }

        public void setData(List<RadioInfo> data) {
            if (!PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 9506, new Class[]{List.class}, Void.TYPE).isSupported) {
                this.data = data;
                // setData already refreshes the list, so callers do not need to call
                // notifyDataSetChanged again.
                notifyDataSetChanged();
            }
        }

        @Override // android.widget.Adapter
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9507, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            if (this.data != null) {
                return this.data.size();
            }
            return 0;
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9508, new Class[]{Integer.TYPE}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            if (this.data != null) {
                // Relies on the ListView passing a position between 0 and getCount() - 1.
                return this.data.get(position);
            }
            return null;
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            // Always 0, so row ids cannot be used to tell items apart.
            return 0L;
        }

        /**
         * Looks up the row's child views once and stores the holder in the view's tag, so recycled
         * rows skip findViewById.
         */
        private ViewHolder createViewHolder(View convertView) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 9509, new Class[]{View.class}, ViewHolder.class);
            if (proxyResult.isSupported) {
                return (ViewHolder) proxyResult.result;
            }
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.txtfm);
            viewHolder.listenCount = (TextView) convertView.findViewById(R.id.fm_listen);
            viewHolder.cover = (IMSimpleDraweeView) convertView.findViewById(R.id.fm_img);
            viewHolder.playingIcon = (ImageView) convertView.findViewById(R.id.music_playingicon);
            viewHolder.local_playing_view = convertView.findViewById(R.id.local_playing_view);
            // The highlight colour is the skin's primary colour read when the holder is created.
            viewHolder.local_playing_view.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            convertView.setTag(viewHolder);
            return viewHolder;
        }

        @Override // android.widget.Adapter
        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 9510, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            RadioInfo radioInfo = (RadioInfo) getItem(position);
            try {
                ViewHolder viewHolder = null;
                // Three cases: no recycled view, a tagged recycled view that is reused, or an
                // untagged recycled view that is discarded and inflated again.
                if (convertView == null) {
                    convertView = LayoutInflater.from(ListenHistoryTabRadioFragment.this.activity).inflate(R.layout.radio_item, null);
                    viewHolder = createViewHolder(convertView);
                } else {
                    Object tag = convertView.getTag();
                    if (tag != null) {
                        viewHolder = (ViewHolder) tag;
                    } else {
                        convertView = LayoutInflater.from(ListenHistoryTabRadioFragment.this.activity).inflate(R.layout.radio_item, null);
                        viewHolder = createViewHolder(convertView);
                    }
                }
                // The row is bound from a PlayModel converted from the RadioInfo; if the
                // conversion returns null, the view is returned without new text, image or click
                // listener.
                PlayModel playModel = DataConverter.radioInfo2PlayModel(radioInfo);
                if (playModel != null) {
                    if (!TextUtils.isEmpty(playModel.musicName)) {
                        viewHolder.title.setText(playModel.musicName);
                    }
                    int playCount = playModel.playCount;
                    // Counts above 10000 are shown in units of 10000 using integer division, with
                    // the suffix 万: 25000 shows as "2万". Exactly 10000 shows as "10000" because
                    // the test is strict.
                    if (playCount > 10000) {
                        viewHolder.listenCount.setText((playCount / 10000) + "万");
                    } else {
                        viewHolder.listenCount.setText(playCount + "");
                    }
                    if (!TextUtils.isEmpty(playModel.singerPic)) {
                        // A non-empty cover URL is passed through setUrlDomainProxy first;
                        // otherwise an empty string is loaded so a recycled row's old image is
                        // replaced.
                        ImageLoaderUtils.load(ListenHistoryTabRadioFragment.this, viewHolder.cover, AppUtils.setUrlDomainProxy(playModel.singerPic));
                    } else {
                        ImageLoaderUtils.load(ListenHistoryTabRadioFragment.this, viewHolder.cover, "");
                    }
                    // The highlight shows only when RadioManager.currRadio has the same musicUrl
                    // as this row and getLastPlayer returns 122. INVISIBLE keeps the row's layout
                    // space the same either way.
                    if (RadioManager.currRadio != null && TextUtils.equals(RadioManager.currRadio.musicUrl, playModel.musicUrl) && AppUtils.getLastPlayer(ListenHistoryTabRadioFragment.this.activity) == 122) {
                        viewHolder.local_playing_view.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.local_playing_view.setVisibility(View.INVISIBLE);
                    }
                    // The listener is set again on each bind, so the captured position always
                    // matches the row currently shown.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            // The click is ignored when EventHelper.isRubbish returns true for the
                            // "radio_item_click" key with argument 800L, or when musicPlayManager
                            // is null.
                            if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9511, new Class[]{View.class}, Void.TYPE).isSupported && !EventHelper.isRubbish(ListenHistoryTabRadioFragment.this.activity, "radio_item_click", 800L) && ListenHistoryTabRadioFragment.this.musicPlayManager != null) {
                                List<PlayModel> playModels = new ArrayList<>();
                                // Converts every row into a PlayModel and marks only the clicked
                                // one as playing. For example, clicking position 2 of 4 rows gives
                                // false, false, true, false, and the whole list goes to playFm.
                                for (int i = 0; i < ListAdapter.this.getCount(); i++) {
                                    playModels.add(DataConverter.radioInfo2PlayModel((RadioInfo) ListAdapter.this.getItem(i)));
                                    playModels.get(i).isPlaying = false;
                                    if (i == position) {
                                        playModels.get(i).isPlaying = true;
                                    }
                                }
                                RadioManager.playFm(ListenHistoryTabRadioFragment.this.activity, ListenHistoryTabRadioFragment.this.musicPlayManager, playModels);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any binding exception is printed, and the view is returned in whatever state it
                // reached.
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Holds the child views of one row; it is stored as the row view's tag.
         */
        class ViewHolder {
            TextView listenCount;
            public View local_playing_view;
            IMSimpleDraweeView cover;
            ImageView playingIcon;
            TextView title;

            ViewHolder() {
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment. That holds even for loads started from the background EventBus
     * callback.
     */
    private Handler loadHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9504, new Class[]{Message.class}, Void.TYPE).isSupported) {
                switch (msg.what) {
                    // what 1 carries a List<RadioInfo> in obj; any other what is ignored.
                    case 1:
                        ListenHistoryTabRadioFragment.this.loading = false;
                        List<RadioInfo> list = (List) msg.obj;
                        if (list != null && list.size() > 0) {
                            ListenHistoryTabRadioFragment.this.listEmpty = false;
                            ListenHistoryTabRadioFragment.this.emptyView.setVisibility(View.GONE);
                            ListenHistoryTabRadioFragment.this.listView.setVisibility(View.VISIBLE);
                            List<RadioInfo> data = new ArrayList<>();
                            // Longer lists are cut to their first 50 entries: 73 received entries
                            // become a new list of 50.
                            if (list.size() > 50) {
                                for (int i = 0; i < 50; i++) {
                                    data.add(list.get(i));
                                }
                                ListenHistoryTabRadioFragment.this.adapter.setData(data);
                            } else {
                                ListenHistoryTabRadioFragment.this.adapter.setData(list);
                            }
                            ListenHistoryTabRadioFragment.this.adapter.notifyDataSetChanged();
                            return;
                        }
                        // A null or empty list marks the history as empty, so clearHistory will
                        // only show a toast.
                        ListenHistoryTabRadioFragment.this.listEmpty = true;
                        ListenHistoryTabRadioFragment.this.emptyView.setVisibility(View.VISIBLE);
                        ListenHistoryTabRadioFragment.this.listView.setVisibility(View.GONE);
                        return;
                    default:
                        return;
                }
            }
        }
    };
    /**
     * Receives the list requested by the clear dialog's confirm button and deletes exactly those
     * entries.
     */
    private Handler deleteHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9503, new Class[]{Message.class}, Void.TYPE).isSupported) {
                switch (msg.what) {
                    case 1:
                        List<RadioInfo> list = (List) msg.obj;
                        if (list != null && list.size() > 0) {
                            // After deleting, the list is loaded again into loadHandler, which
                            // updates the views and listEmpty. If the received list is null or
                            // empty, nothing is deleted and no toast is shown.
                            RadioManager.getInstance(ListenHistoryTabRadioFragment.this.activity).deleteRecent(list);
                            RadioManager.getInstance(ListenHistoryTabRadioFragment.this.activity).getMyRadioList(false, ListenHistoryTabRadioFragment.this.loadHandler);
                            AppUtils.showToast(ListenHistoryTabRadioFragment.this.activity, "清空最近成功");
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    };
}
