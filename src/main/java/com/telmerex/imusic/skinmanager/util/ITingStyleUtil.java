/*
 * Applies the current skin to concrete views: title bars, search layouts, search bars, tab strips
 * and text views. Each public method first offers the call to the Robust PatchProxy. It then
 * returns silently when the context or target is null. Otherwise it picks colors or drawables from
 * Colorful's primary theme color, SkinManager resources, the SkinConfig skin type and AppUtil's
 * check of which app is running. The search bar reuses ITingDrawableFactory for its background,
 * and all methods write straight to the given views without keeping state of their own.
 */
package com.telmerex.imusic.skinmanager.util;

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

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ITingStyleUtil {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shorthand for the three-argument form with setBg true, so the background is set as well.
     */
    public static void setTitleBarStyle(Context context, View view) {
        if (PatchProxy.proxy(new Object[]{context, view}, null, changeQuickRedirect, true, 17815, new Class[]{Context.class, View.class}, Void.TYPE).isSupported) {
        } else {
            setTitleBarStyle(context, view, true);
        }
    }

    /**
     * On KitKat and later, sets a top padding equal to the status bar height so the view's content
     * starts below the status bar area. This replaces any existing left, right and bottom padding
     * with 0. With setBg false, only the padding changes.
     */
    public static void setTitleBarStyle(Context context, View view, boolean setBg) {
        if (PatchProxy.proxy(new Object[]{context, view, new Byte(setBg ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17816, new Class[]{Context.class, View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
        } else if (view == null || context == null) {
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
            }

            if (setBg) {
                setTitleBarBackground(context, view);
            }
        }
    }

    /**
     * Chooses the background in priority order: a downloaded skin wins over night mode. Only when
     * neither applies is a left-to-right gradient built from the primary color to its dark
     * variant.
     */
    public static void setTitleBarBackground(Context context, View view) {
        if (PatchProxy.proxy(new Object[]{context, view}, null, changeQuickRedirect, true, 17817, new Class[]{Context.class, View.class}, Void.TYPE).isSupported) {
        } else if (view == null || context == null) {
        } else {
            if (SkinConfig.isDownloadSkin(context)) {
                // KitKat and later, where setTitleBarStyle adds the status-bar padding, get
                // main_titlebar_bg; older versions get main_titlebar_bg_small.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg));
                } else {
                    view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg_small));
                }
            } else if (SkinManager.getInstance().isNightNodeSkin()) {
                // In night skin, the iMusic app uses the shared gradient drawable, and any other
                // app uses a flat title bar color from the skin.
                if (AppUtil.isIMusicApp(context)) {
                    view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.common_gradient_drawable));
                } else {
                    view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_title_bar_color));
                }
            } else {
                int[] colors = new int[2];
                colors[0] = com.telmerex.imusic.skinmanager.loader.Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
                colors[1] = com.telmerex.imusic.skinmanager.loader.Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes();
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                view.setBackgroundDrawable(gradientDrawable);
            }
        }
    }

    /**
     * Unlike setTitleBarBackground, this checks the default skin first, which gets the primary
     * gradient; a downloaded skin gets only the flat primary color. If none of the three skin
     * checks matches, the view's background is left unchanged.
     */
    public static void setSuperposedSearchLayoutStyle(Context context, View view) {
        if (PatchProxy.proxy(new Object[]{context, view}, null, changeQuickRedirect, true, 17818, new Class[]{Context.class, View.class}, Void.TYPE).isSupported) {
        } else if (context == null || view == null) {
        } else {
            if (SkinConfig.isDefaultSkin(context)) {
                int[] colors = new int[2];
                colors[0] = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
                colors[1] = Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes();
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                view.setBackgroundDrawable(gradientDrawable);
            } else if (SkinManager.getInstance().isNightNodeSkin()) {
                if (AppUtil.isIMusicApp(context)) {
                    view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.common_gradient_drawable));
                } else {
                    view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
                }
            } else if (SkinConfig.isDownloadSkin(context)) {
                view.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
        }
    }

    /**
     * Selected tags use the white color resource; unselected ones use near-white at alpha 138 of
     * 255, about 54% opacity.
     */
    public static void setPlayerTagTextViewStyle(Context context, TextView textView, boolean isSelected) {
        if (PatchProxy.proxy(new Object[]{context, textView, new Byte(isSelected ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17819, new Class[]{Context.class, TextView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
        } else if (context == null || textView == null) {
        } else {
            if (isSelected) {
                textView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                textView.setTextColor(Color.argb(138, 254, 254, 254));
            }
        }
    }


    /**
     * Applies common setup first, then app-specific colors. The iTing app keeps the strip
     * background and uses tittle_text_color_normal for unselected tabs, while the iMusic app makes
     * the background transparent and uses v6_gray_color. In both, the indicator and the selected
     * text take the primary theme color; other apps get only the common settings.
     */
    public static void setPagerSlidingTabStripStype(Context context, PagerSlidingTabStrip tabStripStype) {
        if (PatchProxy.proxy(new Object[]{context, tabStripStype}, null, changeQuickRedirect, true, 17820, new Class[]{Context.class, PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
        } else if (context == null || tabStripStype == null) {
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            tabStripStype.setShouldExpand(true);
            tabStripStype.setDividerColor(0);   //去除分隔线
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, giving a 1dp underline and a 2dp indicator,
            // e.g. 3px and 6px on a density-3 screen.
            tabStripStype.setUnderlineHeight((int) TypedValue.applyDimension(1, 1, metrics));
            tabStripStype.setIndicatorHeight((int) TypedValue.applyDimension(1, 2, metrics));

            // Unit 2 is COMPLEX_UNIT_SP, so the 14sp text size also follows the user's font scale;
            // at a scaledDensity of 3 that is 42px.
            tabStripStype.setTextSize((int) TypedValue.applyDimension(2, 14, metrics));

            if (AppUtil.isITingApp(context)) {
                tabStripStype.setIndicatorColor(com.telmerex.imusic.skinmanager.loader.Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                tabStripStype.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));     //设置默认TextView的文字颜色
                tabStripStype.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());           //设置选中TextView的文字颜色
            } else if (AppUtil.isIMusicApp(context)) {
                tabStripStype.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
                tabStripStype.setIndicatorColor(com.telmerex.imusic.skinmanager.loader.Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                tabStripStype.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));     //设置默认TextView的文字颜色
                tabStripStype.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());           //设置选中TextView的文字颜色
            }

            // Runs after the app branches, so every app gets the same tab background and subtext
            // settings.
            tabStripStype.setTabBackground(0);
            tabStripStype.setTabSubtextColor(0xff999999, 14);

        }
    }

    /**
     * Styles up to three children of the search bar, found by id. Each child is changed only when
     * it is present and of the expected type, so a layout that lacks one of them is partly styled
     * rather than failing.
     */
    public static void setCommonSearchBarStyle(Context context, View view) {
        if (PatchProxy.proxy(new Object[]{context, view}, null, changeQuickRedirect, true, 17821, new Class[]{Context.class, View.class}, Void.TYPE).isSupported) {
        } else if (view == null || context == null) {
        } else {
            View searchBarLayout = view.findViewById(R.id.common_search_bar_edittext_container_layout);
            if (searchBarLayout != null && searchBarLayout instanceof LinearLayout) {
                ((LinearLayout) searchBarLayout).setBackgroundDrawable(ITingDrawableFactory.createSearchBarBgDrawable());
            }

            View searchBarET = view.findViewById(R.id.common_search_bar_edittext);
            if (searchBarET != null && searchBarET instanceof EditText) {
                EditText editText = (EditText) searchBarET;
                // Night skin uses white hint text at alpha 51 of 255 (20%); other skins use the
                // skin's light gray.
                if (SkinManager.getInstance().isNightNodeSkin()) {
                    editText.setHintTextColor(Color.argb(51, 255, 255, 255));
                } else {
                    editText.setHintTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                }
            }

            // The search action text takes the primary theme color whatever the skin.
            View searchBarTV = view.findViewById(R.id.common_search_bar_search_textview);
            if (searchBarTV != null && searchBarTV instanceof TextView) {
                ((TextView) searchBarTV).setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
        }
    }

    /**
     * Only the iMusic app recolors the text to the primary theme color; in other apps the text
     * view keeps its current color.
     */
    public static void setThemeColorTextViewStyle(Context context, TextView textView) {
        if (PatchProxy.proxy(new Object[]{context, textView}, null, changeQuickRedirect, true, 17822, new Class[]{Context.class, TextView.class}, Void.TYPE).isSupported) {
        } else if (context == null || textView == null) {
        } else {
            if (AppUtil.isIMusicApp(context)) {
                textView.setTextColor(com.telmerex.imusic.skinmanager.loader.Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
        }
    }
}
