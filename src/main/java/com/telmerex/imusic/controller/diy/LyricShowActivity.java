/*
 * Lets the user build a square picture from a chosen background and up to six selected lyric
 * lines, save it as a JPEG and share it. On creation it reads the screen width, sizes the preview,
 * requests a background catalog whose reply fills the thumbnail row through
 * photoBackgroundHandler, and fetches lyrics for any song passed in the launching intent. Picking
 * a song on the search screen comes back through onActivityResult with request code 0 and fetches
 * lyrics again, while request code 127 carries a cropped photo for the background. Tapping a lyric
 * row toggles it in the adapter, and the selected strings are gathered from the adapter's holder
 * map into the preview. Saving runs on a worker thread, then signals sharePicHandler to open the
 * share popup, whose buttons all read imageSavePath.
 */
package com.telmerex.imusic.controller.diy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.SelectLyricAdapter.ViewHolder;
import com.telmerex.imusic.controller.diy.crdiy_0.FullScreenTransProgressDlg;
import com.telmerex.imusic.controller.diy.crdiy_0.util.BitmapUtil;
import com.telmerex.imusic.controller.diy.cropphoto.CropHandler;
import com.telmerex.imusic.controller.diy.cropphoto.CropHelper;
import com.telmerex.imusic.controller.diy.cropphoto.CropParams;
import com.telmerex.imusic.controller.diy.lrc.LyricParser;
import com.telmerex.imusic.controller.diy.share.QQLogin;
import com.telmerex.imusic.controller.diy.share.SinaWeiboV2;
import com.telmerex.imusic.controller.diy.share.WXShareUtil;
import com.telmerex.imusic.controller.diy.tools.DiySharePopup2;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.controller.diy.yxapi.YXShareUtil;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetCatalogList;
import com.telmerex.net.imusic.CmdGetLyric;
import com.telmerex.net.imusic.CmdGetRingShareUrl;
import com.telmerex.net.imusic.element.CatalogBean;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage.ImageCallback;
import com.fenberen.imusicdiy.R;
import com.welnodor.activity.cat.DIYLyricShowMusicActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词秀活动
 */
@SuppressLint(value="NewApi")
public class LyricShowActivity extends DiyBaseFragmentActivity implements NetworkUtil.NetworkConnectivityChangeListener {

	private LinearLayout llSelectPhoto;
	private ListView lvSelectLyric;
	private TextView tvSaveImage;
	private ImageView ivBackClick;
	private FullScreenTransProgressDlg mProgressDialog;
	/**
	 * Square preview that draws the background drawable plus the selected lyric lines; savePicture
	 * captures its drawing as the saved image.
	 */
	private TextImageView tivSelectLyric;
	private ViewGroup.LayoutParams tivSelectLyricLayoutParams;
	private SelectLyricAdapter selectLyricAdapter;
	private QLAsyncImage asyncImage;
	/**
	 * Holder map taken from the adapter, keyed by list position and read by selectLyric. It stays
	 * null until resetSelectLyricAdapter runs, so toggles made before lyrics load gather no lines.
	 */
	private HashMap<Integer, ViewHolder> selectLyricAdapterMap;
	/**
	 * Thumbnail that was clicked last; its highlight is cleared when another thumbnail is clicked,
	 * so only one is marked at a time.
	 */
	private View lastClickPhotoView;

	/**
	 * Lines currently drawn on the preview; rebuilt from the holder map on every toggle and
	 * cleared whenever new lyrics are loaded.
	 */
	private List<String> selectedLyricList = new ArrayList<String>();
	/**
	 * Guard read by selectLyric: taps are ignored while a posted rebuild of the selection has not
	 * finished.
	 */
	private boolean hasThreadCompleted = true;
	private List<String> lyricList = new ArrayList<String>();
	/**
	 * Catalog entries, where entry i belongs to thumbnail slot i. It stays empty until a catalog
	 * reply with entries arrives, which networkConnectivityChange checks before asking again.
	 */
	private List<CatalogBean> catalogBeanList = new ArrayList<CatalogBean>();
	/**
	 * Number of selected lyric rows, kept between 0 and 6 by selectLyric and reset to 0 when the
	 * adapter gets new data.
	 */
	private int checkedCount = 0;
	/**
	 * Width in pixels of the default display, used for both sides of the preview.
	 */
	private int screenWidth;
	private int currentSelectPhotoIndex;// 记录当前选中的图片位置
	/**
	 * Set by savePicture to the directory plus "/" plus the current millis and ".png"; every share
	 * button reads it, so sharing uses the file from the latest save.
	 */
	private String imageSavePath;
	/**
	 * Zero sends the Qzone share straight to the fixed link without a request. It comes from the
	 * intent extra "resId" (0 when absent) or the search result "MSG_ID" (-1 when absent).
	 */
	private long resultResId;
	private String resultMusicName;
	private String resultUrl;// 铃声地址
	private String resultSinger;
	/**
	 * Lyric line to preselect once lyrics arrive; setDefaultLyric clears it after a match so it is
	 * applied at most once.
	 */
	private String defaultLyric;
	private LyricParser lyricParser;
	private CropParams mCropParams;

