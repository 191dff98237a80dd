/*
 * Holds one playable track's metadata and the switches that decide what the player may do with it;
 * DefaultDAO persists it as a table row through the @Table and @Column annotations, and fields
 * without @Column live only in memory. Most queries read a single integer from a Flag parsed out
 * of the JSON text in flag, and return true only when that integer is 1. getFlagObj caches the
 * parsed Flag and parses again once flag is reassigned. setFavOnline and setSoundRaido rewrite one
 * value inside flag and then write the whole row back by primary key. toJson and formJson carry a
 * subset of fields to and from JSON, and equals decides identity from the local id or from
 * content.
 */
package com.telmerex.imusic.model;

import android.content.Context;
import android.text.TextUtils;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;
import com.telmerex.net.imusic.element.AdvertiseRing;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放的数据模型
 */
@Table
public class PlayModel implements Serializable {
	/**
	 * Static hook shared by every instance. Each PatchProxy.proxy call in this class receives it,
	 * and when the returned result reports isSupported, the method returns that result and skips
	 * its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Chooses which content rule equals applies: TYPE_ONLINE compares resID and type, TYPE_LOCAL
	 * compares musicUrl, and the other TYPE_ values have no content rule.
	 */
	@Column
	public int musicType;
	public static final  int TYPE_LOCAL = 1;
	public static final  int TYPE_CRBT = 2;
	public static final  int TYPE_RING = 3;
	public static final  int TYPE_DIY = 4;
	/**
	 * Zero is also the int default, so an instance whose musicType was never set counts as online
	 * in equals.
	 */
	public static final  int TYPE_ONLINE = 0;
	
	// 这个记录的是本地播放列表ID
	@Column(autoincrement = true)
	public int id;
	@Column
	public int goodNum;
	@Column
	public int badNum;
	@Column
	public String musicName;
	@Column
	public String songerName;
	public String downloadUrl;
	@Column
	public int finishTime;
	@Column
	public int limitTime;
	/**
	 * JSON text that getFlagObj parses into a Flag. When it is null or empty, every Flag-based
	 * query returns false, or 0 for getContentId. setFavOnline and setSoundRaido replace it with a
	 * newly serialised string.
	 */
	@Column
	public String flag;
	/**
	 * For TYPE_LOCAL items, this path is the identity that equals compares.
	 */
	@Column
	public String musicUrl;
	@Column
	public boolean isPlaying = false;
	public boolean isSendPlaySuccessMsg = false;
	/**
	 * Typed as Object, so clone shares the same reference and toString prints whatever that
	 * object's toString gives.
	 */
	public Object lrc;
	/**翻译歌词**/
	public Object translatelrc;
	/** 捆绑CRBT 铃音的 resID **/
	@Column
	public long resID;
	/**
	 * Together with resID, forms the identity of online items in equals; the value 82 makes
	 * isO2Ting true.
	 */
	@Column
	public int type;
	/**
	 * This stored field is independent of the isRadio() method, which reads radioFlag from flag
	 * instead. clone, toJson and formJson carry this field, not the flag value.
	 */
	@Column
	public boolean isRadio;//标记是否是一个电台分集单曲
	
	public int duration;
	public String pinYin;
	public long size;
	@Column
	public long parentId;
	public String parentPath;

	@Column
	public String singerPic;
	@Column
	public String albumPic;
	@Column
	public long albumId;
	@Column
	public String album;
	
	/**
	 * Starts as an empty list rather than null. clone gives the copy its own list, and toJson
	 * writes a null list as an empty array.
	 */
	public List<String> picInfos = new ArrayList<String>();
	public boolean isAutoPurchaseCRBT = false; //预置音频自动彩铃状态标记
	public boolean isAutoPurchaseMSG = false; //预置音频自动彩信状态标记
	
	/**
	 * Starts as "" rather than null, and clone does not copy it.
	 */
	public String mvUrl = "";
	
	public boolean isShowListenHq = false;
	public boolean isSubscribeHQ = false;
	
