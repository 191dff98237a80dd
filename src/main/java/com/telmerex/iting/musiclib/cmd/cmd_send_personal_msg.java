/*
 * Describes the command that sends one message from one member to another: Request carries the
 * message type, the content and the sender and receiver member ids, and Response carries msgId.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 说明：消息：单个发消息
 */
public class cmd_send_personal_msg {
	public static final String cmdId = "send_personal_msg";
	public Request request = new Request();
	public Response response = new Response();
    
    public static class Request extends RequestHeader{
    	public String type;
    	public String content;
    	// A用户memberId
    	public String fromMemberId;
    	// B用户memberId
    	public String toMemberId;
    }
    
    public static class Response extends ResponseHeader{
    	public String msgId;
    }
}
