/*
 * Shows the finished DIY ringtone: it plays it, renames it, sets it as a phone ringtone
 * (downloading it first if needed) and requests it as a colour ring. onCreate reads the intent
 * extras, binds the views, creates the handlers, then asks DIYManager whether colour ring and DIY
 * are open; the reply on checkHandler decides which rows are visible. Every network or download
 * call reports back on one of the handlers, which close the progress spinner and update the UI.
 * Playback holds audio focus, and a phone-state listener saves each call state through SqliteUtil.
 * onDestroy releases the player, the focus and the listener.
 */
package com.telmerex.imusic.controller.diy.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.diy.crdiy_0.FullScreenTransProgressDlg;
import com.telmerex.imusic.controller.diy.db.DIYCoRingTable;
import com.telmerex.imusic.controller.diy.db.IMusicDataBase;
import com.telmerex.imusic.controller.diy.tools.DiyCompletedDialogHelper;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.controller.diy.utils.DialogManager.IClickListener;
import com.telmerex.imusic.controller.diy.utils.DialogManager.LocalCallInterface;
import com.telmerex.imusic.controller.diy.utils.DialogManager.MyDialog;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.controller.diy.utils.UserInfoManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.CmdCrDiyIsOpen;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.telmerex.net.util.IMProxyUtil;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

/**
 * 完成页面
 */
public class DiyCompletedActivity extends ProgressActivity implements OnClickListener {

