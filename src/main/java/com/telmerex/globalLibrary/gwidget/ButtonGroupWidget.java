/*
 * A horizontal row of equally weighted tabs in which one tab at a time shows a selected style.
 * addTabs tags each child by position: 0 first, 1 middle, 2 last. That tag picks which background
 * selector and focused resource apply to it. A click, or gaining focus in touch mode, records
 * currentTab, resets every tab's style, highlights the chosen one and notifies the listener.
 * Resource setters should run before addTabs or setCurrentTab, because styling reads these fields
 * only at those calls.
 */
package com.telmerex.globalLibrary.gwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ButtonGroup's Tabs
 */
public class ButtonGroupWidget extends LinearLayout {

    /**
     * Recomputed in addTabView as the child count plus one, so after each add it equals the number
     * of children.
     */
    private int tabCount;

    private LinearLayout.LayoutParams tabLayoutParams;
    private OnTabChangedListener tabChangedListener;

    /**
     * A nonzero focused resource also lets refreshTabBackgrounds apply the matching selector for
     * that position.
     */
    private int firstFocusedBackgroundRes;
    private int middleFocusedBackgroundRes;
    private int lastFocusedBackgroundRes;
    private int firstBackgroundSelector;
    private int middleBackgroundSelector;
    private int lastBackgroundSelector;
    private int textColorResid; //text color state list, state for unpressed tab
    /**
     * A color resource id resolved through getResources().getColor; 0 leaves the text color
     * untouched.
     */
    private int focusedTextColor;
    /**
     * Starts at 0, so a first click on tab 0 counts as no change and notifies nothing.
     */
    private int currentTab;

    public void setFirstFocusedBackgroundRes(int resId) {
        firstFocusedBackgroundRes = resId;
    }

    public void setMiddleFocusedBackgroundRes(int resId) {
        middleFocusedBackgroundRes = resId;
    }

    public void setLastFocusedBackgroundRes(int resId) {
        lastFocusedBackgroundRes = resId;
    }

    public void setTextColorResid(int resId) {
        this.textColorResid = resId;
    }

    public void setFirstBackgroundSelector(int firstBackgroundSelector) {
        this.firstBackgroundSelector = firstBackgroundSelector;
    }

    public void setMiddleBackgroundSelector(int middleBackgroundSelector) {
        this.middleBackgroundSelector = middleBackgroundSelector;
    }

    public void setLastBackgroundSelector(int lastBackgroundSelector) {
        this.lastBackgroundSelector = lastBackgroundSelector;
    }

    public void setFocusedTextColor(int color) {
        focusedTextColor = color;
    }

    public ButtonGroupWidget(Context context) {
        super(context);
        // Zero width with weight 1 makes the tabs share the row width equally.
        tabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tabLayoutParams.weight = 1;
    }

