/*
 * Pages through a caller-supplied list of BaseFragment instances in a state-saving ViewPager
 * adapter, returning the stored fragment for each position instead of creating one. setFragments
 * swaps the list and notifies the pager, so the page count follows the list size; instantiateItem
 * and destroyItem only delegate to the base class.
 */
package com.ry.zt.product.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mivatec.common.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductWindowAdpter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();
    FragmentManager fragmentManager;

    public ProductWindowAdpter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    /**
     * Keeps the caller's list object itself, not a copy, then notifies so the pager re-reads
     * getCount and the pages. A null list would make getCount throw.
     */
    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions come from the pager and run from 0 to size-1, so an index is always within the
        // current list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        /**
         *这个方法用来实例化页卡
         */
            return super.instantiateItem(container, position);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        /**
         *这个方法用来销毁页卡
         */
             super.destroyItem(container, position, object);

    }
}
