/*
 * Shows a queue of local songs and uploads them one at a time to a cloud folder, with per-row
 * progress, multi-select delete and cancel. initData reads the account and token from the
 * launching intent, builds the upload service, and lists the target folder on a background thread;
 * that thread's message 0 to the UI handler starts the single-thread upload worker. The worker
 * takes the head of the static uploadList, skips it with message 4 when a file of the same name is
 * already in the folder, and otherwise creates and streams the upload, with uploadObserver posting
 * progress and commit messages back. The handler removes finished rows from both uploadList and
 * the adapter's check-state list, which must stay aligned by index, and finishes when the queue is
 * empty. A connectivity receiver restarts the worker after reconnection, while the delete and
 * cancel dialogs abort the service off the UI thread.
 */
package com.telmerex.imusic.controller.cloud;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.UploadService;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.bean.UploadFile;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.util.MD5Util;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudUploadManageActivity extends ProgressBaseActivity implements View.OnClickListener {
	/**
	 * Passed to the PatchProxy.proxy call at the top of most methods here; when that call reports
	 * isSupported, the method returns at once and its own body does not run.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private RelativeLayout headerLayout;
	private LinearLayout backLayout,searchLayout,setLayout,deleteLayout;
	private TextView titleView,deleteText;
	private CheckBox selectAllBox;
	private ListView listView;
	private UploadManageAdapter adapter;
	/**
	 * Static, so it must be filled through setData() before the activity starts. onDestroy clears
	 * it (the upload worker then ends), and since the list came from setData(), the caller's own
	 * list is emptied too.
	 */
	private static ArrayList<PlayModel> uploadList = new ArrayList<PlayModel>();	
	private Context activity;
	
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy.
	 */
	private ConnectionChangeReceiver connectionReceiver;
	
	// 初始认证账号
	private String account;
	/**
	 * Filled from intent extras in initData; currentTime becomes the time label shown on each row.
	 */
	private Long expiresIn;
	private String accessToken;
	private String currentTime;
	private String refreshToken;
	
	/**
	 * Shared by the worker, the dialogs and onDestroy; initUploadService replaces it, and the
	 * worker rebuilds it whenever it finds it aborted.
	 */
	private UploadService uploadService;

	/**
	 * Created lazily with a single thread, so at most one worker runs, and extra startUploadTask
	 * calls wait in its queue behind the running one.
	 */
	private ExecutorService executor;
	/**
	 * Besides these two codes, the handler also acts on 0 (folder listing done, start the worker)
	 * and 4 (head already in the folder, skip it).
	 */
	protected static final int MSG_UPDATE_PROGRESS = 1;
	protected static final int MSG_UPLOAD_SUCCESS = 2;
	private Handler handler;
	/**
	 * Files found in the target folder by loadUploadedFiles; the worker compares their names with
	 * each song's file name to skip duplicates.
	 */
	private List<File> uploadedFiles = new ArrayList<File>();
	private long parentFolderId;
	/**
	 * Volatile because it is written on the UI thread (handler, receiver, delete dialog) and read
	 * by the worker; while true the worker does not take a new head.
	 */
	private volatile boolean uploading = false;
	private int currentIndex = 0;
	/**
	 * The last model the worker took, compared by reference with the head so the same song is not
	 * started twice; the receiver resets it to null when the network drops.
	 */
	private PlayModel currentModel = null;
	private ListFiles fileListResult;
	/**
	 * Started on first delete; its looper runs the abort of the current upload away from the UI
	 * thread.
	 */
	private HandlerThread handlerThread = new HandlerThread("handler thread"); 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When the proxy reports the call as handled, onCreate returns before super.onCreate and
		// setContentView run.
		if(PatchProxy.proxy(new Object[]{savedInstanceState},this,changeQuickRedirect,false,7294,new Class[]{Bundle.class},Void.TYPE).isSupported){
			return;
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_uploadmange);

		activity = this;

		// Order matters: initData attaches the adapter to listView from initViews, and the listing
		// it starts posts to the handler from initHandler; an exception skips the remaining steps
		// but the activity stays open.
		try {
			hideTitleBar();
			initViews();
			initHandler();
			initData();
			registerNetworkReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty because the base title bar is hidden and the layout's own header is used instead.
	 */
	@Override
	public void initTitleBar(TitleBar titleBar) {}

	private void initViews() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7295,new Class[0],Void.TYPE).isSupported){
			return;
		}

		try {
			headerLayout = (RelativeLayout)findViewById(R.id.cloud_header_layout);
			ITingStyleUtil.setTitleBarStyle(this, headerLayout);
			backLayout = (LinearLayout)findViewById(R.id.cloud_bar_back_layout);
			titleView = (TextView)findViewById(R.id.cloud_bar_title);
			searchLayout = (LinearLayout)findViewById(R.id.cloud_search);
			setLayout = (LinearLayout)findViewById(R.id.cloud_set);
			selectAllBox = (CheckBox)findViewById(R.id.cloud_selectall);
			deleteLayout = (LinearLayout)findViewById(R.id.cloud_uploadmanage_delete_layout);
			deleteText = (TextView)findViewById(R.id.tv_delete);

			Drawable firstDrawable = SkinManager.getInstance().getDrawable(R.drawable.cloud_bottom_delete);
			// Tints the delete icon with the theme's primary color; setBounds is needed because
			// setCompoundDrawables draws with the drawable's own bounds.
			firstDrawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
			firstDrawable.setBounds(0, 0, firstDrawable.getMinimumWidth(), firstDrawable.getMinimumHeight());
			deleteText.setCompoundDrawables(firstDrawable,null,null,null);
			
			listView = (ListView)findViewById(R.id.cloud_uploadmanage_listview);
			listView.setHeaderDividersEnabled(false);
			listView.setFooterDividersEnabled(false);
			
			backLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
			titleView.setText("传输管理");
			searchLayout.setVisibility(View.GONE);
			setLayout.setVisibility(View.GONE);
			// The select-all box's text doubles as its state: the click handler reads it to choose
			// between checking and unchecking all rows.
			selectAllBox.setVisibility(View.VISIBLE);

			backLayout.setOnClickListener(this);
			selectAllBox.setOnClickListener(this);
			deleteLayout.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so the adapter, the worker and the caller all
	 * see the same removals.
	 */
	public static void setData(ArrayList<PlayModel> models) {
		CloudUploadManageActivity.uploadList = models;
	}

	private void initHandler() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7296,new Class[0],Void.TYPE).isSupported){
			return;
		}

		if (handler == null) {
			// Built with no looper argument on the UI thread during onCreate, so every message
			// below runs on the UI thread and may touch views.
			handler = new Handler() {
				public static ChangeQuickRedirect changeQuickRedirect;

				public void handleMessage(android.os.Message msg) {
					if(PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,7310,new Class[]{android.os.Message.class},Void.TYPE).isSupported){
						return;
					}

					try {
						// Any pending progress dialog is closed on each message, whatever its
						// code.
						closePregress();

						if (msg.what == MSG_UPDATE_PROGRESS) {
							// Progress counts only while the head is the song the worker took, so
							// a late report of a deleted, aborted upload does not hold the next one.
							if (uploadList != null && uploadList.size() > 0 && currentModel == uploadList.get(currentIndex)) {
								uploading = true;
								adapter.notifyDataSetChanged();
							}
						} else if (msg.what == MSG_UPLOAD_SUCCESS) {
							// The head row and its check state are removed together so models and
							// checkedStates keep matching indices; the label is then recomputed
							// from the remaining counts.
							if (uploadList != null && uploadList.size() > 0) {
								uploadList.remove(currentIndex);
								adapter.removeFinishedCheckBox();
								// Clearing the flag lets the polling worker take the new head on
								// its next pass.
								uploading = false;
								if (adapter.getCheckCount() == uploadList.size())
									selectAllBox.setText("取消全选");
								else
									selectAllBox.setText("全选");

								// With currentIndex at 0 this means the queue is empty: for three
								// songs, the third success leaves size 0, which equals 0, so the
								// done toast shows and the activity finishes.
								if (uploadList.size() == currentIndex) {
									AppUtils.showToastOK(activity,"上传完成");
									finish();
								}
							}
						} else if (msg.what == 0) {
							// Sent by loadUploadedFiles once the folder listing is in, so
							// duplicate-name checks have data before the first upload starts.
							startUploadTask();
						} else if (msg.what == 4) {
							// The worker returned after posting 4, so here the skipped head is
							// dropped, the service rebuilt and a new worker queued for the next
							// song.
							if (uploadList != null && uploadList.size() > 0) {
								uploadList.remove(currentIndex);
								adapter.removeFinishedCheckBox();
							}
							if (uploadList != null && uploadList.size() == 0) {
								AppUtils.showToastOK(activity,"上传完成");
								finish();
							}
							if(adapter != null)
								adapter.notifyDataSetChanged();
							initUploadService();//重新初始化上传管理类
							startUploadTask();//继续上传下一个
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
	}

	private void initData() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7297,new Class[0],Void.TYPE).isSupported){
			return;
		}

		// Extras missing from the intent give null strings, expiresIn 0 and parentFolderId 100.
		account = getIntent().getStringExtra("account");
		expiresIn = getIntent().getLongExtra("expiresIn", 0);
		accessToken = getIntent().getStringExtra("accessToken");
		refreshToken = getIntent().getStringExtra("refreshToken");
		currentTime = getIntent().getStringExtra("currentTime");
		parentFolderId = getIntent().getLongExtra("parentFolderId", 100L);

		// With an empty queue no adapter is created, which is why onClick checks adapter for null.
		if (uploadList != null && uploadList.size() > 0) {
			adapter = new UploadManageAdapter(activity, uploadList,currentTime);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					if(PatchProxy.proxy(new Object[]{parent,view,new Integer(position),new Long(id)},this,changeQuickRedirect,false,7311,new Class[]{AdapterView.class,View.class,int.class,long.class},Void.TYPE).isSupported){
						return;
					}

					// The holder set as the row's tag in getView lets setCheckList tick the box on
					// the clicked row directly.
					UploadManageAdapter.UploadViewHolder holder = (UploadManageAdapter.UploadViewHolder) view.getTag();
					adapter.setCheckList(position, holder);
					if (adapter.getCheckCount() == uploadList.size())
						selectAllBox.setText("取消全选");
					else
						selectAllBox.setText("全选");
				}
			});
		}
		// initUploadService must run first because it fills tokenBean; if the intent is null it
		// returns early, tokenBean stays null, and loadUploadedFiles logs and never starts the
		// worker.
		initUploadService();
		loadUploadedFiles(tokenBean, parentFolderId);
	}

	/**
	 * Rebuilt on every initUploadService call; the worker also uses it for its own sessions.
	 */
	private AccessTokenBean tokenBean;
	private void initUploadService() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7298,new Class[0],Void.TYPE).isSupported){
			return;
		}

		if (getIntent() == null)
			return;
		Intent data = getIntent();
		this.tokenBean = new AccessTokenBean();
		tokenBean.accessToken = data.getStringExtra("accessToken");
		tokenBean.expiresIn = data.getLongExtra("expiresIn", 0);
		tokenBean.refreshToken = data.getStringExtra("refreshToken");
		// The session pairs the account extra with the freshly built token, and the upload service
		// is created from it.
		Session session = Session.get(data.getStringExtra("account"), tokenBean);
		uploadService = ECloudServiceFactory.get().createUploadService(session);
	}

	public void onClick(View v) {
		if(PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,7299,new Class[]{View.class},Void.TYPE).isSupported){
			return;
		}

		if (v.getId() == R.id.cloud_bar_back_layout) {
			exitPage();
		} else if (v.getId() == R.id.cloud_selectall) {
			// Comparing with the two label strings makes the click a toggle: checkAll or
			// cancelCheckAll runs, then the label flips to the opposite action.
			if (selectAllBox.getText().equals("全选")) {
				if (adapter != null) {
					adapter.checkAll();
					selectAllBox.setText("取消全选");
				}
			} else if (selectAllBox.getText().equals("取消全选")) {
				if (adapter != null) {
					adapter.cancelCheckAll();
					selectAllBox.setText("全选");
				}
			}
		} else if (v.getId() == R.id.cloud_uploadmanage_delete_layout) {
			if (adapter != null) {
				// With nothing checked a toast asks the user to pick songs and no dialog opens.
				if (adapter.getCheckCount() > 0)
					showDeleteDialog();
				else
					AppUtils.showToast(activity,"请选择删除的歌曲");
			}
		}
	}

	@Override
	public void onBackPressed() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7300,new Class[0],Void.TYPE).isSupported){
			return;
		}

		// Back follows the same path as the header's back button.
		exitPage();
	}

	@Override
	public void onDestroy() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7301,new Class[0],Void.TYPE).isSupported){
			return;
		}

		super.onDestroy();
		if(adapter != null)
			adapter = null;
		// Clearing the list also ends a polling worker, whose loop runs only while currentIndex is
		// below the list size.
		if(uploadList != null){
			uploadList.clear();
		}
		
		// Abort and release run on a new thread so the service calls stay off the UI thread during
		// teardown.
		new Thread(new Runnable() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void run() {
				if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7312,new Class[0],Void.TYPE).isSupported){
					return;
				}

				try {
					if (uploadService != null) {
						if (!uploadService.isAborted())
							uploadService.abortService();
						ECloudServiceFactory.get().releaseUploadService(uploadService);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
		// The worker, the observer and the listing thread all check handler for null before
		// posting, so clearing it stops further messages.
		if(handler != null)
			handler = null;
		if(uploadedFiles != null){
			uploadedFiles.clear();
			uploadedFiles = null;
		}
		// shutdownNow interrupts the worker thread; failures are only printed.
		if(executor != null){
			try {
				executor.shutdownNow();
			} catch (Exception e) {
				e.printStackTrace();
			}
			executor = null;
		}
		unregisterNetworkReceiver();
	}

	private void showDeleteDialog() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7302,new Class[0],Void.TYPE).isSupported){
			return;
		}

		// Builds the dialog body in code: one centered line of text with dp margins.
		LinearLayout dialogLayout = new LinearLayout(this);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setGravity(Gravity.CENTER);
		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.cloud_bottom_text));
		// addView gives the child default LinearLayout params, which is why the casts below must
		// come after this call.
		dialogLayout.addView(textView);
		((LayoutParams) textView.getLayoutParams()).leftMargin = ViewUtil.dip2px(this, 10);
		((LayoutParams) textView.getLayoutParams()).rightMargin = ViewUtil.dip2px(this, 10);
		((LayoutParams) textView.getLayoutParams()).topMargin = ViewUtil.dip2px(this, 10);
		((LayoutParams) textView.getLayoutParams()).bottomMargin = ViewUtil.dip2px(this, 25);
		((LayoutParams) textView.getLayoutParams()).weight = -1;
		((LayoutParams) textView.getLayoutParams()).height = ViewUtil.dip2px(activity, 35);
		textView.setSingleLine();
		textView.setGravity(Gravity.CENTER);
		textView.setText("确认删除选中的歌曲?");

		// Only the confirm button has a listener; the cancel button passes null.
		DialogManager.showDialog(this, "提示", null, dialogLayout, "确定", new DialogManager.IClickListener() {
					public static ChangeQuickRedirect changeQuickRedirect;

					public boolean click(Dialog dialog, View view) {
						PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog,view},this,changeQuickRedirect,false,7313,new Class[]{Dialog.class,View.class},Boolean.TYPE);
						if(proxyResult.isSupported){
							return ((Boolean) proxyResult.result).booleanValue();
						}

						// The checked rows are copied into a new list before any removal below, so
						// the posted check still sees what was selected.
						final ArrayList<PlayModel> selected = adapter.getCheckedList();
						// The head is read before the list is edited below: it is the song being
						// uploaded, which the posted check compares with the selection.
						final PlayModel head = uploadList.get(currentIndex);
				        
				        // A Thread may be started only once, so the shared thread is started on
				        // the first delete and reused afterwards.
				        if (!handlerThread.isAlive())  
				            handlerThread.start();   
						// Each delete posts one message to a new handler on that thread's looper;
						// the loop there compares each selected song with the head.
						new Handler(handlerThread.getLooper()){
							public static ChangeQuickRedirect changeQuickRedirect;

				            @Override  
				            public void handleMessage(android.os.Message msg) {  
								if(PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,7314,new Class[]{android.os.Message.class},Void.TYPE).isSupported){
									return;
								}

								for(int i=0;i<selected.size();i++){
									try {
										// The running upload is aborted only when the head at the
										// time of the delete is among the selected rows. Abort and
										// release happen off the UI thread.
										if(head.equals(selected.get(i))){
											if (!uploadService.isAborted())
												uploadService.abortService();
											ECloudServiceFactory.get().releaseUploadService(uploadService);
										}
									} catch (Exception e) {  
										e.printStackTrace();  
									}  
								}
				            } 								
				        }.sendEmptyMessage(0);
					
						// The list is edited on the UI thread right away, without waiting for the
						// abort posted above to run; the check there uses the head read above.
						uploadList.removeAll(selected);
						// Drops the checked states, so the states list shrinks by as many entries
						// as uploadList just lost and indices stay aligned.
						adapter.removeCheckedCheckBox();
						// After removal checkedCount is 0, so the two match only when the list is
						// empty: delete all three of three songs and the activity finishes; delete
						// two and the label becomes select all.
						if (adapter.getCheckCount() == uploadList.size()) {
							selectAllBox.setText("取消全选");
							if (adapter.getCheckCount() == 0) {
								finish();
							}
						} else {
							selectAllBox.setText("全选");
						}
						// Resets the flag and queues a worker so the new head, if it changed,
						// starts uploading.
						uploading = false;
						startUploadTask();
						
						return true;
					}
				}, "取消", null, null, true);
	}

	/**
	 * Shown by exitPage while songs remain; confirming aborts the running upload and leaves the
	 * page.
	 */
	private void showCancelDialog() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7303,new Class[0],Void.TYPE).isSupported){
			return;
		}

		LinearLayout dialogLayout = new LinearLayout(this);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setGravity(Gravity.CENTER);
		TextView textView = new TextView(this);
		dialogLayout.addView(textView);
		((LayoutParams) textView.getLayoutParams()).leftMargin = ViewUtil.dip2px(this, 10);
		((LayoutParams) textView.getLayoutParams()).rightMargin = ViewUtil.dip2px(this, 10);
		((LayoutParams) textView.getLayoutParams()).topMargin = ViewUtil.dip2px(this, 10);
		((LayoutParams) textView.getLayoutParams()).bottomMargin = ViewUtil.dip2px(this, 25);
		((LayoutParams) textView.getLayoutParams()).weight = -1;
		((LayoutParams) textView.getLayoutParams()).height = ViewUtil.dip2px(activity, 35);
		textView.setSingleLine();
		textView.setGravity(Gravity.CENTER);
		textView.setText("歌曲正在上传, 确定取消?");

		DialogManager.showDialog(this, "提示", null, dialogLayout, "确定", new DialogManager.IClickListener() {
					public static ChangeQuickRedirect changeQuickRedirect;

					public boolean click(Dialog dialog, View view) {
						PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog,view},
								this, changeQuickRedirect,false,7315,new Class[]{Dialog.class,View.class},Boolean.TYPE);
						if(proxyResult.isSupported){
							return ((Boolean) proxyResult.result).booleanValue();
						}

						// Abort and release go to a background thread, and finish is called
						// without waiting for them.
						new Thread(new Runnable() {
							public static ChangeQuickRedirect changeQuickRedirect;

							@Override
							public void run() {
								if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7316,new Class[0],Void.TYPE).isSupported){
									return;
								}

								try {
									if (!uploadService.isAborted())
										uploadService.abortService();
									ECloudServiceFactory.get().releaseUploadService(uploadService);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						
						finish();
						
						return true;
					}
				}, "取消", null, null, true);
	}

	private void registerNetworkReceiver() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7304,new Class[0],Void.TYPE).isSupported){
			return;
        }

		// Listens for CONNECTIVITY_ACTION; this broadcast is sticky, so one delivery arrives right
		// after registration, and the receiver ignores that first one.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new ConnectionChangeReceiver();
        registerReceiver(connectionReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7305,new Class[0],Void.TYPE).isSupported){
			return;
        }

    	unregisterReceiver(connectionReceiver);
    }

	private void startUploadTask() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7306,new Class[0],Void.TYPE).isSupported){
			return;
		}

		// The pool survives between calls, so a call made while a worker is still looping queues a
		// second run behind it.
		if (executor == null)
			executor = Executors.newFixedThreadPool(1);
		executor.execute(new Runnable() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void run() {
				if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7317,new Class[0],Void.TYPE).isSupported){
					return;
				}

				try {
					// The loop keeps polling the head until the queue empties; it starts work only
					// when no upload is flagged and the head is a different object from the last
					// one taken.
					while (currentIndex < uploadList.size()) {
						if (!uploading && currentModel != uploadList.get(currentIndex)) {
							currentModel = uploadList.get(currentIndex);
							if (!TextUtils.isEmpty(currentModel.musicUrl)) {
								java.io.File file = new java.io.File(currentModel.musicUrl);
								if (file != null && file.isFile()) {
									String md5String = null;
									
									// The name after the last slash: a path ending in /music/a.mp3
									// gives a.mp3; with no slash the whole path is used.
									String fileName = currentModel.musicUrl.substring(currentModel.musicUrl.lastIndexOf("/") + 1, currentModel.musicUrl.length());
									if (uploadedFiles != null && uploadedFiles.size() > 0) {
										for (int k = 0; k < uploadedFiles.size(); k++) {
											String name = uploadedFiles.get(k).name;
											// A match means the folder already has that name, so
											// the song is not uploaded.
											if (name.equals(fileName)) {
												if (handler != null)
													handler.sendEmptyMessage(4);
												
												// The worker ends here; the handler for message 4
												// removes the head and queues a new worker.
												return;
											}
										}
									}

									// An earlier delete or cancel may have aborted the service, so
									// a fresh one is built before uploading.
									if (uploadService.isAborted())
										initUploadService();

									Session session = Session.get(account, tokenBean);
									PlatformService platformService = ECloudServiceFactory.get().createPlatformService(session);
				
									if (uploadService != null && !uploadService.isAborted()) {
										// At -100 the upload is created with a null parent folder
										// and made once without retries; every other folder id
										// goes through uploadWithRetry.
										if (parentFolderId == -100) {
											UploadFile uploadedFile = platformService.createUploadFile(null, null, fileName, file.length(), MD5Util.getFileMD5String(file), file.lastModified(),null);
				
											if (uploadedFile != null) {
												md5String = MD5Util.getFileMD5String(file);
												uploadService.uploadFile(uploadedFile.uploadFileId, file, md5String,uploadObserver);
											}
										} else {
											uploadWithRetry(platformService, file,fileName);
										}
									}
								}
							}
						}
					}
				} catch (CancellationException e) {
					e.printStackTrace();
				} catch (ECloudResponseException e) {
					e.printStackTrace();
					// Only the InsufficientStorageSpace response ends the page; other errors just
					// end this worker run.
					if(TextUtils.equals(e.getMessage(),"InsufficientStorageSpace")){
						AppUtils.showToast(activity, "云盘储存已满！");
						finish();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}catch (Error error) {
					error.printStackTrace();
				}
			}
		});
	}
	/**
	 * Shared by all songs and never reset, so the limit of 100 counts attempts over the whole life
	 * of the activity.
	 */
	private int retryCount = 1;
	/**
	 * A failed create or upload calls this method again while retryCount is below 100; each call
	 * starts over, creating the upload and computing the file's MD5 again.
	 */
	private void uploadWithRetry(final PlatformService platformService, final java.io.File file, final String fileName) {
		if(PatchProxy.proxy(new Object[]{platformService,file,fileName},this,changeQuickRedirect,false,7307,new Class[]{PlatformService.class,java.io.File.class,String.class},Void.TYPE).isSupported){
			return;
		}

		UploadFile uploadedFile = null;
		try {
			uploadedFile = platformService.createUploadFile(parentFolderId, null, fileName, file.length(), MD5Util.getFileMD5String(file), file.lastModified(),null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("-----创建","《" + fileName + "》创建失败(" + retryCount + "次)，重新创建...");
		// From retryCount 1, the first failure raises it to 2 and retries; once it reaches 100,
		// failures are only logged.
		if (retryCount < 100) {
				retryCount += 1;
				uploadWithRetry(platformService, file, fileName);
			}	
		}
		
		// After a failed create, the nested retry has already run, and uploadedFile here is still
		// null, so this frame does not upload again.
		if (uploadedFile != null) {
			try {
				String md5String = MD5Util.getFileMD5String(file);
				uploadService.uploadFile(uploadedFile.uploadFileId, file, md5String, uploadObserver);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("-----上传","《" + fileName + "》上传失败(" + retryCount + "次)，重新上传...");
			if (retryCount < 100) {
				retryCount += 1;
				uploadWithRetry(platformService, file, fileName);
			}
			}
		}
	}
	
	/**
	 * The service calls these on its own thread, so they only record progress and post messages;
	 * the handler makes the changes on the UI thread.
	 */
	private UploadService.UploadObserver uploadObserver = new UploadService.UploadObserver() {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void onPreparing(UploadService service) {
			
		}

		@Override
		public void onProgress(UploadService service, long uploadedSize) {
			if(PatchProxy.proxy(new Object[]{service,new Long(uploadedSize)},this,changeQuickRedirect,false,7319,new Class[]{UploadService.class,long.class},Void.TYPE).isSupported){
				return;
			}

			// Progress is written on the head model, and getView turns it into a percentage when
			// the handler refreshes the list.
			uploadList.get(currentIndex).uploadingProgress = uploadedSize;
			if(handler!=null)
				handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		}
	
		@Override
		public void onCommitFile(UploadService service) {
			if(PatchProxy.proxy(new Object[]{service},this,changeQuickRedirect,false,7318,new Class[]{UploadService.class},Void.TYPE).isSupported){
				return;
			}

			// Commit means the head finished; the handler then removes it and lets the worker take
			// the next song.
			if(handler!=null)
				handler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
		}
	
	};
	
	private void exitPage() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7308,new Class[0],Void.TYPE).isSupported){
			return;
		}

		// With currentIndex at 0 this is an empty queue, which closes at once; otherwise the user
		// must confirm cancelling.
		if (uploadList != null && uploadList.size() == currentIndex)
			finish();
		else
			showCancelDialog();
	}
	
	/**
	 * Lists the target folder on a new thread, fills uploadedFiles, and then sends message 0 to
	 * start the worker.
	 */
	private void loadUploadedFiles(final AccessTokenBean tokenBean, final long folderId) {
		if(PatchProxy.proxy(new Object[]{tokenBean,new Long(folderId)},this,changeQuickRedirect,false,7309,new Class[]{AccessTokenBean.class,long.class},Void.TYPE).isSupported){
			return;
		}

		if(tokenBean == null){
			Log.e("<<<<<<<<", "tokenBean is null");
			return;
		}
		
		// Without a network nothing is listed and no message 0 is sent, so uploading waits for the
		// receiver to see a reconnection.
		if (!NetworkUtil.isNetworkConnectivity(activity))
			AppUtils.showToast(activity, "请检查网络连接");
		else {
			new Thread(){
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void run() {
					if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7320,new Class[0],Void.TYPE).isSupported){
						return;
					}

					Session session = Session.get(account, tokenBean);
                    PlatformService svr = ECloudServiceFactory.get().createPlatformService(session);
                    
                    ArrayList<File> fileList = new ArrayList<File>();
					try {
						// The list is emptied or recreated first, so repeated listings do not pile
						// up names.
						if (uploadedFiles != null && uploadedFiles.size() > 0)
							uploadedFiles.clear();
						if (uploadedFiles == null)
							uploadedFiles = new ArrayList<File>();
						// At -100 the folder argument is null, matching the create call in the
						// worker.
						if (folderId == -100){
							fileListResult = svr.listFiles(null, 0, 0, 0, 1, "filename", false, 1, 500);
						}else{
							fileListResult = svr.listFiles(folderId, 0, 0, 0, 1, "filename", false, 1, 500);
						}
						// Only the files in this single listFiles response are kept for the
						// duplicate-name check.
						if (fileListResult != null && fileListResult.fileList != null && fileListResult.fileList.count > 0) {
							if (fileListResult.fileList != null && fileListResult.fileList.fileList != null && fileListResult.fileList.fileList.size() > 0)
								uploadedFiles.addAll(fileListResult.fileList.fileList);
						}
						
						// Reached only when the listing did not throw; on any exception the worker
						// is not started from here.
						if (handler != null)
							handler.sendEmptyMessage(0);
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
	}

	/**
	 * Rows show each queued song's name, size, time, progress ring and check box; checkedStates
	 * holds one flag per row at the same index, and checkedCount caches how many are true.
	 */
	public class UploadManageAdapter extends BaseAdapter {
		public static ChangeQuickRedirect changeQuickRedirect;
		private Context context;
		private ArrayList<PlayModel> models;
		private String timeText;

		private ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
		private int checkedCount = 0;

		/**
		 * models is the activity's uploadList itself, so the activity's removals show here; one
		 * false flag is added per song.
		 */
		public UploadManageAdapter(Context context, ArrayList<PlayModel> models,String currentTime) {
			this.context = context;
			this.models = models;
			timeText = currentTime;
			if (models != null && models.size() > 0) {
				for (int k = 0; k < models.size(); k++)
					checkedStates.add(false);
			}
		}

		@Override
		public int getCount() {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7322,new Class[0],Integer.TYPE);
			if(proxyResult.isSupported){
				return ((Integer) proxyResult.result).intValue();
			}

			return models != null ? models.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)},this,changeQuickRedirect,false,7323,new Class[]{int.class},Object.class);
			if(proxyResult.isSupported){
				return proxyResult.result;
			}

			return models != null ? models.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position),convertView,parent},this,changeQuickRedirect,false,7324,new Class[]{int.class,View.class,ViewGroup.class},View.class);
			if(proxyResult.isSupported){
				return (View) proxyResult.result;
			}

			UploadViewHolder holder = null;
			// A new row is inflated only when none is recycled; a recycled row brings its holder
			// in its tag.
			if (convertView == null) {
				holder = new UploadViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.cloud_uploadmanage_item, null);
				holder.circleProgressbar = (NumberCircleProgressBar)convertView.findViewById(R.id.cloud_uploadmange_item_progressbar);
				holder.circleProgressbar.setReachedBarColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
				holder.status = (ImageView) convertView.findViewById(R.id.cloud_uploadmange_item_status);
				holder.title = (TextView) convertView.findViewById(R.id.cloud_uploadmange_item_title);
				holder.time = (TextView) convertView.findViewById(R.id.cloud_uploadmange_item_time);
				holder.size = (TextView) convertView.findViewById(R.id.cloud_listview_item_size);
				holder.checkbox = (IconCheckBox) convertView.findViewById(R.id.cloud_uploadmange_item_checkbox);
				convertView.setTag(holder);
			} else
				holder = (UploadViewHolder) convertView.getTag();

			PlayModel model = models.get(position);
			// Percentage from bytes sent over size: 2,621,440 of 10,485,760 gives 25; a 0 size
			// with 0 progress gives NaN, which the int cast turns into 0.
			int currentProgress = (int) ((double) model.uploadingProgress / (double) model.size * 100);
			// Rows at 0 percent show the waiting icon instead of the ring.
			if (currentProgress > 0) {
				holder.circleProgressbar.setVisibility(View.VISIBLE);
				holder.circleProgressbar.setProgress(currentProgress);
				holder.status.setVisibility(View.GONE);
			} else {
				holder.circleProgressbar.setVisibility(View.GONE);
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setBackgroundResource(R.drawable.cloud_uploadmanage_uploadwait);
			}
			String url = models.get(position).musicUrl;
			// The extension after the last dot is appended to the song name: a path ending in
			// song.mp3 gives the suffix mp3.
			String type = url.substring(url.lastIndexOf(".") + 1,url.length());
			holder.title.setText(models.get(position).musicName + "." + type);
			float sizeMb = (float) models.get(position).size / (float) 1024 / (float)1024;//MB
			// Rounded to two decimals: 1,500,000 bytes is about 1.4305 MB, times 100 rounds to
			// 143, giving 1.43MB.
			float roundedSizeMb = (float)Math.round(sizeMb * 100) / 100; 
			holder.size.setText(roundedSizeMb+"MB");
			// Without a currentTime extra each row shows the time at which it was drawn.
			if(timeText == null||timeText.equals("")){
				holder.time.setText(formatNow());
			}else{
				holder.time.setText(timeText);
			}
			holder.checkbox.setChecked(checkedStates.get(position));

			return convertView;
		}

		/**
		 * Rebuilds the flags as all true and sets the count to the list size; with an empty list
		 * the flags stay empty and the count is unchanged.
		 */
		public void checkAll() {
			if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7325,new Class[0],Void.TYPE).isSupported){
				return;
			}

			checkedStates.clear();
			if (models != null && models.size() > 0) {
				checkedCount = models.size();
				for (int k = 0; k < models.size(); k++) {
					checkedStates.add(true);
					notifyDataSetChanged();
				}
			}
		}

		/**
		 * Rebuilds the flags as all false and sets the count to 0.
		 */
		public void cancelCheckAll() {
			if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7326,new Class[0],Void.TYPE).isSupported){
				return;
			}

			checkedStates.clear();
			checkedCount = 0;
			if (models != null && models.size() > 0) {
				for (int k = 0; k < models.size(); k++) {
					checkedStates.add(false);
					notifyDataSetChanged();
				}
			}
		}

		/**
		 * Flips one row's flag, adjusts the count by one, ticks the box on the visible row and
		 * redraws the list.
		 */
		public void setCheckList(int position, UploadViewHolder holder) {
			if(PatchProxy.proxy(new Object[]{new Integer(position),holder},this,changeQuickRedirect,false,7327,new Class[]{int.class,UploadViewHolder.class},Void.TYPE).isSupported){
				return;
			}

			if (checkedStates != null) {
				boolean checked = checkedStates.get(position);
				checkedStates.set(position, !checked);
				if (!checked)
					checkedCount++;
				else
					checkedCount--;

				holder.checkbox.setChecked(!checked);
				notifyDataSetChanged();
			}
		}

		public int getCheckCount() {
			return checkedCount;
		}
		
		/**
		 * Maps true flags to models at the same index, which relies on the flags and models
		 * staying aligned.
		 */
		public ArrayList<PlayModel> getCheckedList(){
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7328,new Class[0],ArrayList.class);
			if(proxyResult.isSupported){
				return (ArrayList<PlayModel>) proxyResult.result;
			}

			ArrayList<PlayModel> checkedModels = new ArrayList<PlayModel>();
			try {
				if(checkedStates != null && checkedStates.size()>0){
					for(int k=0;k<checkedStates.size();k++){
						if(checkedStates.get(k))
							checkedModels.add(models.get(k));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return checkedModels;
		}
		
		/**
		 * Drops the first check state, because the finished or skipped upload is always at index
		 * currentIndex, which this class never changes from 0. checkedCount is decremented only if
		 * that row was checked.
		 */
		public void removeFinishedCheckBox() {
			if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7329,new Class[0],Void.TYPE).isSupported){
				return;
			}

			try {
				if(checkedStates != null && checkedStates.size()>0){
					if(checkedStates.get(0))
						checkedCount--;
					checkedStates.remove(0);
					notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Walks from the end so removing index k never shifts entries not yet visited: flags [T,
		 * F, T] remove index 2, then index 0, leaving [F].
		 */
		public void removeCheckedCheckBox() {
			if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7330,new Class[0],Void.TYPE).isSupported){
				return;
			}

			try {
				if(checkedStates != null && checkedStates.size()>0){
					for(int k=checkedStates.size()-1;k>=0;k--){
						if(checkedStates.get(k)){
							checkedCount--;
							checkedStates.remove(k);
						}
					}
					notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Current time in the default locale, such as 2000-01-02 03:04:05 in this pattern.
		 */
		private String formatNow() {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7331,new Class[0],String.class);
			if(proxyResult.isSupported){
				return (String) proxyResult.result;
			}

			final String FORMAT = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
			String formatText = sdf.format(new Date());
			
			return formatText;
		}

		/**
		 * Cached in each row's tag so getView and the item click listener can reach the row's
		 * views without looking them up again.
		 */
		public class UploadViewHolder {
			public ImageView status;
			public TextView title, size, time;
			public NumberCircleProgressBar circleProgressbar;
			public IconCheckBox checkbox;
		}
	}

	/**
	 * 监听网络变化的广播
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		public static ChangeQuickRedirect changeQuickRedirect;
		/**
		 * Skips the first delivery after registration, which describes the current network rather
		 * than a change.
		 */
		private boolean firstConnectionEvent = true;

        @Override
        public void onReceive(Context context, Intent intent) {
			if(PatchProxy.proxy(new Object[]{context,intent},this,changeQuickRedirect,false,7321,new Class[]{Context.class,Intent.class},Void.TYPE).isSupported){
				return;
			}

			ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Only deliveries after the first one reach this point, and each is judged on mobile
            // and wifi alone.
            if(!firstConnectionEvent){
        		 // A device lacking a mobile or wifi network type gets null for it, which counts as
        		 // not connected.
        		 if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
        			 AppUtils.showToast(getContext(), "无可用网络连接");
        			 // On loss the flags are reset, so after reconnection the worker treats the
        			 // head as new and starts it again.
        			 uploading = false;
        			 currentModel = null;
         		}else{
         			AppUtils.showToast(getContext(), "网络已连接，正在上传...");
         			// On any connected delivery a worker is queued, which resumes with the current
         			// head.
         			startUploadTask();
         		}
        	}else{
        		firstConnectionEvent = false;
        	}
        }
	}
}
