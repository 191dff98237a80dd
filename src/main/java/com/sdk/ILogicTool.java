package com.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The host app's account and navigation logic as the flow center uses it.
 */
public interface ILogicTool {
	boolean isLogin();

	Intent t2Login(Context context);

	Intent t2bind(Context context);

	void handleShareTask(Activity activity, String shareUrl, String numId, String outerPackageId, String assembly,
			String custom);

	Intent t2WidgetThirdIntent(Context context);

	void onActivityStart(Activity activity);

	String getPhoneNumber();
}
