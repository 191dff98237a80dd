/*
 * Abstract base for a music-library section that pairs a section title view with a vertical
 * container for item views. The constructor inflates the title, builds the container, colours the
 * split line by skin mode, routes subtitle clicks to onSubTitleClick and lets the subclass set
 * container padding. setData drives a fixed hook sequence: initView once on the first call, then
 * onItemUpdateStart, onItemUpdate per item up to getMaxItemCount, and onItemUpdataFinish. After
 * that it shows or hides both views. Nearly every step catches and prints exceptions instead of
 * propagating them.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐馆真正有数据展示的控制器，封装了数据刷新逻辑
 *
 * @param <T> 对应的数据类型
 */
public abstract class MrlBaseController<T> implements MrlDynamicViewInterface {

    /**
     * Checked by every PatchProxy call in this class and in the subtitle listener; being static,
     * it is shared by all controller instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 列表数据保存
    protected List<T> mDataList = new ArrayList<T>();
    // 当前整体UI的父布局
    protected View mSectionTitleLayout = null;
    /**
     * Built in the constructor as a full-width, wrap-height vertical layout; subclasses fill it
     * from initView and the item hooks.
     */
    protected LinearLayout mContainerLayout = null;

    /**
     * Kept for updateSectionSpiltColor, which reads resources after construction.
     */
    protected Context mContext = null;

    /**
     * Both views are looked up from the inflated title layout and stay null if the lookup fails;
     * every setter checks them for null first.
     */
    private TextView titleView = null;
    private TextView subTitleView = null;
    // 界面是否已初始化
    private boolean viewInitialized = false;

