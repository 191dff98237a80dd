/*
 * Shows the listening history as a filtered song list and lets the user play it, shuffle it, edit
 * it or delete entries from it. createView inflates the layout, builds the adapter in initViews
 * and asks ListenHistoryService for all history; the result comes back through dataHandler, which
 * fills the shared models list and binds the list view. Every later change flows back into that
 * same list: history-change callbacks reload it, item taps reorder it, and delete callbacks shrink
 * it. The listeners and the EventBus subscription registered in createView are released again in
 * onDestroyView, so the two must stay paired.
 */
package com.telmerex.imusic.controller.search.identification;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.fragment.MusicEditFragment;
import com.telmerex.imusic.controller.fragment.MusicListAdapter;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.util.FileUtil;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShazamEncoreHistoryFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private Context context;
    private View emptyView;
    private View listLayout;
    private ListView listView;
    private MusicListAdapter adapter;
    private TextView countText;
    private TextView randomText;
    private ImageView editButton;
    private TextView historyText;
    /**
     * Tracks the last value passed to setUserVisibleHint; playModelChangeListener reads it when a
     * played song is reported.
     */
    private boolean visible;   // 是否展示
    private BackFromHistoryFragmentListener backListener;
    /**
     * The list behind the adapter, the header count, the click handlers and the delete calls;
     * dataHandler clears and refills it on each history load.
     */
    private List<PlayModel> models = new ArrayList<PlayModel>();

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("播放历史");
    }

    /**
     * Always true here, so dataHandler always takes its filtering branch; the unfiltered branch
     * stays for overriding classes.
     */
    public boolean isFilted() {
        return true;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity is kept as context for service lookups, toasts and dialogs, and
        // openEditFragment casts it to BaseActivity.
        context = getActivity();
        EventBus.getDefault().register(this);

        try {
            rootView = inflater.inflate(R.layout.local_music_song, null);
            // initViews must run before the history load, because dataHandler's callback reads
            // listLayout, emptyView, listView and adapter.
            initViews();
            loadListenHistory();

            ListenHistoryService.getInstance(context).setOnListenHistoryChangeListener(listenHistoryListener);
            MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelChangeListener);
            return rootView;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when inflating or wiring throws; the exception is printed and no view is
        // returned.
        return null;
    }

    @Override
    public void backClick() {
        super.backClick();
        if (backListener != null) {
            backListener.onBackFromHistory();
        }
    }

    public void setOnBackFromHistoryFragmentListener(BackFromHistoryFragmentListener backListener) {
        this.backListener = backListener;
    }

    public interface BackFromHistoryFragmentListener {
        public void onBackFromHistory();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visible = isVisibleToUser;
        // On becoming visible, the adapter is asked to redraw so that row state changed while the
        // page was hidden shows up.
        if (isVisibleToUser) { // 切换到该页面
            try {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCount();

        if (getActivity() instanceof MainBaseActivity) {
            ((MainBaseActivity) getActivity()).hideBottom(View.VISIBLE);
        }
    }

    public void updateCount() {
        // countText lives in the list header, which only exists after a non-empty load, so it can
        // still be null here.
        if (countText != null)
            countText.setText("(" + models.size() + "首)");
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        if (rootView == null)
            return;
        historyText = (TextView) rootView.findViewById(R.id.listener_history_text);
        historyText.setVisibility(View.GONE);
        emptyView = rootView.findViewById(R.id.home_song_nothing);
        listLayout = rootView.findViewById(R.id.home_song_listview_layout);
        listView = (ListView) rootView.findViewById(R.id.local_song_listview);
        // A transparent selector removes the default pressed highlight on rows.
        listView.setSelector(new ColorDrawable(0));

        View pinyinNav =  rootView.findViewById(R.id.pinyin_nav);
        pinyinNav.setVisibility(View.GONE);
        // The adapter is created empty; data is attached only after the asynchronous load returns
        // at least one song.
        adapter = new MusicListAdapter(getActivity());
    }

    /**
     * Builds the "play random" and "edit" header row, tinting both icons with the theme's primary
     * color. On any failure it returns whatever view was inflated so far, or null.
     */
    private View createHeaderView() {
        View createHeaderView = null;
        try {
            createHeaderView = LayoutInflater.from(context).inflate(R.layout.local_music_item_head, null);
            randomText = (TextView) createHeaderView.findViewById(R.id.random_textview);
            countText = (TextView) createHeaderView.findViewById(R.id.local_music_count);
            editButton = (ImageView) createHeaderView.findViewById(R.id.edit);
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
            drawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
            // Bounds must be set explicitly because setCompoundDrawables, unlike the
            // intrinsic-bounds variant, draws a drawable with empty bounds as nothing.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            randomText.setCompoundDrawables(drawable, null, null, null);
            randomText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));

            editButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());//change image color
            editButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
            randomText.setOnClickListener(this);
            editButton.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return createHeaderView;
    }

    @Override
    public void onClick(View v) {
        String error = null;
        // The empty check runs before the view id is examined, so both header buttons show the
        // warning when there is nothing to act on.
        if (models.size() < 1) {
            error = "无数据";
        }
        if (error != null) {
            AppUtils.showToastWarn(context, error);
            return;
        }
        if (v.getId() == R.id.random_textview) {
            AppUtils.setLastPlayer(context, 100);
            // playRandom gets a new list holding the same songs, so the player does not share the
            // models list that this fragment later reorders or clears.
            List<PlayModel> models = new ArrayList<>();
            if (this.models != null && this.models.size() > 0) {
                models.addAll(this.models);
            }
            MusicPlayManager.getInstance(context).playRandom(models);
        } else if (v.getId() == R.id.edit) {
            openEditFragment();
        }
    }

    private void openEditFragment() {
        try {
            MusicEditFragment fragment = new MusicEditFragment();
            // The edit fragment receives the live models list together with the mode value 1.
            fragment.setData(models, 1);
            ((BaseActivity) context).addFragment(fragment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadListenHistory() {
        // The reply arrives asynchronously as a Message on dataHandler, with the song list in
        // msg.obj.
        ListenHistoryService.getInstance(context).getAllListenHistory2PlayModel(dataHandler);
    }

    /**
     * 若有 musicType 为 0 的歌曲缓存文件不存在，则隐藏 historyText，否则显示
     */
    private void updateHistoryTextVisibility() {
        // With no songs the method returns early and leaves historyText as it was; initViews
        // starts it as GONE.
        if (models.size() < 1)
            return;
        boolean showHistoryText = false;
        boolean localSong;
        // Songs whose musicType is not 0 never hide the text. A type-0 song with no cache file
        // stops the loop with false, for example [type 1, type 0 uncached] ends hidden, and [type
        // 0 cached, type 1] ends shown.
        for (PlayModel model : models) {
            if (model.musicType != 0) {
                showHistoryText = true;
            } else {
                localSong = FileUtil.fileExists(
                        FileUtils.getMusicCachePath(model, FileUtils.getMusicCachePath(context)));
                if (localSong) {
                    showHistoryText = true;
                } else {
                    showHistoryText = false;
                    break;
                }
            }
        }
        if (showHistoryText) {

            historyText.setVisibility(View.VISIBLE);
        } else {
            historyText.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateCountEvent event) {
        // Triggered by an UpdateCountEvent posted anywhere in the app; EventBus delivers it on the
        // main thread, as the annotation requires.
        if (event != null) {
            updateCount();
        }
    }


    /**
     * 播放歌曲变化时记录收听历史
     */
    MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
        @Override
        public void playModelChange(PlayModel model) {
            // Returns only when the model is null and the page is hidden; otherwise the reported
            // song is added to history, and ListenHistoryService then calls listenHistoryListener.
            if (model == null && !visible)
                return;
            ListenHistoryService.getInstance(context).syncAddListenHistory(model, null);
        }
    };
    ListenHistoryService.OnListenHistoryChangeListener listenHistoryListener = new ListenHistoryService.OnListenHistoryChangeListener() {
        @Override
        public void change() {
            // Any change in stored history triggers a full reload, which rebuilds models from
            // scratch through dataHandler.
            loadListenHistory();
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header row added in dataHandler, so song rows are offset by one.
            if (position == 0) return;
            try {
                if (models != null && position - 1 >= 0 && (position - 1) < models.size()) {
                    PlayModel model = models.get(position - 1);
                    Umeng.position = position - 1;
                    model.isPlaying = true;
                    // Moves the tapped song to the front: for a tap at position 3 (index 2),
                    // inserting at 0 shifts that song to index 3, which remove(position) then
                    // drops, leaving it first and the other songs in order.
                    models.add(0, model);
                    models.remove(position);
                    // The player gets a separate list copy of the reordered songs, starting with
                    // the tapped one.
                    List<PlayModel> value = new ArrayList<>();
                    if (models != null && models.size() > 0) {
                        value.addAll(models);
                    }
                    MusicPlayManager.getInstance(getActivity()).play(value);
                    AppUtils.setLastPlayer(context, 100);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Runs on the thread that created the fragment, which is the main thread when Android builds
     * it, so view updates here are allowed. An empty or null result shows the empty view;
     * otherwise only songs passing the filter are kept.
     */
    private Handler dataHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            try {
                List<PlayModel> vals = (List<PlayModel>) msg.obj;
                // Cleared first so that each reload replaces, rather than appends to, the previous
                // result.
                models.clear();
                if (vals == null || vals.size() <= 0) {
                    listLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                    if (isFilted()) {
                        for (PlayModel model : vals) {
                            // With filtering on, only entries whose tag equals 84 are listed; if
                            // none match, the empty view is shown even though history exists.
                            if (model.tag == 84) {
                                models.add(model);
                            }
                        }
                    } else {
                        models.addAll(vals);
                    }
                    if (models.size() > 0) {
                        // Reloads can happen many times, so the header is added only once; adding
                        // it again would stack duplicate header rows.
                        if (listView.getHeaderViewsCount() == 0) {
                            listView.addHeaderView(createHeaderView(), null, true);
                        }
                        listView.setHeaderDividersEnabled(true);
                        // The adapter is set after the header is added, which ListView needs so
                        // that it wraps the adapter to include the header.
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(itemClickListener);
                        adapter.setOnMenuListener(menuListener);
                        adapter.setData(models);
                        adapter.notifyDataSetChanged();
                        countText.setText("(" + models.size() + "首)");
                        updateHistoryTextVisibility();
                    } else {
                        listLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    MusicListAdapter.OnMenuListener menuListener = new MusicListAdapter.OnMenuListener() {
        @Override
        public void show(Object obj) {
            if (obj instanceof PlayModel) {
                final PlayModel model = (PlayModel) obj;
                MenuItemView menuItemView = new MenuItemView(context) {
                    @Override
                    public MenuAttribute initAttribute() {
                        // Starts from the standard menu attributes for the song and turns on the
                        // delete entry.
                        MenuAttribute attr = MenuConverter.getMenuAttribute(model);
                        attr.isShowDel = true;
                        return attr;
                    }

                    @Override
                    public void onDelItem() {
                        super.onDelItem();
                        // After the base handling, the song is deleted from the stored history
                        // through delHistoryBatch.
                        delHistoryBatch(model);
                    }
                };
                Umeng.source = "播放历史";
                menuItemView.showMenu(false, null);
            }
        }
    };

    public void delHistoryBatch(final PlayModel model) {
        // The result handler is bound to the caller's looper; on success the song is also dropped
        // from models and the header count is refreshed.
        ListenHistoryService.getInstance(context).delete(model, new ServiceResultHandler(Looper.myLooper()) {
            @Override
            public void onSuccessed(String action, String info, Object obj) {
                models.remove(model);
                adapter.notifyDataSetChanged();
                countText.setText("(" + models.size() + "首)");
                AppUtils.showToast(context, info);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String action, String info, Object obj) {
                AppUtils.showToastWarn(context, info);
            }
        });
    }

    public void delHistoryAll() {
        // Refuses with a toast when nothing is listed, before any dialog is built.
        if (models == null || models.size() == 0) {
            AppUtils.showToast(context, "暂无历史记录可删除");
            return;
        }
        final View checkboxView = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        CheckBox editCheckBox = (CheckBox) checkboxView.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        // The shared removal dialog layout is reused with its checkbox and description hidden,
        // leaving only the confirmation text.
        editCheckBox.setVisibility(View.GONE);
        TextView content = (TextView) checkboxView.findViewById(R.id.remove_musicinfo_dialog_content);
        content.setText("确定需要清空歌曲？");
        TextView checkboxDesc = (TextView) checkboxView.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
        checkboxDesc.setVisibility(View.GONE);
        DialogManager.showDialog(context, "提示", checkboxView, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(final Dialog dialog, View view) {
                final String progressDialog = DialogManager.showProgressDialog(context, "正在删除中...", null);
                // Deletes every currently listed song in one service call; the result callbacks
                // are bound to the main looper because they touch views.
                ListenHistoryService.getInstance(context).deleteBatch(models, new ServiceResultHandler(Looper.getMainLooper()) {
                    @Override
                    public void onSuccessed(String action, String info, Object obj) {
                        try {
                            // The progress dialog id is closed on both success and error, so the
                            // spinner does not stay open either way.
                            if (progressDialog != null) {
                                DialogManager.closeDialog(progressDialog);
                            }
                            // On success the local list is emptied and the empty view replaces the
                            // list, without waiting for a reload.
                            models.clear();
                            adapter.notifyDataSetChanged();
                            listLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(String action, String info, Object obj) {
                        if (progressDialog != null) {
                            DialogManager.closeDialog(progressDialog);
                        }
                        AppUtils.showToastWarn(context, info);
                    }
                });
                return true;
            }
        }, "取消", null, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes each registration made in createView; leaving any of them in place would keep
        // calling into this fragment after its views are gone.
        ListenHistoryService.getInstance(context).removeListenHistoryChangeListener(listenHistoryListener);
        MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelChangeListener);
        EventBus.getDefault().unregister(this);
    }

}
