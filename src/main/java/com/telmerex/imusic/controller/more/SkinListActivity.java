/*
 * Shows a three-column grid of server skins in two sections, main skins and player skins, each
 * under its own header row, and lets the user download, pause, resume, delete or apply each one.
 * onCreate starts the skin list request. When it returns, local download records whose version
 * differs from the server's are deleted, downloadInfoMap is rebuilt, and SkinRecyclerAdapter and
 * GridSpacingItemDecoration are attached. The adapter labels each button from downloadInfoMap and
 * the stored skin paths, and its click handlers call SkinDownloadManager or the apply methods,
 * which load a .skin file through SkinManager or SkinPlayerManager. Download changes arrive
 * through the registered DownloadDataChangeListener and color changes through EventBus, both of
 * which redraw the grid, and onDestroy removes both registrations.
 */
package com.telmerex.imusic.controller.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.SkinInfo;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.SkinDownloadManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.listener.ILoaderListener;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.loader.SkinPlayerManager;
import com.telmerex.imusic.skinmanager.util.ColorUpdateEvent;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSkinList;
import com.telmerex.net.imusic.CmdGetSkinUsedByVip;
import com.telmerex.net.imusic.element.Skin;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.PhoneUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the state that the network callbacks, the download listener and the adapter's bind and
 * click code all read and write: the download map, the shared currentSkinInfo record and the
 * progress overlay.
 */
public class SkinListActivity extends ProgressBaseActivity {

    /**
     * Application context, set first in onCreate. The download-manager lookups and the toasts in
     * applyNightSkin use it, so it must be assigned before requestSkinList runs.
     */
    private Context appContext;

    /**
     * Latest record list from SkinDownloadManager. refreshDownloadInfo replaces it wholesale, and
     * it may be null.
     */
    private List<SkinInfo> downloadList = new ArrayList<SkinInfo>();
    /**
     * Local download records keyed by skinId. The adapter calls containsKey(skin.id) to decide
     * whether a skin has a local record at all. If two records share a skinId, the later one in
     * the list overwrites the earlier.
     */
    private Map<Integer, SkinInfo> downloadInfoMap = new HashMap<Integer, SkinInfo>();
    /**
     * Kept in a field so that onDestroy removes the same instance that onCreate registered.
     */
    private SkinDownloadManager.DownloadDataChangeListener downloadDataChangeListener;
    /**
     * Full-screen progress overlay. It is visible from onCreate until the skin list request ends,
     * and it is shown again while the VIP check request for a main skin runs.
     */
    RelativeLayout progressLayout;
    private SkinInfo pendingSkinInfo = null;

    /**
     * Absolute path of the fixed night skin file inside the skin directory. It is computed once
     * when the class loads, so ImusicApplication.getInstence() must already return the running
     * application by then.
     */
    private static final String blackSkinPath;

    static {
        blackSkinPath = FileUtils.getSkinPath(ImusicApplication.getInstence()) + File.separator + "ITING_SKIN_BLACK_V5.1.0.skin";
    }

    /**
     * Shared across every row: each bind of a downloaded skin writes it, and each bind of an
     * undownloaded one clears it. Click handlers reload it from downloadInfoMap before using it,
     * so a value left by another row's bind is never acted on.
     */
    private SkinInfo currentSkinInfo = null;

