/*
 * Holds the cr_diy_config command, whose request sets an int startTime and endTime for an int
 * resId; the response has only header fields.
 */
package com.telmerex.net.imusic;

public class CmdCrDiyConfig
{
  public static final String cmdId = "cr_diy_config";
  public CmdCrDiyConfig.Request request = new CmdCrDiyConfig.Request();
  public CmdCrDiyConfig.Response response = new CmdCrDiyConfig.Response();

  public static class Request extends RequestHeader
  {
    public int endTime;
    public int resId;
    public int startTime;
  }

  public static class Response extends ResponseHeader
  {
  }
}
