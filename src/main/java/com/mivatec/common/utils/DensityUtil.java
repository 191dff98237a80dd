package com.mivatec.common.utils;

import android.content.Context;

public class DensityUtil {
	/** Converts dp to pixels at the screen's density, rounded. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
