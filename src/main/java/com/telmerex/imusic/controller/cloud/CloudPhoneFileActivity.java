/*
 * Lets the user pick songs from the local music library and hand them to an upload screen for a
 * chosen cloud-drive folder. onCreate builds the views and handlers, reads credentials and an
 * optional target folder from the launching intent, then either loads the library asynchronously
 * into musicHandler or opens a scan screen when nothing is stored. musicHandler fills
 * PhoneFileAdapter, whose parallel checkList records each row's selection; the upload button then
 * either opens CloudUploadManageActivity directly or fetches the drive's folders on a worker
 * thread. folderHandler brings folder results back to the main thread, and the shared folders list
 * feeds both the folder picker and the create-folder dialog, whose success path reloads the
 * folders.
 */
package com.telmerex.imusic.controller.cloud;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.localmusic.scan.ScanActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;

public class CloudPhoneFileActivity extends ProgressBaseActivity implements View.OnClickListener{
    /**
     * Static hook read by every PatchProxy guard in this class and its inner classes; most methods
     * start with that guard and return early, or return the patched result, when isSupported is
     * true.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /*手机文件列表*/
    private ListView fileListView;
    /*顶部标题栏*/
    private RelativeLayout headerLayout;
    /*标题返回操作*/
    private LinearLayout backLayout;
    /*标题文字*/
    private TextView titleView;
    /*搜索操作*/
    private LinearLayout searchLayout;
    /*设置操作*/
    private LinearLayout setLayout;
    /*全选操作*/
    private CheckBox selectAllBox;
    /*上传按钮*/
    private RelativeLayout uploadLayout;
    /*上传文字*/
    private TextView uploadText;
    /*上下文*/
    private Context context;

    /**
     * Credentials copied from the launching intent in loadIntentData; accessToken and account are
     * what loadFolders and createFolder use to open a session.
     */
    private Long expiresIn;
    private String account;
    private String accessToken;
    private String refreshToken;
    /*传给文件上传管理界面的时间文案*/
    private String currentTime;
    /*手机文件列表的适配器*/
    private PhoneFileAdapter adapter;
    /*手机歌曲数组*/
    private List<PlayModel> playModels = new ArrayList<PlayModel>();

    /**
     * Receives the library query result as a List of MusicInfo in msg.obj; it must exist before
     * onCreate starts the query, which is why initHandlers runs first.
     */
    private Handler musicHandler;
    /*云盘文件列表*/
    private ListFiles listFiles;

    /**
     * Shared between the folder thread, folderHandler, the picker dialog and the create-folder
     * dialog; after a load it holds the drive folders with a "默认" entry prepended and a "新建" entry
     * appended.
     */
    private List<Folder> folders = new ArrayList<Folder>();
    /**
     * Handles message 0 (folders loaded, show the picker) and message 1 (load failed, just close
     * the progress).
     */
    private Handler folderHandler;

