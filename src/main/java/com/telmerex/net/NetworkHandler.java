/*
 * Turns messages posted to it into calls on the abstract callbacks, picked by the message's what
 * code. A handler built from a Context runs on that context's main looper, so the callbacks run on
 * the UI thread, and it keeps the context so WaitUserAuthCmdInfo can check whether the owning
 * Activity is still alive. Start messages always reach networkBegin, while error, end and cache
 * messages are dropped once isCloseByUser is true. No-network messages are ignored. The command
 * that produces the messages is held alongside, for other code to read.
 */
package com.telmerex.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class NetworkHandler extends Handler {
    /**
     * Redirect read by every PatchProxy.proxy call in this class; while it is null, each method
     * runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = "NetworkHandler";
    public static final int MSG_START = 0;
    public static final int MSG_ERROR = 1;
    public static final int MSG_END = 2;
    public static final int MSG_NO_NET = 3;
    public static final int MSG_CACHE = 4;
    private boolean isCloseByUser;
    public Context context;
    private ICommand netCommand;

    public ICommand getNetCommand() {
        return this.netCommand;
    }

    public void setNetCommand(ICommand netCommand) {
        this.netCommand = netCommand;
    }

    /**
     * A handler built this way has a null context, so WaitUserAuthCmdInfo.isValidRequest skips the
     * Activity checks for it.
     */
    public NetworkHandler(Looper looper) {
        super(looper);
    }

    public NetworkHandler(Context context) {
        super(context.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 21339,
                new Class[]{Message.class}, void.class).isSupported) {
            return;
        }
        Log.d("NetworkHandler", "handle msg what:" + message.what);
        switch (message.what) {
            case MSG_START:
                networkBegin();
                break;
            case MSG_ERROR:
                if (!this.isCloseByUser) {
                    // The sender must put "resCode" and "resInfo" in the bundle; a missing key
                    // reaches networkError as null.
                    Bundle data = message.getData();
                    String resCode = data.getString("resCode");
                    String resInfo = data.getString("resInfo");
                    networkError(message.obj, resCode, resInfo);
                }
                break;
            case MSG_END:
                if (!this.isCloseByUser) {
                    networkEnd(message.obj);
                }
                break;
            // Dropped without any callback, so subclasses never hear of this case.
            case MSG_NO_NET:
                break;
            case MSG_CACHE:
                if (!this.isCloseByUser) {
                    networkCache(message.obj);
                }
                break;
        }
    }

    /**
     * Calls networkBegin directly on the caller's thread instead of posting MSG_START, so it skips
     * the looper.
     */
    public void notifyNetworkBegin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21340, new Class[0],
                void.class).isSupported) {
            return;
        }
        networkBegin();
    }

    protected abstract void networkBegin();

    protected abstract void networkEnd(Object result);

    protected abstract void networkError(Object result, String resCode, String resInfo);

    /**
     * Default does nothing, so only subclasses that serve cached data need to override it.
     */
    protected void networkCache(Object result) {
    }
}
