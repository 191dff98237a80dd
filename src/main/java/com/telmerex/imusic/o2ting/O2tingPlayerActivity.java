/*
 * Runs a full-screen player screen for the shared MusicPlayManager: it shows the current track
 * name, a paged cover image, a seek bar with elapsed, total and buffered time, and the play/pause
 * icon. Track and status callbacks from the manager are turned into Handler messages or posted
 * runnables, so view updates run on the Handler's looper. onCreate calls initUI, initEvent,
 * initHandler and initData in that order, and each later step reads fields set by an earlier one.
 * A self-rescheduling UPDATE_UI message keeps the time display moving. Cover art is fetched
 * through Fresco's image pipeline and drawn into the pager page at currentSelectedItem.
 */
package com.telmerex.imusic.o2ting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.fm.DisableTouchViewPager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.view.scalableimageview.ScalableType;
import com.telmerex.imusic.view.scalableimageview.SquareScalableImageView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.music.Status;
import com.telmerex.music.imp.MusicPlayer;
import com.fenberen.iting.R;

import java.lang.reflect.Field;
import java.util.List;

import javax.annotation.Nullable;

public class O2tingPlayerActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	private RelativeLayout fmPlayerParent;

	private ImageView backBtn;
	private ImageView playlistBtn;
	private ImageView timeBtn;

	private ImageView previousBtn;
	private ImageView playAndPauseBtn;
	private ImageView nextBtn;

	private TextView songnameTv;
	private TextView singerTv;

	private DisableTouchViewPager mViewPager;
	/**
	 * Set in initData, where reflection puts it into the pager in place of the pager's own
	 * scroller.
	 */
	private FixedSpeedScroller mScroller = null;

	private LinearLayout seekBarLayout;
	private TextView currentPositionTv;
	private TextView durationTv;
	private SeekBar seekBar;

	private DisableTouchPageAdapter mAdapter;

	/**
	 * Index of the page taken to show the current track. Page selection sets it, and so does
	 * matching the current model against the play list. The cover bitmap is drawn into the page at
	 * this index.
	 */
	private int currentSelectedItem = 0;

	private MusicPlayManager musicPlayManager;

	private MusicPlayManager.PlayModelChangeListener musicChangeListener;
	private MusicPlayManager.PlayStatusChangeListener playStatusChangeListener;

	private static final int UPDATE_UI = 1;
	public static final int UPDATE_MUSIC_INFO = 2;
	public static final int UPDATE_PLAY_STATE = 3;
	/**
	 * Delay in milliseconds between UI refreshes: 500 while playing and 2000 (four times as long)
	 * otherwise.
	 */
	private static final int UPDATE_UI_TIME = 500;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_player_activity);
		mContext = this;

		initUI();
		initEvent();
		initHandler();
		initData();
	}

	@Override
	public boolean isShowTitleBar() {
		return false;
	}

	@Override
	public void initTitleBar(TitleBar titlebar) {

	}

	private void initUI() {
		backBtn = (ImageView) findViewById(R.id.fm_back_btn);
		playlistBtn = (ImageView) findViewById(R.id.fm_playlist_btn);
		timeBtn = (ImageView) findViewById(R.id.fm_time_btn);
		previousBtn = (ImageView) findViewById(R.id.fm_previous_btn);
		playAndPauseBtn = (ImageView) findViewById(R.id.fm_play_pause);
		nextBtn = (ImageView) findViewById(R.id.fm_next_btn);
		songnameTv = (TextView) findViewById(R.id.fm_songname_textview);
		singerTv = (TextView) findViewById(R.id.fm_singer_textview);
		mViewPager = (DisableTouchViewPager) findViewById(R.id.fm_viewpager);
		seekBarLayout = (LinearLayout) findViewById(R.id.fm_seekbar_layout);
		fmPlayerParent = (RelativeLayout) findViewById(R.id.fm_player_parent);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			fmPlayerParent.setPadding(0, AppUtils.getStatusBarHeight(this),0,0);
		}
		currentPositionTv = (TextView) findViewById(R.id.fm_current_position_textView);
		durationTv = (TextView) findViewById(R.id.fm_duration_textView);
		seekBar = (SeekBar) findViewById(R.id.fm_seekbar);

	}

	private void initEvent() {
		backBtn.setOnClickListener(this);
		playlistBtn.setOnClickListener(this);
		timeBtn.setOnClickListener(this);
		previousBtn.setOnClickListener(this);
		playAndPauseBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		// 准备SeekBar的监听器
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		// On a track change, text and progress are reset through a message. Any pending cover
		// runnable is then removed before a fresh one is posted, so a quick run of changes leaves
		// only one cover refresh queued.
		musicChangeListener = new MusicPlayManager.PlayModelChangeListener() {
			@Override
			public void playModelChange(PlayModel oldModel) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(UPDATE_MUSIC_INFO);
					mHandler.removeCallbacks(updateSingerPicRunable);
					mHandler.post(updateSingerPicRunable);
                }
			}
		};
		playStatusChangeListener = new MusicPlayManager.PlayStatusChangeListener() {
			@Override
			public void playStatusChange(Status status) {
				if (mHandler != null) {
					// The new Status travels as the message object, so the handler can pick the
					// icon from it instead of polling isPlaying.
					Message message = mHandler.obtainMessage(
							UPDATE_PLAY_STATE, status);
					message.sendToTarget();
				}
			}
		};
	}

	private void initHandler() {
		if (mHandler == null) {
			// Built during onCreate with no looper argument, so it uses the creating thread's
			// looper and every handled message runs there.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case UPDATE_UI:
						doUpdateUI();
						break;
					case UPDATE_MUSIC_INFO:
						updateMusicInfo();
						break;
					case UPDATE_PLAY_STATE:
						Object payload = msg.obj;
						// A message without a Status payload falls back to asking the manager
						// whether it is playing.
						if(payload != null && payload instanceof Status){
							updatePlayState((Status) payload);
						} else {
							updatePlayState();
						}
						break;
					default:
						break;
					}
				}
			};
		}
	}

	private void initData() {
		try {
			musicPlayManager = MusicPlayManager.getInstance(mContext);
			musicPlayManager.addPlayModelChangeListener(musicChangeListener);
			musicPlayManager.addPlayStatusChangeListener(playStatusChangeListener);
			
			mAdapter = new DisableTouchPageAdapter(mContext);
			mViewPager.setAdapter(mAdapter);
			// Keeps up to four pages on each side of the current one alive, so nearby cover views
			// are not rebuilt as the pager moves.
			mViewPager.setOffscreenPageLimit(4);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					currentSelectedItem = position;
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
			
			try {
				// Replaces the pager's private scroller field with a FixedSpeedScroller, so every
				// page change animates in 600 ms with an accelerating curve. If the field lookup
				// or assignment throws, the trace is printed and the default scroller stays.
				Field mField = ViewPager.class.getDeclaredField("mScroller");
				mField.setAccessible(true);
				mScroller = new FixedSpeedScroller(mViewPager.getContext(),
						new AccelerateInterpolator());
				mScroller.setmDuration(600);
				mField.set(mViewPager, mScroller);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The screen is filled in only when getLastPlayer returns 12. That setup covers the
			// singer text, the visible seek bar, list play mode, page selection, the UI loop and
			// the cover load. For any other value the views keep their layout defaults.
			if (AppUtils.getLastPlayer(mContext) == 12) {
				singerTv.setText("\u6c27\u6c14\u542c\u4e66");
				seekBarLayout.setVisibility(View.VISIBLE);
				
				if(musicPlayManager != null){
					// Play mode is forced to list order each time this screen opens.
					musicPlayManager.setPlayMode(MusicPlayManager.PLAY_MODE_LIST);  //修改播放模式
					List<PlayModel> playList = musicPlayManager.getPlayList();
					PlayModel currentModel =  musicPlayManager.getPlayModel();
					if(currentModel != null && songnameTv != null){
						songnameTv.setText(currentModel.musicName);
					}
					if(playList != null && playList.size() > 0 ){
						// Matches with equals. For example, if the current model equals the third
						// list entry, currentSelectedItem becomes 2 and the pager jumps to page 2.
						for (int i = 0; i < playList.size(); i++) {
							// A null current model matches nothing, so the previous index is kept.
							if(currentModel != null && currentModel.equals(playList.get(i))){
								currentSelectedItem = i;
								break;
							}
						}
					}
					if(mViewPager != null){
						mViewPager.setCurrentItem(currentSelectedItem);
					}
				}
				// Starts the UPDATE_UI loop; doUpdateUI reschedules itself after each run.
				doUpdateUI();
				
				if(mHandler != null){
					// The first cover load is delayed 200 ms after setup rather than run inline.
					mHandler.postDelayed(updateSingerPicRunable, 200);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}

	/**
	 * Re-resolves the current track's page index, moves the pager there, then loads the model's
	 * first picInfos entry as the cover. Any exception stops the run and its trace is printed, so
	 * steps already done stay in effect.
	 */
	private Runnable updateSingerPicRunable = new Runnable() {
		@Override
		public void run() {
			try {
				if (musicPlayManager != null) {
					PlayModel playModel = musicPlayManager.getPlayModel();
					List<PlayModel> playList = musicPlayManager.getPlayList();
					if(playList != null && playList.size() > 0 ){
						for (int i = 0; i < playList.size(); i++) {
							if(playModel.equals(playList.get(i))){
								currentSelectedItem = i;
								break;
							}
						}
					}
					
					if(mViewPager != null){
						mViewPager.setCurrentItem(currentSelectedItem);
					}
					updateSingerImg(playModel.picInfos.get(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	};
	
	/**
	 * 更新歌曲信息
	 */
	private void updateMusicInfo() {
		// Shows the new track name and zeroes the seek bar and both time labels. The next
		// doUpdateUI tick fills in real values.
		if (musicPlayManager != null) {
			PlayModel playModel = musicPlayManager.getPlayModel();
			if(playModel != null){
				if(songnameTv != null){
					songnameTv.setText(playModel.musicName);
					//歌曲信息切换，信息栏进度刷新到0
					if (seekBar != null && currentPositionTv != null
							&& durationTv != null) {
						seekBar.setProgress(0);
						seekBar.setSecondaryProgress(0);
						String currentPositionStr = MusicPlayer
								.musicTimeFormat(0);
						String durationStr = MusicPlayer.musicTimeFormat(0);
						currentPositionTv.setText(currentPositionStr);
						durationTv.setText(durationStr);
					}	
				}
			}
		}
	}

	/**
	 * 更新音乐的播放信息
	 */
	private void updateMusicTime() {
		if (musicPlayManager != null) {
			int currentPostion = musicPlayManager.getCurrentPostion();
			int duration = musicPlayManager.getDuration();
			String currentPositionStr = MusicPlayer
					.musicTimeFormat(currentPostion);
			// A position above 60,000,000 (60 * 1000 * 1000) while duration is 0 is shown as
			// "00:00" instead of the formatted position.
			if (currentPostion > 60 * 1000 * 1000 && duration == 0) {
				currentPositionStr = "00:00";
			}
			String durationStr = MusicPlayer.musicTimeFormat(duration);
			if (currentPositionTv != null) {
				currentPositionTv.setText(currentPositionStr);
			}
			if (durationTv != null) {
				durationTv.setText(durationStr);
			}
		}
	}

	private void doUpdateUI() {
		if (musicPlayManager != null) {
			int currentPostion = musicPlayManager.getCurrentPostion();
			int duration = musicPlayManager.getDuration();
			// getBuffer is used as a percentage of duration. For example, buffer 50 and duration
			// 200000 give a secondary progress of 100000. Multiplying before dividing keeps
			// integer precision.
			int buffer = musicPlayManager.getBuffer() * duration / 100;
			// Out-of-range positions are clamped to the duration. With duration 200000, a position
			// of -1 or 250000 is shown as 200000.
			if (currentPostion > duration|| currentPostion < 0) {
				currentPostion = duration;
			}
			String currentPositionStr = MusicPlayer
					.musicTimeFormat(currentPostion);
			String durationStr = MusicPlayer.musicTimeFormat(duration);
			if (currentPositionTv != null) {
				currentPositionTv.setText(currentPositionStr);
			}
			if (durationTv != null) {
				durationTv.setText(durationStr);
			}
			if (seekBar != null) {
				// Max equals duration, so progress values and seekTo arguments share the units of
				// getCurrentPostion.
				seekBar.setMax(duration);
				seekBar.setProgress(currentPostion);
				seekBar.setSecondaryProgress(buffer);
			}
			updatePlayState();
			// Reschedules itself, so the loop continues as long as musicPlayManager is non-null.
			if (musicPlayManager.isPlaying()) {
				mHandler.sendEmptyMessageDelayed(UPDATE_UI, UPDATE_UI_TIME);
			} else {
				mHandler.sendEmptyMessageDelayed(UPDATE_UI, UPDATE_UI_TIME * 4);
			}
		}

	}

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(final SeekBar seekBar) {
			try {
				int progess = seekBar.getProgress();
				if (musicPlayManager != null) {
					if (musicPlayManager.getPlayModel() != null) {
						int bufferPregress = musicPlayManager.getBuffer()
								* musicPlayManager.getDuration() / 100;
						// Seeking is allowed only into the buffered part. For example, buffer 40
						// and duration 300000 give 120000, so a drop at 150000 is ignored. The bar
						// then stays where it was dropped until the next doUpdateUI tick resets it
						// to the real position.
						if (bufferPregress >= progess) {
							// On devices whose Build.MODEL equals the string in this condition,
							// ignoring case, seeking also waits until buffering reaches 100.
							if (!(Build.MODEL.equalsIgnoreCase("Coolpad 9970") && musicPlayManager
									.getBuffer() < 100)) {
								musicPlayManager.seekTo(progess);
								updateMusicTime();
							}
						}
					} else {
						// With no track loaded, the bar snaps back to the start.
						seekBar.setProgress(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};

	@Override
	public void onClick(View v) {
		try {
			// Every button shares one key and a 500 argument in EventHelper.isRubbish; any click
			// for which it returns true is dropped.
			if(!EventHelper.isRubbish(mContext, "o2ting_player_click", 500)){
				int viewId = v.getId();
				switch (viewId) {
				case R.id.fm_back_btn:
					this.finish();
					// Replaces the default exit transition with the top-to-bottom animation.
					this.overridePendingTransition(0, R.anim.top_to_bottom_anim);
					break;
				case R.id.fm_playlist_btn:
					MusicPlayManager manager = MusicPlayManager.getInstance(mContext);
					List<PlayModel> modelList = manager.getPlayList();
					// The playlist screen opens only when the play list is non-empty; otherwise a
					// toast is shown.
					if(modelList != null && modelList.size() > 0 ){
						FullActivity.startFullActivity(mContext, new O2tingPlayListFragment(), false);
					} else {
						AppUtils.showToast(mContext, "\u5f53\u524d\u64ad\u653e\u5217\u8868\u4e3a\u7a7a");
					}
					break;
				case R.id.fm_time_btn:
					ActivityFunctionManager.showSleepTimingSet(mContext);
					break;
				case R.id.fm_previous_btn:
					if (musicPlayManager != null) {
						musicPlayManager.playPre(false);
					}
					break;
					
				case R.id.fm_play_pause:
					onPlayAndPauseBtnClick();  //播放或暂停按钮点击
					break;
				case R.id.fm_next_btn:
					if (musicPlayManager != null) {
						musicPlayManager.playNext(false);
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置换为播放按钮背景
	 */
	private void setPlayTheme() {
		try {
			playAndPauseBtn.setImageResource(R.drawable.fm_play_selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置换为暂停按钮背景
	 */
	private void setPauseTheme() {
		try {
			playAndPauseBtn.setImageResource(R.drawable.fm_pause_selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Polls the manager: the pause icon is shown while playing and the play icon otherwise.
	 */
	private void updatePlayState() {
		try {
			if (musicPlayManager != null && playAndPauseBtn != null) {
				if (musicPlayManager.isPlaying()) {
					setPauseTheme();
				} else {
					setPlayTheme();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Status-driven icon choice. Null shows the play icon, while initialized and any status not
	 * listed leave the icon unchanged.
	 */
	private void updatePlayState(Status playStatus) {
		if(playStatus == null){
			setPlayTheme();
		} else {
			switch (playStatus) {
			case initialized:
				break;
			case started: 
				setPauseTheme();
				break;
			case paused:
			case stopped:
			case end:	
			case error:
			case idle:
				setPlayTheme();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created and attached on the first cover load, then reused so each later load swaps in a new
	 * controller through setOldController.
	 */
	private DraweeHolder<GenericDraweeHierarchy> mDraweeHolder = null;
	/**
	 * The most recent cover fetch; the previous one is closed when a new fetch starts, so only the
	 * latest is held.
	 */
	private DataSource<CloseableReference<CloseableImage>> mCoverDataSource = null;
	private void updateSingerImg(String detailPicUrl) {
		try {
			if (!TextUtils.isEmpty(detailPicUrl)) {
				if (!detailPicUrl.startsWith("http:") && !detailPicUrl.startsWith("https:")) {
					detailPicUrl = "file://" + detailPicUrl;
				}
				// The string returned by AppUtils.addUrlDomainProxySid is appended to the URL
				// before it is requested.
				String imageUrl = detailPicUrl
						+ AppUtils.addUrlDomainProxySid(detailPicUrl);
				GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
						this.getResources()).setFadeDuration(300).build();
				if (mDraweeHolder == null) {
					mDraweeHolder = DraweeHolder.create(hierarchy, mContext);
					mDraweeHolder.onAttach();
				}
				ImageRequest imageRequest = ImageRequestBuilder
						.newBuilderWithSource(Uri.parse(imageUrl)).build();
				// A separate decoded-image fetch whose result is read in onFinalImageSet to get
				// the bitmap for the pager page.
				final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
						.getImagePipeline().fetchDecodedImage(imageRequest,
								this);
				if (mCoverDataSource != null) {
					mCoverDataSource.close();
				}
				mCoverDataSource = dataSource;
				AbstractDraweeController controller = Fresco
						.newDraweeControllerBuilder().setOldController(mDraweeHolder.getController())
						.setImageRequest(imageRequest)
						.setControllerListener(new BaseControllerListener<ImageInfo>() {
							@Override
							public void onFailure(String id, Throwable throwable) {
								// On failure only the data source is closed, and the page keeps
								// whatever image it had.
								dataSource.close();
							}

							@Override
							public void onFinalImageSet(String id, 
									@Nullable ImageInfo imageInfo,	@Nullable Animatable animatable) {
								CloseableReference<CloseableImage> closeableReference = null;
								try {
									// Only static bitmaps that are not recycled are copied into
									// the page. The finally block closes both the data source and
									// the result reference whichever branch runs.
									closeableReference = dataSource.getResult();
									if (closeableReference != null) {
										CloseableImage closeableImage = closeableReference.get();
										if (closeableImage != null&& (closeableImage instanceof CloseableStaticBitmap)) {
											Bitmap bitmap = ((CloseableStaticBitmap)closeableImage).getUnderlyingBitmap();
											if (bitmap != null&& !bitmap.isRecycled()) {
													if(mViewPager != null){
														// The target page is looked up by
														// currentSelectedItem at completion time, not at
														// request time. If the lookup returns null, the
														// bitmap is not drawn.
														SquareScalableImageView imageView = (SquareScalableImageView)mViewPager.findViewFromObject(currentSelectedItem);
														if(imageView != null){
															imageView.setImageBitmap(bitmap);
														}
													}
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									dataSource.close();
									CloseableReference.closeSafely(closeableReference);
								}
							}
						}).setTapToRetryEnabled(true).build();
				mDraweeHolder.setController(controller);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public class DisableTouchPageAdapter extends PagerAdapter{
		private Context	context;
		/**
		 * Page count starts at 400 and is raised to the play list size only when that list is
		 * larger at construction; later list growth does not change it.
		 */
		private int count = 400;

		public DisableTouchPageAdapter(Context context){
			this.context = context;
			List<PlayModel> list = MusicPlayManager.getInstance(context).getPlayList();
			if (list != null && list.size() > count) {
				count = list.size();
			}
		}

		@Override
		public int getCount(){
			// At least 400 pages, or the play list size when the adapter is created if larger.
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object){
			return view == object;
		}

		@Override
		public int getItemPosition(Object object){
			// Returning POSITION_NONE makes the pager rebuild every page whenever the adapter
			// reports a data change.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			if(object instanceof View){
				container.removeView((View)object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position){
			// Each page is a fresh image view showing the default singer picture. It has 128 dp of
			// padding on each side and 100 dp at the bottom.
			SquareScalableImageView mImageView = null;
			try {
				mImageView = new SquareScalableImageView(context);
				mImageView.setScalableType(ScalableType.FIT_CENTER);
				mImageView.setImageResource(R.drawable.player_default_singer);
				mImageView.setPadding(PhoneUtil.getInstance(context).dp2px(128), 0, PhoneUtil.getInstance(context).dp2px(128), 
						PhoneUtil.getInstance(context).dp2px(100));
				try {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					container.addView(mImageView, params);
				} catch (Exception e) {
					// If adding with centered MATCH_PARENT params throws, the view is added with
					// the container's default params instead.
					container.addView(mImageView);
					e.printStackTrace();
				}

				// Registers the view with the pager under its position; the same object is
				// returned, and isViewFromObject matches it by identity.
				mViewPager.setObjectForPosition(mImageView, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mImageView;
		}
	}

	/*
	 * 用来控制ViewPager切换速度
	 * */
	public class FixedSpeedScroller extends Scroller {
		/**
		 * Duration in milliseconds used for every scroll; defaults to 1000 and is set to 600 in
		 * initData.
		 */
		private int mDuration = 1000;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}
	}
	
	/**
	 * Acts on the current status. Started pauses, paused resumes, and preparing does nothing. Any
	 * other status plays the current model, or shows a toast warning when there is none. While
	 * AppUtils.isCalling is true, the pause and resume branches leave the icon unchanged.
	 */
	private void onPlayAndPauseBtnClick() {
		if(musicPlayManager != null){
			Status playStatus = musicPlayManager.getPlayStatus();
			if (playStatus == Status.started) {
				musicPlayManager.pause();
				if (!AppUtils.isCalling(this)) {
					setPlayTheme();
				}
			} else if (playStatus == Status.paused) {
				musicPlayManager.rePlay();
				if (!AppUtils.isCalling(this)) {
					setPauseTheme();
				}
			} else if(playStatus == Status.preparing){
				
			} else {
				PlayModel playModel = musicPlayManager.getPlayModel();
				if (playModel != null) {
					musicPlayManager.play(playModel);
				} else {
					AppUtils.showToastWarn(mContext, "\u8bf7\u9009\u62e9\u6b4c\u66f2");
				}
			}	
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listeners check mHandler for null, so clearing it stops them from posting new work.
		if (mHandler != null) {
			mHandler = null;
		}
		if(musicChangeListener != null){
			// Unregisters both listeners from the shared manager so it stops calling into this
			// activity.
			musicPlayManager.removePlayModelChangeListener(musicChangeListener);
		}
		if(playStatusChangeListener != null){
			musicPlayManager.removePlayStatusChangeListener(playStatusChangeListener);
		}
		if(musicPlayManager != null){
			musicPlayManager= null;
		}
		// Closes any cover fetch still held.
		if (mCoverDataSource != null) {
			mCoverDataSource.close();
			mCoverDataSource = null;
		}
	}
}
