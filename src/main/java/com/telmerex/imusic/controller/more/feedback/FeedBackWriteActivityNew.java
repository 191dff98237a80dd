/*
 * Builds the feedback screen. On creation it wires the hotline, online-service and four
 * problem-category entries, then asks the server for advice titles and shows up to three of them
 * as underlined links to web pages. onClick sends each tapped view by id: it can submit the
 * feedback text, dial a number, open an online-service web fragment over the screen, or open the
 * detail screen with a category index. A bottom dialog keeps its own list that switches between
 * feedback types and the messages under one type. Picking a message sets the adviseType and
 * selectedTitle fields, and adviseType is what a submit sends. Each method starts with a
 * PatchProxy.isSupport check and returns at once when it reports true.
 */
package com.telmerex.imusic.controller.more.feedback;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.webview.WebViewActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetAdviseTitleNew;
import com.telmerex.net.imusic.CmdGetUserOnlineService;
import com.telmerex.net.imusic.CmdSendAdvise;
import com.telmerex.net.imusic.element.AdviseNew;
import com.telmerex.net.imusic.element.FeedBackMessage;
import com.telmerex.net.imusic.element.FeedbackList;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * Activity that handles clicks for its own views and its popup views, so the dispatch in onClick
 * covers ids from both layouts.
 */
public class FeedBackWriteActivityNew extends ProgressBaseActivity implements OnClickListener {
	/**
	 * Static hook read by every PatchProxy.isSupport call in this class; each method passes its
	 * own numeric id so that one method can be redirected without the others.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Feedback types that showTypeList renders, one row each; nothing in this class assigns it, so
	 * it must be set before showTypeList runs or size() throws.
	 */
	List<FeedbackList> feedbackLists;
	private TextView typeText;
	private EditText contentEdit;
	private EditText contactEdit;
	private LinearLayout menuLayout;
	private LinearLayout contentLayout;
	private TextView okButton;
	private TextView cancelButton;
	private ImageView backButton;
	private TextView problemLink1;
	private TextView problemLink2;
	private TextView problemLink3;
	private View problemContentView;
	private View problemProjectView;
	private View problemProductView;
	private View problemVipView;
	View popupView;
	Dialog popupDialog;
	private TextView popupTitle;
	/**
	 * Comment type sent with a submission; -1 until a message checkbox in the popup is chosen, and
	 * it stays -1 in the request if none was.
	 */
	private int adviseType = -1;
	private TextView callButton;
	private TextView onlineButton;
	/**
	 * Title of the message last chosen in the popup, set together with adviseType.
	 */
	private String selectedTitle;

	/**
	 * Opening point for callers: builds an explicit intent for this activity and starts it from
	 * the given context.
	 */
	public static void show(Context context, Bundle args) {
		if (PatchProxy.isSupport(new Object[]{context, args},null,changeQuickRedirect,true,10836,new Class[]{Context.class,Bundle.class},Void.TYPE)){
			return;
		}
		Intent intent = new Intent(context, FeedBackWriteActivityNew.class);
		// A null bundle is allowed; the activity then starts with no extras.
		if (args != null) {
			intent.putExtras(args);
		}
		context.startActivity(intent);
	}

