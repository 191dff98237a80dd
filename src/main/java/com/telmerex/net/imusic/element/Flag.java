/*
 * Bundles the per-song permission and status flags (listen, download, quality, MV, expiry, radio,
 * subscription, accompaniment and creation) and converts them to and from org.json objects. toJSON
 * and fromJSON handle the same twenty-five keys, each spelled exactly like its field, including
 * soundRaidoFlag. Renaming a field or a key therefore breaks the match with JSON already stored or
 * sent. Every flag is an int except contentId, which is a long.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: Flag
 * @Description: flag标志类 加入以及更新歌曲时候使用
 */
public class Flag implements JSONAble {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Many flags here document 1 and 2 as their states. The fromJSON fallback of 0 is neither, so
	 * a flag missing from the JSON stays distinguishable from both.
	 */
	public int zlListenFlag; // 下载的时候使用字段 1-仅能试听 2-可以下载
	public int listenFlag; // 1-浏览得多余的超品 2-上传的时候上次下载的文件
	public int crListenFlag; // 下载的时候使用 上传的时候是1-不能加入创作，2-能加入创作
	public int priceFlag; // 标记是否唱完获得米币
	public int listenPriceFlag; // 标记是否听完获得米币
	public int favoriteFlag;
	public int mvFlag; // flag 1-有MV 2-没有MV
	public int hqFlag; // 自动已研发获取标记 1-高品 2-标准
	public int sqFlag; // 标记高品及以上级别
	public int surpassFlag; // flag
							// 1-升级类型最后一个flag为1是只能是高品升级无损之类的，表示最后一个为最高级别
							// 2-正常flag标记 后面有多余级别
	public int overdueFlag; // flag 1-已过期 2-没过期
	public int type; // 标记是否为个人上传

	// 收音机 字段
	public int advertiseFlag; // 上传的时候需要的
	public int soundRaidoFlag; // 下载的时候需要的类型
	public int ximalayaFlag; // 喜马拉雅下载的
	public int radioFlag; // 第三方播放源下载 1-第三方资源
	public int scheduleFlag;// 电台预约 1:已经上传的
	/**
	 * Written as a long and read through JSONUtil.getLong, so an id beyond the int range is not
	 * narrowed the way the int flags would be.
	 */
	public long contentId;// 电台预约数据相关字段
	public int downFlag;// 不做任何限制直接下载 0-不可下载 1-可直接下载
	// 音乐听库订阅字段
	public int subscribe_tag;// 电台订阅
	public int listen_subscribe_tag;// 听库订阅
	public int subscribeFlag;// 音乐听库
	// 伴奏和K歌专区
	public int accompanimentFlag;// 伴奏 1-上传的伴奏
	public int ksongFlag;// K歌专区 1-上传时的K歌

	public int crFlag; // 上传的时候用于歌曲创作标记 1-不能创作 2-能创作

	@Override
	public JSONObject toJSON(JSONObject result) {
		if (changeQuickRedirect != null) {
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 21591, new Class[]{JSONObject.class}, JSONObject.class);
			if (patchProxyResult.isSupported) {
				return (JSONObject) patchProxyResult.result;
			}
		}
		if (result == null) {
			result = new JSONObject();
		}
		try {
			result.put("crFlag", crFlag);
			result.put("downFlag", downFlag);
			result.put("crListenFlag", crListenFlag);
			result.put("listenFlag", listenFlag);
			result.put("zlListenFlag", zlListenFlag);
			result.put("priceFlag", priceFlag);
			result.put("listenPriceFlag", listenPriceFlag);
			result.put("favoriteFlag", favoriteFlag);
			result.put("mvFlag", mvFlag);
			result.put("hqFlag", hqFlag);
			result.put("sqFlag", sqFlag);
			result.put("surpassFlag", surpassFlag);
			result.put("overdueFlag", overdueFlag);
			result.put("type", type);
			// 电台
			result.put("advertiseFlag", advertiseFlag);
			result.put("soundRaidoFlag", soundRaidoFlag);
			result.put("ximalayaFlag", ximalayaFlag);
			result.put("radioFlag", radioFlag);
			result.put("scheduleFlag", scheduleFlag);
			result.put("contentId", contentId);
			// 订阅字段
			result.put("subscribe_tag", subscribe_tag);
			result.put("listen_subscribe_tag", listen_subscribe_tag);
			result.put("subscribeFlag", subscribeFlag);
			// 伴奏和K歌专区
			result.put("accompanimentFlag", accompanimentFlag);
			result.put("ksongFlag", ksongFlag);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void fromJSON(JSONObject result) {
		if (changeQuickRedirect != null) {
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 21592, new Class[]{JSONObject.class}, Void.TYPE);
			if (patchProxyResult.isSupported) {
				return;
			}
		}
		if (result == null) {
			return;
		}
		crFlag = JSONUtil.getInt(result, "crFlag", 0);
		downFlag = JSONUtil.getInt(result, "downFlag", 0);
		crListenFlag = JSONUtil.getInt(result, "crListenFlag", 0);
		listenFlag = JSONUtil.getInt(result, "listenFlag", 0);
		zlListenFlag = JSONUtil.getInt(result, "zlListenFlag", 0);
		priceFlag = JSONUtil.getInt(result, "priceFlag", 0);
		listenPriceFlag = JSONUtil.getInt(result, "listenPriceFlag", 0);
		favoriteFlag = JSONUtil.getInt(result, "favoriteFlag", 0);
		mvFlag = JSONUtil.getInt(result, "mvFlag", 0);
		hqFlag = JSONUtil.getInt(result, "hqFlag", 0);
		sqFlag = JSONUtil.getInt(result, "sqFlag", 0);
		surpassFlag = JSONUtil.getInt(result, "surpassFlag", 0);
		overdueFlag = JSONUtil.getInt(result, "overdueFlag", 0);
		type = JSONUtil.getInt(result, "type", 0);
		// 电台
		advertiseFlag = JSONUtil.getInt(result, "advertiseFlag", 0);
		soundRaidoFlag = JSONUtil.getInt(result, "soundRaidoFlag", 0);
		ximalayaFlag = JSONUtil.getInt(result, "ximalayaFlag", 0);
		radioFlag = JSONUtil.getInt(result, "radioFlag", 0);
		scheduleFlag = JSONUtil.getInt(result, "scheduleFlag", 0);
		contentId = JSONUtil.getLong(result, "contentId", 0);
		// 音乐订阅字段
		subscribe_tag = JSONUtil.getInt(result, "subscribe_tag", 0);
		listen_subscribe_tag = JSONUtil.getInt(result, "listen_subscribe_tag",
				0);
		subscribeFlag = JSONUtil.getInt(result, "subscribeFlag", 0);
		// 伴奏和K歌专区
		accompanimentFlag = JSONUtil.getInt(result, "accompanimentFlag", 0);
		ksongFlag = JSONUtil.getInt(result, "ksongFlag", 0);
	}

}
