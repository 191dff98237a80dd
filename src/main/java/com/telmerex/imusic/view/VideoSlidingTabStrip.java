/*
 * Shows a horizontally scrolling row of tabs, one per element of a data list, and tracks which tab
 * is selected. setViewPager stores the list and notifyDataSetChanged rebuilds the row: it inflates
 * one tab view per item into tabContainer, applies text styles, then scrolls to
 * savedScrollPosition once layout has finished. Tapping a tab (only while the network is
 * reachable) updates selectedPosition, restyles the tab texts, centers the tab and calls the
 * OnItemClickListener. Style fields start from defaults, app-specific colors and XML attributes,
 * and setters re-run a style pass or invalidate. onDraw draws dividers between tabs, and the
 * scroll position is kept through instance-state saving.
 */
package com.telmerex.imusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.imusic.element.CatalogBean;
import com.telmerex.net.imusic.element.VideoCatagoryEntry;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.Locale;

/**
 * Holds a single child, tabContainer, so the scroll view scrolls that whole row of tabs sideways.
 */
public class VideoSlidingTabStrip extends HorizontalScrollView {
    /**
     * Passed to every PatchProxy.proxy call in this class; whenever a call reports isSupported,
     * the method returns at once, using the proxy's result where it returns a value, and its own
     * body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = VideoSlidingTabStrip.class.getSimpleName();
    /**
     * Horizontal row that owns every tab view; a tab's child index equals its position in items.
     */
    private LinearLayout tabContainer;
    private Paint rectPaint;
    private Paint dividerPaint;
    private Locale locale;

    /**
     * The same instance is handed to every tab added while shouldExpand is false, so changing it
     * affects all of those tabs.
     */
    private LinearLayout.LayoutParams defaultTabLayoutParams;
    /**
     * Zero width with weight 1 makes every tab take an equal share of the row's width when
     * shouldExpand is true.
     */
    private LinearLayout.LayoutParams expandedTabLayoutParams;

    /**
     * Set to items.size() on each rebuild; the style, scroll and draw loops index tabContainer
     * children by this count rather than by the child count.
     */
    private int tabCount;
    /**
     * Tab index that the one-shot layout listener scrolls to after a rebuild; it is also the only
     * value written to and read from SavedState.
     */
    private int savedScrollPosition = 0;
    /**
     * Index of the highlighted tab; starts at 0 and changes only when a tab is tapped.
     */
    private int selectedPosition = 0;

    private float indicatorOffset = 0f;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;

    private boolean shouldExpand = false;
    private boolean textAllCaps = true;

    /**
     * Given in dp here and converted to pixels in the constructor, e.g. 52 at density 3 becomes
     * 156 px.
     */
    private int scrollOffset = 52;
    private int indicatorHeight = 8;
    private int underlineHeight = 0;
    private int dividerPadding = 12;
    private int tabPaddingLeftRight = 14;
    private int strokeWidth = 1;
    /**
     * Used for the selected tab's main text, while tabSubTextSize is used for the unselected ones,
     * so the selected tab shows larger text.
     */
    private int textSize = 16;
    private int tabSubTextSize = 14;
    private int textColor = 0xFF666666;
    private int subTabTextColor = 0xFF999999;//副文本
    private int selectedTextColor = 0xFF666666;
    private int selectedSubTabTextColor = 0xFF999999;//副文本
    private Typeface typeface = null;
    private int typefaceStyle = Typeface.NORMAL;
    /**
     * Last target passed to scrollTo by scrollToChild, kept so a repeated request for the same x
     * does not scroll again.
     */
    private int lastScrollX = 0;
    private int tabBackground = R.drawable.background_tab;
    /**
     * Elements may be VideoCatagoryEntry or CatalogBean, which give tab titles; anything else
     * gives an empty title.
     */
    private List<? extends Object> items;//抽象后的dataList
    private OnItemClickListener itemClickListener;

    /**
     * Read by index later: index 0 is the text size and index 1 the text color, so the order here
     * must match those reads.
     */
    private static final int[] textAttrs = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    public VideoSlidingTabStrip(Context context) {
        this(context, null);
    }

