/*
 * Shows the same three-item menu as a dialog-style screen that closes when the exit image, the
 * outer window layout or the pop layout is tapped. Closing plays a click sound and a slide-down
 * animation. It makes no user check, clears the recording directory on creation and registers with
 * DIYManager. Lifting a finger off an item opens the matching activity and sends one named event
 * to both MobclickAgent and CountlyAgent. onDestroy releases the sound player and deletes the
 * files in the background-music directory.
 */
package com.telmerex.imusic.controller.diy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.utils.CountlyAgent;
import com.fenberen.imusicdiy.R;
import com.welnodor.activity.cat.MakePostCardActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class DIYMakeChosiceWindow extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener{
	private LinearLayout pop_layout,layout_cut_show,layout_photo_show,layout_lrc_show;
	private ImageView imageview_exit,imageview_cut,imageview_lrc,
	imageview_photo;
	private TextView textview_cut,textview_photo,textview_lrc;
	Context mContext = null;
	/**
	 * Created in onCreate, started when the dialog closes, then released and set to null in
	 * onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	private RelativeLayout layout_window;
	private int resId;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		setContentView(R.layout.diy_chosice_dialog);
		resId = getIntent().getIntExtra("ResId", -1);
		mContext = DIYMakeChosiceWindow.this;
		// Builds the player from the click-sound raw resource before any click can reach onClick.
		mediaPlayer = MediaPlayer.create(mContext, R.raw.diy_click_sound);
		initView();
		clearDir();
		DIYManager.getInstance().addActivity(DIYMakeChosiceWindow.this);
	}

	/**
	 * pop_layout and layout_window also get click listeners, so tapping either of them closes the
	 * dialog like the exit image does.
	 */
	private void initView(){
		layout_cut_show = (LinearLayout) findViewById(R.id.layout_cut_show);
		layout_photo_show = (LinearLayout) findViewById(R.id.layout_photo_show);
		layout_lrc_show = (LinearLayout) findViewById(R.id.layout_lrc_show);
		pop_layout = (LinearLayout) findViewById(R.id.pop_layout);
		layout_window = (RelativeLayout) findViewById(R.id.layout_window);
		imageview_exit = (ImageView) findViewById(R.id.imageview_exit);
		imageview_lrc = (ImageView) findViewById(R.id.imageview_lrc);
		imageview_photo = (ImageView) findViewById(R.id.imageview_photo);
		imageview_cut = (ImageView) findViewById(R.id.imageview_cut);
		textview_cut = (TextView) findViewById(R.id.textview_cut);
		textview_photo = (TextView) findViewById(R.id.textview_photo);
		textview_lrc = (TextView) findViewById(R.id.textview_lrc);
		pop_layout.setOnClickListener(this);
		layout_cut_show.setOnClickListener(this);
		layout_photo_show.setOnClickListener(this);
		layout_lrc_show.setOnClickListener(this);
		imageview_exit.setOnClickListener(this);
		layout_window.setOnClickListener(this);
		layout_cut_show.setOnTouchListener(this);
		layout_photo_show.setOnTouchListener(this);
		layout_lrc_show.setOnTouchListener(this);
	}

	@Override
	protected void onResume() {
		// The icons go back to their normal images. The text colours set here match the pressed
		// colours, so only the icons change between the two states.
		imageview_cut.setImageResource(R.drawable.diy_cut_show);
		imageview_photo.setImageResource(R.drawable.diy_picture_show);
		imageview_lrc.setImageResource(R.drawable.diy_lrc_show);
		textview_cut.setTextColor(getResources().getColor(R.color.cut_show_color_main));
		textview_photo.setTextColor(getResources().getColor(R.color.photo_show_color_main));
		textview_lrc.setTextColor(getResources().getColor(R.color.lrc_show_color_main));
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressed icons are shown on both DOWN and MOVE, and an activity is launched on UP.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(v.getId() == R.id.layout_cut_show){
				imageview_cut.setImageResource(R.drawable.diy_cut_choise_click);
				textview_cut.setTextColor(getResources().getColor(R.color.cut_show_color_main));
			}
			else if(v.getId() == R.id.layout_photo_show){
				imageview_photo.setImageResource(R.drawable.diy_picture_choise_click);
				textview_photo.setTextColor(getResources().getColor(R.color.photo_show_color_main));
			}
			else if(v.getId() == R.id.layout_lrc_show){
				imageview_lrc.setImageResource(R.drawable.diy_lrc_choise_click);
				textview_lrc.setTextColor(getResources().getColor(R.color.lrc_show_color_main));
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: lifting off the cut item opens LocalOnlineChosiceActivity and sends
			// "activity_diy_ring" to both analytics agents.
			if(v.getId() == R.id.layout_cut_show){
				startActivity(new Intent(mContext,LocalOnlineChosiceActivity.class));
				MobclickAgent.onEvent(mContext, "activity_diy_ring");
				CountlyAgent.onEvent(mContext, "activity_diy_ring");
			}
			else if(v.getId() == R.id.layout_photo_show){
				startActivity(new Intent(mContext, MakePostCardActivity.class));
				MobclickAgent.onEvent(mContext, "activity_diy_slide");
				CountlyAgent.onEvent(mContext, "activity_diy_slide");
			}
			else if(v.getId() == R.id.layout_lrc_show){
				startActivity(new Intent(mContext, LyricShowActivity.class));
				MobclickAgent.onEvent(mContext, "activity_diy_lyric");
				CountlyAgent.onEvent(mContext, "activity_diy_lyric");
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(v.getId() == R.id.layout_cut_show){
				imageview_cut.setImageResource(R.drawable.diy_cut_choise_click);
				textview_cut.setTextColor(getResources().getColor(R.color.cut_show_color_main));
			}
			else if(v.getId() == R.id.layout_photo_show){
				imageview_photo.setImageResource(R.drawable.diy_picture_choise_click);
				textview_photo.setTextColor(getResources().getColor(R.color.photo_show_color_main));
			}
			else if(v.getId() == R.id.layout_lrc_show){
				imageview_lrc.setImageResource(R.drawable.diy_lrc_choise_click);
				textview_lrc.setTextColor(getResources().getColor(R.color.lrc_show_color_main));
			}
			break;
		}
		// Returning false lets the layouts' own click handling proceed, so onClick still receives
		// these views.
		return false;
	}

	@Override
	public void onClick(View v) {
		// The item layouts are handled in onTouch; the exit button and the background close the dialog
		if(v.getId() == R.id.layout_cut_show){

		}
		else if(v.getId() == R.id.layout_photo_show){

		}
		else if(v.getId() == R.id.layout_lrc_show){

		}
		else if(v.getId() == R.id.imageview_exit
				|| v.getId() == R.id.layout_window || v.getId() == R.id.pop_layout
				){
			// overridePendingTransition is called right after finish so the slide-down animations
			// replace the default exit animation.
			finish();
			overridePendingTransition(R.anim.kkmusic_slide_below_in, R.anim.kkmusic_slide_below_out);
			// The sound starts after finish, and the player is released later in onDestroy.
			mediaPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check keeps the release from running twice, because the field is cleared
		// afterwards.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// As in the full-screen menu, only regular files directly inside the background-music
		// directory are deleted. A null listing stops the loop.
		File file = new File(Settings.getBgMusicPath(mContext));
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
	 * Clears the top-level files of the recording directory on every creation and leaves
	 * subdirectories in place.
	 */
	private void clearDir() {
		File file = new File(
				Settings.getRecordingPath(DIYMakeChosiceWindow.this));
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
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit and writes the attributes back to the
		// window.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
