/*
 * Shows one user's DIY ringtone profile: a header with avatar, nickname, gender and DIY membership
 * badge, plus a two-page ViewPager of DiyUserListViewFragment lists (works and favourites). Intent
 * extras fill public static fields that other classes read. Each instance copies those statics
 * after setup, writes them back in onResume, and clears the shared handler and
 * DIYMainActivity.miniImpl on destroy only while they still point at it. Membership replies from
 * DIYManager.DiyOpenCheck reach updateDiyVipState, whose note text onClick later compares.
 * Playback in both lists is stopped through pauseAll on pause, destroy, page change and the media
 * callbacks.
 */
package com.telmerex.imusic.controller.diy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.diy.tools.DiyCommentUpEvent;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.view.DIYStyleUtil;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.ITingDesignTextView;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.CmdCrDiyIsOpen;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.UserInfoManager;
import com.fenberen.imusicdiy.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing MediaControllCallBack lets DIYMainActivity.miniImpl ask this screen to stop
 * playback in its lists; stopAllMedia and finishAllMedia both just call pauseAll.
 */
public class DIYUserMainActivity extends DiyBaseFragmentActivity implements
		View.OnClickListener, DIYMainActivity.MediaControllCallBack {
	private static final String TAG = "DIYUserMainActivity";
	public static final String EXTRA_USERID = "USERID";
	public static final String EXTRA_MEMBERID = "MEMBERID";
	public static final String EXTRA_IS_OTHER_USER = "IS_OTHER_USER";
	public static final String EXTRA_IS_OPEN_CR_DIY = "IS_OPEN_CR_DIY";
	public static final String EXTRA_USER_NAME = "USER_NAME";
	public static final String EXTRA_USER_IMG = "USER_IMG";
	private Context mContext;
	/**
	 * Keyed by page index (0 works, 1 favourites) and filled by both getItem and instantiateItem;
	 * the reload methods use its size to tell whether a page has been created yet.
	 */
	public Map<Integer, Fragment> mViewMaps = new HashMap<Integer, Fragment>();
	private static final int INDEX_DIY_PRODUCT = 0;
	private static final int INDEX_DIY_FAV = 1;
	private static final int VIEW_PAGER_COUNT = 2;
	/**
	 * Reset to an empty string whenever any instance is destroyed.
	 */
	public static String comeFrom = "";
	/**
	 * Static so other code can post a message with what == 1 to make this screen re-query DIY
	 * membership; every other message code is ignored.
	 */
	public static Handler sHandler = null;
	public static String userId = "";
	public static String memberId = "";
	public static String sex = "2";// 性别
	public static boolean isOtherUser = false;//是不是别人
	public static boolean isOpenDiy = false;//该用户是否开通了diy
	/**
	 * Per-instance copies of the shared statics, taken at the end of onCreate and written back in
	 * onResume.
	 */
	private Handler mOwnHandler;
	private String mOwnUserId;
	private String mOwnMemberId;
	private boolean mOwnIsOtherUser;
	private boolean mOwnIsOpenDiy;

	public ViewPager viewpager = null;
	private PagerSlidingTabStrip titleIndicator;
	private ImageButton imagebutton_back;
	private ImageButton imagebutton_diy_help;//diy说明
	private IMSimpleDraweeView imageview_background_img;//背景图片
	private ImageView vip_icon;//会员图标
	private ImageView imageview_sex;
	private IMSimpleDraweeView imageview_login;//头像
	private TextView textview_user_nick;//用户呢称
	private ITingDesignTextView textview_user_note;//用户介绍
	private RelativeLayout title_ll;
	private RelativeLayout edit_ll;
	private RelativeLayout img_ll;
	private DiyUserAdapter mAdapter = null;
	private  DiyUserListViewFragment userDiyFragment;
	private  DiyUserListViewFragment userFavFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Has to run before setContentView installs the layout, or the window feature request is
		// rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_user_main_activity);
		// Created on the main thread, so its messages are handled there. For what == 1 it starts a
		// fresh open check, and a reply carrying CmdCrDiyIsOpen updates the badge; exceptions are
		// only printed.
		sHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						DIYManager.getInstance().DiyOpenCheck(DIYUserMainActivity.this, new Handler() {
			    			@Override
			    			public void handleMessage(Message msg) {
			    				super.handleMessage(msg);
			    				try {
									if(msg.obj instanceof CmdCrDiyIsOpen){
										CmdCrDiyIsOpen response = (CmdCrDiyIsOpen)msg.obj;
										updateDiyVipState(response.response.crDiyOpen);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
			    			}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		};
		mContext = this;
		// These extras overwrite statics shared by every instance, so opening a second profile
		// replaces the values the first one sees until onResume puts its own back.
		if (getIntent() != null) {
			userId = getIntent().getStringExtra(EXTRA_USERID);
			memberId = getIntent().getStringExtra(EXTRA_MEMBERID);
			isOtherUser = getIntent().getBooleanExtra(EXTRA_IS_OTHER_USER, false);
			isOpenDiy = getIntent().getBooleanExtra(EXTRA_IS_OPEN_CR_DIY, false);
			extraUserName = getIntent().getStringExtra(EXTRA_USER_NAME);
			extraUserImg = getIntent().getStringExtra(EXTRA_USER_IMG);
		}
		// Views must exist before initData fills them. initData may replace userId and memberId
		// with the logged-in user's values, so the copies below are taken after it.
		initView();
		 DIYStyleUtil.setTitleBarStyle(this, title_ll, false);
		 initData();
		initEvents();
		mOwnHandler = sHandler;
		mOwnUserId = userId;
		mOwnMemberId = memberId;
		mOwnIsOtherUser = isOtherUser;
		mOwnIsOpenDiy = isOpenDiy;
		setMainTabSelected(INDEX_DIY_PRODUCT);
		DIYMainActivity.miniImpl = this;
		// Paired with the unregister in onDestroy; the @Subscribe method below only receives
		// events while registered.
		EventBus.getDefault().register(this);
	}

	/**
	 * Avatar URL passed to the large-avatar viewer on click. For one's own profile initData
	 * replaces it with the stored headImage.
	 */
	String extraUserImg = "";
	String extraUserName = "";
	private void initView() {
		titleIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		imagebutton_back = (ImageButton) findViewById(R.id.imagebutton_back);
		imagebutton_diy_help = (ImageButton) findViewById(R.id.imagebutton_diy_help);
		imageview_background_img = (IMSimpleDraweeView) findViewById(R.id.imageview_background_img);
		vip_icon = (ImageView) findViewById(R.id.vip_icon);
		imageview_sex = (ImageView) findViewById(R.id.imageview_sex);
		imageview_login = (IMSimpleDraweeView) findViewById(R.id.imageview_login);
		textview_user_nick = (TextView) findViewById(R.id.textview_user_nick);
		textview_user_note = (ITingDesignTextView) findViewById(R.id.textview_user_note);
		title_ll = (RelativeLayout) findViewById(R.id.title_ll);
		edit_ll = (RelativeLayout) findViewById(R.id.edit_ll);
		img_ll = (RelativeLayout) findViewById(R.id.edit_ll);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		mAdapter = new DiyUserAdapter(getSupportFragmentManager());
		viewpager.setOffscreenPageLimit(VIEW_PAGER_COUNT);
		viewpager.setAdapter(mAdapter);

		imageview_background_img.setOnClickListener(this);
		imagebutton_back.setOnClickListener(this);
		imagebutton_diy_help.setOnClickListener(this);
		imageview_login.setOnClickListener(this);
		edit_ll.setOnClickListener(this);
		textview_user_note.setOnClickListener(this);
	}
	
	private void initData() {
		try {
			// A null or empty name extra shows "匿名" (anonymous); one's own profile then overwrites
			// it with the stored nickname.
			textview_user_nick.setText(TextUtils.isEmpty(extraUserName) ? "匿名" :extraUserName);
			if(!isOtherUser){//如果是自己
				UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
				if (userInfo != null) {
					// A missing userId becomes an empty string rather than the text "null".
					userId = userInfo.userId != null ? userInfo.userId.toString() : "";
					memberId = userInfo.memberId;
					extraUserImg = userInfo.headImage;
					ImageLoaderUtils.load(this, imageview_login,userInfo.headImage); //头像
					ImageLoaderUtils.load(this, imageview_background_img, userInfo.backgroundUrl);
			        textview_user_nick.setText(userInfo.nickName);// 名称保存的是用户名称
			        // Gender "0" shows the female icon and "1" the male icon; null or any other
			        // value hides the icon.
			        if(userInfo.gender != null && userInfo.gender.equals("0")){//女的
			        	imageview_sex.setImageDrawable(getResources().getDrawable(R.drawable.image_female));
			        	imageview_sex.setVisibility(View.VISIBLE);
			        }else if(userInfo.gender != null && userInfo.gender.equals("1")){//男的
			        	imageview_sex.setImageDrawable(getResources().getDrawable(R.drawable.image_male));
			        	imageview_sex.setVisibility(View.VISIBLE);
			        }else{
			        	imageview_sex.setVisibility(View.GONE);
			        }
				}
				// Only one's own profile asks the server about membership; the reply sets the
				// badge and note text.
				DIYManager.getInstance().DiyOpenCheck(this, new Handler() {
	    			@Override
	    			public void handleMessage(Message msg) {
	    				super.handleMessage(msg);
	    				if(msg.obj instanceof CmdCrDiyIsOpen){
							CmdCrDiyIsOpen response = (CmdCrDiyIsOpen)msg.obj;
							updateDiyVipState(response.response.crDiyOpen);
						}
	    			}
				});
				
				
			}else{//如果是别人的
				// For another user the note and gender are hidden. The badge starts hidden and may
				// be shown again by initEvents when the isOpenDiy extra is true.
				textview_user_note.setVisibility(View.GONE);
				imageview_sex.setVisibility(View.GONE);
				vip_icon.setVisibility(View.GONE);
				ImageLoaderUtils.load(this, imageview_login,extraUserImg); //头像
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 更新DIY会员状态
	 * @param openState 1 表示已开通
	 */
	private void updateDiyVipState(int openState){
		// Only 1 counts as a member; 0 or any other value shows the "open membership" prompt. The
		// note text set here is what onClick compares to choose its action.
		if(openState == 1){//如果开通了diy
			vip_icon.setVisibility(View.VISIBLE);
			textview_user_note.setText("铃音DIY会员");
		}else{//如果没有开通
			vip_icon.setVisibility(View.GONE);
			textview_user_note.setText("开通铃音DIY会员");
		}
		
	}

	private void initEvents() {
		// The tab strip takes over the pager's page-change callbacks, so the listener is
		// registered through the strip rather than on the ViewPager.
		titleIndicator.setViewPager(viewpager);
		titleIndicator.setOnPageChangeListener(onPageChangeListener);
		DIYStyleUtil.setPagerSlidingTabStripStyle(mContext, titleIndicator);
		
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(this);
		// The other user's badge is shown only when the viewer is logged in with a non-empty
		// memberId and the caller passed isOpenDiy true.
		if(userInfo != null && !TextUtils.isEmpty(userInfo.memberId)){
			if(isOtherUser && isOpenDiy){//如果是别人并且开通了diy
				updateDiyVipState(1);
			}
		}
	}
	@Override
	public void stopAllMedia() {
		pauseAll();
	}
	@Override
	public void onDestroy() {
		// Stops playback and drops pending recheck messages before the shared references are
		// released.
		pauseAll();
		if (mOwnHandler != null) {
			mOwnHandler.removeMessages(1);
		}
		// Another instance opened later may own the statics by now; clearing them only when they
		// are still this instance's avoids breaking that screen.
		if (sHandler == mOwnHandler) {
			sHandler = null;
		}
		if (DIYMainActivity.miniImpl == this) {
			DIYMainActivity.miniImpl = null;
		}
		comeFrom = "";
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores this screen's user and handler into the statics, which a profile opened on top
		// may have overwritten while this one was in the background.
		sHandler = mOwnHandler;
		userId = mOwnUserId;
		memberId = mOwnMemberId;
		isOtherUser = mOwnIsOtherUser;
		isOpenDiy = mOwnIsOpenDiy;
		DIYMainActivity.miniImpl = this;
	}

	@Override
	public void onPause() {
		pauseAll();
		super.onPause();
	}
	/**
	 * Either fragment can be null until the ViewPager has created its page, so each is checked
	 * separately.
	 */
	void pauseAll() {
		if (userDiyFragment != null) {
			userDiyFragment.stopAll();
		}
		if (userFavFragment != null) {
			userFavFragment.stopAll();
		}
	}
	@Override
	public void finishAllMedia() {
		pauseAll();
	}
	
	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.imagebutton_back) {// 返回
				finish();
			} else if ( v.getId() == R.id.edit_ll) {
				// 点击编辑区域不做处理
			} else if (v.getId() == R.id.imageview_login) {// 查看头像大图
				try {
					// Looks up a static RunToUserHeadPortrait(Context, String) by reflection and
					// invokes it with a null receiver; if the class or method cannot be found, the
					// exception is printed and nothing opens.
					Class[] params = { Context.class, String.class };
					Class<?> commonDataClass = Class.forName("com.telmerex.iting.musiclib.model.CommonData");
				    Method headPortraitMethod = commonDataClass.getDeclaredMethod("RunToUserHeadPortrait",params);
				    headPortraitMethod.invoke(null,mContext,extraUserImg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else if(v.getId() == R.id.textview_user_note){//如果是自己的
				// A member (note reads "铃音DIY会员") goes to the order screen with request code 100;
				// anyone else gets the DIY description dialog.
				if("铃音DIY会员".equals(textview_user_note.getText().toString())){//如果是已经是会员，跳转会员中心
					Intent intent = new Intent(this, DIYUserOrderDiyActivity.class);
					startActivityForResult(intent, 100);
				}else{
					CrDIYCutManager.showDIYDescDialog(mContext,"-1", "", true,"取消");
				}
				
			}else if (v.getId() == R.id.imageview_background_img) {
				// 点击背景不做处理
			} else if (v.getId() == R.id.imagebutton_diy_help) {// diy帮助
				showDiyHelp();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the order screen started from onClick; only RESULT_OK triggers
		// a new membership check so the badge reflects a purchase.
		if(requestCode == 100 && resultCode == RESULT_OK){//如果是购买diy返回的状态
			DIYManager.getInstance().DiyOpenCheck(this, new Handler() {
    			@Override
    			public void handleMessage(Message msg) {
    				super.handleMessage(msg);	
    				if(msg.obj instanceof CmdCrDiyIsOpen){
						CmdCrDiyIsOpen response = (CmdCrDiyIsOpen)msg.obj;
						updateDiyVipState(response.response.crDiyOpen);
					}
    			}
			});
		}
	}
	
	
	private void setMainTabSelected(int index) {
		// The second argument animates the switch; onPageSelected then fires and stops playback.
		viewpager.setCurrentItem(index, true);
	}
	
	/**
	 * Selecting either page stops playback in both lists, so audio never continues from a page
	 * that is off screen.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case INDEX_DIY_PRODUCT:
				pauseAll();
				break;
			case INDEX_DIY_FAV:
				pauseAll();
				break;
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	/**
	 * Both pages are kept alive, because the offscreen limit of 2 covers the two pages.
	 */
	class DiyUserAdapter extends FragmentPagerAdapter {
		
		public DiyUserAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public void setPrimaryItem(ViewGroup container, int position,Object object) {
			try {
				// Exceptions thrown by the superclass here are printed instead of crashing the
				// pager.
				super.setPrimaryItem(container, position, object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the FragmentManager can hand back restored fragments without
			// calling getItem, so the map and the two fragment fields are refreshed here.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mViewMaps.put(position, fragment);
			if (position == INDEX_DIY_PRODUCT) {
				userDiyFragment = (DiyUserListViewFragment) fragment;
			} else if (position == INDEX_DIY_FAV) {
				userFavFragment = (DiyUserListViewFragment) fragment;
			}
			return fragment;
		}
		@Override
		public Fragment getItem(int position) {
			// Builds each page's fragment once and caches it in mViewMaps; an index outside 0 and
			// 1 returns whatever the map holds, which is null.
			switch (position) {
			case INDEX_DIY_PRODUCT:
				if (mViewMaps.get(INDEX_DIY_PRODUCT) == null) {
					userDiyFragment = DiyUserListViewFragment.newInstance(position);
					mViewMaps.put(INDEX_DIY_PRODUCT, userDiyFragment);
				}
				break;
			case INDEX_DIY_FAV:
				if (mViewMaps.get(INDEX_DIY_FAV) == null) {
					userFavFragment = DiyUserListViewFragment.newInstance(position);
					mViewMaps.put(INDEX_DIY_FAV, userFavFragment);
				}
				break;
			}
			return mViewMaps.get(position);
		}

		@Override
		public int getCount() {
			// Must stay equal to VIEW_PAGER_COUNT and to the cases handled in getItem.
			return 2;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			if (position == INDEX_DIY_PRODUCT) {
				// Reads the static isOtherUser when the titles are drawn, so the titles follow
				// whichever profile last set it.
				return isOtherUser ? "TA的DIY作品" : "DIY作品";
			} else if (position == INDEX_DIY_FAV) {
				return isOtherUser ? "TA的收藏" : "我的收藏";
			} 
			return "";
		}
	}
	/**
	 * 重新加载收藏的列表
	 */
	public void reloadFavFragment(){
		// The map must hold at least two entries, meaning both pages exist, before the favourites
		// list reloads. For example, with only page 0 created the size is 1 and nothing happens.
		if(mViewMaps != null && INDEX_DIY_FAV < mViewMaps.size() && mViewMaps.get(INDEX_DIY_FAV) instanceof DiyUserListViewFragment){
			((DiyUserListViewFragment)mViewMaps.get(INDEX_DIY_FAV)).reload();
		}
	}
	/**
	 * 重新加载个人信息列表
	 */
	public void reloadUserDiyFragment(){
		// Any non-empty map is enough here, because index 0 is always created first.
		if(mViewMaps != null && mViewMaps.size() > 0  && mViewMaps.get(INDEX_DIY_PRODUCT) instanceof DiyUserListViewFragment){
			((DiyUserListViewFragment)mViewMaps.get(INDEX_DIY_PRODUCT)).reload();
		}
	}
	
	/** 当 评论被触发 更新评论数量 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)  
    public void onEventBackgroundThread(final DiyCommentUpEvent ringEvent){ 
		try {
			if(viewpager.getCurrentItem() == INDEX_DIY_PRODUCT ){
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							if (userDiyFragment != null) {
								userDiyFragment.upCommentCounts(ringEvent.commentId, ringEvent.counts);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500);
			}else if(viewpager.getCurrentItem() == INDEX_DIY_FAV){
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							if (userFavFragment != null) {
								userFavFragment.upCommentCounts(ringEvent.commentId, ringEvent.counts);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**显示diy使用帮助页面*/
	private void showDiyHelp() {
		// A null or empty "diyHelpUrl" config value shows a toast instead of opening the page.
		String helpUrl = NetConfig.getStringConfig("diyHelpUrl", null);
		if (!TextUtils.isEmpty(helpUrl)) {
			try {
				Class[] params = { Context.class, String.class,String.class };
				// Calls a public static showWebViewUI(Context, String, String) by reflection with
				// the title and URL; any lookup or invocation failure is only printed.
				Class<?> functionManagerClass = Class.forName("com.telmerex.imusic.service.ActivityFunctionManager");
				Method showWebViewMethod = functionManagerClass.getMethod("showWebViewUI",params);
				showWebViewMethod.invoke(null,this,"DIY使用说明",helpUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			AppUtils.showToast(this, "获取" + "DIY使用说明" + "相关数据失败");
		}
	}


}
