/*
 * A dialog body that previews a ring through the shared CRPlayer, shows its name and description,
 * offers an opt-in checkbox and requests an SMS verification code with a 60-second countdown. Each
 * constructor inflates the layout, binds the views and registers a status listener on the player;
 * the DialogElement constructor also picks the SMS type from the dialog title. A tap on the play
 * button goes to an external listener if one is set, otherwise to togglePlay, which needs
 * setPlayerInfo first. playColorRing instead fetches the URL over the network and then plays it.
 * getSms sends the code request and, on success, starts countdownHandler, which re-enables the
 * button when the count reaches zero.
 */
package com.telmerex.imusic.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v13.compat.permissons.PermissionUtil;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.cr.CircleProgress;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.music.Status;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetRingUrl;
import com.telmerex.net.imusic.CmdGetSmsVerifyCode;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;

public class CRPlayerView extends LinearLayout {
	private Context context;

	private TextView nameText;
	private TextView descText;
	private CircleProgress circleProgress;

	private LinearLayout checkLayout;
	private CheckBox checkBox;
	private TextView checkText;

	private LinearLayout titleLayout;
	private TextView titleText;

	private DialogElement dialogElement;
	private Animation loadingAnim;
	private String playerUrl;
	private View loadingView;
	/**
	 * setPlayCircleBackground compares its argument with this id to decide whether to tint the
	 * icon with the theme color.
	 */
	int refreshRingRes = R.drawable.refresh_ring;// 加载中图标
	int pauseIconRes = R.drawable.ic_cr_pause;
	int playIconRes = R.drawable.ic_cr_play;

	private OnClickListener clickListener;

	public CRPlayerView(Context context) {
		super(context);
		init(context);
	}

	public CRPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CRPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

    /**
     * 构造器，根据弹窗标题确定验证码类型
     */
	public CRPlayerView(Context context, DialogElement dialogElement) {
		super(context);
		init(context);
		// This is set after init, so initViews cannot read it; the SMS click handler reads
		// dialogElement.miniPlayer.url when isOrderType is true.
		this.dialogElement = dialogElement;

		// 获取类型
		String title = dialogElement.title;
		// The checks run in order and the first match wins, so a type-5 dialog titled "音乐盒订购" gets
		// "7", not "8". A title containing "提醒" gets "8" only if it also contains "音乐盒". An empty
		// or unmatched title keeps the default "6".
		if(!TextUtils.isEmpty(title)){
			if (TextUtils.equals(title, "开通彩铃")) {
				this.smsType = "6";
			} else if (TextUtils.equals(title, "彩铃订购") || TextUtils.equals(title, "彩振合一")) {
				this.smsType = "7";
			} else if(dialogElement.type == 5) { // 类型为5时统计订购事件
				isOrderType = true;
				this.smsType = "7";
			} else if (TextUtils.equals(title, "音乐盒订购")){
				// 音乐盒订购类型
				this.smsType = "8";
			} else if (title.contains("提醒")){
				// 提醒类型
				if(title.contains("音乐盒")){
					this.smsType = "8";
				}else {
					this.smsType = "7";
				}
			}
		}
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.dialog_cr_player, this);
		initViews();

