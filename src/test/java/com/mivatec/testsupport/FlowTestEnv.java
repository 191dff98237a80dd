package com.mivatec.testsupport;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.main.FlowCenterMgr;
import com.sdk.FcLibTools;
import com.sdk.ICommonTool;
import com.sdk.ILogicTool;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.flow.FlowServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test setup of the flow center: the stand-in server on 127.0.0.1, the flow center started as the
 * host app starts it, and waiting for answers that arrive on the main looper.
 */
public class FlowTestEnv {
	public FlowServer server;
	public Application app;

	public FlowTestEnv start() throws Exception {
		server = FlowServer.start(0);
		BaseApi.KKServerUrl = server.baseUrl();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		FlowCenterMgr.instance().appInit(app, new FcLibTools(new ILogicTool() {
			public boolean isLogin() {
				return true;
			}

			public Intent t2Login(Context context) {
				return new Intent();
			}

			public Intent t2bind(Context context) {
				return new Intent();
			}

			public void handleShareTask(Activity a, String s1, String s2, String s3, String s4, String s5) {
			}

			public Intent t2WidgetThirdIntent(Context context) {
				return null;
			}

			public void onActivityStart(Activity activity) {
			}

			public String getPhoneNumber() {
				return "";
			}
		}, new ICommonTool() {
			public void loadImg(String url, ImageView iv) {
			}

			public void loadImg(String url, ImageView iv, int defImg) {
			}
		}));
		return this;
	}

	/** Binds the number the way the host app does when the flow center is opened. */
	public void bind(String mobile) {
		FlowCenterMgr.instance().checkFlowInfoEnable(mobile);
		waitFor(() -> AccountCenterMgr.getInstance().getAccountInfo() != null
				&& mobile.equals(AccountCenterMgr.getInstance().getMobileNumber()));
	}

	/** Runs the main looper until the condition holds (answers come from other threads; at most 60 s). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out waiting");
	}

	public void stop() {
		if (server != null) {
			server.stop();
		}
	}
}
