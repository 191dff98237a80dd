/*
 * Shows one subject's song list under a header with image, title and description, fetched page by
 * page from the network, and lets the user preview each song and save it as a ring. onCreate wires
 * the list, header and listeners and makes the first request. onRefresh and onLoadMore change
 * currentPage before fetching again, and each list fetch first calls stop. The adapter reads the
 * same diyList the activity fills, and the isPlaying and isLoading flags on each DiyProduct,
 * together with the single mediaPlayer, decide what each row shows. Playback progress flows from
 * the player through crHander and setPlayProgress into the adapter's shared percent, while ring
 * setting either goes to FunctionUtil with the message handlers or downloads on a worker thread
 * and reports back through downloadHandler.
 */
package com.telmerex.imusic.controller.diy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.record.PTTJDownLoadUtil;
import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.tools.CircleImageView;
import com.telmerex.imusic.controller.diy.tools.DiyCompletedDialogHelper;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.CommonUtil;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.controller.diy.utils.FunctionUtil;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage;
import com.telmerex.imusic.controller.diy.view.RoundProgressBar;
import com.telmerex.imusic.controller.diy.view.XLListView;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyCmdGetCatlogSongs;
import com.telmerex.net.imusic.CmdGetCatalog;
import com.telmerex.net.imusic.CmdGetRing;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.DiyProduct;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.fenberen.imusicdiy.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表
 */
