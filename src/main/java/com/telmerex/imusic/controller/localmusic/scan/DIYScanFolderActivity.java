/*
 * Lets the user browse device storage, tick folders and send their paths back under the scanList
 * extra with result code 11. onCreate builds the views and posts message 110 to a main-looper
 * handler, and handling it reads the storage paths, sets rootPath to the parent of the first one
 * and opens that first volume. loadFolder refills folderModels with the volumes themselves at
 * rootPath, or with visible, readable subfolders elsewhere, and hands the list to the adapter. Row
 * taps descend and the up row climbs through goUp. Ticks gathered in selectedModels are kept
 * across folders until confirmSelection returns them.
 */
package com.telmerex.imusic.controller.localmusic.scan;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义扫描文件夹
 */
public class DIYScanFolderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Robust redirect field: most methods below first call PatchProxy.proxy, and when the result
     * reports isSupported the redirected code has handled the call and the method returns without
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /** listview控件 */
    private ListView listView;
    /**
     * Renders folderModels and reports each row's checkbox change to itemSelectListener, while a
     * tap on the row itself goes to onItemClick.
     */
    private ScanFolderAdapter adapter;

    /** 全选 */
    private IconCheckBox selectAllCheckBox;
    /** 确定 */
    private TextView okButton;

    /** 文件搜索的最顶层节点 */
    private String rootPath;
    /** 当前节点 */
    private String currentPath;

    /** 存储设备路径 */
    private List<String> storagePaths = new ArrayList<>();
    /** 当前的listview数据 */
    private List<ScanFolderModel> folderModels = new ArrayList<>();
    /** 选中后的数据列表 */
    private List<ScanFolderModel> selectedModels = new ArrayList<>();

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 10130, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("自定义扫描");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10131, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_folder_browse);

        initViews();

        // The handler is a field, so it already exists here; loadStoragePaths runs on the main
        // thread at least 100 ms later, after onCreate has returned.
        handler.sendEmptyMessageDelayed(110, 100);
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10132, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        /*
         * 后退按钮
         */
        LinearLayout layout_up = (LinearLayout) findViewById(R.id.scan_folder_up_layout);
        /*
         * 全选按钮
         */
        LinearLayout layout_selectAll = (LinearLayout) findViewById(R.id.scan_folder_select_all_layout);
        selectAllCheckBox = (IconCheckBox) findViewById(R.id.scan_folder_select_all_icon);
        /*
         * 确定按钮
         */
        okButton = (TextView) findViewById(R.id.scan_folder_okbtn);
        // The OK button background is a state list built from the theme's primary color and its
        // dark variant, so it follows the current skin.
        GradientDrawable gradientDrawableSelected = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
        GradientDrawable gradientDrawableNormal = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
        StateListDrawable listDrawable = SkinManager.getInstance().getSelector(gradientDrawableSelected, gradientDrawableNormal);
        okButton.setBackgroundDrawable(listDrawable);
        /*
         * 按钮事件的注册
         */
        layout_up.setOnClickListener(this);
        layout_selectAll.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // listview
        listView = (ListView) findViewById(R.id.scan_folder_listview);
        // Tapping a row opens that folder; ticking its checkbox goes through the adapter listener
        // instead.
        listView.setOnItemClickListener(this);
        adapter = new ScanFolderAdapter(this);
        listView.setAdapter(adapter);
        // itemSelectListener is a field initializer, which runs before onCreate, so it is non-null
        // when registered here.
        adapter.setOnClickListener(itemSelectListener);
    }

    /**
     * 加载存储列表
     */
    private void loadStoragePaths() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10133, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 加载Storage
        List<String> pathList = FileUtils.getDIYScanStoragePathList(this);
        // With no storage paths only a toast is shown and rootPath and currentPath stay null, so a
        // later goUp only shows its toast.
        if (pathList.size() > 0) {
            for (int i = 0; i < pathList.size(); i++) {
                if (storagePaths == null) {
                    storagePaths = new ArrayList<String>();
                }
                storagePaths.add(pathList.get(i));
            }
            // 初始化最外层的根目录
            String firstPath = pathList.get(0);
            // rootPath is the first path's parent, so "/storage/emulated/0" gives
            // "/storage/emulated"; the first volume opens directly, and the volume list is reached
            // only by going up.
            rootPath = firstPath.substring(0, firstPath.lastIndexOf("/"));
            currentPath = firstPath;
            // 加载子目录
            loadFolder(firstPath);
        } else {
            AppUtils.showToast(DIYScanFolderActivity.this, "未检测到存储卡");
        }
    }

    /**
     * 加载文件夹数据
     *
     * @param path
     */
    private void loadFolder(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 10134, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The list is cleared before the null check, so a null path leaves an empty list.
        folderModels.clear();
        if (path != null) {
            if (path.equals(rootPath)) { // 根节点
                // At rootPath the rows are the storage volumes, read again from FileUtils rather
                // than taken from storagePaths.
                List<String> pathList = FileUtils.getDIYScanStoragePathList(this);
                for (int i = 0; i < pathList.size(); i++) {
                    ScanFolderModel model = new ScanFolderModel();
                    //标题
                    if (i == 0) {
                        model.title = "内置存储卡";
                    } else {
                        // Numbering appears only with three or more paths: [a, b, c] gives 内置存储卡,
                        // 外置存储卡1, 外置存储卡2, while [a, b] gives 内置存储卡, 外置存储卡.
                        if (pathList.size() > 2) {
                            model.title = "外置存储卡" + i;
                        } else {
                            model.title = "外置存储卡";
                        }
                    }
                    //副标题
                    model.subtitle = pathList.get(i);
                    model.path = pathList.get(i);

                    folderModels.add(model);
                }
            } else {    // 非根节点, 需要过滤iting和iMusicBox下的ksong文件夹
                scanDirectory(new File(path));
            }
        }
        // The adapter gets the same folderModels object each time, and itemSelectListener indexes
        // into it by row position, so the two must stay in step.
        adapter.setData(folderModels);
    }

    /**
     * 扫描文件夹
     *
     * @param directory
     */
    private void scanDirectory(File directory) {
        if (PatchProxy.proxy(new Object[]{directory}, this, changeQuickRedirect, false, 10135, new Class[]{File.class}, Void.TYPE).isSupported) {
            return;
        }
        // listFiles returns null when the path is not a directory or cannot be read, which leaves
        // the list empty.
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // 过滤
                if (file.isDirectory() && !file.isHidden() && file.canRead()) {
                    String name = file.getName();
                    if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase("ksong")) {
                        String parentName = file.getParent();
                        // getParent is the full parent path, so "/sdcard/iting/ksong" is skipped
                        // while "/sdcard/Music/ksong" is kept; the name match ignores case, but
                        // the parent match does not.
                        if (!TextUtils.isEmpty(parentName) && (parentName.endsWith("/iting") || parentName.endsWith("/iMusicBox"))) {
                            continue;
                        }
                    }
                    addFolderModel(file);
                }
            }
        }
    }

    /**
     * 向数据集合后追加
     *
     * @param file
     */
    private void addFolderModel(File file) {
        if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 10136, new Class[]{File.class}, Void.TYPE).isSupported) {
            return;
        }
        // A real folder's row uses its name as title and its absolute path as both subtitle and
        // navigation path.
        ScanFolderModel model = new ScanFolderModel();
        model.title = file.getName();
        model.subtitle = file.getAbsolutePath();
        model.path = file.getAbsolutePath();
        folderModels.add(model);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 10137, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A tap always descends into the tapped folder, a volume row in the root list included,
        // and the select-all box is cleared because it referred to the previous list.
        ScanFolderModel folderModel = adapter.getItem(position);
        if (selectAllCheckBox.isChecked()) {
            selectAllCheckBox.setChecked(false);
        }
        if (folderModel != null) {
            // currentPath must change together with the load, since goUp climbs from it.
            currentPath = folderModel.path;
            loadFolder(folderModel.path);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10138, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both the select-all row and its icon toggle, so tapping either gives the same result.
        if (v.getId() == R.id.scan_folder_select_all_layout || v.getId() == R.id.scan_folder_select_all_icon) {
            toggleSelectAll();
        } else if (v.getId() == R.id.scan_folder_okbtn) {
            confirmSelection();
        } else if (v.getId() == R.id.scan_folder_up_layout) {
            goUp();
        } else if (v.getId() == R.id.scan_folder_up_layout) {
            goUp();
        }
    }

    /**
     * 确定选中的文件
     */
    private void confirmSelection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10139, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Selections can come from several folders visited earlier, since navigation never clears
        // selectedModels; with none, a toast is shown and the activity stays open.
        if (selectedModels.size() > 0) {
            ArrayList<String> paths = new ArrayList<>();
            for (ScanFolderModel model : selectedModels) {
                paths.add(model.path);
            }
            //返回上一个界面
            Intent intent = new Intent();
            intent.putStringArrayListExtra("scanList", paths);
            // The paths go back under result code 11 with the scanList extra, and finish returns
            // to the previous screen.
            setResult(11, intent);
            finish();
        } else {
            AppUtils.showToast(DIYScanFolderActivity.this, "请选择要扫描的文件夹");
        }
    }

    /**
     * 向上一个目录跳转
     */
    private void goUp() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10140, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A null currentPath, as after finding no storage, only shows the toast.
        if (currentPath != null) {
            if (currentPath.equals(rootPath)) {
                AppUtils.showToast(DIYScanFolderActivity.this, "不能再返回了");
                return;
            } else {
                boolean isStoragePath = false;
                // Climbing stops at the parent of any storage path: for "/storage/ABCD-1234" the
                // limit is "/storage", and goUp never loads anything above it.
                for (int i = 0; i < storagePaths.size(); i++) {
                    String path = storagePaths.get(i).substring(0, storagePaths.get(i).lastIndexOf("/"));
                    if (path.equals(currentPath)) {
                        AppUtils.showToast(DIYScanFolderActivity.this, "不能再返回了");
                        isStoragePath = true;
                        break;
                    }
                }
                if (isStoragePath) {
                    return;
                }

                // 加载上一级目录
                if (currentPath.contains("/")) {
                    String childPath = currentPath;
                    currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
                    for (int i = 0; i < storagePaths.size(); i++) {
                        if (storagePaths.get(i).equals(childPath)) {
                            loadFolder(rootPath);
                            break;
                        } else {
                            loadFolder(currentPath);
                        }
                    }
                }
            }
        } else {
            AppUtils.showToast(DIYScanFolderActivity.this, "不能再返回了");
        }
        // The checkbox is reset only on paths that reach here; the early returns above leave it
        // unchanged.
        if (selectAllCheckBox.isChecked()) {
            selectAllCheckBox.setChecked(false);
        }
    }

    /**
     * 切换全选状态
     */
    private void toggleSelectAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10141, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only the current list's folders are reset. Unchecking deselects them, and checking
        // selects every folder currently in the list.
        selectedModels.removeAll(folderModels);
        if (selectAllCheckBox.isChecked()) {
            // A checked box means the whole list is selected, so a tap clears the list's selection.
            selectAllCheckBox.setChecking(false);
            adapter.setSelectAll(false);
        } else {
            selectAllCheckBox.setChecking(true);
            adapter.setSelectAll(true);
            // addAll runs only after the removeAll above, so repeated toggles never stack extra
            // copies of the listed models.
            selectedModels.addAll(folderModels);
        }
    }

    /**
     * Counts rows of the current list that are also in selectedModels, so with 3 folders of which
     * 2 are selected it returns 2 and the select-all box stays unchecked.
     */
    private int countSelectedInList() {
        int count = 0;
        for (ScanFolderModel model : folderModels) {
            if (selectedModels.contains(model)) {
                count++;
            }
        }
        return count;
    }

    // item选择监听
    private ScanFolderAdapter.OnClickListener itemSelectListener = new ScanFolderAdapter.OnClickListener() {
        @Override
        public void onItemSelect(int position, boolean isSelect) {
            if (PatchProxy.proxy(new Object[]{new Integer(position), new Byte(isSelect ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10143, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // A position outside folderModels is only logged, so an adapter out of step with the
            // list cannot throw here.
            if (folderModels.size() > position) {
                ScanFolderModel model = folderModels.get(position);
                // Selecting marks the model and appends it, and deselecting removes the first
                // matching entry.
                if (isSelect) {
                    model.isSelect = isSelect;
                    selectedModels.add(model);
                } else {
                    if (selectedModels.contains(model)) {
                        selectedModels.remove(model);
                    }
                }
                // The select-all box follows the counts: it is checked only when every folder
                // in a non-empty list is selected.
                int selectedInList = countSelectedInList();
                // For two rows that are both selected, 2 == 2 and the box is checked; an empty
                // list gives 0 and never checks it.
                if (selectedInList != 0 && selectedInList == folderModels.size()) {
                    selectAllCheckBox.setChecking(true);
                } else {
                    if (selectAllCheckBox.isChecked()) {
                        selectAllCheckBox.setChecking(false);
                    }
                }
            } else {
                Log.e("DIYScanFolderActivity", "get List location data ERROR. position:" + position + ", data.size():" + folderModels.size());
            }
        }
    };

    // 消息接收
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10142, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            // Only message 110, sent from onCreate, does anything; it runs loadStoragePaths on the
            // main looper, where views may be updated.
            switch (msg.what) {
                case 110:
                    loadStoragePaths();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
