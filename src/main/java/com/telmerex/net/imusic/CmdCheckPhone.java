/*
 * Holds the check_phone command: the request sends a phone string, and the response returns
 * isExist as a boxed Integer, which stays null when not set.
 */
package com.telmerex.net.imusic;

public class CmdCheckPhone
{
  public static final String cmdId = "check_phone";
  public CmdCheckPhone.Request request = new CmdCheckPhone.Request();
  public CmdCheckPhone.Response response = new CmdCheckPhone.Response();

  public static class Request extends RequestHeader
  {
    public String phone;
  }

  public static class Response extends ResponseHeader
  {
    public Integer isExist;
  }
}
