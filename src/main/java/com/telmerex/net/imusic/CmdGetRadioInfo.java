package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Ring;

import java.util.List;

/**
 * "get_radio_info": a page of songs of a radio.
 */
public class CmdGetRadioInfo {
    public static final String cmdId = "get_radio_info";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int radioId;
        public int page;
        public int maxRows;
    }

    public static class Response extends ResponseHeader {
        public List<Ring> result;
    }
}
