/*
 * Holds the check_user_logout command, which sends an account id, a phone and a verifycode.
 * LOG_OUT_SUCCESS holds 1, the same int type as the response's logoutResult.
 */
package com.telmerex.net.imusic;

public class CmdCheckUserLogout
{
  public static final String cmdId = "check_user_logout";
  public static final int LOG_OUT_SUCCESS = 1;
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public String loginAccountId;
    public String phone;
    public String verifycode;
  }

  public static class Response extends ResponseHeader
  {
    public String logoutNotify;
    public int logoutResult;
  }
}
