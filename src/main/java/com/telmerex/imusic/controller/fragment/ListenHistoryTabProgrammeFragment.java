/*
 * Shows a listening-history screen with three text tabs that swap a child fragment in one frame
 * container. onCreateView inflates the layout, styles the ximalaya tab as selected and commits the
 * ximalaya page. Later clicks restyle the tabs through selectTab and replace the container's page
 * with the matching one, which is created on first use. selectedTab is the shared state: selectTab
 * updates it, and clearHistory uses it to pick which child to clear. onDestroyView drops the child
 * references and resets the selection, so a recreated view starts on ximalaya again.
 */
package com.telmerex.imusic.controller.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.fenberen.common.R;

public class ListenHistoryTabProgrammeFragment extends BaseSkinFragment implements View.OnClickListener {
    private TextView o2tingTab;
    private TextView ximalayaTab;
    private TextView radioTab;

    // 0 = ximalaya, 1 = o2ting, 2 = radio
    private int selectedTab = 0;

    /**
     * One mutated drawable with a primary-color stroke, moved onto whichever tab is selected; the
     * other tabs get a transparent background instead.
     */
    private GradientDrawable tabBackground;

    /**
     * Child pages are created lazily: ximalaya in initTabs, the others on their first click. All
     * are nulled in onDestroyView, so each may be null at any time.
     */
    private ListenHistoryTabO2tingFragment o2tingFragment;
    private ListenHistoryTabXimalayaFragment ximalayaFragment;
    private ListenHistoryTabRadioFragment radioFragment;

    /**
     * Forwards to the child for the selected tab. If that child is still null, the resulting
     * exception is caught and printed, so the call does nothing. This happens, for example, for
     * the o2ting or radio page before its tab was clicked, or for any page after onDestroyView.
     */
    public void clearHistory(){
        try {
            if(selectedTab == 0){
                ximalayaFragment.clearHistory();
            } else if (selectedTab == 1){
                o2tingFragment.clearHistory();
            } else if(selectedTab == 2){
                radioFragment.clearHistory();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.programme_layout, container, false);
        // initViews must run first because initTabs attaches listeners to the tab views it looks
        // up.
        initViews(view);
        initTabs();
        return view;
    }

    private void initTabs() {
        o2tingTab.setOnClickListener(this);
        ximalayaTab.setOnClickListener(this);
        radioTab.setOnClickListener(this);

        if (ximalayaFragment == null) {
            ximalayaFragment = new ListenHistoryTabXimalayaFragment();
        }
        // The child fragment manager keeps the history pages inside this fragment's
        // main_frame_layout. The ximalaya page is shown first, matching selectedTab's initial 0.
        FragmentTransaction ximalayaTransaction = getChildFragmentManager().beginTransaction();
        ximalayaTransaction.replace(R.id.main_frame_layout, ximalayaFragment);
        ximalayaTransaction.commit();
    }

    private void initViews(View view) {
        o2tingTab = (TextView) view.findViewById(R.id.history_o2ting_tab);
        ximalayaTab = (TextView) view.findViewById(R.id.history_ximalaya_tab);
        ximalayaTab.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        radioTab = (TextView) view.findViewById(R.id.history_radio_tab);

        // mutate() gives this drawable its own state, so setting the stroke does not alter other
        // drawables loaded from login_btn_bg.
        tabBackground=(GradientDrawable) getActivity().getResources().getDrawable(R.drawable.login_btn_bg).mutate();
        tabBackground.setStroke(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        ximalayaTab.setBackgroundDrawable(tabBackground);
    }

    /**
     * Restyles all three tabs: only the chosen one gets tabBackground and primary text color, and
     * the others get a transparent background and the skin's light gray. A value other than 0, 1
     * or 2 matches no branch, so nothing changes and selectedTab keeps its old value.
     */
    private void selectTab(int tab) {
        // selectedTab is reset to 0 in onDestroyView, matching the ximalaya tab that a recreated
        // view shows and styles.
        if (selectedTab == tab) {
            return;
        }
        if (tab == 0) {
            ximalayaTab.setBackgroundDrawable(tabBackground);
            ximalayaTab.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            o2tingTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            o2tingTab.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            radioTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            radioTab.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            selectedTab = 0;
        }else if (tab == 1) {
            o2tingTab.setBackgroundDrawable(tabBackground);
            o2tingTab.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            radioTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            radioTab.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            ximalayaTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            ximalayaTab.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            selectedTab = 1;
        } else if(tab == 2){
            radioTab.setBackgroundDrawable(tabBackground);
            radioTab.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            ximalayaTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            ximalayaTab.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            o2tingTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            o2tingTab.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            selectedTab = 2;
        }


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.history_ximalaya_tab) {
            selectTab(0);
            if (ximalayaFragment == null) {
                ximalayaFragment = new ListenHistoryTabXimalayaFragment();
            }

            // The page is replaced only when the container holds a different page type, so tapping
            // the tab already shown does not commit the same fragment again.
            FragmentManager fm = getChildFragmentManager();
            Fragment curFragment = fm.findFragmentById(R.id.main_frame_layout);
            if(!(curFragment instanceof ListenHistoryTabXimalayaFragment)){
                FragmentTransaction ximalayaTransation = fm.beginTransaction();
                // The visible hint is set before the transaction is committed, so the page is
                // already marked user-visible when it is attached.
                ximalayaFragment.setUserVisibleHint(true);
                ximalayaTransation.replace(R.id.main_frame_layout, ximalayaFragment);
                ximalayaTransation.commit();
            }
        } else if (v.getId() == R.id.history_o2ting_tab) {
            selectTab(1);
            if (o2tingFragment == null) {
                o2tingFragment = new ListenHistoryTabO2tingFragment();
            }

            FragmentManager fm = getChildFragmentManager();
            Fragment curFragment = fm.findFragmentById(R.id.main_frame_layout);
            if(!(curFragment instanceof ListenHistoryTabO2tingFragment)){
                FragmentTransaction o2tingTransation = fm.beginTransaction();
                o2tingFragment.setUserVisibleHint(true);
                o2tingTransation.replace(R.id.main_frame_layout, o2tingFragment);
                o2tingTransation.commit();
            }
        } else if(v.getId() == R.id.history_radio_tab){
            selectTab(2);
            if(radioFragment == null){
                radioFragment = new ListenHistoryTabRadioFragment();
            }
            radioFragment.setUserVisibleHint(true);
            FragmentManager fm = getChildFragmentManager();
            Fragment curFragment = fm.findFragmentById(R.id.main_frame_layout);
            if(!(curFragment instanceof ListenHistoryTabRadioFragment)){
                FragmentTransaction radioTransation = fm.beginTransaction();
                radioFragment.setUserVisibleHint(true);
                radioTransation.replace(R.id.main_frame_layout, radioFragment);
                radioTransation.commit();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the references cleared, the next onCreateView builds a fresh ximalaya page, and the
        // o2ting and radio pages are rebuilt on their next click.
        o2tingFragment = null;
        ximalayaFragment = null;
        radioFragment = null;
        selectedTab = 0;
    }
}
