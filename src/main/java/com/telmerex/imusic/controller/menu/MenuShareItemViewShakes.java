package com.telmerex.imusic.controller.menu;

import android.content.Context;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.base.MenuDataItem;
import com.telmerex.imusic.utils.AppUtils;

import java.util.List;

/**
 * Share menu of a short video: the share targets, "复制链接" and "保存本地"; the owner also gets
 * "权限设置" and "删除", anybody else "举报". The ids are those MenuShareItemView's video flow
 * switches on.
 */
public abstract class MenuShareItemViewShakes extends MenuShareItemView {
    public MenuShareItemViewShakes(Context context) {
        super(context);
    }

    @Override
    public List<MenuDataItem> onCreateItems() {
        List<MenuDataItem> items = super.onCreateItems();
        boolean mine = getMenuAttribute() != null && AppUtils.isUserEqualMe(getMenuAttribute().memberId);
        items.add(new MenuDataItem(R.drawable.menu_share_copy_link, "复制链接", 8));
        if (mine) {
            items.add(new MenuDataItem(-1, "权限设置", 9));
        }
        items.add(new MenuDataItem(R.drawable.menu_download_selected, "保存本地", 10));
        if (mine) {
            items.add(new MenuDataItem(R.drawable.menu_delete_selected, "删除", 11));
        } else {
            items.add(new MenuDataItem(R.drawable.menu_share_report, "举报", 12));
        }
        return items;
    }
}
