/*
 * Searches the user's cloud storage by keyword, lists the matching files with checkboxes, and
 * downloads the checked ones into a local "cloud" folder under external storage, recording
 * finished music files in the local database. Search and delete calls run on plain threads.
 * Downloads run on a three-thread pool. Background work reports to a main-thread handler through
 * message codes: -1 for no results, 0 for a result list, and 3 for one finished download.
 * downloadedCount, totalCount, syncing and downloadServices are shared between the pool threads,
 * the handler, the cancel path and the connectivity receiver. initHandler must run before
 * initData, because initData only posts its delayed focus request when the handler exists.
 */
package com.telmerex.imusic.controller.cloud;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ViewUtil;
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

public class CloudSearchActivity extends ProgressBaseActivity implements View.OnClickListener {
	private Context context;

	/**
	 * Filled from the launching intent in initData; every search, delete and download builds its
	 * Session from these two values.
	 */
	private AccessTokenBean tokenBean = null;
	private String account = "";

	private LinearLayout searchParentLayout;

	private ImageView searchImageView;
	private EditText searchEditText;
	private View cleanSearchKeyView;

	private ListView searchResultListView;
	private CloudMusicAdapter musicAdapter;

	/**
	 * Raw response of the latest search, written from the search thread.
	 */
	private ListFiles searchResult;
	/**
	 * Backs the adapter. It is cleared and refilled in place, so the adapter keeps the same list
	 * instance, and its indexes line up with the adapter's check list in getCheckedFiles.
	 */
	private List<File> searchResultFiles = new ArrayList<>();

	private Handler handler;
	private List<File> syncFiles = new ArrayList<>();
	private String localDownloadPath = "";

	/**
	 * Copy-on-write because pool threads add services while the cancel handler and onDestroy
	 * iterate over them to abort.
	 */
	private List<DownloadService> downloadServices = new CopyOnWriteArrayList<DownloadService>();
	/**
	 * Three downloads at most run at once; the cancel action swaps in a new pool so later syncs
	 * are not queued on a stopped executor.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private InputMethodManager inputMethodManager = null;
	private Dialog syncDialog;
	private TextView syncTextView;
	private ImageView syncImageView;
	private Animation loadingAnimation;
	private ConnectionChangeReceiver connectionReceiver;
	/**
	 * Set once a download is queued and cleared on cancel or full completion; the connectivity
	 * receiver only resyncs while it is true.
	 */
	private boolean syncing = false;
	/**
	 * Lets the receiver ignore the broadcast delivered right after registration.
	 */
	private boolean initialReceive = true;
	/**
	 * Started lazily on the first cancel, which runs the abort work on its looper; quit in
	 * onDestroy.
	 */
	private HandlerThread handlerThread = new HandlerThread("handler thread");
	private RelativeLayout syncTipsLayout;
	private TextView syncPercentView;
	private TextView cancelView;
	private TextView okView;

	/**
	 * downloadedCount is raised from pool threads under a lock on the activity; totalCount is the
	 * number of files that actually need downloading, so the handler compares the two to detect
	 * completion.
	 */
	private int downloadedCount = 0;
	private int totalCount = 0;
	private int pendingCount = 0;
	private TextView syncLocalText;

	private LinearLayout backLayout;
	private LinearLayout deleteBottomLayout;
	private LinearLayout playBottomLayout;// 底部栏(播放)
	private LinearLayout syncBottomLayout; // 底部栏(同步)
	private LinearLayout moveBottomLayout;// 底部栏（转移）
	private View playBottomLine1, playBottomLine2, playBottomLine3;

	private RelativeLayout headerLayout;

