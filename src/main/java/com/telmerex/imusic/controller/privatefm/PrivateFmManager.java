/*
 * Runs two kinds of background request and reports their outcome to a caller's Handler as
 * messages. getPrivateFmSongs starts a thread that builds a songs command and passes it to
 * NetworkManager. Its callbacks send what 0 with the command for a reply or cached data, and what
 * 9 with the response's resInfo on error. getPrivateFmNotify does the same for a notify command,
 * sending what 1 on success and what -1 on error. The songs path shares a loading flag that drops
 * overlapping calls and a static counter that supplies each request's page number.
 */
package com.telmerex.imusic.controller.privatefm;

import android.content.Context;
import android.os.Handler;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.cmd.cmd_get_privatefm_notify;
import com.telmerex.iting.musiclib.cmd.cmd_get_privatefm_songs;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PrivateFmManager {
    /**
     * Created on first use by getInstance and reused afterwards, so every caller shares this
     * instance's loading flag.
     */
    private static PrivateFmManager instance;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by every songs request for the life of the process. It starts at 1, advances by one
     * each time a songs command is built, and nothing in this class resets it.
     */
    private static int pageIndex = 1;

    public static PrivateFmManager getInstance() {
        // The static call passes null as the target and true for the static flag.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 12233, new Class[0], PrivateFmManager.class);
        if (proxyResult.isSupported) {
            return (PrivateFmManager) proxyResult.result;
        } else {
            if (instance == null) {
                instance = new PrivateFmManager();
            }

            return instance;
        }
    }

    /**
     * True from the moment a songs request is accepted until one of its three callbacks runs.
     * While it is true, further getPrivateFmSongs calls return without starting a thread or
     * sending any message.
     */
    private boolean loading = false;

    /**
     * The values ids, size and parentPath are copied into the request, while the page number comes
     * from the static counter.
     */
    public void getPrivateFmSongs(final Context context, final String ids, final String parentPath, final int pageIndex, final int size, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, ids, parentPath, pageIndex, size, handler}, this, changeQuickRedirect, false, 12234, new Class[]{Context.class, String.class, String.class, Integer.TYPE, Integer.TYPE, Handler.class}, Void.TYPE).isSupported) {
            if (!loading) {
                // Set on the caller's thread before the worker starts, so a call made right after
                // this one is rejected even before any network work has begun.
                loading = true;
                (new Thread() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // The command is built and sent off the caller's thread. An exception while
                    // building or sending is only printed, and the handler then gets no message.
                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12236, new Class[0], Void.TYPE).isSupported) {
                            try {
                                cmd_get_privatefm_songs cmd = new cmd_get_privatefm_songs();
                                cmd.request.ids = ids;
                                // Qualified with the class name because the pageIndex parameter
                                // shadows the static field. Post-increment means the first request
                                // asks for page 1, the next for page 2, and so on.
                                cmd.request.page = PrivateFmManager.pageIndex++;
                                cmd.request.size = size;
                                cmd.request.parentPath = parentPath;
                                // The overridden callbacks below receive the outcome, and results
                                // reach the caller only through handler, never as a return value.
                                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    public void networkEnd(Object object) {
                                        if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 12237, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                            // Cleared first, so the next page can be requested
                                            // even if forwarding the result throws.
                                            loading = false;

                                            try {
                                                // Only a command of the matching type is forwarded,
                                                // as message what 0 carrying the whole command; with
                                                // a null handler it is dropped.
                                                if (object != null && object instanceof cmd_get_privatefm_songs) {
                                                    cmd_get_privatefm_songs retCmd = (cmd_get_privatefm_songs) object;
                                                    if (handler != null) {
                                                        handler.obtainMessage(0, retCmd).sendToTarget();
                                                    }
                                                }
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }

                                        }
                                    }

                                    public void networkError(Object object, String error, String result) {
                                        if (!PatchProxy.proxy(new Object[]{object, error, result}, this, changeQuickRedirect, false, 12238, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                            // Cleared first, so a failed page does not block later
                                            // requests.
                                            loading = false;

                                            try {
                                                if (object != null && object instanceof cmd_get_privatefm_songs) {
                                                    cmd_get_privatefm_songs retCmd = (cmd_get_privatefm_songs) object;
                                                    // The result text from the callback is shown when
                                                    // present; otherwise a fixed failure text is shown.
                                                    AppUtils.showToast(context, result == null ? "加载失败" : result);
                                                    if (handler != null) {
                                                        // A missing response throws on .resInfo; the
                                                        // catch below then swallows it and no message is
                                                        // sent.
                                                        handler.obtainMessage(9, retCmd.response.resInfo).sendToTarget();
                                                    }
                                                }
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }

                                        }
                                    }

                                    public void networkCache(Object object) {
                                        if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 12239, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                            // Cached data gets the same treatment as a fresh
                                            // reply: it clears loading and sends what 0 with the
                                            // command.
                                            loading = false;

                                            try {
                                                if (object != null && object instanceof cmd_get_privatefm_songs) {
                                                    cmd_get_privatefm_songs retCmd = (cmd_get_privatefm_songs) object;
                                                    if (handler != null) {
                                                        handler.obtainMessage(0, retCmd).sendToTarget();
                                                    }
                                                }
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }

                                        }
                                    }
                                });
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * There is no loading guard here, so overlapping calls each start their own thread and
     * request. The uid, action, resid, playtime and parentPath are copied into the request
     * unchanged.
     */
    public void getPrivateFmNotify(final Context context, final String parentPath, final long uid, final int action, final long resid, final long playtime, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, parentPath, uid, action, resid, playtime, handler}, this, changeQuickRedirect, false, 12235, new Class[]{Context.class, String.class, Long.TYPE, Integer.TYPE, Long.TYPE, Long.TYPE, Handler.class}, Void.TYPE).isSupported) {
            (new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12240, new Class[0], Void.TYPE).isSupported) {
                        try {
                            cmd_get_privatefm_notify cmd = new cmd_get_privatefm_notify();
                            cmd.request.uid = uid;
                            cmd.request.action = action;
                            cmd.request.resid = resid;
                            cmd.request.playtime = playtime;
                            cmd.request.parentPath = parentPath;
                            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                public void networkEnd(Object object) {
                                    if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 12241, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                        try {
                                            if (object != null && object instanceof cmd_get_privatefm_notify) {
                                                cmd_get_privatefm_notify retCmd = (cmd_get_privatefm_notify) object;
                                                if (handler != null) {
                                                    // Success goes out as what 1 carrying the whole
                                                    // command; a null handler drops it.
                                                    handler.obtainMessage(1, retCmd).sendToTarget();
                                                }
                                            }
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }

                                    }
                                }

                                public void networkError(Object object, String error, String result) {
                                    // Unlike the songs error path, no toast is shown here; only
                                    // the what -1 message is sent.
                                    if (!PatchProxy.proxy(new Object[]{object, error, result}, this, changeQuickRedirect, false, 12242, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                        try {
                                            if (object != null && object instanceof cmd_get_privatefm_notify) {
                                                cmd_get_privatefm_notify retCmd = (cmd_get_privatefm_notify) object;
                                                if (handler != null) {
                                                    // A missing response throws on .resInfo; the
                                                    // catch below then swallows it and no message is
                                                    // sent.
                                                    handler.obtainMessage(-1, retCmd.response.resInfo).sendToTarget();
                                                }
                                            }
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }

                                    }
                                }
                            });
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    }
                }
            }).start();
        }
    }
}
