/*
 * Implements a splash ad that loads through BayesAdService with video preload requested. It
 * displays itself as soon as adReady arrives, filling the caller's container with either the
 * bitmap or a VideoView. A Timer ticks every second into a Handler, which counts skipCountdown
 * down on the caller-supplied skipText and closes the ad at zero. Tapping the ad or skipText also
 * closes it, and an ad tap first reports a click with the recorded touch points. closeAd stops the
 * timer and playback and notifies the listener after a short delay.
 */
package com.obvaro.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class BayesSplash extends RelativeLayout implements BayesAdspot {

	// 广告数据
	private boolean adReady = false;
	private Bitmap bitmap = null;
	private String adspotId;
	private String mediaId;
	private String mediaKey;
	BayesAdService adService;
	private BayesSplashListener listener;
	private Context context;
	private ViewGroup container;
	private TextView skipText;
	/**
	 * Seconds left before auto-close: it starts at 4 for images, showAd overwrites it with the
	 * duration for video, and the Handler lowers it by one on each tick.
	 */
	private int skipCountdown = 4;
	private boolean isVideo;
	private VideoView videoView;
	private Timer timer;
	private TimerTask timerTask;
	private String adSource;
	/**
	 * Stays -1 until a video showAd parses it; the Handler compares half of it with the countdown.
	 */
	private int videoDuration = -1;
	/**
	 * The extra table from adReady, kept only for video; showAd reads duration and vurl from it.
	 */
	private Hashtable<String, String> params;
	private boolean shown = false;
	private HashMap<String, Float> touchPoints = new HashMap<String, Float>();
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates this view; messages from the Timer thread are handled there, where skipText may be
	 * changed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:                                        // 每秒执行一次
				skipCountdown = skipCountdown - 1;
				// Integer division: a 10-second video sends the midpoint report when the count
				// reaches 5, after 5 ticks, and a 15-second one when it reaches 7, after 8 ticks.
				// Image splashes never enter this branch.
				if(isVideo && skipCountdown == videoDuration/2){
					adService.reportVideoMid();
				}
				// For an image, the counts 3, 2 and 1 are shown after ticks one to three; the
				// fourth tick reaches 0 and closes, so 0 is never displayed.
				if(skipCountdown > 0){
					skipText.setText(String.format("跳过 %d", skipCountdown));
				}
				if(skipCountdown == 0){
					adService.reportVideoEnd();
					if (timerTask != null) {
						timerTask.cancel();
					}
					closeAd();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * container receives this view in showAd; skipText is the caller's own view and is only
	 * relabelled and given a click listener here.
	 */
	public BayesSplash(Context context, AttributeSet attrs, String adspotId, String mediaId, String mediaKey, ViewGroup container, TextView skipText) {
		super(context, attrs);

		this.adspotId = adspotId;
		this.mediaId = mediaId;
		this.mediaKey = mediaKey;
		this.context = context;
		this.container = container;
		this.skipText = skipText;

		adService = new BayesAdService(this.context, this);
		adService.setAdspotVideoPreload();
	}

	public BayesSplash(Context context, String adspotId, String mediaId, String mediaKey, ViewGroup container, TextView skipText) {
		this(context, null, adspotId, mediaId, mediaKey, container, skipText);
	}

	@Override
	public void adReady(Hashtable<Integer, String> urls, Hashtable<Integer, Bitmap> bitmaps, String creativeType, Hashtable<String, String> extra, String adSource) {
		this.adSource = adSource;
		// For images, the last bitmap the table iterates over is kept; if bitmap is still null
		// afterwards, the listener hears onAdFailed and adReady stays false. For video the bitmaps
		// are ignored and extra is kept for showAd.
		if(!isVideo){
			for (Bitmap item : bitmaps.values()) {
				bitmap = item;
			}
			if (bitmap == null) {
				if(listener != null){
					listener.onAdFailed();
				}
				return;
			}
		}
		if(isVideo){
			params = extra;
		}
		// adReady is set whether or not a listener exists, and showAd() runs in either case, so a
		// splash displays as soon as it loads.
		adReady = true;
		if(listener != null){
			listener.onAdReady();
		}
		showAd();
	}

	@Override
	public void adFailed(String errorMessage) {
		if(listener != null){
			listener.onAdFailed();
		}
	}

	@Override
	public void adClick(String url) {
		if(listener != null){
			listener.onAdClick();
		}
	}

	@Override
	public void adReportOk(int urlType) {
		if(listener != null){
			listener.onAdReportOk(urlType);
		}
	}

	@Override
	public void adReportFailed(int urlType) {
		if(listener != null){
			listener.onAdReportFailed(urlType);
		}
	}

	@Override
	public void adClose(String timestamp) {
		if(listener != null){
			listener.onAdClose();
		}
	}

	@Override
	public void setIsVideo() {
		isVideo = true;
	}

	@Override
	public boolean getIsVideo() {
		return isVideo;
	}

	@Override
	public String getAdspotId() {
		return adspotId;
	}

	@Override
	public String getMediaId() {
		return mediaId;
	}

	@Override
	public String getMediaKey() {
		return mediaKey;
	}

	public void setListener(BayesSplashListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		adService.loadAd();
	}

	public boolean isAdReady() {
		return adReady;
	}

	public void showAd() {
		// The image fills this view, which then fills container; the labels are added after the
		// image so they draw above it.
		if(!isVideo){
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(bitmap);
			imageView.setClickable(true);
			// The click is reported before closeAd, and returning false leaves the event to the
			// view's own handling.
			imageView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						touchPoints.put("downX", event.getX());
						touchPoints.put("downY", event.getY());
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						touchPoints.put("upX", event.getX());
						touchPoints.put("upY", event.getY());
						adService.adDidClick(v, touchPoints);
						if(listener != null){
							listener.onAdClick();
						}
						closeAd();
					}
					return false;
				}
			});
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			addView(imageView, param);

			addCloseText(this);
			addAdSourceText(this, adSource);

			RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			container.addView(this, layParams);

			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			// The first tick comes after one second and then one every second, on the Timer's own
			// thread; each tick only sends message 1 to the handler.
			timer.schedule(timerTask, 1000, 1000);
		}else{
			videoView = new VideoView(context);
			// For video, params must carry duration as a decimal integer string together with
			// vurl; Integer.parseInt throws NumberFormatException if duration is missing or not
			// numeric.
			videoDuration = Integer.parseInt(params.get("duration"));
			String vurl = params.get("vurl");
			String image = params.get("image");

			Uri uri = Uri.parse(vurl);
			videoView.setVideoPath(uri.toString());

			// The countdown starts at the duration, so auto-close comes that many seconds after
			// the timer is scheduled.
			skipCountdown = videoDuration;

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			this.setClickable(true);
			// In the video branch the whole splash takes the touches, not the VideoView, and
			// records the same four coordinates.
			this.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						touchPoints.put("downX", event.getX());
						touchPoints.put("downY", event.getY());
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						touchPoints.put("upX", event.getX());
						touchPoints.put("upY", event.getY());
						adService.adDidClick(v, touchPoints);
						if(listener != null){
							listener.onAdClick();
						}
						closeAd();
					}
					return false;
				}
			});
			addView(videoView, params);

			addCloseText(this);
			addAdSourceText(this, adSource);

			// Playback starts and the start report is sent before this view joins the container.
			videoView.start();
			adService.reportVideoStart();

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			container.addView(this, param);

			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			timer.schedule(timerTask, 1000, 1000);
		}
		// The Runnable uses splash to refer to this view; the check runs later from this view's
		// queue, and only a true result sends the show report and calls onAdShow.
		final BayesSplash splash = this;
		post(new Runnable() {
			@Override
			public void run() {
				shown = DisplayUtil.isWellShown(splash);
				if(shown){
					adService.reportAdShow();
					if(listener != null){
						listener.onAdShow();
					}
				}
			}
		});
	}

	/**
	 * Works on the caller's skipText instead of adding a view: it shows the current countdown,
	 * raises skipText within its own parent and makes a tap close the ad.
	 */
	public void addCloseText(RelativeLayout layout){
		skipText.setText(String.format("跳过 %d", skipCountdown));
		skipText.bringToFront();
		skipText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAd();
			}
		});
	}

	/**
	 * Adds the same bottom-right gray label as in BayesInterstitial; a null adSource adds nothing.
	 */
	public void addAdSourceText(RelativeLayout layout, String adSource){
		if (adSource != null) {
			TextView textView = new TextView(context);
			textView.setText(adSource);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			GradientDrawable gDrawable = new GradientDrawable();
			gDrawable.setColor(Color.GRAY);
			gDrawable.setCornerRadius(10);
			gDrawable.setAlpha(100);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
				textView.setBackground(gDrawable);
			}else {
				textView.setBackgroundDrawable(gDrawable);
			}

			textView.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 5, 5);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layout.addView(textView, params);
		}
	}

	/**
	 * Each step checks for null, so a call before showAd only schedules onAdClose. That callback
	 * is posted through this view and runs 100 ms later on the view's thread.
	 */
	public void closeAd(){
		if(timerTask != null){
			timerTask.cancel();
		}
		if(timer != null){
			timer.cancel();
		}
		if(videoView != null){
			videoView.stopPlayback();
		}
		if(listener != null){
			postDelayed(new Runnable() {
				@Override
				public void run() {
					listener.onAdClose();
				}
			}, 100);
		}

	}

	/**
	 * Releases the bitmap's pixels when the splash leaves its window; the null assignment keeps a
	 * second detach from recycling it again.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}



}
