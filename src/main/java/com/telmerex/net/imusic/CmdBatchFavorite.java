/*
 * Holds the batch_favorite command and serialises both halves by hand through JSONAble. The
 * request sends resList as a single string. The response parses a "result" array into ResBase
 * items through ResBase.getResListFormJSONArray. Each method first offers the call to PatchProxy
 * and returns that outcome when it is supported, then handles the RequestHeader or ResponseHeader
 * fields alongside its own keys.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdBatchFavorite
{
  public static final String cmdId = "batch_favorite";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
    implements JSONAble
  {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String resList;

    @Override
    public void fromJSON(JSONObject object)
    {
      // A null object leaves every field unchanged, including the header fields.
      if (PatchProxy.proxy(new Object[] { object }, this, changeQuickRedirect, false, 21428, new Class[] { JSONObject.class }, Void.TYPE).isSupported || object == null)
        return;
      // A missing "resList" key leaves this field null.
      this.resList = JSONUtil.getString(object, "resList", null);
      super.headerFromJSON(object);
    }

    @Override
    public JSONObject toJSON(JSONObject object)
    {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { object }, this, changeQuickRedirect, false, 21427, new Class[] { JSONObject.class }, JSONObject.class);
      if (proxyResult.isSupported)
        return (JSONObject)proxyResult.result;
      // Callers may pass null to get a fresh object, or pass an existing object to have these keys
      // added into it.
      if (object == null)
        object = new JSONObject();
      super.headerToJSON(object);
      try
      {
        // Android's JSONObject.put removes the key when the value is null, so a null resList
        // produces no "resList" key rather than a JSON null.
        object.put("resList", this.resList);
      }
      catch (JSONException e)
      {
        // The exception is only printed; the object is still returned with whatever header keys
        // were already written.
        e.printStackTrace();
      }
      return object;
    }
  }

  public static class Response extends ResponseHeader
    implements JSONAble
  {
    public static ChangeQuickRedirect changeQuickRedirect;
    public List<ResBase> result;

    @Override
    public void fromJSON(JSONObject object)
    {
      if (PatchProxy.proxy(new Object[] { object }, this, changeQuickRedirect, false, 21430, new Class[] { JSONObject.class }, Void.TYPE).isSupported || object == null)
        return;
      super.headerFromJSON(object);
      // Reset to an empty list first, so a body with no "result" array ends with an empty list
      // rather than null or items from an earlier parse.
      this.result = new ArrayList<>();
      JSONArray jsonArray = JSONUtil.getJSONArray(object, "result");
      if (jsonArray != null)
        this.result = ResBase.getResListFormJSONArray(jsonArray);
    }

    @Override
    public JSONObject toJSON(JSONObject object)
    {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { object }, this, changeQuickRedirect, false, 21429, new Class[] { JSONObject.class }, JSONObject.class);
      if (proxyResult.isSupported)
        return (JSONObject)proxyResult.result;
      if (object == null)
        object = new JSONObject();
      super.headerToJSON(object);
      try
      {
        JSONArray array = new JSONArray();
        // A null result is written as an empty array, so serialising and then re-parsing turns
        // null into an empty list.
        if (this.result != null)
        {
          for (ResBase resBase : this.result)
          {
            array.put(resBase.toJSON(null));
          }
        }
        object.put("result", array);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      return object;
    }
  }
}
