/*
 * Lets a logged-in user pick songs from an already matched external playlist and save them as a
 * new playlist of their own. The caller passes the songs through setDatas, and the name and counts
 * through arguments, before the view is built. createView then selects every song, fills the list
 * and shows how many songs matched. Each song's isLoading flag is the shared selection state: row
 * clicks, the title bar toggle and the create button all read or write it. Create checks login and
 * duplicate names, sends the selected songs to PlayListManager, opens the new playlist's detail
 * screen on success, and finishes the hosting screen once that screen returns.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.OnlineResource;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.observable.ObservableListView;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 导入外部歌单的
 */
public class CreateExternalPlaylistFragment extends BaseFragment implements IconCheckBox.CheckedChangedListener{

    /**
     * Argument keys read in createView. The two counts only feed the summary line and the
     * analytics event. The name becomes the new playlist's name and is also the key for the
     * duplicate check.
     */
    public static final String PLAYLIST_NAME="playlistName";                //导入歌单名
    public static final String PLAYLIST_RESULT_SONG_SIZE="resultListSize"; //匹配成功歌曲数
    public static final String PLAYLIST_ORIGNAL_SONG_SIZE="orignalListSize";//原歌单歌曲总数

    /**
     * Robust patch hook. When a patch installed here supports a method, PatchProxy.proxy runs the
     * patch and the method returns that result instead of running its own body; every isSupported
     * check below works this way.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private FullActivity fullActivity;
    private ObservableListView listView;
    private View rootView;
    /**
     * Songs given through setDatas. They must be set before createView, or the select-all step and
     * the list setup are skipped. The adapter shows these same objects, and selection is kept in
     * their isLoading flag.
     */
    private List<Ring> rings;

    private Drawable selectedDrawable;
    private Drawable disabledDrawable;
    /**
     * Mirrors the title bar label: true means the menu reads 取消全选 and the next toggle clears every
     * song. It starts false so that the first toggle, in createView, selects everything.
     */
    private boolean allSelected = false;
    private TextView createButton;

    private TextView matchCountView;
    private TextView playlistNameView;
    public int resultListSize = 0;
    public int orignalListSize = 0;
    public String playlistName = "";

    private Context context;

    public void setDatas(List<Ring> rings) {
        this.rings = rings;
    }


    /**
     * Kept from initTitleBar so the first menu item's text can be switched between 全选 and 取消全选.
     */
    private TitleBarImpl titleBarImpl = null;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 11779, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBarImpl = (TitleBarImpl) titleBar;
        titleBar.setTitle("导入外部歌单");
        // The first menu item toggles the selection of every song.
        titleBar.addIcon("全选", new MenuItem.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                if (!PatchProxy.proxy(new Object[]{menuItem}, this, changeQuickRedirect, false, 11792, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    toggleSelectAll();
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 11780, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_create_external_playlist, container, false);
        try {
            ((LinearLayout) rootView.findViewById(R.id.selectbatch_all_layout)).setVisibility(View.GONE);
            listView =(ObservableListView) rootView.findViewById(R.id.listView);
            rootView.findViewById(R.id.selectbatch_all_checkbox_layout).setOnClickListener(clickListener);

            // The drawables must exist before toggleSelectAll below, because it enables the button
            // with selectedDrawable.
            initDrawables();
            initCreateButton(rootView);

            if(getArguments() != null){
                orignalListSize = getArguments().getInt(PLAYLIST_ORIGNAL_SONG_SIZE,0);
                resultListSize = getArguments().getInt(PLAYLIST_RESULT_SONG_SIZE,0);
                playlistName = getArguments().getString(PLAYLIST_NAME,"");
            }
            matchCountView = (TextView) rootView.findViewById(R.id.match_count);
            playlistNameView = (TextView) rootView.findViewById(R.id.match_playlist_name);

            // With 20 songs in the source and 15 matched, this reads 原歌单20首，成功匹配15首.
            matchCountView.setText("原歌单"+ orignalListSize +"首，成功匹配"+ resultListSize +"首");
            matchCountView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

            playlistNameView.setText("歌单名:" + playlistName);
            playlistNameView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));

            // Runs before the adapter is set, so it finds no visible rows and only marks every
            // song as selected; the adapter then draws every row checked from those flags.
            toggleSelectAll();

            listView.setAdapter(new SongAdapter(context,rings));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void initDrawables() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11781, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        selectedDrawable = SkinManager.getInstance().getDrawable(R.drawable.playlist_import_select);
        // Tints the image with the theme's primary color over its own pixels (SRC_ATOP).
        selectedDrawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
        // Bounds are set by hand because setCompoundDrawables, used to enable and disable the
        // button, draws with the drawable's current bounds.
        selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(), selectedDrawable.getMinimumHeight());

