/*
 * Backs a list view of cloud files: each row shows a File's name and creation date plus a
 * checkbox. It keeps a parallel list of Boolean check states and a running count of checked rows.
 * The constructor and resetCheckList fill checkList with one false per file, and checkAll and
 * cancelCheckAll rebuild it as all true or all false. setCheckList changes one entry, and getView
 * reads the state at the row's position. setData swaps the files without resizing checkList, so
 * check state is tied to positions rather than to particular files.
 */
package com.telmerex.imusic.controller.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.sdk.ecloud.netapi.bean.File;
import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class CloudMusicAdapter extends BaseAdapter {
	/**
	 * Robust hot-patch hook used by each patched method below. When a patch handles a method,
	 * PatchProxy returns its result and the original body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private List<File> files;
	private Context context;
	/**
	 * Holds one check state per row, indexed like files. getView and the check methods share it.
	 */
	private List<Boolean> checkList = new ArrayList<Boolean>();
	/**
	 * Counts checked rows. checkAll, cancelCheckAll and resetCheckList set it outright, and
	 * setCheckList moves it by one; it is never recomputed from checkList.
	 */
	private int checkCount = 0;

	public CloudMusicAdapter(Context context,List<File> files) {
        this.context = context;
        this.files = files;
        // With a null or empty list, checkList stays empty, so getView never calls setChecked and
        // a recycled row keeps its old checkbox state.
        if(files != null && files.size() > 0) {
        	for(int i = 0; i < files.size(); i++) {
        		checkList.add(false);
        	}
        }
	}
 
	@Override
	public int getCount() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7227, new Class[0], Integer.TYPE);
		if (proxyResult.isSupported) {
			return ((Integer) proxyResult.result).intValue();
		} else if(files != null){
			return files.size();
		} else return 0;
	}
	
	public void setData(List<File> files){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{files}, this, changeQuickRedirect, false, 7228, new Class[]{List.class}, Void.TYPE);
		if (proxyResult.isSupported) {
			return;
		}
		// Only files changes here. checkList keeps its previous length and checkCount keeps its
		// value.
		this.files = files;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7229, new Class[]{Integer.TYPE}, Object.class);
		if (proxyResult.isSupported) {
			return proxyResult.result;
		} else if(files != null){
			return files.get(position);
		} else return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 7230, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
		if (proxyResult.isSupported) {
			return (View) proxyResult.result;
		}
		final ViewHolder viewHolder;
		// A new row inflates the layout once and stores its child views in a ViewHolder tag.
		// Recycled rows read that tag instead of calling findViewById again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cloud_listview_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.cloud_listview_item_img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.cloud_listview_item_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.cloud_listview_item_time);
			viewHolder.checkbox = (IconCheckBox) convertView.findViewById(R.id.cloud_listview_item_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Text is set only for an in-range position with a non-null File; otherwise the recycled
		// row keeps its previous text.
		if(position >= 0 && position < getCount()){
			File f = (File) getItem(position);
			if (f != null) {
				viewHolder.title.setText(f.name);
				viewHolder.time.setText(f.createDate);
			}
		}
		// The checkbox is always shown, but its checked state is set only when checkList has an
		// entry at this position.
		viewHolder.checkbox.setVisibility(View.VISIBLE);
		if(checkList != null && checkList.size() > 0 && position < checkList.size() && position >= 0) {
			viewHolder.checkbox.setChecked(checkList.get(position));
		}
		return convertView;
	}
	
	/**
	 * Holds the child views of one row and is stored as that row's tag.
	 */
	public class ViewHolder {
		public ImageView icon; // 列表项图标
		public TextView title; // 列表项标题
		public TextView time; // 列表项时间
		public IconCheckBox  checkbox;
	}
	
	public void checkAll() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7231, new Class[0], Void.TYPE);
		if (proxyResult.isSupported) {
			return;
		}
		// Rebuilds checkList as one true per file and sets the count to the file count. For
		// example, 5 files give five true entries and a count of 5, while no files give an empty
		// list and a count of 0. A refresh is requested after each added entry.
		if(checkList != null) {
			checkList.clear();
		}
		checkCount = 0;
		if(files != null && files.size() > 0) {
			checkCount = files.size();
        	for(int i = 0; i < files.size(); i++) {
        		checkList.add(true);
        		this.notifyDataSetChanged();
        	}
        }
	}
	
	public void cancelCheckAll() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7232, new Class[0], Void.TYPE);
		if (proxyResult.isSupported) {
			return;
		}
		// Does the same rebuild as checkAll, but with false entries, and leaves checkCount at 0.
		if(checkList != null) {
			checkList.clear();
		}
		checkCount = 0;
		if(files != null && files.size() > 0) {
        	for(int i = 0; i < files.size(); i++) {
        		checkList.add(false);
        		this.notifyDataSetChanged();
        	}
        }
	}
	
	public void setCheckList(int index, boolean checked) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(index), new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7233, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
		if (proxyResult.isSupported) {
			return;
		}
		// An index outside checkList throws IndexOutOfBoundsException. The count moves by one per
		// call whatever the previous value was, so checking an already checked row raises it
		// again. No refresh is requested here.
		if(checkList != null) {
			checkList.set(index, checked);
		}
		if(checked) {
			checkCount++;
		} else {
			checkCount--;
		}		
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller's edits change what getView shows.
	 */
	public List<Boolean> getCheckList() {		
		return checkList;
	}
	
	public int getCheckCount() {
		return checkCount;
	}
	
	public void resetCheckList() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7234, new Class[0], Void.TYPE);
		if (proxyResult.isSupported) {
			return;
		}
		// Rebuilds checkList as all false, like cancelCheckAll, but requests no refresh. Any
		// exception is printed and swallowed, which can leave checkList partly filled.
		try {
	        checkCount = 0;
	    	if(checkList != null) {
				checkList.clear();
			}
	    	if(files != null && files.size() > 0) {
	    		for(int i = 0; i < files.size(); i++) {
	    			checkList.add(false);
	    		}
	    	}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
