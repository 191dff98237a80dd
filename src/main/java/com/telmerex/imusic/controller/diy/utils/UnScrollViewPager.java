/*
 * ViewPager whose swipe paging can be switched off with setScrollable(false); when off, it neither
 * steals touches from child views nor pages on touches that reach it.
 */
package com.telmerex.imusic.controller.diy.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UnScrollViewPager extends ViewPager {
	/**
	 * Starts true, so the pager swipes like a plain ViewPager until disabled.
	 */
	private boolean scrollable=true;

	public UnScrollViewPager(Context context) {
		super(context);
	}

	public UnScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	// 根据scrollable的值决定是否拦截触摸事件；
	// 不可滚动时不拦截，把触摸事件交给子view处理
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (scrollable) {
			return super.onInterceptTouchEvent(event);
		} else {
			return false;
		}
	}

	// 根据scrollable的值决定是否处理触摸事件；
	// 可滚动时交给viewpager滚动，不可滚动时直接消费事件（viewpager不滚动）
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollable) {
			return super.onTouchEvent(event);
		} else {
			return true;
		}
	}
}
