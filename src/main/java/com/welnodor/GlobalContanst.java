package com.welnodor;

import android.os.Environment;

/** Folders of the postcard maker. */
public class GlobalContanst {
    public static final String IMG_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iting/postcard/img/";
}