	/**
	 * 显示选中的图片
	 */
	Handler photoBackgroundHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 0 carries the catalog command for the thumbnails; what 1 shows an alert using
			// msg.obj as text when present, else a message chosen by current connectivity.
			switch (msg.what) {
			case 0: // 请求成功并且有返回结果时更新
				setBarrierPhotoBitmap(msg);
				break;
			case 1: // 请求成功但提示更新失败
				String errMsg = "未能获取到数据，请稍后再试";
				if (!NetworkUtil.isNetworkConnectivity(LyricShowActivity.this)) {
					errMsg = "联网失败，请稍后再试";
				}
				DialogManager.showAlertDialog(LyricShowActivity.this, "提示",
						msg.obj != null ? msg.obj.toString() : errMsg,
						"确定", new DialogManager.IClickListener() {
							
							@Override
							public boolean click(Dialog dialog, View v) {
								// Confirming the alert closes the whole screen, since no
								// backgrounds could be offered.
								finish();
								return true;
							}
						}, null, null);
				break;
			}
		}

	};
	
	/**
	 * 添加默认的轮播背景图片
	 * @param msg
	 */
	private void setBarrierPhotoBitmap(Message msg) {
		// Acts only on a catalog command with at least one entry; a null or empty list leaves
		// catalogBeanList empty so a later reconnect can request it again.
		if (msg.obj instanceof CmdGetCatalogList) {
			CmdGetCatalogList cmd = (CmdGetCatalogList) msg.obj;
			if (cmd.response.catalogBeanList != null
					&& cmd.response.catalogBeanList.size() > 0) {
				// The list is replaced before any thumbnail loads, so selectPhoteClick finds the
				// entry at the index of the clicked slot.
				catalogBeanList = cmd.response.catalogBeanList;
				int childCount = llSelectPhoto.getChildCount();
				int i = 0;
				for (final CatalogBean catalogBean : cmd.response.catalogBeanList) {
					// Entries beyond the number of thumbnail slots get no view, but they stay in
					// catalogBeanList.
					if (i < childCount) {
						// Each thumbnail slot is a RelativeLayout whose first child is the
						// ImageView that shows the picture.
						ImageView photoView = (ImageView) ((RelativeLayout) llSelectPhoto
								.getChildAt(i)).getChildAt(0);
						final int finalIndex = i;
						asyncImage.loadImage(catalogBean.pic_url, photoView,
								new QLAsyncImage.ImageCallback() {
									@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
									@Override
									public void imageLoaded(Bitmap loadedBitmap,
											String imageUrl) {
										if (loadedBitmap == null) {
											return;
										}
										photoView
												.setBackgroundDrawable(new BitmapDrawable(
														loadedBitmap));
										// When the first slot's image arrives, its slot is clicked
										// in code, which highlights it and loads its large picture
										// into the preview. If that image fails to load, no
										// background is preselected.
										if (finalIndex == 0) {
											llSelectPhoto.getChildAt(finalIndex)
													.performClick();
										}

									}
								});
					}
					i++;
				}
				
			}
		}
	}

	/**
	 * 接收分享层的图片生成事件
	 */
	Handler sharePicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 请求成功并且有返回结果时更新
				// Closes the spinner that savePicture opened before the share popup appears.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("layout_qzone", "layout_qzone");
				shareWindow = new DiySharePopup2(LyricShowActivity.this,
						true, 3, shareOnClick, hashMap);
				shareWindow.show();
				break;
			}
		}
	};
	private DiySharePopup2 shareWindow;
	// 调整图片的质量
	int quality = 100;
	private OnClickListener shareOnClick = new OnClickListener() {

		private void resetSelectLyricAdapter() {
			if (TextUtils.isEmpty(resultMusicName) || TextUtils.isEmpty(resultSinger)) return;
			selectLyricAdapter.setMusicNameAndSingerName(resultMusicName, resultSinger);
			selectLyricAdapter.updateDataList(lyricList);
			checkedCount = 0;
			selectLyricAdapter.notifyDataSetChanged();
			selectLyricAdapterMap = selectLyricAdapter
					.getAdapterViewHolderHashMap();
			selectedLyricList.clear();
			tivSelectLyric.setSelectedLyricsList(selectedLyricList);
			tivSelectLyric.invalidate();
		}

		@Override
		public void onClick(View view) {
			// The helper gets a key and a 700 interval; when it returns true the tap is dropped
			// before the popup is closed or anything is logged.
			if (EventHelper.isRubbish(LyricShowActivity.this,
					"LyricShowActivity_share_click", 700)) {
				return;
			}
			// The popup is closed first; each branch below then logs its target and shares the
			// file at imageSavePath.
			shareWindow.dismiss();
			MobclickAgent.onEvent(LyricShowActivity.this,
					"activity_diy_share", "歌词秀");
			CountlyAgent.onEvent(LyricShowActivity.this,
					"activity_diy_share", "歌词秀");
			if (view.getId() == R.id.layout_wechat) {
				MobclickAgent.onEvent(LyricShowActivity.this,
						"activity_diy_share", "微信");
				CountlyAgent.onEvent(LyricShowActivity.this,
						"activity_diy_share", "微信");
				WXShareUtil.shareLocalImage(LyricShowActivity.this,
						imageSavePath, false);
			} else if (view.getId() == R.id.layout_friends) {
				MobclickAgent.onEvent(LyricShowActivity.this,
						"activity_diy_share", "微信朋友圈");
				CountlyAgent.onEvent(LyricShowActivity.this,
						"activity_diy_share", "微信朋友圈");
				WXShareUtil.shareLocalImage(LyricShowActivity.this,
						imageSavePath, true);
			} else if (view.getId() == R.id.layout_qq) {
				MobclickAgent.onEvent(LyricShowActivity.this,
						"activity_diy_share", "QQ好友");
				CountlyAgent.onEvent(LyricShowActivity.this,
						"activity_diy_share", "QQ好友");
				QQLogin qqLogin = new QQLogin(LyricShowActivity.this, null);
				qqLogin.shareLocalImage("title", "context", imageSavePath);
			} else if (view.getId() == R.id.layout_qzone) {
				MobclickAgent.onEvent(LyricShowActivity.this,
						"activity_diy_share", "QQ空间");
				CountlyAgent.onEvent(LyricShowActivity.this,
						"activity_diy_share", "QQ空间");
				// Without a resource id the Qzone share uses the fixed link at once. Otherwise a
				// share-link request with resType 5 runs, and both its success and error paths
				// share the image, the error path falling back to the fixed link.
				if (resultResId==0) {
					QQLogin qqLogin2 = new QQLogin(LyricShowActivity.this, null);
					qqLogin2.shareLocalImageToQzone(resultMusicName, resultSinger, imageSavePath,"http://www.imusic.cn");
					return;
				}
				CmdGetRingShareUrl ringShareCmd = new CmdGetRingShareUrl();
				ringShareCmd.request.resId = resultResId;
				ringShareCmd.request.resType = 5;
				NetworkManager
						.getInstance()
						.connector(LyricShowActivity.this, ringShareCmd,
								new QuietHandler(LyricShowActivity.this) {
									@Override
									public void networkEnd(Object backData) {
										try {
											// A failed cast or missing response is caught and
											// printed, and then nothing is shared.
											CmdGetRingShareUrl c = (CmdGetRingShareUrl) backData;
											String ShareUrl = c.response.shareUrl;
											QQLogin qqLogin2 = new QQLogin(LyricShowActivity.this, null);
											qqLogin2.shareLocalImageToQzone(resultMusicName, resultSinger, imageSavePath,ShareUrl);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}

									@Override
									public void networkError(Object e,
											String errorType, String errorMsg) {
										super.networkError(e, errorType, errorMsg);
										try {
											QQLogin qqLogin2 = new QQLogin(LyricShowActivity.this, null);
										 	qqLogin2.shareLocalImageToQzone(resultMusicName, resultSinger, imageSavePath,"http://www.imusic.cn");
										} catch (Exception ex) {
											ex.printStackTrace();
										}

									}
								});
			} else if (view.getId() == R.id.layout_yixin) {
				MobclickAgent.onEvent(LyricShowActivity.this,
						"activity_diy_share", "易信");
				CountlyAgent.onEvent(LyricShowActivity.this,
						"activity_diy_share", "易信");
				YXShareUtil.sharePicture(LyricShowActivity.this, imageSavePath,
						false);
			} else if (view.getId() == R.id.layout_yixin_friends) {
				MobclickAgent.onEvent(LyricShowActivity.this,
						"activity_diy_share", "易信朋友圈");
				CountlyAgent.onEvent(LyricShowActivity.this,
						"activity_diy_share", "易信朋友圈");
				YXShareUtil.sharePicture(LyricShowActivity.this, imageSavePath,
						true);
			} else if (view.getId() == R.id.layout_weibo) {
				// The text sent with the image depends only on whether the package name equals the
				// one checked; every other package gets the second text.
				String msgStr = "";
				if ("com.telmerex.imusic.controller".equals(getPackageName())) {
					msgStr = "爱音乐歌词秀";
				}else{
					msgStr = "爱听4G歌词秀";
				}
				SinaWeiboV2.toShare(LyricShowActivity.this,
						msgStr, imageSavePath);
			}
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: initData sets screenWidth before initView sizes the preview, and initView
		// binds the views before initEvent attaches listeners and getDefaultData writes to the
		// preview.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lyric_show);
		initStatusbarVisibility();
		initData();
		initView();
		initEvent();
		getDefaultData();
	}

	@Override
	public void onDestroy() {
		// Clears the crop cache and removes the connectivity listener so no change callback
		// reaches a destroyed activity.
		CropHelper.clearCacheDir();
		NetworkUtil.unRegisterNetworkConnectivityChangeListener(this, this);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode != RESULT_OK) {
			return;
		}
		// CropHelper takes the crop result and calls back into this handler, which updates the
		// preview background.
		if (requestCode == 127) { // 剪切返回
			CropHelper.handleResult(new CropHandler() {
				
				@Override
				public void onPhotoCropped(Uri uri) {
					// When the compress flag is set, the cropped uri is not used here; the preview
					// is updated in onCompressed instead.
					if (mCropParams.compress) {
					} else {
						Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(LyricShowActivity.this, uri);
						BitmapDrawable drawable = new BitmapDrawable(bitmap);
						tivSelectLyric.setSrcDrawable(drawable);
					}
				}
				
				@Override
				public void onCompressed(Uri uri) {
					Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(LyricShowActivity.this, uri);
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					tivSelectLyric.setSrcDrawable(drawable);
				}
				
				@Override
				public void onCancel() {
					AppUtils.showToast(LyricShowActivity.this, "裁剪取消",
							android.widget.Toast.LENGTH_LONG);
				}
				
				@Override
				public void onFailed(String message) {
					AppUtils.showToast(LyricShowActivity.this, "裁剪失败" + message, android.widget.Toast.LENGTH_LONG);
				}
				
				@Override
				public void handleIntent(Intent intent, int requestCode) {
					// Lets the helper start follow-up activities through this activity so their
					// results return to onActivityResult.
					startActivityForResult(intent, requestCode);
				}
				
				@Override
				public CropParams getCropParams() {
					return mCropParams;
				}
			}, requestCode, resultCode, intent);
		} else if (requestCode == 0) {
			// Request code 0 is the song search opened from the first list row; its extras give
			// the song, and lyrics are fetched for it.
			resultResId = intent.getLongExtra("MSG_ID", -1);
			resultMusicName = intent.getExtras().getString("MSG_NAME");
			resultUrl = intent.getExtras().getString("MSG_URL");
			resultSinger = intent.getExtras().getString("MSG_SINGER");
			tivSelectLyric.setMusicNameAndSingerName(resultMusicName,
					resultSinger);
			getLyric(resultMusicName, resultSinger);
		}
	}

	private void initView() {
		// On KitKat and later the title bar is padded by the status bar height so its content is
		// not drawn under the status bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			RelativeLayout rlTitle = (RelativeLayout) findViewById(R.id.rl_lyric_show_title);
			int statusBarHeight = AppUtils.getStatusBarHeight(this);
			rlTitle.setPadding(0, statusBarHeight, 0, 0);
		}

		llSelectPhoto = (LinearLayout) findViewById(R.id.ll_select_photo);
		lvSelectLyric = (ListView) findViewById(R.id.lv_select_lyric);
		tvSaveImage = (TextView) findViewById(R.id.tv_save_image);
		// The save button color depends on the package name; other packages keep the layout's
		// color.
		if ("com.fenberen.iting".equals(getPackageName())) {
			tvSaveImage.setTextColor(getResources().getColorStateList(R.color.text_red_lyric_show_click));
		} else if ("com.telmerex.imusic.controller".equals(getPackageName())) {
			tvSaveImage.setTextColor(getResources().getColorStateList(R.color.text_green_lyric_show_click));
		} else if ("com.fenberen.ishang".equals(getPackageName())) {
			tvSaveImage.setTextColor(getResources().getColorStateList(R.color.text_yellow_lyric_show_click));
		}
		ivBackClick = (ImageView) findViewById(R.id.iv_back_click);
		mProgressDialog = new FullScreenTransProgressDlg(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle(R.string.progress_dialog_saving);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		tivSelectLyric = (TextImageView) findViewById(R.id.tiv_lyric_show);
		// The preview is forced square with the screen width as its side, so a 1080 px wide
		// display gives a 1080 by 1080 preview.
		tivSelectLyricLayoutParams = tivSelectLyric.getLayoutParams();
		tivSelectLyricLayoutParams.width = screenWidth;
		tivSelectLyricLayoutParams.height = screenWidth;
		tivSelectLyric.setLayoutParams(tivSelectLyricLayoutParams);
		selectLyricAdapter = new SelectLyricAdapter(LyricShowActivity.this,
				lyricList);
		lvSelectLyric.setAdapter(selectLyricAdapter);

		// The category id is picked by package name; the reply arrives on photoBackgroundHandler.
		DIYManager.getInstance().getPhotoShowMusicCatalog(LyricShowActivity.this, photoBackgroundHandler,
				Long.parseLong(getCatalogCategoryId()), 30, 1);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void initData() {
		asyncImage = new QLAsyncImage(this);
		lyricParser = new LyricParser();
		// Reads the display size into a Point; only its x becomes screenWidth, which initView
		// needs.
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		screenWidth = point.x;
	}

	private void initEvent() {
		lvSelectLyric.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// View type 0 is the row that opens song search, type 1 a lyric row; search opens
				// only while a network is connected.
				switch (selectLyricAdapter.getItemViewType(position)) {
				case 0:
					// 跳转到搜索歌词
					if (NetworkUtil.isNetworkConnectivity(LyricShowActivity.this)) {
						Intent serachLyricIntent = new Intent(LyricShowActivity.this,
								DIYLyricShowMusicActivity.class);
                        startActivityForResult(serachLyricIntent,0);
						overridePendingTransition(
								R.anim.kkmusic_slide_below_in,
								R.anim.kkmusic_alpha_out);
					}else{
						AppUtils.showToast(LyricShowActivity.this, "请检查当前网络是否畅通", android.widget.Toast.LENGTH_LONG);
					}
					break;
				case 1:
					// 选择歌词并显示歌词
					selectLyric(position);
					break;
				default:
					break;
				}
			}
		});

		ivBackClick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		tvSaveImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (NetworkUtil.isNetworkConnectivity(LyricShowActivity.this)) {
					savePicture();
				}else{
					AppUtils.showToast(LyricShowActivity.this, "请检查当前网络是否畅通", android.widget.Toast.LENGTH_LONG);
				}
			}
		});

		// Each thumbnail slot gets a listener that captures its own index, so slot i always loads
		// catalog entry i.
		int childCount = llSelectPhoto.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = llSelectPhoto.getChildAt(i);
			final int finalI = i;
			view.setOnClickListener(new OnClickListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onClick(View view) {
					// Removes the highlight from the previous slot before highlighting this one.
					if (lastClickPhotoView != null) {
						lastClickPhotoView.setBackgroundDrawable(null);
					}

					// The highlight drawable depends on the package name; other packages get no
					// highlight.
					if ("com.fenberen.iting".equals(getPackageName())) {
						view.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.diy_sel_box_red));
					} else if ("com.telmerex.imusic.controller".equals(getPackageName())) {
						view.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.sel_box));
					} else if ("com.fenberen.ishang".equals(getPackageName())) {
						view.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.diy_sel_box_red_yellow));
					}
					selectPhoteClick(finalI);
					currentSelectPhotoIndex = finalI;
					lastClickPhotoView = view;
				}
			});
		}
		
		// 添加网络监听器
		NetworkUtil.registNetworkConnectivityChangeListener(this, this);
	}
	
	private void getDefaultData() {
		// The launching intent may carry resId, musicName, singer and lyricStr; without extras
		// nothing is fetched until the user picks a song.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			resultResId = b.getLong("resId");
			resultMusicName = b.getString("musicName");
			resultSinger = b.getString("singer");
			defaultLyric = b.getString("lyricStr");
			
			tivSelectLyric.setMusicNameAndSingerName(resultMusicName,
					resultSinger);
			getLyric(resultMusicName, resultSinger);// 获取铃声歌词
		}
	}

	/**
	 * 加载背景图片
	 * @param currentPhotoNum
	 */
	private void selectPhoteClick(int currentPhotoNum) {
		int imageSize = catalogBeanList.size();
		// An index outside the catalog, for example a click before any catalog entries arrived,
		// does nothing.
		if (currentPhotoNum >= 0 && currentPhotoNum < imageSize) {
			asyncImage.loadImage(catalogBeanList.get(currentPhotoNum).big_pic_url,
					tivSelectLyric, new ImageCallback() {
						@Override
						public void imageLoaded(Bitmap loadedBitmap, String imageUrl) {
							// A failed load keeps the previous background.
							if (loadedBitmap == null)
								return;
							BitmapDrawable drawable = new BitmapDrawable(loadedBitmap);
							tivSelectLyric.setSrcDrawable(drawable);
						}
					});
		}
	}
	
	/**
	 * 歌词的选择与显示
	 * 
	 * @param lyricPosition
	 */
	private void selectLyric(int lyricPosition) {
		// While a posted rebuild is pending the tap is ignored, and the count and adapter state
		// stay untouched.
		if (!hasThreadCompleted) {
			return;
		}
		boolean currentSelectState = selectLyricAdapter
				.getLyricSelectedState(lyricPosition);

		// The toggled state is what the row will become. Selecting with checkedCount already 6
		// fails the check (6 > 5), shows the toast and returns before the adapter changes; with 5
		// it passes and the count becomes 6.
		currentSelectState = !currentSelectState;
		if (currentSelectState) {
			if (checkedCount > 5) {
				AppUtils.showToast(this, "最多只能选择6句歌词");
				return;
			}
			checkedCount++;
		} else {
			checkedCount--;
		}
		// The adapter is updated before the rebuild is posted, so the holder map shows the new
		// state when the runnable runs.
		selectLyricAdapter.updateSingleView(lyricPosition,
				currentSelectState);

		// The rebuild runs later on the handler's thread while holding the activity's lock.
		photoBackgroundHandler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (LyricShowActivity.this) {
					hasThreadCompleted = false;
					selectedLyricList.clear();
					if (selectLyricAdapterMap != null) {
						// Only keys 0 to size minus 1 are read, and lines are added in position
						// order, so the preview lists them top to bottom as in the list.
						int hashMapSize = selectLyricAdapterMap.size();
						for (int i = 0; i < hashMapSize; i++) {
							ViewHolder viewHolder = selectLyricAdapterMap
									.get(i);
							if (viewHolder != null
									&& viewHolder.lyricStr != null
									&& viewHolder.isSelected) {
								selectedLyricList.add(viewHolder.lyricStr);
							}
						}
					}
					tivSelectLyric.setSelectedLyricsList(selectedLyricList);
					hasThreadCompleted = true;
					// Only the main thread may redraw the view, so invalidate is posted through a
					// main-thread handler.
					photoBackgroundHandler.post(new Runnable() {

						@Override
						public void run() {
							tivSelectLyric.invalidate();
						}

					});
				}
			}
		});

	}
	
	private void setDefaultLyric() {
		// Nothing to do without a default line or loaded lyrics.
		if (defaultLyric == null || lyricList == null || lyricList.size() <= 0) {
			return;
		}
		
		for (int i=0; i<lyricList.size(); i++) {
			// Needs an exact string match; only the first match is added, and defaultLyric is then
			// cleared so later reloads do not add it again.
			if (lyricList.get(i).equals(defaultLyric)) {
				selectedLyricList.add(defaultLyric);
				tivSelectLyric.setSelectedLyricsList(selectedLyricList);
				photoBackgroundHandler.post(new Runnable() {

					@Override
					public void run() {
						tivSelectLyric.invalidate();
					}

				});
				defaultLyric = null;
				break;
			}
		}
	}

	/**
	 * 保存图片
	 */
	private void savePicture() {
		// The spinner is shown on the UI thread; capture, compression and the file write run on a
		// worker thread.
		mProgressDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Captures the preview's current drawing, background plus lyric lines, as a
				// bitmap.
				Bitmap bm = BitmapUitl.getMagicDrawingCache(tivSelectLyric);
				// 图片大于200 K进行压缩
				if (bm != null) {
					Bitmap compressBm = compressImage(bm);
					try {
						MobclickAgent.onEvent(LyricShowActivity.this,
								"activity_diy_lyric_save");
						CountlyAgent.onEvent(LyricShowActivity.this,
								"activity_diy_lyric_save");
						String path = BitmapUitl
								.getSDPath(LyricShowActivity.this);
						// The file name is the current time in millis, so saves never reuse a
						// name.
						String filename = System.currentTimeMillis() + ".png";
						imageSavePath = path + "/" + filename;
						File file = new File(path);
						if (!file.exists()) {
							if (!file.mkdirs()) {
								AppUtils.showToast(LyricShowActivity.this,
										"创建目录失败");
							}
						}
						File imageFile = new File(imageSavePath);
						if (!imageFile.createNewFile()) {
							AppUtils.showToast(LyricShowActivity.this,
									"图片保存失败");
						}
						FileOutputStream out;
						out = new FileOutputStream(imageFile);
						try {
							// Written at quality 100 from the bitmap that compressImage already
							// reduced.
							compressBm.compress(Bitmap.CompressFormat.JPEG, 100,
									out);
							out.flush();
						} finally {
							out.close();
						}

						// Asks the media scanner to index the new file so it appears in the
						// gallery.
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(imageFile);
						intent.setData(uri);
						sendBroadcast(intent);

						// What 0 tells the UI handler to close the spinner and open the share
						// popup.
						sharePicHandler.sendEmptyMessage(0);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * 对图片压缩(比例压缩)
	 * 
	 * @param bitmap
	 */
	private Bitmap compressImage(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// First encodes at quality 100 to measure the size.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// (0 - 100)压缩文件
		// The quality field is reset on each call so an earlier save does not start the next one
		// lower.
		quality = 100;
		// 循环判断压缩后图片是否大于200kb,大于继续压缩
		while (baos.toByteArray().length / 1024 > 200) {
			baos.reset();// 重置baos即清空baos
			quality -= 10;// 每次都减少10
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		Bitmap newBitmap = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(
					baos.toByteArray());
			newBitmap = BitmapFactory.decodeStream(is, null, null);// 把ByteArrayInputStream数据生成图片
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return newBitmap;
	}

	/** 获取歌词 */
	public void getLyric(String song_name, String singer_name) {
		try {
			// Both names are required; otherwise no request is sent and the current list stays.
			if (!TextUtils.isEmpty(song_name)
					&& !TextUtils.isEmpty(singer_name)) {
				CmdGetLyric cmd = new CmdGetLyric();
				cmd.request.song_name = song_name;
				cmd.request.singer_name = singer_name;
				NetworkManager.getInstance().connector(this, cmd,
						new QuietHandler(LyricShowActivity.this) {
							@Override
							public void networkEnd(Object object) {
								try {
									if (object instanceof CmdGetLyric) {
										CmdGetLyric cmd = (CmdGetLyric) object;
										String lyricStr = cmd.response.lyric;
										String translateLyricStr = cmd.response.translateLyric;
										// Matches a time tag like [00:12.34] followed only by
										// optional whitespace and a line break, so a tagged blank
										// line such as "[00:12.34]\n" is removed while
										// "[00:12.34]Hello\n" is kept.
										Pattern p = Pattern
												.compile("\\[\\d{2}(:)\\d{2}(.)\\d{2}(])((\\s)*(\\r\\n)|(\\s)*(\\n))");
										Matcher m = p.matcher(lyricStr);
										while (m.find()) {
											lyricStr = lyricStr.replace(m.group(),
													"");
										}
										// When only tagged blank lines were present, the string is
										// now empty and the toast is shown.
										if (TextUtils.isEmpty(lyricStr)) {
											AppUtils.showToast(
													LyricShowActivity.this,
													"该歌曲暂时找不到歌词",
													android.widget.Toast.LENGTH_LONG);
										} else {
											if (!TextUtils
													.isEmpty(translateLyricStr)) {
												p = Pattern
														.compile("\\[\\d{2}(:)\\d{2}(.)\\d{2}(])((\\s)*(\\r\\n)|(\\s)*(\\n))");
												m = p.matcher(translateLyricStr);
												while (m.find()) {
													translateLyricStr = translateLyricStr
															.replace(m.group(),
																	"");
												}
												// The translation is cleaned the same way and passed
												// to the parser with the lyric when present.
												lyricParser.parser(lyricStr,
														translateLyricStr,
														null, 0);
											} else {
												lyricParser.parser(lyricStr,
														null, 0);
											}
											lyricList = lyricParser
													.getAllLyric();
											// The adapter is refreshed only when parsing gave at
											// least one line.
											if (lyricList.size() > 0) {
												resetSelectLyricAdapter();
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// Network errors are ignored here; the list shows its previous lyrics.
							@Override
							public void networkError(Object ErrorObject,
									String errorType, String errorMsg) {
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 刷新歌词选择器
	 */
	private void resetSelectLyricAdapter() {
		// Both names are required, otherwise the adapter is left as it is.
		if (TextUtils.isEmpty(resultMusicName) || TextUtils.isEmpty(resultSinger)) return;
		selectLyricAdapter.setMusicNameAndSingerName(resultMusicName, resultSinger);
		selectLyricAdapter.updateDataList(lyricList);
		// A new list has no selected rows, so the count starts again at 0.
		checkedCount = 0;
		selectLyricAdapter.notifyDataSetChanged();
		// The holder map must be re-read after every data change. selectLyric builds the
		// selection from this reference.
		selectLyricAdapterMap = selectLyricAdapter
				.getAdapterViewHolderHashMap();
		
		// The preview is emptied and redrawn so no lines from the previous song stay on it.
		selectedLyricList.clear();
		tivSelectLyric.setSelectedLyricsList(selectedLyricList);
		tivSelectLyric.invalidate();
		// Runs after the clear, so the default line is the only one shown at first.
		setDefaultLyric();
	}

	private String getCatalogCategoryId() {
		// Each known package name has its own catalog id; any other package gets an empty string.
		if ("com.fenberen.iting".equals(getPackageName())) {
			return "90027492";
		} else if ("com.telmerex.imusic.controller".equals(getPackageName())) {
			return "63935993";
		} else if ("com.fenberen.ishang".equals(getPackageName())) {
			return "90033751";
		}
		return "";
	}

	@Override
	public void networkConnectivityChange(boolean isConnected) {
		// On reconnect the background catalog is requested again when none has been fetched yet,
		// so thumbnails can fill in when the first request failed while offline.
		if (isConnected) {
			// An empty catalog is requested again after a reconnect; once entries exist,
			// reconnecting does nothing.
			if (catalogBeanList.isEmpty()) {
				DIYManager.getInstance().getPhotoShowMusicCatalog(LyricShowActivity.this, photoBackgroundHandler,
						Long.parseLong(getCatalogCategoryId()), 30, 1);
			}
		}else{
			AppUtils.showToast(LyricShowActivity.this, "请检查当前网络是否畅通", android.widget.Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * TCL平台系统遮挡问题修复
	 */
	private void initStatusbarVisibility(){
		// Only on Lollipop and later and only on the one device model named in the check, the
		// status bar placeholder view is given the status bar height.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && "TCL P316L".equals(Build.MODEL)){
			findViewById(R.id.view_statusbar_lay).getLayoutParams().height = AppUtils.getStatusBarHeight(this);
		}
	}
}
