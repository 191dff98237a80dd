/*
 * Holds the add_singer_fav command: a request with a numeric resId and an int type, and a response
 * that adds nothing to ResponseHeader.
 */
package com.telmerex.net.imusic;

public class CmdAddSingerFav
{
  public static final String cmdId = "add_singer_fav";
  public CmdAddSingerFav.Request request = new CmdAddSingerFav.Request();
  public CmdAddSingerFav.Response response = new CmdAddSingerFav.Response();

  public static class Request extends RequestHeader
  {
    public long resId;
    public int type;
  }

  public static class Response extends ResponseHeader
  {
  }
}
