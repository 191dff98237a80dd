package com.telmerex.imusic.video;

public class VideoFullActivity extends android.app.Activity {
}
