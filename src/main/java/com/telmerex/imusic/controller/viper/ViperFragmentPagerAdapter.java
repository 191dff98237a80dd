/*
 * Supplies the two pages of a view pager: an equalizer fragment at position 0 and an enhance
 * fragment at position 1. Each fragment is created on its first request and cached in a map, so
 * later requests for the same position return the same instance.
 */
package com.telmerex.imusic.controller.viper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ViperFragmentPagerAdapter extends FragmentPagerAdapter {

    private final int equalizerTab = 0;
    private final int enhanceTab = 1;
	private  final int reservedTab = 2;

    /**
     * Cache keyed by tab position, filled lazily by getItem.
     */
    private Map<Integer, Fragment> fragments=new HashMap();

    public ViperFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Any exception from the base class is printed and swallowed, so the pager keeps going
        // when setting the primary page fails.
        try {
            super.setPrimaryItem(container, position, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Positions without a case fall through to the map lookup, which returns null for them.
        switch (position) {
            case equalizerTab:
                if(fragments.get(equalizerTab)==null){
                    fragments.put(equalizerTab, new ViperEqualizerFragment());
                }
                break;
            case enhanceTab:
                if(fragments.get(enhanceTab)==null){
                    fragments.put(enhanceTab, new ViperEnhanceFragment());
                }
                break;
            default:
                break;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Only positions 0 and 1 are reported, so the pager asks for no other page.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than the two tabs get an empty title.
        String title = "";
        switch (position) {
            case equalizerTab:
                title = "均衡器";
                break;
            case enhanceTab:
                title = "增强";
                break;
            default:break;
        }
        return title;
    }
}
