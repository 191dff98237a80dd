/*
 * Describes the class-page call: a final command id and endpoint, a Response with a status and
 * class page info, and a Request with no fields of its own.
 */
package com.telmerex.imusic.o2ting.cmd;

import com.telmerex.imusic.o2ting.element.O2tingClassPageInfo;
import com.telmerex.imusic.o2ting.element.O2tingStatus;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdO2tingGetClassPageInfo4D {

    public final static String cmdId = "classpageinfo4d";
    public final static String httpUrl = "http://audiobooks.example/api/v1/audio/classpageinfo4d.json?";

    public Request request = new Request();
    public Response response = new Response();

    /**
     * The body is empty, so the request carries only what it inherits from RequestHeader.
     */
    public static class Request extends RequestHeader {
       
    }

    public static class Response extends ResponseHeader {
        public O2tingStatus status;
        public O2tingClassPageInfo classPageInfo;
    }
}
