package com.mivatec.common.base.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that inflates getLayoutid(), then runs initView and initData on it.
 */
public abstract class BaseFragment extends Fragment {

	/** Lets a page tell its host about its events. */
	public interface onBaseFragmentEventLisnter {
		void onBaseFragmentEvent(int event, Object data);
	}

	protected View mRootView;
	protected LayoutInflater mInflater;

	protected abstract int getLayoutid();

	protected abstract void initView(View rootView);

	protected abstract void initData();

	protected abstract void setOnBaseFragmentEventLisnter(onBaseFragmentEventLisnter listener);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mRootView = inflater.inflate(getLayoutid(), container, false);
		initView(mRootView);
		initData();
		return mRootView;
	}

	/** Called by the hosting screen when Back is pressed. */
	public void onBackPressed() {
	}
}
