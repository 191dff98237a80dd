/*
 * Maps numeric login result codes to Chinese description strings, with an optional caller-supplied
 * text that takes precedence. describeCode passes an empty override to describeCodeOr, so it
 * always returns the table text or the unknown-reason default.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.text.TextUtils;

public class LoginMessages {

    private static final String messageLogTag = LoginMessages.class.getSimpleName();

    /**
     * Get appropriate error message of response.
     */
    public static String describeCodeOr(final int code, final String def) {
        // Starts at the unknown-reason text, which is what any code not listed in the switch
        // yields.
        String desc = "未知原因";
        // Codes fall in bands: zero for success, positive 70xx values for outcomes such as which
        // third-party login the user picked, and negative values for user exits, request, network
        // and verification failures. Each case only sets desc and breaks, so no case falls
        // through.
        switch (code) {
            case 0:
                desc = "登录成功";
                break;
            case 7000:
                desc = "返回登录后的用户信息";
                break;
            case 7001:
                desc = "您将使用微信授权登录";
                break;
            case 7002:
                desc = "您将使用QQ授权登录";
                break;
            case 7003:
                desc = "您将使用微博授权登录";
                break;
            case 7004:
                desc = "用户信息已修改";
                break;
            case 7005:
                desc = "用户修改密码，原accessToken已失效，请重新登录";
                break;
            case 7006:
                desc = "WIFI网络状态";
                break;
            case 7007:
                desc = "用户选择了其他的自定义登录";
                break;
            case 7010:
                desc = "您将使用翼健康授权登录";
                break;
            case -5000:
                desc = "由平台定义内容，客户端直接在当前Toast输出";
                break;
            case -5001:
                desc = "用户关闭我的页面";
                break;
            case -7001:
                desc = "用户注销退出天翼账号";
                break;
            case -7002:
                desc = "退出登录，关闭webview";
                break;
            case -7003:
                desc = "其他需登录而未登录";
                break;
            case -7004:
                desc = "accessToken为空";
                break;
            case -7005:
                desc = "登录认证失败";
                break;
            case -7994:
                desc = "发送短信失败";
                break;
            case -7995:
                desc = "IMSI获取失败";
                break;
            case -7996:
                desc = "IMSI判断运营商类型失败";
                break;
            case -7997:
                desc = "应用不存在";
                break;
            case -7998:
                desc = "请求参数错误";
                break;
            case -7999:
                desc = "其他错误";
                break;
            case -8000:
                desc = "网络错误（非200）";
                break;
            case -8100:
                desc = "网络错误（无可用网络连接）";
                break;
            case -8101:
                desc = "获取失败(切换失败)";
                break;
            case -8102:
                desc = "获取失败";
                break;
            case -8994014:
                desc = "用户点击了其他登录方式";
                break;
            case -8994015:
                desc = "其他登录方式(null)";
                break;
            case -7999001:
                desc = "本地资源文件校验不通过";
                break;
            case -899405:
                desc = "网关认证失败";
                break;
            case -730001:
                desc = "取号可信域校验失败";
                break;
            case -720003:
                desc = "内部预判断打断";
                break;
            case -710002:
                desc = "token失效的账号的openid与免密认证的不一致";
                break;
            case -710001:
                desc = "登录失败";
                break;
        }

        // A non-empty def always wins, even though the switch ran. For example,
        // describeCodeOr(-8000, "timeout") returns "timeout", while a null or empty def returns
        // the network-error text listed for -8000.
        if (TextUtils.isEmpty(def)) {
            return desc;
        } else {
            return def;
        }
    }

    /**
     * Get appropriate error message of response.
     */
    public static String describeCode(final int code) {
        // An empty override makes the table text the result: describeCode(0) gives the
        // login-success message and describeCode(12345) gives the unknown-reason text.
        return LoginMessages.describeCodeOr(code, "");
    }

}
