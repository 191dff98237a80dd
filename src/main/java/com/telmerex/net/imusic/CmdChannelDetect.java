/*
 * Holds the channel_detect command. Its request reports device facts (board, manufacturer, model,
 * imei and API levels) and a set of int flags about sid files, root, sensor, Xposed, install and
 * update state. The response carries only header fields. The flags are plain ints, so their
 * encoding is set by whatever code fills them.
 */
package com.telmerex.net.imusic;

public class CmdChannelDetect
{
  public static final String cmdId = "channel_detect";
  public CmdChannelDetect.Request request = new CmdChannelDetect.Request();
  public CmdChannelDetect.Response response = new CmdChannelDetect.Response();

  public static class Request extends RequestHeader
  {
    public int appSidFileSid;
    public String board;
    public String errorApiLevel;
    public int externalSidFileSid;
    public String imei;
    public int isAppInstallOrReset;
    public int isAppSidFileExist;
    public int isAppSidFileModify;
    public int isAppUpdate;
    public int isExternalSidFileExist;
    public int isExternalSidFileModify;
    public int isRoot;
    public int isSensor;
    public int isSidFilesCreatInSameTime;
    public int isXposed;
    public String manufacturer;
    public String model;
    public int sysApiLevel;
  }

  public static class Response extends ResponseHeader
  {
  }
}
