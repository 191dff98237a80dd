/*
 * Hosts the purchase screen for data-traffic products. loadData reads the launch extras and picks
 * one load path: recommendations, buying for a friend, a passed list, a single product, a class or
 * an id. Each product is then shown as a detail fragment in a ViewPager, with an indicator, arrows
 * and a list fragment that can replace the pager. Selecting a page runs selectPage, which
 * refreshes the pay type and arrows and starts an order check; its result sets the order button's
 * text and string tag, and onClick dispatches on that tag. Load, payment, share and UI events
 * arrive through EventBus handlers registered in init and unregistered in onDestroy; init must run
 * resetState, loadIntentExtras, initViews and loadData in that order.
 */
package com.ry.zt.product.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.bean.ShareBean;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.CirclePageIndicator;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.utils.AnimationUtil;
import com.mivatec.common.utils.ApkUtility;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.api.OrderModuleMgr;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.mivatec.pay.model.SyncPayResponse;
import com.ry.zt.product.action.ProductWindowAction;
import com.ry.zt.product.api.QueryProductMainApi;
import com.ry.zt.product.api.QueryProductMoudleApi;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.RecommendModel;
import com.ry.zt.product.bean.RecommendProductModel;
import com.ry.zt.product.bean.ZTProductClasses;
import com.ry.zt.product.config.FcProductConstant;
import com.ry.zt.product.event.CommonEventBean;
import com.ry.zt.product.view.ProductPayTypeView;
import com.ry.zt.product.view.ProductWindowsRuleView;
import com.ry.zt.productlist.ProductListFragment;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 流量产品关键入口页面 负责流量产品的购买、推荐产品加载、指定渠道流量产品列表加载等功能入口
 */
@TargetApi(12)
public class ProductWindowsActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ProductListFragment.onProductListItemClickListener {
	/**
	 * 用于接收外部传入的数据
	 */
	private Intent intent = null;
	/**
	 * Code of the last CommonEventBean handled; the RecommendProductModel handler reads it to tell
	 * a load started by code 1008 from any other load.
	 */
	private int eventCode;
	
	private Handler handler = null;

	/**
	 * 整个页面最外层的视图
	 */
	private View rootView = null;
	
	/**
	 * 视图中的背景层,用来盖住所有非正常点击区域
	 */
	private View productBgView = null;
	
	/**
	 * 空白视图
	 */
	private View blankView = null;
	
	/**
	 * 页面状态提示
	 */
	private TextView tipText = null;

	/**
	 * 视图中的标题栏
	 */
	private FcTitleBar titleBar = null;
	private View spareView = null;

	/**
	 * ViewPager的下标值
	 */
	private int currentIndex = 0;
	
	/**
	 * 子页面集合
	 */
	private ArrayList<BaseFragment> fragments = null;
	
	/**
	 * ViewPager控件
	 */
	private ViewPager viewPager = null;
	
	/**
	 * 包装ViewPager的RelativeLayout
	 */
	private RelativeLayout pagerLayout = null;
	/**
	 * ViewPager的Adapter适配器
	 */
	private ProductWindowAdpter adapter = null;
	
	/**
	 * 视图中的子页面点滑动Indicator
	 */
	private CirclePageIndicator pageIndicator = null;
	
	/**
	 * 产品列表显示子页面
	 */
	private ProductListFragment listFragment = null;
	private LinearLayout spareLayout = null;
	private int unusedSize = 150;
	
	/**
	 * 价格布局
	 */
	private View priceLayout = null;
	
	/**
	 * 价格布局中的抵扣价格文字控件
	 */
	private TextView priceDebrisText = null;
	
	/**
	 * 价格布局中的价格文字控件
	 */
	private TextView priceText = null;
	
	/**
	 * 价格列表是否展开
	 */
	private boolean priceListShown = false;
	
	private View unusedView = null;
	
	/**
	 * 左右切换箭头的布局
	 */
	private View arrowLayout = null;
	
	/**
	 * 视图中的向右滑动按钮图片--ImageView控件
	 */
	private ImageView rightArrow = null;
	
	/**
	 * 视图中的向左滑动按钮图片--ImageView控件
	 */
	private ImageView leftArrow = null;
	
	/**
	 * 视图中的支付方式按钮--最外侧布局对象
	 */
	private LinearLayout payTypeLayout = null;
	
	/**
	 * 支付方式按钮--文字图标显示控件
	 */
	private TextView payTypeText = null;
	
	/**
	 * 支付方式按钮--小箭头显示标志
	 */
	private ImageView payTypeIcon = null;
	
	/**
	 * 帮好友支付的号码
	 */
	private String friendPhone = null;
	
	/**
	 * 包装订购按钮的布局
	 */
	private View orderLayout = null;
	
	/**
	 * 订购按钮
	 */
	private Button orderButton = null;
	
	/**
	 * 订购规则布局--视图中最外侧布局
	 */
	private LinearLayout ruleLayout = null;
	
	/**
	 * 订购规则布局中的文字显示控件 
	 */
	private TextView ruleText = null;
	
	/**
	 * 订购规则点击触发弹出框
	 */
	private PopupWindow rulePopup = null;
	
	/**
	 * 订购规则显示视图
	 */
	private ProductWindowsRuleView ruleView = null;
	
	/**
	 * 支付方式弹出窗口
	 */
	private PopupWindow payTypePopup = null;
	
	/**
	 * 支付选择窗口
	 */
	private ProductPayTypeView payTypeView = null;
	
	/**
	 * 找朋友支付按钮控件
	 */
	private TextView findOtherText = null;
	
	/**
	 * 账户信息
	 */
	private AccountInfo accountInfo = null;
	
	/**
	 * 流量产品列表集合
	 */
	private List<ProductModel> productList = null;
	
	/**
	 * 单个流量产品
	 */
	private ProductModel singleProduct = null;
	
	/**
	 * 订购操作来源
	 */
	private int sourceType = 0;
	
	/**
	 * 是否是推荐栏目产品(true/false)
	 */
	private boolean recommendMode = false;
	
	/**
	 * 流量产品Id(单个流量包加载用)
	 */
	private String productId = null;
	
	/**
	 * 流量产品分类Id(加载列表用)
	 */
	private String classId = null;
	
	/**
	 * 订购模式(0-自己订购|Tag为0，1-帮朋友模式|Tag为100，2-未登录或指定来源订购|Tag为100)
	 */
	private int orderMode = 0;

	/**
	 * 触发点
	 */
	private String attachTrigger = null;

	/**
	 * 产品验证类型
	 */
	private int validateType = 0;
	
	/**
	 * 是否可以订购(true/false)
	 */
	private boolean canOrder = true;
	
	/**
	 * 返回的消息提示，不能订购时返回
	 */
	private String checkPkgMsg = null;

	/**
	 * 当前ViewPager所显示信息
	 */
	private ProductWindowInfoDeatilFragment currentFragment = null;
	
	/**
	 * 当前ViewPager显示的产品
	 */
	private ProductModel currentProduct = null;
	
	/**
	 * 当前的流量推荐产品
	 */
	private RecommendModel currentRecommend = null;
	
	/**
	 * 当前流量推荐产品的recNo
	 */
	private String currentRecNo = null;
	
	/**
	 * 当前产品的支付方式集合
	 */
	private HashMap<String, String> payMap = null;
	
	/**
	 * 支付方式
	 */
	private String payType = "ALIPAY";
	
	/**
	 * 标记产品列表是否已经呈现
	 */
	private boolean listShown = false;
	
	/**
	 * 验证订购模式缓存集合
	 */
	private HashMap<String, V3CheckOrderModeResponse> checkResponseCache = null;
	
	/**
	 * 产品订购模式验证是否完成的集合
	 */
	private HashMap<String, Boolean> checkDoneMap = null;
	
	/**
	 * 一级分类请求数据缓存
	 */
	private List<ZTProductClasses> classesList = null;
	
	/**
	 * 推荐产品推荐数据集合
	 */
	private List<RecommendModel> recommendList;
	
