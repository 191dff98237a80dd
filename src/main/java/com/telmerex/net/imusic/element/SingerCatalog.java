/*
 * Converts one singer entry to and from org.json objects. Its own singer keys are layered over the
 * ResBase keys that the superclass writes and reads. toJSON and fromJSON first let a patch set in
 * changeQuickRedirect take the call, and return at once when it does. Missing keys read back as 0
 * for numbers and null for text.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class SingerCatalog extends ResBase {
	public static ChangeQuickRedirect changeQuickRedirect;
	public String singer_name;// 歌手名称
	public int singer_id;// 歌手ID,用于查询歌手信息
	public String singer_pic;// 歌手配图地址（推荐）
	public String singer_desc;// 歌手信息简介
	public int count;// A等首字母歌手个数

	@Override
	public JSONObject toJSON(JSONObject jsonObject) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21637, new Class[]{JSONObject.class}, JSONObject.class);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		// super runs first so the ResBase part is in place, and the singer keys put after it
		// replace any key of the same name. A JSONException is only printed, and the object keeps
		// the keys put so far.
		super.toJSON(jsonObject);
		try {
			jsonObject.put("singer_id",this.singer_id);
			jsonObject.put("singer_name",this.singer_name);
			jsonObject.put("singer_pic",this.singer_pic);
			jsonObject.put("singer_desc",this.singer_desc);
			jsonObject.put("count",this.count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void fromJSON(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21638, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
		// A null input leaves every field, including the ResBase part, as it was.
		if (jsonObject == null) {
			return;
		}
		// The ResBase part is read before the singer fields. Each singer key falls back to the
		// default passed here.
		super.fromJSON(jsonObject);
		this.singer_id = JSONUtil.getInt(jsonObject,"singer_id", 0);
		this.singer_name = JSONUtil.getString(jsonObject,"singer_name", null);
		this.singer_pic = JSONUtil.getString(jsonObject,"singer_pic", null);
		this.singer_desc= JSONUtil.getString(jsonObject,"singer_desc", null);
		this.count = JSONUtil.getInt(jsonObject,"count", 0);
	}
}
