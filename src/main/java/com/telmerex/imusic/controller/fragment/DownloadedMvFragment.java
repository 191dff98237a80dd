/*
 * Shows the downloaded MV list as a ListView with a header row giving the MV count and total size,
 * plus an edit button that opens DownloadEditFragment. Tapping a row starts VideoIjkPlayerActivity
 * on the saved file and pauses music playback. Each row's menu can delete the entry after a
 * confirmation dialog. The list, the adapter, the header views and uiHandler all share the one
 * downloadList reference, which setData replaces; onCreateView must build the views before the
 * header can show counts, so onResume sends a refresh. Each method first asks PatchProxy.proxy
 * whether to run a replacement body, and runs its own code only when isSupported is false.
 */
package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.telmerex.imusic.controller.base.ILocalFragmentBase;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.mv.VideoIjkPlayerActivity;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadedMvFragment extends BaseSkinFragment implements View.OnClickListener, ILocalFragmentBase {
    /**
     * Handed to every PatchProxy.proxy call made by this class's own methods; each anonymous class
     * below declares its own field of the same name for its calls.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /** 下载管理器Adapter */
    private MvDownloadAdapter adapter;
    /** 下载列表 */
    private List<DownloadInfo> downloadList = new ArrayList<>();

    /**
     * Set from getActivity() in onCreateView and still null before it runs; openEditFragment casts
     * it to MainBaseActivity, and the toasts, dialog and menu use it.
     */
    private Context context;
    /** 列表控件 */
    private ListView listView;
    /** 随机全选 */
    private TextView countView;
    /** 大小 */
    private TextView sizeView;
    /** 批量管理控件 */
    private ImageView editView;
    /**
     * Inflated with a null parent in onCreateView; initListView does nothing while this is null,
     * so no list, adapter or header gets built.
     */
    private View rootView;

    /**
     * The header added in initListView takes ListView position 0, so data rows are shifted by one:
     * tapping position 3 opens downloadList.get(2).
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 9356, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                if (position == 0) {
                    return; //选播放全部的，直接返回
                }

                try {
                    // The range check keeps a stale position from indexing past the end after
                    // setData or a delete has shortened the list.
                    if (downloadList != null && position - 1 >= 0 && position - 1 < downloadList.size()) {
                        DownloadInfo downloadInfo = downloadList.get(position - 1);
                        if(TextUtils.isEmpty(downloadInfo.savePath)) {
                            AppUtils.showToast(context, "找不到播放路径");
                        } else {
                            // The bundle carries the title, artist, ids and file path, and localMv
                            // set to true marks the path as a file on the device.
                            Intent videoIntent = new Intent(getActivity(), VideoIjkPlayerActivity.class);
                            Bundle videoBundle = new Bundle();
                            videoBundle.putString("mvName", downloadInfo.musicName);
                            videoBundle.putString("mvSinger", downloadInfo.artist);
                            videoBundle.putLong("resId", downloadInfo.resID);
                            videoBundle.putLong("parentId", downloadInfo.parentId);
                            videoBundle.putString("mvPath", downloadInfo.savePath);
                            videoBundle.putBoolean("localMv", true);
                            videoIntent.putExtras(videoBundle);
                            getActivity().startActivity(videoIntent);
                            // Music playback is paused only after the player activity has been
                            // launched.
                            MusicPlayManager.getInstance(getActivity()).pause();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Registered with FavoriteManager in onCreateView and removed in onDestroyView; a favorite
     * change only redraws the rows and leaves downloadList as it is.
     */
    FavoriteManager.OnFavoriteChangeListener favoriteChangeListener = new FavoriteManager.OnFavoriteChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void change() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9357, new Class[0], Void.TYPE).isSupported && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /** 更新时handler */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so updateCount, resetCount and musicDataChanged can post to
            // it from any thread. Message 0 recounts the list and redraws it; message 1 empties
            // it; any other code is ignored.
            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9358, new Class[]{Message.class}, Void.TYPE).isSupported) {
                try {
                    switch (msg.what) {
                        case 0://更新
                            // When countView is null the header has not been built yet, so message
                            // 0 does nothing at all, not even redrawing the adapter.
                            if (countView != null) {
                                if (downloadList != null && downloadList.size() > 0) {
                                    countView.setText(downloadList.size() + "首MV");
                                    double size = 0;
                                    for (DownloadInfo down : downloadList) {
                                        size += down.fileSize;
                                    }
                                    // fileSize is summed and divided by 1024 twice, giving
                                    // megabytes to two places; files of 5242880 and 1048576 give
                                    // 6291456, shown as "(6.00M)".
                                    sizeView.setText(String.format("(%.2fM)", size * 1.0 / 1024 / 1024));
                                } else {
                                    countView.setText("0首MV");
                                    sizeView.setText("(0M)");
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        case 1: //清空
                            if (countView != null) {
                                countView.setText("0首MV");
                                sizeView.setText("(0M)");
                            }
                            // clear() empties the very list passed in through setData, so the
                            // caller's list is emptied as well; a null list is left null and
                            // passed to the adapter as null.
                            if (downloadList != null && downloadList.size() > 0) {
                                downloadList.clear();
                            }
                            if (adapter != null) {
                                adapter.setData(downloadList);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // context is assigned before inflating because createHeaderView, which initListView calls,
        // inflates the header through it.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9343, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        } else {
            context = getActivity();
            try {
                // Any exception here is printed and swallowed, so the method may return null or a
                // view whose list was never set up.
                rootView = inflater.inflate(R.layout.local_music_song, null);
                initListView();
                FavoriteManager.getInstance(context).setOnFavouriteChangeListener(favoriteChangeListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rootView;
        }
    }

    @Override
    public void onResume() {
        // Each resume posts a recount, so changes made while the fragment was hidden appear in the
        // header.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9344, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
            updateCount();
        }
    }

    public void updateCount() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9345, new Class[0], Void.TYPE).isSupported) {
            try {
                if (uiHandler != null) {
                    // Posts rather than updating directly, so the header is only touched on the
                    // main thread.
                    uiHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空显示
     */
    public void resetCount() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9346, new Class[0], Void.TYPE).isSupported) {
            try {
                if (uiHandler != null) {
                    // Message 1 clears the shared list itself, not only the labels.
                    uiHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initListView() {
        // The order matters: the header is added before setAdapter, which older platform versions
        // require, and it is added as selectable, so a tap on it reaches itemClickListener as
        // position 0, which is then ignored.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9347, new Class[0], Void.TYPE).isSupported && rootView != null) {
            listView = (ListView) rootView.findViewById(R.id.local_song_listview);
            // An all-zero ColorDrawable is transparent, so pressed rows show no selector
            // highlight.
            listView.setSelector(new ColorDrawable(0));
            // The shared layout has a pinyin index bar that this list does not use.
            rootView.findViewById(R.id.pinyin_nav).setVisibility(View.GONE);
            adapter = new MvDownloadAdapter(getActivity());
            adapter.setOnMenuListener(menuListener);
            adapter.setData(downloadList);
            listView.addHeaderView(createHeaderView(), null, true);
            listView.setHeaderDividersEnabled(true);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * 创建列表头部，title
     */
    private View createHeaderView() {
        // Assigns countView, sizeView and editView; other methods null-check only countView and
        // assume sizeView was set with it.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9348, new Class[0], View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        } else {
            View userView = null;
            try {
                userView = LayoutInflater.from(context).inflate(R.layout.local_music_item_head, null);
                countView = (TextView) userView.findViewById(R.id.random_textview);
                sizeView = (TextView) userView.findViewById(R.id.local_music_count);
                editView = (ImageView) userView.findViewById(R.id.edit);
                //随机全选
                countView.setText("0首MV");
                Drawable drawableLeft = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
                // Tints the play icon with the theme's primary color, using SRC_ATOP so the icon's
                // own alpha shape is kept.
                drawableLeft.setColorFilter(new
                        PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
                // setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are
                // set from its minimum size first.
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                countView.setCompoundDrawables(drawableLeft, null, null, null);
                countView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
                editView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                editView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
                // Clicks on the edit icon go to onClick, which is the only view this fragment
                // registers for.
                editView.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return userView;
        }
    }

    @Override
    public void onClick(View view) {
        // With an empty list a warning toast is shown and the edit screen is never opened;
        // otherwise only the edit button's id leads anywhere.
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 9350, new Class[]{View.class}, Void.TYPE).isSupported) {
            try {
                if (downloadList.size() < 1) {
                    AppUtils.showToastWarn(context, "无MV");
                    return;
                }

                if (view.getId() == R.id.edit) {
                    openEditFragment();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openEditFragment() {
        // Passes the same downloadList instance, not a copy, so edits made there act on this
        // fragment's data; if context is not a MainBaseActivity, the cast fails and the exception
        // is only printed.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9351, new Class[0], Void.TYPE).isSupported) {
            try {
                DownloadEditFragment downloadEditFragment = new DownloadEditFragment();
                downloadEditFragment.setData(downloadList, true);
                ((MainBaseActivity) context).addFragment(downloadEditFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void musicDataChanged() {
        // Does the same as updateCount, but has no try/catch around the post.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9352, new Class[0], Void.TYPE).isSupported && uiHandler != null) {
            uiHandler.sendEmptyMessage(0);
        }
    }

    public void setData(List<DownloadInfo> downloadInfos) {
        // Keeps the given list by reference. If the views do not exist yet, only the field
        // changes, and initListView later hands this list to the adapter. A null or empty list
        // shows "0首MV" and "(0M)".
        if (!PatchProxy.proxy(new Object[]{downloadInfos}, this, changeQuickRedirect, false, 9353, new Class[]{List.class}, Void.TYPE).isSupported) {
            try {
                this.downloadList = downloadInfos;
                if (countView != null) {
                    if (downloadList != null && downloadList.size() > 0) {
                        countView.setText(downloadList.size() + "首MV");
                        double size = 0;
                        for (DownloadInfo down : downloadList) {
                            size += down.fileSize;
                        }
                        sizeView.setText(String.format("(%.2fM)", size * 1.0 / 1024 / 1024));
                    } else {
                        countView.setText("0首MV");
                        sizeView.setText("(0M)");
                    }
                }
                if (adapter != null) {
                    adapter.setData(downloadList);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 单个删除
     */
    private void showDeleteDialog(final DownloadInfo downloadInfo) {
        // A null entry gets a warning toast instead of a dialog; otherwise only the confirm button
        // runs the delete, and the cancel button has no listener.
        if (!PatchProxy.proxy(new Object[]{downloadInfo}, this, changeQuickRedirect, false, 9354, new Class[]{DownloadInfo.class}, Void.TYPE).isSupported) {
            if (downloadInfo == null) {
                AppUtils.showToastWarn(context, "未知错误，请重试");
            } else {
                DialogManager.showAlertDialog(context, "提示", "确定需要删除选中的MV？", "确定", new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean click(Dialog dialog, View v) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 9363, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (proxyResult.isSupported) {
                            return ((Boolean) proxyResult.result).booleanValue();
                        } else {
                            // The download is removed through DownloadManager first, and then from
                            // the shared list; remove() matches by DownloadInfo equality, so the
                            // header count drops by at most one.
                            DownloadManager.getInstance().delDownloadInfo(context, downloadInfo);
                            downloadList.remove(downloadInfo);
                            if (countView != null) {
                                if (downloadList != null && downloadList.size() > 0) {
                                    countView.setText(downloadList.size() + "首MV");
                                    double size = 0;
                                    for (DownloadInfo down : downloadList) {
                                        size += down.fileSize;
                                    }
                                    sizeView.setText(String.format("(%.2fM)", size * 1.0 / 1024 / 1024));
                                } else {
                                    countView.setText("0首MV");
                                    sizeView.setText("(0M)");
                                }
                            }
                            // adapter is used here without a null check, unlike elsewhere in this
                            // class.
                            adapter.notifyDataSetChanged();
                            AppUtils.showToastOK(context, "MV删除成功");
                            return true;
                        }
                    }
                }, "取消", null);
            }
        }
    }

    /**
     * ADapter菜单监听
     */
    MvDownloadAdapter.OnMenuListener menuListener = new MvDownloadAdapter.OnMenuListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void show(final DownloadInfo downloadInfo, final Handler handler) {
            // Called by the adapter with the row's DownloadInfo and a Handler; a null entry shows
            // no menu.
            if (!PatchProxy.proxy(new Object[]{downloadInfo, handler}, this, changeQuickRedirect, false, 9359, new Class[]{DownloadInfo.class, Handler.class}, Void.TYPE).isSupported) {
                if (downloadInfo != null) {
                    MenuItemView menuItemView = new MenuItemView(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public MenuAttribute initAttribute() {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9360, new Class[0], MenuAttribute.class);
                            if (proxyResult.isSupported) {
                                return (MenuAttribute) proxyResult.result;
                            } else {
                                // The menu attributes come from MenuConverter for this entry,
                                // after which type is overwritten with 11.
                                MenuAttribute attribute = MenuConverter.getMenuAttribute(downloadInfo);
                                attribute.type = 11;
                                return attribute;
                            }
                        }

                        @Override
                        public void onDelItem() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9361, new Class[0], Void.TYPE).isSupported) {
                                super.onDelItem();
                                // Runs the superclass's handling first, then asks for confirmation
                                // before anything is deleted.
                                showDeleteDialog(downloadInfo);
                            }
                        }

                        @Override
                        public void closeMenu() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9362, new Class[0], Void.TYPE).isSupported) {
                                if (handler != null) {
                                    // Posts message 101 to the adapter-supplied handler before the
                                    // superclass closes the menu; a null handler is skipped.
                                    handler.sendEmptyMessage(101);
                                }
                                super.closeMenu();
                            }
                        }
                    };
                    // Nothing is shown until showMenu is called on the fully overridden view.
                    menuItemView.showMenu(false, null);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9355, new Class[0], Void.TYPE).isSupported) {
            super.onDestroyView();
            // Undoes the registration made in onCreateView, so FavoriteManager stops calling a
            // listener whose adapter belongs to a destroyed view.
            FavoriteManager.getInstance(getActivity()).removeFavoriteChangeListener(favoriteChangeListener);
        }
    }
}
