package com.telmerex.music.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.telmerex.music.Status;

/**
 * The player interface that MusicPlayerService hands to the clients that bind to it. The service
 * runs in the app's own process, so the binder is the local Stub itself.
 */
public interface PlayerAIDL extends IInterface {

    void resumePlay() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void play(String url) throws RemoteException;

    int getDuration() throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    Status getPlayerStatus() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    int getBuffer() throws RemoteException;

    void seekTo(int progress) throws RemoteException;

    void setLooping(boolean isLooping) throws RemoteException;

    String getMusicUrl() throws RemoteException;

    void reset() throws RemoteException;

    void setVolume(float vol) throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    abstract class Stub extends Binder implements PlayerAIDL {
        private static final String DESCRIPTOR = "com.telmerex.music.service.PlayerAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PlayerAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (PlayerAIDL) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