	public int tag;
	public int playCount;
	public String radioStartTime;
	public String radioEndTime;
	public long updateTime;
	
	@Column
	public long singerId;

	/**不要去掉 用于弹出框不同的的播放方式**/
	public int popupMode;
	/**
	 * Persisted and copied by clone, but neither toJson nor formJson carries it.
	 */
	@Column
	public String jsonRes;
	
	/**
	 * In-memory favourite mark, separate from the favoriteFlag inside flag that isFavOnline and
	 * setFavOnline use; toJson and formJson carry this field.
	 */
	public boolean isFavorite;
	public String price;       //价格
	public long favTime; //收藏时间

	/**
	 * Once a content rule in equals has matched, this field, addTime and musicType must also match
	 * for equals to return true.
	 */
	@Column
	public boolean isAddByNextPlay = false;
	@Column
	public long addTime;

	public int listenBitRate;
	
	public boolean isDefault;

	public AdvertiseRing advertiseRing;
	/**
	 * formJson reads it from the "playInfoUrl" key, but toJson never writes that key.
	 */
	public String playInfoUrl;

	//当前正在去服务器下载的本地歌曲进度
	public long uploadingProgress = 0;
	
	/**
	 * Cached parse of flag; it stays null while flag is null or empty.
	 */
	private Flag flagObj;
	/**
	 * The exact String instance that flagObj was parsed from. getFlagObj compares it to flag by
	 * reference to tell whether flag was reassigned.
	 */
	private String flagObjJSONStr;
	
	/**
	 * The copy keeps the same id. So when id is positive, equals reports the copy equal to the
	 * original, and updateByPrimaryKey on the copy writes the same row. flagObj is not copied, so
	 * the copy parses flag the first time one of its queries runs.
	 */
	@Override
	public PlayModel clone() {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16120, new Class[]{}, PlayModel.class);
		if (patchProxyResult.isSupported) {
			return (PlayModel) patchProxyResult.result;
		}
		// This copy is shallow and partial. lrc and translatelrc share their objects, and fields
		// such as price and advertiseRing keep their defaults.
		PlayModel entity = new PlayModel();
		entity.jsonRes = this.jsonRes;
		entity.musicType = this.musicType;
		entity.tag  = this.tag;
		entity.id = this.id;
		entity.badNum = this.badNum;
		entity.goodNum = this.goodNum;
		entity.musicName = this.musicName;
		entity.songerName = this.songerName;
		entity.downloadUrl = this.downloadUrl;
		entity.finishTime = this.finishTime;
		entity.limitTime = this.limitTime;
		entity.flag = this.flag;
		entity.musicUrl = this.musicUrl;
		entity.isPlaying = this.isPlaying;
		entity.isSendPlaySuccessMsg = this.isSendPlaySuccessMsg;
		entity.lrc = this.lrc;
		entity.translatelrc = this.translatelrc;
		
		entity.resID = this.resID;
		entity.type = this.type;
		entity.isRadio = this.isRadio;
		entity.duration = this.duration;
		entity.pinYin = this.pinYin;
		entity.size = this.size;
		entity.parentId = this.parentId;
		
