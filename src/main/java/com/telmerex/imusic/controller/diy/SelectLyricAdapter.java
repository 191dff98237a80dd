/*
 * Backs a list whose first row is a "change song" header and whose remaining rows are lyric lines
 * that can be marked selected. Each overridable method first hands its arguments to
 * PatchProxy.proxy and returns the proxy's result when it reports isSupported; otherwise the local
 * code runs. getView builds one ViewHolder per position, caches it in viewHolderHashMap and
 * restyles it from its isSelected flag. updateSingleView and getLyricSelectedState read and change
 * that cached state, so both need the position to have been rendered first. updateDataList clears
 * the cache.
 */
package com.telmerex.imusic.controller.diy;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectLyricAdapter extends BaseAdapter{
	/** 更换歌曲 */
	public static final int CHANGE_MUSIC = 0;
	/** 选择歌词 */
	public static final int SELECTE_LYRIC = 1;
	/**
	 * Static redirect object passed to every PatchProxy.proxy call in this class.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/** 歌词列表 */
	private List<String> lyricList = new ArrayList<String>();

	private LayoutInflater inflater;
	private Context mContext;

	/** 存放view*/
	private HashMap<Integer, ViewHolder> viewHolderHashMap = new HashMap<Integer, ViewHolder>();
	/**
	 * Header text parts, shown only when both are non-empty; set through
	 * setMusicNameAndSingerName.
	 */
	private String musicName;
	private String singerName;

	/**
	 * @param context 上下文
	 * @param lyricList 歌词行
	 */
	public SelectLyricAdapter(Context context, List<String> lyricList){
		inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.lyricList = lyricList;
	}

	public int getCount() {
		// If the proxy reports isSupported, its result replaces the local computation; otherwise
		// execution falls through to the code below.
		PatchProxyResult result=PatchProxy.proxy(new Object[0],this, changeQuickRedirect,false,7892, new Class[0], Integer.TYPE);
		if (result.isSupported) {
			return ((Integer) result.result).intValue();
		}
		// One extra row for the header at position 0; for example, 3 lyric lines give 4 rows.
		return lyricList.size() + 1;
	}

	public String getItem(int position) {
		PatchProxyResult result=PatchProxy.proxy(new Object[]{Integer.valueOf(position)},this, changeQuickRedirect,false,7893, new Class[]{Integer.TYPE}, String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		// Rows are shifted by one for the header, so position 3 maps to lyricList index 2.
		return position == 0 ? "更换歌曲" : lyricList.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types, matching getViewTypeCount, so the list keeps header and lyric layouts
		// apart.
		return position == 0 ? CHANGE_MUSIC : SELECTE_LYRIC;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PatchProxyResult result=PatchProxy.proxy(new Object[]{Integer.valueOf(position), convertView, parent},this, changeQuickRedirect,false,7894, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		int type = getItemViewType(position);
		ViewHolder holder = null;
		View view = convertView;

		// Holders are looked up by adapter position rather than taken from convertView; once a
		// position has a holder, its own rootView is returned again on every later call.
		if(viewHolderHashMap.get(position) == null){
			holder = new ViewHolder();

			switch (type) {
			case CHANGE_MUSIC:
				view = inflater.inflate(R.layout.adapter_change_music, null);
				setViewHolder(view, holder, type);
				break;
			case SELECTE_LYRIC:
				view = inflater.inflate(R.layout.adapter_select_lyric, null);
				setViewHolder(view, holder, type);
				break;

			default:
				break;
			}
		}else{
			holder = viewHolderHashMap.get(position);
			view = holder.rootView;
		}

		switch (type) {
		case CHANGE_MUSIC:
			// The header keeps its layout's text unless both names are non-empty; the pair is
			// joined as "name-singer".
			if (!TextUtils.isEmpty(musicName) && !TextUtils.isEmpty(singerName))
				holder.tvSwtichSong.setText(musicName + "-" + singerName);
			break;

		case SELECTE_LYRIC:
			// Text and selection styling are reapplied on every call, so a row's isSelected flag
			// shows again whenever the row is redrawn.
			holder.lyricStr = getItem(position);

			holder.tvSelectLyric.setText(holder.lyricStr);
			initAdapterView(holder);
			break;

		default:
			break;
		}

		// Stores the holder even on the cached path, keeping the map entry for this position
		// current.
		viewHolderHashMap.put(position, holder);
		return view;
	}

	/**
	 * 更新数据
	 * @param list
	 */
	public void updateDataList(List<String> list){
		PatchProxyResult result=PatchProxy.proxy(new Object[]{list},this, changeQuickRedirect,false,7895, new Class[]{List.class}, Void.TYPE);
		if (result.isSupported) {
			return;
		}
		this.lyricList = list;
		// Clearing the cache drops every row's isSelected flag and view, so the next getView calls
		// inflate fresh, unselected rows.
		viewHolderHashMap.clear();
	}

	/**
	 * 获取歌词选中状态
	 * @param position 第几个item
	 */
	public boolean getLyricSelectedState(int position){
		PatchProxyResult result=PatchProxy.proxy(new Object[]{Integer.valueOf(position)},this, changeQuickRedirect,false,7896, new Class[]{Integer.TYPE}, Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		// The header row is never selected; any other position reads its cached holder, which
		// exists only after that row has been drawn.
		if (position == 0)
			return false;
		else
			return viewHolderHashMap.get(position).isSelected;
	}

	/**
	 * @return the viewHolderHashMap
	 */
	public HashMap<Integer, ViewHolder> getAdapterViewHolderHashMap() {
		// Returns the adapter's own map, so changes made by callers alter the adapter's cached
		// rows and selection flags.
		return viewHolderHashMap;
	}

	/**
	 * A header holder fills only tvSwtichSong; a lyric holder fills ivSelectLyric, tvSelectLyric
	 * and lyricStr.
	 */
	class ViewHolder {
		View rootView;
		TextView tvSwtichSong;

		ImageView ivSelectLyric;
		TextView tvSelectLyric;
		String lyricStr;
		boolean isSelected = false;
	}

	/**
     * 把View元素放在holder中
     * @param view
     * @param holder
     * @param type
     */
    private void setViewHolder(View view, ViewHolder holder, int type){
		PatchProxyResult result=PatchProxy.proxy(new Object[]{view, holder, Integer.valueOf(type)},this, changeQuickRedirect,false,7897, new Class[]{View.class, ViewHolder.class, Integer.TYPE}, Void.TYPE);
		if (result.isSupported) {
			return;
		}
    	switch (type) {
		case CHANGE_MUSIC:
			holder.tvSwtichSong = (TextView)view.findViewById(R.id.tv_swtich_song);
			break;

		case SELECTE_LYRIC:
			holder.ivSelectLyric = (ImageView)view.findViewById(R.id.iv_select_lyric);
			holder.tvSelectLyric = (TextView)view.findViewById(R.id.tv_select_lyric);
			break;

		default:
			break;
		}

    	// rootView is set for both types because the cached path in getView returns it in place of
    	// inflating.
    	holder.rootView = view;
    }

    /**
     * 初始化adapter中的view
     * @param holder
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initAdapterView(ViewHolder holder){
		PatchProxyResult result=PatchProxy.proxy(new Object[]{holder},this, changeQuickRedirect,false,7898, new Class[]{ViewHolder.class}, Void.TYPE);
		if (result.isSupported) {
			return;
		}
		// Selected styling depends on the running app's package name; for a package matching none
		// of the three, a selected row keeps whatever styling it already had.
		if (holder.isSelected) {
			if ("com.fenberen.iting".equals(mContext.getPackageName())) {
				holder.ivSelectLyric.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.diy_music_select));
				holder.tvSelectLyric.setTextColor(mContext.getResources().getColor(R.color.lyric_selected_color));
			} else if ("com.telmerex.imusic.controller".equals(mContext.getPackageName())) {
				holder.ivSelectLyric.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_checked));
				holder.tvSelectLyric.setTextColor(mContext.getResources().getColor(R.color.diy_main_color));
			} else if ("com.fenberen.ishang".equals(mContext.getPackageName())) {
				holder.ivSelectLyric.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.diy_music_select_yellow));
				holder.tvSelectLyric.setTextColor(mContext.getResources().getColor(R.color.ishang_main_color));
			}
		}else {
			holder.ivSelectLyric.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.diy_music_empty));
			holder.tvSelectLyric.setTextColor(mContext.getResources().getColor(R.color.lyric_unselected_color));
		}
	}

    /**
     *
     * @param musicName 歌曲名
     * @param singerName 演唱者
     */
    public void setMusicNameAndSingerName(String musicName, String singerName){
    	// Does not refresh the list; the new header text appears the next time position 0 is
    	// drawn.
    	this.musicName = musicName;
    	this.singerName = singerName;
    }

    /**
     * 更新某一个item对应的View
     * @param id
     */
    public void updateSingleView(int id, boolean isSelect) {
		// The boolean argument is passed to the proxy boxed as a Byte of 1 or 0.
		PatchProxyResult result=PatchProxy.proxy(new Object[]{Integer.valueOf(id), Byte.valueOf(isSelect ? (byte) 1 : (byte) 0)},this, changeQuickRedirect,false,7899, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
		if (result.isSupported) {
			return;
		}
		// Expects a holder already cached for this position; it flips the flag and restyles the
		// row's existing views at once, without a full list refresh.
		ViewHolder holder = viewHolderHashMap.get(id);
		holder.isSelected = isSelect;
		initAdapterView(holder);
		viewHolderHashMap.put(id, holder);
    }
}
