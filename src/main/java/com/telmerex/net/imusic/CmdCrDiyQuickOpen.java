/*
 * Sends the guided open request for the DIY editing feature; the cmdId value is the same string
 * that CmdCrDiyOpen sends.
 */
package com.telmerex.net.imusic;

/**
 * 开通DIY功能，即歌曲编辑功能-引导开通
 *
 *      cmdId	                        cr_diy_quick_open
 *      																
 */
public class CmdCrDiyQuickOpen {
	
	public static final String cmdId = "cr_diy_quick_open";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {}
	public static class Response extends ResponseHeader {}
	
}
