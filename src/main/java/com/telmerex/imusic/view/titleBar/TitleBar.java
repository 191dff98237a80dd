/*
 * Contract for a title bar with a title, a back icon, a second back icon and a row of menu items.
 * Items are registered through the addIcon and addCheckBoxIcon variants; in TitleBarImpl they
 * become views only when getView is called, so getView must run after the items are added.
 * getMenuItemByName finds a registered item by its label. The title and listener setters return
 * the bar for chaining, and recycle drops the references the bar holds.
 */
package com.telmerex.imusic.view.titleBar;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface TitleBar {

    /**
     * Used as the log tag when an add call is rejected.
     */
    public static final String TAG = "TitleBar";
    public interface OnBackIconClickListener {
        /**
         * Called when the back icon is clicked.
         */
        public void onBackIconClick();
    }
    public interface OnBackIconOtherClickListener {
        /**
         * Called when the other back icon is clicked.
         */
        public void onBackIconOtherClick();
    }

    /**
     * Makes the second back icon visible; TitleBarImpl has no call that hides it again.
     */
    public void showBackIconOther();
    /**
     *set the text of the menu at position 0
     */
    public void setFirstMenuText(String color);
    /**
     * 添加显示文字的菜单项，可以通过MenuItem对其iconName，onMenuItemClickListener进行设置
     */
    public void addIcon(String iconName, MenuItem.OnMenuItemClickListener listener);
    /**
     * 添加显示文字的菜单项，并指定文字颜色资源
     */
    public void addIcon(String iconName, MenuItem.OnMenuItemClickListener listener,int textColor);
    /**
     * 添加icon，可以通过isShowItemName设置是否显示文字
     */
    public void addIcon(String iconName,boolean isShowItemName, Drawable icon, MenuItem.OnMenuItemClickListener listener);

    /**
     * 添加icon（资源id），可以通过isShowItemName设置是否显示文字
     */
    public void addIcon(String iconName,boolean isShowItemName,int iconId, MenuItem.OnMenuItemClickListener listener);
    /**
     * 添加icon，默认不显示文字
     */
    public void addIcon(String iconName, Drawable icon, MenuItem.OnMenuItemClickListener listener);
    /**
     * 添加icon（资源id），默认不显示文字
     */
    public void addIcon(String iconName, int iconId, MenuItem.OnMenuItemClickListener listener);
    /**
     * In TitleBarImpl the checkbox variant without a flag shows its label.
     */
    public void addCheckBoxIcon(String iconName, MenuItem.OnMenuItemClickListener listener);
    public void addCheckBoxIcon(String iconName,boolean isShowItemName,MenuItem.OnMenuItemClickListener listener);
    /**
     * Returns null when no item has that label.
     */
    public MenuItem getMenuItemByName(String iconName);

    public TitleBar setTitle(CharSequence title);

    public String getTitle();
    /**
     * 获取标题栏视图，并根据已添加的菜单项重建菜单
     */
    public View getView();

    public TitleBar setOnBackIconClickListener(OnBackIconClickListener backIconClickListener);
    public TitleBar setOnBackIconOtherClickListener(OnBackIconOtherClickListener backIconOtherClickListener);

    /**
     * In TitleBarImpl this empties the item list but leaves the built views until the next
     * getView.
     */
    public  void cleanTilteBar();

    public void recycle();
}
