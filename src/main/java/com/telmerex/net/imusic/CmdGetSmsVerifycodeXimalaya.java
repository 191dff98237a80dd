package com.telmerex.net.imusic;

/**
 * 获取短信验证码 喜马拉雅平台的(专门硬件)
 */
public class CmdGetSmsVerifycodeXimalaya {
	/**
	 * Same fields as the SSO version but a different command name.
	 */
	public static final String cmdId = "get_sms_verifycode_ximalaya";

	public Request request;
	public Response response;

	public CmdGetSmsVerifycodeXimalaya() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader {
		public String mobile;// 要发送的黄条的手机号
		public String product_id;// 产品id 游戏
		public String channel_id;// 渠道id 游戏渠道
		/**
		 * Same order type codes as the SSO version.
		 */
		public int order_type;// 必选,订单类型，1:购买 2:续费资费 3:续费产品
		public String column;// 必选 频道栏目编码,可自选
	}

	public static class Response extends ResponseHeader {
		public long execute_timems;// 消耗时间 ms
		/**
		 * Same fee type codes as the SSO version.
		 */
		public int fee_type; // 计费方式：0：包月，1：点播，2：包天
		/**
		 * MPG_00000 means success, as in the SSO version.
		 */
		public String res_code;// 比如成功：MPG_00000 比如参数错误：MPG_00001
		public String res_message;// 消息描述
	}

}
