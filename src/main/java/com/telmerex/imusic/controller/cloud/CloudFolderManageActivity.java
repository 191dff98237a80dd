/*
 * Shows the folders that the cloud platform service returns for a listing with a null folder id,
 * and lets the user rename or delete each one. onCreate sets up the views, creates a main-thread
 * Handler and then reads the access token and account from the launching Intent. A worker thread
 * fetches the listing and posts it to the Handler, which copies it into the shared folders list
 * behind the adapter. Each row's edit and delete buttons open dialogs whose confirm actions run
 * the change on another worker thread. On success that thread reloads the listing the same way, so
 * the list refreshes through the same Handler message.
 */
package com.telmerex.imusic.controller.cloud;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Description: 云同步的文件夹管理界面
 */
public class CloudFolderManageActivity extends ProgressBaseActivity implements View.OnClickListener {

    /**
     * Holds this activity; used for toasts, the network check, dialog sizing and row inflation.
     */
    private Context context;
    private RelativeLayout headerLayout; //头部标准布局
    private LinearLayout backLayout; //返回
    private TextView titleView; //列表title
    private LinearLayout searchLayout; //搜索
    private LinearLayout setLayout; //设置

    private ListView listView; //列表
    private FolderManageAdapter adapter;
    /**
     * Owned by the activity and shared by reference with the adapter, so the handler refills it in
     * place instead of replacing it; onDestroy sets it to null.
     */
    private List<Object> folders = new ArrayList<Object>();

    /**
     * Built in initData from the Intent extras; if there is no Intent it stays null and
     * loadFolders returns without loading.
     */
    private AccessTokenBean accessTokenBean = null;
    private String account = "";

    /**
     * Written by the worker thread in loadFolders; holds the last listing response.
     */
    private ListFiles listFiles;
    /**
     * Created once in initHandler and set to null in onDestroy; worker threads check it for null
     * and drop their result once it is gone.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.cloud_foldermanage);
        context = CloudFolderManageActivity.this;

        // The handler is created before initData so the first load has a target to post to; an
        // exception in any step skips the steps after it and is only logged.
        try {

            // The base title bar is hidden; this screen uses the header inside cloud_foldermanage
            // instead, which is why initTitleBar does nothing.
            hideTitleBar();

            initViews();

            initHandler();

            initData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    private void initViews() {
        try {
            headerLayout = (RelativeLayout) findViewById(R.id.cloud_header_layout);
            backLayout = (LinearLayout) findViewById(R.id.cloud_bar_back_layout);
            ITingStyleUtil.setTitleBarStyle(CloudFolderManageActivity.this, headerLayout);
            titleView = (TextView) findViewById(R.id.cloud_bar_title);
            searchLayout = (LinearLayout) findViewById(R.id.cloud_search);
            setLayout = (LinearLayout) findViewById(R.id.cloud_set);

            listView = (ListView) findViewById(R.id.cloud_foldermanage_listview);

            backLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));

            titleView.setText("文件夹管理");
            // Search and settings are hidden, so back is the only active header control.
            searchLayout.setVisibility(View.GONE);
            setLayout.setVisibility(View.GONE);
            backLayout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the first load before the adapter is set. The result arrives later as a message on
     * the main thread, after onCreate has returned, so the adapter exists by then; the handler
     * also creates one if it is missing.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            accessTokenBean = new AccessTokenBean();
            accessTokenBean.accessToken = intent.getExtras().getString("accessToken");
            account = intent.getExtras().getString("account");
        }
        loadFolders(accessTokenBean);

        //初始化adapter
        adapter = new FolderManageAdapter(context, folders);
        listView.setAdapter(adapter);

    }

    /**
     * Called from the main thread and also from the rename and delete worker threads. Each call
     * starts its own thread, so overlapping calls can post results in any order, and the last
     * message to arrive wins.
     */
    private void loadFolders(final AccessTokenBean tokenBean) {

        if (tokenBean == null) {
            Log.e("<<<<<<<<", "tokenBean is null");
            return;
        }

        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }

