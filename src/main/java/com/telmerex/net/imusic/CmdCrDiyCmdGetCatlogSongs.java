/*
 * Holds the get_catalog_songs command: the request pages through one catalogId with page and size,
 * and the response returns the songs as an ArrayList of SongModel.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.SongModel;

import java.util.ArrayList;

public class CmdCrDiyCmdGetCatlogSongs
{
  public static final String cmdId = "get_catalog_songs";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public String catalogId;
    public int page;
    public int size;
  }

  public static class Response extends ResponseHeader
  {
    public ArrayList<SongModel> songlist;
  }
}
