/*
 * Shows the contents of one cloud storage folder as a list, streams a tapped entry through
 * CRPlayer, and can copy every listed file into a local folder. The folder id, access token and
 * account come from intent extras. A background thread lists the folder and passes the result to a
 * main-thread Handler, which refills the parallel files and items lists behind the adapter.
 * Syncing queues one download per missing local file on a three-thread pool; each finished
 * download increments a shared counter, posts a progress message and records the song in the local
 * music database. A connectivity receiver resumes a running sync when the network returns.
 */
package com.telmerex.imusic.controller.cloud;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.sdk.ecloud.netapi.DownloadService;
import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.GifView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 云盘文件夹详情页面
 */
public class CloudFolderDetailActivity extends ProgressBaseActivity implements View.OnClickListener
{
	/**
	 * Assigned to this activity in onCreate before any setup, so anonymous listeners, worker
	 * threads and the adapter can all reach a Context through it.
	 */
	private Context context;
	// 主界面
	private RelativeLayout headerLayout;
	// 返回
	private LinearLayout backLayout;
	// 搜索
	private LinearLayout searchLayout;
	// 设置
	private LinearLayout setLayout;
	// 设置图片
	private ImageView setIcon;
	// listview
	private ListView listView;
	// Listview数据适配器
	private CloudFolderDetailAdapter adapter;
	// 标题
	private TextView titleText;
	// 数据源
	private List<Object> items = new ArrayList<Object>();
	// 页面title
	private String title = "文件夹";
	// 传入的文件夹ID
	private long folderId = -100;
	// 访问令牌
	private AccessTokenBean accessTokenBean = null;
	// 账号信息
	private String account = "";
	// 文件
	private List<File> files = new ArrayList<File>();
	// handler
	private Handler handler;
	// 无数据(空列表)提示
	private LinearLayout noResultLayout;
	// 上传
	private RelativeLayout uploadLayout;
	// 底部布局
	private LinearLayout bottomLayout;
    // 播放图片
    private ImageView playImage;
	// 当前播放的歌曲
	private File currentFile;
	// 存储路径
	private String downloadPath = "";
	// 下载服务
	private List<DownloadService> downloadServices = new CopyOnWriteArrayList<DownloadService>();
	// 下载线程池
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	// 同步对话框
	private Dialog syncDialog;
	// 同步文本
	private TextView syncText;
	// 同步百分比
	private TextView syncPercentText;
	// 同步图片
	private ImageView syncImage;
	// 加载动画
	private Animation loadingAnimation;
	// 已同步数量
	private int downloadedCount = 0;
	// 总同步数量
	private int totalCount = 0;
	// 是否在同步中
	private boolean syncing = false;
	//waiting
	private RelativeLayout progressLayout;
	// 取消
	private TextView cancelView;
	// 确定
	private TextView okView;
	// 提示布局
	private RelativeLayout tipsLayout;
	// 同步到本地
	private TextView syncLocalText;
	// 同步到本地布局
	private RelativeLayout syncLocalLayout;

    /**
     * Looper used only for the teardown work after the user confirms cancelling a sync; it is
     * started on the first cancel and quit in onDestroy.
     */
    private HandlerThread handlerThread = new HandlerThread("handler thread");;

