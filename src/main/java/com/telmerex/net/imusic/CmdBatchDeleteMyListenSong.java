/*
 * Holds the batch_delete_my_listen_song command; its request sends resIds as one string, and its
 * response has only the header fields.
 */
package com.telmerex.net.imusic;

public class CmdBatchDeleteMyListenSong
{
  public static final String cmdId = "batch_delete_my_listen_song";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public String resIds;
  }

  public static class Response extends ResponseHeader
  {
  }
}
