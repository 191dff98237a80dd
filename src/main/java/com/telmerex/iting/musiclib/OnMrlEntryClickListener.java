/*
 * Click listener for the music-library entry buttons; each instance is fixed to one entry type,
 * its slot index and whether it sits in the floating bar. A click first logs an analytics event,
 * then dispatches by type to add a fragment to the host MainBaseActivity or start an activity. The
 * video and private FM entries launch only from a network-access callback. openRadio and
 * openXimalaya are not reached from onClick; OnMrlEntryClickListenerClosure3 and
 * OnMrlEntryClickListenerClosure4 call them and read the context field.
 */
package com.telmerex.iting.musiclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.privatefm.PrivateFmActivity;
import com.telmerex.imusic.controller.search.singer.SearchSingerFragment;
import com.telmerex.imusic.controller.songForm.SongFormMusicFragment;
import com.telmerex.imusic.controller.songForm.SongRankingFragment;
import com.telmerex.imusic.controller.sound.SoundMainBaseFragment;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.ximalaya.ITingXimalayaConfig;
import com.telmerex.imusic.ximalaya.XimalayaMainFragment;
import com.telmerex.iting.musiclib.radio.Ctrl_Radio;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;

/**
 * 说明: 多个入口点击跳转
 */
public class OnMrlEntryClickListener implements View.OnClickListener {
	/**
	 * Package-visible so the closure classes can read it; onClick acts only when it is a
	 * MainBaseActivity.
	 */
	Context context = null;
	private int type = 0;
	/**
	 * Zero-based slot; the analytics label adds 1.
	 */
	private int index = 0;
	/**
	 * Selects the floating-bar variant of the analytics event name.
	 */
	private boolean isFloat = false;

	//歌手流派
	public static final int TYPE_SINGER = 1;
	//排行榜
	public static final int TYPE_RANKING_LIST = 2;
	//推荐歌单
	public static final int TYPE_CATEGORIES = 3;
	//一起看
	public static final int TYPE_VIDEO = 4;
	//自定义
	public static final int TYPE_DIY = 5;
	//私人电台
	public static final int TYPE_PRIVATE_FM = 6;
	//有声
	public static final int TYPE_SOUND = 7;

	public OnMrlEntryClickListener(Context context, int type ,int index ,boolean isFloat) {
		this.context = context;
		this.type = type;
		this.index = index;
		this.isFloat = isFloat;
	}

	@Override
	public void onClick(View v) {
		// The MainBaseActivity casts in the methods reached from this switch depend on this check.
		if(context == null || !(context instanceof MainBaseActivity))
			return;

		//统计
		trackClick(isFloat, type);

		// Tracking runs before dispatch, so a click is counted even if a later network check stops
		// the launch; a type with no case logs nothing and opens nothing.
		switch (type) {
			case TYPE_SINGER:
				openSingerSearch();
				break;

			case TYPE_RANKING_LIST:
				openRankingList();
				break;

			case TYPE_CATEGORIES:
				openRecommendForm();
				break;

			case TYPE_VIDEO:
				openVideo();
				break;

			case TYPE_PRIVATE_FM:
				openPrivateFm();
				break;

			case TYPE_DIY:
				openDiy();
				break;

			case TYPE_SOUND:
				openSound();
				break;
		}
	}

	// 打开歌手搜索
	private void openSingerSearch() {
		SearchSingerFragment searchSingerFragment = new SearchSingerFragment();
		((MainBaseActivity)context).addFragment(searchSingerFragment);
	}

	// 打开排行榜
	private void openRankingList() {
		SongRankingFragment songRankingFragment = new SongRankingFragment();
		((MainBaseActivity)context).addFragment(songRankingFragment);
	}

	// 推荐歌单
	private void openRecommendForm() {
		Bundle bundle = new Bundle();
		// The "tj" tab key is passed so the playlist screen opens on that tab.
		bundle.putString("tabKey", "tj");
		SongFormMusicFragment musicFormFragment = new SongFormMusicFragment();
		musicFormFragment.setArguments(bundle);
		((MainBaseActivity)context).addFragment(musicFormFragment);
	}

