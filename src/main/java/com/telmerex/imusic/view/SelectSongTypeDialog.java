/*
 * Bottom-anchored, full-width dialog for picking the playback quality of the play model that
 * MusicPlayManager holds. onCreate shows the lossless and SQ rows only when the model offers them
 * and checks the row for the quality now playing. Each row click goes through clickListener: it
 * moves the check mark and restarts playback at the chosen quality, unless the track is downloaded
 * or already at that level. Then it dismisses the dialog. onTouchEvent lets the sheet be dragged
 * down to close, or closed by a release above it.
 */
package com.telmerex.imusic.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.MediaInfoUtils;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.IMProxyUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SelectSongTypeDialog extends Dialog{
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Read once in onCreate; when null the rows keep their layout defaults and clicks only move
	 * check marks.
	 */
	private PlayModel playModel=null;
	/**
	 * Y of the previous touch event; each move scrolls by the step since it.
	 */
	float touchStartY;
	/**
	 * Sheet root scrolled by drags; its offset is kept at zero or below, so it only moves down.
	 */
	private View container;
	private ImageView highCheckbox;
	private ImageView normalCheckbox;
	private ImageView surpassCheckbox;
	Activity activity;
	public SelectSongTypeDialog(Activity context) {
		super(context, R.style.diyDialog);
		activity = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 19180, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			return;
		}
		// Must precede setContentView, since a window feature cannot be requested once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_song_type_ll);
		container=findViewById(R.id.container_rl);
		  if(SkinManager.getInstance().isNightNodeSkin()){
	          findViewById(R.id.pop_layout).setBackgroundColor(Color.rgb(36, 36, 44));
	      }
		  playModel= MusicPlayManager.getInstance(activity).getPlayModel();
        highCheckbox=(ImageView) findViewById(R.id.checkbox_high);
        normalCheckbox=(ImageView) findViewById(R.id.checkbox_normal);
        surpassCheckbox=(ImageView) findViewById(R.id.checkbox_surpass);
	    if(playModel!=null){
	    	if(playModel.hasSurpass()){
		    	View surpass=findViewById(R.id.checkbox_surpass_rl);
		    	surpass.setVisibility(View.VISIBLE);
		    	View splitLine=findViewById(R.id.surpass_split_line);
		    	splitLine.setVisibility(View.VISIBLE);
			}
	    	if(playModel.hasSQ()){
	    		View highView=findViewById(R.id.checkbox_high_rl);
	    		highView.setVisibility(View.VISIBLE);
	    		View splitLine1=findViewById(R.id.super_split_line);
	    		splitLine1.setVisibility(View.VISIBLE);
			}
	    	// A lossless URL checks the surpass row, otherwise isShowListenHq checks the high row,
	    	// otherwise the normal row.
	    	if(MediaInfoUtils.isLosslessMusic(playModel.musicUrl)){
				surpassCheckbox.setVisibility(View.VISIBLE);
				highCheckbox.setVisibility(View.INVISIBLE);
				normalCheckbox.setVisibility(View.INVISIBLE);
	    	}else if(playModel.isShowListenHq){
				surpassCheckbox.setVisibility(View.INVISIBLE);
				highCheckbox.setVisibility(View.VISIBLE);
				normalCheckbox.setVisibility(View.INVISIBLE);
	    	}else {
				surpassCheckbox.setVisibility(View.INVISIBLE);
				highCheckbox.setVisibility(View.INVISIBLE);
				normalCheckbox.setVisibility(View.VISIBLE);
			}
	    }
	    findViewById(R.id.checkbox_surpass_rl).setOnClickListener(clickListener);
    	findViewById(R.id.checkbox_high_rl).setOnClickListener(clickListener);
    	findViewById(R.id.checkbox_normal_rl).setOnClickListener(clickListener);
		
        //设置出现和退出动画
        this.getWindow().setWindowAnimations(R.style.PopupAnimation);
        // Bottom gravity plus the display's full width make it sit as a sheet.
        this.getWindow().setGravity(Gravity.BOTTOM); 
        Display display = activity.getWindowManager().getDefaultDisplay();  
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();  
        lp.width = display.getWidth(); //设置宽度  
        this.getWindow().setAttributes(lp); 
	}
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 19186, new Class[]{View.class}, Void.TYPE).isSupported) {
				return;
			}
			int btnId=v.getId();
			if(btnId==R.id.checkbox_surpass_rl || btnId==R.id.checkbox_high_rl){
				if(btnId==R.id.checkbox_surpass_rl){
					 // While a proxy is in use, the lossless switch runs only from the alert's
					 // confirm button.
					 if(IMProxyUtil.getInstance().isUsingProxy()) {
						 DialogManager.showAlertDialog(activity, "温馨提示", "在线试听无损音质暂时无法免流量，是否继续？", true,"确定", new DialogManager.IClickListener() {
							 @Override
							 public boolean click(Dialog dialog, View v) {
								 PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 19187, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
								 if (result.isSupported) {
									 return (Boolean) result.result;
								 }
								 selectSurpassQuality(playModel);
								 return true;
							 }
						 }, "取消", null);
					 } else {
						 selectSurpassQuality(playModel);
					 }
				} else {
					selectHighQuality(playModel);
				}
			}else if(btnId==R.id.checkbox_normal_rl){
				highCheckbox.setVisibility(View.INVISIBLE);
				normalCheckbox.setVisibility(View.VISIBLE);
				// Plays at code 0 only when the track is on the high or lossless level now; a
				// downloaded file gets a toast instead.
				if(playModel!=null && (playModel.isShowListenHq || MediaInfoUtils.isLosslessMusic(playModel.musicUrl))){	
					String url = FileUtils.getMusicDownloadPath(activity, playModel);
					if(FileUtil.fileExists(url)){
						AppUtils.showToast(activity,  "已下载歌曲暂不支持切换音质！");
		        	} else{
		        		MusicPlayManager.getInstance(activity).playWithQuality(playModel, 0);
		        	}
				}
			}
			// Runs after every row click, even while the proxy alert is still open.
			SelectSongTypeDialog.this.dismiss();
		}
	};
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 19181, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY=event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when moving down; scrolling by the negation moves the sheet down with the
			// finger.
			dragOffset=event.getY()-touchStartY;
			container.scrollBy(0, -(int)dragOffset);
			touchStartY=event.getY();
			// A sheet pushed above its resting place snaps back to 0.
			if(container.getScrollY()>0){
				container.scrollTo(0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Dismisses when the sheet has been pulled down more than a quarter of its height and
			// the last move was downward.
			if(container.getScrollY()<-(container.getHeight()/4)&&dragOffset>0){
				dismiss();
			}
			// A release above the sheet's top edge also dismisses, and the offset is reset in
			// every case.
			View tubeView = findViewById(R.id.pop_layout);
			int tubeTop = tubeView.getTop();
			int showY = (int) event.getY();
			if (showY < tubeTop)
				dismiss();//关闭
			container.scrollTo(0, 0);
			break;
		default:
			break;
		}
        // Every touch reaching the dialog is consumed.
        return true;
	}
	/**
	 * Keeps its value between events and gestures; ACTION_UP reads it as the direction of the last
	 * move.
	 */
	float dragOffset=0;
	/**
	 * Restarts at code 5 only when the current URL is not already lossless and no downloaded file
	 * exists; a downloaded file shows a toast.
	 */
	private void selectSurpassQuality(PlayModel playModel) {
		if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 19182, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
			return;
		}
		surpassCheckbox.setVisibility(View.VISIBLE);
		highCheckbox.setVisibility(View.INVISIBLE);
		normalCheckbox.setVisibility(View.INVISIBLE);
    	if(playModel!=null && !MediaInfoUtils.isLosslessMusic(playModel.musicUrl)){	
    		String url = FileUtils.getMusicDownloadPath(activity, playModel);
    		if(FileUtil.fileExists(url)){
    			AppUtils.showToast(activity,  "已下载歌曲暂不支持切换音质！");
        	}else{
        		MusicPlayManager.getInstance(activity).playWithQuality(playModel, 5);
        	}
		}
	}

	/**
	 * Restarts at code 2 when the track is lossless or not on the high level, so it skips a track
	 * already on the high level.
	 */
	private void selectHighQuality(PlayModel playModel) {
		//高品质SQ
		if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 19183, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
			return;
		}
		surpassCheckbox.setVisibility(View.INVISIBLE);
		highCheckbox.setVisibility(View.VISIBLE);
		normalCheckbox.setVisibility(View.INVISIBLE);
        if (playModel != null && (MediaInfoUtils.isLosslessMusic(playModel.musicUrl) || !playModel.isShowListenHq)){	
        	String url = FileUtils.getMusicDownloadPath(activity, playModel);
        	if(FileUtil.fileExists(url)){
        		AppUtils.showToast(activity, "已下载歌曲暂不支持切换音质！");
        	}else{
        		MusicPlayManager.getInstance(activity).playWithQuality(playModel, 2);
        	}
		}
	}
}
