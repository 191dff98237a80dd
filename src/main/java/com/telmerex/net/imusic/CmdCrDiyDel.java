/*
 * Holds the cr_diy_del command, which sends one numeric diyId and receives only header fields.
 */
package com.telmerex.net.imusic;

public class CmdCrDiyDel
{
  public static final String cmdId = "cr_diy_del";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public long diyId;
  }

  public static class Response extends ResponseHeader
  {
  }
}
