package com.mivatec.common.umeng;

import android.content.Context;

import com.mivatec.common.utils.LogUtil;

/**
 * Usage counting of the flow-center screens. No analytics service is linked, so each event is
 * written to the log; there is no online configuration, so every parameter reads as unset.
 */
public class UMengTools {
	private static final String TAG = "UMengTools";

	private static void count(String event, String label) {
		LogUtil.i(TAG, event + ":" + label);
	}

	public static void recommendOrderActionNew(Context context, String label) {
		count("fc_recommend_order", label);
	}

	public static void uHomePageClickAction(Context context, String label) {
		count("fc_homepage_click", label);
	}

	public static void uDistributeClickAction(Context context, String label) {
		count("fc_distribute_click", label);
	}

	public static void uCircleClick(Context context, String label) {
		count("fc_circle_click", label);
	}

	public static void uProductsClick(Context context, String label) {
		count("fc_products_click", label);
	}

	public static void handleCaculate(Context context, String event, String label) {
		count(event, label);
	}

	/** Online configuration value; null when unset. */
	public static String getConfigParam(Context context, String key) {
		return null;
	}
}
