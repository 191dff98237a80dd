/*
 * Shows the user's favourite songs in a list with a header offering shuffle-play and batch edit,
 * and keeps that list in step with favourite, playback, settings and count-update events.
 * onCreateView builds the views, registers listeners with FavoriteManager, MusicPlayManager,
 * SettingManager and EventBus, then asks FavoriteManager for the list. Results arrive on
 * dataHandler, which fills dataList, the adapter and the count, and switches between the list and
 * the empty view. Tapping a row or the shuffle button builds a queue from dataList that skips
 * songs whose JSON flag marks them overdue, and hands it to MusicPlayManager. onDestroyView undoes
 * each registration made in onCreateView.
 */
package com.telmerex.imusic.controller.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a settings listener for the favourite sort key, so a change to that setting
 * triggers a fresh load; it also handles header clicks.
 */
public class FavouriteFragment extends BaseSkinFragment implements View.OnClickListener, SettingManager.SettingsChangedListenr {
    /**
     * Holds the songs last delivered by dataHandler. Row click positions map to it with an offset
     * of one because of the list header.
     */
    private List<PlayModel> dataList = new ArrayList();
    private Context context;
    private ListView listView;
    private MusicListAdapter adapter;
    private View rootView;

    private int sortOrder = SORT_BY_SONG;
    public static final int SORT_BY_SONG = 0;
    public static final int SORT_BY_SINGER = 1;
    public static final int SORT_BY_TIME = 2;
    private TextView historyTextView;
    private DialogManager.PopupDialog popupDialog;

