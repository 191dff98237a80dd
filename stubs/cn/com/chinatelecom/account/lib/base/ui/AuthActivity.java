package cn.com.chinatelecom.account.lib.base.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.chinatelecom.account.lib.app.helper.AppConfig;
import cn.com.chinatelecom.account.lib.app.helper.callback.AuthResultDispatcher;
import cn.com.chinatelecom.account.lib.app.utils.LoginMessages;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.base.manager.AccessCodeManager;
import cn.com.chinatelecom.account.lib.base.model.AuthData;

import org.json.JSONObject;

/**
 * Stand-in for the operator's sign-in page that CtAuth.openAuthActivity opens: the SDK's HTML
 * pages (ctares/*.html, with their JS bridge) and the operator's number gateway behind them, which
 * nothing here ships or serves. It asks the sign-in server (ApiClient.baseUrl) which number this
 * connection is on and shows it; 确认 exchanges the access code that came with it for an access
 * token and openId through CtAuth.unifyLessLoginSafe; 取消 (or back) is -7002. The result goes
 * to the listener CtAuth holds (AuthResultDispatcher) and the page closes.
 */
public class AuthActivity extends Activity {
    private TextView numberView;
    private String accessCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        TextView title = text("天翼账号登录", 18, Color.WHITE);
        title.setBackgroundColor(0xFF1E6FD9);
        page.addView(title, new LinearLayout.LayoutParams(-1, dp(48)));
        page.addView(text("本机号码", 14, Color.GRAY), new LinearLayout.LayoutParams(-1, dp(48)));
        numberView = text("正在获取本机号码…", 22, Color.BLACK);
        page.addView(numberView, new LinearLayout.LayoutParams(-1, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(button("取消"), new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(button("确认"), new LinearLayout.LayoutParams(0, dp(48), 1));
        page.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        setContentView(page);

        new Thread() {
            @Override
            public void run() {
                final JSONObject answer = AccessCodeManager.queryJsonResult(AuthActivity.this, AppConfig.getAppId(),
                        AppConfig.getAppSecret(), "/api/account/preGetMobile.do");
                runOnUiThread(new Runnable() {
                    public void run() {
                        boolean ok = answer.optInt("result", -8000) == 0;
                        accessCode = ok ? answer.optString("accessCode") : "";
                        numberView.setText(ok ? answer.optString("number") : "未能获取本机号码");
                    }
                });
            }
        }.start();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private TextView text(String words, int sp, int color) {
        TextView view = new TextView(this);
        view.setText(words);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private Button button(final String words) {
        Button button = new Button(this);
        button.setText(words);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("确认".equals(words)) {
                    signIn();
                } else {
                    cancel();
                }
            }
        });
        return button;
    }

    private void signIn() {
        final String code = accessCode;
        new Thread() {
            @Override
            public void run() {
                JSONObject answer = CtAuth.getInstance().unifyLessLoginSafe(AuthActivity.this, code);
                AuthData data = new AuthData();
                data.result = answer.optInt("result", -8000);
                data.msg = LoginMessages.describeCode(data.result);
                data.accessToken = answer.optString("accessToken");
                data.atExpiresIn = answer.optLong("atExpiresIn");
                data.refreshToken = answer.optString("refreshToken");
                data.rfExpiresIn = answer.optLong("rfExpiresIn");
                data.openId = answer.optString("openId");
                data.loginMode = answer.optString("loginMode");
                data.timeStamp = answer.optLong("timeStamp");
                final AuthResultModel model = AuthData.toAuthResultModel(data);
                runOnUiThread(new Runnable() {
                    public void run() {
                        AuthResultDispatcher.dispatch(model);
                        finish();
                    }
                });
            }
        }.start();
    }

    private void cancel() {
        AuthResultModel model = new AuthResultModel();
        model.result = -7002;
        model.msg = LoginMessages.describeCode(-7002);
        AuthResultDispatcher.dispatch(model);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }
}
