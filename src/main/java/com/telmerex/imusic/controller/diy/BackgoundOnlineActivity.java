/*
 * Shows background music grouped by category, one tab and one ViewPager page per category, plays a
 * preview of the chosen track, and returns its name and URL as the activity result. onCreate
 * builds the views, wires the clicks, then initData either asks DIYManager for the list or, when
 * only WIFI is allowed and none is connected, sends an empty message 0. The handler builds the
 * tabs and the pages from a CmdCrDiyBackgoundMusicList (what 0), or shows an alert that finishes
 * the screen (what 1). A tap in a page reaches onBgMusicSelect, which goes through CallBack to
 * play or toggle the track and then marks the item on every page. mediaPlayer, isMusicPrepared and
 * preUrl are shared by CallBack, play and stop, and stop runs on pause, destroy and the call key.
 */
package com.telmerex.imusic.controller.diy;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.net.imusic.CmdCrDiyBackgoundMusicList;
import com.telmerex.net.imusic.element.BackgroundMusic;
import com.telmerex.net.imusic.element.BackgroundMusicAndType;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.imusicdiy.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 背景音乐界面
 */
public class BackgoundOnlineActivity extends DiyBaseFragmentActivity implements
		View.OnClickListener, BackgroundMusicFragment.OnBgMusicSelectCallBack,
		DIYManager.BackgoundPlayCallBack {

	/* --控件--start */
	private Context mContext = null;
	private ImageView back_icon;
	private TextView text_completed;
	private RelativeLayout title_ll;
	private View view_separate_line;
	/**
	 * Assigned in onCreate after initData; used for focus requests and for abandoning focus on
	 * destroy or completion.
	 */
	private AudioManager mAm;

	private HorizontalScrollView mHorizontalScrollView = null; // 滚动tab
	private LinearLayout mLinearLayoutTabContainer = null;
	/**
	 * Index i here matches ViewPager page i, since both are built from the same response list in
	 * the same order.
	 */
	private List<StyleTabViewHolder> mStyleTabList = null; // tab列表
	private ViewPager mViewPager = null;
	/**
	 * The highlighted tab; it is reset to gray text with a hidden underline when another tab is
	 * selected.
	 */
	private StyleTabViewHolder mPreSelectedTab = null; // 上一次选中的tab
	private BgMusicFragmentAdapter mAdapter = null;

	/**
	 * Becomes true only in onPrepared after playback starts; CallBack checks it so a paused,
	 * unprepared player is never started.
	 */
	private boolean isMusicPrepared = false;
	private ImageView sandglassImg = null; // 加载中-沙漏转动
	private LinearLayout productions_loading_ll = null; // 加载提示中-布局
	/* --控件--end */

	/* --消息通知--start */
	protected static final String MSG_NAME = "MSG_NAME";
	protected static final String MSG_URL = "MSG_URL";

	/**
	 * Set to this in onCreate, so onBgMusicSelect ends up in this class's CallBack.
	 */
	private DIYManager.BackgoundPlayCallBack callBack;
	/**
	 * name and url hold the last picked track; the completed button treats both null as a cancel.
	 */
	private String name;
	private String url;
	/**
	 * Compared with the new URL in CallBack to tell a repeat tap on the same track (toggle) from a
	 * new track (replace).
	 */
	private String preUrl; // 保存选中歌曲的连接
	MediaPlayer mediaPlayer; // 用于播放背景音乐

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 获取数据成功，填充页面				 
				// An empty message 0, as sent by initData when the network is blocked, has a null
				// obj and skips this branch, so the loading view stays up.
				if(msg.obj instanceof CmdCrDiyBackgoundMusicList) {
					mViewPager.setVisibility(View.VISIBLE);
					view_separate_line.setVisibility(View.VISIBLE);
					mHorizontalScrollView.setVisibility(View.VISIBLE);

					if (sandglassImg != null
							&& sandglassImg.getAnimation() != null) {
						sandglassImg.clearAnimation();
					}
					if (productions_loading_ll != null)
						productions_loading_ll.setVisibility(View.GONE);

					CmdCrDiyBackgoundMusicList command = (CmdCrDiyBackgoundMusicList) msg.obj;

					// The tabs must exist before setTabSelect(0), which returns early while
					// mStyleTabList is null; a null category list yields no tabs.
					mStyleTabList = createStyleTabs(command.response.backgroundMusicAndTypes);

					if (mStyleTabList != null) {
						for (StyleTabViewHolder item : mStyleTabList)
							mLinearLayoutTabContainer.addView(item.tab_container);
					}

					// Builds one BackgroundMusicFragment per category, in tab order, so that tab
					// clicks and page swipes map to the same index.
					mAdapter = new BgMusicFragmentAdapter(getSupportFragmentManager(), command.response.backgroundMusicAndTypes);
					mViewPager.setAdapter(mAdapter);
					// Highlights the first tab by hand, because onPageSelected does not fire for
					// the initial page.
					setTabSelect(0);
				}
				break;
			case 1: // 获取数据失败
				// Message text is obj when present, otherwise a default network-failure text;
				// pressing OK finishes the activity.
				if (mContext != null) {
					DialogManager.showAlertDialog(
							mContext,
							"提示",
							(msg.obj == null ? "联网失败，请稍后再试" : msg.obj.toString()),
							"确定", new DialogManager.IClickListener() {

								@Override
								public boolean click(Dialog dialog, View v) {
									finish();
									return true;
								}
							}, null, null);

					// Stops the spinner and hides the loading layout so only the alert remains.
					if (sandglassImg.getAnimation() != null)
						sandglassImg.clearAnimation();

					// 获取数据失败则主动取消加载提示
					productions_loading_ll.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	/* --消息通知--end */

	// 添加用于音乐播放时的audioFocus状态监听
	private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		// Any loss of focus, whether permanent or transient, only pauses; regaining focus does
		// nothing, so playback is not resumed on its own.
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				if (mediaPlayer != null)
					mediaPlayer.pause();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				if (mediaPlayer != null)
					mediaPlayer.pause();
				break;
			}
		}
	};

	/* --Activity的生命周期方法--start */
	@Override
	protected void onDestroy() {
		// 释放后台音乐播放进程
		stop();
		// Runs after stop() has released the player, giving up the focus taken in
		// requestAudioFocus.
		mAm.abandonAudioFocus(afChangeListener);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The preview stops whenever the screen leaves the foreground; with mediaPlayer null, the
		// next tap on the same track rebuilds the player through play.
		stop();
		super.onPause();
	}

	/**
	 * Sets or clears only FLAG_TRANSLUCENT_STATUS and leaves the other window flags untouched.
	 */
	@TargetApi(19)
	@Override
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void CallBack(String name, String url) {
		requestAudioFocus();
		// 是否是同一首歌
		if (preUrl != null && url != null && url.equals(preUrl)) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				} else if (isMusicPrepared) {
					mediaPlayer.start();
				}
			} else {
				// Same URL, but the player was released by stop() in onPause, onKeyDown or the
				// completed button, so it is rebuilt.
				play(url);
				this.name = name;
				this.url = url;
				preUrl = url;
			}
		} else {
			isMusicPrepared = false;
			play(url);
			this.name = name;
			this.url = url;
			preUrl = url;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before any content is set, so it precedes super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.diy_fragment_background_song);

		mContext = BackgoundOnlineActivity.this;
		callBack = this;

		// The order matters: the views must exist before initEvent attaches listeners and before
		// the handler fills them with data.
		initView();
		initEvent();
		initData();
		mAm = (AudioManager) getSystemService(AUDIO_SERVICE);

		// Registers this activity with DIYManager.
		DIYManager.getInstance().addActivity(this);
	}

	/**
	 * 初始化布局文件
	 */
	private void initView() {
		TextView center_text = (TextView) findViewById(R.id.textview_diy_titlebar_title);
		center_text.setText("背景音乐");

		text_completed = (TextView) findViewById(R.id.textview_diy_titlebar_completed);
		text_completed.setText("完成");

		view_separate_line = (View) findViewById(R.id.view_separate_line);
		title_ll = (RelativeLayout) findViewById(R.id.title_ll);
		back_icon = (ImageView) findViewById(R.id.imageview_diy_titlebar_back);

		productions_loading_ll = (LinearLayout) findViewById(R.id.productions_loading_ll);
		sandglassImg = (ImageView) findViewById(R.id.sandglassImg);
		// Rotates the sandglass around its centre once per second, repeating indefinitely, until
		// the handler clears it on success or failure.
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		sandglassImg.setAnimation(rotate);
		rotate.start();

		mLinearLayoutTabContainer = (LinearLayout) findViewById(R.id.ll_style_tab_container);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_style_tab);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// Keeps the tab highlight in sync with swipes; tab clicks also arrive here via onClick and
		// setCurrentItem.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float slidePercentage,
					int perImageSlidePixels) {

			}

			@Override
			public void onPageSelected(int position) {
				setTabSelect(position);
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});

		initTheme();
	}

	private void initTheme() {
		// Theme 0 uses the red title colours; any other value uses green.
		if (DIYMainActivity.mTheme == 0) {
			title_ll.setBackgroundResource(R.color.iting_v2_red_bg);
			back_icon.setBackgroundResource(R.drawable.tilte_menu_drawable);
			text_completed.setBackgroundResource(R.color.iting_v2_red_bg);
		} else {
			title_ll.setBackgroundResource(R.color.diy_title_green_color);
			back_icon
					.setBackgroundResource(R.drawable.diy_titlebar_selector);
			text_completed.setBackgroundResource(R.color.diy_title_green_color);
		}
	}

	/**
	 * 初始化组件事件
	 */
	private void initEvent() {
		back_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		text_completed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Returns RESULT_CANCELED if nothing was picked, otherwise RESULT_OK with MSG_NAME
				// and MSG_URL extras, and stops the preview before closing.
				if (url == null && name == null) {
					setResult(RESULT_CANCELED);
				} else {
					Bundle mBundle = new Bundle();
					mBundle.putString(MSG_NAME, name);
					mBundle.putString(MSG_URL, url);
					setResult(RESULT_OK, new Intent().putExtras(mBundle));
				}
				stop();
				finish();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// When the network is blocked, no request is made and the empty message leaves the screen
		// on its loading view.
		if (isOnlyWifi() == false) {
			DIYManager.getInstance().getBackgoundMusicAndType(mContext,
					handler);
		} else {
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * 获取焦点
	 */
	private boolean requestAudioFocus() {
		// Asks for permanent music-stream focus; callers ignore the returned grant result.
		int result = mAm.requestAudioFocus(afChangeListener,
				// Use the music stream.
				AudioManager.STREAM_MUSIC,
				// Request permanent focus.
				AudioManager.AUDIOFOCUS_GAIN);

		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			return true;
		}

		return false;
	}

	/**
	 * 判断是否仅WIFI，是则提示用户
	 * 
	 * @return
	 */
	private boolean isOnlyWifi() {
		// True when the setting requires WIFI and WIFI is not connected; the toast is posted to a
		// main-looper handler so it runs on the UI thread whatever thread calls this.
		if (SettingManager.getInstance().getNetworkCheck(this)
				&& !NetworkUtil.isWifiConnectivity(this)) {
			new Handler(getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Samsung devices get the WLAN wording, all others get WIFI.
					if (Build.MANUFACTURER.contains("samsung")) {
						AppUtils.showToast(BackgoundOnlineActivity.this, "仅限WLAN联网");
					} else {
						AppUtils.showToast(BackgoundOnlineActivity.this, "仅限WIFI联网");
					}
				}
			}.sendEmptyMessage(0);
			return true;
		}
		return false;
	}

	/**
	 * 拨号键按下时停止播放
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The call key stops the preview and is consumed; all other keys fall through to the
		// default handling.
		case KeyEvent.KEYCODE_CALL:
			stop();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 播放背景音乐
	 */
	void play(String url) {
		// Releasing any current player first keeps a single player alive; a null URL or a blocked
		// network leaves playback stopped.
		stop();
		isMusicPrepared = false;
		if (url != null) {
			if(isOnlyWifi() == false) {
				// Prepared asynchronously; onPrepared starts playback and only then marks it
				// prepared.
				mediaPlayer = new AutoProxyMediaPlayer();
				try {
					requestAudioFocus();
					System.out.println("diyurl:" + url);
					mediaPlayer.setDataSource(url);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
							isMusicPrepared = true;
						}
					});
		
					// MediaPlayer播放完成后的监听
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						// On completion, only audio focus is given up; the player is kept until
						// stop() releases it.
						@Override
						public void onCompletion(MediaPlayer mp) {
		
							/* 音乐播放完毕后会调用这个方法 */
							mAm.abandonAudioFocus(afChangeListener);
		
						}
					});
				} catch (IllegalArgumentException e) {
					// Argument and state errors are only logged and the player stays assigned; an
					// IO error releases it and clears the field.
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					/* 释放MediaPlayer */
					mediaPlayer.release();
					mediaPlayer = null;
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 停止播放并释放资源
	 */
	void stop() {
		// A playing player is stopped, an idle one is reset, and either way it is released and the
		// field cleared; exceptions are logged so lifecycle callers carry on.
		try {
			if (mediaPlayer != null) {
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				} else {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/* --自定义Tab方法--start */
	public List<StyleTabViewHolder> createStyleTabs(List<BackgroundMusicAndType> types) {
		// Returns null for null input, so the handler adds no tabs; each tab gets its list
		// position as its index.
		if (types == null)
			return null;

		List<StyleTabViewHolder> holderList = new ArrayList<StyleTabViewHolder>();
		int index = 0;
		for (BackgroundMusicAndType type : types) {
			StyleTabViewHolder holder = createStyleTab(type, index++);
			holderList.add(holder);
		}

		return holderList;
	}

	/**
	 * 创建歌单类型Tab
	 * 
	 * @param type
	 * @return
	 */
	public StyleTabViewHolder createStyleTab(BackgroundMusicAndType type, int index) {
		// Each tab is a quarter of the screen width, e.g. 1080 px gives 270 px, so four tabs fill
		// one screen. The title takes the remaining height by weight, a 5 px underline sits below
		// it hidden until selected, and the index tag is what onClick reads.
		StyleTabViewHolder holder = new StyleTabViewHolder();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		LinearLayout tab_container = new LinearLayout(this);
		ViewGroup.LayoutParams ll_lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ll_lp.width = width / 4;
		tab_container.setLayoutParams(ll_lp);
		tab_container.setOrientation(LinearLayout.VERTICAL);
		tab_container.setPadding(10, 10, 10, 0);
		tab_container.setOnClickListener(this);
		tab_container.setTag(index);
		tab_container.setClickable(true);

		TextView tv_tab_title = new TextView(this);
		LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		title_lp.weight = 1.0f;
		tv_tab_title.setLayoutParams(title_lp);
		tv_tab_title.setText(type.bgMusicTypeName);
		tv_tab_title.setGravity(Gravity.CENTER);
		tv_tab_title.setTextColor(getResources().getColor(R.color.v6_gray_color));
		tv_tab_title.setTextSize(14);
		tv_tab_title.setPadding(10, 10, 10, 10);
		tv_tab_title.setClickable(false);
		tab_container.addView(tv_tab_title);

		View v_tab_underLine = new View(this);
		ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 5);
		v_tab_underLine.setLayoutParams(ll);
		// Underline colour depends on the running package name; other packages use the default
		// green.
		if ("com.fenberen.iting".equals(mContext.getPackageName())) {
			v_tab_underLine.setBackgroundColor(Color.parseColor("#ff4501"));
		} else if ("com.fenberen.ishang".equals(mContext.getPackageName())) {
			v_tab_underLine.setBackgroundColor(Color.parseColor("#ffac00"));
		} else {
			v_tab_underLine.setBackgroundColor(Color.rgb(25, 191, 153));
		}
		v_tab_underLine.setVisibility(View.INVISIBLE);
		tab_container.addView(v_tab_underLine);

		holder.tab_container = tab_container;
		holder.tv_tab_title = tv_tab_title;
		holder.v_tab_underLine = v_tab_underLine;

		return holder;
	}

	class StyleTabViewHolder {
		public LinearLayout tab_container;
		public TextView tv_tab_title;
		public View v_tab_underLine;
	}

	/**
	 * 选中相应Tab
	 * 
	 * @param position
	 */
	protected void setTabSelect(int position) {
		// Out-of-range positions and an unloaded list are ignored.
		if (mStyleTabList == null || position >= mStyleTabList.size())
			return;

		// 选择后换行到合适位置
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Scrolls by whole screens of four tabs: position 5 on a 1080 px screen gives dx 1 and a
		// scroll to x 1080, showing tabs 4 to 7.
		int dx = position / 4;
		mHorizontalScrollView.smoothScrollTo(width * dx, 0);

		// 标记上一次处理过的tab
		if (mPreSelectedTab != null
				&& mPreSelectedTab != mStyleTabList.get(position)) {
			// 滑动焦点前一个点样式复原
			mPreSelectedTab.tv_tab_title.setTextColor(getResources().getColor(R.color.v6_gray_color));
			mPreSelectedTab.v_tab_underLine.setVisibility(View.INVISIBLE);
		}

		StyleTabViewHolder holder = mStyleTabList.get(position);
		// Only the iting package recolours the underline here; both theme branches set the same
		// colour, and other packages keep the underline colour from createStyleTab.
		if("com.fenberen.iting".equals(mContext.getPackageName())) {
			if(DIYMainActivity.mTheme == 0) {
				holder.tv_tab_title.setTextColor(getResources().getColor(R.color.diy_main_color));
				holder.v_tab_underLine.setBackgroundColor(getResources().getColor(R.color.diy_main_color));
			} else {
				holder.tv_tab_title.setTextColor(getResources().getColor(R.color.diy_main_color));
				holder.v_tab_underLine.setBackgroundColor(getResources().getColor(R.color.diy_main_color));
			}
		} else if ("com.fenberen.ishang".equals(mContext.getPackageName())) {
			holder.tv_tab_title.setTextColor(Color.parseColor("#ffac00"));
		} else {
			holder.tv_tab_title.setTextColor(Color.rgb(25, 191, 153));
		}
		holder.v_tab_underLine.setVisibility(View.VISIBLE);

		mPreSelectedTab = holder;
	}
	
	/**
	 * 当前处于点击Tab按钮状态
	 */
	@Override
	public void onClick(View v) {
		// Only tab containers carry an Integer tag, set in createStyleTab.
		if (v.getTag() instanceof Integer) {
			int position = (Integer) v.getTag();
			mViewPager.setCurrentItem(position);
		}
	}
	/* --自定义Tab方法--end */

	/* --Callback方法--start */
	@Override
	public void onBgMusicSelect(BackgroundMusic item) {
		// Playback is decided first through CallBack, then every page is told the selected item so
		// its list can redraw the playing icon.
		callBack.CallBack(item.bgMusicName, item.bgMusicUrl);

		// 通知各Listview，改变选中状态
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// getItem returns the stored fragment instance rather than creating a new one, so
			// every page built by the constructor is updated.
			BackgroundMusicFragment fragment = (BackgroundMusicFragment) mAdapter.getItem(i);
			fragment.setPlayingMusic(item);
		}

		Intent intent = new Intent();
		intent.setAction("LocalChange");
		// Sends a broadcast with action LocalChange.
		mContext.sendBroadcast(intent);
	}
	/* --Callback方法--end */

	/* --背景音乐Fragment的适配器--start */
	class BgMusicFragmentAdapter extends FragmentStatePagerAdapter {
		/**
		 * Filled once in the constructor and never replaced, so it is never null.
		 */
		private List<Fragment> mFragmentList = new ArrayList<Fragment>();

		public BgMusicFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public BgMusicFragmentAdapter(FragmentManager fm, List<BackgroundMusicAndType> types) {
			this(fm);
			if (types != null) {
				Bundle bundle = null;
				for (BackgroundMusicAndType type : types) {
					BackgroundMusicFragment fragment = new BackgroundMusicFragment();
					bundle = new Bundle();
					// Each page receives its category's track list under "key"; the cast requires
					// the runtime list to be Serializable.
					bundle.putSerializable("key", (Serializable) type.backgroundMusics);
					fragment.setArguments(bundle);
					mFragmentList.add(fragment);
				}
			}
		}

		@Override
		public Fragment getItem(int position) {
			// A position outside the list throws from List.get.
			return mFragmentList != null ? mFragmentList.get(position) : null;
		}

		@Override
		public int getCount() {
			return mFragmentList != null ? mFragmentList.size() : 0;
		}

	}
	/* --背景音乐Fragment的适配器--end */
}
