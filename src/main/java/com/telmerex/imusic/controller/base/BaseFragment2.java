/*
 * Gives subclass fragments the same skinned layout as BaseFragment, with an optional title bar and
 * the subclass's own content, but without swipe-back, drawer locking or status bar handling.
 * onCreateView inflates base_fragment_2, then fills the title container through isShowTitleBar and
 * initTitleBar and the content container through createView. The back icon and the back key both
 * reach backClick, which removes this fragment when others exist and finishes FullActivity when
 * this is its tagged fragment. setTranslucentStatus toggles the host window's translucent status
 * flag, and onDestroy detaches drawables and drops view references.
 */
package com.telmerex.imusic.controller.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.fenberen.common.R;
import com.telmerex.imusic.skinmanager.loader.SkinManager;

import java.util.List;

/**
 * 基类Fragment2：主要为了解决通用标题，方便子类只关注于具体内容
 */
public abstract class BaseFragment2 extends BaseSkinFragment {
    public final String TAG = "BaseFragment2";
    private TitleBar titleBar;
    private LinearLayout contentContainer;
    private LinearLayout titleContainer;
    /**
     * Holds the title set before the title bar exists; onCreateView applies it when the bar is
     * built.
     */
    private String title;
    private RelativeLayout rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitle(String title) {
        // When the bar is not built yet, the value is stored and applied later in onCreateView.
        this.title = title;
        if (titleBar != null) {
            titleBar.setTitle(title);
        } else {
            Log.d(TAG, "titleBar in null when setTitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initViews must run first because it finds the title and
        // content containers this method fills.
        rootView = (RelativeLayout) inflater.inflate(R.layout.base_fragment_2, null, false);
        initViews(rootView);
        if (isShowTitleBar()) {
            // 布局控件：TitleBar
            Activity parentActivity = getActivity().getParent();
            // The title bar's context is the parent activity for a nested host, otherwise the host
            // itself.
            if (parentActivity == null) {
                parentActivity = getActivity();
            }
            titleBar = new TitleBarImpl(parentActivity); // 拿到标题栏实现类
            titleBar.setTitle(title);
            titleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {

                @Override
                public void onBackIconClick() {
                    backClick();
                }
            });
            // Called after the title and back listener are set, so the subclass can override
            // either.
            initTitleBar(titleBar);

            titleContainer.setVisibility(View.VISIBLE);
            View titleView = titleBar.getView();
            if(titleView!=null){
                titleContainer.removeAllViews();
                titleContainer.addView(titleView);
                // Width is set after addView, which gives the view layout params if it had none.
                titleView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        } else {
            titleContainer.setVisibility(View.GONE);
        }

        // When this is null the content container keeps whatever the layout inflated into it.
        View content = createView(inflater, container, savedInstanceState);

        if (content != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(content);
            content.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            content.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        // Returned unwrapped, unlike BaseFragment, which adds a swipe-back container.
        return rootView;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initTitleBar(TitleBar titleBar);

    public abstract boolean isShowTitleBar();

    /**
     * 设置状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        // Any exception or error, such as the one from a detached fragment with no activity, is
        // printed rather than thrown.
        try {
            Window win = getActivity().getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // OR sets only the translucent bit and AND with its complement clears only that
                // bit, so the window's other flags are kept.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            // The changed flags take effect only once they are written back to the window.
            win.setAttributes(winParams);  // 通过设置window的属性修改状态栏透明
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        titleContainer = (LinearLayout) view.findViewById(R.id.title_ll);
        contentContainer = (LinearLayout) view.findViewById(R.id.content_ll);
        // A null listener still makes the page clickable, so taps do not pass through to views
        // beneath it.
        rootView.findViewById(R.id.base_fragment_ll).setOnClickListener(null);
        // the page in the skin's colour (dark in the night skin)
        rootView.findViewById(R.id.base_fragment_ll).setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.color_app_bg));
    }

    /**
     * 显示标题栏
     */
    public void showTitleBar() {
        if(titleContainer!=null){
            titleContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏标题栏
     */
    public void hideTitleBar() {
        if(titleContainer!=null){
            titleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a built titleBar, which exists only if isShowTitleBar returned true.
     */
    public void notifyTitleBarChanged() {
        if (titleContainer != null) {
            titleContainer.removeAllViews();
            titleContainer.addView(titleBar.getView());
        }
    }

    /**
     * 按键监听
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key is consumed; every other key returns false to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            return true;
        }
        return false;
    }

    /**
     * 回退：移除当前Fragment或关闭所在Activity
     */
    public void backClick() {
        // Both steps can run. Example: a FullActivity holding only this tagged fragment has one
        // fragment in the list, so nothing is removed but the activity is finished. Unlike
        // BaseFragment, no back-stack entry is popped here.
        List<Fragment> list=getFragmentManager().getFragments();
        if (!list.isEmpty() && list.size()>1) {
            AppUtils.hideInputKeyboard(getActivity());
            getFragmentManager().beginTransaction().remove(this).commit();
        }
        Fragment fullFragment = getFragmentManager().findFragmentByTag(FullActivity.TAG);
        if (getActivity() instanceof FullActivity && fullFragment != null && this == fullFragment) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Destroying FullActivity's tagged fragment also closes the activity, however the fragment
        // was removed.
        Fragment fullFragment = getFragmentManager().findFragmentByTag(FullActivity.TAG);
        if (getActivity() instanceof FullActivity && fullFragment != null && this == fullFragment) {
            getActivity().finish();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (rootView != null) {
            // Background callbacks are cleared while the children are still attached, before the
            // views are removed.
            unbindDrawables(rootView);
            rootView.destroyDrawingCache();
            rootView.removeAllViews();
            rootView = null;
        }
        // Dropped so the bar's views are not held after destroy.
        titleBar=null;
        if (contentContainer != null) {
            contentContainer.destroyDrawingCache();
            contentContainer.removeAllViews();
            contentContainer = null;
        }
        if (titleContainer != null) {
            titleContainer.destroyDrawingCache();
            titleContainer.removeAllViews();
            titleContainer = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Recurses depth-first, clearing each background callback before a parent empties itself.
     * AdapterView is left unemptied because its removeAllViews throws
     * UnsupportedOperationException; only its drawing cache is dropped.
     */
    private void unbindDrawables(View view) {
        if ((view != null) && (view.getBackground() != null)) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            } else {
                view.destroyDrawingCache();
            }
        }
    }
}
