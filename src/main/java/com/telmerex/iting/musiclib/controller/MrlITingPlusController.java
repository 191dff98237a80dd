/*
 * Shows up to six tiles built from FindBean entries, three equal-width tiles per row. initView
 * creates the row containers and inflates every tile up front; it must run before any update,
 * because updates index into itemViews. onItemUpdate shows and fills a tile and stores its bean as
 * the view tag, and onItemUpdataFinish hides the unused tiles. A tile click reads the bean back
 * from the tag and checks connectivity and required fields. Once
 * NetworkUtil.checkAllowNetworkConnect grants access, types 100 and 101 pass a second access check
 * and open a fragment; every other type opens a web page activity. Each successful open logs an
 * analytics event.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.o2ting.O2tingMainFragmentNew;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.ximalaya.ITingXimalayaConfig;
import com.telmerex.imusic.ximalaya.XimalayaMainFragment;
import com.telmerex.iting.musiclib.Activity_WebViewPageCooperate;
import com.telmerex.iting.musiclib.MrlViewFactory;
import com.telmerex.net.imusic.element.FindBean;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * ITing 加 -- 控制器
 * 每行三列,根据屏幕等分
 */
public class MrlITingPlusController extends MrlBaseController<FindBean> {

    /**
     * Read by the Robust hot-patch library; each PatchProxy.isSupport check below uses it to
     * decide whether a loaded patch replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Used by initView for the row count and the per-column margin: six tiles over 3 columns give
     * 2 rows.
     */
    protected final int COLUMN_COUNT = 3;

    // item 视图容器的所有行容器视图(水平容器)
    private List<LinearLayout> rowLayouts = new ArrayList<LinearLayout>();
    // item 视图容器的所有元素视图
    private List<View> itemViews = new ArrayList<View>();

    public MrlITingPlusController(Context mContext) {
        super(mContext);
        // Passes false to the base class's subtitle visibility setter; onSubTitleClick below is
        // empty.
        setSubTitleTextViewVisible(false);
    }

    @Override
    public void onItemUpdateStart() {
    }

    @Override
    public void onItemUpdate(int itemIndex, FindBean item) {
        if (PatchProxy.isSupport(new Object[]{new Integer(itemIndex), item}, this, changeQuickRedirect, false, 14472, new Class[]{Integer.TYPE, FindBean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(itemIndex), item}, this, changeQuickRedirect, false, 14472, new Class[]{Integer.TYPE, FindBean.class}, Void.TYPE);
        } else {
            View itemView = itemViews.get(itemIndex);
            // A tile is made visible on every update because onItemUpdataFinish may have hidden it
            // after an earlier, shorter data set.
            itemView.setVisibility(View.VISIBLE);
            TextView titleTextView = (TextView) itemView.findViewById(R.id.title_textview);
            ImageView iconImageView = (ImageView) itemView.findViewById(R.id.icon_imageview);
            ImageView bgImageView = (ImageView) itemView.findViewById(R.id.bg_imageview);
            titleTextView.setText(item.name);
            // Icon and background depend on type. A type not listed here leaves the tile showing
            // whatever images it already had, such as those of a previous bean.
            switch (item.type) {
                case 1:
                    iconImageView.setImageResource(R.drawable.mrl_iting_plus_cloud);
                    bgImageView.setBackgroundResource(R.drawable.mrl_iting_plus_cloud_bg);
                    break;
                case 2:
                    iconImageView.setImageResource(R.drawable.mrl_iting_plus_kuwo);
                    bgImageView.setBackgroundResource(R.drawable.mrl_iting_plus_kuwo_bg);
                    break;
                case 3:
                    iconImageView.setImageResource(R.drawable.mrl_iting_plus_kugou);
                    bgImageView.setBackgroundResource(R.drawable.mrl_iting_plus_kugou_bg);
                    break;
                case 4:
                    iconImageView.setImageResource(R.drawable.mrl_iting_plus_yinyuetai);
                    bgImageView.setBackgroundResource(R.drawable.mrl_iting_plus_yinyuetai_bg);
                    break;
                case 100:
                    iconImageView.setImageResource(R.drawable.mrl_iting_plus_ximalaya);
                    bgImageView.setBackgroundResource(R.drawable.mrl_iting_plus_ximalaya_bg);
                    break;
                case 101:
                    iconImageView.setImageResource(R.drawable.mrl_iting_plus_o2ting);
                    bgImageView.setBackgroundResource(R.drawable.mrl_iting_plus_o2ting_bg);
                    break;
            }
            // The bean stored as the tag is what itemClickListener reads back when the tile is
            // clicked.
            itemView.setTag(item);
        }
    }

