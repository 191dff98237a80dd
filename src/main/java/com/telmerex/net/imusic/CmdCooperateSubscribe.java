/*
 * Holds the cooperate_subscribe command. The request names a product, a boxed priceId and a
 * source, and the response holds its payload in a DialogElement named result.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

public class CmdCooperateSubscribe
{
  public static final String cmdId = "cooperate_subscribe";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public Integer priceId;
    public String product_id;
    public String source;
  }

  public static class Response extends ResponseHeader
  {
    public DialogElement result;
  }
}
