/*
 * Wraps a fragment's root view in a SwipeBackLayout so the page can be swiped away. The layout is
 * built in onCreate, and this fragment registers as its own swipe listener. A root view passed to
 * attachToSwipeBack is attached to that layout, and the layout is returned in its place. The three
 * swipe callbacks are empty hooks for subclasses.
 */
package com.telmerex.imusic.controller.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带有滑动返回功能的基类Fragment
 */
public abstract class BaseSwipeBackFragment extends BaseFragment implements SwipeBackLayout.OnSwipeListener{
    protected SwipeBackLayout mSwipeBackLayout;
    public final String TAG = "BaseSwipeBackFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate before any view exists, so attachToSwipeBack and getPreFragment depend
        // on onCreate having run first.
        mSwipeBackLayout = new SwipeBackLayout(mBaseActivity);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSwipeBackLayout.setLayoutParams(params);
        mSwipeBackLayout.setBackgroundColor(Color.TRANSPARENT);

        if(mSwipeBackLayout != null) {
            mSwipeBackLayout.addSwipeListener(this);
        }
    }

    /**
     * 给当前层的Layout附加滑动返回功能
     */
    @Override
    public View attachToSwipeBack(View rootView) {
        // The returned wrapper, not rootView, must become the fragment's content view, or the
        // swipe layout never appears.
        mSwipeBackLayout.attachToFragment(this, rootView);
        return mSwipeBackLayout;
    }

    /**
     * 获取当前fragment之前的fragment
     */
    @Override
    public Fragment getPreFragment() {
        return mSwipeBackLayout.getPreFragment();
    }

    /**
     * Empty so subclasses override only the swipe events they need.
     */
    @Override
    public void onEdgeTouch(int edgeFlag) {

    }

    @Override
    public void onDragStateChange(int state) {

    }

    @Override
    public void onDragScrolled(float scrollPercent) {

    }
}
