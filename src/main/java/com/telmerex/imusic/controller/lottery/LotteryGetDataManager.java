/*
 * Loads lottery data from the network for the lottery screens through one shared instance. Each
 * request method starts a new thread that builds a command with the given resId and passes it to
 * NetworkManager with a QuietHandler. The QuietHandler callbacks report back only by posting
 * messages to the caller's Handler. The caller tells success from error by msg.what, whose meaning
 * differs between the two methods. The list request also keeps the activity and advertisement
 * lists from its reply in fields of the instance.
 */
package com.telmerex.imusic.controller.lottery;

import android.content.Context;
import android.os.Handler;

import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetActiveInfo;
import com.telmerex.net.imusic.CmdGetActiveList;
import com.telmerex.net.imusic.element.Active;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class LotteryGetDataManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily by getIntance and shared by every later caller.
     */
    private static LotteryGetDataManager instance;
    /**
     * Both lists are reset to empty lists when a list request starts and replaced by the response
     * lists when it succeeds; after a network error they stay empty.
     */
    private List<Active> activeList;
    private List<Active> advertiseList;

    public static LotteryGetDataManager getIntance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 4974, new Class[0], LotteryGetDataManager.class)) {
            return (LotteryGetDataManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 4974, new Class[0], LotteryGetDataManager.class);
        }
        if (instance == null) {
            instance = new LotteryGetDataManager();
        }
        return instance;
    }

    /**
     * On success the reply is what 0 with the CmdGetActiveList itself; on network error it is what
     * 1 with the error message string. A result of any other type posts nothing.
     */
    public void getActiveList(final Context context, final long resId, final Handler handler) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(resId), handler}, this, changeQuickRedirect, false, 4975, new Class[]{Context.class, Long.TYPE, Handler.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(resId), handler}, this, changeQuickRedirect, false, 4975, new Class[]{Context.class, Long.TYPE, Handler.class}, Void.TYPE);
        } else {
            new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4971, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4971, new Class[0], Void.TYPE);
                        return;
                    }
                    // Resetting here means that anything reading the lists during the request sees
                    // empty lists rather than those of an earlier request.
                    LotteryGetDataManager.this.activeList = new ArrayList();
                    LotteryGetDataManager.this.advertiseList = new ArrayList();
                    CmdGetActiveList mCmdGetActiveList = new CmdGetActiveList();
                    mCmdGetActiveList.request.resId = resId;
                    NetworkManager.getInstance().connector(context, mCmdGetActiveList, new QuietHandler(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void networkError(Object caller, String url, String message) {
                            if (PatchProxy.isSupport(new Object[]{caller, url, message}, this, changeQuickRedirect, false, 4970, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{caller, url, message}, this, changeQuickRedirect, false, 4970, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                return;
                            }
                            handler.obtainMessage(1, message).sendToTarget();
                        }

                        public void networkEnd(Object result) {
                            if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 4969, new Class[]{Object.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 4969, new Class[]{Object.class}, Void.TYPE);
                            } else if (result instanceof CmdGetActiveList) {
                                CmdGetActiveList mCmd = (CmdGetActiveList) result;
                                LotteryGetDataManager.this.activeList = mCmd.response.activeList;
                                LotteryGetDataManager.this.advertiseList = mCmd.response.advertiseList;
                                // The whole command is posted, so the receiver reads the lists
                                // from its response rather than from this manager.
                                handler.obtainMessage(0, mCmd).sendToTarget();
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Fetches one activity; the result is reported as what 1 with the Active, and on error
     * what 0 is posted with the error message, so the detail screen closes its progress dialog.
     */
    public void getActiveDetail(final Context context, final long resId, final Handler handler) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(resId), handler}, this, changeQuickRedirect, false, 4976, new Class[]{Context.class, Long.TYPE, Handler.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(resId), handler}, this, changeQuickRedirect, false, 4976, new Class[]{Context.class, Long.TYPE, Handler.class}, Void.TYPE);
        } else {
            // The request is issued from a fresh thread, and the results reach the caller only
            // through the handler, on the handler's own thread.
            new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4973, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4973, new Class[0], Void.TYPE);
                        return;
                    }
                    CmdGetActiveInfo mCmdGetActiveInfo = new CmdGetActiveInfo();
                    mCmdGetActiveInfo.request.resId = resId;
                    NetworkManager.getInstance().connector(context, mCmdGetActiveInfo, new QuietHandler(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void networkError(Object caller, String url, String message) {
                            handler.obtainMessage(0, message).sendToTarget();
                        }

                        public void networkEnd(Object result) {
                            if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 4972, new Class[]{Object.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 4972, new Class[]{Object.class}, Void.TYPE);
                            } else if (result instanceof CmdGetActiveInfo) {
                                CmdGetActiveInfo mCmd = (CmdGetActiveInfo) result;
                                Active mActive = new Active();
                                mActive = mCmd.response.active;
                                // The detail screen casts msg.obj to Active for what 1, so only an
                                // Active may be posted under that code.
                                handler.obtainMessage(1, mActive).sendToTarget();
                            }
                        }
                    });
                }
            }.start();
        }
    }
}
