// Stand-in for the Yixin open SDK (im.yixin.sdk): music content.
package im.yixin.sdk.api;

public class YXMusicMessageData implements YXMessage.YXMessageData {
    public String musicUrl;
    public String musicDataUrl;

    @Override
    public boolean checkArgs() {
        return (musicUrl != null && musicUrl.length() > 0) || (musicDataUrl != null && musicDataUrl.length() > 0);
    }
}
