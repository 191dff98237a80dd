/*
 * Under "save_subscribe_channel", sends channel ids packed into one string together with the login
 * account id, and receives a list of Channel objects.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Channel;

import java.util.List;

public class CmdSaveSubscribeChannel {
	public static final String cmdId = "save_subscribe_channel";
	
	public Request request;
	public Response response;
	
	public CmdSaveSubscribeChannel(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Request extends RequestHeader {
	    public String ids; // 频道ID
	    public long loginAccountId;
	}
	
	public static class Response extends ResponseHeader {
	    public List<Channel> result; // [频道栏目结果, ...]
	}
}
