/*
 * Turns account-service server responses into result model objects, with one static parser per
 * response kind and no state shared between calls. The parsers that take an HttpResponse2 map a
 * status other than 200 to code -8000, using the message from LoginMessages.describeCode.
 * Otherwise they read the JSON body's result and msg plus fields specific to that response kind.
 * parseAccessCode and parseTokenResult also pass an encoded field through TextCodec.decode and a
 * Helper routine keyed by the caller's accessKey, then read an inner JSON payload; they turn any
 * exception into -7999. The other parsers only print the exception and return whatever fields were
 * set before it.
 */
package cn.com.chinatelecom.account.lib.base.parser;

import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.codec.TextCodec;
import cn.com.chinatelecom.account.lib.app.http.HttpResponse2;
import cn.com.chinatelecom.account.lib.app.utils.LoginMessages;
import cn.com.chinatelecom.account.lib.base.model.AccessCodeResult;
import cn.com.chinatelecom.account.lib.base.model.AuthData;
import cn.com.chinatelecom.account.lib.base.model.ResourceInfo;
import cn.com.chinatelecom.account.lib.base.model.ResourceListResult;
import cn.com.chinatelecom.account.lib.base.entities.BaseResModel;
import cn.com.chinatelecom.account.lib.base.entities.QQVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.base.entities.UserDeviceInfo;
import cn.com.chinatelecom.account.lib.base.entities.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.base.entities.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.base.utils.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务端返回body解析
 */
public class ResponseParser {

    private static final String TAG = ResponseParser.class.getSimpleName();

