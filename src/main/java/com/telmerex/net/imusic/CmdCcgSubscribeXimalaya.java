/*
 * Holds the ccg_subscribe_ximalaya command, with the same request and response fields as
 * CmdCcgSubscribeSsoemp under a different command id.
 */
package com.telmerex.net.imusic;

public class CmdCcgSubscribeXimalaya
{
  public static final String cmdId = "ccg_subscribe_ximalaya";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public String channel_id;
    public String column;
    public String mobile;
    public String product_id;
    public String verify_code;
  }

  public static class Response extends ResponseHeader
  {
    public long execute_timems;
    public String res_code;
    public String res_message;
  }
}