        new Thread() {
            public void run() {
                // A fresh session and service are built per call from the current account and
                // token.
                Session session = Session.get(account, tokenBean);
                PlatformService service = ECloudServiceFactory.get().createPlatformService(session);
                List<Folder> tempFolders = new ArrayList<>();
                try {
                    listFiles = service.listFiles(null, 0, 0, 0, 1, "filename", false, 1, 500);
                    // Folders are taken only when the response reports a positive count and a
                    // non-empty folder list; files in the response are ignored.
                    if (listFiles != null && listFiles.fileList != null && listFiles.fileList.count > 0) {
                        if (listFiles.fileList.folderList != null && listFiles.fileList.folderList.size() > 0)
                            tempFolders.addAll(listFiles.fileList.folderList);
                    }

                    // An empty list is still posted, so a response with count 0 clears the screen.
                    // If the call throws, nothing is posted and the previous list stays as it was.
                    if (handler != null)
                        handler.obtainMessage(GET_FOLDERS, tempFolders).sendToTarget();

                } catch (CancellationException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (ECloudResponseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.cloud_bar_back_layout) {
            finish();
        }

    }

    private void initHandler() {

        // Handler() binds to the Looper of the calling thread, which is the main thread here
        // because onCreate calls this.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // The progress indicator is closed for every message, before dispatching
                        // on its code.
                        closePregress();
                        switch (msg.what) {
                            case GET_FOLDERS:
                                // The worker posts an ArrayList<Folder>; with generics erased it
                                // can be read as ArrayList<Object>.
                                ArrayList<Object> tempFolders = (ArrayList<Object>) msg.obj;
                                // Clearing and refilling the same list keeps the adapter's
                                // reference valid. The null checks cover a message that is handled
                                // after onDestroy has nulled the list.
                                if (folders != null && folders.size() > 0)
                                    folders.clear();

                                if (folders != null)
                                    folders.addAll(tempFolders);

                                if (adapter == null) {
                                    //初始化adapter
                                    adapter = new FolderManageAdapter(context, folders);
                                    listView.setAdapter(adapter);
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            // Sent only when the service returns null for a rename; rename
                            // exceptions are logged without a message.
                            case RENAME_FOLDER_FAILED:
                                AppUtils.showToast(context, "文件夹重命名失败");
                                break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            };
        }
    }

    /**
     * Dropping the handler makes later worker results skip posting. Dropping folders makes any
     * message still queued skip the list update.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (folders != null) {
            folders.clear();
            folders = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (handler != null) {
            handler = null;
        }
        if (accessTokenBean != null) {
            accessTokenBean = null;
        }
    }

    /**
     * Reads the activity's folders list directly and expects each item to be a Folder.
     */
    private class FolderManageAdapter extends BaseAdapter {

        private Context context;
        private List<Object> items;

        public FolderManageAdapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // Reports 0 rows when the list is null, for example after onDestroy.
            int count = 0;
            if (items != null) {
                count = items.size();
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            Object object = null;
            if (items != null) {
                object = items.get(i);
            }
            return object;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;

            // Rows are inflated only when there is no recycled view; recycled views carry their
            // ViewHolder in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.cloud_foldermanage_item, null);

                viewHolder.titleView = (TextView) convertView.findViewById(R.id.cloud_foldermanage_item_title);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.cloud_foldermanage_item_time);
                viewHolder.editLayout = (LinearLayout) convertView.findViewById(R.id.cloud_foldermanage_item_edit);
                viewHolder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.cloud_foldermanage_item_delete);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Folder folder = (Folder) getItem(position);
            if (folder != null) {
                viewHolder.titleView.setText(folder.name);
            }

            // Listeners are reset on every call because a recycled row must act on the folder now
            // at its position, captured in the final local.
            viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (folder == null)
                        return;
                    showRenameDialog(folder);
                }
            });


            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (folder == null)
                        return;
                    showDeleteDialog(folder);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView timeView;
            LinearLayout editLayout;
            LinearLayout deleteLayout;
        }

    }

    /**
     * Builds the input view in code: a single-line field limited to 12 characters, prefilled with
     * the current name and with the cursor placed at its end.
     */
    private void showRenameDialog(final Folder folder) {
        try {
            LinearLayout layout = new LinearLayout(CloudFolderManageActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);

            final EditText editText = new EditText(CloudFolderManageActivity.this);
            layout.addView(editText);
            ((LinearLayout.LayoutParams) editText.getLayoutParams()).topMargin = ViewUtil.dip2px(context, 10);
            ((LinearLayout.LayoutParams) editText.getLayoutParams()).bottomMargin = ViewUtil.dip2px(context, 25);
            ((LinearLayout.LayoutParams) editText.getLayoutParams()).weight = LinearLayout.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) editText.getLayoutParams()).height = ViewUtil.dip2px(context, 35);
            editText.setSingleLine();
            editText.setEllipsize(TextUtils.TruncateAt.END);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

            if(!TextUtils.isEmpty(folder.name)){
                editText.setText(folder.name);
                editText.setSelection(folder.name.length());
            }


            DialogManager.showDialog(CloudFolderManageActivity.this, "重命名", null, layout,
                    "确定", new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            try {
                                // An empty name shows a toast and returns false without calling
                                // renameFolder.
                                if (editText == null || TextUtils.isEmpty(editText.getText().toString())) {
                                    AppUtils.showToast(context, "文件夹名不能为空");
                                    return false;
                                }

                                String newName = editText.getText().toString();

                                // The rename runs asynchronously. The returned true does not wait
                                // for it; the outcome appears later through a reload or a failure
                                // toast.
                                renameFolder(accessTokenBean, folder.id, newName);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                    , "取消", new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            AppUtils.hideInputKeyboard(CloudFolderManageActivity.this, editText);
                            return true;
                        }
                    }, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped when the token bean or its access token is missing. On success it calls loadFolders
     * from this worker thread, which starts one more thread for the reload.
     */
    private void renameFolder(final AccessTokenBean tokenBean, final long folderId, final String newName) {

        if (tokenBean == null || TextUtils.isEmpty(tokenBean.accessToken))
            return;
        new Thread() {
            public void run() {
                Session session = Session.get(account, tokenBean);
                PlatformService service = ECloudServiceFactory.get().createPlatformService(session);
                try {
                    // A null result counts as failure and triggers the RENAME_FOLDER_FAILED
                    // message. A non-null result only triggers a reload; the returned folder is
                    // not inserted into the list.
                    Folder folder = service.renameFolder(folderId, newName);
                    if (folder != null) {
                        loadFolders(tokenBean);
                    } else {
                        if (handler != null)
                            handler.sendEmptyMessage(RENAME_FOLDER_FAILED);
                    }
                } catch (CancellationException e) {
                    e.printStackTrace();
                } catch (ECloudResponseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Builds a one-line confirmation message naming the folder, long names being cut with an
     * ellipsis, and deletes only when the user confirms.
     */
    private void showDeleteDialog(final Folder folder) {

        if (folder == null)
            return;

        LinearLayout layout = new LinearLayout(CloudFolderManageActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        final TextView messageView = new TextView(CloudFolderManageActivity.this);
        layout.addView(messageView);
        ((LinearLayout.LayoutParams) messageView.getLayoutParams()).weight = LinearLayout.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams) messageView.getLayoutParams()).height = ViewUtil.dip2px(context, 35);
        messageView.setSingleLine();
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        messageView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));

        messageView.setText("是否删除文件夹: " + folder.name + "？");

        DialogManager.showDialog(CloudFolderManageActivity.this, "提示", null, layout,
                "确定", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        try {
                            // Unlike rename, the delete path does not check the token first; it
                            // reads the activity's accessTokenBean field when the thread runs.
                            deleteFolder(folder.id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
                , "取消", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        AppUtils.hideInputKeyboard(CloudFolderManageActivity.this, messageView);
                        return true;
                    }
                }, null, true);
    }

    private void deleteFolder(final long folderId) {

        new Thread() {
            public void run() {
                Session session = Session.get(account, accessTokenBean);
                PlatformService service = ECloudServiceFactory.get().createPlatformService(session);
                try {
                    // A reload follows only if this call returns normally. If it throws, the error
                    // is only logged, and the list is not reloaded.
                    service.deleteFolder(folderId, false);

                    loadFolders(accessTokenBean);
                } catch (ECloudResponseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    /**
     * GET_FOLDERS carries the folder list in msg.obj; RENAME_FOLDER_FAILED carries no payload.
     */
    private final static int GET_FOLDERS = 0;
    private final static int RENAME_FOLDER_FAILED = -1;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the back key's ACTION_DOWN is consumed and finishes the screen; every other event,
        // including the back key's ACTION_UP, goes to the default dispatch.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
