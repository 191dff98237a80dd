/*
 * Serializable response base for JSON-backed models. setBaseResult reads the result code and
 * message from a JSON object, getBaseResult writes them back, and subclasses supply parse and
 * toJSONObject for their own fields.
 */
package cn.com.chinatelecom.account.lib.base.entities;

import cn.com.chinatelecom.account.lib.app.utils.LoginMessages;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResultSerializable  implements Serializable {
	public BaseResultSerializable() {
		//默认非0 代表失败
		result = -7999;
		msg = LoginMessages.describeCode(-7999);
	}
    //返回信息0 为正常
    public int result;
    //返回详细信息
    public String msg;

    @Override
    public String toString() {
        // Output comes only from the subclass's toJSONObject, so result and msg appear only if
        // that subclass adds them.
        return toJSONObject().toString();
    }


    public void setBaseResult(JSONObject jsonObject){
        // A null object keeps the -7999 defaults; a missing result key gives 0 from optInt, and a
        // missing msg gives an empty string.
        if(jsonObject!=null) {
            result = jsonObject.optInt("result");
            msg = jsonObject.optString("msg");
        }
    }

    public JSONObject getBaseResult(){
        JSONObject baseResult  = new JSONObject();
        try {
            baseResult.put("result",result);
            baseResult.put("msg",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseResult;
    }

    /**
     * parse result from json object
     */
    public abstract <T> T parse(JSONObject jsonObject);
    
     /**
     * 模型转 json
     * 此方法不要与 toString() 混淆, 此方法只转 属性，不转base类的
     */
    public abstract JSONObject  toJSONObject() ;
}
