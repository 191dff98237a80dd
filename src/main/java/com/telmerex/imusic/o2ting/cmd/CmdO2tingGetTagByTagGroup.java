/*
 * Describes the tags-by-group call: a final command id and endpoint, a Request holding the group
 * id, and a Response with a status and a tag list.
 */
package com.telmerex.imusic.o2ting.cmd;

import com.telmerex.imusic.o2ting.element.O2tingStatus;
import com.telmerex.imusic.o2ting.element.O2tingTagList;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdO2tingGetTagByTagGroup {
    public final static String cmdId = "gettagbytaggroup";
    public final static String httpUrl = "http://audiobooks.example/api/v1/audio/gettagbytaggroup.json?";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
      /**
       * This is the only field added to the header, and it stays 0 unless set.
       */
      public int taggroupid;
    }

    public static class Response extends ResponseHeader {
        public O2tingStatus status;
        public O2tingTagList tagList;
    }
}