    public VideoSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSlidingTabStrip(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        // These colors are set before the XML attributes are read, so android:textColor can still
        // override textColor, while selectedTextColor has no XML attribute and keeps the
        // app-specific value.
        if (AppUtil.isITingApp(context)) {
            textColor = 0xFF666666;
            selectedTextColor = 0xFFFF6A6E;
        } else if (AppUtil.isIMusicApp(context)) {
            textColor = 0xFFFFFFFF;
            selectedTextColor = 0xFF49C293;
        }


        // Stretches tabContainer to at least the viewport's width, which lets expanded tabs fill
        // the strip when there are few of them.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; clearing this flag is what lets the dividers be
        // drawn.
        setWillNotDraw(false);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Overrides the MATCH_PARENT height just set, fixing the tab row at 36 dp.
        linearLayoutParams.height = ViewUtil.dip2px(context, 36);
        tabContainer.setLayoutParams(linearLayoutParams);

        addView(tabContainer);

        // Converts the dp defaults to pixels before the custom attributes are read, because those
        // reads take the current value as their pixel fallback; the (int) cast truncates any
        // fraction.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        scrollOffset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        indicatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, strokeWidth, dm);

        // get system attrs (android:textSize and android:textColor)
        TypedArray a = context.obtainStyledAttributes(attrs, textAttrs);

        // getDimension returns pixels, so dividing by density brings the value back to dp units;
        // with no attribute, the default 16 becomes 32 px at density 2 and then 16 again.
        textSize = Math.round(a.getDimension(0, textSize * dm.density) / dm.density);
        textColor = a.getColor(1, textColor);

        // A TypedArray must be recycled before obtainStyledAttributes is called again for the
        // custom attribute set.
        a.recycle();

        // get custom attrs
        a = context.obtainStyledAttributes(attrs,
                R.styleable.PagerSlidingTabStrip);

        indicatorColor = a.getColor(
                R.styleable.PagerSlidingTabStrip_pstsIndicatorColor,
                indicatorColor);
        underlineColor = a.getColor(
                R.styleable.PagerSlidingTabStrip_pstsUnderlineColor,
                underlineColor);
        dividerColor = a.getColor(
                R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        indicatorHeight = a
                .getDimensionPixelSize(
                        R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight,
                        indicatorHeight);
        underlineHeight = a
                .getDimensionPixelSize(
                        R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight,
                        underlineHeight);
        dividerPadding = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsDividerPadding,
                dividerPadding);
        tabPaddingLeftRight = a
                .getDimensionPixelSize(
                        R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight,
                        tabPaddingLeftRight);
        // Resource id applied to every tab as its background during each updateTabStyles pass.
        tabBackground = a.getResourceId(
                R.styleable.PagerSlidingTabStrip_pstsTabBackground,
                tabBackground);
        // Read once here; it selects which layout params addTab gives each new tab.
        shouldExpand = a.getBoolean(
                R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
        scrollOffset = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
        textAllCaps = a.getBoolean(
                R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);

        a.recycle();

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(strokeWidth);

        defaultTabLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        if (locale == null) {
            // Falls back to the device's current configuration locale, since no other code in this
            // class assigns locale.
            locale = getResources().getConfiguration().locale;
        }
    }

    public void setViewPager(List<? extends Object> dataList) {
        if (PatchProxy.proxy(new Object[]{dataList}, this, changeQuickRedirect, false, 19304, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Holds the list by reference, so later changes to it only show after another
        // notifyDataSetChanged call.
        this.items = dataList;
        notifyDataSetChanged();
    }

    /**
     * Clears and rebuilds every tab from items. VideoCatagoryEntry (typeName) and CatalogBean
     * (name) produce a titled tab and any other item an untitled one, so tabCount matches the
     * tabs. A null list removes all tabs and sets tabCount to 0.
     */
    public void notifyDataSetChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19305, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Old tabs are removed first so that the new tabs' child indexes start at 0 and match
        // their item positions.
        tabContainer.removeAllViews();
        tabCount = 0;
        if (null != items) {
            tabCount = items.size();
            for (int i = 0; i < tabCount; i++) {
                Object item = items.get(i);
                if (item instanceof VideoCatagoryEntry) {
                    addTextTab(i, ((VideoCatagoryEntry) item).typeName);
                } else if (item instanceof CatalogBean) {
                    addTextTab(i, ((CatalogBean) item).name);
                } else {
                    addTextTab(i, "");
                }
            }
            // Runs only after every tab exists, because it reaches each tab through getChildAt for
            // indexes 0 to tabCount - 1.
            updateTabStyles();
            // Tab positions are not known until layout has run, so the scroll to the saved tab
            // waits for the next global layout; each rebuild registers a new listener.
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @SuppressWarnings("deprecation")
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19343, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // removeOnGlobalLayoutListener appeared in API 16 (JELLY_BEAN), so
                            // older devices need the deprecated name; removing the listener makes
                            // it run only once.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                getViewTreeObserver().removeGlobalOnLayoutListener(
                                        this);
                            } else {
                                getViewTreeObserver().removeOnGlobalLayoutListener(
                                        this);
                            }
                            // savedScrollPosition is read when the listener fires, so a value
                            // restored before layout is still used.
                            scrollToChild(savedScrollPosition, 0);
                        }
                    });
        }
    }

    private void addTextTab(final int position, String title) {
        if (PatchProxy.proxy(new Object[]{position, title}, this, changeQuickRedirect, false, 19306, new Class[]{int.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Inflating with a null root ignores the layout's own root parameters; addTab supplies the
        // width, height and weight instead.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.sliding_tab_strip_item, null, false);
        TextView tabTitle = (TextView) tabView.findViewById(R.id.tv_tab);
        tabTitle.setText(title);
        // position is both the item index and the child index at which the tab is inserted.
        addTab(position, tabView);
    }

    private void addTab(final int position, View tabView) {
        if (PatchProxy.proxy(new Object[]{position, tabView}, this, changeQuickRedirect, false, 19307, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported) {
            return;
        }
        tabView.setFocusable(true);
        // The listener captures position when the tab is built, so after the list is reordered the
        // tabs must be rebuilt for clicks to report the right index.
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 19344, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // With no connectivity, the tap shows a toast and stops here: the selection, the
                // styles and the callback all stay unchanged.
                if (!NetworkUtil.isNetworkConnectivity(getContext())) {
                    AppUtils.showToast(getContext(), "网络不可用");
                    return;
                }
                // The selection and restyling happen even when no listener is set; only the
                // centering and the callback depend on itemClickListener.
                selectedPosition = position;
                updateTabTextStyles();
                if (null != itemClickListener) {

                    Log.d("SlidingTabStrip", "item click222:" + position);
                    scrollToCenter(position, 0);// 点击后将选中项居中
                    itemClickListener.onItemClick(position);
                }
            }
        });

        tabView.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
        // Inserting at index position keeps child order equal to item order while
        // notifyDataSetChanged adds tabs from 0 upward.
        tabContainer.addView(tabView, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
    }

    /**
     * Applies tabBackground to every tab, then styles the main text only when the tab is a
     * RelativeLayout whose first child is a LinearLayout whose first child is a TextView; tabs of
     * any other shape only get the background.
     */
    private void updateTabStyles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19308, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        for (int i = 0; i < tabCount; i++) {
            View v = tabContainer.getChildAt(i);
            v.setBackgroundResource(tabBackground);
            if (v instanceof RelativeLayout) {
                View mainTextView = ((RelativeLayout) v).getChildAt(0);
                if (mainTextView instanceof LinearLayout) {
                    View textView = ((LinearLayout) mainTextView).getChildAt(0);
                    if (textView instanceof TextView) {
                        TextView tv = (TextView) textView;
                        tv.setTypeface(typeface, typefaceStyle);
                        // The selected tab gets selectedTextColor, textSize and bold, and every
                        // other tab gets textColor, tabSubTextSize and normal weight, both sizes
                        // in dp.
                        if (i == selectedPosition) {
                            tv.setTextColor(selectedTextColor);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        } else {
                            tv.setTextColor(textColor);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tabSubTextSize);
                            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                    }
                }
            }
        }

    }

    /**
     * Styles the secondary text, found as child index 1 of a LinearLayout tab, using the selected
     * or unselected sub colors and the same size rule as the main text.
     */
    private void updateSubTabStyles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19309, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The try wraps the whole loop, so an exception on one tab also skips the styling of every
        // tab after it.
        try {
            for (int i = 0; i < tabCount; i++) {
                View v = tabContainer.getChildAt(i);
                v.setBackgroundResource(tabBackground);
                if (v instanceof LinearLayout) {
                    LinearLayout vlin = (LinearLayout) v;
                    if (vlin.getChildCount() > 1) {
                        View subView = vlin.getChildAt(1);
                        if (subView instanceof TextView) {
                            TextView subTv = (TextView) subView;
                            if (i == selectedPosition) {
                                subTv.setTextColor(
                                        selectedSubTabTextColor);
                                subTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                            } else {
                                subTv.setTextColor(subTabTextColor);
                                subTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tabSubTextSize);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 改变主Tab和子Tab的style
     */
    public void updateTabTextStyles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19310, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Handles the RelativeLayout tab shape, whose first child is a LinearLayout holding either
        // a TextView directly or a FrameLayout that wraps a TextView.
        for (int i = 0; i < tabCount; i++) {
            View v = tabContainer.getChildAt(i);
            if (v instanceof RelativeLayout) {
                RelativeLayout vrel = (RelativeLayout) v;
                View mainTextView = vrel.getChildAt(0);
                if (mainTextView instanceof LinearLayout) {
                    if (((LinearLayout) mainTextView).getChildAt(0) instanceof TextView) {
                        TextView tv = (TextView) ((LinearLayout) mainTextView).getChildAt(0);
                        if (i == selectedPosition) {
                            tv.setTextColor(
                                    selectedTextColor);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        } else {
                            tv.setTextColor(textColor);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tabSubTextSize);
                            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                    } else if (((LinearLayout) mainTextView).getChildAt(0) instanceof FrameLayout) {
                        FrameLayout tv = (FrameLayout) ((LinearLayout) mainTextView).getChildAt(0);
                        if (tv.getChildAt(0) != null) {
                            TextView textView = (TextView) tv.getChildAt(0);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            textView.setTypeface(typeface, typefaceStyle);
                            if (i == selectedPosition) {
                                textView.setTextColor(
                                        selectedTextColor);
                            } else {
                                textView.setTextColor(textColor);
                            }
                        }
                    }
                    // This try sits inside the loop, so a failure while styling one tab's sub text
                    // leaves the remaining tabs unaffected.
                    try {
                        if (vrel.getChildCount() > 1) {
                            View subView = vrel.getChildAt(1);
                            if (subView instanceof TextView) {
                                TextView subTv = (TextView) subView;
                                if (i == selectedPosition) {
                                    subTv.setTextColor(
                                            selectedSubTabTextColor);
                                    subTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                                } else {
                                    subTv.setTextColor(subTabTextColor);
                                    subTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tabSubTextSize);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Scrolls so that the tab's horizontal center lines up with the center of the visible area;
     * for an out-of-range position, getChildAt returns null and the resulting exception is caught
     * and printed.
     */
    private void scrollToCenter(int position, int offset) {
        if (PatchProxy.proxy(new Object[]{position, offset}, this, changeQuickRedirect, false, 19311, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (tabCount == 0) {
            return;
        }
        try {
            // Center of the visible area in content coordinates, e.g. scrollX 100 and width 400
            // give 300.
            int center = getScrollX() + getWidth() / 2;  // 中心点位置
            int viewLeft = tabContainer.getChildAt(position).getLeft() + offset;
            int viewRight = tabContainer.getChildAt(position).getRight() + offset;
            int viewWidth = tabContainer.getChildAt(position).getWidth();
            Log.d(TAG, "center:" + center + " viewLeft=" + viewLeft + " viewRight=" + viewRight + "  viewWidth:" + viewWidth + " getScrollX= " + getScrollX() + "  getWidth=" + getWidth());
            Log.d(TAG, "CENTER THIS : " + (viewLeft + viewWidth / 2 - center));
            Log.d(TAG, "CENTER THIS 2: " + (viewRight - viewWidth / 2 + center));
            Log.d(TAG, "CENTER THIS 1: " + (viewLeft + viewWidth / 2 - center));
            // Scrolls by the difference between the tab center and the view center: a tab with
            // left 500 and width 120 has its center at 560, so 560 - 300 = 260 moves the visible
            // center from 300 to 560.
            scrollBy((viewLeft + viewWidth / 2 - center), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls so the tab's left edge sits scrollOffset pixels from the strip's left edge; e.g.
     * left 400 with scrollOffset 104 scrolls to 296.
     */
    public void scrollToChild(int position, int offset) {
        if (PatchProxy.proxy(new Object[]{position, offset}, this, changeQuickRedirect, false, 19312, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (tabCount == 0) {
            return;
        }
        try {
            int newScrollX = tabContainer.getChildAt(position).getLeft()
                    + offset;
            // The first tab with no offset is left unshifted so the strip scrolls to exactly 0
            // rather than to a negative x.
            if (position > 0 || offset > 0) {
                newScrollX -= scrollOffset;
            }

            // Skipping a repeat target avoids calling scrollTo again when nothing changed since
            // the last call from this method.
            if (newScrollX != lastScrollX) {
                lastScrollX = newScrollX;
                scrollTo(newScrollX, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 19313, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor preview or when there are no tabs.
        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getHeight();

        rectPaint.setColor(indicatorColor);

        // draw divider
        dividerPaint.setColor(dividerColor);
        // Draws a vertical line at the right edge of each tab except the last, inset by
        // dividerPadding from the top and the bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(),
                    height - dividerPadding, dividerPaint);
        }
    }

    /**
     * Each color and size setter here stores its value and calls invalidate so that the next
     * onDraw sees it.
     */
    public void setIndicatorColor(int indicatorColor) {
        if (PatchProxy.proxy(new Object[]{indicatorColor}, this, changeQuickRedirect, false, 19314, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 19315, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        if (PatchProxy.proxy(new Object[]{indicatorLineHeightPx}, this, changeQuickRedirect, false, 19316, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        if (PatchProxy.proxy(new Object[]{underlineColor}, this, changeQuickRedirect, false, 19317, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 19318, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        if (PatchProxy.proxy(new Object[]{dividerColor}, this, changeQuickRedirect, false, 19319, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 19320, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        if (PatchProxy.proxy(new Object[]{underlineHeightPx}, this, changeQuickRedirect, false, 19321, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        if (PatchProxy.proxy(new Object[]{dividerPaddingPx}, this, changeQuickRedirect, false, 19322, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    public void setScrollOffset(int scrollOffsetPx) {
        if (PatchProxy.proxy(new Object[]{scrollOffsetPx}, this, changeQuickRedirect, false, 19323, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Layout params are chosen when a tab is added, so changing this flag rebuilds every tab
     * through notifyDataSetChanged.
     */
    public void setShouldExpand(boolean shouldExpand) {
        if (PatchProxy.proxy(new Object[]{new Byte(shouldExpand ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 19324, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public boolean isTextAllCaps() {
        return textAllCaps;
    }

    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
    }

    /**
     * Stores the new size, then re-runs updateTabStyles, which applies the value to the main text
     * using dp units.
     */
    public void setTextSize(int textSizePx) {
        if (PatchProxy.proxy(new Object[]{textSizePx}, this, changeQuickRedirect, false, 19325, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        if (PatchProxy.proxy(new Object[]{textColor}, this, changeQuickRedirect, false, 19326, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 19327, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setSelectedTextColor(int textColor) {
        if (PatchProxy.proxy(new Object[]{textColor}, this, changeQuickRedirect, false, 19328, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.selectedTextColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 19329, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.selectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    /**
     * The sub-text setters re-run updateSubTabStyles, which restyles only LinearLayout tabs that
     * have a second child.
     */
    public void setSubTabTextColor(int textColor) {
        if (PatchProxy.proxy(new Object[]{textColor}, this, changeQuickRedirect, false, 19330, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.subTabTextColor = textColor;
        updateSubTabStyles();
    }

    public void setSelectedSubTabTextColor(int textColor) {
        if (PatchProxy.proxy(new Object[]{textColor}, this, changeQuickRedirect, false, 19331, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.selectedSubTabTextColor = textColor;
        updateSubTabStyles();
    }

    public void setTabSubTextSize(int tabSubTextSize) {
        if (PatchProxy.proxy(new Object[]{tabSubTextSize}, this, changeQuickRedirect, false, 19332, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.tabSubTextSize = tabSubTextSize;
        updateSubTabStyles();
    }

    /**
     * Stored for the style passes; the new value reaches existing tabs through the updateTabStyles
     * call below.
     */
    public void setTypeface(Typeface typeface, int style) {
        if (PatchProxy.proxy(new Object[]{typeface, new Integer(style)}, this, changeQuickRedirect, false, 19333, new Class[]{Typeface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 19334, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.tabBackground = resId;
        updateTabStyles();
    }

    public int getTabBackground() {
        return tabBackground;
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        if (PatchProxy.proxy(new Object[]{paddingPx}, this, changeQuickRedirect, false, 19335, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    /**
     * Changes the title only for a LinearLayout tab whose first child is a TextView; any other tab
     * shape or an out-of-range position is ignored without error.
     */
    public void updateTabText(int position, String headText) {
        if (PatchProxy.proxy(new Object[]{position, headText}, this, changeQuickRedirect, false, 19336, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        View v = tabContainer.getChildAt(position);
        if (v instanceof LinearLayout) {
            LinearLayout vrel = (LinearLayout) v;
            View mainTextView = vrel.getChildAt(0);
            if (mainTextView instanceof TextView) {
                TextView mText = (TextView) mainTextView;
                mText.setText(headText);
            }
        }
    }

    /**
     * Works only on LinearLayout tabs with at least two children, and casts the first two children
     * to TextView for the head and sub text.
     */
    public void updateTabText(int position, String headText,
                              String subText) {
        if (PatchProxy.proxy(new Object[]{position, headText, subText}, this, changeQuickRedirect, false, 19337, new Class[]{Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        View v = tabContainer.getChildAt(position);
        if (v instanceof LinearLayout) {
            LinearLayout vlinear = (LinearLayout) v;
            if (vlinear.getChildCount() > 1) {
                TextView tv = (TextView) vlinear.getChildAt(0);
                tv.setText(headText);
                TextView subTv = (TextView) vlinear.getChildAt(1);
                subTv.setSingleLine();
                // A null or empty subText hides the sub view with GONE, so it takes no space, and
                // its old text is kept.
                if (TextUtils.isEmpty(subText)) {
                    subTv.setVisibility(View.GONE);
                } else {
                    subTv.setVisibility(View.VISIBLE);
                    subTv.setText(subText);
                }

            }

        }

    }

    /**
     * Loops over every child, not over tabCount, and expects each tab to be a LinearLayout whose
     * second child is a TextView, otherwise the casts throw; textSize is applied in dp.
     */
    public void setTabSubtextColor(int textColor, int textSize) {
        if (PatchProxy.proxy(new Object[]{textColor, textSize}, this, changeQuickRedirect, false, 19338, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout tabv = (LinearLayout) tabContainer.getChildAt(i);
            TextView subText = (TextView) tabv.getChildAt(1);
            subText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            subText.setTextColor(textColor);

        }

    }

    /**
     * Returns the first child of a LinearLayout tab when that child is a TextView, and null for
     * any other shape or for an out-of-range position.
     */
    public TextView getTabTextView(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 19339, new Class[]{Integer.TYPE}, TextView.class);
        if (proxyResult.isSupported) {
            return (TextView) proxyResult.result;
        }
        View tabView = tabContainer.getChildAt(position);
        TextView textView = null;
        if (tabView instanceof LinearLayout) {
            View textLayout = ((LinearLayout) tabView).getChildAt(0);
            if (textLayout instanceof TextView) {
                textView = (TextView) textLayout;
                System.out.println("~~~~textView.text~~~~" + textView.getText());
                return textView;
            }
        }
        System.out.println("~~~~ return  null~~~~");
        return textView;
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 19340, new Class[]{Parcelable.class}, Void.TYPE).isSupported) {
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedScrollPosition = savedState.scrollPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19341, new Class[0], Parcelable.class);
        if (proxyResult.isSupported) {
            return (Parcelable) proxyResult.result;
        }
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.scrollPosition = savedScrollPosition;
        return savedState;
    }

    public interface IconTabProvider {
        public int getPageIconResId(int position);
    }

    /**
     * Parcels the parent state followed by one int, the tab index to scroll to.
     */
    static class SavedState extends BaseSavedState {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 19346, new Class[]{Parcel.class}, SavedState.class);
                if (proxyResult.isSupported) {
                    return (SavedState) proxyResult.result;
                }
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int scrollPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // The int is read right after the parent state, matching the order in which
            // writeToParcel wrote them.
            scrollPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 19345, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            super.writeToParcel(dest, flags);
            // Must stay after super.writeToParcel so that the read order in the Parcel constructor
            // still matches.
            dest.writeInt(scrollPosition);
        }
    }

    /**
     * Receives the tapped tab's index, which is also the index into the list passed to
     * setViewPager.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * A null listener is allowed; taps then still change the selection and styles but do not
     * center the tab.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Uses the same title rules as notifyDataSetChanged; it needs a list from setViewPager that
     * contains selectedPosition.
     */
    public String getSelectedName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19342, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Object item = items.get(selectedPosition);
        if (item instanceof VideoCatagoryEntry) {
            return ((VideoCatagoryEntry) item).typeName;
        } else if (item instanceof CatalogBean) {
            return ((CatalogBean) item).name;
        }
        return "";
    }

}
