// Stand-in for the Yixin open SDK (im.yixin.sdk): web page content.
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessage.YXMessageData {
    public String webPageUrl;

    @Override
    public boolean checkArgs() {
        return webPageUrl != null && webPageUrl.length() > 0;
    }
}
