/*
 * Acts as a redirect: with no title bar, it opens LoginActivity as soon as it is created and then
 * finishes itself, so pressing back from the login screen does not return here.
 */
package com.telmerex.imusic.controller.registerlogin;

import android.content.Intent;
import android.os.Bundle;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class JumpLogin extends BaseActivity {
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * The title bar is hidden, so initTitleBar below has nothing to set up.
	 */
	public boolean isShowTitleBar() {
		return false;
	}
	
	public void initTitleBar(TitleBar titleBar) {
	}
	
	public void onCreate(Bundle savedInstanceState) {
		if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 12291, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			super.onCreate(savedInstanceState);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
