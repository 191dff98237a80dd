package com.mivatec.common.utils;

import android.widget.ImageView;

import com.mivatec.main.FlowCenterMgr;
import com.sdk.ICommonTool;

/**
 * Loads pictures through the image loader the host app hands to the flow center.
 */
public class ImageLoaderUtil {
	public static void loadImg(String url, ImageView imageView) {
		if (FunctionUtil.isEmpty(url) || imageView == null || FlowCenterMgr.getFcLibTools() == null) {
			return;
		}
		ICommonTool tool = FlowCenterMgr.getICommonTool();
		if (tool != null) {
			tool.loadImg(url, imageView);
		}
	}
}
