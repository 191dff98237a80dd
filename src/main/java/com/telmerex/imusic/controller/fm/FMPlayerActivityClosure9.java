/*
 * A menu item whose attributes come from a PlayModel. initAttribute converts the model with
 * MenuConverter and then sets the attribute's type to 10, unless a Robust redirect supplies the
 * result first.
 */
package com.telmerex.imusic.controller.fm;

import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.model.PlayModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FMPlayerActivityClosure9 extends MenuItemView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Package-private and set by the caller. It must be assigned before initAttribute runs,
     * because that method passes it straight to the converter.
     */
    PlayModel playModel;

    protected FMPlayerActivityClosure9() {
        super(null);
    }

    @Override
    public MenuAttribute initAttribute() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9175, new Class[0], MenuAttribute.class);
        if (result.isSupported) {
            return (MenuAttribute) result.result;
        }
        MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(this.playModel);
        menuAttribute.type = 10;
        return menuAttribute;
    }
}
