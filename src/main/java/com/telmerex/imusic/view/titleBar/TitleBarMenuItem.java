package com.telmerex.imusic.view.titleBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Checkable;

/**
 * One item of the title bar's menu: its name (shown as text when isShowIconName), icon, or a view
 * of its own (the check box of a checkable item), text colour resource (0 for the default) and
 * click listener.
 */
public class TitleBarMenuItem implements MenuItem {
    private final Context context;
    private String iconName;
    private Drawable icon;
    private boolean checkable;
    private boolean checked;
    private boolean showIconName;
    private boolean visible = true;
    private View view;
    private int textColor;
    private OnMenuItemClickListener listener;

    public TitleBarMenuItem(Context context) {
        this.context = context;
    }

    @Override
    public String getIconName() {
        return iconName;
    }

    @Override
    public MenuItem setIconName(String iconName) {
        this.iconName = iconName;
        return this;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        this.icon = context.getResources().getDrawable(iconRes);
        return this;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        this.checked = checked;
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public OnMenuItemClickListener getOnMenuItemClickListener() {
        return listener;
    }

    @Override
    public boolean isShowIconName() {
        return showIconName;
    }

    @Override
    public MenuItem setShowIconName(boolean showIconName) {
        this.showIconName = showIconName;
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        this.visible = visible;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public MenuItem setView(View view) {
        this.view = view;
        return this;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public MenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }
}
