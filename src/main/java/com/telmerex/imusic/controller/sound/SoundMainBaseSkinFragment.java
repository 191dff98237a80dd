/*
 * Skin-aware wrapper around a SoundMainFragment that also pads the list and adds a scroll listener
 * when the parent fragment implements IScrollCallBack. The wrapper attaches itself to SkinManager
 * when its view is created and detaches in onDestroy, so onThemeUpdate can arrive between those
 * two points. Resume, destroy and visibility changes are forwarded to the inner fragment, and
 * becoming visible sets the last-page-is-mine flag to false.
 */
package com.telmerex.imusic.controller.sound;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.imusic.controller.listeners.IScrollCallBack;
import com.telmerex.imusic.controller.listeners.OnAppBarChangeListener;
import com.telmerex.imusic.controller.listeners.OnSuperScrollListener;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.common.R;

/**
 * 有声主界面
 */
public class SoundMainBaseSkinFragment extends BaseSkinFragment implements OnAppBarChangeListener,ISkinUpdate {
    private SoundMainFragment soundMainFragment;

    public SoundMainBaseSkinFragment() {
        soundMainFragment = new SoundMainFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = soundMainFragment.onCreateView(inflater, container, savedInstanceState, getActivity());
        RecyclerView recyclerView = soundMainFragment.getRecyclerView();
        if(recyclerView != null){
            try {
                // The padding comes from main_recyclerview_padding_top, unlike the title-bar
                // wrapper, which uses the search-layout height, while the bottom padding is still
                // 22dp.
                recyclerView.setPadding(0, ViewUtil.dimenId2Px(getActivity(), R.dimen.main_recyclerview_padding_top), 0,
                        ViewUtil.dip2px(getActivity(), 22));
                if (getParentFragment() instanceof IScrollCallBack) {
                    // A layout manager that is not a LinearLayoutManager becomes null, and the
                    // listener is still built with that null.
                    LinearLayoutManager linearLayoutManager = recyclerView.getLayoutManager() instanceof LinearLayoutManager?(LinearLayoutManager)recyclerView.getLayoutManager():null;
                    IScrollCallBack scrollCallBack= (IScrollCallBack) getParentFragment();
                    // The listener receives the parent's callback, the inner search bar and the
                    // layout manager together, and it only exists when the parent implements
                    // IScrollCallBack.
                    OnSuperScrollListener listener = new OnSuperScrollListener(scrollCallBack,soundMainFragment.getSearchbarLayout(),linearLayoutManager);
                    recyclerView.addOnScrollListener(listener);
                }
            } catch (Exception e) {
                // A failure here skips the rest of the try block, including adding the listener,
                // but the skin registration below still runs.
                e.printStackTrace();
            }
        }

        // This registration pairs with detach in onDestroy, and between the two calls SkinManager
        // can deliver onThemeUpdate.
        SkinManager.getInstance().attach(this);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        soundMainFragment.onResume();
    }




    @Override
    public void onThemeUpdate() {
        soundMainFragment.onThemeUpdate();
        // The inner fragment always receives the theme change, but its UI is redrawn immediately
        // only while this fragment is resumed.
        if (isResumed()) {
            soundMainFragment.updateThemeUI();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        soundMainFragment.onDestroy();
        SkinManager.getInstance().detach(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        soundMainFragment.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only the change to visible writes the flag, and hiding the page leaves it as it was.
            AppUtils.setLastPageTheMine(getActivity(), false);
        }
    }

    @Override
    public void onAppBarShow() {
        // Showing the app bar restores a hidden search bar, and a null search bar is skipped.
        if (null!=soundMainFragment.getSearchbarLayout()&&soundMainFragment.getSearchbarLayout().getVisibility() != View.VISIBLE) {
            soundMainFragment.getSearchbarLayout().setVisibility(View.VISIBLE);
        }
    }
}
