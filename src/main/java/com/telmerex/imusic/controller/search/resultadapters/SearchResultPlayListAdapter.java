/*
 * Shows playlist search results and opens the playlist the user taps. getView binds each
 * PlayList's title, first cover, description, listen and favourite counts, and creator into a
 * recycled row. onItemClick first clears focus through the inherited mFoucusClearImp. It then
 * passes the playlist's id, name, description and cover URL to CommonData.runToPlayList and
 * records analytics events.
 */
package com.telmerex.imusic.controller.search.resultadapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

/**
 * 列表结果adapter
 */
public class SearchResultPlayListAdapter extends SearchResultBaseAdapter {
	/**
	 * PatchProxy reads this redirect at the start of each method below. When the proxy reports
	 * support, its result is used and the method body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public SearchResultPlayListAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 12488, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		Object obj = getItem(position);
		// An item that is not a PlayList gets a blank View with no tag.
		if(!(obj instanceof PlayList)){
			return new View(getContext());
		}
		
		final PlayList playlist = (PlayList) obj;
		ViewHolder viewHolder;
		// On first use the row is inflated and its six child views are stored in a ViewHolder on
		// the tag. Recycled rows read the holder back instead of looking the views up again.
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_result_list_songlist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.search_result_song_form_content_title);
			viewHolder.cover = (IMSimpleDraweeView) convertView.findViewById(R.id.search_result_song_form_img);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.search_result_song_form_content_desc);
			viewHolder.listenCount = (TextView) convertView.findViewById(R.id.search_result_song_form_listen_count);
			viewHolder.favCount = (TextView) convertView.findViewById(R.id.search_result_song_form_fav_count);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.search_result_song_form_userName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(playlist.resName);
		// Only the first picture is used. Without one, an empty URL is loaded so a recycled row
		// drops the old cover.
		if(playlist.picture != null && playlist.picture.size() > 0){
			ImageLoaderUtils.load(context, viewHolder.cover, playlist.picture.get(0).bigImage);
		} else {
			ImageLoaderUtils.load(context, viewHolder.cover, "");
		}
		
		viewHolder.desc.setText(playlist.resDesc);
		viewHolder.listenCount.setText(String.valueOf(playlist.listenCount));
		viewHolder.favCount.setText(String.valueOf(playlist.faviorCount));
		viewHolder.userName.setText(String.valueOf(playlist.creator));
		return convertView;
	}
	
	private class ViewHolder{
		TextView title;
		IMSimpleDraweeView cover;
		TextView desc;
		TextView listenCount;
		TextView favCount;
		TextView userName;
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 12489, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		try{
			// Focus is cleared inside its own try block, so a failure there does not stop the
			// playlist from opening.
			if(mFoucusClearImp != null){
				mFoucusClearImp.clear();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		try{
			Object obj = getItem(position);
			if(obj instanceof PlayList){
				MobclickAgent.onEvent(getContext(), "activity_search_result_playlist", String.valueOf(position));
				PlayList playList = (PlayList) obj;
				// imgUrl stays null when the playlist has no pictures, and runToPlayList receives
				// that null.
				String imgUrl = null;
				if (playList.picture != null && playList.picture.size() > 0) {
					imgUrl = playList.picture.get(0).bigImage;
				}
				CommonData.runToPlayList(getContext(), playList.resId, playList.resName, playList.resDesc, imgUrl, null);
				// This event is logged only after runToPlayList returns without throwing.
				CountlyAgent.onEvent(getContext(), "activity_search_result_list", Umeng.searchKey + "_" +  playList.resName + "_" + String.valueOf(position));
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
