/*
 * Holds the ccg_subscribe_ssoemp command. The request carries the channel, column, mobile number,
 * product id and verification code in snake_case fields. The response adds res_code, res_message
 * and execute_timems to the header fields.
 */
package com.telmerex.net.imusic;

public class CmdCcgSubscribeSsoemp
{
  public static final String cmdId = "ccg_subscribe_ssoemp";
  public CmdCcgSubscribeSsoemp.Request request = new CmdCcgSubscribeSsoemp.Request();
  public CmdCcgSubscribeSsoemp.Response response = new CmdCcgSubscribeSsoemp.Response();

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
