// Stand-in for the Yixin open SDK (im.yixin.sdk): receives Yixin's start broadcast.
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {

    public abstract String getAppId();

    @Override
    public final void onReceive(Context context, Intent intent) {
        onAfterYixinStart(new YXMessageProtocol(getAppId(), intent));
    }

    /** Yixin has started; with no Yixin app here there is nothing to register again. */
    public void onAfterYixinStart(YXMessageProtocol protocol) {
    }
}
