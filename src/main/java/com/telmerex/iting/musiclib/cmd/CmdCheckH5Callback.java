/*
 * Request and response pair for the check_h5_call_back command. The request adds the strings h5p
 * and h5t to the shared header, and the response adds nothing of its own.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * File Name: CmdCheckH5Callback
 * Package Name: com.telmerex.iting.musiclib.cmd
 * <p/>
 * 校验H5的回调
 */
public class CmdCheckH5Callback {
    public static final String cmdId = "check_h5_call_back";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String h5p;
        public String h5t;
    }

    public static class Response extends ResponseHeader {
    }
}