    public ButtonGroupWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tabLayoutParams.weight = 1;
    }

    /**
     * Only existing tabs are updated here; a tab added later gets these params only if it has none
     * of its own.
     */
    public void setTabLayoutParams(LinearLayout.LayoutParams params) {
        tabLayoutParams = params;
        for (int i = 0; i < tabCount; i++) {
            getChildAt(i).setLayoutParams(params);
        }
        requestLayout();
    }

    /**
     * Adding three tabs to an empty group tags them 0, 1 and 2; a single tab added alone ends up
     * tagged 2, because the last flag overrides.
     */
    private void addTabView(View tabView, boolean last) {
        tabCount = getChildCount();
        tabCount++;
        if (tabCount == 1) {
            tabView.setTag(0);//use tag to difference left tab from right
        } else {
            tabView.setTag(1);
        }
        if (last) {
            tabView.setTag(2);
        }
        // Views without params share one default params object.
        if (tabView.getLayoutParams() == null) {
            tabView.setLayoutParams(tabLayoutParams);
        }
        /*
        *Force tab to be focusable and focusable in touch mode
        *and listen for focus change for that
        */
        tabView.setFocusable(true);
        tabView.setFocusableInTouchMode(true);
        // The index is captured now and does not change if children are later reordered.
        tabView.setOnClickListener(new TabClickListener(tabCount - 1));
        // applySelectedStyle requests focus after currentTab is updated. So the performClick fired
        // here sees an unchanged position and stops instead of looping.
        tabView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && v.isInTouchMode()) {
                    v.performClick();
                }
            }
        });
        addView(tabView);
    }

    public void addTabs(View... tabs) {
        if (null != tabs) {
            int len = tabs.length;
            int size = getChildCount();
            if (size > 0 && len > 0) {
                // The previous last tab is retagged from 2 back to 0 or 1, so only the new final
                // tab is last. For example, with [a, b] and c added, b becomes 1.
                getChildAt(size - 1).setTag(size == 1 ? 0 : 1);
            }
            for (int i = 0; i < len; i++) {
                // The last flag is true only for the final tab of this call.
                addTabView(tabs[i], i == len - 1);
            }
            refreshTabBackgrounds();
        }
    }

    public int getTabCount() {
        return tabCount;
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.tabChangedListener = listener;
    }

    private class TabClickListener implements OnClickListener {

        private final int position;

        public TabClickListener(int tabIndex) {
            position = tabIndex;
        }

        public void onClick(View v) {
            // With no listener set, a click changes neither the selection nor the styling.
            if (tabChangedListener != null && position != currentTab) {
                currentTab = position;
                applySelectedStyle(v);
                tabChangedListener.onTabChanged(ButtonGroupWidget.this, v, position);
            }
        }


    }

    /**
     * Every child must carry an Integer tag from addTabView; the unboxing in the switch needs it.
     */
    private void refreshTabBackgrounds() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            //tag is 1 for the middle view, 0 for the left tab, 2 for the last tab
            View view = getChildAt(i);
            switch ((Integer) view.getTag()) {
                case 0:
                    if (firstFocusedBackgroundRes != 0) {
                        view.setBackgroundResource(firstBackgroundSelector);
                    }
                    break;
                case 1:
                    if (middleFocusedBackgroundRes != 0) {
                        view.setBackgroundResource(middleBackgroundSelector);
                    }
                    break;
                case 2:
                    if (lastFocusedBackgroundRes != 0) {
                        view.setBackgroundResource(lastBackgroundSelector);
                    }
                    break;
            }

            // Resolves a state list, so unselected text still follows pressed or focused states.
            if (textColorResid != 0) {
                if (view instanceof Button) {
                    ((Button) view).setTextColor(getResources().getColorStateList(textColorResid));
                } else if (view instanceof TextView) {
                    ((TextView) view).setTextColor(getResources().getColorStateList(textColorResid));
                }
            }
        }
    }

    /**
     * The index must name an existing child.
     */
    private void selectTabAt(int newSelectedIndex) {
        View view = getChildAt(newSelectedIndex);
        applySelectedStyle(view);
    }

    /**
     * Resetting all tabs first leaves exactly one tab with the focused look.
     */
    private void applySelectedStyle(View v) {
        int tag = (Integer) v.getTag();
        //reset all backgrounds first
        refreshTabBackgrounds();
        //enable single background for v
        switch (tag) {
            case 0:
                if (firstFocusedBackgroundRes != 0) {
                    v.setBackgroundResource(firstFocusedBackgroundRes);
                }
                break;
            case 1:
                if (middleFocusedBackgroundRes != 0) {
                    v.setBackgroundResource(middleFocusedBackgroundRes);
                }
                break;
            case 2:
                if (lastFocusedBackgroundRes != 0) {
                    v.setBackgroundResource(lastFocusedBackgroundRes);
                }
                break;
        }
        if (focusedTextColor != 0) {
            if (v instanceof Button) {
                ((Button) v).setTextColor(getResources().getColor(focusedTextColor));
            } else if (v instanceof TextView) {
                ((TextView) v).setTextColor(getResources().getColor(focusedTextColor));
            }
        }

        v.requestFocus();

    }

    /**
     * Selects without notifying the listener; a later click on this same tab is then ignored.
     */
    public void setCurrentTab(int tabIndex) {
        this.currentTab = tabIndex;
        selectTabAt(tabIndex);
    }

    /**
     * Interface definition for a callback to be invoked when a tab is changed.
     */
    public interface OnTabChangedListener {

        /**
         * selectedIndex is the position captured when the tab was added.
         */
        void onTabChanged(ButtonGroupWidget tabs, View selectedTab, int selectedIndex);
    }
}
