/*
 * Holds the query_member_privilege exchange: the request sends only header fields. The response
 * returns the membership type and flag, text lists for three privilege groups, profile details,
 * order and validity information, and a DialogElement.Button. The class does no parsing of its
 * own, and every response field is a plain public value.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

import java.util.List;

/**
 * 接口: query_member_privilege
 * 描述：查询用户准备的会员信息
 */
public class CmdQueryMemberPrivilege {
	public static final String cmdId = "query_member_privilege";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {

	}  
	
	public static class Response extends ResponseHeader {
		public int type;//会员类型，1为送会员，其它为会员提示
		public int memberFlag;//会员标识，0表示非会员，1表示会员
		public String tips;//提示内容
		public List<String> leftPrevilges;//左列特权
		public List<String> diammondPrevileges;//钻石会员特权
		public List<String> advancePrevileges;//尊享会员特权
		public String headerImage;//头像
		public String nickName;
		public String member;//会员类型：“都市精简会员”或者“都市全功能包月会员”
		public String orderTime;//订购时间
		public String validTime;//有效期限
		public String unUseTime;//补偿免费时间
		public String orderSource;//订购来源：例如“手机充值卡”
		public String mobile;//手机号
		public String remark;//备注
		public DialogElement.Button button;//按钮
	}		
	
}
