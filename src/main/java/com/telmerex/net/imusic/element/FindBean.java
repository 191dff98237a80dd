/*
 * Describes one entry on the discovery screen, with its link, source type, optional proxy address
 * and product data, and converts it to and from org.json objects. toJSON and fromJSON use the same
 * twelve keys, each named like its field. Neither calls the ResBase version, so only the fields
 * declared here travel through this pair. As elsewhere, a non-null changeQuickRedirect lets
 * PatchProxy answer each call first.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现界面数据
 */
public class FindBean extends ResBase {
	public static ChangeQuickRedirect changeQuickRedirect;
	
	public String name;
	public String url;
	public int type;
	public String proxy_ip;//当不为空的时候需要给该IP增加dns解析
	public String proxy_port;//当不为空的时候需要给该IP增加dns解析 端口
	public String productId;//热点业务所属产品ID
	public String productDesc;//热点业务所属产品描述
	public String enquity;//权益
    public String urlTag;
    public String domainUrl;
    /**
     * Kept as a string, unlike the int isweb, and read with a null fallback.
     */
    public String isOpenGoApp;
	/**
	 * 是否跳转h5   0 否 1 是
	 * */
	public int isweb;
	/**
	 * fromJSON falls back to 0 for type, which matches none of these FIND_BEAN_TYPE values, so an
	 * entry whose type is missing equals no known constant.
	 */
	public static final int FIND_BEAN_TYPE_NETEASE = 1;
	public static final int FIND_BEAN_TYPE_KUWO = 2;
	public static final int FIND_BEAN_TYPE_KUGOU = 3;
	public static final int FIND_BEAN_TYPE_YINYUETAI = 4;
	public static final int FIND_BEAN_TYPE_XIMALAYA = 100;//喜马拉雅
	public static final int FIND_BEAN_TYPE_O2TING = 101;

	@Override
	public String toString() {
		if(changeQuickRedirect != null){
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 21588, new Class[]{}, String.class);
			if(patchProxyResult.isSupported){
				return (String)patchProxyResult.result;
			}
		}
		return "FindBean [name=" + name + ", url=" + url + ", type=" + type
				+ ", proxy_ip=" + proxy_ip + ", proxy_port=" + proxy_port
				+ ", productDesc=" + productDesc + ", urlTag=" + urlTag + ", domainUrl=" + domainUrl + ", isweb=" + isweb + " ]";
	}
	
	@Override
	public JSONObject toJSON(JSONObject result) {
		if(changeQuickRedirect != null){
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 21589, new Class[]{JSONObject.class}, JSONObject.class);
			if(patchProxyResult.isSupported){
				return (JSONObject)patchProxyResult.result;
			}
		}
		if (result == null) {
			result = new JSONObject();
		}
		try {
			result.put("name", name);
			result.put("url", url);
			result.put("type", type);
			
			result.put("proxy_ip", proxy_ip);
			result.put("proxy_port", proxy_port);
			result.put("productId", productId);
			result.put("productDesc", productDesc);
			result.put("enquity", enquity);
            result.put("urlTag", urlTag);
            result.put("domainUrl", domainUrl);
            result.put("isOpenGoApp", isOpenGoApp);

            result.put("isweb", isweb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public void fromJSON(JSONObject obj) {
		if(changeQuickRedirect != null){
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21590, new Class[]{JSONObject.class}, Void.TYPE);
			if(patchProxyResult.isSupported){
				return;
			}
		}
		if (obj == null) {
			return;
		}
		name = JSONUtil.getString(obj, "name", null);
		url = JSONUtil.getString(obj, "url", null);
		type = JSONUtil.getInt(obj, "type", 0);
		
		proxy_ip = JSONUtil.getString(obj, "proxy_ip", null);
		proxy_port = JSONUtil.getString(obj, "proxy_port", null);
		productId = JSONUtil.getString(obj, "productId", null);
		productDesc = JSONUtil.getString(obj, "productDesc", null);
		enquity = JSONUtil.getString(obj, "enquity", null);
        urlTag = JSONUtil.getString(obj, "urlTag", null);
        domainUrl = JSONUtil.getString(obj, "domainUrl", null);
        isOpenGoApp = JSONUtil.getString(obj, "isOpenGoApp", null);
		isweb = JSONUtil.getInt(obj, "isweb", 0);
	}

}
