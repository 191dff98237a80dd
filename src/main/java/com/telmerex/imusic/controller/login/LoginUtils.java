/*
 * Sends the app's login, logout and profile-upload requests and reacts to their results. update,
 * logout and login each send one command through NetworkManager and get the outcome in a
 * QuietHandler callback. After a success, each one calls userAuthorize to get a new authorization
 * for the current session, and its reply leads to a home data refresh. userAuthorize also updates
 * the shared isAuthenticated flag in NetConfig and notifies the main screen. The shared state all
 * four methods touch is the "imusic" preferences (token and user id), NetConfig, UserInfoManager
 * and the IUpdateListener callback each caller passes in.
 */
package com.telmerex.imusic.controller.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.homeview.HomeCommontService;
import com.telmerex.imusic.controller.zeroflowpackage.IZeroFlowPackageCheck;
import com.telmerex.imusic.controller.zeroflowpackage.UpdataFreeDateTagEvent;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserAuthorizeService;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.ActivityQueueManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdThirdAuthorizeLogout;
import com.telmerex.net.imusic.CmdUploadUserInfo;
import com.telmerex.net.imusic.CmdUserAuthorize;
import com.telmerex.net.imusic.CmdUserLogin;
import com.telmerex.net.imusic.element.UserInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.greenrobot.eventbus.EventBus;

/**
 * Description 统一处理手机端的登陆、退出、更新用户信息的操作，需要用，可以直接调这里的接口
 */
public class LoginUtils {
    /**
     * Read by PatchProxy.proxy. When a Robust patch is installed here, the guarded methods run the
     * patch and skip their own bodies. Each anonymous handler below declares its own copy of this
     * field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used as msg.what for the handler given to userAuthorize, with the response resInfo as
     * msg.obj.
     */
    public static final int AUTHOR_SUCCESS = 11;    //授权成功
    /**
     * Used as msg.what for the handler given to userAuthorize, with the network statusInfo as
     * msg.obj.
     */
    public static final int AUTHOR_FAIL = 12;    //授权失败

    /**
     * The one callback for update, logout and login. It gets false on rejected input, no
     * connectivity or a network error, and true when the server call ends normally.
     */
    public interface IUpdateListener {
        void updateOK(boolean success);
    }

