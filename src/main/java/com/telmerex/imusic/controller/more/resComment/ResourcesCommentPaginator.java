/*
 * Builds paged comment queries for one resource. getCmdObject makes a CmdGetResComments for a
 * page, and once it has run, the other two methods read the total page count and the comment list
 * from its response. The resId, resType and commentType fixed at construction go into every
 * request, together with pageSize from PaginatorNoCache.
 */
package com.telmerex.imusic.controller.more.resComment;

import android.content.Context;

import com.telmerex.imusic.controller.search.paginator.PaginatorNoCache;
import com.telmerex.net.imusic.CmdGetResComments;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class ResourcesCommentPaginator extends PaginatorNoCache {
	public static ChangeQuickRedirect changeQuickRedirect;
	private Long resId;
	private Integer resType;
	public String commentType;
	
	public ResourcesCommentPaginator(Context context, List<Object> mList,Long resId,Integer resType,int PageSize,String commentType) {
		super(context, mList, PageSize);
		this.resId = resId;
		this.resType = resType;
		this.commentType = commentType;
	}
	@Override
	public Object getCmdObject(int offset) {
		if (PatchProxy.isSupport(new Object[]{offset}, this, changeQuickRedirect, false, 11282, new Class[]{int.class}, Object.class)) {
			return (Object) PatchProxy.accessDispatch(new Object[]{offset}, this, changeQuickRedirect, false, 11282, new Class[]{int.class}, Object.class);
		}
		CmdGetResComments cmd = new CmdGetResComments();
		cmd.request.resId = resId;
		cmd.request.resType = resType;
		// The offset is zero-based while the request page number is one-based, so offset 0 asks
		// for page 1 and offset 2 asks for page 3.
		cmd.request.pageNum = offset+1;
		cmd.request.maxRows = pageSize;
		cmd.request.commentType = commentType;
		return cmd;
	}
	@Override
	public int getTotalPage(Object obj) {
		if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 11283, new Class[]{Object.class}, int.class)) {
			return (int) PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 11283, new Class[]{Object.class}, int.class);
		}
		int totalPage = 0;
		// Any object other than a CmdGetResComments gives 0 pages here, and getResponseList
		// returns null for it.
		if (obj instanceof CmdGetResComments) {
			CmdGetResComments cmd = (CmdGetResComments) obj;
			totalPage = cmd.response.totalPage;
		}
		return totalPage;
	}
	@Override
	public List<?> getResponseList(Object obj) {
		List<?> list = null;
		if (obj instanceof CmdGetResComments) {
			list = ((CmdGetResComments) obj).response.list;
		}
		return list;
	}

}
