/*
 * Holds the add_show_fav command and has the same CANCELFAV and FAV string constants as the ksong
 * variant. Its request carries a show's descriptive fields (ids, title, cover, counts, url and
 * type), and its response adds nothing to ResponseHeader.
 */
package com.telmerex.net.imusic;

public class CmdAddShowFav
{
  public static final String cmdId = "add_show_fav";

  public static final String CANCELFAV = "1";

  public static final String FAV = "0";
  public CmdAddShowFav.Request request = new CmdAddShowFav.Request();
  public CmdAddShowFav.Response response = new CmdAddShowFav.Response();

  public static class Request extends RequestHeader
  {
    public String author;
    public long categoryId;
    public String cover;
    public String desc;
    public long itemCount;
    public long listenCount;
    public String player;
    public String resType;
    public String showId;
    public String tagName;
    public String title;
    public String type;
    public String url;
  }

  public static class Response extends ResponseHeader
  {
  }
}
