/*
 * Static settings shared across the SDK: the service address, download and refresh switches, and
 * the integer codes 1 to 5 that name report types, which getURLDesByType turns into readable
 * labels.
 */
package com.obvaro.sdk;

public class BayesSdkConfig {
     /** The ad service address; system property "bayes.post.url" points runs and tests at a local stand-in. */
     public static String postUrl = System.getProperty("bayes.post.url", "http://shuttle.adsdk.example/shuttle");

    public static boolean quiteDownload = false;

    public static boolean isRefresh = false;
    public static int refreshInterval = 60;    // 默认为60秒
    public static final int SHOW_URL_TYPE = 1;
    public static final int CLICK_URL_TYPE = 2;
    public static final int VIDEO_START_URL_TYPE = 3;
    public static final int VIDEO_MID_URL_TYPE = 4;
    public static final int VIDEO_END_URL_TYPE = 5;

    public static final String ClickIdFailTrackUrl = "http://shuttle.adsdk.example/sdkevent?source=clickid&event_type=fail";

    /**
     * The cases use the literal values of the constants above, so changing a constant needs a
     * matching change here; any other type, such as 0, gives an empty description.
     */
    public static String getURLDesByType(int type) {
        String des = "";
        switch (type) {
            case 1:
                des = "show report";
                break;
            case 2:
                des = "click report";
                break;
            case 3:
                des = "video start report";
                break;
            case 4:
                des = "video mid report";
                break;
            case 5:
                des = "video end report";
                break;
            default:
                break;
        }
        return des;
    }

}
