/*
 * Supplies the four pages of the screen-casting home pager: the MV, song, my-MV and my-song
 * fragments. Each page is created on first request and cached by position, so repeated getItem
 * calls return the same instance. getPageTitle gives each position its tab label. setPrimaryItem
 * wraps the base call so that any exception it throws is caught.
 */
package com.telmerex.imusic.multiscreen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 多屏互动首页碎片适配器
 */
public class MultiScreenMainFragmentPagerAdapter extends FragmentPagerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final int mvIndex = 0;
    private final int songIndex = 1;
    private final int myMvIndex = 2;
    private final int mySongIndex = 3;
    private final int spareIndex = 4;

    /**
     * Cache of the created page fragments keyed by position, so direct calls such as the one in
     * MultiScreenMainFragment.onActivityResult get back the earlier instances instead of new ones.
     */
    private Map<Integer, Fragment> fragments = null;

    public MultiScreenMainFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = new HashMap<Integer, Fragment>();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 16468, new Class[]{ViewGroup.class, int.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // 忽略父类设置当前页时抛出的异常
        try {
            super.setPrimaryItem(container, position, object);
        } catch (Exception e) {
            // The exception is only printed, and the call returns normally.
            e.printStackTrace();
        }
    }


    @Override
    public Fragment getItem(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 16469, new Class[]{int.class}, Fragment.class);
        if (proxyResult.isSupported) {
            return (Fragment) proxyResult.result;
        }
        // Positions outside 0 to 3 match no case, so the lookup below returns null; getCount of 4
        // keeps the pager within that range.
        switch (position) {
            case 0:
                if (fragments.get(mvIndex) == null)
                    fragments.put(mvIndex, new MultiScreenMVFragment());
                break;
            case 1:
                if (fragments.get(songIndex) == null)
                    fragments.put(songIndex, new MultiScreenSongFragment());
                break;
            case 2:
                if (fragments.get(myMvIndex) == null)
                    fragments.put(myMvIndex, new MultiScreenMyMvFragment());
                break;
            case 3:
                if (fragments.get(mySongIndex) == null)
                    fragments.put(mySongIndex, new MultiScreenMySongFragment());
                break;
        }

        return fragments.get(position);
    }


    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions without a case keep the empty title.
        String title = "";
        switch (position) {
            case 0:
                title = "高清MV";
                break;
            case 1:
                title = "高清音乐";
                break;
            case 2:
                title = "我的MV";
                break;
            case 3:
                title = "我的音乐";
                break;
        }
        return title;
    }
}
