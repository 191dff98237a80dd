/*
 * Shows the recent-play list for history type 82 and lets the user play, shuffle, batch edit or
 * clear it. setData asks ListenHistoryService for the records, and dataHandler copies them into
 * dataList, which the MusicListAdapter shares by reference and draws as rows. Tapping a row moves
 * that entry to the front and hands a copy of the whole list to MusicPlayManager. createView
 * registers two listeners and onDestroyView removes them: one adds each model the player switches
 * to into the history, and one reloads the list when the history changes. Every method first asks
 * the Robust PatchProxy whether a patch replaces it.
 */
package com.telmerex.imusic.o2ting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * dataList is the one list the adapter shows, so every change made to it here needs
 * adapter.notifyDataSetChanged before it appears on screen.
 */
public class O2tingListenHistoryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Robust patch hook: each method calls PatchProxy.proxy with this field, and when isSupported
     * is true it returns early or returns the patched result, so the original body runs only
     * otherwise.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private MusicListAdapter adapter;
    private TextView cacheText;
    private Context context;
    /**
     * Starts empty and is cleared and refilled in place but never reassigned, so the adapter's
     * reference to it stays valid.
     */
    private List<PlayModel> dataList = new ArrayList<>();
    private ListView listView;
    private View listviewLayout;
    private View mView;
    private ImageView musicEdit;
    private View nothing;
    private TextView playRandom;
    private TextView songCount;
    /**
     * Adds every non-null model the player switches to into the listen history; null models are
     * ignored.
     */
    MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void playModelChange(PlayModel playModel) {
            if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 16605, new Class[]{PlayModel.class}, Void.TYPE).isSupported || playModel == null) {
                return;
            }
            ListenHistoryService.getInstance(O2tingListenHistoryFragment.this.context).syncAddListenHistory(playModel, null);
        }
    };
    /**
     * Reloads the list whenever the history service reports a change; it is registered in
     * createView and removed in onDestroyView.
     */
    ListenHistoryService.OnListenHistoryChangeListener historyChangeLister = new ListenHistoryService.OnListenHistoryChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void change() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16606, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            O2tingListenHistoryFragment.this.setData();
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 16607, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            try {
                // Moves the tapped entry to the front and flags it as playing, so the list handed
                // to the player starts with the tapped track; for example, tapping position 2 of
                // [A, B, C] gives [C, A, B].
                PlayModel playModel = O2tingListenHistoryFragment.this.dataList.get(position);
                playModel.isPlaying = true;
                O2tingListenHistoryFragment.this.dataList.remove(position);
                O2tingListenHistoryFragment.this.dataList.add(0, playModel);
                // A separate ArrayList is passed, so later clears or reorders of dataList do not
                // change the list object given to the player.
                ArrayList arrayList = new ArrayList();
                if (O2tingListenHistoryFragment.this.dataList != null && O2tingListenHistoryFragment.this.dataList.size() > 0) {
                    arrayList.addAll(O2tingListenHistoryFragment.this.dataList);
                }
                MusicPlayManager.getInstance(O2tingListenHistoryFragment.this.getActivity()).play(arrayList);
                // Records last-player code 12 for a row tap, while the random-play button records
                // 100.
                AppUtils.setLastPlayer(O2tingListenHistoryFragment.this.context, 12);
                // Redraws the rows in their new order, because the adapter holds the same dataList
                // object.
                O2tingListenHistoryFragment.this.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the fragment; setData passes it to the history service, which delivers the loaded
     * List<PlayModel> as message.obj.
     */
    private Handler dataHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message message) {
            if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 16608, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                List<PlayModel> list = (List) message.obj;
                // dataList is cleared before the check, so a null or empty result leaves it empty
                // and switches to the empty-state view.
                O2tingListenHistoryFragment.this.dataList.clear();
                if (list == null || list.size() <= 0) {
                    O2tingListenHistoryFragment.this.listviewLayout.setVisibility(View.GONE);
                    O2tingListenHistoryFragment.this.nothing.setVisibility(View.VISIBLE);
                } else {
                    O2tingListenHistoryFragment.this.nothing.setVisibility(View.GONE);
                    O2tingListenHistoryFragment.this.listviewLayout.setVisibility(View.VISIBLE);
                    O2tingListenHistoryFragment.this.dataList.addAll(list);
                    // Hands the same dataList object to the adapter, which keeps the reference;
                    // isLocalCache then reads the new contents.
                    O2tingListenHistoryFragment.this.adapter.setData(O2tingListenHistoryFragment.this.dataList);
                    O2tingListenHistoryFragment.this.adapter.notifyDataSetChanged();
                    O2tingListenHistoryFragment.this.isLocalCache();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(message);
        }
    };

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 16591, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // The clear icon added below only opens the confirmation dialog in clearHistory; nothing
        // is deleted until the user confirms.
        titleBar.setTitle("最近播放");
        titleBar.addIcon("清空", new MenuItem.OnMenuItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                if (PatchProxy.proxy(new Object[]{menuItem}, this, changeQuickRedirect, false, 16604, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                O2tingListenHistoryFragment.this.clearHistory();
            }
        });
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, 16592, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // context is the hosting activity; batchEdit later casts it to MainBaseActivity.
        this.context = getActivity();
        try {
            this.mView = layoutInflater.inflate(R.layout.local_music_song, null);
            // initViews must run before setData, because the data handler writes to
            // listviewLayout, nothing and adapter.
            initViews();
            setData();
            // Each listener registered here is removed in onDestroyView, and each is registered
            // again whenever the view is recreated.
            ListenHistoryService.getInstance(this.context).setOnListenHistoryChangeListener(this.historyChangeLister);
            MusicPlayManager.getInstance(this.context).addPlayModelChangeListener(this.playModelChangeListener);
            return this.mView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16593, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // Refreshes the count text on every resume, because entries may have changed while the
        // fragment was hidden.
        updateCount();
    }

    /**
     * Writes the count in the form "(N首)", for example "(3首)" for three entries; songCount is
     * assigned only in getHeadView, so until that runs this does nothing.
     */
    public void updateCount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16594, new Class[0], Void.TYPE).isSupported || this.songCount == null) {
            return;
        }
        this.songCount.setText("(" + this.dataList.size() + "首)");
    }

    private void initViews() {
        // Does nothing if the layout failed to inflate.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16595, new Class[0], Void.TYPE).isSupported || this.mView == null) {
            return;
        }
        this.cacheText = (TextView) this.mView.findViewById(R.id.listener_history_text);
        // The cache hint starts hidden, and isLocalCache decides whether to show it after each
        // load.
        this.cacheText.setVisibility(View.GONE);
        this.nothing = this.mView.findViewById(R.id.home_song_nothing);
        this.listviewLayout = this.mView.findViewById(R.id.home_song_listview_layout);
        this.listView = (ListView) this.mView.findViewById(R.id.local_song_listview);
        // A selector with color 0, which is fully transparent, removes the press highlight from
        // rows.
        this.listView.setSelector(new ColorDrawable(0));
        // The shared layout's letter index bar is hidden here.
        this.mView.findViewById(R.id.pinyin_nav).setVisibility(View.GONE);
        this.adapter = new MusicListAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
    }

    /**
     * Builds the header row with the random-play button, the count text and the edit button,
     * styled from the current skin; on error it returns a partly set up view or null.
     */
    private View getHeadView() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16596, new Class[0], View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View inflate = null;
        try {
            inflate = LayoutInflater.from(this.context).inflate(R.layout.local_music_item_head, null);
            this.playRandom = (TextView) inflate.findViewById(R.id.random_textview);
            this.songCount = (TextView) inflate.findViewById(R.id.local_music_count);
            this.musicEdit = (ImageView) inflate.findViewById(R.id.edit);
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
            // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
            // first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.playRandom.setCompoundDrawables(drawable, null, null, null);
            this.playRandom.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
            this.musicEdit.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            this.musicEdit.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
            // Both header buttons go to onClick, which tells them apart by view id.
            this.playRandom.setOnClickListener(this);
            this.musicEdit.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 16597, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both header actions need data, so with an empty list only a warning toast is shown.
        if (this.dataList.size() < 1) {
            AppUtils.showToastWarn(this.context, "无数据");
            return;
        }
        int id = view.getId();
        if (id == R.id.random_textview) {
            AppUtils.setLastPlayer(this.context, 100);
            // The shuffle gets a copy, so later changes to dataList do not alter the list object
            // it received.
            ArrayList arrayList = new ArrayList();
            if (this.dataList != null && this.dataList.size() > 0) {
                arrayList.addAll(this.dataList);
            }
            MusicPlayManager.getInstance(this.context).playRandom(arrayList);
        } else if (id == R.id.edit) {
            batchEdit();
        }
    }

    /**
     * Opens MusicEditFragment on dataList itself, not a copy, with mode 1, added through the
     * hosting MainBaseActivity; a failed cast or add is only logged.
     */
    private void batchEdit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16598, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            MusicEditFragment musicEditFragment = new MusicEditFragment();
            musicEditFragment.setData(this.dataList, 1);
            ((MainBaseActivity) this.context).addFragment(musicEditFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16599, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Starts an asynchronous query for history type 82, the same type that deleteO2History(82)
        // clears; results come back through dataHandler, not as a return value.
        ListenHistoryService.getInstance(this.context).getListenHistory2PlayModelByType(this.dataHandler, 82);
    }

    // Shows the cache hint only when every local track (musicType 0) has its cache file.
    private void isLocalCache() {
        boolean fileExists;
        // An empty list returns at once and leaves the hint as it was.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16600, new Class[0], Void.TYPE).isSupported || this.dataList.size() < 1) {
            return;
        }
        // Stops at the first online track with no cache file and counts every other type as
        // present, so allCached ends true only if no online entry is missing; for example, [local,
        // online cached, online missing] ends false and hides the hint.
        Iterator<PlayModel> it = this.dataList.iterator();
        boolean allCached = false;
        while (it.hasNext()) {
            PlayModel model = it.next();
            if (model.musicType != PlayModel.TYPE_ONLINE) {
                fileExists = true;
                allCached = true;
            } else {
                // The file path is built from the model and the app's music cache directory.
                fileExists = FileUtil.fileExists(FileUtils.getMusicCachePath(model, FileUtils.getMusicCachePath(this.context)));
                allCached = fileExists;
            }
            if (!fileExists) {
                break;
            }
        }
        if (allCached) {
            this.cacheText.setVisibility(View.VISIBLE);
        } else {
            this.cacheText.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes one entry through the history service; the result handler gets the calling thread's
     * Looper, which Looper.myLooper returns as null on a thread without one, so call this from the
     * main thread.
     */
    public void delHistoryBatch(final PlayModel playModel) {
        if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 16601, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            return;
        }
        ListenHistoryService.getInstance(this.context).delete(playModel, new ServiceResultHandler(Looper.myLooper()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccessed(String code, String msg, Object data) {
                if (PatchProxy.proxy(new Object[]{code, msg, data}, this, changeQuickRedirect, false, 16609, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Removal matches by PlayModel.equals and shrinks the shared list in place, then
                // rewrites the count text in the same format that updateCount uses.
                O2tingListenHistoryFragment.this.dataList.remove(playModel);
                O2tingListenHistoryFragment.this.adapter.notifyDataSetChanged();
                if (O2tingListenHistoryFragment.this.songCount != null) {
                    O2tingListenHistoryFragment.this.songCount.setText("(" + O2tingListenHistoryFragment.this.dataList.size() + "首)");
                }
                AppUtils.showToast(O2tingListenHistoryFragment.this.context, msg);
            }

            @Override
            public void onError(String code, String msg, Object data) {
                if (PatchProxy.proxy(new Object[]{code, msg, data}, this, changeQuickRedirect, false, 16610, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // On error only the service message is shown, and dataList is left unchanged.
                AppUtils.showToastWarn(O2tingListenHistoryFragment.this.context, msg);
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void clearHistory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16602, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With nothing to delete, a toast is shown and no dialog opens.
        if (this.dataList == null || this.dataList.size() == 0) {
            AppUtils.showToast(this.context, "暂无历史记录可删除");
            return;
        }
        // Reuses the shared remove dialog with its checkbox and the checkbox description hidden,
        // so only the question text is left.
        View inflate = View.inflate(this.context, R.layout.remove_musicinfo_dialog, null);
        ((CheckBox) inflate.findViewById(R.id.remove_musicinfo_dialog_checkbox)).setVisibility(View.GONE);
        ((TextView) inflate.findViewById(R.id.remove_musicinfo_dialog_content)).setText("确定需要清空历史记录？");
        ((TextView) inflate.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc)).setVisibility(View.GONE);
        // Only the confirm button has a handler; cancel passes no listener.
        DialogManager.showDialog(this.context, "提示", inflate, "确定", new DialogManager.IClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean click(Dialog dialog, View view) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 16611, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return ((Boolean) proxyResult.result).booleanValue();
                }
                // The progress dialog is identified by the returned string and is closed
                // afterwards only if that string is not null.
                String showProgressDialog = DialogManager.showProgressDialog(O2tingListenHistoryFragment.this.context, "正在删除中...", null);
                try {
                    // After the delete call dataList is cleared and the empty view is shown
                    // without waiting for a reload.
                    ListenHistoryService.getInstance(O2tingListenHistoryFragment.this.context).deleteO2History(82);
                    O2tingListenHistoryFragment.this.dataList.clear();
                    O2tingListenHistoryFragment.this.listviewLayout.setVisibility(View.GONE);
                    O2tingListenHistoryFragment.this.nothing.setVisibility(View.VISIBLE);
                    if (showProgressDialog != null) {
                        DialogManager.closeDialog(showProgressDialog);
                        return true;
                    }
                    return true;
                } catch (Exception e) {
                    // The click returns true on every path, including after a logged failure.
                    e.printStackTrace();
                    return true;
                }
            }
        }, "取消", null, null);
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16603, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroyView();
        // Removes the two listeners added in createView, so they no longer call back into this
        // fragment after its view is gone.
        ListenHistoryService.getInstance(this.context).removeListenHistoryChangeListener(this.historyChangeLister);
        MusicPlayManager.getInstance(this.context).removePlayModelChangeListener(this.playModelChangeListener);
    }

    /**
     * Draws either the history rows or, in loading mode, a single progress row.
     */
    class MusicListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;
        // Tag marking a recycled view as the loading row.
        private static final int LOADING = -110;
        /**
         * Typed as Object because setLoading stores an Integer placeholder; setData replaces it
         * with the caller's list by reference.
         */
        private List<Object> data = new ArrayList();
        private boolean isLoading = false;

        public MusicListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Leaves one placeholder, so getCount returns 1 and that row draws the progress layout; if
         * data is the fragment's dataList after setData, the clear empties that list as well.
         */
        public void setLoading() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16612, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            this.data.clear();
            this.data.add(Integer.valueOf(1));
            this.isLoading = true;
            notifyDataSetChanged();
        }

        /**
         * Only sets the flag and does not refresh, so the caller has to notify the adapter.
         */
        public void isShowLoading(boolean isLoading) {
            this.isLoading = isLoading;
        }

        public void setData(List list) {
            if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 16613, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                // Keeps the caller's list itself rather than a copy, and leaves loading mode.
                this.data = list;
                this.isLoading = false;
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16614, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            // A null data list counts as zero rows.
            if (this.data != null) {
                return this.data.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 16615, new Class[]{Integer.TYPE}, Object.class);
            return proxyResult.isSupported ? proxyResult.result : this.data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(i), view, viewGroup}, this, changeQuickRedirect, false, 16616, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            // In loading mode every row is a new progress view tagged LOADING and is never reused.
            if (this.isLoading) {
                View inflate = LayoutInflater.from(this.context).inflate(R.layout.song_comment_item_progress, null);
                inflate.setTag(Integer.valueOf(LOADING));
                return inflate;
            }
            // A recycled view tagged -110, which is LOADING, is a progress row whose tag is not a
            // ViewHolder, so it cannot be reused as a song row.
            boolean isLoadingView = true;
            if (view == null || !((view.getTag() instanceof Integer) && ((Integer) view.getTag()).intValue() == -110)) {
                isLoadingView = false;
            }
            Object item = this.data.get(i);
            // A new row is inflated with the parent for its layout params but not attached, and
            // its ViewHolder is stored as the tag for reuse.
            if (view == null || isLoadingView) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.radio_history_item, viewGroup, false);
                initViews(view, viewHolder);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            PlayModel currentModel = MusicPlayManager.getInstance(this.context).getPlayModel();
            // Outside loading mode every item is cast to PlayModel.
            PlayModel model = (PlayModel) item;
            ViewGroup.LayoutParams layoutParams = viewHolder.sdvSingerImg.getLayoutParams();
            Log.d("BaseFragment", "layout height0: " + layoutParams.height);
            Log.d("BaseFragment", "layout width0: " + layoutParams.width);
            // The image width is forced to 69dp on every bind, whatever the layout set; the height
            // is left as it is.
            layoutParams.width = ViewUtil.dip2px(O2tingListenHistoryFragment.this.getActivity(), 69);
            viewHolder.sdvSingerImg.setLayoutParams(layoutParams);
            // Each field is set in its own try, so a failure on one does not stop the others;
            // txtsinger shows the album and txt_song_time shows the singer behind an author label.
            try {
                viewHolder.txtsinger.setText(model.album);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                viewHolder.txt_song_time.setText("作者:" + model.songerName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                viewHolder.txtsong.setText(model.musicName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ImageLoaderUtils.load(O2tingListenHistoryFragment.this, viewHolder.sdvSingerImg, model.singerPic);
                // The playing bar shows only on the entry equal to the player's current model;
                // INVISIBLE keeps its space, so all rows keep the same layout.
                if (currentModel != null && model.equals(currentModel)) {
                    viewHolder.local_playing_view.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.local_playing_view.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * tv_song_name and txtsong both point to the R.id.txtsong view; the playing bar is tinted
         * with the theme's primary color once for each new row.
         */
        void initViews(View view, ViewHolder viewHolder) {
            if (PatchProxy.proxy(new Object[]{view, viewHolder}, this, changeQuickRedirect, false, 16617, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
                return;
            }
            viewHolder.tv_song_name = (TextView) view.findViewById(R.id.txtsong);
            viewHolder.txtsong = (TextView) view.findViewById(R.id.txtsong);
            viewHolder.txtsinger = (TextView) view.findViewById(R.id.txtsinger);
            viewHolder.txtorder = (TextView) view.findViewById(R.id.txtorder);
            viewHolder.relcon = (RelativeLayout) view.findViewById(R.id.relcon);
            viewHolder.local_playing_view = view.findViewById(R.id.local_playing_view);
            viewHolder.local_playing_view.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            viewHolder.txt_song_time = (TextView) view.findViewById(R.id.txt_song_time);
            viewHolder.sdvSingerImg = (IMSimpleDraweeView) view.findViewById(R.id.singer_img);
        }

        /**
         * Keeps a row's child views in its tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            View local_playing_view;
            public RelativeLayout relcon;
            IMSimpleDraweeView sdvSingerImg;
            TextView tv_song_name;
            public TextView txt_song_time;
            public TextView txtorder;
            public TextView txtsinger;
            public TextView txtsong;
        }
    }
}
