package com.sdk;

import android.widget.ImageView;

/**
 * Services the host app lends the flow center: its image loader.
 */
public interface ICommonTool {
	void loadImg(String url, ImageView iv);

	void loadImg(String url, ImageView iv, int defImg);
}
