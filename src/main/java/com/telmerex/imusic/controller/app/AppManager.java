/*
 * Holds one shared AppManager, reached through getInstance, that fetches app data from the network
 * and hands it to a caller's Handler. Each fetch method starts a new Thread that builds a request
 * command, fills in its fields and passes it to NetworkManager.connector along with a
 * QuietHandler. On success, networkEnd posts what=0 to the caller's handler with the result as
 * obj. The single-app and app-list fetches also store their result in the fields app and appList,
 * which later calls overwrite. Only the recommend fetch reports failure, by posting what=-1. Two
 * other helpers start the system installer for a downloaded APK and hand image loading to
 * AsyncTaskImageLoad.
 */
package com.telmerex.imusic.controller.app;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileProviderImusic;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetAppListActivity;
import com.telmerex.net.imusic.CmdGetAppListRecommend;
import com.telmerex.net.imusic.app.CmdGetApp;
import com.telmerex.net.imusic.app.CmdGetAppList;
import com.telmerex.net.imusic.element.App;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppManager {
    /**
     * Created lazily on the first getInstance call and then reused by every later call.
     */
    private static AppManager instance;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last list from getAppList: set to an empty list when a request starts, then replaced by the
     * response's appList on success.
     */
    private List<App> appList;
    /**
     * Current app record. getAppInfo, getAppListRecommend and getAppListActivity reset it to an
     * empty App when they start, getAppInfo replaces it with the response, and setApp fills it
     * field by field.
     */
    private App app;

    public static AppManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6717, new Class[0], AppManager.class);
        // A patched result is returned as the instance, and none is created.
        if (proxy.isSupported) {
            return (AppManager) proxy.result;
        }
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void setApp(App item) {
        // A null item is ignored. Each field is assigned from item, so for any object-typed field,
        // such as picList, both records point to the same object.
        if (!PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 6718, new Class[]{App.class}, Void.TYPE).isSupported && item != null) {
            // The held App is created on first use and reused after that, so repeated calls
            // overwrite the same object.
            if (this.app == null) {
                this.app = new App();
            }
            this.app.resId = item.resId;
            this.app.resType = item.resType;
            this.app.name = item.name;
            this.app.icon = item.icon;
            this.app.logo = item.logo;
            this.app.tag = item.tag;
            this.app.downCount = item.downCount;
            this.app.appEntry = item.appEntry;
            this.app.appPackage = item.appPackage;
            this.app.descript = item.descript;
            this.app.descriptText = item.descriptText;
            this.app.picList = item.picList;
            this.app.produce = item.produce;
            this.app.updateTime = item.updateTime;
            this.app.version = item.version;
        }
    }

    /**
     * Returns at once. The result arrives later on handler as what=0 with the App as obj, and
     * nothing is posted on failure.
     */
    public void getAppInfo(final Context context, final long appId, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(appId), handler}, this, changeQuickRedirect, false, 6719, new Class[]{Context.class, Long.TYPE, Handler.class}, Void.TYPE).isSupported) {
            new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6725, new Class[0], Void.TYPE).isSupported) {
                        // The held app is replaced by an empty App before the request, so reading
                        // it while the request is in flight gives an empty record.
                        AppManager.this.app = new App();
                        CmdGetApp cmdGetApp = new CmdGetApp();
                        cmdGetApp.request.appId = appId;
                        // run ends once connector returns; the outcome comes through the
                        // QuietHandler callbacks.
                        NetworkManager.getInstance().connector(context, cmdGetApp, new QuietHandler(context) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void networkEnd(Object obj) {
                                if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 6726, new Class[]{Object.class}, Void.TYPE).isSupported && obj instanceof CmdGetApp) {
                                    CmdGetApp result = (CmdGetApp) obj;
                                    // Stored before posting, so the field and the message carry
                                    // the same App.
                                    AppManager.this.app = ((CmdGetApp) obj).response.result;
                                    handler.obtainMessage(0, AppManager.this.app).sendToTarget();
                                }
                            }

                            @Override
                            public void networkError(Object obj, String resCode, String resInfo) {
                                if (obj != null && obj instanceof CmdGetApp) {
                                    CmdGetApp failed = (CmdGetApp) obj;
                                }
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * listType and tag go into the request unchanged. synchronized covers only starting the
     * thread, not the request or the writes to appList inside it.
     */
    public synchronized void getAppList(final Context context, final int listType, final String tag, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(listType), tag, handler}, this, changeQuickRedirect, false, 6720, new Class[]{Context.class, Integer.TYPE, String.class, Handler.class}, Void.TYPE).isSupported) {
            new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6727, new Class[0], Void.TYPE).isSupported) {
                        // appList is emptied before the request, so readers see an empty list
                        // until the response arrives, and it stays empty on failure.
                        AppManager.this.appList = new ArrayList<>();
                        CmdGetAppList cmdGetAppList = new CmdGetAppList();
                        cmdGetAppList.request.listType = listType;
                        cmdGetAppList.request.tag = tag;
                        NetworkManager.getInstance().connector(context, cmdGetAppList, new QuietHandler(context) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void networkEnd(Object obj) {
                                if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 6728, new Class[]{Object.class}, Void.TYPE).isSupported && obj instanceof CmdGetAppList) {
                                    CmdGetAppList result = (CmdGetAppList) obj;
                                    AppManager.this.appList = ((CmdGetAppList) obj).response.appList;
                                    // The message obj is the same list that was stored in appList.
                                    handler.obtainMessage(0, AppManager.this.appList).sendToTarget();
                                }
                            }

                            @Override
                            public void networkError(Object obj, String resCode, String resInfo) {
                                if (obj != null && obj instanceof CmdGetAppList) {
                                    CmdGetAppList failed = (CmdGetAppList) obj;
                                }
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Requests one page of recommended apps, with page and maxRows passed through as given. Unlike
     * getAppInfo and getAppList, the message obj is the whole response command rather than a field
     * taken from it.
     */
    public void getAppListRecommend(final Context context, final int page, final int maxRows, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(page), new Integer(maxRows), handler}, this, changeQuickRedirect, false, 6721, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Handler.class}, Void.TYPE).isSupported) {
            new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6729, new Class[0], Void.TYPE).isSupported) {
                        AppManager.this.app = new App();
                        // Declared final so networkError can post this same request object.
                        final CmdGetAppListRecommend recommend = new CmdGetAppListRecommend();
                        recommend.request.page = page;
                        recommend.request.maxRows = maxRows;
                        NetworkManager.getInstance().connector(context, recommend, new QuietHandler(context) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void networkEnd(Object obj) {
                                if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 6730, new Class[]{Object.class}, Void.TYPE).isSupported && obj instanceof CmdGetAppListRecommend) {
                                    CmdGetAppListRecommend result = (CmdGetAppListRecommend) obj;
                                    handler.obtainMessage(0, result).sendToTarget();
                                }
                            }

                            @Override
                            public void networkError(Object obj, String resCode, String resInfo) {
                                if (!PatchProxy.proxy(new Object[]{obj, resCode, resInfo}, this, changeQuickRedirect, false, 6731, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                    // what=-1 tells the caller the request failed; the base
                                    // QuietHandler handling runs after the message is queued.
                                    handler.obtainMessage(-1, recommend).sendToTarget();
                                    super.networkError(obj, resCode, resInfo);
                                }
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Same flow as getAppListRecommend, but for the activity list. Success posts the whole command
     * as what=0, and no message is posted on failure.
     */
    public void getAppListActivity(final Context context, final int page, final int maxRows, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(page), new Integer(maxRows), handler}, this, changeQuickRedirect, false, 6722, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Handler.class}, Void.TYPE).isSupported) {
            new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6732, new Class[0], Void.TYPE).isSupported) {
                        AppManager.this.app = new App();
                        CmdGetAppListActivity activityCmd = new CmdGetAppListActivity();
                        activityCmd.request.page = page;
                        activityCmd.request.maxRows = maxRows;
                        NetworkManager.getInstance().connector(context, activityCmd, new QuietHandler(context) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void networkEnd(Object obj) {
                                if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 6733, new Class[]{Object.class}, Void.TYPE).isSupported && obj instanceof CmdGetAppListActivity) {
                                    CmdGetAppListActivity result = (CmdGetAppListActivity) obj;
                                    handler.obtainMessage(0, result).sendToTarget();
                                }
                            }

                            @Override
                            public void networkError(Object obj, String resCode, String resInfo) {
                                if (obj != null && obj instanceof CmdGetApp) {
                                    CmdGetAppListActivity failed = (CmdGetAppListActivity) obj;
                                }
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Returns true only when an installer activity was started for a readable APK at path. It
     * returns false when the file is missing, when the file is not a readable APK, or when
     * anything throws.
     */
    public Boolean InstallApk(Context context, String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, path}, this, changeQuickRedirect, false, 6723, new Class[]{Context.class, String.class}, Boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                // A null result means the file cannot be read as an APK, and the method falls
                // through to return false.
                if (context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES) != null) {
                    Intent ins = new Intent(Intent.ACTION_VIEW);
                    // On this branch the APK is shared through a content Uri. These flags grant
                    // the receiving app read and write access to that Uri.
                    if (FileProviderImusic.isNougatCameraSetting(context)) {
                        Uri photoUri = FileProviderImusic.fromFile(context, file);
                        ins.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ins.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        ins.setDataAndType(photoUri, "application/vnd.android.package-archive");
                    } else {
                        ins.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                    }
                    // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
                    ins.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(ins);
                    return true;
                }
            } else {
                // The file is missing on this branch, so delete finds nothing to remove; the toast
                // asks the user to download again.
                file.delete();
                AppUtils.showToast(context, "下载文件有问题, 重新下载!", Toast.LENGTH_LONG);
                return false;
            }
        } catch (Exception e) {
            // For example, an ActivityNotFoundException from startActivity when no activity
            // handles the intent; the stack trace is printed and the method returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each call creates its own AsyncTaskImageLoad for view, because an AsyncTask instance can be
     * executed only once.
     */
    public void LoadImage(ImageView view, String url) {
        if (!PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 6724, new Class[]{ImageView.class, String.class}, Void.TYPE).isSupported) {
            new AsyncTaskImageLoad(view).execute(new String[]{url});
        }
    }
}
