/*
 * An activity for picking the music an alarm rings with, shown as a two-tab pager under a title
 * bar. Tab 0 is an AlarmRingFragment and tab 1 an AlarmLocalRingFragment. onCreate inflates the
 * layout and keeps the context, then setupViews looks up the views, attaches the adapter to the
 * pager and the tab strip, styles the strip, and listens for tab changes. Choosing the local tab
 * can open ScanActivity. Most methods first ask PatchProxy whether a patch handles the call, and
 * return early if one does.
 */
package com.telmerex.imusic.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.localmusic.scan.ScanActivity;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AlarmClockRingActivity extends BaseActivity implements View.OnClickListener{
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private NavigationAdapter pagerAdapter;
    private View emptyErrorContentLayout;
    private View contentLayout;
    private Context context;
    /**
     * Read by every PatchProxy.proxy call in this class. Each call passes its arguments, their
     * types and its own id, and a supported result replaces the rest of the method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 5968, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("选择音乐");
    }


    @Override
    public boolean isShowTitleBar() {
        // Returns true without a patch check, so the title bar that initTitleBar fills in is asked
        // for on every creation.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5969, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, because findViews looks up ids in it.
        setContentView(R.layout.activity_alram_clock_ring);
        // Assigned before setupViews because styleTabStrip and the page listener both read
        // context.
        context = this;
        setupViews();
    }

    private void findViews(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5970, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.focus_indicator);
        emptyErrorContentLayout = findViewById(R.id.empty_error_content_layout);
        contentLayout = findViewById(R.id.content_layout);
    }

    private void setupViews(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5971, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        findViews();
        pagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        // With only two pages, a limit of 2 keeps every created page attached, so switching tabs
        // does not rebuild either fragment's views.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // The strip takes its tab labels from the adapter's getPageTitle.
        tabStrip.setViewPager(viewPager);
        styleTabStrip(tabStrip);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Inside the anonymous listener, this is the listener, and changeQuickRedirect
                // resolves to the activity's static field.
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5973, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Only position 1, the local tab, has a case, so selecting position 0 does nothing
                // here.
                switch (position) {

                    case 1:
                        // Open the scanner when there is hardly any local music and no scan has been done yet
                        try {
                            boolean isScan = SharedPreferencesUtil.getBooleanConfig(context, "imusic", "isScan", false);
                            // The flag defaults to false when absent. For example, 0 or 1 local
                            // songs with no isScan flag opens the scanner, while 2 songs, or
                            // isScan true, leaves the tab as is.
                            if ((MusicInfoManager.getLocalMusicNumber() <= 1) && (!isScan)) {
                                Intent it = new Intent(context, ScanActivity.class);
                                // The context goes to ScanActivity through a static setter before
                                // the start, alongside the extra type = 1.
                                ScanActivity.setImuicContext(context);
                                it.putExtra("type", 1);
                                context.startActivity(it);
                            }
                        }catch (Exception e){
                            try {
                                e.printStackTrace();
                            }catch (Exception e2){
                                e2.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        if (PatchProxy.proxy(new Object[]{tabStrip}, this, changeQuickRedirect, false, 5972, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
            return;
        }
        // Used to turn dp into pixels. On a density-3 screen the 1 dp underline becomes 3 px and
        // the 2 dp indicator 6 px, and the int cast truncates fractions.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // Text size goes through ViewUtil.dip2px instead of applyDimension.
        tabStrip.setTextSize(ViewUtil.dip2px(context, 16));
        // The indicator and the selected tab text both take the theme's primary colour.
        tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        tabStrip.setTabBackground(0);

        // Only the iMusic branch also sets the background. When neither app check matches, the
        // text colour set by the strip is left as it is.
        if (AppUtil.isIMusicApp(context)) {
            tabStrip.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
        } else if(AppUtil.isITingApp(context)) {
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
        }
        // Opaque grey at 0xFF999999, passed with 14.
        tabStrip.setTabSubtextColor(0xFF999999, 14);
    }

    /**
     * Static, so the adapter holds no reference to the activity.
     */
    private static class NavigationAdapter extends FragmentPagerAdapter {
        private SparseArray<Fragment> fragments;
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Both fragments are built at once here, keyed by their tab position. If creation throws,
         * the array may be partly filled, and getItem and getCount both handle a null array.
         */
        public NavigationAdapter(FragmentManager fm) {
            super(fm);
            try {
                fragments = new SparseArray<Fragment>();
                AlarmRingFragment recommendationFragment = new AlarmRingFragment();
                fragments.put(0, recommendationFragment);
                AlarmLocalRingFragment localMusicFragment = new AlarmLocalRingFragment();
                fragments.put(1, localMusicFragment);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Wraps the superclass call so an exception while switching the primary page is
            // printed instead of thrown.
            if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 5974, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                super.setPrimaryItem(container, position, object);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 leave the title null.
            String title = null;
            switch (position) {
                case 0:
                    title = "推荐音乐";
                    break;
                case 1:
                    title = "本地音乐";
                    break;
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5975, new Class[]{Integer.TYPE}, Fragment.class);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            }
            // Returns the instance built in the constructor rather than a new fragment, or null
            // for a position that has no entry.
            return fragments != null ? fragments.get(position) : null;
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5976, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            // Normally 2, and 0 once destroyAll has run.
            return fragments != null ? fragments.size() : 0;
        }

        /**
         * 把所有的fragment移除
         */
        public void destroyAll(ViewPager mPager) {
            // Clears the array and notifies while the reference is still set, so the pager sees a
            // count of 0. It then drops the array, so later getItem calls return null.
            if (PatchProxy.proxy(new Object[]{mPager}, this, changeQuickRedirect, false, 5977, new Class[]{ViewPager.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                if (fragments != null) {
                    fragments.clear();
                    this.notifyDataSetChanged();
                }
                fragments = null;
            } catch (Exception e) {
                fragments = null;
                e.printStackTrace();
            }
        }
    }
}
