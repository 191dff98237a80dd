/*
 * Shows a list of songs for bulk editing, with a checkbox on each row and rows that can be dragged
 * into a new order, plus a popup bar of three buttons whose actions depend on mode. setData copies
 * the songs into playModels and sets mode, and createView builds the list and popup.
 * bindBottomButtons reads mode at that point, so the favourites labels appear only if setData ran
 * first. Selection is kept as row positions in selectedPositions, which the title-bar toggle, the
 * adapter's checkbox handler, drag remapping and the button actions (through getSelectedModels)
 * all share. A drop sets orderChanged, and in mode 2 the new order is uploaded through
 * saveSortOrder before the fragment is left.
 */
package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.diy.view.dragsortlistview.DragSortListView;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.playlist.fragment.Add2PlayListManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地/收藏编辑界面
 */
public class MusicEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed as the redirect argument to every PatchProxy.proxy call in this class and its inner
     * classes. Each method first asks PatchProxy whether an installed patch takes the call; when
     * the result reports isSupported, the patched result is returned and the body below is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set to the hosting activity in createView. It stays null until then, and later it is cast to
     * MainBaseActivity to remove this fragment.
     */
    private Context context;
    private View rootView;
    /**
     * Holds the bottom button bar, which is shown in its own window rather than inside rootView,
     * so onDestroyView has to dismiss it separately.
     */
    private PopupWindow popupWindow;
    /**
     * In mode 2 this button clears favourites. In every other mode it adds the selected songs to a
     * playlist.
     */
    private TextView addButton;
    /**
     * In mode 2 this button downloads. In mode 1 it deletes listen history, and in the remaining
     * modes it removes local songs.
     */
    private TextView deleteButton;
    private TextView playButton;
    private DragSortListView listView;
    private MyAdapter adapter;

    /**
     * Swapped in pairs by enableBottomButtons and disableBottomButtons. The selected icons are
     * tinted with the theme's primary colour, and bindBottomButtons replaces the add and delete
     * pairs in mode 2.
     */
    private Drawable addSelectedIcon;
    private Drawable deleteSelectedIcon;
    private Drawable addUnselectedIcon;
    private Drawable deleteUnselectedIcon;
    private Drawable playSelectedIcon;
    private Drawable playUnselectedIcon;
    /**
     * Set only by the drop listener, and only when a row actually moves. It is cleared after an
     * upload, or on back even when nothing is uploaded.
     */
    private boolean orderChanged;

    /**
     * onClick treats any value other than 1 and 2 like local editing when the delete button is
     * pressed.
     */
    private int mode = 0; // 0-是编辑本地歌曲,1-列表编辑,2-收藏编辑

    /**
     * The adapter's backing list. Drag moves entries within it in place, and successful removals
     * take entries out of it, so row positions and selectedPositions must be kept in step with it.
     */
    private List<PlayModel> playModels = new ArrayList<PlayModel>();
    /**
     * 选中的歌曲位置
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Set by the title-bar toggle and recomputed in onCheckBoxClick. getView checks it before
     * selectedPositions, so while it is true every row is drawn as checked.
     */
    private boolean allSelected = false;
    /**
     * Kept so that onCheckBoxClick can rewrite the menu text. It is null until initTitleBar has
     * run.
     */
    private TitleBarImpl titleBar = null;

    public int downLoadBit;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    /**
     * Picks the title from mode as it stands when the title bar is built, then adds a single menu
     * item that toggles between selecting every row and selecting none, updating its own label and
     * the bottom buttons to match.
     */
    @Override
    public void initTitleBar(TitleBar bar) {
        if (PatchProxy.proxy(new Object[]{bar}, this, changeQuickRedirect, false, 9581, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar = (TitleBarImpl) bar;
        if (mode == 2) {
            bar.setTitle("编辑收藏歌曲");
        } else {
            bar.setTitle("编辑歌曲");
        }
        bar.addIcon("全选", new MenuItem.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem item) {
                // See changeQuickRedirect: a patch can take over this handler.
                if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 9602, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // The list is cleared first so that both branches start empty. Deselecting
                    // leaves it empty, and selecting refills it with every index, for example 0, 1
                    // and 2 for three songs.
                    selectedPositions.clear();
                    if (allSelected) {
                        allSelected = false;
                        ((TitleBarImpl) bar).setFirstMenuText("全选");
                        disableBottomButtons();
                    } else {
                        allSelected = true;
                        ((TitleBarImpl) bar).setFirstMenuText("取消全选");
                        enableBottomButtons();
                        // Positions are stored as Integer objects so that the adapter's contains
                        // and remove(Object) calls match by value, not by index.
                        for (Integer i = 0; i < playModels.size(); i++) {
                            selectedPositions.add(i);
                        }
                    }
                    // Repaints every row so that the checkboxes follow the new allSelected value.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The order of steps matters here. context must be set before initListView creates the adapter
     * with it, and loadDrawables must run before bindBottomButtons, because in mode 2 that method
     * overwrites some of the icons and reads the bounds of one that loadDrawables loaded.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9582, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // The adapter, loadDrawables and the dialogs all read this field, so it is assigned before
        // any of them run.
        context = getActivity();
        rootView = inflater.inflate(R.layout.local_music_edit, null);
        initListView();
        View bottomView = inflater.inflate(R.layout.edit_bottom, null);
        loadDrawables();
        bindBottomButtons(bottomView);
        try {
            // The popup is created only while the activity is alive. If it is skipped, popupWindow
            // stays null and onDestroyView ignores it.
            if (null != getActivity() && !getActivity().isFinishing()) {
                // The last argument makes the popup non-focusable, so the list underneath keeps
                // receiving touches while the bar is shown.
                popupWindow = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // The bar is anchored to the top of the whole window's view hierarchy, not to this
                // fragment's layout.
                popupWindow.showAsDropDown(rootView.getRootView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Loads the six button icons. The three selected icons come from SkinManager and are tinted
     * with SRC_ATOP in the theme's primary colour, and the three unselected icons come from plain
     * resources without a tint. Every icon gets explicit bounds because enableBottomButtons and
     * disableBottomButtons use setCompoundDrawables, which draws with the bounds already set on
     * the drawable.
     */
    private void loadDrawables() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9583, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        addSelectedIcon = SkinManager.getInstance().getDrawable(R.drawable.menu_add_selected);
        // A separate filter is built for each icon, each one reading the current theme colour
        // again.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(
                Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP);
        addSelectedIcon.setColorFilter(filter);
        addSelectedIcon.setBounds(0, 0, addSelectedIcon.getMinimumWidth(), addSelectedIcon.getMinimumHeight());

        deleteSelectedIcon = SkinManager.getInstance().getDrawable(R.drawable.menu_delete_selected);
        filter = new PorterDuffColorFilter(
                Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP);
        deleteSelectedIcon.setColorFilter(filter);
        deleteSelectedIcon.setBounds(0, 0, deleteSelectedIcon.getMinimumWidth(), deleteSelectedIcon.getMinimumHeight());

        playSelectedIcon = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
        filter = new PorterDuffColorFilter(
                Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP);
        playSelectedIcon.setColorFilter(filter);
        playSelectedIcon.setBounds(0, 0, playSelectedIcon.getMinimumWidth(), playSelectedIcon.getMinimumHeight());

        // Unselected icons are taken from context resources rather than from SkinManager, so they
        // keep their original colours.
        addUnselectedIcon = context.getResources().getDrawable(R.drawable.menu_add_unselected);
        addUnselectedIcon.setBounds(0, 0, addUnselectedIcon.getMinimumWidth(), addUnselectedIcon.getMinimumHeight());

        deleteUnselectedIcon = context.getResources().getDrawable(R.drawable.menu_delete_unselected);
        deleteUnselectedIcon.setBounds(0, 0, deleteUnselectedIcon.getMinimumWidth(), deleteUnselectedIcon.getMinimumHeight());

        playUnselectedIcon = context.getResources().getDrawable(R.drawable.playlist_play_unselected);
        playUnselectedIcon.setBounds(0, 0, playUnselectedIcon.getMinimumWidth(), playUnselectedIcon.getMinimumHeight());
    }

    /**
     * Any exception thrown by the base class while saving state is printed and swallowed instead
     * of being allowed to propagate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 9584, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关联按钮
     *
     * @param bottomView 按钮所在的父view
     */
    private void bindBottomButtons(View bottomView) {
        if (PatchProxy.proxy(new Object[]{bottomView}, this, changeQuickRedirect, false, 9585, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The three buttons are looked up in the popup's layout, not in rootView.
        addButton = (TextView) bottomView.findViewById(R.id.bottom_add);
        deleteButton = (TextView) bottomView.findViewById(R.id.bottom_del);
        playButton = (TextView) bottomView.findViewById(R.id.bottom_other);

        // In mode 2 the add button becomes "clear favourites" and the delete button becomes
        // "download", each with its own icons. The selector drawable set with intrinsic bounds
        // controls the look until the first enable or disable call replaces it.
        if (mode == 2) { // 收藏
            addSelectedIcon = SkinManager.getInstance().getDrawable(R.drawable.icon_bottom_fav_selected);
            PorterDuffColorFilter filter = new PorterDuffColorFilter(
                    Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP);
            addSelectedIcon.setColorFilter(filter);
            // These bounds are read from the add-unselected icon that loadDrawables loaded, before
            // the next statement replaces that field.
            addSelectedIcon.setBounds(0, 0, addUnselectedIcon.getMinimumWidth(), addUnselectedIcon.getMinimumHeight());

            addUnselectedIcon = context.getResources().getDrawable(R.drawable.icon_bottom_fav_unselected);
            addUnselectedIcon.setBounds(0, 0, addUnselectedIcon.getMinimumWidth(), addUnselectedIcon.getMinimumHeight());

            addButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_bottom_fav_selector, 0, 0);
            addButton.setText("清除收藏");

            deleteSelectedIcon = SkinManager.getInstance().getDrawable(R.drawable.menu_download_selected);
            filter = new PorterDuffColorFilter(
                    Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP);
            deleteSelectedIcon.setColorFilter(filter);
            deleteSelectedIcon.setBounds(0, 0, deleteSelectedIcon.getMinimumWidth(), deleteSelectedIcon.getMinimumHeight());

            deleteUnselectedIcon = context.getResources().getDrawable(R.drawable.menu_download_unselected);
            deleteUnselectedIcon.setBounds(0, 0, deleteUnselectedIcon.getMinimumWidth(), deleteUnselectedIcon.getMinimumHeight());

            deleteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_download_selector, 0, 0);
            deleteButton.setText("下载");
        }

        // All three buttons share this fragment's onClick, which tells them apart by view id.
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // The play label is set in every mode, after the mode-specific changes.
        playButton.setText("播放");
    }

    /**
     * 歌曲列表初始化
     */
    private void initListView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9586, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The drag-sortable list that shows playModels through MyAdapter.
        listView = (DragSortListView) rootView.findViewById(R.id.local_edit_listview);
        adapter = new MyAdapter(context);
        listView.setAdapter(adapter);
        // Sets the background colour of the floating row while a row is being dragged, taken from
        // the current skin.
        listView.setFloatBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
        listView.setDragEnabled(true);
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                if (PatchProxy.proxy(new Object[]{from, to}, this, changeQuickRedirect, false, 9603, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A drop onto the same position changes nothing and leaves orderChanged as it was.
                // Otherwise the model is moved and the selected positions are remapped.
                if (adapter != null && from != to) {
                    orderChanged = true;
                    adapter.drag(from, to);
                }
            }
        });

        // Sets the scroll speed while a dragged row is near an edge. A value of w above 0.8 gives
        // count / 0.001, so 50 rows give 50000. Any other w gives 10 × w, so 0.5 gives 5.
        listView.setDragScrollProfile(new DragSortListView.DragScrollProfile() {
            @Override
            public float getSpeed(float w, long t) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{w, t}, this, changeQuickRedirect, false, 9604, new Class[]{float.class, long.class}, Float.TYPE);
                if (proxyResult.isSupported) {
                    return (float) proxyResult.result;
                }
                if (w > 0.8f && adapter != null) {
                    return ((float) adapter.getCount()) / 0.001f;
                } else {
                    return 10.0f * w;
                }
            }
        });
    }

    /**
     * @param models 要设置的列表
     * @param type   0-是编辑本地歌曲,2-收藏编辑
     */
    public void setData(List<PlayModel> models, int type) {
        if (PatchProxy.proxy(new Object[]{models, new Integer(type)}, this, changeQuickRedirect, false, 9587, new Class[]{List.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null list is ignored, and both the current songs and the mode stay as they were.
        if (null == models) return;
        // The same list object is reused, because the adapter reads this field directly. addAll
        // copies the references into it, so later changes to the caller's list do not reach this
        // fragment.
        if (playModels == null) {
            playModels = new ArrayList<PlayModel>();
        } else {
            playModels.clear();
        }
        playModels.addAll(models);
        // selectedPositions and allSelected are not reset. Positions left over from earlier data
        // that are out of range are skipped by getSelectedModels.
        mode = type;

        // Before createView the adapter does not exist yet, and the data is shown when the list is
        // first built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9588, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Both empty checks below return early, and the toast text follows the mode. The
            // action then depends on mode: confirmDelete for 1, a batch download for 2, and
            // confirmRemoveLocal for every other value.
            if (v.getId() == R.id.bottom_del) { // 删除/下载按钮
                if (selectedPositions == null || selectedPositions.size() < 1) {
                    if (mode == 2) {
                        AppUtils.showToastWarn(context, "请选择要下载的歌曲");
                    } else {
                        AppUtils.showToastWarn(context, "请选择要删除的歌曲");
                    }
                    return;
                }
                // This can be shorter than selectedPositions when some positions point past the
                // end of playModels. If every position does, the list is empty and an error toast
                // is shown.
                final List<PlayModel> ltsts = getSelectedModels();
                if (ltsts == null || ltsts.size() < 1) {
                    Log.e("MusicEditFragment", "ltsts is NULL or list size <1");
                    AppUtils.showToastWarn(context, "出错了，请重试");
                    return;
                }
                if (mode == 1) {
                    confirmDelete(ltsts);
                } else if (mode == 2) {
                    // A download needs a network connection, which is checked before the
                    // permission request.
                    if (!NetworkUtil.isNetworkConnectivity(getActivity())) {
                        AppUtils.showToast(getActivity(), "无可用网络连接");
                        return;
                    }

                    if (null != getActivity()) {
                        // Any pending reorder is uploaded before the download starts, because the
                        // download path never removes the fragment or reaches backClick.
                        if (orderChanged) {
                            saveSortOrder(5);
                            orderChanged = false;
                        }
                        // Once storage permission is granted, each selected song is converted to a
                        // Ring and the whole batch is handed to DownloadManager. If permission is
                        // denied, nothing happens.
                        new ITingPermissionUtil(getActivity()).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
                            @Override
                            public void onGranted() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9605, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                // 收藏歌曲下载
                                List<Ring> data = new ArrayList<Ring>();
                                for (int i = 0; i < ltsts.size(); i++) {
                                    data.add(DataConverter.PlayModelToRing(ltsts.get(i)));
                                }
                                DownloadManager.getInstance().downLoadBatch(context, data);
                            }

                            @Override
                            public void onDenied() {
                            }
                        });
                    }
                    // After starting a download the fragment stays open, so the user can keep
                    // editing.
                    return;
                } else {
                    confirmRemoveLocal(ltsts);
                }
            } else if (v.getId() == R.id.bottom_add) { // 加入列表
                // Clearing favourites uses the same two checks as the delete button, then asks for
                // confirmation.
                if (mode == 2) {// 清除收藏
                    if (selectedPositions == null || selectedPositions.size() < 1) {
                        AppUtils.showToastWarn(context, "请选择要取消收藏的歌曲");
                        return;
                    }
                    final List<PlayModel> ltsts = getSelectedModels();
                    if (ltsts == null || ltsts.size() < 1) {
                        Log.e("MusicEditFragment", "ltsts is NULL or list size <1");
                        AppUtils.showToastWarn(context, "出错了，请重试");
                        return;
                    }
                    confirmRemoveFavorite(ltsts);
                    return;
                } else {
                    // addToPlaylist does its own empty-selection check and its own login check.
                    addToPlaylist();
                }
            } else if (v.getId() == R.id.bottom_other) { // 播放
                // The network is checked before the selection, so a missing connection is reported
                // even when nothing is selected.
                if (!NetworkUtil.isNetworkConnectivity(context)) {
                    AppUtils.showToast(context, "无可用网络连接");
                    return;
                }
                if (selectedPositions.size() < 1) {
                    AppUtils.showToastWarn(context, "请选择要播放的歌曲");
                } else {
                    // This local variable hides the field for the rest of the branch and holds
                    // only the selected songs, in the order they were selected.
                    List<PlayModel> playModels = getSelectedModels();
                    // The resource ids are joined with commas and no trailing comma. For example,
                    // ids 11, 22 and 33 give "11,22,33".
                    StringBuffer resIds = new StringBuffer();
                    int perscribeCount = 0;
                    List<PlayModel> needPlayModels = new ArrayList<>();
                    for (int i = 0; i < playModels.size(); i++) {
                        PlayModel playModel = playModels.get(i);

                        Flag flagInfo = null;
                        // A failed JSON parse still leaves flagInfo as a new, non-null Flag, so
                        // the expiry test below reads that Flag's default overdueFlag.
                        if (playModel.flag != null) {
                            if (!TextUtils.isEmpty(playModel.flag)) {
                                try {
                                    flagInfo = new Flag();
                                    flagInfo.fromJSON(new JSONObject(playModel.flag));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Songs whose flag marks them as expired (overdueFlag 1) are left out. A
                        // song with a null or empty flag is played.
                        if (flagInfo == null || flagInfo.overdueFlag != 1) {
                            needPlayModels.add(playModel);
                        }
                        // Counts the songs whose flag is present and whose priceResCheck passes.
                        // These are compared with the size of the selection below.
                        if (playModel.flag != null && playModel.priceResCheck()) {
                            perscribeCount++;
                        }
                        // The last id is written without a comma after it.
                        if (i == playModels.size() - 1) {
                            resIds.append(playModel.resID);
                        } else {
                            resIds.append(playModel.resID + ",");
                        }
                    }
                    // If every selected song passes the price check, the ids are checked on the
                    // server and the full selection, including expired songs, goes to
                    // checkResRoleAndPlay. For example, three selected songs that all pass take
                    // this path, while three songs of which only two pass are played locally as
                    // the non-expired subset.
                    if (playModels.size() == perscribeCount) {
                        MusicPlayManager.getInstance(getContext()).setPlayOperateSource(3);
                        checkResRoleAndPlay(resIds.toString(), perscribeCount, playModels);
                    } else {
                        // The play source is 3 when several songs are selected and 4 when there is
                        // only one. The server-check path above always passes 3.
                        if (playModels.size() > 1) {
                            MusicPlayManager.getInstance(getContext()).setPlayOperateSource(3);
                        } else {
                            MusicPlayManager.getInstance(getContext()).setPlayOperateSource(4);
                        }
                        // If every selected song is expired, only a toast is shown and the
                        // fragment stays open.
                        if (needPlayModels.size() == 0) {
                            AppUtils.showToast(getContext(), "因版权方要求，该资源暂时下架");
                        } else {
                            MusicPlayManager.getInstance(getActivity()).playAll(needPlayModels);
                            AppUtils.showToast(context, R.string.added_to_playlist);

                            // The reorder is uploaded before leaving, because removing the
                            // fragment here skips backClick.
                            if (mode == 2 && orderChanged) {
                                saveSortOrder(5);
                                orderChanged = false;
                            }

                            ((MainBaseActivity) context).removeFragment(this);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取选中的歌曲列表
     *
     * @return
     */
    private List<PlayModel> getSelectedModels() {
        // Builds the list in the order of selectedPositions, which is the order rows were clicked,
        // not their order on screen. Clicking row 2 and then row 0 gives [song 2, song 0], while
        // select-all gives ascending order. Positions at or past the end of playModels are left
        // out.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9589, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<PlayModel> ltsts = new ArrayList<PlayModel>();
        for (Integer i : selectedPositions) {
            if (i < playModels.size()) {
                ltsts.add(playModels.get(i));
            }
        }
        return ltsts;
    }

    /**
     * Shows a progress dialog and stores its key in an AtomicReference, so that the result handler
     * can close it or pass it on to purchaseListenResource. The handler is built with the
     * no-argument Handler constructor, so it is bound to the looper of the calling thread, which
     * is the UI thread when this is called from onClick.
     */
    private void checkResRoleAndPlay(String resIds, final int perscribeCount, final List<PlayModel> models) {
        if (PatchProxy.proxy(new Object[]{resIds, new Integer(perscribeCount), models}, this, changeQuickRedirect, false, 9590, new Class[]{String.class, int.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Empty ids return before any dialog is shown.
        if (TextUtils.isEmpty(resIds)) return;
        final AtomicReference<String> progressKey = new AtomicReference<>();
        progressKey.set(DialogManager.showProgressDialog(getActivity(), "正在请求数据,请您稍等...", null));
        ServiceManager.getInstance().checkResRole(getActivity(), resIds, false, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9606, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.handleMessage(msg);
                try {
                    // Cases 0 and 1 can both play the whole selection and remove the fragment.
                    // Case 2 only closes the dialog and leaves the fragment open. Any other value
                    // leaves the progress dialog showing.
                    switch (msg.what) {
                        case 0:
                            List<PlayModel> canPlayModel = (List<PlayModel>) msg.obj;
                            // When the returned list is non-empty and its size equals
                            // perscribeCount, the dialog is not closed here. Its key goes to
                            // purchaseListenResource along with only the first selected song.
                            if (canPlayModel != null && canPlayModel.size() > 0 && canPlayModel.size() == perscribeCount) {//走订阅流程
                                if (models != null && models.size() > 0) {
                                    ServiceManager.getInstance().purchaseListenResource(getActivity(), models.get(0), 5, 1, false, progressKey);
                                }
                            } else {
                                DialogManager.closeDialog(progressKey.get());
                                // play receives the whole list given to this method, unlike
                                // onClick's non-server path, which calls playAll with a filtered
                                // list.
                                MusicPlayManager.getInstance(getActivity()).play(models);
                                AppUtils.showToast(context, R.string.added_to_playlist);
                                ((MainBaseActivity)context).removeFragment(MusicEditFragment.this);
                            }
                            break;
                        case 1:
                            DialogManager.closeDialog(progressKey.get());
                            MusicPlayManager.getInstance(getActivity()).play(models);
                            AppUtils.showToast(context, R.string.added_to_playlist);
                            ((MainBaseActivity)context).removeFragment(MusicEditFragment.this);
                            break;
                        case 2:
                            DialogManager.closeDialog(progressKey.get());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 将选中的歌曲添加到播放列表
     */
    private void addToPlaylist() {
        // The selection must be non-empty, and the user must be logged in, meaning loginAccountId
        // is present and greater than 0. Otherwise a toast is shown and LoginActivity starts, and
        // the fragment stays open in both cases.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9591, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (selectedPositions.size() < 1) {
            AppUtils.showToastWarn(context, "请选择要添加的歌曲");
        } else {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            if (null != userInfo && null != userInfo.loginAccountId && userInfo.loginAccountId > 0) {
                Add2PlayListManager.add2Playlist(context, getSelectedModels());
            } else {
                if (null != context) {
                    AppUtils.showToast(context,"您还未登录，请先登录");
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        }
    }

    /**
     * 取消收藏
     *
     * @param models
     */
    private void confirmRemoveFavorite(final List<PlayModel> models) {
        // Reuses the remove dialog layout with its checkbox and checkbox label hidden. On
        // confirmation, the songs are sorted into server entries and local entries, then deleted
        // through FavoriteManager.
        if (PatchProxy.proxy(new Object[]{models}, this, changeQuickRedirect, false, 9593, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        View v = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        ((CheckBox) v.findViewById(R.id.remove_musicinfo_dialog_checkbox)).setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.remove_musicinfo_dialog_content)).setText("确定需要清除选中的收藏歌曲？");
        ((TextView) v.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc)).setVisibility(View.GONE);
        DialogManager.showDialog(context, "提示", v, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog d, View v) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{d, v}, this, changeQuickRedirect, false, 9607, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // The key is final so that both result callbacks can close the same progress
                // dialog.
                final String progressKey = DialogManager.showProgressDialog(context, "请稍后...", null);
                ArrayList<MusicInfo> listMusicInfo = new ArrayList<MusicInfo>();
                ArrayList<ResBase> listResBase = new ArrayList<ResBase>();
                for (PlayModel mo : models) {
                    // A song with resID greater than 0 becomes a ResBase, and if its musicType is
                    // also 1 it is added as a MusicInfo too. A song with resID 0 or less becomes a
                    // MusicInfo only. For example, resID 10 with type 1 goes into both lists,
                    // while resID 0 goes into the MusicInfo list alone.
                    if (mo.resID > 0) {
                        ResBase resBase = DataConverter.PlayModelToRing(mo);
                        listResBase.add(resBase);
                        if (mo.musicType == 1) {
                            MusicInfo musicInfo = MusicInfoManager.playModelToMusicInfo(mo);
                            listMusicInfo.add(musicInfo);
                        }
                    } else {
                        MusicInfo musicInfo = MusicInfoManager.playModelToMusicInfo(mo);
                        listMusicInfo.add(musicInfo);
                    }
                }

                // The callback is bound to the looper of the thread running the dialog click, so
                // it can update views directly.
                FavoriteManager.getInstance(context).delFavouriteAll(listResBase, listMusicInfo, new ServiceResultHandler(Looper.myLooper()) {
                    @Override
                    public void onSuccessed(String success, String info, Object t) {
                        if (PatchProxy.proxy(new Object[]{success, info, t}, this, changeQuickRedirect, false, 9608, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            if (progressKey != null) DialogManager.closeDialog(progressKey);
                            // If the result gives no text, a default success message is shown.
                            AppUtils.showToast(context, info == null ? "操作成功" : info);
                            if (playModels != null && models != null) {
                                // The removed songs are taken out before the order is uploaded, so
                                // saveSortOrder sends only the songs that remain.
                                playModels.removeAll(models);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if (MusicEditFragment.this != null) {
                                if (mode == 2 && orderChanged) {
                                    saveSortOrder(5);
                                    orderChanged = false;
                                }
                                ((MainBaseActivity) context).removeFragment(MusicEditFragment.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(String code, String msg, Object extra) {
                        if (PatchProxy.proxy(new Object[]{code, msg, extra}, this, changeQuickRedirect, false, 9609, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // On failure the dialog is closed and the message is shown. The list, the
                        // selection and the fragment are all left as they were.
                        if (progressKey != null) DialogManager.closeDialog(progressKey);
                        AppUtils.showToast(context, msg);
                    }
                });
                return true;
            }
        }, "取消", null, null);
    }

    /**
     * 删除歌曲
     *
     * @param models
     */
    private void confirmDelete(final List<PlayModel> models) {
        // Asks for confirmation, then deletes the selected songs through
        // ListenHistoryService.deleteBatch. This path is used only when mode is 1.
        if (PatchProxy.proxy(new Object[]{models}, this, changeQuickRedirect, false, 9594, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        View v = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        ((CheckBox) v.findViewById(R.id.remove_musicinfo_dialog_checkbox)).setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.remove_musicinfo_dialog_content)).setText("确定需要删除选中的歌曲？");
        ((TextView) v.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc)).setVisibility(View.GONE);
        DialogManager.showDialog(context, "提示", v, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog d, View v) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{d, v}, this, changeQuickRedirect, false, 9610, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                final String progressKey = DialogManager.showProgressDialog(context, "正在删除中...", null);
                // The callback is pinned to the main looper, so the view updates inside it run on
                // the UI thread.
                ListenHistoryService.getInstance(context).deleteBatch(models, new ServiceResultHandler(Looper.getMainLooper()) {
                    @Override
                    public void onSuccessed(String success, String info, Object t) {
                        if (PatchProxy.proxy(new Object[]{success, info, t}, this, changeQuickRedirect, false, 9611, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            if (progressKey != null) DialogManager.closeDialog(progressKey);
                            // The success toast shows the text returned by the service as it is.
                            AppUtils.showToast(context, info);
                            if (playModels != null && models != null) {
                                playModels.removeAll(models);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if (MusicEditFragment.this != null) {
                                // UpdateCountEvent is posted so that subscribers can refresh their
                                // song counts.
                                EventBus.getDefault().post(new UpdateCountEvent());
                                // The fragment is removed only when the activity is a
                                // MainBaseActivity. The cast uses context, which createView set to
                                // that same activity.
                                if (getActivity() instanceof MainBaseActivity) {
                                    ((MainBaseActivity) context).removeFragment(MusicEditFragment.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(String code, String msg, Object extra) {
                        if (PatchProxy.proxy(new Object[]{code, msg, extra}, this, changeQuickRedirect, false, 9612, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (progressKey != null) DialogManager.closeDialog(progressKey);
                        AppUtils.showToastWarn(context, msg);
                    }
                });
                return true;
            }
        }, "取消", null, null);
    }

    /**
     * 删除本地
     *
     * @param models
     */
    private void confirmRemoveLocal(final List<PlayModel> models) {
        // Offers to delete the local files as well. The checkbox is enabled, and starts checked,
        // only when an SD card is present. For example, three selected songs give the prompt
        // "已选中3首歌曲，确定要删除？".
        if (PatchProxy.proxy(new Object[]{models}, this, changeQuickRedirect, false, 9595, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        View v = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        final CheckBox cb = (CheckBox) v.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        cb.setButtonDrawable(SkinManager.getInstance().getDrawable(R.drawable.checkbox_button));
        ((TextView) v.findViewById(R.id.remove_musicinfo_dialog_content)).setText(
                "已选中" + models.size() + "首歌曲，确定要删除？");
        TextView tv = (TextView) v.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
        tv.setText("同时删除本地文件");
        // Styles the label through a different SkinManager class, named in full, from the one
        // imported at the top.
        com.telmerex.imusic.skin.SkinManager.getInstance().setStyle(tv, "TEXT_2");
        cb.setEnabled(PhoneUtil.isHaveSDCard());
        if (PhoneUtil.isHaveSDCard()) {
            cb.setChecked(true);
        }
        DialogManager.showDialog(context, "提示", v, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog d, View v) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{d, v}, this, changeQuickRedirect, false, 9613, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // The songs are copied into a raw list because MusicInfoManager.remove takes a
                // List.
                List mMusicInfos = new ArrayList<>();
                mMusicInfos.addAll(models);

                // The handler never reads msg.what, so any message it receives is treated as
                // success: a toast, the rows removed, UpdateCountEvent posted and the fragment
                // removed.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9614, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            if (context != null) {
                                AppUtils.showToastOK(context, "歌曲删除成功");
                            }
                            if (playModels != null && models != null) {
                                playModels.removeAll(models);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if (MusicEditFragment.this != null) {
                                EventBus.getDefault().post(new UpdateCountEvent());
                                ((MainBaseActivity)context).removeFragment(MusicEditFragment.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The checkbox is read when the user confirms, so its final state decides whether
                // the local files are deleted.
                MusicInfoManager.remove(context, mMusicInfos, handler, cb.isChecked());
                return true;
            }
        }, "取消", null, null);
    }

    @Override
    public void onDestroyView() {
        // See changeQuickRedirect.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9596, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // The popup is dismissed whenever it is showing. This method catches
            // IllegalStateException raised while dismissing it.
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (IllegalStateException e) {
            IMLog.printStackTrace(e);
        }
        // The icon fields are cleared once the popup is gone. loadDrawables sets them again if
        // createView runs a second time.
        addSelectedIcon = null;
        deleteSelectedIcon = null;
        addUnselectedIcon = null;
        deleteUnselectedIcon = null;
        playSelectedIcon = null;
        playUnselectedIcon = null;
        super.onDestroyView();
    }

    /**
     * 使编辑按钮可用
     */
    private void enableBottomButtons() {
        // Enables the three buttons and gives each one its tinted icon. It is called from the
        // select-all toggle and from onCheckBoxClick when the selection becomes non-empty.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9597, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        addButton.setEnabled(true);
        addButton.setCompoundDrawables(null, addSelectedIcon, null, null);
        deleteButton.setEnabled(true);
        deleteButton.setCompoundDrawables(null, deleteSelectedIcon, null, null);

        playButton.setEnabled(true);
        playButton.setCompoundDrawables(null, playSelectedIcon, null, null);
    }

    /**
     * 使编辑按钮不可用
     */
    private void disableBottomButtons() {
        // Disables the three buttons and shows their plain icons. It is called only after the
        // selection has been emptied, by the toggle or by a click, so the buttons start in
        // whatever state the layout defines.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9598, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        addButton.setEnabled(false);
        addButton.setCompoundDrawables(null, addUnselectedIcon, null, null);
        deleteButton.setEnabled(false);
        deleteButton.setCompoundDrawables(null, deleteUnselectedIcon, null, null);

        playButton.setEnabled(false);
        playButton.setCompoundDrawables(null, playUnselectedIcon, null, null);
    }

    /**
     * 上传歌曲排序
     */
    void saveSortOrder(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 9599, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty list has no order to send, so nothing is uploaded.
        if (null == playModels || playModels.size() == 0) {
            return;
        }
        // Every song is sent in its current list order, not just the selected ones. The server
        // learns the new order from the sequence of this list.
        List<ResBase> data = new ArrayList<ResBase>();
        Iterator<PlayModel> iterator = playModels.iterator();
        while (iterator.hasNext()) {
            data.add(DataConverter.PlayModelToRing(iterator.next()));
        }
        // Every caller in this class passes 5 as the type. The callbacks run on the calling
        // thread's looper: success posts UpdateCountEvent, an error shows the message, and a
        // cancellation does nothing.
        PlayListManager.getInstacne(context).sortPlayList(data, type, true, new PlayListManager.PlayListHandler(Looper.myLooper()) {
            @Override
            public void onSuccessed(Object obj, String message) {
                if (PatchProxy.proxy(new Object[]{obj, message}, this, changeQuickRedirect, false, 9615, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                EventBus.getDefault().post(new UpdateCountEvent());
            }

            @Override
            public void onError(Object obj, String message) {
                if (PatchProxy.proxy(new Object[]{obj, message}, this, changeQuickRedirect, false, 9616, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppUtils.showToast(context, message);
            }

            @Override
            public void onCanceled(Object obj, String message) {
            }
        });
    }

    @Override
    public void backClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9600, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The reorder is uploaded only in mode 2, but orderChanged is cleared in every mode, so a
        // reorder in another mode is dropped when the user leaves this way. The upload happens
        // before the base class handles the back click.
        if (orderChanged) {
            if (mode == 2) {
                saveSortOrder(5);
            }
            orderChanged = false;
        }
        super.backClick();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9601, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unlike backClick, the base class runs first here, and the upload and flag reset come
        // after it.
        super.onBackPressed();
        if (orderChanged) {
            if (mode == 2) {
                saveSortOrder(5);
            }
            orderChanged = false;
        }
    }

    // -------------------------------------------------------------------------
    // -------------------------------- adapter ---------------------------------
    // -------------------------------------------------------------------------
    class MyAdapter extends BaseAdapter {
        /**
         * Shared by each row's checkbox and by its whole layout. Both carry the row's ViewHolder
         * as their tag, so a tap on either one toggles the same position.
         */
        View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9623, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (v.getTag() instanceof ViewHolder) {
                    ViewHolder clickHolder = (ViewHolder) v.getTag();
                    onCheckBoxClick(clickHolder.position, clickHolder.checkBox);
                } else {
                    Log.e("MusicEditFragment", "clickListener ERROR!");
                }
            }
        };
        /**
         * Used to inflate rows and to read colours. It is the context passed in by initListView.
         */
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9617, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
            // With a null list the count is 0, so the list shows no rows.
            return playModels != null ? playModels.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{i}, this, changeQuickRedirect, false, 9618, new Class[]{int.class}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            // Returns null for a position outside the list, and getView then leaves the row's text
            // as it was.
            if (playModels != null && playModels.size() > 0) {
                if (i < playModels.size()) {
                    return playModels.get(i);
                }
            }
            return null;
        }

        /**
         * The row position itself is used as the id, so ids change when rows are dragged.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the holder stored in the view's tag. It fills in the name and singer, shows the
         * download icon, greys out expired songs, sets the checkbox state, and refreshes every tag
         * so that a recycled row reports its new position.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{i, view, viewGroup}, this, changeQuickRedirect, false, 9619, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            final ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.music_edit_item, null);
                holder = new ViewHolder();
                bindViewHolder(view, holder);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            PlayModel data = (PlayModel) getItem(i);
            if (data != null) {
                Flag flagInfo = null;
                // An empty flag leaves flagInfo null, so the row gets the normal colours. A parse
                // failure leaves an empty Flag.
                if (!TextUtils.isEmpty(data.flag)) {
                    try {
                        flagInfo = new Flag();
                        flagInfo.fromJSON(new JSONObject(data.flag));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Whether a song has been downloaded is looked up by song name and singer name,
                // not by resource id.
                if (DownloadManager.getInstance().isDoenload(getActivity(), data.musicName, data.songerName)) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                }

                // Expired rows get a grey chosen according to whether the night skin is active.
                // Every other row gets skin colours, which also resets a recycled row that was
                // grey before.
                if (flagInfo != null && flagInfo.overdueFlag == 1) { //判断资源是否过期
                    // 编辑界面过期资源颜色更改
                    if (SkinManager.getInstance().isNightNodeSkin()) {
                        holder.singerName.setTextColor(context.getResources().getColor(R.color.gray_5d));
                        holder.songName.setTextColor(context.getResources().getColor(R.color.gray_5d));
                    } else {
                        holder.singerName.setTextColor(context.getResources().getColor(R.color.over_gray_color));
                        holder.songName.setTextColor(context.getResources().getColor(R.color.over_gray_color));
                    }
                } else {
                    holder.songName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                    holder.singerName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                }

                holder.songName.setText(data.musicName);
                holder.singerName.setText(data.songerName);
            }
            Integer key = i;
            // A recycled row may still be checked from another position, so it is unchecked
            // explicitly when its new position is not selected.
            if (allSelected) {
                holder.checkBox.setChecking(true);
            } else if (selectedPositions.contains(key)) {
                holder.checkBox.setChecked(true);
            } else if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
            }
            // The position is rewritten on every bind, so a click on a recycled row toggles the
            // row it now shows.
            holder.position = i;
            holder.checkBox.setTag(holder);
            holder.checkBox.setOnClickListener(checkBoxClickListener);
            view.setTag(holder);
            holder.layout.setTag(holder);
            holder.layout.setOnClickListener(checkBoxClickListener);
            // With fewer than two songs there is nothing to reorder, so the drag handle is hidden.
            if (playModels.size() < 2) {
                holder.dragIcon.setVisibility(View.GONE);
            } else {
                holder.dragIcon.setVisibility(View.VISIBLE);
            }
            return view;
        }

        /**
         * 点击CheckBox
         *
         * @param position  位置
         * @param checkBox
         */
        public void onCheckBoxClick(Integer position, IconCheckBox checkBox) {
            // position is an Integer, so remove(position) removes that value rather than the item
            // at that index. For example, with [0, 5] selected, clicking row 5 leaves [0].
            if (PatchProxy.proxy(new Object[]{position, checkBox}, this, changeQuickRedirect, false, 9620, new Class[]{Integer.class, IconCheckBox.class}, Void.TYPE).isSupported) {
                return;
            }
            if (selectedPositions.contains(position)) {
                checkBox.setChecking(false);
                selectedPositions.remove(position);
            } else {
                checkBox.setChecking(true);
                selectedPositions.add(position);
            }
            // 全选状态切换
            allSelected = false;
            // allSelected becomes true only when the selection is non-empty and as large as the
            // list. For example, three rows with three selected change the menu to "取消全选", and
            // clicking any of them switches it back to "全选".
            if (selectedPositions.size() != 0
                    && selectedPositions.size() == playModels.size()) {
                allSelected = true;
                titleBar.setFirstMenuText("取消全选");
            } else {
                allSelected = false;
                titleBar.setFirstMenuText("全选");
            }
            // The buttons are enabled while at least one song is selected.
            if (selectedPositions.size() < 1) {
                disableBottomButtons();
            } else {
                enableBottomButtons();
            }
        }

        /**
         * Moves one model in playModels and shifts the selected positions so that they still point
         * at the same songs. Moving row 1 to row 3 with [1, 2, 4] selected gives [3, 1, 4]. Moving
         * row 3 to row 1 with [1, 3] selected gives [2, 1].
         */
        public void drag(int from, int to) {
            if (PatchProxy.proxy(new Object[]{from, to}, this, changeQuickRedirect, false, 9621, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
                return;
            }
            // remove is called with an int, so it removes by index and returns the moved model.
            PlayModel model = playModels.remove(from);
            if (model != null) {
                playModels.add(to, model);
            }

            //顺序变化选中歌曲
            List<Integer> tmpSelectedPositions = new ArrayList<Integer>();
            for (int i = 0; i < selectedPositions.size(); i++) {
                if (from < to) {
                    // On a downward move, each row after from up to and including to shifts up by
                    // one.
                    if (selectedPositions.get(i) > from && selectedPositions.get(i) <= to) {
                        tmpSelectedPositions.add(selectedPositions.get(i) - 1);
                        continue;
                    }

                } else {
                    // On an upward move, each row from to up to, but not including, from shifts
                    // down by one.
                    if (selectedPositions.get(i) < from && selectedPositions.get(i) >= to) {
                        tmpSelectedPositions.add(selectedPositions.get(i) + 1);
                        continue;
                    }
                }

                // The moved row itself takes the position to. Every other position is kept as it
                // is.
                if (selectedPositions.get(i) != from) {
                    tmpSelectedPositions.add(selectedPositions.get(i));
                } else {
                    tmpSelectedPositions.add(to);
                }
            }
            // The selection is replaced only when the new list is non-empty. An empty selection
            // maps to an empty list, so there is nothing to replace.
            if (tmpSelectedPositions.size() > 0) {
                selectedPositions.clear();
                selectedPositions.addAll(tmpSelectedPositions);
            }

            notifyDataSetChanged();
        }

        /**
         * Looks up the row's views once, when the row is inflated, and clears any compound
         * drawables on the song name.
         */
        private void bindViewHolder(View view, ViewHolder holder) {
            if (PatchProxy.proxy(new Object[]{view, holder}, this, changeQuickRedirect, false, 9622, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
                return;
            }
            holder.checkBox = (IconCheckBox) view.findViewById(R.id.music_edit_icon);
            holder.layout = (LinearLayout) view.findViewById(R.id.music_edit_layout);
            holder.songName = (TextView) view.findViewById(R.id.music_edit_song);
            holder.songName.setCompoundDrawables(null, null, null, null);
            holder.singerName = (TextView) view.findViewById(R.id.music_edit_singer);
            holder.downloadIcon = (ImageView) view.findViewById(R.id.local_down_icon);
            holder.dragIcon = (ImageView) view.findViewById(R.id.imgdrag);
        }

        /**
         * Caches a row's views. The same holder is the tag of the row, its checkbox and its
         * layout.
         */
        class ViewHolder {
            IconCheckBox checkBox;
            LinearLayout layout;
            TextView songName;
            TextView singerName;
            ImageView downloadIcon;
            ImageView dragIcon;
            /**
             * Stays -1 until getView first binds the row.
             */
            int position = -1;
        }
    }

}
