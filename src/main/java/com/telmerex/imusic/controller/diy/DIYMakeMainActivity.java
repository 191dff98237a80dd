/*
 * Runs the DIY making screen, where three radio buttons act as section tabs. onCreate first sets
 * CrDIYCutManager's DIY-user state from stored user info. It then keeps a hidden TabHost and a
 * non-swipeable ViewPager in step with the radios, through onCheckedChanged and the pager's page
 * listener. The back button and the back key check whether the checked section holds work, and if
 * so they ask for confirmation before finishing. Leftover recordings are deleted on create and
 * background-music files on destroy. RECORD_AUDIO is requested at start, and the screen closes if
 * it is refused.
 */
package com.telmerex.imusic.controller.diy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.telmerex.imusic.controller.diy.record.RecordMainActivity;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.record.WriteMainActivity;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.controller.diy.utils.UnScrollViewPager;
import com.telmerex.imusic.controller.diy.utils.UserInfoManager;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.imusicdiy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 进入DIY制作主界面
 */
public class DIYMakeMainActivity extends DiyBaseFragmentActivity implements CompoundButton.OnCheckedChangeListener {
	private RadioButton radio1,radio2,radio3;	//声音素材
	/**
	 * Order in this list sets pager positions: the record fragment is added first (position 0),
	 * then the write fragment (position 1).
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();;
	Context context = null;
	/**
	 * Hosts the TabHost's tab content; every tab shows EmptyActivity, so the tabs only track which
	 * section is current.
	 */
	LocalActivityManager manager = null;
	TabHost tabHost = null;
	private UnScrollViewPager pager = null;
	List<View> listViews;
	private RecordMainActivity recordFragment;
	private RingEditActivity ringEditFragment;
	private WriteMainActivity writeFragemnt;
	private int resId;
	/** 主题 默认绿色 */
	public static int mTheme  = -1;
	ImageView imageview_diy_back;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_make_main_activity);

		// Missing extra gives -1; value 3 only switches the radio text to white for night mode,
		// while backgrounds below read DIYMainActivity.mTheme instead.
		mTheme = getIntent().getIntExtra("theme", -1);
		System.out.println("~~~~~~~~mTheme~~~"+mTheme);
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(this);
		if(userInfo!=null){
			long userId = userInfo.loginAccountId;
			String phoneNUm = userInfo.mobile;
			int mobileSource = userInfo.mobileSource;
			// Logged-in account (id above 0, mobileSource 0, phone of 11+ chars) or any phone of
			// 11+ chars or login opens the DIY-user check; everything else, including null user
			// info, just sets isDiyUser false. Example: id 0, phone null, not logged in reaches
			// the final else.
			if(userId>0 && mobileSource == 0 && phoneNUm != null && phoneNUm.length() >= 11){//普通用户
				//是DIY 用户
				CrDIYCutManager.DIYUserToOpen(DIYMakeMainActivity.this,"0", false,false, "", null);
			}else if((phoneNUm != null && phoneNUm.length() >= 11) || UserInfoManager.getInstance().isLogin()){// 第三方登录入手机号  
				CrDIYCutManager.DIYUserToOpen(DIYMakeMainActivity.this,"0", false,false, "", null);
			}else if(userId>0 && mobileSource != 0){//第三方用户
				CrDIYCutManager.isDiyUser = false;
			}else{//登录入手机号
				CrDIYCutManager.isDiyUser = false;
			}
		}else{
			CrDIYCutManager.isDiyUser  = false;
		}
		resId = getIntent().getIntExtra("ResId", -1);
		context = this;
		imageview_diy_back = (ImageView) this.findViewById(R.id.imageview_diy_back);
		pager = (UnScrollViewPager) findViewById(R.id.viewpager);
		pager.setScrollable(false);
		listViews = new ArrayList<View>();
		// dispatchCreate has to run before tabHost.setup(manager), because intent-based tab
		// content needs a started LocalActivityManager.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup(manager);

		// One shared placeholder intent serves as content for all three tabs.
		Intent intent = new Intent(context,EmptyActivity.class);

		radio1 = (RadioButton) findViewById(R.id.radio_button1);
		radio1.setOnCheckedChangeListener(this);
		radio2 = (RadioButton) findViewById(R.id.radio_button2);
		radio2.setOnCheckedChangeListener(this);
		radio3 = (RadioButton) findViewById(R.id.radio_button3);
		radio3.setOnCheckedChangeListener(this);
		if(mTheme == 3){//夜间模式
			radio1.setTextColor(Color.parseColor("#ffffff"));
			radio2.setTextColor(Color.parseColor("#ffffff"));
			radio3.setTextColor(Color.parseColor("#ffffff"));
		}
		// Tags "A", "B" and "C" are the keys onCheckedChanged passes to setCurrentTabByTag, so
		// renaming them breaks tab switching.
		tabHost.addTab(tabHost.newTabSpec("A").setIndicator("A").setContent(intent));
		tabHost.addTab(tabHost.newTabSpec("B").setIndicator("B").setContent(intent));
		tabHost.addTab(tabHost.newTabSpec("C").setIndicator("C").setContent(intent));
		//Record
		recordFragment = new RecordMainActivity();
		fragments.add(recordFragment);
		// WriteFragemnt
		writeFragemnt = new WriteMainActivity();
		fragments.add(writeFragemnt);
		pager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(),fragments));
		// Mirrors a page change onto tabs and radios. Each branch first clears all radios, then
		// selects one; checking it re-enters onCheckedChanged, which repeats the same updates.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try {
					if (position == 0) {
						// initRadio unchecks every radio, and those uncheck events are ignored by
						// onCheckedChanged because isChecked is false.
						initRadio();
						RecordMainActivity.pagerSelected = true;
						tabHost.setCurrentTab(0);
						if(DIYMainActivity.mTheme == 0){// 红色主题
							radio1.setBackgroundResource(R.drawable.diy_clip_left_sel_red);
						}else{//绿色主题
							radio1.setBackgroundResource(R.drawable.diy_clip_left_sel_green);
						}
						radio1.setChecked(true);
						recordFragment.initData();
					} else if (position == 1) {
						initRadio();
						tabHost.setCurrentTab(1);
						if(DIYMainActivity.mTheme == 0){// 红色主题
							radio2.setBackgroundResource(R.drawable.diy_clip_middle_sel_red);
						}else{//绿色主题
							radio2.setBackgroundResource(R.drawable.diy_clip_middle_sel_green);
						}
						radio2.setChecked(true);
					} else {
						initRadio();
						WriteMainActivity.pagerSelected = true;
						tabHost.setCurrentTab(2);
						if(DIYMainActivity.mTheme == 0){// 红色主题
							radio3.setBackgroundResource(R.drawable.diy_clip_right_sel_red);
						}else{//绿色主题
							radio3.setBackgroundResource(R.drawable.diy_clip_right_sel_green);
						}
						radio3.setChecked(true);
						writeFragemnt.initData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Opens on the middle section: pager item 1, tab 1 and radio2.
		pager.setCurrentItem(1);
		tabHost.setCurrentTab(1);
		if(DIYMainActivity.mTheme == 0){// 红色主题
			radio2.setBackgroundResource(R.drawable.diy_clip_middle_sel_red);
			imageview_diy_back.setImageResource(R.drawable.diy_make_close_selector_red);
		}else{//绿色主题
			radio2.setBackgroundResource(R.drawable.diy_clip_middle_sel_green);
			imageview_diy_back.setImageResource(R.drawable.diy_make_close_selector_green);
		}
		// Checking radio2 here also fires onCheckedChanged, so opening the screen already hides
		// the keyboard and reports the "小剪刀" tab event.
		radio2.setChecked(true);		
		//返回
		imageview_diy_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 提示是否退出(退出了DIY会丢失作品)
				if(radio1.isChecked() && RecordMainActivity.playUrl!=null && !RecordMainActivity.playUrl.equals("")){
					showExitTips();
				}else if(radio3.isChecked() && WriteMainActivity.edittext_saidDesc!=null && !WriteMainActivity.edittext_saidDesc.getText().toString().trim().equals("")){
					showExitTips();
				}else if(radio2.isChecked() && RingEditActivity.mFile!=null && !RingEditActivity.mFile.equals("") && RingEditActivity.mFile.isFile()){
					showExitTips();
				}else{
					finish();
				}
			}
		});
		// Empties the recording directory so a new session does not start with old takes.
		clearDir();
		DIYManager.getInstance().addActivity(this);
		try {
			// Request code 123 must match the case in onRequestPermissionsResult; any exception
			// from the check is swallowed.
			if (!PermissionUtil.hasSelfPermission(this,Manifest.permission.RECORD_AUDIO)) {
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO}, 123);
			}
		}catch (Exception e){

		}
	}
	
	/**
	 * Both buttons return true from click; only "退出" also finishes the activity.
	 */
	private void showExitTips() {
		DialogManager.showAlertDialog(context, "提示", "您正在制作DIY作品，确定退出?","退出", new DialogManager.IClickListener() {
			
			@Override
			public boolean click(Dialog dialog, View v) {
				finish();
				return true;
			}
		}, "取消", new DialogManager.IClickListener() {
			
			@Override
			public boolean click(Dialog dialog, View v) {
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed (true), so the system default back never runs; the
		// screen closes only through finish() or the dialog.
		boolean ret = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(radio1.isChecked() && RecordMainActivity.playUrl!=null && !RecordMainActivity.playUrl.equals("")){
				showExitTips();
			}else if(radio3.isChecked() && WriteMainActivity.edittext_saidDesc!=null && !WriteMainActivity.edittext_saidDesc.getText().toString().trim().equals("")){
				showExitTips();
			}else if(radio2.isChecked() && RingEditActivity.mFile!=null && !RingEditActivity.mFile.equals("")){
				showExitTips();
			}else{
				finish();
			}
			// Returning true here stops the event from reaching the default back handling.
			ret  = true;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			if(isChecked){
				int id = buttonView.getId();
				if(id == R.id.radio_button1) {
					initRadio();
					RecordMainActivity.pagerSelected = true;
					tabHost.setCurrentTabByTag("A");
					if(DIYMainActivity.mTheme == 0){// 红色主题
						radio1.setBackgroundResource(R.drawable.diy_clip_left_sel_red);
					}else{//绿色主题 
						radio1.setBackgroundResource(R.drawable.diy_clip_left_sel_green);
					}
					radio1.setChecked(true);
					pager.setCurrentItem(0);
					recordFragment.initData();
					//隐藏键盘
					if(WriteMainActivity.edittext_saidDesc!=null){
						InputMethodManager imm = (InputMethodManager) WriteMainActivity.edittext_saidDesc.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(WriteMainActivity.edittext_saidDesc.getWindowToken(),0);
					}
					// Pauses ring playback when leaving for another section, if a ring editor is
					// held.
					if(ringEditFragment!=null){
						ringEditFragment.handlePause();
					}
					AppUtils.onUMengEvent(context, "page_tab_diy_do", "录一段");
				} else if (id == R.id.radio_button2) {
					initRadio();
					tabHost.setCurrentTabByTag("B");
					if(DIYMainActivity.mTheme == 0){// 红色主题
						radio2.setBackgroundResource(R.drawable.diy_clip_middle_sel_red);
					}else{//绿色主题
						radio2.setBackgroundResource(R.drawable.diy_clip_middle_sel_green);
					}
					radio2.setChecked(true);
					pager.setCurrentItem(1);
					//隐藏键盘
					if(WriteMainActivity.edittext_saidDesc!=null){
						InputMethodManager imm = (InputMethodManager) WriteMainActivity.edittext_saidDesc.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(WriteMainActivity.edittext_saidDesc.getWindowToken(),0);
					}
					AppUtils.onUMengEvent(context, "page_tab_diy_do", "小剪刀");
				} else if (id == R.id.radio_button3) {
					initRadio();;
					WriteMainActivity.pagerSelected = true;
					tabHost.setCurrentTabByTag("C");
					if(DIYMainActivity.mTheme == 0){// 红色主题
						radio3.setBackgroundResource(R.drawable.diy_clip_right_sel_red);
					}else{//绿色主题
						radio3.setBackgroundResource(R.drawable.diy_clip_right_sel_green);
					}
					radio3.setChecked(true);
					pager.setCurrentItem(2);
					writeFragemnt.initData();
					if(ringEditFragment!=null){
						ringEditFragment.handlePause();
					}
					AppUtils.onUMengEvent(context, "page_tab_diy_do", "写一段");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Puts all three radios back to their normal background and unchecked; every caller then
	 * selects exactly one.
	 */
	private void initRadio(){
		radio1.setBackgroundResource(R.drawable.diy_clip_left_nor);
		radio2.setBackgroundResource(R.drawable.diy_clip_middle_nor);
		radio3.setBackgroundResource(R.drawable.diy_clip_right_nor);
		radio1.setChecked(false);
		radio2.setChecked(false);
		radio3.setChecked(false);
	}
	/**
	 * Deletes only the plain files directly inside the background-music directory; subdirectories
	 * stay, and a null or empty listing is skipped.
	 */
	protected void onDestroy() {
		super.onDestroy();
		String bgPath = Settings.getBgMusicPath(context);
		File bgMusic = new File(bgPath);
		if(bgMusic.isDirectory()){
			File list[] = bgMusic.listFiles();
			if(list!=null && list.length!=0){
				for (File file : list) {
					if(file.isFile()){
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Same top-level-files-only deletion as onDestroy, applied to the recording directory.
	 */
	private void clearDir() {
		String path = Settings.getRecordingPath(this);
		File dir = new File(path);
		if(dir.isDirectory()){
			File list[] = dir.listFiles();
			if(list!=null && list.length!=0){
				for (File file : list) {
					if(file.isFile()){
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Pager position is a direct index into frags, so getCount equals the list size.
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter {
		List<Fragment> frags;
		List<String> fragTitles;
		public MyFragmentAdapter(FragmentManager fm, List<Fragment> frags) {
			super(fm);
			this.frags = frags;
		}
		@Override
		public Fragment getItem(int position) {
			return frags.get(position);
		}

		@Override
		public int getCount() {
			return frags.size();
		}

		@Override
        public CharSequence getPageTitle(int position) {
			return fragTitles.get(position);
        }
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
                Object object) {
			// An exception from the base setPrimaryItem is printed instead of crashing the
			// activity.
			try{
				super.setPrimaryItem(container, position, object);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	protected void onResume() {
		super.onResume();
	}
	@TargetApi(19)
	@Override
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets the translucent-status bit with OR and clears it with AND NOT, leaving every other
		// window flag as it was.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		try {
			// A first result of PERMISSION_GRANTED does nothing; an empty or denied result, or any
			// exception, shows "授权失败" and closes the screen. Other request codes go to the base
			// class.
			switch (requestCode) {
				case 123: {
					if (grantResults != null && grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					} else {
						AppUtils.showToast(DIYMakeMainActivity.this, "授权失败", Toast.LENGTH_LONG);
						finish();
					}
					break;
				}

				default:
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		} catch (Exception e) {
			AppUtils.showToast(DIYMakeMainActivity.this, "授权失败", Toast.LENGTH_LONG);
			finish();
		}
	}
}
