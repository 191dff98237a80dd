/*
 * Holds the get_banner_dialog_box call; the request sends only RequestHeader fields and the
 * response returns a list of BannerDialogBox items in data.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.BannerDialogBox;

import java.util.List;

public class CmdGetBannerDialogDox {
    public static final String cmdId = "get_banner_dialog_box";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {

    }

    public static class Response extends ResponseHeader {
        public List<BannerDialogBox> data;
    }
}
