// Stand-in for the Yixin open SDK (im.yixin.sdk): image content, given as a local file.
package im.yixin.sdk.api;

import java.io.File;

public class YXImageMessageData implements YXMessage.YXMessageData {
    public String imagePath;

    @Override
    public boolean checkArgs() {
        return imagePath != null && new File(imagePath).isFile();
    }
}
