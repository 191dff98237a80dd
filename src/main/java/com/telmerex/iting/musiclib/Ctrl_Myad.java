/*
 * Shows a carousel of banners, each a full-width image on a looping, auto-scrolling pager, with a
 * row of dots marking the current page. The constructor inflates the layout and calls initData.
 * initData builds one dot per banner, attaches the adapter and page listener, and swaps the
 * pager's scroller for one with an accelerating interpolator. Each page view is tagged with its
 * banner index, so the shared click listener can look the banner up. It then routes on the
 * banner's type string to a playlist, MV list, album, singer catalog, ringtone screen or web page,
 * and logs an analytics event.
 */
package com.telmerex.iting.musiclib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.mv.MVListFragment;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.LoopViewPager;
import com.telmerex.iting.musiclib.model.Banner;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.MyScroller;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Ctrl_Myad extends FrameLayout {
	/**
	 * Holds one dot per banner, in the same order as banners and the pager positions. Only the dot
	 * of the selected page carries the theme's primary colour.
	 */
	private List<View> dots;
	private LoopViewPager viewPager;
	private int currentIndex = 0;
	Context context;
	LinearLayout dotContainer;
	List<Banner> banners;
	/**
	 * Passed unchanged into every screen a banner click opens.
	 */
	String parentPath = "";
	/**
	 * Set only by the four-argument constructor. It hides one view there and picks the "ksong" or
	 * "music" suffix of the analytics label.
	 */
	boolean isKsong = false;

	public Ctrl_Myad(Context context, List<Banner> banners, String parentPath) {
		super(context);
		this.context = context;
		this.banners = banners;
		this.parentPath = parentPath;
		LayoutInflater.from(context).inflate(R.layout.musiclibrary_ctrl_myad, this, true);
		dotContainer = (LinearLayout) findViewById(R.id.lindot);
		// dotContainer has to be found before initData runs, because initData adds the dots to it.
		initData(banners);
	}

	public Ctrl_Myad(Context context, List<Banner> banners, String parentPath, boolean isKsong) {
		super(context);
		this.context = context;
		this.banners = banners;
		this.parentPath = parentPath;
		this.isKsong = isKsong;
		LayoutInflater.from(context).inflate(R.layout.musiclibrary_ctrl_myad, this, true);
		dotContainer = (LinearLayout) findViewById(R.id.lindot);
		initData(banners);
		// findViewById returns null when the layout has no such view, hence the null check before
		// hiding it.
		View iv = findViewById(R.id.ipv6_iv);
		if (isKsong && null != iv) {
			iv.setVisibility(GONE);
		}
	}

	/**
	 * Every PatchProxy.proxy call in this class passes this static field. When the returned result
	 * reports isSupported, the method returns at once, using the proxy's result where it has one,
	 * and skips its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public void setAutoScroll(boolean value) {
		if (PatchProxy.proxy(new Object[] { new Byte(value ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 20439, new Class[] { boolean.class }, Void.TYPE).isSupported) return;
		// viewPager is assigned only in initData, so nothing happens if that has not run.
		if (viewPager != null)
			viewPager.setAutoScroll(value);
	}

	private View createItemView(int postion) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { new Integer(postion) }, this, changeQuickRedirect, false, 20440, new Class[] { Integer.TYPE }, View.class);
		if (result.isSupported) {
			return (View) result.result;
		} else {
			IMSimpleDraweeView item = new IMSimpleDraweeView(context);
			item.setScaleType(ImageView.ScaleType.CENTER_CROP);
			item.setFadeDuration(300);
			Banner banner = null;
			if (postion >= 0 && banners != null && postion < banners.size())
				banner = banners.get(postion);
			// The image is requested at the full screen width and at a fixed height taken from a
			// dimension resource.
			int width = ViewUtil.getScreenWidth(context);
			int height = ViewUtil.dimenId2Px(context, R.dimen.head_recommend_img_height);
			ImageLoaderUtils.load(context, item, banner.pic_url, width, height);
			// The tag is the banner index that clickListener reads back. It is boxed as an
			// Integer, which the listener's cast relies on.
			item.setTag(postion);
			item.setOnClickListener(clickListener);
			return item;
		}
	}

	public void initData(final List<Banner> banners) {
		if (PatchProxy.proxy(new Object[] { banners }, this, changeQuickRedirect, false, 20441, new Class[] { List.class }, Void.TYPE).isSupported) return;
		dots = new ArrayList<View>();
		// The dot count comes from the banners field set in the constructor, not from the
		// parameter. The constructor therefore has to assign the field before calling this method.
		for (int i = 0; i < this.banners.size(); i++) {
			// 添加点
			View dot = new View(context);
			// The 12 by 12 size and 6 side margins are raw pixels, not dp.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
			lp.setMargins(6, 0, 6, 0);
			dot.setLayoutParams(lp);
			dotContainer.addView(dot);
			dots.add(dot);
			// Dot 0 starts highlighted, matching page 0 and the listener's initial lastPosition of
			// 0.
			if (i == 0) {
				dot.setBackgroundDrawable(SkinManager.getInstance().getOVALDrawable(
						Colorful.getThemeDelegate().getPrimaryColor().getColorRes()));
			} else {
				dot.setBackgroundResource(R.drawable.draw_zf_dot_normal);
			}
		}
		viewPager = (LoopViewPager) findViewById(R.id.vp);
		MyAdapter adapter = new MyAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setAutoScroll(true);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// mScroller is a private field of ViewPager, so it is replaced through reflection. If the
		// lookup or assignment throws, the error is printed and the pager keeps its default
		// scroller.
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			// 替换ViewPager的Scroller，使用AccelerateInterpolator
			MyScroller scroller = new MyScroller(viewPager.getContext(), new AccelerateInterpolator());
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Serves exactly one page per banner. Each page is the image view itself, so the view doubles
	 * as the page key.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20445, new Class[0], Integer.TYPE);
			if (result.isSupported) {
				return (Integer) result.result;
			} else {
				return banners.size();
			}
		}

		/**
		 * Builds a fresh view for the position on every call, with no reuse. An exception from
		 * addView is printed and the view is still returned.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			PatchProxyResult result = PatchProxy.proxy(new Object[] { container, new Integer(position) }, this, changeQuickRedirect, false, 20446, new Class[] { ViewGroup.class, Integer.TYPE }, Object.class);
			if (result.isSupported) {
				return result.result;
			} else {
				View inflate = createItemView(position);
				try {
					container.addView(inflate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return inflate;
			}
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instantiateItem returned. Failures are printed rather than
			// thrown.
			if (PatchProxy.proxy(new Object[] { container, new Integer(position), object }, this, changeQuickRedirect, false, 20447, new Class[] { ViewGroup.class, Integer.TYPE, Object.class }, Void.TYPE).isSupported) return;
			try {
				container.removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * Identity comparison works because instantiateItem returns the view itself as the key.
		 */
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means no pager state is saved, and restoreState ignores whatever it is
		 * given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 because initData highlights dot 0 first.
		 */
		private int lastPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (PatchProxy.proxy(new Object[] { new Integer(position) }, this, changeQuickRedirect, false, 20448, new Class[] { int.class }, Void.TYPE).isSupported) return;
			currentIndex = position;
			// The range checks leave the dots untouched for any position outside 0 to dots.size()
			// - 1. For example, selecting 2 after 0 resets dot 0 to the normal drawable, colours
			// dot 2, and stores 2.
			if (lastPosition >= 0 && lastPosition < dots.size()) {
				dots.get(lastPosition).setBackgroundResource(R.drawable.draw_zf_dot_normal);
			}
			if (position >= 0 && position < dots.size()) {
				dots.get(position).setBackgroundDrawable(SkinManager.getInstance().getOVALDrawable(
						Colorful.getThemeDelegate().getPrimaryColor().getColorRes()));
			}
			lastPosition = position;
		}
	}

	/**
	 * Shared by every page view. The tag gives the banner, and its type string decides where to
	 * go. The fragment branches cast context to MainBaseActivity, so those routes need the view to
	 * be created with such an activity.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 20442, new Class[] { View.class }, Void.TYPE).isSupported) return;
			// The tag set in createItemView is the index into banners.
			final Banner banner = banners.get((Integer) v.getTag());
			if (banner != null) {
				try {
					// The type values are compared as strings. A banner whose type matches none of
					// the branches opens nothing, but is still logged below.
					if (banner.type.equals("34")) {
						CommonData.runToPlayList(context, banner.content_id, null, null,
								null, parentPath);
					} else if (banner.type.equals("32")) {
						// Within type "32", children_type "6" opens an MV list with type 6.
						// Anything else opens Activity_PlayList with type 7 and the banner
						// picture.
						if (banner.children_type.equals("6")) {							
							MVListFragment mvFragment = new MVListFragment();
							Bundle bundle = new Bundle();
							bundle.putInt("type", 6);
							bundle.putLong("resid", banner.content_id);
							bundle.putString("title", banner.name);
							bundle.putString("parentPath", parentPath);
							mvFragment.setArguments(bundle);
							((MainBaseActivity) context).addFragment(mvFragment);
						} else {
							BaseFragment playListFragment = new Activity_PlayList();
							Bundle b = new Bundle();
							b.putLong("resid", banner.content_id);
							b.putString("pic", banner.pic_url);
							b.putInt("type", 7);
							b.putString("title", banner.name);
							b.putString("parentPath", parentPath);
							playListFragment.setArguments(b);
							((MainBaseActivity) context).addFragment(playListFragment);
						}
					} else if (banner.type.equals("3")) {// 说明是网页
						// An isWeb of "100" sends the name, URL and id to the live screen,
						// bypassing the network check and openBanner.
						if ("100".equals(banner.isWeb)) {
							ActivityFunctionManager.showLiveActivity(context, banner.name, banner.url, banner.content_id, false);
						} else {
							final SettingManager settingManager = SettingManager.getInstance();
							// When the setting's network check is on and the connection is not
							// WiFi, a confirmation dialog appears instead of opening the page.
							// With the check off, or on WiFi, the page opens directly.
							if (settingManager.getNetworkCheck(context)) {
								if (NetworkUtil.isWifiConnectivity(context)) {
									openBanner(banner);
								} else {
									String msg = "当前为非WiFi网络，继续访问在线内容需要关闭仅WiFi联网开关。是否关闭？";
									// On devices whose manufacturer string contains "samsung", the
									// message text is swapped for a different wording of the same
									// prompt.
									if (Build.MANUFACTURER.contains("samsung")) {
										msg = "当前为非WLAN网络，继续访问在线内容需要关闭仅WLAN联网开关。是否关闭？";
									}
									DialogManager.showAlertDialog(context, "网络连接提醒", msg, true, "确定", new DialogManager.IClickListener() {
										@Override
										public boolean click(Dialog dialog, View view) {
											PatchProxyResult result = PatchProxy.proxy(new Object[] { dialog, view }, this, changeQuickRedirect, false, 20444, new Class[] { Dialog.class, View.class }, Boolean.TYPE);
											if (result.isSupported) {
												return (Boolean) result.result;
											}
											// The setting is turned off before opening, so later
											// banner clicks skip this dialog.
											settingManager.setNetworkCheck(context, false);
											openBanner(banner);
											return true;
										}
									}, "取消", null);
								}
							} else {
								openBanner(banner);
							}
						}
					} else if (banner.type.equals("44")) {
						Album album = new Album();
						album.resId = banner.content_id;
						album.pic_url = banner.pic_url;
						album.resName = banner.name;
						album.parentPath = parentPath;
						CommonData.RunToPlayListForAlbum(context, album);
					} else if (banner.type.equals("70")) {
						if (banner.children_type.equals("5")) {
							CommonData.runToSongOrder(context, banner.content_id, banner.name, null, banner.pic_url, parentPath);
						} else {
							ResBase r = new ResBase();
							// A singer catalog is opened as resource type 33 with parent id 0.
							r.parentId = (long) 0;
							r.resId = banner.content_id;
							r.resType = 33;
							r.parentPath = parentPath;
							r.resName = banner.name;
							CommonData.RunToSingerCatalog(context, r);
						}
					} else if (banner.type.equals("33")){
						// The id and name are passed as intent extras to the ringtone screen,
						// which runs as its own activity.
						Intent intent=new Intent(context, Activity_RingBoxFromAd.class);
						intent.putExtra("resid", banner.content_id);
						intent.putExtra("resname", banner.name);
						context.startActivity(intent);
					} else if (banner.type.equals("70")) {
						if (banner.content_id > 0) {
							boolean isMv = false;
							String modelType = null;

							if (TextUtils.isEmpty(modelType) || "".equals(modelType)) {
								modelType = "song";
							}
							if (modelType.equals("mv"))
								isMv = true;
							if (!isMv) {
								CommonData.runToSongOrder(context, banner.content_id,
										banner.name, null, banner.pic_url, parentPath);
							} else {
								MVListFragment mvFragment = new MVListFragment();
								Bundle bundle = new Bundle();
								bundle.putInt("type", 6);
								bundle.putLong("resid", banner.content_id);
								bundle.putString("title", banner.name);
								bundle.putString("parentPath", parentPath);
								mvFragment.setArguments(bundle);
								((MainBaseActivity) context).addFragment(mvFragment);
							}
						}
					}
				} catch (Exception ex) {
					// Any exception thrown while routing is printed. This includes a null type or
					// children_type and a context that is not a MainBaseActivity. The analytics
					// event below is sent regardless.
					ex.printStackTrace();
				}
				try {
					// The label is index, name and source joined by underscores. For example,
					// banner 2 named "Top" in the music library gives "2_Top_music".
					CountlyAgent.onEvent(context, "page_k_banner", v.getTag() + "_" + banner.name + "_" + (isKsong ? "ksong" : "music"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		// When isWeb equals "1" and the URL is non-empty, the URL goes to the system through an
		// ACTION_VIEW intent. Otherwise it opens in the in-app web view fragment. Any exception is
		// printed.
		private void openBanner(Banner banner) {
			if (PatchProxy.proxy(new Object[]{ banner }, this, changeQuickRedirect, false, 20443, new Class[]{ Banner.class }, Void.TYPE).isSupported) return;
			try {
				if (banner.isWeb != null && "1".equals(banner.isWeb)
							&& !TextUtils.isEmpty(banner.url)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(banner.url));
						context.startActivity(intent);
					} else {
						// The fragment receives the URL, name, share note and the default user
						// agent flag as arguments.
						BaseFragment webviewFragemnt = new Activity_WebViewPage();
						Bundle bundle = new Bundle();
						bundle.putString("url", banner.url);
						bundle.putString("name", banner.name);
						bundle.putString("shareNote", banner.shareNote);
						bundle.putInt("IS_USE_DEFAULT_UA", banner.isUseDefaultUA);
						webviewFragemnt.setArguments(bundle);
						((MainBaseActivity) context)
								.addFragment(webviewFragemnt);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
