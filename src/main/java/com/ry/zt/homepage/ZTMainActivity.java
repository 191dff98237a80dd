/*
 * Hosts the home page fragment and routes both the launching intent and later ones delivered to
 * onNewIntent to other modules. An intent with action FC_FLOWADD_ACTION carries a key, a value and
 * a source type that DistributeCenterMgr turns into a target intent. Any other intent is checked
 * for a URL, first in the push_url extra and then in the intent data, whose key and param query
 * values are routed the same way. A resolved intent is started with request code 300, and the
 * boolean results report whether anything was launched.
 */
package com.ry.zt.homepage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.R;

/**
 * 主界面 
 *
 */
public class ZTMainActivity extends BaseFragmentActivity {

 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty_fragment);
		ZTHomePageFragment_new fragment = new ZTHomePageFragment_new();
		//使用android.R.id.content,这样就省去了在布局文件中定义FrameLayout的过程
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
		doPushDispatcher(this, getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		doPushDispatcher(this, intent);
	}
	
	public boolean doPushDispatcher(Activity homeActivity, Intent intent){
		if(intent != null){
			String action = intent.getAction();
			// Concatenating with an empty string turns a null action into the text "null", so the
			// comparison never throws.
			if("FC_FLOWADD_ACTION".equals(""+ action) ){
				String Key = intent.getStringExtra("flow_key");
				String value = intent.getStringExtra("flow_value");
				// SOURCETYPE defaults to 200 when absent; only type 5 also logs a notice-click
				// event before launching.
				int type = intent.getIntExtra("SOURCETYPE", 200);
				Intent newIntent = DistributeCenterMgr.getInstance().filterModuleActionIntent(homeActivity, Key, value, type);
				if(newIntent != null){
					if(type == 5){
						UMengTools.handleCaculate(homeActivity, "FC_NOTICE_CLICK", Key);
					}
					homeActivity.startActivityForResult(newIntent, 300);
					return true;
				}
				return false;
			}
			// Reached only for other actions; the data URI is used only when push_url is missing
			// or empty.
			String iActionurl = intent.getStringExtra("push_url");
			if(FunctionUtil.isEmpty(iActionurl)){
				iActionurl = intent.getDataString();
			}
			if(!FunctionUtil.isEmpty(iActionurl)){ //分发此iAction新的跳转
				return handleImplicitClickAction(homeActivity, iActionurl);
			}
		}
		return false;
	}

	public boolean handleImplicitClickAction(Activity homeActivity, String url){
		// Any exception raised while parsing or routing the URL is swallowed and reported as
		// false.
		try {
			if(!FunctionUtil.isEmpty(url)){
				Uri data = Uri.parse(url);
				String key = data.getQueryParameter("key");
				String param = data.getQueryParameter("param");
				// URL-driven routing always passes source type 1, unlike the action path, which
				// forwards the intent's own type.
				Intent newIntent = DistributeCenterMgr.getInstance().filterModuleActionIntent(homeActivity, key, param, 1);
				if(newIntent != null){
					homeActivity.startActivityForResult(newIntent, 300);
					return true;
				}
			}
		}catch (Exception e){
			//just ignore
		}
		return false;
	}
}
