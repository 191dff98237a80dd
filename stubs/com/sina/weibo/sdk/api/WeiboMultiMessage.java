// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a post with text and/or a picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;

    public boolean checkArgs() {
        boolean hasText = textObject != null && textObject.text != null && textObject.text.length() > 0;
        boolean hasImage = imageObject != null && imageObject.imageData != null && imageObject.imageData.length > 0;
        return hasText || hasImage;
    }
}
