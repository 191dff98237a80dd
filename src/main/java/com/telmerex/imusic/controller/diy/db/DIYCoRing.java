/*
 * Mutable record of one DIYCoRing table row, filled by DIYCoRingTable.queryDBAll and unpacked by
 * its DIYCoRing insert overload.
 */
package com.telmerex.imusic.controller.diy.db;

public class DIYCoRing
{
  public String MD5;
  public int begin = 0;
  public int end = 0;
  public int fileSize;
  public String name;
  public byte[] reseverData;
  public String resurl;
  public int resid = 0;
  public int ringStyle;
  public int setcoring = 0;
  public int setring = 0;
  public String time;
  public String uploadFile;
  public String wavLoc;
}
