/*
 * String constants for the set-top-box link: the first six are written into MihuaResponse.apiName
 * by MihuaManager to say which operation a result belongs to, and the MIHUA_CMD_* values go into
 * the "cmd" field of the JSON commands MihuaManager sends through the play channel.
 */
package com.telmerex.imusic.multiscreen.mihua;

public class MihuaApi {
	public static final String MIHUA_FINISH="mihuaFinish";
	public static final String MIHUA_GET_STB_STATUS="mihuaGetStbStatus";
	public static final String MIHUA_BIND="mihuaBind";
	public static final String MIHUA_UNBIND="mihuaUnbind";
	public static final String MIHUA_INIT="mihuaInit";
	public static final String MIHUA_PLAY="mihuaPlay";
	/**
	 * From here down, values are sent exactly as written as the JSON "cmd" value, so editing one
	 * changes the command text the SDK receives.
	 */
	public static final String MIHUA_CMD_PLAY="play";
	public static final String MIHUA_CMD_PAUSE="pause";
	public static final String MIHUA_CMD_RESUME="resume";
	public static final String MIHUA_CMD_SET_VOLUMN="setVolumn";
	public static final String MIHUA_CMD_GET_VOLUMN="getVolumn";
	public static final String MIHUA_CMD_GET_SONG_STATE="getSongState";
	public static final String MIHUA_CMD_MOVE_FORWARD="moveForward";
	public static final String MIHUA_CMD_MOVE_BACK="moveBack";
	public static final String MIHUA_CMD_FINISH_PLAY="finishPlay";//退出播放
	public static final String MIHUA_CMD_POST_USER_INFO="postUserInfo";
	public static final String MIHUA_CMD_SET_PLAY_MODE = "setPlayMode";//设置云端播放器的播放模式
	public static final String MIHUA_CMD_GET_PLAY_MODE = "getPlayMode";//获取云端播放器的当前播放模式
}
