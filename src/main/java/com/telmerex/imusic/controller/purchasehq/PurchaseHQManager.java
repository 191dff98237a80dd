/*
 * Runs the two subscription-product requests off the main thread and reports each result to a
 * caller-supplied Handler as a Message. Each public method starts a new Thread that hands a
 * command to NetworkManager.connector along with an anonymous QuietHandler. That handler's
 * networkEnd sends what 0 with the typed command as obj, and its networkError sends what 1 with
 * the raw data. The caller's Handler therefore gets the reply on its own looper thread and tells
 * success from failure by the what value. getIntance hands out one lazily created shared instance.
 */
package com.telmerex.imusic.controller.purchasehq;

import android.content.Context;
import android.os.Handler;

import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdSubscribeProductFeedback;
import com.telmerex.net.imusic.CmdSubscribeProductInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PurchaseHQManager {
    /**
     * Robust hot-patch hook; when a patch is registered here, each proxied method below runs the
     * patch instead of its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static PurchaseHQManager instance = null;

    public static PurchaseHQManager getIntance(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], (Object)null, changeQuickRedirect, true, 12282, new Class[0], PurchaseHQManager.class);
        if (result.isSupported) {
            return (PurchaseHQManager)result.result;
        } else {
            // Created on the first call and returned unchanged on every later one.
            if (instance == null){
                instance = new PurchaseHQManager();
            }
            return  instance;
        }
    }

    public void getSubscribeProductInfo(final Context context, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, handler}, this, changeQuickRedirect, false, 12283, new Class[]{Context.class, Handler.class}, Void.TYPE).isSupported) {
            new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12285, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    CmdSubscribeProductInfo cmd = new CmdSubscribeProductInfo();
                    // Every call uses the fixed product type 1; the reply arrives in networkEnd
                    // below.
                    cmd.request.productType = 1;
                    NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void networkEnd(Object data) {
                            if (!PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 12286, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                // If the reply is not a CmdSubscribeProductInfo, no message is
                                // sent at all, so the caller's Handler hears neither success nor
                                // failure.
                                if (data instanceof CmdSubscribeProductInfo) {
                                    CmdSubscribeProductInfo cmd = (CmdSubscribeProductInfo)data;
                                    handler.obtainMessage(0, cmd).sendToTarget();
                                }

                            }
                        }

                        public void networkError(Object data, String errno, String errstr) {
                            if (!PatchProxy.proxy(new Object[]{data, errno, errstr}, this, changeQuickRedirect, false, 12287, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                // what 1 carries whatever the network layer passed as data, which
                                // is not necessarily a parsed command.
                                handler.obtainMessage(1, data).sendToTarget();
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Sends a feedback command that the caller has already filled in, and expects the same command
     * type back in networkEnd.
     */
    public void subscribeProductFeedback(final Context context, final CmdSubscribeProductFeedback request, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, request, handler}, this, changeQuickRedirect, false, 12284, new Class[]{Context.class, CmdSubscribeProductFeedback.class, Handler.class}, Void.TYPE).isSupported) {
            new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    // Same patch check as elsewhere, written as a guard around the body instead of
                    // an early return.
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12288, new Class[0], Void.TYPE).isSupported) {
                        NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void networkEnd(Object data) {
                                if (!PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 12289, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                    // As in getSubscribeProductInfo, a reply of any other type
                                    // produces no message.
                                    if (data instanceof CmdSubscribeProductFeedback) {
                                        CmdSubscribeProductFeedback cmd = (CmdSubscribeProductFeedback)data;
                                        handler.obtainMessage(0, cmd).sendToTarget();
                                    }

                                }
                            }

                            public void networkError(Object data, String errno, String errstr) {
                                if (!PatchProxy.proxy(new Object[]{data, errno, errstr}, this, changeQuickRedirect, false, 12290, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                    handler.obtainMessage(1, data).sendToTarget();
                                }
                            }
                        });
                    }
                }
            }.start();
        }
    }
}
