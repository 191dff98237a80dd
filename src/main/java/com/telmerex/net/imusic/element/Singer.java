/*
 * Singer resource that extends ResBase with profile, subscription and module fields, an optional
 * CatalogFlag and a list of Action entries. fromJSON parses the base fields and then the singer
 * keys, building flag and actionList only when their keys are present. toJSON writes the ResBase
 * keys through super.toJSON into the given or a new object.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Singer extends ResBase {
	public static ChangeQuickRedirect changeQuickRedirect;
	public String birthday;
	public String updatedDate;
	public String areaName;
	public String gender;
	public Integer childrenType;

	public Integer subscribeFlag;
	public Long subscriptionCount;
	public String moduleKey;
	public String moduleVersion;
	public String resPic;
	public Integer songNum;
	public CatalogFlag flag;
	public List<Action> actionList;

	@Override
	public JSONObject toJSON(JSONObject json) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{json},this,changeQuickRedirect,false,21635,new Class[]{JSONObject.class},JSONObject.class);
		if(result.isSupported){
			return (JSONObject) result.result;
		}
		// A null argument is replaced by a new object, which super.toJSON fills and also caches as
		// the base class's jsonData.
		if (json == null) {
			json = new JSONObject();
		}

		super.toJSON(json);

		return json;
	}

	@Override
	public void fromJSON(JSONObject json) {
		if(PatchProxy.proxy(new Object[]{json},this,changeQuickRedirect,false,21636,new Class[]{JSONObject.class},Void.TYPE).isSupported){
			return;
		}
		if (json == null) {
			return;
		}
		super.fromJSON(json);

		birthday = JSONUtil.getString(json, "birthday", null);
		updatedDate = JSONUtil.getString(json, "updatedDate", null);
		areaName = JSONUtil.getString(json, "areaName", null);
		childrenType= JSONUtil.getInt(json,"childrenType",0);
		subscribeFlag = JSONUtil.getInt(json,"subscribeFlag",0);
		subscriptionCount = JSONUtil.getLong(json,"subscriptionCount",0);
		moduleKey = JSONUtil.getString(json,"moduleKey",null);
		moduleVersion = JSONUtil.getString(json,"moduleVersion",null);
		// gender is read from the "gender" key, and areaName keeps the "areaName" value read
		// above.
		gender = JSONUtil.getString(json, "gender", null);
		songNum = JSONUtil.getInt(json,"songNum",0);
		resPic = JSONUtil.getString(json,"resPic",null);
		// flag and actionList are only assigned when the JSON holds them, so on a reused object an
		// entry without them keeps the earlier values.
		JSONObject flagJsonObject = JSONUtil.getJSONObject(json,"flag");
		if(flagJsonObject!=null){
			flag = new CatalogFlag();
			flag.fromJSON(flagJsonObject);
		}
		JSONArray actionJsonArray = JSONUtil.getJSONArray(json,"actionList");
		if(actionJsonArray!=null){
			actionList = new ArrayList<Action>();
			for(int i=0;i<actionJsonArray.length();i++){
				JSONObject actionJson = null;
				// If reading an element throws, actionJson stays null and that index is skipped,
				// so actionList can be shorter than the array.
				try {
					actionJson = (JSONObject)actionJsonArray.get(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(actionJson!=null){
					Action action = new Action();
					action.fromJSON(actionJson);
					actionList.add(action);
				}

			}
		}
	}
}
