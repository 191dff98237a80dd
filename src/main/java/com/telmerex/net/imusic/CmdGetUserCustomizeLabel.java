/*
 * Pairs the request and response for get_user_customize_label: the request adds no fields to the
 * header, and the response holds a list of UserCustomizeLabel entries.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.UserCustomizeLabel;

import java.util.List;

public class CmdGetUserCustomizeLabel {
    public static final String cmdId = "get_user_customize_label";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader {
        public List<UserCustomizeLabel> labelList;
    }
}
