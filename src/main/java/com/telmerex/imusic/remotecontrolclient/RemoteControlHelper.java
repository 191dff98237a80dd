package com.telmerex.imusic.remotecontrolclient;

import android.media.RemoteControlClient;

/**
 * Keeps the playback state (RemoteControlClient.PLAYSTATE_*, e.g. 3 for playing) that the lock
 * screen's remote control shows.
 */
public class RemoteControlHelper {
    static int state = RemoteControlClient.PLAYSTATE_STOPPED;

    public static void setRemoteControlClientState(int playState) {
        state = playState;
    }
}
