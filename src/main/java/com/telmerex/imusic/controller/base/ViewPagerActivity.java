/*
 * Shows an activity whose layout supplies its own toolbar as the action bar and a ViewPager
 * holding three TestFragment pages. onCreate inflates the layout before setupViews runs, because
 * setupViews finds the toolbar and pager by id. Each method first calls PatchProxy.proxy and
 * returns early, with the patched result if there is one, when isSupported is true.
 */
package com.telmerex.imusic.controller.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ViewPagerActivity extends BaseActivity {
    /**
     * Hook passed to every PatchProxy call in this class; while no patch sets it, each method runs
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy
				.proxy(new Object[] { savedInstanceState }, this, changeQuickRedirect, false, 7057, new Class[] { Bundle.class }, Void.TYPE).isSupported) {
			return;
		}
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        setupViews();
    }

    private void setupViews() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7058, new Class[0], Void.TYPE).isSupported) {
			return;
		}
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is this literal text, not a string resource.
        toolbar.setTitle("title_activity_viewpager");
        // ARGB 0xffffffff is fully opaque white.
        toolbar.setTitleTextColor(0xffffffff);
        setSupportActionBar(toolbar);

        ViewPager vp = (ViewPager) findViewById(R.id.viewpager_demo);
        vp.setAdapter(new TestAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean isShowTitleBar() {
        // No TitleBar is requested, so initTitleBar below has nothing to set up.
        return false;
    }

    @Override
    public void initTitleBar(TitleBar mtitleBar) {

    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * for a position whose fragment does not exist yet.
     */
    public class TestAdapter extends FragmentPagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public TestAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
			PatchProxyResult result = PatchProxy.proxy(new Object[] { new Integer(i) }, this, changeQuickRedirect,
					false, 7059, new Class[] { int.class }, Fragment.class);
			if (result.isSupported) {
				return (Fragment) result.result;
			}
            Fragment detailFragment = null;
            // Positions 0, 1 and 2 map to the arguments "1", "2" and "3"; any other position
            // returns null, but getCount limits positions to these three.
            switch (i) {
                case 0:
                    detailFragment = TestFragment.newInstance("1");
                    break;
                case 1:
                    detailFragment = TestFragment.newInstance("2");
                    break;
                case 2:
                    detailFragment = TestFragment.newInstance("3");
                    break;
            }
            return detailFragment;
        }

        @Override
        public int getCount() {
            // Must match the number of cases handled in getItem.
            return 3;
        }
    }
}
