package com.welnodor;

import android.content.Context;

import com.telmerex.imusic.controller.ImusicApplication;
import com.welnodor.data.MusicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** State of the postcard maker shared by its screens, and the application it runs in. */
public class KKMusicFmApplication {
    public static String CardName = "";
    public static String CardDec = "";
    public static String playType = "0";
    public static String MusicAblumPath = "";
    public static final Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    public static final List<String> mClipPaths = new ArrayList<String>();
    public static final List<MusicInfo> postMusicList = new ArrayList<MusicInfo>();

    public static Context getInstance() {
        return ImusicApplication.getInstence();
    }
}
