/*
 * Shows the reply thread for one feedback item, lets the user rate each answer on a four-button
 * scale, and lets them send follow-up text. show() puts the item in a static field before starting
 * the activity, so every request made here reads it from there. onCreate fetches the replies
 * through loadReplies, and addReplyView builds one row per reply. A rating click goes to
 * sendFeedback, which moves the highlight only once the server confirms. A follow-up goes through
 * onClick, and its response triggers loadReplies again.
 */
package com.telmerex.imusic.controller.more.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.skin.SkinManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetAdviseReplyList;
import com.telmerex.net.imusic.CmdSendAdvise;
import com.telmerex.net.imusic.CmdSendAdviseFeedback;
import com.telmerex.net.imusic.element.Advise;
import com.telmerex.net.imusic.element.AdviseReply;
import com.fenberen.common.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FeedBackReplyActivity extends ProgressBaseActivity implements OnClickListener  {
	// Advise handed over by show(); read when the activity starts
	private static Advise currentAdvise;
    /**
     * Bound in initViews and read and cleared by onClick, so initViews must run before any send
     * click.
     */
    private EditText adviseInput;

    /**
     * The advise is stored before startActivity so that onCreate's loadReplies already sees it;
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
     */
    public static void show(Context c, Advise advise){
    	currentAdvise = advise;
    	Intent i = new Intent(c, FeedBackReplyActivity.class);
    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("回复反馈");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the input
        // row at the bottom stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.more_feedback_reply_list);
        // The fetch is asynchronous; rows are added only in the callback, so the order against
        // initViews does not matter beyond setContentView coming first.
        loadReplies(false);
        initViews();
    }

    /**
     * Both callers pass false, so the progress dialog branch is reached only if a caller passes
     * true; when it is shown, the callback closes it.
     */
    private void loadReplies(final boolean showProgress){
    	if(showProgress){
        	showPregress("反馈回复信息获取中，请稍候...", true);
    	}
    	// Looked up once and captured as final so the callback can fill it later.
    	final LinearLayout replyLayout = (LinearLayout)findViewById(R.id.llAdvise);

        CmdGetAdviseReplyList cmdSendAdvise = new CmdGetAdviseReplyList();
        if(currentAdvise != null){
        	cmdSendAdvise.request.adviseId = currentAdvise.id;
        }
        cmdSendAdvise.request.clientId = ImusicApplication.getuiClientId;
        NetworkManager.getInstance().connector(getContext(), cmdSendAdvise, new QuietHandler(getContext()) {
            @Override
            public void networkEnd(Object data) {
                if(data instanceof CmdGetAdviseReplyList){
                	List<AdviseReply> replies = ((CmdGetAdviseReplyList)data).response.results;
                	// A null or empty result leaves the current rows in place; otherwise all rows
                	// are removed first, so reloading after a send does not duplicate them.
                	if(replies != null && replies.size() > 0){
                		replyLayout.removeAllViews();
                    	for (AdviseReply adviseReply : replies) {
							addReplyView(replyLayout, adviseReply);
						}
                	}
                }
            	// Runs for any response type, so a shown progress dialog is closed even when the
            	// data is not a reply list.
            	if(showProgress){
                	closePregress();
            	}
            }
        });
    }

    
    /**
     * Type 0 builds a user-question row with a date and state; any other type builds an answer row
     * with four rating buttons. Both rows then share the content text and are appended to the
     * layout.
     */
    private void addReplyView(LinearLayout layout, final AdviseReply reply){
    	View replyView;
    	TextView comment;
    	final Resources resources = getResources();
    	if(reply.type == 0){
        	replyView = SkinManager.getInstance().layoutInflate(getContext(), R.layout.more_feedback_reply_list_item_query);
        	ImageView imgQuery = (ImageView) replyView.findViewById(R.id.imgQuery);
        	imgQuery.setImageResource(R.drawable.advise_reply_query_icon);
        	comment = (TextView) replyView.findViewById(R.id.txtContent);
        	TextView txtTime = (TextView) replyView.findViewById(R.id.txtTime);
        	TextView txtState = (TextView) replyView.findViewById(R.id.txtState);
        	txtState.setTextColor(resources.getColor(R.color.advise_mode_textcolor));
        	String timeStr = "";
        	// An empty time leaves the label blank. Otherwise the text before the first space is
        	// taken as the date and compared with today formatted as yyyy-MM-dd. On a match, the
        	// fixed label for today is shown; else the date part itself.
        	if(!TextUtils.isEmpty(reply.time)){
        		Calendar c = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
                String time;
                if(reply.time.contains(" ")){
                	time = reply.time.split(" ")[0];
                }else{
                	time = reply.time;
                }
        		if(formatter.format(c.getTime()).equals(time)){
        			timeStr = "今天";
        		}else{
        			timeStr = time;
        		}
        	}
        	txtTime.setText(timeStr);
        	// The reply's flag string is shown as-is as the state text, in the mode text color.
        	txtState.setText(reply.flag);
    	}else{
        	replyView = SkinManager.getInstance().layoutInflate(getContext(), R.layout.more_feedback_reply_list_item_answer);
        	ImageView imgAnswer = (ImageView) replyView.findViewById(R.id.imgAnswer);
        	imgAnswer.setImageDrawable(resources.getDrawable(R.drawable.icon));
        	comment = (TextView) replyView.findViewById(R.id.txtContent);
        	final List<View> buttons = new ArrayList<View>();
        	buttons.add(replyView.findViewById(R.id.btnFeedback1));
        	buttons.add(replyView.findViewById(R.id.btnFeedback2));
        	buttons.add(replyView.findViewById(R.id.btnFeedback3));
        	buttons.add(replyView.findViewById(R.id.btnFeedback4));
        	// The rating is 1-based while button indexes are 0-based, so a rating of 3 selects the
        	// third button; 0 or anything above 4 gives -1 or an out-of-range index and selects
        	// none.
        	int selectedIndex = reply.feedback - 1;
        	int buttonCount = buttons.size();
        	for (int j = 0; j < buttonCount; j++) {
        		View btnFeedback = buttons.get(j);
        		btnFeedback.setBackgroundResource(R.drawable.feedback);
            	btnFeedback.setSelected(selectedIndex == j);
            	// Each listener captures its own 1-based rating; clicking the already selected
            	// button sends nothing.
            	final int feedback = j+1;
            	btnFeedback.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!v.isSelected()){
							sendFeedback(buttons,reply.id, feedback);
						}
					}
				});
			}
    	}
    	
    	// Applied to both row types after the branch, since each branch bound its own content
    	// view.
    	comment.setTextColor(resources.getColor(R.color.default_textcolor));
    	comment.setText(reply.content);
    	layout.addView(replyView);
    }
    
    /**
     * The toast text is the server's resInfo when present, otherwise a local success or failure
     * text chosen by whether resCode is "0". Only resCode "0" moves the highlight to the sent
     * rating, so a failed send keeps the earlier one.
     */
    private void sendFeedback(final List<View> buttons, int replyId, final int feedback){
    	AppUtils.showToast(getContext(), "满意度发送中，请稍候...");
    	CmdSendAdviseFeedback cmdSendFeedback = new CmdSendAdviseFeedback();
		cmdSendFeedback.request.feedback = feedback;
		cmdSendFeedback.request.replyId = replyId;
		cmdSendFeedback.request.clientId = ImusicApplication.getuiClientId;
    	NetworkManager.getInstance().connector(getContext(), cmdSendFeedback, new QuietHandler(getContext()) {
            @Override
            public void networkEnd(Object data) {
                if(data instanceof CmdSendAdviseFeedback){
                	CmdSendAdviseFeedback cmdResult = (CmdSendAdviseFeedback) data;
                	String resInfo = cmdResult.response.resInfo;
                	if(TextUtils.isEmpty(resInfo)){
                		if("0".equals(cmdResult.response.resCode)){
							resInfo = "满意度发送成功";
						}else{
							resInfo = "满意度发送失败";
						}
                	}
                	AppUtils.showToast(FeedBackReplyActivity.this.getContext(), resInfo);
                	if("0".equals(cmdResult.response.resCode)){
                		int size = buttons.size();
                    	for (int i = 0; i < size; i++) {
                    		final View view = buttons.get(i);
                    		view.setSelected((feedback - 1) == i);
						}
                	}
                }
            }
        });
    }
    
    /**
     * Colors and backgrounds come from the skin manager, so the input and button follow the
     * current theme. The send button gets a selector built from two GradientDrawables: one from
     * the theme's primary color and one from its dark variant.
     */
    private void initViews() {
        adviseInput = (EditText) findViewById(R.id.edtAdvise);
        adviseInput.setTextColor(com.telmerex.imusic.skinmanager.loader.SkinManager.getInstance().getColor(R.color.v6_deep_color));
        adviseInput.setBackgroundDrawable(com.telmerex.imusic.skinmanager.loader.SkinManager.getInstance().getDrawable(R.drawable.border_gray_df_searchinput_bg));
        adviseInput.setPadding(10, 0, 0, 0);
        Button btnSend = (Button) findViewById(R.id.btnSendAdvise);

        GradientDrawable norDrawable = com.telmerex.imusic.skinmanager.loader.SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5f);
        GradientDrawable disDrawable = com.telmerex.imusic.skinmanager.loader.SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5f);
        Drawable bg = com.telmerex.imusic.skinmanager.loader.SkinManager.getInstance().getSelector(norDrawable, disDrawable);
        btnSend.setBackgroundDrawable(bg);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	int viewId = v.getId();
    	// Only the send button is handled; the rating buttons have their own listeners set in
    	// addReplyView.
    	if(viewId == R.id.btnSendAdvise){
            Editable content = adviseInput.getText();
            // Whitespace-only input is rejected with a toast and no request; when sent, the
            // untrimmed text goes out.
            if (TextUtils.isEmpty(content.toString().trim())) {
                AppUtils.showToast(getContext(), "请输入要提交的反馈信息");
            } else {
                AppUtils.showToast(getContext(), "补充反馈提交中，请稍候...");
                CmdSendAdvise cmdSendAdvise = new CmdSendAdvise();
                // With no advise set by show(), the request goes out without an advise id.
                if(currentAdvise != null){
                	cmdSendAdvise.request.adviseId = currentAdvise.id;
                }
                cmdSendAdvise.request.content = content.toString();
                cmdSendAdvise.request.clientId = ImusicApplication.getuiClientId;
                NetworkManager.getInstance().connector(getContext(), cmdSendAdvise, new QuietHandler(getContext()) {
                    @Override
                    public void networkEnd(Object data) {
                        if(data instanceof CmdSendAdvise){
                        	// The list is reloaded for any send response, success or failure, and
                        	// the input is cleared in both cases too.
                        	loadReplies(false);
                        	
                        	CmdSendAdvise cmdSendAdvise = (CmdSendAdvise) data;
                        	String resInfo = cmdSendAdvise.response.resInfo;
                        	if(TextUtils.isEmpty(resInfo)){
                        		if("0".equals(cmdSendAdvise.response.resCode)){
									resInfo = "补充反馈提交成功";
								}else{
									resInfo = "补充反馈提交失败";
								}
                        	}
                        	adviseInput.setText("");
                        	AppUtils.showToast(FeedBackReplyActivity.this.getContext(), resInfo);
                        }
                    }
                });
            }
    	}
    }
}
