/*
 * Shows the list of unfinished downloads and lets the user pause, resume, retry, delete or clear
 * them through DownloadManager. The list first arrives asynchronously through loadHandler, and
 * later updates arrive through stateListener; both write the shared downloads list, the startMode
 * flag and the pause button label. Item taps, the two header buttons and the per-item menu change
 * item states or delete entries, then refresh the adapter. onCreateView requests the list before
 * the views exist and registers the listener, which onDestroyView removes again.
 */
package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.ILocalFragmentBase;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseSkinFragment implements View.OnClickListener, ILocalFragmentBase {
    private final String TAG = "DownloadingFragment";
    private Context context;
    private View rootView;

    /**
     * Copy of the list passed to newInstance or setData; it is read only to decide whether the
     * header container starts visible.
     */
    private List<DownloadInfo> initialData;
    /**
     * Backing list for the adapter, the item clicks and both buttons. stateListener replaces the
     * reference, while loadHandler and clear empty it in place.
     */
    private List<DownloadInfo> downloads = new ArrayList<>();

    private LinearLayout container;
    private TextView pauseButton;
    private TextView clearButton;
    private ListView listView;
    private DownloadAdapter adapter;

    public static DownloadingFragment newInstance(ArrayList<DownloadInfo> datas) {
        DownloadingFragment fragment = new DownloadingFragment();
        fragment.setData(datas);
        return fragment;
    }

    /**
     * Reuses the existing list when there is one and copies the entries, so later changes to the
     * caller's list are not seen here; a null argument leaves an empty list.
     */
    public void setData(List<DownloadInfo> datas) {

        if (this.initialData == null) {
            this.initialData = new ArrayList<>();
        } else {
            this.initialData.clear();
        }
        if (datas != null) {
            this.initialData.addAll(datas);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Used for toasts, dialogs and manager calls, and set back to null in onDestroyView.
        context = getActivity();
        // Any failure while inflating or wiring views is only printed, so the method can return a
        // view that is only partly set up, or null.
        try {
            rootView = inflater.inflate(R.layout.downloading_music, null);

            // Requested before initViews runs, which is why loadHandler checks each view for null
            // before using it.
            loadDownloadingList();//加载正在下载列表
            initViews();
            // Must stay paired with the removal in onDestroyView, or the manager keeps calling
            // into a destroyed view.
            DownloadManager.getInstance().addDownLoadStateChangeListener(stateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * 加载正在下载列表
     */
    private void loadDownloadingList() {
        DownloadManager.getInstance().getDownloadingList(context, loadHandler);
    }

    private void initViews() {

        container = (LinearLayout) rootView.findViewById(R.id.container);
        // Header with the pause and clear buttons shows only when the initial data was non-empty.
        container.setVisibility(initialData != null && initialData.size() > 0 ? View.VISIBLE : View.GONE);

        pauseButton = (TextView) rootView.findViewById(R.id.downloading_pause);
        pauseButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        pauseButton.setOnClickListener(this);
        clearButton = (TextView) rootView.findViewById(R.id.downloading_clear);
        clearButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        clearButton.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.downloading_listview);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Starts empty; loadHandler or stateListener supplies the rows.
        adapter = new DownloadAdapter(getActivity(), false);
        adapter.setOnMenuListener(menuListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Takes the manager's list by reference. Only the first item with state 1, 2 or 5 sets the
     * label and startMode. For example, states [0, 2, 1] stop at 2, giving "全部开始" and startMode
     * true. With no such item, both stay as they were.
     */
    DownloadManager.DownloadStateChangeListener stateListener = new DownloadManager.DownloadStateChangeListener() {
        @Override
        public void downloadStateChange(List<DownloadInfo> datas) {
            downloads = datas;
            if (datas != null && datas.size() > 0) {
                for (DownloadInfo downInfo : datas) {
                    if (downInfo.state == 1) {
                        pauseButton.setText("全部暂停");
                        startMode = false;
                        break;
                    } else if (downInfo.state == 2) {
                        pauseButton.setText("全部开始");
                        startMode = true;
                        break;
                    } else if (downInfo.state == 5) {
                        pauseButton.setText("全部开始");
                        startMode = true;
                        break;
                    }
                }
            }
            adapter.setData(datas);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Only hides the header; showing it again is left to initViews and loadHandler.
            if (downloads == null || downloads.size() < 1) {
                container.setVisibility(View.GONE);
            }

            // Pushes the remaining count into tab 2 of the parent DownloadFragment; errors are
            // caught and printed.
            if (downloads != null) {
                try {
                    if (getParentFragment() instanceof DownloadFragment) {
                        ((DownloadFragment) getParentFragment()).setTabTitle(2, downloads.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Builds a long-press style menu for one item; the adapter supplies the item and its own
     * handler.
     */
    DownloadAdapter.OnMenuListener menuListener = new DownloadAdapter.OnMenuListener() {

        @Override
        public void show(final DownloadInfo info, final Handler adapterHandler) {
            if (info == null) {
                return;
            }
            MenuItemView menuView = new MenuItemView(context) {
                @Override
                public MenuAttribute initAttribute() {
                    MenuAttribute attribute = MenuConverter.getMenuAttribute(info);
                    // 对视频做处理
                    if (!TextUtils.isEmpty(info.downloadUrl) && (info.downloadUrl.contains(".mp4") ||
                            info.downloadUrl.contains(".3gp"))) {
                        attribute.type = 11;
                    } else {
                        attribute.type = 6;
                    }
                    return attribute;
                }

                @Override
                public void onDelItem() {
                    // super runs first, then the entry is removed from the manager and the list.
                    super.onDelItem();
                    deleteDownload(info);
                }

                @Override
                public void closeMenu() {
                    // Sends message 101 to the adapter's handler before the menu itself closes.
                    if (adapterHandler != null) {
                        adapterHandler.sendEmptyMessage(101);
                    }
                    super.closeMenu();
                }
            };
            menuView.showMenu(false, null);
        }
    };


    /**
     * A non-empty result is copied into the existing downloads list, so the adapter keeps the same
     * list object. If no item has state 1, startMode keeps its previous value; a null or empty
     * result resets to start mode.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<DownloadInfo> datas = (List<DownloadInfo>) msg.obj;

            if (datas != null && datas.size() > 0) {
                downloads.clear();
                downloads.addAll(datas);

                for (DownloadInfo downInfo : datas) {
                    if (downInfo.state == 1) {
                        if (pauseButton != null) {
                            pauseButton.setText("全部暂停");
                        }
                        startMode = false;
                        break;
                    }
                }
            } else {
                if (pauseButton != null) {
                    pauseButton.setText("全部开始");
                }
                startMode = true;
            }
            if (adapter != null) {
                adapter.setData(downloads);
                adapter.notifyDataSetChanged();
            }
            if (container != null) {
                // Visibility here still follows initialData, not the list just loaded.
                container.setVisibility(initialData != null && initialData.size() > 0 ? View.VISIBLE : View.GONE);
            }
            super.handleMessage(msg);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // pos indexes downloads, so this list must be the same data the adapter shows.
            DownloadInfo info = downloads.get(pos);
            DownloadManager manager = DownloadManager.getInstance();
            // States 0 and 1 go to 2; states 2 and 5 go to 0; state 4 restarts the download when
            // needSubscribe is 1 and otherwise goes to 0; other states are ignored. The local
            // field is also set, so the refresh below shows the change at once.
            switch (info.state) {
                case 0:
                case 1:
                    info.state = 2;
                    manager.setDownloadState(info, 2);
                    break;
                case 2:
                    info.state = 0;
                    manager.setDownloadState(info, 0);
                    // falls through
                case 5:
                    info.state = 0;
                    manager.setDownloadState(info, 0);
                    break;
                case 4:
                    if (info.needSubscribe == 1) {
                        manager.download(context, info);
                    } else {
                        info.state = 0;
                        manager.setDownloadState(info, 0);
                    }
                    break;
                default:
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Removes the entry from the manager before the local list, then shows a toast chosen by URL
     * extension. The header is hidden once the last entry is gone.
     */
    private void deleteDownload(DownloadInfo info) {
        if (downloads == null || info == null) {
            AppUtils.showToastWarn(context, "未知错误，请重试");
            return;
        }
        DownloadManager.getInstance().delDownloadInfo(context, info);
        downloads.remove(info);
        adapter.notifyDataSetChanged();
        if (info.downloadUrl.contains(".mp4") || info.downloadUrl.contains(".3gp")) {
            AppUtils.showToastOK(context, "MV删除成功");
        } else {
            AppUtils.showToastOK(context, "歌曲删除成功");
        }

        if (downloads.size() < 1) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Kept in step with the label by stateListener, loadHandler and onClick.
     */
    private boolean startMode = true;  //true为“全部开始”，false为“全部暂停”

    @Override
    public void onClick(View v) {
        // Both buttons do nothing except warn when there are no entries.
        if (downloads == null || downloads.size() < 1) {
            AppUtils.showToastWarn(context, "无内容");
            return;
        }
        if (v.getId() == R.id.downloading_pause) {
            // Flips the mode and label first, then applies the action to every entry.
            if (startMode) {
                startMode = false;
                pauseButton.setText("全部暂停");
                resumeDownloads(downloads);
            } else {
                startMode = true;
                pauseButton.setText("全部开始");
                pauseDownloads(downloads);

            }
        } else if (v.getId() == R.id.downloading_clear) {
            clearDownloads(downloads);
        }
    }

    /**
     * Entries with needSubscribe 1 are set to 4 and all others to 5, both on the item and in the
     * manager.
     */
    private void pauseDownloads(List<DownloadInfo> downloads) {
        DownloadManager manager = DownloadManager.getInstance();
        for (DownloadInfo info : downloads) {

            if (info.needSubscribe == 1) {
                info.state = 4;
                manager.setDownloadState(info, 4);
            } else {
                info.state = 5;
                manager.setDownloadState(info, 5);
            }
        }

    }

    /**
     * The progress dialog is opened and closed around a loop that runs on the calling thread.
     * Entries with needSubscribe 1 go to 4 and the rest go to 0.
     */
    private void resumeDownloads(List<DownloadInfo> downloads) {
        String id = DialogManager.showProgressDialog(context, "请稍后...", null);
        DownloadManager manager = DownloadManager.getInstance();
        for (DownloadInfo info : downloads) {

            if (info.needSubscribe == 1) {
                info.state = 4;
                manager.setDownloadState(info, 4);
            } else {
                info.state = 0;
                manager.setDownloadState(info, 0);
            }
        }
        DialogManager.closeDialog(id);
    }

    /**
     * 清空
     */
    private void clearDownloads(final List<DownloadInfo> downloads) {
        // The parameter is the same list object as the field, so the delete loop must finish
        // before the field is cleared below; clearing first would leave nothing to delete.
        DialogManager.showAlertDialog(context, "提示", "确定要清空当前所有下载吗？", "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                for (DownloadInfo info : downloads) {
                    DownloadManager.getInstance().delDownloadInfo(context, info);
                }
                DownloadingFragment.this.downloads.clear();
                container.setVisibility(View.GONE);
                adapter.setData(DownloadingFragment.this.downloads);
                adapter.notifyDataSetChanged();

                if (this != null) {
                    AppUtils.showToastOK(context, "清空成功");
                }
                return true;
            }
        }, "取消", null);
    }

    @Override
    public void musicDataChanged() {

    }

    @Override
    public void onDestroyView() {
        // After this, stateListener no longer receives callbacks that would touch the released
        // views.
        super.onDestroyView();
        context = null;
        DownloadManager.getInstance().removeDownLoadStateChangeListener(stateListener);
    }

}
