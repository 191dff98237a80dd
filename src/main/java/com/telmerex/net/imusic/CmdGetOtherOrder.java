/*
 * Describes the get_other_order command, which pages a catalog and returns a list of Song entries.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Song;

import java.util.List;

/**
 * get_other_order
 */
public class CmdGetOtherOrder {
    public final static String cmdId = "get_other_order";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        /**
         * catalogId has a fixed default that every new request carries unless it is overwritten.
         */
        public int catalogId = 63368043;
        /**
         * page and size are primitive ints, so they are 0 when unset.
         */
        public int page;
        public int size;
    }

    public static class Response extends ResponseHeader {
        public List<Song> songlist;
    }
}