		entity.isShowListenHq = this.isShowListenHq;
		entity.isSubscribeHQ = this.isSubscribeHQ;
		entity.favTime = this.favTime;
		entity.singerPic = this.singerPic;
		entity.albumPic = this.albumPic;
		entity.albumId = this.albumId;
		entity.album = this.album;
		entity.singerId = this.singerId;
		// The copy gets its own list, so adding to or removing from it leaves the original's list
		// unchanged.
		entity.picInfos = this.picInfos != null ? new ArrayList<String>(this.picInfos) : null;
		entity.isAddByNextPlay = this.isAddByNextPlay;
		entity.addTime = this.addTime;
		return entity;
	}

	/**
	 * 获取用户是否彩铃
	 */
	public boolean hasCR(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16121, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		// Starts false and becomes true only when flag parses and crFlag is exactly 1. For
		// example, crFlag 1 gives true, while 0 or 2 gives false. A malformed flag makes
		// getFlagObj throw, and the catch below turns that into false rather than an exception.
		boolean bCR = false;
		try {
			Flag flagTemp = this.getFlagObj();
			bCR = null != flagTemp && flagTemp.crFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bCR;
	}
	/**
	 * 获取用户是否MV
	 */
	public boolean hasMv(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16122, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bMV = false;
		try {
			// Same rule as hasCR, applied to mvFlag.
			Flag flagTemp = this.getFlagObj();
			bMV = null != flagTemp && flagTemp.mvFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bMV;
	}
	/**
	 * 获取用户是否高音质
	 */
	public boolean hasHQ(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16123, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bHQ = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Same rule, applied to hqFlag.
			bHQ = null != flagTemp && flagTemp.hqFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bHQ;
	}
	
	/**
	 * 获取用户是否无损音质
	 */
	public boolean hasSQ(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16124, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bSQ = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Same rule, applied to sqFlag.
			bSQ = null != flagTemp && flagTemp.sqFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bSQ;
	}
	/**
	 * 获取是否有 surpass 标记
	 */
	public boolean hasSurpass(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16125, new Class[0], Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bSurpass = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Same rule, applied to surpassFlag.
			bSurpass = null != flagTemp && flagTemp.surpassFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bSurpass;
	}
	/**
	 * 获取用户是否有广告
	 */
	public boolean hasAdvertise(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16126, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bAdvertise = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Same rule, applied to advertiseFlag.
			bAdvertise = null != flagTemp && flagTemp.advertiseFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bAdvertise;
	}
	/**
	 * 获取用户是否能彩铃试听
	 */
	public boolean allowCRBTListen(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16127, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bCrListen = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Same rule, applied to crListenFlag.
			bCrListen = null != flagTemp && flagTemp.crListenFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bCrListen;
	}
	/**
	 * 获取用户是否能下载
	 */
	public boolean allowDownloadMusic(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16128, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bDownFlag = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Same rule, applied to downFlag.
			bDownFlag = null != flagTemp && flagTemp.downFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bDownFlag;
	}
	/**
	 * 获取用户是否能免费播放
	 */
	public boolean allowMusicListen(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16129, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bListenFlag = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Same rule, applied to listenFlag.
			bListenFlag = null != flagTemp && flagTemp.listenFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bListenFlag;
	}
	/**
	 * 获取用户是否能彩铃
	 */
	public boolean allowPurchaseCRBT(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16130, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bCRFlag = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Reads the same crFlag as hasCR, so the two methods return the same value for any
			// given flag.
			bCRFlag = null != flagTemp && flagTemp.crFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bCRFlag;
	}
	/**
	 * 获取用户是否能ringListen
	 */
	public boolean allowRingListen(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16131, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bzlListenFlag = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Same rule, applied to zlListenFlag.
			bzlListenFlag = null != flagTemp && flagTemp.zlListenFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bzlListenFlag;
	}
	/**
	 * 是否需要收费判断,以支持计费加密
	 */
	public boolean needListenPriceCheck(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16132, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bCharge = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Reads listenPriceFlag, which isPriceSongAndOrdered also uses, there requiring it to
			// be 0.
			bCharge = null != flagTemp && flagTemp.listenPriceFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bCharge;
	}
	/**
	 * 是否按需收费播放,以支持计费加密
	 */
	public boolean priceResCheck(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16133, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bCharge = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Despite the method name, this reads listen_subscribe_tag.
			bCharge = null != flagTemp && flagTemp.listen_subscribe_tag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bCharge;
	}
	/**
	 * 是否按需收费下载,以支持计费加密
	 */
	public boolean downloadResCheck(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16134, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bCharge = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Reads subscribe_tag, the download-side counterpart of the tag that priceResCheck
			// reads.
			bCharge = null != flagTemp && flagTemp.subscribe_tag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bCharge;
	}
	/**
	 * 当前音乐是否是计费歌曲并且已经订购
	 */
	public boolean isPriceSongAndOrdered(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16135, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bCharge = false;
		try {
			// Parses flag afresh on each call instead of using the getFlagObj cache, and catches
			// only JSONException. Any other exception from parsing reaches the caller.
			if(!TextUtils.isEmpty(flag)){
				Flag flagTemp = new Flag();
				flagTemp.fromJSON(new JSONObject(flag));
				boolean bCheckListen = flagTemp.listen_subscribe_tag == 1 && flagTemp.listenPriceFlag == 0;
				//按需下载检测
				boolean bCheckDown = flagTemp.subscribe_tag == 1 && flagTemp.subscribeFlag == 0;
				// True when either side is subscription-tagged and its price flag is 0. For
				// example, listen_subscribe_tag 1 with listenPriceFlag 0 gives true. If the listen
				// side fails, subscribe_tag 1 with subscribeFlag 1 also gives false.
				bCharge = bCheckListen || bCheckDown;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bCharge;
	}
	/**
	 * 是否已在线收藏
	 */
	public boolean isFavOnline(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16136, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean isFav = false;
		try {
			// Also parses afresh; favoriteFlag must be exactly 1.
			if(!TextUtils.isEmpty(flag)){
				Flag flagTemp = new Flag();
				flagTemp.fromJSON(new JSONObject(flag));
				isFav = flagTemp.favoriteFlag == 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isFav;
	}
	/**
	 * 标记是否收藏音乐
	 */
	public void setFavOnline(Context context, boolean fav){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, new Byte(fav ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16137, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
		if (patchProxyResult.isSupported) {
			return;
		}
		try {
			// When flag is empty, the update starts from a new Flag, so the stored text then holds
			// Flag's default values plus the favoriteFlag set below.
			Flag flagTemp = new Flag();
			if(!TextUtils.isEmpty(flag)){
				flagTemp.fromJSON(new JSONObject(flag));
			}
			flagTemp.favoriteFlag = fav ? 1 : 0;
			// Assigning a new String changes flag's identity, so the next getFlagObj call parses
			// again instead of returning the previous cached Flag.
			flag = flagTemp.toJSON(null).toString();
			// Writes the whole row by primary key, so id must point to a stored row. If parsing or
			// serialising throws first, flag keeps its old text and no database write happens.
			new DefaultDAO(context).updateByPrimaryKey(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 标记是否是声音电台
	 */
	public void setSoundRaido(Context context, boolean soundRaido){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, new Byte(soundRaido ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16138, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
		if (patchProxyResult.isSupported) {
			return;
		}
		try {
			Flag flagTemp = new Flag();
			if(!TextUtils.isEmpty(flag)){
				flagTemp.fromJSON(new JSONObject(flag));
			}
			// Same read, modify and persist sequence as setFavOnline, here setting soundRaidoFlag
			// to 1 or 0.
			flagTemp.soundRaidoFlag = soundRaido ? 1 : 0;
			flag = flagTemp.toJSON(null).toString();
			new DefaultDAO(context).updateByPrimaryKey(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 是否是声音电台
	 */
	public boolean isSoundRaido(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16139, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean isSoundRaido = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Same rule as hasCR, applied to soundRaidoFlag, the value setSoundRaido writes.
			isSoundRaido = null != flagTemp && flagTemp.soundRaidoFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSoundRaido;
	}
	/**
	 * 是否是喜马拉雅数据源
	 */
	public boolean isXimalaya(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16140, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bXimalaya = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Same rule, applied to ximalayaFlag.
			bXimalaya = null != flagTemp && flagTemp.ximalayaFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bXimalaya;
	}
	
	/**
	 * 是否是电台
	 */
	public boolean isRadio(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16141, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bRadio = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Reads radioFlag inside flag, not the stored isRadio field.
			bRadio = null != flagTemp && flagTemp.radioFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bRadio;
	}
	/**
	 * 是否是日程提醒
	 */
	public boolean isSchedule(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16142, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bSchedule = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Same rule, applied to scheduleFlag.
			bSchedule = null != flagTemp && flagTemp.scheduleFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bSchedule;
	}
	
	/**
	 * 获取ImusicId
	 */
	public long getContentId(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16143, new Class[]{}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		long contentId = 0;
		try {
			Flag flagTemp = this.getFlagObj();
			// Returns 0 when flag is empty or does not parse, so a caller cannot tell a missing id
			// from a stored contentId of 0.
			contentId = flagTemp != null?flagTemp.contentId : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return contentId;
	}
	/**
	 *  是否是k歌
	 */
	public boolean isKsong(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16144, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bKsong = false;
		try {
			Flag flagTemp = this.getFlagObj();
			// Same rule, applied to ksongFlag.
			bKsong = null != flagTemp && flagTemp.ksongFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bKsong;
	}
	/**
	 * 是否是第三方音源
	 */
	public boolean isThridPartRes(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16145, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bThirdPart = false;
		// isO2Ting needs only type, so type 82 gives true even with an empty flag. The other two
		// checks depend on flag parsing. The || stops at the first true result.
		if(isO2Ting() || isXimalaya() || isRadio()){
			bThirdPart = true;
		}
		return bThirdPart;
	}
	/**
	 * 是否是O2Ting数据源（资源类型 82）
	 */
	public boolean isO2Ting(){
		// Has no patch check and reads only the type field.
		return type == 82;
	}

	@Override
	public String toString() {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16146, new Class[]{}, String.class);
		if (patchProxyResult.isSupported) {
			return (String) patchProxyResult.result;
		}
		// Includes the raw flag and jsonRes text, so the output can be long.
		return "PlayModel{" +
				"musicName='" + musicName + '\'' +
				", songerName='" + songerName + '\'' +
				", musicUrl='" + musicUrl + '\'' +
				", musicType=" + musicType +
				", type=" + type +
				", singerPic='" + singerPic + '\'' +
				", albumPic='" + albumPic + '\'' +
				", albumId=" + albumId +
				", album='" + album + '\'' +
				", singerId=" + singerId +
				", picInfos=" + picInfos +
				", duration=" + duration +
				" isPlaying=" + isPlaying +
				", jsonRes='" + jsonRes + '\'' +
				", popupMode=" + popupMode +
				", tag=" + tag +
				", playCount=" + playCount +
				", radioStartTime=" + radioStartTime +
				", radioEndTime=" + radioEndTime +
				", updateTime=" + updateTime +
				", parentId=" + parentId +
				", flag='" + flag + '\'' +
				", resID=" + resID +
				", id=" + id +
				", isRadio=" + isRadio +
				", badNum=" + badNum +
				", finishTime=" + finishTime +
				", goodNum=" + goodNum +
				", limitTime=" + limitTime +
				", listenBitRate=" + listenBitRate +
				", isAddByNextPlay=" + isAddByNextPlay +
				", addTime=" + addTime +
				", translatelrc=" + translatelrc +
				", downloadUrl='" + downloadUrl + '\'' +
				", playInfoUrl='" + playInfoUrl + '\'' +
				", price='" + price + '\'' +
				", isDefault=" + isDefault +
				", isSendPlaySuccessMsg=" + isSendPlaySuccessMsg +
				", isAutoPurchaseCRBT=" + isAutoPurchaseCRBT +
				", isAutoPurchaseMSG=" + isAutoPurchaseMSG +
				", parentPath='" + parentPath + '\'' +
				", mvUrl='" + mvUrl + '\'' +
				", pinYin='" + pinYin + '\'' +
				", isShowListenHq=" + isShowListenHq +
				", isSubscribeHQ=" + isSubscribeHQ +
				", isFavorite=" + isFavorite +
				", size=" + size +
				", uploadingProgress=" + uploadingProgress +
				", advertiseRing=" + advertiseRing +
				", favTime=" + favTime +
				'}';
	}

	/**
	 * Serialises the item argument, not this; this instance takes part only in the patch check.
	 * Only JSONException is caught, so item must be non-null.
	 */
	public String toJson(PlayModel item) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 16147, new Class[]{PlayModel.class}, String.class);
		if (patchProxyResult.isSupported) {
			return (String) patchProxyResult.result;
		}
		// id, goodNum, limitTime, jsonRes, isAddByNextPlay, addTime and playInfoUrl are not
		// written, so formJson cannot restore them from this output.
		JSONObject json = new JSONObject();
		try {
			// In org.json, put with a null value removes the key. So null strings such as
			// musicName or price are left out of the output rather than written as null.
			json.put("flag", item.flag);
			json.put("musicName", item.musicName);
			json.put("songerName", item.songerName);
			json.put("musicUrl", item.musicUrl);
			json.put("playCount", item.playCount);
			json.put("radioStartTime", item.radioStartTime);
			json.put("radioEndTime", item.radioEndTime);
			json.put("isRadio", item.isRadio);
			json.put("badNum", item.badNum);
			json.put("finishTime", item.finishTime);

			json.put("musicType", item.musicType);
			json.put("tag", item.tag);
			json.put("type", item.type);
			json.put("resID", item.resID);
			json.put("parentId", item.parentId);
			json.put("downloadUrl", item.downloadUrl);
			JSONArray jsonArray = new JSONArray();
			// A null list is written as an empty array, so the key is still present when formJson
			// reads it back.
			if (item.picInfos != null) {
				Iterator<String> iterator = item.picInfos.iterator();
				while (iterator.hasNext()) {
					jsonArray.put(iterator.next());
				}
			}
			json.put("picInfos", jsonArray);

			json.put("downloadUrl", item.downloadUrl);
			json.put("price", item.price);
			json.put("duration", item.duration);
			json.put("size", item.size);
			json.put("singerId", item.singerId);
			json.put("singerPic", item.singerPic);
			json.put("album", item.album);
			json.put("albumId", item.albumId);
			json.put("albumPic", item.albumPic);
			json.put("isFavorite", item.isFavorite);

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		return json.toString();
	}

	/**
	 * Fills this instance and returns it rather than building a new object, so calling it on a
	 * shared object overwrites that object's fields. A null json returns null and changes nothing.
	 */
	public PlayModel formJson(JSONObject json) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 16148, new Class[]{JSONObject.class}, PlayModel.class);
		if (patchProxyResult.isSupported) {
			return (PlayModel) patchProxyResult.result;
		}
		if (json == null)
			return null;
		PlayModel item = this;
		// flag is passed "" where the other strings pass null; either value leaves all Flag-based
		// queries false.
		item.flag = JSONUtil.getString(json, "flag", "");
		item.musicName = JSONUtil.getString(json, "musicName", null);
		item.songerName = JSONUtil.getString(json, "songerName", null);
		item.musicUrl = JSONUtil.getString(json, "musicUrl", null);
		item.playCount = JSONUtil.getInt(json, "playCount", 0);
		item.radioStartTime = JSONUtil.getString(json, "radioStartTime", null);
		item.radioEndTime = JSONUtil.getString(json, "radioEndTime", null);
		item.isRadio = JSONUtil.getBoolean(json, "isRadio", false);
		item.isFavorite = JSONUtil.getBoolean(json, "isFavorite", false);
		item.badNum = JSONUtil.getInt(json, "badNum", 0);
		item.finishTime = JSONUtil.getInt(json, "finishTime", 0);
		item.musicType = JSONUtil.getInt(json, "musicType", 0);
		item.tag = JSONUtil.getInt(json, "tag", 0);
		item.type = JSONUtil.getInt(json, "type", 0);
		item.resID = JSONUtil.getLong(json, "resID", 0L);
		item.parentId = JSONUtil.getLong(json, "parentId", 0L);

		JSONArray jsonArray = JSONUtil.getJSONArray(json, "picInfos");
		// picInfos is replaced only when the key is present; otherwise the existing list is kept.
		// Each array element is stored as its text: JSON objects as their JSON text, and plain
		// strings, such as those toJson writes, as they are.
		if (jsonArray != null) {
			item.picInfos = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					item.picInfos.add(jsonArray.get(i).toString());
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}

		// duration and size, which toJson writes, are not read here, so they keep this instance's
		// earlier values.
		item.downloadUrl = JSONUtil.getString(json, "downloadUrl", null);
		item.playInfoUrl = JSONUtil.getString(json, "playInfoUrl", null);
		item.price = JSONUtil.getString(json, "price", null);

		item.singerId = JSONUtil.getLong(json, "singerId", 0L);
		item.singerPic = JSONUtil.getString(json, "singerPic", null);
		item.albumId = JSONUtil.getLong(json, "albumId", 0L);
		item.album = JSONUtil.getString(json, "album", null);
		item.albumPic = JSONUtil.getString(json, "albumPic", null);

		return item;
	}

	@Override
	public boolean equals(Object o) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 16149, new Class[]{Object.class}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		if (o instanceof PlayModel) {
			PlayModel playModel = (PlayModel) o;
			boolean preliminaryResult = false;

			// Ids count only when both are positive; an unsaved item has id 0. Equal ids return
			// true at once. Different ids settle nothing, and the content rules below still run.
			if (playModel.id > 0 && this.id > 0) {
				if (playModel.id == this.id) {
					preliminaryResult = true;
				} else {
					preliminaryResult = false;
				}

			}

			// 本地ID相同则直接视为同一条
			if (preliminaryResult) {
				return true;
			}

			// The rule is chosen by the argument's musicType, not this one's. If the argument is
			// TYPE_CRBT, TYPE_RING or TYPE_DIY, neither branch runs, and the result is false
			// unless the ids matched.
			if (playModel.musicType == TYPE_ONLINE) {
				if (playModel.resID == resID && playModel.type == type) {
					preliminaryResult = true;
				} else {
					preliminaryResult = false;
				}
			} else if (playModel.musicType == TYPE_LOCAL) {
				// A null musicUrl on the argument never matches, even when this musicUrl is also
				// null.
				if (playModel.musicUrl != null
						&& playModel.musicUrl.equals(this.musicUrl)) {
					preliminaryResult = true;
				} else {
					preliminaryResult = false;
				}
			}

			// For example, two online items with id 0, resID 100 and type 5 match on content. If
			// one has isAddByNextPlay true and the other false, the result is still false.
			if (preliminaryResult == true) {
				if (playModel.musicType == this.musicType
						&& playModel.isAddByNextPlay == this.isAddByNextPlay
						&& playModel.addTime == addTime) {
					return true;
				} else {
					return false;
				}
			}

			// Reached only when no rule matched, so this always returns false.
			return preliminaryResult;

		} else {
			return false;
		}

	}
	
	/**
	 * 是否有伴奏
	 */
	public boolean isHasAccompaniment(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16150, new Class[]{}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean bAccompaniment = false;
		try {
			Flag flagTemp = this.getFlagObj();
			bAccompaniment = null != flagTemp && flagTemp.accompanimentFlag == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bAccompaniment;
	}
	
	/**
	 * 获取由flag解析出的Flag对象，flag未变时复用缓存
	 * @throws JSONException
	 */
	private Flag getFlagObj() throws JSONException{
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16151, new Class[]{}, Flag.class);
		if (patchProxyResult.isSupported) {
			return (Flag) patchProxyResult.result;
		}
		// The comparison is by reference, not by text. Reassigning flag to a new String with the
		// same text still forces a fresh parse, while an unchanged instance reuses flagObj.
		if(flagObj == null || flagObjJSONStr != flag){
			// Both fields are cleared before parsing, so if fromJSON throws, no stale Flag stays
			// cached. The exception then goes to the caller, which catches it and returns false or
			// 0.
			flagObj = null;
			flagObjJSONStr = null;
			// A null or empty flag leaves the cache null, and null is returned; every caller
			// checks for null before reading a field.
			if(!TextUtils.isEmpty(flag)){
				Flag flagTemp = new Flag();
				flagTemp.fromJSON(new JSONObject(flag));
				flagObj = flagTemp;
				flagObjJSONStr = flag;
			}
		}
		return flagObj;
	}
}
