/*
 * Describes the book-detail call: a fixed command id and endpoint, a Request carrying the book id
 * and paging values, and a Response holding a status and the book's detail.
 */
package com.telmerex.imusic.o2ting.cmd;

import com.telmerex.imusic.o2ting.element.BookDetail;
import com.telmerex.imusic.o2ting.element.O2tingStatus;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdGetBookDetail {

    public static String cmdId = "getbookdetail4d";
    public static String httpUrl = "http://audiobooks.example/api/v1/audio/getbookdetail4d.json?";

    /**
     * Each new command object gets its own request and response.
     */
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader{
        public int BookID;
        public int PageIndex;
        public int PageSize;
    }
    
    public static class Response extends ResponseHeader{
        public O2tingStatus status;
        public BookDetail bookDetail;
    }
}
