/*
 * An activity that hosts LoginUserInfoFragment in its full_content_fragment container under a
 * titled bar. After recreation, onCreate reuses the fragment the FragmentManager restored under
 * TAG, and otherwise creates a new one with an isHideTittleBar argument. The fragment is held in a
 * static field that onDestroy clears. The remaining methods perform fragment transactions in the
 * same container.
 */
package com.telmerex.iting.musiclib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.login.LoginUserInfoFragment;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.iting.R;

public class LoginUserInfoActivity extends BaseActivity{
	/**
	 * Serves as both the log tag and the fragment tag that onCreate looks up, so renaming it stops
	 * restored fragments from being found.
	 */
	public static String TAG = "FullActivity";
	public boolean isHideTittleBar = true;
	/**
	 * Shared by every instance of this activity; onDestroy resets it.
	 */
	private static LoginUserInfoFragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.full_activity);
		// After recreation the FragmentManager has already restored the fragment, so adding
		// another would stack two.
		if(savedInstanceState != null){
			fragment = (LoginUserInfoFragment) getSupportFragmentManager().findFragmentByTag(TAG);
			if(fragment != null){
				return;
			}
		}
		fragment = new LoginUserInfoFragment();
		Bundle fragmentArg = new Bundle();
		fragmentArg.putBoolean("isHideTittleBar",isHideTittleBar);
		fragment.setArguments(fragmentArg);
		if(fragment==null){
			Log.e(TAG,"create baseFragment is NULL");
			finish();
		}else{
			addFragment(fragment,TAG);
		}
	}
	
	@Override
	public void onDestroy() {
		fragment = null;
		super.onDestroy();
	}
	@Override
	public void initTitleBar(TitleBar baseTittleBar) {
		baseTittleBar.setTitle("我的资料");
	}

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			finish();
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public FragmentManager getFragmentMgr() {
		return getSupportFragmentManager();
	}

	@Override
	public void replaceCurrentFragment(Fragment fragment) {
		// Replace removes whatever fragment the container holds; add at 306 and 312 stacks on top
		// of it.
		getSupportFragmentManager().beginTransaction().replace(R.id.full_content_fragment, fragment).commit();
	}

	@Override
	public void addFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().add(R.id.full_content_fragment, fragment).commit();
	}



	/**
	 * The tagged variant is what lets onCreate find the fragment again.
	 */
	public void addFragment(Fragment subFragment, String TAG) {
		getSupportFragmentManager().beginTransaction().add(R.id.full_content_fragment, subFragment,TAG).commit();
	}
	
	@Override
	public void removeFragment(Fragment subFragment){
		getSupportFragmentManager().beginTransaction().remove(subFragment).commit();
	}
}
