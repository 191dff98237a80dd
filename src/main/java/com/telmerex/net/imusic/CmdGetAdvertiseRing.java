/*
 * Holds the get_advertise_ring call; its request adds no fields beyond RequestHeader, and its
 * response returns a list of AdvertiseRing entries.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.AdvertiseRing;

import java.util.List;

public class CmdGetAdvertiseRing {
    public static final String cmdId = "get_advertise_ring";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader {
        public List<AdvertiseRing> result;
    }
}