	/**
	 * Sets the screen title to "Feedback" and adds a "My feedback" title-bar entry that opens
	 * FeedBackMineActivity.
	 */
	@Override
	public void initTitleBar(TitleBar titleBar) {
		if (PatchProxy.isSupport(new Object[]{titleBar},this,changeQuickRedirect,false,10837,new Class[]{TitleBar.class},Void.TYPE)){
			return;
		}
		titleBar.setTitle("意见反馈");
		titleBar.addIcon("我的反馈", new MenuItem.OnMenuItemClickListener() {

			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onMenuItemClick(MenuItem item) {
				if (PatchProxy.isSupport(new Object[]{item},this,changeQuickRedirect,false,10848,new Class[]{MenuItem.class},Void.TYPE)){
					return;
				}
				Intent intent = new Intent(FeedBackWriteActivityNew.this, FeedBackMineActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public boolean isShowTitleBar() {
		return true;
	}
	
    /**
     * The layout must be set before initViews, because every findViewById there looks in this
     * content view.
     */
    public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.isSupport(new Object[]{savedInstanceState},this,changeQuickRedirect,false,10838,new Class[]{Bundle.class},Void.TYPE)){
			return;
		}
		super.onCreate(savedInstanceState);
        setContentView(R.layout.more_feedback_write_new);
        initViews();
    }
    
    /**
     * Binds the screen's static views, applies the theme color and starts loading the advice
     * titles.
     */
    private void initViews() {
		if (PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,10839,new Class[0],Void.TYPE)){
			return;
		}
    	// One try covers every step, so if any lookup or cast throws, the steps after it are
    	// skipped, loadAdviseTitles included, and the screen stays half-wired with only a stack
    	// trace printed.
    	try {
    		callButton = (TextView) findViewById(R.id.more_feedbackwrite_call10000);
    		callButton.setOnClickListener(this);
    		onlineButton = (TextView) findViewById(R.id.more_feedbackwrite_webonline);

    		// The online-service entry takes the current theme's primary color instead of a fixed
    		// color from the layout.
    		onlineButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
    		onlineButton.setOnClickListener(this);
    		problemContentView = findViewById(R.id.problem_content);
    		problemProjectView = findViewById(R.id.problem_project);
    		problemProductView = findViewById(R.id.problem_product);
    		problemVipView = findViewById(R.id.problem_vip);
    		problemContentView.setOnClickListener(this);
    	  	problemProjectView.setOnClickListener(this);
    	  	problemProductView.setOnClickListener(this);
    	  	problemVipView.setOnClickListener(this);
			// When AppUtil.isIMusicApp is true, the VIP category and its divider line are both
			// removed, so the list shows no stray separator.
			if (AppUtil.isIMusicApp(FeedBackWriteActivityNew.this)) {
				problemVipView.setVisibility(View.GONE);
				findViewById(R.id.problem_vip_split_line).setVisibility(View.GONE);
			}
    	  	((TextView) findViewById(R.id.problem_text)).setText("常见问题Q&A");
			contentLayout = (LinearLayout) findViewById(R.id.ll);
    	  	// Runs last, so the click listeners above are already set when the progress indicator
    	  	// appears.
    	  	loadAdviseTitles();
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Inflates the popup content with a null parent, hence the InflateParams suppression, and
     * caches its buttons, menu container and title for showTypeList and showProblemMessages.
     */
    @SuppressLint({ "InflateParams", "NewApi" })
	final void initPopup() {
		if (PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,10840,new Class[0],Void.TYPE)){
			return;
		}
    	// initPopup must run before showTypeList or showProblemMessages, since both use menuLayout
    	// and the three buttons assigned here.
    	popupView = LayoutInflater.from(this).inflate(R.layout.more_feedback_popupwindow, null);
    	cancelButton = (TextView) popupView.findViewById(R.id.feedback_cancel);
    	cancelButton.setOnClickListener(this);
    	okButton = (TextView) popupView.findViewById(R.id.feedback_ok);
    	okButton.setOnClickListener(this);
    	backButton = (ImageView) popupView.findViewById(R.id.feedback_back);
    	backButton.setOnClickListener(this);
		menuLayout = (LinearLayout) popupView.findViewById(R.id.feedback_menu);
		popupTitle = (TextView) popupView.findViewById(R.id.feedback_title);

		// 弹出层
		int uiSytle;
		// The dialog theme follows the skin: the dark bottom-sheet style under the night skin, the
		// light one otherwise.
		if (SkinManager.getInstance().isNightNodeSkin()) {
			uiSytle = R.style.BottomSheet_CustomDialogDark;
		} else {
			uiSytle = R.style.BottomSheet_CustomDialog;
		}
		// Tapping outside the dialog cancels it.
		popupDialog = new AlertDialog.Builder(this, uiSytle).create();
		popupDialog.setCanceledOnTouchOutside(true);
    }

	/**
	 * Puts the popup in its first state: one row per feedback type, with only the cancel button
	 * visible.
	 */
	final void showTypeList() {
		if (PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,10841,new Class[0],Void.TYPE)){
			return;
		}
		// Old rows are cleared first, so returning from the message list rebuilds the type list
		// instead of adding to it.
		menuLayout.removeAllViews();
		cancelButton.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		// One row is inflated per entry in feedbackLists; an empty list leaves the menu empty with
		// only cancel showing.
		for (int i=0; i<feedbackLists.size(); i++) {
			System.out.println("========ininin222");
			View itemView = LayoutInflater.from(this).inflate(R.layout.more_feedback_type_item, null);
        	menuLayout.addView(itemView);
			String title = feedbackLists.get(i).title;

			TextView text = (TextView) itemView.findViewById(R.id.text_arrowright_item_txt);
			text.setText(title);
        	// The row's tag holds its FeedbackList, so the one click handler can tell which type
        	// was tapped and pass it to showProblemMessages.
        	itemView.setTag(feedbackLists.get(i));
        	itemView.setOnClickListener(new OnClickListener() {

				public static ChangeQuickRedirect changeQuickRedirect;

				public void onClick(View v) {
					if (PatchProxy.isSupport(new Object[]{v},this,changeQuickRedirect,false,10849,new Class[]{View.class},Void.TYPE)){
						return;
					}

					showProblemMessages((FeedbackList) v.getTag());
        		}
        	});
        }
	}

	/**
	 * Puts the popup in its second state: the messages of one feedback type as checkable rows,
	 * with OK and back shown and cancel hidden.
	 */
	private void showProblemMessages(FeedbackList feedbackList) {
		if (PatchProxy.isSupport(new Object[]{feedbackList},this,changeQuickRedirect,false,10842,new Class[]{FeedbackList.class},Void.TYPE)){
			return;
		}
		// Clearing first keeps child indexes equal to message indexes, which the checkbox loops
		// below rely on when they call getChildAt(k).
		menuLayout.removeAllViews();
		cancelButton.setVisibility(View.GONE);
		okButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		// Each listener below captures its own item through final locals (temp, title, checkBox),
		// so a later tap updates the selection for the right message.
		final List<FeedBackMessage> list = feedbackList.list;
		for (int i=0; i<list.size(); i++) {
			View itemView = LayoutInflater.from(this).inflate(R.layout.more_feedback_popup_item, null);
        	menuLayout.addView(itemView);
			final FeedBackMessage temp = list.get(i);
			final String title = temp.title;
			TextView text = (TextView) itemView.findViewById(R.id.text_arrowright_item_txt);
			text.setText(title);
			final IconCheckBox checkBox = (IconCheckBox) itemView.findViewById(R.id.feedback_checkbox);
			// Pre-checks the row whose title equals typeText's current text and unchecks every row
			// before it. If that row's box is already checked, the loop stops there, so rows after
			// it are not built at all.
			if((typeText.getText().toString()).equals(temp.title)){
				if(checkBox.isChecked()){
					break;
				}else{
					// Only indexes below i exist yet, so only the rows already built are cleared.
					for(int j=0;j<i;j++) {
						IconCheckBox ch = (IconCheckBox) menuLayout.getChildAt(j).findViewById(R.id.feedback_checkbox);
						ch.setChecking(false);
					}
					checkBox.setChecking(true);
				}
			}
			// The checkbox's tag is the number of messages, which its click handler uses as the
			// count of rows to reset; for example, with 4 messages, a tap clears children 0 to 3
			// and then checks this one.
			checkBox.setTag(list.size());
			// Single-choice handling: a tap on a box that is already checked does nothing;
			// otherwise every row is unchecked, this box is checked, and the row's title and
			// commentType become the selection.
			checkBox.setOnClickListener(new OnClickListener() {

				public static ChangeQuickRedirect changeQuickRedirect;

				public void onClick(View v) {
					if (PatchProxy.isSupport(new Object[]{v},this,changeQuickRedirect,false,10850,new Class[]{View.class},Void.TYPE)){
						return;
					}
					IconCheckBox ch = (IconCheckBox) v;
					if(ch.isChecked()) {
						return;
					}
					// getTag holds an Integer set from list.size(), so the unboxing cast matches
					// what setTag stored.
					int count = (Integer) v.getTag();
					for(int k=0; k<count; k++) {
						IconCheckBox checkbox = (IconCheckBox) menuLayout.getChildAt(k).findViewById(R.id.feedback_checkbox);
						checkbox.setChecking(false);
					}
					// Checks the captured box, not ch; the two are the same view here because the
					// listener is set on that box.
					checkBox.setChecking(true);
					selectedTitle = title;
					adviseType = temp.commentType;

				}
			});
			// A tap anywhere on the row goes through the checkbox's click path, so row and box
			// taps behave the same.
			itemView.setOnClickListener(new OnClickListener() {

				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onClick(View v) {
					if (PatchProxy.isSupport(new Object[]{v},this,changeQuickRedirect,false,10851,new Class[]{View.class},Void.TYPE)){
						return;
					}
					checkBox.performClick();
				}
			});
		}
	}

	/**
	 * Fetches the advice titles shown as question links under the problem section, with a blocking
	 * progress indicator while the request runs.
	 */
	private void loadAdviseTitles() {
		if (PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,10843,new Class[0],Void.TYPE)){
			return;
		}
		// The indicator is closed in both networkEnd and networkError, so it goes away whether the
		// request succeeds or fails.
		showPregress("加载中...", true);
		CmdGetAdviseTitleNew cgatn = new CmdGetAdviseTitleNew();
		NetworkManager.getInstance().connector(FeedBackWriteActivityNew.this, cgatn, new QuietHandler(this){

			public static ChangeQuickRedirect changeQuickRedirect;

			public void networkEnd(Object cmd) {
				if (PatchProxy.isSupport(new Object[]{cmd},this,changeQuickRedirect,false,10852,new Class[]{Object.class},Void.TYPE)){
					return;
				}
				// The progress indicator closes before the result type is checked, so it also
				// closes when the callback carries some other command.
				FeedBackWriteActivityNew.this.closePregress();
				if (cmd instanceof CmdGetAdviseTitleNew) {
					CmdGetAdviseTitleNew realCmd = (CmdGetAdviseTitleNew) cmd;
					List<AdviseNew> adviceNewList = realCmd.response.adviceNewList;
					// Fills at most three fixed link views in order. For example, 2 titles show
					// problem1 and problem2, leaving problem3 as the layout defines it; any titles
					// past the third are not shown.
					if (adviceNewList != null && adviceNewList.size() > 0) {
						problemLink1 = (TextView) findViewById(R.id.problem1);
						problemLink1.setVisibility(View.VISIBLE);
						problemLink1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						problemLink1.getPaint().setAntiAlias(true);
						problemLink1.setText(adviceNewList.get(0).title);
						problemLink1.setTag(adviceNewList.get(0));
						// The link's tag holds its AdviseNew, so the handler reads the url and
						// title from the tapped view.
						problemLink1.setOnClickListener(new OnClickListener() {

							public static ChangeQuickRedirect changeQuickRedirect;

							@Override
							public void onClick(View view) {
								if (PatchProxy.isSupport(new Object[]{view},this,changeQuickRedirect,false,10854,new Class[]{View.class},Void.TYPE)){
									return;
								}
								AdviseNew tag = (AdviseNew) view.getTag();
								// Links with an empty url do nothing when tapped; the others open
								// WebViewActivity with the url, the title and a flag to show the
								// title bar.
								if (!TextUtils.isEmpty(tag.url)) {
									Intent intent = new Intent(FeedBackWriteActivityNew.this, WebViewActivity.class);
									intent.putExtra("web_view_url_extra", tag.url);
									intent.putExtra("web_view_title_extra", tag.title);
									intent.putExtra("web_view_show_title_extra", true);
									startActivity(intent);
								}
							}
						});
						// Same setup as the first link, done only when a second title exists.
						if (adviceNewList.size() > 1) {
							problemLink2 = (TextView) findViewById(R.id.problem2);
							problemLink2.setVisibility(View.VISIBLE);
							problemLink2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
							problemLink2.getPaint().setAntiAlias(true);
							problemLink2.setText(adviceNewList.get(1).title);
							problemLink2.setTag(adviceNewList.get(1));
							problemLink2.setOnClickListener(new OnClickListener() {

								public static ChangeQuickRedirect changeQuickRedirect;

								@Override
								public void onClick(View view) {
									if (PatchProxy.isSupport(new Object[]{view},this,changeQuickRedirect,false,10855,new Class[]{View.class},Void.TYPE)){
										return;
									}
									AdviseNew tag = (AdviseNew) view.getTag();
									if (!TextUtils.isEmpty(tag.url)) {
										Intent intent = new Intent(FeedBackWriteActivityNew.this, WebViewActivity.class);
										intent.putExtra("web_view_url_extra", tag.url);
										intent.putExtra("web_view_title_extra", tag.title);
										intent.putExtra("web_view_show_title_extra", true);
										startActivity(intent);
									}
								}
							});
						}
						// Same setup again for a third title.
						if (adviceNewList.size() > 2) {
							problemLink3 = (TextView) findViewById(R.id.problem3);
							problemLink3.setVisibility(View.VISIBLE);
							problemLink3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
							problemLink3.getPaint().setAntiAlias(true);
							problemLink3.setText(adviceNewList.get(2).title);
							problemLink3.setTag(adviceNewList.get(2));
							problemLink3.setOnClickListener(new OnClickListener() {

								public static ChangeQuickRedirect changeQuickRedirect;

								@Override
								public void onClick(View view) {
									if (PatchProxy.isSupport(new Object[]{view},this,changeQuickRedirect,false,10856,new Class[]{View.class},Void.TYPE)){
										return;
									}
									AdviseNew tag = (AdviseNew) view.getTag();
									if (!TextUtils.isEmpty(tag.url)) {
										Intent intent = new Intent(FeedBackWriteActivityNew.this, WebViewActivity.class);
										intent.putExtra("web_view_url_extra", tag.url);
										intent.putExtra("web_view_title_extra", tag.title);
										intent.putExtra("web_view_show_title_extra", true);
										startActivity(intent);
									}
								}
							});
						}
					}
				}
			}

			// The parent handler runs first with the error details, then the progress indicator is
			// closed.
			@Override
			public void networkError(Object cmd, String errorCode, String errorInfo) {
				if (PatchProxy.isSupport(new Object[]{cmd,errorCode,errorInfo},this,changeQuickRedirect,false,10853,new Class[]{Object.class,String.class,String.class},Void.TYPE)){
					return;
				}
				super.networkError(cmd, errorCode, errorInfo);
				FeedBackWriteActivityNew.this.closePregress();
			}
		});
	}
	/**
	 * Adapter that shows a fixed array of strings, one row each from the text_arrowright_item
	 * layout.
	 */
	public class FeedBackAdapter extends BaseAdapter {

		public static ChangeQuickRedirect changeQuickRedirect;

		LayoutInflater inflater;
		String[] items;

		public FeedBackAdapter(Context context, String[] items) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}
		@Override
		public int getCount() {
			return items.length;
		}
		/**
		 * Returns the position itself, not the string at that position; callers wanting the text
		 * must index items.
		 */
		@Override
		public Object getItem(int position) {
			if (PatchProxy.isSupport(new Object[]{position},this,changeQuickRedirect,false,10864,new Class[]{Integer.TYPE},Object.class)){
				return PatchProxy.accessDispatch(new Object[]{position},this,changeQuickRedirect,false,10864,new Class[]{Integer.TYPE},Object.class);
			}
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * No view reuse: a fresh row is inflated on each call and convertView is ignored.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (PatchProxy.isSupport(new Object[]{position,convertView,parent},this,changeQuickRedirect,false,10865,new Class[]{Integer.TYPE,View.class,ViewGroup.class},View.class)){
				return (View) PatchProxy.accessDispatch(new Object[]{position,convertView,parent},this,changeQuickRedirect,false,10865,new Class[]{Integer.TYPE,View.class,ViewGroup.class},View.class);
			}
			View v = inflater.inflate(R.layout.text_arrowright_item, null);
			String title = items[position];
			TextView text = (TextView) v.findViewById(R.id.text_arrowright_item_txt);
			text.setText(title);
			return v;
		}
	}
	
