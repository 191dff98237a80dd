package com.telmerex.music;

import android.os.Handler;

/**
 * Interface definition of media player.
 */
public interface IPlayer {


    /**
     * 发送播放器消息
     *
     * @param what 消息类型
     * @param obj  附带对象
     */
    void sendPlayerMsg(int what, Object obj);

    /**
     * Pauses playback. Call start() to resume.
     */
    void pause();

    /**
     * Prepares the player for playback, synchronously.
     */
    void prepare();

    /**
     * Prepares the player for playback, asynchronously.
     */
    void prepareAsync();

    /**
     * Releases resources associated with this player object.
     */
    void release();

    /**
     * Resets the player to its uninitialized state. After calling this method, you will have
     * to initialize it again by setting the data source and calling prepare().
     */
    void reset();

    /**
     * Starts or resumes playback.
     */
    void start();

    /**
     * Stops playback.
     */
    void stop();

    /**
     * Gets the audio session ID.
     *
     * @return the audio session ID
     */
    int getAudioSessionId();

    /**
     * Gets the current playback position.
     *
     * @return the current position in milliseconds
     */
    int getCurrentPosition();

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds
     */
    int getDuration();

    /**
     * Checks whether the player is looping or non-looping.
     *
     * @return true if the player is currently looping, false otherwise
     */
    boolean isLooping();

    /**
     * Checks whether the player is playing.
     *
     * @return true if currently playing, false otherwise
     */
    boolean isPlaying();

    /**
     * Seeks to specified time position.
     *
     * @param millisecond the offset in milliseconds from the start to seek to
     */
    void seekTo(int millisecond);

    /**
     * Sets the data source of the content to use
     */
    void setDataSource(String file);

    /**
     * Same as setDataSource(String). The proxy records initialized after either overload, because
     * it keys on the method name only.
     */
    void setDataSource(String file, boolean isLocal);

    /**
     * 设置音量
     *
     * @param leftVolume  左声道音频
     * @param rightVolume 右声道音频
     */
    void setVolume(float leftVolume, float rightVolume);

    /**
     * Sets the audio stream type for this player.
     *
     * @param streamtype the audio stream type
     */
    void setAudioStreamType(int streamtype);

    /**
     * Sets the player to be looping or non-looping.
     *
     * @param looping whether to loop or not
     */
    void setLooping(boolean looping);

    /**
     * Gets the music playing buffer process.
     *
     * @return the buffer process
     */
    int getBuffer();

    /**
     * 设置缓冲大小
     *
     * @param buffer buffer
     */
    void setBuffer(int buffer);

    /**
     * 设置播放器的状态
     *
     * @param status status
     */
    void setPlayerStatus(Status status);

    /**
     * The proxy reads this before every call to decide whether the call is allowed, so it must not
     * return null while the player is in use.
     */
    Status getPlayerStatus();

    /**
     * Calls refused or failing in the proxy are reported through sendPlayerMsg with what 3 (not
     * allowed in current state) or 0 (threw), and the method name as obj.
     */
    void setPlayerHandler(Handler handler);

    /**
     * Status-change handlers are kept apart from the player handler set by setPlayerHandler.
     */
    void registerPlayerStatusChangeHandler(Handler handler);

    void unregisterPlayerStatusChangeHandler(Handler handler);

    /**
     * @return 获取正在播放的歌曲的地址
     */
    String getMusicUrl();

    /**
     * 返回波形信息
     *
     * @return 波形数据
     */
    byte[] getWaveformInfo();
}
