package com.telmerex.imusic.video;

/** The video player that plays now, and what the video list remembers of its last play. */
public class VideoPlayerManager {
    /** Address of the video last started from the list. */
    public static String playUrl;
    /** Whether the list has started a video since it was opened. */
    public static boolean hasPlayed;
    private static VideoPlayer currentVideo;

    public static VideoPlayer getCurrentVideo() {
        return currentVideo;
    }

    public static void setCurrentVideo(VideoPlayer video) {
        currentVideo = video;
    }
}
