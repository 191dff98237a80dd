/*
 * Holds the add_diy_fav command; the request and the response each have their own numeric diyId
 * field.
 */
package com.telmerex.net.imusic;

public class CmdCrDiyAddDiyFav
{
  public static final String cmdId = "add_diy_fav";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public long diyId;
  }

  public static class Response extends ResponseHeader
  {
    public long diyId;
  }
}