        disabledDrawable = getContext().getResources().getDrawable(R.drawable.playlist_import_disabled);
        disabledDrawable.setBounds(0, 0, disabledDrawable.getMinimumWidth(), disabledDrawable.getMinimumHeight());

    }

    private void initCreateButton(View rootView) {
        if (!PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 11782, new Class[]{View.class}, Void.TYPE).isSupported) {
            createButton = (TextView) rootView.findViewById(R.id.bottom_create);
            createButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Shared by the create button and the hidden select-all layout, but only a click on the create
     * button does anything.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11793, new Class[]{View.class}, Void.TYPE).isSupported && v.getId() == R.id.bottom_create) {
                // Logs the counts as selected/matched/original, for example 12/15/20.
                CountlyAgent.onEvent(context,"activity_my_list_create_import",getSelectedRings().size()+"/"+resultListSize+"/"+orignalListSize);

                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                // Only an account id above zero counts as logged in; otherwise the user is sent to
                // LoginActivity.
                if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {

                    // These two names are refused outright as existing playlists, without a
                    // database lookup.
                    if("我喜欢的".equals(playlistName) || "我的收藏".equals(playlistName)){
                        AppUtils.showToast(context, "您已存在当前歌单，请不要重复导入");
                    } else {
                        // Counts stored OnlineResource rows with the same name under parentId 3;
                        // any match is treated as an existing playlist.
                        final int count = new DefaultDAO(context).queryCount(OnlineResource.class, true,
                                "resName=? and parentId=?",
                                new String[]{playlistName, String.valueOf(3L)}, null);

                        if (count > 0) {
                            AppUtils.showToast(context, "您已存在当前歌单，请不要重复导入");
                        } else {
                            // Takes the checked songs at the moment of the click, so later toggles
                            // do not change what is sent.
                            List<ResBase> rings = getSelectedRings();
                            if (rings.size() == 0) {
                                AppUtils.showToast(getContext(), "请选择要导入的歌曲!");
                            } else {
                                PlayList playList = new PlayList();
                                playList.resName = playlistName;
                                playList.childrens = rings;

                                // The returned key is kept so that each callback can close this
                                // exact dialog.
                                final String dialog = DialogManager.showCircleLoadingDialog(context, 2, false, "导入中...");
                                // The handler is bound to the looper of the thread running this
                                // click, so the callbacks below run on that thread too.
                                PlayListManager.getInstacne(getContext()).issueMyPlayList(playList, false, new PlayListManager.PlayListHandler(Looper.myLooper()) {
                                    @Override
                                    public void onSuccessed(Object result, String message) {
                                        if (PatchProxy.proxy(new Object[]{result, message}, this, changeQuickRedirect, false, 11794, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        DialogManager.closeDialog(dialog);
                                        // Only a PlayList result opens the detail screen; any
                                        // other non-null result just closes the dialog.
                                        if (result instanceof PlayList) {
                                            PlayList playList = ((PlayList) result);
                                            if (playList != null) {


                                                MyPlayListInfoFragment fragment = new MyPlayListInfoFragment();
                                                fragment.setData((PlayList)result);
                                                // FullActivity takes the fragment to host from this
                                                // static field; the fragment is also put in the
                                                // intent when it is Serializable.
                                                FullActivity.baseFragment = (BaseFragment)fragment;
                                                Intent i = new Intent(context,FullActivity.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                i.putExtra("isShowMiniPlayer", true);
                                                if(fragment instanceof Serializable){//传参数
                                                    Bundle bd = new Bundle();
                                                    bd.putSerializable("baseFragment",(Serializable)fragment);
                                                    i.putExtras(bd);
                                                }
                                                // Started for a result so that onActivityResult can
                                                // close this screen when the detail screen comes
                                                // back.
                                                startActivityForResult(i,0);
                                            }
                                        }
                                        // A null result shows the handler's message instead.
                                        if (result == null) {
                                            AppUtils.showToast(context, message);
                                        }
                                    }

                                    @Override
                                    public void onError(Object result, String message) {
                                        if (PatchProxy.proxy(new Object[]{result, message}, this, changeQuickRedirect, false, 11795, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        DialogManager.closeDialog(dialog);
                                        AppUtils.showToast(context, message);
                                    }

                                    @Override
                                    public void onCanceled(Object result, String message) {
                                        if (PatchProxy.proxy(new Object[]{result, message}, this, changeQuickRedirect, false, 11796, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        DialogManager.closeDialog(dialog);
                                        AppUtils.showToast(context, message);
                                    }
                                });
                            }
                        }
                    }
                }else{
                    if (getActivity() != null) {
                        AppUtils.showToast(getActivity(), "您还未登录，请先登录");
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            }
        }
    };

    /**
     * Collects, in list order, the songs whose isLoading flag is set, and returns an empty list
     * when no songs were given. The list is typed as ResBase so it can be used directly as the
     * PlayList's children.
     */
    private List<ResBase> getSelectedRings() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11783, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<ResBase> selectedRings = new ArrayList<ResBase>();
        if (rings != null) {
            for (int i = 0, size = rings.size(); i < size; i++) {
                Ring ring = rings.get(i);
                if (ring.isLoading) {
                    selectedRings.add(ring);
                }
            }
        }

        return selectedRings;
    }

    /**
     * Left empty: the per-row click listeners in the adapter update the song flags and the button
     * state instead.
     */
    @Override
    public void checkedChanged(IconCheckBox checkBox, boolean isChecked) {

    }

    /**
     * 更新全选的按钮状态
     */
    private void updateSelectAllState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11784, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Recounts from the flags after a single row changes. With 5 songs and 3 checked, the
        // create button is enabled and the menu reads 全选; with all 5 checked it reads 取消全选. An
        // empty list counts as all selected, since 0 equals the size.
        if (listView == null || rings == null) return;

        int size = rings.size();
        // 计算选择的
        int selectedCount = 0;
        for (int i = 0; i < size; i++) {
            selectedCount = rings.get(i).isLoading ? selectedCount + 1 : selectedCount;
        }

        if (selectedCount < 1) {
            disableCreateButton();
        } else {
            enableCreateButton();
        }

        if (titleBarImpl != null) {
            if (selectedCount == size) {
                allSelected = true;
                titleBarImpl.setFirstMenuText("取消全选");
            } else {
                allSelected = false;
                titleBarImpl.setFirstMenuText("全选");
            }
        }
    }

    @Override
    public void backClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11785, new Class[0], Void.TYPE).isSupported) {
            super.backClick();
        }
    }

    @Override
    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11786, new Class[0], Void.TYPE).isSupported) {
            super.onDestroyView();
            // Drops the skin drawables together with the view; initDrawables creates them again on
            // the next createView.
            selectedDrawable = null;
            disabledDrawable = null;
        }
    }

    private void enableCreateButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11787, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        createButton.setEnabled(true);
        // The icon sits above the button text, and the selected icon is tinted with the theme
        // color.
        createButton.setCompoundDrawables(null, selectedDrawable, null, null);
    }

    private void disableCreateButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11788, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        createButton.setEnabled(false);
        createButton.setCompoundDrawables(null, disabledDrawable, null, null);
    }

    @Override
    public void onAttach(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 11789, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(activity);

        // Only a FullActivity host is kept, so that onActivityResult has a screen to finish.
        if (activity instanceof FullActivity) {
            fullActivity = (FullActivity) activity;
        }
    }

    /**
     * Flips allSelected, updates the menu text and the create button, then applies the new state
     * to the rows on screen and to every song's flag. Does nothing until both the list view and
     * the songs are set.
     */
    private void toggleSelectAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11790, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (listView == null || rings == null) return;

        if (allSelected) {
            allSelected = false;
            titleBarImpl.setFirstMenuText("全选");
            disableCreateButton();
        } else {
            allSelected = true;
            titleBarImpl.setFirstMenuText("取消全选");
            enableCreateButton();
        }

        // Only the rows currently on screen exist as child views. Rows scrolled into view later
        // take their state from the song flags in getView.
        int visibleChildCount = listView.getChildCount();
        View childView;
        IconCheckBox checkBox;
        for (int i = 0; i < visibleChildCount; i++) {
            childView = listView.getChildAt(i);
            checkBox = (IconCheckBox) childView.findViewById(R.id.selectbatch_checkbox);
            checkBox.setChecking(allSelected, false);
        }

        for (Ring ring : rings) {
            ring.isLoading = allSelected;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 11791, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any returning result, whatever its code, closes the host, so leaving the new playlist's
        // screen also leaves the import flow.
        if(fullActivity != null) {
            fullActivity.finish();
        }
    }

    /**
     * Row views are cached in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView songNameView = null;
        TextView singerView = null;
        View itemLayout = null;
        IconCheckBox checkBox = null;
    }

    /**
     * Lists the songs with a checkbox for each. getCount reads the adapter's own list while
     * getView reads the fragment's list, so the two must be the same list, as the constructor call
     * in createView ensures.
     */
    private class SongAdapter extends BaseAdapter {
        private List<Ring> rings = new ArrayList<Ring>();

        public SongAdapter(Context context, List<Ring> rings) {
            this.rings = rings;
        }

        public void setData(List<Ring> rings) {
            this.rings = rings;
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11797, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            return rings.size();
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 11798, new Class[]{Integer.TYPE}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            return rings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 11799, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            // Rows are recycled, so the checkbox state and both click listeners are reset for this
            // position on every call, not only when the row is inflated.
            final Ring ring = CreateExternalPlaylistFragment.this.rings.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.search_singer_detail_selectbatch_item, null);
                holder = new ViewHolder();
                holder.itemLayout = convertView.findViewById(R.id.selectbatch_item_layout);
                holder.songNameView = (TextView) convertView.findViewById(R.id.song_name);
                holder.singerView = (TextView) convertView.findViewById(R.id.song_singer);
                holder.checkBox = (IconCheckBox) convertView.findViewById(R.id.selectbatch_checkbox);
                holder.checkBox.setOnCheckedChangedListener(CreateExternalPlaylistFragment.this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.checkBox.setChecked(ring.isLoading);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 11800, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    IconCheckBox checkBox = (IconCheckBox) view;
                    // The checkbox and the whole row both toggle the same song flag, then recount
                    // the select-all state.
                    boolean isChecked = !checkBox.isChecked() ? true : false;
                    checkBox.setChecking(isChecked);
                    ring.isLoading = isChecked;
                    updateSelectAllState();
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 11801, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The clicked view is the row layout, so the checkbox is looked up inside it.
                    IconCheckBox checkBox = (IconCheckBox) view.findViewById(R.id.selectbatch_checkbox);
                    boolean isChecked = !checkBox.isChecked() ? true : false;
                    checkBox.setChecked(isChecked);
                    ring.isLoading = isChecked;
                    updateSelectAllState();
                }
            });
            holder.songNameView.setText(ring.resName);
            holder.singerView.setText(ring.singer);
            return convertView;
        }
    }

}
