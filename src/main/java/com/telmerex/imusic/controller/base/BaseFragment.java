/*
 * Base for fragments that wraps a subclass's content in a shared skinned layout with an optional
 * title bar and, by default, a swipe-back container. onAttach keeps the host BaseActivity, sets
 * the main activity's status bar for a few fragment types and picks up the drawer-lock listener.
 * onCreate locks the drawer and builds the SwipeBackLayout. onCreateView then fills the layout's
 * title and content containers through the abstract hooks and wraps the result. The back icon, the
 * back key and swipe-back all end in backClick, onDestroyView unlocks the drawer when the back
 * stack is shallow, and onDestroy detaches drawables and drops view references.
 */
package com.telmerex.imusic.controller.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmerex.imusic.controller.homeview.UserInfoFragment;
import com.telmerex.imusic.controller.playlist.PlaylistBuild;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.video.VideoFullActivity;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.iting.musiclib.Activity_GedanInfo;
import com.telmerex.iting.musiclib.WebViewActivity;
import com.fenberen.common.R;
import com.telmerex.imusic.skinmanager.loader.SkinManager;

import java.util.List;

public abstract class BaseFragment extends BaseSkinFragment implements SwipeBackLayout.OnSwipeListener {
	public final String TAG = "BaseFragment";
	private LinearLayout titleContainer;
	private LinearLayout contentContainer;
	private RelativeLayout mView;
	private TitleBar titleBar;
	private String mTitle;
	/**
	 * True only while popForSwipeBack runs backClick, so an overriding backClick can tell a
	 * swipe-back pop from a back key or back icon press.
	 */
	public boolean mIsSwipeBacking = false;
	protected BaseActivity mBaseActivity;
	/**
	 * Set only when the host is a MainBaseActivity; otherwise it stays null and the drawer lock
	 * and unlock calls are skipped.
	 */
	IDrawerLockListener myInterface;
	protected SwipeBackLayout mSwipeBackLayout;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that is not a BaseActivity makes this cast throw; the catch below prints it
			// and leaves both fields unset.
			mBaseActivity=(BaseActivity)activity;
			if (activity instanceof MainBaseActivity) {
				// These three fragment types hide the main activity's status bar and every other
				// fragment shows it again, so each attach resets the state left by the previous
				// fragment.
				if (this instanceof PlaylistBuild || this instanceof Activity_GedanInfo || this instanceof UserInfoFragment) {
					((MainBaseActivity)activity).hideStatusbar();
				}else {
					((MainBaseActivity)activity).showStatusbar();
				}
				myInterface = (IDrawerLockListener) activity;
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The drawer is locked on every create but unlocked only in onDestroyView, so it stays
		// locked while fragments are stacked.
		if (myInterface != null) {
			myInterface.lockDrawer();
		}

		// Built in onCreate, before any view exists, so attachToSwipeBack and getPreFragment can
		// use it later; the host activity is its context.
		mSwipeBackLayout = new SwipeBackLayout(mBaseActivity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mSwipeBackLayout.setLayoutParams(params);

		mSwipeBackLayout.setBackgroundColor(Color.TRANSPARENT);
		if (mSwipeBackLayout != null)
			mSwipeBackLayout.addSwipeListener(this);
	}

	/**
	 * backClick catches its own exceptions, so the flag is reset once it returns.
	 */
	public void popForSwipeBack() {
		Log.d(TAG, "pop for swipe back");
		mIsSwipeBacking = true;
		backClick();
		mIsSwipeBacking = false;
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

	public void setTitle(String title) {
		// The title is kept so that onCreateView can apply it to a title bar created later; until
		// then only the log line below runs.
		mTitle = title;
		if (titleBar != null) {
			titleBar.setTitle(mTitle);
		} else {
			Log.d(TAG, "titleBar in null when setTitle");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent. The layout must hold title_ll, content_ll and
		// base_fragment_ll, which initViews looks up before anything is placed in them.
		mView = (RelativeLayout) inflater.inflate(R.layout.base_fragment, null, false);
		initViews(mView);

		if (isShowTitleBar()) {
			// 布局控件：TitleBar
			Activity parentActivity = getActivity().getParent();
			if (parentActivity == null) {
				parentActivity = getActivity();
			}
			titleBar = new TitleBarImpl(parentActivity);      // 拿到标题栏实现类
			titleBar.setTitle(mTitle);
			titleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {

				@Override
				public void onBackIconClick() {
					backClick();
				}
			});
			// The subclass hook runs after the title and back listener are set, so it can replace
			// either.
			initTitleBar(titleBar);

			titleContainer.setVisibility(View.VISIBLE);
			View titleView = titleBar.getView();
			if (titleView != null) {
				titleContainer.removeAllViews();
				titleContainer.addView(titleView);
				// The width is forced after addView, because addView supplies the child's layout
				// params when it has none.
				titleView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
			}
		} else {
			titleContainer.setVisibility(View.GONE);
		}

		// A null result leaves the content container as the layout inflated it.
		View content = createView(inflater, container, savedInstanceState);

		if (content != null) {
			contentContainer.removeAllViews();
			contentContainer.addView(content);
			content.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
			content.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
		}

		// By default the returned root is the SwipeBackLayout wrapping mView, not mView itself.
		return isSupportSwipeBack() ? attachToSwipeBack(mView) : mView;
	}

	/**
	 * Subclasses return false to get the bare layout with no swipe-back wrapper.
	 */
	public boolean isSupportSwipeBack() {
		return true;
	}
	
	public abstract boolean isShowTitleBar();

	public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void initTitleBar(TitleBar titleBar);

	private void initViews(View view) {
		titleContainer = (LinearLayout) view.findViewById(R.id.title_ll);
		contentContainer = (LinearLayout) view.findViewById(R.id.content_ll);
		// On Android, setting even a null click listener makes the view clickable, so taps on the
		// page are consumed instead of reaching views beneath it.
		mView.findViewById(R.id.base_fragment_ll).setOnClickListener(null);
		// the page in the skin's colour (dark in the night skin)
		mView.findViewById(R.id.base_fragment_ll).setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.color_app_bg));
	}

