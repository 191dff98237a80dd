/*
 * Wraps a protocol bean and reads it by reflection so the network layer can send it and store its
 * reply. prepare() must run first: it finds the bean's request and response fields, command id,
 * URL and method, and rejects beans that lack the needed parts. getReqData() and getGETReqParams()
 * then turn the request object's fields plus any appended parameters into a parameter map, and
 * setResResult() parses the reply into the bean's response field. The error and result-code
 * getters read the stored reply JSON unless setNetworkState() has set its own code and message.
 */
package com.telmerex.net;

import android.text.TextUtils;

import com.telmerex.net.util.DataConvertUtil;
import com.telmerex.net.util.GSONUtil;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.IMProxyUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议命令处理类
 *
 */
public class AutoParserCommand implements com.telmerex.net.ICommand{
    public final static String TAG = "AutoParserCommand";
	/**
	 * Request-object fields sent as parameters, filled by prepare(); names made only of capitals
	 * and underscores are left out.
	 */
	public List<java.lang.reflect.Field> reqFields;
    public Map<String, Object> reqData = null;
    private Object cmdObject = null;//协议bean对象
    public String reqHttpUrl = null;
    public String reqMethod = "GET";
    private Field fldRequest = null;
    private Field fldResponse = null;
	private Field fldReqHeader = null;
	private Method  mthSetNetConfig = null;
    private int cacheTimeOut = 0;
	private Field fldReqHdCmd = null;
    private Object objRequest = null;
	private Object objResponse = null;
	private JSONObject jsonRequest = null;
	private JSONObject jsonResponse = null;
	private Method  mthFromJson = null;
    public String cmdId = "";
	public String markId = "";        // 用来标识协议，如果没有设置，cmdId为markId
    public String responseData = null;
	protected Map<String, Object> mAppendReqParams;  // 请求是追加的参数项

	/**
	 * Set by setNetworkState(); once true, the error checks and result getters return userResCode
	 * and userResInfo instead of reading jsonResponse.
	 */
	private boolean     isUserSetErrorState = false;
	private String      userResInfo = "";
	private String      userResCode = "";
	private AutoParserCommand(){}


    public AutoParserCommand (Object cmdObject){
        this.cmdObject = cmdObject;
    }

	public Object getCmdObject() {
		return cmdObject;
	}

    public Object getObjResponse(){
        return objResponse;
    }
	public Object getObjRequest(){
		return objRequest;
	}


