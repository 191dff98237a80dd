/*
 * Shows a paged list of DIY products fetched from the network and lets each row preview its audio.
 * onResume clears the list, puts the loading footer back if needed and requests page 1. Scrolling
 * to the footer while the list is idle requests the next page, and getData appends the results. A
 * single shared MediaPlayer field serves every row. play() replaces any existing player and asks
 * for audio focus; stop() releases the player and resets every product's isPlaying and isLoading
 * flags. getView redraws each row from those flags, so changing them and calling
 * notifyDataSetChanged is how row state is shown.
 */
package com.telmerex.imusic.controller.diy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.crdiy_0.util.BitmapUtil;
import com.telmerex.imusic.controller.diy.record.DiyCompletedActivity;
import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.telmerex.imusic.controller.diy.tools.CircleImageView;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage.ImageCallback;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyGetFinds;
import com.telmerex.net.imusic.element.DiyProduct;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.fenberen.imusicdiy.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DIYFindActivity extends ProgressActivity{
	private ImageView backBtn;
	private TextView diyCreate,title;
	private ListView diy_listview;
	private DiyFindAdapter findAdapter;
	private List<DiyProduct> productList;
	/**
	 * onScroll sets this to first + visible - 1, and the scroll listener compares it with the
	 * adapter count, which is the footer's position. With 10 items plus the footer, first visible
	 * 5 and 6 rows shown gives 5 + 6 - 1 = 10, which equals the count of 10, so the next page
	 * loads.
	 */
	private int visibleLastIndex = 0;   // 最后的可视项索引  
	/**
	 * Page number sent to the server. onResume resets it to 1, and it is incremented before each
	 * further request.
	 */
	private int index=1 ;// 当前页
	/**
	 * Set before a page request and cleared in both networkEnd and networkError, so only one page
	 * request runs at a time.
	 */
	private boolean isLoading = false; 
	private View loadMoreView;
    /**
     * Null whenever nothing is loaded. It is set only by play() and cleared by stop(), by the
     * row's stop click and by play()'s catch blocks.
     */
    MediaPlayer mediaPlayer;
    private View playLayout;
    private ImageView playImg;
    private TextView shakeText,userName,songName,goodCounts,crCounts,messageCounts;
    private AudioManager mAm;
    /**
     * Permanent focus loss stops playback and also unregisters the listener. Transient loss,
     * including the duckable kind, only stops playback. Regaining focus does nothing, so playback
     * never resumes on its own.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener =
			new AudioManager.OnAudioFocusChangeListener() {
	    public void onAudioFocusChange(int focusChange) {
        	switch(focusChange) {
	            case AudioManager.AUDIOFOCUS_LOSS:
	                mAm.abandonAudioFocus(afChangeListener);
	                stop();
	                break;
	            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
	                stop();
	                break;
	            case AudioManager.AUDIOFOCUS_GAIN:
	                break;
	            }
	    }
	};
	/**
	* 请求修改当前音频焦点
	*/
	private boolean requestAudioFocus(){
		int requestResult = mAm.requestAudioFocus(afChangeListener,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		return requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_find_activity);
		initView();
	}

	private void initView() {
		title = (TextView)findViewById(R.id.title);
		title.setText("发现");
		diyCreate = (TextView)findViewById(R.id.diy_finish);
		diyCreate.setVisibility(View.VISIBLE);
		diyCreate.setText("创作");
		backBtn = (ImageView)findViewById(R.id.diy_back);
		// The adapter's list stays null until the first response calls setData, so getCount
		// returns 0 until then.
		findAdapter = new DiyFindAdapter();
		diy_listview = (ListView) findViewById(R.id.diy_listview);
		diy_listview.setSelector(android.R.color.transparent);
		productList = new ArrayList<DiyProduct>();
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		diyCreate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				stop();
				startActivity(new Intent(DIYFindActivity.this, CuttingActivity.class));
			}
		});
		// Inflated once and reused. onResume adds it only when the list has no footer, and getData
		// removes it when paging ends or a request fails.
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.app_loading_more,null, false);
		loadMoreView.setOnClickListener(null);
		diy_listview.setOnScrollListener(new OnScrollListener() {
            int visibleItemCount;
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
                this.visibleItemCount = visibleItemCount;
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 正在加载时不重复请求
				if(isLoading){
					return;
				}
				// The count excludes the footer, so it equals the footer's index. Reaching it
				// means the user has scrolled to the very bottom.
				int itemsLastIndex = findAdapter.getCount(); // 数据集条目数，即底部加载视图的索引
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE 
						&& visibleLastIndex == itemsLastIndex){
					// Sets the flag first so scroll events arriving before the response are
					// ignored, then advances the page.
					isLoading=true;
					index++;
					getData(index);
				}
			}
		});	
		mAm = (AudioManager)getSystemService(AUDIO_SERVICE);
	}

	/**
	 * 请求发现数据
	 */
	private void getData(int pageNum){
		// Asks for page pageNum with 10 rows per page.
		final CmdCrDiyGetFinds finds = new CmdCrDiyGetFinds();
		finds.request.pageNum=pageNum;
		finds.request.maxRows=10;
		NetworkManager.getInstance().connector(this, finds,new QuietHandler(this){
			@Override
			protected void networkEnd(Object iBaseResponse) {
				// Cleared before the type check, so paging is not blocked even if the response is
				// not of the expected type.
				isLoading=false;
				if(iBaseResponse instanceof CmdCrDiyGetFinds){
					CmdCrDiyGetFinds findRet=(CmdCrDiyGetFinds) iBaseResponse;
					// Appends the page to productList. setData hands the adapter that same list,
					// so the adapter sees every appended page.
					productList.addAll(findRet.response.list);
					findAdapter.setData(productList);
					findAdapter.notifyDataSetChanged();
					// Paging ends once the accumulated rows reach totalRows. With totalRows 23,
					// pages 1 and 2 give 20 rows and the footer stays; page 3 gives 23 and the
					// footer is removed. Without the footer, visibleLastIndex can no longer equal
					// the count, so no further requests are made.
					if(productList.size()>=findRet.response.totalRows){
						diy_listview.removeFooterView(loadMoreView);
					}
				}
			}
			protected void networkError(Object iBaseResponse,String errorId, String errorMsg) {
				isLoading=false;
				AppUtils.showToast(DIYFindActivity.this, "数据加载失败！");
				// On failure the footer is removed, which stops paging until onResume adds it
				// again.
				diy_listview.removeFooterView(loadMoreView);
			}
		});
	}

	/**
	 * Binds DiyProduct rows. Play, like, comment, ringtone and profile actions are attached per
	 * row in getView, and each listener captures that row's product.
	 */
	class DiyFindAdapter extends BaseAdapter {
		protected static final String EXTRA_USERID = "USERID";
		LayoutInflater inflate;
		List<DiyProduct> diyList;
		private QLAsyncImage asyncImage;
		/**
		 * Default avatar, decoded and scaled to 40dp square once, then shown in every row until
		 * its own image is available.
		 */
		private Bitmap bm;
		public DiyFindAdapter() {
			asyncImage = new QLAsyncImage(DIYFindActivity.this);
			bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.diy_default_photo_icon);
			// 缩放默认头像
			bm = BitmapUtil.zoomImg(bm,
					BitmapUtil.dip2px(DIYFindActivity.this, 40),
					BitmapUtil.dip2px(DIYFindActivity.this, 40));
			inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		public void setData(List<DiyProduct> diyList) {
			this.diyList = diyList;
		}

		public int getCount() {
			return diyList == null ? 0 : diyList.size();
		}

		public Object getItem(int position) {
			return diyList == null ? null : diyList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			Holder holder;
			final DiyProduct product = diyList.get(position);
			// Inflates a row and caches its subviews in a Holder only when no recycled view is
			// offered; otherwise it reuses the holder stored in the view's tag.
			if (view == null) {
				view = inflate.inflate(R.layout.diy_find_list_item, parent,
						false);
				holder = new Holder();
				getHolder(view, holder);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			holder.userName.setText(product.userName);
			// Removes every ".mp3" occurrence from the name, not only a trailing one.
			holder.songName.setText(product.diyName.replace(".mp3", ""));
			holder.goodCount.setText(" "+product.zans+" ");
			holder.messageCount.setText(" "+product.comments+" ");
			holder.ringCount.setText(" "+product.crs+" ");
			// Keeps the text after the first '-' up to the last ':'. A value shaped like "Y-M-D
			// h:m:s" becomes "M-D h:m".
			holder.time.setText(product.date != null ? (product.date.substring(product.date.indexOf("-") + 1, product.date.lastIndexOf(":"))): "");

			// The theme value 0 picks the red icons; any other value picks the green ones.
			if(product.isPlaying){
				if(DIYMainActivity.mTheme == 0){
					holder.diy_play.setBackgroundResource(R.drawable.diy_stop_red);
				}else{
					holder.diy_play.setBackgroundResource(R.drawable.diy_stop_green);
				}
			}else {
				if(DIYMainActivity.mTheme == 0){
					holder.diy_play.setBackgroundResource(R.drawable.diy_play_red);
				}else{
					holder.diy_play.setBackgroundResource(R.drawable.diy_play_green);
				}
			}
			// While a row is loading, a spinner replaces its play button.
			if(product.isLoading){
				holder.pb.setVisibility(View.VISIBLE);
				holder.diy_play.setVisibility(View.GONE);
			}else {
				holder.pb.setVisibility(View.GONE);
				holder.diy_play.setVisibility(View.VISIBLE);
			}
			
			//点赞
			if(product.isGoodSuccess){
				Drawable d = getResources().getDrawable(R.drawable.diy_good_suc);
				// setCompoundDrawables uses the drawable's bounds as they are, so the bounds are
				// set first or the icon would not be drawn at its size.
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				holder.goodCount.setCompoundDrawables(d, null, null, null);
				holder.goodCount.setTextColor(Color.RED);
			}else {
				Drawable d = getResources().getDrawable(R.drawable.diy_good);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				holder.goodCount.setCompoundDrawables(d, null, null, null);
				holder.goodCount.setTextColor(Color.parseColor("#DDFDFD"));
			}
			
			final ImageView icon = holder.userImg;
			// Resetting to the default first keeps a recycled view from showing the previous row's
			// avatar.
			icon.setImageBitmap(bm);
			if (product.userImg != null) {
				// A non-null return is scaled and shown at once. Otherwise the callback scales and
				// sets the image when it arrives. Both paths scale to 40dp square.
				Bitmap cacheImage = asyncImage.loadImage(product.userImg, icon,
						new ImageCallback() {
							public void imageLoaded(Bitmap imageBitmap,
									String imageUrl) {
								if (imageBitmap != null) {
									icon.setImageBitmap(BitmapUtil
											.zoomImg(
													imageBitmap,
													BitmapUtil
															.dip2px(
																	DIYFindActivity.this,
																	40),
													BitmapUtil
															.dip2px(
																	DIYFindActivity.this,
																	40)));
								}
							}
						});
				if (cacheImage != null) {
					icon.setImageBitmap(BitmapUtil.zoomImg(cacheImage,
							BitmapUtil
									.dip2px(DIYFindActivity.this, 40),
							BitmapUtil
									.dip2px(DIYFindActivity.this, 40)));
				}
			}
			// Final copy so the click listeners below can reach this row's views.
			final Holder holderRef = holder;
			holder.diy_play.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Stops only when a player exists, is actually playing and this row is flagged
					// as playing. A click while the audio is still preparing fails isPlaying() and
					// goes to the else branch, which starts playback again.
					if (mediaPlayer != null && mediaPlayer.isPlaying() && product.isPlaying) {
						holderRef.diy_play.setBackgroundResource(R.drawable.diy_play_green);
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
						product.isPlaying=false;
						product.isLoading=false;
						holderRef.pb.setVisibility(View.GONE);
						holderRef.diy_play.setVisibility(View.VISIBLE);
					} else {
						holderRef.diy_play.setVisibility(View.GONE);
						holderRef.diy_play.setBackgroundResource(R.drawable.diy_play_stop);
						// play() runs before the flags are reset. It leaves mediaPlayer null if
						// setup threw, so this row ends up idle in that case. Inside the loop, the
						// loop variable hides the row's product; after the loop, product is the
						// clicked row again.
						play(product.diyUrl,holderRef,product);
						for (DiyProduct product : diyList) {
							product.isPlaying=false;
							product.isLoading=false;
						}
						product.isPlaying=mediaPlayer!=null;
						product.isLoading=mediaPlayer!=null;
						holderRef.pb.setVisibility(View.VISIBLE);
					}
					// Redraws every row from its flags, which also clears the spinner and stop
					// icon on any row that was playing before.
					findAdapter.notifyDataSetChanged();
				}
			});
			holder.layout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A tap anywhere on the row acts like a tap on its play button.
					holderRef.diy_play.performClick();
				}
			});
			holder.layout_user.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(DIYFindActivity.this,DiyMyActivity.class);
					intent.putExtra(EXTRA_USERID, product.userId);
					startActivity(intent);
				}
			});
			holder.layout_message.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Products with a non-positive diyId get a toast instead of the comment
					// screen.
					if(product.diyId<=0){
						AppUtils.showToast(DIYFindActivity.this, "此资源不支持评论");
					}else {
						Intent intent = new Intent(DIYFindActivity.this,DIYComment.class);
						intent.putExtra("resId", product.diyId);
						intent.putExtra("resName", product.diyName);
						intent.putExtra("resType", 2014);
						startActivity(intent);
					}
				}
			});
			holder.layout_cr.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(DIYFindActivity.this, DiyCompletedActivity.class);
					// The numeric ids and type are sent as strings, while isWorks is sent as a
					// boolean false.
					intent.putExtra("fileType", String.valueOf(product.diyType));
					intent.putExtra("isWorks", false);
					intent.putExtra("diyId", String.valueOf(product.diyId));
					intent.putExtra("filePath", product.diyUrl);
					intent.putExtra("diyName", product.diyName);
					intent.putExtra("userId", String.valueOf(product.userId));
					intent.putExtra("userName", product.userName);
					intent.putExtra("diyUrl", product.diyUrl);
					startActivity(intent);
				}
			});
			holder.layout_good.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A handler is created per tap. A what of 1 means failure, with an optional
					// message in obj. A what of 0 means success, with the new like count in obj as
					// an Integer; a null obj on success is ignored.
					Handler handler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 1: // 点赞失败
								AppUtils.showToast(DIYFindActivity.this, msg.obj!=null ? msg.obj.toString() : "点赞失败！请稍后再试");
								break;
							case 0: // 点赞成功，obj 为最新点赞数
								if(msg.obj!=null){
									int zans = (Integer) msg.obj;
									product.zans=zans;
									product.isGoodSuccess=true;
									// While audio is already playing, the loading flag is cleared
									// before the redraw so the row does not show a spinner again.
									if (mediaPlayer != null && mediaPlayer.isPlaying()) {
										product.isLoading=false;
									}
									findAdapter.notifyDataSetChanged();
									AppUtils.showToast(DIYFindActivity.this, "点赞 +1");
								}
								break;
							default:
								break;
							}
						}
					};
					// Sends the like for this product, and the result comes back through the
					// handler above.
					DIYManager.getInstance().CrDiySendZans(DIYFindActivity.this, product.diyId, handler);
				}
			});
			return view;
		}
	}

	/**
	 * Looks up each row's subviews once when the row is inflated, so getView can rebind without
	 * searching again.
	 */
	void getHolder(View v, Holder holder) {
		holder.userName = (TextView) v.findViewById(R.id.user_name);
		holder.songName = (TextView) v.findViewById(R.id.songName);
		holder.goodCount = (TextView) v.findViewById(R.id.goodCount);
		holder.ringCount = (TextView) v.findViewById(R.id.set_cr);
		holder.messageCount = (TextView) v.findViewById(R.id.message);
		holder.time = (TextView) v.findViewById(R.id.time);
		holder.diy_play = (ImageView) v.findViewById(R.id.diy_play);
		holder.userImg = (CircleImageView) v.findViewById(R.id.user_img);
		holder.layout_message=v.findViewById(R.id.layout_message);
		holder.layout_cr=v.findViewById(R.id.layout_cr);
		holder.layout_good=v.findViewById(R.id.layout_good);
		holder.layout_user=v.findViewById(R.id.layout_user);
		holder.layout=v.findViewById(R.id.layout);
		holder.pb= (ProgressBar) v.findViewById(R.id.progressbar);
	}

	/**
	 * Per-row view cache stored in the row view's tag.
	 */
	class Holder {
		TextView userName, songName, goodCount, ringCount, messageCount, time;
		ImageView diy_play;
		CircleImageView userImg;
		View layout_message,layout_cr,layout_good,layout_user,layout;
		ProgressBar pb;
	}

	@Override
	protected void onResume() {
		// Each return to the screen discards the loaded rows and refetches from page 1.
		if(productList!=null){
			productList.clear();
		}
		if(diy_listview.getFooterViewsCount()==0){
			diy_listview.addFooterView(loadMoreView);  
		}
		// The footer is added before setAdapter, the order ListView required on older platform
		// versions. Setting the adapter again also rebinds the list.
		diy_listview.setAdapter(findAdapter);
		index=1;
		getData(index);
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Stops playback and gives up audio focus whenever the screen leaves the foreground.
		stop();
		mAm.abandonAudioFocus(afChangeListener);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		stop();
		mAm.abandonAudioFocus(afChangeListener);
		super.onDestroy();
	}

	/**
	 * Releases any current player, requests focus and starts asynchronous preparation. The row is
	 * updated in onPrepared, not here.
	 */
	void play(String diyUrl,final Holder holderRef,final DiyProduct product) {
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		requestAudioFocus();
		mediaPlayer = new AutoProxyMediaPlayer();
		try {
			System.out.println("diyurl:" + diyUrl);
			mediaPlayer.setDataSource(diyUrl);
			// 异步的prepare,prepare会直接返回
			mediaPlayer.prepareAsync();
			// When preparation finishes, playback starts and this row's holder switches from
			// spinner to button directly, without notifyDataSetChanged.
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// 准备完毕
					mp.start();
					holderRef.diy_play.setVisibility(View.VISIBLE);
					holderRef.pb.setVisibility(View.GONE);
					product.isLoading=false;
					product.isPlaying=true;
				}
			});
			
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				// Natural end of a track goes through stop(), which resets every row's flags and
				// redraws the list, then focus is given up.
				public void onCompletion(MediaPlayer mp) {
					stop();
					mAm.abandonAudioFocus(afChangeListener);
				}
			});
			
		} catch (IllegalArgumentException e) {
			mediaPlayer.release();
			mediaPlayer = null;
			e.printStackTrace();
		} catch (IllegalStateException e) {
			mediaPlayer.release();
			mediaPlayer = null;
			e.printStackTrace();
		} catch (IOException e) {
			// Each of the three exceptions releases the half-built player here, so the caller
			// sees no player and leaves the row idle.
			mediaPlayer.release();
			mediaPlayer = null;
			e.printStackTrace();
		}
	}
	
	/**
	 * Safe to call with no player. It stops only a player that is playing, releases it in every
	 * case, then clears all rows' flags. The null checks skip the reset when the list or adapter
	 * has not been created yet.
	 */
	void stop() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if(productList!=null && findAdapter!=null){
			for (DiyProduct diy : productList) {
				diy.isPlaying=false;
				diy.isLoading=false;
			}
			findAdapter.notifyDataSetChanged();
		}
	}
}
