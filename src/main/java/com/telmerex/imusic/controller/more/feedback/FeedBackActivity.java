/*
 * Feedback menu screen, titled with the Chinese for "feedback". Two entries open the
 * write-feedback and my-feedback screens. The third shows a confirmation dialog before dialling
 * the telecom customer number 10000. onCreate sets the layout before binding listeners, because
 * findViewById needs the layout in place.
 */
package com.telmerex.imusic.controller.more.feedback;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.utils.SizeUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.iting.R;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("意见反馈");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iting_more_feedback);

        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.more_feedback_write).setOnClickListener(this);
        findViewById(R.id.more_feedback_mine).setOnClickListener(this);
        findViewById(R.id.more_feedback_call10000).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; this listener is attached only to the three views bound in
        // bindClickListeners.
        switch (v.getId()) {
            case R.id.more_feedback_write:
                FeedBackWriteActivity.show(this,null);
                break;
            case R.id.more_feedback_mine:
                FeedBackMineActivity.show(this);
                break;
            case R.id.more_feedback_call10000:
                TextView tv = new TextView(this);
                tv.setText("将拨打电信客户电话：10000");
                // Converts 12 dp to pixels, so the padding keeps the same physical size on screens
                // of different density.
                int padding = SizeUtils.getInstance(FeedBackActivity.this).getDip2Int(12);
                tv.setPadding(padding, padding, padding, padding);
                // The call is placed only when the dialog's "拨打10000" button is pressed; just
                // opening the dialog dials nothing.
                DialogManager.showDialog(FeedBackActivity.this, "提示", tv, "拨打10000", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dlg, View which) {
                        callHotline();
                        return true;
                    }
                }, null, null, null);
                break;
            default:
                break;
        }
    }

    private void callHotline() {
        // ACTION_CALL dials at once, without the dialer's confirmation screen, and needs the
        // CALL_PHONE permission.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:10000")));
    }
}
