/*
 * Paginator for search keywords under a parent path: each page becomes a CmdGetSearchKeysNew
 * request, and the total page count and keyword list are read back from its response.
 */
package com.telmerex.imusic.controller.search.paginator;

import android.content.Context;

import com.telmerex.imusic.view.Paginator;
import com.telmerex.net.imusic.CmdGetSearchKeysNew;

import java.util.List;

/**
 * 搜索关键字
 * 
 */
public class SearchKeyPaginator extends Paginator {

	String parentPath = "";
	
	public SearchKeyPaginator(Context context, List<Object> cacheList,
			int pageSize, String parentPath) {
		super(context, cacheList, pageSize);
		this.parentPath = parentPath;
	}

	
	@Override
	public Object getCmdObject(int pageNum) {
		CmdGetSearchKeysNew cmd = new CmdGetSearchKeysNew();
    	// The server counts pages from 1, so zero-based page 0 is sent as 1.
    	cmd.request.pageNum = pageNum + 1;
    	cmd.request.maxRows = pageSize;
    	cmd.request.parentPath = parentPath;
		return cmd;
	}

	@Override
	public int getTotalPage(Object response) {
		if(response instanceof CmdGetSearchKeysNew){
			return ((CmdGetSearchKeysNew)response).response.totalPage;
		}
		// Any other response type yields 0 pages here and a null list below.
		return 0;
	}

	@Override
	public List<?> getResponseList(Object response) {
		if(response instanceof CmdGetSearchKeysNew){
			return ((CmdGetSearchKeysNew)response).response.searchKindList;
		}
		return null;
	}
}
