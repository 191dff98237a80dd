/*
 * Supplies the search result pages: an MV page at position 0 and a song page at position 1.
 * getItem creates each fragment on its first call and caches it in a map, so later calls,
 * including the keyword update loop in MultiScreenSearchFragment, get the same instance.
 * getPageTitle supplies the tab labels.
 */
package com.telmerex.imusic.multiscreen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 投屏搜索结果FragmentPagerAdapter
 */
public class MultiScreenSearchFragmentPagerAdapter extends FragmentPagerAdapter {
    
    private final int mvTab = 0;
    private final int songTab = 1;
    private final int thirdTab = 2;
	/**
	 * Keyed by page position and filled lazily by getItem.
	 */
	private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
    
    public MultiScreenSearchFragmentPagerAdapter(FragmentManager fm) {
    	super(fm);
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    	// Any exception from the base implementation is printed and swallowed, leaving the primary
    	// item unchanged.
    	try {
    		super.setPrimaryItem(container, position, object);
    	} catch (Exception e) {
    		e.printStackTrace();
    		return;
    	}
    }
    
    @Override
    public Fragment getItem(int position) {
    	Fragment fragment = null;
    	switch (position) {
    	case mvTab:
    		if (fragmentCache.get(mvTab) == null) {
	    		  fragment = new MultiScreenSearchMVFragment();
	    		  fragmentCache.put(mvTab, fragment);
    		}
    		break;
    	case songTab:
    		if (fragmentCache.get(songTab) == null) {
  				fragment = new MultiScreenSearchSongFragment();
  				fragmentCache.put(songTab, fragment);
    		}
    		break;
    	case thirdTab:
    		break;
    	}
    	// Positions with no case, such as 2, have no cached entry and return null.
    	return fragmentCache.get(position);
    }

    @Override
	public int getCount() {    	
		// Only positions 0 and 1 are ever requested, matching the two titles below.
		return 2;
	}
    
	@Override
	public CharSequence getPageTitle(int position) {
		String title = null;
		switch(position) {
		case mvTab:
			title = "高清MV";
			break;
		case songTab:
			title = "高清音乐";
			break;
		default:
			title = "";
			break;
		}
		return title;
	}
    
}
