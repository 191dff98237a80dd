/*
 * Holds the header fields every request shares and fills them from the process-wide NetConfig when
 * each request object is built. headerToJSON writes these six fields into a JSON object and
 * headerFromJSON reads them back, so subclasses call one of them before handling their own fields.
 * Each method first passes the call to PatchProxy and returns the proxy's result when isSupported
 * is set.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.NetConfig;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHeader {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * The values "2.0" and "json" given here stay only when NetConfig is not initialized;
	 * otherwise setNetConfig replaces them.
	 */
	public String protocolCode = "2.0";
	public String method;
	public int sid;
	public String sessionId;
	public String format = "json";
	public String networkType;

    /**
     * Field initializers run before this body, so setNetConfig overrides them; subclass field
     * initializers run only after this constructor returns.
     */
    public RequestHeader(){
        setNetConfig();
    }

    public void setNetConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21530, new Class[0], void.class).isSupported) {
            return;
        }
        // Without an initialized NetConfig an error is logged and the fields keep their initial
        // values, so sessionId and networkType stay null and sid stays 0.
        if (!NetConfig.isInit()) {
            IMLog.e("RequestHeader", "联网参数初始化， RequestHeader 默认构造函数中初始化属性时netconfig 为null，请确保在联网之前，联网相关的配置已被初始化");
        } else {
            // With config present, a missing protocolCode key gives "0" rather than "2.0", and a
            // missing sessionId gives "0".
            this.protocolCode = NetConfig.getStringConfig("protocolCode", "0");
            this.sid = NetConfig.getIntConfig("sid", 0);
            this.sessionId = NetConfig.getStringConfig("sessionId", "0");
            this.format = NetConfig.getStringConfig("format", "json");
            this.networkType = NetConfig.getStringConfig("networkType", "");
        }
    }

	public JSONObject headerToJSON(JSONObject value) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { value }, this, changeQuickRedirect, false, 21531,
				new Class[] { JSONObject.class }, JSONObject.class);
		if (proxyResult.isSupported) {
			return (JSONObject) proxyResult.result;
		}
		if (value == null)
			value = new JSONObject();
		try {
			value.put("protocolCode", this.protocolCode);
			// A null method, sessionId or networkType leaves that key out, since put with a null
			// value removes the name.
			value.put("method", this.method);
			value.put("sid", this.sid);
			value.put("sessionId", this.sessionId);
			value.put("format", this.format);
			value.put("networkType", this.networkType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public void headerFromJSON(JSONObject value) {
		if (PatchProxy.proxy(new Object[] { value }, this, changeQuickRedirect, false, 21532,
				new Class[] { JSONObject.class }, void.class).isSupported) {
			return;
		}
		if (value == null)
			return;

		// Fallbacks differ from setNetConfig: a missing protocolCode becomes "" and method,
		// sessionId, format and networkType become null, overwriting any values taken from the
		// config.
		this.protocolCode = JSONUtil.getString(value, "protocolCode", "");
		this.method = JSONUtil.getString(value, "method", null);
		this.sid = JSONUtil.getInt(value, "sid", 0);
		this.sessionId = JSONUtil.getString(value, "sessionId", null);
		this.format = JSONUtil.getString(value, "format", null);
		this.networkType = JSONUtil.getString(value, "networkType", null);
	}
}
