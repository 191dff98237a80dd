package com.telmerex.imusic.controller.base;

import com.telmerex.imusic.model.PlayModel;

/**
 * A page of the player screen, told of the song that plays and of the screen's life.
 */
public interface PlayerPageBase {
    void PlayModelChange(PlayModel playModel);

    void onResume();

    void onPause();

    void onDestroy();
}
