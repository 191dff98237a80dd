/*
 * Shows a checkable list of multiscreen favourites and deletes the checked ones online. The caller
 * sets the data and type before the view is built. createView then inflates one row per item into
 * a LinearLayout and tags each row with its item. checkedChanged keeps the delete button and the
 * select-all text in step with the number of checked rows. onClick gathers the tagged items of
 * checked rows, sends them with the type to the favourite manager and leaves the screen. Results
 * come back to resultHandler, which shows them as toasts.
 */
package com.telmerex.imusic.multiscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.gwidget.IconTextView;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.imusic.service.MultiSreenFavoriteManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class BatchMultiScreenFragment extends MultiScreenBaseFragment implements View.OnClickListener, IconCheckBox.CheckedChangedListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read only in addItemViews, so setDatas must come before the view is created; later changes
     * do not rebuild the rows.
     */
    private List<MultiScreenResBase> datas;

    private Context activity = null;
    private LinearLayout listContainer;
    private TextView deleteButton;
    private View contentView;
    private Drawable selectedIcon, unselectedIcon;

    /**
     * Passed unchanged to the delete request; a value of 6 also switches the empty-selection toast
     * to MV wording.
     */
    private int type = 0;
    /**
     * Mirrors whether every row is checked and drives the menu text: 全选 (select all) while false,
     * 取消全选 (deselect all) while true.
     */
    private boolean allSelected = false;

    public void setDatas(List<MultiScreenResBase> datas) {
        this.datas = datas;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(final TitleBar titleBar) {
        // The title reads 批量管理 (batch management), and the first menu entry starts as select all.
        if (!PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 16343, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            titleBar.setTitle("批量管理");
            titleBar.addIcon("全选", new MenuItem.OnMenuItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onMenuItemClick(MenuItem menuItem) {
                    if (!PatchProxy.proxy(new Object[]{menuItem}, this, changeQuickRedirect, false, 16353, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                        // Tapping the entry does nothing until the list exists. After that it
                        // flips allSelected and updates the entry text and the delete button's
                        // enabled state and icon. It then sets every row checkbox to the new
                        // value.
                        if (BatchMultiScreenFragment.this.listContainer != null) {
                            if (BatchMultiScreenFragment.this.allSelected) {
                                BatchMultiScreenFragment.this.allSelected = false;
                                titleBar.setFirstMenuText("全选");
                                BatchMultiScreenFragment.this.deleteButton.setEnabled(false);
                                BatchMultiScreenFragment.this.deleteButton.setCompoundDrawables(null, BatchMultiScreenFragment.this.unselectedIcon, null, null);
                            } else {
                                BatchMultiScreenFragment.this.allSelected = true;
                                titleBar.setFirstMenuText("取消全选");
                                BatchMultiScreenFragment.this.deleteButton.setEnabled(true);
                                BatchMultiScreenFragment.this.deleteButton.setCompoundDrawables(null, BatchMultiScreenFragment.this.selectedIcon, null, null);
                            }
                            // Rows are found by the fixed checkbox id inside each child, so every
                            // child of listContainer must be a row built by createItemView.
                            int childCount = BatchMultiScreenFragment.this.listContainer.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                ((IconCheckBox) BatchMultiScreenFragment.this.listContainer.getChildAt(i).findViewById(R.id.selectbatch_checkbox)).setChecking(BatchMultiScreenFragment.this.allSelected, false);
                            }
                        }
                    }
                }
            });
        }
    }

    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, 16344, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // The context is saved for resultHandler's toasts, which use this field instead of calling
        // getActivity.
        this.activity = getActivity();
        this.contentView = layoutInflater.inflate(R.layout.multiscreen_my_playlist_item, viewGroup, false);
        // Any failure while wiring views is printed and swallowed, so the method can return a
        // partly set up view.
        try {
            this.listContainer = (LinearLayout) this.contentView.findViewById(R.id.selectbatch_list_container);
            this.deleteButton = (TextView) this.contentView.findViewById(R.id.bottom_del);
            this.deleteButton.setOnClickListener(this);
            // Rows are added before the icons are loaded, because the icons are needed only once a
            // checkbox or the select-all entry changes the delete button.
            addItemViews();
            initDrawables();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.contentView;
    }

    private void initDrawables() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16345, new Class[0], Void.TYPE).isSupported) {
            this.selectedIcon = SkinManager.getInstance().getDrawable(R.drawable.icon_bottom_fav_selected);
            // Only the selected icon is tinted with the theme's primary colour; the unselected one
            // keeps its own colours.
            this.selectedIcon.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
            // setCompoundDrawables draws a drawable at its bounds, so both icons get bounds equal
            // to their minimum size.
            this.selectedIcon.setBounds(0, 0, this.selectedIcon.getMinimumWidth(), this.selectedIcon.getMinimumHeight());
            this.unselectedIcon = this.activity.getResources().getDrawable(R.drawable.icon_bottom_fav_unselected);
            this.unselectedIcon.setBounds(0, 0, this.unselectedIcon.getMinimumWidth(), this.unselectedIcon.getMinimumHeight());
        }
    }

    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16346, new Class[0], Void.TYPE).isSupported) {
            super.onDestroyView();
            // The icons are released with the view and set again by initDrawables when the view is
            // recreated.
            this.selectedIcon = null;
            this.unselectedIcon = null;
        }
    }

    private void addItemViews() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16347, new Class[0], Void.TYPE).isSupported && this.datas != null) {
            for (MultiScreenResBase next : this.datas) {
                // The instanceof test skips null entries in the list.
                if (next instanceof MultiScreenResBase) {
                    this.listContainer.addView(createItemView(next));
                }
            }
        }
    }

    public void checkedChanged(IconCheckBox iconCheckBox, boolean isChecked) {
        // Only events from row checkboxes count. The checked total is recomputed by scanning every
        // row rather than kept as a counter, so any mix of row taps and select-all stays
        // consistent.
        if (!PatchProxy.proxy(new Object[]{iconCheckBox, new Byte(isChecked ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 16348, new Class[]{IconCheckBox.class, Boolean.TYPE}, Void.TYPE).isSupported && iconCheckBox.getId() == R.id.selectbatch_checkbox && this.listContainer != null) {
            int childCount = this.listContainer.getChildCount();
            int checkedCount = 0;
            for (int i = 0; i < childCount; i++) {
                if (((IconCheckBox) this.listContainer.getChildAt(i).findViewById(R.id.selectbatch_checkbox)).isChecked()) {
                    checkedCount++;
                }
            }
            // Delete is enabled with the tinted icon once at least one row is checked.
            if (checkedCount < 1) {
                this.deleteButton.setEnabled(false);
                this.deleteButton.setCompoundDrawables(null, this.unselectedIcon, null, null);
            } else {
                this.deleteButton.setEnabled(true);
                this.deleteButton.setCompoundDrawables(null, this.selectedIcon, null, null);
            }
            // The select-all state is updated only when a title bar is present.
            if (getTitleBar() != null) {
                // Example: with three rows, checking the third gives a checkedCount of 3, equal to
                // childCount, so allSelected turns true. Unchecking any row then gives 2, and the
                // text goes back to select all.
                if (checkedCount == childCount) {
                    this.allSelected = true;
                    getTitleBar().setFirstMenuText("取消全选");
                    return;
                }
                this.allSelected = false;
                getTitleBar().setFirstMenuText("全选");
            }
        }
    }

    public void onClick(final View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 16349, new Class[]{View.class}, Void.TYPE).isSupported) {
            int id = view.getId();
            if (id == R.id.bottom_del) {
                // Nothing is sent without a network; a toast reports 无可用网络连接 (no network
                // connection) instead.
                if (NetworkUtil.isNetworkConnectivity(getActivity())) {
                    List<MultiScreenResBase> checkedItems = getCheckedItems();
                    if (checkedItems == null || checkedItems.size() <= 0) {
                        // With nothing checked, the toast asks for MVs when type is 6 and for
                        // music otherwise.
                        if (this.type == 6) {
                            AppUtils.showToast(getActivity(), "请选择要删除的MV");
                        } else {
                            AppUtils.showToast(getActivity(), "请选择要删除的音乐");
                        }
                    } else {
                        // The request reports its outcome to resultHandler, and backClick runs
                        // right away without waiting for it.
                        MultiSreenFavoriteManager.getInstance(getActivity()).delfavoriteOnline(this.type, checkedItems, this.resultHandler);
                        backClick();
                    }
                } else {
                    AppUtils.showToast(getActivity(), "无可用网络连接");
                }
            } else if (id == R.id.selectbatch_item_layout) {
                // Tapping anywhere on a row toggles the checkbox inside that row, the same as
                // tapping the checkbox itself.
                IconCheckBox iconCheckBox = (IconCheckBox) view.findViewById(R.id.selectbatch_checkbox);
                iconCheckBox.setChecking(!iconCheckBox.isChecked());
            }
        }
    }

    @SuppressLint({"InflateParams"})
    private View createItemView(MultiScreenResBase multiScreenResBase) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{multiScreenResBase}, this, changeQuickRedirect, false, 16350, new Class[]{MultiScreenResBase.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // Inflated with no parent so that addItemViews can add it to the container; the row layout
        // and its checkbox both get this fragment as listener.
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.search_singer_detail_selectbatch_item, null);
        itemView.findViewById(R.id.selectbatch_item_layout).setOnClickListener(this);
        IconTextView iconTextView = (IconTextView) itemView.findViewById(R.id.song_fav_count);
        TextView songNameView = (TextView) itemView.findViewById(R.id.song_name);
        TextView singerView = (TextView) itemView.findViewById(R.id.song_singer);
        IconCheckBox iconCheckBox = (IconCheckBox) itemView.findViewById(R.id.selectbatch_checkbox);
        iconCheckBox.setOnCheckedChangedListener(this);
        // The checkbox toggles itself on click, while this fragment listens for the resulting
        // change.
        iconCheckBox.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 16356, new Class[]{View.class}, Void.TYPE).isSupported) {
                    IconCheckBox iconCheckBox = (IconCheckBox) view;
                    iconCheckBox.setChecking(!iconCheckBox.isChecked());
                }
            }
        });
        // Hides the favourite count column.
        iconTextView.setVisibility(View.GONE);
        songNameView.setText(multiScreenResBase.resName);
        singerView.setText(multiScreenResBase.singer);
        // The tag carries the item so that getCheckedItems can map a checked row back to its
        // resource.
        itemView.setTag(multiScreenResBase);
        return itemView;
    }

    public void backClick() {
        // Adds only its own Robust patch point around the base class's removal logic.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16351, new Class[0], Void.TYPE).isSupported) {
            super.backClick();
        }
    }

    private List<MultiScreenResBase> getCheckedItems() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16352, new Class[0], List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Without a patch this never returns null: with no list the result is empty, and otherwise
        // the items follow row order.
        ArrayList arrayList = new ArrayList();
        if (this.listContainer != null) {
            int childCount = this.listContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = this.listContainer.getChildAt(i);
                if (((IconCheckBox) childAt.findViewById(R.id.selectbatch_checkbox)).isChecked()) {
                    arrayList.add((MultiScreenResBase) childAt.getTag());
                }
            }
            System.out.println("model:" + arrayList.size());
        }
        return arrayList;
    }

    /**
     * Built on the main Looper. Success and error both toast the server message, and any exception
     * while showing it is printed.
     */
    ServiceResultHandler resultHandler = new ServiceResultHandler(Looper.getMainLooper()) {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onStart() {
        }

        public void onSuccessed(String resultCode, String resultMsg, Object resultObj) {
            if (!PatchProxy.proxy(new Object[]{resultCode, resultMsg, resultObj}, this, changeQuickRedirect, false, 16354, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                try {
                    AppUtils.showToast(BatchMultiScreenFragment.this.activity, resultMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onError(String resultCode, String resultMsg, Object resultObj) {
            if (!PatchProxy.proxy(new Object[]{resultCode, resultMsg, resultObj}, this, changeQuickRedirect, false, 16355, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                try {
                    AppUtils.showToast(BatchMultiScreenFragment.this.activity, resultMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