    /**
     * @param userInfo    待更新的UserInfo，需要把里面的信息填充到userInfo里面去
     * @param accessToken 用accessToken替代ticket
     * @param listener    更新完之后的回调，通知调用者，可以进行其他操作
     */
    public static void update(final Context context, final String accessToken, final UserInfo userInfo, final IUpdateListener listener) {
        // PatchProxy.proxy runs a loaded patch instead of this body, and isSupported makes the
        // method return at once. The same guard opens every method and callback in this class,
        // each with its own number.
        if (PatchProxy.proxy(new Object[]{context, accessToken, userInfo, listener}, null, changeQuickRedirect, true, 10337, new Class[]{Context.class, String.class, UserInfo.class, IUpdateListener.class}, Void.TYPE).isSupported) {
            return;
        }
        CmdUploadUserInfo cmd = new CmdUploadUserInfo();
        // The user type defaults to 1 when the profile has no type.
        cmd.request.userType = userInfo.type != null ? userInfo.type : 1;
        cmd.request.mobile = userInfo.mobile;
        cmd.request.ticket = "";
        // A set userId is sent as text, for example 42 becomes "42". With a null userId, the
        // account string is sent in its place.
        cmd.request.userId = userInfo.userId == null ? userInfo.userAccount : userInfo.userId + "";
        cmd.request.userAccount = userInfo.userAccount;
        cmd.request.nickName = userInfo.nickName;
        final String sex = userInfo.gender;
        // The male label maps to "1" and the female label to "0". Any other value, including null,
        // maps to "2".
        if ("男".equals(sex)) {
            cmd.request.gender = "1";
        } else if ("女".equals(sex)) {
            cmd.request.gender = "0";
        } else {
            cmd.request.gender = "2";
        }
        // A missing level is sent as an empty string, not null.
        cmd.request.level = userInfo.level == null ? "" : userInfo.level;
        cmd.request.birthday = userInfo.birthday;
        cmd.request.email = userInfo.email;
        cmd.request.headImage = userInfo.headImage;
        cmd.request.accessToken = accessToken;
        cmd.request.unionid = userInfo.unionid;
        cmd.request.thridPartType = userInfo.thridPartType;

        // The request runs asynchronously. Later, networkEnd or networkError gets the same command
        // object with its response filled in.
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object cmd) {
                if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 10341, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                final CmdUploadUserInfo response = (CmdUploadUserInfo) cmd;

                // The listener hears of success before setUserInfo below replaces the stored
                // profile with the server's copy.
                if (listener != null) {
                    listener.updateOK(true);
                }

                UserInfoManager.getInstance().setUserInfo(response.response.userInfo);
                // The token and user id are saved only when an accessToken was given. With null,
                // the saved values stay as they were.
                if (accessToken != null) {
                    SharedPreferencesUtil.setConfig(context, "imusic", "TY_ACCESSTOKEN", accessToken);
                    SharedPreferencesUtil.setConfig(context, "imusic", "ty_user_id", userInfo.userId);
                }
                AppUtils.showToastOK(context, "成功登录!");
                CountlyAgent.onEvent(context, "activity_login_succ");
                //重新授权
                userAuthorize(new Handler(Looper.myLooper()) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleMessage(Message msg) {
                        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10343, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        HomeCommontService.getInstance(0).syncExecute();
                        try {
                            // In the iTing app only, the activity at the head of
                            // ActivityQueueManager is asked to check the zero-flow package again,
                            // if it implements IZeroFlowPackageCheck. Any exception is printed and
                            // does not stop the message from reaching super.handleMessage.
                            if (AppUtil.isITingApp(context)) {
                                Activity mainActivity = ActivityQueueManager.getInstance().getActivity();
                                if (mainActivity != null && mainActivity instanceof IZeroFlowPackageCheck) {
                                    ((IZeroFlowPackageCheck) mainActivity).onZeroFlowPackageCheck();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.handleMessage(msg);
                    }
                });

                // A LoginActivity caller is always finished. It first opens Verification with
                // is_first_auth only for the new-user case tested next.
                if (context instanceof LoginActivity) {
                    // New user means isNewUser equals 1, a non-null returned profile and an empty
                    // mobile. A user who already has a mobile skips verification.
                    if (response.response.isNewUser == 1 && response.response.userInfo != null && TextUtils.isEmpty(response.response.userInfo.mobile)) {
                        Intent intent = new Intent(context, Verification.class);
                        intent.putExtra("is_first_auth", true);
                        ((LoginActivity) context).startActivity(intent);
                        ((LoginActivity) context).finish();
                    } else {
                        ((LoginActivity) context).finish();
                    }
                }else if (response.response.isNewUser == 1 && response.response.userInfo != null && TextUtils.isEmpty(response.response.userInfo.mobile)) {
                    // Outside LoginActivity nothing is finished. Verification starts from the
                    // context when it is an Activity, otherwise from the queue's head activity,
                    // and is skipped when there is none.
                    if(context instanceof Activity){
                        Intent intent = new Intent(context, Verification.class);
                        intent.putExtra("is_first_auth", true);
                        context.startActivity(intent);
                    }else{
                        Activity mainActivity = ActivityQueueManager.getInstance().getActivity();
                        if(mainActivity != null){
                            Intent intent = new Intent(mainActivity, Verification.class);
                            intent.putExtra("is_first_auth", true);
                            mainActivity.startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void networkError(Object cmd, String status, String statusInfo) {
                if (PatchProxy.proxy(new Object[]{cmd, status, statusInfo}, this, changeQuickRedirect, false, 10342, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // On failure the stored profile and token are not touched and no authorization
                // runs. The toast shows the server text or a default busy message.
                if (listener != null) {
                    listener.updateOK(false);
                }
                AppUtils.showToast(context, statusInfo == null ? "服务器忙,请稍后再试!" : statusInfo);
            }
        });
    }

    /**
     * @param userInfo    当前处于登陆状态的userInfo，如果userInfo里面的loginAccountId字段不为空且大于0，则认为是处于登陆状态
     * @param listener    注销完成后，对注销结果的回调
     * @param resetSid    是否重置sid
     */
    public static void logout(final Context context, UserInfo userInfo, final IUpdateListener listener, final boolean resetSid) {
        if (PatchProxy.proxy(new Object[]{context, userInfo, listener, new Byte(resetSid ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 10338, new Class[]{Context.class, UserInfo.class, IUpdateListener.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With no context, nothing is sent and the listener gets false without a toast.
        if (context == null) {
            Log.e("LoginUtils", "logout ERROR, context is null");
            if (listener != null) {
                listener.updateOK(false);
            }
            return;
        }

        // Connectivity is checked before the request, so offline the user sees a toast and the
        // listener gets false at once.
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            if (listener != null) {
                listener.updateOK(false);
            }
            return;
        }

        // The callbacks below hold the application context instead of the caller's context.
        final Context mContext = context.getApplicationContext();
        CmdThirdAuthorizeLogout cmd = new CmdThirdAuthorizeLogout();
        // A logged-in user needs a non-null loginAccountId above 0. For example, 0 or null takes
        // the else branch with the unknown-error toast.
        if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
            cmd.request.loginAccountId = userInfo.loginAccountId;
            NetworkManager.getInstance().connector(mContext, cmd, new QuietHandler(mContext) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object cmd) {
                    if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 10344, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    CmdThirdAuthorizeLogout.Response response = ((CmdThirdAuthorizeLogout) cmd).response;

                    //无论是否真正成功，都清空缓存信息
                    SharedPreferencesUtil.setConfig(mContext, "imusic", "TY_ACCESSTOKEN", null);
                    // The stored user id becomes -1 along with the cleared token. This happens
                    // even when the response carries an error text.
                    SharedPreferencesUtil.setConfig(mContext, "imusic", "ty_user_id", -1);
                    // The sid is written as 0 only when the caller passes resetSid. Otherwise the
                    // existing sid is left in NetConfig for the authorization below.
                    if (resetSid) {
                        NetConfig.setConfig("sid", 0, true);
                    }

                    //重新授权
                    userAuthorize(new Handler(Looper.myLooper()) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void handleMessage(Message msg) {
                            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10346, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // After a logout only the home data is refreshed. No zero-flow check
                            // runs here, unlike after update and login.
                            HomeCommontService.getInstance(0).syncExecute();
                            super.handleMessage(msg);
                        }
                    });
                    // The server's resInfo is preferred, with a default success text when it is
                    // null.
                    AppUtils.showToast(mContext, response.resInfo == null ? "退出账号成功" : response.resInfo);
                    // Playback quality goes back to its default and the play operate source is set
                    // to 4. Both happen before the listener hears true.
                    SettingManager.getInstance().setDefaultQuality(mContext);
                    MusicPlayManager.getInstance(mContext).setPlayOperateSource(4);
                    if (listener != null) {
                        listener.updateOK(true);
                    }
                }

                @Override
                public void networkError(Object cmd, String status, String statusInfo) {
                    if (PatchProxy.proxy(new Object[]{cmd, status, statusInfo}, this, changeQuickRedirect, false, 10345, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // On error nothing cached is cleared and no authorization runs. The user stays
                    // logged in locally.
                    AppUtils.showToast(mContext, statusInfo == null ? "退出失败" : statusInfo);
                    if (listener != null) {
                        listener.updateOK(false);
                    }
                }
            });
        } else {
            // Reached for a null userInfo or a missing or non-positive loginAccountId. No request
            // is sent.
            Log.e("LoginUtils", "userInfo is null or loginAccountId is null");
            AppUtils.showToast(mContext, "未知错误");
            if (listener != null) {
                listener.updateOK(false);
            }
        }
    }

    public static void login(final Context context, String loginAccount, String password, final IUpdateListener listener) {
        if (PatchProxy.proxy(new Object[]{context, loginAccount, password, listener}, null, changeQuickRedirect, true, 10339, new Class[]{Context.class, String.class, String.class, IUpdateListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // An account shorter than 11 characters, or an empty password, fails at once without a
        // request. For example, a 10-character account makes the listener get false.
        if (context == null || loginAccount.length() < 11 || password.length() < 1) {
            Log.e("LoginUtils", "login ERROR");
            if (listener != null) {
                listener.updateOK(false);
            }
        } else {
            CmdUserLogin cmd = new CmdUserLogin();
            cmd.request.loginAccount = loginAccount;
            cmd.request.password = password;
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object cmd) {
                    if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 10347, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The toast uses resInfo when it is not empty, otherwise a default success
                    // text.
                    CmdUserLogin.Response res = ((CmdUserLogin) cmd).response;
                    AppUtils.showToast(context, TextUtils.isEmpty(res.resInfo) ? "登录成功" : res.resInfo);
                    // Unlike update, login stores no profile or token here. The listener is told
                    // of success first, then authorization is requested.
                    if (listener != null) {
                        listener.updateOK(true);
                    }
                    userAuthorize(new Handler(Looper.myLooper()) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void handleMessage(Message msg) {
                            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10349, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            HomeCommontService.getInstance(0).syncExecute();
                            try {
                                if (AppUtil.isITingApp(context)) {
                                    Activity mainActivity = ActivityQueueManager.getInstance().getActivity();
                                    if (mainActivity != null && mainActivity instanceof IZeroFlowPackageCheck) {
                                        ((IZeroFlowPackageCheck) mainActivity).onZeroFlowPackageCheck();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.handleMessage(msg);
                        }
                    });
                    // The analytics event is logged once the authorization request has been sent,
                    // not when it finishes.
                    CountlyAgent.onEvent(context, "activity_login_succ");
                }

                @Override
                public void networkError(Object cmd, String status, String statusInfo) {
                    if (PatchProxy.proxy(new Object[]{cmd, status, statusInfo}, this, changeQuickRedirect, false, 10348, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The base QuietHandler's error handling runs before this class shows its own
                    // toast and reports false.
                    super.networkError(cmd, status, statusInfo);
                    AppUtils.showToast(context, TextUtils.isEmpty(statusInfo) ? "登录失败" : statusInfo);
                    if (listener != null) {
                        listener.updateOK(false);
                    }
                }
            });
        }
    }

    //发送授权请求
    public static void userAuthorize(final Handler handler) {
        if (PatchProxy.proxy(new Object[]{handler}, null, changeQuickRedirect, true, 10340, new Class[]{Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        // The application instance serves as context, so this can be called without an Activity.
        // The request itself is built by UserAuthorizeService from the current app state.
        final Context mContext = ImusicApplication.getInstence();
        final UserAuthorizeService authorizeService = new UserAuthorizeService();
        CmdUserAuthorize cmd = authorizeService.getCmdUserAuthorise(mContext);
        NetworkManager.getInstance().connector(mContext, cmd, new QuietHandler(mContext) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object cmd) {
                if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 10350, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The shared flag is set before the response is parsed, so other code reading
                // NetConfig sees the session as authenticated from here on.
                NetConfig.setConfig("isAuthenticated", true, false);
                CmdUserAuthorize cmdUserAuthorize = (CmdUserAuthorize) cmd;
                // There is no local named context in userAuthorize, so this name refers to a
                // member of the anonymous QuietHandler.
                authorizeService.parserCmdUserAuthorize(context, cmdUserAuthorize);

                // On a CT wap connection a follow-up request for the mobile number is sent through
                // the same service instance.
                if (NetworkUtil.isCTWapConnectivity(ImusicApplication.getInstence())) {
                    authorizeService.requestGetMobile(context);
                }
                //通知调用者授权成功
                if (handler != null) {
                    // A null handler skips this. Otherwise it gets AUTHOR_SUCCESS with the
                    // response resInfo as obj.
                    Object msgObject = cmdUserAuthorize.response.resInfo;
                    handler.obtainMessage(AUTHOR_SUCCESS, msgObject).sendToTarget();
                }
                //通知主界面
                if (MainBaseActivity.notifyHandler != null) {
                    // On every successful authorization, the main screen's static handler, when
                    // set, gets an empty message with what equal to 0.
                    MainBaseActivity.notifyHandler.sendEmptyMessage(0);
                }

                // In the iTing app, subscribers to UpdataFreeDateTagEvent are told to refresh
                // through the default EventBus.
                if (AppUtil.isITingApp(context)) {
                    EventBus.getDefault().post(new UpdataFreeDateTagEvent());
                }
            }

            @Override
            public void networkError(Object cmd, String status, String statusInfo) {
                if (PatchProxy.proxy(new Object[]{cmd, status, statusInfo}, this, changeQuickRedirect, false, 10351, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The flag is cleared on any network error, so a failed re-authorization after
                // login leaves the session marked unauthenticated.
                NetConfig.setConfig("isAuthenticated", false, false);
                if (handler != null) {
                    // The caller's handler gets AUTHOR_FAIL with the network statusInfo as obj,
                    // which may be null.
                    handler.obtainMessage(AUTHOR_FAIL, statusInfo).sendToTarget();
                }

                // Only status "25" with a non-empty message shows a toast. Other authorization
                // errors reach the user only through the handler.
                if ("25".equals(status) && !TextUtils.isEmpty(statusInfo)) {
                    AppUtils.showToast(ImusicApplication.getInstence(), statusInfo);
                }
            }
        });
    }

}
