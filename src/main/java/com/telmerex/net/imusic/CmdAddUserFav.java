/*
 * Holds the add_user_fav command, whose request names a follower member id, a following member id
 * and a string type; the response adds no fields to ResponseHeader.
 */
package com.telmerex.net.imusic;

public class CmdAddUserFav
{

  public static final String cmdId = "add_user_fav";
  public CmdAddUserFav.Request request = new CmdAddUserFav.Request();
  public CmdAddUserFav.Response response = new CmdAddUserFav.Response();

  public static class Request extends RequestHeader
  {
    public String followerMemberId;
    public String followingMemberId;
    public String type;
  }

  public static class Response extends ResponseHeader
  {
  }
}
