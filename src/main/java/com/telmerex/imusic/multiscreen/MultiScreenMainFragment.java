/*
 * Builds the screen-casting home page: a title bar with back, bind-status and search controls,
 * above a tab strip and a ViewPager whose four pages come from
 * MultiScreenMainFragmentPagerAdapter. createView inflates the layout and stores the host activity
 * as context, then calls initViews, which wires the controls, binds pager and strip and styles the
 * strip. The bound flag is set from outside through updateTitleBarStbStatus and decides which
 * dialog a tap on the bind area asks MultiScreenMainActivity for. jumpToRecommden switches pages
 * by a type code, and onActivityResult passes results on to every page fragment.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MultiScreenMainFragment extends MultiScreenBaseFragment {
    /**
     * Each method that starts with PatchProxy.proxy passes its arguments and a fixed id together
     * with this field; when the result reports isSupported, the method returns that result, or
     * nothing, and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private PagerSlidingTabStrip tabStrip = null;
    private ViewPager viewPager = null;

    private MultiScreenMainFragmentPagerAdapter pagerAdapter = null;

    private LinearLayout bindStatusLayout = null;
    private ImageView bindStatusIcon = null;
    private ImageView searchIcon = null;
    private LinearLayout searchLayout = null;

    private ImageButton backButton = null;
    private TextView titleText = null;
    //绑定状态
    private boolean bound = false;
    private Context context = null;

    /**
     * Returns false because this fragment carries its own title bar views, which initViews looks
     * up in its layout; initTitleBar is left empty for the same reason.
     */
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 16459, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Passing false keeps the inflated tree detached so the fragment system can attach the
        // returned view itself; the container only supplies layout params.
        View convertView = inflater.inflate(R.layout.multi_screen_main_fragment, container, false);
        // context must be set before initViews runs, because styleTabStrip uses it for the app
        // checks and the bind click handler reads it.
        this.context = getActivity();
        initViews(convertView);
        return convertView;
    }

    private void initViews(View convertView) {
        if (PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 16460, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        ITingStyleUtil.setTitleBarStyle(getActivity(), convertView.findViewById(R.id.layout_ms_titlebar));
        backButton = (ImageButton) convertView.findViewById(R.id.ibtn_ms_titlebar_back);
        backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16465, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // When the host is MultiScreenMainActivity, back finishes that activity; in any
                // other host it defers to backClick from the base class.
                if (getActivity() instanceof MultiScreenMainActivity) {
                    //关闭
                    getActivity().finish();
                } else {
                    backClick();
                }
            }
        });
        titleText = (TextView) convertView.findViewById(R.id.tv_ms_titlebar_title);
        titleText.setText("投屏专区");

        bindStatusLayout = (LinearLayout) convertView.findViewById(R.id.layout_ms_titlebar_bind_status);
        bindStatusLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
        bindStatusLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16466, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // bound holds the last value given to updateTitleBarStbStatus and is false until
                // then, so a tap before any update asks for the bind dialog; nothing happens when
                // context is not a MultiScreenMainActivity.
                if (bound) {
                    if (context instanceof MultiScreenMainActivity) {
                        ((MultiScreenMainActivity) context).showUnBindDialog();
                    }
                } else {
                    if (context instanceof MultiScreenMainActivity) {
                        ((MultiScreenMainActivity) context).showBindDialog();
                    }
                }
            }
        });
        bindStatusIcon = (ImageView) convertView.findViewById(R.id.iv_ms_titlebar_bind_status_icon);
        // Starts with the unbind icon, which matches bound's initial false;
        // updateTitleBarStbStatus replaces it later.
        bindStatusIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.multi_screen_status_unbind));

        searchLayout = (LinearLayout) convertView.findViewById(R.id.layout_ms_titlebar_search);
        searchLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16467, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Every tap creates a new search fragment and hands it to the host's addFragment;
                // in other hosts the fragment is dropped.
                MultiScreenSearchFragment searchFragment = new MultiScreenSearchFragment();
                if (getActivity() instanceof MultiScreenMainActivity) {
                    ((MultiScreenMainActivity) getActivity()).addFragment(searchFragment);
                }
            }
        });
        searchIcon = (ImageView) convertView.findViewById(R.id.iv_search_icon);
        searchIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.title_search));


        tabStrip = (PagerSlidingTabStrip) convertView.findViewById(R.id.indicator);

        viewPager = (ViewPager) convertView.findViewById(R.id.viewpager);
        pagerAdapter = new MultiScreenMainFragmentPagerAdapter(getChildFragmentManager());
        // A limit of 3 keeps up to three pages alive on each side of the current one. With four
        // pages even the farthest page is only three away (page 3 seen from page 0), so all four
        // fragments stay alive once created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // The strip is bound only after the adapter is set, so the pager it reads already has its
        // four pages; styling comes after that.
        tabStrip.setViewPager(viewPager);
        styleTabStrip(tabStrip);

    }

    private void styleTabStrip(PagerSlidingTabStrip tabs) {
        if (PatchProxy.proxy(new Object[]{tabs}, this, changeQuickRedirect, false, 16461, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
            return;
        }
        // applyDimension multiplies dips by dm.density and the int cast truncates. At density 1.5
        // the 1dp underline becomes 1px and the 2dp indicator 3px; at density 3 they become 3px
        // and 6px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize(ViewUtil.dip2px(getActivity(), 16));

        // Only these two app checks set the indicator and text colours; when neither matches, the
        // strip keeps its own defaults. The iMusic branch also sets the strip background to the
        // transparent skin colour.
        if (AppUtil.isITingApp(context)) {
            // 设置Tab Indicator的颜色
            tabs.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            // 设置Tab文字的颜色及选中Tab文字的颜色
            tabs.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
            tabs.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        } else if (AppUtil.isIMusicApp(context)) {
            tabs.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
            // 设置Tab Indicator的颜色
            tabs.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            // 设置Tab文字的颜色及选中Tab文字的颜色
            tabs.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
            tabs.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

        }

        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
        tabs.setTabSubtextColor(0xFF999999, 14);
    }

    /**
     * 更新标题栏绑定状态
     */
    public void updateTitleBarStbStatus(boolean status) {
        if (PatchProxy.proxy(new Object[]{new Byte(status ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16462, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // bound is stored even before the views exist so the click handler sees it later; the icon
        // is updated only once initViews has created bindStatusLayout and bindStatusIcon together.
        this.bound = status;
        if (bindStatusLayout != null) {
            // The bind area becomes visible on any update, whether the status is bound or not.
            bindStatusLayout.setVisibility(View.VISIBLE);
            if (status) {
                bindStatusIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.multi_screen_status_bind));
            } else {
                bindStatusIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.multi_screen_status_unbind));
            }
        }
    }

    public void jumpToRecommden(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 16463, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Before createView has run there is no pager, so the call does nothing.
        if (viewPager == null) {
            return;
        }
        // 6 跳转到第一页(高清MV),5 跳转到第二页(高清音乐)
        if (type == 6) {
            // getChildCount counts page views now attached to the pager, not adapter pages, so a
            // jump is ignored until enough pages are laid out; type 5, for example, needs at least
            // two attached.
            if (viewPager.getChildCount() > 0) {
                viewPager.setCurrentItem(0);
            }
        } else if (type == 5) {
            if (viewPager.getChildCount() > 1) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 16464, new Class[]{int.class, int.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (pagerAdapter != null) {
            // getItem returns the adapter's cached fragment for each of the four positions and
            // creates it if absent, so every page gets the result, including pages not shown yet.
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                Fragment mFragment = pagerAdapter.getItem(i);
                mFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
