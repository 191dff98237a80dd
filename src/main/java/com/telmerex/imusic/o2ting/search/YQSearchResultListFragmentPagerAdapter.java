/*
 * Builds one YQSearchResultListFragment per entry of mSearchTags, keyed by its index, and gives
 * each its tag as the SEARCH_TYPE_EXTRA argument. getItem returns these prebuilt fragments instead
 * of creating new ones. getCount reports a single page, so the ViewPager only asks for position 0.
 * destroyAll empties the map and then drops it.
 */
package com.telmerex.imusic.o2ting.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * FragmentPagerAdapter已经帮我们做好了Fragment的缓存与销毁逻辑，将FragmentPagerAdapter分别交给ViewPager管理，
 * 在滑动ViewPager的时候FragmentPagerAdapter就会自动为我们缓存或销毁Fragment
 *
 */
public class YQSearchResultListFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Keys are positions 0 to n-1 from the constructor loop. The map is null after destroyAll.
     */
    private SparseArray<YQSearchResultListFragment> map;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Two-slot title array exposed through the getter and setter; getPageTitle does not read it.
     */
    String[] tittleData = new String[2];

    public YQSearchResultListFragmentPagerAdapter(
            FragmentManager fm, int[] mSearchTags, Context mContext) {
        super(fm);

        map = new SparseArray<YQSearchResultListFragment>();
        for (int i = 0; i < mSearchTags.length; i++) {
            int type = mSearchTags[i];
            YQSearchResultListFragment f;
            f = new YQSearchResultListFragment();
            Bundle b = new Bundle();
            b.putInt(YQSearchResultListFragment.SEARCH_TYPE_EXTRA, type);
            f.setArguments(b);
            map.put(i, f);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 16695, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Exceptions from the base setPrimaryItem are printed and swallowed, so they do not reach
        // the ViewPager.
        try {
            super.setPrimaryItem(container, position, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String[] getTittleData() {
        return tittleData;
    }

    public void setTittleData(String[] tittleData) {
        this.tittleData = tittleData;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page title is a single space.
        return " ";
    }

    /**
     * 界面总数
     */
    @Override
    public int getCount() {
        return 1;
    }

    /**
     * 切换界面时改变内容方法
     */
    @Override
    public Fragment getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 16696, new Class[]{Integer.TYPE}, Fragment.class);
        if (result.isSupported) {
            return (Fragment) result.result;
        }
        // SparseArray.get returns null for a missing key, so an empty mSearchTags array makes
        // position 0 return null.
        YQSearchResultListFragment fragment = map.get(position);
        return fragment;
    }

    /**
     * 销毁所有ITEM项
     */
    public void destroyAll(ViewPager container) {
        if (PatchProxy.proxy(new Object[]{container}, this, changeQuickRedirect, false, 16697, new Class[]{ViewPager.class}, Void.TYPE).isSupported) {
            return;
        }
        // Afterwards map is null and getItem dereferences it, so the adapter must not be asked for
        // pages again.
        if (map != null) {
            map.clear();
            this.notifyDataSetChanged();
        }
        map = null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 16698, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        super.destroyItem(container, position, object);
    }

}
