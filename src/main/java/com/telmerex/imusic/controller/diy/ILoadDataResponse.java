package com.telmerex.imusic.controller.diy;

import com.telmerex.net.imusic.element.ResBase;

import java.util.List;

/**
 * test测试用
 * 
 *
 */
public interface ILoadDataResponse {
	
	/**
	 * 加载数据成功，回调
	 * @param list 返回的数据
	 */
	public void onLoadDataComplete(List<ResBase> list,boolean isSort);
	
	/**
	 * 加载数据失败，回调
	 * @param obj 由加载器传递回来的数据，可能为null
	 */
	public void onLoadDataError(String obj);

}