	/**
	 * Created on first play as an AutoProxyMediaPlayer, reused for later plays, and released and
	 * cleared in onDestroy.
	 */
	private MediaPlayer mMediaPlayer = null;
	/**
	 * filePath starts as the intent extra and is replaced after a download or a successful rename;
	 * reName is diyName without its extension and is only used by the empty-name check in
	 * updateName.
	 */
	private String filePath, reName;
	private File localFile;
	PTTJDownLoadUtil downloadUtil;
	private MyPhoneListener phoneListener;
	private String resId, diyName;
	private TextView textview_completed, textview_title, textview_diyname, textview_diyuser;
	private LinearLayout layout_play, layout_edit, layout_cr_completed, layout_month_completed, layout_set_ring_completed, layout_set_color_ring_completed;
	private ImageView imageview_diy_back;
	private String userName;
	private String diyUrl;
	private String diyId, userId;
	private String fileType, alert;
	private String SDPATH;
	/**
	 * Both stay false until checkHandler gets a successful reply; isOpenCr picks which dialog
	 * setColorRing shows.
	 */
	private boolean isOpenCr, isOpenDiy;
	private Context mContext;
	/**
	 * All are created in initHandler on the main thread and passed as callback targets; for check,
	 * download and setDiy, what == 0 means success.
	 */
	private Handler dialogHandler, playHandler, updateHandler, setDiyHandler, checkHandler, downloadHandler;
	private Toast toast;
	private AudioManager mAm;
	/**
	 * True from onPrepared until completion or stopMusic; the play row uses it as a toggle.
	 */
	private boolean isPlaying = false;
	private String diyFrom; // 记录入口
	private int startTime, endTime;
	private SqliteUtil sqlUtil = null;
	/**
	 * Call states stored through SqliteUtil so the previous state is still there on the next
	 * callback.
	 */
	public static final int CALL_TYPE_IDEL = 0;
	public static final int CALL_TYPE_CALLING = 1;
	public static final int CALL_TYPE_RING = 2;
	private int currentState = CALL_TYPE_IDEL;
	private int oldState = CALL_TYPE_IDEL;
	private boolean isWorks;
	private String dlgFlag;
	SelectPicPopupWindow menuWindow;
	private FullScreenTransProgressDlg mProgressDialog;

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		// The popup exists only for fileType 1 and is dismissed first; edit opens the rename
		// dialog, share starts EmptyActivity with the name, user and URL as extras.
		public void onClick(View v) {
			menuWindow.dismiss();
			int id = v.getId();
			if (id == R.id.btn_edit) {
				CountlyAgent.onEvent(DiyCompletedActivity.this, "activity_diy_more_edit");
				MobclickAgent.onEvent(DiyCompletedActivity.this, "activity_diy_more_edit");
				updateName();
			} else if (id == R.id.btn_share) {
				CountlyAgent.onEvent(DiyCompletedActivity.this, "activity_diy_more_share");
				MobclickAgent.onEvent(DiyCompletedActivity.this, "activity_diy_more_share");
				Intent intent = new Intent();
				intent.setClassName(DiyCompletedActivity.this, "com.telmerex.imusic.controller.diy.EmptyActivity");
				intent.putExtra("musicName", diyName);
				intent.putExtra("singerName", userName);
				intent.putExtra("musicUrl", diyUrl);
				startActivity(intent);
			}
		}
	};

	private OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() {
		// Both transient and permanent loss stop playback; regaining focus only logs and does not
		// resume.
		public void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				// Stop playback
				System.out.println(">>>>>focusChange=====1");
				stopMusic();
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				System.out.println(">>>>>focusChange=====2");
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				System.out.println(">>>>>focusChange=====3");
				stopMusic();

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A window feature must be requested before content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_completed);
		mContext = DiyCompletedActivity.this;
		// File names are appended to this directory with no separator added.
		SDPATH = Settings.getRingtonePath(mContext);
		downloadUtil = new PTTJDownLoadUtil(mContext);

		Intent intent = this.getIntent();
		fileType = intent.getStringExtra("fileType");
		resId = intent.getStringExtra("resId");
		// A missing extra counts as a saved work; false changes the title and hides the edit row.
		isWorks = intent.getBooleanExtra("isWorks", true);
		diyId = intent.getStringExtra("diyId");
		filePath = intent.getStringExtra("filePath");
		diyName = intent.getStringExtra("diyName");
		userId = intent.getStringExtra("userId");
		userName = intent.getStringExtra("userName");
		diyUrl = intent.getStringExtra("diyUrl");
		diyFrom = intent.getStringExtra("diyFrom");
		// Strips the extension for reName, for example "song.mp3" becomes "song" and "tone.wav"
		// becomes "tone"; a null diyName keeps reName null.
		if (diyName != null && (diyName.contains(".mp3") || diyName.contains("wav"))) {
			reName = diyName.replace(".mp3", "").replace(".wav", "");
		} else {
			reName = diyName;
		}
		localFile = new File(filePath);// 当前选择的目标文件
		// initView needs diyName already read; initHandler must run before initData so
		// checkHandler is not null when it is passed to the open check.
		initView();
		initHandler();
		initData();
		mAm = (AudioManager) getSystemService(AUDIO_SERVICE);
		// mAm must be assigned on the line above before focus can be requested.
		requestAudioFocus();

		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new MyPhoneListener();
		// Registered here and unregistered in onDestroy with LISTEN_NONE.
		tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);// 监听电话
		sqlUtil = new SqliteUtil(mContext);
		// Announces this page with a broadcast under the action
		// "COM.TELMEREX.IMUSIC.CONTROLLER.DIY".
		Intent inte = new Intent("COM.TELMEREX.IMUSIC.CONTROLLER.DIY");
		sendBroadcast(inte);
	}

	private void initData() {
		// The answer arrives on checkHandler, which sets the open flags and row visibility.
		DIYManager.getInstance().DiyOpenCheck(mContext, checkHandler);
	}

	void initView() {
		textview_title = (TextView) findViewById(R.id.textview_title);
		textview_completed = (TextView) findViewById(R.id.textview_completed);
		textview_diyname = (TextView) findViewById(R.id.textview_diyname);
		textview_diyuser = (TextView) findViewById(R.id.textview_diyuser);
		// The name is shown without ".mp3" or ".wav"; later code builds file names and dialog text
		// from this label.
		textview_diyname.setText(diyName.replace(".mp3", "").replace(".wav", ""));
		textview_diyuser.setText(userName);
		imageview_diy_back = (ImageView) findViewById(R.id.imageview_diy_back);
		layout_play = (LinearLayout) findViewById(R.id.layout_play);
		layout_edit = (LinearLayout) findViewById(R.id.layout_edit);
		layout_cr_completed = (LinearLayout) findViewById(R.id.layout_cr_completed);
		layout_month_completed = (LinearLayout) findViewById(R.id.layout_month_completed);
		layout_set_ring_completed = (LinearLayout) findViewById(R.id.layout_set_ring_completed);
		layout_set_color_ring_completed = (LinearLayout) findViewById(R.id.layout_set_color_ring_completed);
		textview_completed.setOnClickListener(this);
		imageview_diy_back.setOnClickListener(this);
		layout_play.setOnClickListener(this);
		layout_edit.setOnClickListener(this);
		layout_cr_completed.setOnClickListener(this);
		layout_month_completed.setOnClickListener(this);
		layout_set_ring_completed.setOnClickListener(this);
		layout_set_color_ring_completed.setOnClickListener(this);
		if (isWorks) {
			textview_title.setText("保存作品");
		} else {
			textview_title.setText("设置铃声");
			layout_edit.setVisibility(View.GONE);
		}
	}

	@SuppressLint("HandlerLeak")
	void initHandler() {

		// Handles the reply to getDIYWidows: what 0 carries a DialogElement for the open-DIY
		// dialog, and any other value carries a text shown in a plain dialog with only a back
		// button.
		dialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					CountlyAgent.onEvent(DiyCompletedActivity.this, "activity_diy_months_rbt_ok");
					MobclickAgent.onEvent(DiyCompletedActivity.this, "activity_diy_months_rbt_ok");
					System.out.println("~~~~~~~~~~~" + msg.obj);
					DialogManager.showDIYDialog(mContext, (DialogElement) msg.obj, false, true, new LocalCallInterface() {
						@Override
						public void onFinished(String result) {
							// Once opening succeeds the monthly row is swapped for the
							// set-colour-ring row and the server's result text is shown.
							layout_month_completed.setVisibility(View.GONE);
							layout_set_color_ring_completed.setVisibility(View.VISIBLE);
							try {
								DialogManager.showAlertDialog(mContext, "DIY提示", result.toString(), "确定",
										new DialogManager.IClickListener() {
													public boolean click(Dialog dlg, View v) {
														dlg.dismiss();
														return true;
													}
												}, "取消", new IClickListener() {
													public boolean click(Dialog dlg, View v) {
														dlg.dismiss();
														return true;
													}
												});
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailed() {
							AppUtils.showToast(mContext, "开通失败");
						}
					});
				} else {
					System.out.println("~~~~~~~~~" + msg.obj.toString());
					MyDialog dialog = DialogManager.createDialog(mContext);
					dialog.setTitle("DIY提示");
					dialog.setMessage(msg.obj.toString());
					dialog.setCancelButton("返回", null);
					dialog.show();
				}
			}

		};

		playHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Sent from onPrepared so the loading spinner closes once playback starts.
				closePregress();
				super.handleMessage(msg);
			}
		};

		updateHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				closePregress();
			}
		};

		setDiyHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				closePregress();
				// Shows the server text as a long centred toast; on what 0 the activity finishes.
				toast = Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				closePregress();
				if (msg.what == 0) finish();
			}
		};

		checkHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				closePregress();
				if (msg.what == 0) {
					CmdCrDiyIsOpen cmdCrDiyIsOpen = (CmdCrDiyIsOpen) msg.obj;
					// Only when both flags are 1 are the open rows hidden and the set row shown;
					// otherwise any non-zero value counts as open, e.g. crOpen=1, crDiyOpen=0
					// gives isOpenCr true, isOpenDiy false and shows the monthly row.
					if (cmdCrDiyIsOpen.response.crDiyOpen == 1 && cmdCrDiyIsOpen.response.crOpen == 1) {
						layout_cr_completed.setVisibility(View.GONE);
						layout_month_completed.setVisibility(View.GONE);
						layout_set_color_ring_completed.setVisibility(View.VISIBLE);
						isOpenCr = true;
						isOpenDiy = true;
					} else {
						if (cmdCrDiyIsOpen.response.crOpen == 0) isOpenCr = false;
						else isOpenCr = true;
						if (cmdCrDiyIsOpen.response.crDiyOpen == 0) isOpenDiy = false;
						else isOpenDiy = true;
						layout_month_completed.setVisibility(View.VISIBLE);
						layout_set_color_ring_completed.setVisibility(View.GONE);
					}

				}
			}
		};

		downloadHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				closePregress();
				if (msg.what == 0) {
					System.out.println("~~~~~~msg.obj:" + msg.obj);
					// The downloaded path replaces filePath, so the next tap on set-ring finds the
					// local file and skips the download.
					filePath = msg.obj.toString();
					File fileDown = new File(msg.obj.toString());
					DiyCompletedDialogHelper dialogHelper = new DiyCompletedDialogHelper();
					dialogHelper.setDiyTipDialog(mContext, fileDown, "设置为");
				} else {
					AppUtils.showToast(mContext, "抱歉，铃音下载失败");
				}
			}
		};

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.textview_completed) {
			finish();
		} else if (v.getId() == R.id.layout_cr_completed) {
			UserInfo uinfo = UserInfoManager.getInstance().getUserInfo(DiyCompletedActivity.this);
			if (uinfo != null) {
				long loginAccountId = uinfo.loginAccountId;
				String username = uinfo.nickName;
				String mobileNum = uinfo.mobile;
				int mobileSource = uinfo.mobileSource;
				// Both branches call setColorRing; since && binds tighter than ||, the second test
				// reads (mobile present and at least 11 characters) or logged in, and only when
				// neither holds does the login screen open.
				if (loginAccountId > 0 && mobileSource == 0 && mobileNum != null && mobileNum.length() >= 11) {
					setColorRing();
				} else {
					if (mobileNum != null && mobileNum.length() >= 11 || UserInfoManager.getInstance().isLogin()) {
						setColorRing();
					} else {
						Settings.jumpLogin(DiyCompletedActivity.this);
					}
				}
			} else {
				Settings.jumpLogin(DiyCompletedActivity.this);
			}
		} else if (v.getId() == R.id.layout_set_ring_completed) {
			try {
				File fileLocal = new File(filePath);
				// An existing local file goes straight to the set-as dialog; otherwise the file is
				// downloaded from diyUrl, named after the shown label, with ".mp3" if the URL
				// contains it and ".wav" otherwise, e.g. label "abc" gives SDPATH + "abc.mp3".
				if (fileLocal.exists()) {
					System.out.println("~~~~~file.path:" + fileLocal.getPath());
					DiyCompletedDialogHelper dialogHelper = new DiyCompletedDialogHelper();
					dialogHelper.setDiyTipDialog(mContext, fileLocal, "设置为");
				} else {
					String suffix;
					if (diyUrl.contains(".mp3")) suffix = ".mp3";
					else suffix = ".wav";
					File file = new File(SDPATH + textview_diyname.getText() + suffix);
					if (file.isFile()) {
						// An old file under the same name is deleted first so the download writes
						// a fresh copy.
						file.delete();
						showPregress("下载中，请稍等...", true);
						downloadFile(diyUrl, suffix, downloadHandler);
					} else {
						showPregress("下载中，请稍等...", true);
						downloadFile(diyUrl, suffix, downloadHandler);
					}
				}
			} catch (Exception e) {
				// Any exception, such as a null diyUrl making contains throw, becomes a warning
				// toast.
				AppUtils.showToastWarn(mContext, e.getMessage());
			}
		} else if (v.getId() == R.id.layout_month_completed) {
			// If EventHelper.isRubbish reports this tap under this key as one to ignore, nothing
			// happens; otherwise the open window is requested and answered on dialogHandler.
			if (EventHelper.isRubbish(DiyCompletedActivity.this, "layout_month_completed", 1000)) {
			} else {
				DIYManager.getInstance().getDIYWidows(mContext, dialogHandler);
			}
		} else if (v.getId() == R.id.imageview_diy_back) {
			finish();
		} else if (v.getId() == R.id.layout_set_color_ring_completed) {
			try {
				// Unlike setColorRing, this confirm has no price text and no isOpenCr check,
				// because this row is shown only once opening is done.
				DialogManager.showAlertDialog(mContext, "DIY提示", "是否把 \"" + textview_diyname.getText() + "\" 设置为彩铃？", "确定", new IClickListener() {
					public boolean click(Dialog dlg, View v) {
						CountlyAgent.onEvent(DiyCompletedActivity.this, "activity_diy_times_rbt_ok");
						MobclickAgent.onEvent(DiyCompletedActivity.this, "activity_diy_times_rbt_ok");
						showPregress("请稍等......", true);
						// The server reply goes to setDiyHandler, which toasts it and finishes on
						// success.
						DIYManager.getInstance().setDiyCustomConfig(mContext, Long.parseLong(diyId), Integer.parseInt(fileType), setDiyHandler);
						return true;
					}
				}, "取消", new IClickListener() {
					public boolean click(Dialog dlg, View v) {
						dlg.dismiss();
						return true;
					}
				});
			} catch (Exception e) {
				AppUtils.showToastWarn(mContext, e.getMessage());
			}

		} else if (v.getId() == R.id.layout_edit) {// 重命名
			// Only fileType 1 gets the edit/share popup; other types go straight to renaming.
			if (Integer.parseInt(fileType) == 1) {
				// 实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow(DiyCompletedActivity.this, itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation((View) DiyCompletedActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			} else {
				updateName();
			}
		} else if (v.getId() == R.id.layout_play) {// 播放
			// Focus is asked for again on every tap, since stopMusic on focus loss leaves it
			// released.
			requestAudioFocus();
			if (isPlaying) stopMusic();
			else {
				showPregress("加载中...", true);
				System.out.println("~~~~~~~~filePath" + filePath);
				// Playback always opens diyUrl; filePath is only logged.
				playMusic(diyUrl, false, playHandler);
			}
		}
	}

	void setColorRing() {
		// With colour ring open, confirming sends setDiyCustomConfig with the parsed ids; without
		// it, both buttons of the notice just close it.
		if (isOpenCr) {
			DialogManager.showAlertDialog(mContext, "DIY提示", "是否把\"" + textview_diyname.getText() + "\"设置为彩铃？               2元/首", "确定", new IClickListener() {
				public boolean click(Dialog dlg, View v) {
					CountlyAgent.onEvent(DiyCompletedActivity.this, "activity_diy_times_rbt_ok");
					MobclickAgent.onEvent(DiyCompletedActivity.this, "activity_diy_times_rbt_ok");
					showPregress("请稍等......", true);
					DIYManager.getInstance().setDiyCustomConfig(mContext, Long.parseLong(diyId), Integer.parseInt(fileType), setDiyHandler);
					return true;
				}
			}, "取消", new IClickListener() {
				public boolean click(Dialog dlg, View v) {
					dlg.dismiss();
					return true;
				}
			});
		} else {
			DialogManager.showAlertDialog(mContext, "DIY提示", "您还没开通彩铃，请前往个人中心开通彩铃吧。", "确定", new IClickListener() {
				public boolean click(Dialog dlg, View v) {
					dlg.dismiss();
					return true;
				}
			}, "取消", new IClickListener() {
				public boolean click(Dialog dlg, View v) {
					dlg.dismiss();
					return true;
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// The player is stopped before it is released and then nulled, so a later playMusic builds
		// a new one.
		stopMusic();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mAm.abandonAudioFocus(afChangeListener);
		((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	private void updateName() {
		// The rename field starts with the current label and the cursor at its end.
		View view = LayoutInflater.from(DiyCompletedActivity.this).inflate(R.layout.cut_save_as, null);
		final EditText et = (EditText) view.findViewById(R.id.txtFileName);
		et.setText(textview_diyname.getText());
		et.setSelection(et.getText().length());
		DialogManager.showDialog(mContext, "重命名", "", view, "确定", new DialogManager.IClickListener() {
			public boolean click(Dialog dlg, View v) {
				CountlyAgent.onEvent(DiyCompletedActivity.this, "activity_diy_more_edit_ok");
				MobclickAgent.onEvent(DiyCompletedActivity.this, "activity_diy_more_edit_ok");
				showPregress("改名中...", true);
				// A blank trimmed name or an empty reName closes the spinner, warns, and returns
				// false without dismissing the dialog.
				if (et.getText().toString().trim().length() == 0 || reName.equals("")) {

					closePregress();
					AppUtils.showToast(mContext, "名称不能为空，请重新输入");
					return false;
				} else {
					String diyNewName = et.getText().toString().trim();
					String fileNewName;
					File filePathNew;
					// fileType 3 is renamed to a ".wav" in the TTS folder; all other types to a
					// ".mp3" in the recording folder, with the name built by makeRingtoneFilename.
					if (Integer.parseInt(fileType) == 3) {
						fileNewName = DIYManager.getInstance().makeRingtoneFilename(mContext, diyNewName, ".wav");
						filePathNew = new File(Settings.getTTSPath(DiyCompletedActivity.this) + fileNewName);
					} else {
						fileNewName = DIYManager.getInstance().makeRingtoneFilename(mContext, diyNewName, ".mp3");
						filePathNew = new File(Settings.getRecordingPath(DiyCompletedActivity.this) + fileNewName);
					}
					File filePathOld = new File(filePath);
					// renameTo returns false instead of throwing when the move fails. filePath only
					// follows a successful move, and the name and database updates below still run.
					if (filePathOld.renameTo(filePathNew)) filePath = filePathNew.getPath();
					textview_diyname.setText(diyNewName);
					// 更新数据库
					ContentValues values = new ContentValues();
					values.put("name", fileNewName);
					IMusicDataBase dataBase = new IMusicDataBase(DiyCompletedActivity.this);
					if (Integer.parseInt(fileType) == 3) {
						// The row is found by the old name plus extension, e.g. diyName "abc" with
						// fileType 3 matches "abc.wav", so diyName must only be updated after this
						// lookup.
						DIYCoRingTable.update(dataBase.getReadableDatabase(), values, "name=?", new String[] { diyName + ".wav" });
					} else {
						DIYCoRingTable.update(dataBase.getReadableDatabase(), values, "name=?", new String[] { diyName + ".mp3" });
					}
					dataBase.close();
					diyName = diyNewName;
					// The server rename uses diyId parsed as an int; updateHandler only closes the
					// spinner.
					DIYManager.getInstance().updateDiyName(mContext, Integer.parseInt(diyId), diyNewName, updateHandler);
					dlg.dismiss();
					return true;
				}
			}
		}, "取消", new DialogManager.IClickListener() {
			public boolean click(Dialog dlg, View v) {
				// Cancel returns true without other work.
				return true;
			}
		}, null);
	}

	/**
	 * restart replays the current source from the start; otherwise the player is reset and loaded
	 * from path, with http URLs sent through setDataSource(String) while IMProxyUtil reports a
	 * proxy in use and all other paths parsed as a Uri.
	 */
	public void playMusic(String path, boolean restart, final Handler handler) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new AutoProxyMediaPlayer();
		}
		if (restart) {
			mMediaPlayer.seekTo(0);
			mMediaPlayer.start();
		} else {
			try {
				mMediaPlayer.reset();
				if (path != null && path.startsWith("http") && IMProxyUtil.getInstance().isUsingProxy()) {
					mMediaPlayer.setDataSource(path);
				} else {
					mMediaPlayer.setDataSource(mContext, Uri.parse(path));
				}
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.prepare();
				mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					/** 准备事件 */
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						isPlaying = true;
						handler.obtainMessage().sendToTarget();
					}
				});
				mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Clearing the flag lets the next tap on the play row start playback
						// again.
						isPlaying = false;
					}
				});
				mMediaPlayer.setLooping(false);
			} catch (IOException e) {
				e.printStackTrace();
				// Only IOException is caught here; it closes the spinner and shows a play-failed
				// toast.
				closePregress();
				AppUtils.showToast(mContext, "抱歉，播放失败");
			}
		}
	}

	/**
	 * Stops without releasing; the next playMusic calls reset before loading a new source.
	 */
	protected void stopMusic() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			isPlaying = false;
		}
	}

	private boolean requestAudioFocus() {

		// Asks for full focus on the music stream and reports true only when it is granted.
		int ret = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			return true;
		}
		return false;
	}

	/**
	 * The download runs on its own thread. Looper.prepare lets code on that thread create
	 * Handlers. The looper is quit before Looper.loop, so the thread ends after the download.
	 */
	private void downloadFile(final String url, final String type, final Handler handler) {
		showPregress("请稍等...", true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				// 下载文件放置的目录
				downloadUtil.downFiletoSDCard(url, SDPATH, textview_diyname.getText() + type, handler);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	public class MyPhoneListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Loads the state saved by the previous callback, maps the new one, logs the change
			// (ring to offhook answered, calling to idle hung up, idle to calling dialling, ring
			// to idle missed) and saves the new state; e.g. ringing then offhook stores 2, then
			// sees 1 and logs answered.
			oldState = sqlUtil.getOldState();// 记录旧状态
			requestAudioFocus();
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					currentState = CALL_TYPE_RING;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					currentState = CALL_TYPE_CALLING;
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					currentState = CALL_TYPE_IDEL;

					break;
				default:
					break;
			}
			if (oldState == CALL_TYPE_RING && currentState == CALL_TYPE_CALLING) {
				System.out.println("----接听");
			} else if (oldState == CALL_TYPE_CALLING && currentState == CALL_TYPE_IDEL) {
				System.out.println("----挂断");
			}

			if (oldState == CALL_TYPE_IDEL && currentState == CALL_TYPE_CALLING) {
				System.out.println("----拨号");
			}

			if (oldState == CALL_TYPE_RING && currentState == CALL_TYPE_IDEL) {
				System.out.println("----自动挂断");
			}
			sqlUtil.updateState(currentState);
		}
	}
}
