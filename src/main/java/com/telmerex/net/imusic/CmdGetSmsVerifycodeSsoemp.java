package com.telmerex.net.imusic;

/**
 * 获取短信验证码 SSO平台的(专门硬件)
 */
public class CmdGetSmsVerifycodeSsoemp {
	/**
	 * Same command string as CmdGetSSOEmpVerifycode.
	 */
	public static final String cmdId = "get_sms_verifycode_ssoemp";

	public Request request;
	public Response response;

	public CmdGetSmsVerifycodeSsoemp() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader {
		public String mobile;// 要发送的黄条的手机号
		public String product_id;// 产品id 游戏
		public String channel_id;// 渠道id 游戏渠道
		/**
		 * Order type: 1 is purchase and 2 and 3 are renewals.
		 */
		public int order_type;// 必选,订单类型，1:购买 2:续费资费 3:续费产品
		public String column;// 必选 频道栏目编码,可自选
	}

	public static class Response extends ResponseHeader {
		public long execute_timems;// 消耗时间 ms
		/**
		 * Fee type: 0 monthly, 1 per use, 2 daily.
		 */
		public int fee_type; // 计费方式：0：包月，1：点播，2：包天
		/**
		 * The server result code; MPG_00000 means success.
		 */
		public String res_code;// 比如成功：MPG_00000 比如参数错误：MPG_00001
		public String res_message;// 消息描述
	}

}
