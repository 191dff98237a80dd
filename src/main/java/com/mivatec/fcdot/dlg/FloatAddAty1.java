/*
 * Shows a full-screen recommendation dialog for one product passed in the launching intent,
 * colours and labels it by trigger type, and routes its three buttons to viewing the product,
 * closing, or ordering. onCreate reads the extras and binds the views. It then reports the pop-up
 * to analytics and, when an account is signed in, to the server. Buying calls ProductWindowAction
 * directly when isNotPreviousFlow returns false; otherwise it hands payment to
 * TransparentActivity, which brings the result back through onNewIntent with the needDispose flag.
 * EventBus delivers order results, shown as an OrderResultDialog, between the register in onCreate
 * and the unregister in onDestroy.
 */
package com.mivatec.fcdot.dlg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.flowAlert.FlowAlertApi;
import com.mivatec.flowAlert.SmartRecommendProduct;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.mivatec.pay.model.SyncPayResponse;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.product.action.ProductWindowAction;
import com.ry.zt.product.main.ProductWindowsActivity;
import com.ry.zt.widget.OrderResultDialog;
import com.ry.zt.widget.bean.OrderResultBean;

import de.greenrobot.event.EventBus;

public class FloatAddAty1 extends Activity implements View.OnClickListener {
	private TextView titleText, memoText,salesVolumeText,priceSizeText; 
	private SmartRecommendProduct recommendProduct;
	private Button buyButton,seeButton,cancelButton; 
	private ImageView recIcon;
	private CurrAcuResponse cacheFlowInfo;
	private String newLevel = "";
	/**
	 * Buy button background colours, one per trigger type handled in bindRecommendView; any other
	 * trigger type leaves the layout's background unchanged.
	 */
	private int idleColor = Color.parseColor("#32293b");//idle颜色
	private int roamColor = Color.parseColor("#ba77ff");//roam颜色
	private int uprushColor = Color.parseColor("#ec3b65");//uprush颜色
	private int notEnoughColor = Color.parseColor("#ff7e00");//not_enough颜色
	/**
	 * Read from the isHomeClick extra and appended as true or false to every analytics tag this
	 * activity sends.
	 */
	private boolean homeClick = false;
	/**
	 * Optional extra; whether it is null decides how the buy path picks the validation type.
	 */
	private V3CheckOrderModeResponse checkOrderModeResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.fc_aty_charge1, null);
		setContentView(contentView);
        // Guards against a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Forces the root to the screen size; getLayoutParams is non-null here because
        // setContentView has already attached the view.
        contentView.getLayoutParams().height = UIUtil.getScreenHeight(FloatAddAty1.this);
        contentView.getLayoutParams().width = UIUtil.getScreenWidth(FloatAddAty1.this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setFinishOnTouchOutside(false);// 防止点击外部窗体消失
        initViews();
        homeClick = getIntent().getBooleanExtra("isHomeClick",false);
        // recommendProduct is dereferenced below without a null check, so the launching intent
        // must carry the product extra.
        recommendProduct = (SmartRecommendProduct) getIntent().getSerializableExtra("product");
        checkOrderModeResponse = (V3CheckOrderModeResponse) getIntent().getSerializableExtra("V3CheckOrderModeResponse");
		bindRecommendView();
		// The tag is triggerType_homeClick, for example idle_true.
		UMengTools.recommendOrderActionNew(this, recommendProduct.getTriggerType()+"_"+homeClick);

        cacheFlowInfo = QueryModuleMgr.getCacheFlowInfo();
		if (cacheFlowInfo != null) {
			newLevel = cacheFlowInfo.getNewlevel();
		}
		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if(accountInfo != null){
			// The product id is turned into a string by concatenating it with an empty string.
			FlowAlertApi.uploadPopDlg(accountInfo.getCasId(), accountInfo.getAccessToken(), recommendProduct.getProductId() + "", recommendProduct.getTriggerType(), recommendProduct.getRecNo());
		}
    }

	private void initViews() {
        recIcon = (ImageView)findViewById(R.id.iv_rec_icon);
        titleText = (TextView)findViewById(R.id.tv_title);
		salesVolumeText = (TextView)findViewById(R.id.tv_flow_sales_volume);
		priceSizeText = (TextView)findViewById(R.id.tv_flow_price_size);
        memoText = (TextView)findViewById(R.id.tv_rec_memo);
		seeButton = (Button)findViewById(R.id.btn_see);
		seeButton.setOnClickListener(this);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
        buyButton = (Button)findViewById(R.id.btn_buy);
		buyButton.setOnClickListener(this);
    }
	
	/**
	 * 绑定推荐
	 */
	private void bindRecommendView() {
		// Without a product the views keep their layout defaults.
		if (recommendProduct == null || recommendProduct.getProduct() == null) {
			return;
		}
		// The cast requires the buy button's background to be a GradientDrawable, which setColor
		// then tints.
		GradientDrawable bgDrawable = (GradientDrawable) buyButton.getBackground();
		if(recommendProduct.getTriggerType().equals("idle")){
			recIcon.setImageResource(R.drawable.zt_rec_icon_idle);
			bgDrawable.setColor(idleColor);
		}
		else if(recommendProduct.getTriggerType().equals("roam")){
			recIcon.setImageResource(R.drawable.zt_rec_icon_roam);
			bgDrawable.setColor(roamColor);
		}
		else if(recommendProduct.getTriggerType().equals("uprush")){
			recIcon.setImageResource(R.drawable.zt_rec_icon_uprush);
			bgDrawable.setColor(uprushColor);
		}
		else if(recommendProduct.getTriggerType().equals("not_enough")){
			recIcon.setImageResource(R.drawable.zt_rec_icon_not_enough);
			bgDrawable.setColor(notEnoughColor);
		}
		// Hides the sales count when it is zero or below; a count of 35 shows 已售：35.
		if(recommendProduct.getProduct().getMonthOrderCount().intValue()<=0){
			salesVolumeText.setVisibility(View.GONE);
		}
		else{
			salesVolumeText.setVisibility(View.VISIBLE);
			salesVolumeText.setText("已售："+recommendProduct.getProduct().getMonthOrderCount());
		}
		// Falls back to the title 提示 when the product has no title of its own.
		titleText.setText(FunctionUtil.isEmpty(recommendProduct.getRecTitle())?"提示":recommendProduct.getRecTitle());
		// The memo is rendered as HTML; when it is empty, the layout's text stays.
		if (!FunctionUtil.isEmpty(recommendProduct.getMemo())) {
			memoText.setText(Html.fromHtml(recommendProduct.getMemo()));
		}
		// The fee is turned into text and a trailing .0 is dropped, so 10.0 shows as 10 while 9.9
		// stays 9.9.
		String shortfeeStr =recommendProduct.getProduct().getFee()+"";
		if(!TextUtils.isEmpty(shortfeeStr) && shortfeeStr.endsWith(".0")){
			shortfeeStr = shortfeeStr.replace(".0", "");
		}
		// formatFlowSize splits the size into a number and a unit, displayed as size+unit=fee元.
		FlowCenterMgr.FlowSize size = FlowCenterMgr.formatFlowSize(recommendProduct.getProduct().getFlowSize().intValue());
		priceSizeText.setText(size.size + size.unit + "="+shortfeeStr + "元");
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_see) {
			// See opens the product page with source type 200 and the product bean, then closes
			// this dialog.
			UMengTools.recommendOrderActionNew(this, recommendProduct.getTriggerType()+"_"+homeClick+"_"+"see");
			Intent intent = new Intent(FloatAddAty1.this, ProductWindowsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("SOURCETYPE", 200);
			bundle.putSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN", recommendProduct.getProduct());
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else if (id == R.id.btn_cancel) {
			UMengTools.recommendOrderActionNew(this, recommendProduct.getTriggerType()+"_"+homeClick+"_"+"close");
			finish();
		} else if (id == R.id.btn_buy) {
			// Buy. Products for which isNotPreviousFlow is false are ordered from this activity
			// directly. All others go through TransparentActivity.
			UMengTools.recommendOrderActionNew(this, recommendProduct.getTriggerType()+"_"+homeClick+"_"+"buy");
			if(checkOrderModeResponse!=null){
				if(!isNotPreviousFlow()){
					// With a check-mode response, the validation type is derived from it for this
					// product id; without one, the product's own check type is used.
					int type = ProductWindowAction.getInstance(this).getCheckModeValidateType(checkOrderModeResponse,recommendProduct.getProductId()+"");
					ProductWindowAction.getInstance(this)
							.OnOrderPayForReommend(recommendProduct.getProduct(),type,
									recommendProduct.getRecNo()+"",true);
					// Disabled to stop repeat taps until onResume runs again.
					buyButton.setClickable(false);
					return;
				}
			}else{
				if(!isNotPreviousFlow()){
					ProductWindowAction.getInstance(this)
							.OnOrderPayForReommend(recommendProduct.getProduct(),
									recommendProduct.getCheckType(),
									recommendProduct.getRecNo()+"",true);
					buyButton.setClickable(false);
					return;
				}
			}
			// 由透明页面发起支付并接收支付结果
			Intent mIntent = new Intent(FloatAddAty1.this,TransparentActivity.class);
			mIntent.putExtra("Product",recommendProduct);
			mIntent.putExtra("checkOrderModeResponse",checkOrderModeResponse);
			startActivity(mIntent);
			buyButton.setClickable(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables buying each time the activity returns to the foreground, such as after
		// TransparentActivity finishes.
		buyButton.setClickable(true);
	}

    /**
     * EventBus calls this on the main thread for each posted OrderResultBean; a null event shows
     * nothing.
     */
    public void onEventMainThread(OrderResultBean obj) {
		if (obj != null) {
			new OrderResultDialog(FloatAddAty1.this,obj).show();
		}
	}

	/**
	 * 推荐产品的流量类型为空或不是PREVIOUS时返回true
	 */
	private boolean isNotPreviousFlow() {
		// Also false when the product or its bean is null, which sends a buy click down the direct
		// path.
		return recommendProduct != null
				&& recommendProduct.getProduct() != null
				&& (TextUtils.isEmpty(recommendProduct.getProduct().getFlowType()) || !recommendProduct.getProduct().getFlowType().equals("PREVIOUS"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents flagged needDispose by TransparentActivity carry a pay result to process.
		if(intent != null && intent.getBooleanExtra("needDispose",false)){
			ProductWindowAction.getInstance(this).onPayResult(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode; only 224 is handed to onPayResult.
		switch (resultCode) {
			case 224:
				ProductWindowAction.getInstance(FloatAddAty1.this).onPayResult(data);
				break;
			default:
				break;
		}
	}

	public void onEventMainThread(SyncPayResponse obj) {
		if (obj != null) {
			int errorId = 0;
			try {
				// A null or non-numeric code is caught and leaves errorId at 0.
				errorId = Integer.parseInt(obj.getCode());
			} catch (Exception e) {
			}

			switch (errorId) {
				default:

					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Pairs with the registration in onCreate so the bus keeps no reference once the activity
        // is destroyed.
        EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sends the close tag after the default back handling has finished the activity.
		UMengTools.recommendOrderActionNew(FloatAddAty1.this, recommendProduct.getTriggerType()+"_"+homeClick+"_"+"close");
	}


}
