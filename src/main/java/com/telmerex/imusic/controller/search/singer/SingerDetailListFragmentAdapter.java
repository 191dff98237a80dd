/*
 * Feeds a ViewPager with singer detail list fragments, one per entry of listType, each given the
 * same resource id and its own tab id. All fragments are created up front in a SparseArray keyed
 * by position, so getItem only hands them out and getCount is the array size. Titles depend on
 * position alone, so listType is expected in songs, albums, MVs order. destroyAll removes every
 * fragment from its manager and drops the array, after which getCount returns 0 and getItem
 * returns null.
 */
package com.telmerex.imusic.controller.search.singer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

public class SingerDetailListFragmentAdapter extends FragmentPagerAdapter {

    private SparseArray<SingerDetailListBaseFragment> fragments;

    public SingerDetailListFragmentAdapter(FragmentManager fm, int[] listType, Context context, Long resId, ViewPager viewPager) {
        super(fm);
        try {
            this.fragments = new SparseArray<SingerDetailListBaseFragment>();
            for (int i = 0; i < listType.length; i++) {
                SingerDetailListBaseFragment fragment = new SingerDetailListBaseFragment();
                Bundle bundle = new Bundle();
                bundle.putLong(SingerDetailListBaseFragment.LIST_RESID_EXTRA, resId);
                bundle.putInt(SingerDetailListBaseFragment.LIST_TYPE_EXTRA, listType[i]);
                fragment.setArguments(bundle);
                // The keys run from 0 to n-1, matching the pager positions that getItem receives.
                this.fragments.put(i, fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container,
                               int position, Object object) {
        try {
            // Exceptions from the base implementation are printed here so that they do not
            // propagate.
            super.setPrimaryItem(container, position, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        // Positions beyond 2 get a null title.
        switch (position) {
            case 0:
                title = "歌曲";
                break;
            case 1:
                title = "专辑";
                break;
            case 2:
                title = "MV";
                break;
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    //移除fragment有效的方法是：getFragmentManager().beginTransaction().remove(fragment).commit()
    public void destroyAll(ViewPager viewPager) {
        try {
            if(fragments != null) {
                int size = fragments.size();
                for(int i = 0 ; i< size; i++) {
                    // instantiateItem returns the fragment the manager already holds for this
                    // position, or queues it in the adapter's pending transaction. Either way,
                    // each position yields a fragment that can be removed.
                    Object obj = this.instantiateItem(viewPager, i);
                    if(obj != null && i <= this.getCount()) {
                        Fragment fragment = (Fragment)obj;
                        // Each removal is committed in its own transaction, taken from the
                        // fragment's own manager.
                        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
                        ft.remove(fragment);
                        ft.commit();
                    }
                }
                // The attaches and adds that instantiateItem made are committed now, ahead of the
                // removals, so no later update of the pager puts the fragments back.
                this.finishUpdate(viewPager);
            }
            // fragments is set to null in both the normal and the exception path, so afterwards
            // the adapter reports no pages even if a removal failed.
            this.fragments = null;
        } catch (Exception e) {
            this.fragments = null;
            e.printStackTrace();
        }
    }
}
