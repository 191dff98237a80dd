/*
 * Requests the speaker data used for speech synthesis; the request is header-only, and the
 * response wraps the result in one ArrayOfSpeakerAndType.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.ArrayOfSpeakerAndType;

/**
 * 获取语音服务器进行语音合成的speaker数据
 *
 *      cmdId	                          cr_diy_speakers   
 *      arrayOfSpeakerAndType	          返回数据集
 *      
 */
public class CmdCrDiySpeaks {
	
	public static final String cmdId = "cr_diy_speakers";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {}

	public static class Response extends ResponseHeader {
		public ArrayOfSpeakerAndType arrayOfSpeakerAndType; //返回数据集
	}

}