    /**
     * Single click entry point for the screen and popup views; it branches on the view id.
     */
    public void onClick(View v) {
		if (PatchProxy.isSupport(new Object[]{v},this,changeQuickRedirect,false,10844,new Class[]{View.class},Void.TYPE)){
			return;
		}
    	// Every branch runs inside one try, so an exception in any of them is printed and the
    	// click is dropped.
    	try {
		    int vId = v.getId();
		    // The submit checks run in a fixed order and the first missing field shows a toast and
		    // stops: feedback type text, then the trimmed content, then the trimmed contact.
		    if(vId == R.id.more_feedback_edit_submit){
		    	Editable text = contentEdit.getText();
		    	String toString = typeText.getText().toString();
		    	if (TextUtils.isEmpty(toString)) {
					AppUtils.showToast(this, "请选择反馈类型");
		    		return;
		    	}
		    	if (TextUtils.isEmpty(text.toString().trim())) {
					AppUtils.showToast(this, "请填写要提交的意见与建议");
		    		return;
		    	}
		    	if(TextUtils.isEmpty(contactEdit.getText().toString().trim())) {
					AppUtils.showToast(this, "请填写要联系方式");
		    		return;
		    	}
		    	// 提交意见与建议
		    	CmdSendAdvise cmdSendAdvise = new CmdSendAdvise();
		    	// Content and contact are sent as typed; the trim is only used for the emptiness
		    	// checks above.
		    	cmdSendAdvise.request.adviseType = adviseType;
		    	cmdSendAdvise.request.content = text.toString();
		    	cmdSendAdvise.request.clientId = ImusicApplication.getuiClientId;
		    	cmdSendAdvise.request.contacts = contactEdit.getText().toString();

		    	NetworkManager.getInstance().connector(FeedBackWriteActivityNew.this, cmdSendAdvise, new QuietHandler(this){

					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
		    		public void networkEnd(Object cmd) {
						if (PatchProxy.isSupport(new Object[]{cmd},this,changeQuickRedirect,false,10857,new Class[]{Object.class},Void.TYPE)){
							return;
						}
		    			if(cmd instanceof CmdSendAdvise){
		    				CmdSendAdvise realCmd = (CmdSendAdvise)cmd;
		    				String resInfo = realCmd.response.resInfo;
		    				// An empty server message is replaced by a local one: resCode "0"
		    				// gives the success text, and any other code, null included, gives the
		    				// failure text.
		    				if ( TextUtils.isEmpty(resInfo) ) {
		    					if ("0".equals(realCmd.response.resCode)) {
		    						resInfo = "意见与建议提交成功";
		    					} else {
		    						resInfo = "意见与建议提交失败";
		    					}
		    				}
							// The toast uses the application context because finish() on the next
							// line closes this activity, and the screen closes whatever the
							// result.
							AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), resInfo);
		    				FeedBackWriteActivityNew.this.finish();
		    			}
		    		}
		    		@Override
		    		public void networkError(Object cmd, String errorCode, String errorInfo) {
						if (PatchProxy.isSupport(new Object[]{cmd,errorCode,errorInfo},this,changeQuickRedirect,false,10858,new Class[]{Object.class,String.class,String.class},Void.TYPE)){
							return;
						}
		    			// On a network error the screen stays open and shows the error text, or a
		    			// default failure message when the error text is empty.
		    			if (TextUtils.isEmpty(errorInfo)) {
		    				errorInfo = "意见与建议提交失败";
		    			}
						AppUtils.showToast(FeedBackWriteActivityNew.this, errorInfo);
		    		}
		    	});
		    } else if (vId == R.id.more_feedbackwrite_call10000) {
		    	callCustomerService();
		    } else if (vId == R.id.more_feedbackwrite_webonline) {
		    	// Asks the server for the online-service address and, if it is not empty, shows it
		    	// in a web fragment over this screen.
		    	CmdGetUserOnlineService request = new CmdGetUserOnlineService();
				NetworkManager.getInstance().connector(FeedBackWriteActivityNew.this, request, new QuietHandler(this){

					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
		    		public void networkEnd(Object cmd) {
						if (PatchProxy.isSupport(new Object[]{cmd},this,changeQuickRedirect,false,10859,new Class[]{Object.class},Void.TYPE)){
							return;
						}
		    			try {
		    				if(cmd instanceof CmdGetUserOnlineService){
		    					CmdGetUserOnlineService realCmd = (CmdGetUserOnlineService)cmd;
		    					String onlineUrl = realCmd.response.onlineUrl;
		    					if (!TextUtils.isEmpty(onlineUrl)) {
		    						// The fragment gets the url, a display name of "Online
		    						// service" and a "kbl" value of "1" as arguments.
		    						BaseFragment f = new Activity_WebViewPage();
		    						Bundle args = new Bundle();
		    						args.putString("url", onlineUrl);
		    						args.putString("name", "在线客服");
		    						args.putString("kbl", "1");
		    						f.setArguments(args);
									((Activity_WebViewPage) f).setHandler(new Handler() {

										public static ChangeQuickRedirect changeQuickRedirect;

										@Override
										public void handleMessage(Message msg) {
											if (PatchProxy.isSupport(new Object[]{msg},this,changeQuickRedirect,false,10861,new Class[]{Message.class},Void.TYPE)){
												return;
											}
											// Message what 1 from the web fragment brings the
											// title bar back; other message codes are ignored.
											switch (msg.what) {
												case 1:
													FeedBackWriteActivityNew.this.showTitleBar();
													break;
											}
										}
									});
		    						// The fragment is added on top of R.id.main and put on the
		    						// back stack, so Back removes it, and the title bar is hidden
		    						// while it shows.
		    						getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.main, f).commit();
		    						hideTitleBar();
		    					} else {
									AppUtils.showToast(FeedBackWriteActivityNew.this, "在线客服地址无效");
		    					}
		    				}
		    			} catch(Exception e) {
		    				e.printStackTrace();
		    			}
		    		}
		    		@Override
		    		public void networkError(Object cmd, String errorCode, String errorInfo) {
						if (PatchProxy.isSupport(new Object[]{cmd,errorCode,errorInfo},this,changeQuickRedirect,false,10860,new Class[]{Object.class,String.class,String.class},Void.TYPE)){
							return;
						}
		    			if (TextUtils.isEmpty(errorInfo)) {
		    				errorInfo = "获取在线客服地址失败";
		    			}
						AppUtils.showToast(FeedBackWriteActivityNew.this, errorInfo);
		    		}
		    	});
		    } else if (vId == R.id.problem_content) {
		    	// Each category opens FeedBackWriteDetailActivity with FROM_TYPE set to its index:
		    	// content 0, project 1, product 2, vip 3.
		    	Bundle args = new Bundle();
		    	args.putInt("FROM_TYPE", 0);
		    	FeedBackWriteDetailActivity.show(this, args);
		    } else if (vId == R.id.problem_project) {
		    	Bundle args = new Bundle();
		    	args.putInt("FROM_TYPE", 1);
		    	FeedBackWriteDetailActivity.show(this, args);
		    } else if (vId == R.id.problem_product) {
		    	Bundle args = new Bundle();
		    	args.putInt("FROM_TYPE", 2);
		    	FeedBackWriteDetailActivity.show(this, args);
		    } else if (vId == R.id.problem_vip) {
		    	Bundle args = new Bundle();
		    	args.putInt("FROM_TYPE", 3);
		    	FeedBackWriteDetailActivity.show(this, args);	
		    }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    }

	/**
	 * 调用客服10000
	 */
	private void callCustomerService() {
		if (PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,10845,new Class[0],Void.TYPE)){
			return;
		}
		// ACTION_DIAL only fills in the dialer with the number, so the user still has to place the
		// call; NEW_TASK starts the dialer in its own task.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10000"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Results from activities started here are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    /**
     * Only passes on to the superclass; no state of this screen is released here.
     */
    @Override
    public void onDestroy() {
		if (PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,10847,new Class[0],Void.TYPE)){
			return;
		}
    	super.onDestroy();
    }
}
