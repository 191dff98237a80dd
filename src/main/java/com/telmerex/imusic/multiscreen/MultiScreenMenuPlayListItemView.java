/*
 * Abstract popup menu that lists screen-casting resources, one entry per MultiScreenResBase.
 * onCreateItems turns the list into menu items whose label joins name, singer and projection id.
 * showMenu first gets the menu attribute from the subclass through initAttribute, then hands off
 * to MenuBuild.showMenu. Click, delete and enable callbacks do nothing here.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.telmerex.imusic.controller.base.MenuDataItem;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuBuild;
import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiScreenMenuPlayListItemView extends MenuBuild {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String logTag = "MultiScreenMenuPlayListItemView";
    private MenuAttribute attribute;

    /**
     * Set only by the two-argument constructor and read by onCreateItems, which needs it to be
     * non-null.
     */
    private List<MultiScreenResBase> resList;

    public MultiScreenMenuPlayListItemView(Context context) {
        super(context);
    }

    public MultiScreenMenuPlayListItemView(Context context, List<MultiScreenResBase> resList) {
        super(context);
        this.resList = resList;
    }

    @Override
    public List<MenuDataItem> onCreateItems() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16470, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<MenuDataItem> list = new ArrayList<>();
        for (int i = 0; i < resList.size(); i++) {
            MultiScreenResBase playList = resList.get(i);
            //去掉子菜单中图标
            MenuDataItem item = new MenuDataItem(-1, playList.resName + "#" + playList.singer + "#" + playList.screenProjectionId, i);
            list.add(item);
        }
        return list;
    }

    @Override
    public void onItemClick(int position) {
    }

    public void onDelItem() {

    }

    @Override
    public void onItemEnable(MenuDataItem item, MenuItem menuItem) {

    }

    @Override
    public MenuAttribute getMenuAttribute() {
        // Null until showMenu has stored the result of initAttribute.
        return attribute;
    }

    public void showMenu(boolean isShare, View anchor) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShare ? (byte) 1 : (byte) 0), anchor}, this, changeQuickRedirect, false, 16471, new Class[]{boolean.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The attribute is rebuilt on every call and kept so getMenuAttribute can return it; when
        // initAttribute returns null, the error is logged and no menu is shown.
        attribute = initAttribute();
        if (attribute == null) {
            Log.e(logTag, "showMenu is ERROR, attribute is NULL");
            return;
        }

        super.showMenu("", anchor);
    }

    public abstract MenuAttribute initAttribute();
}
