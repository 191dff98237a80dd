/*
 * Runs a WeChat login: it keeps one shared IWXAPI, sends an authorization request, exchanges an
 * authorization code for an access token, and then fetches the user's profile. getAccessToken and
 * requestUserInfo each do their HTTP work on a new thread and parse the first line of the response
 * as JSON. Because they run off the main thread, they report failures through showToastOnMain. A
 * successful profile fetch becomes a UserInfo that is handed to LoginUtils.update. All state is
 * static, and api is created lazily by getWXAPI or registerApp and then shared by every caller.
 */
package com.telmerex.imusic.controller.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMProxyUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 登陆给提供一个api借口
 */
public class WXLogin {
    /**
     * Created on first use from the application context; unregisterApp leaves it non-null, so
     * later calls reuse the same instance.
     */
    private static IWXAPI api;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Chosen once, when the class loads, by which app variant is running. The same id is used to
     * create api, to register it and to request a token.
     */
    private static String appId = AppUtil.isITingApp(ImusicApplication.getInstence()) ? "YOUR_ITING_WX_APP_ID" : "YOUR_IMUSIC_WX_APP_ID";
    /**
     * Chosen by the same variant check as appId, and sent as the secret parameter of the token
     * request.
     */
    private static String appSecret = AppUtil.isITingApp(ImusicApplication.getInstence()) ? "YOUR_ITING_WX_APP_SECRET" : "YOUR_IMUSIC_WX_APP_SECRET";
    public static boolean isLogin = false;

    /**
     * 微信登录
     *
     * @return
     */
    public static IWXAPI getWXAPI(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10566, new Class[]{Context.class}, IWXAPI.class);
        if (proxyResult.isSupported) {
            return (IWXAPI) proxyResult.result;
        }

        // After this call api is non-null, which Login relies on before it calls sendReq.
        if (api == null)
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        return api;
    }

    public static void registerApp(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10567, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }

        if (api == null)
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public static void unregisterApp() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10568, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (api != null)
            api.unregisterApp();
    }

    /**
     * Order matters: getWXAPI makes sure api exists, and unregisterApp followed by registerApp
     * registers appId again each time a login starts.
     */
    public static void Login(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10570, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }

        getWXAPI(context);
        unregisterApp();
        registerApp(context);
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access, which the later userinfo request needs. state
        // is a fixed marker that travels with the authorization request.
        req.scope = "snsapi_userinfo";
        req.state = "imusic_wx_login";
        api.sendReq(req);
    }

    public static void getAccessToken(final Context context, String code) {
        if (PatchProxy.proxy(new Object[]{context, code}, null, changeQuickRedirect, true, 10571, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Exchanges the code for an access token and openid at the OAuth endpoint; the request is
        // made on a new thread, away from the caller's thread.
        final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" + appSecret + "&code=" + code + "&grant_type=authorization_code";
        new Thread(new Runnable() {
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10573, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                HttpGet httpRequest = IMProxyUtil.getInstance().createHttpGet(url);

                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    if (httpEntity != null) {
                        // Only the first line of the body is read and parsed as the JSON reply.
                        String content = new BufferedReader(new InputStreamReader(httpEntity.getContent())).readLine();
                        if (null != content) {
                            JSONObject jObj = new JSONObject(content);
                            String access_token = null;
                            if (!jObj.isNull("access_token")) {
                                access_token = jObj.optString("access_token");
                            }
                            String openid = null;
                            if (!jObj.isNull("openid")) {
                                openid = jObj.optString("openid");
                            }
                            String errMsg = null;
                            if (!jObj.isNull("errmsg")) {
                                errMsg = jObj.optString("errmsg");
                            }
                            // Success means the reply has no errmsg field. The token and openid,
                            // either of which may be null, then go to requestUserInfo, which
                            // starts another thread.
                            if (null == errMsg)
                                requestUserInfo(context, access_token, openid);
                            else {
                                showToastOnMain(context, "错误：" + errMsg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any network or JSON failure is reported with the exception's message.
                    showToastOnMain(context, "错误：" + e.getMessage());
                } finally {
                    // Runs whether the request succeeds or fails, and shuts down the connection
                    // manager of this one-off client.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    private static void requestUserInfo(final Context context,
                                        String access_token, String openid) {
        if (PatchProxy.proxy(new Object[]{context, access_token, openid}, null, changeQuickRedirect, true, 10572, new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Asks for the profile that belongs to the token and openid obtained by getAccessToken.
        final String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        new Thread(new Runnable() {
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10574, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                HttpGet httpRequest = IMProxyUtil.getInstance().createHttpGet(url);
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    if (null != httpEntity) {
                        String content = new BufferedReader(new InputStreamReader(httpEntity.getContent())).readLine();
                        System.out.println("====content===" + content);
                        if (null != content) {
                            System.out.println("==content!=null=");
                            JSONObject jObj = new JSONObject(content);
                            String errMsg = null;
                            // Here the error marker is errcode, not errmsg as in the token reply;
                            // its value becomes the message shown to the user.
                            if (!jObj.isNull("errcode")) {
                                errMsg = jObj.optString("errcode");
                            }
                            String wxOpenId = null;
                            if (!jObj.isNull("openid")) {
                                wxOpenId = jObj.optString("openid");
                            }

                            String nickName;
                            if (!jObj.isNull("nickname")) {
                                nickName = jObj.optString("nickname");
                            } else
                                nickName = null;

                            String headImageUrl;
                            if (!jObj.isNull("headimgurl")) {
                                headImageUrl = jObj.optString("headimgurl");
                            } else
                                headImageUrl = null;

                            String sex;
                            if (!jObj.isNull("sex")) {
                                sex = jObj.optString("sex");
                            } else
                                sex = null;

                            // 获取微信的unionid
                            String unionid = null;
                            if (!jObj.isNull("unionid")) {
                                unionid = jObj.optString("unionid");
                            }

                            System.out.println("==errMsg=" + errMsg);
                            System.out.println("==nickName=" + nickName);
                            System.out.println("==headImageUrl=" + headImageUrl);
                            System.out.println("==sex=" + sex);
                            if (null == errMsg) {
                                System.out.println("==errMsg==null");
                                // This flow sets type 2 and thridPartType "0". The openid becomes
                                // userAccount, and the one head image URL fills both headImage and
                                // bigHeadImage.
                                UserInfo userInfo = new UserInfo();
                                userInfo.type = 2;
                                userInfo.userAccount = wxOpenId;
                                userInfo.nickName = nickName;
                                userInfo.headImage = headImageUrl;
                                userInfo.bigHeadImage = headImageUrl;
                                userInfo.gender = sex;
                                // 设置微信的unionId
                                userInfo.unionid = unionid;
                                userInfo.thridPartType = "0";

                                // Called on this worker thread, not on the main thread.
                                LoginUtils.update(context, null, userInfo, null);
                            } else {
                                showToastOnMain(context, "错误信息" + errMsg);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToastOnMain(context, "错误信息" + e.getMessage());
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /** The login requests run on worker threads; Toast must be shown on the main looper. */
    private static void showToastOnMain(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AppUtils.showToast(context, msg);
            }
        });
    }
}
