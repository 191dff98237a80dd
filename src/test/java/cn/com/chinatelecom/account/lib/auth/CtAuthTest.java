package cn.com.chinatelecom.account.lib.auth;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.app.helper.AppConfig;
import cn.com.chinatelecom.account.lib.app.helper.listener.CtListener;
import cn.com.chinatelecom.account.lib.app.http.HttpRequester;
import cn.com.chinatelecom.account.lib.app.storage.LocalFlagStore;
import cn.com.chinatelecom.account.lib.base.entities.QQVerifyResult;
import cn.com.chinatelecom.account.lib.base.parser.ApiClient;
import cn.com.chinatelecom.account.lib.base.ui.QrCodeWebViewActivity;
import cn.com.chinatelecom.account.server.SignInServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Operator sign-in through CtAuth against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CtAuthTest {
    private SignInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new SignInServer();
        server.addApp("app1", "secret-of-app1");
        server.addThirdPartyToken("qq-token-9", "18900002222");
        ApiClient.baseUrl = server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.setAppId("app1");
        AppConfig.setAppSecret("secret-of-app1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void qqTokenSignsInAndWrongSecretIsRefused() {
        QQVerifyResult ok = CtAuth.getInstance().qqTokenVerify(activity, "qq-token-9");
        assertEquals(0, ok.result);
        assertEquals("18900002222", ok.mobile);
        assertNotNull(ok.accessToken);
        assertEquals(7200, ok.atExpiresIn);

        assertEquals(-7998, CtAuth.getInstance().qqTokenVerify(activity, "qq-token-unknown").result);
        assertEquals(-7998, CtAuth.getInstance().qqTokenVerify(activity, "").result);
        AppConfig.setAppSecret("not-the-secret");
        assertEquals(-7998, CtAuth.getInstance().qqTokenVerify(activity, "qq-token-9").result);
    }

    @Test
    public void qrCodePageHandsItsResultToTheListener() throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        CtAuth.getInstance().openQrCodeLoginActivity(activity, "challenge-1", "st", new CtListener() {
            public void onCallBack(JSONObject result) {
                answer[0] = result;
            }
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        String url = started.getStringExtra("requestUrl");
        assertTrue(url.startsWith(server.baseUrl() + "/api/qrcode/auth.do?appId=app1&codeChallenge=challenge-1&state=st&sign="));

        ActivityController<QrCodeWebViewActivity> page = Robolectric.buildActivity(QrCodeWebViewActivity.class, started).setup();
        WebView web = (WebView) ((android.view.ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/done?result=0&code=auth-code-5&state=st");
        page.pause().stop().destroy();
        assertEquals(0, answer[0].getInt("result"));
        assertEquals("auth-code-5", answer[0].getString("code"));
    }

    @Test
    public void aStoredCookieIsSentAsItIs() throws Exception {
        final String[] cookie = new String[1];
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                cookie[0] = ex.getRequestHeaders().getFirst("Cookie");
                ex.sendResponseHeaders(200, -1);
                ex.close();
            }
        });
        site.start();
        try {
            LocalFlagStore.putString(activity, "cookies", "GRAYNUMBER=abc; expires=Fri, 31-Dec-2100 23:59:59 GMT; path=/");
            HttpRequester.doPost(activity, "http://127.0.0.1:" + site.getAddress().getPort() + "/api/a.do", null, "a=1", null);
        } finally {
            site.stop(0);
        }
        assertTrue(cookie[0], cookie[0].startsWith("GRAYNUMBER=abc"));
    }
}
