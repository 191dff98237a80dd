/*
 * Holds the commend_album command: the request pages with maxRows and page, and the response
 * hand-parses the paging counts and a "resList" array of ResBase items. Both response methods
 * defer first to PatchProxy, then handle the ResponseHeader fields before their own keys.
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

public class CmdCommendAlbum
{
  public static final String cmdId = "commend_album";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    /**
     * Boxed Integers, so an unset value stays null.
     */
    public Integer maxRows;
    public Integer page;
  }

  public static class Response extends ResponseHeader
    implements JSONAble
  {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Integer pageNum;
    public List<ResBase> resList;
    public Integer totalPage;

    @Override
    public void fromJSON(JSONObject object)
    {
      if (PatchProxy.proxy(new Object[] { object }, this, changeQuickRedirect, false, 21433, new Class[] { JSONObject.class }, Void.TYPE).isSupported || object == null)
        return;
      super.headerFromJSON(object);
      // Starts empty, so a missing "resList" array leaves an empty list.
      this.resList = new ArrayList<>();
      // A missing totalPage or pageNum becomes 0; for example, a body with only resList gives
      // totalPage 0 and pageNum 0.
      this.totalPage = Integer.valueOf(JSONUtil.getInt(object, "totalPage", 0));
      this.pageNum = Integer.valueOf(JSONUtil.getInt(object, "pageNum", 0));
      JSONArray jsonArray = JSONUtil.getJSONArray(object, "resList");
      if (jsonArray != null)
        this.resList = ResBase.getResListFormJSONArray(jsonArray);
    }

    @Override
    public JSONObject toJSON(JSONObject object)
    {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { object }, this, changeQuickRedirect, false, 21432, new Class[] { JSONObject.class }, JSONObject.class);
      if (proxyResult.isSupported)
        return (JSONObject)proxyResult.result;
      if (object == null)
        object = new JSONObject();
      super.headerToJSON(object);
      try
      {
        // Android's JSONObject.put drops the key for a null value, so a null totalPage or pageNum
        // is left out, and re-parsing that output yields 0.
        object.put("totalPage", this.totalPage);
        object.put("pageNum", this.pageNum);
        JSONArray array = new JSONArray();
        // A null resList is written as an empty array, matching the empty list that fromJSON would
        // build.
        if (this.resList != null)
        {
          for (ResBase resBase : this.resList)
          {
            array.put(resBase.toJSON(null));
          }
        }
        object.put("resList", array);
      }
      catch (JSONException e)
      {
        // The exception is only printed, and the partly filled object is still returned.
        e.printStackTrace();
      }
      return object;
    }
  }
}
