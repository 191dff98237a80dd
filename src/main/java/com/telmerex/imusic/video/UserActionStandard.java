package com.telmerex.imusic.video;

/** Told what the user does with a video player: type (7 enter full screen, 8 leave it ...), the video, its screen. */
public interface UserActionStandard {
    void onEvent(int type, String url, int screen, Object... objects);
}
