package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.PicInfo;
import com.telmerex.net.imusic.element.RingInfo;
import com.telmerex.net.imusic.element.RingMessage;

import java.util.List;

/**
 * cr_diy_ishang_get_ring 查询i 商店的彩铃详情
 */
public class CmdGetRingByIshang {
	public final static String cmdId = "cr_diy_ishang_get_ring";
	public Request request = new Request();
	public Response response = new Response();

	/**
	 * Same request fields as get_ring except parentPath, sent under the i-store command id.
	 */
	public static class Request extends RequestHeader {
        public Integer kind;
        /**
         * bitRate is primitive and defaults to 0.
         */
        public int bitRate;// 歌曲比特率
        public String singer;
        public String song;
        public long parentId; //父Id
        public Long resId;
        public Integer resType;
    }

	public static class Response extends ResponseHeader {
		/**
		 * Mirrors the get_ring response, without translateLyric, accompanimentUrl or parentPath.
		 */
		public Long resId;
		public String resName;
		public Long singerId;
		/**
		 * singger and songer are separate fields, kept with their server spellings.
		 */
		public String singger;//	歌手
		public String singerPic;//	歌手图片

        public Integer resType;//	资源类型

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
         * fullListUrl keeps the server's key spelling.
         */
        public String fullListUrl;//	整曲                   歌曲试听地址

        public String crUrl;//	铃声           铃声试听地址
        public Integer crPlayTime;//	铃声                             铃声播放时长

        public Integer listenHq;//	彩铃                            是否允许听高品质铃声
        public String crPrice;//	彩铃                        彩铃价格
        public String dlPrice;//	彩铃                          彩铃包月服务价格
        public Integer popupMode;//	彩铃                          	弹窗音频展示方式
        public String memberPrice;//彩铃                     彩铃会员价格
        public String songer;
        public Long parentId;
        public Long albumId;//	专辑ID

		public String album;//	专辑名称
		public String albumPic;//	专辑图片
        public List<RingInfo> rings;//	铃声列表
        public String describe;//	歌曲描述

        public String playInfoUrl;//	播放面板信息请求地址


		public String lyric;//	歌词
		public String bigPic;//	图片
		public List<PicInfo> pics;//	图片区域
		public List<RingMessage> messages;//	留言
		public Integer dingNum;//	顶次数
		public Integer caiNum;//	踩次数
		/**
		 * contentId is a primitive long and reads 0 when absent.
		 */
		public long contentId;//	铃声id
		public Integer limitTime;//	试听       限制播放时间

        public Integer finishTime;

		/**
		 * Marks whether the ring is under the ISHANG customised service.
		 */
		public Integer isSubscribeHQ;//	是否ISHANG业务定制

	}
}