		// Registers this view's statusListener with the shared CRPlayer so that a started status
		// switches this button to the pause icon.
		CRPlayer.getInstance().setOnStatusChangeListener(statusListener);
	}

	private void initViews() {
		nameText = (TextView) findViewById(R.id.dialog_cr_play_info_name);
		nameText.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
		descText = (TextView) findViewById(R.id.dialog_cr_play_info_desc);
        // 播放按钮loading
		loadingView = findViewById(R.id.dialog_loading_progress);

		circleProgress = (CircleProgress) findViewById(R.id.dialog_cr_play_img);
		circleProgress.setOnClickListener(viewClickListener);
		if (context != null) {
			circleProgress.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		}
		checkLayout = (LinearLayout) findViewById(R.id.dialog_cr_check_layout);
		checkLayout.setOnClickListener(viewClickListener);
		checkText = (TextView) findViewById(R.id.dialog_cr_check_text);
		checkText.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
		checkBox = (CheckBox) findViewById(R.id.dialog_cr_check_box);
		checkBox.setButtonDrawable(SkinManager.getInstance().getDrawable(R.drawable.checkbox_button));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Without storage permission the box is unchecked at once and the event is
					// logged only if the later permission prompt is granted. With permission the
					// event is logged immediately. The setChecked(false) re-enters this listener
					// with isChecked false, which does nothing.
					if (context instanceof Activity && !PermissionUtil.hasStoragePermission(context)) {
						new ITingPermissionUtil((Activity) context).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
							@Override
							public void onGranted() {
								CountlyAgent.onEvent(context, "activity_source_ring", Umeng.orderCRID + "_" + Umeng.source + "_" + Umeng.position);
							}

							@Override
							public void onDenied() {
							}
						});
						if (checkBox != null) {
							checkBox.setChecked(false);
						}
						return;
					}
					CountlyAgent.onEvent(context, "activity_source_ring", Umeng.orderCRID + "_" + Umeng.source + "_" + Umeng.position);
				}
			}
		});
		titleLayout = (LinearLayout) findViewById(R.id.dialog_cr_title_layout);
		titleText = (TextView) findViewById(R.id.dialog_cr_title_text);
		loadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		loadingAnim.setInterpolator(lin);

		// 设置手机号
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
		// The masked phone line is shown only for a user with a non-empty mobile number; otherwise
		// the view keeps its layout visibility.
		if(userInfo != null && !TextUtils.isEmpty(userInfo.mobile)){
			TextView mobileText = (TextView) findViewById(R.id.mobile_text);
			mobileText.setVisibility(View.VISIBLE);
			mobileText.setText("手机号:"+AppUtils.getFormatPhone(userInfo.mobile));
		}

		smsButton = (Button) findViewById(R.id.btn_sms);
		smsButton.setOnClickListener(viewClickListener);

		smsEdit = (EditText) findViewById(R.id.edt_sms);
		if (smsEdit != null) {
			smsEdit.setTextColor(
					SkinManager.getInstance().getColor(com.fenberen.imusicdiy.R.color.v6_deep_color)
			);
			// On the night skin the hint is white at alpha 51 of 255, about 20% opacity.
			if (SkinManager.getInstance().isNightNodeSkin())
				smsEdit.setHintTextColor(Color.argb(51, 255, 255, 255));
			else
				smsEdit.setHintTextColor(
						SkinManager.getInstance().getColor(com.fenberen.imusicdiy.R.color.v6_light_gray_color)
				);
			smsEdit.setBackgroundDrawable(
					SkinManager.getInstance().getDrawable(com.fenberen.imusicdiy.R.drawable.border_gray_df_searchinput_bg));
			smsEdit.setPadding(10, 0, 0, 0);

		}

		// The button background is a selector of the theme primary color (normal) and its dark
		// variant (pressed), with corner radius 5. countdownHandler builds the same selector to
		// restore the button after the grey disabled background.
		GradientDrawable drawableNormal = SkinManager.getInstance()
				.getDrawable(0,
						Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5.0F);

		GradientDrawable drawablePressed = SkinManager.getInstance()
				.getDrawable(0,
						Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0F);

		StateListDrawable stateDrawable = SkinManager.getInstance().getSelector(drawableNormal, drawablePressed);
		smsButton.setBackgroundDrawable(stateDrawable);
	}

	/**
	 * A null or empty title hides the whole title row rather than showing empty text.
	 */
	public void setMsgTitle(String temp){
		if(!TextUtils.isEmpty(temp)){
			titleLayout.setVisibility(View.VISIBLE);
			titleText.setText(temp);
			titleText.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
		} else {
			titleLayout.setVisibility(View.GONE);
		}

	}

    /**
     * 设置信息
     *
     * @param name
     * @param desc
     */
    public void setInfo(String name, String desc) {
        nameText.setText(Html.fromHtml(name));
        // An empty desc hides the description. A later non-empty desc sets the text and makes the
        // view visible again.
        if (TextUtils.isEmpty(desc)) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setText(Html.fromHtml(desc));
            descText.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Unlike the String overload, this one always keeps the description visible and does not hide
	 * it when desc is empty.
	 */
	public void setInfo(Spanned name, Spanned desc) {
		nameText.setText(name);
		descText.setText(desc);
	}

    /**
     * 设置图片
     *
     * @param imgRes
     */
    public void setPlayImg(int imgRes) {
        circleProgress.setImageResource(imgRes);
	}

    /**
     * 更换播放按钮
     * @param resId
     */
	public void setPlayCircleBackground(int resId) {
		// Only the loading ring is tinted. Other icons have the filter cleared so a tint from an
		// earlier loading state does not carry over.
		circleProgress.setImageDrawable(getResources().getDrawable(resId));
		if (resId==refreshRingRes) {//加载的时候
			circleProgress.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		} else {//去掉
			circleProgress.clearColorFilter();
		}
	}

	public boolean checkBoxIsChecked() {
		return checkBox.isChecked();
	}

    public void setCheckBox(boolean isChecked) {
		checkBox.setChecked(isChecked);
	}

	public void setCheckBoxVisibly(int visibly) {
		checkLayout.setVisibility(visibly);
	}

	private EditText smsEdit;
	private Button smsButton;
	/**
	 * Counts down from 60 in countdownHandler and stops when it reaches -1.
	 */
	private int countdown = 60;
	private boolean isOrderType = false;
	/**
	 * The default "6" applies to the constructors without a DialogElement and to unmatched titles.
	 */
	private String smsType = "6";

	private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
			int vid = v.getId();
			// When an external OnClickListener is set, it receives the click with PLAY_PROGRESS
			// and togglePlay is not run.
			if (vid == R.id.dialog_cr_play_img) {//播放
				if (clickListener != null) {
					clickListener.onClick(v, PLAY_PROGRESS);
				} else {
					togglePlay();
				}
			} else if (vid == R.id.dialog_cr_check_layout || vid == R.id.dialog_cr_check_box) {
				toggleCheckBox();
			} else if (vid == R.id.btn_sms) {// get sms code
				if(isOrderType) {
					String murl = dialogElement.miniPlayer.url;
					// The id is the text between "&id=" and "&M=". For "...&id=42&M=2",
					// indexOf("&id=")+4 points at "4" and the slice is "42".
					long resId = Long.parseLong(murl.substring(murl.indexOf("&id=") + 4, murl.indexOf("&M=")));
					CountlyAgent.onEvent(context, "activity_onorder_recom_verifi", Umeng.orderCRID + "_" + Umeng.source + "_" + resId);
				}
				getSms();
			}
		}
	};

	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Trace: networkEnd sets 60 and sends a message. The label then shows 60, 59, … 1, one
			// per second. At 0 the button is restored, countdown becomes -1 and no further message
			// is scheduled.
			if (countdown == 0) { // finish
				smsButton.setClickable(true);

				GradientDrawable drawableNormal = SkinManager.getInstance()
						.getDrawable(0,
								Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5.0F);

				GradientDrawable drawablePressed = SkinManager.getInstance()
						.getDrawable(0,
								Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0F);

				StateListDrawable stateDrawable = SkinManager.getInstance().getSelector(drawableNormal, drawablePressed);
				smsButton.setBackgroundDrawable(stateDrawable);
				smsButton.setText("获取验证码");
				// Drops any pending countdown message so that only one tick chain is running.
				countdownHandler.removeMessages(0);
				countdown--;
			} else {
				smsButton.setText("获取验证码(" + countdown + ")秒");
				countdown--;
			}

			if (countdown != -1) {
				countdownHandler.sendEmptyMessageDelayed(0, 1000);
			}

			super.handleMessage(msg);
		}

	};

	private long resId = 0L;

	/**
	 * Passed as the id argument to the external OnClickListener for the play button.
	 */
	public static final int PLAY_PROGRESS = 0x000b;

	public interface OnClickListener {
		public void onClick(View v, int id);
	}

	/**
	 * Set true after a successful code request; nothing in this class clears it.
	 */
	public boolean isSmsGetten;

	/**
	 * 获取验证码
	 */
	private void getSms() {
		// When offline, only a toast is shown and no request is sent.
		if (!NetworkUtil.isNetworkConnectivity(this.context)) {
			AppUtils.showToast(this.context, "请检查网络连接");
			return;
		}

		final CmdGetSmsVerifyCode cmd = new CmdGetSmsVerifyCode();
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
		// Without a logged-in mobile number, the login screen is opened instead of sending the
		// request.
		if(userInfo != null && !TextUtils.isEmpty(userInfo.mobile)){
			cmd.request.phone = userInfo.mobile;
		}else {
			this.context.startActivity(new Intent(this.context,LoginActivity.class));
			return;
		}

		// The type goes with the request.
		cmd.request.type = this.smsType;
		// 开启状态指示器
		final String progressDialog = DialogManager.showProgressDialog(this.context, "正在获取验证码,请稍候", null);
		NetworkManager.getInstance().connector(getContext(), cmd, new QuietHandler(getContext()) {

			@Override
			public void networkEnd(final Object o) {
				if (progressDialog != null) {
					DialogManager.closeDialog(progressDialog);
				}
				AppUtils.showToast(context, "获取验证码成功");
				// On success the button is disabled and greyed, and the countdown restarts at 60
				// even if an earlier countdown ran.
				isSmsGetten = true;
				smsButton.setClickable(false);
				smsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
				countdown = 60;
				countdownHandler.sendEmptyMessage(0);
			}

			@Override
			public void networkError(final Object orin, String errorCode, String errorMessage) {
				// The base handler runs first; then the progress dialog closes and the server
				// message, or a generic text when it is empty, is shown.
				super.networkError(orin, errorCode, errorMessage);
				if (progressDialog != null) {
					DialogManager.closeDialog(progressDialog);
				}

				AppUtils.showToast(context, TextUtils.isEmpty(errorMessage) ? "获取验证码失败" : errorMessage);
			}

		});
	}

	/**
	 * setChecked triggers the change listener, so tapping the row goes through the same permission
	 * and event logic as tapping the box.
	 */
	private void toggleCheckBox() {
		if (checkBox.isChecked()) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}
	}

	private CRPlayer.OnStatusChangeListener statusListener = new CRPlayer.OnStatusChangeListener() {
        @Override
		public void onChange(Status status) {
			// Only the started status is handled: the loading rotation stops and the pause icon
			// appears. Other statuses leave the icon unchanged.
			if (Status.started == status) {
				circleProgress.clearAnimation();
				setPlayCircleBackground(pauseIconRes);
			}
		}
	};

	/**
	 * Must be called before togglePlay can play anything; with an empty url, togglePlay only logs
	 * and shows an error toast.
	 */
	public void setPlayerInfo(String url, long resId2) {
		this.playerUrl = url;
		this.resId = resId2;
	}

	/**
	 * 播放 切换
	 */
	private void togglePlay() {
		if (!TextUtils.isEmpty(playerUrl)) {
			// If the player is playing, it is released and the play icon is shown. Otherwise a
			// tinted, rotating loading ring is shown until statusListener sees started.
			boolean isPlaying = CRPlayer.getInstance().GetPlayStatus();
			if (isPlaying) {
				circleProgress.clearAnimation();
				setPlayCircleBackground(playIconRes);
				CRPlayer.getInstance().release();
			} else {
				setPlayCircleBackground(refreshRingRes);
				circleProgress.startAnimation(loadingAnim);
				CRPlayer.getInstance().playColorSingle(getContext(), circleProgress, resId, playerUrl);
			}
		} else {
			Log.e("CRPlayer", "player url is NULL");
			AppUtils.showToast(getContext(), "出错了, 请重试");
		}
	}

	public void setOnClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 设置加载状态
	 * @param isLoading
	 */
	private void setLoading(boolean isLoading) {
		// Swaps the play button for a separate progress view while playColorRing waits for the
		// ring URL.
		if (isLoading) {
			circleProgress.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		} else {
			circleProgress.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
	}

    /**
     * 音乐播放
     * @param ringBox
     * @param index
     */
	public void playRingBox(RingBox ringBox, int index) {
		// A null box or list, or an index outside 0..size-1, is ignored without feedback.
		if (ringBox == null || index < 0 || ringBox.colorRingList == null || index >= ringBox.colorRingList.size()) return;
		ColorRing ring = ringBox.colorRingList.get(index);
		playColorRing(ring);
	}

	public void playColorRing(final ColorRing ring) {
		if (ring == null) return;
		setLoading(true);
		final CmdGetRingUrl getUrl = new CmdGetRingUrl();
		// Requests the ring's URL at 48 kbps with type 1, identified by the ring's resId and
		// parentId.
		getUrl.request.resId = ring.resId;
		getUrl.request.kbps = 48;
		getUrl.request.type = 1;
		getUrl.request.parentId = ring.parentId;
		NetworkManager.getInstance().connector(getContext(), getUrl, new QuietHandler(getContext()) {
			@Override
			public void networkEnd(Object o) {
				if (o instanceof CmdGetRingUrl) {
					CmdGetRingUrl cmd = (CmdGetRingUrl)o;
					setLoading(false);
					// circleProgress is handed to the player, which uses it as the progress
					// display for this ring.
					CRPlayer.getInstance().playColorSingle(getContext(), circleProgress, ring.resId, cmd.response.result.url);
				}
			}

			@Override
			public void networkError(Object orgData, String errorCode, String errorMessage) {
				// The loading view is hidden first. The toast prefers the server's resInfo when
				// the request object comes back, and otherwise uses the error message or a generic
				// network text.
				setLoading(false);
				if (orgData != null && orgData instanceof CmdGetRingUrl) {
					CmdGetRingUrl cmd = (CmdGetRingUrl)orgData;
					String error = cmd.response.resInfo;
					AppUtils.showToast(context, error);
				} else {
					AppUtils.showToast(context, errorMessage == null ? "网络请求异常!" : errorMessage);
				}
			}
		});
	}

}
