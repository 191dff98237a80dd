/*
 * Paged query for member_coupon_record: the request gives the page number and rows per page, and
 * the response gives that page's coupon records, its page number and a hasNext flag.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.CouponRecord;

import java.util.List;

public class CmdMemberCouponRecord {
	
	public static final String cmdId = "member_coupon_record";
	
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public Integer pageNum;
		public Integer maxRows;

	}

	public static class Response extends ResponseHeader{
		
		public Integer pageNum;				//页码
		public Integer hasNext;				// 0 表示没有下一页,1表示有下一页
		public List<CouponRecord> result;		// 优惠券使用历史记录

	}

}
