package com.telmerex.imusic.controller.diy.cropphoto;

import android.content.Intent;
import android.net.Uri;

/** What the screen that asked for a crop does with its outcome. */
public interface CropHandler {
    void onPhotoCropped(Uri uri);

    void onCompressed(Uri uri);

    void onCancel();

    void onFailed(String message);

    void handleIntent(Intent intent, int requestCode);

    CropParams getCropParams();
}
