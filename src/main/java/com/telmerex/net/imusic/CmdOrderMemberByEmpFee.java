/*
 * The request for order_member_by_emp_fee carries the member type code, a mobile number and a
 * verification code; the response adds no fields to its header.
 */
package com.telmerex.net.imusic;

/**
 * 接口: order_member_by_emp_fee
 * 描述：通过中移创建账号并开通会员
 */
public class CmdOrderMemberByEmpFee {
	public static final String cmdId = "order_member_by_emp_fee";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		/**会员类型 1精简版2全功能包月3精简版包天会员*/
		public int memberType;
		public String mobile;
		public String verifyCode/*校验码*/;

	}
	
	public static class Response extends ResponseHeader {
		
	}	
	
}