	public View attachToSwipeBack(View view) {
		mSwipeBackLayout.attachToFragment(this, view);
		return mSwipeBackLayout;
	}

	/**
	 * Depends on onCreate having built mSwipeBackLayout.
	 */
	public Fragment getPreFragment() {
		return mSwipeBackLayout.getPreFragment();
	}

	@Override
	public void onDragStateChange(int state) {
		Log.e("OnSwipeListener", "onDragStateChange state:" + state);
	}

	@Override
	public void onEdgeTouch(int edgeFlag) {
		Log.e("OnSwipeListener", "onEdgeTouch :" + edgeFlag);
	}

	@Override
	public void onDragScrolled(float scrollPercent) {
		Log.e("OnSwipeListener", "onDragScrolled:" + scrollPercent);
	}

	/**
	 * 显示标题栏
	 */
	public void showTitleBar() {
		if (titleContainer != null) {
			titleContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏标题栏
	 */
	public void hideTitleBar() {
		if (titleContainer != null) {
			titleContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Relies on titleBar being set, which happens only when isShowTitleBar returned true in
	 * onCreateView.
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
		// Only the back key is consumed (true); every other key returns false for the caller to
		// handle.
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
		// The cases are checked in order and the first match returns. The WebViewActivity's tagged
		// fragment goes to main and pops. The FullActivity's tagged fragment, or the tagged video
		// list fragment in VideoFullActivity, finishes its activity. Otherwise this fragment is
		// removed. Any exception is printed, not thrown.
		try {
			Fragment webFragment = getFragmentManager().findFragmentByTag(WebViewActivity.TAG);
			if (getActivity() instanceof WebViewActivity && webFragment != null && this == webFragment) {
				((WebViewActivity) getActivity()).toMain();
				getFragmentManager().popBackStack();
				return;
			}
			Fragment fullFragment = getFragmentManager().findFragmentByTag(FullActivity.TAG);
			if (getActivity() instanceof FullActivity && fullFragment != null && this == fullFragment) {
				getActivity().finish();
				return;
			}else {
				Fragment videoListFragment = getFragmentManager().findFragmentByTag("video_list_subderectory_fragment");
				if (getActivity() instanceof VideoFullActivity && videoListFragment != null && this == videoListFragment) {
					getActivity().finish();
					return;
				}
			}
			List<Fragment> list=getFragmentManager().getFragments();
			// With a single fragment nothing is removed, so the last page cannot be backed out of
			// here.
			if (!list.isEmpty() && list.size() > 1) {
				AppUtils.hideInputKeyboard(getActivity());
				getFragmentManager().beginTransaction().remove(this).commit();
				getFragmentManager().popBackStack();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBackPressed() {

	}

	@Override
	public void onDestroyView() {
		if (myInterface != null) {
			// The drawer is unlocked only when at most one back-stack entry remains.
			if (mBaseActivity.getSupportFragmentManager().getBackStackEntryCount() <= 1) {
				myInterface.unlockDrawer();
			}
		}

		// Destroying the FullActivity's tagged fragment also closes that activity, whatever
		// removed the fragment.
		Fragment fullFragment = getFragmentManager().findFragmentByTag(FullActivity.TAG);
		if (getActivity() instanceof FullActivity && fullFragment != null && this == fullFragment) {
			getActivity().finish();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Removing the listener leaves the swipe layout holding no callback to this fragment.
		if (mSwipeBackLayout != null)
			mSwipeBackLayout.removeSwipeListener(this);

		if (mView != null) {
			// This must run before removeAllViews, since it walks the children to clear their
			// background callbacks.
			unbindDrawables(mView);
			mView.destroyDrawingCache();
			mView.removeAllViews();
			mView = null;
		}
		
		titleBar = null;
		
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
	 * Works depth-first: each child is cleared before its parent empties itself. AdapterView is
	 * not emptied, because its removeAllViews throws UnsupportedOperationException; only its
	 * drawing cache is dropped.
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
