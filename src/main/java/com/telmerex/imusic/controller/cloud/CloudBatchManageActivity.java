/*
 * Shows the music files of one cloud-drive folder as a checkable list and lets the user move the
 * checked files to another folder or delete them. onCreate binds the views, creates the
 * main-thread handler and then reads the token, account and folder id from the intent to start the
 * file listing. Each network call (list files, list folders, create folder, move, delete) runs on
 * its own worker thread and reports back through handler message codes: 0 is a file list, 1 is a
 * finished move or delete, 2 is a folder list and 3 is a failure text. The fields tokenBean,
 * account, fileList and folderList are shared between the click handlers, the worker threads and
 * the handler, so the handler has to exist before any load starts. A move goes through
 * loadFolders, the folder dialog and moveFiles, with an optional detour through folder creation
 * that lists the folders again.
 */
package com.telmerex.imusic.controller.cloud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * 功能描述：批量管理
 */
public class CloudBatchManageActivity extends ProgressBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Redirect object that every method passes to PatchProxy.proxy. When the returned result
     * reports isSupported, the method returns before its own body runs, and non-void methods
     * return the proxy's result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The activity itself, set in onCreate. Toasts, network checks and dip conversions all read
     * it, so it must be set before any of them run.
     */
    private Context context;

    //头部title
    private RelativeLayout headerLayout;
    //返回按钮
    private LinearLayout backLayout;
    //title客户端标题
    private TextView titleView;
    //搜索按钮
    private LinearLayout searchLayout;
    //设置按钮
    private LinearLayout setLayout;
    //全选
    private CheckBox selectAllCheckBox;
    //歌曲列表
    private ListView listView;
    /**
     * Created only when the first file list arrives in handler case 0, and null until then, which
     * is why select-all and getCheckedFiles test it. It holds the per-row check flags that
     * getCheckedFiles matches against fileList by index.
     */
    private CloudMusicAdapter musicAdapter;
    //显示列表
    private List<File> fileList = new ArrayList<>();

    //播放全部
    private LinearLayout playBottomLayout;
    //同步
    private LinearLayout syncBottomLayout;
    //移动
    private LinearLayout moveBottomLayout;
    //删除
    private LinearLayout deleteBottomLayout;
    //移动按钮的图标
    private TextView moveText;
    //删除按钮的图标
    private TextView deleteText;
    //第一条分割线
    private View playBottomLine1;
    //第二条分割线
    private View playBottomLine2;

    //获取得到的文件夹列表
    private List<Folder> folderList = new ArrayList<>();
    //获取列表返回结果
    private ListFiles listResult;
    //个人网盘的令牌
    private AccessTokenBean tokenBean = null;
    //登录账号
    private String account = "";
    //文件夹id
    private long folderId = 0;

    /**
     * The setup steps run inside one try block, so an exception is printed and swallowed and the
     * activity stays open with whatever was bound before the failure.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7077, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because every findViewById there looks up ids
        // in this layout.
        setContentView(R.layout.cloud_batchmanage);
        context = CloudBatchManageActivity.this;
        try {
            //隐藏默认titlebar
            this.hideTitleBar();
            initViews();
            // initHandler must run before initListeners: initListeners starts the file-list
            // thread, and that thread posts its result only when handler is already non-null, so
            // otherwise the result would be dropped.
            initHandler();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    /**
     * Binds the header, the bottom action bar and the list, and registers this activity as the
     * click listener for back, select-all, move and delete. Any exception here is printed and
     * swallowed, which leaves the later fields null.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7078, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            //头部标题
            headerLayout = (RelativeLayout) this.findViewById(R.id.cloud_header_layout);
            //返回图标
            backLayout = (LinearLayout) this.findViewById(R.id.cloud_bar_back_layout);
            //标题样式
            ITingStyleUtil.setTitleBarStyle(this, headerLayout);

            //播放全部
            playBottomLayout = (LinearLayout) this.findViewById(R.id.play_bottom_layout);
            //同步
            syncBottomLayout = (LinearLayout) this.findViewById(R.id.sync_bottom_layout);
            //移动
            moveBottomLayout = (LinearLayout) this.findViewById(R.id.move_bottom_layout);
            //删除
            deleteBottomLayout = (LinearLayout) this.findViewById(R.id.delete_bottom_layout);

            //移动按钮的图标
            moveText = (TextView) this.findViewById(R.id.tv_move);
            // 获取切换后的样式
            Drawable moveDrawable = SkinManager.getInstance().getDrawable(R.drawable.cloud_bottom_move);
            // 对获取的Drawable设置PorterDuffModeColorFilter
            moveDrawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
            // SRC_ATOP replaces the icon's colour with the theme's primary colour while keeping
            // its alpha shape. Bounds have to be set explicitly because setCompoundDrawables draws
            // the drawable at its own bounds, and without them the icon would have zero size. The
            // delete icon below goes through the same steps.
            moveDrawable.setBounds(0, 0, moveDrawable.getMinimumWidth(), moveDrawable.getMinimumHeight());
            moveText.setCompoundDrawables(moveDrawable, null, null, null);

            //删除按钮的图标
            deleteText = (TextView) this.findViewById(R.id.tv_delete);
            // 获取切换后的样式
            Drawable deleteDrawable = SkinManager.getInstance().getDrawable(R.drawable.cloud_bottom_delete);
            // 对获取的Drawable设置PorterDuffModeColorFilter
            deleteDrawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
            deleteDrawable.setBounds(0, 0, deleteDrawable.getMinimumWidth(), deleteDrawable.getMinimumHeight());
            deleteText.setCompoundDrawables(deleteDrawable, null, null, null);

            // Play and sync are hidden so the bar holds only move and delete; the two divider
            // lines are hidden below as well so that no stray separators remain.
            playBottomLayout.setVisibility(View.GONE);
            syncBottomLayout.setVisibility(View.GONE);

            playBottomLine1 = (View) this.findViewById(R.id.play_bottom_line_1);
            playBottomLine2 = (View) this.findViewById(R.id.play_bottom_line_2);
            playBottomLine1.setVisibility(View.GONE);
            playBottomLine2.setVisibility(View.GONE);


            //标题
            titleView = (TextView) this.findViewById(R.id.cloud_bar_title);
            //搜索按钮
            searchLayout = (LinearLayout) this.findViewById(R.id.cloud_search);
            //设置按钮
            setLayout = (LinearLayout) this.findViewById(R.id.cloud_set);
            //全选
            selectAllCheckBox = (CheckBox) this.findViewById(R.id.cloud_selectall);
            //歌曲列表
            listView = (ListView) this.findViewById(R.id.cloud_batchmange_listview);
            listView.setHeaderDividersEnabled(false);
            listView.setFooterDividersEnabled(true);

            backLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
            titleView.setText("歌曲管理");
            searchLayout.setVisibility(View.GONE);
            setLayout.setVisibility(View.GONE);
            // The checkbox text doubles as the select-all state: onClick compares it with "全选" and
            // "取消全选", so these exact strings must stay in step with the comparisons there.
            selectAllCheckBox.setVisibility(View.VISIBLE);

            //返回
            backLayout.setOnClickListener(this);
            //全选
            selectAllCheckBox.setOnClickListener(this);
            //移动
            moveBottomLayout.setOnClickListener(this);
            //删除
            deleteBottomLayout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the launch extras before loading anything. If the intent carries no extras,
     * getExtras() returns null and the call throws; onCreate's catch absorbs this, so no list
     * loads and the row listener is never set.
     */
    private void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7079, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (getIntent() != null) {
            tokenBean = new AccessTokenBean();
            tokenBean.accessToken = getIntent().getExtras().getString("accessToken");
            account = getIntent().getExtras().getString("account");
            // getLong returns 0 when the key is absent. -1 makes loadFileList list with a null
            // folder id, and any non-zero value is also used in handler case 2 to drop the current
            // folder from the move targets.
            folderId = getIntent().getExtras().getLong("folderid");
        }
        loadFileList(tokenBean, folderId);

        // A row tap toggles the checkbox held in the row's ViewHolder tag, records the new state
        // in the adapter by position and then updates the select-all text. For example, with 3
        // files and all 3 checked the text becomes "取消全选", so the next select-all tap clears every
        // row; with 2 of 3 checked it reads "全选".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 7092, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                CloudMusicAdapter.ViewHolder holder = (CloudMusicAdapter.ViewHolder) view.getTag();
                holder.checkbox.setChecked(!holder.checkbox.isChecked());
                musicAdapter.setCheckList(position, holder.checkbox.isChecked());
                if (musicAdapter.getCheckCount() == fileList.size()) {
                    selectAllCheckBox.setChecked(false);
                    selectAllCheckBox.setText("取消全选");
                } else {
                    selectAllCheckBox.setChecked(true);
                    selectAllCheckBox.setText("全选");
                }
                // Redraws the rows from the adapter's check flags so that the view matches the
                // recorded state.
                musicAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Dispatches by view id. Move and delete first require at least one checked file;
     * getCheckedFiles builds a fresh list on each call.
     */
    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7080, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (view.getId() == R.id.cloud_bar_back_layout) {
            finish();
        } else if (view.getId() == R.id.move_bottom_layout) {
            if (getCheckedFiles() != null && getCheckedFiles().size() > 0) {
                // Cleared so that a new folder dialog does not keep entries, including the
                // appended "新建" row, from an earlier one. If the coming listing has no folders,
                // this empty list is what case 2 extends.
                if (folderList != null) {
                    folderList.clear();
                }
                loadFolders();
            } else {
                AppUtils.showToast(context, "请选择需要移动的歌曲");
            }
        } else if (view.getId() == R.id.delete_bottom_layout) {
            if (getCheckedFiles() != null && getCheckedFiles().size() > 0) {
                // The delete button is disabled before the request so a second tap cannot send
                // another batch. The success path finishes the activity (what=1); deleteFiles
                // enables it again when there is no network, and what=3 when the request fails.
                deleteBottomLayout.setClickable(false);
                deleteFiles(getCheckedFiles());
            } else {
                AppUtils.showToast(context, "请选择需要删除的歌曲");
            }
        } else if (view.getId() == R.id.cloud_selectall) {
            // Compares the text rather than the checked flag; nothing happens until the adapter
            // exists, because the text is updated only inside the null checks.
            if (selectAllCheckBox.getText().equals("全选")) {
                if (musicAdapter != null) {
                    musicAdapter.checkAll();
                    selectAllCheckBox.setText("取消全选");
                }
            } else if (selectAllCheckBox.getText().equals("取消全选")) {
                if (musicAdapter != null) {
                    musicAdapter.cancelCheckAll();
                    selectAllCheckBox.setText("全选");
                }
            }
        }
    }

    //获取文件夹列表
    private void loadFolders() {
        // Lists folders on a worker thread with a null folder id and the same fixed listing
        // arguments as loadFileList. It posts what=2 on success or what=3 with a failure text, and
        // the handler closes the progress shown here in either case.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7081, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Without a token the method returns silently, before any progress is shown, so nothing is
        // left to close.
        if (tokenBean == null) {
            return;
        }
        // The network check comes before showPregress, so an offline tap never leaves a spinner
        // open.
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }
        showPregress("请稍后", true);
        new Thread() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7094, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Session session = Session.get(account, tokenBean);
                PlatformService platformService = ECloudServiceFactory.get().createPlatformService(session);
                //拿到用于装载自定义对象的List
                List<Folder> folders = new ArrayList<Folder>();
                try {
                    // listResult is a shared field that loadFileList's thread also writes; here it
                    // is only read straight after this call.
                    listResult = platformService.listFiles(null, 0, 0, 0, 1, "filename", false, 1, 500);
                    if (folderList == null) {
                        folderList = new ArrayList<Folder>();
                    }
                    //有结果
                    if (listResult != null) {
                        if (listResult.fileList != null) {
                            if (listResult.fileList.count > 0) {
                                //获取文件夹列表
                                if (listResult.fileList.folderList != null && listResult.fileList.folderList.size() > 0) {
                                    folders.addAll(listResult.fileList.folderList);
                                    folderList = listResult.fileList.folderList;
                                }
                            }
                        }
                    }
                    if (handler != null) {
                        handler.obtainMessage(2, folders).sendToTarget();
                    }

                } catch (CancellationException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "获取文件夹失败").sendToTarget();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "获取文件夹失败").sendToTarget();
                    }
                } catch (ECloudResponseException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "获取文件夹失败").sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "获取文件夹失败").sendToTarget();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "获取文件夹失败").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "获取文件夹失败").sendToTarget();
                    }
                }
            }
        }.start();
    }

    /**
     * Sizes the dialog to 90% of the screen width and picks its height in three steps by entry
     * count, which includes the "新建" row: 1 entry gives 125dp, 2 give 190dp and 3 or more give
     * 255dp. For example, two real folders plus the create row make 3 entries, so the height is
     * 255dp.
     */
    private void showFolderSelectDialog(List<Folder> folders) {
        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 7082, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        final Dialog dialog = DialogManager.createCustomDialog(this, R.layout.cloud_dialog_folderselect);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
        if (folders.size() == 1) {
            params.height = ViewUtil.dip2px(context, 125);
        } else if (folders.size() == 2) {
            params.height = ViewUtil.dip2px(context, 190);
        } else {
            params.height = ViewUtil.dip2px(context, 255);
        }

        dialog.getWindow().setAttributes(params);

        ListView listFolders = (ListView) dialog.findViewById(R.id.cloud_listview_folderselect);
        TextView tipsText = (TextView) dialog.findViewById(R.id.tv_tips);
        tipsText.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        CloudFolderAdapter folderAdapter = new CloudFolderAdapter(this, folders);
        listFolders.setAdapter(folderAdapter);
        listFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 7095, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // A row counts as the create entry only when its name view shows "新建" and its tag
                // equals "default"; any other row moves the checked files.
                TextView folderName = (TextView) view.findViewById(R.id.cloud_dialog_foldername);
                //新建
                if (folderName.getText().toString().equals("新建") && folderName.getTag().equals("default")) {
                    showCreateFolderDialog();
                }
                //文件夹
                else {
                    //执行移动
                    moveFiles(getCheckedFiles(), folderList.get(position).id);

                }
                // The dialog closes on both paths; the create dialog or the move progress takes
                // over from here.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //新建文件夹
    private void showCreateFolderDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7083, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Builds the input view in code: a single-line EditText limited to 12 characters inside a
        // vertical LinearLayout.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The margin and height tweaks come after layout.addView, because the EditText only gets
        // LinearLayout.LayoutParams when it is added to the layout; before that getLayoutParams()
        // returns null and the casts would fail.
        final EditText inputEdit = new EditText(this);
        //设置layout的属性
        layout.addView(inputEdit);
        ((LinearLayout.LayoutParams) inputEdit.getLayoutParams()).topMargin = ViewUtil.dip2px(context, 10);
        ((LinearLayout.LayoutParams) inputEdit.getLayoutParams()).bottomMargin = ViewUtil.dip2px(context, 25);
        ((LinearLayout.LayoutParams) inputEdit.getLayoutParams()).weight = LinearLayout.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams) inputEdit.getLayoutParams()).height = ViewUtil.dip2px(context, 35);
        inputEdit.setSingleLine();
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        // The confirm listener checks the input in order: empty, the reserved name "默认", a name
        // already in folderList, then no network. Only when all of them pass does createFolder run
        // and the listener return true. Because folderList also holds the appended "新建" row,
        // typing 新建 is reported as an existing folder.
        DialogManager.showDialog(this, "新建文件夹", null, layout, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialogInner, View view) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialogInner, view}, this, changeQuickRedirect, false, 7096, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return ((Boolean) result.result).booleanValue();
                }
                if (inputEdit == null || TextUtils.isEmpty(inputEdit.getText().toString())) {
                    AppUtils.showToast(context, "文件夹名不能为空!");
                    return false;
                }
                if (inputEdit.getText().toString().equals("默认")) {
                    AppUtils.showToast(context, "输入文件名非法，请更换");
                    return false;
                }

                if (folderList != null && folderList.size() > 0) {
                    for (Folder folder : folderList) {
                        if (inputEdit.getText().toString().equals(folder.name)) {
                            AppUtils.showToast(context, "文件夹已存在!");
                            return false;
                        }
                    }
                }
                if (!NetworkUtil.isNetworkConnectivity(context)) {
                    AppUtils.showToast(context, "请检查网络连接");
                    return false;
                }

                //创建文件夹
                String folderName = inputEdit.getText().toString();
                createFolder(tokenBean, folderName);
                return true;
            }
        }, "取消", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 7097, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return ((Boolean) result.result).booleanValue();
                }
                // Cancel only hides the soft keyboard opened for the input and returns true.
                AppUtils.hideInputKeyboard(CloudBatchManageActivity.this, inputEdit);
                return true;
            }
        }, null, false);

    }

    //创建文件夹
    private void createFolder(final AccessTokenBean tokenBean, final String folderName) {
        // The tokenBean parameter shadows the field; the caller passes the field itself.
        if (PatchProxy.proxy(new Object[]{tokenBean, folderName}, this, changeQuickRedirect, false, 7084, new Class[]{AccessTokenBean.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Without a token or with an empty access token the method returns at once, after the
        // confirm dialog has already accepted the name.
        if (tokenBean == null || TextUtils.isEmpty(tokenBean.accessToken)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7098, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Session session = Session.get(account, tokenBean);
                PlatformService platformService = ECloudServiceFactory.get().createPlatformService(session);
                try {
                    Log.d("AccessTokenBean", "folder - 11111");
                    // Creates the folder with a null parent id. A non-null result lists the
                    // folders again, so the select dialog reopens with the new folder in it.
                    Folder folder = platformService.createFolder(null, folderName);
                    if (folder != null) {
                        //重新获取文件夹列表
                        // loadFolders shows the progress over the list, which only the main thread
                        // may touch.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadFolders();
                            }
                        });
                    } else {
                        AppUtils.showToast(context, "文件夹创建失败!");
                    }
                } catch (CancellationException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "文件夹创建失败!").sendToTarget();
                    }
                } catch (ECloudResponseException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "文件夹创建失败!").sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "文件夹创建失败!").sendToTarget();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "文件夹创建失败!").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "文件夹创建失败!").sendToTarget();
                    }
                }
            }
        }.start();
    }


    //移动文件
    private void moveFiles(final List<File> fileList, final long toFolderId) {
        // The fileList parameter is the checked subset from getCheckedFiles and shadows the field.
        // The files are moved one call at a time in list order. For example, with 5 files where
        // the 3rd call throws, the first 2 stay moved, the loop stops and what=3 shows "移动失败"
        // without reloading the list. Full success posts what=1, which closes the screen.
        if (PatchProxy.proxy(new Object[]{fileList, new Long(toFolderId)}, this, changeQuickRedirect, false, 7085, new Class[]{List.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        showPregress("正在移动", true);
        new Thread() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7099, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Session session = Session.get(account, tokenBean);
                PlatformService platformService = ECloudServiceFactory.get().createPlatformService(session);
                try {
                    for (int i = 0; i < fileList.size(); i++) {
                        platformService.moveFile(fileList.get(i).id, null, toFolderId);
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                } catch (ECloudResponseException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "移动失败").sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "移动失败").sendToTarget();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "移动失败").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "移动失败").sendToTarget();
                    }
                }
            }
        }.start();
    }


    //从云盘删除文件
    private void deleteFiles(final List<File> fileList) {
        // Deletes the checked files one by one with deleteFile(id, false). The first exception
        // stops the loop, so earlier deletions stay done and what=3 shows "删除失败". Full success
        // posts what=1, which finishes the activity.
        if (PatchProxy.proxy(new Object[]{fileList}, this, changeQuickRedirect, false, 7086, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            deleteBottomLayout.setClickable(true);
            return;
        }
        showPregress("正在删除", true);
        new Thread() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7100, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Session session = Session.get(account, tokenBean);
                PlatformService platformService = ECloudServiceFactory.get().createPlatformService(session);
                try {
                    for (int i = 0; i < fileList.size(); i++) {
                        platformService.deleteFile(fileList.get(i).id, false);
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                } catch (ECloudResponseException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "删除失败").sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "删除失败").sendToTarget();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "删除失败").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(3, "删除失败").sendToTarget();
                    }
                }
            }
        }.start();
    }

    //加载文件列表
    private void loadFileList(final AccessTokenBean tokenBean, final long folderId) {
        // Lists one folder on a worker thread and posts what=0 with the files, which can be an
        // empty list. No progress is shown here; the handler's closePregress call has no effect on
        // this path.
        if (PatchProxy.proxy(new Object[]{tokenBean, new Long(folderId)}, this, changeQuickRedirect, false, 7087, new Class[]{AccessTokenBean.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With no token the method logs and returns, so the list stays empty.
        if (tokenBean == null) {
            Log.e("<<<<<<<<", "tokenBean is null");
            return;
        }
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7101, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Session session = Session.get(account, tokenBean);
                PlatformService platformService = ECloudServiceFactory.get().createPlatformService(session);
                //拿到用于装载自定义对象的List
                List<File> files = new ArrayList<File>();
                try {
                    // A folderId of -1 sends a null folder id to the listing; any other value,
                    // including the default 0, is passed as given.
                    if (folderId == -1) {
                        listResult = platformService.listFiles(null, 0, 0, 0, 1, "filename", false, 1, 500);
                    } else {
                        listResult = platformService.listFiles(folderId, 0, 0, 0, 1, "filename", false, 1, 500);
                    }

                    //有结果
                    if (listResult != null) {
                        if (listResult.fileList != null) {
                            if (listResult.fileList.count > 0) {
                                //获取文件列表
                                if (listResult.fileList.fileList != null && listResult.fileList.fileList.size() > 0) {
                                    files.addAll(listResult.fileList.fileList);
                                }
                            }
                        }
                    }
                    if (handler != null) {
                        handler.obtainMessage(0, files).sendToTarget();
                    }

                } catch (CancellationException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (ECloudResponseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reacts only to the select-all box: checked selects every row and unchecked clears them.
        // It sets the same texts that onClick later compares.
        if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7088, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (buttonView.getId() == R.id.cloud_selectall) {
            if (isChecked) {
                if (musicAdapter != null) {
                    musicAdapter.checkAll();
                    selectAllCheckBox.setText("取消全选");
                }
            } else {
                if (musicAdapter != null) {
                    musicAdapter.cancelCheckAll();
                    selectAllCheckBox.setText("全选");
                }
            }
        }
    }

    /**
     * Pairs the adapter's check flags with fileList by index, up to fileList's size. For example,
     * files [a, b, c] with flags [true, false, true] give [a, c]. With no adapter, no flags or no
     * files, the result is an empty list, never null.
     */
    private List<File> getCheckedFiles() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7089, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<File> checkedList = new ArrayList<>();
        List<Boolean> checks = null;
        if (musicAdapter != null) {
            checks = musicAdapter.getCheckList();
        }
        int count = 0;
        if (fileList != null && fileList.size() > 0) {
            count = fileList.size();
        }
        if (checks != null && checks.size() > 0) {
            for (int i = 0; i < count; i++) {
                if (checks.get(i)) {
                    checkedList.add(fileList.get(i));
                }
            }
        }
        return checkedList;
    }

    /**
     * Main-thread handler that all worker threads post to. Each sender first checks it for null,
     * so it must be created before any load starts.
     */
    private Handler handler;

    private void initHandler() {
        // Returns when a handler already exists, so repeated calls keep the first one.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7090, new Class[0], Void.TYPE).isSupported || handler != null) {
            return;
        }
        // Handler() with no Looper argument binds to the calling thread's Looper. initHandler runs
        // from onCreate, so handleMessage runs on the main thread and may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 7093, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // Runs for every message code, so each progress shown by loadFolders,
                    // moveFiles or deleteFiles ends when its result arrives.
                    closePregress();
                    switch (msg.what) {
                        //获取文件列表
                        case 0:
                            // Copies into the same fileList object the adapter was built with,
                            // instead of replacing it, so the adapter and getCheckedFiles keep
                            // seeing one list.
                            ArrayList<File> files = (ArrayList) msg.obj;
                            //清空原列表数据
                            if (fileList != null && fileList.size() > 0) {
                                fileList.clear();
                            }
                            if (fileList != null) {
                                fileList.addAll(files);
                            }
                            if (musicAdapter == null) {
                                musicAdapter = new CloudMusicAdapter(context, fileList);
                                listView.setAdapter(musicAdapter);
                                musicAdapter.resetCheckList();
                            }
                            musicAdapter.setData(fileList);
                            musicAdapter.notifyDataSetChanged();

                            // resetCheckList runs after setData, so it works on the new rows;
                            // every row then starts unchecked.
                            musicAdapter.resetCheckList();
                            break;
                        //移动或删除后关闭页面
                        case 1:
                            // The screen is not refreshed here; it closes after a successful move
                            // or delete.
                            finish();

                            break;
                        // A failed folder listing, folder creation, move or delete: the list shows
                        // again, the delete button works again and msg.obj tells the user what
                        // failed.
                        case 3:
                            deleteBottomLayout.setClickable(true);
                            AppUtils.showToast(context, (String) msg.obj);
                            break;
                        //获取文件夹列表后弹出选择框
                        case 2:
                            closePregress();
                            //创建一个新建文件夹选项
                            Folder folder = new Folder();
                            folder.name = "新建";
                            folder.id = R.drawable.cloud_icon_folder_add;
                            folderList.add(folder);
                            if (folderList != null && folderList.size() > 0) {
                                // When a folder id was passed in, the folder with that id is
                                // removed from the targets, so files are not offered their own
                                // folder; with the default id 0 nothing is removed.
                                if (folderId != 0) {
                                    for (int i = 0; i < folderList.size(); i++) {
                                        if (folderList.get(i).id == folderId) {
                                            folderList.remove(i);
                                        }
                                    }
                                }
                                showFolderSelectDialog(folderList);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7091, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // After the platform teardown, drops the adapter and clears and releases the file list.
        super.onDestroy();
        if (musicAdapter != null) {
            musicAdapter = null;
        }
        if (fileList != null) {
            fileList.clear();
            fileList = null;
        }
    }
}
