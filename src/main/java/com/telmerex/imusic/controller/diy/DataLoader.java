package com.telmerex.imusic.controller.diy;

import android.content.Context;

import com.telmerex.net.imusic.element.ResBase;

import java.util.List;

/**
 * 
 * 数据加载器（test版测试扩展功能）
 *
 */
public class DataLoader {

	ILoadDataResponse responseInterface;
	String search;
	Context mContext;
	List<ResBase> list;// 存放得到的数据列表

	int current = 0;// 当前已经加载的数量
	int total = 20; // 总数
	
	private boolean isLoading = false;//是否正在加载数据
	
	public boolean isLoading() {
		return isLoading;
	}

	public DataLoader(ILoadDataResponse responseInterface,Context mContext,int total,String search) {
		this.responseInterface = responseInterface;
		this.search = search;
		this.mContext = mContext;
		this.total = total;
	}
	
	/**
	 * 加载下一页数据
	 * @param pageNo
	 * @param isSort
	 */
	public void loadNext(final int pageNo,final boolean isSort){
		
		// Each call starts a new thread, and nothing stops two loads overlapping.
		new Thread() {
			public void run() {
				super.run();
				
				isLoading = true;
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 约6%的概率跳过本次加载
				// A skipped load is reported as a failed one, so the caller does not wait for it.
				if (Math.random() < 0.06) {
					isLoading = false;
					responseInterface.onLoadDataError(null);
					return;
				}
				
				try{
				if(pageNo <= 1){
					// Page numbers of zero or below are requested as page 1.
					list  = DIYManager.getInstance().getSearchList(mContext, search, 1, responseInterface,isSort);
				}else{
					list  = DIYManager.getInstance().getSearchList(mContext, search, pageNo, responseInterface,isSort);
				}
				}finally{
					// isLoading stays set until the search has returned.
					isLoading = false;
				}
				
			}

		}.start();
		
	}
	
}
