/*
 * Base list adapter for search results that holds its items in an ArrayList. Add, insert, addAll
 * and clear are guarded by mLock, and each is followed by notifyDataSetChanged while
 * mNotifyOnChange is true. Subclasses supply getView and the click handlers.
 */
package com.telmerex.imusic.controller.search.resultadapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.telmerex.imusic.controller.search.SearchResultFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchResultBaseAdapter<T> extends BaseAdapter implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected FragmentActivity context;
	protected List<T> mObjects;
	// A flag indicating if the data of this adapter should be notify the UI
	// once a new element is added.
	protected boolean mNotifyOnChange = true;
	/**
	 * Only the mutators lock on it; getCount, getItem and getDataList read without it.
	 */
	protected final Object mLock = new Object();
	
	public SearchResultBaseAdapter(Context context){
		// The context must be a FragmentActivity; any other Context throws ClassCastException
		// here.
		this.context = (FragmentActivity)context;
		mObjects = new ArrayList< T >();
	}
	
	@Override
	public int getCount() {
		return mObjects.size();
	}


	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}
	
	/**
	 * Returns the live list, so changes made through it bypass the lock and trigger no refresh.
	 */
	public List<T> getDataList() {
		return mObjects;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are inserted or removed.
		return position;
	}

	public void add(T object) {
		synchronized (mLock) {
			mObjects.add(object);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}
	public void add(int index, T object) {
		synchronized (mLock) {
			mObjects.add(index, object);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}
	
	public void addAll(List<T> objects) {
		synchronized (mLock) {
			mObjects.addAll(objects);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}
	
	public void clear() {
		synchronized (mLock) {
			mObjects.clear();
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}
	public Context getContext(){
		return this.context;
	}
	public SearchResultFragment.FoucusClearImp mFoucusClearImp;
	
	public void setCLearInputImpl(SearchResultFragment.FoucusClearImp mFoucusClearImp){
		this.mFoucusClearImp=mFoucusClearImp;
	}
}
