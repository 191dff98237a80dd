/*
 * Extends a WebView's default user-agent string with the common request parameters from ApiClient,
 * appending each one as a space-prefixed "key/value" token.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import cn.com.chinatelecom.account.lib.base.parser.ApiClient;

import java.util.Map;

public class UserAgentUtils {
    public static String buildUserAgent(Context context, WebSettings webSettings) {
        Map<String,String> map = ApiClient.getCommonParams(context);
        String ua = webSettings.getUserAgentString() + joinMapToString(map,"/");
        return ua;
    }

    /**
     * An empty or null map returns "", and an empty or null separator falls back to "/". For {a=1,
     * b=2} the result is " a/1 b/2", in the map's iteration order.
     */
    public static String joinMapToString(Map<String, String> map, String separator) {
        StringBuilder sb = new StringBuilder();
        if(null == map || map.isEmpty()) {
            return sb.toString();
        }
        if(TextUtils.isEmpty(separator)) {
            separator = "/";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(" ")
            .append(entry.getKey())
            .append(separator)
            .append(entry.getValue());
        }

        return sb.toString();
    }
}
