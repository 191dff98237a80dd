/*
 * Reports that DIY music was opened successfully with cr_diy_open_ok; neither side adds fields
 * beyond the header's status.
 */
package com.telmerex.net.imusic;

/**
 * 开通DIY音乐成功
 *
 *      cmdId	                        cr_diy_open_ok
 *      status	                        状态:ok成功/其他失败       
 */
public class CmdCrDiyOpenOk {
	
	public static final String cmdId = "cr_diy_open_ok";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {}
	public static class Response extends ResponseHeader {}
	
}
