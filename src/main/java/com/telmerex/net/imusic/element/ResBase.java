/*
 * Models a server resource entry and converts it to and from org.json objects. fromJSON copies the
 * common keys into the public fields. toJSON writes them into a caller-supplied or new JSONObject
 * and remembers that object in jsonData. toJSON(jsonObject, refresh) reuses the remembered object
 * until cleanCache or refresh forces a rebuild. getResFromJSON picks a subclass from the numeric
 * resType and lets it parse the object, getResListFormJSONArray applies that to each array
 * element, and most methods first ask PatchProxy whether to answer for them, skipping the body
 * when it does.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResBase implements JSONAble {

	public static final int RES_TYPE_CATEGORY = 70;
	public static final int RES_TYPE_TEXT = 3;
	public static final int RES_TYPE_RING_BOX = 33;
	public static final int RES_TYPE_RING_VOICE = 5;
	public static final int RES_TYPE_RING_VEDIO = 6;
	public static final int RES_TYPE_COLOR_RING = 4;
	public static final int RES_TYPE_ADVERTISE = 66;
	public static final int RES_TYPE_ALBUM = 44;
	public static final int RES_TYPE_PLAYLIST = 34;
	public static final int RES_TYPE_SINGER = 54;

	/**
	 * Every catalog code from 3201 to 3210 starts with the digits 32, so getResFromJSON turns each
	 * into a Catalog through its prefix test; 32 and 10 are also matched explicitly before that
	 * test.
	 */
	public static final int RES_TYPE_CATALOG_CONTENT_INDEX = 3210;
	public static final int RES_TYPE_CATALOG_COLUMN=32;
	public static final int RES_TYPE_CATALOG_BLANK = 10;
	//云列表中专辑
	public static final int RES_TYPE_CATALOG_NEWALBUM = 3203;
	//云列表中热门歌单
	public static final int RES_TYPE_CATALOG_HOTPLAYLIST = 3204;
	//云列表中的排行榜
	public static final int RES_TYPE_CATALOG_TOPLIST = 3205;
	//云列表中歌手类型
	public static final int RES_TYPE_CATALOG_SINGER_CATEGORY = 3207;
	//云列表中歌手
	public static final int RES_TYPE_CATALOG_SINGER_NAME = 3208;
	//彩铃盒子
	public static final int RES_TYPE_CATALOG_RINGBOX = 3209;
	//总排行榜中的广告
	public static final int RES_TYPE_CATALOG_ADVERTISE = 3201;
	public static final int RES_TYPE_CATALOG_SUBJECT = 3206;
	public static final int RES_TYPE_CATALOG_NEWMUSIC = 3202;
	// 客户端内的统一appWid
	public static final int RES_TYPE_APP = 65;
	// 根据算法推荐曲目（包括推荐理由）
	public static final int RES_TYPE_FM = 85;
	//ksong资源
	public static final int RES_TYPE_KSONG = 86;
	/**
	 * Of the codes 80 to 86, only 80 has a branch in getResFromJSON, so an entry carrying any of
	 * the others parses to null.
	 */
	public static final int RES_TYPE_RADIO = 80;
	public static final int RES_TYPE_SHAZAM_ENCORE = 84;
	public static final int RES_TYPE_SOUND_RADIO = 81;
	public static final int RES_TYPE_O2TING_BOOKS = 82;
	public static final int RES_TYPE_XIMALAYA = 83;

	/**
	 * Passed to each PatchProxy.proxy call in this class; subclasses declare their own static
	 * field of the same name, which hides this one inside their methods.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * 仅赞、浏览和收藏条目的主键
	 */
	public long resId;
	/**
	 * 仅赞、浏览和收藏条目的上级资源
	 */
	public long parentId;
	/**
	 * 仅赞、浏览和收藏条目，所对应资源的类型
	 */
	public int resType;
	/**
	 * 仅赞、浏览和收藏条目的资源名称
	 */
	public String resName;
	public String resDesc;
	/**
	 * 仅赞、浏览和收藏条目的资源上一级的在目录中的位置
	 */
	public String parentPath;
	public boolean isHot;
	public long invalidate;
	public int childrenCount;

	public String iconUrl;

	public List<Picture> picture;

	/**
	 *  收藏标记 1表示收藏，0表示未收藏
	 */
	public int collectedFlag;

	/**
	 * Last object produced by toJSON(JSONObject). toJSON(JSONObject, boolean) returns it while it
	 * is non-null, and cleanCache clears it. fromJSON does not touch it, so after new data is
	 * parsed the cached object still holds the previous values until refresh or cleanCache.
	 */
	private JSONObject jsonData;

	@Override
	public void fromJSON(JSONObject jsonObject) {
		// When PatchProxy reports the call as supported, the proxied handler has taken the call
		// and this body is skipped.
		if(PatchProxy.proxy(new Object[]{jsonObject},this,changeQuickRedirect,false,21628,new Class[]{JSONObject.class},Void.TYPE).isSupported){
			return;
		}
		// A null object leaves every field as it was.
		if (jsonObject == null) {
			return;
		}

		// Missing keys take the fallback passed as the third argument: 0, false or null. The
		// resType read here replaces any value a subclass constructor set, so a Ring parsed from
		// JSON without resType ends with 0, not 5.
		resId = JSONUtil.getLong(jsonObject, "resId", 0);
		parentId = JSONUtil.getLong(jsonObject, "parentId", 0);
		parentPath = JSONUtil.getString(jsonObject, "parentPath", null);
		resType = JSONUtil.getInt(jsonObject, "resType", 0);
		resName = JSONUtil.getString(jsonObject, "resName", null);
		resDesc = JSONUtil.getString(jsonObject, "resDesc", null);
		isHot = JSONUtil.getBoolean(jsonObject, "isHot", false);
		invalidate = JSONUtil.getLong(jsonObject, "invalidate", 0);
		childrenCount = JSONUtil.getInt(jsonObject, "childrenCount", 0);
		iconUrl = JSONUtil.getString(jsonObject, "iconUrl", null);
		collectedFlag = JSONUtil.getInt(jsonObject, "collectedFlag", 0);

		// picture is only replaced when the key holds an array; otherwise the list from an earlier
		// parse, or null on a fresh object, is kept.
		JSONArray jsonArray = JSONUtil.getJSONArray(jsonObject, "picture");
		if (jsonArray != null) {
			picture = new ArrayList<Picture>();

			// The try wraps the whole loop, so a non-object element stops parsing there: pictures
			// read before it stay in the list and later ones are dropped.
			try {
				Picture pic;
				for (int i = 0; i < jsonArray.length(); i++) {
					pic = new Picture();
					pic.fromJSON(jsonArray.getJSONObject(i));
					picture.add(pic);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public JSONObject toJSON(JSONObject jsonObject) {

		PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject},this,changeQuickRedirect,false,21626,new Class[]{JSONObject.class},JSONObject.class);
		if(result.isSupported){
			return (JSONObject) result.result;
		}
		// A null argument gets a fresh object; otherwise keys are added to, or overwrite those in,
		// the caller's object, which is also the one returned.
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		try {
			// In org.json, putting a null value removes the key, so null strings such as resName
			// are left out of the output.
			jsonObject.put("resId", resId);
			jsonObject.put("parentId", parentId);
			jsonObject.put("resType", resType);
			jsonObject.put("resName", resName);
			jsonObject.put("resDesc", resDesc);
			jsonObject.put("parentPath", parentPath);
			jsonObject.put("isHot", isHot);
			jsonObject.put("invalidate", invalidate);
			jsonObject.put("childrenCount", childrenCount);

			JSONArray jsonArray = new JSONArray();
			if (picture != null) {
				for (Picture pic : picture) {
					jsonArray.put(pic.toJSON(null));
				}
			}
			// picture is always written, as an empty array when the list is null.
			jsonObject.put("picture", jsonArray);
			jsonObject.put("iconUrl",iconUrl);
			jsonObject.put("collectedFlag", collectedFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A subclass override that calls super.toJSON(json) first caches the same object it then
		// keeps filling, so the cache ends up holding the subclass keys too.
		jsonData = jsonObject;
		return jsonObject;
	}

	public void cleanCache() {
		jsonData = null;
	}

	/**
	 * Returns the cached JSON when one exists and refresh is false, ignoring the jsonObject
	 * argument. Otherwise it rebuilds through the virtual toJSON(JSONObject), so subclass keys are
	 * included.
	 */
	public JSONObject toJSON(JSONObject jsonObject, boolean refresh) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject,new Byte(refresh ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,21627,new Class[]{JSONObject.class, boolean.class},JSONObject.class);
		if(result.isSupported){
			return (JSONObject) result.result;
		}
		if (jsonData == null) {
			jsonData = toJSON(jsonObject);
		} else if (refresh) {
			jsonData = toJSON(jsonObject);
		}
		return jsonData;
	}

	@Override
	public boolean equals(Object o) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{o},this,changeQuickRedirect,false,21629,new Class[]{Object.class},Boolean.TYPE);
		if(result.isSupported){
			return ((Boolean) result.result).booleanValue();
		}
		// Two resources count as equal when both resId and resType match. hashCode is
		// overridden to match.
		if (o instanceof ResBase) {
			ResBase res = (ResBase) o;
			if (res.resId == resId && res.resType == resType) {
				return true;
			}

		}
		// Reaching this line means o is not a ResBase with matching ids; super.equals compares
		// references, and o cannot be this here, so the result is false.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit resId into an int and then mixes in resType, so objects that equals
		// treats as equal hash alike; e.g. resId 5 and resType 44 give 5*31+44 = 199.
		return (int) (resId ^ (resId >>> 32)) * 31 + resType;
	}

	/**
	 * Builds the subclass that matches the resType key. It returns null for null input, for a
	 * missing resType (read as 0) and for any type without a branch. Branch order matters: 32 and
	 * 10 are handled first, and the later prefix test sends every other code starting with 32,
	 * e.g. 3205, to Catalog as well.
	 */
	public static ResBase getResFromJSON(JSONObject jsonRes) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonRes},null,changeQuickRedirect,true,21624,new Class[]{JSONObject.class},ResBase.class);
		if(result.isSupported){
			return (ResBase) result.result;
		}
		if (jsonRes == null) {
			return null;
		}
		ResBase res = null;
		int resType = JSONUtil.getInt(jsonRes, "resType", 0);
		if (resType == RES_TYPE_CATALOG_COLUMN || resType == RES_TYPE_CATALOG_BLANK) {
			Catalog catalog = new Catalog();
			catalog.fromJSON(jsonRes);
			res = catalog;
		} else if (resType == RES_TYPE_RING_VOICE || resType == RES_TYPE_RING_VEDIO) {
			Ring ring = new Ring();
			ring.fromJSON(jsonRes);
			res = ring;
		} else if (resType == RES_TYPE_ALBUM) {
			Album album = new Album();
			album.fromJSON(jsonRes);
			res = album;
		} else if (resType == RES_TYPE_APP) {
			App app = new App();
			app.fromJSON(jsonRes);
			res = app;
		} else if (resType == RES_TYPE_CATEGORY) {
			Category category = new Category();
			category.fromJSON(jsonRes);
			res = category;
		} else if (resType == RES_TYPE_SINGER) {
			Singer singer = new Singer();
			singer.fromJSON(jsonRes);
			res = singer;
		} else if (resType == RES_TYPE_TEXT) {
			Text text = new Text();
			text.fromJSON(jsonRes);
			res = text;
		} else if (resType == RES_TYPE_RING_BOX) {
			RingBox ringBox = new RingBox();
			ringBox.fromJSON(jsonRes);
			res = ringBox;
		} else if (resType == RES_TYPE_COLOR_RING) {
			ColorRing colorRing = new ColorRing();
			colorRing.fromJSON(jsonRes);
			res = colorRing;
		} else if (resType == RES_TYPE_RADIO) {// 电台
			RadioTags radioTags = new RadioTags();
			radioTags.fromJSON(jsonRes);
			res = radioTags;
		} else if (String.valueOf(resType).startsWith("32")) {//典型ID:3203、3204、...
			Catalog catalog = new Catalog();
			catalog.fromJSON(jsonRes);
			res = catalog;
		} else if (resType == RES_TYPE_PLAYLIST) {
			PlayList playList = new PlayList();  
			playList.fromJSON(jsonRes);
			res = playList;
		} else if (resType == RES_TYPE_ADVERTISE) {
			Advertise advertise = new Advertise();
			advertise.fromJSON(jsonRes);
			res = advertise;
		}
		return res;
	}

	/**
	 * 客户端模型对象转换（服务器通用List结构 to 客户端模型对象的接口）
	 * @param jsonArray (服务器通用List结构)
	 * @return (客户端模型对象)
	 */
	public static List<ResBase> getResListFormJSONArray(JSONArray jsonArray) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonArray},null,changeQuickRedirect,true,21625,new Class[]{JSONArray.class},List.class);
		if(result.isSupported){
			return (List) result.result;
		}
		// Past the proxy the returned list is never null: a null array yields an empty list.
		List<ResBase> list = new ArrayList<ResBase>();

		if (jsonArray == null) {
			return list;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			// Elements that are not objects, and entries that getResFromJSON maps to null, are
			// skipped, so the result can be shorter than the array; e.g. a ring, an entry with
			// resType 85 and an album give two items.
			try {
				ResBase res = getResFromJSON(jsonArray.getJSONObject(i));
				if (res != null) {
					list.add(res);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 默认的图片
	 *
	 * @return
	 */
	public Picture getDefaultPic() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,21621,new Class[0],Picture.class);
		if(result.isSupported){
			return (Picture) result.result;
		}
		// Returns the first picture flagged isTitle, or null when the list is null, empty or has
		// no such picture.
		if (picture == null) {
			return null;
		}
		for (Picture pic : picture) {
			if (pic.isTitle) {
				return pic;
			}
		}
		return null;
	}

	/**
	 * Same first-isTitle search as getDefaultPic, returning that picture's bigImage, or null when
	 * none is flagged.
	 */
	public String getDefaultBigPic() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,21622,new Class[0],String.class);
		if(result.isSupported){
			return (String) result.result;
		}
		if (picture != null && picture.size() > 0) {
			for (Picture pic : picture) {
				if (pic.isTitle) {
					return pic.bigImage;
				}
			}
		}
		return null;
	}

	/**
	 * Same first-isTitle search as getDefaultPic, returning that picture's smallImage, or null
	 * when none is flagged.
	 */
	public String getDefaultSmallPic() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,21623,new Class[0],String.class);
		if(result.isSupported){
			return (String) result.result;
		}

		if (picture != null && picture.size() > 0) {
			for (Picture pic : picture) {
				if (pic.isTitle) {
					return pic.smallImage;
				}
			}
		}
		return null;
	}
}
