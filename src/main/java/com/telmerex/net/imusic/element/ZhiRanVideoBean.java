/*
 * Adds detail text, a link, two image sizes and two counts to ResBase.
 */
package com.telmerex.net.imusic.element;

public class ZhiRanVideoBean extends ResBase {
    public String details;
    public String url;

    public String bigImage;
    public String smallImage;

    public int itemCount;
    public int learnCount;
}
