/*
 * Supplies a share menu with a fixed list of nine entries. Each entry is built from an icon
 * resource, a display label and an id numbered 1 to 9 in list order. onCreateItems hands the work
 * to createShareItems, and both first let PatchProxy run a patched body when one is installed.
 */
package com.telmerex.imusic.controller.menu;

import android.content.Context;

import com.telmerex.imusic.controller.base.MenuDataItem;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public abstract class MenuShareItemViewNew extends MenuShareItemView {
    /**
     * Static hook that every PatchProxy check in this class reads. While no patch fills it, the
     * original method bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public MenuShareItemViewNew(Context context) {
        super(context);
    }

    @Override
    public List<MenuDataItem> onCreateItems() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5123, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5123, new Class[0], List.class);
        }
        return createShareItems();
    }

    private List<MenuDataItem> createShareItems() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5124, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5124, new Class[0], List.class);
        }
        // A new list is built on each call, so a caller can change the returned list without
        // affecting later calls. The ids follow the order shown, from 1 for the first entry to 9
        // for the last.
        List<MenuDataItem> items = new ArrayList<>();
        items.add(new MenuDataItem(R.drawable.menu_share_wechat, "微信", 1));
        items.add(new MenuDataItem(R.drawable.menu_share_wx_comments, "微信朋友圈", 2));
        items.add(new MenuDataItem(R.drawable.menu_share_sina_weibo, "新浪微博", 3));
        items.add(new MenuDataItem(R.drawable.menu_share_qq, "QQ", 4));
        items.add(new MenuDataItem(R.drawable.menu_share_qzone, "QQ空间", 5));
        items.add(new MenuDataItem(R.drawable.menu_share_yixin, "易信", 6));
        items.add(new MenuDataItem(R.drawable.menu_share_yixin_comments, "易信朋友圈", 7));
        items.add(new MenuDataItem(R.drawable.menu_share_copy_link, "复制链接", 8));
        items.add(new MenuDataItem(R.drawable.menu_share_report, "举报", 9));
        return items;
    }
}
