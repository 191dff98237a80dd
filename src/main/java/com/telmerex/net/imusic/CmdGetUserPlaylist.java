/*
 * Pairs the request and response for get_user_playlist: the request pages through a member's
 * playlists, and the response gives the playlists the member created and those they favorited,
 * each as a separate count and a separate list of ResBase items.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.ResBase;

import java.util.List;

public class CmdGetUserPlaylist {
    public static final String cmdId = "get_user_playlist";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader{
        public String memberId;
        public int    pageNum;
        public int    maxRows;
    }

    public static class Response extends  ResponseHeader {
        public int createPlayListCount;
        public int favPlayListCount;
        public List<ResBase> createPlayList;
        public List<ResBase> favPlayList;
    }
}
