// Stand-in for the Yixin open SDK (im.yixin.sdk): a message to share.
package im.yixin.sdk.api;

public class YXMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public YXMessageData messageData;

    public YXMessage() {
    }

    public YXMessage(YXMessageData messageData) {
        this.messageData = messageData;
    }

    /** The content of a message: text, image, music or a web page. */
    public interface YXMessageData {
        boolean checkArgs();
    }
}
