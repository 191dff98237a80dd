/*
 * Holds the data for a pop-up dialog (title, message, confirm button, two button lists and a mini
 * player) and converts it to and from org.json objects. DialogElement.toJSON and fromJSON drive
 * the work and hand each nested Button and MiniPlayer to that object's own toJSON or fromJSON, so
 * a whole dialog is written or read in one call. Every method here first checks its class's static
 * changeQuickRedirect hook. When PatchProxy reports the call as supported, the method returns the
 * proxy result instead of running its own body.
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

public class DialogElement implements JSONAble {
	/**
	 * Shared by all DialogElement instances. While it is null, every DialogElement method runs its
	 * own body; once it is set, PatchProxy.proxy gets the first chance to answer each call.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * 弹出框标题
	 */
	public String title;
	/**
	 * 弹出框内容标题
	 */
	public String message;
	/**
	 * 确认按钮
	 */
	public Button sureButtonString;
	/**
	 * 弹出框类型
	 */
	public int type;
	 
	/**
	 * 1 表示有播放控制器，0 表示无播放控制器
	 */
	public int displayPlayer;
	/**
	 * 迷你播放控制器
	 */
	public MiniPlayer miniPlayer;
	
	/**
	 * 弹出框按钮
	 */
	public List<Button> buttons;

	/**
	 * 扩展按钮
	 */
	public List<Button> extButtons;

	@Override
	public JSONObject toJSON(JSONObject result) {
		if (changeQuickRedirect != null) {
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 21577, new Class[]{JSONObject.class}, JSONObject.class);
			if (patchProxyResult.isSupported) {
				return (JSONObject) patchProxyResult.result;
			}
		}
		if(result==null){
			result = new JSONObject();
		}
		
		try {
			result.put("displayPlayer", displayPlayer);
			result.put("message", message);
			result.put("title", title);
			result.put("type", type);
			if(sureButtonString!=null){
				result.put("sureButtonString", sureButtonString.toJSON(null));
			}
			
			if(buttons!=null){
				JSONArray buttonsjsonarr = new JSONArray();
				// Each button becomes a fresh JSONObject through Button.toJSON(null) and is
				// appended in list order, so the array index matches the list position.
				for(Button button : buttons){
					buttonsjsonarr.put(button.toJSON(null));
				}
				result.put("buttons", buttonsjsonarr);
			}
			
			if(extButtons!=null){
				JSONArray buttonsjsonarr = new JSONArray();
				for(Button button : extButtons){
					buttonsjsonarr.put(button.toJSON(null));
				}
				result.put("extButtons", buttonsjsonarr);
			}

			if(miniPlayer!=null){
				result.put("miniPlayer", miniPlayer.toJSON(null));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public void fromJSON(JSONObject obj) {
		if (changeQuickRedirect != null) {
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21578, new Class[]{JSONObject.class}, Void.TYPE);
			if (patchProxyResult.isSupported) {
				return;
			}
		}
		if(obj==null){
			return ;
		}
		displayPlayer = JSONUtil.getInt(obj, "displayPlayer", 0);
		message = JSONUtil.getString(obj, "message", null);
		title = JSONUtil.getString(obj, "title", null);
		type = JSONUtil.getInt(obj, "type", 0);
		
		buttons = new ArrayList<DialogElement.Button>();
		extButtons = new ArrayList<DialogElement.Button>();

		JSONArray buttonsarr = JSONUtil.getJSONArray(obj, "buttons");
		JSONArray extButtonsArray = JSONUtil.getJSONArray(obj, "extButtons");
		int buttonssize = buttonsarr.length();

		try {
			for(int i=0;i<buttonssize;i++){
				Button button = new Button();
				button.fromJSON(buttonsarr.getJSONObject(i));
				buttons.add(button);
			}
			int extButtonsSize = extButtonsArray.length();
			for(int i=0;i<extButtonsSize;i++){
				Button button = new Button();
				button.fromJSON(extButtonsArray.getJSONObject(i));
				extButtons.add(button);
			}
			
			// sureButtonString and miniPlayer are replaced by new objects even when their keys are
			// absent. If the lookup yields null, their fromJSON returns early and they keep
			// default fields, and a later toJSON will then write these keys.
			sureButtonString = new Button();
			sureButtonString.fromJSON(JSONUtil.getJSONObject(obj, "sureButtonString"));

			miniPlayer = new MiniPlayer();
			miniPlayer.fromJSON(JSONUtil.getJSONObject(obj, "miniPlayer"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * One dialog button, stored as a flat JSON object with seven keys. isDownload is neither
	 * written by toJSON nor read by fromJSON, so it keeps whatever value the field already holds.
	 */
	public static class Button implements JSONAble {

		public static ChangeQuickRedirect changeQuickRedirect;
		/**
		 * 跳转链接
		 */
		public String url;
		/**
		 * 按钮文字
		 */
		public String text;
		/**
		 * 按钮是否可用
		 */
		public boolean useable;
		/**
		 * 用于生成相应按钮的背景色
		 */
		public String color;
		/**
		 * 按钮图标
		 */
		public String icon;

		/**转码去下载
		 *
		 */
		public boolean isDownload = false;

		/**
		 * 按钮文本的颜色
		 */
		public String textColor;

		/**
		 * Read with false as the fallback, as useable is.
		 */
		public boolean isDefault;

		@Override
		public JSONObject toJSON(JSONObject obj) {
			if (changeQuickRedirect != null) {
				PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21579, new Class[]{JSONObject.class}, JSONObject.class);
				if (patchProxyResult.isSupported) {
					return (JSONObject) patchProxyResult.result;
				}
			}

			if (obj == null) {
				obj = new JSONObject();
			}
			// org.json's put removes the key when the value is null, so null strings such as url
			// or icon are left out of the object rather than written as JSON null.
			try {
				obj.put("url", url);
				obj.put("text", text);
				obj.put("useable", useable);
				obj.put("color", color);
				obj.put("icon", icon);
				obj.put("textColor", textColor);
				obj.put("isDefault", isDefault);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return obj;
		}

		@Override
		public void fromJSON(JSONObject obj) {
			if (changeQuickRedirect != null) {
				PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21580, new Class[]{JSONObject.class}, Void.TYPE);
				if (patchProxyResult.isSupported) {
					return;
				}
			}
			if (obj == null) {
				return;
			}
			color = JSONUtil.getString(obj, "color", null);
			icon = JSONUtil.getString(obj, "icon", null);
			isDefault = JSONUtil.getBoolean(obj, "isDefault", false);
			text = JSONUtil.getString(obj, "text", null);
			textColor = JSONUtil.getString(obj, "textColor", null);
			url = JSONUtil.getString(obj, "url", null);
			useable = JSONUtil.getBoolean(obj, "useable", false);

		}
	}

    /**
     * Four string fields that round-trip through JSON keys with the same names, handled the same
     * way as Button.
     */
    public static class MiniPlayer implements JSONAble{
        public static ChangeQuickRedirect changeQuickRedirect;

        public String url;
        public String singer;
        public String song;
        public String message;

        @Override
        public JSONObject toJSON(JSONObject result) {
            if(changeQuickRedirect!=null){
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result},this,changeQuickRedirect,false,21581,new Class[]{JSONObject.class},JSONObject.class);
                if(proxyResult.isSupported){
                    return (JSONObject)proxyResult.result;
                }
            }
            if(result == null){
                result = new JSONObject();
            }

            // As in Button.toJSON, a null string leaves its key out of the result.
            try {
                result.put("song",song);
                result.put("singer",singer);
                result.put("url",url);
                result.put("message",message);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void fromJSON(JSONObject result) {
            if(changeQuickRedirect!=null){
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result},this,changeQuickRedirect,false,21582,new Class[]{JSONObject.class},void.class);
                if(proxyResult.isSupported){
                    return;
                }
            }
            if(result == null){
                return;
            }

            singer = JSONUtil.getString(result, "singer", null);
            song = JSONUtil.getString(result, "song", null);
            url = JSONUtil.getString(result, "url", null);
            message = JSONUtil.getString(result, "message", null);
        }
    }
}
