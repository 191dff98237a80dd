/*
 * Deletes a Ksong entry by its string ksongId; the response has only the header status.
 */
package com.telmerex.net.imusic;

/**
 * 删除Ksong
 *
 * $cmd        delete_ksong
 * $ksongId 删除的乐句Id
 */

public class CmdDeleteKsong {
    public static final String cmdId = "delete_ksong";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String ksongId;
    }

    public static class Response extends ResponseHeader {}
}