    /*当前Activity进来时指定的一个目录，(默认)*/
    private long folderId = -100;
    /**
     * Registered in loadIntentData and removed in onDestroy; each library change reruns the query,
     * so the list is rebuilt through musicHandler.
     */
    private MusicInfoManager.MusicDataChangeListener musicDataListener = new MusicInfoManager.MusicDataChangeListener() {
        /**
         * 当本地音乐歌曲列表信息变化时调用函数
         */
        @Override
        public void musicDataChange() {
            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7246, new Class[]{}, Void.TYPE).isSupported) {
                return;
            }
            // The result comes back on musicHandler, which replaces playModels and builds a new
            // adapter, so earlier selections are dropped.
            MusicInfoManager.getAllMusicInfo(context, true, musicHandler);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7235, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // The guard runs before super.onCreate, so a patched onCreate replaces the whole setup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_phonefile);
        context = this;
        try {
            // Order matters: initViews must set fileListView before musicHandler can use it, and
            // loadIntentData registers the change listener after the handler exists.
            hideTitleBar();
            initViews();
            initHandlers();
            loadIntentData();

            try {
                // Counts stored songs whose isFilter column is "1"; the rows themselves are not
                // used, only whether any exist.
                List<MusicInfo> musics = new DefaultDAO(context).queryToModel(
                        MusicInfo.class, true, "isFilter = ?",
                        new String[] { "1" }, "pinyin asc");
                // With stored songs the full list is loaded asynchronously; with none, the scan
                // screen is opened so the library gets filled first.
                if (musics != null && musics.size() > 0) {
                    MusicInfoManager.getAllMusicInfo(context, true,
                            musicHandler);
                } else {
                    Intent mIntent = new Intent(context, ScanActivity.class);
                    // The scan screen is given this activity as its context through a static
                    // setter before it starts.
                    ScanActivity.setImuicContext(context);
                    context.startActivity(mIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化标题栏
     */
    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    /**
     * Binds the header, list and upload button, tints the upload icon with the theme's primary
     * colour and wires the click handlers to onClick; any failure is only printed, leaving later
     * fields null.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7236, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        try {
            headerLayout = (RelativeLayout) findViewById(R.id.cloud_header_layout);
            backLayout = (LinearLayout) findViewById(R.id.cloud_bar_back_layout);
            ITingStyleUtil.setTitleBarStyle(this,headerLayout);
            titleView = (TextView) findViewById(R.id.cloud_bar_title);
            searchLayout = (LinearLayout) findViewById(R.id.cloud_search);
            setLayout = (LinearLayout) findViewById(R.id.cloud_set);
            selectAllBox = (CheckBox) findViewById(R.id.cloud_selectall);
            //手机导入文件的列表控间
            fileListView = (ListView) findViewById(R.id.cloud_phonefile_listview);
            fileListView.setHeaderDividersEnabled(false);
            fileListView.setFooterDividersEnabled(true);
            uploadLayout = (RelativeLayout) findViewById(R.id.cloud_upload_relayout);
            uploadText = (TextView)findViewById(R.id.tv_upload);

            Drawable uploadDrawable = SkinManager.getInstance().getDrawable(R.drawable.cloud_upload);
            // SRC_ATOP keeps the icon's shape but paints every opaque pixel in the primary colour.
            uploadDrawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
            // Compound drawables need explicit bounds to be drawn; the minimum size keeps the icon
            // at its natural size.
            uploadDrawable.setBounds(0, 0, uploadDrawable.getMinimumWidth(), uploadDrawable.getMinimumHeight());
            uploadText.setCompoundDrawables(uploadDrawable, null, null, null);
            //设置标题栏返回图标
            backLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
            titleView.setText("手机文件");
            //设置全选显示，隐藏搜索和设置
            searchLayout.setVisibility(View.GONE);
            setLayout.setVisibility(View.GONE);
            // This screen reuses a shared header layout: search and settings are hidden and the
            // select-all box is shown, its label doubling as the mode switch in onClick.
            selectAllBox.setVisibility(View.VISIBLE);

            backLayout.setOnClickListener(this);
            selectAllBox.setOnClickListener(this);
            uploadLayout.setOnClickListener(this);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing extras fall back to null strings, expiresIn 0 and folderId -100, so a bare intent
     * behaves like "no preset folder".
     */
    private void loadIntentData() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7237, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if(getIntent() != null) {
            account = getIntent().getStringExtra("account");
            expiresIn = getIntent().getLongExtra("expiresIn", 0);
            accessToken = getIntent().getStringExtra("accessToken");
            refreshToken = getIntent().getStringExtra("refreshToken");
            folderId  = getIntent().getLongExtra("folderId", -100);
        }
        MusicInfoManager.addMusicDataChangeListeners(musicDataListener);
    }

    /**
     * Each handler is created only once; both are created on the main thread, so their
     * handleMessage bodies run there even when a worker thread sends the message.
     */
    private void initHandlers() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7238, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if(musicHandler == null) {
            musicHandler = new Handler() {
                @Override
                public void handleMessage(final Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 7247, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // The progress is closed first so it goes away even when the result is
                        // empty or the conversion throws.
                        closePregress();
                        List<PlayModel> tempPlayModels = MusicInfoManager.musicInfoListToPlayModelList((List<MusicInfo>) msg.obj);
                        // An empty or null result leaves the current list and adapter untouched
                        // and shows no message.
                        if(tempPlayModels != null && tempPlayModels.size() > 0) {
                            if(playModels != null && playModels.size() > 0) {
                                playModels.clear();
                            }
                            for(int i = 0; i < tempPlayModels.size(); i++) {
                                // Entries whose path contains ".imusic" are never offered for
                                // upload.
                                if(tempPlayModels.get(i).musicUrl.contains(".imusic")) {
                                    continue;
                                }
                                // contains relies on PlayModel equality, so a repeated entry in
                                // the result is added once.
                                if(playModels != null && !playModels.contains(tempPlayModels.get(i))){
                                    playModels.add(tempPlayModels.get(i));
                                }
                            }
                            if(playModels != null && playModels.size() > 0) {
                                // The time is stamped once per load and shared by every row and by
                                // the upload screen, rather than being each file's own time.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                currentTime = formatter.format(new java.util.Date());
                                // A fresh adapter starts with every row unchecked, sized to the
                                // playModels list at this moment.
                                adapter = new PhoneFileAdapter(context,playModels,currentTime);
                                fileListView.setAdapter(adapter);
                                fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 7248, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        // The view was built by PhoneFileAdapter.getView, which
                                        // stores its holder as the tag.
                                        PhoneFileAdapter.PhoneFileViewHolder itemViewHolder = (PhoneFileAdapter.PhoneFileViewHolder)view.getTag();
                                        // Flips the row's box, for example unchecked becomes
                                        // checked, then records the new state so recycled rows
                                        // redraw it correctly.
                                        itemViewHolder.checkbox.setChecked(!itemViewHolder.checkbox.isChecked() ? true : false);
                                        adapter.setCheckList(position, itemViewHolder.checkbox.isChecked());//记录选中的item位置，刷新的时候不需要再次改变状态
                                        // Matches the select-all label to the selection: with 5
                                        // songs, checking the fifth gives a count of 5 and the
                                        // label becomes "取消全选".
                                        if(adapter.getCheckCount() == playModels.size() ) {
                                            selectAllBox.setText("取消全选");
                                        } else {
                                            selectAllBox.setText("全选");
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                // Reached when every converted song was filtered out, for example
                                // all paths containing ".imusic".
                                AppUtils.showToast(context, "本地没有歌曲");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        if(folderHandler == null) {
            folderHandler = new Handler() {
                @Override
                public void handleMessage(final Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 7249, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        switch (msg.what) {
                            // The worker thread has replaced the shared folders list before
                            // sending this, so the two extra entries are added to that fresh list.
                            case 0:
                                closePregress();
                                Folder f = new Folder();
                                Folder f1 = new Folder();
                                f.name = "默认";
                                // -100 is the same value folderId uses for "no preset", and
                                // picking this entry passes it on as the upload parent.
                                f.id = -100;
                                f1.name = "新建";
                                // This entry's id is a drawable resource id; the picker recognises
                                // it by its name and tag, not by the id.
                                f1.id = R.drawable.cloud_icon_folder_add;
                                folders.add(0, f);
                                folders.add(f1);
                                if(folders != null && folders.size() > 0) {
                                    showFolderDialog(folders);
                                }
                                break;
                            case 1:
                                // Sent by notifyFolderLoadFailed; the user gets no message, only
                                // the progress goes away.
                                closePregress();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

    }



    /**
     * Dispatches by view id: back closes the screen, upload starts the folder choice or the
     * upload, and select-all toggles every row according to the box's current label.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7239, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if(v.getId() == R.id.cloud_bar_back_layout) {
            finish();
        } else if(v.getId() == R.id.cloud_upload_relayout) {
            if(folders != null) {
                // Cleared before each attempt so the "默认" and "新建" entries from a previous load do
                // not pile up.
                folders.clear();
            }
            // Nothing happens when the library list or the adapter is empty.
            if(playModels != null && playModels.size() > 0) {
                if(adapter != null) {
                    ArrayList<PlayModel> playList = adapter.getCheckedList();
                    if(playList != null && playList.size() > 0) {
                        // With a preset folder the picker is skipped and the screen closes right
                        // after launching the upload screen.
                        if(folderId != -100) {
                            startUploadActivity(playList, folderId);
                            finish();
                        } else {
                            loadFolders();
                        }
                    } else {
                        AppUtils.showToast(context, "请选择上传的歌曲");
                    }
                }
            }
        } else if(v.getId() == R.id.cloud_selectall) {
            // The label, not the box's checked state, decides the action: "全选" checks every row
            // and "取消全选" clears them all.
            if(selectAllBox.getText().equals("全选")) {
                if(adapter != null) {
                    adapter.checkAll();
                    selectAllBox.setText("取消全选");
                }
            } else if(selectAllBox.getText().equals("取消全选")) {
                if(adapter != null) {
                    adapter.cancelCheckAll();
                    selectAllBox.setText("全选");
                }
            }
        } else if(v.getId() == R.id.cloud_selectall) {
            if(selectAllBox.getText().equals("全选")) {
                if(adapter != null) {
                    adapter.checkAll();
                    selectAllBox.setText("取消全选");
                }
            } else if(selectAllBox.getText().equals("取消全选")) {
                if(adapter != null) {
                    adapter.cancelCheckAll();
                    selectAllBox.setText("全选");
                }
            }
        }
    }



    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7240, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Nulling the handlers after super.onDestroy makes the worker threads' null checks skip
        // any late result.
        super.onDestroy();
        if(adapter != null) {
            adapter = null;
        }
        if(musicHandler != null) {
            musicHandler = null;
        }
        if(folderHandler != null) {
            folderHandler = null;
        }
        // Must run before the field is nulled, since removal needs the same listener reference
        // that was added.
        MusicInfoManager.removeMusicDataChangeListeners(musicDataListener);
        if(musicDataListener != null) {
            musicDataListener = null;
        }
    }

    /**
     * Shows the folder picker as a centred dialog sized to the list; choosing a folder launches
     * the upload screen and closes this one, while the "新建" row opens the create-folder dialog
     * instead.
     */
    private void showFolderDialog(List<Folder> folders) {
        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 7241, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        final Dialog showDialog = DialogManager.createCustomDialog(this, R.layout.cloud_dialog_folderselect);
        WindowManager.LayoutParams p = showDialog.getWindow().getAttributes();
        showDialog.getWindow().setGravity(Gravity.CENTER);
        // 90 percent of the screen width, for example 972 px on a 1080 px wide screen.
        p.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
        // Height grows with the number of entries and is capped at 255 dp; with no drive folders
        // the list holds just "默认" and "新建", so it is 190 dp.
        if(folders.size() == 1) {
            p.height = ViewUtil.dip2px(context, 125);
        } else if(folders.size() == 2) {
            p.height = ViewUtil.dip2px(context, 190);
        } else {
            p.height = ViewUtil.dip2px(context, 255);
        }
        showDialog.getWindow().setAttributes(p);
        ListView folderListView = (ListView)showDialog.findViewById(R.id.cloud_listview_folderselect);
        TextView tipsTextView = (TextView) showDialog.findViewById(R.id.tv_tips);
        tipsTextView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        CloudFolderAdapter folderAdapter = new CloudFolderAdapter(this, folders);
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 7250, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                TextView folderName = (TextView) view.findViewById(R.id.cloud_dialog_foldername);
                // The create row is recognised by its label "新建" together with a tag equal to
                // "default" on the name view.
                if(folderName.getText().toString().equals("新建") && folderName.getTag().equals("default")) {//新建按钮
                    showCreateFolderDialog();
                } else {
                    // Uses the position to index the activity's folders field, which is the same
                    // list the adapter shows, so row and folder line up.
                    startUploadActivity(adapter.getCheckedList(), CloudPhoneFileActivity.this.folders.get(position).id);
                    finish();
                }
                // The picker closes on either choice; after an upload choice the activity is also
                // finishing.
                showDialog.dismiss();
            }

        });
        showDialog.show();
    }

    /**
     * Builds a one-line name field inside a vertical layout and shows it in a confirm/cancel
     * dialog; the confirm listener validates the name and starts the folder creation.
     */
    private void showCreateFolderDialog() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7242, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        ll.addView(input);
        ((LinearLayout.LayoutParams)input.getLayoutParams()).topMargin = ViewUtil.dip2px(context, 10);
        ((LinearLayout.LayoutParams)input.getLayoutParams()).bottomMargin = ViewUtil.dip2px(context, 25);
        ((LinearLayout.LayoutParams)input.getLayoutParams()).weight = ViewGroup.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams)input.getLayoutParams()).height = ViewUtil.dip2px(context, 35);
        input.setSingleLine();
        // Caps the name at 12 characters as typed, so longer input never reaches the checks below.
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });//限制输入12个字符
        DialogManager.showDialog(this, "新建文件夹",
                null, ll, "确定",
                new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog,
                                         View view) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 7251, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                        // Each rejected case shows a toast and returns false; only a name that
                        // passes every check returns true.
                        if (input == null
                                || TextUtils.isEmpty(input.getText()
                                .toString())) {
                            AppUtils.showToast(context, "文件夹名不能为空");
                            return false;
                        } else if(input.getText().toString().equals("默认")) {
                            AppUtils.showToast(context, "输入文件名非法，请更换");
                            return false;
                        } else {
                            if(folders != null && folders.size() > 0) {
                                // Compares against every entry in the shared list, which still
                                // includes the added "默认" and "新建" entries, so "新建" is reported as
                                // existing too.
                                for(Folder f : folders) {
                                    if(input.getText().toString().equals(f.name)) {
                                        AppUtils.showToast(context, "文件夹已存在!");
                                        return false;
                                    }
                                }
                            }
                            if(!NetworkUtil.isNetworkConnectivity(context)) {
                                AppUtils.showToast(context, "请检查网络连接");
                                return false;
                            } else {
                                String name = input.getText().toString();
                                AccessTokenBean tokensBean = new AccessTokenBean();
                                // Only the access token is carried over; the session for the
                                // request is built from it and the account field.
                                tokensBean.accessToken = accessToken;
                                createFolder(tokensBean, name);
                                return true;
                            }
                        }
                    }
                }, "取消", new DialogManager.IClickListener() {

                    @Override
                    public boolean click(Dialog dialog,
                                         View view) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 7252, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                        // Cancelling only hides the soft keyboard for the field; returning true
                        // lets the dialog handle the close.
                        AppUtils.hideInputKeyboard(CloudPhoneFileActivity.this, input);
                        return true;
                    }
                }, null,
                false);
    }

