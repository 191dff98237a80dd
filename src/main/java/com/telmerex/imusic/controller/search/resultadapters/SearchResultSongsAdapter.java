/*
 * Adapts search results for a list that can show one singer header row above the song rows. The
 * rows come from one of three sources, checked in order: the base list with the singer prepended
 * when the search response's singer has both a picture and a name, a list set directly through
 * setResListAttrbute, or the base list alone. getCount, getItem and getItemViewType all repeat the
 * same three-way check, so a change to one must be mirrored in the others. Singer rows open a
 * detail fragment on click, while song rows log analytics and then defer to the parent adapter for
 * playback.
 */
package com.telmerex.imusic.controller.search.resultadapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.search.singer.SingerDetailFragment;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.imusic.CmdSearch;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.Singer;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchResultSongsAdapter extends SearchSongsListAdapter {

	private final int viewTypeCount = 2;

	private final int typeSinger = 0;

	private final int typeSong = 1;

	/**
	 * Scratch value overwritten by each getView and onItemClick call; it holds no state between
	 * calls.
	 */
	private int viewType;

	private Singer singer;

	// 歌曲列表
	private List<ResBase> resList;
	/**
	 * Kept so onItemClick can read parentPath when a singer row is tapped; it is only set through
	 * setResponseAttrbute, which is also the only path that sets singer.
	 */
	private CmdSearch.Response response;

	public SearchResultSongsAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {

		// The singer check comes first, so a list set through setResListAttrbute is only shown
		// while the current singer lacks a picture or a name; e.g. 10 base items plus a qualifying
		// singer gives 11 rows.
		if (singer != null && !TextUtils.isEmpty(singer.resPic) && !TextUtils.isEmpty(singer.resName)) {
			return mObjects.size() + 1;
		} else if (resList != null) {
			return resList.size();
		} else {
			return mObjects.size();
		}
	}

	@Override
	public void clear() {
		super.clear();
	}

	@Override
	public Object getItem(int position) {
		if (singer != null && !TextUtils.isEmpty(singer.resPic) && !TextUtils.isEmpty(singer.resName)) {
			// Position 0 is the singer, so song rows shift down by one; with a header, position 3
			// maps to mObjects index 2.
			return position == 0 ? singer : mObjects.get(position - 1);
		} else if (resList != null) {
			return resList.get(position);
		} else {
			return mObjects.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep the list from handing a singer row's recycled view to a song row and the
		// reverse.
		return viewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		if (singer != null && !TextUtils.isEmpty(singer.resPic) && !TextUtils.isEmpty(singer.resName)) {
			return position == 0 ? typeSinger : typeSong;
		} else if (resList != null) {
			return  typeSong;
		} else {
			return typeSong;
		}
	}

	public void setResponseAttrbute(CmdSearch.Response response) {//cmd_search返回的response
		// Clearing resList makes the response-driven rows take over from any list set earlier.
		resList = null;
		this.response = response;
		singer = null;
		singer = response.singer;
		notifyDataSetChanged();
	}

	/**
	 * 直接设置显示列表
	 */
	public void setResListAttrbute(List<ResBase> reslist) {//resbase类
		// Does not clear singer, so this list stays hidden while the header check in getCount
		// still passes.
		resList = reslist;
		notifyDataSetChanged();
	}

	public List<ResBase> getResListAttrbute() {
		return resList;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		viewType = getItemViewType(position);

		if (viewType == typeSong) {
			if (item instanceof Ring) {
				final Ring ring = (Ring) item;
				View view = null;
				ViewHolder holder = null;

				// A recycled view is only reused when it carries a holder tag; otherwise a fresh
				// song layout is inflated and its views are cached in a new holder.
				if (convertView == null || convertView.getTag() == null) {
					view = LayoutInflater.from(getContext()).inflate(R.layout.search_result_list_song_item, null);
					holder = new ViewHolder();
					holder.popWindowIcon = (ImageView) view.findViewById(R.id.show_pop_window_icon);
					holder.songName = (TextView) view.findViewById(R.id.song_name);
					holder.songSinger = (TextView) view.findViewById(R.id.song_singer);
					holder.playingView = view.findViewById(R.id.playing_view);
					holder.playingView.setBackgroundColor(Colorful.getThemeDelegate()
							.getPrimaryColor().getColorRes());
					holder.downedIcon = (ImageView) view.findViewById(R.id.downed_icon);
					holder.hqIcon = (ImageView) view.findViewById(R.id.hq_icon);
					holder.mvIcon = view.findViewById(R.id.mv_icon);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}

				// Marks the row whose resId matches the model currently held by the play manager;
				// the row is redrawn when the play model changes.
				if (playManager.getPlayModel() != null && ring.resId == playManager.getPlayModel().resID) {
					holder.playingView.setVisibility(View.VISIBLE);
				} else {
					holder.playingView.setVisibility(View.INVISIBLE);
				}

				// Only one quality badge is shown, in priority order: lossless, then SQ, then HQ;
				// a ring with both sqFlag and hqFlag set to 1 shows the SQ icon.
				if (ring.flag.surpassFlag == 1) {
					holder.hqIcon.setVisibility(View.VISIBLE);
					holder.hqIcon.setImageResource(R.drawable.lossless_icon);
				} else if (ring.flag.sqFlag == 1) {
					holder.hqIcon.setVisibility(View.VISIBLE);
					holder.hqIcon.setImageResource(R.drawable.sq_icon);
				} else if (ring.flag.hqFlag == 1) {
					holder.hqIcon.setVisibility(View.VISIBLE);
					holder.hqIcon.setImageResource(R.drawable.hq_icon);
				} else {
					holder.hqIcon.setVisibility(View.GONE);
				}
				if (ring.flag.mvFlag == 1) {
					holder.mvIcon.setVisibility(View.VISIBLE);
				} else {
					holder.mvIcon.setVisibility(View.GONE);
				}
				MenuAttribute attribute = MenuConverter.getMenuAttribute(ring);
				// The downloaded state is looked up by music name and singer name on every bind,
				// not cached in the holder.
				attribute.isDownload = DownloadManager.getInstance().isDoenload(context, attribute.musicName, attribute.songerName);

				// Type 1 never shows the downloaded icon, whatever the download lookup returned.
				if (attribute.musicType == 1 || !attribute.isDownload) { // 未下载
					holder.downedIcon.setVisibility(View.GONE);
				} else { // 已下载
					holder.downedIcon.setVisibility(View.VISIBLE);
				}
				holder.songName.setText(ring.resName);
				holder.songSinger.setText(ring.singer);
				holder.popWindowIcon.setTag(ring);
				holder.popWindowIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Umeng.source = "搜索";
						// The row position is recorded both as the general and the search position
						// before the menu opens, and it is also part of the analytics key.
						Umeng.position = position;
						Umeng.searchPosition = position;
						Umeng.addDownPull(getContext(),ring.resId + "_" + Umeng.source + "_" + Umeng.searchKey + "_" + position);
						new MenuItemView(getContext()) {
							@Override
							public MenuAttribute initAttribute() {
								return MenuConverter.getMenuAttribute(ring);
							}

							@Override
							public void closeMenu() {
								super.closeMenu();
							}
						}.showMenu(false,null);
					}
				});
				return view;
			}
			// A song-type slot that holds something other than a Ring gets an empty view.
			return new View(getContext());
		} else {
			View view = null;
			ViewHolder holder = null;

			// Any non-null convertView is reused here without checking for a holder tag; this
			// relies on the view type keeping only singer layouts in this slot.
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.search_result_list_singer_item, null);
				holder = new ViewHolder();
				holder.singerPic = (IMSimpleDraweeView) view.findViewById(R.id.sdv_singer_pic);
				holder.singerName = (TextView) view.findViewById(R.id.tv_singer_name);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			if (singer != null) {
				ImageLoaderUtils.load(context, holder.singerPic, singer.resPic);
			} else {
				ImageLoaderUtils.load(context, holder.singerPic, "");
			}

			if (singer != null && singer.resName != null) {
				holder.singerName.setText(singer.resName);
			}

			return view;
		}
	}

	/**
	 * Shared by both layouts; a song row fills only the first seven fields and the singer row
	 * fills only the last two.
	 */
	private class ViewHolder {
		ImageView popWindowIcon;
		TextView songName;
		TextView songSinger;
		View playingView;
		ImageView downedIcon;
		ImageView hqIcon;
		View mvIcon;

		IMSimpleDraweeView singerPic;
		TextView singerName;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		MobclickAgent.onEvent(getContext(), "activity_search_result_song", String.valueOf(position));
		viewType = getItemViewType(position);
		if (viewType == typeSinger) {
			Singer singer = (Singer) getItem(position);
			SingerDetailFragment fragment = new SingerDetailFragment();
			Bundle bundle = new Bundle();
			// The singer is passed to the fragment as a JSON string.
			bundle.putString("singer_obj_extra", singer.toJSON(null).toString());
			// For a search path containing "400-searchRing", the singer id is appended; e.g.
			// "a/400-searchRing" with resId 12 becomes "a/400-searchRing_singer-12".
			if(response.parentPath != null && response.parentPath.contains("400-searchRing")) {
				bundle.putString("singer_parentpath_extra",response.parentPath + String.format("_singer-%d",singer.resId));
			}
			fragment.setArguments(bundle);
			((BaseActivity)context).addFragment(fragment);
			CountlyAgent.onEvent(getContext(), "activity_search_result_match", Umeng.searchKey + "_歌手_" + singer.resName);
		} else {
			// Analytics failures are caught and printed so they cannot stop the playback handling
			// below.
			try {
				Ring ring = null;
				if (getItemViewType(position) == typeSong) {
					ring = (Ring) getItem(position);
				}
				if (ring != null) {
					CountlyAgent.onEvent(getContext(), "activity_search_result_song", Umeng.searchKey + "_" + ring.resId + "_" + String.valueOf(position));
				} else {
					CountlyAgent.onEvent(getContext(), "activity_search_result_song", Umeng.searchKey + "_" + String.valueOf(position));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Playback is left to the parent, which rebuilds the queue through this class's
			// getCount and getItem.
			super.onItemClick(adapterView, view, position, id);
		}
	}
}