    private View emptyView;
    private View listLayout;
    private TextView randomPlayText;
    private ImageView editButton;
    private TextView countText;
    /**
     * Read from the fragment arguments and copied onto each queued PlayModel and onto the row menu
     * attributes; stays null when no arguments are given.
     */
    private String parentPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.local_music_song, null);
        // Views and the adapter must exist before loadFavorites runs, because dataHandler writes
        // straight into listView, adapter and countText.
        initViews();
        FavoriteManager.getInstance(context).setOnFavouriteChangeListener(
            favoriteChangeListener);
        MusicPlayManager.getInstance(context).addPlayModelChangeListener(
            playModelChangeListener);
        SettingManager.getInstance().addSettingsChangedListener(this,
            "my_fovourite_song_sort");
        loadFavorites();
        // Paired with the unregister call in onDestroyView; while registered, UpdateCountEvent
        // posts refresh the count text on the main thread.
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void initViews() {
        if (rootView != null) {
            historyTextView = (TextView) rootView
                    .findViewById(R.id.listener_history_text);
            historyTextView.setVisibility(View.GONE);
            emptyView = rootView.findViewById(R.id.home_song_nothing);
            listLayout = rootView
                    .findViewById(R.id.home_song_listview_layout);
            listView = (ListView) rootView
                    .findViewById(R.id.local_song_listview);
            // A fully transparent selector, so tapped rows show no default highlight.
            listView.setSelector(new ColorDrawable(0));
            View pinyinNav = rootView.findViewById(R.id.pinyin_nav);
            pinyinNav.setVisibility(View.GONE);
            adapter = new MusicListAdapter(context);
            // The header takes list position 0, so song rows start at position 1.
            listView.addHeaderView(createHeaderView(), null, true);
            listView.setHeaderDividersEnabled(true);
            listView.setAdapter(adapter);
            adapter.isShowLoading(false);
            listView.setOnItemClickListener(itemClickListener);
            adapter.setOnMenuListener(menuListener);
        }
        // Runs even when rootView is null, so parentPath is still read from the arguments.
        Bundle args = getArguments();
        if(args != null){
            parentPath = args.getString("parentPath");
        }
    }

    /**
     * Builds the header with the shuffle button, the count label and the edit button. Icons are
     * tinted with the theme's primary colour, and any failure is printed while the header,
     * possibly only partly set up, is still returned.
     */
    private View createHeaderView() {
        View headerView = null;
        try {
            headerView = LayoutInflater.from(context).inflate(
                    R.layout.local_music_item_head, null);
            randomPlayText = (TextView) (headerView
                    .findViewById(R.id.random_textview));
            countText = (TextView) (headerView
                    .findViewById(R.id.local_music_count));
            editButton = (ImageView) headerView.findViewById(R.id.edit);
            Drawable drawable = (SkinManager.getInstance().getDrawable(R.drawable.playlist_play));
            // A drawable passed to setCompoundDrawables is drawn only with bounds set, so its
            // minimum size is used here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            randomPlayText.setCompoundDrawables(drawable, null, null, null);
            drawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes()
                , PorterDuff.Mode.SRC_ATOP));
            randomPlayText
                    .setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
            editButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            editButton
                    .setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
            randomPlayText.setOnClickListener(this);
            editButton.setOnClickListener(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return headerView;
    }

    /**
     * The request is asynchronous; the result comes back as a message on dataHandler.
     */
    private void loadFavorites() {
        FavoriteManager.getInstance(context)
                .getAllFavList(dataHandler);
    }

    /**
     * Created on the thread that builds the fragment, so its messages are handled on the main
     * thread.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                // FAV_COUNT carries a list of favourites; any other value except 0 is ignored.
                // Message 0 triggers a reload.
                case FavoriteManager.FAV_COUNT:
                    List<PlayModel> list = (List<PlayModel>) msg.obj;
                    // A null or empty list leaves dataList and the count text untouched, yet the
                    // adapter is refreshed and the empty view is shown. For example, three songs
                    // give the count text "(3首)" and show the list.
                    if (list != null && list.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        dataList = list;
                        if(countText != null){
                            countText.setText("("+dataList.size()+"首)");
                        }
                    }
                    adapter.setData(dataList);
                    adapter.notifyDataSetChanged();
                    if (list != null && list.size() > 0) {
                        showEmptyState(false);
                    } else {
                        showEmptyState(true);
                    }
                    break;
                case 0:
                    loadFavorites();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Toggles the two containers in opposite directions, so only one of the empty view and the
     * list layout is visible at a time.
     */
    private void showEmptyState(boolean isShow) {
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shuffle-plays every favourite except those whose flag JSON has overdueFlag equal to 1. For
     * example, with five favourites of which one is overdue, four songs go to playRandom. An empty
     * dataList only shows a toast.
     */
    private void playAll() {
        if (dataList == null || dataList.size() < 1) {
            AppUtils.showToast(context, "没有可播放的歌曲");
            return;
        }
        List<PlayModel> datas = new ArrayList<PlayModel>();
        for (PlayModel data : dataList) {
            // A song with an empty flag string has no Flag and is always kept. If the JSON fails
            // to parse, the new Flag object is still what the check below tests.
            Flag flag = null;
            if (!TextUtils.isEmpty(data.flag)) {
                try {
                    flag = new Flag();
                    flag.fromJSON(new JSONObject(data.flag));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (flag != null) {
                if (flag.overdueFlag != 1) {
                    datas.add(data);
                }
            } else {
                datas.add(data);
            }
        }
        // The play source is set to 3 here, while a row tap uses 4; both set the last player to
        // 100.
        MusicPlayManager.getInstance(getActivity()).setPlayOperateSource(3);
        MusicPlayManager.getInstance(getActivity()).playRandom(datas);
        AppUtils.setLastPlayer(context, 100);
        try {
            CountlyAgent.onEvent(getActivity(), "activity_collect_songs_playall");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a favourite change, reloads through MusicInfoManager and routes the result to the same
     * dataHandler that loadFavorites uses.
     */
    FavoriteManager.OnFavoriteChangeListener favoriteChangeListener = new FavoriteManager.OnFavoriteChangeListener() {
        @Override
        public void change() {
            MusicInfoManager.getAllMusicInfo(context, true,
                    dataHandler);
        }
    };

    /**
     * Playback changes can be reported from any thread, so the refresh is posted to a handler on
     * the main looper before touching the adapter. A new handler is made for each change.
     */
    private MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
        @Override
        public void playModelChange(PlayModel model) {
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    adapter.notifyDataSetChanged();
                    super.handleMessage(msg);
                }
            }.sendEmptyMessage(0);
        }
    };

    /**
     * Plays the whole favourite list starting from the tapped row, after warning or refusing in
     * the cases below. The whole body is wrapped in a catch, so a tap on the header row (position
     * 0, index -1) only prints the exception.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                PlayModel m = dataList.get(position - 1);
                Flag flag = null;
                // Offline, only a song with musicType 0 that is not already downloaded gets a
                // warning toast; the code then carries on rather than returning.
                if (NetworkUtil.isNetworkConnectivity(context) == false) {

                    // 判断是否可以播放无可用网络连接
                    if (m.musicType == 0) {
                        MenuAttribute arri = MenuConverter.getMenuAttribute(m);
                        arri.isDownload = DownloadManager
                                .getInstance().isDoenload(context,
                                        arri.musicName, arri.songerName);// 判断是否已经下载
                        if (arri.isDownload == false) {
                            AppUtils.showToast(context,
                                    "无可用网络连接");
                        }
                    }
                }
                if (!TextUtils.isEmpty(m.flag)) {
                    try {
                        flag = new Flag();
                        flag.fromJSON(new JSONObject(m.flag));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A tapped song marked overdue stops here with a toast, so nothing is queued or
                // played.
                if (flag != null && flag.overdueFlag == 1) {
                    AppUtils.showToast(context,
                            "因版权方要求，该资源暂时下架");
                    return;
                }

                // The queue is built in dataList order and skips overdue songs, as in playAll. The
                // models themselves are changed, not copies.
                ArrayList<PlayModel> list = new ArrayList<PlayModel>();
                for (PlayModel model : dataList) {
                    flag = null;
                    // Marks exactly the tapped model as playing and clears the mark on all others,
                    // including overdue ones left out of the queue.
                    model.isPlaying = model.equals(dataList.get(position - 1));
                    model.parentPath = parentPath;
                    if (!TextUtils.isEmpty(model.flag)) {
                        try {
                            flag = new Flag();
                            flag.fromJSON(new JSONObject(model.flag));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (flag != null) {
                        if (flag.overdueFlag != 1) {
                            list.add(model);
                        }
                    } else {
                        list.add(model);
                    }

                }
                // The source must be set before play so the playback manager has it when the queue
                // starts.
                MusicPlayManager.getInstance(getActivity()).setPlayOperateSource(4);
                AppUtils.setLastPlayer(context, 100);
                MusicPlayManager.getInstance(getActivity())
                        .play(list);
                try {
                    // The analytics label joins the resource id, a fixed source name and the list
                    // position, which counts the header row.
                    CountlyAgent.onEvent(getActivity(), "activity_source_online", m.resID + "_我的收藏_" + position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Deletes one favourite on the server side through FavoriteManager and, on success, removes it
     * from dataList by equals rather than reloading.
     */
    public void delFavBatch(final PlayModel playModel) {
        FavoriteManager.getInstance(context).delFavorite(playModel,
                new ServiceResultHandler(Looper.myLooper()) {
                    @Override
                    public void onSuccessed(String code, String message, Object cookie) {
                        try {
                            // If countText is null this throws before the adapter refresh; the
                            // catch only prints it.
                            dataList.remove(playModel);
                            countText.setText("(" + dataList.size() + "首)");
                            adapter.notifyDataSetChanged();
                            AppUtils.showToastOK(context, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String code, String message, Object cookie) {
                        AppUtils.showToastWarn(context, message);
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Reapplies the count label from the current dataList size; it does nothing before the header
     * exists.
     */
    public void updateCount() {
        try{
            if(countText != null) {
                countText.setText("(" + dataList.size() + "首)");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every listener added in onCreateView, so managers stop calling into a fragment whose
     * views are gone.
     */
    @Override
    public void onDestroyView() {
        FavoriteManager.getInstance(context).removeFavoriteChangeListener(
            favoriteChangeListener);
        MusicPlayManager.getInstance(context)
                .removePlayModelChangeListener(playModelChangeListener);
        SettingManager.getInstance().removeSettingsChangedListener(this,
            "my_fovourite_song_sort");
        // A dialog is dismissed only while its activity is still alive, as dismissing into a
        // finishing activity's window can throw.
        if (popupDialog != null && popupDialog.isShowing()) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                popupDialog.dismiss();
            }
        }
        popupDialog = null;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Opens the per-song menu from a row's menu button; anything that is not a PlayModel is
     * ignored.
     */
    MusicListAdapter.OnMenuListener menuListener = new MusicListAdapter.OnMenuListener() {
        @Override
        public void show(Object object) {
            if ((object instanceof PlayModel)) {
                final PlayModel item = (PlayModel) object;
                // The anonymous menu view supplies the song's attributes with delete enabled and
                // the fragment's parentPath, and routes the delete action back to this fragment.
                MenuItemView menuItemView = new MenuItemView(context) {
                    @Override
                    public MenuAttribute initAttribute() {
                        MenuAttribute mArri = MenuConverter.getMenuAttribute(item);
                        mArri.isShowDel = true;
                        mArri.parentPath = parentPath;
                        return mArri;
                    }

                    @Override
                    public void onDelItem() {
                        super.onDelItem();
                        // The base handling runs first, then the favourite is removed through
                        // delFavBatch.
                        delFavBatch(item);
                    }
                };
                // Sets the shared static source label before the menu opens.
                Umeng.source = "收藏";
                menuItemView.showMenu(false, null);
            }
        }
    };

    /**
     * Runs on the main thread as EventBus delivers it, so the text view can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateCountEvent event) {
        if(event != null){
            updateCount();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.random_textview) {
            playAll();
        } else if (v.getId() == R.id.edit) {
            // Editing needs at least one song; with none only a warning toast is shown.
            if (dataList == null || dataList.size() < 1) {
                AppUtils.showToastWarn(context, "无资源");
                return;
            }
            // The edit screen receives the current dataList with mode 2 and is pushed through the
            // host activity, which must be a BaseActivity or the cast fails.
            MusicEditFragment fragment = new MusicEditFragment();
            fragment.setData(dataList, 2);
            ((BaseActivity) context).addFragment(fragment);
            try {
                CountlyAgent.onEvent(getActivity(), "activity_collect_songs_batch");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the favourite sort key causes a reload; other keys are ignored.
     */
    @Override
    public void settingsChanged(String key, Object newValue) {
        if ("my_fovourite_song_sort".equals(key)) {
            loadFavorites();
        }
    }
}
