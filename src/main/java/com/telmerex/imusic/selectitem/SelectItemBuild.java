/*
 * An abstract fragment that builds a select-all row, a list and three bottom buttons from one
 * layout and hands them to subclasses. createView inflates the layout, and initViews11 attaches a
 * single click listener to the select-all row, its icon and the buttons, then calls
 * onCreateListView followed by onCreateBottomBtn. The listener maps each view id to SELECT_ALL or
 * one of the BOTTOM_ codes and passes that code to onClickListener, which does nothing unless
 * overridden. Subclasses supply the list's adapter, set up the buttons and react to clicks through
 * these hooks, and they reach the select-all check box through allIcon.
 */
package com.telmerex.imusic.selectitem;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 适用于多选项的基础类
 * 通过构造，实现功能
 */
public abstract class SelectItemBuild extends BaseFragment {

    /**
     * These codes are passed as which to onClickListener, and each click source has its own code.
     */
    protected final static int SELECT_ALL = 121;
    protected final static int BOTTOM_LEFT_BTN = 122;
    protected final static int BOTTOM_CENTER_BTN = 123;
    protected final static int BOTTOM_RIGHT_BTN = 124;
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context activity;
    /**
     * Assigned in initViews11 before the subclass hooks run, so the hooks may use it. It is also
     * the view passed for every SELECT_ALL click.
     */
    protected IconCheckBox allIcon;

    /**
     * 创建listview
     *
     * @param listView
     */
    public abstract void onCreateListView(ListView listView);

    /**
     * 底部btn
     *
     * @param btn1
     * @param btn2
     * @param btn3
     */
    public abstract void onCreateBottomBtn(TextView btn1, TextView btn2, TextView btn3);

    /**
     * 监听bottom的按钮
     *
     * @param view
     * @param which
     */
    public void onClickListener(View view, int which) {

    }

    /**
     * Returns false unless overridden. initTitleBar below likewise does nothing by default.
     */
    public boolean isShowTitleBar() {
        return false;
    }

    public void initTitleBar(TitleBar titleBar) {
    }

    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 16813, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        activity = getActivity();
        // Inflated with no parent, so the layout root's own layout parameters are not resolved
        // against container here.
        View view = LayoutInflater.from(activity).inflate(R.layout.select_item_layout, null);
        initViews11(view);
        return view;
    }

    private void initViews11(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 16814, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        LinearLayout selectLayout = (LinearLayout) view.findViewById(R.id.select_item_all_layout);
        allIcon = (IconCheckBox) view.findViewById(R.id.select_item_all_icon);
        selectLayout.setOnClickListener(itemClickListener);
        allIcon.setOnClickListener(itemClickListener);

        ListView mListView = (ListView) view.findViewById(R.id.select_item_listview);
        TextView btn1 = (TextView) view.findViewById(R.id.bottom_add);
        TextView btn2 = (TextView) view.findViewById(R.id.bottom_del);
        TextView btn3 = (TextView) view.findViewById(R.id.bottom_other);
        btn1.setOnClickListener(itemClickListener);
        btn2.setOnClickListener(itemClickListener);
        btn3.setOnClickListener(itemClickListener);

        // The listeners are attached before the hooks run, so a subclass that sets its own
        // listener on a button in onCreateBottomBtn replaces the shared one.
        onCreateListView(mListView);
        onCreateBottomBtn(btn1, btn2, btn3);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onClick(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 16815, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            int id = view.getId();
            if (id == R.id.select_item_all_icon || id == R.id.select_item_all_layout) {
                // Both the row and the icon report SELECT_ALL and pass allIcon, so a subclass
                // always receives the check box, whichever of the two was tapped.
                onClickListener(allIcon, SELECT_ALL);
            } else if (id == R.id.bottom_add) {
                onClickListener(view, BOTTOM_LEFT_BTN);
            } else if (id == R.id.bottom_del) {
                onClickListener(view, BOTTOM_CENTER_BTN);
            } else if (id == R.id.bottom_other) {
                onClickListener(view, BOTTOM_RIGHT_BTN);
            }
        }
    };
}
