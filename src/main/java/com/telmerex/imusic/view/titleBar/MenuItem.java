/*
 * Describes one title bar menu entry: a text label (the icon name), an optional drawable or custom
 * view, checkable and checked state, visibility, text color and a click listener. The setters
 * return the item so they can be chained, as TitleBarImpl does when it registers items.
 */
package com.telmerex.imusic.view.titleBar;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface MenuItem{
	/**
	 * The clicked item is passed back, so one listener can serve several items and tell them apart
	 * by name.
	 */
	public interface OnMenuItemClickListener {      
		/**
		 * Called when a menu item is clicked.
		 * 
		 * @param item The menu item that was clicked
		 */
		public void onMenuItemClick(MenuItem item);
	}
	public String getIconName();
	
	public MenuItem setIconName(String cls_IconName);
	
	public Drawable getIcon();
	
	public MenuItem setIcon(Drawable icon);
	public MenuItem setIcon(int iconRes);
	
	public MenuItem setCheckable(boolean checkable);
	
	public boolean isCheckable();
	
	public boolean isChecked();
	
	public MenuItem setChecked(boolean checked);
	
	public MenuItem setOnMenuItemClickListener(
			OnMenuItemClickListener menuItemClickListener);
	
	public OnMenuItemClickListener getOnMenuItemClickListener();

	boolean isShowIconName();

	MenuItem setShowIconName(boolean mIsShowIconName);

	boolean isVisible();

	MenuItem setVisible(boolean mIsVisible);
	
	public MenuItem setView(View v);
	
	public View getView();

	public MenuItem setTextColor(int color);

	public int getTextColor();
}
