/*
 * Shows a checkable list of songs fetched from one of several server sources and adds the checked
 * songs to a target playlist. createView reads the resource type and ids from the arguments and
 * queues message 11, and the handler then calls loadByType to pick a loader. Each loader shows a
 * progress footer, sends a network command and hands the songs to updateSongList, or fills
 * selectItems itself. Row taps and the select-all controls keep selectedPositions, allSelected,
 * the confirm button and the title menu text in step. Confirm collects checked songs that are not
 * delisted, batch-adds them to playlistId, posts refresh events and closes the screen.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.controller.songForm.SubmitSongFormEvent;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.selectitem.SelectAdapter;
import com.telmerex.imusic.selectitem.SelectClass;
import com.telmerex.imusic.selectitem.SelectConverter;
import com.telmerex.imusic.selectitem.SelectItemBuild;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.iting.musiclib.cmd.cmd_GetMusicTopSong;
import com.telmerex.iting.musiclib.cmd.cmd_get_album_songs;
import com.telmerex.iting.musiclib.cmd.cmd_getgedan_detail;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.playlist.CmdGetPlaylistSong;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlaylistSearchListFragment extends SelectItemBuild {
    /**
     * Argument keys read by loadArguments: RES_ID and PLAYLIST_ID as longs, RES_TYPE as an int.
     */
    public static final String PLAYLIST_ID = "playlist_id";
    public static final String RES_ID = "res_id";
    public static final String RES_TYPE = "res_type";

    /**
     * Source kinds that loadByType switches on; any other value, including a missing argument read
     * as 0, matches no case and loads nothing.
     */
    public static final int TYPE_PLAYLIST = 1; // （用户／系统）歌单id
    public static final int TYPE_MYPLAYLIST = 2; // 我的歌单
    public static final int TYPE_ALBUM = 3; // 专辑Id
    public static final int TYPE_ONLINE_FAV = 4; // 在线文件夹，我喜欢的ID
    public static final int TYPE_CATALOG_COLUMN = 5; // 推荐专区

    private final String tag = "PlaylistSearchListFragment";
    private Context context;

    private ListView listView;
    private List<SelectClass> selectItems = new ArrayList<>();
    private SelectAdapter adapter;
    /**
     * Indices into selectItems of the checked rows. Taps toggle them one at a time and
     * toggleSelectAll rebuilds them, so comparing their count with selectItems.size() tells
     * whether everything is selected.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    private View footerView;
    private TextView confirmButton;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    /**
     * Decides which branch toggleSelectAll takes, so it must match what the title menu text shows.
     */
    private boolean allSelected = false;
    /**
     * resId names the source list to load; playlistId is only the destination passed to
     * batchAddPlayList.
     */
    private long resId = 0;
    private long playlistId = 0;
    private int resType = 0;

    private TitleBarImpl titleBar;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        this.titleBar = (TitleBarImpl)titleBar;
        titleBar.setTitle("歌曲列表");
        // The title-bar label is a second select-all control and calls the same toggleSelectAll as
        // the bottom control with id 121. Its text flips between "全选" and "取消全选".
        titleBar.addIcon("全选", new MenuItem.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem clickView) {
                try {
                    toggleSelectAll(allIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before loadArguments because the loaders, toasts and drawables all use context.
        context = getActivity();
        loadArguments();
        return super.createView(inflater, container, savedInstanceState);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // Missing keys read as 0, and a resType of 0 matches no case in loadByType.
        resId = bundle.getLong(RES_ID);
        resType = bundle.getInt(RES_TYPE);
        playlistId = bundle.getLong(PLAYLIST_ID);
        // Queues message 11 instead of calling loadByType directly, so loading runs after
        // createView returns. The loaders use listView, footerView and adapter, which
        // onCreateListView assigns.
        handler.sendEmptyMessage(11);
    }

    @Override
    public void onCreateListView(ListView listView) {
        this.listView = listView;
        adapter = new SelectAdapter(context, false);// 设置为定值，不添加序列号
        LayoutInflater inflater = LayoutInflater.from(context);
        // One progress row is inflated and reused. Each loader adds it before its request and
        // removes it in both the success and the error callbacks.
        footerView = inflater.inflate(R.layout.song_comment_item_progress, null);
        // Adding a footer before setAdapter makes ListView wrap the adapter so footers can be
        // added later. Removing it straight away hides the spinner until a load begins.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
        adapter.setOnClickListener(itemSelectListener);
    }

    private SelectAdapter.OnClickListener itemSelectListener = new SelectAdapter.OnClickListener() {
        @Override
        public void onItemSelect(int position, boolean isSelect) {
            // Ignores taps on positions with no backing item, such as a footer row.
            if (selectItems.size() <= position)
                return;
            // Delisted items (overdueFlag 1) cannot be checked; returning here leaves isSelect and
            // selectedPositions untouched.
            if (selectItems.get(position).flag != null && selectItems.get(position).flag.overdueFlag == 1) {
                AppUtils.showToast(context, "因版权方要求，该资源暂时下架");
                return;
            }
            selectItems.get(position).isSelect = isSelect;
            // Boxing the position makes List.remove match by value rather than treat the int as an
            // index; it is toggled by membership.
            if (selectedPositions.contains(new Integer(position)))
                selectedPositions.remove(new Integer(position));
            else
                selectedPositions.add(new Integer(position));
            // Confirm is enabled only while at least one position is held, and its icon swaps
            // between the tinted checked drawable and the plain unchecked one.
            if (selectedPositions.size() < 1) {
                confirmButton.setEnabled(false);
                confirmButton.setCompoundDrawables(null, uncheckedDrawable, null, null);
            } else {
                confirmButton.setEnabled(true);
                confirmButton.setCompoundDrawables(null, checkedDrawable, null, null);
            }

            allSelected = false;
            // Example: with 5 songs, five distinct taps make the size 5 == 5, so the title
            // switches to "取消全选". The size != 0 test keeps an empty list from counting as all
            // selected.
            if (selectedPositions.size() != 0 && selectedPositions.size() == selectItems.size()) {
                allSelected = true;
                allIcon.setChecked(true);
                titleBar.setFirstMenuText("取消全选");
            } else {
                allSelected = false;
                allIcon.setChecked(false);
                titleBar.setFirstMenuText("全选");
            }
        }
    };

    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs the
     * fragment. It handles the queued load (11) and the favorites result that FavoriteManager
     * sends with FAV_ONLINE.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    loadByType(resType, resId);
                    break;
                case FavoriteManager.FAV_ONLINE:// 获得全部的在线的歌单数据
                    List list_fav = (List) msg.obj;
                    // Favorites go through the TYPE_ALBUM branch, which casts each element to
                    // ResBase.
                    updateSongList(list_fav, TYPE_ALBUM);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A null response leaves the list as it was. Otherwise songlist goes through the
     * TYPE_ONLINE_FAV branch, which converts its entries as MySong.
     */
    private void handleTopSongResponse(cmd_GetMusicTopSong response) {
        if (response == null) {
            return;
        }
        ArrayList list = (ArrayList) response.response.songlist;
        updateSongList(list, TYPE_ONLINE_FAV);
    }

    private void loadByType(int type, long id) {
        try {
            // Without connectivity only a warning is shown: no footer is added and the list stays
            // empty.
            if (!NetworkUtil.isNetworkConnectivity(context)) {
                AppUtils.showToastWarn(context, "当前无网络连接");
                return;
            }
            switch (type) {
                case TYPE_PLAYLIST:
                    loadSongListDetail(id);
                    break;
                case TYPE_MYPLAYLIST:
                    loadPlaylistSongs(id);
                    break;
                case TYPE_ALBUM:
                    loadAlbumSongs(id);
                    break;
                case TYPE_ONLINE_FAV:
                    loadFavoriteSongs();
                    break;
                case TYPE_CATALOG_COLUMN:
                    loadSongRanking();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type chooses how elements are converted, not where they came from. Clearing selectItems
     * first means an empty or null result publishes an empty list.
     */
    private void updateSongList(List<?> list, int type) {
        try {
            selectItems.clear();
            if (list == null || list.size() < 1) {
                adapter.setData(selectItems);
                return;
            }
            List<SelectClass> l = new ArrayList<>();
            switch (type) {
                case TYPE_ALBUM:// resbase
                    List<ResBase> l_resbase = (List<ResBase>) list;
                    for (ResBase resbase : l_resbase) {
                        l.add(SelectConverter.resBase2selectClass(resbase));
                    }
                    break;
                case TYPE_MYPLAYLIST:// ring
                    List<Ring> l_ring = (List<Ring>) list;
                    for (Ring ring : l_ring) {
                        l.add(SelectConverter.ring2SelectClass(ring));
                    }
                    break;
                case TYPE_ONLINE_FAV:
                case TYPE_PLAYLIST:
                    List<MySong> l_ms = (List<MySong>) list;
                    for (MySong ms : l_ms) {
                        l.add(SelectConverter.mySong2SelectClass(ms));
                    }
                    break;
            }
            if (l.size() > 0)
                selectItems.addAll(l);
            adapter.setData(selectItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 获取全部在线喜欢的音乐
	 */
    private void loadFavoriteSongs() {
        // The result arrives later through handler as a FAV_ONLINE message.
        FavoriteManager.getInstance(context).getAllOnlineFavList(handler);
    }

    /**
     * 加载排行榜歌曲
     */
    private void loadSongRanking() {
        listView.addFooterView(footerView);
        // Requests page 1 with up to 100 entries and narrows resId to int. The callback removes
        // the footer before checking msg.obj: a response object is converted, a String is shown as
        // a message, and anything else is ignored.
        SongManager.getSongRankingListDetail(context, null, (int) resId, 1, 100, false, new Handler() {
            @Override
            public void handleMessage(Message msg) {

                listView.removeFooterView(footerView);
                if (msg.obj instanceof cmd_GetMusicTopSong) {
                    cmd_GetMusicTopSong response = (cmd_GetMusicTopSong) msg.obj;
                    handleTopSongResponse(response);
                } else if (msg.obj instanceof String) {
                    AppUtils.showToast(context, (String) msg.obj);
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * 获取歌单详情
     */
    private void loadSongListDetail(long id) {
        listView.addFooterView(footerView);
        // Declared final so the callback can read its response field. Page 1 with size 100 caps
        // the list at 100 songs.
        final cmd_getgedan_detail detailCmd = new cmd_getgedan_detail();
        detailCmd.request.resid = id;
        detailCmd.request.page = 1;
        detailCmd.request.size = 100;
        NetworkManager.getInstance().connector(context, detailCmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object listener) {
                // A null songs list is treated as empty by updateSongList.
                List<MySong> listMySong = detailCmd.response.songs;
                listView.removeFooterView(footerView);
                updateSongList(listMySong, TYPE_PLAYLIST);
            }

            @Override
            public void networkError(Object listener, String resultcode, String desc) {
                super.networkError(listener, resultcode, desc);
                listView.removeFooterView(footerView);
                // On failure the current selectItems are re-published and desc, or a generic
                // service-error text when desc is null, is shown as a warning.
                adapter.setData(selectItems);
                AppUtils.showToastWarn(context, desc == null ?
                        "服务错误" : desc);
            }
        });
    }

    /**
     * 获取歌单歌曲
     */
    private void loadPlaylistSongs(long id) {
        listView.addFooterView(footerView);
        CmdGetPlaylistSong request = new CmdGetPlaylistSong();
        request.request.resId = id;
        // Uses pageNum 0 where the other loaders use page 1, and sends no page size.
        request.request.pageNum = 0;
        NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
            @Override
            public void networkEnd(Object listener) {
                // Returns before removing the footer when the listener is not the playlist
                // command.
                if (!(listener instanceof CmdGetPlaylistSong)) {
                    return;
                }
                List<Ring> listRing = ((CmdGetPlaylistSong) listener).response.result;
                listView.removeFooterView(footerView);
                updateSongList(listRing, TYPE_MYPLAYLIST);
            }

            @Override
            public void networkError(Object listener, String resultcode, String desc) {
                super.networkError(listener, resultcode, desc);
                listView.removeFooterView(footerView);
                adapter.setData(selectItems);
                AppUtils.showToastWarn(context, desc == null ?
                        "服务错误" : desc);
            }
        });
    }

    /**
     * 加载专辑中的歌曲
     */
    private void loadAlbumSongs(long resid) {
        listView.addFooterView(footerView);
        final cmd_get_album_songs albumCmd = new cmd_get_album_songs();
        albumCmd.request.resid = resid;
        albumCmd.request.page = 1;
        albumCmd.request.size = 100;
        NetworkManager.getInstance().connector(context, albumCmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object listener) {
                // Converts inline instead of calling updateSongList, with the same effect as its
                // MySong branch: clear, convert, then publish, so an empty or null result shows an
                // empty list.
                ArrayList<MySong> listMySong = albumCmd.response.songs;
                selectItems.clear();
                List<SelectClass> scs = new ArrayList<>();
                if (listMySong != null && listMySong.size() > 0) {
                    for (MySong mi : listMySong) {
                        scs.add(SelectConverter.mySong2SelectClass(mi));
                    }
                }
                listView.removeFooterView(footerView);
                if (scs.size() > 0)
                    selectItems.addAll(scs);
                adapter.setData(selectItems);
            }

            @Override
            public void networkError(Object listener, String resultcode, String desc) {
                super.networkError(listener, resultcode, desc);
                listView.removeFooterView(footerView);
                adapter.setData(selectItems);
                AppUtils.showToastWarn(context, desc == null ?
                        "服务错误" : desc);
            }
        });
    }

    @Override
    public void onCreateBottomBtn(TextView btn1, TextView btn2, TextView btn3) {
        btn1.setVisibility(View.GONE);
        // Only the middle button stays visible and becomes the confirm button; initBottomDrawables
        // relies on context, which createView sets first.
        btn2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_ok_selector, 0, 0);
        btn2.setText("确  定");
        confirmButton = btn2;
        btn3.setVisibility(View.GONE);
        initBottomDrawables();
    }

    private void initBottomDrawables() {
        // 选择按钮
        checkedDrawable = SkinManager.getInstance().getDrawable(R.drawable.menu_ok_selected);
        // SRC_ATOP keeps the icon's alpha shape and paints it in the theme's primary colour.
        checkedDrawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                PorterDuff.Mode.SRC_ATOP));
        // setCompoundDrawables draws with the drawable's own bounds, so bounds must be set here or
        // the icon gets no size.
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
        uncheckedDrawable = context.getResources().getDrawable(R.drawable.menu_ok_unselected);
        uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getMinimumWidth(), uncheckedDrawable.getMinimumHeight());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view; onCreateBottomBtn builds them again.
        checkedDrawable = null;
        uncheckedDrawable = null;
    }

    @Override
    public void onClickListener(View v, int id) {
        try {
            super.onClickListener(v, id);
            switch (id) {
                // 121 is the select-all checkbox and 123 is the confirm button; any other id gets
                // only the superclass handling.
                case 121:// 全选
                    if (v instanceof IconCheckBox) {
                        IconCheckBox icon = (IconCheckBox) v;
                        toggleSelectAll(icon);
                    }
                    break;
                case 123:// 确定
                    addSelectedToPlaylist();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleSelectAll(IconCheckBox icon) {
        try {
            // Cleared first, so with an empty list nothing stays selected and a "still loading"
            // toast appears.
            selectedPositions.clear();
            if (selectItems == null || selectItems.size() == 0) {
                AppUtils.showToast(context, "歌曲正在加载中");
                return;
            }
            if (allSelected) {
                allSelected = false;
                icon.setChecking(false);
                // The adapter updates the row checks. The else branch refills positions 0..n-1, so
                // later single taps drop out of a full list: with 3 songs [0,1,2], tapping row 1
                // leaves 2 ≠ 3 and the title returns to "全选".
                adapter.setSelectAll(false);
                confirmButton.setEnabled(false);
                confirmButton.setCompoundDrawables(null, uncheckedDrawable, null, null);
                titleBar.setFirstMenuText("全选");
            } else {
                allSelected = true;
                icon.setChecking(true);
                adapter.setSelectAll(true);
                confirmButton.setEnabled(true);
                confirmButton.setCompoundDrawables(null, checkedDrawable, null, null);
                for (Integer i = 0; i < selectItems.size(); i++) {
                    selectedPositions.add(new Integer(i));
                }
                titleBar.setFirstMenuText("取消全选");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addSelectedToPlaylist() {
        if (selectItems.size() < 1) {
            AppUtils.showToast(context, "没有内容");
            return;
        }
        // Selection is read from each item's isSelect flag, not from selectedPositions. Delisted
        // items are skipped even when flagged, and the rest are converted with argument 4.
        List<ResBase> selectedItem = new ArrayList<>();
        for (SelectClass sc : selectItems) {
            if (sc.flag != null && sc.flag.overdueFlag == 1) {// 下架，过滤
                continue;
            }
            if (sc.isSelect) {
                selectedItem.add(SelectConverter.selectClass2ResBase(sc, 4));
            }
        }
        if (selectedItem.size() < 1) {
            AppUtils.showToastWarn(context,"请选择要添加的歌曲");
            return;
        }
        batchAddToPlaylist(selectedItem);
    }

    /**
     * 批量添加至指定歌单
     */
    private void batchAddToPlaylist(List<ResBase> playlistSongList) {
        // Checks again for empty input because this method can be called on its own.
        if (playlistSongList == null || playlistSongList.size() < 1) {
            AppUtils.showToastWarn(context,"请选择要添加的歌曲");
            return;
        }
        // The returned dialog handle is closed in every callback: success, error and cancel.
        final String progressDialog = DialogManager.showProgressDialog(context, "正在加载中,请稍等...", null);
        // The handler is bound to the calling thread's looper, so the callbacks run on that
        // thread.
        PlayListManager.getInstacne(context).batchAddPlayList(playlistId, playlistSongList, new PlayListManager.PlayListHandler(Looper.myLooper()) {

            @Override
            public void onSuccessed(Object listener, String desc) {
                try {
                    DialogManager.closeDialog(progressDialog);
                    AppUtils.showToast(context, desc);
                    // Posts count and song-form refresh events before closing. A FullActivity host
                    // is finished; any other host is cast to BaseActivity and this fragment is
                    // removed. A failed cast is caught and printed.
                    EventBus.getDefault().post(new UpdateCountEvent());
                    EventBus.getDefault().post(new SubmitSongFormEvent());
                    if (PlaylistSearchListFragment.this != null) {
                        if (PlaylistSearchListFragment.this.context instanceof FullActivity) {
                            ((FullActivity)PlaylistSearchListFragment.this.context).finish();
                        } else {
                            ((BaseActivity)PlaylistSearchListFragment.this.context).removeFragment(PlaylistSearchListFragment.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object listener, String desc) {
                AppUtils.showToast(context, desc);
                DialogManager.closeDialog(progressDialog);

            }

            @Override
            public void onCanceled(Object listener, String desc) {
                DialogManager.closeDialog(progressDialog);

            }
        });
    }
}