    /**
     * Writes only when the object's class equals the response field's declared type exactly, so a
     * subclass instance is not stored.
     */
    public void setObjResponse(Object objResponse){
        if(objResponse != null &&
                fldResponse.getType().equals(objResponse.getClass()) &&
                fldResponse != null &&objResponse!=null){
            try {
				fldResponse.set(cmdObject,objResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }


    /**
     * Scans the bean's own declared fields once, caching what later calls need; it returns false
     * when the bean is null or lacks the fields its request mode requires.
     */
    public boolean prepare() {
		if(cmdObject == null){
			System.out.println("module protocol:cmdObject is null");
			return false;
		}

		reqFields = new ArrayList<Field>();
		for (Field fld : cmdObject.getClass().getDeclaredFields()) {
			fld.setAccessible(true);
			// Names are matched ignoring case, so a field called Request or REQUEST is also taken
			// as the request object.
			if (fld.getName().equalsIgnoreCase("request")) {
				fldRequest = fld;
				try {
					objRequest = fld.get(cmdObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
				reqFields = new ArrayList<Field>();
				// Collects the parameter fields of the request object's class and all its
				// superclasses.
				getAllField(objRequest.getClass(), reqFields);
			}else if(fld.getName().equalsIgnoreCase("response")){
				fldResponse = fld;
				try {
					objResponse = fld.get(cmdObject);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The first declared method named fromJSON, in any case, is used by setResResult
				// to fill the response instead of Gson.
				for(Method mth:fldResponse.getType().getDeclaredMethods()){
					if(mth.getName().equalsIgnoreCase("fromJSON")){
						mthFromJson = mth;
						break;
					}
				}
			}else if(fld.getName().equalsIgnoreCase("cmdId")) {
				try {
					cmdId = (String) fld.get(cmdObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(fld.getName().equalsIgnoreCase("cacheTimeOut")) {
				cacheTimeOut = (Integer)getFieldValue(cmdObject,fld);
			}else if(fld.getName().equalsIgnoreCase("reqMethod")) {
				reqMethod = (String)getFieldValue(cmdObject,fld);
			}else if(fld.getName().equalsIgnoreCase("httpUrl")){
				reqHttpUrl = (String) getFieldValue(cmdObject,fld);
			}
        }

		// 获取标识协议项的唯一ID
		for (Method mth : cmdObject.getClass().getDeclaredMethods()) {
		    if (mth.getName().equalsIgnoreCase("getMarkId")) {
		        try {
                    markId = (String) mth.invoke(cmdObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
		if (markId == null || markId.length() == 0) {
            markId = cmdId;
        }

        // Without a bean URL the bean needs request, response and a non-empty cmdId, since cmdId
        // is sent as the method parameter; with its own httpUrl only a response field is needed.
        if((reqHttpUrl == null && (fldRequest == null ||
                fldResponse == null||TextUtils.isEmpty(cmdId))) ||
                (reqHttpUrl!=null && fldResponse == null)){
            System.out.print("Command object is error,does't containt request and response method, or request and response object is null");
            return false;
        }

		if(reqHttpUrl == null && TextUtils.isEmpty(cmdId)){
			IMLog.e(TAG, "网络命令参数cmd号有误，请确保网络对象中包含正确的cmd号。");
			return false;
		}
        return true;
    }

	/**
	 * Recurses up the class chain; getGenericSuperclass is null for Object, so the walk ends
	 * there. The pattern matches names built only from capitals and underscores: userId is kept,
	 * MAX_SIZE is skipped, and V2 is kept because the digit does not match.
	 */
	private void getAllField(Class clazz,List<Field> outputFields) {
		Field[] fields = clazz.getDeclaredFields();
		Pattern p = Pattern.compile("[_A-Z]*");
		for (Field field : fields) {
			field.setAccessible(true);
			if(!p.matcher(field.getName()).matches()) {
				outputFields.add(field);
			}
		}
		if (clazz.getGenericSuperclass() != null) {
			getAllField(clazz.getSuperclass(), outputFields);
		}
	}


    private Object getFieldValue(Object object,Field fld){
		Object val = null;
		if(object != null && fld!=null){
			try {
				fld.setAccessible(true);
				val = fld.get(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return val;
	}


	private void setFieldValue(Object object,Field fld,Object val){
		if(object != null && fld!=null){
			try {
				fld.set(object,val);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    public String getResData() {
        return this.responseData;
    }

    /**
     * Text that is not valid JSON is printed and ignored, leaving the previous response data
     * unchanged.
     */
    public void setResResult(String jsonStrResponse) throws Exception{
        JSONObject resAllData = null;
        try {
			resAllData = new JSONObject(jsonStrResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(resAllData != null){
            setResResult(resAllData);
        }
    }

	public void setResResult(JSONObject jsonStrResponse) throws Exception{
		responseData = jsonStrResponse.toString();
		StringBuilder sbf = new StringBuilder();
		jsonResponse = jsonStrResponse;
		// With no fromJSON method, Gson maps the whole reply onto the response field's type and
		// the result replaces the bean's response object.
		if(mthFromJson == null){
			objResponse = GSONUtil.getGsonInstence().fromJson(responseData,fldResponse.getType());
			if(fldResponse != null){
				try {
					fldResponse.set(cmdObject,objResponse);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			// With fromJSON, an existing response object is filled in place; otherwise one is
			// built with the type's no-argument constructor, filled, and written back into the
			// bean.
			if(objResponse == null){
				objResponse = fldResponse.getType().newInstance();
				mthFromJson.invoke(objResponse,jsonResponse);
				setObjResponse(objResponse);
			}else{
				mthFromJson.invoke(objResponse,jsonResponse);
			}
		}
    }

    @Override
    public String getHttpUrl() {
        String url = "";
		// A null or empty bean URL falls back to the httpUrl setting in NetConfig; either address
		// is then passed through IMProxyUtil.getTargetUrl.
		if(reqHttpUrl ==null || reqHttpUrl.length() == 0){
			url = NetConfig.getStringConfig("httpUrl","");
		}else{
			url = reqHttpUrl;
		}
		return IMProxyUtil.getInstance().getTargetUrl(url);
    }

	/**
	 * Rebuilds reqData on every call in a fixed order: request field values, then appended
	 * parameters, then method. For example, a request field method=x and an appended method=y both
	 * end up replaced by cmdId 101.
	 */
	private void prepareRequest() {
		if (objRequest != null) {
			reqData = getValuesFromFields(objRequest, reqFields);
		}
        // reqData stays null when there is no request object, so an empty map is used instead.
        if (reqData == null) {
            reqData = new HashMap<String, Object>();
        }

        //追加额外请求参数
		if (mAppendReqParams != null && mAppendReqParams.size()> 0) {
		    for (String key : mAppendReqParams.keySet()) {
                reqData.put(key, mAppendReqParams.get(key));
            }
        }

		reqData.put("method", getCmdId());
	}

	private Map<String, Object> getValuesFromFields(Object object, List<Field> fields) {
        Map<String, Object> map = null;
		Object value = null;
		if(object == null || fields==null){
			return map;
		}
		map = new HashMap<String, Object>();
		for (Field fld : fields) {
            try {
				fld.setAccessible(true);
				value = fld.get(object);
				map.put(fld.getName(), value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
		return map;
	}

    /**
     * Copies each top-level key of the parsed src into dst, overwriting keys already there; text
     * that is not valid JSON adds nothing.
     */
    private void JSONAppend(JSONObject dst, String src) {
        if (dst == null || src == null || src.length() == 0) {
            return;
        }
		try {
			JSONObject jsonSrc = new JSONObject(src);
			for (Iterator<String> iter = jsonSrc.keys(); iter.hasNext(); ) {
				String key = iter.next();
				dst.put(key, jsonSrc.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the shared protocolCode, sid, sessionId and format entries to the given object itself,
	 * overwriting those keys, or to a new object when params is null.
	 */
	public JSONObject getPublicRequestParams(JSONObject  params) throws JSONException {
		JSONObject ret = params;
		if(ret == null){
			ret = new JSONObject();
		}
		ret.put("protocolCode",NetConfig.getStringConfig("protocolCode", "0"));
		ret.put("sid",NetConfig.getIntConfig("sid",0));
		ret.put("sessionId", NetConfig.getStringConfig("sessionId", null));
		ret.put("format", "json");
		return ret;
	}

	/**
	 * Joins key=value pairs with &, encoding only the values as UTF-8; for {a:"x y"} the result is
	 * a=x+y.
	 */
	public String jsonToGetParams(JSONObject jsonData)throws Exception{
		StringBuilder sbf = new StringBuilder();
		String key ;
		for(Iterator<String> iter = jsonData.keys(); iter.hasNext(); ){
			key = iter.next();
			sbf.append(key);
			sbf.append("=");
			sbf.append(URLEncoder.encode(jsonData.getString(key), "utf-8"));
			if(iter.hasNext()){
				sbf.append("&");
			}
		}
		return sbf.toString();
	}

     /**
	 * 获取请求数据
	 *
	 * @return 根据请求类型对应的字符串
	 * @throws Exception
	 */
	public String getGETReqParams() throws Exception{
		// Calls prepareRequest first, so appended parameters and the current request field values
		// are always included.
		prepareRequest();
		String params = DataConvertUtil.mapToGetParams(reqData);
		IMLog.d(TAG, "request raw params:" + params);
		return params;
	}

	@Override
	public Map<String, Object> getReqData() {
		prepareRequest();
		return reqData;
	}

	@Override
	public void appendReqParams(String key, Object val) {
		if (mAppendReqParams == null) {
			mAppendReqParams = new HashMap<String, Object>();
		}
		mAppendReqParams.put(key, val);
	}

	/**
	 * A code set by setNetworkState wins: only "0" means success. Otherwise a reply counts as an
	 * error when resCode exists and is not "0"; a reply without resCode is not an error.
	 */
	public boolean isError() {
		if (isUserSetErrorState) {
			if (userResCode.equals("0")) {
				return false;
			} else {
				return true;
			}
		} else {
			try {
				if (jsonResponse != null && jsonResponse.has("resCode") && !jsonResponse.getString("resCode").equals("0")) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Failing to read resCode is reported as an error here, unlike isO2tingError,
				// which reports no error when reading fails.
				return true;
			}
			return false;
		}
	}

	public String getResCode() {
		if (isUserSetErrorState) {
			return userResCode;
		} else {
			String code = null;
			try {
				if (jsonResponse != null) {
					code = jsonResponse.getString("resCode");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
	}

	public String getResInfo() {	// resInfo
		if (isUserSetErrorState) {
			return userResInfo;
		} else {
			return jsonResponse != null ? jsonResponse.optString("resInfo") : null;
		}
	}

	/**
	 * Reads the nested status.code instead of the top-level resCode; a missing status or code
	 * means no error.
	 */
	public boolean isO2tingError() {
		if (isUserSetErrorState) {
			if (userResCode.equals("0")) {
				return false;
			} else {
				return true;
			}
		} else {
			try {
				if (jsonResponse != null
						&& jsonResponse.has("status")
						&& jsonResponse.getJSONObject("status") != null) {
					JSONObject jStatus = jsonResponse.getJSONObject("status");
					if (jStatus.has("code") && !jStatus.getString("code").equals("0")) {
					    return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	public String getO2tingResCode() {
		if (isUserSetErrorState) {
			return userResCode;
		} else {
			String code = null;
			try {
				if (jsonResponse != null) {
					// getInt turns the numeric code into text, so 0 becomes "0"; a missing status
					// or a non-integer code ends in the catch and null is returned.
					code = jsonResponse.getJSONObject("status").getInt("code") + "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return code;
		}
	}

	public String getO2tingResInfo() { // description
		if (isUserSetErrorState) {
			return userResInfo;
		} else {
			String info = null;
			try {
				if (jsonResponse != null) {
					info = jsonResponse.getJSONObject("status").getString("description");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return info;
		}
	}

	public String getConnectorType() {
		return reqMethod;
	}

	public String getMarkID() {
		return markId;
	}


	public void setNetworkState(String resCode, String resInfo) {
		isUserSetErrorState = true;
		userResCode = resCode;
		userResInfo = resInfo;
	}

    public String getCmdId(){
        return cmdId ;
    }

    /**
     * A null or empty id is ignored, keeping the cmdId read by prepare().
     */
    public void setCmdId(String cmdId){
		if (TextUtils.isEmpty(cmdId)) {
			return;
		}
        this.cmdId = cmdId;
    }

    public String getReqHttpUrl(){
        return this.reqHttpUrl;
    }

}
