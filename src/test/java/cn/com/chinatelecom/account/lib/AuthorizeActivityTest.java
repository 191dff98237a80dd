package cn.com.chinatelecom.account.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.base.parser.ApiClient;
import cn.com.chinatelecom.account.lib.bean.EnumSdkName;

import com.cn21.netlib.mulutils.MULUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in page's JS bridge and callback hand the decrypted result back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeActivityTest {
    private final List<Message> results = new ArrayList<Message>();
    private Activity caller;

    @Before
    public void setUp() {
        ApiClient.baseUrl = "http://127.0.0.1:9";
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        Auth.init(caller, "app1", "secret-of-app1", EnumSdkName.SDK_THIRD, 1);
    }

    private AuthorizeActivity open() {
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        });
        AuthorizeActivity.start(caller, "", null, null, messenger, "");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(AuthorizeActivity.class, intent).setup().get();
    }

    @Test
    public void loginThroughTheJsBridgeReturnsTheDecryptedTokens() throws Exception {
        AuthorizeActivity page = open();
        assertEquals(ApiClient.baseUrl + "/api/clientSuit/wapLogin4third.do", shadowOf(page.webView).getLastLoadedUrl());
        Object bridge = shadowOf(page.webView).getJavascriptInterface("JSKitOnClient");
        String paras = MULUtils.encryptXXTea("{\"accessToken\":\"at-1\",\"openId\":\"o-1\"}", "secret-of-app1");
        Method logined = bridge.getClass().getMethod("logined", String.class);
        logined.invoke(bridge, "{\"result\":0,\"msg\":\"ok\",\"paras\":\"" + paras + "\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertEquals(1, results.size());
        JSONObject json = (JSONObject) results.get(0).obj;
        assertEquals(0, json.getInt("result"));
        assertEquals("at-1", json.getString("accessToken"));
        assertEquals("o-1", json.getString("openId"));
    }

    @Test
    public void callbackUrlParasAreOpenedWithTheSecretAndMailPasswordIsDropped() throws Exception {
        AuthorizeActivity page = open();
        String paras = MULUtils.encryptXXTea("result=0&accessToken=at-2&mailp=secret", "secret-of-app1");
        WebView web = page.webView;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                ApiClient.baseUrl + "/api/oauthLoginSuitCallBack.jsp?paras=" + paras);
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject json = (JSONObject) results.get(0).obj;
        assertEquals(0, results.get(0).what);
        assertEquals("at-2", json.getString("accessToken"));
        assertFalse(json.has("mailp"));
        assertFalse(page.isCallbackUrl("http://127.0.0.1:9/other"));
    }
}