	private boolean spareFlag = false;

	
	/**
	 * Overrides the source type, but init resets it to 0 and reloads it from the extras, so a
	 * value set before init does not survive init.
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
	
	/**
	 * Keeps the intent in the field that loadIntentExtras reads; getIntent is used only while this
	 * field is null, and the stored intent takes effect on the next init.
	 */
	@Override
	public void setIntent(Intent _intent) {
		intent = _intent;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout must be set before init, because initViews finds every widget by id inside
		// it.
		setContentView(R.layout.zt_activity_windows_product);

		// 清除拉起第三方支付的时间标记
		FSetSpref.getInstance().delSaveData("FLOW_APP_launchThirdPay");

		// Clearing the launch-time key first means the onResume that follows onCreate finds no
		// stale timestamp and uploads nothing.
		init();
	}

	@Override
	protected void onResume() {
		// 上传拉起第三方支付后的返回情况
		Long startTime = (Long) (FSetSpref.getInstance().getSaveLong("FLOW_APP_launchThirdPay", 0));
		long now = System.currentTimeMillis();
		// A positive stored time marks a pending third-party pay launch. The status is "1" if more
		// than 5000 ms passed before this resume and "-1" otherwise: launched at 10,000 ms and
		// resumed at 13,000 gives "-1", resumed at 16,000 gives "1". The key is deleted
		// afterwards, so each launch is reported once.
		if (startTime > 0) {
			String status = "-1";
			if (startTime > 0 && (now - startTime > 5 * 1000)) {
				status = "1";
			}
			BaseApi.uploadErrorLog("FLOW_APP_launchThirdPay", status, startTime);
			FSetSpref.getInstance().delSaveData("FLOW_APP_launchThirdPay");
		}

		super.onResume();
	}

	/**
	 * 页面初始化
	 */
	public void init() {
		// Clears everything from an earlier load, so a repeated init starts from defaults before
		// the extras are read again.
		resetState();
		
		if (handler == null) {
			handler = new Handler();
		}
		// The guard keeps a repeated init from registering twice, which greenrobot EventBus
		// rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		// The account snapshot is taken once here; loadData uses whether it is null to choose the
		// order mode and whether recommendations are possible.
		accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		
		// Order matters: extras must be read before loadData picks a path, and views must exist
		// before loadData changes them.
		loadIntentExtras();
		initViews();
		loadData();
	}
	
	/**
	 * 读取传入的参数
	 */
	@SuppressLint("NewApi")
	@TargetApi(12)
	private void loadIntentExtras() {
		// An intent given through setIntent takes precedence over the launching intent.
		if (null == intent)
			intent = getIntent();

		if (null != intent){

            try {
                Bundle extra = intent.getExtras();
                if (extra != null) {
                    sourceType = extra.getInt("SOURCETYPE", 0);

                    // A zero from the bundle triggers a second read of the same key through
                    // getIntExtra.
                    if (sourceType == 0) {
                        sourceType = intent.getIntExtra("SOURCETYPE", 0);
                    }

                    // Start page; loadData or loadProductsByClass may replace it with the position
                    // of productId.
                    currentIndex = extra.getInt("FLOW_PRODUCT_PARAMETE_TYPE_BY_INDEX", 0);
                    productId = extra.getString("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", null);
                    classId = extra.getString("FLOW_PRODUCT_PARAMETE_TYPE_BY_CLASSID", null);
                    friendPhone = extra.getString("FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER", null);
                    // Used by loadData only when no non-empty product list was passed.
                    singleProduct = (ProductModel) extra.getSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN");
                    attachTrigger = extra.getString("FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_ATTACHTRIGGER", null);

                    Serializable s = extra.getSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_LIST");
                    // The class cache comes from ProductWindowAction, not from the intent. It
                    // gates the price-layout click and chooses how loadProductsByClass looks up
                    // the list.
                    classesList = ProductWindowAction.getInstance(this).getClassesDataList_Pice();
                    // The cast throws if the extra is not an ArrayList. The catch below then takes
                    // over and leaves the fields read so far in place, with productList still
                    // null.
                    productList = (ArrayList<ProductModel>) s;
                }
            }catch (Exception e){
                // Any failure while reading extras is only logged, and loading continues with
                // whatever fields were already set.
                e.printStackTrace();
            }
		}
	}

