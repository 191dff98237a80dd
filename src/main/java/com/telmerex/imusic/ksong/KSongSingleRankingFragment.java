/*
 * Shows details of one accompaniment (cover, singer, song name and size) above two tabbed ranking
 * lists, with a button that opens K-song recording for it. show() stores the accompaniment in the
 * fragment arguments and opens the fragment in a full-screen activity. createView builds the
 * views, pager and tab strip first, then reads the accompaniment back and fills in the header. The
 * pager adapter builds one ranking-list fragment per tab and passes each one its list type and the
 * accompaniment. The header, the pager pages and the record button all read the same accompaniment
 * field.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class KSongSingleRankingFragment  extends BaseFragment implements View.OnClickListener{
    /**
     * These values serve both as pager positions and as the list types passed to each ranking
     * list, so position 0 gets type 0 and position 1 gets type 1.
     */
    public static final int TYPE_MOUTH_RANK = 0;
    public static final int TYPE_ALL_RANK = 1;
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;

    private View rootView;
    private PagerSlidingTabStrip tabStrip;
    private SingRankingAdapter pagerAdapter;
    private ViewPager viewPager;
    private IMSimpleDraweeView headerImage;
    private TextView singerNameTextView;
    private TextView musicNameTextView;
    private TextView sizeTextView;
    private TextView kSongTextView;
    private View splitView;

    private Accompaniment accompaniment;

    /**
     * Holds the latest fragment built for each pager position, keyed 0 and 1; getItem overwrites
     * an entry whenever it builds a new page.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();

    public KSongSingleRankingFragment() {
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        if (PatchProxy.proxy(new Object[]{mTitleBar}, this, changeQuickRedirect, false, 15047, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        mTitleBar.setTitle("歌曲详情");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 15048, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 15048, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        rootView = inflater.inflate(R.layout.sing_ranking_activity,container,false);
        context=getActivity();
        // initViews runs before bindAccompanimentInfo because the binding writes into the text
        // views and image that initViews looks up.
        initViews(rootView);
        bindAccompanimentInfo();
        return rootView;
    }

    public static void show(Context context, Accompaniment accompaniment) {
    	if (PatchProxy.isSupport(new Object[]{context, accompaniment}, null, changeQuickRedirect, true, 15049, new Class[]{Context.class, Accompaniment.class}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{context, accompaniment}, null, changeQuickRedirect, true, 15049, new Class[]{Context.class, Accompaniment.class}, Void.TYPE);
    		return;
    	}
        // With a null context or accompaniment, this entry point opens nothing.
        if (context == null || accompaniment == null) return;
        KSongSingleRankingFragment fragment = new KSongSingleRankingFragment();
        Bundle bundle = new Bundle();
        // The key "accompaniment" must match the one bindAccompanimentInfo reads back.
        bundle.putSerializable("accompaniment", accompaniment);
        fragment.setArguments(bundle);
        FullActivity.startFullActivity(context, fragment);
    }



    private void initViews(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 15050, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        splitView = rootView.findViewById(R.id.split_view);
        View titleLayout = rootView.findViewById(R.id.res_title_item);
        // The title area is made transparent. The divider below it follows the skin: transparent
        // under the night skin, the grey background colour otherwise.
        titleLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        if (SkinManager.getInstance().isNightNodeSkin()) {
            splitView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            splitView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.sing_ranking_viewpager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.sing_ranking_title_indicator);
        singerNameTextView = (TextView) rootView.findViewById(R.id.tv_singer_name);
        headerImage = (IMSimpleDraweeView) rootView.findViewById(R.id.img_header);
        musicNameTextView = (TextView) rootView.findViewById(R.id.tv_music_name);
        sizeTextView = (TextView) rootView.findViewById(R.id.tv_music_size);
        kSongTextView = (TextView) rootView.findViewById(R.id.ksong);
        kSongTextView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        kSongTextView.setOnClickListener(this);

        // setupViewPager already applies setTabsValue once, so this line applies the same styling
        // to the same strip a second time.
        setupViewPager(tabStrip);
        setTabsValue(tabStrip);
    }

    private void bindAccompanimentInfo() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15051, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Missing arguments, a missing key or a null value all leave the header as laid out and
        // accompaniment null, which later makes the record button do nothing.
        if (getArguments() != null && getArguments().containsKey("accompaniment")) {
            accompaniment = (Accompaniment) getArguments().getSerializable("accompaniment");
            if (accompaniment != null) {
                ImageLoaderUtils.load(this, headerImage, accompaniment.pic_url);
                singerNameTextView.setText(accompaniment.singer_name);
                musicNameTextView.setText(accompaniment.song_name);
                sizeTextView.setText(accompaniment.size);
            }
        }
    }

    private void setupViewPager(PagerSlidingTabStrip tabStrip) {
        if (PatchProxy.proxy(new Object[]{tabStrip}, this, changeQuickRedirect, false, 15052, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
            return;
        }
        pagerAdapter = new SingRankingAdapter(getChildFragmentManager());
        // With two pages and a limit of 2, swiping never drops either ranking-list fragment from
        // the state adapter.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);//把viewPager与tabStrip绑定到一起
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        setTabsValue(tabStrip);

        // 设置第一显示的第一个page
        viewPager.setCurrentItem(TYPE_MOUTH_RANK, true);
    }

    /**
     * 设置标签栏的样式（总是作用于本页面的标签栏）
     *
     * @param strip
     */
    public void setTabsValue(PagerSlidingTabStrip strip) {
        if (PatchProxy.proxy(new Object[]{strip}, this, changeQuickRedirect, false, 15053, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
            return;
        }
        // 设置Tab是自动填充满屏幕的
        DisplayMetrics dm = getResources().getDisplayMetrics();

        tabStrip.setShouldExpand(true);

        // 设置Tab的分割线是透明的
        tabStrip.setDividerColor(Color.TRANSPARENT);

        // 设置Tab底部线的高度
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));

        // 设置Tab Indicator的高度
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));

        // 设置Tab标题文字的大小
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));

        // The padding is passed as a raw 20 with no dp conversion, unlike the heights and text
        // size above. On a density-3 screen at font scale 1, those come out as a 3 px underline, a
        // 6 px indicator and 42 px text.
        tabStrip.setTabPaddingLeftRight(20);

        tabStrip.setTabBackground(0);
        // Colours depend on which app the context reports. Both branches take the indicator and
        // selected text colour from the theme's primary colour and differ in the unselected text
        // colour, and the iMusic branch also makes the strip background transparent. For any other
        // app, the colours set by the strip itself are left in place.
        if (AppUtil.isITingApp(context)) {
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        } else if (AppUtil.isIMusicApp(context)) {
            tabStrip.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15054, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int id = v.getId();
        // Only the K-song button is registered with this listener, in initViews.
        if (id == R.id.ksong) {
            showKSongRecord();
        }
    }

    private void showKSongRecord() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15055, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Without a bound accompaniment, the tap does nothing.
        if (accompaniment != null){
            ActivityFunctionManager.tryToShowKSongRecord(context, accompaniment);
        }
    }

    /**
     * Builds a fresh ranking-list fragment whenever the pager asks for a page and records it in
     * fragments. The value returned is read back from the map, so a position other than 0 or 1
     * returns null, since no other key is ever written.
     */
    class SingRankingAdapter extends FragmentStatePagerAdapter {
        public SingRankingAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 15056, new Class[]{Integer.TYPE}, Fragment.class)) {
                return (Fragment) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 15056, new Class[]{Integer.TYPE}, Fragment.class);
            }
            switch (position) {
                case 0:
                    KSongRankingListViewFragment fragment = new KSongRankingListViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt(KSongRankingListViewFragment.EXTRA_KEY_TYPE, TYPE_MOUTH_RANK);
                    // The accompaniment field is read at the moment the page is built, so a page
                    // built before bindAccompanimentInfo would get null.
                    bundle.putSerializable(KSongRankingListViewFragment.EXTRA_KEY_ACCOMPANIMENT, accompaniment);
                    fragment.setArguments(bundle);
                    fragments.put(0, fragment);
                    break;

                case 1:
                    KSongRankingListViewFragment fragment1 = new KSongRankingListViewFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt(KSongRankingListViewFragment.EXTRA_KEY_TYPE, TYPE_ALL_RANK);
                    bundle1.putSerializable(KSongRankingListViewFragment.EXTRA_KEY_ACCOMPANIMENT, accompaniment);
                    fragment1.setArguments(bundle1);
                    fragments.put(1, fragment1);
                    break;
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at two tabs, matching the two cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "月榜";
                case 1:
                    return "总榜";
            }
            // Any other position has no title.
            return null;
        }

    }

}
