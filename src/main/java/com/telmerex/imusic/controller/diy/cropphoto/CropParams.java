package com.telmerex.imusic.controller.diy.cropphoto;

import android.net.Uri;

/** How a picture is cropped: where the crop is written and whether it is compressed after. */
public class CropParams {
    public Uri uri = CropHelper.buildUri();
    public boolean compress;
}
