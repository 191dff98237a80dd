/*
 * Sends the same cr_diy_del command id as CmdCrDiyDel, but carries diyId as a String instead of a
 * long.
 */
package com.telmerex.net.imusic;

public class CmdCrDiyDelNew
{
  public static final String cmdId = "cr_diy_del";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public String diyId;
  }

  public static class Response extends ResponseHeader
  {
  }
}