    @Override
    public void onItemUpdataFinish(int dataCount) {
        if (PatchProxy.isSupport(new Object[]{new Integer(dataCount)}, this, changeQuickRedirect, false, 14473, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(dataCount)}, this, changeQuickRedirect, false, 14473, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Tiles from dataCount up to 5 become INVISIBLE rather than GONE, so they still hold their
        // cell and visible tiles keep equal widths. E.g. dataCount 4 hides tiles 4 and 5; a
        // dataCount of 6 or more hides nothing.
        for (int i = dataCount; i < getMaxItemCount(); i++) {
            itemViews.get(i).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getMaxItemCount() {
        // Six tiles, which at three columns fill exactly two rows.
        return 6;
    }

    @Override
    public void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14474, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14474, new Class[0], Void.TYPE);
            return;
        }
        //##################################### item 父布局的垂直布局容器 start ##############################
        for (int i = 0, k = (int) Math.ceil(getMaxItemCount() / (float) COLUMN_COUNT); i < k; i++) {
            LinearLayout rowLayout = MrlViewFactory.createHorizontalContainerLayout(mContext, COLUMN_COUNT);
            rowLayouts.add(rowLayout);
            mContainerLayout.addView(rowLayout);
        }
        //##################################### item 父布局的垂直布局容器 end ##############################

        //##################################### item 父布局的元素视图容器 start ##############################
        for (int i = 0, size = getMaxItemCount(); i < size; i++) {
            // Inflated without a parent, so the LayoutParams set below decide the tile's size.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.mrl_iting_plus_item, null, false);
            // Width 0 with weight 1 splits each row equally among its three tiles.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            int rowIndex = i / COLUMN_COUNT;
            if (rowIndex >= 0 && rowIndex < (int) Math.ceil(getMaxItemCount() / (float) COLUMN_COUNT)) {
                rowLayouts.get(rowIndex).addView(itemView);
            }
            // Tile i sits in row i / 3 and column i - row * 3; e.g. tile 4 is row 1, column 1.
            int colIndex = i - rowIndex * COLUMN_COUNT;
            // Every column except the last gets a 12dp right margin as the gap between tiles, and
            // every tile gets 12dp below it.
            layoutParams.setMargins(0, 0, colIndex < COLUMN_COUNT - 1 ? ViewUtil.dip2px(mContext, 12) : 0, ViewUtil.dip2px(mContext, 12));
            itemView.setLayoutParams(layoutParams);
            itemView.setOnClickListener(itemClickListener);
            itemViews.add(itemView);
        }
        //##################################### item 父布局的元素视图容器 end ##############################
    }

    @Override
    public void onSubTitleClick() {
    }

