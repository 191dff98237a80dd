package com.telmerex.imusic.controller.menu;

import android.content.Context;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.base.MenuDataItem;

import java.util.List;

/**
 * Share menu of a live show or a karaoke work: the share targets and "复制链接".
 */
public abstract class MenuShareItemViewLive extends MenuShareItemView {
    public MenuShareItemViewLive(Context context) {
        super(context);
    }

    @Override
    public List<MenuDataItem> onCreateItems() {
        List<MenuDataItem> items = super.onCreateItems();
        items.add(new MenuDataItem(R.drawable.menu_share_copy_link, "复制链接", 8));
        return items;
    }
}
