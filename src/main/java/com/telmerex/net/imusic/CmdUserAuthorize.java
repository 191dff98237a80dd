/*
 * Implements the "user_authorize" command as a CmdBase that owns one Request and one Response,
 * returns them from getRequest and getResponse, and identifies itself by cmdId. The Request writes
 * device, channel and client details to JSON and can rebuild them from a JSON string or object.
 * The Response parses session ids, action, catalog and plugin lists, two string maps and a
 * UserInfo, and can write them back. Every toJSON and fromJSON first runs a hot-fix patch check
 * and then handles the header before its own keys. getMarkId joins cmdId with the request's imsi
 * and sid into one key.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.Action;
import com.telmerex.net.imusic.element.Catalog;
import com.telmerex.net.imusic.element.Plugin;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdUserAuthorize extends CmdBase {
    /**
     * Checked by getMarkId; the nested Request and Response each keep a separate field of the same
     * name for their own methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String cmdId = "user_authorize";
    public Request request = new Request();
    public Response response = new Response();

    /**
     * Device, channel and client details sent with the authorize call, written by toJSON and
     * rebuilt by either fromJSON overload.
     */
    public static class Request extends RequestHeader implements JSONAble {
        public static ChangeQuickRedirect changeQuickRedirect = null;
        public String appdata;
        public String cellId;
        public Integer channelFlag;
        public String channelId;
        public String channelPassword;
        public String clientMD5;
        public String clientProps;
        public String clientVer;
        public String cpu;
        public String getuiId;
        public String imei;
        public String imsi;
        /**
         * Serialized under the key "locale", not "locate", in both directions.
         */
        public String locate;
        public Long memory;
        public String msid;
        public int platformId;
        public int screenHeight;
        public int screenWidth;
        public String serviceCode;
        public String softVersion;
        public String subChannelId;
        public String ua;

        @Override // com.telmerex.net.JSONAble
        public JSONObject toJSON(JSONObject json) {
            JSONObject result;
            // A hot-fix patch registered in changeQuickRedirect can take over this method; its
            // result is returned and nothing below runs.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21517, new Class[]{JSONObject.class}, JSONObject.class);
            if (proxy.isSupported) {
                return (JSONObject) proxy.result;
            }
            // Keys go into the caller's object when one is given, so a header already present is
            // extended rather than copied; null gets a fresh object. Any null field is left out
            // because org.json removes a key put with null.
            if (json == null) {
                result = new JSONObject();
            } else {
                result = json;
            }
            try {
                headerToJSON(result);
                result.put("channelId", this.channelId);
                result.put("channelPassword", this.channelPassword);
                result.put("subChannelId", this.subChannelId);
                result.put("serviceCode", this.serviceCode);
                result.put("ua", this.ua);
                result.put("clientVer", this.clientVer);
                result.put("screenWidth", this.screenWidth);
                result.put("screenHeight", this.screenHeight);
                result.put("clientProps", this.clientProps);
                result.put("platformId", this.platformId);
                result.put("imei", this.imei);
                result.put("imsi", this.imsi);
                // networkType is not declared in this class and comes from RequestHeader.
                result.put("networkType", this.networkType);
                result.put("msid", this.msid);
                // Written as "softversion"; fromJSON reads this key and falls back to
                // "softVersion".
                result.put("softversion", this.softVersion);
                result.put("appdata", this.appdata);
                result.put("memory", this.memory);
                result.put("cpu", this.cpu);
                result.put("locale", this.locate);
                result.put("cellId", this.cellId);
                result.put("clientMD5", this.clientMD5);
                result.put("channelFlag", this.channelFlag);
                result.put("getuiId", this.getuiId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        public void fromJSON(String str) {
            // A null or empty string is ignored, and malformed JSON is printed and leaves every
            // field as it was.
            if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 21518, new Class[]{String.class}, Void.TYPE).isSupported && str != null && str.length() != 0) {
                try {
                    fromJSON(new JSONObject(str));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override // com.telmerex.net.JSONAble
        public void fromJSON(JSONObject json) {
            if (!PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21519, new Class[]{JSONObject.class}, Void.TYPE).isSupported && json != null) {
                headerFromJSON(json);
                // Each key gets its own try, so one value of the wrong type is printed and skipped
                // while later keys are still read; for example "screenWidth":"720" fails the
                // Integer cast and screenWidth keeps its old value. Unknown keys are ignored, and
                // fields whose keys are absent keep their previous values.
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    try {
                        String key = keys.next();
                        Object value = json.get(key);
                        // endsWith matches "channelId" and any longer key ending in it;
                        // "subChannelId" has a capital C, so it reaches its own branch.
                        if (key.endsWith("channelId")) {
                            this.channelId = (String) value;
                        } else if (key.equals("channelPassword")) {
                            this.channelPassword = (String) value;
                        } else if (key.equals("subChannelId")) {
                            this.subChannelId = (String) value;
                        } else if (key.equals("serviceCode")) {
                            this.serviceCode = (String) value;
                        } else if (key.equals("ua")) {
                            this.ua = (String) value;
                        } else if (key.equals("clientVer")) {
                            this.clientVer = (String) value;
                        } else if (key.equals("screenWidth")) {
                            this.screenWidth = ((Integer) value).intValue();
                        } else if (key.equals("screenHeight")) {
                            this.screenHeight = ((Integer) value).intValue();
                        } else if (key.equals("clientProps")) {
                            this.clientProps = (String) value;
                        } else if (key.equals("imei")) {
                            this.imei = (String) value;
                        } else if (key.equals("imsi")) {
                            this.imsi = (String) value;
                        } else if (key.equals("networkType")) {
                            this.networkType = (String) value;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Unlike the loop above, these reads pass a fallback, so an absent key sets the
                // field to that fallback: null for the strings, 0 for memory and channelFlag.
                this.msid = JSONUtil.getString(json, "msid", null);
                this.softVersion = JSONUtil.getString(json, "softversion", JSONUtil.getString(json, "softVersion", null));
                this.appdata = JSONUtil.getString(json, "appdata", null);
                this.memory = JSONUtil.getLong(json, "memory", 0L);
                this.cpu = JSONUtil.getString(json, "cpu", null);
                this.locate = JSONUtil.getString(json, "locale", null);
                this.cellId = JSONUtil.getString(json, "cellId", null);
                this.clientMD5 = JSONUtil.getString(json, "clientMD5", null);
                this.channelFlag = JSONUtil.getInt(json, "channelFlag", 0);
                this.getuiId = JSONUtil.getString(json, "getuiId", null);
            }
        }
    }

    /**
     * toJSON writes catalogs under "topCatalog"; fromJSON reads "topCatalogs" and falls back to
     * "topCatalog".
     */
    public static class Response extends ResponseHeader implements JSONAble {
        /**
         * Used only by this class's toJSON and fromJSON patch checks.
         */
        public static ChangeQuickRedirect changeQuickRedirect = null;
        public List<Action> actionList;
        public Integer businessId;
        public Map<String, String> config;
        public String exoplayer;
        public List<Plugin> pluginList;
        public String protocolCode;
        public String serviceCode;
        public String sessionId;
        /**
         * Primitive, so it is written as 0 when the server never sent it.
         */
        public int sid;
        public List<Catalog> topCatalogs;
        public Map<String, String> unicomUserAuthorize;
        public UserInfo userInfo;

        @Override // com.telmerex.net.JSONAble
        public JSONObject toJSON(JSONObject json) {
            JSONObject result;
            // If a hot-fix patch supplies this method, its result is returned and serialization
            // below is skipped.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21520, new Class[]{JSONObject.class}, JSONObject.class);
            if (proxy.isSupported) {
                return (JSONObject) proxy.result;
            }
            // A given object is filled in place and returned; null gets a new one.
            if (json == null) {
                result = new JSONObject();
            } else {
                result = json;
            }
            try {
                headerToJSON(result);
                result.put("protocolCode", this.protocolCode);
                result.put("serviceCode", this.serviceCode);
                result.put("sid", this.sid);
                result.put("sessionId", this.sessionId);
                result.put("businessId", this.businessId);
                result.put("exoplayer", this.exoplayer);
                // A null list is written as an empty array, never omitted; the catalog and plugin
                // lists below follow the same rule. Each element writes itself into a fresh object
                // through toJSON(null).
                JSONArray actionArray = new JSONArray();
                if (this.actionList != null) {
                    for (Action action : this.actionList) {
                        actionArray.put(action.toJSON(null));
                    }
                }
                result.put("actionList", actionArray);
                JSONArray catalogArray = new JSONArray();
                if (this.topCatalogs != null) {
                    for (Catalog catalog : this.topCatalogs) {
                        catalogArray.put(catalog.toJSON(null));
                    }
                }
                result.put("topCatalog", catalogArray);
                JSONArray pluginArray = new JSONArray();
                if (this.pluginList != null) {
                    for (Plugin plugin : this.pluginList) {
                        pluginArray.put(plugin.toJSON(null));
                    }
                }
                result.put("pluginList", pluginArray);
                JSONObject configJson = new JSONObject();
                // fromJSON always sets config, but a Response that was never parsed still has it
                // null; it is then written as an empty object.
                if (this.config != null) {
                    for (String key : this.config.keySet()) {
                        configJson.put(key, this.config.get(key));
                    }
                }
                result.put("config", configJson);
                // Like config, a null map is written as an empty object.
                JSONObject unicomJson = new JSONObject();
                if (this.unicomUserAuthorize != null) {
                    for (String key : this.unicomUserAuthorize.keySet()) {
                        unicomJson.put(key, this.unicomUserAuthorize.get(key));
                    }
                }
                result.put("unicomUserAuthorize", unicomJson);
                // Unlike the lists and maps, userInfo is left out entirely when null.
                if (this.userInfo != null) {
                    result.put("userInfo", this.userInfo.toJSON(null));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override // com.telmerex.net.JSONAble
        public void fromJSON(JSONObject json) {
            if (!PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21521, new Class[]{JSONObject.class}, Void.TYPE).isSupported && json != null) {
                headerFromJSON(json);
                // Only scalar fields are read in this loop; each key has its own try, so a failed
                // cast is printed and the field is left unchanged.
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    try {
                        String key = keys.next();
                        Object value = json.get(key);
                        // JSONObject.NULL prints as "null", so JSON nulls, and the string "null",
                        // are skipped and never overwrite a field.
                        if (value == null || value.toString().equals("null")) {
                            continue;
                        } else if (key.endsWith("protocolCode")) {
                            this.protocolCode = (String) value;
                        } else if (key.equals("serviceCode")) {
                            this.serviceCode = (String) value;
                        } else if (key.equals("sid")) {
                            // org.json parses numbers beyond int range as Long, so a sid such as
                            // 3000000000 fails this cast and sid keeps its earlier value.
                            this.sid = ((Integer) value).intValue();
                        } else if (key.equals("sessionId")) {
                            // Logging the class before casting records the actual type of a value
                            // that then fails as a String.
                            IMLog.d(" value type:" + value.getClass() + " value:" + value);
                            this.sessionId = (String) value;
                        } else if (key.equals("exoplayer")) {
                            IMLog.d(" value type:" + value.getClass() + " value:" + value);
                            this.exoplayer = (String) value;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The list is replaced only when the array is present; otherwise the previous
                // actionList is kept. An element that throws JSONException is skipped and the rest
                // are still added.
                JSONArray actionArray = JSONUtil.getJSONArray(json, "actionList");
                if (actionArray != null) {
                    this.actionList = new ArrayList();
                    for (int i = 0; i < actionArray.length(); i++) {
                        Action action = new Action();
                        try {
                            action.fromJSON((JSONObject) actionArray.get(i));
                            this.actionList.add(action);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This loop catches every Exception, so a non-object entry that fails the cast
                // drops only that element.
                JSONArray catalogArray = JSONUtil.getJSONArray(json, json.has("topCatalogs") ? "topCatalogs" : "topCatalog");
                if (catalogArray != null) {
                    this.topCatalogs = new ArrayList();
                    for (int i = 0; i < catalogArray.length(); i++) {
                        try {
                            Catalog catalog = new Catalog();
                            catalog.fromJSON((JSONObject) catalogArray.get(i));
                            this.topCatalogs.add(catalog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                JSONObject configJson = JSONUtil.getJSONObject(json, "config");
                // Always replaced with a new map, even when the key is missing.
                this.config = new HashMap();
                if (configJson != null) {
                    Iterator<String> configKeys = configJson.keys();
                    while (configKeys.hasNext()) {
                        String key = configKeys.next();
                        // A value that is not a String fails the cast and is stored as null under
                        // its key; for example {"retry":3} becomes retry=null, not a missing
                        // entry.
                        String value = null;
                        try {
                            value = (String) configJson.get(key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.config.put(key, value);
                    }
                }
                JSONObject unicomJson = JSONUtil.getJSONObject(json, "unicomUserAuthorize");
                // Rebuilt on each parse like config, with non-string values stored as null.
                this.unicomUserAuthorize = new HashMap();
                if (unicomJson != null) {
                    Iterator<String> unicomKeys = unicomJson.keys();
                    while (unicomKeys.hasNext()) {
                        String key = unicomKeys.next();
                        String value = null;
                        try {
                            value = (String) unicomJson.get(key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.unicomUserAuthorize.put(key, value);
                    }
                }
                JSONObject userInfoJson = JSONUtil.getJSONObject(json, "userInfo");
                // An existing UserInfo is reused and updated in place; a new one is made only when
                // the field is null.
                if (this.userInfo == null) {
                    this.userInfo = new UserInfo();
                }
                this.userInfo.fromJSON(userInfoJson);
                // Parsed last with the same rules as actionList: replaced only when present, and a
                // failing element is skipped.
                JSONArray pluginArray = JSONUtil.getJSONArray(json, "pluginList");
                if (pluginArray != null) {
                    this.pluginList = new ArrayList();
                    for (int i = 0; i < pluginArray.length(); i++) {
                        try {
                            Plugin plugin = new Plugin();
                            plugin.fromJSON((JSONObject) pluginArray.get(i));
                            this.pluginList.add(plugin);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the fixed id; getRequest and getResponse return the same instances created with this
     * command, so callers fill and read those objects directly.
     */
    @Override // com.telmerex.net.imusic.CmdBase
    public String getCmdId() {
        return cmdId;
    }

    @Override // com.telmerex.net.imusic.CmdBase
    public JSONAble getRequest() {
        return this.request;
    }

    @Override // com.telmerex.net.imusic.CmdBase
    public JSONAble getResponse() {
        return this.response;
    }

    public String getMarkId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21516, new Class[0], String.class);
        // With imsi "abc" and sid 7, the key is "user_authorize-abc-7"; a null imsi appears as the
        // text "null".
        return proxy.isSupported ? (String) proxy.result : cmdId + "-" + this.request.imsi + "-" + this.request.sid;
    }
}
