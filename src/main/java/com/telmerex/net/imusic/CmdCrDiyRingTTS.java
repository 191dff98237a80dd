/*
 * Requests text-to-speech ring audio, sending the phone number, text, speaker, rate, volume and
 * background audio settings, and receives the URL of the generated audio.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.NetConfig;

/**
 * 设置个性化铃音
 *
 *
 *      
 *      
 *      
 */
public class CmdCrDiyRingTTS {

	public static final String cmdId = "cr_diy_ring_tts";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		
		/**
		 * Read once when the Request is built, which happens when the CmdCrDiyRingTTS object is
		 * created; null is passed as the fallback value.
		 */
		public String sessionID = NetConfig.getStringConfig("sessionId", null);
		
		public String phoneNumber;
		public String audioBPS;
		public String tTSText;
		public String SpeakerNo;
		public String speakerRate;	//语速
		public String speakerLoud;	//音量
		public String bgAudioUrl;	//背景音乐地址
	}

	public static class Response extends ResponseHeader {
		public String resultAudioUrl; //编辑后的音频地址
	}
}
