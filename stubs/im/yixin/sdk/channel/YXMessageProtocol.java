// Stand-in for the Yixin open SDK (im.yixin.sdk): what Yixin's broadcast carries.
package im.yixin.sdk.channel;

import android.content.Intent;

public class YXMessageProtocol {
    private final String appId;
    private final Intent intent;

    public YXMessageProtocol(String appId, Intent intent) {
        this.appId = appId;
        this.intent = intent;
    }

    public String getAppId() {
        return appId;
    }

    public Intent getIntent() {
        return intent;
    }
}
