/*
 * Holds the cr_diy_author_ranking command, paged by maxRows and pageNum. The response returns a
 * DiyProduct list with totals, and its pageNum is a String while the request's pageNum is an int.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DiyProduct;

import java.util.List;

public class CmdCrDiyAuthorRanking
{
  public static final String cmdId = "cr_diy_author_ranking";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public int maxRows;
    public int pageNum;
  }

  public static class Response extends ResponseHeader
  {
    public List<DiyProduct> list;
    public String pageNum;
    public int totalPage;
    public long totalRows;
  }
}
