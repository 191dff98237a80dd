/*
 * Static helpers apply the current skin and theme to views on the DIY screens: the title bar, a
 * sliding tab strip, the shared search bar and the product play layout. Each method returns early
 * when given a null argument. Otherwise it reads colors and drawables from the SkinManager
 * singleton and the primary color of the Colorful theme delegate at the time of the call. A
 * downloaded skin, the night skin and the default theme each lead to different styling, and the
 * class keeps no state of its own.
 */
package com.telmerex.imusic.controller.diy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingDrawableFactory;
import com.telmerex.net.util.ApplicationInfoUtil;
import com.fenberen.imusicdiy.R;

/**
 * DIYStyleUtil
 * 定制界面样式封装类
 */
public class DIYStyleUtil {

    /**
     * 设置标题栏样式
     * @param context
     * @param titlebarView
     * @param needInitBackground 是否同时设置背景
     */
    public static void setTitleBarStyle(Context context, View titlebarView, boolean needInitBackground) {
        if (null == titlebarView || null == context) {
            return;
        }

        // From KitKat on, the top padding equals the status bar height, so the bar's content sits
        // below the status bar; setPadding replaces the old values, so repeated calls do not stack
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //实现沉浸式状态栏,向下偏移,状态栏大小
            titlebarView.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
        }

        if (needInitBackground) {
            // Backgrounds are chosen in priority order: a downloaded skin supplies its own
            // drawable; otherwise the night skin uses a flat title-bar color; otherwise the bar
            // gets a left-to-right gradient from the theme's primary color to its dark variant.
            if (SkinConfig.isDownloadSkin(context)) {
                // The full-size drawable matches the case where the padding above extends the bar
                // under the status bar (KitKat and later); older versions use the small one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    titlebarView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg));
                } else {
                    titlebarView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg_small));
                }
            } else {
                if (SkinManager.getInstance().isNightNodeSkin()) {
                    titlebarView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_title_bar_color));
                } else {
                    // 主题色横向渐变背景
                    titlebarView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[]{Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                                    Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes()}));
                }
            }

        }
    }

    /**
     * 设置标题栏样式，并设置背景
     * @param context
     * @param titlebarView
     */
    public static void setTitleBarStyle(Context context, View titlebarView) {
        // Convenience form that always applies the background as well as the padding.
        setTitleBarStyle(context, titlebarView, true);
    }

    /**
     * Expands the tabs, hides the dividers and converts sizes from dp or sp to pixels.
     * App-specific colors below then override the default yellow and black resources.
     */
    public static void setPagerSlidingTabStripStyle(Context context, PagerSlidingTabStrip slidingTabStrip) {
        if (null == context || null == slidingTabStrip) {
            return;
        }

        try {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            slidingTabStrip.setShouldExpand(true);
            slidingTabStrip.setDividerColor(Color.TRANSPARENT);
            // applyDimension multiplies by the screen density and the cast truncates. At density
            // 2.0 the underline is 2 px and the indicator 4 px; at 1.5 the underline truncates
            // from 1.5 to 1 px.
            slidingTabStrip.setUnderlineHeight((int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1, dm));
            slidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
            // The text size uses the scaled density, so 14 sp at a scaled density of 3.0 gives 42
            // px.
            slidingTabStrip.setTextSize((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 14, dm));
            slidingTabStrip.setIndicatorColorResource(R.color.new_diy_yellow_bg);
            slidingTabStrip.setSelectedTextColorResource(R.color.new_diy_yellow_bg);
            // Zero as the tab background means no background resource is set.
            slidingTabStrip.setTabBackground(0);
            slidingTabStrip.setTextColorResource(R.color.new_diy_black);

            // For any other app neither branch runs, so the default resource colors set above
            // remain. The iMusic branch differs from the iTing one only by a transparent strip
            // background and a gray normal text color.
            if (ApplicationInfoUtil.isITing(context)) {
                slidingTabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                slidingTabStrip.setTextColor(SkinManager.getInstance().getColor(
                        R.color.tittle_text_color_normal));
                slidingTabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            } else if (ApplicationInfoUtil.isIMusic(context)) {
                slidingTabStrip.setBackgroundColor(SkinManager.getInstance().getColor(
                        R.color.transparent));
                slidingTabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                slidingTabStrip.setTextColor(SkinManager.getInstance().getColor(
                        R.color.v6_gray_color));
                slidingTabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }

        } catch (Exception e) {
            // Any exception from the styling calls is printed and swallowed, so the strip may be
            // left partly styled.
            e.printStackTrace();
        }
    }

    /**
     * Looks up three child views by id and styles each only if it exists and has the expected
     * type, so a layout lacking one of them still gets the rest.
     */
    public static void setCommonSearchBarStyle(Context context, View searchBarView) {
        if (null == searchBarView || null == context) {
            return;
        }

        View searchBarEditTextContainer = searchBarView.findViewById(R.id.common_search_bar_edittext_container_layout);
        if (null != searchBarEditTextContainer) {
            if (searchBarEditTextContainer instanceof LinearLayout) {
                ((LinearLayout) searchBarEditTextContainer).setBackgroundDrawable(
                        ITingDrawableFactory.createSearchBarBgDrawable());
            }
        }

        View searchBarEditText = searchBarView.findViewById(R.id.common_search_bar_edittext);
        if (null != searchBarEditText) {
            if (searchBarEditText instanceof EditText) {
                // The night skin uses a white hint at alpha 51 of 255, about 20 percent opacity;
                // other skins use the skin's light gray.
                if (SkinManager.getInstance().isNightNodeSkin()) {
                    ((EditText)searchBarEditText).setHintTextColor(Color.argb(51, 255, 255, 255));
                } else {
                    ((EditText)searchBarEditText).setHintTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                }
            }
        }

        // The search button text takes the theme's primary color, the same color used for the tab
        // indicator.
        View searchButton = searchBarView.findViewById(R.id.common_search_bar_search_textview);
        if (null != searchButton) {
            if (searchButton instanceof TextView) {
                ((TextView) searchButton).setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
        }
    }

    public static void setDiyProductPlayLayoutStyle(View diyProductPlayerLayout) {
        if (null == diyProductPlayerLayout) {
            return;
        }

        // Outside the night skin the layout keeps whatever background it already has.
        if (!SkinManager.getInstance().isNightNodeSkin()) {
            return;
        }

        // Alpha 13 of 255 gives white at about 5 percent opacity.
        diyProductPlayerLayout.setBackgroundColor(Color.argb(13, 255, 255, 255));
    }
}
