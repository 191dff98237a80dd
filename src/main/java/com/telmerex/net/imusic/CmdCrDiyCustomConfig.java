/*
 * Holds the cr_diy_custom_config command: the request sends a diyId and a type in the field
 * diytpye, and the response returns an int success.
 */
package com.telmerex.net.imusic;

public class CmdCrDiyCustomConfig
{
  public static final String cmdId = "cr_diy_custom_config";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public long diyId;
    public int diytpye;
  }

  public static class Response extends ResponseHeader
  {
    public int success;
  }
}
