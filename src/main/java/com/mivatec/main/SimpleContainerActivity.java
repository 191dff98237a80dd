/*
 * Hosts one fragment chosen by an integer page value. onCreate reads BUNDLE_KEY_PAGE (default 0)
 * unless a subclass already set mPageValue, and looks the page up in SimpleBackPage. It then
 * instantiates the page's class reflectively and places it in R.id.container, passing any
 * BUNDLE_KEY_ARGS bundle as its arguments. Back presses and activity results are forwarded to that
 * fragment.
 */
package com.mivatec.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.fclib.R;

/**
 * 按页面值加载对应Fragment的容器Activity
 */
public class SimpleContainerActivity extends BaseFragmentActivity {
	public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";//传递pageValue
	public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";//传递额外参数
	
	/**
	 * -1 means unset; a subclass can assign a page before super.onCreate to ignore the intent
	 * extra.
	 */
	protected int mPageValue = -1;

	private BaseFragment currentFragment = null;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_empty_fragment);
         if (mPageValue == -1) {
        	 mPageValue = getIntent().getIntExtra(BUNDLE_KEY_PAGE, 0);
         }
         
         initFromIntent(mPageValue, getIntent());
     }

    /**
     * Throws on a missing intent or an unknown page value, so the activity never shows an empty
     * container.
     */
    protected void initFromIntent(int pageValue,Intent intent) {
        if (intent == null) {
            throw new RuntimeException("you must provide a page info to display");
        }

        SimpleBackPage _page = SimpleBackPage.getPageByValue(pageValue);
        if (_page == null) {
            throw new IllegalArgumentException("can not find page by value:"+pageValue);
        }

        try {
			// The page class needs a public no-arg constructor and must extend BaseFragment; any
			// failure in this block is rethrown as IllegalArgumentException with the page value.
			currentFragment = (BaseFragment) _page.getClz().newInstance();
			//传递额外参数
			Bundle args = intent.getBundleExtra(BUNDLE_KEY_ARGS);
            if (args != null) {
            	currentFragment.setArguments(args);
            }
           
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // commitAllowingStateLoss keeps the commit from throwing when state has already been
            // saved.
            transaction.replace(R.id.container, currentFragment).commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("generate fragment error. by value:"+pageValue);
		} 
    }

    @Override
    public void onBackPressed() {
    	// The fragment handles back first, so a result it sets goes back with the finish.
    	if (this.currentFragment != null) {
			this.currentFragment.onBackPressed();
		}
    	super.onBackPressed();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(this.currentFragment != null) {
			// Lets the hosted fragment receive results of activities started through this
			// activity.
			this.currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
    
}
