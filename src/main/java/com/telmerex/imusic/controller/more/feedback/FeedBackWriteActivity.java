/*
 * Lets the user pick one of three feedback categories, write a text and submit it to the server,
 * and also offers a phone-call link and an online-service link. The three category check boxes act
 * as a single choice. checkedChangeListener keeps at most one of them checked and stores its code
 * in feedbackType, which the submit branch of onClick reads. Tapping a row only toggles its box
 * and leaves the rest to that listener. show() should be the entry point when the online-service
 * link is used, because it records the context in which the service web page is later opened. Any
 * reply to the submit request closes the page.
 */
package com.telmerex.imusic.controller.more.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetUserOnlineService;
import com.telmerex.net.imusic.CmdSendAdvise;
import com.fenberen.iting.R;

/**
 * 写产品反馈页面
 */
public class FeedBackWriteActivity extends BaseActivity implements View.OnClickListener {

    private TextView callHotlineView;
    private TextView onlineServiceView;
    private EditText editText;
    private CheckBox bugCheckBox, songCheckBox, productCheckBox;
    private LinearLayout productLayout, bugLayout, songLayout;
    /**
     * The selected feedback category, sent as adviseType: 1 for song, 2 for bug and 3 for product,
     * as set by checkedChangeListener. -1 means nothing is selected, and the submit branch refuses
     * to send. The incoming "type" extra can also set it.
     */
    private int feedbackType = -1;
    /**
     * Holds the context passed to the last show() call and is static so it is still there after
     * the Intent starts this activity. The online-service reply casts it to BaseActivity and adds
     * the web page there, so it has to be a BaseActivity when that link is used.
     */
    private static Context appContext;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("意见反馈");
        // The title-bar icon opens the list of feedback already sent and leaves this page
        // underneath it.
        titleBar.addIcon("我的反馈", new MenuItem.OnMenuItemClickListener(){
            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(FeedBackWriteActivity.this, FeedBackMineActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_feedback_write);
        initViews();
    }

    /**
     * Starts this page from any context. The optional bundle becomes the Intent extras, and an int
     * under "type" in it can preselect a category in initViews.
     */
    public static void show(Context context, Bundle bundle) {
        appContext = context;
        Intent intent = new Intent(context, FeedBackWriteActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    private void initViews() {
        try {
            callHotlineView = (TextView) findViewById(R.id.more_feedbackwrite_call10000);
            callHotlineView.setOnClickListener(this);
            // setFlags replaces the whole flag set, so anti-aliasing is turned back on after the
            // underline flag is applied.
            callHotlineView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            callHotlineView.getPaint().setAntiAlias(true);
            onlineServiceView = (TextView) findViewById(R.id.more_feedbackwrite_webonline);
            onlineServiceView.setOnClickListener(this);
            onlineServiceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            onlineServiceView.getPaint().setAntiAlias(true);
            editText = (EditText) findViewById(R.id.more_feedback_edit);
            final TextView editCountView = (TextView) findViewById(R.id.more_feedback_edit_count);
            Button submitButton = (Button) findViewById(R.id.more_feedback_edit_submit);
            editText.setCursorVisible(true);

            // Shows the starting length against the 120 mark, for example "0/120" for an empty
            // box.
            if (editText.getText() != null) {
                editCountView.setText(editText.getText().length() + "/120");
            }
            submitButton.setOnClickListener(this);
            editText.addTextChangedListener(new TextWatcher() {
                // Holds the text reported by onTextChanged. Android calls that before
                // afterTextChanged for the same edit, so the value is set by the time the counter
                // reads it.
                private CharSequence currentText;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    currentText = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    editCountView.setText(currentText.length() + "/120");
                }
            });

            productCheckBox = (CheckBox) findViewById(R.id.more_feedback_product_checkbox);
            bugCheckBox = (CheckBox) findViewById(R.id.more_feedback_bug_checkbox);
            songCheckBox = (CheckBox) findViewById(R.id.more_feedback_song_checkbox);
            productCheckBox.setChecked(false);
            bugCheckBox.setChecked(false);
            songCheckBox.setChecked(false);
            productCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            bugCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            songCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            songLayout = (LinearLayout) findViewById(R.id.more_feedback_song_layout);
            productLayout = (LinearLayout) findViewById(R.id.more_feedback_product_layout);
            bugLayout = (LinearLayout) findViewById(R.id.more_feedback_bug_layout);
            songLayout.setOnClickListener(this);
            bugLayout.setOnClickListener(this);
            productLayout.setOnClickListener(this);

            //根据传入的类型判断是从哪个页面进入此activity
            productCheckBox.setChecked(false);
            bugCheckBox.setChecked(false);
            songCheckBox.setChecked(false);
            try {
                if (getIntent() != null && getIntent().getExtras() != null) {
                    Bundle extras = getIntent().getExtras();
                    feedbackType = extras.getInt("type");
                }
                // Only type 1 preselects a category, by checking the song box. That goes through
                // checkedChangeListener, which is already attached here, so it clears the others
                // and sets feedbackType to 1. Any other value stays in feedbackType with no box
                // checked, and Bundle.getInt gives 0 when the extras have no "type" key.
                if (feedbackType == 1) {
                    productCheckBox.setChecked(false);
                    bugCheckBox.setChecked(false);
                    songCheckBox.setChecked(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Tapping a whole row flips its check box. Selecting it, clearing the other boxes
                // and setting feedbackType all happen in checkedChangeListener.
                case R.id.more_feedback_song_layout:
                    if (songCheckBox.isChecked()) {
                        songCheckBox.setChecked(false);
                    } else {
                        songCheckBox.setChecked(true);
                    }
                    break;
                case R.id.more_feedback_product_layout:
                    if (productCheckBox.isChecked()) {
                        productCheckBox.setChecked(false);
                    } else {
                        productCheckBox.setChecked(true);
                    }
                    break;
                case R.id.more_feedback_bug_layout:
                    if (bugCheckBox.isChecked()) {
                        bugCheckBox.setChecked(false);
                    } else {
                        bugCheckBox.setChecked(true);
                    }
                    break;
                case R.id.more_feedback_edit_submit:
                    final Editable text = editText.getText();
                    // The category is checked before the text, so when neither is set only the
                    // category toast appears.
                    if(feedbackType == -1){
                        AppUtils.showToast(this, "请选择反馈类型");
                    } else if (TextUtils.isEmpty(text.toString().trim())) {
                        AppUtils.showToast(this, "请填写要提交的意见与建议");
                    } else {
                        // The emptiness check above trims whitespace, so whitespace-only text is
                        // refused, but the text that is sent is the untrimmed original.
                        String content = text.toString();
                        CmdSendAdvise cmd = new CmdSendAdvise();
                        cmd.request.adviseType = feedbackType;
                        cmd.request.content = content;
                        cmd.request.clientId = ImusicApplication.getuiClientId;
                        NetworkManager.getInstance().connector(FeedBackWriteActivity.this, cmd, new QuietHandler(this) {
                            @Override
                            protected void networkEnd(Object cmdObj) {
                                if (cmdObj instanceof CmdSendAdvise) {
                                    CmdSendAdvise cmd = (CmdSendAdvise) cmdObj;
                                    // A non-empty resInfo from the server is shown as is.
                                    // Otherwise resCode "0" picks the success message and any
                                    // other code picks the failure message.
                                    String toast = cmd.response.resInfo;
                                    if (TextUtils.isEmpty(toast)) {
                                        if("0".equals(cmd.response.resCode)) {
                                            toast = "意见与建议提交成功";
                                        }else{
                                            toast = "意见与建议提交失败";
                                        }
                                    }
                                    // The application context is used for the toast because this
                                    // activity finishes on the next line for every reply of this
                                    // command type.
                                    AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), toast);
                                    FeedBackWriteActivity.this.finish();
                                }
                            }
                            @Override
                            protected void networkError(Object cmdObj, String excuteCode, String msg) {
                                // A network error shows the handler's message, or a default if it
                                // is empty, and does not finish, so the written text stays for
                                // another try.
                                String toast = msg;
                                if (TextUtils.isEmpty(toast)) {
                                    toast = "意见与建议提交失败";
                                }
                                AppUtils.showToast(FeedBackWriteActivity.this, toast);
                            }
                        });
                    }
                    break;
                case R.id.more_feedbackwrite_call10000:
                    callHotline();
                    break;
                case R.id.more_feedbackwrite_webonline:
                    // Asks the server for the online-service URL, and the reply decides whether a
                    // page is opened.
                    CmdGetUserOnlineService cmd = new CmdGetUserOnlineService();
                    NetworkManager.getInstance().connector(FeedBackWriteActivity.this, cmd, new QuietHandler(this) {
                        @Override
                        protected void networkEnd(Object cmdObj) {
                            try {
                                if (cmdObj instanceof CmdGetUserOnlineService) {
                                    CmdGetUserOnlineService cmd = (CmdGetUserOnlineService) cmdObj;
                                    String url = cmd.response.onlineUrl;
                                    if (!TextUtils.isEmpty(url)) {
                                        // A non-empty URL opens a web page fragment, titled for
                                        // the online service, inside the activity stored by show()
                                        // and then closes this page. An empty URL only shows a
                                        // toast.
                                        BaseFragment extraFragment = new Activity_WebViewPage();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", url);
                                        bundle.putString("name", "在线客服");
                                        extraFragment.setArguments(bundle);
                                        ((BaseActivity) appContext).addFragment(extraFragment);
                                        FeedBackWriteActivity.this.finish();
                                    } else {
                                        AppUtils.showToast(FeedBackWriteActivity.this, "在线客服地址无效");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        protected void networkError(Object cmdObj, String excuteCode, String msg) {
                            String toast = msg;
                            if (TextUtils.isEmpty(toast)) {
                                toast = "获取在线客服地址失败";
                            }
                            AppUtils.showToast(FeedBackWriteActivity.this, toast);
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callHotline() {
        // ACTION_CALL places the call directly instead of opening the dialer, and it needs the
        // CALL_PHONE permission at run time.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:10000"));
        startActivity(intent);
    }

    /**
     * Makes the three boxes behave as one choice and keeps feedbackType in step with whichever box
     * is checked.
     */
    private android.widget.CompoundButton.OnCheckedChangeListener checkedChangeListener = new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                int id = buttonView.getId();
                switch (id) {
                    case R.id.more_feedback_song_checkbox:
                        // The other boxes are cleared before feedbackType is set, because clearing
                        // a box that was checked calls back here with isChecked false and sets -1.
                        // For example, switching from bug to song first sets -1 through the bug
                        // box and then 1 here.
                        productCheckBox.setChecked(false);
                        bugCheckBox.setChecked(false);
                        feedbackType = 1;
                        break;
                    case R.id.more_feedback_bug_checkbox:
                        songCheckBox.setChecked(false);
                        productCheckBox.setChecked(false);
                        feedbackType = 2;
                        break;
                    case R.id.more_feedback_product_checkbox:
                        bugCheckBox.setChecked(false);
                        songCheckBox.setChecked(false);
                        feedbackType = 3;
                        break;
                    default:
                        break;
                }
            }else{
                // Every clear sets -1, so if the user unticks the only selected box, submit is
                // refused until another box is chosen.
                feedbackType = -1;
            }
        }
    };


}
