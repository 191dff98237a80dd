/*
 * Describes the get_catalog_res_list command. Its request names one or more catalog ids, and its
 * response uses fromJSON to build a list of PlayListCatalog entries. After the header is read,
 * parentPath is taken with "0" as its fallback. Only the first element of the "catalogResList"
 * array is used: that element must itself be an array of catalog objects, and each one is mapped
 * field by field.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.PlayListCatalog;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdITingPlusCatalogResList {
	public static final String cmdId = "get_catalog_res_list";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public String ids; //分类Id，多个用竖线分隔："|"
	}  
	
	public static class Response extends ResponseHeader implements JSONAble {  
		public String parentPath;
		public List<PlayListCatalog> playListCatalogList;
		public String message;
		
		@Override
		public JSONObject toJSON(JSONObject json) {
			return null;
		}  
		
		@Override
		public void fromJSON(JSONObject json) {
			if (json == null) {
				return;
			}
			
			super.headerFromJSON(json);

			// The list is created before any other parsing step, so it is empty rather than null
			// when "catalogResList" is missing or malformed.
			playListCatalogList = new ArrayList<PlayListCatalog>();
			
			parentPath = JSONUtil.getString(json, "parentPath", "0");
			JSONArray catalogResListjJsonArray  = JSONUtil.getJSONArray(json, "catalogResList");
			JSONArray array = null;
			if (catalogResListjJsonArray != null) {
				
				try {
					// getJSONArray(0) throws if the outer array is empty or its first element is
					// not an array; the exception is printed, array stays null and the list is
					// left empty.
					array = catalogResListjJsonArray.getJSONArray(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject itemobj = null;
						try {
							// A non-object element is logged and skipped, and the loop still reads
							// the elements after it.
							itemobj = array.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (itemobj != null) {
							PlayListCatalog catalog = new PlayListCatalog();
							catalog.resid = JSONUtil.getInt(itemobj, "resid", 0);
							catalog.songlistname = JSONUtil.getString(itemobj, "songlistname", "");
							catalog.pic_url = JSONUtil.getString(itemobj, "pic_url", "");
							catalog.tagDesc = JSONUtil.getString(itemobj, "tagDesc", "");
							catalog.listen_count = JSONUtil.getLong(itemobj, "listen_count", 0);
							catalog.songlistdes = JSONUtil.getString(itemobj, "songlistdes", "");
							playListCatalogList.add(catalog);
						}
					}
				}
			}
		}
	}
}