    /**
     * Null until the skin list response arrives. Every callback that redraws the grid checks for
     * null first, because downloads or color events can arrive before the grid exists.
     */
    private SkinRecyclerAdapter skinAdapter;
    private GridLayoutManager skinLayoutManager;
    private RecyclerView skinRecyclerView;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("皮肤管理");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }


    /**
     * Rebuilds downloadInfoMap from the download manager's current list. The map is cleared first
     * so that deleted records disappear, and a null or empty list leaves it empty. The adapter is
     * not notified here, so callers that need a redraw call notifyDataSetChanged themselves.
     */
    private void refreshDownloadInfo() {
        downloadList = SkinDownloadManager.getInstace().getDownloadList(appContext);

        downloadInfoMap.clear();
        if (downloadList != null && downloadList.size() > 0) {
            for (SkinInfo downloadInfo : downloadList) {
                downloadInfoMap.put(downloadInfo.skinId, downloadInfo);
            }
        }
    }

    @Override
    public void onResume() {
        // Re-reads the records on every return to this screen, so rows bound afterwards reflect
        // downloads that finished or were removed while away. Rows already on screen are not
        // redrawn by this call.
        refreshDownloadInfo();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before requestSkinList and the listener, which both use appContext.
        appContext = this.getApplicationContext();
        setContentView(R.layout.skin_list_activity);
        progressLayout = (RelativeLayout) findViewById(R.id.lin_base_progress);
        // The overlay stays up until requestSkinList's callback hides it on both success and
        // error.
        progressLayout.setVisibility(View.VISIBLE);
        skinRecyclerView = (RecyclerView) findViewById(R.id.rv_skin_grid);
        // Whenever the download manager reports a change (progress, pause, finish, delete), the
        // map is rebuilt and, once the grid exists, every row is rebound so its button label
        // follows the record state.
        downloadDataChangeListener = new SkinDownloadManager.DownloadDataChangeListener() {
            @Override
            public void downloadDataChanged() {
                refreshDownloadInfo();
                Log.d("skin", "downloadDataChanged");
                if (skinAdapter != null) {
                    skinAdapter.notifyDataSetChanged();
                }
            }
        };
        // Paired with the removal in onDestroy. Without it the manager would keep calling into a
        // destroyed activity.
        SkinDownloadManager.getInstace().addDownloadDataChangeListener(downloadDataChangeListener);

        requestSkinList();
        // Subscribes onEventMainThread to ColorUpdateEvent, and onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the skin list once. The response carries two lists, result for main skins and
     * playerResult for player skins. The grid is built only inside the success callback, so the
     * screen stays empty if the request fails.
     */
    private void requestSkinList() {
        CmdGetSkinList cmd = new CmdGetSkinList();
        cmd.request.pageNum = 0;
        cmd.request.maxRows = 0;
        NetworkManager.getInstance().connector(SkinListActivity.this, cmd, new QuietHandler(SkinListActivity.this) {
            @Override
            public void networkError(Object caller, String url, String errorMessage) {
                // On error the overlay is hidden and no grid is built. Nothing retries the
                // request.
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void networkEnd(Object response) {
                progressLayout.setVisibility(View.GONE);
                // Anything other than a CmdGetSkinList response is ignored, leaving the overlay
                // hidden and no grid.
                if (response instanceof CmdGetSkinList) {
                    CmdGetSkinList cmd = (CmdGetSkinList) response;
                    List<Skin> list = cmd.response.result;
                    List<Skin> playerList = cmd.response.playerResult;
                    // The grid is built only when the main list is non-empty, which guarantees the
                    // adapter's skinList is never null. playerList may still be null, and the
                    // adapter allows for that.
                    if (list != null && list.size() > 0) {
                        List<SkinInfo> skinList = SkinDownloadManager.getInstace().getDownloadList(appContext);
                        // The version scan runs only when at least one local record exists.
                        // Otherwise the code goes straight to building the grid.
                        if (skinList != null && skinList.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                Skin skin = list.get(i);
                                // Fetched again for each server skin, because a deletion in the
                                // inner loop changes the stored list and the next server skin must
                                // be compared against the list that remains.
                                List<SkinInfo> locationSkinInfoList = SkinDownloadManager.getInstace().getDownloadList(appContext);
                                if (locationSkinInfoList == null || locationSkinInfoList.size() <= 0) {
                                    // With no local record left, the scan stops here and the grid
                                    // is still built below.
                                    break;
                                }
                                for (int j = 0; j < locationSkinInfoList.size(); j++) {
                                    SkinInfo skinInfo = locationSkinInfoList.get(j);
                                    try {
                                        // Server skin and local record are matched by id. A record
                                        // whose version matches is kept and keeps its download
                                        // state.
                                        if (skin.id.intValue() == skinInfo.skinId) {
                                            if (!skin.version.equalsIgnoreCase(skinInfo.version)) {
                                                //本地已下载的皮肤与获取到的皮肤版本号不同，则删除本地的下载信息
                                                SkinDownloadManager.getInstace().delAppDownloadInfo(appContext, skinInfo);
                                                // After deleting the mismatched record, the inner
                                                // loop stops, because its list copy is now stale.
                                                // The outer loop moves to the next server skin with
                                                // a fresh list.
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A null id or version on either side throws here. It is
                                        // logged, and only that server skin and record pair is
                                        // skipped.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Rebuilds the map after any deletions, so deleted records show as not
                        // downloaded when the rows bind.
                        refreshDownloadInfo();
                        skinAdapter = new SkinRecyclerAdapter(SkinListActivity.this, list, playerList);
                        // Three columns. This count must match the spanCount given to
                        // GridSpacingItemDecoration below, and the adapter's span lookup makes
                        // both header rows take all three columns.
                        skinLayoutManager = new GridLayoutManager(SkinListActivity.this, 3);
                        skinRecyclerView.setLayoutManager(skinLayoutManager);
                        // The layout manager is set before the adapter, so that in
                        // onAttachedToRecyclerView the adapter finds a GridLayoutManager and
                        // installs its span lookup. In the opposite order the headers would each
                        // take a single cell.
                        skinRecyclerView.setAdapter(skinAdapter);
                        int spacing = ViewUtil.dip2px(SkinListActivity.this.getContext(), 12);
                        // headerCount 1 accounts for the top header at position 0. The decoration
                        // works out the player section's own offset from the adapter.
                        skinRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacing, true, 1));
                        skinRecyclerView.invalidate();
                    }
                }
            }
        });
    }

    /**
     * Refreshes the title bar and the grid 200 ms after the call. The apply callbacks, the
     * default-skin button and color events use it after a theme change.
     */
    public void updateTitleBarTheme() {
        // new Handler() binds to the calling thread's Looper, so the caller must be a thread with
        // a Looper, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a TitleBarImpl can be told about the theme change. With any other title
                // bar, the grid is not redrawn by this runnable either.
                if (getTitleBar() != null && getTitleBar() instanceof TitleBarImpl) {
                    ((TitleBarImpl) (getTitleBar())).notifiTitleBarThemeChange();
                    if (skinAdapter != null) {
                        skinAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, 200);
    }

    /**
     * Loads a downloaded main skin by name. On success it turns night mode off, sets primary and
     * accent to the skin's colorPrimary, marks a downloaded skin as active, and redraws the title
     * bar and grid.
     */
    private void applySkin(String fileName) {
        String updomain = FileUtils.getSkinPath(this);
        // The file name is the skin's display name plus ".skin". For example, the name "Ocean"
        // becomes <skin dir>/Ocean.skin, which is why the bind code finds the active skin by
        // checking whether the stored path contains skin.name.
        final String skinPath = updomain + File.separator + fileName + ".skin";
        final File file = new File(skinPath);
        SkinManager.getInstance().load(file.getAbsolutePath(),
                new ILoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        // Read after the load succeeded, so this is the new skin's primary color.
                        // The same value is used for both shades of primary and accent.
                        int themeColor = SkinManager.getInstance().getColor(R.color.colorPrimary);
                        // Night mode is turned off first, so that a switch from the night skin
                        // does not leave the night flag set under the new colors.
                        Colorful.config(getContext()).night(false).apply();
                        Colorful.config(SkinListActivity.this).primaryColor(new Colorful.ThemeColor(themeColor, themeColor)).apply();
                        Colorful.config(SkinListActivity.this).accentColor(new Colorful.ThemeColor(themeColor, themeColor)).apply();
                        AppUtils.showToast(getApplicationContext(), "切换成功");
                        // Records that a downloaded skin is active. applyNightSkin and the default
                        // button set this flag to false.
                        SkinConfig.setIsDownloadSkin(getApplicationContext(), true);
                        updateTitleBarTheme();
                        if (skinAdapter != null) {
                            skinAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed() {
                        // The failure toast depends only on whether an SD card is present. Without
                        // one, the message refers to night mode even though a normal skin was
                        // being applied.
                        if (PhoneUtil.isHaveSDCard()) {
                            AppUtils.showToast(getApplicationContext(), "切换失败");
                        } else {
                            AppUtils.showToast(getApplicationContext(), "未插入SD卡，无法切换到夜间模式");
                        }
                    }
                });
    }

    /**
     * Loads a downloaded player skin through SkinPlayerManager, using the same <skin
     * dir>/<name>.skin path rule as applySkin. Unlike applySkin, it leaves Colorful, SkinConfig
     * and the title bar unchanged and only redraws the grid.
     */
    private void applyPlayerSkin(String fileName) {
        String updomain = FileUtils.getSkinPath(this);
        final String skinPath = updomain + File.separator + fileName + ".skin";
        final File file = new File(skinPath);
        SkinPlayerManager.getInstance().load(file.getAbsolutePath(),
                new ILoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        AppUtils.showToast(getApplicationContext(), "切换成功");
                        if (skinAdapter != null) {
                            skinAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (PhoneUtil.isHaveSDCard()) {
                            AppUtils.showToast(getApplicationContext(), "切换失败");
                        } else {
                            AppUtils.showToast(getApplicationContext(), "未插入SD卡，无法切换到夜间模式");
                        }
                    }
                });
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which updateTitleBarTheme's Handler
     * needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColorUpdateEvent event) {
        // A null event is ignored. Any other event redraws the grid at once, and again after the
        // delayed title-bar update.
        if (event == null)
            return;
        else {
            // The grid is redrawn twice: here immediately, and again inside the delayed runnable
            // once the title bar has taken the new theme.
            updateTitleBarTheme();
            if (skinAdapter != null) {
                skinAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where onCreate never reached the listener creation.
        if (downloadDataChangeListener != null)
            SkinDownloadManager.getInstace().removeDownloadDataChangeListener(downloadDataChangeListener);
        // Balances the registration in onCreate. Without it, EventBus would keep a reference to
        // this activity after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Loads the fixed night skin file at blackSkinPath. Its name contains "ITING_SKIN_BLACK",
     * which is the substring the bind code looks for in the stored skin path to mark the night
     * option as in use.
     */
    private void applyNightSkin() {
        final String skinPath = blackSkinPath;
        final File file = new File(skinPath);
        SkinManager.getInstance().load(file.getAbsolutePath(),
                new ILoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        // Only the night flag is switched on. Primary and accent colors are not
                        // set here, unlike in applySkin.
                        Colorful.config(getContext()).night(true).apply();
                        AppUtils.showToast(appContext, "切换成功");
                        // Marks that no downloaded skin is active, even though a skin file was
                        // loaded.
                        SkinConfig.setIsDownloadSkin(appContext, false);
                        updateTitleBarTheme();
                        if (skinAdapter != null) {
                            skinAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (PhoneUtil.isHaveSDCard()) {
                            AppUtils.showToast(appContext, "切换失败");
                        } else {
                            AppUtils.showToast(appContext, "未插入SD卡，无法切换到夜间模式");
                        }
                    }
                });
    }

    /**
     * Flattens the two server lists into one adapter list with two header rows. Each row's button
     * label is derived from downloadInfoMap and the stored skin paths, and the click handlers
     * branch on that label and on the record state. Binding always starts by resetting the row to
     * its not-in-use look, because rows are recycled.
     */
    class SkinRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The view types are 1 for the top header, 2 for a main skin, 3 for the player header and
         * 4 for a player skin. The decoration reads 3 and 4 to find header rows and the start of
         * the player section.
         */
        public static final int VIEW_HOLDER_TYPE_PLAYER_HEARD = 3;
        private Context context;
        private List<Skin> skinList;
        private List<Skin> playerSkinList;

        /**
         * Button backgrounds, rebuilt on every bind from the current skin colors, so that after a
         * theme change and notifyDataSetChanged each row shows the new colors.
         */
        GradientDrawable defaultBackground = null;
        GradientDrawable pressedBackground = null;
        StateListDrawable defaultSelector = null;
        GradientDrawable primaryBackground = null;
        GradientDrawable grayBackground = null;
        StateListDrawable primarySelector = null;

        /**
         * Installs a span lookup so that both header types take the whole row (three cells) while
         * skin items take one. This runs only when the layout manager is already a
         * GridLayoutManager at attach time.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // 用来处理header所占的宽度
                        return getItemViewType(position) == VIEW_HOLDER_TYPE_PLAYER_HEARD
                                || getItemViewType(position) == VIEW_HOLDER_ITEM_HEARD ?
                                gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }


        /**
         * Keeps the two lists as passed. skinList is non-null and non-empty when the activity
         * builds this adapter, while playerSkinList may be null.
         */
        public SkinRecyclerAdapter(Context context, List<Skin> skinList, List<Skin> playerSkinList) {
            this.context = context;
            this.skinList = skinList;
            this.playerSkinList = playerSkinList;
        }

        @Override
        public int getItemCount() {
            // Returns 0 only when both lists are null. Otherwise both header rows are counted even
            // if one list is empty. For example, 5 main skins and 3 player skins give 5 + 3 + 2 =
            // 10 rows.
            if (skinList != null || playerSkinList != null) {
                //+2是因为有皮肤MainGrid和PlayerGrid标题头
                return (skinList == null ? 0 : skinList.size()) + (playerSkinList == null ? 0 : playerSkinList.size()) + 2;
            }
            return 0;
        }


        private static final int VIEW_HOLDER_ITEM_HEARD = 1;
        private static final int VIEW_HOLDER_ITEM_MainGrid = 2;
        private static final int VIEW_HOLDER_ITEM_PlayerGrid = 4;

        @Override
        public int getItemViewType(int position) {

            // With 5 main skins: position 0 is the top header, positions 1 to 5 are main skins,
            // position 6 (size + 1) is the player header, and 7 onwards are player skins.
            // skinList.size() is read without a null check, which relies on the activity's
            // non-empty guard.
            if (position == 0) {
                return VIEW_HOLDER_ITEM_HEARD;
            } else if (position >= 1 && position < skinList.size() + 1) {
                return VIEW_HOLDER_ITEM_MainGrid;
            } else if (position == skinList.size() + 1) {
                return VIEW_HOLDER_TYPE_PLAYER_HEARD;
            } else {
                return VIEW_HOLDER_ITEM_PlayerGrid;
            }
        }

        /**
         * Only position 0 is the top header.
         */
        public boolean isHeader(int position) {
            return position == 0;
        }


        /**
         * The player header follows the last main skin. With 5 main skins it sits at position 6.
         */
        public boolean isPlayerHeader(int position) {
            return position == skinList.size() + 1;
        }

        /**
         * Binds one row by holder type. The top header gets its three fixed options (official,
         * night and custom color). Main and player items show a downloadable skin whose label
         * comes from its local record state, or from the stored path when it has no record. Each
         * button's click listener is set on every bind, so it always refers to the skin at this
         * position.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
            // draw background of button selector state
            defaultBackground = SkinManager.getInstance().getDrawable(
                    1,
                    SkinManager.getInstance().getColor(R.color.gray_df),
                    SkinListActivity.this.getResources().getColor(R.color.transparent),
                    5);
            pressedBackground = SkinManager.getInstance().getDrawable(
                    1,
                    SkinManager.getInstance().getColor(R.color.gray_d0),
                    SkinListActivity.this.getResources().getColor(R.color.transparent),
                    5);
            // make default button states
            defaultSelector = SkinManager.getInstance().getSelector(
                    defaultBackground, pressedBackground);

            // draw background of button selector state
            primaryBackground = SkinManager.getInstance().getDrawable(
                    1,
                    Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                    SkinListActivity.this.getResources().getColor(R.color.transparent),
                    5);
            grayBackground = SkinManager.getInstance().getDrawable(
                    1,
                    SkinManager.getInstance().getColor(R.color.v6_light_gray_color),
                    SkinListActivity.this.getResources().getColor(R.color.transparent),
                    5);
            // make default button states
            primarySelector = SkinManager.getInstance().getSelector(
                    primaryBackground, grayBackground);

            // The top header's three option cards are found inside the header and bound by view
            // id. The white card is looked up in the holder but not bound here.
            if (holder instanceof ColorSkinHeaderViewHolder) {
                ColorSkinHeaderViewHolder viewHolder = (ColorSkinHeaderViewHolder) holder;
                // The divider above the header is transparent under the night skin. Otherwise it
                // takes the skin's grey background color.
                if (SkinManager.getInstance().isNightNodeSkin()) {
                    viewHolder.splitView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                } else {
                    viewHolder.splitView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));
                }
                // The official option counts as in use in two cases: the default skin is active in
                // the iTing app with primary color PINK, or the iMusic app's primary color equals
                // PRIMARYCOLOR_IMUSIC. In all other cases it shows the "use now" label.
                if (SkinConfig.isDefaultSkin(context) &&
                        AppUtil.isITingApp(SkinListActivity.this)
                        && Colorful.getThemeDelegate().getPrimaryColor().getColorRes() == Colorful.ColorValue.PINK.getColorRes()) {
                    ((Button) viewHolder.red.findViewById(R.id.bt_set_skin)).setBackgroundDrawable(primarySelector);
                    ((Button) viewHolder.red.findViewById(R.id.bt_set_skin)).setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    ((Button) viewHolder.red.findViewById(R.id.bt_set_skin)).setText("正在使用");
                    viewHolder.red.findViewById(R.id.iv_skin_indicator).setVisibility(View.VISIBLE);
                } else if (AppUtil.isIMusicApp(SkinListActivity.this)
                        && Colorful.getThemeDelegate().getPrimaryColor().getColorRes() == Colorful.ColorValue.PRIMARYCOLOR_IMUSIC.getColorRes()) {
                    ((Button) viewHolder.red.findViewById(R.id.bt_set_skin)).setBackgroundDrawable(primarySelector);
                    ((Button) viewHolder.red.findViewById(R.id.bt_set_skin)).setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    ((Button) viewHolder.red.findViewById(R.id.bt_set_skin)).setText("正在使用");
                    viewHolder.red.findViewById(R.id.iv_skin_indicator).setVisibility(View.VISIBLE);
                } else {
                    ((Button) viewHolder.red.findViewById(R.id.bt_set_skin)).setBackgroundDrawable(defaultSelector);
                    ((Button) viewHolder.red.findViewById(R.id.bt_set_skin)).setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                    ((Button) viewHolder.red.findViewById(R.id.bt_set_skin)).setText("立即使用");
                    viewHolder.red.findViewById(R.id.iv_skin_indicator).setVisibility(View.GONE);
                }
                ((TextView) viewHolder.red.findViewById(R.id.name)).setText(AppUtil.isITingApp(context) ? "官方红" : "官方绿");
                ((IMSimpleDraweeView) viewHolder.red.findViewById(R.id.preview)).setAspectRatio(0.75f);
                ImageLoaderUtils.load(getContext(), ((IMSimpleDraweeView) viewHolder.red.findViewById(R.id.preview)), R.drawable.skin_red);
                ((Button) viewHolder.red.findViewById(R.id.bt_set_skin)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colorful.config(getContext()).night(false).apply();
                        if (AppUtil.isIMusicApp(SkinListActivity.this)) {
                            Colorful.config(SkinListActivity.this).primaryColor(new Colorful.ThemeColor(Colorful.ColorValue.PRIMARYCOLOR_IMUSIC.getColorRes(), Colorful.ColorValue.PRIMARYCOLOR_IMUSIC.getDarkColorRes())).apply();
                            Colorful.config(SkinListActivity.this).accentColor(new Colorful.ThemeColor(Colorful.ColorValue.PRIMARYCOLOR_IMUSIC.getColorRes(), Colorful.ColorValue.PRIMARYCOLOR_IMUSIC.getDarkColorRes())).apply();
                        } else {
                            Colorful.config(SkinListActivity.this).primaryColor(new Colorful.ThemeColor(Colorful.ColorValue.PINK.getColorRes(), Colorful.ColorValue.PINK.getDarkColorRes())).apply();
                            Colorful.config(SkinListActivity.this).accentColor(new Colorful.ThemeColor(Colorful.ColorValue.PINK.getColorRes(), Colorful.ColorValue.PINK.getDarkColorRes())).apply();
                        }
                        // Cleared before the default theme is restored, so that a later bind does
                        // not treat a downloaded skin as active.
                        SkinConfig.setIsDownloadSkin(SkinRecyclerAdapter.this.context, false);
                        try {
                            // Waits 200 ms on the current thread after applying the colors and
                            // before restoreDefaultTheme is called.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        SkinManager.getInstance().restoreDefaultTheme();
                        updateTitleBarTheme();
                        notifyDataSetChanged();
                        SkinManager.getInstance().restoreDefaultTheme();
                    }
                });
                // The night option is shown only in the iTing app. In the other app the card is
                // hidden and no click listener is set on it.
                if (AppUtil.isITingApp(SkinListActivity.this)) {
                    viewHolder.black.setVisibility(View.VISIBLE);
                    // The night card is in use when the stored custom skin path contains the night
                    // file's name prefix, the same name used in blackSkinPath.
                    if (SkinConfig.getCustomSkinPath(context).contains("ITING_SKIN_BLACK")) {
                        ((Button) viewHolder.black.findViewById(R.id.bt_set_skin)).setBackgroundDrawable(primarySelector);
                        ((Button) viewHolder.black.findViewById(R.id.bt_set_skin)).setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        ((Button) viewHolder.black.findViewById(R.id.bt_set_skin)).setText("正在使用");
                        viewHolder.black.findViewById(R.id.iv_skin_indicator).setVisibility(View.VISIBLE);
                    } else {
                        ((Button) viewHolder.black.findViewById(R.id.bt_set_skin)).setBackgroundDrawable(defaultSelector);
                        ((Button) viewHolder.black.findViewById(R.id.bt_set_skin)).setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                        ((Button) viewHolder.black.findViewById(R.id.bt_set_skin)).setText("立即使用");
                        viewHolder.black.findViewById(R.id.iv_skin_indicator).setVisibility(View.GONE);
                    }
                    ((TextView) viewHolder.black.findViewById(R.id.name)).setText("夜间版");
                    ((IMSimpleDraweeView) viewHolder.black.findViewById(R.id.preview)).setAspectRatio(0.75f);
                    ImageLoaderUtils.load(getContext(), ((IMSimpleDraweeView) viewHolder.black.findViewById(R.id.preview)), R.drawable.skin_black);
                    ((Button) viewHolder.black.findViewById(R.id.bt_set_skin)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Loads the night skin. applyNightSkin's success callback redraws the
                            // grid, so the button label updates afterwards.
                            applyNightSkin();
                        }
                    });
                } else {
                    viewHolder.black.setVisibility(View.GONE);
                }

                // The custom color option is in use in two cases: the default skin is active in
                // iTing with a primary color other than PINK, or the night-mode skin is active in
                // iMusic with a primary color other than the iMusic color. This means a picked
                // color counts as active only when it differs from the app's own color.
                if (SkinConfig.isDefaultSkin(context) &&
                        AppUtil.isITingApp(SkinListActivity.this)
                        && Colorful.getThemeDelegate().getPrimaryColor().getColorRes() != Colorful.ColorValue.PINK.getColorRes()) {
                    ((Button) viewHolder.color.findViewById(R.id.bt_set_skin)).setBackgroundDrawable(primarySelector);
                    ((Button) viewHolder.color.findViewById(R.id.bt_set_skin)).setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    ((Button) viewHolder.color.findViewById(R.id.bt_set_skin)).setText("正在使用");
                    viewHolder.color.findViewById(R.id.iv_skin_indicator).setVisibility(View.VISIBLE);
                } else if (SkinManager.getInstance().isNightNodeSkin() && AppUtil.isIMusicApp(SkinListActivity.this)
                        && Colorful.getThemeDelegate().getPrimaryColor().getColorRes() != Colorful.ColorValue.PRIMARYCOLOR_IMUSIC.getColorRes()) {
                    ((Button) viewHolder.color.findViewById(R.id.bt_set_skin)).setBackgroundDrawable(primarySelector);
                    ((Button) viewHolder.color.findViewById(R.id.bt_set_skin)).setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    viewHolder.color.findViewById(R.id.iv_skin_indicator).setVisibility(View.VISIBLE);
                    ((Button) viewHolder.color.findViewById(R.id.bt_set_skin)).setText("正在使用");
                } else {
                    ((Button) viewHolder.color.findViewById(R.id.bt_set_skin)).setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                    ((Button) viewHolder.color.findViewById(R.id.bt_set_skin)).setBackgroundDrawable(defaultSelector);
                    viewHolder.color.findViewById(R.id.iv_skin_indicator).setVisibility(View.GONE);
                    ((Button) viewHolder.color.findViewById(R.id.bt_set_skin)).setText("立即使用");
                }
                ((TextView) viewHolder.color.findViewById(R.id.name)).setText("自选颜色");
                ((IMSimpleDraweeView) viewHolder.color.findViewById(R.id.preview)).setAspectRatio(0.75f);
                ImageLoaderUtils.load(getContext(), ((IMSimpleDraweeView) viewHolder.color.findViewById(R.id.preview)), R.drawable.skin_custom_picker_big);
                ((Button) viewHolder.color.findViewById(R.id.bt_set_skin)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Colors are picked on the skin detail screen. When the new color is
                        // applied, the ColorUpdateEvent handler redraws this grid.
                        ActivityFunctionManager.showSkinDetailActivity(SkinListActivity.this);
                    }
                });
            } else if (holder instanceof MainVH) {
                final MainVH viewHolder = (MainVH) holder;
                com.telmerex.net.Log.debug("MainVH i:" + i);
                // Main skins start at position 1, so position i maps to index i - 1. For example,
                // position 1 is skinList.get(0).
                final Skin skin = skinList.get(i - 1);
                viewHolder.titleView.setText(skin.name);
                // The size text is shown only for a positive fileSize. A null fileSize would throw
                // here.
                if (skin.fileSize.intValue() > 0) {
                    viewHolder.sizeView.setVisibility(View.VISIBLE);
                    viewHolder.sizeView.setText(FileUtils.formetFileSize(skin.fileSize.intValue()));
                } else {
                    viewHolder.sizeView.setVisibility(View.GONE);
                }

                ImageLoaderUtils.load(SkinListActivity.this, viewHolder.logoView, skin.previewPic);
                // Resets the button, text color and indicator to the not-in-use look before any
                // state check, because a recycled row may still carry the in-use styling from the
                // skin it last showed.
                viewHolder.downloadButton.setBackgroundDrawable(defaultSelector);
                viewHolder.downloadButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                viewHolder.indicatorView.setVisibility(View.GONE);
                // The VIP badge appears only when isVipSkin is exactly 1. A null value or any
                // other value hides it.
                if (skin.isVipSkin != null) {
                    if (skin.isVipSkin.intValue() == 1) {
                        viewHolder.vipView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.vipView.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.vipView.setVisibility(View.GONE);
                }
                // A local record exists, so the label follows the record state: 1 shows
                // "downloading", 2 shows "continue", 3 shows "in use" or "use now", and 4 shows
                // "failed". Any other state leaves the label as the recycled view had it.
                if (downloadInfoMap.containsKey(skin.id)) {
                    //已下载zip包
                    currentSkinInfo = downloadInfoMap.get(skin.id);
                    switch (currentSkinInfo.state) {
                        case 1:
                            viewHolder.downloadButton.setText("下载中");
                            break;
                        case 2:
                            viewHolder.downloadButton.setText("继续");
                            break;
                        case 3:
                            // A finished download is in use when the stored custom skin path
                            // contains the skin's name, which is the case for the path applySkin
                            // builds from that name.
                            if (SkinConfig.getCustomSkinPath(context).contains(skin.name)) {
                                viewHolder.downloadButton.setBackgroundDrawable(primarySelector);
                                viewHolder.downloadButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                                viewHolder.indicatorView.setVisibility(View.VISIBLE);
                                viewHolder.downloadButton.setText("正在使用");
                            } else {
                                viewHolder.downloadButton.setText("立即使用");
                            }
                            break;
                        case 4:
                            viewHolder.downloadButton.setText("失败");
                            break;

                        default:
                            break;
                    }
                } else {
                    //未下载zip包
                    if (skin.isDefault) {
                        // 夜间默认皮肤
                        if ("black".equals(skin.desc)) {
                            // A default skin whose desc is "black" is in use when the stored path
                            // contains the night file's prefix. The click handler, however,
                            // chooses night mode by the skin's name, not by desc.
                            if (SkinConfig.getCustomSkinPath(context).contains("ITING_SKIN_BLACK")) {
                                viewHolder.downloadButton.setBackgroundDrawable(primarySelector);
                                viewHolder.downloadButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                                viewHolder.indicatorView.setVisibility(View.VISIBLE);
                                viewHolder.downloadButton.setText("正在使用");
                            } else {
                                viewHolder.downloadButton.setText("立即使用");
                            }
                        } else {
                            // Any other default skin is in use when the stored path ends with
                            // "skin_default".
                            if (SkinConfig.getCustomSkinPath(context).endsWith("skin_default")) {
                                viewHolder.downloadButton.setBackgroundDrawable(primarySelector);
                                viewHolder.downloadButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                                viewHolder.indicatorView.setVisibility(View.VISIBLE);
                                viewHolder.downloadButton.setText("正在使用");
                            } else {
                                viewHolder.downloadButton.setText("立即使用");
                            }
                        }

                    } else {
                        // With no local record, a skin can still show as in use if the stored path
                        // contains its name. Otherwise it offers a download.
                        if (SkinConfig.getCustomSkinPath(context).contains(skin.name)) {
                            viewHolder.downloadButton.setBackgroundDrawable(primarySelector);
                            viewHolder.downloadButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                            viewHolder.indicatorView.setVisibility(View.VISIBLE);
                            viewHolder.downloadButton.setText("正在使用");
                        } else {
                            viewHolder.downloadButton.setText("下载");
                        }
                    }
                    // Cleared so that a later click does not act on a record left by an earlier
                    // row's bind.
                    currentSkinInfo = null;
                }
                // Acts on the label and the current record. In-use rows do nothing; default skins
                // apply directly. A non-default skin with no record starts a download after
                // network and VIP checks, and one with a record follows its state.
                viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In-use rows ignore clicks, so an active skin is never reapplied or
                        // paused.
                        if (viewHolder.downloadButton.getText() == "正在使用") {
                            return;
                        }

                        if (skin.isDefault) {
                            // The night default is recognized by its name here, while the bind
                            // code used desc "black". Any other default skin restores the default
                            // theme.
                            if ("夜间模式".equals(skin.name)) {
                                applyNightSkin();
                                notifyDataSetChanged();
                            } else {
                                SkinManager.getInstance().restoreDefaultTheme();
                                notifyDataSetChanged();
                            }
                        } else {
                            // Re-read at click time, because the record may have been created,
                            // changed or deleted since this row was bound.
                            currentSkinInfo = downloadInfoMap.get(skin.id);
                            final SkinDownloadManager du = SkinDownloadManager.getInstace();
                            if (currentSkinInfo == null) {
                                // Without a network connection, only a warning is shown and no
                                // request or download starts.
                                if (!NetworkUtil.isNetworkConnectivity(context)) {
                                    AppUtils.showToastWarn(context, "网络不可用！");
                                } else if (skin.isVipSkin != null && skin.isVipSkin.intValue() == 1) {//VIP皮肤
                                    // The overlay is shown before the login check. On the
                                    // not-logged-in path it is hidden again before login opens.
                                    progressLayout.setVisibility(View.VISIBLE);
                                    // A user counts as logged in only with a non-null
                                    // loginAccountId above 0. For a user who is not logged in, the
                                    // overlay is hidden again and the login screen opens.
                                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                                    if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
                                        progressLayout.setVisibility(View.GONE);
                                        AppUtils.showToast(context, "您还未登录，请先登录");
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        // Asks the server whether this user may use the VIP skin
                                        // identified by resId. The overlay stays up until one of
                                        // the two callbacks hides it.
                                        CmdGetSkinUsedByVip request = new CmdGetSkinUsedByVip();
                                        request.request.resId = skin.id;
                                        NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                                            @Override
                                            public void networkError(Object caller, String url, String errorMessage) {
                                                progressLayout.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void networkEnd(Object response) {
                                                progressLayout.setVisibility(View.GONE);
                                                if (response instanceof CmdGetSkinUsedByVip) {
                                                    CmdGetSkinUsedByVip cmd = (CmdGetSkinUsedByVip) response;
                                                    if (cmd.response != null) {
                                                        // An empty vipSkinUrl together with a result object
                                                        // means the skin may not be used yet, and the result
                                                        // is shown in a dialog. Any other response starts
                                                        // the download. A null response does nothing beyond
                                                        // hiding the overlay.
                                                        if (TextUtils.isEmpty(cmd.response.vipSkinUrl) && cmd.response.result != null) {
                                                            DialogManager.showLocalDialog(SkinRecyclerAdapter.this.context, cmd.response.result, true, false, null);
                                                        } else {
                                                            du.download(SkinRecyclerAdapter.this.context, DataConverter.skinToDownLoadInfo(skin));
                                                            viewHolder.downloadButton.setText("下载中");
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // A non-VIP skin is converted to a download record and queued.
                                    // The label is set at once, and the download listener redraws
                                    // the row as the state changes.
                                    du.download(context, DataConverter.skinToDownLoadInfo(skin));
                                    viewHolder.downloadButton.setText("下载中");
                                }
                            } else {
                                // When storage is full, resuming a paused download marks the record
                                // failed and deletes it, so the skin goes back to "download" on the
                                // next refresh.
                                if (currentSkinInfo.state == 2 && com.telmerex.globalLibrary.util.PhoneUtil.isExternalDiskFull(context)) {
                                    currentSkinInfo.state = 4;
                                    du.delAppDownloadInfo(context, currentSkinInfo);
                                    AppUtils.showToastWarn(context, "内存不足,无法下载");
                                    return;
                                }
                                // State transitions on click: 1 becomes 2 and pauses, 2 becomes 1
                                // and resumes after a network check, 3 applies the skin only while
                                // the label reads "use now", and 4 deletes the record. The state
                                // is written on the record before the manager call.
                                switch (currentSkinInfo.state) {
                                    case 1:
                                        currentSkinInfo.state = 2;
                                        du.pause(context, currentSkinInfo);
                                        break;
                                    case 2:
                                        if (!NetworkUtil.isNetworkConnectivity(context)) {
                                            AppUtils.showToastWarn(context, "网络不可用！");
                                            return;
                                        }
                                        currentSkinInfo.state = 1;
                                        du.download(context, currentSkinInfo);
                                        break;
                                    case 3:
                                        if (viewHolder.downloadButton.getText() == "立即使用") {
                                            applySkin(skin.name);
                                        }
                                        break;
                                    case 4:
                                        currentSkinInfo.state = 4;
                                        // Deleting a failed record returns the skin to its
                                        // no-record state, so the next refresh shows the download
                                        // label again.
                                        du.delAppDownloadInfo(context, currentSkinInfo);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                });
            } else if (holder instanceof PlayerVH) {
                final PlayerVH viewHolder = (PlayerVH) holder;
                // Player skins come after the main skins and both headers. With 5 main skins,
                // position 7 gives 7 - 2 - 5 = 0, the first player skin.
                int playerIndex = i - 2 - skinList.size();
                final Skin skin = playerSkinList.get(playerIndex);
                viewHolder.titleView.setText(skin.name);
                if (skin.fileSize.intValue() > 0) {
                    viewHolder.sizeView.setVisibility(View.VISIBLE);
                    viewHolder.sizeView.setText(FileUtils.formetFileSize(skin.fileSize.intValue()));
                } else {
                    viewHolder.sizeView.setVisibility(View.GONE);
                }

                ImageLoaderUtils.load(SkinListActivity.this, viewHolder.logoView, skin.previewPic);
                // Same reset as in the main grid, so a recycled row starts in the not-in-use look.
                viewHolder.downloadButton.setBackgroundDrawable(defaultSelector);
                viewHolder.downloadButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                viewHolder.indicatorView.setVisibility(View.GONE);
                // Default player skins have no download record. They are in use when SkinConfig
                // reports the default player skin.
                if (skin.isDefault) {
                    if (SkinConfig.isDefaultPlayerSkin(context)) {
                        viewHolder.downloadButton.setBackgroundDrawable(primarySelector);
                        viewHolder.downloadButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        viewHolder.indicatorView.setVisibility(View.VISIBLE);
                        viewHolder.downloadButton.setText("正在使用");
                    } else {
                        viewHolder.downloadButton.setText("立即使用");
                    }
                } else {
                    // Downloaded player skins use the same state labels as main skins, but compare
                    // against the stored player skin path rather than the custom skin path.
                    if (downloadInfoMap != null && downloadInfoMap.containsKey(skin.id)) {
                        //已下载zip包
                        currentSkinInfo = downloadInfoMap.get(skin.id);
                        switch (currentSkinInfo.state) {
                            case 1:
                                viewHolder.downloadButton.setText("下载中");
                                break;
                            case 2:
                                viewHolder.downloadButton.setText("继续");
                                break;
                            case 3:
                                if (SkinConfig.getPlayerSkinPath(context).contains(skin.name)) {
                                    viewHolder.downloadButton.setBackgroundDrawable(primarySelector);
                                    viewHolder.downloadButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                                    viewHolder.indicatorView.setVisibility(View.VISIBLE);
                                    viewHolder.downloadButton.setText("正在使用");
                                } else {
                                    viewHolder.downloadButton.setText("立即使用");
                                }
                                break;
                            case 4:
                                viewHolder.downloadButton.setText("失败");
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Without a record, the row is in use only if the player skin path
                        // contains the name. Otherwise it offers a download. VIP status is not
                        // checked for player skins.
                        if (SkinConfig.getPlayerSkinPath(context).contains(skin.name)) {
                            viewHolder.downloadButton.setBackgroundDrawable(primarySelector);
                            viewHolder.downloadButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                            viewHolder.indicatorView.setVisibility(View.VISIBLE);
                            viewHolder.downloadButton.setText("正在使用");
                        } else {
                            viewHolder.downloadButton.setText("下载");
                        }
                        currentSkinInfo = null;
                    }

                }
                // Mirrors the main-grid handler for player skins, without the VIP and login check,
                // and applies through applyPlayerSkin.
                viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("SkinConfig", "getPlayerSkinPath=" + SkinConfig.getPlayerSkinPath(context));
                        if (viewHolder.downloadButton.getText() == "正在使用") {
                            return;
                        }
                        if (skin.isDefault) {
                            // Restoring the default player theme goes through SkinPlayerManager
                            // only, so main skin colors are unchanged.
                            SkinPlayerManager.getInstance().restoreDefaultTheme();
                            notifyDataSetChanged();
                        } else {
                            currentSkinInfo = downloadInfoMap.get(skin.id);
                            SkinDownloadManager du = SkinDownloadManager.getInstace();
                            if (currentSkinInfo == null) {
                                if (!NetworkUtil.isNetworkConnectivity(context)) {
                                    AppUtils.showToastWarn(context, "网络不可用！");
                                } else {
                                    du.download(context, DataConverter.skinToDownLoadInfo(skin));
                                    viewHolder.downloadButton.setText("下载中");
                                }
                            } else {
                                // Unlike the main grid, this full-storage check runs for a record
                                // in any state. When storage is full, any existing record,
                                // including a finished one, is marked 4 and deleted before the
                                // switch is reached.
                                if (com.telmerex.globalLibrary.util.PhoneUtil.isExternalDiskFull(context)) {
                                    currentSkinInfo.state = 4;
                                    du.delAppDownloadInfo(context, currentSkinInfo);
                                    AppUtils.showToastWarn(context, "内存不足,无法下载");
                                    return;
                                }
                                // The state transitions match the main grid: pause, resume after a
                                // network check, apply while the label reads "use now", or delete
                                // a failed record.
                                switch (currentSkinInfo.state) {
                                    case 1:
                                        currentSkinInfo.state = 2;
                                        du.pause(context, currentSkinInfo);
                                        break;
                                    case 2:
                                        if (NetworkUtil.isNetworkConnectivity(context)) {
                                            currentSkinInfo.state = 1;
                                            du.download(context, currentSkinInfo);
                                        } else {
                                            AppUtils.showToastWarn(context, "网络不可用！");
                                        }
                                        break;
                                    case 3:
                                        if (viewHolder.downloadButton.getText() == "立即使用") {
                                            applyPlayerSkin(skin.name);
                                        }
                                        break;
                                    case 4:
                                        currentSkinInfo.state = 4;
                                        du.delAppDownloadInfo(context, currentSkinInfo);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder holder = null;
            if (i == VIEW_HOLDER_ITEM_HEARD) {
                View view = LayoutInflater.from(context).inflate(R.layout.header_skin_lib, viewGroup, false);
                holder = new ColorSkinHeaderViewHolder(view);
            } else if (i == VIEW_HOLDER_ITEM_MainGrid) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.skin_list_item, viewGroup, false);
                holder = new MainVH(v);
            } else if (i == VIEW_HOLDER_TYPE_PLAYER_HEARD) {
                View view = LayoutInflater.from(context).inflate(R.layout.skin_player_header, viewGroup, false);
                holder = new SkinPlayerHeaderViewHolder(view);
            } else if (i == VIEW_HOLDER_ITEM_PlayerGrid) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.skin_list_player_item, viewGroup, false);
                holder = new PlayerVH(v);
            }
            return holder;
        }


        /**
         * Holds the option cards of the top header, each found by id in header_skin_lib. The name
         * fields are never assigned; the bind code looks up the name text views inside each card
         * instead.
         */
        class ColorSkinHeaderViewHolder extends RecyclerView.ViewHolder {
            public View red;
            public View white;
            public View black;
            public View color;
            public TextView redName;
            public TextView whiteName;
            public TextView blackName;
            public TextView colorName;
            final View splitView;


            public ColorSkinHeaderViewHolder(final View itemView) {
                super(itemView);
                red = itemView.findViewById(R.id.red);
                white = itemView.findViewById(R.id.white);
                black = itemView.findViewById(R.id.black);
                color = itemView.findViewById(R.id.color);
                splitView = itemView.findViewById(R.id.split_view);
            }
        }

        /**
         * The player header's title, count and extra text views are looked up here but not set by
         * the adapter.
         */
        class SkinPlayerHeaderViewHolder extends RecyclerView.ViewHolder {

            public TextView mTitleTv = null;
            public TextView sp_head_tv;
            public TextView split_h_df_ll;
            public TextView mCountTv = null;

            public SkinPlayerHeaderViewHolder(View convertView) {
                super(convertView);
                mTitleTv = (TextView) convertView.findViewById(R.id.home_title_text);
                mCountTv = (TextView) convertView.findViewById(R.id.home_title_count);
                sp_head_tv = (TextView) convertView.findViewById(R.id.sp_head_tv);
                split_h_df_ll = (TextView) convertView.findViewById(R.id.split_h_df_ll);
                // INVISIBLE rather than GONE, so the hidden view still takes its space in the
                // header layout.
                convertView.findViewById(R.id.home_title_new).setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Views of one main skin cell. vipView carries the VIP badge, which player cells do not
         * have.
         */
        public class MainVH extends RecyclerView.ViewHolder {
            final TextView titleView;
            final TextView sizeView;
            final IMSimpleDraweeView logoView;
            final Button downloadButton;
            final ImageView indicatorView;
            final ImageView vipView;

            public MainVH(final View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.txt_title);
                sizeView = (TextView) itemView.findViewById(R.id.txt_zip_size);
                logoView = (IMSimpleDraweeView) itemView.findViewById(R.id.imglogo);
                downloadButton = (Button) itemView.findViewById(R.id.bt_download);
                indicatorView = (ImageView) itemView.findViewById(R.id.iv_skin_indicator);
                vipView = (ImageView) itemView.findViewById(R.id.iv_skin_vip);
            }
        }


        /**
         * Same layout ids as MainVH, minus the VIP badge, inflated from skin_list_player_item.
         */
        public class PlayerVH extends RecyclerView.ViewHolder {
            final TextView titleView;
            final TextView sizeView;
            final IMSimpleDraweeView logoView;
            final Button downloadButton;
            final ImageView indicatorView;

            public PlayerVH(final View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.txt_title);
                sizeView = (TextView) itemView.findViewById(R.id.txt_zip_size);
                logoView = (IMSimpleDraweeView) itemView.findViewById(R.id.imglogo);
                downloadButton = (Button) itemView.findViewById(R.id.bt_download);
                indicatorView = (ImageView) itemView.findViewById(R.id.iv_skin_indicator);

            }
        }
    }

    /**
     * Spaces grid cells evenly within each section and gives header rows no spacing. Item
     * positions are counted from the start of their own section, so the column math stays correct
     * after the player header.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;
        /**
         * Number of rows before the first main item. The player section's start is worked out from
         * the adapter instead of from this field.
         */
        private int headerCount;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int headerCount) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
            this.headerCount = headerCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            try {
                // Main items subtract headerCount (1) and player items subtract the main skin count
                // plus both headers, so each section's own items are counted from its own start.
                // The player header is treated as a header.
                int adapterPosition = parent.getChildAdapterPosition(view);
                int viewType = parent.getAdapter().getItemViewType(adapterPosition);
                // With 5 main skins and headerCount 1: the top header gives 0 - 1 = -1, the player
                // header gives -1 directly, main item 3 gives 2, and player item 8 gives 8 - (5 +
                // 2) = 1.
                int position = viewType == SkinRecyclerAdapter.VIEW_HOLDER_TYPE_PLAYER_HEARD ? -1 : adapterPosition -
                        (viewType == SkinRecyclerAdapter.VIEW_HOLDER_ITEM_PlayerGrid ? ((SkinRecyclerAdapter) parent.getAdapter()).skinList.size() + 2 : headerCount); // item position
                if (position < 0) {  //如果为头部，
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else {
                    // The column within the section. For example, a section-relative position of 4
                    // with 3 columns gives column 1.
                    int column = position % spanCount; // item column

                    if (includeEdge) {
                        // With spacing 12 and 3 columns: column 0 gets left 12 and right 4, column
                        // 1 gets 8 and 8, and column 2 gets 4 and 12. Each gap between cells adds
                        // up to 12 (4 + 8, 8 + 4), and the outer edges get 12.
                        outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                        outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                        // Only the first row of each section gets top spacing, because positions
                        // restart at 0 in each section.
                        if (position < spanCount) { // top edge
                            outRect.top = spacing;
                        }
                        outRect.bottom = spacing; // item bottom
                    } else {
                        // Without edges, with spacing 12 and 3 columns: column 0 gets left 0 and
                        // right 8, column 1 gets 4 and 4, and column 2 gets 8 and 0. Inner gaps
                        // still add up to 12 and the outer edges get 0.
                        outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                        outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                        // Rows after the first get top spacing instead of bottom spacing, so no
                        // space is added above the first row.
                        if (position >= spanCount) {
                            outRect.top = spacing; // item top
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while reading the adapter or view type is logged, and outRect
                // keeps whatever fields were set before it.
                e.printStackTrace();
            }
        }
    }
}
