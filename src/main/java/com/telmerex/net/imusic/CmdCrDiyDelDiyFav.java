/*
 * Holds the del_diy_fav command; the request and the response each hold a long diyId, mirroring
 * CmdCrDiyAddDiyFav.
 */
package com.telmerex.net.imusic;

public class CmdCrDiyDelDiyFav
{
  public static final String cmdId = "del_diy_fav";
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
