/*
 * Bundles the command id with a request naming resid, kSongId, song and singer, and a response
 * holding one Accompaniment. Both parts exist from construction.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdGetAccompaniment {

    public static final String cmdId = "get_accompaniment";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long resid;//mv id
        public long kSongId;
        public String songName;
        public String singerName;
    }

    public static class Response extends ResponseHeader {
        public Accompaniment accompaniment;
    }
}
