/*
 * Defines user_playlist_issue for creating a playlist: the request carries name, describe, label,
 * albumName, isPublic, songId as a string, an optional boxed resId and an image File in pics, and
 * the response returns the resulting PlayList.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.PlayList;

import java.io.File;

/**
 * 自建歌单
 */
public class CmdUserPlaylistIssue {
    public static final String cmdId = "user_playlist_issue";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String name;
        public String describe;
        public int isPublic;
        public String songId;
        public Long resId;
        public String label;
        public String albumName;
        public File pics;
    }


    public static class Response extends ResponseHeader {
        public PlayList playlist;
    }
}
