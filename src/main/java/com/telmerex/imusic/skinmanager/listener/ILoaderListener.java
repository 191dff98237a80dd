package com.telmerex.imusic.skinmanager.listener;

/** Progress of loading a skin package. */
public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
