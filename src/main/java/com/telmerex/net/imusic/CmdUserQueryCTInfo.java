/*
 * Pairs the user_query_ct_info request, which carries an access token and a mobile number, with a
 * response holding a current-balance object and a package object; each command instance makes its
 * own pair.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.CTPackage;
import com.telmerex.net.imusic.element.CTUserCurrentBalance;

public class CmdUserQueryCTInfo {
	public static final String cmdId = "user_query_ct_info";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public String accessToken;
		public String mobile;
	}
	
	public static class Response extends ResponseHeader {
		public CTUserCurrentBalance queryCTUserCurrentBalance;
		public CTPackage queryCTPackage;
	}
}
