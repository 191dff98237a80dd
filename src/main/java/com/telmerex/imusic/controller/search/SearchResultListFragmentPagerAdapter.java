/*
 * Builds the pages of the search-result pager. One fragment for each entry in searchTabs is
 * created up front and kept in a SparseArray keyed by position. Every entry but the last becomes a
 * SearchResultListFragment that gets its tab's resource id and fragid in its arguments, and the
 * last becomes an album search fragment. Page titles are fixed labels chosen by position, not by
 * the tab ids.
 */
package com.telmerex.imusic.controller.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.ximalaya.XimalayaSearchAlbumFragment;

public class SearchResultListFragmentPagerAdapter extends FragmentPagerAdapter {
    private SparseArray<BaseSkinFragment> fragments;
    private int fragId;

    public SearchResultListFragmentPagerAdapter(FragmentManager fm, int[] searchTabs, Context context) {
        super(fm);
        initFragments(searchTabs);
    }

    public SearchResultListFragmentPagerAdapter(FragmentManager fm, int[] searchTabs, int FragId, Context context) {
        super(fm);
        // fragId has to be set before initFragments, because it is written into each fragment's
        // arguments; the other constructor leaves it at 0.
        this.fragId = FragId;
        initFragments(searchTabs);
    }

    private void initFragments(int[] searchTabs) {
        fragments = new SparseArray<BaseSkinFragment>();
        for (int i = 0; i < searchTabs.length; i++) {
            // The last position always gets the album fragment, whatever its id is; with six ids,
            // positions 0 to 4 are list fragments and 5 is the album fragment. A one-element array
            // gives only the album fragment.
            if (i != searchTabs.length - 1) {
                SearchResultListFragment frag = new SearchResultListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(SearchResultListFragment.SEARCH_TYPE_EXTRA, searchTabs[i]);
                bundle.putInt("fragid", fragId);
                frag.setArguments(bundle);
                fragments.put(i, frag);
            } else {
                // ximalaya
                XimalayaSearchAlbumFragment frag = new XimalayaSearchAlbumFragment();
                fragments.put(i, frag);
            }
        }

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Exceptions from the base class are logged and swallowed, so paging goes on.
        try {
            super.setPrimaryItem(container, position, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        // Titles follow position only; any position above 5 gets a blank title.
        switch (position) {
        case 0:
            title = "单曲";
            break;
        case 1:
            title = "歌词";
            break;
        case 2:
            title = "歌单";
            break;
        case 3:
            title = "MV";
            break;
        case 4:
            title = "彩铃";
            break;
        case 5:
            title = "节目";
            break;

        default:
            title = " ";
            break;
        }
        return title;
    }

    @Override
    public int getCount() {
        // Returns 0 once destroyAll has dropped the array.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    public void destroyAll(ViewPager vpContainer) {
        // The pager is told of the change while the cleared array still exists, so it sees a count
        // of 0 before the array is dropped.
        if (fragments != null) {
            fragments.clear();
            notifyDataSetChanged();
        }
        fragments = null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
