/*
 * Generic list adapter that serves items from a caller-supplied list and inflates one row layout
 * for each row that has no recycled view. getView reuses convertView when present, looks up the
 * item by position and hands position, row and item to the subclass's setData hook.
 * getViewFromHolder lets setData fetch child views through a per-row cache, so repeated binds skip
 * findViewById.
 */
package com.ry.zt.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> data;
	private int layoutRes;		//布局文件

	public MyBaseAdapter(Context context, List<T> data, int layoutRes){
		this.context = context;
		this.data = data;
		this.layoutRes = layoutRes;
	}
	
	
	public Context getContext() {
		return context;
	}

	public List<T> getData(){
		return data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids follow list order and shift whenever the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null){
			// Inflated without a parent, so the root layout params from the XML are not applied;
			// subclasses can set params on the row themselves.
			convertView = View.inflate(context, layoutRes, null);
		}
		T object = getItem(position);
		setData(position, convertView, object);
		return convertView;
	}
	
	/**
	 * 通过ViewHolder获取view
	 */
	public <K extends View> K getViewFromHolder(View view, int id){
		return ViewHolder.getView(view, id);
	}

	protected abstract void setData(int position, View view, T t);
	
}
