/*
 * Lists the storage volumes from FileUtils.getStorageModelList, marks the one matching the saved
 * song directory, and lets the user pick another, which is then persisted through SettingManager.
 * onCreate registers a receiver for media mount and removal events. init wires the list to
 * StoragePathAdapter, loads savedPath and calls getPathDatas, which the receiver calls again
 * whenever media state changes. getPathDatas refills the adapter, decides canDistinguishSDCard and
 * updates the hint and current-location text; getView and onItemClick both read savedPath and
 * canDistinguishSDCard. Most methods first pass their arguments to PatchProxy.proxy, and when the
 * result reports isSupported they return that outcome instead of running their own body.
 */
package com.telmerex.imusic.controller.more.systemsettings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconView;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/** 存储位置Activity */
public class SysSettingsSongSaveDirActivity extends BaseActivity {
    // 请不要随意修改此值
    static final String KITKAT_SD = "/Android/data/com.fenberen.iting";

    /**
     * Passed to the PatchProxy.proxy calls in this class's own methods; the adapter and each
     * listener declare their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ListView storagePathList;
    private StoragePathAdapter adapter;
    private SettingManager sm;
    private BroadcastReceiver storageBroadcast;
    /**
     * The chosen song directory, read from SettingManager in init and replaced on selection;
     * getView compares each row's storagePath to it for the check mark, and
     * refreshCurrentStoragePathInfo prints it.
     */
    private String savedPath;
    private TextView hint, currentDir;
    // 是否可以区分两个sdcard
    private boolean canDistinguishSDCard = false;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 11345, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("存储位置");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 11346, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_settings_storage);
        // sm must be set before init, because getPathDatas may write the save dir through it.
        sm = SettingManager.getInstance();

        // 注册注销广播(media_mounted, media_removed)
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        // Mount, removal, bad removal and scanner-finished events all trigger a reload; the file
        // data scheme is added because these media broadcasts carry a file URI, and a filter
        // without a scheme would not match them.
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addDataScheme("file");
        storageBroadcast = new BroadcastReceiver() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 11351, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Rebuilds the rows, the hint and the current-location text from a fresh storage
                // list.
                getPathDatas();
            }
        };
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(storageBroadcast, filter);


        // init needs the content view set above, since it looks up the list and text views.
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11347, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        storagePathList = (ListView) findViewById(R.id.more_settings_storage_path_list);
        // The adapter is both the data source and the click listener, so row taps reach
        // StoragePathAdapter.onItemClick.
        adapter = new StoragePathAdapter(this);
        storagePathList.setAdapter(adapter);
        storagePathList.setOnItemClickListener(adapter);

        storagePathList.setSelector(SkinManager.getInstance().getDrawable(R.drawable.more_grid_btn_selector));

        // Loaded before getPathDatas so the first bind can mark the saved volume; getPathDatas may
        // overwrite it.
        savedPath = sm.getSongSaveDirStr(this);
        hint = (TextView) findViewById(R.id.settings_storage_tips);
        currentDir = (TextView) findViewById(R.id.settings_storage_current_dir);

        getPathDatas();
    }

    /**
     * Called from init and from the media receiver, so it must leave the adapter,
     * canDistinguishSDCard, the hint and the current-location text consistent with the new list.
     */
    private void getPathDatas() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11348, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Returns without work if init has not created the adapter.
        if (adapter == null) return;
        // Clearing first makes each reload replace the rows instead of appending duplicates.
        adapter.clear();
        List<StorageModel> pathList = FileUtils.getStorageModelList(this);
        if (pathList != null) {
            // Counts entries whose isRemovable is false.
            int removableCount = 0;
            for (StorageModel info : pathList) {
                adapter.add(info);
                if (!info.isRemovable) {
                    removableCount++;
                }
            }
            // True only with more than one volume and exactly one non-removable: one internal plus
            // one removable gives count 1 and size 2, so true; two removable volumes give count 0,
            // so false, and rows are then labelled by position.
            if (removableCount == 1 && pathList.size() > 1) {// SD卡>1,且只有一个Inside SD
                canDistinguishSDCard = true;
            } else {
                canDistinguishSDCard = false;
            }
            Log.e("<<<<<log<<<<<", String.valueOf(pathList.size()));
            // Returning here also skips notifyDataSetChanged and the current-location refresh
            // below.
            if (hint == null) {
                return;
            }
            // With more than one volume the user may choose; otherwise the first listed volume is
            // forced as the save dir and written back to SettingManager.
            if (pathList.size() > 1) {
                hint.setText("提示:修改存储位置后，下载和缓存的歌曲和MV将保存在对应SD卡的" + getResources().getString(R.string.root_folder) + "文件夹中。");
            } else {// 当前只有一张可以存储的SD卡，不能修改存储位置
                hint.setText("提示:只检测到一张可以存储的SD卡，不能修改存储位置。");
                savedPath = pathList.get(0).storagePath;
                sm.setSongSaveDir(this, savedPath);
            }
            // Redraws rows so the labels use the new canDistinguishSDCard and the check mark
            // follows savedPath.
            adapter.notifyDataSetChanged();
        }
        // Runs even when the storage list is null, so the label still shows the saved path.
        refreshCurrentStoragePathInfo();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11349, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Matches registerReceiver in onCreate, so media events stop reaching this activity once
        // it is destroyed.
        unregisterReceiver(storageBroadcast);
        super.onDestroy();
    }

    void refreshCurrentStoragePathInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11350, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (currentDir == null) return;
        // For example, savedPath /mnt/a and a root_folder string R give 当前位置:/mnt/a/R.
        String current = savedPath + "/" + getResources().getString(R.string.root_folder);
        currentDir.setText("当前位置:" + current);
    }

    /**
     * Reads the outer savedPath and canDistinguishSDCard, so getPathDatas sets
     * canDistinguishSDCard before calling notifyDataSetChanged.
     */
    private class StoragePathAdapter extends ArrayAdapter<StorageModel> implements AdapterView.OnItemClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Row layout inflated in getView; the super constructor gets resource 0 because getView
         * never uses ArrayAdapter's own inflation.
         */
        final int layoutid = R.layout.more_settings_storage_item;

        public StoragePathAdapter(Context context) {
            super(context, 0);
        }

        /**
         * Returns the same item as ArrayAdapter.getItem unless PatchProxy supplies a result.
         */
        public StorageModel getItem(int index) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 11352, new Class[]{Integer.TYPE}, StorageModel.class);
            if (result.isSupported) {
                return (StorageModel) result.result;
            } else {
                return super.getItem(index);
            }
        }

        public int getPosition(StorageModel item) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 11353, new Class[]{StorageModel.class}, Integer.TYPE);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            } else {
                return super.getPosition(item);
            }
        }

        public View getView(final int pos, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{pos, convertView, parent}, this, changeQuickRedirect, false, 11354, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            } else {
                View ret;
                ViewHolder holder;
                // Child views are looked up and cached in a ViewHolder tag only for new rows, and
                // recycled rows reuse the tag; the check icon's color is set here once per
                // inflated row.
                if (convertView == null) {
                    ret = LayoutInflater.from(getContext()).inflate(layoutid, parent, false);
                    holder = new ViewHolder();
                    holder.iconType = (IconView) ret.findViewById(R.id.settings_storage_type_icon);
                    holder.iconChecked = (IconView) ret.findViewById(R.id.icon_checked);
                    holder.iconChecked.setIconColorInt(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    holder.name = (TextView) ret.findViewById(R.id.settings_storage_type_txt);
                    holder.stateTxt = (TextView) ret.findViewById(R.id.settings_storage_state_txt);
                    holder.progress = (ProgressBar) ret.findViewById(R.id.settings_storage_state_progress);
                    ret.setTag(holder);
                } else {
                    ret = convertView;
                    holder = (ViewHolder) ret.getTag();
                }

                // Reset before binding so a recycled row does not keep another volume's capacity
                // text or bar when the stat section below throws.
                holder.stateTxt.setText("");
                holder.progress.setProgress(0);
                try {


                    StorageModel info = getItem(pos);
                    try {
                    holder.stateTxt.setText(FileUtils.getStorageInfo(info.storagePath));

                    // StatFs is built on FileUtils.getStatFsPath(storagePath) rather than on
                    // storagePath itself. A failure in this stat section is only printed; the row
                    // then shows empty state text and zero progress, and its label and check mark
                    // are still set.
                    StatFs stat = new StatFs(FileUtils.getStatFsPath(info.storagePath));
                    long blockSize = stat.getBlockCount();// 总个数
                    long availableBlock = stat.getAvailableBlocks();// 剩余可用个数
                    long user = blockSize - availableBlock;// 已使用个数
                    holder.progress.setMax(100);
                    int cutRate = 0;
                    // Used percentage from block counts: 1000 blocks with 250 available gives 750
                    // used and 750*100/1000 = 75; the zero check keeps a volume reporting no
                    // blocks from dividing by zero, which leaves it at 0.
                    if (blockSize != 0) {
                        cutRate = (int) (user * 100 / blockSize);
                    }
                    holder.progress.setProgress(cutRate);// 百分比
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // When one volume is known to be non-removable, labels follow isRemovable;
                    // otherwise row 0 is called standard and every later row extended, matching
                    // the position test in onItemClick.
                    if (canDistinguishSDCard) {
                        if (!info.isRemovable) {
                            holder.iconType.setIconPath(R.string.icon_storage_card_internal);
                            holder.name.setText("存储到标准SD卡");
                        } else {
                            holder.iconType.setIconPath(R.string.icon_storage_card_extra);
                            holder.name.setText("存储到扩展SD卡");
                        }
                    } else {
                        if (pos == 0) {
                            holder.iconType.setIconPath(R.string.icon_storage_card_internal);
                            holder.name.setText("存储到标准SD卡");
                        } else {
                            holder.iconType.setIconPath(R.string.icon_storage_card_extra);
                            holder.name.setText("存储到扩展SD卡");
                        }
                    }
                    // The type icon's color is reapplied on every bind, unlike the check icon's.
                    holder.iconType.setIconColorInt(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

                    // Only the row whose path equals savedPath shows the check; INVISIBLE rather
                    // than GONE keeps the row layout the same.
                    if (info.storagePath != null && info.storagePath.equals(savedPath)) {
                        holder.iconChecked.setVisibility(View.VISIBLE);
                    } else {
                        holder.iconChecked.setVisibility(View.INVISIBLE);
                    }

                } catch (Exception e) {
                    // A failure anywhere in binding is only printed, and the partly filled row is
                    // still returned.
                    e.printStackTrace();
                }

                return ret;
            }
        }

        /**
         * Applying a selection runs the same four steps: set savedPath, redraw rows, refresh the
         * current-location text, then persist through SettingManager; some branches first wait for
         * the warning dialog's confirm button.
         */
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
            if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 11355, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            StorageModel storageModel = getItem(position);

            // final because the dialog listeners below capture it.
            final String thisPath = storageModel.storagePath;
            // Taps on a row with no path, or on the volume already saved, do nothing.
            if (thisPath == null || thisPath.equals(savedPath)) {
                return;
            }

            if (canDistinguishSDCard) {
                // On API 19 and above, choosing a removable volume normally shows a warning that
                // songs saved there are deleted when the app's data is cleared or the app is
                // uninstalled.
                if (storageModel.isRemovable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4及以上当点击外挂的sd卡时弹出相关提示信息
                    // For this one device model the warning is skipped and the selection is
                    // applied directly.
                    if (Build.MODEL != null && Build.MODEL.toLowerCase().equals("tcl p316l")) {
                        savedPath = thisPath;
                        notifyDataSetChanged();
                        refreshCurrentStoragePathInfo();
                        sm.setSongSaveDir(SysSettingsSongSaveDirActivity.this, savedPath);
                    } else {
                        // The selection only changes if the confirm button is pressed; the cancel
                        // button has no listener, so savedPath stays as it was.
                        DialogManager.showAlertDialog(SysSettingsSongSaveDirActivity.this,
                                "通知",
                                "检测到您的Android系统为4.4或以上版本，因系统原因，如果选择此扩展SD卡保存下载歌曲，当您在[设置]->[应用管理]->[" + getResources().getString(R.string.app_name) + "]中点击&lt;清除数据&gt;或&lt;卸载&gt;时，已下载的歌曲将会被系统清空，请注意。",
                                false, "我知道了", new DialogManager.IClickListener() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public boolean click(Dialog dialog, View view) {
                                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 11356, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                        if (result.isSupported) {
                                            return ((Boolean) result.result).booleanValue();
                                        } else {
                                            savedPath = thisPath;
                                            notifyDataSetChanged();
                                            refreshCurrentStoragePathInfo();
                                            sm.setSongSaveDir(SysSettingsSongSaveDirActivity.this, savedPath);
                                            return true;
                                        }
                                    }
                                },
                                "取消", null);
                    }
                } else {
                    // Non-removable volumes, and any volume below API 19, are applied at once.
                    savedPath = thisPath;
                    notifyDataSetChanged();
                    refreshCurrentStoragePathInfo();
                    sm.setSongSaveDir(SysSettingsSongSaveDirActivity.this, savedPath);
                }
            } else {
                // Without a known non-removable volume, position decides the type: any row after
                // the first is treated as the extended card, matching the labels in getView.
                if (position > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4及以上当点击外挂的sd卡时弹出相关提示信息
                    DialogManager.showAlertDialog(SysSettingsSongSaveDirActivity.this,
                            "通知",
                            "检测到您的Android系统为4.4或以上版本，因系统原因，如果选择此扩展SD卡保存下载歌曲，当您在[设置]->[应用管理]->[" + getResources().getString(R.string.app_name) + "]中点击&lt;清除数据&gt;或&lt;卸载&gt;时，已下载的歌曲将会被系统清空，请注意。",
                            false, "我知道了", new DialogManager.IClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public boolean click(Dialog dialog, View view) {
                                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 11357, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                    if (result.isSupported) {
                                        return ((Boolean) result.result).booleanValue();
                                    } else {
                                        savedPath = thisPath;
                                        notifyDataSetChanged();
                                        refreshCurrentStoragePathInfo();
                                        sm.setSongSaveDir(SysSettingsSongSaveDirActivity.this, savedPath);
                                        return true;
                                    }
                                }
                            },
                            "取消", null);
                } else {
                    // Row 0, or any row below API 19, is applied directly.
                    savedPath = thisPath;
                    notifyDataSetChanged();
                    refreshCurrentStoragePathInfo();
                    sm.setSongSaveDir(SysSettingsSongSaveDirActivity.this, savedPath);
                }
            }

        }
    }

    /**
     * Holds one row's child views so getView skips findViewById for recycled rows.
     */
    private class ViewHolder {
        IconView iconType;// 存储卡类型Icon
        IconView iconChecked;//被选中的图标
        TextView name;// 存储卡类型文字
        TextView stateTxt; //容量状态
        ProgressBar progress;
    }

}
