/*
 * Shows a grid of provinces for choosing a radio region and reports the choice on the EventBus.
 * onCreate reads the current province code from the "tagName" extra, creates the handler and
 * views, then requests the province list. The success callback puts a whole-country entry with
 * code -1 in front of the returned provinces and posts MSG_UPDATE_UI. renderProvinces then builds
 * the grid on the handler's thread. Tapping a tile whose code differs from tagName posts a
 * GrobalRadioEvent and closes the screen with a slide-down exit; the title text and the back key
 * also close it.
 */
package com.telmerex.iting.musiclib.radio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.provinces.Province;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FmCategoryActivity extends BaseActivity implements View.OnClickListener{
	public static ChangeQuickRedirect changeQuickRedirect;
	private List<Province> provinces;

	private Context context;
	/**
	 * Code of the province currently chosen; the tile whose province code equals it has its image
	 * made visible.
	 */
	protected long tagName;

	/**
	 * The only message the handler acts on; it triggers renderProvinces.
	 */
	protected static final int MSG_UPDATE_UI = 1;

	private Handler handler;
	private LinearLayout containerLayout;
	private LinearLayout categoryLayout;

	@Override
	public void initTitleBar(TitleBar titleBar) {
		// When a patch supplies this method, PatchProxy reports isSupported and the original body
		// is skipped; every guarded method here follows this pattern.
		if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 20883, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
			return;
		}
		// Sets the base title bar's title; the visible title 省份 (provinces) is set separately in
		// initViews.
		titleBar.setTitle("省份");
	}

	@Override
	public boolean isShowTitleBar() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 20884, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musiclist_category);
		// The default of -1 equals the code of the whole-country entry, so when the extra is
		// missing that entry is marked as chosen.
		tagName=getIntent().getLongExtra("tagName", -1);
		context=this;
		// Order matters: the handler and containerLayout must exist before getCategory's callback
		// posts MSG_UPDATE_UI and renderProvinces fills the container.
		initHandler();
		initViews();
		getCategory();
	}
	
	@Override
	public void onResume() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20885, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		super.onResume();
	}
	
	private void initViews() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20886, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		View  titleBarLayout = findViewById(R.id.title_bar_ll);
		containerLayout = (LinearLayout) findViewById(R.id.ll_container);
		TextView textView = (TextView) findViewById(R.id.title_textView);
		// Tapping the title text closes the screen through onClick.
		textView.setOnClickListener(this);
		textView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
		((TextView) findViewById(R.id.titlebar_title)).setText("省份");
		((TextView) findViewById(R.id.title_textView)).setBackgroundDrawable(SkinManager.
				getInstance().getDrawable(R.drawable.tilte_menu_drawable));
		categoryLayout = (LinearLayout) findViewById(R.id.musiclist_catagory_layout);
		
		//style
		ITingStyleUtil.setTitleBarStyle(this,titleBarLayout);
	}

	private void initHandler() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20887, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		// Created without a Looper argument, so it is bound to the thread running onCreate, the
		// main thread; the grid is therefore drawn there, whatever thread the network callback
		// uses.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20894, new Class[]{Message.class}, Void.TYPE).isSupported) {
					return;
				}
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_UPDATE_UI:
					renderProvinces();
					break;
				default:
					break;
				}
			}
			
		};
	}

	private void renderProvinces() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20888, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		// Old rows are cleared first, so a repeated render replaces the grid instead of adding to
		// it.
		containerLayout.removeAllViews();
		int powerSize = provinces.size();
		// Rows of three: the loop runs row+1 times and skips any pass with no first item. For
		// example, 35 entries give row 11 and twelve rows, the last holding entries 33 and 34; 36
		// entries give row 12, and the thirteenth pass is skipped.
		int row = powerSize /3;
		for (int i = 0; i < row + 1; i++){
			if (i * 3 >= powerSize){
				continue;
			}
			View view = LayoutInflater.from(this).inflate(R.layout.radio_category_item, null);
			containerLayout.addView(view);
			View item1 = view.findViewById(R.id.category_item1);
			// First-row tiles get tag_bg or tag_bg_first; later rows set tag_bg_second1 on the
			// first tile only, and leave tiles two and three with the layout's background.
			if (i == 0){
				item1.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tag_bg));
			}else{
				item1.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tag_bg_second1));
			}
			item1.setVisibility(View.VISIBLE);
			TextView item_text1 = (TextView) view.findViewById(R.id.text1);
			ImageView closeImageView = (ImageView) view.findViewById(R.id.image1);
			// The image is tinted from the theme's primary colour and shown only on the tile whose
			// code equals tagName.
			closeImageView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			if (provinces.get(i * 3).getProvinceCode() == tagName) {
				closeImageView.setVisibility(View.VISIBLE);
			}
			item_text1.setText(provinces.get(i * 3).getProvinceName());
			// The Province is carried in the view tag, so the click listener reads it back from v
			// rather than from the loop index.
			item1.setTag(provinces.get(i * 3));
			item1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20895, new Class[]{View.class}, Void.TYPE).isSupported) {
						return;
					}
					final Province model = (Province)v.getTag();
					// Tapping the province already chosen does nothing; any other tile posts its
					// code and name on the default EventBus and closes the screen.
					if (model.getProvinceCode() != tagName) {
						EventBus.getDefault().post(new GrobalRadioEvent(model.getProvinceCode(),model.getProvinceName()));
						closeActivity();
					}
				}
			});
			// The second and third tiles are shown only when an entry exists for them; because of
			// the nesting, a third tile is checked only after a second.
			if (i * 3 + 1 < powerSize){
				View item2 = view.findViewById(R.id.category_item2);
				item2.setVisibility(View.VISIBLE);
				if (i == 0){
					item2.setBackgroundDrawable(SkinManager.getInstance()
							.getDrawable(R.drawable.tag_bg_first));
				}
				TextView item_text2 = (TextView) view.findViewById(R.id.text2);
				ImageView closeImageView2 = (ImageView) view.findViewById(R.id.image2);
				closeImageView2.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
				if (provinces.get(i * 3 + 1).getProvinceCode() == tagName) {
					closeImageView2.setVisibility(View.VISIBLE);
				}
				item_text2.setText(provinces.get(i * 3 + 1).getProvinceName());
				item2.setTag(provinces.get(i * 3 + 1));
				item2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20896, new Class[]{View.class}, Void.TYPE).isSupported) {
							return;
						}
						final Province model = (Province)v.getTag();
						if (model.getProvinceCode() != tagName) {
							EventBus.getDefault().post(new GrobalRadioEvent(model.getProvinceCode(),model.getProvinceName()));
							closeActivity();
						}
					}	
				});
				if (i * 3 + 2 < powerSize){
					View item3 = view.findViewById(R.id.category_item3);
					item3.setVisibility(View.VISIBLE);
					if (i == 0){
						item3.setBackgroundDrawable(SkinManager.getInstance()
								.getDrawable(R.drawable.tag_bg_first));
					}
					TextView item_text3 = (TextView) view.findViewById(R.id.text3);
					ImageView closeImageView3 = (ImageView) view.findViewById(R.id.image3);
					closeImageView3.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
					if (provinces.get(i * 3 + 2).getProvinceCode() == tagName) {
						closeImageView3.setVisibility(View.VISIBLE);
					}
					item_text3.setText(provinces.get(i * 3 + 2).getProvinceName());
					item3.setTag(provinces.get(i * 3 + 2));
					item3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20897, new Class[]{View.class}, Void.TYPE).isSupported) {
								return;
							}
							final Province model = (Province)v.getTag();
							if (model.getProvinceCode() != tagName) {
								EventBus.getDefault().post(new GrobalRadioEvent(model.getProvinceCode(),model.getProvinceName()));
								closeActivity();
							}
						}	
					});
				}
			}
		}
		// A trailing 40-pixel spacer (LayoutParams sizes are in pixels) leaves blank space below
		// the last row.
		LinearLayout mScrollMarginBottom = new LinearLayout(context);
		mScrollMarginBottom.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 40);
		mScrollMarginBottom.setLayoutParams(Params);
		containerLayout.addView(mScrollMarginBottom);
	}

	public void getCategory() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20889, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The request is sent with an empty parameter map.
		CommonRequest.getProvinces(map, new IDataCallBack<ProvinceList>() {
			
			@Override
			public void onSuccess(ProvinceList provinceList) {
				if (PatchProxy.proxy(new Object[]{provinceList}, this, changeQuickRedirect, false, 20898, new Class[]{ProvinceList.class}, Void.TYPE).isSupported) {
					return;
				}
				// A null response or list leaves provinces unchanged and posts nothing, as does
				// onError, so no grid is drawn.
				if (provinceList != null && provinceList.getProvinceList() != null) {
					// A 全国 (whole country) entry with code and id -1 is placed first, ahead of the
					// returned provinces.
					final Province province = new Province();
					province.setProvinceCode(-1);
					province.setProvinceId(-1);
					province.setProvinceName("全国");
					FmCategoryActivity.this.provinces = new ArrayList<Province>();
					FmCategoryActivity.this.provinces.add(province);
					FmCategoryActivity.this.provinces.addAll(provinceList.getProvinceList());
					// Rendering is handed to the handler instead of being done in this callback.
					handler.sendEmptyMessage(MSG_UPDATE_UI);
				}
			}
			
			@Override
			public void onError(int code, String message) {
			}
		});
	}
	
	@Override
	public void onDestroy() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20890, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 20891, new Class[]{int.class, KeyEvent.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// On release of the back key the screen closes with the custom animation, and the key is
		// still passed on to super.onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20892, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		int id = v.getId();
		if (id == R.id.title_textView) {
			closeActivity();
		}
	}
	
	private void closeActivity(){
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20893, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		// overridePendingTransition right after finish gives no enter animation (0) and plays
		// top_to_bottom_anim on exit.
		finish();
		overridePendingTransition(0, R.anim.top_to_bottom_anim);
	}
}
