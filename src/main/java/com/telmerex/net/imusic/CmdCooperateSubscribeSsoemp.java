/*
 * Holds the cooperate_subscribe_ssoemp command, whose fields match CmdCcgSubscribeSsoemp except
 * that the request also carries a respUrl. The response likewise adds res_code, res_message and
 * execute_timems to the header fields.
 */
package com.telmerex.net.imusic;

public class CmdCooperateSubscribeSsoemp
{
  public static final String cmdId = "cooperate_subscribe_ssoemp";
  public CmdCooperateSubscribeSsoemp.Request request = new CmdCooperateSubscribeSsoemp.Request();
  public CmdCooperateSubscribeSsoemp.Response response = new CmdCooperateSubscribeSsoemp.Response();

  public static class Request extends RequestHeader
  {
    public String channel_id;
    public String column;
    public String mobile;
    public String product_id;
    public String respUrl;
    public String verify_code;
  }

  public static class Response extends ResponseHeader
  {
    public long execute_timems;
    public String res_code;
    public String res_message;
  }
}