public class SubjectDetailsActivity extends ProgressActivity implements
		XLListView.IXListViewListener{
	private XLListView xListView;
	private SubjectItemAdapter mSubjectItemAdapter;
	/**
	 * 1-based page number sent with each list request; reset to 1 on refresh, raised by load-more
	 * and lowered again when a later page fails.
	 */
	private int currentPage = 1;
	private MediaPlayer mediaPlayer;
	private int duration = 0;
	/**
	 * Holds the products the adapter displays; setData hands the adapter this same list object, so
	 * clearing or adding here changes what the adapter reads on its next getView.
	 */
	private List<DiyProduct> diyList;
	private long 	subjectId = 0;
	private View headView;
	private QLAsyncImage asyncImage;
 	private Lib_Discover_Hot.ProgressImpl progressImpl;
 	private AudioManager mAm;
 	private ImageView back_icon,subject_img;
 	/**
 	 * Keeps headView from being added more than once; it is added after the first response or
 	 * error, not in onCreate.
 	 */
 	private boolean isAddHeadView=false;
 	private RelativeLayout title_ll;
 	/**
 	 * Value passed to setRingtone once a download finishes; the phone and alarm row buttons set it
 	 * to 1 and 4 just before starting their download.
 	 */
 	private int ringType =4;
 	/**
 	 * Path of the most recently downloaded file, set by downloadHandler.
 	 */
 	private String filePath="";
 	private PTTJDownLoadUtil downloadUtil;
	/**
	 * False while paused, so a player that finishes preparing after onPause is not started.
	 */
	boolean isPlay=true;
	/**
	 * Gates progress updates: false from the start of play until onPrepared, and again after stop,
	 * so the timer and buffering callbacks skip players not yet started or already released.
	 */
	boolean isValid = true;
	/**
	 * True between onResume and onPause; a URL fetched in getDiyProductUrl starts playback only
	 * while this holds.
	 */
	boolean isActivityResume=false;
	
	
	
	/**
	 * A transient loss, with or without ducking, stops playback; a permanent loss also abandons
	 * focus before stopping; regaining focus does not restart anything.
	 */
	private AudioManager.OnAudioFocusChangeListener afChangeListener =
		    new AudioManager.OnAudioFocusChangeListener() {
		        public void onAudioFocusChange(int focusChange) {
		        	
		        	
		            if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) || 
		            	(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK))	{     
		           
				        stop();
		            	
		            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
	                    
		            
		            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
		            	mAm.abandonAudioFocus(afChangeListener);
				        stop();
		            
		            }
		        }
		    };

	/**
	 * Reads the optional extras id, tittle, desc and url, builds the list and header, then calls
	 * getData; the header is inflated here but added to the list only when the first response or
	 * error arrives.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_details_ll);
		asyncImage = new QLAsyncImage(this);
		downloadUtil = new PTTJDownLoadUtil(this);
		if(getIntent().hasExtra("id")){
			// Without an "id" extra subjectId stays 0 and that value is still sent as the catalog id.
			subjectId= getIntent().getLongExtra("id", 0);
		}
		title_ll = (RelativeLayout) findViewById(R.id.title_ll);
		back_icon = (ImageView) findViewById(R.id.diy_back);
		xListView = (XLListView) findViewById(R.id.xListView);
		// Load-more is enabled up front and later turned off when a page comes back shorter than
		// the page size.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		mSubjectItemAdapter = new SubjectItemAdapter(this);
		
		xListView.setAdapter(mSubjectItemAdapter);
		diyList = new ArrayList<DiyProduct>();
		mAm = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		headView = getLayoutInflater().inflate(R.layout.subject_list_head, null);
		subject_img = (ImageView) headView.findViewById(R.id.subject_img);
		TextView subject_tittle = (TextView) headView.findViewById(R.id.subject_tittle);
		TextView subject_desc = (TextView) headView.findViewById(R.id.subject_desc);
		if(getIntent().hasExtra("tittle")){
			String tittle=getIntent().getStringExtra("tittle");
			subject_tittle .setText(tittle);
			((TextView)findViewById(R.id.title)).setText(tittle);
		}
		
		if(getIntent().hasExtra("desc")){
			String desc=getIntent().getStringExtra("desc");
			subject_desc.setText(desc);
			
		}
		
		if(getIntent().hasExtra("url")){
			String url=getIntent().getStringExtra("url");
			// The bitmap is set only when loading succeeded, so a failed load leaves whatever the
			// layout put in subject_img.
			asyncImage.loadImage(url, subject_img, new QLAsyncImage.ImageCallback() {
				
				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					if(imageBitmap!=null){
						subject_img.setImageBitmap(imageBitmap);
					}
					
				}
			});
			
		}
	
		findViewById(R.id.diy_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(EventHelper.isRubbish(SubjectDetailsActivity.this, "diy_play_mini", 400)){
					return;
				}
				// List positions are offset by two before indexing diyList, so the first product
				// sits at position 2 and position 5 maps to index 3. Taken together the checks let
				// through only an index inside diyList whose product is not loading.
				if (diyList != null && position - 2 < diyList.size() && position -2 >=0 
						&& (diyList == null || diyList.size() <= position -2 || position -2 < 0 || !diyList.get(position -2).isLoading)) {
					// Tapping the expanded row again sets -2, which matches no index, so every row
					// goes back to the collapsed height; any other row becomes the expanded one.
					if (mSubjectItemAdapter.getOnclickPositon() == (position-2)) {
						mSubjectItemAdapter.setOnclickPositon(-2);
					}else{
						mSubjectItemAdapter.setOnclickPositon(position-2);
					}
					mSubjectItemAdapter.notifyDataSetChanged();
					
					if (view != null) {
						// The tapped row's play button is clicked as well, so selecting a row also
						// starts or stops its playback through the same path as the button.
						Holder oldHolder = (Holder) view.getTag();
						oldHolder.play_img_in.performClick();
					}
					
				}
			}

		});
		
		// Bridges FunctionUtil's progress calls to this activity's showPregress and closePregress.
		progressImpl = new Lib_Discover_Hot.ProgressImpl() {
			@Override
			public void showPregressImpl(String title, boolean isCancel) {
				showPregress(title, isCancel);
			}
			@Override
			public void closePregressImpl() {
				closePregress();
			}
		};
		
		getData();
		
	}
	
	private void getData(){
			getDataForITing();
		
	}
	
	
	
	/**
	 * Requests page currentPage with 10 items for catalog subjectId, after stopping any playback
	 * so no row keeps a playing state while the list changes.
	 */
	private void getDataForITing() {
		stop();
		final CmdCrDiyCmdGetCatlogSongs cmd =new  CmdCrDiyCmdGetCatlogSongs();
		cmd.request.page =currentPage;
		cmd.request.size = 10;
		cmd.request.catalogId =subjectId+"";
		NetworkManager.getInstance().connector(this, cmd,
				new QuietHandler(this) {

					@Override
					protected void networkEnd(Object resultObj) {
						onLoad();
						if(resultObj instanceof CmdCrDiyCmdGetCatlogSongs){
							CmdCrDiyCmdGetCatlogSongs songsCmd=(CmdCrDiyCmdGetCatlogSongs) resultObj;
							if(songsCmd.response!=null){
								// Page 1 replaces the list; later pages append to it.
								if(currentPage == 1){
									diyList.clear();
								}
								
								// On an empty or missing songlist the adapter is not notified and
								// load-more keeps its setting, though on page 1 the list has
								// already been cleared.
								if(songsCmd.response.songlist!=null&&songsCmd.response.songlist.size()>0){
									for (int i = 0; i < songsCmd.response.songlist.size(); i++) {
										DiyProduct product =new DiyProduct();
										// Entries without a listen URL are skipped, so a page of
										// 10 can add fewer than 10 products; the load-more
										// decision still uses the raw songlist size.
										if(songsCmd.response.songlist.get(i) != null
												&& songsCmd.response.songlist.get(i).zlListenURL != null
												&& songsCmd.response.songlist.get(i).zlListenURL.url !=null){
											product.diyId=songsCmd.response.songlist.get(i).song_id;
											product.diyName=songsCmd.response.songlist.get(i).song_name;
											product.diyUrl=songsCmd.response.songlist.get(i).zlListenURL.url;
											product.userName=songsCmd.response.songlist.get(i).singer_name;
											diyList.add(product);
										}
										
									}
									mSubjectItemAdapter.setData(diyList);
									mSubjectItemAdapter.notifyDataSetChanged();
									// Load-more stays on only while a full page arrives, so a
									// short page ends paging until a refresh is made.
									xListView.setPullLoadEnable(songsCmd.response.songlist.size() >= cmd.request.size);
								}
								// The header is added once, on the first response that carries a
								// body or on the first error.
								if(!isAddHeadView){
									xListView.addHeaderView(headView);
									isAddHeadView=true;
								}
								
							}
						}

					}
					@Override
					protected void networkError(Object resultObj,
							String errorMessage, String errorDetail) {
						onLoad();
						// A failed later page is asked for again by the next load-more.
						if (currentPage > 1) {
							currentPage--;
						}
						// On error the header is still added, so the header image and text show
						// even when no song loads.
						if(!isAddHeadView){
							xListView.addHeaderView(headView);
							isAddHeadView=true;
						}
						AppUtils.showToast(SubjectDetailsActivity.this, "数据加载失败！");
						
					}
				});
	}
	
	/**
	 * Loads the page through CmdGetCatalog; rows built here get no diyUrl, and getDiyProductUrl is
	 * the method that fetches one for a product missing it.
	 */
	private void getDataForIMusic(){
		stop();
		CmdGetCatalog cmd = new CmdGetCatalog();
		cmd.request.pageNum = currentPage;
		cmd.request.maxRows = 10;
		cmd.request.resType = 5;
		cmd.request.parentId = 63831016;
		cmd.request.resId = subjectId;
		NetworkManager.getInstance().connector(this, cmd,
				new QuietHandler(this) {
					@Override
					protected void networkEnd(Object resultObj) {
						if(resultObj instanceof CmdGetCatalog){
							CmdGetCatalog co = (CmdGetCatalog) resultObj;
							if(co.response!=null){
								if(currentPage == 1){
									diyList.clear();
								}
								
								if(co.response.resList != null && co.response.resList.size() > 0){
									for (int i = 0; i < co.response.resList.size(); i++) {
										DiyProduct product =new DiyProduct();
										// Entries that are not Ring are still added, as products
										// with no name, singer or id.
										if(co.response.resList.get(i) instanceof Ring){
											Ring ring = (Ring) co.response.resList.get(i);
											product.diyName = ring.resName;
											product.userName = ring.singer;
											product.diyId=ring.resId;
										}
										diyList.add(product);
									}
									mSubjectItemAdapter.setData(diyList);
									mSubjectItemAdapter.notifyDataSetChanged();
									// Load-more is turned off after any non-empty page, and the
									// refresh indicators are stopped only in that case.
									xListView.setPullLoadEnable(false);
									onLoad();
								}
								if(!isAddHeadView){
									xListView.addHeaderView(headView);
									isAddHeadView=true;
								}
								
							}
						}
					}
					
					@Override
					protected void networkError(Object resultObj,
							String errorMessage, String errorDetail) {
						if(!isAddHeadView){
							xListView.addHeaderView(headView);
							isAddHeadView=true;
						}
						AppUtils.showToast(SubjectDetailsActivity.this, "数据加载失败！");
						
					}
				});
	}
	
	/**
	 * When the product has no URL, stops playback, shows a cancellable progress dialog and asks
	 * CmdGetRing for the full download URL; the URL is stored on the product, so later taps skip
	 * the request.
	 */
	private void getDiyProductUrl(final DiyProduct product,final ImageView play_img_in){
		if (product != null) {
			if(product.diyUrl == null || product.diyUrl.length() == 0){
				stop();
				showPregress("请稍等...", true);
				CmdGetRing cmd = new CmdGetRing();
				cmd.request.resId = product.diyId;
				cmd.request.kind = 5;
				cmd.request.parentId = 0;
				cmd.request.bitRate = 1;
				cmd.request.resType = 5;
				NetworkManager.getInstance().connector(this, cmd,
						new QuietHandler(this) {

							@Override
							protected void networkEnd(Object resultObj) {
								if(resultObj instanceof CmdGetRing){
									CmdGetRing co = (CmdGetRing) resultObj ;
									product.diyUrl = co.response.fullDownloadUrl;
									if(product.diyUrl != null && product.diyUrl.length() != 0){
										// Playback starts only if the activity is still resumed
										// when the answer arrives; otherwise the URL is kept for
										// the next tap.
										if(isActivityResume){
											play_img_in.performClick();
										}
									}
									
									closePregress();
								}
								
							}
							@Override
							protected void networkError(Object resultObj,
									String errorMessage, String errorDetail) {
								AppUtils.showToast(SubjectDetailsActivity.this, "数据加载失败！");
								closePregress();
								
							}
						});
				
			}else{
				// A product that already has a URL plays at once through its row's play button.
				play_img_in.performClick();
			}
		}
	}
	
	
	/**
	 * Ends both the pull-to-refresh and load-more indicators.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();

	}

	
	@Override
	public void onRefresh() {
		// Back to page 1 and collapse the expanded row before the reload replaces the list.
		currentPage = 1;
		
		mSubjectItemAdapter.setOnclickPositon(-1);
		stop();
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request; networkError lowers it again.
		currentPage++;
		getData();
	}

	
	/**
	 * Asks for lasting focus on the music stream; returns true only when the request is granted.
	 */
	private boolean requestAudioFocus()
	{
		int result = mAm.requestAudioFocus(afChangeListener,
		AudioManager.STREAM_MUSIC,
		AudioManager.AUDIOFOCUS_GAIN);

		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
		return false;
		}
		return true;	
		}
	
	/**
	 * Replaces any existing player with a new AutoProxyMediaPlayer preparing url asynchronously;
	 * the row shows its playing state only once onPrepared runs. If setDataSource or prepareAsync
	 * throws, mediaPlayer ends null, which the play button's listener checks right after this
	 * call.
	 */
	private void play(String url,final Holder holder,final DiyProduct product) {
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Progress updates are held off until the new player is prepared.
		isValid = false;
	
		requestAudioFocus();
	
		mediaPlayer = new AutoProxyMediaPlayer();
		try {
			System.out.println("url===="+url);
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					System.out.println("call onError extra:" + extra + "what:" + what);
					// Returning false lets MediaPlayer go on to call the completion listener,
					// which runs stop.
					return false;
				}
			});
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
					@Override
					public void onPrepared(MediaPlayer mp) {
						// When the activity paused during preparation, isPlay is false and the
						// prepared player is left unstarted.
						if(isPlay){
							
						
						isValid = true;
						mp.start();
						holder.diy_play.setVisibility(View.GONE);
						holder.playingpb_bg.setVisibility(View.VISIBLE);
						holder.pb.setVisibility(View.GONE);
						product.isLoading= false;
						product.isPlaying=true;
						// Starts the once-a-second progress loop handled by crHander.
						if (crHander != null) {
							crHander.sendEmptyMessage(1);
						}
						}

				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					System.out.println("onCompletion========");
					// On completion the player is released, focus given up and the expanded row
					// collapsed.
					stop();
					mAm.abandonAudioFocus(afChangeListener);
					mSubjectItemAdapter.setOnclickPositon(-1);
					mSubjectItemAdapter.notifyDataSetChanged();
					
				}
			});
			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					// Buffering callbacks also refresh the progress, but only for a player that
					// has started.
					if (isValid) {
						int currentPosition = mp.getCurrentPosition();
						int duration = mp.getDuration();
						setPlayProgress(currentPosition, duration);
					}
					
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
			// Each of these exceptions drops the new player, so callers see no player.
			mediaPlayer.release();
			mediaPlayer = null;
			e.printStackTrace();
		}

	}
	
	/**
	 * Message 1 drives updateTime, and stop removes pending 1 messages to end the loop. Created in
	 * a field initialiser, so it is bound to the looper of the thread that constructs the
	 * activity.
	 */
	public Handler crHander = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				updateTime();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	
	/**
	 * Pushes the current position to the adapter and schedules itself again in 1000 ms, so the
	 * loop runs while isValid stays true and a player exists.
	 */
	protected void updateTime() {
		
		if (crHander != null && mediaPlayer != null && isValid) {
			int currentPosition = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			setPlayProgress(currentPosition, duration);
			crHander.sendEmptyMessageDelayed(1, 1000);
		}

	}
	
	/**
	 * Converts positions in milliseconds to a whole percent: 30000 of 120000 gives 25. Nothing is
	 * updated while either value is 0, which covers a duration not yet known and the very start of
	 * playback.
	 */
	private void setPlayProgress(int currentTime,int totlaTime){
		if (totlaTime != 0 && currentTime != 0) {
			int persent = (currentTime * 100)/ totlaTime;
			mSubjectItemAdapter.setPersent(persent);
			mSubjectItemAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Releases the player, stopping it first when it is playing, cancels the progress loop and
	 * clears the playing and loading flags of every product so the rows redraw idle; it does not
	 * change the expanded row or audio focus.
	 */
	void stop() {
		isValid = false;
		if(crHander != null ){
			crHander.removeMessages(1);
		}
		if(mediaPlayer != null) {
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
		if(diyList != null && mSubjectItemAdapter != null){
			for (DiyProduct product : diyList) {
				product.isPlaying=false;
				product.isLoading=false;
			}
			mSubjectItemAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Handles the download result: what 0 carries the saved file path in obj and sets it as a ring
	 * of type ringType; any other value shows a failure toast. The progress dialog is closed in
	 * both cases.
	 */
	Handler downloadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			closePregress(); // 关闭下载框

			if (msg.what == 0) { // 下载完成,设置铃声
				System.out.println("~~~~~~msg.obj:" + msg.obj);
				filePath=msg.obj.toString();
				File file = new File(msg.obj.toString());
				DiyCompletedDialogHelper dialogHelper =	new DiyCompletedDialogHelper();
				dialogHelper.setRingtone(SubjectDetailsActivity.this, ringType, file);
			} else {
				AppUtils.showToast(SubjectDetailsActivity.this, "抱歉，铃音下载失败");
			}
		}
	};
	
	/**
	 * Receives results posted by FunctionUtil: what 0 carries a DialogElement for the DIY dialog,
	 * any other value a text shown in a dialog with a single back button.
	 */
	Handler dialogHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				System.out.println("~~~~~~~~~~~"+msg.obj);
				DialogManager.showDIYDialog(SubjectDetailsActivity.this,
						(DialogElement) msg.obj, false, true,
						new DialogManager.LocalCallInterface() {

							@Override
							public void onFinished(String str) {
								// 请求成功，展示弹框
								try {
									// 传入一个字符串显示
									DialogManager.showAlertDialog(SubjectDetailsActivity.this,
											"DIY提示", str.toString(), "确定",
											new DialogManager.IClickListener() {

												@Override
												public boolean click(Dialog dialog,
														View v) {
													dialog.dismiss();

													return true;
												}
											}, "取消",
											new DialogManager.IClickListener() {

												@Override
												public boolean click(Dialog dialog,
														View v) {
													dialog.dismiss();
													return true;
												}
											});

								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailed() {
								AppUtils.showToast(SubjectDetailsActivity.this, "开通失败");

							}
						});
			}else {
				System.out.println("~~~~~~~~~"+msg.obj.toString());
				DialogManager.MyDialog dialog = DialogManager.createDialog(SubjectDetailsActivity.this);
				dialog.setTitle("DIY提示");
				dialog.setMessage(msg.obj.toString());
				dialog.setCancelButton("返回", null);
				dialog.show();
			}
		}
	};

	/**
	 * Closes the progress dialog and shows the text in obj as a toast.
	 */
	Handler setDiyHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			closePregress();
			AppUtils.showToast(SubjectDetailsActivity.this, msg.obj.toString());
		}
	};
	
	void setRing(String diyName, String path,String songName) {
		
		if (path != null) {
			if(path.contains("http://") || path.contains("https://")){
				try {
					File file = null;
					File fileRing = null;
					file = new File(diyName);
					String fix = "";
					// If that file is present the tip dialog is shown for it and nothing is
					// downloaded.
					if (file.exists()) {
						System.out.println("~~~~~file.path:"+file.getPath());
						DiyCompletedDialogHelper dialogHelper =	new DiyCompletedDialogHelper();
						dialogHelper.setDiyTipDialog(this, file, "设置为");
					} else {
						
						// The suffix is .mp3 when the path contains .mp3 and .wav otherwise, so a
						// path without .mp3 in it is saved as songName plus .wav.
						if (path.contains(".mp3")) {
							fix = ".mp3";
						} else {
							fix = ".wav";
						}
						fileRing = new File(Settings.getRingtonePath(this) + songName + fix);
						// An existing file under the target name is deleted before the new
						// download; either way the download goes to Settings.getRingtonePath plus
						// songName and the suffix.
						if (fileRing.isFile()) {
							fileRing.delete();
							showPregress("下载中，请稍等...", true);
							downloadFile(path,fix,downloadHandler,songName);
						} else {
							showPregress("下载中，请稍等...", true);
							downloadFile(path,fix,downloadHandler,songName);
						}
					}
				} catch (Exception e) {
					AppUtils.showToastWarn(SubjectDetailsActivity.this, e.getMessage());
				}
				
			}else{
				System.out.println("====地址不正确"+path);
			}
			
		}

	}
	
	
	/**
	 * Downloads on a new thread. Looper.prepare gives that thread a looper for anything created
	 * there that needs one. The looper is quit before Looper.loop, so the thread ends after the
	 * download. The result is posted to the given handler.
	 */
	private void downloadFile(final String url, final String fix, final Handler handler, final String songName) {
		showPregress("请稍等...", true);
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				downloadUtil.downFiletoSDCard(url, Settings.getRingtonePath(SubjectDetailsActivity.this), songName + fix,
						handler);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
		
	}
	
	/**
	 * Restores the play gate and applies title resources for DIYMainActivity.mTheme: 0 picks one
	 * set, any other value the other.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isPlay=true;
		isActivityResume = true;
		if(DIYMainActivity.mTheme == 0 ){
			title_ll.setBackgroundResource(R.color.iting_v2_red_bg);
			back_icon.setBackgroundResource(R.drawable.tilte_menu_drawable);
		} else {
			title_ll.setBackgroundResource(R.color.diy_title_green_color);
			back_icon.setBackgroundResource(R.drawable.diy_titlebar_selector);
		}
	}
	/**
	 * Stops playback, collapses the expanded row, clears all row flags and gives up audio focus
	 * before the superclass pause.
	 */
	@Override
	protected void onPause() {
		isActivityResume = false;
		isPlay=false;
		stop();
		if(mSubjectItemAdapter != null){
			mSubjectItemAdapter.setOnclickPositon(-1);
			mSubjectItemAdapter.notifyDataSetChanged();
			for (DiyProduct product : diyList) {
				product.isPlaying=false;
				product.isLoading=false;
			}
			mSubjectItemAdapter.notifyDataSetChanged();
		}
		mAm.abandonAudioFocus(afChangeListener);
		super.onPause();
	}
	/**
	 * Row adapter; one row at a time can be expanded to the taller height, and one shared percent
	 * is drawn on whichever row is playing.
	 */
	class SubjectItemAdapter extends BaseAdapter {

		Activity mContext;
		LayoutInflater inflate;
		List<DiyProduct> diyList;
		/**
		 * Last playback percent from setPlayProgress, 0 to 100, shared by all rows.
		 */
		private int persent = 0;
		/**
		 * Index in diyList of the expanded row; -1 and -2 both mean none is expanded.
		 */
		private int onclickPositon = -1;
		/**
		 * Collapsed and expanded row heights in pixels, converted from 70dp and 110dp; at a
		 * density of 2.0 they are 140 and 220.
		 */
		int iPxCommont = 0;
		int iPxReHeight = 0;

		@Override
		public int getCount() {
			return diyList == null ? 0 : diyList.size();
		}

		public SubjectItemAdapter(Activity context) {
			mContext = context;
			inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			iPxCommont = Math.round(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					70,
					getResources().getDisplayMetrics()));
			iPxReHeight = Math.round(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 110, getResources()
							.getDisplayMetrics()));
		}

		public void setPersent(int persent) {
			this.persent = persent;
		}

		public int getOnclickPositon() {
			return onclickPositon;
		}

		public void setOnclickPositon(int onclickPositon) {
			this.onclickPositon = onclickPositon;
		}

		public void setData(List<DiyProduct> diyList) {
			this.diyList = diyList;
		}

		@Override
		public Object getItem(int position) {
			return diyList == null ? null : diyList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// position here is a plain index into diyList, without the two-row offset used by the
			// item click listener.
			final DiyProduct product = diyList.get(position);
			Holder holder;
			// New rows hide play_times and get their theme colours and icons from getHolder once,
			// when built; recycled rows reuse their holder.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.lib_hot_item_ll, parent, false);
				holder = new Holder();
				getHolder(convertView, holder);
				convertView.setTag(holder);
				holder.play_times.setVisibility(View.GONE);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (product != null) {
				// Row height is set on every bind, because a recycled view may have been expanded
				// for another product.
				if (position == onclickPositon) {
					AbsListView.LayoutParams params = (AbsListView.LayoutParams) holder.root.getLayoutParams();
					params.height = iPxReHeight;
					holder.root.setLayoutParams(params);
				}else {
					AbsListView.LayoutParams params = (AbsListView.LayoutParams) holder.root.getLayoutParams();
					params.height = iPxCommont;
					holder.root.setLayoutParams(params);
				}
				
				
				
				
				if (product.userName != null) {
					holder.singerName.setText(product.userName);
				} 
				if (product.diyName != null) {
					holder.songName.setText(product.diyName.replace(".mp3", ""));
				} 
				
				// Base state from isLoading: the spinner while loading, the play icon otherwise,
				// with the ring progress hidden in both.
				if (product.isLoading) {
					holder.pb.setVisibility(View.VISIBLE);
					holder.diy_play.setVisibility(View.GONE);
					holder.playingPb.setVisibility(View.GONE);
					holder.playingpb_bg.setVisibility(View.GONE);
				} else {
					holder.pb.setVisibility(View.GONE);
					holder.diy_play.setVisibility(View.VISIBLE);
					holder.playingPb.setVisibility(View.GONE);
					holder.playingpb_bg.setVisibility(View.GONE);
				}
				
				// A playing product over a playing player shows the ring with the shared percent
				// instead of the play icon; the else branch resets rows only when a player exists
				// and is idle.
				if (mediaPlayer != null && mediaPlayer.isPlaying() && product.isPlaying) {
					holder.playingPb.setProgress(persent);
					holder.playingPb.setVisibility(View.VISIBLE);
					holder.playingpb_bg.setVisibility(View.VISIBLE);
					holder.diy_play.setVisibility(View.GONE);
					
				}else if(mediaPlayer != null && !mediaPlayer.isPlaying() && !product.isPlaying && !product.isLoading){
					holder.playingPb.setVisibility(View.GONE);
					holder.playingpb_bg.setVisibility(View.GONE);
					holder.diy_play.setVisibility(View.VISIBLE);
				}
				
				final Holder holder2 = holder;
				
				holder.play_img_in.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the playing row stops and releases the player directly, without
						// stop, so other rows' flags are left as they are.
						if (mediaPlayer != null && mediaPlayer.isPlaying() && product.isPlaying) {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
							product.isPlaying=false;
							product.isLoading=false;
							holder2.pb.setVisibility(View.GONE);
							holder2.diy_play.setVisibility(View.VISIBLE);
							
						} else {
							if (!CommonUtil.checkNetState(mContext)) {
								AppUtils.showToast(mContext, "请检查网络连接！");
								return;
							}
							// play leaves mediaPlayer null when its setup throws; stop then clears
							// every row.
							play(product.diyUrl, holder2, product);
							if (mediaPlayer == null) {
								stop();
								return;
							}
							// Only this product ends up marked, both playing and loading;
							// onPrepared clears loading once audio starts.
							for (DiyProduct product2 : diyList) {
								product2.isPlaying=false;
								product2.isLoading=false;
							}
							product.isPlaying=true;
							product.isLoading=true;
							holder2.pb.setVisibility(View.VISIBLE);
							holder2.playingpb_bg.setVisibility(View.VISIBLE);
							holder2.playingPb.setVisibility(View.VISIBLE);
							holder2.diy_play.setVisibility(View.GONE);

						}
						
						// Redraws all rows so the previously playing row returns to its idle
						// icons.
						notifyDataSetChanged();

					}
				});

				
				holder.setring_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Ring setting for this product is left to FunctionUtil, which reports
						// through progressImpl, dialogHandler and setDiyHandler.
						new FunctionUtil().functionDiyColouring(mContext,product, progressImpl, dialogHandler, setDiyHandler,"专题");
					}
				});
				
				holder.setphone_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ringType must be set before setRing, because downloadHandler reads it
						// only when the download ends.
						ringType = 1;
						setRing(product.diyUrl,product.diyUrl,product.diyName);
					}
				});
				
				holder.setalarm_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ringType = 4;
						setRing(product.diyUrl,product.diyUrl,product.diyName);
					}
				});
				

			}

			return convertView;
		}
		
		/**
		 * Looks up every row view once and colours the progress ring and icons by
		 * DIYMainActivity.mTheme.
		 */
		void getHolder(View convertView,Holder holder){
			holder.singerName = (TextView) convertView
					.findViewById(R.id.singerName);
			holder.songName = (TextView) convertView
					.findViewById(R.id.songName);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.diy_play = (ImageView) convertView
					.findViewById(R.id.diy_play);
			holder.layout_play = convertView
					.findViewById(R.id.player_layout);
			holder.pb =(ProgressBar) convertView.findViewById(R.id.progressbar);
			holder.play_times=(TextView) convertView
					.findViewById(R.id.play_times);
			holder.playingPb=(RoundProgressBar) convertView
					.findViewById(R.id.playingpb);
			holder.playingpb_bg = (ImageView) convertView
					.findViewById(R.id.playingpb_bg);
			holder.root = (RelativeLayout) convertView.findViewById(R.id.root);
			holder.setring_ll = (LinearLayout) convertView.findViewById(R.id.setring_ll);
			holder.setphone_ll = (LinearLayout) convertView.findViewById(R.id.setphone_ll);
			holder.setalarm_ll = (LinearLayout) convertView.findViewById(R.id.setalarm_ll);
			holder.play_img_in =(ImageView) convertView.findViewById(R.id.play_img_in);
			holder.iv_setring = (ImageView) convertView.findViewById(R.id.iv_setring);
			holder.iv_ring = (ImageView) convertView.findViewById(R.id.iv_ring);
			holder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
			
			if(DIYMainActivity.mTheme == 0 ){
				holder.playingPb.setCricleProgressColor(getResources().getColor(R.color.diy_main_color));
				holder.iv_setring.setImageResource(R.drawable.ic_diy_setring_red);
				holder.iv_ring.setImageResource(R.drawable.ic_diy_ring_red);
				holder.iv_alarm.setImageResource(R.drawable.ic_diy_alarm_red);
				holder.playingpb_bg.setBackgroundResource(R.drawable.diy_stop_red);
				holder.diy_play.setBackgroundResource(R.drawable.diy_play_red);
			} else {
				holder.playingPb.setCricleProgressColor(getResources().getColor(R.color.diy_title_green_color));
				holder.iv_setring.setImageResource(R.drawable.ic_diy_setring_green);
				holder.iv_ring.setImageResource(R.drawable.ic_diy_ring_green);
				holder.iv_alarm.setImageResource(R.drawable.ic_diy_alarm_green);
				holder.playingpb_bg.setBackgroundResource(R.drawable.diy_stop_green);
				holder.diy_play.setBackgroundResource(R.drawable.diy_play_green);
			}
		}
		
	}

	/**
	 * View references cached in each row's tag so getView and the item click listener reach them
	 * without repeated lookups.
	 */
	class Holder {
		RelativeLayout 	root;
		TextView 		songName;
		TextView 		time;
		TextView 		singerName;
		ImageView 		diy_play;
		View	        layout_play;
		ImageView 		play_img_in;
		TextView		play_times;
		ProgressBar	    pb;
		RoundProgressBar playingPb;
		ImageView		 playingpb_bg;
		LinearLayout setring_ll;
		LinearLayout setalarm_ll;
		LinearLayout setphone_ll;
		CircleImageView user_circleimageview;
		TextView 		username;
		ImageView iv_setring;
		ImageView iv_ring;
		ImageView iv_alarm;
	}
	
	/**
	 * Sets or clears only FLAG_TRANSLUCENT_STATUS in the window flags, leaving all other bits as
	 * they were: with on false, flags & ~bits drops just that bit.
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

}