    //加载文件夹列表
    private void loadFolders() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7243, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if(accessToken == null) {
            return ;
        }
        if(!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }
        final AccessTokenBean tokenBean = new AccessTokenBean();
        tokenBean.accessToken = accessToken;
        // The progress stays up until folderHandler receives message 0 or 1.
        showPregress("请稍后", true);
        // Runs the network call off the main thread and reports back only through folderHandler.
        final Thread loadFileThread = new Thread() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7253, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                Session session = Session.get(account, tokenBean);
                PlatformService service = ECloudServiceFactory.get().createPlatformService(session);
                // Built and sent with message 0, but the handler reads the activity's folders
                // field rather than msg.obj.
                ArrayList<Folder> folders = new ArrayList<>();
                try {
                    // Asks for the first page of up to 500 entries sorted by file name; any
                    // exception is printed and the progress is closed, and no dialog appears.
                    listFiles = service.listFiles(null, 0, 0, 0, 1, "filename", false, 1, 500);
                    if (CloudPhoneFileActivity.this.folders == null) {
                        CloudPhoneFileActivity.this.folders = new ArrayList<Folder>();
                    }
                    // Only a response with a positive count and a non-empty folder list replaces
                    // the shared list; otherwise the cleared list from onClick stays, so the
                    // picker shows just the two added entries.
                    if (listFiles != null
                            && listFiles.fileList != null
                            && listFiles.fileList.count > 0
                            && listFiles.fileList.folderList != null
                            && listFiles.fileList.folderList.size() > 0) {
                        folders.addAll(listFiles.fileList.folderList);
                        // The activity field now refers to the response's own list, which
                        // folderHandler then extends with the two extra entries.
                        CloudPhoneFileActivity.this.folders = listFiles.fileList.folderList;
                    }
                    // Null after onDestroy, in which case the result is dropped.
                    if (folderHandler != null) {
                        folderHandler.obtainMessage(0, folders)
                                .sendToTarget();
                    }
                } catch (CancellationException e) {
                    e.printStackTrace();
                    notifyFolderLoadFailed();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    notifyFolderLoadFailed();
                } catch (ECloudResponseException e) {
                    e.printStackTrace();
                    notifyFolderLoadFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyFolderLoadFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFolderLoadFailed();
                }
            }
        };
        loadFileThread.start();
    }

    private void notifyFolderLoadFailed() {
        // Reads the field once so the null check and the send use the same handler even if
        // onDestroy clears the field in between.
        Handler handler = folderHandler;
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Creates the folder on a worker thread; on success it calls loadFolders, which fetches the
     * list again and reopens the picker with the new folder.
     */
    private void createFolder(final AccessTokenBean tokenBean, final String folderName) {
        if (PatchProxy.proxy(new Object[]{tokenBean, folderName}, this, changeQuickRedirect, false, 7244, new Class[]{AccessTokenBean.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty token ends the call silently; the create dialog has already returned true by
        // then.
        if(tokenBean == null || TextUtils.isEmpty(tokenBean.accessToken)) {
            return ;
        }
        final Thread createFolderThread = new Thread() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7254, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                Session session = Session.get(account, tokenBean);
                PlatformService service = ECloudServiceFactory.get().createPlatformService(session);
                try {
                    // The parent argument is null, the same value loadFolders passes when listing.
                    Folder folder = service.createFolder(null, folderName);
                    if(folder != null) {
                        // Reloading reruns the network check and shows the progress again before
                        // the picker reappears.
                        loadFolders();
                    } else {
                        AppUtils.showToast(context, "文件夹创建失败!");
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
        };
        createFolderThread.start();
    }

    /**
     * The song list goes through a static setter on CloudUploadManageActivity, while the time,
     * target folder and credentials travel as extras.
     */
    private void startUploadActivity(ArrayList<PlayModel> playList, long folderId) {
        if (PatchProxy.proxy(new Object[]{playList, new Long(folderId)}, this, changeQuickRedirect, false, 7245, new Class[]{ArrayList.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Intent uploadIntent = new Intent(this,CloudUploadManageActivity.class);
        CloudUploadManageActivity.setData(playList);
        uploadIntent.putExtra("currentTime", currentTime);
        uploadIntent.putExtra("parentFolderId", folderId);
        // Credentials are read again from this activity's own intent, so the upload screen gets
        // exactly what this screen was started with.
        uploadIntent.putExtra("account", getIntent().getStringExtra("account"));
        uploadIntent.putExtra("accessToken", getIntent().getStringExtra("accessToken"));
        uploadIntent.putExtra("expiresIn", getIntent().getLongExtra("expiresIn",0));
        uploadIntent.putExtra("refreshToken", getIntent().getStringExtra("refreshToken"));
        startActivity(uploadIntent);
    }

    /**
     * 手机已下载歌曲显示的适配器
     */
    public class PhoneFileAdapter extends BaseAdapter {
        /**
         * Shows each song's name, size in MB and the shared load time, with a checkbox whose state
         * lives in checkList rather than in the recycled views.
         */
        private Context context;
        private List<PlayModel> items;
        private String currentTime;
        //存一个位置的集合
        private ArrayList<Boolean> checkList = new ArrayList<Boolean>();
        /**
         * Running total of checked rows, kept by setCheckList and reset by checkAll and
         * cancelCheckAll; the activity compares it with the song count to set the select-all
         * label.
         */
        private int checkCount = 0;

        public PhoneFileAdapter(Context context,List<PlayModel> items,String currentTime){
            this.context = context;
            this.items = items;
            this.currentTime = currentTime;
            if(items != null && items.size() > 0) {
                for(int i = 0;i < items.size();i++ ) {
                    checkList.add(false);
                }
            }
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7255, new Class[0], Integer.TYPE);
            if(result.isSupported) {
                return (Integer) result.result;
            }
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7256, new Class[]{Integer.TYPE}, Object.class);
            if(result.isSupported) {
                return result.result;
            }
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 7257, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if(result.isSupported) {
                return (View) result.result;
            }
            PhoneFileViewHolder itemViewHolder = null;
            // Rows are inflated once and recycled; the holder stored as the tag avoids repeated
            // view lookups and is what the item click reads.
            if(convertView == null){
                itemViewHolder = new PhoneFileViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.cloud_listview_item, null);
                itemViewHolder.icon = (ImageView)convertView.findViewById(R.id.cloud_listview_item_img);
                itemViewHolder.title = (TextView)convertView.findViewById(R.id.cloud_listview_item_title);
                itemViewHolder.time = (TextView)convertView.findViewById(R.id.cloud_listview_item_time);
                itemViewHolder.size = (TextView)convertView.findViewById(R.id.cloud_listview_item_size);
                itemViewHolder.checkbox = (IconCheckBox)convertView.findViewById(R.id.cloud_listview_item_checkbox);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (PhoneFileViewHolder)convertView.getTag();
            }
            String fileName = items.get(position).musicUrl;
            String fileType = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
            itemViewHolder.title.setText(items.get(position).musicName);
            float fileSize = items.get(position).size;
            // Converts bytes to MB rounded to two decimals: 3,500,000 bytes is 3.3379 MB, times
            // 100 is 333.79, rounds to 334, shown as 3.34MB.
            float transSiz = fileSize/1024/1024;
            int size = Math.round(transSiz*100);
            float mb = (float)size/(float)100;
            String fileSiz = mb+"MB";
            itemViewHolder.size.setText(fileSiz);
            // Falls back to the current time only when no load time was passed in.
            if(currentTime != null && !currentTime.equals("")) {
                itemViewHolder.time.setText(currentTime);
            } else {
                itemViewHolder.time.setText(currentDateTime());
            }
            itemViewHolder.checkbox.setVisibility(View.VISIBLE);
            // Set on every bind so a recycled view cannot keep another row's check state.
            itemViewHolder.checkbox.setChecked(checkList.get(position));//单独作用于checkbox
            return convertView;
        }

        /**
         * Rebuilds checkList with true for every song and sets the count to the song count; with
         * no songs the list is left empty.
         */
        public void checkAll(){
            if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7258, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            checkList.clear();
            if(items != null && items.size() > 0){
                checkCount = items.size();
                for(int i= 0;i < items.size();i++){
                    checkList.add(true);
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Rebuilds checkList with false for every song and resets the count to zero.
         */
        public void cancelCheckAll(){
            if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7259, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            checkList.clear();
            checkCount = 0;
            if(items != null && items.size() > 0){
                for(int i= 0;i < items.size();i++){
                    checkList.add(false);
                    notifyDataSetChanged();
                }
            }
        }

        public class PhoneFileViewHolder{
            public ImageView icon;
            public TextView title;
            public TextView time;
            public TextView size;
            public IconCheckBox checkbox;
            public View divider;
        }

        /**
         * The caller passes the state after toggling, so each call moves the count by one:
         * checking adds one and unchecking subtracts one.
         */
        public void setCheckList(int position, boolean isChecked) {
            if(PatchProxy.proxy(new Object[]{new Integer(position), new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7260, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            if(checkList != null) {
                checkList.set(position, isChecked);
            }
            if(isChecked) {
                checkCount++;
            } else {
                checkCount--;
            }
        }

        public int getCheckCount() {
            return checkCount;
        }

        /**
         * Walks checkList and collects the songs at checked indexes in list order, returning an
         * empty list when nothing is checked.
         */
        public ArrayList<PlayModel> getCheckedList(){
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7261, new Class[0], ArrayList.class);
            if(result.isSupported) {
                return (ArrayList<PlayModel>) result.result;
            }
            ArrayList<PlayModel> retPlayList = new ArrayList<PlayModel>();
            if(checkList != null && checkList.size() > 0){
                for(int i= 0;i < checkList.size();i++){
                    if(checkList.get(i)){
                        retPlayList.add(items.get(i));
                    }
                }
            }

            return retPlayList;
        }

        /**
         * Same yyyy-MM-dd HH:mm:ss format as the activity's load time, used when no time was
         * passed to the adapter.
         */
        private String currentDateTime() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7262, new Class[0], String.class);
            if(result.isSupported) {
                return (String) result.result;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return formatter.format(new Date());
        }
    }
}