	/**
	 * 视图初始化
	 */
	private void initViews() {
		// 背景遮罩视图
		if (null == productBgView) {
			// Each widget is looked up only while its field is null, so a repeated init keeps the
			// existing view references.
			productBgView = findViewById(R.id.dt_activity_windows_product_bg);
		}
		
		//整个页面内容根层布局
		if (null == rootView) {
			rootView = findViewById(R.id.dt_activity_windows_rootview);
		}
		
		if (null == blankView) {
			blankView = findViewById(R.id.dt_activity_windows_product_blank_view);
		}
		
		if (null == tipText) {
			tipText = (TextView) findViewById(R.id.tvTip);
			// Tapping the tip text shown on the blank or error view closes the activity.
			tipText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		if (titleBar == null)
			titleBar = (FcTitleBar) findViewById(R.id.dt_activity_windows_product_title_bar);
		if (titleBar != null) {
			titleBar.setTitle("订购列表");
			// bindListeners later replaces this with a back listener that first closes the list.
			titleBar.setLeftClickFinish(this);
		}
		// Created once and reused; it is attached to the screen only when toggleProductList shows
		// it.
		if (null == listFragment) {
			listFragment = new ProductListFragment();
		}
		if (viewPager == null) {
			viewPager = (ViewPager) findViewById(R.id.dt_activity_windows_product_viewpager);
			if (viewPager != null) {
				// Up to three pages on each side of the current one stay created, so detail
				// fragments keep their state while the user swipes.
				viewPager.setOffscreenPageLimit(3);
				// No page listener until bindListeners, so no page events are handled before
				// content is shown.
				viewPager.setOnPageChangeListener(null);
			}
		}
		if (pagerLayout == null) {
			pagerLayout = (RelativeLayout) findViewById(R.id.activity_flow_product_pager_layout);
		}
		if (adapter == null)
			adapter = new ProductWindowAdpter(getSupportFragmentManager());
		if (pageIndicator == null) {
			pageIndicator = (CirclePageIndicator) findViewById(R.id.dt_activity_windows_product_pageview_indicator);
		}
		if (priceLayout == null) {
			priceLayout = findViewById(R.id.dt_activity_windows_product_price_layout);

			if (priceLayout != null) {
				int w = priceLayout.getWidth();
				// The price badge is a square of 85 dp converted with the screen density, e.g. 85
				// × 2.0 = 170 px at density 2.
				int size = (int) (85 * UIUtil.getScreenDensity(this));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				priceLayout.setLayoutParams(lp);
				// The price layout, pay-type button, rule button and order button start without
				// listeners; bindListeners attaches them once content is shown.
				priceLayout.setOnClickListener(null);
			}
		}
		if (priceText == null) {
			priceText = (TextView) findViewById(R.id.dt_activity_windows_product_price_tv);
			priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		}
		if (priceDebrisText == null) {
			priceDebrisText = (TextView) findViewById(R.id.dt_activity_windows_product_price_debris_tv);
		}
		if (payTypeLayout == null) {
			payTypeLayout = (LinearLayout) findViewById(R.id.dt_activity_windows_product_paytype_btn);
			payTypeLayout.setOnClickListener(null);
		}
		if (payTypeText == null) {
			payTypeText = (TextView) findViewById(R.id.dt_activity_windows_product_paytype_tv);
		}
		if (payTypeIcon == null) {
			payTypeIcon = (ImageView) findViewById(R.id.dt_activity_windows_product_paytype_btn_icon);
		}
		if (arrowLayout == null) {
			arrowLayout = findViewById(R.id.dt_activity_windows_product_arrow_layout);
		}
		if (leftArrow == null) {
			leftArrow = (ImageView) findViewById(R.id.dt_activity_windows_product_arrow_layout_left_img);
		}
		if (rightArrow == null) {
			rightArrow = (ImageView) findViewById(R.id.dt_activity_windows_product_arrow_layout_right_img);
		}
		if (ruleLayout == null) {
			ruleLayout = (LinearLayout) findViewById(R.id.dt_activity_windows_product_rule_btn);
			ruleLayout.setOnClickListener(null);
		}
		if (ruleText == null) {
			ruleText = (TextView) findViewById(R.id.dt_activity_windows_product_rule_tv);
			// Underlining makes the rule text look like a link.
			if (ruleText != null)
				ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
		if (orderLayout == null) {
			orderLayout = findViewById(R.id.dt_activity_windows_product_order_layout);
		}
		if (orderButton == null) {
			orderButton = (Button) findViewById(R.id.dt_activity_windows_product_order_btn1);
			orderButton.setOnClickListener(null);
		}

		if (findOtherText == null) {
			findOtherText = (TextView) findViewById(R.id.dt_activity_windows_product_findother_tv);
			if (findOtherText != null)
				findOtherText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
	}

	/**
	 * 重载视图
	 */
	private void resetViews() {
		// Runs at the start of every loadData. It hides the pager and disables and detaches each
		// control, so nothing can be tapped while data loads.
		if (titleBar != null) {
			// A null listener leaves the list button inert until bindListeners installs the
			// toggle.
			titleBar.setRightTextButton("列表显示", null);
		}
		
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
			viewPager.setVisibility(View.INVISIBLE);
		}
		if (priceLayout != null) {
			priceLayout.setClickable(false);
			priceLayout.setOnClickListener(null);
		}
		if (payTypeLayout != null) {
			payTypeLayout.setEnabled(false);
			payTypeLayout.setOnClickListener(null);
		}
		if (ruleLayout != null) {
			ruleLayout.setEnabled(false);
			ruleLayout.setOnClickListener(null);
		}
		
		if (orderButton != null) {
			orderButton.setOnClickListener(null);
		}
		if (findOtherText != null) {
			findOtherText.setOnClickListener(null);
		}
	}
	
	/**
	 * 显示错误界面
	 */
	private void showError(String msg) {
        // The blank view shows the message. The order button becomes a retry control tagged
        // "ERROR", which onClick answers by running loadData again.
        showBlankView(msg);
		if (orderButton != null) {
			orderButton.setText("出错了");
			orderButton.setTag("ERROR");
			orderButton.setBackgroundResource(R.drawable.fc_rect_btn_grey_sel);
			// Only this button gets a listener here; the other controls stay detached from
			// resetViews.
			orderButton.setOnClickListener(this);
		}
		hideProgress();
		if (titleBar != null) {
			titleBar.hideRightTextButton();
		}
		if (viewPager != null) {
			viewPager.setVisibility(View.GONE);
		}
		if (arrowLayout != null) {
			arrowLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示内容页面
	 */
	private void showContent() {
        // Restores the normal order button with an empty tag; showProductPager or the order check
        // then sets the tag that onClick dispatches on.
        hideBlankView();
		if (orderButton != null) {
			orderButton.setText("订购");
			orderButton.setTag("");
			orderButton.setBackgroundResource(R.drawable.fc_rect_btn_red_sel);
		}
		if (viewPager != null) {
			viewPager.setVisibility(View.VISIBLE);
		}
		if (payTypeLayout != null) {
			payTypeLayout.setEnabled(true);
		}
		if (priceLayout != null) {
			priceLayout.setClickable(true);
		}
		if (ruleLayout != null) {
			ruleLayout.setEnabled(true);
		}
		
		// Clearing the check cache forces a fresh order check for each product of the new content.
		if (checkResponseCache != null)
			checkResponseCache.clear();
		
		// Listeners are bound last, after the controls have been enabled.
		bindListeners();
	}
	
	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		// Most listeners point back to this activity, so onClick and onPageSelected handle them
		// all; the title-bar buttons get their own listeners below.
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(this);
		}

		if (priceLayout != null) {
			priceLayout.setOnClickListener(this);
		}

		if (payTypeLayout != null) {
			payTypeLayout.setOnClickListener(this);
		}
		if (ruleLayout != null) {
			ruleLayout.setOnClickListener(this);
		}
		
		if (orderButton != null) {
			orderButton.setOnClickListener(this);
		}
		if (findOtherText != null) {
			findOtherText.setOnClickListener(this);
		}
		
		if (leftArrow != null) {
			leftArrow.setOnClickListener(this);
		}
		if (rightArrow != null) {
			rightArrow.setOnClickListener(this);
		}
		
		if (listFragment != null) {
			listFragment.setOnProductListItemClickListener(this);
		}
		if (titleBar != null) {
			titleBar.setRightTextButton("列表展示", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleProductList();
				}
			});
			
			// Back on the title bar unwinds state in the same order as onBackPressed: first the
			// open list, then the price-list flag, and only then the activity closes.
			titleBar.setLeftClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listShown)
						toggleProductList();
					else if (priceListShown)
						priceListShown = !priceListShown;
					else
						finish();
				}
			});
		}
		
	}
	
	/**
	 * 加载页面数据源
	 */
	public void loadData() {
		// The wait dialog is dismissed by hideProgress, reached through showProductPager,
		// showError or the event handlers that end in them.
		UIUtil.showWaitDialog(this);
		resetViews();
		
		// Mode 0 is ordering for oneself while logged in. Source 2001 forces mode 2 even with an
		// account, the same as being logged out.
		if (accountInfo != null && sourceType != 2001) {
			//已经登录状态
			orderMode = 0;
		} else {
			//未登录或指定来源
			orderMode = 2;
		}
		// These four source types select recommendation mode. With an account, a cached
		// recommendation with code "0000" and non-empty data is rendered at once through the same
		// handler the network reply uses; otherwise a request is sent.
		if (sourceType == 1021 || sourceType == 5 ||
				sourceType == 13 || sourceType == 303) {
			recommendMode = true;
			
			if (accountInfo != null) {
				RecommendProductModel flowModuleRecommendProductModel = QueryProductMoudleApi.getInstance()
						.getCacheRecommendFlowProduct();
				if (flowModuleRecommendProductModel != null && "0000".equals(flowModuleRecommendProductModel.getCode())
						&& flowModuleRecommendProductModel.getData() != null && flowModuleRecommendProductModel.getData().size() > 0) {
					onEventMainThread(flowModuleRecommendProductModel);
				} else {
					requestRecommendProducts();
				}
				if (titleBar != null && sourceType == 1021) {
					titleBar.setTitle("推荐");
				}
			} else {
				showError("当前未登陆，无法为您推荐流量包");
			}
		} else if (sourceType == 2002) {
			if (FunctionUtil.isMobile(friendPhone)) {
				if (accountInfo != null) {
					orderMode = 1;
					if (titleBar != null) {
						titleBar.setTitle("帮Ta买");
					}
				}
				
				showProductPager();
			} else {
				showError("亲,号码有误,麻烦再输一次哦");
			}
		} else if (productList != null && productList.size() > 0) {
			if (!FunctionUtil.isEmpty(productId))
				currentIndex = ProductWindowAction.getInstance(this).getIndexForProductId(productId, productList);
			
			showProductPager();
		} else if (singleProduct != null) {
			if (productList != null) {
				productList.clear();
				productList.add(singleProduct);
			} else {
				productList = new ArrayList<ProductModel>();
				productList.add(singleProduct);
			}
			showProductPager();
			
		} else if (!FunctionUtil.isEmpty(classId)) {
			loadProductsByClass();
		} else if (!FunctionUtil.isEmpty(productId)) {
			loadProductsById();
		} else {
			// With no usable input the screen falls back to recommendations as source 1021 in
			// self-order mode; unlike the first branch, this path does not set the recommendation
			// title.
			sourceType = 1021;
			orderMode = 0;
			recommendMode = true;
			
			if (accountInfo == null) {
				showError("当前未登陆，无法为您推荐流量包");
			} else {
				RecommendProductModel flowModuleRecommendProductModel = QueryProductMoudleApi.getInstance()
						.getCacheRecommendFlowProduct();
				if (flowModuleRecommendProductModel != null && "0000".equals(flowModuleRecommendProductModel.getCode())
						&& flowModuleRecommendProductModel.getData() != null && flowModuleRecommendProductModel.getData().size() > 0) {
					onEventMainThread(flowModuleRecommendProductModel);
				} else {
					requestRecommendProducts();
				}
			}
		}
	}
	
	/**
	 * 推荐产品集合加载
	 */
	private void requestRecommendProducts() {
		// Nothing is returned here; rendering happens only when the RecommendProductModel event
		// handler runs.
		QueryProductMoudleApi.getInstance().getRecommendFlowProduct(true, attachTrigger);
	}
	
	/**
	 * 指定分类下的产品列表加载
	 */
	private void loadProductsByClass() {
		// The full product cache is kept only when it holds 1 to 9 entries. A null, empty or
		// 10-or-more list is replaced by a class lookup: through the cached class tree when
		// classesList is non-empty, or by class id otherwise. A cache of 12 entries, for example,
		// is replaced.
		productList = QueryProductMainApi.getInstance().getAllFlowProductCache();
		if (productList == null || productList.size() <= 0 || 10 <= productList.size()) {
			if (classesList != null && classesList.size() > 0) {
				productList = QueryProductMoudleApi.getInstance().getProductListForFee(
						        QueryProductMoudleApi.getInstance().getZTProductClassesForClassid(ProductWindowAction.getInstance(this).getClassesDataList_ALl(), classId));
			} else {
				productList = QueryProductMoudleApi.getInstance().getProductListForClass(classId);
			}
		}
		
		if (!FunctionUtil.isEmpty(productId))
			currentIndex = ProductWindowAction.getInstance(this).getIndexForProductId(productId, productList);
		
		// An empty lookup result leads showProductPager to show the error view.
		showProductPager();
	}
	
	/**
	 * 指定产品Id下的产品信息加载
	 */
	private void loadProductsById() {
		// A synchronous lookup by id is tried first; only an empty result sends a request, and
		// rendering is then left to an event handler.
		productList = QueryProductMoudleApi.getInstance().getProductListForId(productId);
		if (productList != null && productList.size() > 0) {
			showProductPager();
		} else {
			QueryProductMoudleApi.getInstance().getFlowProductByProductId(productId);
		}
	}
	
	/**
	 * 显示ViewPager子页面
	 */
	private void showProductPager() {
		// The wait dialog is dismissed first, so both the error path and the content path end it.
		hideProgress();
		if (productList == null || productList.size() == 0) {
			showError("暂无流量包信息");
			return;
		}
		showContent();
		int size = productList.size();
		// With one product the list toggle and the page indicator are hidden, as there is nothing
		// to switch to.
		if (size == 1) {
			titleBar.hideRightTextButton();
		} else {
			titleBar.showRightTextButton();
		}
		if (pageIndicator != null) {
			pageIndicator.setVisibility(size <= 1 ? View.INVISIBLE : View.VISIBLE);
		}
		
		// The fragment list is rebuilt on every call, one detail fragment per product at the same
		// index, so fragments and productList stay index-aligned for selectPage.
		if (fragments == null) {
			fragments = new ArrayList<BaseFragment>();
		}
		if (fragments != null)
			fragments.clear();
		
		ProductWindowInfoDeatilFragment child = null;
		for (int i = 0; i < size; i++) {
			child = new ProductWindowInfoDeatilFragment();
			// In recommendation mode each fragment gets the memo of the recommendation at the same
			// index, when one exists.
			if (recommendMode && recommendList != null && recommendList.size() > i && recommendList.get(i) != null) {
				child.setRecommendInfo(recommendList.get(i).getMemo());
			}
			
			child.setFriendPhone(friendPhone);
			child.setData(productList.get(i));
			fragments.add(child);
		}
		
		// Adapter, pager and indicator are wired together; if any of them is missing, the pages
		// are built but not shown.
		if (adapter != null && viewPager != null && pageIndicator != null) {
			adapter.setFragments(fragments);
			adapter.notifyDataSetChanged();
			viewPager.setAdapter(adapter);
			pageIndicator.setViewPager(viewPager);
			pageIndicator.notifyDataSetChanged();
			pageIndicator.setOnPageChangeListener(this);
		}
		
		if (listFragment == null)
			listFragment = new ProductListFragment();
		if (listFragment != null) {
			listFragment.setTitleVisiable(View.GONE);
			listFragment.setData(productList);
		}
		
		// No jump for page 0, because setting the adapter already starts there.
		if (currentIndex != 0)
			viewPager.setCurrentItem(currentIndex, true);
		// Modes 1 and 2 get tag "100", which sends onClick to the help-buy path. Mode 0 keeps the
		// empty tag from showContent until the order check sets one.
		if (orderButton != null && orderMode != 0) {
			orderButton.setText(orderMode == 2 ? "订购" : "帮TA买");
			orderButton.setTag("100");
			orderButton.setBackgroundResource(R.drawable.fc_rect_btn_red_sel);
		}
		
		// Called explicitly so that page 0 is processed too, as no page change happens there. For
		// a non-zero index, onPageSelected may already have run selectPage, so it can run twice.
		selectPage(currentIndex);
	}
	
	/**
	 * 显示推荐界面
	 */
	private void showRecommendPager() {
		// A lighter form of showProductPager used after event 1008. It skips showContent, the
		// title buttons and the list fragment's data, and it always jumps to currentIndex.
		hideProgress();
		if (productList == null || productList.size() == 0) {
			showError("未加载到流量包产品");
			return;
		}
		
		int size = productList.size();
		if (pageIndicator != null) {
			pageIndicator.setVisibility(size <= 1 ? View.INVISIBLE : View.VISIBLE);
		}
		
		if (fragments == null) {
			fragments = new ArrayList<BaseFragment>();
		}
		if (fragments != null)
			fragments.clear();
		
		ProductWindowInfoDeatilFragment child = null;
		for (int i = 0; i < size; i++) {
			child = new ProductWindowInfoDeatilFragment();
			if (recommendMode && recommendList != null && recommendList.size() > i && recommendList.get(i) != null) {
				child.setRecommendInfo(recommendList.get(i).getMemo());
			}
			child.setFriendPhone(friendPhone);
			child.setData(productList.get(i));
			fragments.add(child);
		}
		
		if (adapter != null && viewPager != null && pageIndicator != null) {
			adapter.setFragments(fragments);
			viewPager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pageIndicator.notifyDataSetChanged();
		}
		viewPager.setCurrentItem(currentIndex, true);
		selectPage(currentIndex);
	}
	
	
	/**
	 * 验证请求回调处理
	 * 
	 * @param resp
	 */
	private void handleCheckResponse(V3CheckOrderModeResponse resp) {
		// Needs a selected product and page; a reply that arrives before selectPage has run is
		// dropped.
		if (currentProduct == null || currentFragment == null)
			return;
		String productIdStr = "" + currentProduct.getProductId();
		//若返回数据中的产品ID与当前产品ID不一致则直接抛弃，不做处理
		if (resp != null && !FunctionUtil.isEmpty(resp.getMsg()) && !resp.getMsg().equals(productIdStr))
			return;
		
		// A null response is also handed to the three ProductWindowAction helpers, so they decide
		// the message, validation type and orderability for that case.
		checkPkgMsg = ProductWindowAction.getInstance(this).getCheckModePkgMsg(resp, productIdStr);
		validateType = ProductWindowAction.getInstance(this).getCheckModeValidateType(resp, productIdStr);
		// 取出当前产品是否能订购，不能订购的话则修改订购按钮状态码及按钮显示内容
		canOrder = ProductWindowAction.getInstance(this).getCheckModeIsCanOrder(resp, productIdStr);
		
		((ProductWindowInfoDeatilFragment) fragments.get(currentIndex)).isCanOrder(canOrder, checkPkgMsg);
		
		// A refusal sets tag "-2", which onClick answers with a toast. Otherwise updateOrderButton
		// derives the text and tag from price, deduction and mode.
		if (!canOrder) {
			orderButton.setTag("-2");
			orderButton.setText("不能订购");
			orderButton.setBackgroundResource(R.drawable.fc_rect_btn_grey_sel);
		} else {
			updateOrderButton();
		}
	}
	
	/**
	 * 验证产品是否可订购，并同时取出订购产品的验证类型
	 * 
	 * @param productId
	 */
	private void checkOrderMode(final String productId) {
		// Both maps are created lazily, because resetState sets them to null.
		if (checkResponseCache == null)
			checkResponseCache = new HashMap<String, V3CheckOrderModeResponse>();
		if (checkDoneMap == null)
			checkDoneMap = new HashMap<String, Boolean>();
		// A cached reply is replayed at once; showContent and the pay-sync handler clear the cache
		// to force fresh checks.
		V3CheckOrderModeResponse resp = checkResponseCache.get(productId);
		if (resp != null) {
			handleCheckResponse(resp);
		} else {
			if (OrderModuleMgr.instance(accountInfo) != null) {
				// Marking the product as pending makes onClick answer "checking" until the
				// callback flips the entry to true.
				if (checkDoneMap != null)
					checkDoneMap.put(productId, false);

				ProductWindowAction.getInstance(this).getCheckMode(productId + "", sourceType, friendPhone, orderMode, new OrderModuleMgr.OrderCheckModelistener() {
					@Override
					public void handlerCheckMode(String tag, V3CheckOrderModeResponse resp) {
						if (checkDoneMap != null) {
							checkDoneMap.put(productId, true);
						}
						if (resp != null && checkResponseCache != null) {
							//将productId写入响应，用来区分不同产品的校验结果
							resp.setMsg(productId);
							checkResponseCache.put(productId, resp);
						}
						handleCheckResponse(resp);
					}
				});
			} else {
				// Without an order module the null reply is handled directly, leaving the outcome
				// to the helpers' handling of null.
				handleCheckResponse(resp);
			}
		}
	}
	
	
	/**
	 * 切换所有产品信息列表的显示
	 */
	private void toggleProductList() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (listFragment == null)
			return;
		// Hiding removes the list fragment with a fade and restores the product-type title.
		// Showing replaces the container content, adds a back-stack entry and clears the
		// price-list flag. Mode 1 keeps its help-buy title in both directions.
		if (listShown) {
			titleBar.setRightText("列表展示");
			ft.setCustomAnimations(0, R.anim.popwin_alpha_hide);
			ft.remove(listFragment);
			if (currentProduct != null && orderMode != 1) {
				titleBar.setTitle(getTagTypeName(currentProduct.getTagType()));
			}
		} else {
			if (titleBar != null && orderMode != 1)
				titleBar.setTitle("流量产品列表");
			titleBar.setRightText("滑动展示");
			ft.replace(R.id.dt_activity_windows_product_listfragment_view, listFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			
			//显示列表时关闭价格列表状态
			if (priceListShown) {
				priceListShown = !priceListShown;
			}
		}
		ft.commit();
		
		// The flag flips after commit; onBackPressed and the title's back button both check it.
		listShown = !listShown;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		//滑动时重绘分页布局
		if (pagerLayout != null)
			pagerLayout.invalidate();
	}
	
	@Override
	public void onPageSelected(int currentPage) {
		// currentIndex must be updated before selectPage, which reads the product and the
		// recommendation by currentIndex but the fragment by the page argument.
		currentIndex = currentPage;
		selectPage(currentPage);
	}
	
	/**
	 * 显示当前选中产品信息
	 * 
	 * @param currentPage
	 */
	private void selectPage(int currentPage) {
		// The three guards keep index access in range: the page must exist among the fragments, it
		// must be a detail fragment, and currentIndex must lie inside productList.
		if (fragments.size() <= currentPage) {
			return;
		}
		if (fragments.get(currentPage) == null || !(fragments.get(currentPage) instanceof ProductWindowInfoDeatilFragment)) {
			return;
		}
		if (productList == null || currentIndex >= productList.size())
			return;
		
		currentFragment = (ProductWindowInfoDeatilFragment) fragments.get(currentPage);
		currentProduct = productList.get(currentIndex);
		// currentRecommend is taken only in recommendation mode, while currentRecNo follows any
		// recommendation list. Neither is cleared when the index lies past the list, so both keep
		// their earlier values.
		if (recommendMode && recommendList != null && currentIndex < recommendList.size()) {
			currentRecommend = recommendList.get(currentIndex);
		}
		if (recommendList != null && currentIndex < recommendList.size())
			currentRecNo = recommendList.get(currentIndex).getRecNo();
		
		if (currentProduct == null || currentFragment == null)
			return;
		
		// The product's payment map drives updatePayType, the method count checks and the pay-type
		// popup.
		payMap = currentProduct.getPaymentList();
		
		if (orderMode != 0) {
			currentFragment.setFriendPhone(friendPhone);
		}
		// The type title is skipped in mode 1, which keeps its help-buy title, and for source
		// 1021, which is the recommendation screen.
		if (currentProduct != null && orderMode != 1 && sourceType != 1021) {
			titleBar.setTitle(getTagTypeName(currentProduct.getTagType()));
		}
		
		// updatePayType runs before the order check, so payType is set before any order can be
		// placed.
		updatePayType();
		updateFindOtherVisibility();
		updateArrows();
		
		// A recommendation whose isCheck() is false and that carries a pre-validation type skips
		// the order check. canOrder and the button then keep the values from the previous page or
		// from showContent.
		if (recommendMode && currentRecommend != null && !currentRecommend.isCheck() && !FunctionUtil.isEmpty(currentRecommend.getPreValidateType())) {
			// 使用推荐数据中的预校验类型
			validateType = ProductWindowAction.getInstance(this).getCheckModeValidateType(currentRecommend.getPreValidateType());
		} else {
			//验证产品是否能订购，并取回验证类型
			checkOrderMode("" + currentProduct.getProductId());
		}
	}
	
	/**
	 * 左右点击按钮，左右滑动箭头是否显示
	 */
	private void updateArrows() {
		// Arrows appear only with more than one product; the left arrow is hidden on the first
		// page and the right one on the last. With 3 products, page 0 shows only the right arrow,
		// page 2 only the left, and page 1 both.
		if (arrowLayout == null || leftArrow == null || rightArrow == null)
			return;
		
		if (productList != null && productList.size() > 1) {
			arrowLayout.setVisibility(View.VISIBLE);
			AnimationUtil.getInstance().setSmallToBigView(leftArrow, 100);
			AnimationUtil.getInstance().setSmallToBigView(rightArrow, 100);
			
			if (currentIndex == 0) {
				leftArrow.setVisibility(View.GONE);
				rightArrow.setVisibility(View.VISIBLE);
			} else if (currentIndex == productList.size() - 1) {
				rightArrow.setVisibility(View.GONE);
				leftArrow.setVisibility(View.VISIBLE);
			} else {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}
		} else {
			arrowLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 找人支付按钮逻辑处理
	 */
	private void updateFindOtherVisibility() {
		// Starts hidden. It is shown only when getIsInsteadPay is 1, isPrevOrder returns false and
		// the app check in ApkUtility succeeds.
		findOtherText.setVisibility(View.INVISIBLE);
		if (currentProduct != null && currentProduct.getIsInsteadPay().intValue() == 1) {
			Boolean prevOrder = ProductWindowAction.getInstance(this).isPrevOrder(currentProduct);
			if (prevOrder != null && !prevOrder && ApkUtility.checkIfWXExists(this)) {
				findOtherText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 支付方式调整
	 */
	private void updatePayType() {
		// Nothing changes when the product has no payment map; flow types other than PREVIOUS and
		// BACK also leave payType as it was.
		if (payMap != null) {
			// A PREVIOUS product is paid by phone bill: payType becomes null, the label is fixed
			// and the chooser arrow is hidden.
			if (currentProduct.getFlowType().equals("PREVIOUS")) {
				payType = null;
				payTypeText.setText("话费支付");
				payTypeText.setTextColor(Color.parseColor("#4a4f70"));
				
				payTypeLayout.setBackgroundResource(R.drawable.zt_product_tel_little_icon);
				payTypeIcon.setVisibility(View.GONE);
				
			} else if (currentProduct.getFlowType().equals("BACK")) {
				// For BACK products the three keys are tested in a fixed order, each present key
				// overwriting the one before, so the last present key in this order wins. A map
				// holding only the first two keys yields the second.
				if (!FunctionUtil.isEmpty(payMap.get("ICBCWAP")))
					payType = "ICBCWAP";
				
				if (!FunctionUtil.isEmpty(payMap.get("WXPAY")))
					payType = "WXPAY";
				
				if (!FunctionUtil.isEmpty(payMap.get("ALIPAY")))
					payType = "ALIPAY";
				
				//如果支付方式大于一种则显示选择标志
				if (ProductWindowAction.getInstance(this).refreshPayMap(payMap).size() > 1) {
					payTypeIcon.setVisibility(View.VISIBLE);
				} else {
					payTypeIcon.setVisibility(View.GONE);
				}
				
				//根据当前订购模式更改支付方式
				String orderType = ProductWindowAction.getInstance(this).getOrderType(currentProduct);
				if (payMap.containsKey(orderType)) {
					payType = orderType;
				}
				
				//刷新选择支付按钮
				refreshPayTypeView();
			}
		}
	}
	
	/**
	 * 刷新支付按钮视图
	 */
	private void refreshPayTypeView() {
		// Maps payType to the label, colour, icon and button background for the three known keys;
		// any other non-null value leaves the button as it was.
		if (payType.equals("ALIPAY")) {
			payTypeText.setText("支付宝");
			payTypeText.setTextColor(Color.parseColor("#1cbafb"));
			payTypeIcon.setImageResource(R.drawable.zt_product_zfb_little_icon_);
			payTypeLayout.setBackgroundResource(R.drawable.zt_product_windows_zfb_btn_sel);
		} else if (payType.equals("WXPAY")) {
			payTypeLayout.setBackgroundResource(R.drawable.zt_product_windows_wx_btn_sel);
			
			payTypeText.setText("微信支付");
			payTypeText.setTextColor(Color.parseColor("#42af45"));
			payTypeIcon.setImageResource(R.drawable.zt_product_wx_little_icon_);
		} else if (payType.equals("ICBCWAP")) {
			payTypeLayout.setBackgroundResource(R.drawable.zt_product_windows_icbc_btn_sel);
			payTypeText.setText("工行支付");
			payTypeText.setTextColor(Color.parseColor("#ff5466"));
			payTypeIcon.setImageResource(R.drawable.zt_product_icbc_little_icon_);
		}
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View arg0) {
		// A rapid second tap is ignored via UIUtil.isFastDoubleClick, and the handler then
		// dispatches on the view id.
		if (arg0 == null || UIUtil.isFastDoubleClick(1)) {
			return;
		}
		// The order button's string tag holds its state: "ERROR" retries loading, "-2" cannot
		// order, "0" orders for oneself, "100" orders in mode 1 or 2, and "50" means the check is
		// still running.
		if (arg0.getId() == R.id.dt_activity_windows_product_order_btn1) {
			Object tag = arg0.getTag();
			if (tag != null && tag instanceof String && tag.toString().equals("ERROR")) {
				loadData();
				return;
			}
			if (orderButton == null || currentFragment == null)
				return;
			if (priceListShown)
				priceListShown = !priceListShown;
			
			// The button is disabled while an order is processed. Branches below, the pay popup's
			// dismiss listener, events 1001 and 1005, the pay sync and onActivityResult turn it
			// back on.
			orderButton.setClickable(false);
			if (orderButton.getTag().toString().equals("-2")) { // 不能订购
				Toast.makeText(this, "不能订购哦 亲", Toast.LENGTH_SHORT).show();
				orderButton.setClickable(true);
			} else if (orderButton.getTag().toString().equals("0")) { // 直接订购
				// 检测是否完成
				if (checkDoneMap != null && Boolean.FALSE.equals(checkDoneMap.get("" + productList.get(currentIndex).getProductId()))) {
					// A product whose check is still pending switches the button to "50"; a
					// product with no entry, because it was never checked, does not count as
					// pending.
					orderButton.setTag("50");
					orderButton.setText("检测中...");
					UIUtil.showToast(this, "正在检测产品,马上就能订购了^_^");
					orderButton.setClickable(true);
					return;
				}
				
				// A positive real price goes to payment, through the pay-type popup when more than
				// one method remains and FlowCenterMgr's pay listener does not report
				// single-method mode. Zero or less is fully covered by deduction and needs only a
				// confirmation dialog.
				if (ProductWindowAction.getInstance(this).getRealPrice(currentProduct) > 0) {
					if (ProductWindowAction.getInstance(this).refreshPayMap(payMap).size() > 1 && !FlowCenterMgr.getIPayListener().isOnlyAlipay()) {
						// The popup path places no order itself; the 1005 event handler dismisses
						// the popup and then orders according to the button tag.
						showPayTypePopup();
					} else {
						ProductWindowAction.getInstance(this).OnOrderPay(currentProduct, payType, validateType, currentRecNo, sourceType, orderMode, friendPhone,
								true);
					}
				} else {
					orderButton.setClickable(true);
					UIUtil.showSureDlg(this, "全额抵豆,确认支付?", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ProductWindowAction.getInstance(ProductWindowsActivity.this).OnOrderPay(currentProduct, payType, validateType, currentRecNo, sourceType, orderMode,
									friendPhone, true);
							if (UIUtil.sureDlg != null)
								UIUtil.sureDlg.dismiss();
						}
					});
				}
			} else if (orderButton.getTag().toString().equals("100")) { // 帮好友订购
				// 检测是否完成
				if (checkDoneMap != null && Boolean.FALSE.equals(checkDoneMap.get("" + productList.get(currentIndex).getProductId()))) {
					orderButton.setTag("50");
					orderButton.setText("检测中...");
					UIUtil.showToast(this, "正在检测产品,马上就能订购了^_^");
					orderButton.setClickable(true);
					return;
				}
				
				if (ProductWindowAction.getInstance(this).getRealPrice(currentProduct) > 0) {
					if (ProductWindowAction.getInstance(this).refreshPayMap(payMap).size() > 1 && !FlowCenterMgr.getIPayListener().isOnlyAlipay()) {
						showPayTypePopup();
					} else {
						// The flag passed before the final true is false in mode 2 and true in
						// mode 1.
						ProductWindowAction.getInstance(this).OnOrderPayForHelpBuy(currentProduct, payType, friendPhone, (orderMode != 2), true);
					}
				} else {
					orderButton.setClickable(true);
					UIUtil.showSureDlg(this, "全额低豆,确认支付?", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ProductWindowAction.getInstance(ProductWindowsActivity.this).OnOrderPayForHelpBuy(currentProduct, payType, friendPhone,
									(orderMode != 2), true);
							if (UIUtil.sureDlg != null)
								UIUtil.sureDlg.dismiss();
						}
					});
				}
			} else if (orderButton.getTag().toString().equals("50")) { // 检测中
				UIUtil.showToast(this, "正在检测产品,马上就能订购了^_^");
				orderButton.setClickable(true);
			}
		} else if (arg0.getId() == R.id.dt_activity_windows_product_paytype_btn) {
			// The chooser opens only while the product can be ordered and at least two methods
			// remain after refreshPayMap.
			if (payTypeText != null) {
				AnimationUtil.getInstance().setSmallToBigView(arg0, 300);
				if (canOrder) {
					if (ProductWindowAction.getInstance(this).refreshPayMap(payMap).size() < 2) {
						UIUtil.showToast(this, "当前无更多支付方式可选择");
					} else {
						showPayTypePopup();
					}
				}
			}
		} else if (arg0.getId() == R.id.dt_activity_windows_product_price_layout) {
			AnimationUtil.getInstance().setSmallToBigView(priceLayout, 0.92f, 1, 200);
			
			// Reacts only with a loaded class cache and in self-order mode; the layout then stays
			// unclickable until event 1007 re-enables it.
			if (classesList == null || classesList.size() == 0)
				return;
			
			if (orderMode != 0)
				return;
			
			priceLayout.setClickable(false);
			
			priceListShown = !priceListShown;
		} else if (arg0.getId() == R.id.dt_activity_windows_product_findother_tv) {
			AnimationUtil.getInstance().setSmallToBigView(arg0, 300);
			if (currentProduct != null) {
				UIUtil.showWaitDialog(this, "飞速找人支付中");
				// The recommendation number is sent only when the current index has a
				// recommendation; the ShareBean handler ends the wait dialog shown here.
				QueryProductMoudleApi.getInstance().insteadPayOrder(currentProduct.getProductId() + "", sourceType, orderMode, friendPhone,
						recommendList != null && currentIndex < recommendList.size() && recommendList.get(currentIndex) != null ? recommendList.get(currentIndex).getRecNo() : null);
			}
		} else if (arg0.getId() == R.id.dt_activity_windows_product_rule_btn) {
			AnimationUtil.getInstance().setSmallToBigView(arg0, 300);
			showRuleDialog(500);
		} else if (arg0.getId() == R.id.dt_activity_windows_product_arrow_layout_right_img) {
			AnimationUtil.getInstance().setSmallToBigView(arg0, 300);
			// Bounded to the last product; the arrow moves currentIndex itself, and onPageSelected
			// then sets the same value again.
			if (viewPager != null && currentIndex < productList.size() - 1) {
				viewPager.setCurrentItem(++currentIndex, true);
			}
		} else if (arg0.getId() == R.id.dt_activity_windows_product_arrow_layout_left_img) {
			AnimationUtil.getInstance().setSmallToBigView(arg0, 300);
			if (viewPager != null && currentIndex > 0) {
				viewPager.setCurrentItem(--currentIndex, true);
			}
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
	}
	
	@Override
	public void onProductItemClick(View v, int position) {
		// Jumps to the tapped product, then closes the list through the same toggle.
		if (viewPager == null)
			return;
		viewPager.setCurrentItem(position, true);
		toggleProductList();
	}
	
	/**
	 * 刷新订购按钮显示信息
	 */
	private void updateOrderButton() {
		// With a product for which isPrevOrder is false and a positive deduction, the label shows
		// the price formatted by FunctionUtil.formatDouble2f. In mode 0 the tag is "0", and the
		// text says the order is free when nothing remains to pay; in other modes the tag is "100"
		// with help-buy text. Without a deduction only the mode decides the plain label.
		if (canOrder) {
			orderButton.setBackgroundResource(R.drawable.fc_rect_btn_red_sel);
			
			boolean isPrev = ProductWindowAction.getInstance(this).isPrevOrder(currentProduct);
			double debris = ProductWindowAction.getInstance(this).getDebris(currentProduct);
			double price = ProductWindowAction.getInstance(this).getRealPrice(currentProduct);
			
			if (!isPrev && 0 < debris) {
				if (orderMode != 0) { // 帮好友模式优先于自己订购
					orderButton.setText("" + FunctionUtil.formatDouble2f(price) + "元帮Ta买");
					orderButton.setTag("100");
				} else {
					orderButton.setTag("0");
					if (0 < price) {
						orderButton.setText("" + FunctionUtil.formatDouble2f(price) + "元购买");
					} else {
						orderButton.setText("0元购,全额抵豆");
					}
				}
			} else if (orderMode == 1) { // 帮好友下发
				if (!orderButton.getText().equals("帮Ta买") && orderMode == 1) {
					orderButton.setText("帮Ta买");
				}
				
				orderButton.setTag("100");
			} else if (orderMode == 0) { // 自己下发
				// Both branches end with the text "订购" and tag "0"; the checks only skip updates
				// that are already in place.
				if (!orderButton.getText().equals("订购")) {
					orderButton.setText("订购");
					orderButton.setTag("0");
				} else if (!orderButton.getTag().equals("0")) {
					orderButton.setTag("0");
					orderButton.setText("订购");
				}
			}
		} else {
			// 不可进行订购
			int nonOrderTag = -2;
			if (!orderButton.getTag().equals(nonOrderTag + "")) {
				orderButton.setTag(nonOrderTag);
				orderButton.setText("不能订购");
				orderButton.setBackgroundResource(R.drawable.fc_rect_btn_grey_sel);
			}
		}
	}
	
	/**
	 * Built once and reused. The popup takes the pager layout's height and the pager's width,
	 * falling back to 80% of the screen size when the layout is not yet measured (height under 200
	 * px, width under 100 px); a 1920 px tall screen then gives 1536 px.
	 */
	private void showRuleDialog(final long delayMills) {
		if (ruleView == null)
			ruleView = new ProductWindowsRuleView(this);
		if (rulePopup == null && ruleView != null) {
			int height = pagerLayout.getHeight();
			if (height < 200) {
				height = (int)(UIUtil.getScreenHeight(this) * 0.8f);
			}
			int phoneW = viewPager.getWidth();
			int size = phoneW < 100 ? (int) (UIUtil.getScreenWidth(this) * 0.8f) : phoneW;
			rulePopup = new PopupWindow(ruleView, size, height, true);
			rulePopup.setContentView(ruleView);
			rulePopup.setOutsideTouchable(false);// 不允许在外点击消失
			rulePopup.setAnimationStyle(R.style.popwin_add_notification);
			ColorDrawable dw = new ColorDrawable(0);
			rulePopup.setBackgroundDrawable(dw);// 设置透明背景
			rulePopup.update();
			rulePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					hideProgress();
				}
			});
		}
		// The mask shown here is hidden again by hideProgress in the dismiss listener.
		showBackground(false, null);

		
		// The agreement text is refreshed on every show from the current product, with a fallback
		// message when there is none.
		if (productList != null && currentIndex < productList.size() && productList.get(currentIndex) != null) {
			ruleView.setRuleValue(productList.get(currentIndex).getOrderAgreement());
		} else {
			ruleView.setRuleValue("抱歉，当前订购协议显示失败....");
		}
		
		int density = (int) (85 * UIUtil.getScreenDensity(this));
		
		// Anchored at the top of the pager layout with an 85 dp offset, the same size used for the
		// price badge.
		rulePopup.showAtLocation(pagerLayout, Gravity.TOP, 0, density);
	}
	
	
	private void showPayTypePopup() {
		// A new view and popup are built on each call from the current payMap, replacing any
		// earlier reference.
		payTypeView = new ProductPayTypeView(this, payMap);
		if (payTypeView != null) {
			// The width is 601/720 of the screen width, e.g. 1080 / 720 × 601 = 901 px; under 200
			// px it falls back to 80% of the screen.
			int width = (int) (UIUtil.getScreenWidth(this) / 720f * 601f);
			if (width < 200) {
				width = (int) (UIUtil.getScreenWidth(this) * 0.8f);
			}
			payTypePopup = new PopupWindow(payTypeView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			payTypePopup.setContentView(payTypeView);
			payTypePopup.setOutsideTouchable(true);// 设置可允许在外点击消失
			payTypePopup.setAnimationStyle(R.style.popwin_add_notification);
			ColorDrawable dw = new ColorDrawable(0);
			payTypePopup.setBackgroundDrawable(dw);// 设置透明背景
			payTypePopup.update();
			// Dismissing, by an outside tap or by the 1005 handler, hides the mask and re-enables
			// the order button.
			payTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					hideProgress();
					orderButton.setClickable(true);
				}
			});
		}
		showBackground(false, null);
		int[] location = new int[2];
		payTypeLayout.getLocationOnScreen(location);
		
		payTypePopup.showAtLocation(payTypeLayout, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 显示背景遮罩层
	 */
	private void showBackground(boolean withAnim, String str) {
		// Shows the mask that hideProgress later hides.
		if (productBgView != null) {
			productBgView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示空视图
	 */
	private void showBlankView(String msg) {
		// The message reaches tipText only while the blank view exists.
		if (blankView != null) {
			blankView.setVisibility(View.VISIBLE);
			tipText.setText(msg);
		}
	}
	
	/**
	 * 隐藏空视图
	 */
	private void hideBlankView() {
		if (blankView != null) {
			blankView.setVisibility(View.GONE);
			tipText.setText("");
		}
	}
	
	/**
	 * 关闭等待框并隐藏背景层
	 */
	private void hideProgress() {
		UIUtil.dismissDlg();
		if (productBgView != null) {
			productBgView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获得产品类型
	 * 
	 * @param tabType
	 * @return
	 */
	private String getTagTypeName(Integer tabType) {
		// Types 0 to 4 get their own labels and any other value keeps the default, so 7 gives the
		// default label; a null type would throw when unboxed.
		String tag = "流量订购";
		if (tabType.intValue() == 0) {
			tag = "流量加餐包";
		} else if (1 == tabType) {
			tag = "闲时流量包";
		} else if (2 == tabType) {
			tag = "手机上网包";
		} else if (3 == tabType) {
			tag = "优惠产品";
		} else if (4 == tabType) {
			tag = "套餐产品";
		}
		return tag;
	}
	
	/**
	 * EventBus 2 delivers every posted CommonEventBean here on the main thread, as the method name
	 * ends in MainThread.
	 */
	public void onEventMainThread(CommonEventBean bean) {
		if (bean == null)
			return;
		// Kept before the switch, so a later RecommendProductModel event can detect a load started
		// by code 1008.
		eventCode = bean.CODE;
		switch (bean.CODE) {
		case 1002: {
			if (fragments != null && currentIndex < fragments.size() && (fragments.get(currentIndex) instanceof ProductWindowInfoDeatilFragment)) {
				// Code 1002: if the current fragment's isFront flag is set and the status is not
				// 50, the button resets to self order. Otherwise the posted status becomes the
				// tag, shown grey for -2 and red with a mode-based label for any other value.
				if (((ProductWindowInfoDeatilFragment) fragments.get(currentIndex)).isFront && bean.orderBtnstatus != 50) {
					orderButton.setTag("0");
					orderButton.setText("订购");
					orderButton.setBackgroundResource(R.drawable.fc_rect_btn_red_sel);
				} else if (orderButton != null) {
					orderButton.setTag(bean.orderBtnstatus + "");
					if (bean.orderBtnstatus == -2) {
						orderButton.setBackgroundResource(R.drawable.fc_rect_btn_grey_sel);
						orderButton.setText("不能订购");
					} else {
						if (orderMode == 0) {
							orderButton.setText("订购");
						} else {
							orderButton.setText("帮Ta买");
						}
						
						orderButton.setBackgroundResource(R.drawable.fc_rect_btn_red_sel);
					}
				}
			}
		}
			break;
		case 1003: {
			// Code 1003 updates the price text only when the event carries a price.
			if (priceText != null && !FunctionUtil.isEmpty(bean.price)) {
				priceText.setText(bean.price);
			}
		}
			break;
		case 1007: {
			if (priceLayout != null) {
				// Code 1007 re-enables the price layout that its own click disabled.
				priceLayout.setClickable(true);
			}
		}
			break;
		case 1001: {
			// Code 1001 shows or ends the wait state; ending it also re-enables the order button.
			if (bean.isShowWaitDialog) {
				UIUtil.showWaitDialogWithKnowledge(this, "加载中。");
			} else {
				orderButton.setClickable(true);
				hideProgress();
			}
		}
			break;
		case 1005: {
			// Code 1005 closes the pay popup and adopts and saves any payType in the event. It
			// then orders by the button tag: "0" self order, "100" help-buy; other tags place no
			// order.
			orderButton.setClickable(true);
			hideProgress();
			if (payTypePopup != null)
				payTypePopup.dismiss();
			if (!FunctionUtil.isEmpty(bean.payType)) {
				payType = bean.payType;
				refreshPayTypeView();
				// 保存选择的支付方式
				FSetSpref.getInstance().setSaveString(FcProductConstant.PAY_MODE_TYPE, payType);
			}
			
			if (orderButton.getTag().equals("0")) { // 自己订购
				
				ProductWindowAction.getInstance(this).OnOrderPay(currentProduct, payType, validateType, currentRecNo, sourceType, orderMode, friendPhone, true);
				
			} else if (orderButton.getTag().equals("100")) { // 帮好友订购
				ProductWindowAction.getInstance(this).OnOrderPayForHelpBuy(currentProduct, payType, friendPhone, (orderMode != 2), true);
			}
		}
			break;
		case 1006: {
			// Code 1006 closes the rule popup.
			if (rulePopup != null)
				rulePopup.dismiss();
		}
			break;
		case 1008: {
			// Code 1008 only toggles the list when recommendations are already shown. Otherwise it
			// switches to recommendation mode from page 0 and loads from cache or network; the
			// recommendation handler then opens the list, because eventCode is still 1008.
			if (sourceType == 1021) {
				toggleProductList();
			} else {
				// 切换为推荐产品
				currentIndex = 0;
				sourceType = 1021;
				recommendMode = true;
				
				RecommendProductModel flowModuleRecommendProductModel = QueryProductMoudleApi.getInstance()
						.getCacheRecommendFlowProduct();
				if (flowModuleRecommendProductModel != null && "0000".equals(flowModuleRecommendProductModel.getCode())
						&& flowModuleRecommendProductModel.getData() != null && flowModuleRecommendProductModel.getData().size() > 0) {
					onEventMainThread(flowModuleRecommendProductModel);
				} else {
					requestRecommendProducts();
				}
			}
		}
			break;
		}
	}
	
	public void onEventMainThread(AllProductModel event) {
		if (event != null) {
			// A null event keeps the current list; either way the pager is rebuilt, so an empty
			// result shows the error view.
			productList = event.getList();
		}
		showProductPager();
	}
	
	public void onEventMainThread(RecommendProductModel event) {
		if (event != null) {
			// A non-empty product list from the event replaces the current list's contents in
			// place. recommendList is replaced for any non-null event, even when its product list
			// was empty.
			List<ProductModel> rProductList = QueryProductMoudleApi.getInstance().getProductListForRecommonedMoudle(event);
			if (rProductList != null && rProductList.size() > 0) {
				if (productList != null)
					productList.clear();
				else {
					productList = new ArrayList<ProductModel>();
				}
				for (int index = 0; index < rProductList.size(); index++) {
					productList.add(rProductList.get(index));
				}
			}
			recommendList = event.getData();
		}
		// After code 1008 the recommendation pager is shown from page 0 and the list is toggled;
		// any other origin uses the full showProductPager.
		if (eventCode == 1008) {
			currentIndex = 0;
			showRecommendPager();
			toggleProductList();
		} else {
			showProductPager();
		}
	}
	
	public void onEventMainThread(ProductModel product) {
		// A null or errored product leaves the list unchanged before the pager is rebuilt.
		if (product != null && !product.isError()) {
			if (productList == null) {
				productList = new ArrayList<ProductModel>();
			} else {
				productList.clear();
			}
			productList.add(product);
		}
		showProductPager();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 224 is handed to ProductWindowAction.onPayResult; any other result
		// re-enables the order button and ends the wait state.
		switch (resultCode) {
		case 224: {
			ProductWindowAction.getInstance(this).onPayResult(data);
		}
			break;
		default: {
			if (orderButton != null)
				orderButton.setClickable(true);
			hideProgress();
		}
		}
	}
	
	public void onEventMainThread(SyncPayResponse event) {
		// After a pay sync the check cache is dropped, so selectPage checks the current product
		// again; then the current page's gold bean display is refreshed.
		if (checkResponseCache != null)
			checkResponseCache.clear();
		selectPage(currentIndex);
		
		orderButton.setClickable(true);
		if (currentFragment.mInfoView != null) {
			currentFragment.mInfoView.refreshGoldBean();
		}
		hideProgress();
	}
	
	public void onEventMainThread(ShareBean bean) {
		// A successful ShareBean goes to the share task of FlowCenterMgr's logic tool, and an
		// errored one shows a toast; both end the wait dialog started by the pay-by-other click.
		if (bean != null) {
			if (!bean.isError()) {
				FlowCenterMgr.getILogicTool().handleShareTask(this, bean.getSubject(), bean.getBody(), bean.getShareUrl(), "", bean.getImg());
			} else {
				UIUtil.showToast(this, "加载找人支付失败,请检测网络或再次尝试");
			}
		}
		
		hideProgress();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the product list, then clears the price-list flag, and only then
		// finishes.
		if (listShown) {
			toggleProductList();
		} else if (priceListShown) {
			priceListShown = !priceListShown;
		} else {
			finish();
			super.onBackPressed();
		}
	}
	
	/**
	 * 重置变量
	 */
	private void resetState() {
		// Restores every load input and derived value to its default. View references, fragments,
		// the adapter, friendPhone and eventCode are kept, so initViews reuses the same widgets.
		currentIndex = 0;
		productList = null;
		recommendList = null;
		singleProduct = null;
		sourceType = 0;
		recommendMode = false;
		productId = null;
		classId = null;
		orderMode = 0;
		attachTrigger = null;
		validateType = 0;
		canOrder = true;
		checkPkgMsg = null;
		currentFragment = null;
		currentProduct = null;
		currentRecommend = null;
		payMap = null;
		// Returns to the same default as the field initialiser.
		payType = "ALIPAY";
		listShown = false;
		checkResponseCache = null;
		checkDoneMap = null;
		classesList = null;
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering stops event delivery to the destroyed activity.
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		
		// 每次关闭流量列表时都需要清除此标记
		FSetSpref.getInstance().delSaveData("FLOW_APP_launchThirdPay");
		// The friend number held by ProductWindowAction is removed when the activity is destroyed.
		ProductWindowAction.getInstance(this).removeFriendPhone();
		super.onDestroy();
	}
	
}
