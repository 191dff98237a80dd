/*
 * Lets the user multi-select downloaded songs or MVs and then delete them, add them to an online
 * playlist, or play them. The caller supplies the list through setData, and its mode flag must be
 * set before the view and title bar are built, because only createView and initTitleBar read it.
 * Row taps in MyAdapter and the title-bar select-all item both edit the shared selectedPositions
 * list and allSelected flag, then switch the bottom buttons on or off. The bottom bar lives in a
 * PopupWindow that createView shows and onDestroyView dismisses. Each action reads
 * selectedPositions against dataList, and delete or play then closes the fragment through the
 * hosting MainBaseActivity.
 */
package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.events.DownloadedListModifyEvent;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.playlist.fragment.Add2PlayListManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadEditFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private View rootView;
    private ListView listView;
    private MyAdapter adapter;
    private Drawable selectedDeleteIcon;
    private Drawable selectedAddIcon;
    private Drawable unselectedDeleteIcon;
    private Drawable unselectedAddIcon;
    private Drawable selectedPlayIcon;
    private Drawable unselectedPlayIcon;
    private TextView deleteButton;
    private TextView addButton;
    private TextView playButton;
    private View bottomView;
    /**
     * Replaced wholesale by setData; the adapter reads this field directly, so row counts and
     * selection lookups follow whichever list was set last.
     */
    private List<DownloadInfo> dataList = new ArrayList<>();
    /**
     * Row indexes into dataList, kept as Integer objects so contains and remove match by value;
     * their stored order is the order handed to play, add and delete.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    private PopupWindow popupWindow;
    /**
     * Read only while building the title bar and bottom buttons, so it has to be set through
     * setData before the view is created.
     */
    private boolean isMvMode = false;

    private TitleBarImpl titleBarImpl = null;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(final TitleBar titleBar) {
        // Stored so that onCheckBoxClick in the adapter can relabel the select-all item; it
        // depends on this being set before any row is tapped.
        titleBarImpl = (TitleBarImpl) titleBar;
        if (isMvMode) {
            titleBar.setTitle("编辑MV");
        } else {
            titleBar.setTitle("编辑歌曲");
        }
        titleBar.addIcon("全选", new MenuItem.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem item) {
                // Toggles between all and nothing: the selection is cleared first and refilled
                // with every index only when moving to the all-selected state. With 4 rows,
                // selecting all gives [0,1,2,3]; tapping again leaves an empty list and disabled
                // buttons.
                try {
                    selectedPositions.clear();
                    if (allSelected) {
                        ((TitleBarImpl) titleBar).setFirstMenuText("全选");
                        allSelected = false;
                        disableBottomButtons();
                    } else {
                        ((TitleBarImpl) titleBar).setFirstMenuText("取消全选");
                        enableBottomButtons();
                        allSelected = true;
                        for (Integer i = 0; i < dataList.size(); i++) {
                            selectedPositions.add(i);
                        }
                    }
                    // Redraws the rows so their checkboxes match the new selection state.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.local_music_edit, null);
        try {
            initListView();
            bottomView = inflater.inflate(R.layout.edit_bottom, null);
            initDrawables();
            initBottomButtons(bottomView);
            // The popup needs a live window. On a finishing or restricted activity it is skipped,
            // and the fragment then has no bottom bar instead of failing.
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isRestricted()) {
                popupWindow = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Anchoring to the root view puts the bottom bar in its own window outside
                // rootView, which is why onDestroyView has to dismiss it separately.
                popupWindow.showAsDropDown(rootView.getRootView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void initDrawables() {
        // Only the selected icons are tinted with the theme's primary colour; SRC_ATOP keeps each
        // icon's shape and paints it in that colour. Bounds are set explicitly because
        // setCompoundDrawables, used by enableBottomButtons and disableBottomButtons, draws
        // nothing for a drawable without bounds.
        selectedDeleteIcon = SkinManager.getInstance().getDrawable(R.drawable.menu_delete_selected);
        selectedDeleteIcon.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                PorterDuff.Mode.SRC_ATOP));
        selectedDeleteIcon.setBounds(0, 0, selectedDeleteIcon.getMinimumWidth(),
                selectedDeleteIcon.getMinimumHeight());
        selectedAddIcon = SkinManager.getInstance().getDrawable(R.drawable.menu_add_selected);
        selectedAddIcon.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                PorterDuff.Mode.SRC_ATOP));
        selectedAddIcon.setBounds(0, 0, selectedAddIcon.getMinimumWidth(),
                selectedAddIcon.getMinimumHeight());
        selectedPlayIcon = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
        selectedPlayIcon.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                PorterDuff.Mode.SRC_ATOP));
        selectedPlayIcon.setBounds(0, 0, selectedPlayIcon.getMinimumWidth(),
                selectedPlayIcon.getMinimumHeight());

        // Unselected icons come from plain resources rather than the skin manager and are not
        // tinted, so they keep their resource colours.
        unselectedDeleteIcon = context.getResources().getDrawable(R.drawable.menu_delete_unselected);
        unselectedAddIcon = context.getResources().getDrawable(R.drawable.menu_add_unselected);
        unselectedDeleteIcon.setBounds(0, 0, unselectedDeleteIcon.getMinimumWidth(),
                unselectedDeleteIcon.getMinimumHeight());
        unselectedAddIcon.setBounds(0, 0, unselectedAddIcon.getMinimumWidth(),
                unselectedAddIcon.getMinimumHeight());
        unselectedPlayIcon = context.getResources().getDrawable(R.drawable.playlist_play_unselected);
        unselectedPlayIcon.setBounds(0, 0, unselectedPlayIcon.getMinimumWidth(),
                unselectedPlayIcon.getMinimumHeight());
    }

    private void initBottomButtons(View bottomView) {
        // MV mode hides add and play, leaving delete as the only visible action; listeners are
        // still attached to the hidden views below.
        if (isMvMode) {
            bottomView.findViewById(R.id.bottom_add).setVisibility(View.GONE);
            bottomView.findViewById(R.id.bottom_other).setVisibility(View.GONE);
        }
        deleteButton = (TextView) bottomView.findViewById(R.id.bottom_del);
        deleteButton.setOnClickListener(this);
        addButton = (TextView) bottomView.findViewById(R.id.bottom_add);
        addButton.setOnClickListener(this);
        playButton = (TextView) bottomView.findViewById(R.id.bottom_other);
        playButton.setText("播放");
        playButton.setOnClickListener(this);
    }

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.local_edit_listview);
        adapter = new MyAdapter(context);
        listView.setAdapter(adapter);
    }

    /**
     * Swaps the list without touching selectedPositions, so earlier indexes now refer to rows of
     * the new list. Indexes beyond its size are skipped by getSelectedItems and
     * getSelectedResources.
     */
    public void setData(List<DownloadInfo> datas) {
        this.dataList = datas;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The mode change only affects the title and the bottom bar if this is called before they are
     * built; afterwards it just refreshes the rows.
     */
    public void setData(List<DownloadInfo> datas, boolean isMvMode) {
        this.dataList = datas;
        this.isMvMode = isMvMode;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Delete leaves the empty-selection check to showDeleteDialog, while add and play check
        // selectedPositions here.
        if (v.getId() == R.id.bottom_del) {// 删除
            showDeleteDialog(getSelectedItems());
        } else if (v.getId() == R.id.bottom_add) {// 添加
            if (selectedPositions.size() < 1) {
                AppUtils.showToastWarn(context, "请选择要添加的歌曲");
                return;
            }
            // Adding to an online playlist needs a logged-in account with a non-null
            // loginAccountId above zero. Otherwise a toast is shown and the login screen is
            // started, and the selection is kept.
            UserInfo user = UserInfoManager.getInstance().getUserInfo();
            if (user != null && user.loginAccountId != null && user.loginAccountId > 0) {
                List<ResBase> resList = getSelectedResources();
                Add2PlayListManager.addOnline2Playlist(context, resList);
            } else {
                if (context != null) {
                    AppUtils.showToast(context, "您还未登录，请先登录");
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.bottom_other) {// 播放
            if (selectedPositions.size() < 1) {
                AppUtils.showToastWarn(context, "请选择要播放的歌曲");
                return;
            }
            // The selected files are handed to the player built from their local paths, and then
            // the fragment closes itself; this requires the context to be a MainBaseActivity.
            List<DownloadInfo> datalist = getSelectedItems();
            MusicPlayManager.getInstance(getActivity()).play(convertToPlayModels(datalist));
            AppUtils.showToast(context, R.string.added_to_playlist);
            ((MainBaseActivity) context).removeFragment(this);
        }
    }

    /**
     * Maps each download to a PlayModel that points at its savePath, with musicType 1 as in the
     * delete path; unlike that path, no quality flag is filled in here.
     */
    private List<PlayModel> convertToPlayModels(List<DownloadInfo> datalist) {
        List<PlayModel> playModels = new ArrayList<>();
        for (DownloadInfo downloadInfo : datalist) {
            PlayModel playModel = new PlayModel();
            playModel.musicName = downloadInfo.musicName;
            playModel.songerName = downloadInfo.artist;
            playModel.musicUrl = downloadInfo.savePath;
            playModel.musicType = 1;
            playModel.resID = downloadInfo.resID;
            playModel.type = downloadInfo.resType;
            playModels.add(playModel);
        }
        return playModels;
    }

    private void showDeleteDialog(final List<DownloadInfo> datas) {
        // A null or empty selection only shows a warning whose text depends on the mode; no dialog
        // is built.
        if (datas == null || datas.size() < 1) {
            if (isMvMode) {
                AppUtils.showToastWarn(context, "请选择要删除的MV");
            } else {
                AppUtils.showToastWarn(context, "请选择要删除的歌曲");
            }
            return;
        }

        View layout = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        TextView checkBoxDesc = (TextView) layout.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
        checkBoxDesc.setText("同时删除本地文件");
        com.telmerex.imusic.skin.SkinManager.getInstance().setStyle(checkBoxDesc, "TEXT_2");
        // The delete-file option is usable and pre-checked only when PhoneUtil reports an SD card;
        // without one it is disabled and not checked here, so only the download records would be
        // removed.
        checkBox.setEnabled(PhoneUtil.isHaveSDCard());
        checkBox.setButtonDrawable(SkinManager.getInstance().getDrawable(R.drawable.checkbox_button));

        if (PhoneUtil.isHaveSDCard()) {
            checkBox.setChecked(true);
        }
        TextView contentTV = (TextView) layout.findViewById(R.id.remove_musicinfo_dialog_content);
        if (isMvMode) {
            contentTV.setText("确定需要删除选中的MV？");
        } else {
            contentTV.setText("确定需要删除选中的歌曲？");
        }

        DialogManager.showDialog(context, "提示", layout, "确定", new DialogManager.IClickListener() {

            @Override
            public boolean click(Dialog dialog, View view) {
                // When checked, the items are removed through MusicInfoManager together with their
                // files, which needs PlayModels. When unchecked, each download record is dropped
                // one by one through DownloadManager.
                if (checkBox.isChecked()) {
                    List<PlayModel> playModels = new ArrayList<PlayModel>();
                    for (int j = 0; j < datas.size(); j++) {
                        DownloadInfo downloadInfo = datas.get(j);
                        PlayModel playModel = new PlayModel();
                        playModel.musicName = downloadInfo.musicName;
                        playModel.songerName = downloadInfo.artist;
                        playModel.musicUrl = downloadInfo.savePath;
                        playModel.musicType = 1;
                        try {
                            Flag flag = new Flag();
                            // The quality flag comes from the bitrate: 640 and above sets
                            // surpassFlag, 320 to 639 sqFlag, 191 to 319 hqFlag, and 190 or below
                            // none. For example, a 320 download gets sqFlag. If serialising fails,
                            // flag is left unset and the item is still removed.
                            if (downloadInfo.bit >= 640) {
                                flag.surpassFlag = 1;
                            } else if (downloadInfo.bit >= 320) {
                                flag.sqFlag = 1;
                            } else if (downloadInfo.bit > 190) {
                                flag.hqFlag = 1;
                            }
                            playModel.flag = flag.toJSON(null).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        playModel.resID = downloadInfo.resID;
                        playModel.type = downloadInfo.resType;
                        playModels.add(playModel);
                    }
                    MusicInfoManager.remove(context, playModels, null, checkBox.isChecked());
                } else {
                    List<DownloadInfo> downloadInfos = new ArrayList<>();
                    downloadInfos.addAll(datas);
                    for (int j = 0; j < datas.size(); j++) {
                        DownloadInfo downloadInfo = datas.get(j);
                        DownloadManager.getInstance().delDownloadInfo(context, downloadInfo);
                    }
                }
                if (DownloadEditFragment.this != null && context != null) {
                    if (isMvMode) {
                        AppUtils.showToastOK(context, "MV删除成功");
                    } else {
                        AppUtils.showToastOK(context, "歌曲删除成功");
                    }
                    // Listeners receive the full deleted list through the event bus before the
                    // fragment removes itself.
                    EventBus.getDefault().post(new DownloadedListModifyEvent(datas));
                    ((MainBaseActivity) context).removeFragment(DownloadEditFragment.this);
                }
                return true;
            }
        }, "取消", null, null);
    }

    /**
     * 获取选中项的内容
     */
    private List<DownloadInfo> getSelectedItems() {
        // Walks selectedPositions in stored order and skips any index that is no longer inside
        // dataList. For example, a selection of [0,5] on a 3-item list yields only item 0.
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (selectedPositions.get(i) < dataList.size()) {
                list.add(dataList.get(selectedPositions.get(i)));
            }
        }
        return list;
    }

    /**
     * 获取选中项的ResBase信息
     */
    private List<ResBase> getSelectedResources() {
        // Same filtering as getSelectedItems, but copies only parentId, resId and resType, which
        // is what Add2PlayListManager receives.
        List<ResBase> list = new ArrayList<ResBase>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (selectedPositions.get(i) < dataList.size()) {
                DownloadInfo downloadinfo = dataList.get(selectedPositions.get(i));
                ResBase resbase = new ResBase();
                resbase.parentId = downloadinfo.parentId;
                resbase.resId = downloadinfo.resID;
                resbase.resType = downloadinfo.resType;
                list.add(resbase);
            }
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        try {
            // The popup is dismissed whenever it is showing. IllegalStateException raised while
            // dismissing it is caught.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (IllegalStateException e) {
            IMLog.printStackTrace(e);
        }
        // Icon references are dropped here; a later createView rebuilds them through
        // initDrawables.
        selectedDeleteIcon = null;
        selectedAddIcon = null;
        unselectedDeleteIcon = null;
        unselectedAddIcon = null;
        selectedPlayIcon = null;
        unselectedPlayIcon = null;
        super.onDestroyView();
    }

    /**
     * Binds dataList rows and routes taps into selectedPositions. It reads the fragment's fields
     * directly instead of holding its own copy of the data.
     */
    class MyAdapter extends BaseAdapter {
        private Context context = null;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns null instead of throwing.
            if (position >= dataList.size()) {
                return null;
            }
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Reuses recycled rows through the ViewHolder stored in the tag; only new rows inflate
            // the layout and look up their child views.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.music_edit_item, null);
                viewHolder = new ViewHolder();
                initViewHolder(convertView, viewHolder);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (position < dataList.size()) {
                final DownloadInfo downloadInfo = dataList.get(position);
                viewHolder.titleText.setText(downloadInfo.musicName);
                viewHolder.singerText.setText(downloadInfo.artist);
                // Positions are captured at each bind because rows are recycled. The listeners set
                // below replace the ones from the row's previous position.
                final Integer integer = position;
                final int temppositon = position;
                final ViewHolder holder = viewHolder;
                // While everything is selected, every row is forced on; otherwise each row shows
                // whether its index is in selectedPositions.
                if (allSelected) {
                    holder.checkBox.setChecking(true);
                } else {
                    if (selectedPositions.contains(integer)) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }

                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onCheckBoxClick(temppositon, holder.checkBox);
                    }
                });
                // Both the checkbox and the whole row toggle the same index, so a tap anywhere on
                // the row behaves the same.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onCheckBoxClick(temppositon, holder.checkBox);
                    }
                });
            }
            return convertView;
        }

        private void initViewHolder(View convertView, ViewHolder viewHolder) {
            viewHolder.checkBox = (IconCheckBox) convertView.findViewById(R.id.music_edit_icon);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.music_edit_layout);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.music_edit_song);
            viewHolder.titleText.setCompoundDrawables(null, null, null, null);
            viewHolder.singerText = (TextView) convertView.findViewById(R.id.music_edit_singer);
        }

        /**
         * Toggles one index. Because position is an Integer, remove(Object) deletes that value
         * rather than the element at that index: with [2,0] and position 0, the list becomes [2].
         */
        public void onCheckBoxClick(Integer position, IconCheckBox iconCheckBox) {
            if (selectedPositions.contains(position)) {
                iconCheckBox.setChecked(false);
                selectedPositions.remove(position);
            } else {
                iconCheckBox.setChecked(true);
                selectedPositions.add(position);
            }

            // Recomputes the select-all state from counts. With 3 rows, a third distinct selection
            // sets allSelected and relabels the menu item to cancel-all. An empty list never
            // counts as all selected, even when dataList is empty.
            allSelected = false;
            if (selectedPositions.size() != 0 && selectedPositions.size() == dataList.size()) {
                allSelected = true;
                titleBarImpl.setFirstMenuText("取消全选");
            } else {
                titleBarImpl.setFirstMenuText("全选");
                allSelected = false;
            }
            // The bottom buttons are enabled exactly when at least one row is selected.
            if (selectedPositions.size() < 1) {
                disableBottomButtons();
            } else {
                enableBottomButtons();
            }
        }
    }

    /**
     * Shared by the title-bar menu and the adapter; it becomes true after select-all or when every
     * row has been tapped one by one.
     */
    private boolean allSelected = false;

    /**
     * Switches to the tinted icons, so initDrawables must have run first; disableBottomButtons is
     * its mirror and switches back to the plain icons.
     */
    private void enableBottomButtons() {
        deleteButton.setEnabled(true);
        deleteButton.setCompoundDrawables(null, selectedDeleteIcon, null, null);
        addButton.setEnabled(true);
        addButton.setCompoundDrawables(null, selectedAddIcon, null, null);
        playButton.setEnabled(true);
        playButton.setCompoundDrawables(null, selectedPlayIcon, null, null);
    }

    private void disableBottomButtons() {
        deleteButton.setEnabled(false);
        deleteButton.setCompoundDrawables(null, unselectedDeleteIcon, null, null);
        addButton.setEnabled(false);
        addButton.setCompoundDrawables(null, unselectedAddIcon, null, null);
        playButton.setEnabled(false);
        playButton.setCompoundDrawables(null, unselectedPlayIcon, null, null);
    }

    class ViewHolder {
        IconCheckBox checkBox;
        LinearLayout layout;
        TextView titleText;
        TextView singerText;
    }
}
