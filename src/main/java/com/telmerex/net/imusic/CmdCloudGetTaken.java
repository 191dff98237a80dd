/*
 * Holds the get_access_token command: the request sends an account, and the response parses the
 * header plus three token strings by hand.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class CmdCloudGetTaken
{
  public static final String cmdId = "get_access_token";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public String account;
  }

  public static class Response extends ResponseHeader
    implements JSONAble
  {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String AccessTaken = "";
    /**
     * Kept as a string, not a number, just like the two token fields.
     */
    public String ExpiresIn = "";
    public String RefreshTaken = "";

    @Override
    public void fromJSON(JSONObject object)
    {
      // A null object keeps the initial empty strings and skips the header fields too.
      if (PatchProxy.proxy(new Object[] { object }, this, changeQuickRedirect, false, 21431, new Class[] { JSONObject.class }, Void.TYPE).isSupported || object == null)
        return;
      super.headerFromJSON(object);
      // The JSON keys are accessToken, expiresIn and refreshToken, while the fields are spelled
      // AccessTaken, ExpiresIn and RefreshTaken. A missing key falls back to an empty string.
      this.AccessTaken = JSONUtil.getString(object, "accessToken", "");
      this.ExpiresIn = JSONUtil.getString(object, "expiresIn", "");
      this.RefreshTaken = JSONUtil.getString(object, "refreshToken", "");
    }

    @Override
    public JSONObject toJSON(JSONObject object)
    {
      return null;
    }
  }
}
