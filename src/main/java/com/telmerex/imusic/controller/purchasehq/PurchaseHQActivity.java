/*
 * Shows one subscription product's description and price options, and runs the purchase flow for
 * it. onCreate binds the views and builds a main-thread Handler, then asks PurchaseHQManager to
 * load the product. That Handler gets message 0 with the product info, which fills the price
 * layout, or message 1, which carries a dialog to show. The purchase button calls subscribe, which
 * hands the product id and chosen price id to ServiceManager. Its result string either reports the
 * outcome directly as JSON, or, when prefixed "ssoapi", opens an SMS-code dialog that requests a
 * code and then confirms the order; both success paths end in onSubscribeSuccess.
 */
package com.telmerex.imusic.controller.purchasehq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCcgSubscribeSsoemp;
import com.telmerex.net.imusic.CmdGetSmsVerifycodeSsoemp;
import com.telmerex.net.imusic.CmdSubscribeProductInfo;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.Product;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PurchaseHQActivity extends ProgressBaseActivity implements View.OnClickListener {
	private TextView descText, infoText;
	private TextView priceText, priceTypeText, freeFlowrateText;
	private TextView price2Text, priceType2Text, freeFlowrate2Text;
	private ImageView imageView;
	Button purchaseBtn;
	Button purchaseBtn2;
	Button memberBtn, timerBtn;
	private View  layout1;
	View layoutPrice;
	
	/**
	 * Drive startCountdown; stopCountdown cancels and nulls both, so a new countdown never runs
	 * alongside an old one.
	 */
	private Timer timer;
    private TimerTask timerTask;
	
	/**
	 * Created in initHandler before loadProductInfo so the product result has somewhere to go; the
	 * countdown also posts its label updates through it so they run on the main thread.
	 */
	Handler handler;
	
	/**
	 * Null until message 0 arrives; onClick and subscribe check it before using it.
	 */
	private Product product;
	
	String defaultText = "";
	public boolean isEMP = false;
	
    private TitleBar titleBar;
    /**
     * Incremented on the Timer thread once a second and reset to 0 by stopCountdown; the timer
     * label shows 60 minus this value.
     */
    private int countdownSeconds= 0;
    
	public static final String SOURCE = "source_type";
	EditText sendEdit;
	String  extraText= "", unusedText= "";
	private String orderTypeText = null;
	private Context context = null;
	
	/**
	 * Filled from the JSON in the ssoapi branch of subscribe; mobile and productId are then read
	 * by the SMS-code and order requests.
	 */
	private String mobile = "";
	private String feeId = "";
	private String productId = "";
	private String smsNumber = "";
	private String smsFormat = "";
	/**
	 * Recreated each time a new SMS code is requested.
	 */
	private MyCountTimer countTimer;
	private EditText smsCodeEdit;
	private Button smsOkBtn;
	private Button purchaseBtn3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ayy_purchasehq_main);
		context = this;
		initView();
		this.initHandler();
		
		if (getIntent().getStringExtra(SOURCE) == null) {
			getIntent().getStringExtra("source");
		}
		
		// initData opens the loading progress before the request starts, and the Handler closes it
		// when any message arrives.
		initData();
		loadProductInfo();
	}
	
    
    @Override
    public void initTitleBar(TitleBar titleBar) {
    	this.titleBar = titleBar;
    }
    
    @Override
    public boolean isShowTitleBar() {
    	return true;
    }

	@Override
	public void onClick(View v) {
		// Defaults to the first price entry's id, or 0 with no price list; purchaseBtn2 switches
		// to the second entry when there is one. Only purchaseBtn starts a subscription, and only
		// when a price list exists and the network is up.
		int priceId = 0;
		if(product != null && product.priceInfo != null && product.priceInfo.size() > 0){
			priceId = product.priceInfo.get(0).priceId;
		}
		if(v.getId() == R.id.purchaseBtn2){
			if (product != null && product.priceInfo != null && product.priceInfo.size() > 1) {
				priceId = product.priceInfo.get(1).priceId;
			}
		}else if (v.getId() == R.id.purchaseBtn) {
			if (product != null && product.priceInfo != null && product.priceInfo.size() > 0) {
				if(!NetworkUtil.isNetworkConnectivity(this)){
					AppUtils.showToast(this, "当前无网络");
					return;
				}				
				subscribe(priceId);
			}
		}
	}
	
	public void initView() {
		descText = (TextView) findViewById(R.id.desc);
		infoText = (TextView) findViewById(R.id.info);
		priceText = (TextView) findViewById(R.id.price);
		priceTypeText = (TextView) findViewById(R.id.priceType);
		freeFlowrateText = (TextView) findViewById(R.id.freeFlowrate);
		price2Text = (TextView) findViewById(R.id.price2);
		priceType2Text = (TextView) findViewById(R.id.priceType2);
		freeFlowrate2Text = (TextView) findViewById(R.id.freeFlowrate2);
		imageView = (ImageView) findViewById(R.id.img);
		purchaseBtn = (Button) findViewById(R.id.purchaseBtn);
		purchaseBtn2 = (Button) findViewById(R.id.purchaseBtn2);
		purchaseBtn3 = (Button) findViewById(R.id.purchaseBtn3);
		memberBtn = (Button) findViewById(R.id.member);
		timerBtn = (Button) findViewById(R.id.button_timer);
		layout1 = findViewById(R.id.layout1);
		layoutPrice = findViewById(R.id.layout_price);
		sendEdit = (EditText) findViewById(R.id.sendedt);
	}
	
	/**
	 * Stops any running countdown, then schedules a tick every 1000 ms with no initial delay. Each
	 * tick raises the counter off the main thread and posts the label update to the handler, so
	 * the first tick shows "剩余 59 秒". On the 60th tick the timer button hides, the purchase button
	 * shows and the countdown stops.
	 */
	void startCountdown() {
		stopCountdown();
		this.timerBtn.setVisibility(View.VISIBLE);
		timer = new Timer();
        timerTask= new TimerTask() {
			@Override
			public void run() {
				countdownSeconds++;
				handler.post(new Runnable() {
					@Override
					public void run() {
						timerBtn.setText("剩余 "+ (60-countdownSeconds) +" 秒");
						if (countdownSeconds==60) {
							timerBtn.setVisibility(View.GONE);
							purchaseBtn.setVisibility(View.VISIBLE);
							stopCountdown();
						}
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	void stopCountdown() {
		// Reset before cancelling, so the next startCountdown counts from 0 again.
		countdownSeconds= 0;
		
		if (timer != null) {
			timer.cancel();
			timer= null;
		}
		
		if (timerTask != null) {
			timerTask.cancel();
			timerTask= null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void initData() {
		showPregress("数据加载中，请稍等...", true);
		Intent it = getIntent();
		
		@SuppressWarnings("unused")
		long resId = it.getLongExtra("resId", 0l);
		// purchaseBtn3 is the only button registered here; its id matches neither branch in
		// onClick.
		purchaseBtn3.setOnClickListener(this);
	}
	

	// 加载产品信息
	void loadProductInfo() {
		PurchaseHQManager.getIntance().getSubscribeProductInfo(this, this.handler);
	}
	
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs for every message, so the loading progress closes whether the product
				// arrived or a dialog is shown instead.
				closePregress();
				if (msg.what == 0) {
					CmdSubscribeProductInfo cmd = (CmdSubscribeProductInfo) msg.obj;
					product = cmd.response.result;
					if(product != null){	
						titleBar.setTitle(product.name);
						descText.setText(product.desc != null ? Html.fromHtml(product.desc) : "");
						infoText.setText(product.info != null ? Html.fromHtml(product.info) : "");
						// An already subscribed product hides the whole price layout and shows the
						// member button instead.
						if(product.isSubscribe == 1){
							layoutPrice.setVisibility(View.GONE);
							memberBtn.setVisibility(View.VISIBLE);
						}else{
							layoutPrice.setVisibility(View.VISIBLE);
							memberBtn.setVisibility(View.GONE);
							//多价格多时长
							if(product.priceInfo != null && product.priceInfo.size() > 0){
								// Integer division drops the remainder, so a price of 1550 is
								// shown as "15".
								priceText.setText("" + product.priceInfo.get(0).price / 100);
								// Type 1 shows "次" (per use) and type 2 shows "月" (per month); any
								// other value leaves the label unchanged.
								if (product.priceInfo.get(0).priceType == 1) {
									priceTypeText.setText("次");
								} else if (product.priceInfo.get(0).priceType == 2) {
									priceTypeText.setText("月");
								}
								freeFlowrateText.setText(product.priceInfo.get(0).freeFlowrate +"M ");
								
								// The second option appears only with at least two entries; if the
								// product or either entry is subscribed, both buttons are marked
								// as ordered and disabled.
								if(product.priceInfo.size() > 1){
									layout1.setVisibility(View.VISIBLE);
									price2Text.setText("" + product.priceInfo.get(1).price / 100);
									if (product.priceInfo.get(1).priceType == 1) {
										priceType2Text.setText("次");
									} else if (product.priceInfo.get(1).priceType == 2) {
										priceType2Text.setText("月");
									}
									freeFlowrate2Text.setText(product.priceInfo.get(1).freeFlowrate +"M ");
									if(product.isSubscribe == 1 || product.priceInfo.get(0).isSubscribe == 1 || product.priceInfo.get(1).isSubscribe == 1){
										purchaseBtn.setText("已订购");
										purchaseBtn.setEnabled(false);
										purchaseBtn2.setText("已订购");
										purchaseBtn2.setEnabled(false);
									}
								}
								
								// Covers the single-entry list: the product flag or the first
								// entry's flag is enough to disable both buttons.
								if(product.isSubscribe == 1 || product.priceInfo.get(0).isSubscribe == 1){
									purchaseBtn.setText("已订购");
									purchaseBtn.setEnabled(false);
									purchaseBtn2.setText("已订购");
									purchaseBtn2.setEnabled(false);
								}
							}else{
								// With no price list, the product's own price, type and free data
								// amount fill the first option.
								priceText.setText("" + product.price / 100);
								if (product.priceType == 1) {
									priceTypeText.setText("次");
								} else if (product.priceType == 2) {
									priceTypeText.setText("月");
								}
								freeFlowrateText.setText(product.freeFlowrate +"M ");
								//单价格单时长
								if(product.isSubscribe == 1){
									purchaseBtn.setText("已订购");
									purchaseBtn.setEnabled(false);
								}
							}
						}					
						imageView.setBackgroundResource(R.drawable.purchase_hq);
					}
				}else if(msg.what == 1){
					// Message 1 carries the same command type, whose result holds the title,
					// message, buttons and player flag copied into a local dialog; a failed cast
					// or null field is caught and only printed.
					if(msg.obj != null){
						try {
							CmdSubscribeProductInfo cmd = (CmdSubscribeProductInfo) msg.obj;
							if(cmd != null) {
								DialogElement dialog = new DialogElement();
								dialog.title = cmd.response.result.title;
								dialog.message = cmd.response.result.message;
								dialog.buttons = cmd.response.result.buttons;
								dialog.displayPlayer = cmd.response.result.displayPlayer;
								DialogManager.showLocalDialog(PurchaseHQActivity.this, dialog, false, false, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
								
				}
			}
		};
	}
	
	
	/**
	 * Needs a loaded product. The source page comes from the SOURCE extra, or "Other" when it is
	 * absent. ServiceManager reports back through onFinished with a result string in one of two
	 * formats, or through onFailed.
	 */
	private void subscribe(int priceId) {
		if(product == null){
			AppUtils.showToast(this, "未获取到VIP产品信息, 无法开通！");
			return;
		}
		String fromPage = getIntent().getStringExtra(SOURCE);
		if (fromPage == null) {
			fromPage = "Other";
		}
		ServiceManager.subscribeProductCCG(this, product.id, priceId, fromPage, true, new DialogManager.LocalCallInterface() {
			
			@Override
			public void onFinished(final String result) {
				try {
					if (result.startsWith("ssoapi")) {	
						UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
						// Refreshes the mobile from the logged-in user; when that has none, the
						// previous value of the field is kept.
						if (userInfo != null && userInfo.mobile != null) {
							mobile= userInfo.mobile;
						}
						// 需要11位本机手机号
						if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
							AppUtils.showToast(context, "请用本机手机号登录");
							return;
						}
						
						String jsonData= result.replace("ssoapi://", "");
						jsonData= jsonData.replace("ssosdk:", "");
						JSONObject jsonObject= new JSONObject(jsonData);
						@SuppressWarnings("unused")
						String orderText= jsonObject.getString("orderText");
						final String orderType= jsonObject.getString("order_type");
						@SuppressWarnings("unused")
						String price= jsonObject.getString("price");
						@SuppressWarnings("unused")
						String sendCode= jsonObject.getString("sendCode");
						feeId= jsonObject.getString("feeId");
						productId= jsonObject.getString("productId");
						smsNumber= jsonObject.getString("smsNumber");
						smsFormat= jsonObject.getString("smsFormat");
						
						//弹出验证码输入的界面,需要知道手机号和用户输入的验证码
						Dialog dialog= DialogManager.createCustomDialog(context, R.layout.ssoapi_dialog);
						smsCodeEdit = (EditText) dialog.findViewById(R.id.editSmsCode);
						final TextView countView = (TextView) dialog.findViewById(R.id.smsCodeCountTime);
						try{
							// Pressed and focused states use white text, all other states the
							// theme's primary color; a failure here only skips this styling.
							int[][] states = new int[][]{
									new int[]{android.R.attr.state_pressed},
									new int[]{android.R.attr.state_focused},
									new int[]{}
									};
							int[] colors = new int[]{
									getResources().getColor(R.color.white),
									getResources().getColor(R.color.white),
									Colorful.getThemeDelegate().getPrimaryColor().getColorRes()
									};
					        ColorStateList colorList = new ColorStateList(states, colors);
					        
					        countView.setFocusable(true);
					        countView.setClickable(true);		        
					        countView.setTextColor(colorList);							
							GradientDrawable nor = SkinManager.getInstance().getDrawable(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.transparent), 5);
							GradientDrawable dis = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
							countView.setBackgroundDrawable(SkinManager.getInstance().getSelector(nor, dis));
						}catch(Exception ex){
							ex.printStackTrace();
						}
						smsOkBtn = (Button) dialog.findViewById(R.id.dialog_single_btnOk);
						GradientDrawable nor = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
						GradientDrawable dis = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
						StateListDrawable selector = SkinManager.getInstance().getSelector(nor, dis);
						smsOkBtn.setBackgroundDrawable(selector);
						final ImageView cancelImg = (ImageView) dialog.findViewById(R.id.dialog_imgCancel);
						cancelImg.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
						
						TextView priceInfo = (TextView)dialog.findViewById(R.id.priceText);						
						priceInfo.setText("手机号: " + AppUtils.getFormatPhone(mobile));
						// Consumes the back key on key-down, so the dialog closes only through the
						// cancel image or a successful order.
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent e) {
								if (KeyEvent.KEYCODE_BACK == e.getKeyCode() && e.getAction() == KeyEvent.ACTION_DOWN) {
									 return true;
								}
							return false;
							}
						});
						countView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(context, "activity_vip_open", "");
								CountlyAgent.onEvent(context, "activity_vip_open", "");
								if(!NetworkUtil.isNetworkConnectivity(context)){
									AppUtils.showToast(context, "请检查网络连接");
									return;
								}
								// 80 s with 1 s ticks; while it runs, the count view is not
								// clickable, which blocks repeated code requests.
								countTimer = new MyCountTimer(80 * 1000, 1000, countView);
								countTimer.start();
								//获取验证码
								CmdGetSmsVerifycodeSsoemp cmd = new CmdGetSmsVerifycodeSsoemp();
								cmd.request.mobile= mobile;
								cmd.request.product_id= productId;
								// order_type comes from the JSON as a string and is sent as an
								// int.
								cmd.request.order_type= Integer.parseInt(orderType);
								NetworkManager.getInstance().connector(PurchaseHQActivity.this, cmd,new QuietHandler(PurchaseHQActivity.this) {
									public void networkEnd(Object cmd) {
										if(null != cmd && cmd instanceof CmdGetSmsVerifycodeSsoemp){
											CmdGetSmsVerifycodeSsoemp cGetyZM = (CmdGetSmsVerifycodeSsoemp) cmd;
											// resCode "0" means the code was sent; otherwise the
											// server's resInfo is shown, or a default message when
											// it is null.
											if (cGetyZM.response.resCode.equals("0")) {
												AppUtils.showToast(context, "短信验证码已发送, 请查收");
											} else {
												AppUtils.showToast(context, (cGetyZM.response.resInfo != null) ? cGetyZM.response.resInfo : "获取验证码失败");
											}
										}
									};
									
									public void networkError(Object reqData,String errorCode,String errorMsg) {
										if(null != reqData && reqData instanceof CmdGetSmsVerifycodeSsoemp){
											AppUtils.showToast(context, TextUtils.isEmpty(errorMsg) ? "获取验证码失败" : errorMsg);
										}
									};
								});
							}
						});
								// Enter on the code field acts as a click on the OK button.
								smsCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
									@Override
									public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
										try {
											if (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && smsOkBtn!=null) {
												smsOkBtn.performClick();
												return true;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										return false;
									}
								});
								smsOkBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										MobclickAgent.onEvent(context, "activity_vip_ok_api", "");
										CountlyAgent.onEvent(context, "activity_vip_ok_api", "");
										String code = smsCodeEdit.getText().toString();
										// The code must be 3 to 6 characters long; empty and
										// out-of-range input are rejected with different toasts.
										if (TextUtils.isEmpty(code)) {
											AppUtils.showToast(context, "请输入验证码");
											return;
										} else if (code.length() < 3 || code.length() > 6) {
											AppUtils.showToast(context, "验证码输入有误!");
											return;
										}
										if(!NetworkUtil.isNetworkConnectivity(context)){
											AppUtils.showToast(context, "请检查网络连接");
											return;
										}
										AppUtils.hideInputKeyboard(context, smsCodeEdit);
										// The returned id is used to close this progress dialog in
										// both network callbacks.
										final String progressId = DialogManager.showProgressDialog(context, "请稍候, 处理中...", null);
										//订购   
										final CmdCcgSubscribeSsoemp cmd = new CmdCcgSubscribeSsoemp();
										cmd.request.mobile = mobile;
										cmd.request.product_id= productId;
										cmd.request.verify_code= smsCodeEdit.getText().toString();
										
										NetworkManager.getInstance().connector(PurchaseHQActivity.this, cmd, new QuietHandler(PurchaseHQActivity.this) {
											public void networkEnd(Object cmd) {
												if (progressId != null) DialogManager.closeDialog(progressId);
												
												if(null != cmd && cmd instanceof CmdCcgSubscribeSsoemp){
													CmdCcgSubscribeSsoemp cs = (CmdCcgSubscribeSsoemp) cmd;
													// Only resCode "0" applies the success state and
													// closes the dialog. The toast shows the server's
													// resInfo either way, falling back to the success
													// text when it is null.
													if (cs.response.resCode != null && cs.response.resCode.equals("0")) { //订购成功
														onSubscribeSuccess();
														if (dialog != null)
															dialog.dismiss();
													}
													AppUtils.showToast(PurchaseHQActivity.this.context, (cs.response.resInfo != null) ? cs.response.resInfo : "订购成功!");
												}
											};
											
											public void networkError(Object reqData,String errorCode,String errorMsg) {
												if (progressId != null) DialogManager.closeDialog(progressId);
												if(null != reqData && reqData instanceof CmdCcgSubscribeSsoemp){
													AppUtils.showToast(context, (errorMsg == null) ? "网络连接错误, 订购失败!" : errorMsg);
													// On a network error the typed code is cleared and
													// the hint is restored, so the user can enter a new
													// code.
													if (smsCodeEdit != null) {
														if (smsCodeEdit.getText()!=null && smsCodeEdit.getText().toString() !=null && smsCodeEdit.getText().toString().length() > 0) {
															smsCodeEdit.setText("");
														}
														smsCodeEdit.setHint("验证码");
													}
												}
											};
										});
									}
								});
								cancelImg.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										MobclickAgent.onEvent(context, "activity_vip_cancel_api", "");
										CountlyAgent.onEvent(context, "activity_vip_cancel_api", "");
										dialog.dismiss();
									}
								});
								dialog.show();
						}else {
						// Non-ssoapi results are JSON with a type field, and "finish" means the
						// order completed. optString gives an empty string for a missing resInfo,
						// so the toast may be empty.
						JSONObject json = new JSONObject(result);
						String type = json.optString("type");
						if ("finish".equals(type)) {//订购成功
							onSubscribeSuccess();							
						}
						String msg = json.optString("resInfo");
						AppUtils.showToast(PurchaseHQActivity.this, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		@Override
		public void onFailed() {
			AppUtils.showToast(PurchaseHQActivity.this, "开通失败");
			
		}
	});
	}
	/**
	 * Switches the page to the subscribed state: both buttons show success and stop taking clicks,
	 * and the price layout gives way to the member button. It then stores the two config flags and
	 * passes the current play model and user info back through their setters.
	 */
	private void onSubscribeSuccess(){
		purchaseBtn.setText("订购成功");
		purchaseBtn.setClickable(false);
		purchaseBtn2.setText("订购成功");
		purchaseBtn2.setClickable(false);
		layoutPrice.setVisibility(View.GONE);
		memberBtn.setVisibility(View.VISIBLE);
		NetConfig.setConfig("subscribeInSideSwitch", 1, false);
		NetConfig.setConfig("itingVip", 1, false);
		PlayModel playmode = MusicPlayManager.getInstance(context).getPlayModel();
		MusicPlayManager.getInstance(context).setPlayModel(playmode);
		UserInfoManager.getInstance().setUserInfo(UserInfoManager.getInstance().getUserInfo());
	}
	/**
	 * Counts down between SMS code requests on the dialog's count view and resets the code field
	 * when the time runs out.
	 */
	private class MyCountTimer extends CountDownTimer{
		
		private TextView countView;

		public MyCountTimer(long millisInFuture, long countDownInterval,TextView countView) {
            super(millisInFuture, countDownInterval);
            this.countView = countView;
        }
 
		@Override
		public void onFinish() {
			// When the 80 s run out, the view offers a new request, and the old code is cleared
			// with the hint restored.
			countView.setText("重新获取");
			if (smsCodeEdit != null) {
				if (smsCodeEdit.getText()!=null && smsCodeEdit.getText().toString() !=null && smsCodeEdit.getText().toString().length() > 0) {
					smsCodeEdit.setText("");
				}
				smsCodeEdit.setHint("验证码");
			}
			countView.setClickable(true);
		}

		@Override
		public void onTick(long pmillisUntilFinished) {
			countView.setClickable(false);
			// Whole seconds left, e.g. 79500 ms remaining shows "79秒".
			countView.setText(pmillisUntilFinished / 1000 + "秒");
			
		}
		
	}
}
