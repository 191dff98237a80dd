/*
 * Variant of SysSettingsQualityActivity that shows a title bar with its own fixed title and
 * reports quality type 1, against 2 in the download subclass.
 */
package com.telmerex.imusic.controller.more.systemsettings;

import com.telmerex.imusic.view.titleBar.TitleBar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SysSettingsOnlineQualityActivity extends SysSettingsQualityActivity{
	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		if (PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, 11322, new Class[]{TitleBar.class}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{titleBar}, this, changeQuickRedirect, false, 11322, new Class[]{TitleBar.class}, Void.TYPE);
			return;
		}
		titleBar.setTitle("在线播放音质");
	}
	/**
	 * Only this value and the title differ from the download subclass.
	 */
	@Override
	public int qualityType() {
		return 1;
	}


}
