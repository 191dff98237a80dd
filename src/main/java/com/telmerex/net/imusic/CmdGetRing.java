package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.PicInfo;
import com.telmerex.net.imusic.element.RingInfo;
import com.telmerex.net.imusic.element.RingMessage;

import java.util.List;

/**
 * get_ring 获取铃声详情
 */
public class CmdGetRing {
	public final static String cmdId = "get_ring";
	public Request request = new Request();
	public Response response = new Response();

	/**
	 * Ring detail is looked up by resId and resType, with singer and song as text fields beside
	 * them.
	 */
	public static class Request extends RequestHeader {
        public Integer kind;
        /**
         * bitRate is primitive and defaults to 0; kind is boxed and may be null.
         */
        public int bitRate;// 歌曲比特率
        public String singer;
        public String song;
        public long parentId; //父Id
        public Long resId;
        public Integer resType;
        public String parentPath;
    }

	public static class Response extends ResponseHeader {
		/**
		 * Most fields are boxed and stay null when the server omits them.
		 */
		public Long resId;
		public String resName;
		public Long singerId;
		/**
		 * Both singger and songer exist as separate fields; they are filled independently.
		 */
		public String singger;//	歌手
		public String singerPic;//	歌手图片
		public Integer mvFlag;//	是否有关联mv 1为有mv 0为没有
		
		public Flag flag;//	歌曲类型
		
		/**
		 * The fullDownload fields carry audition data; the fullListen fields carry whole-song
		 * data.
		 */
		public Integer fullDownloadBit;//	试听                   歌曲全曲比特率
		public Integer fullDownloadPlayTime;//	试听                  全曲播放时长
		public String fullDownloadUrl;//	试听                              全曲MP3地址
		
		public Integer fullListenBit;//	整曲                 歌曲全曲比特率
		public Integer fullListenPlayTime;//	整曲                  全曲播放时长
		/**
		 * fullListUrl is named List, not Listen, and the name must match the server key exactly.
		 */
		public String fullListUrl;//	整曲                   歌曲试听地址
		
		public String crUrl;//	铃声           铃声试听地址
		public Integer crPlayTime;//	铃声                             铃声播放时长
		
		public Integer listenHq;//	彩铃                            是否允许听高品质铃声
		public String crPrice;//	彩铃                        彩铃价格
		public String dlPrice;//	彩铃                          彩铃包月服务价格
		public Integer popupMode;//	彩铃                          	弹窗音频展示方式
		public String memberPrice;//	彩铃                     彩铃会员价格
		public String songer;
		public Long parentId;
		public Long albumId;//	专辑ID
		
		public String album;//	专辑名称
		public String albumPic;//	专辑图片
		public List<RingInfo> rings;//	铃声列表
		public String describe;//	歌曲描述
		public String playInfoUrl;//	播放面板信息请求地址
		
		public String lyric;//	歌词
		public String translateLyric;//	翻译歌词
		public String accompanimentUrl;//	伴奏
		public String bigPic;//	图片
		public List<PicInfo> pics;//	图片区域
        public List<RingMessage> messages;
		public Integer dingNum;//	顶次数
		public Integer caiNum;//	踩次数
		/**
		 * contentId is a primitive long and reads 0 when absent, unlike the boxed ids.
		 */
		public long contentId;//	彩铃 铃声ID
		/**
		 * limitTime caps audition playback; finishTime stays null when absent.
		 */
		public Integer limitTime;//	试听       限制播放时间
		
		public Integer finishTime;
		
		public Integer isSubscribeHQ;//	是否ISHANG业务定制
        /**
         * resType and parentPath here echo the request fields of the same name.
         */
        public Integer resType;//	资源类型
        public String parentPath;

	}
}
