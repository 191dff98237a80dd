/*
 * Hosts the DIY tab screens, embedding a discover child activity and a user-page child activity
 * inside one container view, while the middle button opens a separate chooser activity. onCreate
 * styles the status bar, inflates the layout, wires the three buttons and clicks the first tab,
 * then applies any jump-type extra from the intent. switchSubActivity starts each child through
 * the local activity manager once, caches its decor view by class name, and later only swaps that
 * cached view back into the container. Static fields (media callbacks, reload flags, the child ID
 * stack and the container) are shared with other classes. The callbacks are stopped on every tab
 * click and on pause, and finished along with the children on the back key or on destroy.
 */
package com.telmerex.imusic.controller.diy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingDrawableFactory;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.SystemBarTintManager;
import com.telmerex.net.util.UserInfoManager;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class DIYMainActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * Static callbacks assigned by other classes; they are stopped before every click and in
	 * onPause, then finished and set to null in clearSubActivitys.
	 */
	public static MediaControllCallBack discoverImpl;
	public static MediaControllCallBack miniImpl;

	public interface MediaControllCallBack {
		void finishAllMedia();

		void stopAllMedia();
	}

	public LinearLayout btn_tab1;
	private ImageView btn_tab2;
	private ImageView tab1_img, tab3_img;
	private TextView tab1_text, tab3_text;
	public LinearLayout btn_tab3;

	/**
	 * Set to null by clearSubActivitys; switchSubActivity attaches a newly started child's view
	 * only while this is non-null.
	 */
	public static RelativeLayout subActivityContainer;
	/**
	 * Maps a child class name to its decor view; an entry means that child is already running, so
	 * switching back reuses its view instead of starting a second instance.
	 */
	private HashMap<String, View> viewMap = new HashMap<String, View>();
	/**
	 * Local activity IDs of every started child, walked when reloading the user page and when
	 * destroying children.
	 */
	private static Stack<String> subActivityIDs = new Stack<String>();

	public static int mTheme = -1;

	/**
	 * Both flags are read and reset only by a tab-3 click made while the user is logged in.
	 */
	public static boolean shouldReloadFavFragment = false;
	public static boolean shouldReloadUserDiyFragment = false;  // 云端作品列表

	public static final int JUMP_TYPE_DISCOVERY = 1;
	public static final int JUMP_TYPE_MY = 2;
    public static final String EXTRA_KEY_JUMP_TYPE = "jump_type";
	public static final String EXTRA_KEY_IS_PRODUCT_PUBLISHED = "is_product_published";  // 页面跳转时bundle参数key值：制作的产品是否已经发布

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        try {
            // On API 19–20 setStatusBarColor does not exist, so a translucent status bar plus a
            // tint view supplies the color instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.statusbar_bg);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                try{
                // One device model on API 21+ is sent down the same translucent-plus-tint path.
                if("TCL P316L".equals(Build.MODEL)){
                    setTranslucentStatus(true);
                    SystemBarTintManager tintManager = new SystemBarTintManager(this);
                    tintManager.setStatusBarTintEnabled(true);
                    tintManager.setStatusBarTintResource(R.color.statusbar_bg);
                }else{
                    // API 21+: the translucent flag is cleared, content is laid out behind the
                    // status bar, and the window paints the bar itself with the statusbar_bg
                    // color.
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.statusbar_bg));
                }}catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
		}
		setContentView(R.layout.diy_main_ll);
		// initView must run before initEvent, which uses the buttons; initEvent clicks tab 1 so
		// discover is shown first, then the jump extra may click a different tab.
		initView();
		initEvent();
		jumpToDISCOVERYorMY(getIntent());

		// Registered with DIYManager here and removed again in onDestroy.
		DIYManager.getInstance().addActivity(this);
		System.out.println("myDiyFavIdList, start from DIYMainActivity ");
		DIYManager.getInstance().getDiyFavIdList(this);
        ViewUtil.avoidScreenshot(this);
	}
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this one bit is set or cleared, so all other window flags keep their values.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-applies the jump extra so an already running instance can switch tabs when it is
		// brought back.
		jumpToDISCOVERYorMY(intent);
	}

	private void jumpToDISCOVERYorMY(Intent intent) {
		// An intent without the extra, or with a value other than 1 or 2, changes nothing.
		if (intent != null && intent.hasExtra(EXTRA_KEY_JUMP_TYPE)) {
			int jumpType = intent.getIntExtra(EXTRA_KEY_JUMP_TYPE, 0);
			if (jumpType == JUMP_TYPE_DISCOVERY) {
				// The flag is written only while it is false, so a later intent carrying false
				// cannot cancel a reload already pending; on a discovery jump it stays set until
				// tab 3 is opened.
				if (!shouldReloadUserDiyFragment) {
					if (intent.hasExtra(EXTRA_KEY_IS_PRODUCT_PUBLISHED)) {
						shouldReloadUserDiyFragment = intent.getBooleanExtra(EXTRA_KEY_IS_PRODUCT_PUBLISHED, false);
					}
				}
				if (btn_tab1 != null) {
					btn_tab1.performClick();
				}
			} else if (jumpType == JUMP_TYPE_MY) {
				if (!shouldReloadUserDiyFragment) {
					if (intent.hasExtra(EXTRA_KEY_IS_PRODUCT_PUBLISHED)) {
						shouldReloadUserDiyFragment = intent.getBooleanExtra(EXTRA_KEY_IS_PRODUCT_PUBLISHED, false);
					}
				}
				if (btn_tab3 != null) {
					btn_tab3.performClick();
				}
			}
		}
	}

    private void initView() {
        subActivityContainer = (RelativeLayout) findViewById(R.id.subActivity_container);
        btn_tab1 = (LinearLayout) findViewById(R.id.btn_tab1);
        btn_tab2 = (ImageView) findViewById(R.id.btn_tab2);
        btn_tab3 = (LinearLayout) findViewById(R.id.btn_tab3);

        tab1_img = (ImageView) findViewById(R.id.tab1_img);
        tab3_img = (ImageView) findViewById(R.id.tab3_img);

        tab1_text = (TextView) findViewById(R.id.tab1_text);
        tab3_text = (TextView) findViewById(R.id.tab3_text);

		findViewById(R.id.layout_diy_main).setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.color_app_bg));
		findViewById(R.id.split_line).setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_d0));

        // The middle button is tinted with the theme's primary color and given a dark circle in
        // the night skin and a white circle otherwise.
        btn_tab2.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        if (SkinManager.getInstance().isNightNodeSkin()) {
            btn_tab2.setBackgroundDrawable(ITingDrawableFactory.createCircleDrawable(Color.rgb(28, 31, 55)));
        } else
        btn_tab2.setBackgroundDrawable(ITingDrawableFactory.createCircleDrawable(Color.rgb(255,255,255)));

    }

	private void initEvent() {
		btn_tab1.setOnClickListener(this);
		btn_tab2.setOnClickListener(this);
		btn_tab3.setOnClickListener(this);
		btn_tab1.performClick();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		// Media is stopped before any button is handled, including the middle one.
		if(discoverImpl != null){
			discoverImpl.stopAllMedia();
		}
		if(miniImpl != null){
			miniImpl.stopAllMedia();
		}
		if (v.getId() == R.id.btn_tab1) {
			MobclickAgent.onEvent(this, "activity_diy_finding"); //UMeng
			CountlyAgent.onEvent(DIYMainActivity.this, "activity_diy_finding"); //Countly

			tab1_img.setImageResource(R.drawable.ic_diy_discover_press);
            tab1_img.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			tab1_text.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			tab3_img.setImageResource(R.drawable.ic_diy_my_normal);
			tab3_img.clearColorFilter();
			tab3_text.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
			switchSubActivity(DiyDiscoverActivity.class, null);
		} else if (v.getId() == R.id.btn_tab2) {
            // When EventHelper.isRubbish returns true for this key and 700, the click is dropped
            // before logging or launching anything.
            if(EventHelper.isRubbish(this, "DIYMakeChosiceWindow_click",700)){
                return;
            }
			MobclickAgent.onEvent(this, "activity_diy_diying"); //UMeng
			CountlyAgent.onEvent(DIYMainActivity.this, "activity_diy_diying"); //Countly

			Intent intent = new Intent(DIYMainActivity.this, LocalOnlineChosiceActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_tab3) {
			MobclickAgent.onEvent(this, "activity_diy_mylist"); //UMeng
			CountlyAgent.onEvent(DIYMainActivity.this, "activity_diy_mylist"); //Countly

			// Three outcomes: no user info opens login(), info without a positive loginAccountId
			// goes to Settings.jumpLogin, otherwise the user page is shown; tab highlighting
			// changes only in that last case.
			UserInfo info = UserInfoManager.getInstance().getUserInfo(DIYMainActivity.this);
			if (info != null) {
				if (info.loginAccountId != null && info.loginAccountId > 0) {
					switchSubActivity( DIYUserMainActivity.class,null);
					tab3_img.setImageResource(R.drawable.ic_diy_my_press);
						tab3_img.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
					tab1_img.setImageResource(R.drawable.ic_diy_discover_normal);
					tab1_img.clearColorFilter();
					tab3_text.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
					tab1_text.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));

                    // 刷新"我"页面
                    if (shouldReloadFavFragment || shouldReloadUserDiyFragment) {
                        try {
                            for (int i=0; i<subActivityIDs.size();i++){
                                String actId = subActivityIDs.get(i);
                                Activity act = getLocalActivityManager().getActivity(actId);
                                if (act != null && act instanceof DIYUserMainActivity) {
									DIYUserMainActivity _act = (DIYUserMainActivity) act;
									if (shouldReloadFavFragment) {
										_act.reloadFavFragment();
									}
									if (shouldReloadUserDiyFragment) {
										_act.reloadUserDiyFragment();
									}
								}
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
						shouldReloadFavFragment = false;
						shouldReloadUserDiyFragment = false;
                    }
				}else{
					Settings.jumpLogin(this);
				}
			} else {
				login();
			}
		}
	}

	/**
	 * For a cached child the extras are ignored and only the view is swapped; the child at index 0
	 * of the container is treated as the current page, so the container is expected to hold one
	 * page at a time.
	 */
	public void switchSubActivity(Class<?> actCls, Map<String, Serializable> extras) {
		try {
			if (viewMap.containsKey(actCls.getName())) {
				View v = viewMap.get(actCls.getName());
				viewSwitch(subActivityContainer.getChildAt(0), v);
			} else {
				Intent intent = new Intent(DIYMainActivity.this, actCls);
				if (extras != null && !extras.isEmpty()) {
					Set<String> keys = extras.keySet();
					for (String key : keys) {
						intent.putExtra(key, extras.get(key));
					}
				}

				// The ID is the class name followed by the current time in milliseconds, so each
				// start gets a distinct ID.
				Window w = getLocalActivityManager().startActivity(actCls.getName() + new Date().getTime(), intent);
				if (subActivityContainer != null) {
					View current = subActivityContainer.getChildAt(0);
					viewSwitch(current, w.getDecorView());
					// Right after startActivity, getCurrentId returns the ID of the child just
					// started.
					subActivityIDs.push(getLocalActivityManager().getCurrentId());
					viewMap.put(actCls.getName(), w.getDecorView());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the old page with the new one at full size, then makes the new view focusable and
	 * requests focus so it receives key input.
	 */
	private void viewSwitch(View oldView, View newView) {
		try {
			if (oldView != null) {
				subActivityContainer.removeView(oldView);
			}
			subActivityContainer.addView(newView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
			newView.setClickable(true);
			newView.setFocusable(true);
			newView.setFocusableInTouchMode(true);
			newView.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finishes and drops both callbacks, destroys every stored child that is still alive, empties
	 * the stack and drops the container; the two separate try blocks let children be destroyed
	 * even if a callback throws.
	 */
	private void clearSubActivitys() {
		try {
			if(discoverImpl != null){
				discoverImpl.finishAllMedia();
			}
			discoverImpl = null;
			if(miniImpl != null){
				miniImpl.finishAllMedia();
			}
			miniImpl = null;
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			Iterator<String> iterator = subActivityIDs.iterator();
			while (iterator.hasNext()) {
				String id = iterator.next();
				if (getLocalActivityManager().getActivity(id) != null) {
					getLocalActivityManager().destroyActivity(id, true);
				}
			}
			subActivityIDs.clear();
			subActivityContainer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try {
			if(discoverImpl != null){
				discoverImpl.stopAllMedia();
			}
			if(miniImpl != null){
				miniImpl.stopAllMedia();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DIYManager.removeActivity(this);
		// If the back key already ran clearSubActivitys, this second call finds the callbacks null
		// and the stack empty, so it only sets the container to null again.
		clearSubActivitys();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Children are torn down on back-key down, before normal dispatch lets the group handle
		// the key.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
                    clearSubActivitys();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The login activity class is picked by the app's package name; for any other package nothing
	 * is started.
	 */
	void login() {
		Intent login = new Intent();
		if ("com.fenberen.iting".equals(getPackageName()) || "com.telmerex.imusic.controller".equals(getPackageName())) {
			login.setClassName(this, "com.telmerex.imusic.controller.login.LoginActivity");
			startActivity(login);
		} else if ("com.fenberen.ishang".equals(getPackageName())) {
			login.setClassName(this, "com.fenberen.ishang.login.LoginActivity");
			startActivity(login);
		}
	}

}
