/*
 * Shows one tab of the listening history as a list, fetching entries through ListenHistoryService
 * and replaying them through MusicPlayManager. onCreateView builds the views and the adapter,
 * starts the first load and registers two listeners that onDestroyView removes again. Loads are
 * asynchronous: loadHistory hands historyHandler to the service, and the handler copies the
 * received list into playModels, which the adapter then shares by reference, and switches between
 * the list layout and the empty view. Reloads also happen when the tab becomes visible and when
 * the service reports a history change while visible. Each method first offers its call to the
 * Robust PatchProxy and skips its own body when a patch handles it.
 */
package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class ListenHistoryTabO2tingFragment extends BaseSkinFragment implements View.OnClickListener {
    /**
     * Redirect slot read by PatchProxy; while it holds no patch, each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ListView listView;
    private MusicListAdapter adapter;
    private TextView historyText;
    private Context context;
    private View emptyView;
    private TextView countText;

    /**
     * Current history entries in display order; historyHandler fills it, onItemClick reorders it,
     * and after the first non-empty load the adapter's items refer to this same list.
     */
    private List<PlayModel> playModels = new ArrayList<>();
    private View rootView;
    private View listViewLayout;
    /**
     * Starts true, so clearHistory refuses to open its dialog until historyHandler has received a
     * non-empty list; it is set back to true on each empty result.
     */
    private boolean isEmpty = true;
    /**
     * 当前用户是否可见
     **/
    boolean isVisibleToUser = false;

    /**
     * Registered with the player in onCreateView; while the tab is visible, each non-null model
     * the player reports is added to the listening history, with null passed as the second
     * argument.
     */
    MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void playModelChange(PlayModel playModel) {
            if (!PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 9474, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
                if (playModel != null && isVisibleToUser) {
                    ListenHistoryService.getInstance(context).syncAddListenHistory(playModel, null);
                }
            }
        }
    };
    /**
     * 更新播放历史回调
     **/
    ListenHistoryService.OnListenHistoryChangeListener listenHistoryChangeListener = new ListenHistoryService.OnListenHistoryChangeListener() {
        // Called by the service after a history change; while hidden nothing loads, and
        // setUserVisibleHint reloads the list as soon as the tab is shown again.
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void change() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9475, new Class[0], Void.TYPE).isSupported) {
                if (isVisibleToUser) {//如果是在可见状态下才load数据
                    loadHistory();
                }
            }
        }
    };
    /**
     * Plays the whole history starting from the tapped entry: the entry is marked playing, moved
     * to index 0, and a copy of the reordered list goes to the player. Example: with entries A, B,
     * C, tapping position 2 gives C, A, B.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 9476, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                try {
                    PlayModel data = playModels.get(position);
                    data.isPlaying = true;//更新一下播放历史里面的最新播放歌曲的播放状态为true
                    playModels.remove(position);
                    playModels.add(0, data);
                    // The player is handed a separate list, so later reorders of playModels by
                    // this fragment do not change the list it received.
                    List<PlayModel> musicList = new ArrayList<>();
                    if (playModels != null && playModels.size() > 0) {
                        musicList.addAll(playModels);
                    }
                    MusicPlayManager.getInstance(getActivity()).play(musicList);


                    // Records 12 as the last player; getView shows the playing marker only while
                    // this value is stored, so the marker follows rows played from this tab.
                    AppUtils.setLastPlayer(context,
                            12);
                    // Because the adapter holds playModels itself, this redraws the rows in the
                    // new order and moves the playing marker.
                    adapter.notifyDataSetChanged();
                    CountlyAgent.onEvent(getActivity(), "activity_played_list", data.musicName + "_" + position + "_O2ting");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 每次fragment可见时都请求最新数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Besides keeping isVisibleToUser for the two listeners, refreshes the list each time the
        // tab is shown; adapter is null until initViews has run, so a hint arriving before
        // onCreateView triggers no load.
        if (!PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9463, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            super.setUserVisibleHint(isVisibleToUser);
            this.isVisibleToUser = isVisibleToUser;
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9464, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // The hosting activity; the service, player, dialogs and toasts all use it, and
        // openEditFragment casts it to MainBaseActivity.
        context = getActivity();
        try {
            // Inflated without a parent, so no container is used to build the root's layout
            // params.
            rootView = inflater.inflate(R.layout.local_music_song, null);
            initViews();
            // initViews must run first, because the handler this load feeds touches emptyView,
            // listViewLayout and adapter.
            loadHistory();

            // Both registrations are undone in onDestroyView; if inflation or a view lookup
            // throws, neither is made and null is returned as the view.
            ListenHistoryService.getInstance(context).setOnListenHistoryChangeListener(listenHistoryChangeListener);
            MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelChangeListener);
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9465, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
            // The only caller of updateCount, so the label reflects playModels as of the last
            // resume.
            updateCount();

        }
    }

    public void updateCount() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9466, new Class[0], Void.TYPE).isSupported) {
            if (countText != null) {
                // Three entries give the text "(3首)"; nothing is set while countText is null.
                countText.setText("(" + playModels.size() + "首)");

            }
        }
    }

    /**
     * 初始ui控件
     */
    private void initViews() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9467, new Class[0], Void.TYPE).isSupported) {
            // Without a root view no widgets are looked up and adapter stays null, which also
            // disables the reload in setUserVisibleHint.
            if (null != rootView) {
                historyText = (TextView) rootView.findViewById(R.id.listener_history_text);
                // Hidden until updateCacheHint finds every entry available offline.
                historyText.setVisibility(View.GONE);
                emptyView = rootView.findViewById(R.id.home_song_nothing);
                listViewLayout = rootView.findViewById(R.id.home_song_listview_layout);
                listView = (ListView) rootView.findViewById(R.id.local_song_listview);
                // A transparent selector (colour 0), so tapped rows show no highlight.
                listView.setSelector(new ColorDrawable(0));
                rootView.findViewById(R.id.pinyin_nav).setVisibility(View.GONE);
                // The adapter starts with an empty items list, so the list stays blank until
                // historyHandler delivers data.
                adapter = new MusicListAdapter(getActivity());
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(itemClickListener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9468, new Class[]{View.class}, Void.TYPE).isSupported) {
            // Both buttons act on the current history, so an empty list only produces a warning
            // toast.
            if (playModels.size() < 1) {
                AppUtils.showToastWarn(context, "无数据");
                return;
            }
            int i = v.getId();
            if (i == R.id.random_textview) {
                // Stores 100 rather than the 12 used for single taps, so getView shows no playing
                // marker after a shuffle started here.
                AppUtils.setLastPlayer(context, 100);
                List<PlayModel> musicList = new ArrayList<>();
                if (playModels != null && playModels.size() > 0) {
                    musicList.addAll(playModels);
                }
                // Like onItemClick, shuffle play receives a copy of the list.
                MusicPlayManager.getInstance(context).playRandom(musicList);

            } else if (i == R.id.edit) {
                openEditFragment();
            }
        }
    }

    private void openEditFragment() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9469, new Class[0], Void.TYPE).isSupported) {
            try {
                // The edit screen receives the live playModels list with the value 1 and is added
                // to the host activity; a host that is not a MainBaseActivity throws
                // ClassCastException, which is only logged.
                MusicEditFragment musicEditFragment = new MusicEditFragment();
                musicEditFragment.setData(playModels, 1);
                ((MainBaseActivity) context).addFragment(musicEditFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获  取播放历史数据
     */
    private void loadHistory() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9470, new Class[0], Void.TYPE).isSupported) {
            // The result arrives as a Message to historyHandler rather than as a return value; 82
            // is the same type value that clearHistory passes to deleteO2History.
            ListenHistoryService.getInstance(context).
                    getListenHistory2PlayModelByType(historyHandler, 82);
        }
    }

    /**
     * 更新缓存提示
     */
    private void updateCacheHint() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9471, new Class[0], Void.TYPE).isSupported) {
            // With no entries nothing changes, so the label keeps its previous visibility.
            if (playModels.size() < 1) {
                return;
            }
            // Entries with a musicType other than 0 count as available; a type-0 entry counts only
            // if its file exists under the music cache directory. The loop stops at the first
            // missing file, so the result is false if any type-0 entry is uncached and true
            // otherwise. Example: types 1, 0 (cached), 0 (missing) end false.
            boolean isAllCache = false;
            for (PlayModel playModel : playModels) {
                if (playModel.musicType != 0) {
                    isAllCache = true;
                    continue;
                }
                String musicurl = FileUtils.getMusicCachePath(playModel,
                        FileUtils.getMusicCachePath(context));
                isAllCache = FileUtil.fileExists(musicurl);
                if (isAllCache == false) {
                    break;
                }
            }

            if (isAllCache) {
                historyText.setVisibility(View.VISIBLE);
            } else {
                historyText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9472, new Class[0], Void.TYPE).isSupported) {
            super.onDestroyView();

            // Pairs with the registrations in onCreateView so the service and the player stop
            // calling into this fragment once its views are gone.
            ListenHistoryService.getInstance(context).removeListenHistoryChangeListener(listenHistoryChangeListener);
            MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelChangeListener);
        }
    }

    /**
     * 请求删除历史记录
     */
    public void clearHistory() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9473, new Class[0], Void.TYPE).isSupported) {
            // isEmpty reflects the last list historyHandler received, and before any load it is
            // true.
            if (isEmpty) {
                AppUtils.showToast(context, "暂无历史记录可删除");
                return;
            }
            // The removal dialog layout is reused with its checkbox and description hidden,
            // leaving only the confirmation text.
            View dialogView = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
            CheckBox dialogC = (CheckBox) dialogView.findViewById(R.id.remove_musicinfo_dialog_checkbox);
            dialogC.setVisibility(View.GONE);
            TextView content = (TextView) dialogView.findViewById(R.id.remove_musicinfo_dialog_content);
            content.setText("确定需要清空氧气听书历史记录？");
            TextView desc = (TextView) dialogView.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
            desc.setVisibility(View.GONE);
            // Only the confirm button gets a listener; the cancel button is passed null.
            DialogManager.showDialog(context, "提示", dialogView, "确定",
                    new DialogManager.IClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public boolean click(Dialog dialog, View view) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 9478, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            if (proxyResult.isSupported) {
                                return ((Boolean) proxyResult.result).booleanValue();
                            }
                            // The progress dialog is identified by the returned tag; when the tag
                            // is null there is nothing to close.
                            String tip = DialogManager.showProgressDialog(context,
                                    "正在删除中...", null);
                            // Deletes with type 82, as used by loadHistory; the views are then
                            // switched to the empty state directly here rather than through a
                            // reload.
                            ListenHistoryService.getInstance(context).deleteO2History(82);
                            if (tip != null) {
                                DialogManager.closeDialog(tip);
                            }
                            listViewLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            return true;
                        }

                    }, "取消", null, null);
        }
    }

    /**
     * Holds a row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        public RelativeLayout relcon;
        public TextView txtorder;
        public TextView txtsinger;
        public TextView txtsong;
        public TextView txt_song_time;
        IMSimpleDraweeView singerImg;
        TextView txtTitle;
        View playingView;
    }

    class MusicListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;
        /**
         * Holds either PlayModel rows or, in loading mode, a single Integer placeholder; after
         * setData it is the list passed in, not a copy.
         */
        private List<Object> items = new ArrayList<>();
        private boolean loading = false;

        public MusicListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Shows one progress row: the placeholder makes getCount return 1, and loading makes
         * getView inflate the progress layout.
         */
        public void setLoading() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9479, new Class[0], Void.TYPE).isSupported) {
                items.clear();
                items.add(Integer.valueOf(1));
                loading = true;
                notifyDataSetChanged();
            }
        }

        /**
         * Only sets the flag; no redraw is requested, so it takes effect at the next
         * notifyDataSetChanged.
         */
        public void isShowLoading(boolean isLoading) {
            loading = isLoading;
        }

        public void setData(List data) {
            if (!PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 9480, new Class[]{List.class}, Void.TYPE).isSupported) {
                try {
                    // The cast keeps the caller's list instance, so items and the fragment's
                    // playModels become the same list.
                    items = (List<Object>) data;
                    loading = false;
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9481, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            } else if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9482, new Class[]{Integer.TYPE}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an entry's id changes when entries are reordered.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 9483, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            // In loading mode every row is a freshly inflated progress view tagged -110; that tag
            // lets later calls recognise it and not treat it as a ViewHolder.
            if (loading) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.song_comment_item_progress, null);
                convertView.setTag(Integer.valueOf(-110));
                return convertView;
            }
            boolean isLoadingType = false;
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag instanceof Integer && ((Integer) tag).intValue() == -110) {
                    isLoadingType = true;
                }
            }
            Object data = items.get(position);
            ViewHolder viewHolder = null;
            // New rows, and recycled progress rows whose tag is not a ViewHolder, get a freshly
            // inflated row; other recycled rows reuse their holder.
            if (convertView == null || isLoadingType) { //如果是加载类型
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.radio_history_item, parent, false);
                bindViewHolder(convertView, viewHolder);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The player's current model, compared by resID below to mark the playing row.
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            PlayModel localMusicInfo = (PlayModel) data;
            ViewGroup.LayoutParams layoutParams = viewHolder.singerImg.getLayoutParams();
            // The cover image width is set to 69dp on every bind, for new and recycled rows alike.
            layoutParams.width = ViewUtil.dip2px(getActivity(),69);
            viewHolder.singerImg.setLayoutParams(layoutParams);
            // Each text is set in its own try block, so one failure does not stop the others from
            // being filled.
            try {
                viewHolder.txtsinger.setText(localMusicInfo.album);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                viewHolder.txt_song_time.setText("作者:" + localMusicInfo.songerName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                viewHolder.txtsong.setText(localMusicInfo.musicName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ImageLoaderUtils.load(ListenHistoryTabO2tingFragment.this, viewHolder.singerImg, localMusicInfo.singerPic);
                // The marker shows only when this row's resID matches the current model and the
                // last player value is 12, the value written by onItemClick; otherwise it is
                // INVISIBLE, keeping its space in the row.
                if (playModel != null && localMusicInfo.resID == playModel.resID
                        && AppUtils.getLastPlayer(context) == 12) {
                    viewHolder.playingView.setVisibility(View.VISIBLE);
                    viewHolder.playingView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                } else {
                    viewHolder.playingView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        void bindViewHolder(View view, ViewHolder viewHolder) {
            if (!PatchProxy.proxy(new Object[]{view, viewHolder}, this, changeQuickRedirect, false, 9484, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
                viewHolder.txtTitle = (TextView) view.findViewById(R.id.txtsong);
                viewHolder.txtsong = (TextView) view.findViewById(R.id.txtsong);
                viewHolder.txtsinger = (TextView) view.findViewById(R.id.txtsinger);
                viewHolder.txtorder = (TextView) view.findViewById(R.id.txtorder);
                viewHolder.relcon = (RelativeLayout) view.findViewById(R.id.relcon);
                viewHolder.playingView = view.findViewById(R.id.local_playing_view);
                // The marker is tinted with the theme's primary colour when the row is created,
                // and getView applies it again whenever the marker is shown.
                viewHolder.playingView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                viewHolder.txt_song_time = (TextView) view.findViewById(R.id.txt_song_time);
                viewHolder.singerImg = (IMSimpleDraweeView) view.findViewById(R.id.singer_img);
            }
        }
    }

    /**
     * Receives results requested by loadHistory; msg.obj carries the list of PlayModel entries,
     * which may be null or empty.
     */
    private Handler historyHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(android.os.Message msg) {
            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9477, new Class[]{Message.class}, Void.TYPE).isSupported) {
                try {
                    List<PlayModel> models = (List<PlayModel>) msg.obj;
                    // The list is cleared before the result is checked, so an empty result also
                    // leaves playModels empty; the adapter is notified only on the non-empty
                    // branch.
                    playModels.clear();
                    if (models != null && models.size() > 0) {
                        isEmpty = false;
                        emptyView.setVisibility(View.GONE);
                        listViewLayout.setVisibility(View.VISIBLE);
                        playModels.addAll(models);
                        // Handing over playModels itself makes the adapter read the fragment's
                        // list from now on.
                        adapter.setData(playModels);
                        adapter.notifyDataSetChanged();
                        // Runs after the list is filled because it inspects playModels.
                        updateCacheHint();
                    } else {
                        isEmpty = true;
                        listViewLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.handleMessage(msg);
            }
        }
    };
}
