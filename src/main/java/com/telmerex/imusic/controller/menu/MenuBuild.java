package com.telmerex.imusic.controller.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.view.menu.MenuBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.util.SparseArray;

import com.telmerex.imusic.controller.base.MenuDataItem;

import java.util.List;

/**
 * A menu shown as a sheet at the bottom of the screen: a title (optional), then one row per item
 * that onItemEnable leaves visible. A click on a row dismisses the sheet and calls onItemClick
 * with the item's id. Subclasses may show their own content instead of the rows
 * (onCreateContentView).
 */
public abstract class MenuBuild {
    protected Context context;
    private Dialog dialog;
    private final SparseArray<TextView> rowTexts = new SparseArray<>();
    private final SparseArray<ImageView> rowIcons = new SparseArray<>();
    private DialogInterface.OnDismissListener onDismissListener;

    public MenuBuild(Context context) {
        this.context = context;
    }

    public abstract List<MenuDataItem> onCreateItems();

    public abstract void onItemClick(int id);

    public abstract void onItemEnable(MenuDataItem item, MenuItem menuItem);

    public abstract MenuAttribute getMenuAttribute();

    /** A tap on the menu's header (e.g. its play-mode button). */
    public void onHeaderClick(View view) {
    }

    /** Content shown under the title instead of the item rows; null for the rows. */
    protected View onCreateContentView() {
        return null;
    }

    public void showMenu(String title, View anchor) {
        showMenu(title, anchor, null);
    }

    public void showMenu(String title, View anchor, DialogInterface.OnKeyListener onKeyListener) {
        dismiss();
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        if (title != null && title.length() > 0) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.DKGRAY);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleView.setPadding(dp(16), dp(12), dp(16), dp(12));
            sheet.addView(titleView);
        }
        View content = onCreateContentView();
        if (content == null) {
            content = createRows();
        }
        sheet.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        dialog.setCanceledOnTouchOutside(true);
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (d == dialog) {
                    closeMenu();
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(d);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private View createRows() {
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rowTexts.clear();
        rowIcons.clear();
        List<MenuDataItem> items = onCreateItems();
        Menu menu = new MenuBuilder(context);
        if (items != null) {
            for (final MenuDataItem item : items) {
                MenuItem menuItem = menu.add(Menu.NONE, item.id, Menu.NONE, item.text);
                onItemEnable(item, menuItem);
                if (!menuItem.isVisible()) {
                    continue;
                }
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(16), dp(10), dp(16), dp(10));
                if (item.bmpid > 0) {
                    ImageView icon = new ImageView(context);
                    icon.setImageResource(item.bmpid);
                    row.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
                    rowIcons.put(item.id, icon);
                }
                TextView text = new TextView(context);
                text.setText(menuItem.getTitle());
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                text.setTextColor(item.canClick && menuItem.isEnabled() ? Color.BLACK : Color.GRAY);
                text.setPadding(dp(12), 0, 0, 0);
                row.addView(text);
                rowTexts.put(item.id, text);
                if (item.canClick && menuItem.isEnabled()) {
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            onItemClick(item.id);
                        }
                    });
                }
                rows.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        return scroll;
    }

    /** Shows the item's new text (and icon) in the open menu's row of the same id. */
    public void refreshMenuItem(MenuDataItem item) {
        TextView text = rowTexts.get(item.id);
        if (text != null) {
            text.setText(item.text);
        }
        ImageView icon = rowIcons.get(item.id);
        if (icon != null && item.bmpid > 0) {
            icon.setImageResource(item.bmpid);
        }
    }

    protected int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Called when the menu closes; subclasses that override it call super. */
    protected void closeMenu() {
        dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }
}
