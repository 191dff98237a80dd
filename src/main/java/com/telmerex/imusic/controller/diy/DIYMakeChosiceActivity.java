/*
 * Shows a full-screen menu with three items, the cut, photo and lyric layouts, and opens a
 * different activity for each when the finger lifts off it. onCreate lays the window out behind
 * the status bar and checks the stored user info. Depending on that check it either calls
 * CrDIYCutManager.DIYUserToOpen or sets CrDIYCutManager.isDiyUser to false. It then deletes the
 * files in the recording directory and registers the activity with DIYManager. onTouch gives the
 * touched item its pressed icon and colours, onResume puts all three back to normal, and onDestroy
 * deletes the files in the background-music directory.
 */
package com.telmerex.imusic.controller.diy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.diy.utils.UserInfoManager;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.imusicdiy.R;
import com.welnodor.activity.cat.MakePostCardActivity;

import java.io.File;

public class DIYMakeChosiceActivity extends FragmentActivity implements View.OnClickListener,View.OnTouchListener{
	private LinearLayout layout_cut_show,layout_photo_show,layout_lrc_show;
	private ImageView imageview_exit,imageview_cut,imageview_lrc,
	imageview_photo;
	private TextView textview_cut,textview_photo,textview_lrc;
	Context mContext = null;
	/**
	 * Read from the "ResId" intent extra in onCreate; it is -1 when the extra is absent.
	 */
	private int resId;
	LocalActivityManager manager = null;
	private TextView textview_cut_desc,textview_photo_desc,textview_lrc_desc;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, so this comes first in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// From Lollipop on, the translucent-status flag is cleared and the stable and fullscreen
		// layout flags are set. Content then draws under the status bar while the system insets
		// stay fixed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		setContentView(R.layout.diy_main_choice_activity);
		// Example: loginAccountId 0 with an 11-character mobile fails the first test but passes
		// the second, so DIYUserToOpen still runs. With no mobile and no login, isDiyUser becomes
		// false.
		UserInfo user = UserInfoManager.getInstance().getUserInfo(
				DIYMakeChosiceActivity.this);
		if(user != null){
			long id = user.loginAccountId;
			String diyPhone = user.mobile;
			int mobileSource = user.mobileSource;
			// Covers a positive account id with mobileSource 0 and a mobile of at least 11
			// characters.
			if(id > 0 && mobileSource == 0 &&  diyPhone != null && diyPhone.length() >= 11){
				CrDIYCutManager.DIYUserToOpen(DIYMakeChosiceActivity.this, "0", false, false, "", null);
			}else{
				// If any mobile of at least 11 characters is present, or UserInfoManager reports a
				// login, the same open call is made.
				if((diyPhone != null && diyPhone.length() >= 11) || UserInfoManager.getInstance().isLogin()){
					CrDIYCutManager.DIYUserToOpen(DIYMakeChosiceActivity.this, "0", false, false, "", null);
				}else {
					// Both branches set isDiyUser to false, so the id and mobileSource test does
					// not change the outcome.
					if(id > 0 && mobileSource != 0){
						CrDIYCutManager.isDiyUser = false;
					}else{
						CrDIYCutManager.isDiyUser = false;
					}
				}
			}
		}else{
			CrDIYCutManager.isDiyUser = false;
		}
		resId = getIntent().getIntExtra("ResId", -1);
		// mContext must be set before any touch or destroy, because onTouch builds its intents
		// from it and onDestroy resolves the music path with it.
		mContext = DIYMakeChosiceActivity.this;
		initView();
		// Runs on every creation, so recordings left by an earlier visit are removed before the
		// menu is used.
		clearDir();
		DIYManager.getInstance().addActivity(DIYMakeChosiceActivity.this);
	}

	/**
	 * The three item layouts get both click and touch listeners, while the exit image gets only a
	 * click listener.
	 */
	private void initView(){
		layout_cut_show = (LinearLayout) findViewById(R.id.layout_cut_show);
		layout_photo_show = (LinearLayout) findViewById(R.id.layout_photo_show);
		layout_lrc_show = (LinearLayout) findViewById(R.id.layout_lrc_show);
		imageview_exit = (ImageView) findViewById(R.id.imageview_exit);
		imageview_lrc = (ImageView) findViewById(R.id.imageview_lrc);
		imageview_photo = (ImageView) findViewById(R.id.imageview_photo);
		imageview_cut = (ImageView) findViewById(R.id.imageview_cut);
		textview_cut = (TextView) findViewById(R.id.textview_cut);
		textview_cut_desc = (TextView)findViewById(R.id.textview_cut_desc);
		textview_photo = (TextView) findViewById(R.id.textview_photo);
		textview_photo_desc = (TextView)findViewById(R.id.textview_photo_desc);
		textview_lrc = (TextView) findViewById(R.id.textview_lrc);
		textview_lrc_desc = (TextView)findViewById(R.id.textview_lrc_desc);
		layout_cut_show.setOnClickListener(this);
		layout_photo_show.setOnClickListener(this);
		layout_lrc_show.setOnClickListener(this);
		imageview_exit.setOnClickListener(this);
		layout_cut_show.setOnTouchListener(this);
		layout_photo_show.setOnTouchListener(this);
		layout_lrc_show.setOnTouchListener(this);
	}

	@Override
	protected void onResume() {
		// Restores the normal icons and colours. An item tapped earlier stays in its pressed look
		// after ACTION_UP launches the next activity, and this reset shows it as normal on return.
		imageview_cut.setImageResource(R.drawable.diy_cut_show);
		imageview_photo.setImageResource(R.drawable.diy_picture_show);
		imageview_lrc.setImageResource(R.drawable.diy_lrc_show);
		textview_cut.setTextColor(getResources().getColor(R.color.normal_show_color_main));
		textview_cut_desc.setTextColor(getResources().getColor(R.color.normal_show_color_desc));
		textview_photo.setTextColor(getResources().getColor(R.color.normal_show_color_main));
		textview_photo_desc.setTextColor(getResources().getColor(R.color.normal_show_color_desc));
		textview_lrc.setTextColor(getResources().getColor(R.color.normal_show_color_main));
		textview_lrc_desc.setTextColor(getResources().getColor(R.color.normal_show_color_desc));
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// DOWN and MOVE apply the same pressed look, so the item stays highlighted while the
		// finger slides.
		case MotionEvent.ACTION_DOWN:
			if(v.getId() == R.id.layout_cut_show){
				imageview_cut.setImageResource(R.drawable.diy_cut_choise_click);
				textview_cut.setTextColor(getResources().getColor(R.color.cut_show_color_main));
				textview_cut_desc.setTextColor(getResources().getColor(R.color.cut_show_color_desc));
			}
			else if(v.getId() == R.id.layout_photo_show){
				imageview_photo.setImageResource(R.drawable.diy_picture_choise_click);
				textview_photo.setTextColor(getResources().getColor(R.color.photo_show_color_main));
				textview_photo_desc.setTextColor(getResources().getColor(R.color.photo_show_color_desc));
			}
			else if(v.getId() == R.id.layout_lrc_show){
				imageview_lrc.setImageResource(R.drawable.diy_lrc_choise_click);
				textview_lrc.setTextColor(getResources().getColor(R.color.lrc_show_color_main));
				textview_lrc_desc.setTextColor(getResources().getColor(R.color.lrc_show_color_desc));
			}
			break;
		// Nothing checks where the finger lifts, so the activity opens even if the release is
		// outside the item's bounds.
		case MotionEvent.ACTION_UP:
			if(v.getId() == R.id.layout_cut_show){
				startActivity(new Intent(mContext,LocalOnlineChosiceActivity.class));
			}
			else if(v.getId() == R.id.layout_photo_show){
				startActivity(new Intent(mContext, MakePostCardActivity.class));
			}
			else if(v.getId() == R.id.layout_lrc_show){
				startActivity(new Intent(mContext, LyricShowActivity.class));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(v.getId() == R.id.layout_cut_show){
				imageview_cut.setImageResource(R.drawable.diy_cut_choise_click);
				textview_cut.setTextColor(getResources().getColor(R.color.cut_show_color_main));
				textview_cut_desc.setTextColor(getResources().getColor(R.color.cut_show_color_desc));
			}
			else if(v.getId() == R.id.layout_photo_show){
				imageview_photo.setImageResource(R.drawable.diy_picture_choise_click);
				textview_photo.setTextColor(getResources().getColor(R.color.photo_show_color_main));
				textview_photo_desc.setTextColor(getResources().getColor(R.color.photo_show_color_desc));
			}
			else if(v.getId() == R.id.layout_lrc_show){
				imageview_lrc.setImageResource(R.drawable.diy_lrc_choise_click);
				textview_lrc.setTextColor(getResources().getColor(R.color.lrc_show_color_main));
				textview_lrc_desc.setTextColor(getResources().getColor(R.color.lrc_show_color_desc));
			}
			break;
		}
		// Returning false lets the view's own touch handling run. The clickable layouts therefore
		// keep getting events, and onClick is still called for them.
		return false;
	}

	@Override
	public void onClick(View v) {
		// The item layouts are handled in onTouch; only the exit button closes the screen
		if(v.getId() == R.id.layout_cut_show){

		}
		else if(v.getId() == R.id.layout_photo_show){

		}
		else if(v.getId() == R.id.layout_lrc_show){

		}
		else if(v.getId() == R.id.imageview_exit){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Only regular files directly inside the background-music directory are deleted.
		// Subdirectories are left alone, and the result of each delete is ignored.
		super.onDestroy();
		File file = new File(Settings.getBgMusicPath(mContext));
		if (file.isDirectory()) {
			File files[] = file.listFiles();
			// listFiles returns null on an I/O error, and in that case nothing is deleted.
			if (files == null) return;
			if(files.length == 0) return;
			for (File f : files) {
				if (f.isFile()) f.delete();
			}
		}
	}
	/**
	 * Uses the same deletion rule as onDestroy, but applies it to the recording directory.
	 */
	private void clearDir() {
		File file = new File(
				Settings.getRecordingPath(DIYMakeChosiceActivity.this));
		if (file.isDirectory()) {
			File files[] = file.listFiles();
			if (files == null) return;
			if(files.length == 0) return;
			for (File f : files) {
				if (f.isFile()) f.delete();
			}
		}
	}
	/**
	 * 设置沉浸状态栏
	 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Example: with on=true the flag is OR-ed into the window flags, and with on=false it is
		// masked out with ~bits. All other flags keep their values.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
