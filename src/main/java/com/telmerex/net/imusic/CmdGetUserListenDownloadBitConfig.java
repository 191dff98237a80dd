/*
 * Pairs the request and response for get_user_listen_download_bit_config: the request is only the
 * header, and the response holds five BitConfig lists for listening and downloading, some of them
 * variants whose names end in Wifi or ALL.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.BitConfig;

import java.util.List;

public class CmdGetUserListenDownloadBitConfig {
	public static final String cmdId = "get_user_listen_download_bit_config";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public Request() {
		}
	}

	public static class Response extends ResponseHeader {
		public List<BitConfig> listenConfig;
		public List<BitConfig> downloadConfig;
		public List<BitConfig> downloadConfigWithWifi;
		public List<BitConfig> downloadConfigWithALL;
		public List<BitConfig> listenConfigWithWifi;
	}
}
