/*
 * Background music picker for a lyric show, built on DIYMusicActivity. initData requests the music
 * catalog with a request code chosen by the app's package name, or posts an empty message 0 when
 * isOnlyWifi is true. On the catalog response, the handler shows and builds the style tabs, then
 * requests the music lists for all catalogs in one call. On the list response, it fills the pager
 * and selects the first tab. Choosing a song returns its id, name, URL and singer to the calling
 * activity.
 */
package com.welnodor.activity.cat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.net.imusic.CmdGetCatalogList;
import com.telmerex.net.imusic.CmdGetDIYLyricShowCatalogResList;
import com.telmerex.net.imusic.element.CatalogBean;
import com.telmerex.iting.musiclib.model.MySong;
import com.fenberen.imusicdiy.R;

public class DIYLyricShowMusicActivity extends DIYMusicActivity {
	/**
	 * Bundle keys for the result returned in onBgMusicSelect.
	 */
	public static final String MSG_ID = "MSG_ID", MSG_NAME = "MSG_NAME", MSG_URL = "MSG_URL", MSG_SINGER = "MSG_SINGER";
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 获取背景音乐分类
				if (msg.obj instanceof CmdGetCatalogList) {
					mViewPager.setVisibility(View.VISIBLE);
					view_separate_line.setVisibility(View.VISIBLE);
					mHorizontalScrollView.setVisibility(View.VISIBLE);
					CmdGetCatalogList cmd = (CmdGetCatalogList) msg.obj;
					mStyleTabList = createStyleTabs(cmd.response.catalogBeanList);
					if (mStyleTabList != null) {
						for (StyleTabViewHolder styleTabViewHolder : mStyleTabList) {
							mLinearLayoutTabContainer.addView(styleTabViewHolder.tab_container);
						}
					}
					// Joins each catalog resid with the suffix "_5_0_100" and separates entries
					// with commas, trimming the trailing comma. For example, resids 11 and 12 give
					// "11_5_0_100,12_5_0_100".
					String lyricResid = "";
					if (cmd.response.catalogBeanList != null) {
						if (cmd.response.catalogBeanList.size() > 0) {
							for (CatalogBean cb : cmd.response.catalogBeanList) {
								lyricResid += cb.resid + "_5_0_100" + ",";
							}
							lyricResid = lyricResid.substring(0, lyricResid.length() - 1);
						}
					}
					// No list request is sent when the catalog list is null or empty.
					if (!"".equals(lyricResid)) {
						DIYManager.getInstance().getLyricShowMusic(mContext, handler, lyricResid);
					}

				}
				break;
			case 1:
				if (mContext != null) {
					// A null obj shows a default network-failure text. Confirming the dialog
					// finishes the activity.
					DialogManager.showAlertDialog(mContext, "提示", msg.obj == null ? "联网失败，请稍后再试" : msg.obj.toString(), "确定",
							new DialogManager.IClickListener() {
								@Override
								public boolean click(Dialog dialog, View v) {
									finish();
									return true;
								}
							}, null, null);
					productions_loading_ll.setVisibility(View.GONE);
				}
				break;
			case 2: // 获取背景音乐列表
				if (productions_loading_ll != null) {
					productions_loading_ll.setVisibility(View.GONE);
				}
				if (msg.obj instanceof CmdGetDIYLyricShowCatalogResList) {
					CmdGetDIYLyricShowCatalogResList cmd = (CmdGetDIYLyricShowCatalogResList) msg.obj;

					// The pager is rebuilt from the response's resource list, and the first tab is
					// selected.
					mAdapter = new BgMusicFragmentAdapter(getSupportFragmentManager(), cmd.response.catalogResList);
					mViewPager.setAdapter(mAdapter);
					setTabSelect(0);

				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initData() {
		long requestcode = 0;
		if (isOnlyWifi()) {
			handler.sendEmptyMessage(0);
		} else {
			// Each of the three recognised package names maps to its own catalog request code; any
			// other package sends no request.
			if ("com.fenberen.iting".equals(getPackageName())) {
				requestcode = Long.parseLong("90027493");
				DIYManager.getInstance().getPhotoShowMusicCatalog(this, handler, requestcode, 100, 1);
			} else if ("com.telmerex.imusic.controller".equals(getPackageName())) {
				requestcode = Long.parseLong("63935992");
				DIYManager.getInstance().getPhotoShowMusicCatalog(this, handler, requestcode, 100, 1);
			} else if ("com.fenberen.ishang".equals(getPackageName())) {
				requestcode = Long.parseLong("90033802");
				DIYManager.getInstance().getPhotoShowMusicCatalog(this, handler, requestcode, 100, 1);
			}
		}
	};

	@Override
	public void onBgMusicSelect(MySong bgMusicInfo) {
		// The result is cancelled only when both the song name and the URL are null. In that case
		// the activity is not finished here.
		if (bgMusicInfo.song_name == null && bgMusicInfo.getUrl(this) == null) {
			this.setResult(Activity.RESULT_CANCELED);
		} else {
			Bundle bundle = new Bundle();
			bundle.putLong(MSG_ID, bgMusicInfo.song_id);
			bundle.putString(MSG_NAME, bgMusicInfo.song_name);
			bundle.putString(MSG_URL, bgMusicInfo.getUrl(this));
			bundle.putString(MSG_SINGER, bgMusicInfo.singer_name);

			this.setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
			finish();
			// The exit animation is set right after finish so that it applies to this activity's
			// closing.
			overridePendingTransition(R.anim.kkmusic_alpha_in, R.anim.kkmusic_slide_below_out);
		}
	}

}