    // 解析资源信息
    public static ResourceListResult parseResourceList(HttpResponse2 networkResult) {
        // Returned even when networkResult is null, in which case this method assigns no field.
        ResourceListResult result = new ResourceListResult();

        try {
            if (null != networkResult) {
                // Only status 200 is parsed; any other status, for example 404 or 500, yields
                // -8000 without the body being read.
                if (networkResult.statusCode != 200) {
                    result.result = -8000;
                    result.msg = LoginMessages.describeCode(result.result);
                } else {
                    // Unlike most parsers here, an empty or null body is reported as -8000 up
                    // front instead of being left to the JSON constructor.
                    if (TextUtils.isEmpty(networkResult.body)) {
                        result.result = -8000;
                        result.msg = LoginMessages.describeCode(result.result);
                    } else {
                        JSONObject object = new JSONObject(networkResult.body);
                        // getInt throws when result is missing or not numeric, which skips every
                        // later field, and the catch below sets no code.
                        result.result = object.getInt("result"); //上行返回结果码
                        result.msg = object.optString("msg");
                        // The intervalTime value is copied into total; optLong gives 0 when the
                        // key is absent.
                        result.total = object.optLong("intervalTime");
                        // The entries are read only when the server code is 0; for any other code
                        // items is not assigned here.
                        if (object.getInt("result") == 0) {
                            String detail = object.optString("detailData");
                            // detailData must be a JSON array string; when it is absent optString
                            // gives "", new JSONArray("") throws, and items stays null even
                            // though result is 0.
                            JSONArray jsArray = new JSONArray(detail);
                            // The list is created only after the array parses, so a null
                            // items with result 0 signals that detailData was absent or
                            // malformed.
                            result.items = new ArrayList<>();
                            if (jsArray != null) {
                                int len = jsArray.length();
                                for (int i = 0; i < len; i++) {
                                    ResourceInfo resource = new ResourceInfo();
                                    // getJSONObject throws on a non-object element, which abandons
                                    // the remaining entries; entries already added stay in
                                    // items.
                                    JSONObject jsObject = jsArray.getJSONObject(i);
                                    if (jsObject != null) {
                                        // Each missing key falls back to an empty string, so an
                                        // element {} still adds an entry with four empty fields.
                                        resource.value = jsObject.optString("version", "");//版本号
                                        resource.name = jsObject.optString("resourceUrl", "");//资源下载链接
                                        resource.description = jsObject.optString("resourceType", ""); //资源类型
                                        resource.id = jsObject.optString("md5", ""); //md5
                                        result.items.add(resource);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; result and msg keep whatever values were assigned
            // before the failure.
            e.printStackTrace();
        }

        return result;
    }

    // 解析密钥校验ID
    public static AccessCodeResult parseAccessCode(HttpResponse2 networkResult, String accessKey) {
        AccessCodeResult result = new AccessCodeResult();

        try {
            if (null != networkResult) {
                // protocol and authToken are copied before the status check, so headers and
                // cookies are filled even when the call is reported as -8000.
                result.headers = networkResult.protocol;
                result.cookies = networkResult.authToken;
                if (networkResult.statusCode != 200) {
                    result.result = -8000;
                    result.msg = LoginMessages.describeCode(result.result);
                } else {
                    // No empty-body check comes first; an empty or non-JSON body throws here and
                    // the catch reports -7999.
                    JSONObject object = new JSONObject(networkResult.body);
                    if (null != object) {
                        //解析外部参数
                        result.result = object.optInt("result");
                        result.msg = object.optString("msg");
                        //解析加密的data
                        String data = object.optString("data");
                        // Starts empty so that, when no decoding happens, the payload step below
                        // is skipped and only result and msg are filled.
                        String responseData = "";
                        //有数据的情况下才进行解密，包括正常情况和中间态的30002情况。
                        if ((result.result == 0 || result.result == 30002)
                                    && !TextUtils.isEmpty(data)) {
                            byte[] dnepmretByte = TextCodec.decode(data);
                            // The decoded bytes are decrypted with the caller's accessKey; a wrong
                            // key or malformed data throws, and the catch reports it as -7999
                            // with no payload fields.
                            byte[] bytes = Helper.dnepmret(dnepmretByte, accessKey);
                            // new String uses the platform default charset to turn the bytes into
                            // the inner JSON text.
                            responseData = new String(bytes);
                        }
                        //内部json
                        JSONObject payload = null;
                        if (!TextUtils.isEmpty(responseData)) {
                            // A payload that is not a JSON object throws here, replacing the code
                            // parsed above with -7999.
                            payload = new JSONObject(responseData);
                        }
                        if (payload != null) {
                            // Code 0 fills the access-code fields; a missing expiredTime becomes 0
                            // and missing text fields become empty strings.
                            if (result.result == 0) {
                                result.accessCode = payload.optString("accessCode");
                                result.operator = payload.optString("operatorType");
                                result.expireTime = payload.optLong("expiredTime");
                                result.encryptMobile = payload.optString("number");
                            } else if (result.result == 30002) {
                                // The list is created even when urls is absent, so hosts becomes
                                // an empty list rather than staying unset.
                                List<String> urls = new ArrayList<String>();
                                JSONArray array = payload.optJSONArray("urls");
                                if (null != array) {
                                    for (int i = 0;i < array.length();i++) {
                                        urls.add(array.getString(i));
                                    }
                                }
                                result.hosts = urls;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the block overrides the server's own code and msg with -7999, while
            // headers and cookies set earlier keep their values.
            result.result = -7999;
            result.msg = LoginMessages.describeCode(result.result);
        }

        return result;
    }

    // 解析令牌结果
    public static AuthData parseTokenResult(String response, String accessKey) {
        // Takes raw body text rather than an HttpResponse2, so no HTTP status is checked; a null
        // response returns the model as constructed.
        AuthData result = new AuthData();

        try {
            if (response != null) {
                JSONObject object = new JSONObject(response);
                if (null != object) {
                    result.result = object.optInt("result");
                    result.msg = object.optString("msg");
                    // The encoded field here is responseData, and it is processed whatever the
                    // result code is, unlike parseAccessCode, which limits decoding to codes 0 and
                    // 30002.
                    String data = object.optString("responseData");
                    if (!TextUtils.isEmpty(data)) {
                        byte[] dnepmretByte = TextCodec.decode(data);
                        // Helper.dnenwret with accessKey produces the inner bytes, which are then
                        // read with the platform default charset.
                        byte[] bytes = Helper.dnenwret(dnepmretByte, accessKey);
                        String responseData = new String(bytes);
                        // An empty inner string or a non-object JSON value throws and is reported
                        // as -7999.
                        JSONObject payload = new JSONObject(responseData);
                        if (null != payload) {
                            // Every payload field is optional: strings default to empty and the
                            // three long values (atExpiresIn, rfExpiresIn, timeStamp) default to
                            // 0.
                            result.confirmCode = payload.optString("confirmCode");
                            result.accessToken = payload.optString("accessToken");
                            result.atExpiresIn = payload.optLong("atExpiresIn");
                            result.refreshToken = payload.optString("refreshToken");
                            result.rfExpiresIn = payload.optLong("rfExpiresIn");
                            result.desenPhone = payload.optString("desenPhone");
                            result.status = payload.optString("status");
                            result.openId = payload.optString("openId");
                            result.loginMode = payload.optString("loginMode");
                            result.timeStamp = payload.optLong("timeStamp");
                            result.userRiskRating = payload.optString("userRiskRating");
                            result.ipRiskRating = payload.optString("ipRiskRating");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // As in parseAccessCode, any failure replaces the server code and msg with -7999 and
            // its message; fields assigned before the failure keep their values.
            result.result = -7999;
            result.msg = LoginMessages.describeCode(result.result);
        }
        return result;
    }

    // 解析基本结果
    public static BaseResModel parseBaseResult(HttpResponse2 networkResult) {
        // Reads only result and msg from the top-level body.
        BaseResModel result = new BaseResModel();

        try {
            if (null != networkResult) {
                if (networkResult.statusCode != 200) {
                    result.result = -8000;
                    result.msg = LoginMessages.describeCode(result.result);
                } else {
                    // An empty or non-JSON body throws, and since the catch sets no code, the
                    // model comes back without result or msg assigned.
                    JSONObject object = new JSONObject(networkResult.body);
                    if (null != object) {
                        // A body without result reads as 0.
                        result.result = object.optInt("result");
                        result.msg = object.optString("msg");
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 解析超简单结果
    public static BaseResModel parseSimpleResult(HttpResponse2 networkResult) {
        // Follows the same steps as parseBaseResult, so the two return equal models for the same
        // input.
        BaseResModel result = new BaseResModel();

        try {
            if (null != networkResult) {
                if (networkResult.statusCode != 200) {
                    result.result = -8000;
                    result.msg = LoginMessages.describeCode(result.result);
                } else {
                    JSONObject object = new JSONObject(networkResult.body);
                    if (null != object) {
                        result.result = object.optInt("result");
                        result.msg = object.optString("msg");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 解析开关状态
    public static SwitchStatusResModel parseSwitchStatus(HttpResponse2 networkResult) {
        // Reads the switch fields from the top-level object itself, with no nested or encoded
        // payload.
        SwitchStatusResModel result = new SwitchStatusResModel();

        try {
            if (null != networkResult) {
                if (networkResult.statusCode != 200) {
                    result.result = -8000;
                    result.msg = LoginMessages.describeCode(result.result);
                } else {
                    JSONObject object = new JSONObject(networkResult.body);
                    if (null != object) {
                        result.result = object.optInt("result");
                        result.msg = object.optString("msg");
                        // Missing userId, mobile or status values become empty strings, so status
                        // stays text and is never turned into a boolean.
                        result.userId = object.optString("userId");
                        result.mobile = object.optString("mobile");
                        result.status = object.optString("status");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 解析开关状态
    public static SwitchStatusResModel parseSwitchStatusAlt(HttpResponse2 networkResult) {
        // Performs the same steps as parseSwitchStatus and fills the same five fields.
        SwitchStatusResModel result = new SwitchStatusResModel();

        try {
            if (null != networkResult) {
                if (networkResult.statusCode != 200) {
                    result.result = -8000;
                    result.msg = LoginMessages.describeCode(result.result);
                } else {
                    JSONObject object = new JSONObject(networkResult.body);
                    if (null != object) {
                        result.result = object.optInt("result");
                        result.msg = object.optString("msg");
                        result.userId = object.optString("userId");
                        result.mobile = object.optString("mobile");
                        result.status = object.optString("status");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 解析用户的登录设备列表
    public static UserDeviceInfoResModel parseUserDeviceInfo(HttpResponse2 networkResult) {
        UserDeviceInfoResModel result = new UserDeviceInfoResModel();

        try {
            if (null != networkResult) {
                if (networkResult.statusCode != 200) {
                    result.result = -8000;
                    result.msg = LoginMessages.describeCode(result.result);
                } else {
                    //返回的response
                    JSONObject responseJS = new JSONObject(networkResult.body);
                    if (null != responseJS) {
                        result.result = responseJS.optInt("result");
                        result.msg = responseJS.optString("msg");
                        // optJSONArray returns null when detail is absent or not an array; the
                        // loop condition checks this before each length call, so detail is left as
                        // the model created it.
                        JSONArray detailJSA = responseJS.optJSONArray("detail");
                        for (int i = 0; detailJSA != null && i < detailJSA.length(); i++) {
                            //保存设备信息
                            UserDeviceInfo userDeviceInfo = new UserDeviceInfo();
                            //用户的某个设备信息
                            JSONObject userDeviceInfoJs = detailJSA.getJSONObject(i);
                            if (null != userDeviceInfoJs) {
                                userDeviceInfo.brower = userDeviceInfoJs.optString("brower");
                                userDeviceInfo.createTime = userDeviceInfoJs.optString("createTime");
                                userDeviceInfo.deviceId = userDeviceInfoJs.optString("deviceId");
                                userDeviceInfo.imei = userDeviceInfoJs.optString("imei");
                                userDeviceInfo.mobileBrand = userDeviceInfoJs.optString("mobileBrand");
                                userDeviceInfo.mobileModel = userDeviceInfoJs.optString("mobileModel");
                                userDeviceInfo.operateSystem = userDeviceInfoJs.optString("operateSystem");
                                // userId is read as a number, defaulting to 0, while the other
                                // device fields are strings.
                                userDeviceInfo.userId = userDeviceInfoJs.optLong("userId");
                                userDeviceInfo.deviceSrc = userDeviceInfoJs.optString("deviceSrc");
                            }
                            // The add sits outside the null check, so each array element yields
                            // one list entry.
                            result.detail.add(userDeviceInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 解析微信授权登陆
    public static WeChatVerifyResult parseWeChatVerify(HttpResponse2 networkResult) {
        WeChatVerifyResult result = new WeChatVerifyResult();

        try {
            if (null != networkResult) {
                if (networkResult.statusCode != 200) {
                    result.result = -8000;
                    result.msg = LoginMessages.describeCode(result.result);
                } else {
                    JSONObject object = new JSONObject(networkResult.body);
                    if (null != object) {
                        result.result = object.optInt("result");
                        result.msg = object.optString("msg");
                        // weChatToken and weChatOpenId come from the body here;
                        // parseWeChatVerifyWithTokens then overwrites them.
                        result.weChatToken = object.optString("weChatToken");
                        result.weChatOpenId = object.optString("weChatOpenId");
                        result.accessToken = object.optString("accessToken");
                        result.atExpiresIn = object.optLong("atExpiresIn");
                        result.refreshToken = object.optString("refreshToken");
                        result.rfExpiresIn = object.optLong("rfExpiresIn");
                        result.mobile = object.optString("mobile");
                        result.userId = object.optString("userId");
                    }
                }
            }
        } catch (Exception e) {
            // As with the other plain parsers, a parse failure is only printed and no error code
            // is set.
            e.printStackTrace();
        }

        return result;
    }

    // 解析微信授权登陆，并写入给定的微信token和openId
    public static WeChatVerifyResult parseWeChatVerifyWithTokens(HttpResponse2 networkResult, String wxToken, String wxOpenId) {
        // Reuses the full WeChat parse, so status handling and the other token fields are
        // identical.
        WeChatVerifyResult result = parseWeChatVerify(networkResult);

        if (result != null) {
            // The supplied values replace whatever the body held, even when the result is -8000 or
            // networkResult was null, and they may themselves be null.
            result.weChatToken = wxToken;
            result.weChatOpenId = wxOpenId;
        }

        return result;
    }

    // 解析QQ授权登陆
    public static QQVerifyResult parseQQVerify(HttpResponse2 networkResult) {
        // Reads the same token, expiry, mobile and userId fields as the WeChat parser, without the
        // WeChat-specific token and openId.
        QQVerifyResult result = new QQVerifyResult();

        try {
            if (null != networkResult) {
                if (networkResult.statusCode != 200) {
                    result.result = -8000;
                    result.msg = LoginMessages.describeCode(result.result);
                } else {
                    JSONObject object = new JSONObject(networkResult.body);
                    if (null != object) {
                        result.result = object.optInt("result");
                        result.msg = object.optString("msg");
                        result.accessToken = object.optString("accessToken");
                        result.atExpiresIn = object.optLong("atExpiresIn");
                        result.refreshToken = object.optString("refreshToken");
                        result.rfExpiresIn = object.optLong("rfExpiresIn");
                        result.mobile = object.optString("mobile");
                        result.userId = object.optString("userId");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 解析微博授权登陆
    public static WeiboVerifyResult parseWeiboVerify(HttpResponse2 networkResult) {
        // Uses the same field set and error handling as parseQQVerify but fills a
        // WeiboVerifyResult.
        WeiboVerifyResult result = new WeiboVerifyResult();

        try {
            if (null != networkResult) {
                if (networkResult.statusCode != 200) {
                    result.result = -8000;
                    result.msg = LoginMessages.describeCode(result.result);
                } else {
                    JSONObject object = new JSONObject(networkResult.body);
                    if (null != object) {
                        result.result = object.optInt("result");
                        result.msg = object.optString("msg");
                        result.accessToken = object.optString("accessToken");
                        result.atExpiresIn = object.optLong("atExpiresIn");
                        result.refreshToken = object.optString("refreshToken");
                        result.rfExpiresIn = object.optLong("rfExpiresIn");
                        result.mobile = object.optString("mobile");
                        result.userId = object.optString("userId");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
