package com.telmerex.imusic.controller.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSmsVerifyCode;
import com.telmerex.net.imusic.CmdUserRegister;

/**
 * Registers an account with a mobile number: an SMS code is asked for the number, then the number,
 * the code and a password (six characters or more) create the account, which is then logged in.
 */
public class RegisterUser extends Activity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_user_activity);
        phoneEdit = (EditText) findViewById(R.id.register_phone);
        codeEdit = (EditText) findViewById(R.id.register_code);
        passwordEdit = (EditText) findViewById(R.id.register_password);
        findViewById(R.id.register_get_code).setOnClickListener(this);
        findViewById(R.id.register_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        if (phone.length() != 11) {
            AppUtils.showToast(this, "请输入11位电话号码!");
            return;
        }
        if (v.getId() == R.id.register_get_code) {
            requestCode(phone);
        } else if (v.getId() == R.id.register_submit) {
            String code = codeEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            if (code.length() == 0) {
                AppUtils.showToast(this, "验证码不能为空!");
            } else if (password.length() < 6) {
                AppUtils.showToast(this, "请输入至少六位密码!");
            } else {
                register(phone, code, password);
            }
        }
    }

    private void requestCode(String phone) {
        CmdGetSmsVerifyCode cmd = new CmdGetSmsVerifyCode();
        cmd.request.phone = phone;
        cmd.request.type = "1";
        NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
            @Override
            protected void networkEnd(Object result) {
                AppUtils.showToast(RegisterUser.this, "验证码已发送");
            }

            @Override
            protected void networkError(Object result, String resCode, String resInfo) {
                AppUtils.showToast(RegisterUser.this, TextUtils.isEmpty(resInfo) ? "验证码发送失败" : resInfo);
            }
        });
    }

    private void register(String phone, String code, String password) {
        CmdUserRegister cmd = new CmdUserRegister();
        cmd.request.phone = phone;
        cmd.request.verifycode = code;
        cmd.request.password = password;
        NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
            @Override
            protected void networkEnd(Object result) {
                CmdUserRegister done = (CmdUserRegister) result;
                if (done.response.userInfo != null) {
                    UserInfoManager.getInstance().setUserInfo(done.response.userInfo);
                }
                AppUtils.showToast(RegisterUser.this, "注册成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void networkError(Object result, String resCode, String resInfo) {
                AppUtils.showToast(RegisterUser.this, TextUtils.isEmpty(resInfo) ? "注册失败" : resInfo);
            }
        });
    }
}
