/*
 * Builds the "More" screen: a grid of catalog entries, a rotating advertisement banner, and
 * toggles for Wi-Fi-only networking and the sleep timer. The grid is first filled from entries
 * cached in the local database. A background thread then fetches the remote list and posts it to
 * catalogHandler, which merges it with fixed entries through buildCatalogList, replaces the cache
 * and refills the adapter. Each grid cell's layout tag carries the entry's desc string, which
 * getView uses to pick an icon and the item click listener uses to pick a destination. The public
 * static updateUiHandler accepts message 0 to redraw the sleep-timer button and message 1 to
 * redraw the grid, and it is cleared in onDestroyView.
 */
package com.telmerex.imusic.controller.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.lottery.H5SpecialActiveListFragment;
import com.telmerex.imusic.controller.vip.VipMainActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.CatalogBean;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.SystemMsgManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.iting.more.cmd.CmdGetCatalogMoreList;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMoreAdvertise;
import com.telmerex.net.imusic.element.Advertise;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.iting.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MoreMainFragment extends BaseFragment implements View.OnClickListener, ISkinUpdate {
	private CatalogAdapter catalogAdapter;
	/**
	 * Last list built by buildCatalogList; the adapter is filled from it item by item.
	 */
	private List<CatalogBean> catalogList;
	/**
	 * Created by initCatalogHandler, which must run before getCatalogMore receives it.
	 */
	private Handler catalogHandler;
	private GridView catalogGrid;

	/**
	 * Static, so once the close button is tapped it stays true for the process and later views of
	 * this fragment skip the advertisement request entirely.
	 */
	private static boolean adClosed;
	/**
	 * Set to null when the banner is closed; the rotation handler compares it with the current
	 * view's picture to decide whether to keep running.
	 */
	private SimpleDraweeView advertPicture;

	private ImageView wifiLinkIcon, sleepTimingIcon;
	TextView wifiLinkTxt;
	private View sleepTimingView;
	View wifiLinkView;
	/**
	 * Mirrors the stored Wi-Fi-only setting and is flipped on each tap of the toggle.
	 */
	private boolean networkCheck;
	private SettingManager settingManager;
	/**
	 * Public and static so messages can be posted to it from outside the fragment; it is replaced
	 * on every createView and nulled in onDestroyView.
	 */
	public static Handler updateUiHandler;
	/**
	 * Read from preferences while binding the settings cell and cleared after that cell is first
	 * clicked.
	 */
	private boolean sysSettingRedPoint = false;

	/**
	 * Copy of the game-center entry's desc, name and shareUrl, filled when that cell is bound in
	 * getView and read later by its click listener.
	 */
	private CatalogBean appGameCatalog = new CatalogBean();


	@Override
	public void initTitleBar(TitleBar bar) {
		bar.setTitle("更多");
	}

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@SuppressLint("InflateParams") @Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.iting_more, null);

		// settingManager and the Wi-Fi views must be assigned before initSleepTiming, because it
		// ends by calling refreshNetworkState, which reads them.
		settingManager = SettingManager.getInstance();
		wifiLinkIcon = (ImageView) rootView.findViewById(R.id.more_wifi_link_icon);
		wifiLinkTxt = (TextView) rootView.findViewById(R.id.more_wifi_link_txt);
		sleepTimingView = rootView.findViewById(R.id.more_sleep_timing_set);
		sleepTimingIcon = (ImageView) sleepTimingView.findViewById(R.id.more_sleep_timing_set_icon);
		wifiLinkView = rootView.findViewById(R.id.more_wifi_link);
		//定时关闭控件初始化
		initSleepTiming(rootView);

		catalogGrid = (GridView) rootView.findViewById(R.id.more_gridview);

		catalogAdapter = new CatalogAdapter(getActivity());
		catalogGrid.setAdapter(catalogAdapter);

		//从本地，更新列表
		try {
			// The cached list still goes through buildCatalogList, which always adds the fixed
			// entries, so the grid is populated even when the cache is empty; if the query throws,
			// the grid stays empty until the remote list arrives.
			catalogList = buildCatalogList(new DefaultDAO(getActivity()).queryToModel(CatalogBean.class, true, null, null, null));
			if (catalogList != null && catalogList.size() > 0) {
				for (CatalogBean item : catalogList) {
					catalogAdapter.add(item);
				}
				catalogAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//广告位
		loadAdvertise(rootView);


		//获取系统消息
		SystemMsgManager.getInstance().getSystemMsgfromService(getActivity(),1);


		//跟新列表
		initCatalogHandler();
		// initCatalogHandler has to run first, because the fetch thread posts its result to
		// catalogHandler.
		getCatalogMore(getActivity(), 63667085L, catalogHandler);

		// When the manufacturer string contains this literal, the label switches to the WLAN
		// wording in place of the text from the layout.
		if (Build.MANUFACTURER.contains("samsung")) {
			wifiLinkTxt.setText("仅通过WLAN联网");
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		//注册换肤通知
		SkinManager.getInstance().attach(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SkinManager.getInstance().detach(this);
	}

	/**
	 * Dropping pending messages and nulling the static handler keeps it from touching views of the
	 * destroyed hierarchy; the next createView installs a new one.
	 */
	@Override public void onDestroyView() {
		if (updateUiHandler != null) {
			updateUiHandler.removeCallbacksAndMessages(null);
			updateUiHandler = null;
		}
		super.onDestroyView();
	}

	/**
	 * Hides the banner up front and shows it only after a response with at least one advertisement
	 * arrives; clicks on the picture and the close button go to onClick.
	 */
	private void loadAdvertise(final View rootview){
		View adLayout = rootview.findViewById(R.id.adds_layout);
		adLayout.setVisibility(View.GONE);

		if (!adClosed) {
			advertPicture = (SimpleDraweeView) rootview.findViewById(R.id.adds_picture);
			View close = rootview.findViewById(R.id.adds_close);
			if (close != null) {
				close.setOnClickListener(this);
			}
			if (advertPicture != null) {
				advertPicture.setOnClickListener(this);
			}

			NetworkManager.getInstance().connector(getActivity(), new CmdGetMoreAdvertise(), new QuietHandler(getActivity()) {
				@Override
				protected void networkEnd(Object cmd) {
					if (cmd instanceof CmdGetMoreAdvertise) {
						CmdGetMoreAdvertise advertisesCmd = (CmdGetMoreAdvertise) cmd;
						if (advertisesCmd.response.result != null) {
							final List<Advertise> adverts = advertisesCmd.response.result;
							if (adverts != null) {
								final int size = adverts.size();
								if (size > 0) {
									View adLayout = rootview.findViewById(R.id.adds_layout);
									if (adLayout != null) {
										adLayout.setVisibility(View.VISIBLE);
									}

									// Created on the looper of the thread running networkEnd. Each
									// message shows adverts[adIndex] and, when there is more than
									// one, advances and reschedules itself after 5000 ms; with
									// three ads the index runs 0, 1, 2, then 3 wraps back to 0.
									Handler updateAdvertHandler = new Handler(Looper.myLooper()) {
										private int adIndex = 0;

										@Override public void handleMessage(Message msg) {
											// Rotation stops for good once the banner is closed
											// (advertPicture null), the view is gone, or a newer
											// createView has replaced advertPicture with a view
											// outside this rootview.
											if (advertPicture != null && getView() != null
													&& advertPicture == rootview.findViewById(R.id.adds_picture)) {
												if (adIndex >= size) {
													adIndex = 0;
												}

												// An advertisement without pictures is skipped, but
												// the index still advances, so the previous image
												// stays up for one more cycle; the tag holds the
												// Advertise that onClick opens.
												if (adverts.get(adIndex).picture != null && adverts.get(adIndex).picture.size() > 0) {
													advertPicture.setTag(adverts.get(adIndex));
													try {
														advertPicture.setImageURI(
																Uri.parse(adverts.get(adIndex).picture.get(0).bigImage));
													} catch (Exception e) {
														e.printStackTrace();
													}
												}



												if (size > 1) {
													adIndex++;
													sendEmptyMessageDelayed(0, 5000L);
												}
											}
										}
									};
									// The first image is shown after 15 ms; later ones follow the
									// 5000 ms cycle.
									updateAdvertHandler.sendEmptyMessageDelayed(0, 15);
								}
							}
						}
					}
				}

				// On a failed request, the picture's parent view is hidden.
				@Override protected void networkError(Object cmd, String reqUrl, String errMsg) {
					super.networkError(cmd, reqUrl, errMsg);
					ViewParent parent = advertPicture.getParent();
					if (parent != null) {
						((View) parent).setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * 初始化sleeptiming
	 */
	private void initSleepTiming(View rootView) {
		sleepTimingView.setOnClickListener(this);
		final TextView sleepTimingText = (TextView) sleepTimingView.findViewById(R.id.more_sleep_timing_set_txt);

		// Message 0 repaints the sleep-timer button from the stored settings, and message 1
		// re-binds the grid so that values such as the unread badge are read again.
		updateUiHandler = new Handler(Looper.myLooper()) {
			final StringBuilder sleepTextBuilder = new StringBuilder();
			@Override public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						long sleepTimeLast = settingManager.getSleepTimeLast();
						int sleepType = settingManager.getSleepType();
						try {

							// A sleep type of -1 is drawn as the off state with the plain label;
							// any other value shows the remaining time.
							if (sleepType == -1) {
								sleepTimingView.setBackgroundResource(R.drawable.more_wifi_btn_background_nor);
								sleepTimingIcon.setImageResource(R.drawable.more_clockoff);
								sleepTimingText.setTextColor(Color.rgb(128, 128, 128));
								sleepTimingText.setTextColor(getResources().getColor(R.color.gray_80));

								sleepTimingText.setText("定时关闭");
							} else {
								sleepTimingView.setBackgroundResource(R.drawable.more_wifi_btn_background_sel);
								sleepTimingIcon.setImageResource(R.drawable.more_clockon);
								sleepTimingText.setTextColor(Color.rgb(255, 68, 2));

								// sleepTextBuilder is reused across messages, and buildSleepText
								// empties it before each use.
								String text = formatDuration(getActivity(), sleepTimeLast);
								sleepTimingText.setText(buildSleepText(text, sleepTextBuilder));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					case 1:
						if (catalogAdapter != null) {
							catalogAdapter.notifyDataSetChanged();
						}
						break;
				}
			}
		};
		// Paints the Wi-Fi toggle once here so it matches the stored setting when the view is
		// created.
		refreshNetworkState();
	}

	/**
	 * Reloads networkCheck from settings and repaints the toggle; it is also called after the
	 * network dialog switches the setting off, so the toggle matches the new value.
	 */
	private void refreshNetworkState() {
		wifiLinkView.setOnClickListener(this);
		networkCheck = settingManager.getNetworkCheck(getActivity());
		if (networkCheck) {
			wifiLinkView.setBackgroundResource(R.drawable.more_wifi_btn_background_sel);
			wifiLinkIcon.setImageResource(R.drawable.more_wifion);
			wifiLinkTxt.setTextColor(getResources().getColor(R.color.iting_v2_title_color));
			wifiLinkView.setBackgroundResource(R.drawable.more_wifi_btn_background_sel);
			wifiLinkView.setBackgroundResource(R.drawable.more_wifi_btn_background_sel);
		} else {
			wifiLinkView.setBackgroundResource(R.drawable.more_wifi_btn_background_nor);
			wifiLinkIcon.setImageResource(R.drawable.more_wifioff);
			wifiLinkTxt.setTextColor(getResources().getColor(R.color.gray_80));
		}
	}

	/**
	 * Empties the shared builder first so text from earlier calls does not pile up; for "1:05:09"
	 * it returns the label followed by "(1:05:09)".
	 */
	private String buildSleepText(String text, StringBuilder builder){
		builder.delete(0, builder.length());
		builder.append("定时关闭");
		builder.append("(");
		builder.append(text);
		builder.append(")");

		return builder.toString();
	}

	/**
	 * Splits a count of seconds into hours, minutes and seconds; 3909 gives 1, 5 and 9, formatted
	 * as "1:05:09", while 309 gives "05:09".
	 */
	private final String formatDuration(Context context, long duration) {
		long hour = duration / 3600;
		long minute;
		long second;

		duration = duration - 3600 * hour;
		minute = duration / 60;
		second = duration - 60 * minute;

		// Without a context, fixed zero strings are returned in the same two shapes as the real
		// output.
		if (context == null) {
			if (hour == 0) {
				return "00:00";
			}

			return "00:00:00";
		}

		// Under one hour, the positional format uses only arguments 2 and 3, so the hour is left
		// out.
		if (hour == 0) {
			return String.format("%2$02d:%3$02d", hour, minute, second);
		}

		return String.format("%1$d:%2$02d:%3$02d", hour , minute, second);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The tag was set by the rotation handler to the Advertise currently shown; before the
		// first image loads it is null and the tap does nothing.
		case R.id.adds_picture:
			Advertise ad = (Advertise) v.getTag();
			if (ad != null) {
				ActivityFunctionManager.showWebViewUI(getActivity(), ad.resName, ad.href);
			}
			break;
		// Hides the close button's grandparent, nulls advertPicture so the rotation handler stops,
		// and sets the static flag so the banner is not requested again.
		case R.id.adds_close:
			View parent = (View) v.getParent().getParent();
			parent.setVisibility(View.GONE);
			advertPicture = null;
			adClosed = true;
			break;
		case R.id.more_sleep_timing_set:
			ActivityFunctionManager.showSleepTimingSet(getActivity());
			break;

		// Flips the Wi-Fi-only flag, stores it, then repaints the toggle the same way
		// refreshNetworkState does.
		case R.id.more_wifi_link:
			networkCheck=!networkCheck;
			settingManager.setNetworkCheck(getActivity(), networkCheck);
			if(networkCheck){
				v.setBackgroundResource(R.drawable.more_wifi_btn_background_sel);
				wifiLinkIcon.setImageResource(R.drawable.more_wifion);
				wifiLinkTxt.setTextColor(getResources().getColor(R.color.iting_v2_title_color));
				wifiLinkView.setBackgroundResource(R.drawable.more_wifi_btn_background_sel);
			}else {
				v.setBackgroundResource(R.drawable.more_wifi_btn_background_nor);
				wifiLinkIcon.setImageResource(R.drawable.more_wifioff);
				wifiLinkTxt.setTextColor(getResources().getColor(R.color.gray_80));
			}
			break;
		}
	}

	/** The menu stands in the main screen's drawer, on no back stack: its 返回 closes the drawer. */
	@Override
	public void backClick() {
		if (getActivity() instanceof IMusicMainActivity) {
			((IMusicMainActivity) getActivity()).closeDrawer();
			return;
		}
		super.backClick();
	}

	/**
	 * Built with resource 0, so the cells are inflated here from the catalog item layout; each
	 * cell's click listener is bound once, when it is inflated.
	 */
	class CatalogAdapter extends ArrayAdapter<CatalogBean> {
		private LayoutInflater inflater = null;

		public CatalogAdapter(Context context) {
			super(context, 0);
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (position < 0) {
				convertView = super.getView(position, convertView, parent);
			} else {
				// A new cell gets a ViewHolder and a click listener; a recycled cell reuses both
				// from its tag.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.more_catalog_item, null);

					holder = new ViewHolder();
					holder.iconView = (ImageView) convertView.findViewById(R.id.more_catalog_icon_iv);
					holder.nameText = (TextView) convertView.findViewById(R.id.more_catalog_name_tv);
					holder.msgCountTip = (TextView) convertView.findViewById(R.id.msg_count_tip);
					holder.redPointView = (TextView) convertView.findViewById(R.id.more_red_point);
					holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.more_catalog_rl);
					bindItemClick(holder);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				try {
					CatalogBean item = getItem(position);
					// The badge and red dot are reset on every bind because a recycled cell keeps
					// the visibility left by its previous item.
					holder.itemLayout.setTag(item.desc);
					holder.msgCountTip.setVisibility(View.GONE);
					holder.redPointView.setVisibility(View.GONE);
					if (item.desc != null) {
						if (item.desc.equals("MsgCateActivity")) {
							holder.iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.more_msg_center));
							updateUnreadBadge(holder.msgCountTip);
						} else if (item.desc.equals("H5SpecialActiveListFragment")) {
							holder.iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.more_activities));
						}  else if (item.desc.equals("AppMainTabFragment")) {
							holder.iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.more_app_center));
						} else if (item.desc.equals("SysSettingsActivity")) {
							// The red dot appears only when the app version name equals this
							// literal and the stored flag, which defaults to true, is still set.
							if ("V2.010.001".equals(SettingManager.getInstance().getAppVersionName(getActivity()))) {
								// 此处是设置是否显示小红点逻辑
								sysSettingRedPoint = SharedPreferencesUtil.getBooleanConfig(getActivity(), "imusic", "more_setting_red_point", true);
								if (sysSettingRedPoint) {
									holder.redPointView.setVisibility(View.VISIBLE);
								}
							}
							holder.iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.more_sys_setting));
						} else if (item.desc.equals("FeedBackWriteActivity")) {
							holder.iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.more_feedback));
						} else if (item.desc.equals("WaitMore")) {
							holder.iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.more_wait));
							holder.nameText.setTextColor(Color.rgb(0x99,0x99,0x99));
						} else if (item.desc.equals("MoreFreeDataActivity")) {
							holder.iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.more_free_data));
						}  else if (item.desc.equals("VipMainActivity")) {
							holder.iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.more_vip));
						} else if (item.desc.equals("Exit")) {
							holder.iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.more_exit));
						} else if (item.desc.equals("CloudMainActivity")) {
							holder.iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.more_cloud_disk));
						} else if (item.desc.equals("JiFenMissionActivity")) {
							holder.iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.more_jifen));
						} else if (item.desc.equals("AppGameCenterFragment")) {
							holder.iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.more_app_game_center));
							// The game-center entry is copied here so that its click listener can
							// open its page later.
							if (appGameCatalog == null) {
								appGameCatalog = new CatalogBean();
							}
							appGameCatalog.desc = item.desc;
							appGameCatalog.name = item.name;
							appGameCatalog.shareUrl = item.shareUrl;
						}
					}
					holder.nameText.setText(item.name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return convertView;
		}

		/**
		 * Shows the unread count capped at two characters: 12 shows "9+", 3 shows "3", and 0 hides
		 * the badge.
		 */
		private void updateUnreadBadge(TextView msgCountTip) {
			int unReadCount = SystemMsgManager.getInstance().getUnReadCount();
			if (unReadCount > 0) {
				msgCountTip.setVisibility(View.VISIBLE);
				if (unReadCount > 9) {
					msgCountTip.setText("9+");
				} else {
					msgCountTip.setText(String.valueOf(unReadCount));
				}
			} else {
				msgCountTip.setVisibility(View.GONE);
			}
		}

		/**
		 * The listener reads the layout's tag at click time, so a recycled cell opens whatever
		 * entry it is currently bound to.
		 */
		private void bindItemClick(final ViewHolder holder) {
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The tag is the entry's desc string set in getView; an entry whose desc
						// is null carries a null tag, so tapping it does nothing.
						if (getActivity() != null && v.getTag() != null) {
							String catalogDesc = (String) v.getTag();
							if (catalogDesc.equals("MsgCateActivity")) {
								ActivityFunctionManager.showMsgCenter(getActivity(), 0);
							} else if (catalogDesc.equals("H5SpecialActiveListFragment")) {
								if (getActivity() instanceof IMusicMainActivity) {
									H5SpecialActiveListFragment fragment = new H5SpecialActiveListFragment();
									((IMusicMainActivity) getActivity()).addFragment(fragment);
								}
							} else if (catalogDesc.equals("AppMainTabFragment")) {
								ActivityFunctionManager.showApp(getActivity());
							} else if (catalogDesc.equals("SysSettingsActivity")) {
								// The first click on settings hides the red dot and stores false,
								// so later binds no longer show it.
								if (sysSettingRedPoint) {
									holder.redPointView.setVisibility(View.GONE);
									SharedPreferencesUtil.setConfig(getActivity(), "imusic", "more_setting_red_point", false);
									sysSettingRedPoint = false;
								}
								ActivityFunctionManager.showSysSettings(getActivity());
							} else if (catalogDesc.equals("FeedBackWriteActivity")) {
								ActivityFunctionManager.showFeedBackWrite(getActivity());
							} else if (catalogDesc.equals("MoreFreeDataActivity")) {
								ActivityFunctionManager.showFreeDataActivity(getActivity());
							}  else if (catalogDesc.equals("VipMainActivity")) {
								MobclickAgent.onEvent(getActivity(),"activity_more_vip","");
								CountlyAgent.onEvent(getActivity(),"activity_more_vip","");

								VipMainActivity.startVipActivity(getActivity(), null);
							} else if (catalogDesc.equals("CloudMainActivity")) {
								ActivityFunctionManager.showCloudMusic(getActivity());
							} else if (catalogDesc.equals("JiFenMissionActivity")) {
								ActivityFunctionManager.showJifenMission(getActivity());
							} else if (catalogDesc.equals("SkinListActivity")) {
								ActivityFunctionManager.showSkinActivity(getActivity());
							} else if (catalogDesc.equals("AppGameCenterFragment")) {
								// The game-center page opens only when a shareUrl was captured.
								// When Wi-Fi-only is on and the device is not on Wi-Fi, the user
								// is asked first.
								if (appGameCatalog != null
										&& "AppGameCenterFragment".equals(appGameCatalog.desc)
										&& !TextUtils.isEmpty(appGameCatalog.shareUrl)) {
									final SettingManager settingManager = SettingManager.getInstance();
									if (settingManager.getNetworkCheck(getActivity())
											&& !NetworkUtil.isWifiConnectivity(getActivity())) {
										String message = Build.MANUFACTURER.contains("samsung")
												? "当前为非WLAN网络，继续访问在线内容需要关闭仅WLAN联网开关。是否关闭？"
												: "当前为非WiFi网络，继续访问在线内容需要关闭仅WiFi联网开关。是否关闭？";


										// Confirming turns Wi-Fi-only off, repaints the toggle,
										// and then opens the page; the cancel button has no
										// listener.
										DialogManager.showAlertDialog(getActivity(), "网络连接提醒", message,
												true, "确定", new DialogManager.IClickListener() {
													@Override
													public boolean click(Dialog dialog, View v) {
														settingManager.setNetworkCheck(getActivity(), false);
														refreshNetworkState();
														// 打开web页面
														BaseFragment fragment = new Activity_WebViewPage();
														Bundle args = new Bundle();
														args.putString("url", appGameCatalog.shareUrl);
														args.putString("name", appGameCatalog.name);
														fragment.setArguments(args);
														// The web page is added into the container whose id
														// matches this fragment, without a back-stack entry.
														getFragmentManager().beginTransaction().add(getId(), fragment).commit();

														return true;
													}
												}, "取消", null);
									} else {
										// This direct path also requires a non-empty name, which
										// the dialog path does not check.
										if ("AppGameCenterFragment".equals(appGameCatalog.desc)
												&& !TextUtils.isEmpty(appGameCatalog.name) && !TextUtils.isEmpty(appGameCatalog.shareUrl)) {
											// 打开web页面
											BaseFragment fragment = new Activity_WebViewPage();
											Bundle args = new Bundle();
											args.putString("url", appGameCatalog.shareUrl);
											args.putString("name", appGameCatalog.name);
											fragment.setArguments(args);
											getFragmentManager().beginTransaction().add(getId(), fragment).commit();
										}
									}
								}
							} else if (catalogDesc.equals("Exit")) {
								AppUtils.exitApp(getActivity());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		private class ViewHolder {
			ImageView iconView;
			TextView nameText;
			TextView msgCountTip;
			TextView redPointView;
			RelativeLayout itemLayout;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread running createView, so the adapter
	 * is updated on that thread.
	 */
	private void initCatalogHandler() {
		catalogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// msg.obj is the finished command posted by getCatalogMore.
					CmdGetCatalogMoreList catalogCmd = (CmdGetCatalogMoreList) msg.obj;
					List<CatalogBean> tempList = catalogCmd.response.catalogBeanList;
					try {
						catalogList = buildCatalogList(tempList);
						// The cache is emptied and then refilled with the raw server list, not the
						// merged one, so the fixed entries are rebuilt by buildCatalogList on each
						// load instead of being stored.
						new DefaultDAO(getActivity()).delete(CatalogBean.class, null, null); // 先全部删除，再全部插入

						new DefaultDAO(getActivity()).insertList(tempList);

						catalogAdapter.clear();
						for (CatalogBean item : catalogList) {
							catalogAdapter.add(item);
						}
						catalogAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}

		};
	}

	/**
	 * The order is seven fixed entries, an optional VIP entry, the cloud-disk entry, the given
	 * entries in their received order, and Exit last; duplicates are not removed.
	 */
	private List<CatalogBean> buildCatalogList(List<CatalogBean> tempCatalogList) {
		List<CatalogBean> result = new ArrayList<CatalogBean>();
		String[] names = new String[]{"消息", "音乐专题", "设置", "免流量说明", "意见反馈", "我的积分", "个性皮肤"};

		String[] descs = new String[]{"MsgCateActivity", "H5SpecialActiveListFragment", "SysSettingsActivity", "MoreFreeDataActivity",
				"FeedBackWriteActivity", "JiFenMissionActivity", "SkinListActivity"};

		// The loop is bounded by both arrays, so a length mismatch drops the extra entries instead
		// of throwing.
		for (int i = 0; i < descs.length && i < names.length; i++) {
			CatalogBean catalog = new CatalogBean();
			catalog.desc = descs[i];
			catalog.name = names[i];
			result.add(catalog);
		}

		int subscribe = NetConfig.getIntConfig("subscribeInSideSwitch", 0);
		int itingVip = NetConfig.getIntConfig("itingVip", 0);
		int memberType = UserInfoManager.getInstance().getMemberType();
		UserInfo user = UserInfoManager.getInstance().getUserInfo();
		// With the switch at 1, VIP shows if itingVip is 1 or the member type is neither 1 nor 2;
		// for example, itingVip 0 with member type 2 hides it. Otherwise, VIP shows only for a
		// user with a positive account id.
		if (subscribe == 1) {
			//未开启itingVip时，包月或包年会员不显示
			if (itingVip == 1 || memberType != 1 && memberType != 2) {
				CatalogBean vip = new CatalogBean();
				vip.desc = "VipMainActivity";
				vip.name = "VIP";
				result.add(vip);
			}
		} else if (user != null && user.loginAccountId > 0) {
			CatalogBean vip = new CatalogBean();
			vip.desc = "VipMainActivity";
			vip.name = "VIP";
			result.add(vip);
		}

		CatalogBean ali = new CatalogBean();
		ali.desc="CloudMainActivity";
		ali.name="音乐云盘";
		result.add(ali);


		// Server entries are appended as given, between the cloud-disk entry and Exit.
		if (tempCatalogList != null && tempCatalogList.size() > 0) {
			for (CatalogBean item: tempCatalogList) {
				result.add(item);
			}
		}

		CatalogBean exit = new CatalogBean();
		exit.desc = "Exit";
		exit.name = "退出";
		result.add(exit);

		return result;
	}

	/**
	 * Starts a thread that sends the request; only networkEnd is overridden, so a result is
	 * forwarded only when it completes, and the grid otherwise keeps its cached list.
	 */
	public void getCatalogMore(final Context context, final long catalogId, final Handler handler) {
		new Thread() {
			public void run() {
				CmdGetCatalogMoreList cmd = new CmdGetCatalogMoreList();
				cmd.request.catalogId = catalogId;
				NetworkManager.getInstance().connector(context, cmd, new QuietHandler(
						context) {
					@Override
					protected void networkEnd(Object netTask) {
						if (netTask instanceof CmdGetCatalogMoreList) {
							CmdGetCatalogMoreList catalogCmd = (CmdGetCatalogMoreList) netTask;
							// The command goes to the given handler as message 0, so the list is
							// processed on that handler's thread rather than the network thread.
							Message msg = handler.obtainMessage(0, catalogCmd);
							msg.sendToTarget();
						}
					}

				});
			}
		}.start();
	}

	/**
	 * Re-binding the grid makes every cell read its icon from SkinManager again; then the title
	 * bar is asked to redraw if it is a TitleBarImpl.
	 */
	@Override
	public void onThemeUpdate() {
		if (catalogAdapter != null) {
			catalogAdapter.notifyDataSetChanged();
		}
		try {
			if (this.getTitleBar() != null && this.getTitleBar() instanceof TitleBarImpl) {
				((TitleBarImpl) this.getTitleBar()).notifiTitleBarThemeChange();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
