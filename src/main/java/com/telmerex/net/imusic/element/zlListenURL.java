package com.telmerex.net.imusic.element;

/**
 * type codes run from 1 to 5 as listed, with 5 meaning undefined; size is kept as text.
 */
public class zlListenURL {
	public int type;    //最大128。格式类型 1：有损MP3； 2：RM； 3：SQ无损AMR； 4：SH超无损WAV； 5：未定义
	public String type_des;       //MAX:64           格式描述
	public String format;         //MAX:16         格式 AAC  MP3  AMR  WMA
	public String size;    // 文件大小
	public Integer bitrate;         //码率
	public String url;                //播放地址
	public int playTime;
}
