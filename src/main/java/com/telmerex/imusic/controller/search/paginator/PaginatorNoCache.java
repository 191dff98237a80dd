/*
 * Paginator that sends a fresh network request for every page and keeps no page cache. request()
 * skips pages past a known total, clamps negative page numbers to 0, builds the command through
 * the subclass's getCmdObject, and hands it to NetworkManager with a PagerHandler for that page
 * before recording it as currentPage.
 */
package com.telmerex.imusic.controller.search.paginator;

import android.content.Context;
import android.util.Log;

import com.telmerex.imusic.view.Paginator;
import com.telmerex.net.NetworkManager;

import java.util.List;

/**
 * 此分页器不缓存数据，每次请求都直接向网络发起
 */
public abstract class PaginatorNoCache extends Paginator {

	public PaginatorNoCache(Context context, List<Object> cacheList, int pageSize) {
		super(context, cacheList, pageSize);
	}


	@Override
	/**
	 * 这个分页器不对数据进行缓存
	 */
	public void request(int pageNum) {
		/**
		 * 如果知道总页数且需要获取的数据超出了这个范围，
		 * 那么将不对其进行请求
		 */
		if (totalPage > 0 && pageNum > totalPage - 1) {
			// Pages are zero-based: with totalPage 3, pages 0 to 2 are sent and page 3 is dropped;
			// a totalPage of 0 means the total is unknown and blocks nothing.
			Log.w("Paginator", "all data has fetched,the request page more than the total page,the request will be abandoned");
		} else {
			
			/**
			 * 正在加载
			 */
			isLoading = true;
			
			/**
			 * 负数页码按第0页处理
			 */
			pageNum = pageNum >= 0?pageNum:0;
			
			/**
			 * 通知请求监听器，请求即将开始
			 */
			notifyOnPageStartRequest();
			
			/**
			 * 构造目标页的请求命令对象
			 */
			reqObj = getCmdObject(pageNum);
			if(reqObj == null){
				Log.e("Paginator", "can't send request for page data, the request cmd object is null",new NullPointerException());
				return;
			}
			
			/**
			 * 设置hander用于异步请求
			 */
			NetworkManager.getInstance().connector(context, reqObj, new com.telmerex.imusic.view.Paginator.PagerHandler(context, pageNum));
			
			/**
			 * 切换当前页
			 */
			currentPage = pageNum;
		}
	}
}
