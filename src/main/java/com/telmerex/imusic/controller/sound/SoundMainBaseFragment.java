/*
 * Wraps a SoundMainFragment in a screen that shows a title bar. The constructor creates the inner
 * fragment, and createView borrows its root view, then pads the list and clears the search bar's
 * top margin. Destroy and visibility calls are then forwarded to that same instance by hand.
 */
package com.telmerex.imusic.controller.sound;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;

/**
 * 有声主界面
 */
public class SoundMainBaseFragment extends BaseFragment {
    /**
     * One inner instance lives as long as this wrapper, and every view and lifecycle override
     * below delegates to it.
     */
    private SoundMainFragment soundMainFragment;

    public SoundMainBaseFragment(){
        soundMainFragment = new SoundMainFragment();
    }


    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("有声");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inner fragment builds the view tree and takes the activity explicitly, so the
        // recycler view and search bar getters below only return views after this call.
        View mRootView = soundMainFragment.onCreateView(inflater,container,savedInstanceState,getActivity());
        RecyclerView recyclerView = soundMainFragment.getRecyclerView();
        try {
            if (recyclerView!=null) {
                // The top padding equals the search-layout height dimension, so the first row
                // starts below that height, and 22dp of bottom padding is left at the end of the
                // list.
                recyclerView.setPadding(0, ViewUtil.dimenId2Px(getActivity(), R.dimen.mrl_superposed_search_layout_height
                ), 0,
                        ViewUtil.dip2px(getActivity(), 22));
            }
            // The margin is reset only when the search bar's layout params are FrameLayout params,
            // and other parent layouts are left untouched.
            if (soundMainFragment.getSearchbarLayout()!=null&&soundMainFragment.getSearchbarLayout().getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) soundMainFragment.getSearchbarLayout().getLayoutParams();
                params.topMargin = 0;
                soundMainFragment.getSearchbarLayout().setLayoutParams(params);
            }
        } catch (Exception e) {
            // Any failure while adjusting the layout is logged, and the root view is still
            // returned with whatever changes were already applied.
            e.printStackTrace();
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        soundMainFragment.onDestroy();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        soundMainFragment.setUserVisibleHint(isVisibleToUser);
    }
}