    /**
     * 构造方法，注意：子类不能在构造方法里去初始化布局，因为还没有开始组装数据
     *
     * @param context 上下文
     */
    public MrlBaseController(Context context) {
        // A failure anywhere in the constructor is printed and swallowed, leaving the later fields
        // null, so the getters can then return null.
        try {
            mContext = context;
            // Inflated with no parent; the caller places it in a layout through
            // getSectionTitleView.
            mSectionTitleLayout = LayoutInflater.from(context).inflate(R.layout.mrl_section_title_layout, null);
            mContainerLayout = new LinearLayout(context);
            mContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
            );

            mContainerLayout.setOrientation(LinearLayout.VERTICAL);
            if (mSectionTitleLayout != null) {
                splitView = mSectionTitleLayout.findViewById(R.id.mrl_split_view);
                // Night skin makes the split line transparent; otherwise it takes the skin's grey
                // background colour, the same choice updateSectionSpiltColor repeats later.
                if (SkinManager.getInstance().isNightNodeSkin()) {
                    splitView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                } else {
                    splitView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));
                }
                titleView = (TextView) mSectionTitleLayout.findViewById(R.id.mrl_section_title);
                subTitleView = (TextView) mSectionTitleLayout.findViewById(R.id.mrl_section_subtitle);
                if (subTitleView != null) {
                    // Although subTitleClickListener is declared further down, Java runs field
                    // initializers before the constructor body, so it is already non-null here;
                    // splitView likewise has no initializer that could overwrite the value set
                    // above.
                    subTitleView.setOnClickListener(subTitleClickListener);
                }
            }

            // Called from the base constructor, so a subclass override runs before the subclass's
            // own field initializers and constructor body and must not depend on them.
            configPadding(mContainerLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //========================对外暴露的方法 begin======================================

    @Override
    public View getSectionTitleView() {
        return mSectionTitleLayout;
    }

    @Override
    public View getContainerView() {
        return mContainerLayout;
    }

    /**
     * 给controller塞入数据
     */
    public void setData(List<T> itemDataList) {
        // Void methods discard the dispatched result and return once the redirect has run.
        if (PatchProxy.isSupport(new Object[]{itemDataList}, this, changeQuickRedirect, false, 14435, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{itemDataList}, this, changeQuickRedirect, false, 14435, new Class[]{List.class}, Void.TYPE);
        } else {
            try {
                // Layout building is deferred to the first setData, as the constructor note
                // requires; the flag is set only after initView returns, so a throwing initView is
                // retried on the next call.
                if (!viewInitialized) {
                    // 如果是第一次的话，做一次View的初始化
                    initView();
                    viewInitialized = true;
                }
                // Old items are dropped first, so mDataList only ever holds the latest batch.
                mDataList.clear();

                // A null list is treated as empty, which leads to both views being hidden below.
                int dataSize = 0;
                if (itemDataList != null) {
                    dataSize = itemDataList.size();
                }
                // 数据条数不超过最大展示条数
                if (dataSize > getMaxItemCount()) {
                    // Caps the count at the subclass maximum; e.g. 10 items with a maximum of 6
                    // update indices 0 to 5 and pass 6 to the finish hook.
                    dataSize = getMaxItemCount();
                }
                // Runs after mDataList is cleared but before any item is added, so the subclass
                // can reset its views.
                onItemUpdateStart();
                for (int index = 0; index < dataSize; index++) {
                    // A failing item is printed and skipped without stopping the loop; since the
                    // add happens before onItemUpdate, an item whose update throws is still kept
                    // in mDataList.
                    try {

                        T data = itemDataList.get(index);
                        mDataList.add(data);
                        onItemUpdate(index, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Receives the capped count, not the number of items that updated without error.
                onItemUpdataFinish(dataSize);
                // An empty or null batch sets both title and container to GONE; any positive count
                // shows them again.
                if (dataSize <= 0) {
                    makeViewInvisible();
                } else {
                    makeViewVisible();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置自定义的顶部标题
     */
    public void setTitle(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, 14436, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, 14436, new Class[]{String.class}, Void.TYPE);
        } else if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 获取标题的Text
     */
    public String getTitle() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14437, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14437, new Class[0], String.class);
        } else {
            // A missing title view, or null or empty text, both give an empty string, so callers
            // never get null.
            if (titleView == null) {
                return "";
            } else {
                return TextUtils.isEmpty(titleView.getText()) ? "" : titleView.getText()
                        .toString();
            }
        }
    }

    /**
     * 设置右边更多按钮上的文字
     */
    public void setSubTitle(String subTitle) {
        if (PatchProxy.isSupport(new Object[]{subTitle}, this, changeQuickRedirect, false, 14438, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{subTitle}, this, changeQuickRedirect, false, 14438, new Class[]{String.class}, Void.TYPE);
        } else if (subTitleView != null) {
            subTitleView.setText(subTitle);
        }
    }

    /**
     * 设置更多按钮的可见性
     * 如果需要隐藏是false
     */
    public void setSubTitleTextViewVisible(boolean visible) {
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14439, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14439, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (subTitleView != null) {
            // Hiding uses INVISIBLE, so the subtitle keeps its space in the title row.
            if (visible) {
                subTitleView.setVisibility(View.VISIBLE);
            } else {
                subTitleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 让整个view不可见
     */
    public void makeViewInvisible() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14440, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14440, new Class[0], Void.TYPE);
        } else {
            if (mSectionTitleLayout != null) {
                // GONE also drops the views from layout, so a hidden section takes no height.
                mSectionTitleLayout.setVisibility(View.GONE);
            }
            if (mContainerLayout != null) {
                mContainerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 让整个view可见
     */
    public void makeViewVisible() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14441, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14441, new Class[0], Void.TYPE);
        } else {
            if (mSectionTitleLayout != null) {
                mSectionTitleLayout.setVisibility(View.VISIBLE);
            }
            if (mContainerLayout != null) {
                mContainerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //========================对外暴露的方法 end//======================================

    //========================需要子类重写的方法 begin//======================================

    /**
     * 初始化界面
     */
    public abstract void initView();

    /**
     * 返回一定对应于这个控制器下，最多能展示的item条数
     */
    public abstract int getMaxItemCount();

    /**
     * 对应于数据开始刷新，界面可以执行一些前期的准备工作，比如清除大量的数据
     */
    public abstract void onItemUpdateStart();

    /**
     * 对应于每个item的数据，更新UI
     */
    public abstract void onItemUpdate(int position, T data);

    /**
     * 对应一次刷新界面结束，一般用来更新一下其他的View等等
     */
    public abstract void onItemUpdataFinish(int totalDataSize);

    /**
     * 子类实现此方法，来标识右上角按钮点击后的动作
     */
    public abstract void onSubTitleClick();

    /**
     * 对应可以自行定义容器view的padding
     */
    public abstract void configPadding(LinearLayout containerView);


    //========================需要子类重写的方法 end//======================================
    private View.OnClickListener subTitleClickListener = new View.OnClickListener() {

        // Inside this anonymous class, this is the listener rather than the controller, while
        // changeQuickRedirect still refers to the outer static field.
        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 14434, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 14434, new Class[]{View.class}, Void.TYPE);
            } else {
                try {
                    // Exceptions from the subclass click handler are printed and swallowed so a
                    // click cannot crash the view.
                    onSubTitleClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Found in the constructor and recoloured by updateSectionSpiltColor; it stays null if the
     * title layout failed to inflate.
     */
    private View splitView;

    /**
     * 更新 检测 间隔是否需要更换颜色
     */
    public void updateSectionSpiltColor() {
        // Applies the constructor's night-or-default colour choice again using the current
        // SkinManager state; it does nothing without a split view or context.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14442, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14442, new Class[0], Void.TYPE);
        } else if (splitView != null && mContext != null) {
            if (SkinManager.getInstance().isNightNodeSkin()) {
                splitView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            } else {
                splitView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));
            }
        }
    }
}
