package com.telmerex.imusic.controller.more.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdSendAdvise;

/**
 * Writes feedback on one subject (FROM_TYPE 0 content, 1 function, 2 product, 3 VIP; sent as
 * advise types 1 to 4) with an optional contact; empty feedback is not sent.
 */
public class FeedBackWriteDetailActivity extends Activity {
    private static final String[] TITLES = {"内容问题", "功能问题", "产品建议", "会员问题"};
    private int fromType;
    private EditText contentView;
    private EditText contactView;

    public static void show(Context context, Bundle args) {
        Intent intent = new Intent(context, FeedBackWriteDetailActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_feedback_write_detail);
        fromType = Math.max(0, Math.min(TITLES.length - 1, getIntent().getIntExtra("FROM_TYPE", 0)));
        ((TextView) findViewById(R.id.feedback_detail_title)).setText(TITLES[fromType]);
        contentView = (EditText) findViewById(R.id.feedback_detail_content);
        contactView = (EditText) findViewById(R.id.feedback_detail_contact);
        findViewById(R.id.feedback_detail_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            AppUtils.showToast(this, "请输入反馈内容");
            return;
        }
        CmdSendAdvise cmd = new CmdSendAdvise();
        cmd.request.adviseType = fromType + 1;
        cmd.request.content = content;
        cmd.request.contacts = contactView.getText().toString().trim();
        cmd.request.clientId = ImusicApplication.getuiClientId;
        NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
            @Override
            protected void networkEnd(Object result) {
                CmdSendAdvise done = (CmdSendAdvise) result;
                String toast = done.response.resInfo;
                if (TextUtils.isEmpty(toast)) {
                    toast = "0".equals(done.response.resCode) ? "意见与建议提交成功" : "意见与建议提交失败";
                }
                AppUtils.showToast(FeedBackWriteDetailActivity.this, toast);
                finish();
            }

            @Override
            protected void networkError(Object result, String resCode, String resInfo) {
                AppUtils.showToast(FeedBackWriteDetailActivity.this, TextUtils.isEmpty(resInfo) ? "意见与建议提交失败" : resInfo);
            }
        });
    }
}