    /**
     * Left empty because onCreate hides the base title bar and the screen uses its own header
     * layout instead.
     */
    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    /**
     * Order matters here. Views must exist before initData touches progressLayout and listView,
     * and initHandler must run before initData so the listing thread started by loadFiles finds a
     * handler to post to. An exception anywhere in this chain is only printed, and the steps after
     * it do not run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_folderdetail);
        // 设置每个activity 的context
        context = this;
        try {
            hideTitleBar();
            initViews();
            initHandler();
            initData();
            registerConnectionReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        try {
            headerLayout = (RelativeLayout) findViewById(R.id.cloud_header_layout);
            backLayout = (LinearLayout) findViewById(R.id.cloud_bar_back_layout);
            ITingStyleUtil.setTitleBarStyle(this, headerLayout);
            // 标题
            titleText = (TextView) findViewById(R.id.cloud_bar_title);
            if (AppUtil.isIMusicApp(this)) {
                titleText.setTextColor(getResources().getColor(R.color.white));
            }
            // 底部上传
            uploadText = (TextView) findViewById(R.id.cloud_bottom_upload_tv);
            // Upload and sync icons are tinted with the theme's primary color.
            // setCompoundDrawables draws each drawable within its own bounds, so setBounds to the
            // minimum size is needed for the icon to appear.
            Drawable uploadDrawable = SkinManager.getInstance().getDrawable(R.drawable.cloud_upload);
            uploadDrawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
            uploadDrawable.setBounds(0, 0, uploadDrawable.getMinimumWidth(),uploadDrawable.getMinimumHeight());
            uploadText.setCompoundDrawables(uploadDrawable, null, null, null);
            // 同步到本地
            syncLocalText = (TextView) findViewById(R.id.tv_sync_local);
            Drawable syncLocalDrawable = SkinManager.getInstance().getDrawable(R.drawable.cloud_sync_local);
            syncLocalDrawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
            syncLocalDrawable.setBounds(0, 0, syncLocalDrawable.getMinimumWidth(), syncLocalDrawable.getMinimumHeight());
            syncLocalText.setCompoundDrawables(syncLocalDrawable, null, null, null);
            // 搜索图标
            searchLayout = (LinearLayout) findViewById(R.id.cloud_search);
            // 设置图标
            setLayout = (LinearLayout) findViewById(R.id.cloud_set);
            // 设置图标
            setIcon = (ImageView) findViewById(R.id.cloud_set_icon);
            // 列表
            listView = (ListView) findViewById(R.id.cloud_folderdetail_listview);
            playImage = (ImageView) findViewById(R.id.musicPlayImage);
            // 无数据提示
            noResultLayout = (LinearLayout) findViewById(R.id.cloud_noresult_tip);
            progressLayout = (RelativeLayout) findViewById(R.id.lin_base_progress);
            bottomLayout = (LinearLayout) findViewById(R.id.cloud_bottom_layout);
            // 隐藏搜索按钮
            searchLayout.setVisibility(View.GONE);
            // With a downloaded skin, the navigation icon comes from the app's own resources;
            // otherwise it is fetched through SkinManager.
            if (SkinConfig.isDownloadSkin(this)) {
                setIcon.setImageDrawable(getResources().getDrawable(R.drawable.toobar_navigation));
            } else {
                setIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.toobar_navigation));
            }
            uploadLayout = (RelativeLayout) findViewById(R.id.cloud_upload_layout);
            syncLocalLayout = (RelativeLayout) findViewById(R.id.cloud_synclocal_layout);
            uploadLayout.setOnClickListener(this);
            syncLocalLayout.setOnClickListener(this);
			backLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
			setLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
            // Title and folder id come from the launching intent's extras. If getExtras fails, the
            // exception is caught here and the back and set listeners below are never attached.
            if (getIntent() != null) {
                title = getIntent().getExtras().getString("title");
                folderId = getIntent().getExtras().getLong("folderid");
            }
            titleText.setText(getIntent().getExtras().getCharSequence("title"));
            // 返回键
            backLayout.setOnClickListener(this);
            // 设置键
            setLayout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The new token bean holds only the access token from the extras; every later Session is
        // built from this bean plus the account string.
        accessTokenBean = new AccessTokenBean();
        accessTokenBean.accessToken = getIntent().getExtras().getString("accessToken");
        account = getIntent().getExtras().getString("account");
        // folderId is read again here, and this value is what listing, upload and batch manage use
        // afterwards.
        folderId = getIntent().getExtras().getLong("folderid");
        progressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        // 加载歌曲
        loadFiles(accessTokenBean, folderId);
        // 同步路径
        creatSdDownloadpath();
        // listview
        adapter = new CloudFolderDetailAdapter(this, items);
        listView.setAdapter(adapter);
        // 列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    CRPlayer.getInstance().stop();
                    // Positions index straight into files. This works because the handler fills
                    // files and items from the same list in the same order.
                    if (files != null && files.size() > 0) {
                        if (position < files.size()) {
                            currentFile = files.get(position);
                            if (currentFile != null) {
                                try {
                                    // 停掉所有播放器
                                    AppUtils.getLastPlayer(context);
                                    if (MusicPlayManager.getInstance(context) != null)
                                        MusicPlayManager.getInstance(context).pause();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // playFile resolves the stream URL on its own thread, so the click
                                // returns at once.
                                playFile(currentFile, accessTokenBean);
                            }
                            if (adapter != null) {
                                // Redraws the rows so getView moves the playing indicator to the
                                // row whose id matches currentFile.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * OnClickListener
     */
    @Override
    public void onClick(View view) {
        try {
            // 同步本地按钮，不将player release
            if (view.getId() != R.id.cloud_synclocal_layout) {
                // Every other click, including back and upload, releases the cloud player before
                // acting.
                CRPlayer.getInstance().release();
            }
            // 返回键
            if (view.getId() == R.id.cloud_bar_back_layout) {
                finish();
            }
            // 搜索按钮
            else if (view.getId() == R.id.cloud_search) {
                openSearch();
            }
            // 设置按钮
            else if (view.getId() == R.id.cloud_set) {
                // Batch manage opens only when the folder has at least one listed file.
                if (files != null && files.size() > 0)
                    openBatchManage();
            }
            // 上传
            else if (view.getId() == R.id.cloud_upload_layout) {
                openUploadPage(folderId);
            }
            // 同步到本地
            else if (view.getId() == R.id.cloud_synclocal_layout) {
                // Sync starts only after storage permission is granted; on denial nothing happens
                // and no message is shown.
                ITingPermissionUtil iTingPermissionUtil=new ITingPermissionUtil(this);
                iTingPermissionUtil.checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
                    @Override
                    public void onGranted() {
                        if (files != null && files.size() > 0) {
                            // Passes the field itself. syncFiles also reads this.files for its
                            // total count, so both refer to the same list here.
                            syncFiles(files);
                        }
                    }

                    @Override
                    public void onDenied() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 创建文件夹对话框
	 */
	final void showCreateFolderDialog() {
		// Builds a vertical layout holding one single-line EditText capped at 10 characters, 35dp
		// high, with a 10dp top margin and a 25dp bottom margin.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText editText = new EditText(this);
		// Adding the EditText to its parent first gives it LinearLayout.LayoutParams, which the
		// next lines cast and adjust. Before addView, getLayoutParams returns null.
		layout.addView(editText);
		((LinearLayout.LayoutParams) editText.getLayoutParams()).topMargin = ViewUtil.dip2px(context, 10);
		((LinearLayout.LayoutParams) editText.getLayoutParams()).bottomMargin = ViewUtil.dip2px(context, 25);
		((LinearLayout.LayoutParams) editText.getLayoutParams()).weight = -1;
		((LinearLayout.LayoutParams) editText.getLayoutParams()).height = ViewUtil.dip2px(context, 35);
		editText.setSingleLine();
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		DialogManager.showDialog(context, "新建文件夹", null, layout, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View v) {
                return false;
            }
        }, "取消", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View v) {
                // The cancel button hides the soft keyboard tied to the EditText before returning
                // true.
                AppUtils.hideInputKeyboard(CloudFolderDetailActivity.this, editText);
                return true;
            }
        }, null, false);
    }

    /**
     * 打开搜索界面
     */
    private void openSearch() {
        // Opens the search screen without any extras.
        Intent searchIntent = new Intent(this, CloudSearchActivity.class);
        startActivity(searchIntent);
    }

    /**
     * 打开批量管理
     */
    final void openBatchManage() {
        // Passes the folder id, token and account under the same keys this activity reads, so the
        // batch screen can work on the same folder.
        Intent manageIntent = new Intent(this, CloudBatchManageActivity.class);
        manageIntent.putExtra("folderid", folderId);
        manageIntent.putExtra("accessToken", accessTokenBean.accessToken);
        manageIntent.putExtra("account", account);
        startActivity(manageIntent);
    }

	/**
	 * 打开上传界面
	 */
	private void openUploadPage(long folderId) {
		// The folder id key here is folderId, not the folderid key used for batch manage, so the
		// upload screen must read this exact spelling.
		Intent uploadIntent = new Intent(this, CloudPhoneFileActivity.class);
		uploadIntent.putExtra("account", account);
		uploadIntent.putExtra("accessToken", accessTokenBean.accessToken);
		uploadIntent.putExtra("folderId", folderId);
		startActivity(uploadIntent);
	}

	/**
	 * Last listing response, written and read only inside the loader thread.
	 */
	private ListFiles listFiles;

	/**
	 * 加载歌曲
	 * @param tokenBean
	 * @param folderId
	 */
	private void loadFiles(final AccessTokenBean tokenBean, final long folderId) {
		// Returns early without posting any message when the token bean is missing or the device
		// is offline.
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
                // Each call builds its own Session and PlatformService from the account and token.
                // This runs on the worker thread because listing is a network request.
                Session session = Session.get(account, tokenBean);
                PlatformService platformService = ECloudServiceFactory.get().createPlatformService(session);
                List<File> fileList = new ArrayList<File>();
                try {
                    listFiles =
                            platformService.listFiles(folderId, 0, 0, 0, 1, "filename", false, 1,
                                    500);
                    // The shared list is refilled on the main thread by the handler, together
                    // with the shown items.
                    if (listFiles != null && listFiles.fileList != null &&
                            listFiles.fileList.count > 0) {
                        if (listFiles.fileList.fileList != null && listFiles.fileList.fileList.size() > 0) {
                            fileList.addAll(listFiles.fileList.fileList);
                            // totalCount is first set here from the listing size; syncFiles
                            // recomputes it before queueing any download.
                            totalCount = listFiles.fileList.fileList.size();
                            if (handler != null) {
                                // The worker's own list is sent as msg.obj. The handler copies
                                // from it, so this thread never touches files or items.
                                handler.obtainMessage(0, fileList).sendToTarget();
                            }
                        } else {
                            if (handler != null) {
                                // A response whose count is zero, or whose inner list is null or
                                // empty, is shown as an empty folder.
                                handler.sendEmptyMessage(-1);
                            }
                        }

                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(-1);
                        }
                    }
                } catch (CancellationException e) {
                    e.printStackTrace();
                } catch (java.lang.NumberFormatException e) {
                    e.printStackTrace();
                } catch (ECloudResponseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch(java.lang.NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
	}

	/**
	 * 初始化handler
	 */
	private void initHandler() {
		// The no-argument Handler binds to the looper of the calling thread, which is the main
		// thread from onCreate, so every case below may touch views directly.
		if (handler == null) {
			handler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						// 关闭加载界面
						closePregress();
						// Message codes: 0 carries a listed file list, -1 means an empty or
						// missing listing, 7 means no play URL was returned, and 3 is posted after
						// each finished download.
						switch (msg.what) {
						case 0:
							progressLayout.setVisibility(View.GONE);
							noResultLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// The same object is read twice, once as Objects for items and once as
							// Files for files, which keeps both lists in the same order.
							ArrayList<Object> fileList = (ArrayList<Object>) msg.obj;
							if (files == null) {
								files = new ArrayList<File>();
							}
							files.clear();
							files.addAll((List<File>) msg.obj);
							// items is cleared and refilled in place rather than replaced, because
							// the adapter holds this exact list object.
							if (items != null && items.size() > 0) {
								items.clear();
							}
							if(items!=null){
								items.addAll(fileList);
							}
							// The adapter is created here only if initData has not already created
							// it.
							if (adapter == null) {
								adapter = new CloudFolderDetailAdapter(context, items);
								listView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
							break;
						case 7:
							AppUtils.showToast(context, "播放地址无效");
							break;
						case -1:// 空列表
							// The adapter is notified only when there were rows to drop.
							if (items != null && items.size() > 0) {
								items.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
							if (files != null && files.size() > 0) {
								files.clear();
							}
							progressLayout.setVisibility(View.GONE);
							noResultLayout.setVisibility(View.VISIBLE);
							break;
						case 3:
							// The percentage uses integer arithmetic: with 3 of 8 done, 300 / 8
							// gives 37. The totalCount > 0 check guards the division.
							if (syncText != null && totalCount > 0) {
								syncText.setText(((downloadedCount * 100) / totalCount) + "");
							}
							// Completion needs at least one finished download, so a sync in which
							// every file was skipped never reaches the success dialog.
							if (downloadedCount > 0 && totalCount > 0 && downloadedCount == totalCount) {
								if (syncDialog != null) {
									syncDialog.dismiss();
								}
								if(syncImage!=null){
									syncImage.clearAnimation();
								}
								LinearLayout layout = new LinearLayout(context);
								layout.setOrientation(LinearLayout.VERTICAL);
								layout.setGravity(Gravity.CENTER);
								TextView textView = new TextView(context);
								layout.addView(textView);
								((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin = ViewUtil.dip2px(context, 10);
								((LinearLayout.LayoutParams) textView.getLayoutParams()).rightMargin = ViewUtil.dip2px(context, 10);
								((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = ViewUtil.dip2px(context, 10);
								((LinearLayout.LayoutParams) textView.getLayoutParams()).bottomMargin = ViewUtil.dip2px(context, 25);
								textView.setSingleLine();
								textView.setGravity(Gravity.CENTER);
								textView.setTextColor(context.getResources().getColor(R.color.v6_deep_color));
								textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
								textView.setText("成功同步" + downloadedCount + "首歌曲到本地音乐!");
								DialogManager.showDialog(context, "同步成功", null, layout, "确定", null, "", null, null, true);
								// Clearing syncing stops the connectivity receiver from restarting
								// this sync.
								syncing = false;
							}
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
	 * Queues a download for each listed file not yet present locally. downloadedCount restarts at
	 * zero and totalCount starts at the size of the files field, then drops by one for each
	 * skipped file, so the handler's progress and completion checks count only queued downloads.
	 * For example, 5 files with 2 already on disk leave totalCount at 3.
	 */
	private void syncFiles(final List<File> files) {
		try {
			downloadedCount = 0;
			if (this.files != null)
				totalCount = this.files.size();
			if (!NetworkUtil.isNetworkConnectivity(context)) {
				AppUtils.showToast(context, "请检查网络连接");
				return;
			}
			// A new dialog is built only when none is showing. A restart from the connectivity
			// receiver while the dialog is open keeps the existing dialog and queues the missing
			// files again.
			if (syncDialog == null || (syncDialog != null && !syncDialog.isShowing())) {
				View view = View.inflate(context, R.layout.cloud_dialog_upload, null);
				syncText = (TextView) view.findViewById(R.id.syncText);
				syncText.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
				syncPercentText = (TextView) view.findViewById(R.id.syncTextPercent);
				syncPercentText.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
				syncImage = (ImageView) view.findViewById(R.id.syncImage);
				syncImage.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

				// tipsLayout is the cancel confirmation panel. It starts hidden, the back key
				// toggles it, and its cancel button hides it again.
				tipsLayout = (RelativeLayout) view.findViewById(R.id.rl_tips);
				GradientDrawable gradientDrawable = SkinManager.getInstance().getDrawable(0, -1, 10);
				tipsLayout.setBackgroundDrawable(gradientDrawable);
				tipsLayout.setVisibility(View.GONE);
				cancelView = (TextView) view.findViewById(R.id.tv_cancel);
				okView = (TextView) view.findViewById(R.id.tv_ok);
				okView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
				cancelView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						tipsLayout.setVisibility(View.GONE);
					}
				});

				// Confirming cancel closes the dialog, clears syncing, and hands shutting down the
				// pool and aborting the services to handlerThread, so that work runs off the main
				// thread.
				okView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						syncDialog.dismiss();
						syncing = false;
						// A HandlerThread can be started only once, and isAlive keeps a second
						// cancel from starting it again. getLooper below blocks until the thread's
						// looper is ready.
						if (!handlerThread.isAlive()) {
							handlerThread.start();
						}
						Handler h = new Handler(handlerThread.getLooper()) {

							@Override
							public void handleMessage(Message msg) {
								try {
									// shutdownNow leaves the executor unable to take new tasks; a
									// later sync in the same activity creates a new pool.
									executor.shutdownNow();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The copy-on-write list lets this loop iterate while pool threads
								// may still be adding services. Only services not already aborted
								// are aborted and released, and they stay in the list.
								if (downloadServices != null && downloadServices.size() > 0) {
									for (DownloadService downloadService : downloadServices) {
										if (downloadService != null && !downloadService.isAborted()) {
											downloadService.abortService();
											ECloudServiceFactory.get().releaseDownloadService(downloadService);
										}
									}
								}
							}
						};
						h.sendEmptyMessage(0);
					}
				});

				// The loading animation starts on the dialog's image before the dialog is shown.
				startLoadingAnimation(syncImage);
				syncDialog = DialogManager.createCustomDialog(context, view);
				syncDialog.show();
				// Every key event is consumed, so back never dismisses this dialog. A back press
				// toggles the confirmation panel instead, and only its confirm button ends the
				// sync.
				syncDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
							if (tipsLayout.getVisibility() == View.GONE) {
								tipsLayout.setVisibility(View.VISIBLE);
							} else {
								tipsLayout.setVisibility(View.GONE);
							}
							return true;
						}
						return true;
					}
				});
			}
			// Calling execute on a shut-down pool would throw RejectedExecutionException, which
			// the outer catch would swallow and no file would be queued.
			if (executor.isShutdown()) {
				executor = Executors.newFixedThreadPool(3);
			}
			if (files != null && files.size() > 0) {
				for (final File file : files) {
					// A name that resolves outside the download folder returns null and is counted
					// as skipped, just like a file already on disk.
					java.io.File downFile = resolveDownloadFile(file.name);
					if (downFile == null || downFile.exists()) {
						totalCount--;
						// Only when every file was skipped does the dialog close with a notice,
						// and the method returns at that point.
						if (totalCount == 0 && syncDialog != null) {
							syncDialog.dismiss();
							AppUtils.showToast(context, "本地歌曲已存在, 无需同步");
							return;
						}
					} else {
						// At most three downloads run at once. Each task sleeps one second after
						// its download before its pool thread takes the next file.
						executor.execute(new Runnable() {

							@Override
							public void run() {
								try {
									downloadFile(file, Session.get(account, accessTokenBean));
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						// syncing becomes true once any download is queued, which lets the
						// connectivity receiver resume the sync after a reconnect.
						syncing = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册网络监听器
	 */
	private void registerConnectionReceiver() {
		// Connectivity changes are delivered as a sticky broadcast, so one arrives right after
		// registering; skipFirstReceive absorbs that first one.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		connectionReceiver = new ConnectionChangeReceiver();
		registerReceiver(connectionReceiver, filter);
	}

	/**
	 * 消除网络监听器
	 */
	private void unregisterConnectionReceiver() {
		// Paired with the single registration in onCreate; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(connectionReceiver);
	}

	/**
	 * 开始动画
	 * @param imageView
	 */
	private void startLoadingAnimation(ImageView imageView) {
		// The animation is loaded once and reused; the linear interpolator keeps its rate constant
		// from start to end.
		if (loadingAnimation == null) {
			loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.play_loading);
			LinearInterpolator lir = new LinearInterpolator();
			loadingAnimation.setInterpolator(lir);
		}
		imageView.startAnimation(loadingAnimation);
	}
	
	/**
	 * 创建本地存储路径
	 * @return 存储目录
	 */
	public java.io.File creatSdDownloadpath() {
		// Builds external storage path + root folder string + /cloud/ and creates the directory
		// with mkdirs if missing. The result is kept in downloadPath, which resolveDownloadFile
		// depends on, so this must run before any sync.
		downloadPath = FileUtils.getExternalStoragePath(context) + "/" + getResources().getString(R.string.root_folder) +  "/cloud/";
		if (TextUtils.isEmpty(downloadPath)) {
			AppUtils.showToastWarn(this, "手机存储出现异常!");
		}
		java.io.File folder = new java.io.File(downloadPath);
		if (folder != null && !folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	/**
	 * 获取存储目录下的本地文件, 不在存储目录内时返回null
	 * @param name 文件名
	 * @return 本地文件
	 */
	private java.io.File resolveDownloadFile(String name) {
		// Joins name onto downloadPath, then compares canonical paths so that .. segments and
		// symbolic links are resolved first. A name such as a/../../x.mp3 resolves above the
		// folder and yields null, and . resolves to the folder itself and also yields null. Empty
		// names and I/O errors give null too.
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		try {
			java.io.File base = new java.io.File(downloadPath).getCanonicalFile();
			java.io.File target = new java.io.File(downloadPath, name);
			String targetPath = target.getCanonicalPath();
			// Appending the separator stops a sibling such as cloudx/y.mp3 from passing as being
			// inside cloud, since its path also starts with the folder's path.
			if (!targetPath.startsWith(base.getPath() + java.io.File.separator)) {
				return null;
			}
			return target;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 下载歌曲
	 * @param file
	 * @param session
	 */
	private void downloadFile(final File file, Session session) {
		// Runs on a pool thread. Each call creates its own DownloadService and registers it, so a
		// cancel can abort it.
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "请检查网络连接");
			return;
		}
		final java.io.File targetFile = resolveDownloadFile(file.name);
		if (targetFile == null) {
			return;
		}
		DownloadService downloadService = ECloudServiceFactory.get().createDownloadService(session);
		if(downloadServices == null){
			downloadServices=new CopyOnWriteArrayList<DownloadService>();
		}
		// contains keeps the same service from being registered twice. The list is recreated if
		// onDestroy has already set it to null.
		if(downloadService!=null && downloadServices!=null && !downloadServices.contains(downloadService)){
			downloadServices.add(downloadService);
		}
		DownloadService.DownloadObserver observer = new DownloadService.DownloadObserver() {
			@Override
			public void onProgress(DownloadService downloadService, long downloaded, long fileSize) {
					// Only the progress call where downloaded equals the listed size counts the
					// file as done; earlier progress calls do nothing.
					if (downloaded == file.size) {
						// Pool threads can finish at the same time, so the increment is made under
						// the activity's lock; the handler then reads the count on the main
						// thread.
						synchronized (CloudFolderDetailActivity.this) {
							downloadedCount++;
						}
						if (handler != null) {
							handler.sendEmptyMessage(3);
						}
						java.io.File d = targetFile;
						MusicInfo musicInfo = new MusicInfo();
						// Strips the extension: for song.mp3, lastIndexOf returns 4 and the name
						// becomes song. For .mp3 it returns 0, which is not above zero, so the
						// whole name is kept.
						int maxLength = file.name.length();
						if(file.name.lastIndexOf(".")>0){
							maxLength = file.name.lastIndexOf(".");
						}
						musicInfo.musicName =  file.name.substring(0,maxLength);
						if (TextUtils.isEmpty(musicInfo.musicName)) {
							musicInfo.musicName =  file.name;
						}
						musicInfo.album = "未知";
						musicInfo.artist = "未知";
						musicInfo.isFilter = "1"; // 设置为解析状态
						musicInfo.isOnline = false;// 标识cloud
						if (d != null) {
							musicInfo.path = d.getAbsolutePath();
						}
						musicInfo.size = file.size;
						musicInfo.pinyin = Pinyin4JUtil.converterToSpell(musicInfo.musicName);
						java.io.File f = new java.io.File(musicInfo.path);
						// The database row is written only if the file exists and its extension is
						// a playable format. It is keyed by path, so syncing the same file again
						// updates the existing row instead of adding one.
						if (f != null && f.exists()) {
							// 判断播放资源是否可用， 可用写入本地音乐列表
							if (FileUtils.isAvailableMusicFormat(f.getName().toLowerCase())) {
								DefaultDAO dao = new DefaultDAO(context);
								dao.insertOrUpdate(musicInfo, new String[] { "album", "artist", "musicName", "pinyin", "size", "isOnline", "path", "isFilter" },
										"path=?", new String[] { musicInfo.path });
							}
							// Runs whenever the file exists, even when the format check skipped
							// the database write.
							MusicInfoManager.update(context, true);
						}
					}
			}

			@Override
			public void onConnected(DownloadService downloadService) {
			}
		};
        try {
        	java.io.File downFile = targetFile;
			// The stream opens on the resolved target and is closed in finally even if download
			// throws, so the file is released before the size check below.
			FileOutputStream outputStream = new FileOutputStream(downFile);
			try {
				downloadService.download(file.id, 0, 0, outputStream,observer);
			} finally {
				outputStream.close();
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
		// A file left shorter than the listed size is removed so a later sync downloads it again.
		if (targetFile.exists() && targetFile.length() < file.size) {
			targetFile.delete();
		}
	}

	/**
	 * 播放歌曲
	 * @param file
	 * @param tokenBean
	 */
	private void playFile(final File file, final AccessTokenBean tokenBean) {
		// Does nothing without a non-empty access token. The URL lookup is a network call, so it
		// runs on a new thread, and CRPlayer receives the URL together with the adapter.
		if (tokenBean != null && !TextUtils.isEmpty(tokenBean.accessToken)) {
			new Thread() {
				public void run() {
					// 通过accessToken获取播放地址
					Session session = Session.get(account, tokenBean);
					PlatformService platformService = ECloudServiceFactory.get().createPlatformService(session);
					try {
						String downloadUrl = platformService.getFileDownloadUrl(file.id);
						if (TextUtils.isEmpty(downloadUrl)) {
							// An empty URL is reported as message 7, which shows a toast on the
							// main thread.
							handler.sendEmptyMessage(7);
						} else {
							CRPlayer.getInstance().play(context, downloadUrl, adapter, true, false, 0);
						}
					} catch (CancellationException e) {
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
	}

	// 监控网络状态
	private ConnectionChangeReceiver connectionReceiver;
	/**
	 * Upload label on the bottom bar, given its theme-tinted icon in initViews.
	 */
	private TextView uploadText;
	/**
	 * Stays true until the first connectivity broadcast after registration has been received.
	 */
	private boolean skipFirstReceive = true;

	/**
	 * CloudFolderDetailAdapter 云盘文件夹详情页面内
	 */
	private class CloudFolderDetailAdapter extends BaseAdapter {
		/**
		 * Same list object as the activity's items field, so the handler's changes show up after
		 * notifyDataSetChanged.
		 */
		private List<Object> items;

		private Context context;

		public CloudFolderDetailAdapter(Context context, List<Object> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			if (items != null) {
				return items.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (items != null) {
				return items.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so they change whenever the list is refilled.
			return position;
		}

		/**
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given and keeps its child views in a ViewHolder tag,
			// so findViewById runs only when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.cloud_listview_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.cloud_listview_item_img);
				holder.title = (TextView) convertView.findViewById(R.id.cloud_listview_item_title);
				holder.time = (TextView) convertView.findViewById(R.id.cloud_listview_item_time);
				holder.size = (TextView) convertView.findViewById(R.id.cloud_listview_item_size);
				holder.checkbox = (IconCheckBox) convertView.findViewById(R.id.cloud_listview_item_checkbox);
				holder.playStatus = (GifView) convertView.findViewById(R.id.imgCloudPlay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				File file = (File) getItem(position);
				if (file != null) {
					holder.title.setText(file.name);
					holder.time.setText(file.lastOpTime);
					// Converts bytes to megabytes rounded to two decimals: 3,500,000 bytes is
					// about 3.3379, times 100 rounds to 334, giving 3.34MB.
					float sizeFloat = file.size / 1024f / 1024f;
					sizeFloat = (float) Math.round(sizeFloat * 100) / 100;
					holder.size.setText(sizeFloat + "MB");
				}
				holder.playStatus.setMovieResource(R.drawable.playing_red_gif);
				// Only the row whose id equals currentFile's id shows the animated indicator,
				// paused unless CRPlayer reports it is playing. Every other row hides it, which
				// also resets recycled rows.
				if (file != null && currentFile != null && currentFile.id == file.id) {
					holder.playStatus.setVisibility(View.VISIBLE);
					if (CRPlayer.getInstance() != null && CRPlayer.getInstance().GetPlayStatus()) {
						holder.playStatus.setPaused(false);
					} else {
						holder.playStatus.setPaused(true);
					}
				}else{
					holder.playStatus.setVisibility(View.GONE);
				}
				// The selection checkbox is always hidden on this screen.
				holder.checkbox.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		private class ViewHolder {
			public ImageView icon;

			public TextView title;

			public TextView time;

			public TextView size;

			public IconCheckBox checkbox;

			public GifView playStatus;

			public View divider;
		}
	}

    PopupWindow popupWindow;

	@Override
	public void onResume() {
		// onResume also runs right after onCreate, so the folder is listed on every return to the
		// screen, including the first start, and changes made on other screens appear.
		super.onResume();
		if (accessTokenBean == null) {
			AppUtils.showToast(context, "天翼云账号异常, 请重新登录");
			return;
		}
		loadFiles(accessTokenBean, folderId);
	}

	@Override
	public void onDestroy() {
		// Interrupts queued and running pool tasks, quits the cancel looper and drops the handler.
		// The listing and download threads check handler for null before posting, so after this
		// they post nothing.
		super.onDestroy();
		executor.shutdownNow();
		handlerThread.quit();
		if (handler != null) {
			handler = null;
		}
		try {
			if (files != null) {
				files.clear();
				files = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (adapter != null) {
			adapter = null;
		}
		if (items != null) {
			items.clear();
			items = null;
		}
		if (downloadServices != null) {
			downloadServices.clear();
			downloadServices = null;
		}
		// Releases the cloud player and removes the connectivity receiver registered in onCreate.
		CRPlayer.getInstance().release();
		unregisterConnectionReceiver();
	}

	public class ConnectionChangeReceiver extends BroadcastReceiver {

		/*
		 * (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context , android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// The device counts as online if either the mobile or the Wi-Fi network reports
			// connected; a missing NetworkInfo counts as disconnected.
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// 注册时就会接收到一次广播, 此时此时不做任何做理, 直至再次收到广播
			if (!skipFirstReceive) {
				if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
					AppUtils.showToast(getContext(), "无可用网络连接");
				} else {
					// 正在同步
					if (syncing) {
						AppUtils.showToast(getContext(), "网络已连接，正在同步...");
						// Restarting the sync queues again only the files not yet on disk, because
						// syncFiles skips files that already exist.
						syncFiles(files);
					}
				}
			} else {
				skipFirstReceive = false;
			}
		}
	}
}
