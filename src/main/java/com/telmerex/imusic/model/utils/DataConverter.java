/*
 * Static converters that turn each kind of record the app plays, downloads or shows into another
 * by copying fields into a new object. The records are SDK tracks, radios and schedules, network
 * Ring, ColorRing, KSong, ShowModel, App and Skin elements, local MusicInfo, DownloadInfo, and
 * AudioModel lists, and most conversions go to or from the playback record PlayModel. Every method
 * first asks PatchProxy.proxy whether the call is handled elsewhere, and returns that result when
 * isSupported is true. Most converters log and return null on a null source. Apart from the static
 * changeQuickRedirect passed to each proxy call, the class holds no state; only
 * scheduleToPlayModule reads the live play state from MusicPlayManager and RadioManager.
 */
package com.telmerex.imusic.model.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.imusic.model.AppDownloadInfo;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.RadioInfo;
import com.telmerex.imusic.model.SkinInfo;
import com.telmerex.imusic.o2ting.element.AudioModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.iting.musiclib.radio.RadioManager;
import com.telmerex.net.imusic.element.App;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.ShowModel;
import com.telmerex.net.imusic.element.Skin;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataConverter {
	public static final String TAG="DataConverter";
	/**
	 * Handed to every PatchProxy.proxy call below; no method in this class assigns it.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 *  Track转化成PlayModel
	 * @param mContext
	 * @param track
	 * @param isPlay
	 * @return
     */
	public static PlayModel trackToPlayModule(Context mContext, Track track, boolean isPlay){
		// The arguments are boxed, with the boolean as a Byte of 1 or 0, and passed with the
		// constant 16155 and the parameter and return types; when the proxy reports isSupported,
		// its result is returned and none of the copying below runs.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mContext, track, new Byte(isPlay ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 16155, new Class[]{Context.class, Track.class, Boolean.TYPE}, PlayModel.class);
		if (proxyResult.isSupported) {
			return (PlayModel) proxyResult.result;
		}
		PlayModel model=null;
		// A null track gives a null result after logging, so callers must check before using the
		// model.
		if(track==null){
			Log.e(TAG,"the DataConverter can't convert the Track to playModel,the track data is null");
			return model;
		}
		model=new PlayModel();
		model.resID = track.getDataId();//音乐id
		model.albumId = track.getAlbum().getAlbumId();//专辑Id
		// 83 is the same type value that MusicInfo2PlayModel maps to ximalayaFlag, and the Flag
		// built next sets that same bit.
		model.type=83;//播放类型
		
		Flag flag = new Flag();
		flag.ximalayaFlag=1;
		// The flag is stored as a JSON string, not as a Flag object; PlayModelToRing parses it
		// back with Flag.fromJSON.
		model.flag=flag.toJSON(null).toString();
		model.musicName = track.getTrackTitle();//音频名称
		model.songerName = track.getAnnouncer().getNickname();//主播名称
		model.playCount=track.getPlayCount();//播放量
		model.duration=track.getDuration();//时长
		model.updateTime = track.getUpdatedAt();//更新时间
		// Cover preference is large, then middle, then small; the first non-empty URL fills
		// singerPic, albumPic and a single picInfos entry, and if all three are empty these keep
		// PlayModel's defaults.
		if (!TextUtils.isEmpty(track.getCoverUrlLarge())){
			model.singerPic=track.getCoverUrlLarge();
			model.albumPic=track.getCoverUrlLarge();
			model.picInfos.add(track.getCoverUrlLarge());
		} else if (!TextUtils.isEmpty(track.getCoverUrlMiddle())){
			model.singerPic=track.getCoverUrlMiddle();
			model.albumPic=track.getCoverUrlMiddle();
			model.picInfos.add(track.getCoverUrlMiddle());
		} else if (!TextUtils.isEmpty(track.getCoverUrlSmall())){
			model.singerPic=track.getCoverUrlSmall();
			model.albumPic=track.getCoverUrlSmall();
			model.picInfos.add(track.getCoverUrlSmall());
		}
		model.musicType=0;//online

		model.isPlaying = isPlay;
		// Stream preference is 64 MP3, 32 MP3, 64 M4A, then 24 M4A; if every URL is empty,
		// musicUrl keeps its default and there is nothing to play.
		if (!TextUtils.isEmpty(track.getPlayUrl64())){
			model.musicUrl=track.getPlayUrl64();
		} else if (!TextUtils.isEmpty(track.getPlayUrl32())){
			model.musicUrl=track.getPlayUrl32();
		} else if (!TextUtils.isEmpty(track.getPlayUrl64M4a())){
			model.musicUrl=track.getPlayUrl64M4a();
		} else if (!TextUtils.isEmpty(track.getPlayUrl24M4a())){
			model.musicUrl=track.getPlayUrl24M4a();
		}
		// downloadUrl is set only from a non-empty value, so an empty string from the track never
		// overwrites the default.
		if (!TextUtils.isEmpty(track.getDownloadUrl())){
			model.downloadUrl=track.getDownloadUrl();
		}
		return model;
	}

	/**
	 *   Radio转化为PlayModel
	 * @param mContext
	 * @param radio
	 * @param isPlay
     * @return
     */
	public static PlayModel radioToPlayModule(Context mContext, Radio radio, boolean isPlay){
		// Same proxy check as above, with the constant 16156.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mContext, radio, new Byte(isPlay ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 16156, new Class[]{Context.class, Radio.class, Boolean.TYPE}, PlayModel.class);
		if (proxyResult.isSupported) {
			return (PlayModel) proxyResult.result;
		}
		PlayModel model=null;
		if(radio==null){
			Log.e(TAG,"the DataConverter can't convert the Radio to playModel,the radio data is null");
			return model;
		}
		model=new PlayModel();
		model.resID = radio.getDataId();//电台id
		// Radios use type 85 with radioFlag set, the same pair that radioInfo2PlayModel and
		// showModel2PlayModel produce.
		model.type=85;//播放类型
		
		Flag flag = new Flag();
		flag.radioFlag=1;
		model.flag=flag.toJSON(null).toString();
		model.musicName = radio.getRadioName();//电台名
		model.songerName = radio.getRadioDesc();//电台属性
		model.playCount=radio.getRadioPlayCount();//听众数
		// The end-minus-start difference is computed as a long and then cast to int, so a
		// difference beyond the int range wraps.
		model.duration= (int) (radio.getEndTime()-radio.getStartTime());//时长
		model.updateTime = radio.getUpdateAt();//更新时间
		// Only large and small covers are tried here, large first, and the first non-empty one
		// fills all three picture fields.
		if (!TextUtils.isEmpty(radio.getCoverUrlLarge())){
			model.singerPic=radio.getCoverUrlLarge();
			model.albumPic=radio.getCoverUrlLarge();
			model.picInfos.add(radio.getCoverUrlLarge());
		}else if (!TextUtils.isEmpty(radio.getCoverUrlSmall())){
			model.singerPic=radio.getCoverUrlSmall();
			model.albumPic=radio.getCoverUrlSmall();
			model.picInfos.add(radio.getCoverUrlSmall());
		}
		model.musicType=0;//online
		model.isPlaying = isPlay;
		// Stream preference is 64 AAC, 24 AAC, 64 TS, then 24 TS.
		if (!TextUtils.isEmpty(radio.getRate64AacUrl())){
			model.musicUrl=radio.getRate64AacUrl();
		}else if (!TextUtils.isEmpty(radio.getRate24AacUrl())){
			model.musicUrl=radio.getRate24AacUrl();
		}else if (!TextUtils.isEmpty(radio.getRate64TsUrl())){
			model.musicUrl=radio.getRate64TsUrl();
		}else if (!TextUtils.isEmpty(radio.getRate24TsUrl())){
			model.musicUrl=radio.getRate24TsUrl();
		}
		return model;
	}

	/**
	 *  时间表转化为PlayModel
	 * @param mContext
	 * @param schedule
	 * @param isPlay
	 * @param limitTime
     * @return
     */
	public static PlayModel scheduleToPlayModule(Context mContext, Schedule schedule, boolean isPlay,int limitTime){
		// Same proxy check, with limitTime boxed as an Integer and the constant 16157.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mContext, schedule, new Byte(isPlay ? (byte) 1 : (byte) 0), new Integer(limitTime)}, null, changeQuickRedirect, true, 16157, new Class[]{Context.class, Schedule.class, Boolean.TYPE, Integer.TYPE}, PlayModel.class);
		if (proxyResult.isSupported) {
			return (PlayModel) proxyResult.result;
		}
		PlayModel model=null;
		if(schedule==null){
			Log.e(TAG,"the DataConverter can't convert the Schedule to playModel,the schedule data is null");
			return model;
		}
		// The picture, name and fallback stream come from a current model, chosen in order: the
		// player's current model, then RadioManager.currRadio, then the first non-null entry of
		// the radio play list.
		PlayModel currModel = MusicPlayManager.getInstance(mContext).getPlayModel();
		if (currModel==null){
			currModel=RadioManager.currRadio;
			if (currModel==null){
				List<PlayModel> playlist = RadioManager.getInstance(mContext).getPlayRadioList();
				if (playlist!=null&&playlist.size()>0&&playlist.get(0)!=null){
					currModel=playlist.get(0);
				}
			}
		}
		// An empty PlayModel stands in when nothing was found, so the reads of currModel below
		// cannot hit a null reference.
		if (currModel==null){
			currModel=new PlayModel();
		}
		model=new PlayModel();
		model.resID = schedule.getRadioId();//电台id
		model.type=85;//播放类型
		// album and songerName are filled only when the schedule has a related program; otherwise
		// they keep PlayModel's defaults.
		if (schedule.getRelatedProgram()!=null){
			model.album = TextUtils.isEmpty(schedule.getRelatedProgram().getProgramName())?"未知":schedule.getRelatedProgram().getProgramName();//节目名称
			if (schedule.getRelatedProgram().getAnnouncerList()!=null&&schedule.getRelatedProgram().getAnnouncerList().size()>0){
				// Announcer nicknames are joined, each followed by a space, so two announcers give
				// "A B " with a trailing space; an empty or null list gives "未知".
				String songername="";
				for (LiveAnnouncer announcer:schedule.getRelatedProgram().getAnnouncerList()){
					songername+=announcer.getNickName()+" ";
				}
				model.songerName = songername;//主持人
			}else{
				model.songerName = "未知";//主持人
			}
		}
		// If the player, RadioManager.currRadio and the radio list all had nothing, currModel is
		// an empty PlayModel here.
		model.musicName = currModel.musicName;//节目名称
		// The play count comes from the schedule, while musicName above comes from the current
		// model.
		model.playCount=schedule.getRadioPlayCount();//电台播放量
		// Parses "HH:MM" start and end into (hourDiff*60 + minuteDiff) minutes, times 60000 for
		// milliseconds. Example: 08:30 to 10:15 gives (2*60 + (15-30)) = 105 minutes, 6300000 ms.
		// A negative minute difference is absorbed by the hour term; a schedule crossing midnight
		// has one day added. A time with no ":" makes indexOf return -1 and substring
		// throws.
		model.duration=((int)(Long.parseLong(schedule.getEndTime().substring(0,schedule.getEndTime().indexOf(":")))-Long.parseLong(schedule.getStartTime().substring(0,schedule.getStartTime().indexOf(":"))))*60+(int)(Long.parseLong(schedule.getEndTime().substring(schedule.getEndTime().indexOf(":")+1,schedule.getEndTime().length()))-Long.parseLong(schedule.getStartTime().substring(schedule.getStartTime().indexOf(":")+1,schedule.getStartTime().length()))))*60*1000;//时长
		if (model.duration<0){
			model.duration+=24*60*60*1000;
		}
		model.updateTime = schedule.getUpdateAt();//更新时间
		// singerPic is copied only when non-empty, which leaves the new model's default in place
		// otherwise.
		if (!TextUtils.isEmpty(currModel.singerPic)){
			model.singerPic=currModel.singerPic;
		}
		// albumPic is copied only when it is non-empty.
		if (!TextUtils.isEmpty(currModel.albumPic)){
			model.albumPic=currModel.albumPic;
		}
		// Only the first picture of the current model is carried over, and only when it is
		// non-empty.
		if (currModel.picInfos!=null&&currModel.picInfos.size()>0&&!TextUtils.isEmpty(currModel.picInfos.get(0))){
			model.picInfos.add(currModel.picInfos.get(0));
		}
		model.radioStartTime=schedule.getStartTime();//开始时间
		model.radioEndTime=schedule.getEndTime();//结束时间
		// limitTime is stored unchanged and is also read below to choose the stream.
		model.limitTime=limitTime;//时间表判断标识符
		model.musicType=0;//online
		model.isPlaying = isPlay;
		Flag flag = new Flag();
		// isInTime receives the range as one "start-end" string, for example "08:30-10:15".
		int timeFlag = DateUtils.isInTime(schedule.getStartTime()+"-"+schedule.getEndTime());
		// Only when limitTime is 2 and isInTime returns 0 is the current model's stream reused.
		// Every other case takes the schedule's listen-back URL, or null when that is empty, and a
		// null musicUrl means there is nothing to play.
		if (limitTime==2&&timeFlag==0){
			model.musicUrl=currModel.musicUrl;
		}else{
			if (!TextUtils.isEmpty(schedule.getListenBackUrl())){
				model.musicUrl=schedule.getListenBackUrl();
			}else{
				model.musicUrl=null;
			}
		}
		// radioFlag is cleared and scheduleFlag set, so schedule models can be told apart from
		// live radio models that share type 85.
		flag.radioFlag=0;
		flag.scheduleFlag=1;
		model.flag=flag.toJSON(null).toString();
		return model;
	}

	/**
	 *  RadioInfo转化为PlayModel
	 * @param radioInfo
	 * @return
     */
	public static PlayModel radioInfo2PlayModel(RadioInfo radioInfo) {
		// Same proxy check with the constant 16158; unlike the converters above, there is no null
		// check on radioInfo.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{radioInfo}, null, changeQuickRedirect, true, 16158, new Class[]{RadioInfo.class}, PlayModel.class);
		if (proxyResult.isSupported) {
			return (PlayModel) proxyResult.result;
		}
		PlayModel playModel = new PlayModel();
		// The large cover fills all three picture fields, with no fallback to another size.
		playModel.singerPic = radioInfo.coverUrlLarge;
		playModel.albumPic = radioInfo.coverUrlLarge;
		playModel.picInfos.add(radioInfo.coverUrlLarge);
		playModel.resID = radioInfo.radioId;
		playModel.type = 85;
		playModel.musicName = radioInfo.radioName;
		playModel.songerName = "";
		// The radio description goes into album, and songerName is set to an empty string rather
		// than left at its default.
		playModel.album = radioInfo.radioDesc;
		playModel.playCount = radioInfo.playCount;
		// Only the 64 AAC stream is used, even when it is empty.
		playModel.musicUrl = radioInfo.rate64AacUrl;
		Flag flag = new Flag();
		flag.radioFlag = 1;
		playModel.flag = flag.toJSON(null).toString();
		return playModel;
	}

	/**
	 *  showModel转化为PlayModel
	 * @param showModel
	 * @return
     */
	public static PlayModel showModel2PlayModel(ShowModel showModel) {
		// Same proxy check with the constant 16159, and no null check on showModel.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{showModel}, null, changeQuickRedirect, true, 16159, new Class[]{ShowModel.class}, PlayModel.class);
		if (proxyResult.isSupported) {
			return (PlayModel) proxyResult.result;
		}
		PlayModel playModel = new PlayModel();
		playModel.singerPic = showModel.cover;
		playModel.albumPic = showModel.cover;
		playModel.picInfos.add(showModel.cover);
		playModel.resID = showModel.showId;
		playModel.type = 85;
		playModel.musicName = showModel.title;
		playModel.songerName = "";
		playModel.album = showModel.desc;
		// listenCount is narrowed to int, so counts beyond the int range wrap.
		playModel.playCount = (int) showModel.listenCount;
		playModel.musicUrl = showModel.url;
		Flag flag = new Flag();
		flag.radioFlag = 1;
		playModel.flag = flag.toJSON(null).toString();
		return playModel;
	}

	/**
	 *  KSong转化为PlayModel
	 * @param kSong
	 * @return
     */
	public static PlayModel kSongToPlayModule(KSong kSong){
		// Same proxy check with the constant 16160.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{kSong}, null, changeQuickRedirect, true, 16160, new Class[]{KSong.class}, PlayModel.class);
		if (proxyResult.isSupported) {
			return (PlayModel) proxyResult.result;
		}
		PlayModel model=null;
		if(kSong==null){
			Log.e(TAG,"the DataConverter can't convert the KSong to playModel,the kSong data is null");
			return model;
		}
		model=new PlayModel();
		model.resID = kSong.resId;
		model.parentId=kSong.parentId;
		model.parentPath=kSong.parentPath;
		// The type comes from the KSong's own resType instead of a fixed value.
		model.type=kSong.resType;
		model.musicName = kSong.kSongName;
		model.songerName = kSong.descpt;
		model.musicType=0;
		model.musicUrl=kSong.ksongUrl;
		// isPlaying is forced to true, as this converter takes no play flag.
		model.isPlaying=true;
		// jsonRes keeps the full KSong JSON alongside the copied fields.
		model.jsonRes=kSong.toJSON(null).toString();
		return model;
	}

	/**
	 *  Ring转化为PlayModel
	 * @param ring
	 * @param musicType
	 * @param playOrPause
     * @return
     */
	public static PlayModel RingToPlayModule(Ring ring, int musicType, boolean playOrPause){
		// Same proxy check with the constant 16161.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ring, new Integer(musicType), new Byte(playOrPause ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 16161, new Class[]{Ring.class, Integer.TYPE, Boolean.TYPE}, PlayModel.class);
		if (proxyResult.isSupported) {
			return (PlayModel) proxyResult.result;
		}
		PlayModel model=null;
		if(ring==null){
			Log.e(TAG,"the DataConverter can't convert the Ring to playModel,the ring data is null");
			return model;
		}
		model=new PlayModel();
		model.resID = ring.resId;
		model.parentId=ring.parentId;
		model.parentPath=ring.parentPath;
		model.type=ring.resType;
		// A ring without a flag leaves model.flag at its default rather than an empty JSON string.
		if (ring.flag!=null){
			model.flag=ring.flag.toJSON(null).toString();
		}
		model.musicName = ring.resName;
		model.songerName = ring.singer;
		// singerId and albumId are boxed on Ring; a null value becomes 0 here.
		model.singerId=ring.singerId==null?0:ring.singerId;
		model.album = ring.album;
		model.albumId = ring.albumId==null?0:ring.albumId;
		//明确在线本地的判断 (1-添加网络歌曲播放:等于2 2-列表播放&&搜索播放(全盘搜索): ring.musicType=musicType)
		model.musicType=musicType;
		model.isPlaying=playOrPause;
		// jsonRes holds the whole Ring as JSON, so fields not copied into PlayModel can still be
		// recovered from it.
		model.jsonRes=ring.toJSON(null).toString();
		model.musicUrl=ring.musicUrl;
		model.isShowListenHq=ring.isShowListenHq;
		return model;
	}

	/**
	 * PlayModel转化为Ring
	 * @param model
	 * @return
     */
	public static Ring PlayModelToRing(PlayModel model){
		// Same proxy check with the constant 16162.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 16162, new Class[]{PlayModel.class}, Ring.class);
		if (proxyResult.isSupported) {
			return (Ring) proxyResult.result;
		}
		Ring ring=null;
		if(model==null){
			Log.e(TAG,"the DataConverter can't convert the Ring to playModel,the ring data is null");
			return ring;
		}
		ring=new Ring();
		ring.resId=model.resID;
		ring.parentId=model.parentId;
		ring.parentPath=model.parentPath;
		// The flag string is parsed back into a Flag. Malformed JSON only prints a stack trace and
		// leaves ring.flag unset, and the other fields are still copied.
		if (model.flag!=null){
			try {
				Flag flag = new Flag();
				flag.fromJSON(new JSONObject(model.flag));
				ring.flag=flag;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// musicUrl, jsonRes and isPlaying are not carried back, so a Ring rebuilt here has no
		// stream URL.
		ring.resType=model.type;
		ring.resName=model.musicName;
		ring.singer=model.songerName;
		ring.album=model.album;
		ring.albumId=model.albumId;
		ring.singerId=model.singerId;
		ring.musicType = model.musicType;
		return ring;
	}

	/**
	 * PlayModel转化为Track
	 * @param model
	 * @return
     */
	public static Track playModelToTrack(PlayModel model) {
		// Same proxy check with the constant 16163.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 16163, new Class[]{PlayModel.class}, Track.class);
		if (proxyResult.isSupported) {
			return (Track) proxyResult.result;
		}
		Track track = null;
		if (model == null) {
			Log.e(TAG, "the DataConverter can't convert the PlayModel to Track,the playModel data is null");
			return track;
		}
		track = new Track();
		track.setDataId(model.resID);
		track.setTrackTitle(model.musicName);
		track.setTrackIntro(model.songerName);
		track.setPlayCount(model.playCount);
		track.setDuration(model.duration);
		track.setUpdatedAt(model.updateTime);
		// Whatever the source URL was, it goes into the 32 MP3 slot, which is the second choice
		// trackToPlayModule reads, after the 64 MP3 URL.
		track.setPlayUrl32(model.musicUrl);
		track.setKind("track");
		// Pictures map by index: 0 to small, 1 to middle, 2 to large. A model from
		// trackToPlayModule holds one picture, so after a round trip its cover ends up in the
		// small slot only.
		if (model.picInfos!=null){
			if (model.picInfos.size()>0&&!TextUtils.isEmpty(model.picInfos.get(0))){
				track.setCoverUrlSmall(model.picInfos.get(0));
			}
			if (model.picInfos.size()>1&&!TextUtils.isEmpty(model.picInfos.get(1))){
				track.setCoverUrlMiddle(model.picInfos.get(1));
			}
			if (model.picInfos.size()>2&&!TextUtils.isEmpty(model.picInfos.get(2))){
				track.setCoverUrlLarge(model.picInfos.get(2));
			}
		}
		return track;
	}

	/**
	 *  PlayModel转化为Radio
	 * @param model
	 * @return
     */
	public static Radio playModelToRadio(PlayModel model) {
		// Same proxy check with the constant 16164.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 16164, new Class[]{PlayModel.class}, Radio.class);
		if (proxyResult.isSupported) {
			return (Radio) proxyResult.result;
		}
		Radio radio = null;
		if (model == null) {
			Log.e(TAG, "the DataConverter can't convert the Radio to playModel,the radio data is null");
			return radio;
		}
		radio = new Radio();
		radio.setDataId(model.resID);
		radio.setRadioName(model.musicName);
		radio.setRadioDesc(model.songerName);
		radio.setRadioPlayCount(model.playCount);
		radio.setUpdateAt(model.updateTime);
		// The URL is placed in the 24 AAC slot, which radioToPlayModule reads only after the 64
		// AAC one.
		radio.setRate24AacUrl(model.musicUrl);
		// With one picture, it serves as both small and large cover. With two or more, the second
		// becomes the large cover and any third or later entry is ignored.
		if (model.picInfos!=null&&model.picInfos.size()>0){
			radio.setCoverUrlSmall(model.picInfos.get(0));
			if (model.picInfos.size()==1){
				radio.setCoverUrlLarge(model.picInfos.get(0));
			}else{
				radio.setCoverUrlLarge(model.picInfos.get(1));
			}
		}
		radio.setKind("radio");
		return radio;
	}

	/**
	 *  ColorRing转换成playModel
	 * @param colorRing
	 * @param musicType
	 * @param playOrPause
     * @return
     */
	public static PlayModel colorRingToPlayModule(ColorRing colorRing, int musicType, boolean playOrPause){
		// Same proxy check with the constant 16165.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{colorRing, new Integer(musicType), new Byte(playOrPause ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 16165, new Class[]{ColorRing.class, Integer.TYPE, Boolean.TYPE}, PlayModel.class);
		if (proxyResult.isSupported) {
			return (PlayModel) proxyResult.result;
		}
		PlayModel model=null;
		if(colorRing==null){
			Log.e(TAG,"the DataConverter can't convert the Ring to playModel,the ring data is null");
			return model;
		}
		model=new PlayModel();
		model.resID = colorRing.resId;
		model.parentId=colorRing.parentId;
		model.type=colorRing.resType;
		model.musicName = colorRing.resName;
		model.songerName = colorRing.singer;
		// 明确在线本地的判断( 1-添加网络歌曲播放:等于2 2-列表播放&&搜索播放( 全盘搜索) : colorRing.musicType=musicType )
		model.musicType=musicType;
		model.isPlaying=playOrPause;
		// Only the fields above are copied; any other ColorRing data survives only in jsonRes.
		model.jsonRes=colorRing.toJSON(null).toString();
		return model;
	}

	/**
	 *  MusicInfo转化为PlayModel
	 * @param musicInfo
	 * @return
     */
	public static PlayModel MusicInfo2PlayModel(MusicInfo musicInfo) {
		// Same proxy check with the constant 16166.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{musicInfo}, null, changeQuickRedirect, true, 16166, new Class[]{MusicInfo.class}, PlayModel.class);
		if (proxyResult.isSupported) {
			return (PlayModel) proxyResult.result;
		}
		PlayModel model = null;
		if (musicInfo == null) {
			Log.e(TAG, "the DataConverter can't convert the MusicInfo to playModel,the MusicInfo data is null");
			return model;
		}
		String[] strings;
		model = new PlayModel();
		// When the artist is empty or "未知" and the name contains "-" or "_", the name is split
		// once at the first separator, with "-" taking precedence. Example: "Song-Artist-Live"
		// gives musicName "Song" and songerName "Artist-Live". Because the separator is known to
		// be present, the split with limit 2 always yields two elements.
		if ((TextUtils.isEmpty(musicInfo.artist)||musicInfo.artist.equals("未知"))&&musicInfo.musicName!=null&&(musicInfo.musicName.contains("-")||musicInfo.musicName.contains("_"))){
			if (musicInfo.musicName.contains("-")){
				strings = musicInfo.musicName.split("-",2);
			}else{
				strings = musicInfo.musicName.split("_",2);
			}
			model.musicName = strings[0];//歌曲名
			model.songerName = strings[1];//歌手名
		}else{
			model.musicName = musicInfo.musicName;//歌曲名
			model.songerName = musicInfo.artist;//歌手名
		}
		model.musicUrl = musicInfo.path;//本地音乐路径
		// 1 marks local music, and musicUrl above holds a file path rather than a URL.
		model.musicType = 1;//本地歌曲
		model.resID = musicInfo.resID;
		model.pinYin = musicInfo.pinyin;
		model.size = musicInfo.size;
		model.duration = musicInfo.duration;;
		model.parentId = musicInfo.parentID;
		model.type = musicInfo.type;
		model.isFavorite = musicInfo.isFavorite;
		model.album = musicInfo.album;
		// Any exception while building the flag is printed and leaves model.flag at its default,
		// while the other fields are kept.
		try {
			Flag flag = new Flag();
			// The bitrate thresholds are checked highest first and set at most one quality bit:
			// 640 or more gives surpassFlag, 320 to 639 gives sqFlag, and 191 to 319 gives hqFlag.
			// Example: 320 gives sqFlag, while 190 sets no quality bit.
			if(musicInfo.bit>=640){
				flag.surpassFlag=1;
			}else if(musicInfo.bit>=320){
				flag.sqFlag=1;
			}else if(musicInfo.bit>190){
				flag.hqFlag=1;
			}
			// These type checks are independent of the bitrate, so a track can carry both a
			// quality bit and a source bit.
			if(musicInfo.type==81||musicInfo.type==82){
				flag.soundRaidoFlag=1;
			}
			if(musicInfo.type==83){
				flag.ximalayaFlag=1;
			}
			model.flag=flag.toJSON(null).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 *  铃音json数据转化为PlayModel
	 * @param jsonObject
	 * @param musicType
	 * @return
     */
	public static PlayModel jsonRingToPlayModel(JSONObject jsonObject,int musicType){
		// Same proxy check with the constant 16167.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObject, new Integer(musicType)}, null, changeQuickRedirect, true, 16167, new Class[]{JSONObject.class, Integer.TYPE}, PlayModel.class);
		if (proxyResult.isSupported) {
			return (PlayModel) proxyResult.result;
		}
		PlayModel model=null;
		// A resId that is missing or 0 is treated the same as a null object, and null is returned.
		if(jsonObject==null||JSONUtil.getLong(jsonObject, "resId",0)==0){
			Log.e(TAG,"the RingPopContentMenu can't get the playModel,the json data is null");
			return model;
		}
		model=new PlayModel();
		model.resID = JSONUtil.getLong(jsonObject, "resId",0);
		model.parentId=JSONUtil.getLong(jsonObject, "parentId",0);
		model.type=JSONUtil.getInt(jsonObject, "resType",0);
		// The nested flag object is kept as its raw JSON string, and it is null when absent.
		JSONObject flag = JSONUtil.getJSONObject(jsonObject, "flag");
		if (flag!=null){
			model.flag=flag.toString();
		}else{
			model.flag=null;
		}
		// Missing name, album or singer default to "未知".
		model.musicName = JSONUtil.getString(jsonObject, "resName","未知");
		model.album=JSONUtil.getString(jsonObject, "album","未知");
		model.songerName = JSONUtil.getString(jsonObject, "singer","未知");
		//明确在线本地的判断 (1-添加网络歌曲播放:等于2 2-列表播放&&搜索播放:musicType=musicType )
		model.musicType=musicType;
		model.isPlaying=true;
		// jsonRes keeps the complete input JSON.
		model.jsonRes=jsonObject.toString();
		return model;
	}
	
	/**
	 * online ring to MusicInfo
	 * 
	 * @param ring
	 * @return
	 */
	public static MusicInfo onlineRingToMusicInfo(Ring ring) {
		// Same proxy check with the constant 16168.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ring}, null, changeQuickRedirect, true, 16168, new Class[]{Ring.class}, MusicInfo.class);
		if (proxyResult.isSupported) {
			return (MusicInfo) proxyResult.result;
		}
		MusicInfo musicInfo = null;
		if (ring == null) {
			Log.e(TAG, "onlineRingToMusicInfo ERROR, ring is NULL");
			return musicInfo;
		}
		musicInfo = new MusicInfo();
		musicInfo.album = ring.album;
		musicInfo.artist = ring.singer;
		musicInfo.musicName = ring.resName;
		// isOnline is always true here; no path, size or duration is set.
		musicInfo.isOnline = true;
		musicInfo.resID = ring.resId;
		musicInfo.type = ring.resType;
		return musicInfo;
	}
	
	/**
	 * MusicInfo to Ring
	 * 
	 * @param musicInfo
	 * @return
	 */
	public static Ring MusicInfoToRing(MusicInfo musicInfo) {
		// Same proxy check with the constant 16169.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{musicInfo}, null, changeQuickRedirect, true, 16169, new Class[]{MusicInfo.class}, Ring.class);
		if (proxyResult.isSupported) {
			return (Ring) proxyResult.result;
		}
		Ring ring = null;
		// A resID below 1 yields null without logging.
		if(musicInfo.resID<1){
			return ring;
		}
		ring = new Ring();
		ring.resId = musicInfo.resID;
		ring.parentId = musicInfo.parentID;
		ring.resName = musicInfo.musicName;
		ring.singer = musicInfo.artist;
		// resType is fixed at 5 whatever the MusicInfo's own type is.
		ring.resType = 5;
		return ring;
	}
	
	/**
	 * ring to DownLoadInfo
	 * 
	 * @param ring
	 * @return
	 */
	public static DownloadInfo ringToDownLoadInfo(Ring ring) {
		// Same proxy check with the constant 16170.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ring}, null, changeQuickRedirect, true, 16170, new Class[]{Ring.class}, DownloadInfo.class);
		if (proxyResult.isSupported) {
			return (DownloadInfo) proxyResult.result;
		}
		DownloadInfo downloadInfo = null;
		if (ring == null) {
			Log.e(TAG, "ringToDownLoadInfo ERROR, ring is NULL");
			return downloadInfo;
		}
		// Only identity and display fields are copied; downloadUrl is left unset.
		downloadInfo = new DownloadInfo();
		downloadInfo.resID = ring.resId;
		downloadInfo.parentId = ring.parentId;
		downloadInfo.resType = ring.resType;
		downloadInfo.musicName = ring.resName;
		downloadInfo.artist = ring.singer;
		return downloadInfo;
	}


	/**
	 * PlayModel to DownLoadInfo
	 *
	 * @return
	 */
	public static DownloadInfo playModelToDownLoadInfo(PlayModel playModel) {
		// Same proxy check with the constant 16171.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{playModel}, null, changeQuickRedirect, true, 16171, new Class[]{PlayModel.class}, DownloadInfo.class);
		if (proxyResult.isSupported) {
			return (DownloadInfo) proxyResult.result;
		}
		DownloadInfo downloadInfo = new DownloadInfo();
		// Only online models convert. A null model or any other musicType returns null, and unlike
		// most converters it does not log.
		if (playModel!=null&&playModel.musicType==PlayModel.TYPE_ONLINE) {
			downloadInfo.musicName=playModel.musicName;
			// An empty singer name leaves artist at DownloadInfo's default instead of copying an
			// empty string.
			if (!TextUtils.isEmpty(playModel.songerName))
			downloadInfo.artist=playModel.songerName;
			downloadInfo.resID=playModel.resID;
			downloadInfo.downloadUrl=playModel.downloadUrl;
			downloadInfo.parentId=playModel.parentId;
		} else {
			downloadInfo=null;
		}
		return downloadInfo;
	}
	
	/**
	 * DownLoadInfo to Model
	 * 
	 * @return
	 */
	public static PlayModel downLoadInfoToModel(DownloadInfo downloadInfo, int online) {
		// Same proxy check with the constant 16172.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{downloadInfo, new Integer(online)}, null, changeQuickRedirect, true, 16172, new Class[]{DownloadInfo.class, Integer.TYPE}, PlayModel.class);
		if (proxyResult.isSupported) {
			return (PlayModel) proxyResult.result;
		}
		PlayModel playModel = null;
		if (downloadInfo == null) {
			Log.e(TAG, "downLoadInfoToModel ERROR, DownloadInfo is NULL");
			return playModel;
		}
		playModel = new PlayModel();
		playModel.resID = downloadInfo.resID;
		playModel.parentId = downloadInfo.parentId;
		playModel.type = downloadInfo.resType;
		playModel.musicName = downloadInfo.musicName;
		// The caller's online value becomes musicType as given; musicUrl is not set.
		playModel.musicType = online;
		playModel.songerName = downloadInfo.artist;
		return playModel;
	}
	
	/**
	 * DownLoadInfo to Ring
	 * 
	 * @param downloadInfo
	 * @return
	 */
	public static Ring downLoadInfoToRing(DownloadInfo downloadInfo) {
		// Same proxy check with the constant 16173.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{downloadInfo}, null, changeQuickRedirect, true, 16173, new Class[]{DownloadInfo.class}, Ring.class);
		if (proxyResult.isSupported) {
			return (Ring) proxyResult.result;
		}
		Ring ring = null;
		if (downloadInfo == null) {
			Log.e(TAG, "downLoadInfoToRing ERROR, DownloadInfo is NULL");
			return ring;
		}
		// Copies back the same five fields that ringToDownLoadInfo writes.
		ring = new Ring();
		ring.resId = downloadInfo.resID;
		ring.parentId = downloadInfo.parentId;
		ring.resType = downloadInfo.resType;
		ring.resName = downloadInfo.musicName;
		ring.singer = downloadInfo.artist;
		return ring;
	}

	/**
	 * App to AppDownLoadInfo
	 * 
	 * @param app
	 * @return
	 */
	public static AppDownloadInfo appToAppDownLoadInfo(App app){
		// Same proxy check with the constant 16174.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{app}, null, changeQuickRedirect, true, 16174, new Class[]{App.class}, AppDownloadInfo.class);
		if (proxyResult.isSupported) {
			return (AppDownloadInfo) proxyResult.result;
		}
		AppDownloadInfo appDownloadInfo=null;
		if (app==null) {
			Log.e(TAG, "appToAppDownLoadInfo ERROR, App is NULL");
			return appDownloadInfo;
		}
		appDownloadInfo=new AppDownloadInfo();
		appDownloadInfo.resID=app.resId;
		appDownloadInfo.resType=app.resType;
		appDownloadInfo.name=app.name;
		appDownloadInfo.appEntry=app.appEntry;
		appDownloadInfo.appPackage=app.appPackage;
		appDownloadInfo.logo=app.logo;
		appDownloadInfo.updateTime=app.updateTime;
		appDownloadInfo.version=app.version;
		appDownloadInfo.appUrl=app.appUrl;
		return appDownloadInfo;
	}
	
	/**
	 * skin to SkinInfo
	 * @param skin
	 * @return
	 */
	public static SkinInfo skinToDownLoadInfo(Skin skin){
		// Same proxy check with the constant 16175.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{skin}, null, changeQuickRedirect, true, 16175, new Class[]{Skin.class}, SkinInfo.class);
		if (proxyResult.isSupported) {
			return (SkinInfo) proxyResult.result;
		}
		SkinInfo skinInfo = null;
		if (skin == null) {
			Log.e(TAG, "skinToDownLoadInfo ERROR, Skin is NULL");
			return skinInfo;
		}
		skinInfo = new SkinInfo();
		skinInfo.skinId = skin.id;
		skinInfo.desc = skin.desc;
		skinInfo.fileSize = skin.fileSize;
		skinInfo.name = skin.name;
		skinInfo.previewPic = skin.previewPic;
		skinInfo.version = skin.version;
		skinInfo.fileUrl = skin.fileUrl;
		return skinInfo;
	}
	
	/**
	 * 
	 * @param results
	 * @param contentId
	 * @param singerName
	 * @return
	 */
	public static ArrayList<MySong> booksToSong(List<AudioModel> results, long contentId, String singerName) {
		// Same proxy check with contentId boxed as a Long and the constant 16176.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{results, new Long(contentId), singerName}, null, changeQuickRedirect, true, 16176, new Class[]{List.class, Long.TYPE, String.class}, ArrayList.class);
		if (proxyResult.isSupported) {
			return (ArrayList) proxyResult.result;
		}
		// One MySong is made per AudioModel. A null results list throws inside the outer try and
		// yields an empty list, and a failure mid-loop returns the songs built so far.
		ArrayList<MySong> songs = new ArrayList<MySong>();
		try {
			MySong song;
			QQlist qqlist;
			for (AudioModel audioModel : results) {
				song = new MySong();
				qqlist = new QQlist();
				try {
					// Picks the audio file at index 2 if present and non-null, otherwise index 1,
					// otherwise index 0, so each song gets at most one QQlist entry.
					if(audioModel.getAudioFileList()!=null){
						if(audioModel.getAudioFileList().size()>2&&audioModel.getAudioFileList().get(2)!=null){
						qqlist.size = ""+audioModel.getAudioFileList().get(2).getSize();
						qqlist.type_des = ""+audioModel.getAudioFileList().get(2).getSize();
						qqlist.url = audioModel.getAudioFileList().get(2).getUrl();
						song.m_qqlist.add(qqlist);
						}else if(audioModel.getAudioFileList().size()>1&&audioModel.getAudioFileList().get(1)!=null){
							qqlist.size = ""+audioModel.getAudioFileList().get(1).getSize();
							qqlist.type_des = ""+audioModel.getAudioFileList().get(1).getSize();
							qqlist.url = audioModel.getAudioFileList().get(1).getUrl();
							song.m_qqlist.add(qqlist);
						}else if(audioModel.getAudioFileList().size()>0&&audioModel.getAudioFileList().get(0)!=null){
							qqlist.size = ""+audioModel.getAudioFileList().get(0).getSize();
							qqlist.type_des = ""+audioModel.getAudioFileList().get(0).getSize();
							qqlist.url = audioModel.getAudioFileList().get(0).getUrl();
							song.m_qqlist.add(qqlist);
						}
					}
				} catch (Exception e) {
					// A failure while reading the file list is printed and the song is still
					// added, without a QQlist entry.
					e.printStackTrace();
				}
				song.song_name = audioModel.getName();
				song.content_id = contentId;

				if (	singerName	!= null) {
					// A null singerName leaves singer_name unset; otherwise it is stored in lower
					// case.
					song.singer_name = singerName.toLowerCase();
				}
				// The length is formatted as minutes and two-digit seconds. Example: 125 gives
				// minute 2 and second 5, which is under 10 and so padded, producing "时长  2:05";
				// 600 gives "时长  10:00".
				int tmpMinute = audioModel.getLength()/60;
				int tmpSecond = audioModel.getLength()%60;
				if(tmpSecond<10){
					song.resDesc = "时长  "+tmpMinute+":0"+tmpSecond ;
				}else{
					song.resDesc = "时长  "+tmpMinute+":"+ tmpSecond;
				}
				song.resId=audioModel.getId();
				songs.add(song);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return songs;
	}
}
