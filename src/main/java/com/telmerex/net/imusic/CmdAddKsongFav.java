/*
 * Holds the add_ksong_fav command: a request carrying ksongIds and type, and an empty response. It
 * also exposes two string constants for callers, CANCELFAV with the value "1" and FAV with the
 * value "0".
 */
package com.telmerex.net.imusic;

public class CmdAddKsongFav
{
  public static final String cmdId = "add_ksong_fav";

  public static final String CANCELFAV = "1";

  public static final String FAV = "0";
  public CmdAddKsongFav.Request request = new CmdAddKsongFav.Request();
  public CmdAddKsongFav.Response response = new CmdAddKsongFav.Response();

  public static class Request extends RequestHeader
  {
    public String ksongIds;
    public String type;
  }

  public static class Response extends ResponseHeader
  {
  }
}
