/*
 * Shows the outcome of an order as a full-screen dialog built from an OrderResultBean: a success
 * or failure image and title, an optional detail line, an optional tappable banner, and buttons
 * whose labels and actions depend on payCode, on whether an account was present, and on the order
 * type. The account is read once in the constructor, and setOrderType and
 * setExitIsNeedCloseActivity must be called before the dialog is first shown, because onCreate
 * reads their values once through initData. Button taps dismiss the dialog and then open the order
 * history page, post an EventBus event, start login or binding, or forward the banner's type and
 * params.
 */
package com.ry.zt.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ImageLoaderUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.ry.zt.product.event.CommonEventBean;
import com.ry.zt.widget.bean.OrderResultBean;

import de.greenrobot.event.EventBus;

public class OrderResultDialog extends Dialog {

	public static final String SOURCE_TYPE = "order_result";
	
	/**
	 * Only PAY_SUCCESS marks success; a payCode of 0 is handled inside the failure branch of
	 * initData.
	 */
	private static final int SUCCESS_CODE = 0;

	public static final int PAY_SUCCESS = 1;
	private View imgLay;
	private TextView msgText01;
	private TextView msgText02;
	private RelativeLayout circleLay;
	private ImageView circleImage;
	private Button btnLeft;
	private Button btnRight;
	private View btnLine;
	
	private OrderResultBean resultBean;

	/**
	 * Taken at construction, so a login that happens after the dialog is created is not seen.
	 */
	private AccountInfo account;
	
	private Context mContent;
	
	private int mFinalOrderType;
	
	/**
	 * After 我的订单 is tapped, a true value finishes the hosting context when that context is an
	 * Activity.
	 */
	private boolean isCloseActivity = true;

	public void setOrderType(int mFinalOrderType){
		this.mFinalOrderType = mFinalOrderType;
	}
	
	public OrderResultDialog(Context context, OrderResultBean resultBean) {
		super(context, R.style.orderResultDialog);
		this.resultBean = resultBean;
		this.account = AccountCenterMgr.getInstance().getAccountInfo();
		this.mContent = context;
	}
	
	public void setExitIsNeedCloseActivity(boolean isNeedClose) {
		this.isCloseActivity = isNeedClose;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_layout_order_result);
		
		// Taps outside the dialog do not dismiss it unless setCanceled later allows it.
		setCanceledOnTouchOutside(false);

		// init must run first because initData uses the views that init looks up.
		init();
		initData();
	}

	private void init() {
		imgLay = findViewById(R.id.orderresult_img_lay);
		msgText01 = (TextView) findViewById(R.id.orderresult_msg_text01);
		msgText02 = (TextView) findViewById(R.id.orderresult_msg_text02);
		circleLay = (RelativeLayout) findViewById(R.id.orderresult_circle);
		btnLeft = (Button) findViewById(R.id.orderresult_btn_see);
		btnRight = (Button) findViewById(R.id.orderresult_btn_order);
		btnLine = findViewById(R.id.orderresult_btn_line);
		circleImage = (ImageView) findViewById(R.id.orderresult_circle_image);
		
		// Top gravity, zero decor padding and MATCH_PARENT width and height make the dialog fill
		// the screen.
		Window window = getWindow();
		window.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		window.getDecorView().setPadding(0, 0, 0, 0);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.dialogOrderWindowAnim);
	}

	private void initData() {
		// A null bean leaves every view as the layout defines it.
		if (resultBean != null) {
			if (PAY_SUCCESS == resultBean.payCode) {//订单成功
				imgLay.setBackgroundResource(R.drawable.zt_order_success);
				if (FunctionUtil.isEmpty(resultBean.titleMsg)) {
					msgText01.setText("订购成功");
				} else {
					msgText01.setText(resultBean.titleMsg);
				}
				// On success the left button is hidden; with an account the right button opens the
				// order history, and without one no button is shown.
				btnLeft.setVisibility(View.GONE);
				if (null != account) {
					setHideShow(true);
					btnRight.setText("我的订单");
					btnRight.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
							Intent intent = new Intent(
									FlowCenterMgr.getAppContext(),
									SimpleContainerActivity.class);
							intent.putExtra(
									"BUNDLE_KEY_PAGE",
									SimpleBackPage.HISTORYORDER.getValue());
							// NEW_TASK lets startActivity work when mContent is not an Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContent.startActivity(intent);
							if (isCloseActivity && mContent instanceof Activity) {
								((Activity)mContent).finish();
							}
						}
					});
				} else {
					setHideShow(false);
				}
			} else {//订单失败
				imgLay.setBackgroundResource(R.drawable.zt_order_fail);
				if (FunctionUtil.isEmpty(resultBean.titleMsg)) {
					msgText01.setText("订购失败");
				} else {
					msgText01.setText(resultBean.titleMsg);
				}
				
				// A payCode of -1001 labels the left button 确定 and every other failure labels it
				// 取消; both only dismiss.
				if (-1001 == resultBean.payCode) {
					btnLeft.setText("确定");
				} else {
					btnLeft.setText("取消");
				}
				
				btnLeft.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				
				// The right button starts hidden, and the branches below show it again only in the
				// cases they handle.
				setHideShow(false);
				
				if (null != account) {
					// With an account, a payCode of 0 and an order type of 0 offer 看看其他产品, which
					// posts a CommonEventBean with CODE 1008.
					if (resultBean.payCode == SUCCESS_CODE && mFinalOrderType == 0) {
						setHideShow(true);
						btnRight.setText("看看其他产品");
						btnRight.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dismiss();
								CommonEventBean event = new CommonEventBean();
								event.CODE = 1008;
								EventBus.getDefault().post(event);
							}
						});
					} else {
						setHideShow(false);
					}
				} else {
					// Without an account, the right button offers 去绑定 and hands mContent to the
					// login or binding flow.
					setHideShow(true);
					btnRight.setText("去绑定");
					btnRight.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
							FlowCenterMgr.instance().auto2LoginOrBindind(mContent);
							if (mContent instanceof Activity) {
							}
						}
					});
				}
			}
			if (FunctionUtil.isEmpty(resultBean.contentMsg)) {
				msgText02.setText("");
				msgText02.setVisibility(View.GONE);
			} else {
				msgText02.setText(resultBean.contentMsg);
				msgText02.setVisibility(View.VISIBLE);
			}
			// The banner is shown only when both type and params are non-empty; a tap forwards
			// them with 201 to distributeModuleAction and then dismisses.
			if (FunctionUtil.isEmpty(resultBean.type)
					|| FunctionUtil.isEmpty(resultBean.params)) {
				circleLay.setVisibility(View.GONE);
			} else {
				circleLay.setVisibility(View.VISIBLE);
				ImageLoaderUtil.loadImg(resultBean.bgImg, circleImage);
				circleLay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String type = resultBean.type;
						String params = resultBean.params;
					    DistributeCenterMgr.getInstance().distributeModuleAction(
					    		mContent, type, params, 201);                
						dismiss();
					}
				});
			}
		} 
	}
	
	public void setCanceled(boolean isTouch) {
		setCanceledOnTouchOutside(isTouch);
	}
	
	private void setHideShow(boolean isShow) {
		if (isShow) {
			btnRight.setVisibility(View.VISIBLE);
			btnLine.setVisibility(View.VISIBLE);
		} else {
			btnRight.setVisibility(View.GONE);
			btnLine.setVisibility(View.GONE);
		}
	}
}
