/*
 * Drives a screen that loads a song from a local path or a download, shows its waveform with a
 * 47-second window measured from the start marker, plays that window, and cuts it to a new file
 * that is then saved, uploaded, shared or set as a ring. Loading runs on background threads. One
 * thread decodes the audio into mSoundFile for the waveform. Another runs a seek test, after which
 * the main-thread playerHandler builds the MediaPlayer; results come back through mHandler posts.
 * Touch, fling and marker callbacks move the shared offset and marker positions, and each change
 * ends in updateDisplay. Saving writes the cut on a worker thread, records it locally and in
 * MediaStore, then uploads it with a signed form post or reports a local save through
 * completedHandler.
 */
package com.telmerex.imusic.controller.diy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.crdiy_0.FullScreenTransProgressDlg;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.MarkerView;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.MarkerView.MarkerListener;
import com.telmerex.imusic.controller.diy.crdiy_0.SeekTest;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.SongMetadataReader;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.WaveformView;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.WaveformView.WaveformListener;
import com.telmerex.imusic.controller.diy.crdiy_0.util.ResourceUtil;
import com.telmerex.imusic.controller.diy.db.DIYCoRing;
import com.telmerex.imusic.controller.diy.db.DIYCoRingTable;
import com.telmerex.imusic.controller.diy.lrc.DIYScrollLyricView;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.share.QQLogin;
import com.telmerex.imusic.share.weibo.ShareDialog;
import com.telmerex.imusic.controller.diy.share.SinaWeiboV2;
import com.telmerex.imusic.controller.diy.share.WXShareUtil;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.soundfile.CheapSoundFile;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager.CallBack;
import com.telmerex.imusic.controller.diy.tools.DiyCompletedDialogHelper;
import com.telmerex.imusic.controller.diy.tools.DiySetRingPopup2;
import com.telmerex.imusic.controller.diy.tools.DiySharePopup2;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.utils.BitmapUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.controller.diy.utils.DialogManager.IClickListener;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.controller.diy.utils.ImageLoader;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage.ImageCallback;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.controller.diy.utils.UserInfoManager;
import com.telmerex.imusic.controller.diy.yxapi.YXShareUtil;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.AutoParserCommand;
import com.telmerex.net.ICommand;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.CmdCrDiyEditSave;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.SecurityUtil;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.URI;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class RingEditActivity extends DiyBaseFragmentActivity implements MarkerListener,WaveformListener{
	/**
	 * Ring kind handed to DiyCompletedDialogHelper.setRingtone. setRingOnClick sets 1 for calls, 2
	 * for messages and 4 for the alarm; 4 also stays when the tapped view matches none of them.
	 */
	private int ringType = 4;
	private boolean mKeyDown;
	private String mCaption = "";
	private boolean isNullFile = true;
	private boolean isCanDoing = false;
	public static final String EDIT = "com.ringdroid.action.EDIT";
	public static final String IS_DESC_SHOW_AGAIN_SETTING = "crdiyDescShowAgain";
	public static final String PREF_ERROR_COUNT = "error_count";
	public static final String PREF_ERR_SERVER_ALLOWED = "err_server_allowed";
	public static final String PREF_ERR_SERVER_CHECK = "err_server_check";
	public static final String PREF_STATS_SERVER_ALLOWED = "stats_server_allowed";
	public static final String PREF_STATS_SERVER_CHECK = "stats_server_check";
	public static final String PREF_SUCCESS_COUNT = "success_count";
	public static final String PREF_UNIQUE_ID = "unique_id";
	public static final int SERVER_ALLOWED_NO = 1;
	public static final int SERVER_ALLOWED_UNKNOWN = 0;
	public static final int SERVER_ALLOWED_YES = 2;
	// Request codes
	private static final int REQUEST_CODE_CHOOSE_CONTACT = 2;
	private static final int REQUEST_CODE_RECORD = 1;

	private static final int CMD_SAVE = 1;
	private static final int CMD_RESET = 2;
	private static final int CMD_ABOUT = 3;
	/**
	 * Static, so it holds the file most recently opened by any instance. loadFromFile sets it;
	 * player creation, the subset data source, saving and saveCompleted all read it.
	 */
	public static File mFile;
	private static DialogManager.MyDialog OpenDialog = null;
	private String mFilename;
	private Uri mRecordingUri;
	private String mRecordingFilename;
	private FullScreenTransProgressDlg mProgressDialog;
	private CheapSoundFile mSoundFile;
	private WaveformView mWaveformView;
	private float mDensity;
	/**
	 * Largest waveform position in pixels at the current zoom, read from WaveformView.maxPos after
	 * a load or zoom. trap clamps marker positions into 0..mMaxPos.
	 */
	private int mMaxPos;
	private int mWidth;
	private int mLastDisplayedStartPos;
	private int mLastDisplayedEndPos;
	/**
	 * Pixel scroll of the waveform. mOffset + movePxLeft is the pixel used as the start of the
	 * 47-second window for playback, the time labels and saving.
	 */
	private int mOffset;
	/**
	 * Target that updateDisplay eases mOffset toward when no drag or fling is active. The
	 * setOffsetGoal helpers set it, and it is frozen to mOffset when a touch or fling ends.
	 */
	private int mOffsetGoal;
	/**
	 * Non-zero while a fling runs. During that time updateDisplay follows mWaveformScroller, and
	 * it resets this to 0 once the scroller finishes.
	 */
	private int mFlingVelocity;
	/**
	 * Marker positions in waveform pixels, kept inside 0..mMaxPos by trap or by explicit caps.
	 * Zooming reads fresh values back from WaveformView because pixels change scale.
	 */
	private int mStartPos;
	private int mEndPos;
	private boolean mWasGetContentIntent;
	private String mTitle;
	private String mArtist;
	private String mAlbum;
	private int mYear;
	private String mGenre;
	private String mExtension;
	private int mNewFileKind;
	/**
	 * Cleared by the loading dialog's cancel listener. The decode progress listener returns it so
	 * CheapSoundFile can stop, and finishOpeningSoundFile is only posted while it is still true.
	 */
	private boolean mLoadingKeepGoing;
	/**
	 * Result of SeekTest, computed on a background thread. When it is true, onPlay may hand
	 * MediaPlayer only the byte range of the window instead of the whole file.
	 */
	private boolean mCanSeekAccurately;
	private long mLoadingStartTime;
	private long mLoadingLastUpdateTime;
	private String mDstFilename;
	/**
	 * Play window in milliseconds of the whole song. updateDisplay pauses once the absolute
	 * position reaches mPlayEndMsec.
	 */
	private int mPlayStartMsec;
	private int mPlayEndMsec;
	/**
	 * Milliseconds of the song that come before what the player holds. It equals mPlayStartMsec
	 * when only a byte subset was given, and 0 when the whole file was. Adding it to
	 * getCurrentPosition gives the absolute time: a subset from 30000 with the player at 2000
	 * gives 32000.
	 */
	private int mPlayStartOffset;
	private Handler mHandler;
	/**
	 * Set true as soon as onPlay starts preparing, before sound really plays. A second onPlay call
	 * therefore pauses instead of restarting.
	 */
	private boolean mIsPlaying;
	private MediaPlayer mPlayer;
	/**
	 * True between a touch start and its end. While it is set, updateDisplay leaves mOffset alone
	 * and setOffsetGoalNoUpdate ignores new goals.
	 */
	private boolean mTouchDragging;
	private float mTouchStart;
	private int mTouchInitialOffset;
	private int mTouchInitialStartPos;
	private int mTouchInitialEndPos;
	private long mWaveformTouchStartMsec;
	private Scroller mWaveformScroller;
	private MarkerView mStartMarker;
	private MarkerView mEndMarker;
	private boolean mEndVisible;
	private boolean mStartVisible;
	private int mMarkerLeftInset;
	private int mMarkerRightInset;
	private int mMarkerTopOffset;
	private int mMarkerBottomOffset;
	private ImageLoader mImageLoader;
	private View mView;
	private DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private AudioManager mAm;

	/**
	 * Pauses playback on every focus change it handles: transient loss, ducking loss, regained
	 * focus and permanent loss. Only permanent loss also gives the focus up.
	 */
	private OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
					|| focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				handlePause();
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				handlePause();
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				mAm.abandonAudioFocus(afChangeListener);
				handlePause();
			}
		}
	};

	/**
	 * Returns true only when focus is granted. It requests through afChangeListener so that the
	 * same listener can be abandoned later in onDestroy and on completion.
	 */
	private boolean requestAudioFocus() {
		if (mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			return true;
		}
		return false;
	}
	private Context context;
	private Display display;
	
	private int mResId;
	/**
	 * Handle of the running download. The stop dialog clears keepDownloading on it, and the
	 * progress thread polls its state and byte counts.
	 */
	private ResourceUtil.DownloadData mDownloadData;
	private boolean isDownloading;
	private QLAsyncImage asyncImage;
	private String pic;
	private String lyric;
	private DIYScrollLyricView lyricView;
	private RelativeLayout layout_editor_main;
	/**
	 * Record describing the current cut. It is rebuilt with the song's resource id for each new
	 * song, then filled in by saveRingtone before being stored and uploaded.
	 */
	private DIYCoRing mDiyCoRing;
	private Button button_setring;
	private ImageView imageview_shade;
	private ImageView imageview_edit_bg;
	private ImageView setringimagview;
	/**
	 * Id returned by a successful upload in DiySave. completedHandler parses it as a long and
	 * passes it on.
	 */
	String diyId;
	private TextView diy_finish;
	private Runnable mTimerRunnable;

	/**
	 * Stores the resource id. onCreate acts on it only when it is positive at that point, by
	 * starting a CrDIYCutManager load before the intent is read.
	 */
	public void setData(int resId){
		this.mResId=resId;
	}
	
	/**
	 * Builds state in a fixed order, because later steps touch views that loadGui binds. First
	 * loadGui, then the popups, then optional preloading by mResId, then the receiver registration
	 * that onDestroy undoes, and last the launch intent through getIntentDate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_editor);
		MobclickAgent.onEvent(this,"activity_diy_ring");
		MobclickAgent.onEvent(this,"page_diy_do");
		CountlyAgent.onEvent(this,"activity_diy_ring");
		CountlyAgent.onEvent(this,"page_diy_do");
		initStatusbarVisibility();
		context = this;
		asyncImage = new QLAsyncImage(this);
		
		mRecordingFilename = null;
		mRecordingUri = null;
		mPlayer = null;
		mIsPlaying = false;
		
		mAm = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		requestAudioFocus();
		
		// mMusicName is normally still null here, so this yields a millisecond timestamp plus
		// .mp3. A name without a dot gets .mp3 appended, so later substring-to-last-dot code
		// always finds a dot.
		if (mMusicName == null || mMusicName.length() == 0) {
			mMusicName = System.currentTimeMillis()+".mp3";
		} else if (!mMusicName.contains(".")){
			mMusicName = mMusicName + ".mp3";
		}
		
		mSoundFile = null;
		mKeyDown = false;
		mDiyCoRing = new DIYCoRing();
		mDiyCoRing.resid = mResId;
		
		mHandler = new Handler();
		
		mWaveformScroller = new Scroller(context);
		
		loadGui();
		
		setRingWindow = new DiySetRingPopup2(this, setRingOnClick);
		shareWindow = new DiySharePopup2(this, true, 1, shareOnClick);
		mTimerRunnable = new Runnable() {
			@Override
			public void run() {
			}
		};
		mHandler.postDelayed(mTimerRunnable, 100);
	
		Log.e("crdiy","mFileName:"+mFilename);
		// A private preference flag keeps the first_tips view only on the first visit. The first
		// run flips isFirst to false; later runs hide the view.
		SharedPreferences prefs =context. getSharedPreferences(
				"diy_initial", Activity.MODE_PRIVATE);
		//只在第一次进入时显示提示
		if(prefs.getBoolean("isFirst", true)){
			Editor ed = prefs.edit();
			ed.putBoolean("isFirst", false);
			ed.commit();
		}else{
			findViewById(R.id.first_tips).setVisibility(View.GONE);
		}
		//初始化回调数据
		if(mResId>0){
			// A positive resource id means the song comes from CrDIYCutManager. The tip is hidden
			// and a cancellable spinner is shown; cancelling sets isCancelLoadingRing so that a
			// late callback is dropped.
			findViewById(R.id.first_tips).setVisibility(View.GONE);
			if (mProgressDialog == null) {
				mProgressDialog = new FullScreenTransProgressDlg(context);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setTitle(R.string.progress_dialog_loading);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(
						new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								isCancelLoadingRing = true;
							}
						}
						);
			}
			mProgressDialog.show();
			// The callback may arrive while the screen is closing. The dismiss is guarded by the
			// checks below, and any remaining exception is caught and printed rather than
			// crashing.
			CrDIYCutManager.CrDIYCut(context, mResId, 1, "", new CallBack() {
				
				@Override
				public void exec(Intent data) {
					try{
						if (RingEditActivity.this != null
								&& context != null
								&& !((Activity) context).isFinishing()
								&& mProgressDialog != null
								&& mProgressDialog.isShowing()
								&& mProgressDialog.getContext() != null) {
							mProgressDialog.dismiss();
						}
						// Redraws only when data arrived and the user did not cancel the spinner.
						if(data!=null&&!isCancelLoadingRing){
							//根据不同的回调数据初始化界面
							redrawRingEdit(data);
							
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
		// Registered here and unregistered in onDestroy. The two calls must stay paired, because
		// unregistering a receiver that was never registered throws.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenberen.diy.isCRUser");
		context.registerReceiver(receiver, filter);
		isHasNavigationBar = AppUtils.checkDeviceHasNavigationBar(context);
		if(isHasNavigationBar){
			navigationBarHeight = AppUtils.getNavigationBarHeight(context);
		}
		// Runs last so that every view is bound and mHandler exists before redrawRingEdit starts a
		// load.
		getIntentDate();
	}
	private void getIntentDate(){
		redrawRingEdit(((Activity)context).getIntent());
	}
	/**
	 * Before Lollipop it returns at once. Afterwards, only one device model gets the status-bar
	 * spacer resized to the real status bar height.
	 */
	private void initStatusbarVisibility(){
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP ){
			return;
		}
		if("TCL P316L".equals(android.os.Build.MODEL)){
			findViewById(R.id.view_statusbar_lay).getLayoutParams().height = AppUtils.getStatusBarHeight(this);
		}
	}
	//判断是否仅WIFI可用  
	private boolean isOnlyWifi(){
		// Returns true when the user setting asks for Wi-Fi only and Wi-Fi is not connected. The
		// toast goes through a handler on the main looper so the method works from a worker
		// thread; its wording depends on the manufacturer string.
		if(SettingManager.getInstance().getNetworkCheck(context)&&!NetworkUtil.isWifiConnectivity(context)){  
			Handler handler = new Handler(context.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					if(Build.MANUFACTURER.contains("samsung"))
						AppUtils.showToast(context, "仅WLAN可用.");
					else
						AppUtils.showToast(context, "仅WIFI可用.");
				}
			};
			handler.sendEmptyMessage(0);
			return true;
		}
		return false;	
	}
	/**
	 * Back asks for confirmation, and confirming finishes with a slide-down animation. Returning
	 * true consumes the key so the default handling does not close the screen first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 DialogManager.showAlertDialog(context, "提示", "确定退出彩铃裁剪?", "确定", new IClickListener() {
				 @Override
				 public boolean click(Dialog dialog, View v) {
					 finish();
					 overridePendingTransition(R.anim.kkmusic_slide_below_in, R.anim.kkmusic_slide_below_out);
					 return true;
				 }
			 }, "取消", new IClickListener() {
				 @Override
				 public boolean click(Dialog dialog, View v) {
					 return true;
				 }
			 });
			 return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Stops and releases the player, then removes a temporary recording and its MediaStore row,
	 * then gives up audio focus. A failed delete or a SecurityException from the resolver shows an
	 * alert instead of crashing.
	 */
	@Override
	public void onDestroy() {
		Log.i("Ringdroid", "EditActivity OnDestroy");
		context.unregisterReceiver(receiver);
		if (mPlayer != null && mPlayer.isPlaying()) mPlayer.stop();
		if (mPlayer != null) mPlayer.release();
		mPlayer = null;
		if (mRecordingFilename != null) {
			try {
				if (!new File(mRecordingFilename).delete())
					showFinalAlert(new Exception(), R.string.delete_tmp_error);
				context.getContentResolver().delete(mRecordingUri, null, null);
			} catch (SecurityException e) {
				showFinalAlert(e, R.string.delete_tmp_error);
			}
		}

		mAm.abandonAudioFocus(afChangeListener);
		super.onDestroy();
	}

	/**
	 * Request code 0 is the song picker opened by mChangeMusicListener; its result is ignored if a
	 * CrDIYCutManager load was cancelled. REQUEST_CODE_RECORD resolves the returned content Uri to
	 * a file path through MediaStore before loading.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>onActivityResult");
		findViewById(R.id.first_tips).setVisibility(View.GONE);
		if(requestCode==0){//切换歌曲
			if(resultCode == Activity.RESULT_OK&&!isCancelLoadingRing){
				redrawRingEdit(data);
			}
		} else if (requestCode == REQUEST_CODE_RECORD) {
			if (resultCode == Activity.RESULT_OK && data != null) {            
				mRecordingUri = data.getData();
				mRecordingFilename = getFilenameFromUri(mRecordingUri);
				mFilename = mRecordingFilename;
				loadFromFile();
			}
		}
	}
	/**
	 * Resets the screen for the song in the intent. The data Uri is the source; extras give name,
	 * singer, cover picture, lyric and resource id. If getData fails, mFilename stays null and
	 * loading below is skipped.
	 */
	private void redrawRingEdit(Intent data){
		try {
			mFilename = data.getData().toString();
		} catch (Exception e) {
			mFilename=null;
			e.printStackTrace();
		}
		try {
			mMusicName = data.getStringExtra("musicName");
		} catch (Exception e) {
			mMusicName = null;
			e.printStackTrace();
		}
		// Same normalisation as onCreate: a missing name becomes a timestamp name, and a name like
		// Song becomes Song.mp3.
		if (mMusicName == null || mMusicName.length() == 0) {
			mMusicName = System.currentTimeMillis()+".mp3";
		} else if (!mMusicName.contains(".")){
			mMusicName = mMusicName + ".mp3";
		}
		mSinger = data.getStringExtra("singer");
		this.textview_singer.setText(mSinger);
		mSoundFile = null;
		mKeyDown = false;
		pic=data.getStringExtra("pic");
		System.out.println("~~pic~~"+pic);
		if (pic!=null&&pic.length()>0) {
			initBackgroundPic(pic);
		}
		lyric=data.getStringExtra("lyric");
		mPlayStartOffset=0;
		// The resource id decides the flow. A positive id means the cut can be uploaded; this
		// changes both button labels and later sends saveCompleted down the upload path.
		mResId = data.getIntExtra("resId",0);
		mDiyCoRing = new DIYCoRing();
		mDiyCoRing.resid = mResId;
		if(mResId>0){
			textview_save.setText("保存并分享");
			button_setring.setText("彩铃与铃声设置");
		}else{
			textview_save.setText("保存到本地");
			button_setring.setText("铃声设置");
		}
		// A fresh handler on the same main looper; runnables already posted to the old one still
		// run.
		mHandler = new Handler();
		
		Log.e("crdiy","mFileName:"+mFilename);
		// Null, empty and the literal record source load nothing. A source containing uri or http
		// is downloaded first; anything else is treated as a local path.
		if (mFilename != null && !mFilename.equals("") && !mFilename.equals("record")){
			if (!mFilename.contains("uri") && !mFilename.contains("http")){
				loadFromFile();
			} else {
				loadFromNetwork();
			}
		}
	}

	/**
	 * Loads the cover asynchronously and shows a blurred copy, radius 120, as the background. The
	 * shade overlay is shown even when no bitmap arrives.
	 */
	private void initBackgroundPic(String picPath){
		asyncImage.loadImage(picPath, imageview_edit_bg,
				new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if(bitmap!=null)
					imageview_edit_bg.setImageBitmap(BitmapUtils.fastblur(context, bitmap, 120));
				imageview_shade.setVisibility(View.VISIBLE);
			}
		});

	}
	/**
	 * Feeds the lyric view, and is called on every updateDisplay. With no lyric it shows one
	 * placeholder line at 00:00.00. Otherwise it reloads the text, sets the parser offset to
	 * playStartOffset and moves to musicTime.
	 */
	public void updateLyric(int musicTime,int playStartOffset) {
		if (lyricView != null) {
			if (lyric == null || "".equals(lyric)) {
				lyricView.setLyric("[00:00.00]暂无歌词");
			} else {
				lyricView.setLyric(lyric.toString());
				lyricView.getLyricParser().setOffset(playStartOffset);
				lyricView.setMusicTime(musicTime);
			}
		}
	}
	/**
	 * The zoom level is read before super and loadGui rebind the views. 500 ms later the saved
	 * level, texts, marker focus and heights are restored and the display is recomputed, with any
	 * exception caught.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onConfigurationChanged(Configuration newConfig) {
		final int saveZoomLevel = mWaveformView.getZoomLevel();
		super.onConfigurationChanged(newConfig);

		loadGui();
		enableZoomButtons();

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					String finename = mTitle;
					textview_music.setText(mTitle);
					if(mSinger.length()>0)
						textview_singer.setText(mSinger);
					else
						textview_singer.setText(mArtist);
					mStartMarker.requestFocus();
					markerFocus(mStartMarker);
					mWaveformView.setZoomLevel(saveZoomLevel);
					mWaveformView.recomputeHeights(mDensity);
					updateDisplay();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, 500);
	}
	//
	// WaveformListener
	//
	@Override
	public void waveformDraw() {
		// Called from the waveform's draw. Every branch ends in updateDisplay, so each frame
		// advances easing, flings and the playback cursor.
		mWidth = mWaveformView.getMeasuredWidth();
		if (mOffsetGoal != mOffset && !mKeyDown)
			updateDisplay();
		else if (mPlayer != null && mPlayer.isPlaying()) {
			updateDisplay();
		} else if (mFlingVelocity != 0) {
			updateDisplay();
		}else{
			updateDisplay();
		}
	}

	/**
	 * Begins a waveform drag. It records the finger x and mOffset so that moves are relative,
	 * stops any fling, and sets canMove for the matching move and end. The marker screen positions
	 * are only printed.
	 */
	@Override
	public void waveformTouchStart(float x) {
		int[] location = new int[2];

		//获得左边Marker在屏幕中的坐标
		mStartMarker.getLocationOnScreen(location);
		int x1 = location[0];
		int y1 = location[1];

		//获得右边Marker在屏幕中的坐标
		mEndMarker.getLocationOnScreen(location);
		int x2 = location[0];
		int y2 = location[1];

		System.out.println("x1="+x1+" y1="+y1+" x="+x+" mStartMarker.getWidth()="+mStartMarker.getWidth());
		System.out.println("x2="+x2+" y2="+y2+" x="+x);
		canMove = true;
		mTouchDragging = true;
		mTouchStart = x;
		mTouchInitialOffset = mOffset;
		mFlingVelocity = 0;
		mWaveformTouchStartMsec = System.currentTimeMillis();
	}

	@Override
	public void waveformTouchMove(float x) {
		if(canMove){
			// Moving the finger 30 px left raises the offset by 30, scrolling the waveform left;
			// waveScrollTrap bounds the result.
			mOffset = waveScrollTrap((int) (mTouchInitialOffset + (mTouchStart - x)));
			updateDisplay();
		}
		// Labels show m:ss for the window start and for the start plus 47 s. Example: 75300 ms
		// gives 1 minute 15 s, so 1:15; 122300 ms gives 2:02, because seconds below 10 are padded
		// to two digits.
		if (mSoundFile != null) {
			String sah = "" +mWaveformView.pixelsToMillisecs(mOffset+movePxLeft)/1000/60;
			String ssa = "" +mWaveformView.pixelsToMillisecs(mOffset+movePxLeft)/1000%60;
			String sa = sah + ":"+ (mWaveformView.pixelsToMillisecs(mOffset+movePxLeft)/1000%60<10?"0"+ssa:ssa);
			String eah = "" +(47000+mWaveformView.pixelsToMillisecs(mOffset+movePxLeft))/1000/60;
			String eas = "" +(47000+mWaveformView.pixelsToMillisecs(mOffset+movePxLeft))/1000%60;
			String ea = eah + ":"+ ((47000+mWaveformView.pixelsToMillisecs(mOffset+movePxLeft))/1000%60<10?"0"+eas:eas);
			startTime.setText(sa);
			endTime.setText(ea);
			startText.setText(" "+startTime.getText());
			endText.setText(" "+endTime.getText());
			// While isMoving is set, updateDisplay drives the lyric from the scroll position
			// instead of the player.
			isMoving = true;
		}
	}

	@Override
	public void waveformTouchEnd() {
		if(canMove){

			mTouchDragging = false;
			// Fixing the goal at the current offset stops updateDisplay from easing the waveform
			// anywhere after the drag.
			mOffsetGoal = mOffset; 
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>end");
			// onPlay toggles, so while playing it would only pause. Pausing first makes the
			// following onPlay start from the new window start.
			if(mIsPlaying){
				handlePause();
			}
			onPlay(mOffset+movePxLeft);
			System.out.println("====waveformTouchEnd==mOffset==movePxLeft=="+mOffset+"=="+movePxLeft);
			isMoving = false;
		}
	}


	@Override
	public void waveformFling(float vx) {
		isMoving = false;
		mTouchDragging = false;
		mOffsetGoal = mOffset; 
		// The sign is inverted because a rightward swipe, with positive vx, must lower the offset.
		mFlingVelocity = (int) (-vx);
		
		if(mWaveformScroller != null)
			mWaveformScroller = new Scroller(context);
		mWaveformScroller.forceFinished(true);
		// The bounds -movePxLeft and mMaxPos - mWidth + movePxLeft let the 47-second window reach
		// both ends of the song. updateDisplay reads the scroller frame by frame while
		// mFlingVelocity is non-zero.
		mWaveformScroller.fling(
				mOffset, 0,					// start
				mFlingVelocity, 0,			// velocities
				-movePxLeft, mMaxPos - mWidth+movePxLeft,	  // x
				0, 0);						// y
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>1");
		if(mIsPlaying){
			handlePause();
		}
		updateDisplay();
		onPlay(mOffset+movePxLeft);
	}

	//
	// MarkerListener
	//
	@Override
	public void markerDraw() {
	}

	/**
	 * Marker drags start from the saved positions, so each move applies the total finger delta
	 * rather than an accumulated one. The floating time labels show only during the drag.
	 */
	@Override
	public void markerTouchStart(MarkerView marker, float x) {
		mTouchDragging = true;
		mTouchStart = x;
		mTouchInitialStartPos = mStartPos;
		mTouchInitialEndPos = mEndPos;
		endText.setVisibility(View.VISIBLE);
		startText.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the selection between 10 and 48 seconds. Moving one marker drags the other along when
	 * the gap leaves that range. Example: end at 40 s, start dragged to 25 s gives a 15 s gap and
	 * nothing else moves; start dragged to 35 s gives a 5 s gap, so the end becomes start plus 10
	 * s, that is 45 s.
	 */
	@Override
	public void markerTouchMove(MarkerView marker, float x) {
		if(mSoundFile != null){
			float delta = x - mTouchStart;

			int tStart = trap(mStartPos);
			int tEnd = trap(mEndPos);
			if (marker == mStartMarker) {
				tStart = trap((int)(mTouchInitialStartPos + delta));
				if(mWaveformView.pixelsToMillisecs(tEnd) - mWaveformView.pixelsToMillisecs(tStart) > 48000){
					tEnd = mWaveformView.secondsToFramesCurrentScale(48.0) + tStart;
				}else if(mWaveformView.pixelsToMillisecs(tEnd) - mWaveformView.pixelsToMillisecs(tStart) < 10000){
					tEnd = mWaveformView.secondsToFramesCurrentScale(10.0) + tStart;
				}
			} else {
				tEnd = trap((int)(mTouchInitialEndPos + delta));
				if(mWaveformView.pixelsToMillisecs(tEnd) - mWaveformView.pixelsToMillisecs(tStart) > 48000){
					tStart = tEnd - mWaveformView.secondsToFramesCurrentScale(48.0);
				}else if(mWaveformView.pixelsToMillisecs(tEnd) - mWaveformView.pixelsToMillisecs(tStart) < 10000){
					tStart = tEnd - mWaveformView.secondsToFramesCurrentScale(10.0);
				}
			}
			Log.d("crdiy","tStart:"+tStart+" tEnd:"+tEnd);
			// Only one side is clamped per move. A start at or below 0 is checked first, so the
			// end cap applies only when the start is positive; each clamp re-applies the 10-second
			// minimum on the other side.
			if (tStart <= 0){
				tStart = 0;
				if(marker == mEndMarker){
					if(mWaveformView.pixelsToMillisecs(tEnd) - mWaveformView.pixelsToMillisecs(0) < 10000){
						tEnd = 0 + mWaveformView.secondsToFramesCurrentScale(10.0);
					}
				}
			}else if (tEnd >= mMaxPos){
				tEnd = mMaxPos;
				if(marker == mStartMarker){
					if(mWaveformView.pixelsToMillisecs(tEnd) - mWaveformView.pixelsToMillisecs(tStart) < 10000){
						tStart = tEnd - mWaveformView.secondsToFramesCurrentScale(10.0);
					}
				}
			}

			mStartPos = tStart;
			mEndPos = tEnd;

			if(mSoundFile != null){
				// These labels use seconds with two decimals, not the m:ss form used for waveform
				// drags.
				startTime.setText(""+String.format("%.2f",mWaveformView.pixelsToMillisecs(mStartPos)/1000.0));
				endTime.setText(""+String.format("%.2f",mWaveformView.pixelsToMillisecs(mEndPos)/1000.0));
				startText.setText(" "+startTime.getText());
				endText.setText(" "+endTime.getText());
			}
			updateDisplay();
		}


	}

	@Override
	public void markerTouchEnd(MarkerView marker) {
		mTouchDragging = false;
		// On release the view scrolls to centre the marker that was moved.
		if (marker == mStartMarker) {
			setOffsetGoalStart();
		} else {
			setOffsetGoalEnd();
		}
		endText.setVisibility(View.GONE);
		startText.setVisibility(View.GONE);
	}

	/**
	 * Keyboard move left by velocity pixels; mKeyDown holds until markerKeyUp or markerFocus. The
	 * start marker carries the end by the distance it actually moved after clamping: start 5 with
	 * velocity 10 gives start 0, and the end also moves 5, keeping the length.
	 */
	@Override
	public void markerLeft(MarkerView marker, int velocity) {
		mKeyDown = true;

		if (marker == mStartMarker) {
			int saveStart = mStartPos;
			mStartPos = trap(mStartPos - velocity); 
			mEndPos = trap(mEndPos - (saveStart - mStartPos));
			setOffsetGoalStart();
		}
		if (marker == mEndMarker){

			// When both markers coincide, the pair moves together; otherwise only the end moves.
			if (mEndPos == mStartPos){
				mStartPos = trap(mStartPos - velocity);
				mEndPos = mStartPos;
			}else{
				mEndPos = trap(mEndPos - velocity);
			}
			
			setOffsetGoalEnd();

		}
		if(mSoundFile != null){
			startTime.setText(""+String.format("%.2f",mWaveformView.pixelsToMillisecs(mStartPos)/1000.0));
			endTime.setText(""+String.format("%.2f",mWaveformView.pixelsToMillisecs(mEndPos)/1000.0));
		}
		updateDisplay();
	}

	/**
	 * Mirror of markerLeft. Both positions are capped at mMaxPos, and the end shifts by the
	 * start's capped movement.
	 */
	@Override
	public void markerRight(MarkerView marker, int velocity) {
		mKeyDown = true;
		if (marker == mStartMarker) {
			int saveStart = mStartPos;
			mStartPos += velocity;
			if (mStartPos > mMaxPos){
				mStartPos = mMaxPos;
			}
			mEndPos += (mStartPos - saveStart);
			if (mEndPos > mMaxPos){
				mEndPos = mMaxPos;
			}
			setOffsetGoalStart();
		}
		if (marker == mEndMarker){
			mEndPos += velocity;
			
			if (mEndPos > mMaxPos){
				mEndPos = mMaxPos;
			}
			setOffsetGoalEnd();

		}
		if(mSoundFile != null){
			startTime.setText(""+String.format("%.2f",mWaveformView.pixelsToMillisecs(mStartPos)/1000.0));
			endTime.setText(""+String.format("%.2f",mWaveformView.pixelsToMillisecs(mEndPos)/1000.0));
		}
		updateDisplay();
	}

	@Override
	public void markerEnter(MarkerView marker) {
	}

	/**
	 * Key release ends keyboard mode and redraws.
	 */
	@Override
	public void markerKeyUp() {
		mKeyDown = false;
		updateDisplay();
	}

	@Override
	public void markerFocus(MarkerView marker) {
		mKeyDown = false;
		if (marker == mStartMarker) {
			setOffsetGoalStartNoUpdate();
		} else {
			setOffsetGoalEndNoUpdate();
		}

		// Delay updating the display because if this focus was in
		// response to a touchDown event, it's possible for the user
		// to move the finger before releasing it - we don't want to
		// imply that the user selected a bigger region than what'
		// actually selected.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					updateDisplay();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, 100);
	}

	/**
	 * Set by waveformTouchStart; the waveform move and end handlers act only once it is true.
	 */
	private boolean canMove = false;

	/**
	 * Binds every view and listener and applies theme colours; it runs from onCreate and again
	 * after a configuration change. If a sound file is already loaded, the waveform is reattached
	 * so the rebuilt view keeps its data. Exceptions are caught and printed, which leaves any
	 * later views unbound.
	 */
	@TargetApi(16)
	private void loadGui() {
		try{
			layout_editor_main = (RelativeLayout) findViewById(R.id.layout_editor_main);
			mRewindButton = (ImageButton)findViewById(R.id.rew);
			mRewindButton.setOnClickListener(mRewindListener);
			mFfwdButton = (ImageButton) findViewById(R.id.ffwd);
			mFfwdButton.setOnClickListener(mFfwdListener);
	
			mZoomInButton = (ImageButton) findViewById(R.id.zoom_in);
			mZoomInButton.setOnClickListener(mZoomInListener);
			mZoomOutButton = (ImageButton) findViewById(R.id.zoom_out);
			mZoomOutButton.setOnClickListener(mZoomOutListener);
	
			textview_save=(TextView) findViewById(R.id.textview_save);
			textview_save.setOnClickListener(mSaveListener);
			//铃声设置
			button_setring=(Button) findViewById(R.id.button_setring);
			button_setring.setOnTouchListener(mSaveAndSetRingOnTouchListener);
			button_setring.setOnClickListener(mSaveAndSetRingOnClickListener);
			imageview_edit_bg=(ImageView) findViewById(R.id.imageview_edit_bg);
			setringimagview=(ImageView) findViewById(R.id.setring_imageview);
			startTimeImg = (ImageView) findViewById(R.id.start_time_img);
			endTimeImg = (ImageView) findViewById(R.id.end_time_img);
			imageview_shade=(ImageView) findViewById(R.id.imageview_shade);
			imagebutton_back=(ImageButton) findViewById(R.id.imagebutton_back);
			imagebutton_back.setOnClickListener(mBackListener);
			addMusicLayout=(TextView) findViewById(R.id.add_music_layout);
			addMusicLayout.setOnClickListener(mChangeMusicListener);
			startTime = (TextView) findViewById(R.id.start_time);
			endTime = (TextView) findViewById(R.id.end_time);
			endText = (TextView) findViewById(R.id.endText);
			startText = (TextView) findViewById(R.id.startText);
			
			
			textview_second=(TextView) findViewById(R.id.textview_second);
			textview_music=(TextView) findViewById(R.id.textview_musicName); 
			textview_music.setText("选择歌曲");
	       textview_singer=(TextView) findViewById(R.id.textview_singer);
	       textview_singer.setText("裁剪");
	       
	       seekbar = (SeekBar) findViewById(R.id.seekbar);
	       seekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);
	       
	       cutting_music = (TextView) findViewById(R.id.cutting_music);
	       cutting_music.setText("选择歌曲");
	       cutting_music.setOnClickListener(mChangeMusicListener);

			enableDisableButtons();

			mWaveformView =(WaveformView) findViewById(R.id.waveform);
			mWaveformView.setListener(this);

			// Positions are reset here so they are recomputed from the rebuilt view instead of
			// reused from the old layout.
			mMaxPos = 0;
			mLastDisplayedStartPos = -1;
			mLastDisplayedEndPos = -1;

			if (mSoundFile != null) {
				mWaveformView.setSoundFile(mSoundFile);
				mWaveformView.recomputeHeights(mDensity);
				mMaxPos = mWaveformView.maxPos();
			}

			mStartMarker = (MarkerView) findViewById(R.id.startmarker);
			mStartVisible = true;

			mEndMarker = (MarkerView) findViewById(R.id.endmarker);
			mEndVisible = true;
			// The display width drives the marker layout in updateDisplay and the automatic zoom
			// in finishOpeningSoundFile.
			display = ((Activity) context).getWindowManager().getDefaultDisplay();
			mWaveformView.displayMetrics(display.getWidth());
			
			lyricView = (DIYScrollLyricView) findViewById(R.id.player_lyricView);
			lyricView.setLineSpacing(5.0f, 2f);
			// Colours and drawables are chosen by the running package name. Three package names
			// have themes; any other keeps the layout defaults.
			if ("com.fenberen.iting".equals(this.getPackageName())){
				this.textview_save.setTextColor(this.getResources().getColorStateList(R.color.text_red_lyric_show_click));
				this.addMusicLayout.setBackgroundResource(R.drawable.diy_cut_music_red);
				this.cutting_music.setBackgroundResource(R.drawable.diy_cut_music_red);
				this.startTimeImg.setBackgroundResource(R.drawable.left_red);
				this.endTimeImg.setBackgroundResource(R.drawable.right_red);
				this.button_setring.setBackgroundResource(R.drawable.diy_setring_round_button_red);
				this.button_setring.setTextColor(getResources().getColor(R.color.iting_main_color));
				this.textview_second.setTextColor(getResources().getColor(R.color.iting_main_color));
			}else if ("com.telmerex.imusic.controller".equals(this.getPackageName())){
				this.textview_save.setTextColor(this.getResources().getColorStateList(R.color.text_green_lyric_show_click));
				this.addMusicLayout.setBackgroundResource(R.drawable.diy_cut_music_green);
				this.cutting_music.setBackgroundResource(R.drawable.diy_cut_music_green);
				this.startTimeImg.setBackgroundResource(R.drawable.left_green);
				this.endTimeImg.setBackgroundResource(R.drawable.right_green);
				this.button_setring.setBackgroundResource(R.drawable.diy_setring_round_button);
				this.button_setring.setTextColor(getResources().getColor(R.color.imusic_main_color));
				this.textview_second.setTextColor(getResources().getColor(R.color.imusic_main_color));
			}else if ("com.fenberen.ishang".equals(this.getPackageName())){
				this.textview_save.setTextColor(this.getResources().getColorStateList(R.color.text_yellow_lyric_show_click));
				this.addMusicLayout.setBackgroundResource(R.drawable.diy_cut_music_yellow);
				this.cutting_music.setBackgroundResource(R.drawable.diy_cut_music_yellow);
				this.button_setring.setBackgroundResource(R.drawable.diy_setring_round_button);
				this.button_setring.setTextColor(getResources().getColor(R.color.imusic_main_color));
				this.textview_second.setTextColor(getResources().getColor(R.color.imusic_main_color));
			}
			
			updateDisplay();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the source into a shared folder under the DIY root behind a 0..100 progress
	 * dialog. Back asks whether to stop; stopping clears keepDownloading, dismisses the dialog and
	 * closes the screen. Completion arrives in HdlDownloadCompleted.
	 */
	private void loadFromNetwork(){
		findViewById(R.id.first_tips).setVisibility(View.GONE);
		mProgressDialog = new FullScreenTransProgressDlg(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle(R.string.progress_dialog_loading);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnKeyListener(
				new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean ret = false;
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
							DialogManager.showAlertDialog(context, "提示", "是否停止加载?", "停止", new IClickListener() {
								@Override
								public boolean click(Dialog dialog, View v) {
									if(mDownloadData != null)
										mDownloadData.keepDownloading = false;
									mProgressDialog.dismiss();
									finish();
									return true;
								}
							}, "继续", new IClickListener() {
								@Override
								public boolean click(Dialog dialog, View v) {
									dialog.dismiss();
									return true;
								}
							});
							ret = true;
						}

						return ret;
					}
				});
		mProgressDialog.show();

		isDownloading = true;

		// The subfolder depends on the package name; the file name comes from fileNameOnly, so
		// only the last path element of mMusicName is used.
		String destFileName = Settings.getDIYRootPath(context); 
		String destFileFullPath;
		if("com.fenberen.iting".equals(context.getPackageName())){
			destFileFullPath = destFileName+"iting/shared/";
		}else {
			destFileFullPath = destFileName + "iMusicBox/shared/";
		}

		destFileFullPath += fileNameOnly(mMusicName);
		HdlDownloadCompleted completed =  new HdlDownloadCompleted();
		URI downLoadUri;
		String downLoadFileName = mFilename;
		// Spaces become underscores before URI.create, which throws IllegalArgumentException on a
		// raw space.
		if(downLoadFileName.length() > 0) {
			downLoadFileName = downLoadFileName.replaceAll(" ", "_");
		}
		downLoadUri=URI.create(downLoadFileName);
		mProgressDialog.setProgress(0);
		mDownloadData = ResourceUtil.DownloadData(context, downLoadUri, destFileFullPath, completed);
		Log.e("crdiy", "downloadData .uri:" + mDownloadData.inUri.toString() + " state:" + mDownloadData.outState);
		if(mDownloadData != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Polls every 500 ms while the download is preparing or loading. Progress
						// is current / total * 100, with a total of 0 treated as 1: 2,500,000 of
						// 10,000,000 bytes gives 25.
						while (mDownloadData != null
								&& (mDownloadData.outState == ResourceUtil.DownloadData.STATE_PREPARE || mDownloadData.outState == ResourceUtil.DownloadData.STATE_LOADING)) {
							mProgressDialog.setProgress((int) (((float) mDownloadData.outCurrentSize / (float) (mDownloadData.outTotalSize == 0
									? 1
									: mDownloadData.outTotalSize)) * 100));
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Keeps only the last path element of name: a/b/song.mp3 becomes song.mp3. Null, empty, . and
	 * .. fall back to a millisecond timestamp plus .mp3.
	 */
	private static String fileNameOnly(String name) {
		String base = name == null ? "" : new File(name).getName();
		if (base.length() == 0 || ".".equals(base) || "..".equals(base)) {
			return System.currentTimeMillis() + ".mp3";
		}
		return base;
	}

	/**
	 * Created on the main thread in loadFromNetwork, so its messages are handled there. Only
	 * completion messages carrying a DownloadData are processed; others go to Handler.
	 */
	public class HdlDownloadCompleted extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ResourceUtil.HANDLE_MSG_COMPLETED) {
				if (msg.obj == null || !(msg.obj instanceof ResourceUtil.DownloadData)) {
					super.handleMessage(msg);
					return;
				}

				try {
					ResourceUtil.DownloadData downloadData = (ResourceUtil.DownloadData) msg.obj;
					// On completion, the local path replaces the remote source in mFilename, the
					// dialogs are dismissed and the file is loaded. Any other state except cancel
					// shows a retry alert; a cancel stays silent.
					if (downloadData.outState == ResourceUtil.DownloadData.STATE_COMPLETED) {
						isDownloading = false;
						mFilename = downloadData.inLocalLocation;
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							if(mProgressDialog.getContext()!= null)
								mProgressDialog.dismiss();
						}
						if (mloadCancelDialog != null && mloadCancelDialog.isShowing()) {
							if(mloadCancelDialog.getWindow() != null)
								mloadCancelDialog.dismiss();
						}
						loadFromFile();
					} else if (downloadData.outState != ResourceUtil.DownloadData.STATE_CANCEL) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						DialogManager.showAlertDialog(context, "提示", "加载歌曲出现错误,请重试!", "确定", new IClickListener() {
							@Override
							public boolean click(Dialog dialog, View v) {
								return true;
							}
						}, null, null);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens mFilename: reads tags, shows a cancellable progress dialog, then starts two threads.
	 * The first runs the seek test and signals playerHandler to build the MediaPlayer. The second
	 * decodes the audio, then posts waveform setup and, unless cancelled, finishOpeningSoundFile
	 * to mHandler; these run in posting order.
	 */
	private void loadFromFile() {
		mFile = new File(mFilename);

		mExtension = getExtensionFromFilename(mFilename);

		SongMetadataReader metadataReader = new SongMetadataReader(
				(Activity)context, mFilename);
		mTitle = metadataReader.mTitle;
		mArtist = metadataReader.mArtist;
		mAlbum = metadataReader.mAlbum;
		mYear = metadataReader.mYear;
		mGenre = metadataReader.mGenre;
		// The shown title is the music name up to its last dot, so Song.mp3 gives Song; earlier
		// normalisation guarantees a dot.
		if(mMusicName != null)
			mTitle = mMusicName.substring(0,mMusicName.lastIndexOf("."));
		String title = mTitle;

		textview_music.setText(title);
		if(mSinger.length()>0)
			textview_singer.setText(mSinger);
		else
			textview_singer.setText(mArtist);

		mLoadingStartTime = System.currentTimeMillis();
		mLoadingLastUpdateTime = System.currentTimeMillis();
		mLoadingKeepGoing = true;
		mProgressDialog = new FullScreenTransProgressDlg(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle(R.string.progress_dialog_loading);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(
				new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mLoadingKeepGoing = false;
					}
				});
		// On devices that DialogManager flags, the dialog becomes a system alert window.
		if(DialogManager.isSetSystemWindowAttribute(context))
			mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mProgressDialog.show();

		final CheapSoundFile.ProgressListener listener =
				new CheapSoundFile.ProgressListener() {
			@Override
			public boolean reportProgress(double fractionComplete) {
				long now = System.currentTimeMillis();
				// Progress updates are throttled to one per 100 ms. The return value tells
				// CheapSoundFile whether to keep decoding.
				if (now - mLoadingLastUpdateTime > 100) {
					mProgressDialog.setProgress(
							(int) (mProgressDialog.getMax() * fractionComplete));
					mLoadingLastUpdateTime = now;
				}
				return mLoadingKeepGoing;
			}
		} ;
		// Load the sound file in a background thread
		mCanSeekAccurately = false;
		new Thread() {
			@Override
			public void run() {
				try{
					// Runs off the main thread, and onPlay reads its result later. The empty
					// message moves player creation onto the main-thread playerHandler.
					mCanSeekAccurately = SeekTest.CanSeekAccurately(
							context, 
							((Activity)context).getPreferences(Context.MODE_PRIVATE));

					System.out.println("Seek test done, creating media player.");

					playerHandler.sendEmptyMessage(0);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();

		new Thread() {
			@Override
			public void run() {
				try{
					mSoundFile = CheapSoundFile.create(mFile.getAbsolutePath(), listener);

					// A null result means no decoder matched the file. The error names the
					// extension, or says there is none when the name has no dot, and is reported
					// on the main thread.
					if (mSoundFile == null) {
						mProgressDialog.dismiss();
						String name = mFile.getName().toLowerCase();
						String[] components = name.split("\\.");
						String err;
						if (components.length < 2) {
							err = getResources().getString(
									R.string.no_extension_error);
						} else {
							err = getResources().getString(
									R.string.bad_extension_error) +
									" " + components[components.length - 1];
						}
						final String finalErr = err;
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								try{
									handleFatalError(
											"UnsupportedExtension",
											finalErr,
											new Exception());
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						};
						mHandler.post(runnable);
						return;
					}
					// Waveform setup must run on the main thread, so it is posted. Density is read
					// here because the waveform heights depend on it.
					Runnable runnable = new Runnable() {
						@Override
						public void run() {try{
						String title =mTitle;

						textview_music.setText(title);
						if(mSinger.length()>0)
							textview_singer.setText(mSinger);
						else
							textview_singer.setText(mArtist);
						DisplayMetrics dm = new DisplayMetrics();
						((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
						mDensity = dm.density;
						if(mSoundFile != null){
							mWaveformView.setSoundFile(mSoundFile);
							mWaveformView.recomputeHeights(mDensity);
							mMaxPos = mWaveformView.maxPos();
						}
						enableZoomButtons();
						mWaveformView.setZoomLevel(mWaveformView.getZoomLevel());

						Log.e("crdiy", "mDensity:"+mDensity);
						mWaveformView.recomputeHeights(mDensity);

						updateDisplay();}catch(Exception e){
							e.printStackTrace();
						}
						}
					};
					mHandler.post(runnable);
				}catch (final Exception e) {
					mProgressDialog.dismiss();
					e.printStackTrace();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							try{
								handleFatalError(
										"ReadError",
										getResources().getText(R.string.read_error),
										e);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					};
					mHandler.post(runnable);
					return;
				}
				mProgressDialog.dismiss();
				// Reached only after a successful decode; a cancelled load dismisses the dialog
				// and stops here.
				if (mLoadingKeepGoing) {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							try{
								finishOpeningSoundFile();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					mHandler.post(runnable);
				}
			}
		}.start();
	}

	/**
	 * Created during activity construction on the main thread, so the MediaPlayer is built there.
	 * It first uses a file descriptor and closes the stream right after, which MediaPlayer allows.
	 * If that fails it retries with the path, and a second failure is reported as a read error.
	 */
	private Handler playerHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				mPlayer = new MediaPlayer();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				FileInputStream in;
				in = new FileInputStream(mFile.getAbsolutePath());
				try {
					mPlayer.setDataSource(in.getFD());
				} finally {
					in.close();
				}
				mPlayer.prepareAsync();
			}catch (Exception e) {
				e.printStackTrace();
				try {
					mPlayer = new MediaPlayer();
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mPlayer.setDataSource(mFile.getAbsolutePath());
					mPlayer.prepareAsync();

				} catch (final Exception e1) {
					e1.printStackTrace();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							try{
								handleFatalError(
										"ReadError",
										getResources().getText(R.string.read_error),
										e1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					mHandler.post(runnable);
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Final main-thread step of loading. It swaps the picker UI for the song, attaches the sound
	 * to the waveform and resets scroll and markers to 0..47 s, capped at the song length. It then
	 * builds the caption, adjusts zoom for the screen width and starts playback 500 ms later from
	 * the window start.
	 */
	private void finishOpeningSoundFile() {
		System.out.println("finishOpeningSoundFile, creating media player.");

		cutting_music.setText("更改");
		textview_music.setVisibility(View.VISIBLE);
		addMusicLayout.setVisibility(View.GONE);

		mWaveformView.setSoundFile(mSoundFile);
		mWaveformView.recomputeHeights(mDensity);

		mMaxPos = mWaveformView.maxPos();
		mLastDisplayedStartPos = -1;
		mLastDisplayedEndPos = -1;

		mTouchDragging = false;

		mOffset = 0;
		mOffsetGoal = 0; 
		mFlingVelocity = 0;
		resetPositions();
		// The default 47-second end is cut back for songs shorter than that.
		if (mEndPos > mMaxPos)
			mEndPos = mMaxPos;

		// The caption joins file type, sample rate, average bitrate and the formatTime of the full
		// length, followed by the seconds unit text.
		mCaption =
				mSoundFile.getFiletype() + ", " +
						mSoundFile.getSampleRate() + " Hz, " +
						mSoundFile.getAvgBitrateKbps() + " kbps, " +
						formatTime(mMaxPos) + " "+getResources().getString(R.string.time_seconds);

		updateDisplay();
		
		//针对不同屏幕宽度自动点击放大或缩小一次
		if(display.getWidth() > 720){
			// Screens wider than 720 px zoom in once and screens narrower than 540 px zoom out
			// once; widths from 540 to 720 keep the default zoom.
			mZoomInButton.performClick();
		}
		if(display.getWidth() < 540){
			mZoomOutButton.performClick();
		}
		mStartMarker.requestFocus();
		markerFocus(mStartMarker);

		// Delayed so the zoom and layout changes above settle before playback starts; the labels
		// below use the same window start.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					onPlay(mOffset+movePxLeft);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, 500);
		
		if(mSoundFile != null)
			try{
				String sah = "" +mWaveformView.pixelsToMillisecs(mOffset+movePxLeft)/1000/60;
				String ssa = "" +mWaveformView.pixelsToMillisecs(mOffset+movePxLeft)/1000%60;
				String sa = sah + ":"+ (mWaveformView.pixelsToMillisecs(mOffset+movePxLeft)/1000%60<10?"0"+ssa:ssa);
				String eah = "" +(47000+mWaveformView.pixelsToMillisecs(mOffset+movePxLeft))/1000/60;
				String eas = "" +(47000+mWaveformView.pixelsToMillisecs(mOffset+movePxLeft))/1000%60;
				String ea = eah + ":"+ ((47000+mWaveformView.pixelsToMillisecs(mOffset+movePxLeft))/1000%60<10?"0"+eas:eas);
				startTime.setText(sa);
				endTime.setText(ea);
				startText.setText(" "+startTime.getText());
				endText.setText(" "+endTime.getText());
			}catch(Exception e){
				e.printStackTrace();
			}
	}

	/**
	 * Central redraw, synchronized with the play and pause methods. Order matters. First the
	 * playback position, so the window end can pause play. Then offset easing or the fling. Then
	 * waveform parameters and lyrics. Last, marker and label layout from the new offset.
	 */
	@SuppressLint("NewApi")
	@TargetApi(11)
	private synchronized void updateDisplay() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			int now = mPlayer.getCurrentPosition() + mPlayStartOffset;
			int frames = mWaveformView.millisecsToPixels(now);
			System.out.println("--frames--" + frames);
			mWaveformView.setPlayback(frames);
			// Stops play once the absolute time reaches the window end.
			if (now >= mPlayEndMsec) {
				handlePause();
			}
		}
		
		if (!mTouchDragging) {
			int offsetDelta;
		
			// During a fling the offset and goal come straight from the scroller.
			if (mFlingVelocity != 0) {
				mWaveformScroller.computeScrollOffset();
				mOffset = mWaveformScroller.getCurrX();
				mOffsetGoal = mOffset;
				
				if (mWaveformScroller.isFinished()) {
					mFlingVelocity = 0;
				}
			} else {
				// Moves a tenth of the remaining distance, but at least 1 px: 55 gives 5, 7 gives
				// 1, -25 gives -2 and -3 gives -1. The offset therefore eases in and settles
				// exactly on the goal.
				offsetDelta = mOffsetGoal - mOffset;
				
				if (offsetDelta > 10)
					offsetDelta = offsetDelta / 10;
				else if (offsetDelta > 0)
					offsetDelta = 1;
				else if (offsetDelta < -10)
					offsetDelta = offsetDelta / 10;
				else if (offsetDelta < 0)
					offsetDelta = -1;
				else
					offsetDelta = 0;
				
				mOffset += offsetDelta;
			}
		}
		
		mWaveformView.setParameters(mStartPos, mEndPos, mOffset, 0);
		mWaveformView.invalidate();
		// During a waveform drag the lyric follows the scroll position; otherwise it follows the
		// player and its start offset. Without a lyric or a player, the placeholder is shown.
		if (lyric != null && !"".equals(lyric) && mPlayer != null && mWaveformView != null) {
			if(isMoving)
				updateLyric(mWaveformView.pixelsToMillisecs(mOffset+movePxLeft),0);
			else
				updateLyric(mPlayer.getCurrentPosition(),mPlayStartOffset);
		} else
			updateLyric(0,0);
		
		// Marker x on screen relative to the scroll. When the marker is fully off the left edge it
		// is pinned to 0; the visibility flag is set in a post.
		int offsetStartX = mStartPos - mOffset - mEndMarker.getWidth()/2;
		if (offsetStartX + mStartMarker.getWidth() >= 0) {
			if (!mStartVisible) {
				// Delay this to avoid flicker
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mStartVisible = true;
					}
				}, 0);
			}
		} else {
			offsetStartX = 0;
		}

		int offsetEndX = mEndPos - mOffset - mEndMarker.getWidth()/2;
		if (offsetEndX + mEndMarker.getWidth() >= 0) {
			if (!mEndVisible) {
				// Delay this to avoid flicker
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mEndVisible = true;
					}
				}, 0);
			}

		} else {
			offsetEndX = 0;
		}
		try{
			// The markers are fixed on screen around a 47-second span. Example: screen 1080 px, 47
			// s = 800 px, marker width 60 px. The start marker sits at (1080-800-60)/2 = 110 and
			// the end marker at (800+1080-60)/2 = 910, so their centres are 800 px apart.
			int xMove = mWaveformView.millisecsToPixels(47000);
			mStartMarker.setLayoutParams(
					new AbsoluteLayout.LayoutParams(
							(int)(67*mDensity),
							ViewGroup.LayoutParams.FILL_PARENT, 
							(display.getWidth()-xMove-mEndMarker.getWidth())/2,//起始线左边界
							0)); 
			mEndMarker.setLayoutParams(
					new AbsoluteLayout.LayoutParams(
							(int)(67*mDensity),
							ViewGroup.LayoutParams.FILL_PARENT, 
							(xMove+display.getWidth()-mEndMarker.getWidth())/2,
							0)); 
			// movePxLeft is the left margin of that span, 140 px in the example. A negative value
			// means 47 s does not fit on screen, so zoom out is clicked, which runs updateDisplay
			// again.
			movePxLeft = (display.getWidth()-mWaveformView.millisecsToPixels(47000))/2;
			if(movePxLeft<0){
				mZoomOutButton.performClick();
			}
			// Repeats setParameters with the negative margin as the fourth argument, replacing the
			// call made above.
			mWaveformView.setParameters(mStartPos, mEndPos, mOffset, -(display.getWidth()-mWaveformView.millisecsToPixels(47000))/2);
			mWaveformView.invalidate();
		}catch(Exception e){
		}
		
		// The floating time labels sit 20 dp left of each marker's centre, halfway down the
		// marker.
		startText.setLayoutParams(
				new AbsoluteLayout.LayoutParams(
						(int)(50*mDensity),
						(int)(30*mDensity), 
						offsetStartX+mStartMarker.getWidth()/2-(int)(20*mDensity),
						mStartMarker.getHeight()/2)); 
		endText.setLayoutParams(
				new AbsoluteLayout.LayoutParams(
						(int)(50*mDensity),
						(int)(30*mDensity),
						offsetEndX+mEndMarker.getWidth()/2-(int)(20*mDensity),
						mEndMarker.getHeight()/2)); 
	}

	private void enableDisableButtons() {
		if (mIsPlaying) {
		}
	}

	/**
	 * Default selection: from 0 to 47 seconds, in waveform pixels.
	 */
	private void resetPositions() {
		mStartPos = mWaveformView.secondsToPixels(0.0);
		mEndPos = mWaveformView.secondsToPixels(47.0);
	}

	/**
	 * Clamps a position to 0..mMaxPos.
	 */
	private int trap(int pos) {
		if (pos < 0)
			return 0;
		if (pos > mMaxPos)
			return mMaxPos;
		return pos;
	}

	/**
	 * Bounds a drag offset. Below 0 it stops at minus the centring margin, so the song start can
	 * reach the start marker; if the conversion throws, the offset becomes 0. Above, it stops at
	 * mMaxPos - mWidth + movePxLeft, the fling's upper bound too. Offsets in between pass
	 * unchanged.
	 */
	private int waveScrollTrap(int pos) {
		
		if(pos < 0){
			try{
			int xMove = mWaveformView.millisecsToPixels(47000);
			if(pos < -(display.getWidth()-xMove)/2){
				pos = -(display.getWidth()-xMove)/2;
			}
			}catch(Exception e){
				pos = 0;
			}
		} else if (pos > mMaxPos - mWidth+movePxLeft)
			return mMaxPos - mWidth+movePxLeft;
		
		return pos;
	}

	/**
	 * Centres the start position in the view and redraws.
	 */
	private void setOffsetGoalStart() {
		setOffsetGoal(mStartPos - mWidth / 2);
	}

	private void setOffsetGoalStartNoUpdate() {
		setOffsetGoalNoUpdate(mStartPos - mWidth / 2);
	}

	/**
	 * Centres the end position; if that would scroll past the song end, it shows the last view
	 * width instead.
	 */
	private void setOffsetGoalEnd() {
		if (mEndPos + mWidth / 2 > mMaxPos) {
			setOffsetGoal(mMaxPos-mWidth);
		}else{
			setOffsetGoal(mEndPos - mWidth / 2);
		}

	}

	private void setOffsetGoalEndNoUpdate() {
		if (mEndPos + mWidth / 2 > mMaxPos) {
			setOffsetGoalNoUpdate(mMaxPos-mWidth);
		}else{
			setOffsetGoalNoUpdate(mEndPos - mWidth / 2);
		}
	}

	private void setOffsetGoal(int offset) {
		setOffsetGoalNoUpdate(offset);
		updateDisplay();
	}

	/**
	 * Ignored during a drag. The goal is clamped so that goal plus half the width stays within
	 * mMaxPos, then clamped to at least 0. The lower clamp wins, so a song shorter than half the
	 * view gets goal 0.
	 */
	private void setOffsetGoalNoUpdate(int offset) {
		if (mTouchDragging) {
			return;
		}

		mOffsetGoal = offset;
		if(mOffsetGoal + mWidth / 2> mMaxPos)
			mOffsetGoal = mMaxPos - mWidth / 2;
		if(mOffsetGoal < 0)
			mOffsetGoal = 0;
	}

	/**
	 * Returns an empty string until the waveform is initialised.
	 */
	private String formatTime(int pixels) {
		if (mWaveformView != null && mWaveformView.isInitialized()) {
			return formatDecimal(mWaveformView.pixelsToSeconds(pixels));
		} else {
			return "";
		}
	}

	/**
	 * Two-decimal text with rounding. 2.5 gives 2.50 and 1.04 gives 1.04. 3.996 gives a fraction
	 * of 100, which carries into the whole part and yields 4.00.
	 */
	private String formatDecimal(double x) {
		int xWhole = (int)x;
		int xFrac = (int)(100 * (x - xWhole) + 0.5);

		if (xFrac >= 100) {
			xWhole++; //Round up
			xFrac -= 100; //Now we need the remainder after the round up
			if (xFrac < 10) {
				xFrac *= 10; //we need a fraction that is 2 digits long
			}
		}

		if (xFrac < 10)
			return xWhole + ".0" + xFrac;
		else
			return xWhole + "." + xFrac;
	}

	/**
	 * Can be called when nothing is playing; it still clears the cursor to -1 and the playing
	 * flag.
	 */
	public synchronized void handlePause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		mWaveformView.setPlayback(-1);
		mIsPlaying = false;
		enableDisableButtons();
	}

	/**
	 * Toggles: a call while mIsPlaying pauses. Otherwise it prepares the player for the 47-second
	 * window starting at startPosition and returns before sound begins; onPrepared seeks if needed
	 * and starts playback.
	 */
	private synchronized void onPlay(int startPosition) {
		if (mIsPlaying) {
			handlePause();
			return;
		}else{
			requestAudioFocus();
		}

		if (mPlayer == null) {
			// Not initialized yet
			return;
		}

		try {
			mPlayStartMsec = mWaveformView.pixelsToMillisecs(startPosition);
			if (startPosition < mStartPos) {
				mPlayEndMsec = mWaveformView.pixelsToMillisecs(mStartPos);
			} else if (startPosition > mEndPos) {
				mPlayEndMsec = mWaveformView.pixelsToMillisecs(mMaxPos);
			} else {
				mPlayEndMsec = mWaveformView.pixelsToMillisecs(mEndPos);
			}
			// The end actually used is 47 seconds past the window start, mOffset + movePxLeft,
			// converted to milliseconds.
			mPlayEndMsec = mWaveformView.pixelsToMillisecs(mOffset+movePxLeft+mWaveformView.secondsToPixels(47.0));
			// Reset to 0 first; only a successful subset setup sets it to the start time.
			mPlayStartOffset = 0;

			int startFrame = mWaveformView.secondsToFrames(
					mPlayStartMsec * 0.001);
			int endFrame = mWaveformView.secondsToFrames(
					mPlayEndMsec * 0.001);
			// Byte offsets of the frames let MediaPlayer receive just the window. A negative
			// offset means there is no seek point, which selects the full-file path.
			int startByte = (int) mSoundFile.getSeekableFrameOffset(startFrame);
			int endByte = (int) mSoundFile.getSeekableFrameOffset(endFrame);
			if (mCanSeekAccurately &&
					startByte >= 0 && endByte >= 0) {
				try{
					mPlayer.reset();
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					FileInputStream subsetInputStream = new FileInputStream(
							mFile.getAbsolutePath());

					try {
						mPlayer.setDataSource(
								subsetInputStream.getFD(), startByte,
								endByte - startByte);
					} finally {
						subsetInputStream.close();
					}
					mPlayer.prepareAsync();
					// The player now begins at the window start, so its positions are shifted by
					// mPlayStartMsec.
					mPlayStartOffset = mPlayStartMsec;
				} catch (Exception e) {
					// A failed subset setup falls back to the whole file; onPrepared seeks because
					// the offset is 0.
					System.out.println("Exception trying to play file subset");
					mPlayer.reset();
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mPlayer.setDataSource(mFile.getAbsolutePath());
					mPlayer.prepareAsync();
					mPlayStartOffset = 0;
				}
			} else {
				mPlayer.reset();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setDataSource(mFile.getAbsolutePath());
				mPlayer.prepareAsync();
				mPlayStartOffset = 0;
			}

			// The natural end of the data gives focus back and pauses.
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public synchronized void onCompletion(MediaPlayer mp) {
					mAm.abandonAudioFocus(afChangeListener);
					handlePause();
				}
			});

			mPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer m) {
					// With offset 0 the player holds the whole file, so it is seeked to the start
					// time once prepared.
					if(mPlayStartOffset == 0){
						m.seekTo(mPlayStartMsec);
					}
					if(lyric!=null&&!"".equals(lyric) && mPlayer != null)
						updateLyric(mPlayer.getCurrentPosition(),mPlayStartOffset);
					if(!m.isPlaying()){
						m.start();
						mIsPlaying = true;
					}// 开始播放
				}
			});

			// Returning false makes MediaPlayer call the completion listener after an error.
			mPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					System.out.println("-----onError----");
					return false;
				}
			});
			

			mIsPlaying = true;

			// mIsPlaying is already true before prepareAsync finishes, and onPrepared does the
			// actual start.
			enableDisableButtons();
		} catch (Exception e) {
			// On any setup error the player is released and nulled, so later onPlay calls return
			// early until a new load builds another.
			mPlayer.release();
			mPlayer = null;
			showFinalAlert(e, R.string.play_error);
			return;
		}
	}

	/**
	 * A null exception means success and uses the success title. Otherwise the message and stack
	 * trace are logged and the failure title is used.
	 */
	private void showFinalAlert(Exception e, CharSequence message) {
		CharSequence title;
		if (e != null) {
			Log.e("Ringdroid", "Error: " + message);
			Log.e("Ringdroid", getStackTrace(e));
			title = getResources().getText(R.string.alert_title_failure);
		} else {
			Log.i("Ringdroid", "Success: " + message);
			title = getResources().getText(R.string.alert_title_success);
		}
		DialogManager.showAlertDialog(context, title.toString(), message.toString(), "确定", new IClickListener() {
			@Override
			public boolean click(Dialog dialog, View v) {
				return true;
			}
		}, null, null);
	}

	private void showFinalAlert(Exception e, int messageResourceId) {
		showFinalAlert(e, getResources().getText(messageResourceId));
	}

	/**
	 * Base name, without extension, chosen by the last makeRingtoneFilename call; onSave passes it
	 * on as the title.
	 */
	private String fileName = "";
	/**
	 * Picks a folder by mNewFileKind: 1 alarm, 2 notification, 3 ringtone, otherwise music; it
	 * falls back to the root if the folder cannot be made. The title keeps only letters, digits, -
	 * and _, and a number is appended until no file exists. DIY-My Song with .mp3 gives
	 * DIY-MySong.mp3, or DIY-MySong1.mp3 if that already exists.
	 */
	private String makeRingtoneFilename(CharSequence title, String extension) {
		String subdir;
		String rootDir = Settings.getDIYRootPath(context);
		switch (mNewFileKind) {
		case 1:
			subdir = rootDir + getResources().getString(
					R.string.file_alarm_location);
			break;
		case 2:
			subdir = rootDir +getResources().getString(
					R.string.file_notification_location);
			break;
		case 3:
			subdir = rootDir + getResources().getString(
					R.string.file_ringtone_location);
			break;
		default:
			subdir = rootDir + this.getResources().getString(R.string.file_music_location);
			break;
		}
		File f = new File(subdir);
		f.mkdirs();
		String outPath = "";
		if (f.isDirectory())
			outPath = subdir;
		else
			outPath = rootDir;

		String baseName="";
		for (int i = 0; i < title.length(); i++) {
			if (Character.isLetterOrDigit(title.charAt(i)))
				baseName = baseName + title.charAt(i);
			else if (title.charAt(i) == '-' || title.charAt(i) == '_')
				baseName = baseName + title.charAt(i);
		}

		int i = 0;
		while (true) {
			String testPath;
			if (i > 0)
				testPath = outPath + "/"+ baseName + i + extension;
			else
				testPath = outPath + "/"+ baseName + extension;

			try {
				// Opening for read is the existence test; a failure means the path is free.
				RandomAccessFile existing = new RandomAccessFile(new File(testPath), "r");
				try {
					existing.close();
				} catch (Exception closeError) {
				}
			} catch (Exception e) {
				// Good, the file didn't exist
				fileName = baseName + (i > 0 ? i : "");
				return testPath;
			}
			i++;
		}
	}

	/**
	 * Writes the 47-second window from the start marker to a new file on a worker thread behind a
	 * spinner, then re-reads the result to check that it parses. It then stores a record and
	 * continues on the main thread in afterSavingRingtone. If the dialog was dismissed meanwhile,
	 * no record is stored.
	 */
	private void saveRingtone(final CharSequence title) {
		final String outPath = makeRingtoneFilename(title, mExtension);
		if (outPath == null) {
			showFinalAlert(new Exception(), R.string.no_unique_filename);
			return;
		}

		mDstFilename = outPath;

		// A window start of exactly 0 px is moved to 1 px before conversion.
		int movepx = mOffset+movePxLeft;
		if(movepx == 0){
			movepx = 1;
		}
		final double startTime = mWaveformView.pixelsToSeconds(movepx);
		final double endTime = 47 + mWaveformView.pixelsToSeconds(movepx);
		final int startFrame = mWaveformView.secondsToFrames(startTime);
		final int endFrame = mWaveformView.secondsToFrames(endTime);
		// endTime minus startTime is 47, so duration rounds to 47 seconds.
		final int duration = (int)(endTime - startTime + 0.5);

		// Create an indeterminate progress dialog
		mProgressDialog = new FullScreenTransProgressDlg(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle(R.string.progress_dialog_saving);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

		// Save the sound file in a background thread
		new Thread() {
			@Override
			public void run() {
				outFile = new File(outPath);
				try {
					mSoundFile.WriteFile(outFile, startFrame, endFrame - startFrame);
					
					System.out.println("~~~~~~~~~~~saveRingtone~~~~~");
					CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
						@Override
						public boolean reportProgress(double frac) {
							return true;
						}
					};
					// Parsing the written file turns an unreadable result into an exception,
					// handled below.
					CheapSoundFile.create(outPath, listener);
				} catch (final Exception e) {
					if(mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
						final Exception exception;
						final CharSequence finalErrorMessage;
						// A full disk is recognised by its message and reported without an
						// exception.
						if ("No space left on device".equals(e.getMessage())) {
							finalErrorMessage = getResources().getText(
									R.string.no_space_error);
							exception = null;
						} else {
							finalErrorMessage = getResources().getText(
									R.string.write_error);
							exception = e;
						}
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								try{
									handleFatalError("WriteError",
											finalErrorMessage, exception);
								DialogManager.showAlertDialog(context, "提示", "保存失败！", "确定", null, null, null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						mHandler.post(runnable);
					}
					return;
				}
				// begin and end are the window bounds in whole seconds, truncated. A database
				// failure is only logged and the save continues.
				if(mProgressDialog.isShowing()){
					if(mDiyCoRing==null){
						mDiyCoRing = new DIYCoRing();
						mDiyCoRing.resid = mResId;
					}
					
					mDiyCoRing.name = outFile.getName();
					mDiyCoRing.begin = (int)startTime;
					mDiyCoRing.end = (int)endTime;
					mDiyCoRing.resurl = outFile.getAbsolutePath();

					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time = df.format(new Date());
					mDiyCoRing.time = time;
					mDiyCoRing.setcoring = 0;
					mDiyCoRing.setring = 0;
					mDiyCoRing.ringStyle = 0;
					System.out.println(outFile.getAbsolutePath());
					try{
						DIYCoRingTable.insert(context, mDiyCoRing);
					}catch (Exception e) {
						Log.e("crdiy", "database error:insert diy coring");
						e.printStackTrace();
					}
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							try{
								afterSavingRingtone(title, outPath, outFile, duration);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					};
					mHandler.post(runnable);
				}
			}
		}.start();
	}

	private Dialog mloadCancelDialog = null;
	private File outFile; 
	/**
	 * Outputs of 512 bytes or less are deleted and reported as too small. Otherwise a MediaStore
	 * row marks the file as music, ringtone, notification or alarm from mNewFileKind. A worker
	 * thread then uploads when the record has a resource id, or reports a local save as message 2;
	 * completedHandler receives the result and dismisses the dialog.
	 */
	private void afterSavingRingtone(CharSequence title, String outPath, File outFile, int duration) {
		if (outFile.length() <= 512) {
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
				outFile.delete();
				DialogManager.showAlertDialog(context, getResources().getString(R.string.alert_title_failure),
						getResources().getString(R.string.too_small_error), "确定", null, null, null);
			}
			return;
		}
		
		long fileSize = outFile.length();

		// Create the database record, pointing to the existing file path
		String mimeType = "audio/mpeg";
		String artist = "" + getResources().getText(R.string.artist_name);

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, outPath);
		values.put(MediaStore.MediaColumns.TITLE, title.toString());
		values.put(MediaStore.MediaColumns.SIZE, fileSize);
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.DURATION, duration);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, mNewFileKind == 3);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, mNewFileKind == 2);
		values.put(MediaStore.Audio.Media.IS_ALARM, mNewFileKind == 1);
		values.put(MediaStore.Audio.Media.IS_MUSIC, mNewFileKind == 0);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
		context.getContentResolver().insert(uri, values);

		if(mProgressDialog.isShowing()){
			
			new Thread(){
				@Override
				public void run() {
					if(mDiyCoRing.resid > 0){
						DiySave(mDiyCoRing);//上传
					}else{
						Message m = new Message();
						m.what = 2;
						m.obj = "裁剪成功，已经保存到本地";
						completedHandler.sendMessage(m);
					}
					MobclickAgent.onEvent(context,"activity_diy_ring_save");
					CountlyAgent.onEvent(context,"activity_diy_ring_save");

				};
			}.start();
		}
	}

	/**
	 * Runs on a worker thread and posts a signed form with session, device and cut data to
	 * completedHandler's reports. resCode 0 sends message 1 with resInfo; another code sends a
	 * message with resInfo; a non-200 status sends an empty message; an exception sends a network
	 * error text.
	 */
	private void DiySave(DIYCoRing diy) {
		CmdCrDiyEditSave request = new CmdCrDiyEditSave();
		ICommand command = new AutoParserCommand(request);
		if (!((AutoParserCommand)command).prepare()) {
			System.out.println("connector canceled, can\'t parser the command object.sssss");
			return;
		}
		String URI1 = command.getHttpUrl();

		HttpPost request1 = new HttpPost(URI1);

		request1.addHeader("Content-Type",
				"application/x-www-form-urlencoded");

		if(!NetConfig.isInit()) {
			NetConfig.init(context);
		}
		System.out.println("~~~~~~~~~~~DiySave~~~~~");
		String network = NetworkUtil.getNetworkType(context);
		int sid = NetConfig.getIntConfig("sid", 0);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String timestamp = sdf.format(new Timestamp(System.currentTimeMillis()));
		String imsi = NetConfig.getIMSI(context);
		String api_key = "YOUR_API_KEY";
		// The signature is HMAC-SHA1 over key, sid, timestamp and IMSI joined by underscores, and
		// the MD5 of that result is sent as sign.
		String data = api_key + "_" + sid + "_" + timestamp +"_"+imsi;
		String KEY_ON_SERVER = "YOUR_SECRET_KEY";
		String sign;
		String sign_type ="HmacSHA1";
		String signature = SecurityUtil.hash_hmac(sign_type, data ,KEY_ON_SERVER);
		sign = SecurityUtil.getMD5String(signature);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("NetConfig.CONFIG_NETWORK_TYPE",
				network));
		params.add(new BasicNameValuePair("sid",sid+""));
		params.add(new BasicNameValuePair("protocolCode","2.0"));
		params.add(new BasicNameValuePair("sessionId",NetConfig.getStringConfig("sessionId", "0")));
		params.add(new BasicNameValuePair("sign",sign));
		params.add(new BasicNameValuePair("imsi",imsi));
		params.add(new BasicNameValuePair("timestamp",timestamp));
		params.add(new BasicNameValuePair("method", "cr_diy_edit_save"));
		params.add(new BasicNameValuePair("format", "json"));
		// The server name is the saved file name without .mp3; the times are whole seconds.
		params.add(new BasicNameValuePair("diyName", diy.name.replace(".mp3","")));
		params.add(new BasicNameValuePair("resid", diy.resid+""));
		params.add(new BasicNameValuePair("startTime", diy.begin+""));
		params.add(new BasicNameValuePair("endTime", diy.end+""));
		try {
			request1.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			DefaultHttpClient httpClient = IMProxyUtil.getInstance().createAutoProxyDefaultHttpClient();
			// 5 s to connect, 60 s to read, and one retry.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
			httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(1, true));
			IMProxyUtil.getInstance().addProxyAuthorizationHeader(request1);
			HttpResponse response = httpClient.execute(request1);

			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("---------------strResult-- " + strResult);
				JSONObject json = new JSONObject(strResult);

				// On success the id and share links are kept for completedHandler and the share
				// popup.
				if (json.getString("resCode").equals("0")) {
					diyId = json.getString("diyId");
					String diyName = json.getString("userName");
					String diyUserId = json.getString("userId");
					String filePath = json.getString("diyUrl");
					shareUrl = json.getString("shareUrl");
					picShareUrl = json.getString("picShareUrl");
					System.out.println("~~~~~~~picShareUrl~"+picShareUrl);
					Log.i("", "<<<>>>" + json);
					Message m = new Message();
					m.what = 1;
					m.obj = json.getString("resInfo");
					completedHandler.sendMessage(m);
					System.out.println("~~~~~~~~~~~1~~~~~");
				} else {

					Message m = new Message();
					m.obj = json.getString("resInfo");
					completedHandler.sendMessage(m);
					System.out.println("~~~~~~~~~~~0~~~~~");
				}
			} else {
				System.out.println("---------------Error Response-- " + EntityUtils.toString(response.getEntity()));
				completedHandler.sendEmptyMessage(0);
			}

		} catch (Exception e) {
			System.out.println("---------------Exception-- ");
			Message m = new Message();
			m.obj = "网络异常";
			completedHandler.sendMessage(m);
			e.printStackTrace();
		}
	}

	/**
	 * Only logs the call and prints the stack trace of e; it shows nothing to the user.
	 */
	private void handleFatalError(CharSequence errorType, CharSequence errorMessage, Exception e) {
		Log.i("crRing", "handleFatalError:");
		e.printStackTrace();
	}

	/**
	 * Stops play, reserves a unique base name in fileName, and saves under it. saveRingtone
	 * normally recomputes the same path from that name, since it contains only kept characters.
	 */
	private void onSave() {
		if (mIsPlaying) {
			handlePause();
		}
		MobclickAgent.onEvent(context, "activity_diy_hotlist_cut_ok");
		makeRingtoneFilename("DIY-" + mTitle, mExtension);
		saveRingtone(fileName);
	}

	/**
	 * Main-thread result of saving, which first dismisses the progress dialog. Message 1
	 * (uploaded) starts the 60-second cooldown and opens the set-ring or share popup. Message 2
	 * (local save) opens set-ring or shows a toast. Other messages toast their text.
	 */
	private Handler completedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			if(msg == null || msg.obj == null){
				AppUtils.showToast(context, "提交失败！");
			}
			if (msg.what == 1) {
				// Timestamp that both save buttons read to allow a new save only after 60 seconds.
				LocalOnlineChosiceActivity.oldDate = new Date();
				if (CrDIYCutManager.isDiyUser) {
					if (isSetring) {
						// Shows the server's message and logs the event, then opens the set-ring
						// popup whatever the outcome.
						DIYManager.getInstance().setDiyCustomConfig(context, Long.parseLong(diyId), 1, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if(msg.obj != null){
									AppUtils.showToast(context, msg.obj.toString());
								}
								if(msg.what == 0){
									
								}
								MobclickAgent.onEvent(context,"activity_diy_set_rbt","小剪刀");
								
								if(RingEditActivity.this != null && !RingEditActivity.this.isFinishing())
									setRingWindow.show();
								
								super.handleMessage(msg);
							}
						});
					}else{
						if (isShare) {
							if(RingEditActivity.this != null && !RingEditActivity.this.isFinishing()){
								shareWindow.show();
							}
						}
					}
				}else{
					if (isSetring){
						if(RingEditActivity.this != null && !RingEditActivity.this.isFinishing())
							setRingWindow.show();
					}else{
						if (isShare) {
							if(RingEditActivity.this != null && !RingEditActivity.this.isFinishing()){
								shareWindow.show();
							}
						}
					}
				}
			}else if(msg.what == 2){
				if (isSetring){
					if(RingEditActivity.this != null && !RingEditActivity.this.isFinishing())
						setRingWindow.show();
				}else{
					AppUtils.showToast(context, msg.obj.toString());
				}
			}else if (msg.obj != null){
				AppUtils.showToast(context, msg.obj.toString());
			}
			// For one package, the screen closes after any result and a list page is opened by
			// class name.
			if ("com.fenberen.ishang".equals(context.getPackageName())) {
				((Activity) context).finish();
				Intent intent = new Intent();
				intent.setClassName(context, "com.fenberen.ishang.mine.diy.MineDiyActivity");
				startActivity(intent);
			}
		}
	};

	/**
	 * Entry point for both buttons once the cooldown passes; it needs a loaded file. Depending on
	 * account, bound phone and package, it saves locally, routes through
	 * CrDIYCutManager.DIYUserToOpen (answered in mSaveHandler), asks to bind a phone, opens login,
	 * or sends non-members of one package to a membership page.
	 */
	private void saveCompleted() {
		if (mFile != null && !"".equals(mFile) && mSoundFile != null) {
			MobclickAgent.onEvent(context, "activity_diy_do_save_cut");
			CountlyAgent.onEvent(context, "activity_diy_ring_localsave");
			UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(context);
			Log.i("AAA", "=========info========" + userInfo);
			if (userInfo != null) {
				long accountId = userInfo.loginAccountId;
				String nickName = userInfo.nickName;
				String mobile = userInfo.mobile;
				int mobileSource = userInfo.mobileSource;
				Log.i("AAA", "=========info========" + accountId + "  " + mobile + "  " + mobileSource);
				// Logged-in account with its own phone number: mobileSource 0 and at least 11
				// characters.
				if (accountId > 0 && mobileSource == 0 && mobile != null && mobile.length() >= 11) {
					if ("com.fenberen.ishang".equals(context.getPackageName())) {
						if (userInfo.member.intValue() == 1) {
							onSave();
						} else {
							if (mPlayer != null && mPlayer.isPlaying()) {
								mPlayer.stop();
							}
							Intent intent = new Intent();
							intent.setClassName(context, "com.fenberen.ishang.more.vip.VipActivity");
							startActivity(intent);
						}
					} else if (mDiyCoRing.resid > 0) {
						CrDIYCutManager.DIYUserToOpen(context, diyId, true, isSetring, "裁剪", mSaveHandler);
					} else {
						onSave();
					}
				} else if ((mobile != null && mobile.length() >= 11) || UserInfoManager.getInstance().isLogin()) {
					// Phone present, or logged in by other means: same routing as the branch
					// above.
					if ("com.fenberen.ishang".equals(context.getPackageName())) {
						if (userInfo.member.intValue() == 1) {
							onSave();
						} else {
							if (mPlayer != null && mPlayer.isPlaying()) {
								mPlayer.stop();
							}
							Intent intent = new Intent();
							intent.setClassName(context, "com.fenberen.ishang.more.vip.VipActivity");
							startActivity(intent);
						}
					} else if (mDiyCoRing.resid > 0) {
						CrDIYCutManager.DIYUserToOpen(context, diyId, true, isSetring, "裁剪", mSaveHandler);
					} else {
						onSave();
					}
				} else if (accountId > 0 && mobileSource != 0) {
					// A third-party account without a phone is sent to phone binding first.
					if (TextUtils.isEmpty(mobile)) {
						AppUtils.showToast(context, "请先绑定手机号码");
						Intent intent = new Intent();
						intent.setClassName(context, "com.telmerex.imusic.controller.login.Verification");
						context.startActivity(intent);
					} else if (mDiyCoRing.resid > 0) {
						CrDIYCutManager.DIYUserToOpen(context, diyId, true, isSetring, "裁剪", mSaveHandler);
					} else {
						onSave();
					}
				} else if (mResId > 0) {
					Settings.jumpLogin(context);
				} else {
					onSave();
				}
			} else {
				// No user info: songs with a resource id need login, and other songs save locally.
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				if (mResId > 0) {
					Settings.jumpLogin(context);
				} else {
					onSave();
				}
			}
		} else {
			AppUtils.showToast(context, "请先选择歌曲");
		}
	}

	/**
	 * Returns the printed stack trace as text for logging.
	 */
	private String getStackTrace(Exception e) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(stream, true);
		e.printStackTrace(writer);
		return stream.toString();
	}

	/**
	 * Substring from the last dot, dot included: /a/b.mp3 gives .mp3.
	 */
	private String getExtensionFromFilename(String filename) {
		return filename.substring(filename.lastIndexOf('.'),
				filename.length());
	}

	/**
	 * Reads the DATA column of the first row; no rows gives null.
	 */
	private String getFilenameFromUri(Uri uri) {
		String filename;

		Cursor c = ((Activity)context).managedQuery(
				uri, null,
				"", null, null);

		if (c.getCount() == 0) {
			filename = null;
		} else {
			c.moveToFirst();
			filename = c.getString(c.getColumnIndexOrThrow(
					MediaStore.Audio.Media.DATA));
		}

		return filename;
	}

	private ImageButton mRewindButton;
	private ImageButton mFfwdButton;
	private ImageButton mZoomInButton;
	private ImageButton mZoomOutButton;
	private ImageButton imagebutton_back;
	private TextView cutting_music;
	private TextView startTime;
	private TextView endTime;
	private TextView startText;
	private TextView endText;
	private ImageView startTimeImg;
	private ImageView endTimeImg;
	private TextView textview_save;
	private TextView textview_music;
	private TextView textview_singer;
	private TextView textview_second;
	private TextView addMusicLayout;
	private SeekBar seekbar;
	/**
	 * The zoom buttons follow the waveform's zoom limits.
	 */
	private void enableZoomButtons() {
		mZoomOutButton.setEnabled(mWaveformView.canZoomOut());
		mZoomInButton.setEnabled(mWaveformView.canZoomIn());
	}
	/**
	 * Pixel margin from the view's left edge to the start marker, computed in updateDisplay;
	 * mOffset + movePxLeft is the window start for playback, labels and saving.
	 */
	private int movePxLeft;

	/**
	 * Stores the inverse of the checkbox, so checked means do not show again.
	 */
	private CompoundButton.OnCheckedChangeListener showAgainChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			context.getSharedPreferences("crdiy", Context.MODE_PRIVATE).edit().putBoolean(IS_DESC_SHOW_AGAIN_SETTING, !isChecked).commit();
		}
	};

	/**
	 * Warns once the text reaches 50 characters; the text itself is not cut.
	 */
	TextWatcher filterTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().length() >= 50) {
				AppUtils.showToast(context, "请把字数控制在50以内");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * White text while pressed and the theme colour on release. Returning false keeps the click
	 * listener working.
	 */
	private OnTouchListener mSaveAndSetRingOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				button_setring. setTextColor(getResources().getColor(R.color.white));
				break;
			case MotionEvent.ACTION_UP:
				if ("com.fenberen.iting".equals(context.getPackageName())){
					button_setring.setTextColor(getResources().getColor(R.color.iting_main_color));
				}else if ("com.telmerex.imusic.controller".equals(context.getPackageName())){
					button_setring.setTextColor(getResources().getColor(R.color.imusic_main_color));
				}else if ("com.fenberen.ishang".equals(context.getPackageName())){
					button_setring.setTextColor(getResources().getColor(R.color.ishang_main_color));
				}
				break;
			default:
				break;
			}
			return false;
		}
	};
	/**
	 * Sets the flags for the set-ring flow. Within 60 s of the last upload, an existing output
	 * opens the set-ring popup directly; otherwise a toast gives the remaining seconds, so 45 s
	 * elapsed shows 15.
	 */
	private OnClickListener mSaveAndSetRingOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			isSetring = true;
			isShare = false;
			MobclickAgent.onEvent(context,"activity_diy_ring_click");
			CountlyAgent.onEvent(context, "activity_diy_ring_click");
			if(LocalOnlineChosiceActivity.oldDate == null){
				saveCompleted();
			}else{
				long time = (new java.util.Date().getTime() - LocalOnlineChosiceActivity.oldDate.getTime())/1000;
				System.out.println("~~~~~interval~~~"+time);
				if (time > 59) {
					saveCompleted();
				}else{
					if (outFile != null) {
						setRingWindow.show();
					}else{
						AppUtils.showToast(context, "请稍等，"+ (60 -  (int)time) +"秒后可继续裁剪");
					}
				}
			}
		}
	};

	/**
	 * Save-and-share flow with the same 60-second cooldown, but without the popup shortcut.
	 */
	private OnClickListener mSaveListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			isShare = true;
			isSetring = false;
			if(LocalOnlineChosiceActivity.oldDate == null){
				saveCompleted();
			}else{
				long time = (new java.util.Date().getTime() - LocalOnlineChosiceActivity.oldDate.getTime())/1000;
				if (time > 59) {
					saveCompleted();
				}else{
					AppUtils.showToast(context, "请稍等，"+ (60 -  (int)time) +"秒后可继续裁剪");
				}
			}
		}
	};
	/**
	 * Maps the tapped row to ringType and applies the saved cut as that kind of ring when an
	 * output exists.
	 */
	private OnClickListener setRingOnClick = new OnClickListener() {
		
		@Override			
		public void onClick(View v) {
			if (v.getId()==R.id.layout_call){
				ringType = 1;
				MobclickAgent.onEvent(context,"activity_diy_ring_call");
				CountlyAgent.onEvent(context,"activity_diy_ring_call");
			}else if (v.getId()==R.id.layout_clock){
				ringType = 4;
				MobclickAgent.onEvent(context,"activity_diy_ring_alarm");
				CountlyAgent.onEvent(context,"activity_diy_ring_alarm");
			}else if (v.getId()==R.id.layout_message){
				ringType = 2;
				MobclickAgent.onEvent(context,"activity_diy_ring_sms");
				CountlyAgent.onEvent(context,"activity_diy_ring_sms");
			}
			if (outFile != null) {
				DiyCompletedDialogHelper helper = new DiyCompletedDialogHelper();
				helper.setRingtone(context, ringType, outFile);
			}
		}
	};
	private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			mWaveformView.pixelsToMillisecs(mOffset+movePxLeft);
		}
	};
	/**
	 * Share actions use the music name without .mp3 as the title, plus the links returned by the
	 * upload. Each target logs an analytics event. For the microblog target, empty text is
	 * replaced by a default before the link is appended.
	 */
	private OnClickListener shareOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Returns early when EventHelper.isRubbish returns true for this click key and 700.
			if(EventHelper.isRubbish(context, "RingEditActivity_share_click", 700)){
				return;
			}
			MobclickAgent.onEvent(context,"activity_diy_share","小剪刀");
			CountlyAgent.onEvent(context,"activity_diy_share","小剪刀");
			if (v.getId()==R.id.layout_wechat){
				MobclickAgent.onEvent(context,"activity_diy_share","微信");
				CountlyAgent.onEvent(context,"activity_diy_share","微信");
				WXShareUtil.shareUrl(context, mMusicName.replace(".mp3", ""), mMusicName.replace(".mp3", "")
						, picShareUrl, shareUrl, false);
			}else if (v.getId()==R.id.layout_friends){
				MobclickAgent.onEvent(context,"activity_diy_share","微信朋友圈");
				CountlyAgent.onEvent(context,"activity_diy_share","微信朋友圈");
				WXShareUtil.shareUrl(context, mMusicName.replace(".mp3", ""), mMusicName.replace(".mp3", "")
						, picShareUrl, shareUrl, true);
			}else if (v.getId()==R.id.layout_qq){
				MobclickAgent.onEvent(context,"activity_diy_share","QQ");
				CountlyAgent.onEvent(context,"activity_diy_share","QQ");
				new QQLogin((Activity)context, null).shareMessage(context, "铃音DIY裁剪", mMusicName.replace(".mp3", ""), picShareUrl, shareUrl);
			}else if (v.getId()==R.id.layout_qzone){
				MobclickAgent.onEvent(context,"activity_diy_share","QQ空间");
				CountlyAgent.onEvent(context,"activity_diy_share","QQ空间");
				new QQLogin((Activity)context, null).shareMessageToQzone(context, "铃音DIY裁剪", mMusicName.replace(".mp3", ""), picShareUrl, shareUrl);
			}else if (v.getId()==R.id.layout_weibo){
				ShareDialog.show(context,"铃音DIY裁剪", mMusicName.replace(".mp3", ""), picShareUrl, new ShareDialog.OnShareListener() {
					
					@Override
					public void onShare(String content) {
						if (TextUtils.isEmpty(content)) {
							content = "分享铃音DIY裁剪";
						}
						MobclickAgent.onEvent(context,"activity_diy_share","微博");
						CountlyAgent.onEvent(context,"activity_diy_share","微博");
						SinaWeiboV2.toShare(context, content+shareUrl, picShareUrl);
					}
					
					@Override
					public void onDismiss() {
						
					}
				});
			}else if (v.getId()==R.id.layout_yixin){
				MobclickAgent.onEvent(context,"activity_diy_share","易信");
				CountlyAgent.onEvent(context,"activity_diy_share","易信");
				YXShareUtil.shareUrl(context, mMusicName.replace(".mp3", ""), mMusicName.replace(".mp3", "")
						, picShareUrl, shareUrl, false);
			}else if (v.getId()==R.id.layout_yixin_friends){
				MobclickAgent.onEvent(context,"activity_diy_share","易信朋友圈");
				CountlyAgent.onEvent(context,"activity_diy_share","易信朋友圈");
				YXShareUtil.shareUrl(context, mMusicName.replace(".mp3", ""), mMusicName.replace(".mp3", "")
						, picShareUrl, shareUrl, true);
			}
		}
	};
	private DiySetRingPopup2 setRingWindow;
	private DiySharePopup2 shareWindow;
	private String mMusicName;
	private String mSinger;
	
	/**
	 * Pauses, clears the cancel flag so the next result is applied, and opens the picker with
	 * request code 0, which onActivityResult handles.
	 */
	private OnClickListener mChangeMusicListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mIsPlaying)
				handlePause();
			findViewById(R.id.first_tips).setVisibility(View.GONE);
			MobclickAgent.onEvent(context,"activity_diy_change");
			CountlyAgent.onEvent(context,"activity_diy_change");
			isCancelLoadingRing = false;
			Intent intent = new Intent(context, CuttingActivity.class);
			startActivityForResult(intent,0);
		}
	};
	/**
	 * Same confirm-then-finish flow as the back key.
	 */
	private OnClickListener mBackListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DialogManager.showAlertDialog(context, "提示", "您要取消裁剪吗", "确定", 
					new IClickListener() {
				@Override
				public boolean click(Dialog dialog, View v) {
					finish();
					overridePendingTransition(R.anim.kkmusic_slide_below_in, R.anim.kkmusic_slide_below_out); 
					return true;
				}
			}, "取消", new IClickListener() {
				@Override
				public boolean click(Dialog dialog, View v) {
					return true;
				}
			});
		}
	};
	private OnClickListener mPlayListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			requestAudioFocus();
			onPlay(mOffset+movePxLeft);
		}
	};
	private boolean isSetring = true;
	private boolean isShare = true;

	/**
	 * Zooming rescales pixel positions, so start, end and max are read back from the view. Zoom in
	 * scrolls to 0, while zoom out takes the view's offset; both set the goal equal to the offset
	 * so no easing follows.
	 */
	private OnClickListener mZoomInListener = new OnClickListener() {
		@Override
		public void onClick(View sender) {
			mWaveformView.zoomIn();
			mStartPos = mWaveformView.getStart();
			mEndPos = mWaveformView.getEnd();
			mMaxPos = mWaveformView.maxPos();
			mOffset = 0;
			mOffsetGoal = mOffset;
			enableZoomButtons();
			updateDisplay();
		}
	};

	private OnClickListener mZoomOutListener = new OnClickListener() {
		@Override
		public void onClick(View sender) {
			mWaveformView.zoomOut();
			mStartPos = mWaveformView.getStart();
			mEndPos = mWaveformView.getEnd();
			mMaxPos = mWaveformView.maxPos();
			mOffset = mWaveformView.getOffset();
			mOffsetGoal = mOffset;
			enableZoomButtons();
			updateDisplay();
		}
	};

	/**
	 * While playing, jumps 5 s back but not before the window start; otherwise it focuses the
	 * start marker.
	 */
	private OnClickListener mRewindListener = new OnClickListener() {
		@Override
		public void onClick(View sender) {
			if (mIsPlaying) {
				int newPos = mPlayer.getCurrentPosition() - 5000;
				if (newPos < mPlayStartMsec)
					newPos = mPlayStartMsec;
				mPlayer.seekTo(newPos);
			} else {
				mStartMarker.requestFocus();
				markerFocus(mStartMarker);
			}
		}
	};

	/**
	 * While playing, jumps 5 s ahead, capped at the window end; otherwise it focuses the end
	 * marker.
	 */
	private OnClickListener mFfwdListener = new OnClickListener() {
		@Override
		public void onClick(View sender) {
			if (mIsPlaying) {
				int newPos = mPlayer.getCurrentPosition() + 5000;
				if (newPos > mPlayEndMsec)
					newPos = mPlayEndMsec;
				mPlayer.seekTo(newPos);
			} else {
				mEndMarker.requestFocus();
				markerFocus(mEndMarker);
			}
		}
	};

	/**
	 * Sets the start marker to the absolute playback position, player time plus start offset.
	 */
	private OnClickListener mMarkStartListener = new OnClickListener() {
		@Override
		public void onClick(View sender) {
			if (mIsPlaying) {
				mStartPos = mWaveformView.millisecsToPixels(
						mPlayer.getCurrentPosition() + mPlayStartOffset);
				updateDisplay();
			}
		}
	};

	/**
	 * Sets the end marker to the absolute playback position, then pauses.
	 */
	private OnClickListener mMarkEndListener = new OnClickListener() {
		@Override
		public void onClick(View sender) {
			if (mIsPlaying) {
				mEndPos = mWaveformView.millisecsToPixels(
						mPlayer.getCurrentPosition() + mPlayStartOffset);
				updateDisplay();
				handlePause();
			}
		}
	};

	/**
	 * Answer from DIYUserToOpen: both 0 and 1 continue with onSave, and other codes do nothing.
	 */
	private Handler mSaveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onSave();
				break;
			case 1:
				onSave();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private boolean isMoving = false;
	/**
	 * Registered in onCreate for one action; it ignores what it receives.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	private String picShareUrl;
	private String shareUrl;
	/**
	 * Set when the CrDIYCutManager loading dialog is cancelled. Results from that load and from
	 * the picker are then skipped until mChangeMusicListener clears it.
	 */
	private boolean isCancelLoadingRing = false;
	private boolean isHasNavigationBar = false;//是否有导航栏
	private int navigationBarHeight = 0;//导航栏高度
}
