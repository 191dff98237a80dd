/*
 * Lets the user enter, recall or pick a phone number and lists the flow products offered for it.
 * Typing, the IME done action, a contact pick or the chooser dialog all end in queryProducts, and
 * the results come back through EventBus to the onEventMainThread handlers, which fill
 * ChargeListAdapter. A successful RegisterProductModel result is kept in registerProduct and put
 * back into the list whenever the number is cleared or shortened below 7 characters. EventBus
 * registration starts in getLayoutid and ends in onDestroyView. Tapping a product saves the number
 * to a '#'-joined preference record and opens ProductWindowsActivity with the whole list and the
 * tapped position.
 */
package com.ry.zt.charge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.ry.zt.product.api.QueryProductMainApi;
import com.ry.zt.product.bean.PhoneProductModel;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.RegisterProductModel;
import com.ry.zt.product.main.ProductWindowsActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 帮TA买 Fragment 
 */
public class ChargeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	//title栏
	FcTitleBar titleBar;
	
	//手机号码输入框
	AutoCompleteTextView phoneInput;
	
	//运营商显示
	TextView optText;
	
	//提示文字
	TextView tipText;
	
	//选择联系人
	TextView pickContactText;
	
	//已选择联系人
	TextView contactNameText;
	
	ImageView clearIcon;
	
	//产品
	ListView productList;
	
	ChargeListAdapter adapter;
	
	/**
	 * Set only by a RegisterProductModel event with code "0000" and non-empty data, and null until
	 * one arrives; the text watcher and the clear icon put its data back into the list.
	 */
	RegisterProductModel registerProduct=null;

	@Override
	protected int getLayoutid() {
		// The isRegistered check stops a second call from registering twice, and registering here,
		// before initView, means the handlers are subscribed before any query is sent.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		return R.layout.zt_fragment_charge;
	}

	@Override
	protected void initView(View contentView) {
		optText = (TextView)contentView.findViewById(R.id.tvOpt);
		tipText = (TextView)contentView.findViewById(R.id.tvPtip);
		contactNameText = (TextView)contentView.findViewById(R.id.tvContactName);
		phoneInput = (AutoCompleteTextView)contentView.findViewById(R.id.etPhone);
		productList = (ListView)contentView.findViewById(R.id.lvProduct);
		titleBar = (FcTitleBar)contentView.findViewById(R.id.title_charge);
		
		//是否登陆过
		AccountInfo account = AccountCenterMgr.getInstance().getAccountInfo();
		titleBar.setTitle(null == account ? "加流量" : "帮Ta买");
		
		pickContactText = (TextView)contentView.findViewById(R.id.tvPickContact);
		clearIcon = (ImageView)contentView.findViewById(R.id.iv_info_clear);
		
		phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_ACTION_DONE is always consumed, even when the number is not valid, while
				// other actions return false and keep their default handling.
				boolean flag=false;
				if(actionId== EditorInfo.IME_ACTION_DONE){
					String phonenum=phoneInput.getText().toString().trim();
					if(FunctionUtil.isMobileNumber(phonenum)){
					  /* 重新查找之前，清空列表 */
						adapter.setData(null);
						
						optText.setText("-");
						tipText.setText("产品加载...");
						queryProducts(phonenum, 0);
					}
					flag=true;
				}
				return flag;
			}
		});
		
		/* 手机号码输入框变化监听 */
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Queries fire only at exactly 7 or 11 characters, so typing an 11-digit number
				// queries at the 7th digit and again at the 11th, and lengths 8 to 10 change
				// nothing; below 7 the operator and contact name are reset.
				String phoneNumber = phoneInput.getText().toString().trim();
				int size = phoneNumber.length();
				if (size > 0) {
					clearIcon.setVisibility(View.VISIBLE);
					pickContactText.setVisibility(View.GONE);
				} else {
					pickContactText.setVisibility(View.VISIBLE);
					clearIcon.setVisibility(View.GONE);
				}
				
				if(size == 7 || size==11){
					queryProducts(phoneNumber, 0);
				
					adapter.setData(null);
					optText.setText("-");
					tipText.setText("产品加载...");
					
					// At 11 characters the number is complete, so the keyboard and the history
					// dropdown are closed.
					if(size == 11){
						UIUtil.hideSoftKeyboard(getActivity(), phoneInput);
						phoneInput.dismissDropDown();
					}
				}else if(size < 7){
					optText.setText("-");
					contactNameText.setText("");
					contactNameText.setVisibility(View.GONE);
					
					// Brings back the cached registration products so the list is not left empty
					// after the number gets too short.
					if(registerProduct != null && "0000".equals(registerProduct.getCode())){
						adapter.setData(registerProduct.getData());
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		// 从联系人选择
		pickContactText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// Request code 10 is the code that onActivityResult matches to read the picked
				// contact.
				startActivityForResult(intent, 10);
			}
		});
		
		titleBar.setLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard();
				getActivity().onBackPressed();
			}
		});
		
		clearIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clearing the text already runs the text watcher's under-7 branch; when there is
				// no cached data, a fresh request is sent and its result arrives as a
				// RegisterProductModel event.
				phoneInput.setText("");
				if(registerProduct != null && "0000".equals(registerProduct.getCode())){
					adapter.setData(registerProduct.getData());
				}else{
					QueryProductMainApi.getInstance().getRegisterFlowProduct(10);
				}
			}
		});
		
		contactNameText.setVisibility(View.GONE);
		titleBar.setTitle(getString(R.string.str_help_ta_buy));
		// The adapter has to exist before loadMobileRecords(true) sets the text, because the text
		// watcher calls adapter.setData.
		adapter = new ChargeListAdapter(mInflater);
		productList.setAdapter(adapter);
		productList.setOnItemClickListener(this);
		
		loadMobileRecords(true);
	}
	
	/**
	 * 加载手机号码缓存记录
	 * @param selected 是否需要选中第一个
	 */
	private void loadMobileRecords(boolean selected){
		String mobileRecords = FSetSpref.getInstance().getSaveString("FC_MOBILE_RECORD");
		if(!FunctionUtil.isEmpty(mobileRecords)){
			String [] mobiles = mobileRecords.split("#");
			if(null != mobiles && mobiles.length > 0){
				// This local ArrayAdapter only feeds the number dropdown and hides the product
				// adapter field inside this method.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.fc_item_phone_selector, android.R.id.text1, mobiles);
				phoneInput.setAdapter(adapter);
				if(selected){
					String selectedMobile = mobiles[0];
					phoneInput.setCursorVisible(true);
					phoneInput.setText(selectedMobile);
					phoneInput.setSelection(selectedMobile.length());
					phoneInput.dismissDropDown();
				}
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (this.isAdded()) {
			// Passing false refreshes the suggestions, such as a number saved by onItemClick,
			// without overwriting what the user has typed.
			loadMobileRecords(false);
		}
	}
	
	/**
	 * 保存手机号码到缓存记录中
	 * @param currentPhone
	 */
	private void saveMobileRecord(String currentPhone){
		String mobileRecords = FSetSpref.getInstance().getSaveString("FC_MOBILE_RECORD");
		
		// Numbers already anywhere in the record are skipped, so a repeated number keeps its old
		// place instead of moving to the front.
		if(!mobileRecords.contains(currentPhone)){
			// Prepending keeps the newest first, so a record "A" plus new number "B" becomes
			// "B#A", and an empty record becomes just "B".
			FSetSpref.getInstance().setSaveString("FC_MOBILE_RECORD", currentPhone + (FunctionUtil.isEmpty(mobileRecords) ? "" : ("#" + mobileRecords)));
		}
	}

	@Override
	protected void initData() {
		String phoneentry=phoneInput.getText().toString().trim();
		int size=phoneentry.length();
		//如果手机号码输入时，会有自动请求，所以不需要再请求
		if(size != 7 && size != 11){
			// The answer comes back through onEventMainThread(RegisterProductModel).
			QueryProductMainApi.getInstance().getRegisterFlowProduct(24);
		}
	}

	@Override
	protected void setOnBaseFragmentEventLisnter(onBaseFragmentEventLisnter l) {
		
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from reaching views that have already been destroyed.
        if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
    }
	
    /**
     * Results without code "0000" or with empty data are ignored, so both the list and
     * registerProduct stay as they were.
     */
    public void onEventMainThread(RegisterProductModel productModels){
    	if(productModels != null && (productModels.getCode() != null && "0000".equals(productModels.getCode())) && 
    		productModels.getData()!= null && productModels.getData().size() > 0){
    		registerProduct = productModels;
    		adapter.setData(registerProduct.getData());
    	}
    }
    
    /**
     * On success with no data, the list is left as it was, which is usually the one cleared while
     * loading, and the no-product tip is shown. Any failure clears the list and shows a network or
     * no-product tip.
     */
    public void onEventMainThread(PhoneProductModel productModels){
    	if (productModels != null && (productModels.getCode() != null && "0000".equals(productModels.getCode()))) {
			if(productModels.getData() != null && productModels.getData().size()>0){
				tipText.setText(getString(R.string.str_can_order));
				adapter.setData(productModels.getData());
			}else{
				tipText.setText("暂无合适的流量产品，敬请期待。");
			}
			
			// Shows the city name followed by the operator name, leaving out whichever is empty,
			// so a city alone gives just the city.
			String optRegin = (FunctionUtil.isEmpty(productModels.getCityName())?"":productModels.getCityName())+(FunctionUtil.isEmpty(productModels.getOptName()) ? "" : productModels.getOptName());
			optText.setText(optRegin);
		} else {
			
			// Failures are split so that a missing connection gets its own tip.
			if(!FunctionUtil.isNetworkConnected(getActivity())){
				tipText.setText("网络异常，请先设置网络");
			}else{
				tipText.setText("暂无合适的流量产品，敬请期待。");
			}
			optText.setText("-");
			adapter.setData(null);
		}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String phoneNumber = phoneInput.getText().toString();
		
		if(FunctionUtil.isEmpty(phoneNumber.trim())){
			UIUtil.showToast(getActivity(), "请输入手机号！");
			return;
		}
		
		if(!FunctionUtil.isMobileNumber(phoneNumber.trim())){
			UIUtil.showToast(getActivity(), "请输入有效手机号！");
			return;
		}
		
		// The trimmed number is saved here, and the same trimmed number is passed on in the
		// bundle.
		saveMobileRecord(phoneNumber.trim());
		Intent intent=new Intent(getActivity(),ProductWindowsActivity.class);
		Bundle bundle=new Bundle();
		// The whole current list goes along with the position, so the next screen gets the tapped
		// product inside its list, together with the validated number.
		bundle.putSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_LIST", (ArrayList<ProductModel>) adapter.getData());
		bundle.putInt("SOURCETYPE", 2002);
		bundle.putInt("FLOW_PRODUCT_PARAMETE_TYPE_BY_INDEX",position);
		bundle.putString("FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER", phoneNumber.trim());
		intent.putExtras(bundle);
		startActivity(intent);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 选择联系人
		if (requestCode == 10 && null != data) {
			String phoneNumber = "";
			
			final Uri contactUri = data.getData();
			// No numbers for the contact gives a toast, one number is used directly, and several
			// open the chooser.
			ArrayList<ContactItem> phones = PhoneUtil.getContactPhone(getActivity(), contactUri);
			
			if(null == phones || 0 == phones.size()){
				UIUtil.showToast(getActivity(), "未取到合适的号码");
				return;
			}
			
			if(1 == phones.size()){
				ContactItem phoneItem = phones.get(0);
				phoneNumber = FunctionUtil.formatNumber(phoneItem.mobile);
				
				/* 显示联系人姓名 */
				if(!FunctionUtil.isEmpty(phoneItem.name)){
					contactNameText.setVisibility(View.VISIBLE);
					contactNameText.setText(phoneItem.name);
				}else{
					contactNameText.setText("");
					contactNameText.setVisibility(View.GONE);
				}
				
				// setText also runs the text watcher, which queries by itself when the formatted
				// number has 7 or 11 characters, and hides the contact name when it is under 7.
				phoneInput.setText(phoneNumber);
				phoneInput.setSelection(phoneNumber.length());
				
				queryProducts(phoneNumber, 0);
			
				adapter.setData(null);
				tipText.setText("产品加载...");
				optText.setText("-");
			}else if(phones.size() > 1){
				showContactChooser(getActivity(), phones);
			}
		}
	}
	
	/**
	 * The dialog title is the first entry's name, or "号码选择" when that is empty, and each row shows
	 * ContactItem.toString. Any exception while building or showing the dialog is caught, and then
	 * no dialog appears.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showContactChooser(final Activity activeContext,
			final ArrayList<ContactItem> contacts) {
		try {
			// The Builder constructor that takes a theme needs API 11, hence the HONEYCOMB target
			// annotation.
			AlertDialog.Builder builder = new AlertDialog.Builder(activeContext,
					R.style.commonDialog);
			String name = contacts.get(0).name;
			name = FunctionUtil.isEmpty(name) ? "号码选择" : name;
			builder.setTitle(name);

			ArrayAdapter<ContactItem> adapter = new ArrayAdapter<ContactItem>(
					activeContext, R.layout.fc_item_phone_selector, contacts);
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ContactItem phoneItem = contacts.get(which);
					String phoneNum = FunctionUtil
							.formatNumber(phoneItem.mobile);
					if (false == FunctionUtil.isEmpty(phoneItem.name)) {
						contactNameText.setVisibility(View.VISIBLE);
						contactNameText.setText(phoneItem.name);
					} else {
						contactNameText.setText("");
						contactNameText.setVisibility(View.GONE);
					}
					phoneInput.setText(phoneNum);
					phoneInput.setSelection(phoneNum.length());
					queryProducts(phoneNum, 0);
					// The qualified name is needed because the local ArrayAdapter named adapter
					// hides the field.
					ChargeFragment.this.adapter.setData(null);
					tipText.setText("产品加载...");
					optText.setText("-");
				}
			});
			builder.show();
		} catch (Exception e) {
		}
	}

	private void queryProducts(String phoneNum, float balance) {
		AccountInfo account=AccountCenterMgr.getInstance().getAccountInfo();
		// Without a logged-in account, empty strings are sent in place of the cas id and token,
		// and 0.0f is always sent as the last argument.
		QueryProductMainApi.getInstance().getFlowProductByMobile(null!=account?account.getCasId():"",
				null!=account?account.getAccessToken():"",
				phoneNum, 0.0f);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs the focused view's window token, so with nothing focused the keyboard is
		// left alone.
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
