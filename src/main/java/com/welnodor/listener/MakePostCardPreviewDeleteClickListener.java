package com.welnodor.listener;

/**
 * Both callbacks identify the image by its local file path.
 */
public interface MakePostCardPreviewDeleteClickListener {
	/**
	 * 预览按钮点击事件
	 * @param imagePath 图片路径
	 */
	void onPreviewClick(String imagePath);

	/**
	 * 预览界面删除按钮事件(删除图片)
	 * @param imagePath 图片路径
	 */
	void onDeletePreviewClick(String imagePath);
}
