package com.welnodor.listener;

/**
 * Callbacks for the preview and delete actions on an image, identified by its URL.
 */
public interface ClassifyInfoOnItemClickListener {
	/**
	 * 预览按钮点击事件
	 * @param imgUrl 图片地址
	 */
	void onPreviewClick(String imgUrl);
	
	
	void onDeletePreviewClick(String imgUrl);
}
