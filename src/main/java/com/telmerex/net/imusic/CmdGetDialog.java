/*
 * Defines the get_dialog command. It has no Request, only an httpUrl set through setHttpUrl, and
 * its Response carries one DialogElement.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;
import com.meituan.robust.ChangeQuickRedirect;

//显示可灵动弹窗
public class CmdGetDialog {
	public static ChangeQuickRedirect changeQuickRedirect;
    public Response response = new Response();

	public String httpUrl;
	
	public void setHttpUrl(String url)
	{
		httpUrl = url;
	}

	public static final String cmdId = "get_dialog";

    public static class Response extends ResponseHeader {
        public DialogElement result;
    }

}
