/*
 * Shows the custom sound effect screen. It has a title bar built from the layout's own views,
 * whose back button finishes the activity, and a tab strip bound to a view pager holding the two
 * ViperFragmentPagerAdapter pages. onCreate inflates the layout before initViews looks the views
 * up. The tab strip is bound to the pager, then styled, then given a page listener that logs tab
 * selections through CountlyAgent. Exceptions during touch dispatch are printed and swallowed.
 */
package com.telmerex.imusic.controller.viper;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;

public class ViperNormalSoundEffectActivity extends BaseActivity {

    private   PagerSlidingTabStrip tabStrip = null;
    private   ViewPager viewPager = null;
    private ViperFragmentPagerAdapter pagerAdapter = null;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("自定义音效");
    }

    @Override
    public boolean isShowTitleBar() {
        // Returns false, and initViews instead sets the same title text on the layout's own title
        // view.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viper_normal_sound_effect_activity);
        initViews();
    }

    private void initViews() {
        LinearLayout layoutTitleBar = (LinearLayout) findViewById(R.id.layout_ms_titlebar);
        ImageButton ibtnTitleBarBack = (ImageButton) findViewById(R.id.ibtn_ms_titlebar_back);
        // The back button background comes from the skin manager, so it follows the current skin.
        ibtnTitleBarBack.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
        ibtnTitleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_ms_titlebar_title);
        tvTitle.setText("自定义音效");

        // 设置Titlebar颜色风格
        ITingStyleUtil.setTitleBarStyle(this, layoutTitleBar);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 keeps both pages alive while switching tabs, so neither fragment is torn
        // down and rebuilt.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new ViperFragmentPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        initTabStrip(tabStrip);
        // The listener is set on the strip, not the pager. Position 0 logs the same text as the
        // adapter's first tab title, and any other position logs the second title.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if( position ==0 ){
                    CountlyAgent.onEvent(ViperNormalSoundEffectActivity.this, "activity_sound_tab", "均衡器");
                }else {
                    CountlyAgent.onEvent(ViperNormalSoundEffectActivity.this, "activity_sound_tab", "增强");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabStrip(PagerSlidingTabStrip tabStrip) {
        // Sizes are given in dp and sp and converted to pixels with the screen metrics; at density
        // 2.0 the 1dp underline becomes 2 pixels and the 2dp indicator 4 pixels.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(true);
        // A divider color of 0 is fully transparent.
        tabStrip.setDividerColor(0);
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, dm));
        // 设置tab风格
        if (AppUtil.isITingApp(this)) {
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        } else if (AppUtil.isIMusicApp(this)) {
            // Only this branch also clears the strip background.
            tabStrip.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }
        // Settings from here apply to every build; if neither app check matched, the indicator and
        // text colors stay at the strip's defaults.
        tabStrip.setTabBackground(0);
        tabStrip.setTabSubtextColor(0xFF999999, 14);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown while dispatching is printed, and the event is reported as handled
        // by returning true.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
