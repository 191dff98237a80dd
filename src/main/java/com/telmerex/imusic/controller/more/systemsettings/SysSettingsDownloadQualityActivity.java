/*
 * Variant of SysSettingsQualityActivity that shows a title bar with its own fixed title and
 * reports quality type 2, against 1 in the online subclass.
 */
package com.telmerex.imusic.controller.more.systemsettings;

import com.telmerex.imusic.view.titleBar.TitleBar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SysSettingsDownloadQualityActivity extends SysSettingsQualityActivity{
	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		if (PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, 11321, new Class[]{TitleBar.class}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{titleBar}, this, changeQuickRedirect, false, 11321, new Class[]{TitleBar.class}, Void.TYPE);
			return;
		}
		// The title is a fixed literal rather than a string resource.
		titleBar.setTitle("下载歌曲音质");
	}

	@Override
	public int qualityType() {
		return 2;
	}

}
