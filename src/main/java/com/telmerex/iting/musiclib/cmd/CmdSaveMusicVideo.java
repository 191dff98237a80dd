/*
 * Declares the save_music_video upload command: the Request describes a video file and its
 * picture, and the Response carries the saved MusicVideo.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.MusicVideo;

import java.io.File;

/**
 * 保存视频
 */
public class CmdSaveMusicVideo {
    public static final String cmdId = "save_music_video";

    public Request request = null;
    public Response response = null;

    public CmdSaveMusicVideo() {
        request = new Request();
        response = new Response();
    }

    /**
     * Request and Response are inner classes, so they can only be created through a
     * CmdSaveMusicVideo instance, as the constructor does.
     */
    public class Request extends RequestHeader {
        public String videoName;
        public String fileMD;
        public File pic;
        public String originalFileName;
        public long totalfileSize;
        public int isPublic;
        public String mediaType;
        public String classes;
        public long resId;
        public String playTime;
        public String picFileName;
    }

    public class Response extends ResponseHeader {
        public MusicVideo video;
    }
}