	// 一起看
	private void openVideo() {
		// The video screen is opened only from the callback, after checkAllowNetworkConnect grants
		// access.
		com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(context, null, new NetworkUtil.OnAllowAccessCallback() {
			@Override
			public void onAllowAccess() {
				ActivityFunctionManager.runToVideoFullActivity(context);
			}
		});
	}

	private void openPrivateFm() {
		// With no connection the user gets a toast at once and the access check is skipped.
		if (!com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "无可用网络连接");
			return;
		}
		com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(context, null, new NetworkUtil.OnAllowAccessCallback() {
			@Override
			public void onAllowAccess() {
				Intent intent = new Intent(context, PrivateFmActivity.class);
				// CLEAR_TOP brings back a running PrivateFmActivity in the task and closes the
				// activities above it, instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				if (context instanceof Activity) {//切屏动画
					((Activity) context).overridePendingTransition(R.anim.bottom_to_top_anim, R.anim.alpha_one_to_half_anim);
				}
			}
		});
	}

	private void openDiy() {
		ActivityFunctionManager.showDIYMain(context);
	}

	//打开有声
	private void openSound(){
		((MainBaseActivity)context).addFragment(new SoundMainBaseFragment());
	}

	//*********************************
	//收音机

	//打开喜马拉雅电台
	final void openRadio(){
		// Without a connection only a toast is shown and the SDK is not initialised.
		boolean isNetworkConnectivity = NetworkUtil.isNetworkConnectivity(context);

		if (isNetworkConnectivity) {
			try {
				// The radio fragment is added only from the success callback, after initialisation
				// has finished; on failure a maintenance toast is shown.
				ITingXimalayaConfig.initXimalayaSDKIfNoInit(context, new ITingXimalayaConfig.OnXimalayaInitStateCallBack() {
					@Override
					public void onXimalayaInitSuccess() {
						Ctrl_Radio ctrlRadio = new Ctrl_Radio();
						((MainBaseActivity)context).addFragment(ctrlRadio);
					}

					@Override
					public void onXimalayaInitFail() {
						AppUtils.showToast(context, "系统升级维护中");
					}
				});
			} catch (Exception e) {
				// An exception while starting initialisation is only printed, so the user sees no
				// message.
				e.printStackTrace();
			}
		} else {
			AppUtils.showToast(context, "请检查网络连接");
		}
	}

	//打开喜马拉雅
	final void openXimalaya(){
		try {
			ITingXimalayaConfig.initXimalayaSDKIfNoInit(context, new ITingXimalayaConfig.OnXimalayaInitStateCallBack() {
				@Override
				public void onXimalayaInitSuccess() {
					XimalayaMainFragment fragment = new XimalayaMainFragment();
					((MainBaseActivity) context).addFragment(fragment);
				}

				@Override
				public void onXimalayaInitFail() {
					AppUtils.showToast(context, "系统升级维护中");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The event name depends on isFloat and the value is the 1-based slot plus the entry name,
	 * e.g. index 2 with TYPE_VIDEO logs "3_视频".
	 */
	void trackClick(boolean isFloat, int type) {
		String eventLabel = "activity_music_tab";
		if (isFloat)
			eventLabel = "activity_music_tab_float";

		switch (type) {
			case TYPE_VIDEO:
				CountlyAgent.onEvent(context, eventLabel, (index + 1) + "_视频");
				break;
			case TYPE_SINGER:
				CountlyAgent.onEvent(context, eventLabel, (index + 1) + "_歌手");
				break;
			case TYPE_RANKING_LIST:
				CountlyAgent.onEvent(context, eventLabel, (index + 1) + "_排行");
				break;
			case TYPE_CATEGORIES:
				CountlyAgent.onEvent(context, eventLabel, (index + 1) + "_歌单分类");
				break;
			case TYPE_PRIVATE_FM:
				CountlyAgent.onEvent(context, eventLabel, (index + 1) + "_私人FM");
				break;
			case TYPE_DIY:
				CountlyAgent.onEvent(context, eventLabel, (index + 1) + "_自制彩铃");
				break;
			case TYPE_SOUND:
				CountlyAgent.onEvent(context, eventLabel, (index + 1) + "_有声");
				break;
		}
	}
}
