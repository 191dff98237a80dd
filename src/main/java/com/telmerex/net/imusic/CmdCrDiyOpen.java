/*
 * Sends an open request for the DIY editing feature; request and response add nothing to the
 * header, and the command string matches the one CmdCrDiyQuickOpen uses.
 */
package com.telmerex.net.imusic;

/**
 * 开通DIY功能，即歌曲编辑功能
 *
 *      cmdId	                        cr_diy_quick_open
 *      status	                        状态:open开通/close关闭       
 */
public class CmdCrDiyOpen {
	
	public static final String cmdId = "cr_diy_quick_open";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {}
	public static class Response extends ResponseHeader {}
	
}