	/**
	 * Any exception during setup is only printed, so a failure can leave later views, the handler
	 * or the receiver uninitialized.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_search);
		context = this;
		try {
			hideTitleBar();
			initViews();
			// Must precede initData, whose delayed focus request is skipped while handler is null.
			initHandler();
			initData();
			registerConnectionReceiver();
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing focus fires the focus listener, which hides the soft keyboard when leaving the
		// screen.
		if (searchEditText != null) {
			searchEditText.clearFocus();
		}
	}

	private void initViews() {
		headerLayout = (RelativeLayout) findViewById(R.id.cloud_header_layout);
		backLayout = (LinearLayout) findViewById(R.id.cloud_bar_back_layout);
		playBottomLayout = (LinearLayout) findViewById(R.id.play_bottom_layout);// 播放
		syncBottomLayout = (LinearLayout) findViewById(R.id.sync_bottom_layout);// 同步
		moveBottomLayout = (LinearLayout) findViewById(R.id.move_bottom_layout);// 转移
		searchParentLayout = (LinearLayout) findViewById(R.id.cloud_search_parent);

		syncLocalText = (TextView) findViewById(R.id.tv_sync_local);

		// The sync icon is tinted with the theme's primary color; setBounds is required because
		// setCompoundDrawables draws with the drawable's existing bounds.
		Drawable pressDrawable = SkinManager.getInstance().getDrawable(R.drawable.cloud_sync_local);
		pressDrawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
		pressDrawable.setBounds(0, 0, pressDrawable.getMinimumWidth(), pressDrawable.getMinimumHeight());
		syncLocalText.setCompoundDrawables(pressDrawable, null, null, null);
		ITingStyleUtil.setTitleBarStyle(this,headerLayout);

		deleteBottomLayout = (LinearLayout) findViewById(R.id.delete_bottom_layout);
		// Only the sync bar stays visible, so sync is the only bottom action reachable from this
		// screen.
		playBottomLayout.setVisibility(View.GONE);
		moveBottomLayout.setVisibility(View.GONE);
		deleteBottomLayout.setVisibility(View.GONE);
		playBottomLine1 = findViewById(R.id.play_bottom_line_1);
		playBottomLine2 = findViewById(R.id.play_bottom_line_2);
		playBottomLine3 = findViewById(R.id.play_bottom_line_3);
		playBottomLine1.setVisibility(View.GONE);
		playBottomLine2.setVisibility(View.GONE);
		playBottomLine3.setVisibility(View.GONE);

		searchEditText = (EditText) findViewById(R.id.cloud_search_edittext);
		cleanSearchKeyView = findViewById(R.id.cloud_clean_search_key);
		searchImageView = (ImageView) findViewById(R.id.cloud_search_imageview);
		searchResultListView = (ListView) findViewById(R.id.cloud_search_result_listview);
		Drawable imageDrawable = SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable);
		backLayout.setBackgroundDrawable(imageDrawable);
		searchImageView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		cleanSearchKeyView.setOnClickListener(this);
		syncBottomLayout.setOnClickListener(this);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String searText = s.toString();
				if (searText != null && searText.length() == 0) {
					cleanSearchKeyView.setVisibility(View.INVISIBLE);

					if (searchResultFiles != null && searchResultFiles.size() > 0) {
						searchResultFiles.clear();
						if (musicAdapter != null) {
							musicAdapter.notifyDataSetChanged();
						}
					}
				} else {
					cleanSearchKeyView.setVisibility(View.VISIBLE);
				}
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search key goes through the same path as tapping the search icon.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String msg = searchEditText.getText().toString();
					onClick(searchImageView);
					return true;
				}
				return false;
			}
		});
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus forces the soft keyboard open, losing it hides the keyboard for
				// this view's window.
				if (inputMethodManager != null) {
					if (hasFocus) {
						inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					} else {
						inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
		});
	}

	private void initData() {
		if (getIntent() != null) {
			tokenBean = new AccessTokenBean();
			// Token and account come from the "accessToken" and "account" extras.
			tokenBean.accessToken = getIntent().getExtras().getString("accessToken");
			account = getIntent().getExtras().getString("account");
		}

		// Sets localDownloadPath, which resolveLocalFile uses as the base directory for every
		// download.
		creatSdDownloadpath();

		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The row's view holder carries the checkbox; its state is flipped and stored by
				// position so getCheckedFiles can map it back to searchResultFiles.
				CloudMusicAdapter.ViewHolder viewHolder = ((CloudMusicAdapter.ViewHolder) view.getTag());
				viewHolder.checkbox.setChecked(!viewHolder.checkbox.isChecked());
				musicAdapter.setCheckList(position, viewHolder.checkbox.isChecked());
				musicAdapter.notifyDataSetChanged();
			}
		});
		// The delayed focus request goes through the focus listener and opens the keyboard once
		// the screen is laid out.
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (searchEditText != null) {
						searchEditText.requestFocus();
					}
				}
			}, 500);
		}
	}

	/**
	 * 删除云音乐文件
	 */
	private void deleteFiles(final List<File> files) {
		// Deletes each file id in turn on a new thread, then sends message 1. The handler has no
		// case for 1, but handleMessage closes the progress indicator for every message before
		// switching.
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "请检查网络连接");
			return;
		}
		showPregress("正在删除", true);
		new Thread() {
			@Override
			public void run() {
				Session session = Session.get(account, tokenBean);
				PlatformService platformService = ECloudServiceFactory.get().createPlatformService(session);
				try {
					for (int i = 0; i < files.size(); i++) {
						platformService.deleteFile(files.get(i).id, true);
					}
					if (handler != null) {
						handler.sendEmptyMessage(1);
					}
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

	/**
	 * Resets the counters, shows the progress dialog and queues one download per file that is not
	 * already complete locally. For example, with 5 checked files of which 2 exist locally at the
	 * cloud size, totalCount drops to 3 and three tasks are queued, so completion is reported when
	 * downloadedCount reaches 3.
	 */
	private void syncFiles(final List<File> files) {
		try {
			downloadedCount = 0;
			if (files != null) {
				totalCount = files.size();
			}

			if (!NetworkUtil.isNetworkConnectivity(context)) {
				AppUtils.showToast(context, "请检查网络连接");
				return;
			}

			// A dialog that is already showing is reused, so a resync started by the connectivity
			// receiver only re-queues downloads.
			if (syncDialog == null || (syncDialog != null && !syncDialog.isShowing())) {
				View dialogView = View.inflate(context, R.layout.cloud_dialog_upload, null);
				syncTextView = (TextView) dialogView.findViewById(R.id.syncText);
				syncTextView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

				syncPercentView = (TextView) dialogView.findViewById(R.id.syncTextPercent);
				syncPercentView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

				syncImageView = (ImageView) dialogView.findViewById(R.id.syncImage);
				syncImageView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

				syncTipsLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_tips);

				GradientDrawable shapeDrawable = SkinManager.getInstance().getDrawable(GradientDrawable.RECTANGLE, Color.WHITE, 10);
				syncTipsLayout.setBackgroundDrawable(shapeDrawable);
				syncTipsLayout.setVisibility(View.GONE);

				cancelView = (TextView) dialogView.findViewById(R.id.tv_cancel);
				okView = (TextView) dialogView.findViewById(R.id.tv_ok);
				okView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

				// Dismissing the confirmation tips returns to the running sync without cancelling
				// anything.
				cancelView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						syncTipsLayout.setVisibility(View.GONE);
					}
				});

				okView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming cancel swaps in a fresh pool, then stops the old pool and aborts
						// every recorded download on a background looper. That work stays off the UI
						// thread, and a later sync in this activity queues on the fresh pool.
						syncDialog.dismiss();
						syncing = false;
						final ExecutorService cancelledExecutor = executorService;
						executorService = Executors.newFixedThreadPool(3);
						if (!handlerThread.isAlive()) {
							handlerThread.start();
						}
						Handler handler = new Handler(handlerThread.getLooper()) {
							@Override
							public void handleMessage(Message msg) {
								try {
									cancelledExecutor.shutdownNow();
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (downloadServices != null && downloadServices.size() > 0) {
									for (DownloadService downloadService : downloadServices) {
										if (!downloadService.isAborted()) {
											downloadService.abortService();
											ECloudServiceFactory.get().releaseDownloadService(downloadService);
										}
									}
								}
							}
						};
						handler.sendEmptyMessage(0);
					}
				});
				startLoadingAnimation(syncImageView);
				syncDialog = DialogManager.createCustomDialog(context, dialogView);
				syncDialog.show();
        	// The dialog consumes every key event. Back toggles the cancel confirmation instead of
        	// closing the dialog, so the sync can only be stopped through the ok button.
        	syncDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
          	@Override
          	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          	// Key code 4 is the back key.
          	if ((4 == event.getKeyCode()) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
							if(syncTipsLayout.getVisibility() == View.GONE) {
								syncTipsLayout.setVisibility(View.VISIBLE);
							} else {
								syncTipsLayout.setVisibility(View.GONE);
							}
							return true;
						}
            	return true;
          	}
        	});
			}

			// Returning here after the dialog is shown leaves it showing with nothing queued.
			if (files == null || files.size() <= 0) {
				return;
			}

			for (final File file : files) {
				java.io.File localFile = resolveLocalFile(file.name);
				if (localFile != null && localFile.exists() && localFile.length() == file.size) {
					// A file already complete locally is dropped from the total instead of
					// being downloaded. If every selected file is already local, the dialog closes
					// here and nothing is queued.
					totalCount = totalCount - 1;
					if (totalCount == 0 && syncDialog != null) {
						syncDialog.dismiss();
						AppUtils.showToast(context, "本地歌曲已存在, 无需同步");
						return;
					}
					continue;
				}
				// Each task opens its own session, downloads synchronously on the pool thread,
				// then sleeps one second before the thread takes the next file.
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						try {
							Session session = Session.get(account, tokenBean);
							downloadFile(file, session);
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				syncing = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerConnectionReceiver() {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		connectionReceiver = new ConnectionChangeReceiver();
		registerReceiver(connectionReceiver, filter);
	}

	private void unregisterConnectionReceiver() {
		unregisterReceiver(connectionReceiver);
	}

	/**
	 * The rotation animation is loaded once with a linear interpolator and reused for later
	 * dialogs.
	 */
	private void startLoadingAnimation(ImageView imageView) {
		if (loadingAnimation == null) {
			loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.play_loading);
			LinearInterpolator linearInterpolator = new LinearInterpolator();
			loadingAnimation.setInterpolator(linearInterpolator);
		}

		imageView.startAnimation(loadingAnimation);
	}


	/**
	 * 创建下载文件路径
	 */
	public java.io.File creatSdDownloadpath() {
		localDownloadPath = FileUtils.getExternalStoragePath(context) + "/" + getResources().getString(R.string.root_folder) + "/"
				+ "cloud" + "/";
		if (TextUtils.isEmpty(localDownloadPath)) {
			AppUtils.showToastWarn(this, "手机存储出现异常!");
		}

		java.io.File mediaStorageDir = new java.io.File(localDownloadPath);
		if (mediaStorageDir != null && !mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		return mediaStorageDir;
	}

	/**
	 * Maps a cloud file name to a file in the download directory. The name is only accepted when
	 * its canonical path lies strictly inside the canonical base directory. For example, "a.mp3"
	 * resolves to base/a.mp3, while "../a.mp3" resolves outside the base and yields null. I/O
	 * errors during canonicalization also yield null.
	 */
	private java.io.File resolveLocalFile(String name) {
		if (name == null) {
			return null;
		}
		try {
			String basePath = new java.io.File(localDownloadPath).getCanonicalPath();
			java.io.File target = new java.io.File(localDownloadPath, name);
			if (!target.getCanonicalPath().startsWith(basePath + java.io.File.separator)) {
				return null;
			}
			return target;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Registers a new download service for later abort, then streams the file into its local path.
	 * The observer counts the file and records it in the database once the transferred bytes equal
	 * the cloud size.
	 */
	private void downloadFile(final File file, final Session session) {
		DownloadService downloadService = ECloudServiceFactory.get().createDownloadService(session);
		if (downloadServices == null) {
			downloadServices = new CopyOnWriteArrayList<DownloadService>();
		}

		if (downloadService != null && downloadServices != null && !downloadServices.contains(downloadService)) {
			downloadServices.add(downloadService);
		}

		DownloadService.DownloadObserver downloadObserver = new DownloadService.DownloadObserver() {
			@Override
			public void onProgress(DownloadService downloadService, long transfered, long total) {
				// Completion is detected by comparing transferred bytes to the size reported by
				// the cloud listing, not by the total passed to the callback.
				if (transfered == file.size) {
					synchronized (CloudSearchActivity.this) {
						downloadedCount = downloadedCount + 1;
					}
					if (handler != null) {
						handler.sendEmptyMessage(3);
					}

					try {
						java.io.File localFile = resolveLocalFile(file.name);
						MusicInfo musicInfo = new MusicInfo();
						int fileNameLength = file.name.length();
						// The extension is stripped at the last dot. "song.mp3" gives "song". A
						// name without a dot, or a dot-leading name like ".mp3", is kept whole
						// because lastIndexOf is not greater than zero.
						int fileNamePosition = (file.name.lastIndexOf(".") > 0 ? file.name.lastIndexOf(".") : fileNameLength);
						musicInfo.musicName = file.name.substring(0, fileNamePosition);
						if (TextUtils.isEmpty(musicInfo.musicName)) {
							musicInfo.musicName = file.name;
						}
						musicInfo.album = "未知";
						musicInfo.artist = "未知";
						musicInfo.isFilter = "1";
						musicInfo.isOnline = false;
						if (localFile != null) {
							musicInfo.path = localFile.getAbsolutePath();
						}
						musicInfo.size = file.size;
						musicInfo.pinyin = Pinyin4JUtil.converterToSpell(musicInfo.musicName);

						// 数据库保存记录
						if (localFile != null && localFile.exists() && localFile.length() > 0) {
							String fileName = localFile.getName();
							fileName = fileName.toLowerCase();
							boolean isAvailableFormat = FileUtils.isAvailableMusicFormat(fileName);
							// 仅保存支持的格式
							if (isAvailableFormat) {
								DefaultDAO defaultDAO = new DefaultDAO(context);
								// Insert-or-update is keyed on the file path, so downloading the
								// same file again updates its row instead of adding a duplicate.
								defaultDAO.insertOrUpdate(musicInfo, new String[]{
						                    "album", "artist", "musicName", "pinyin",
											"size", "isOnline", "path", "isFilter"}, "path=?", new String[]{musicInfo.path});

							}
							MusicInfoManager.update(context, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onConnected(DownloadService downloadService) {

			}
		};

		try {
			java.io.File saveFile = resolveLocalFile(file.name);
			// A rejected name returns without writing and without counting, so this file never
			// sends message 3.
			if (saveFile == null) {
				return;
			}
			FileOutputStream fos = new FileOutputStream(saveFile);
			try {
				// The stream is closed in the finally block whether the download completes, fails
				// or is aborted.
				downloadService.download(file.id, 0, 0, fos, downloadObserver);
			} finally {
				fos.close();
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


	/**
	 * Collects the files whose check flags are true, walking indexes of searchResultFiles. For
	 * results [A, B, C] with flags [false, true, true], the result is [B, C]. The check list is
	 * read at each result index, so it must be at least as long as the result list.
	 */
	private List<File> getCheckedFiles() {
		List<File> checkedFiles = new ArrayList<File>();
		List<Boolean> checkItemCollections = null;
		int size = 0;
		if (musicAdapter != null) {
			checkItemCollections = musicAdapter.getCheckList();
		}
		if (searchResultFiles != null && searchResultFiles.size() > 0) {
			size = searchResultFiles.size();
		}
		if (checkItemCollections != null && checkItemCollections.size() > 0) {
			for (int i = 0; i < size; i++) {
				if (checkItemCollections.get(i)) {
					checkedFiles.add(searchResultFiles.get(i));
				}
			}
		}
		return checkedFiles;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the search image is also clicked programmatically
		// by the keyboard search action.
		if (v.getId() == R.id.cloud_bar_back_layout) {
			this.finish();
		} else if (v.getId() == R.id.cloud_search_imageview) {
			if (searchEditText != null && !TextUtils.isEmpty(searchEditText.getText().toString())) {
				AppUtils.hideInputKeyboard(this);
				String key = searchEditText.getText().toString();
				searchFiles(tokenBean, key);
			} else {
				AppUtils.showToast(context, "请输入搜索关键字");
			}
		} else if (v.getId() == R.id.cloud_clean_search_key) {
			if (searchResultFiles != null && searchResultFiles.size() > 0) {
				// Resets selections before clearing the results so stale checks do not carry over
				// to the next search.
				musicAdapter.resetCheckList();
				musicAdapter.getCheckList().size();
				searchResultFiles.clear();
				musicAdapter.notifyDataSetChanged();
			}
			if (searchEditText != null) {
				searchEditText.setText("");
				AppUtils.openInputKeyboard(context, searchEditText);
			}
		} else if (v.getId() == R.id.delete_bottom_layout) {
			if (getCheckedFiles() != null && getCheckedFiles().size() > 0) {
				deleteFiles(getCheckedFiles());
			} else {
				AppUtils.showToast(context, "请选择需要删除的歌曲");
			}
		} else if (v.getId() == R.id.sync_bottom_layout) {
			// Each getCheckedFiles call builds a fresh list from the current check state.
			if (getCheckedFiles() != null && getCheckedFiles().size() > 0) {
				totalCount = getCheckedFiles().size();
				syncFiles(getCheckedFiles());
			} else {
				AppUtils.showToast(context, "请选择需要同步的歌曲");
			}
		}
	}

	/**
	 * Runs the search on a new thread and posts results to the handler: message 0 with a copy of
	 * the file list, or -1 when the list is empty.
	 */
	private void searchFiles(final AccessTokenBean tokenBean, final String condition) {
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
				Session session = Session.get(account, tokenBean);
				PlatformService platformService = ECloudServiceFactory.get().createPlatformService(session);
				List<File> fileList = new ArrayList<File>();
				try {
					// At most 500 results are requested. syncFiles is replaced by the result list.
					searchResult = platformService.searchFiles(null, condition, 1, 1, 2, 1, 0, "filename", true, 1, 500);
					if (syncFiles == null) {
						syncFiles = new ArrayList<File>();
					}
					// If the response or its outer list is null, no message is sent at all.
					if (searchResult != null && searchResult.fileList != null) {
						if (searchResult.fileList.fileList != null && searchResult.fileList.fileList.size() > 0) {
							fileList.addAll(searchResult.fileList.fileList);

							syncFiles = searchResult.fileList.fileList;

							if (handler != null) {
								// The copied list is handed to the main thread, which copies it
								// again into searchResultFiles.
								handler.obtainMessage(0, fileList).sendToTarget();
							}
						} else {
							if (handler != null) {
								handler.sendEmptyMessage(-1);
							}
						}
					}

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


	/**
	 * 初始化handler
	 */
	private void initHandler() {
		if (handler == null) {
			handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					try {
						closePregress();
						switch (msg.what) {
							case -1:
								AppUtils.showToast(context, "没有搜索到相关内容");
								break;
							case 0:// 搜索
								List<File> fileList = (ArrayList<File>) msg.obj;
								if (searchResultFiles != null && searchResultFiles.size() > 0) {
									searchResultFiles.clear();
								}
								if (searchResultFiles != null) {
									searchResultFiles.addAll(fileList);
								}
								// The adapter is created once on the first result and then reused,
								// since searchResultFiles is refilled in place.
								if (musicAdapter == null) {
									musicAdapter = new CloudMusicAdapter(context, searchResultFiles);
									searchResultListView.setAdapter(musicAdapter);
									musicAdapter.resetCheckList();
								}
								musicAdapter.notifyDataSetChanged();
								// Selections are reset on every new result so check positions
								// match the new list.
								musicAdapter.resetCheckList();
								break;
							case 3:
								if (syncTextView != null && totalCount > 0) {
									// Integer percentage: 2 of 3 done gives 200 / 3 = 66.
									syncTextView.setText("" + downloadedCount * 100 / totalCount);
								}
								// Completion closes the progress dialog, stops the spinner,
								// reports how many songs were synced and clears syncing.
								if (downloadedCount > 0 && totalCount > 0 && downloadedCount == totalCount) {
									if (syncDialog != null) {
										syncDialog.dismiss();
									}
									if (syncImageView != null) {
										syncImageView.clearAnimation();
									}
									Log.d("CloudSearchActivity", "downloadedCount" + downloadedCount);
									Log.d("CloudSearchActivity", "totalCount" + totalCount);
									LinearLayout layout = new LinearLayout(context);
									layout.setOrientation(LinearLayout.VERTICAL);
									layout.setGravity(Gravity.CENTER);
									TextView tv = new TextView(context);
									// The margins are set after addView because only then does the
									// TextView carry LinearLayout layout params for the cast.
									layout.addView(tv);
									((LinearLayout.LayoutParams) tv.getLayoutParams()).leftMargin = ViewUtil
											.dip2px(context, 10);
									((LinearLayout.LayoutParams) tv.getLayoutParams()).rightMargin = ViewUtil
											.dip2px(context, 10);
									((LinearLayout.LayoutParams) tv.getLayoutParams()).topMargin = ViewUtil
											.dip2px(context, 10);
									((LinearLayout.LayoutParams) tv.getLayoutParams()).bottomMargin = ViewUtil
											.dip2px(context, 25);
									tv.setSingleLine();
									tv.setGravity(Gravity.CENTER);
									tv.setTextColor(context.getResources().getColor(
											R.color.v6_deep_color));
									tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
									tv.setText("成功同步" + downloadedCount + "首歌曲到本地音乐!");
									DialogManager.showDialog(context, "同步成功", null, layout, "确定", null,
											null, null, null, true);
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
	 * Stops the pool and the abort thread and drops the handler, so background threads that check
	 * it stop posting. It also aborts and releases any running downloads and unregisters the
	 * connectivity receiver.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		executorService.shutdownNow();
		handlerThread.quit();
		if (handler != null) {
			handler = null;
		}
		if (syncFiles != null) {
			syncFiles.clear();
			syncFiles = null;
		}
		if (musicAdapter != null) {
			musicAdapter = null;
		}
		if (searchResultFiles != null) {
			searchResultFiles.clear();
			searchResultFiles = null;
		}
		if (downloadServices != null) {
			for (DownloadService downloadService : downloadServices) {
				if (!downloadService.isAborted()) {
					downloadService.abortService();
					ECloudServiceFactory.get().releaseDownloadService(downloadService);
				}
			}
			downloadServices.clear();
			downloadServices = null;
		}
		unregisterConnectionReceiver();
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; on each connectivity broadcast it
	 * reads the mobile and Wi-Fi state from ConnectivityManager.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// The first broadcast arrives right after registration and reflects the current state,
			// not a change, so it is skipped. Later broadcasts either warn that there is no
			// network or resync the checked files while a sync is in progress.
			if (initialReceive) {
				initialReceive = false;
			} else {
				if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
					AppUtils.showToast(getContext(), "无可用网络连接");
				} else {
					if (syncing) {
						AppUtils.showToast(getContext(), "网络已连接，正在同步...");
						// Resyncs the checked files of the current result. Files already complete
						// locally are skipped inside syncFiles.
						syncFiles(getCheckedFiles());
					}
				}
			}

		}
	}

}
