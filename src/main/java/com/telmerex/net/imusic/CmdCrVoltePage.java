package com.telmerex.net.imusic;

/**
 * 
 *
 *        福娃CR推荐VOLTE页
 *        
             $cmd	cr_volte_page
             $logo			  logo
             $title			  按钮title
             
             isVolte          可否显示volte按钮
             crPageH5Url	  h5链接
             isFwH5           是否使用福娃h5
             status			  返回状态
             msg			  返回详细信息
 *
 */

public class CmdCrVoltePage {
	
	/**
	 * Command id for the VOLTE recommendation page.
	 */
	public static final String cmdId = "cr_volte_page";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
	}

	public static class Response extends ResponseHeader {
		public String logo;
		public String title;
		
		/**
		 * Boxed Booleans, which stay null when the server omits them.
		 */
		public Boolean isVolte;
		public String crPageH5Url;
		public Boolean isFwH5;
	}

}
