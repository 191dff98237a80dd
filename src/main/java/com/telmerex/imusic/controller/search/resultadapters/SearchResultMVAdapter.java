/*
 * Shows music-video search results as list rows and plays the video the user taps. getView binds
 * each Ring's highlighted title, singer and first cover image into a recycled row. onItemClick
 * copies the tapped Ring, strips the font markup from its name, converts the copy to a PlayModel
 * and passes it to playMv. playMv first looks for a downloaded copy in the local DownloadInfo
 * table and opens the video player activity on it. Otherwise, when the network check passes, it
 * asks AppUtils.openMv to play the video online.
 */
package com.telmerex.imusic.controller.search.resultadapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.mv.VideoIjkPlayerActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.NetUnits;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mv 结果adapter
 */
public class SearchResultMVAdapter extends SearchResultBaseAdapter {
	/**
	 * PatchProxy reads this redirect at the start of each method below. When the proxy reports
	 * support, the method returns the proxy's result and skips its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public SearchResultMVAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 12485, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		// An item that is not a Ring gets a blank, untagged View, and nothing is bound to it.
		Object obj = getItem(position);
		if(!(obj instanceof Ring)){
			return new View(getContext());
		}
		Ring mv = (Ring) obj;
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_result_list_mv_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = ((TextView)convertView.findViewById(R.id.song_name));
			viewHolder.singer = ((TextView)convertView.findViewById(R.id.song_singer));
			viewHolder.picture = ((IMSimpleDraweeView)convertView.findViewById(R.id.mv_picture));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// resName may carry font tags that highlight the search term, and Html.fromHtml renders
		// them. If rendering throws, ringName keeps the raw string.
		CharSequence ringName = mv.resName;
		try {
			ringName = Html.fromHtml(mv.resName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.name.setText(ringName);
		viewHolder.singer.setText(mv.singer);
		// Only the first picture's bigImage is shown. A null or empty list loads an empty URL, so
		// a recycled row does not keep the previous row's cover.
		if(mv.picture != null && mv.picture.size() > 0){
			ImageLoaderUtils.load(context, viewHolder.picture, mv.picture.get(0).bigImage);
		} else {
			ImageLoaderUtils.load(context, viewHolder.picture, "");
		}
		return convertView;
	}
	
	/**
	 * Holds the row's child views on the convertView tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	private class ViewHolder{
		TextView name;
		TextView singer;
		IMSimpleDraweeView picture;
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 12486, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		try{
			// A position at or past getCount is ignored, and so is any item that is not a Ring.
			if(position < getCount()){
				Object obj = getItem(position);
				if(obj instanceof Ring){
					MobclickAgent.onEvent(getContext(), "activity_search_result_mv",  String.valueOf(position) + "_" + Umeng.searchKey);
					Ring mv = (Ring) obj;
					// The tapped Ring is copied field by field so the name stripping below edits
					// only the copy, and the list row keeps its highlighted name. picture is
					// assigned by reference, so both Rings share the same list.
					Ring tempRing = new Ring();
					tempRing.album = mv.album;
					tempRing.albumId = mv.albumId;
					tempRing.commentCount = mv.commentCount; 
					tempRing.faviorCount = mv.faviorCount;
					tempRing.flag = mv.flag;
					tempRing.isHot = mv.isHot;
					tempRing.listenCount = mv.listenCount;
					tempRing.lyric = mv.lyric;
					tempRing.parentId = mv.parentId;
					tempRing.picture = mv.picture;
					tempRing.playTime = mv.playTime;
					tempRing.resDesc = mv.resDesc;
					tempRing.resId = mv.resId;
					tempRing.resName = mv.resName;
					tempRing.resPic = mv.resPic;
					tempRing.resScore = mv.resScore;
					tempRing.resType = mv.resType;
					tempRing.shareCount = mv.shareCount;
					tempRing.singer = mv.singer;
					tempRing.singerId = mv.singerId;
					
					CountlyAgent.onEvent(getContext(), "activity_search_result_mv", Umeng.searchKey + "_" + tempRing.resName + "_" + String.valueOf(position));
					String name = mv.resName;
					// Removes every closing font tag, then every copy of the first opening tag,
					// which runs from "<f" through "'>". Example: "<font color='red'>Hello</font>
					// World" first becomes "<font color='red'>Hello World". Then s is 0 and e is
					// 16, so "<font color='red'>" is removed, leaving "Hello World". If any step
					// throws, tempRing keeps the unstripped name copied above.
					try {
						name = name.replace("</font>", "");
						int s = name.indexOf("<f");
						int e = name.indexOf("'>");
						if(s >=0 && e >=0){
							name = name.replace(name.substring(s, e + 2), "");
						}
						tempRing.resName = name;
					} catch (Exception e) {
						e.printStackTrace();
					}
					PlayModel playModule;
					playModule = DataConverter.RingToPlayModule(tempRing, 0, false);
					playMv(playModule);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/** 播放MV */
	private void playMv(final PlayModel playModel){
		if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 12487, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
			return;
		}
		// Queries downloads that match this resID with resource type 6, and uses only the first
		// row returned.
		DefaultDAO dao = new DefaultDAO(context);
		List<DownloadInfo> list = dao.queryToModel(DownloadInfo.class, true, "resID = ? and resType = ?",
				new String[] { playModel.resID + "", 6 + ""}, "");
		// A row whose savePath is no longer on disk counts as not downloaded and falls through to
		// online playback.
		if (list != null && list.size() > 0 && FileUtil.fileExists(list.get(0).savePath)) {
			DownloadInfo down = list.get(0);
			Intent intent = new Intent(context, VideoIjkPlayerActivity.class);
			Bundle b = new Bundle();
			b.putString("mvName", down.musicName);
			b.putString("mvSinger", down.artist);
			b.putLong("resId", down.resID);
			b.putLong("parentId", down.parentId);
			b.putString("mvPath", down.savePath);
			b.putBoolean("localMv", true);
			intent.putExtras(b);
			context.startActivity(intent);
			// Background music is paused after the video activity starts, so the two do not play
			// at the same time.
			MusicPlayManager.getInstance(context).pause();
		} else {
			// When the network check fails, this method does nothing more.
			if(NetUnits.checkNetworkState(getContext(), 0)){
				if(playModel.hasMv()){
				
					// A failure in put is only printed, so openMv may receive an object without
					// the later fields.
					JSONObject mainObject = new JSONObject();
					try {
						mainObject.put("resId", playModel.resID);
		        		mainObject.put("parentId", playModel.parentId);
		        		mainObject.put("resName", playModel.musicName);
		        		mainObject.put("singer", playModel.songerName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The callback only stores the resolved URL on playModel; openMv handles the
					// playback.
					AppUtils.openMv(getContext(), mainObject, "search", new AppUtils.MvNetworkEndInterface() {
						
						@Override
						public void onEnd(String url) {
							playModel.mvUrl = url;
						}
					}
					);
				}else{
					// The toast says this song has no MV resource yet.
					AppUtils.showToast(getContext(), "此歌曲暂无MV资源");
				}
			}
		}
	}
}