    @Override
    public void configPadding(LinearLayout containerLayout) {
        if (PatchProxy.isSupport(new Object[]{containerLayout}, this, changeQuickRedirect, false, 14477, new Class[]{LinearLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{containerLayout}, this, changeQuickRedirect, false, 14477, new Class[]{LinearLayout.class}, Void.TYPE);
        } else {
            // Same horizontal padding as the other sections, with no top padding and 8dp at the
            // bottom.
            containerLayout.setPadding(ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding), 0,
                    ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding), ViewUtil.dip2px(mContext, 8));
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 14470, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 14470, new Class[]{View.class}, Void.TYPE);
                return;
            }
            // Only tiles that have been filled carry a FindBean tag; clicks on tiles never updated
            // do nothing.
            if (v.getTag() instanceof FindBean) {
                final FindBean bean = (FindBean) v.getTag();
                if (!NetworkUtil.isNetworkConnectivity(mContext)) {
                    AppUtils.showToast(mContext, "请检查网络连接");
                    return;
                }
                if (bean == null) {
                    return;
                }
                // Types 100 and 101 skip the check on the next branch; every other type needs both
                // url and name non-empty, or a toast is shown.
                if (bean.type == 100 || bean.type == 101) {
                    // 喜马拉雅和 o2ting 不需要 url
                } else if (TextUtils.isEmpty(bean.url) || TextUtils.isEmpty(bean.name)) {
                    AppUtils.showToast(mContext, "内容为空, 无法跳转");
                    return;
                }
                // The 1-based tile position is captured here, before the access callback, for use
                // in the analytics label.
                final int position = getClickViewIndex(v);
                // Everything below runs only if checkAllowNetworkConnect calls onAllowAccess. bean
                // and position are final so the nested callbacks can read them.
                NetworkUtil.checkAllowNetworkConnect(mContext, bean.name, new com.telmerex.net.util.NetworkUtil.OnAllowAccessCallback() {
                    @Override
                    public void onAllowAccess() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14469, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14469, new Class[0], Void.TYPE);
                        } else {
                            if (bean.type == 100 || bean.type == 101) {
                                // 检查是否是联通免流用户
                                NetworkUtil.checkAllowUnicomFlowUserConnect(mContext, bean.name, new com.telmerex.net.util.NetworkUtil.OnAllowAccessCallback() {
                                    @Override
                                    public void onAllowAccess() {
                                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14468, new Class[0], Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14468, new Class[0], Void.TYPE);
                                        } else {
                                            // In this branch any type other than 100 is 101, since
                                            // the outer condition admits only those two.
                                            if (bean.type == 100) {
                                                // 喜马拉雅
                                                openXimalaya();
                                                // The event label has the form position_name, e.g.
                                                // "2_" followed by the bean name for the second
                                                // tile.
                                                CountlyAgent.onEvent(mContext, "page_plus_re", position + "_" + bean.name);
                                            } else {
                                                // o2ting
                                                openO2ting(bean.productId);
                                                CountlyAgent.onEvent(mContext, "page_plus_re", position + "_" + bean.name);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // web 页面
                                Intent intent = new Intent(mContext, Activity_WebViewPageCooperate.class);
                                intent.putExtra("url", bean.url);
                                intent.putExtra("name", bean.name);
                                intent.putExtra("isOpenGoApp", bean.isOpenGoApp);
                                intent.putExtra("productId", bean.productId);
                                intent.putExtra("productType", bean.type);
                                intent.putExtra("productDesc", bean.productDesc);
                                intent.putExtra("enquityDesc", bean.enquity);
                                intent.putExtra("urlTag", bean.urlTag);
                                intent.putExtra("domainUrl", bean.domainUrl);
                                mContext.startActivity(intent);
                                CountlyAgent.onEvent(mContext, "page_plus_re", position + "_" + bean.name);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Finds the clicked view by identity in itemViews and returns its index plus one, so the first
     * tile gives 1; a view not in the list gives 0.
     */
    private int getClickViewIndex(View clickView) {
        int position = 0;
        try {
            if (itemViews != null) {
                for (int i = 0, size = itemViews.size(); i < size; i++) {
                    if (itemViews.get(i) == clickView) {
                        position = i + 1;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * 打开喜马拉雅
     */
    private void openXimalaya() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14475, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14475, new Class[0], Void.TYPE);
            return;
        }
        try {
            // The fragment is added only when the SDK init callback reports success. A failed init
            // does nothing, and an exception thrown while starting init is only printed.
            ITingXimalayaConfig.initXimalayaSDKIfNoInit(mContext, new ITingXimalayaConfig.OnXimalayaInitStateCallBack() {
                @Override
                public void onXimalayaInitSuccess() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14471, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14471, new Class[0], Void.TYPE);
                    } else {
                        XimalayaMainFragment fragment = new XimalayaMainFragment();
                        ((IMusicMainActivity) mContext).addFragment(fragment);
                    }
                }

                @Override
                public void onXimalayaInitFail() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开 o2ting
     */
    private void openO2ting(String productId) {
        if (PatchProxy.isSupport(new Object[]{productId}, this, changeQuickRedirect, false, 14476, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{productId}, this, changeQuickRedirect, false, 14476, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // productId reaches the fragment as its "productId" argument; the cast below requires
        // mContext to be an IMusicMainActivity.
        O2tingMainFragmentNew fragment = new O2tingMainFragmentNew();
        Bundle mBundle = new Bundle();
        mBundle.putString("productId", productId);
        fragment.setArguments(mBundle);
        ((IMusicMainActivity) mContext).addFragment(fragment);
    }
}
