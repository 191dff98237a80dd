/*
 * Models the paged member_aiyuepoint_record query. The request picks a page and its size, and the
 * response returns that page's point records, the remaining balance and a flag telling whether
 * another page follows.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.PointRecord;

import java.util.List;

/**
 * 爱乐币、虚拟币记录数据
 */

public class CmdMemberAiyuepointRecord {
	
	public static final String cmdId = "member_aiyuepoint_record";
	
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public Integer pageNum;
		public Integer maxRows;
	}

	public static class Response extends ResponseHeader{

		public Integer pageNum;//页码
		public Integer lastPoint;//爱乐币余额
		public Integer hasNext;//是否有下一页（ 0 表示没有下一页，1表示有下一页）
		public List<PointRecord> result;//爱乐币使用历史记录

	}

}
