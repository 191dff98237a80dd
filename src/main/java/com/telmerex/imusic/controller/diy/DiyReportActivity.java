/*
 * Screen for reporting a comment: the user ticks one of five reasons, may add free text, and
 * submits. The comment id comes from the launching Intent in onCreate. initViews wires the five
 * reason rows and the OK button to onClick, and initEvent wires the back icon. onClick shows only
 * the tapped row's check mark. On OK it reads which check mark is visible to pick the reason,
 * sends it with CmdReporResComment through NetworkManager, and closes the screen when a response
 * arrives.
 */
package com.telmerex.imusic.controller.diy;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.view.DIYStyleUtil;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdReporResComment;
import com.fenberen.imusicdiy.R;

public class DiyReportActivity extends ProgressActivity implements View.OnClickListener{
    /**
     * Stays 0 when the Intent carries no commentId extra, and is then sent as 0.
     */
    private long commentId;
    private View report1,report2,report3,report4,report5;
    private ImageView gou1,gou2,gou3,gou4,gou5;
    private EditText more_feedback_edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is set, so this comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_diy_comment);
        if(getIntent().hasExtra("commentId")){
            commentId =getIntent().getLongExtra("commentId",0);
            Log.d("commentId",commentId+"");
        }
        initViews();
        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the feedback field's focus before the screen closes.
                if (more_feedback_edit != null)
                    more_feedback_edit.clearFocus();
                DiyReportActivity.this.finish();
            }
        });
    }

    private void initViews() {
        DIYStyleUtil.setTitleBarStyle(this, findViewById(R.id.title_ll));
        more_feedback_edit=(EditText)findViewById(R.id.more_feedback_edit);
        gou1=(ImageView)findViewById(R.id.report_gou1);
        gou2=(ImageView)findViewById(R.id.report_gou2);
        gou3=(ImageView)findViewById(R.id.report_gou3);
        gou4=(ImageView)findViewById(R.id.report_gou4);
        gou5=(ImageView)findViewById(R.id.report_gou5);
        // Check marks are tinted with the current theme's primary color.
        gou1.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        gou2.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        gou3.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        gou4.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        gou5.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        report1=(View)findViewById(R.id.report_ll1);
        report2=(View)findViewById(R.id.report_ll2);
        report3=(View)findViewById(R.id.report_ll3);
        report4=(View)findViewById(R.id.report_ll4);
        report5=(View)findViewById(R.id.report_ll5);
        report1.setOnClickListener(this);
        report2.setOnClickListener(this);
        report3.setOnClickListener(this);
        report4.setOnClickListener(this);
        report5.setOnClickListener(this);
        findViewById(R.id.report_ok).setOnClickListener(this);
        // On the night skin the hint is white at alpha 51 of 255, about 20% opacity; otherwise it
        // uses the skin's light gray.
        if(SkinManager.getInstance().isNightNodeSkin()){
            more_feedback_edit.setHintTextColor(Color.argb(51, 255, 255, 255));
        }else{
            more_feedback_edit.setHintTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
        }
        // Setting a background drawable can replace the view's padding with the drawable's own, so
        // the 10 px left inset is applied afterwards to keep it.
        more_feedback_edit.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.border_gray_df_searchinput_bg));
        more_feedback_edit.setPadding(10, 0, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Each reason row shows its own check mark and hides the other four, so the OK branch can
        // tell the chosen reason from visibility alone.
        int i=view.getId();
        if(i==R.id.report_ll1){
            gou1.setVisibility(View.VISIBLE);
            gou2.setVisibility(View.INVISIBLE);
            gou3.setVisibility(View.INVISIBLE);
            gou4.setVisibility(View.INVISIBLE);
            gou5.setVisibility(View.INVISIBLE);
        }else if(i==R.id.report_ll2){
            gou2.setVisibility(View.VISIBLE);
            gou1.setVisibility(View.INVISIBLE);
            gou3.setVisibility(View.INVISIBLE);
            gou4.setVisibility(View.INVISIBLE);
            gou5.setVisibility(View.INVISIBLE);
        }else if(i==R.id.report_ll3){
            gou3.setVisibility(View.VISIBLE);
            gou2.setVisibility(View.INVISIBLE);
            gou1.setVisibility(View.INVISIBLE);
            gou4.setVisibility(View.INVISIBLE);
            gou5.setVisibility(View.INVISIBLE);
        }else if(i==R.id.report_ll4){
            gou4.setVisibility(View.VISIBLE);
            gou2.setVisibility(View.INVISIBLE);
            gou3.setVisibility(View.INVISIBLE);
            gou1.setVisibility(View.INVISIBLE);
            gou5.setVisibility(View.INVISIBLE);
        }else if(i==R.id.report_ll5){
            gou5.setVisibility(View.VISIBLE);
            gou2.setVisibility(View.INVISIBLE);
            gou3.setVisibility(View.INVISIBLE);
            gou4.setVisibility(View.INVISIBLE);
            gou1.setVisibility(View.INVISIBLE);
        }else if(i==R.id.report_ok){
            // Reasons are tested in order 1 to 5 and the first visible check mark wins; with none
            // visible the report stays empty.
            String report="";
            if(gou1.getVisibility()==View.VISIBLE){
                report="恶意攻击谩骂";
            }else if(gou2.getVisibility()==View.VISIBLE){
                report="营销广告";
            }else if(gou3.getVisibility()==View.VISIBLE){
                report="淫秽色情";
            }else if(gou4.getVisibility()==View.VISIBLE){
                report="政治反动";
            }else if(gou5.getVisibility()==View.VISIBLE){
                report="其他原因";
            }
            // Nothing is sent without a chosen reason; a toast asks the user to pick one instead.
            if(report.equals("")){
                AppUtils.showToast(this, "请选择举报原因");
            }else{
                String texts=more_feedback_edit.getText().toString();
                // Extra text is appended straight after the reason label with no separator: label
                // L and text T are sent as the single string LT.
                if(!TextUtils.isEmpty(texts)){
                    report=report+texts;
                }

                CmdReporResComment cmd=new CmdReporResComment();
                cmd.request.commentId=commentId;
                cmd.request.content=report;

                // The outcome comes back through this QuietHandler's networkEnd or networkError.
                NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
                    @Override
                    public void networkEnd(Object respObj) {
                        // Only a CmdReporResComment response is handled. The server's resInfo is
                        // shown when present; otherwise resCode "0" counts as success and any
                        // other code as failure. The screen closes in both cases.
                        if (respObj instanceof CmdReporResComment) {
                            CmdReporResComment reportCmd = (CmdReporResComment) respObj;
                            String message = reportCmd.response.resInfo;
                            if (TextUtils.isEmpty(message)) {
                                if ("0".equals(reportCmd.response.resCode)) {
                                    message = "举报成功";
                                } else {
                                    message = "举报失败";
                                }
                            }
                            AppUtils.showToast(DiyReportActivity.this, message);
                            DiyReportActivity.this.finish();
                        }
                    }

                    @Override
                    public void networkError(Object reqObj, String code, String info) {
                        String message = info;
                        if(TextUtils.isEmpty(info)){
                            message = "举报失败";
                        }
                        AppUtils.showToast(context, message);
                    }
                });
                // All check marks are cleared right after the request is handed off, so tapping OK
                // again without a new choice is refused by the empty-reason check.
                gou1.setVisibility(View.INVISIBLE);
                gou2.setVisibility(View.INVISIBLE);
                gou3.setVisibility(View.INVISIBLE);
                gou4.setVisibility(View.INVISIBLE);
                gou5.setVisibility(View.INVISIBLE);
            }
        }
    }

}
