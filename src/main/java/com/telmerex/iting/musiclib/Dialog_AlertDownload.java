/*
 * Shows a download sheet with three quality rows and a download button. Tapping a row only
 * switches which of the three check icons is visible, and the button runs downloadAllRing. That
 * method checks the network and asks for confirmation through DialogManager. On confirm it turns
 * each Ring held in resources into a DownloadInfo and hands the whole batch to DownloadManager in
 * one call.
 */
package com.telmerex.iting.musiclib;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.NetUnits;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.fenberen.iting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载弹出框
 *
 */
public class Dialog_AlertDownload extends Activity {
	ImageView normalIcon;
	ImageView highIcon;
	ImageView caoHighIcon;
	RelativeLayout normalLayout;
	RelativeLayout highLayout;
	RelativeLayout caoHighLayout;

	Button downloadButton;
	
	/**
	 * Items offered for bulk download; only Ring entries are used, and other ResBase types are
	 * skipped when the batch is built.
	 */
	private List<ResBase> resources = new ArrayList<ResBase>();
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The three quality cases keep exactly one check icon visible by hiding the other two,
			// so the current choice is held only in view visibility.
			switch (v.getId()) {
			case R.id.relnormal:
				 
				normalIcon.setVisibility(View.VISIBLE);
				highIcon.setVisibility(View.GONE);
				caoHighIcon.setVisibility(View.GONE);
				break;
			case R.id.relhigh:
				 
				normalIcon.setVisibility(View.GONE);
				highIcon.setVisibility(View.VISIBLE);
				caoHighIcon.setVisibility(View.GONE);
				break;
			case R.id.relcaohigh:
				 
				normalIcon.setVisibility(View.GONE);
				highIcon.setVisibility(View.GONE);
				caoHighIcon.setVisibility(View.VISIBLE);
				break;
			case R.id.btndown:
				downloadAllRing();
				break;
			}
		}
	};

	@Override  
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musiclibrary_ctrl_dialog_download);

		normalIcon = (ImageView) findViewById(R.id.img_normalmusic);
		highIcon = (ImageView) findViewById(R.id.img_highmusic);
		caoHighIcon = (ImageView) findViewById(R.id.img_caohighmusic);

		normalLayout = (RelativeLayout) findViewById(R.id.relnormal);
		highLayout = (RelativeLayout) findViewById(R.id.relhigh);
		caoHighLayout = (RelativeLayout) findViewById(R.id.relcaohigh);

		downloadButton = (Button) findViewById(R.id.btndown);

		// All four views share one listener, which tells them apart by view id.
		normalLayout.setOnClickListener(clickListener);
		highLayout.setOnClickListener(clickListener);
		caoHighLayout.setOnClickListener(clickListener);
		downloadButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Consumes every key except back, which is left to the default handling so the screen can
	 * close.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
    	return true;
	}
	
	/**
	 * download all ring
	 * */
	public void downloadAllRing() {
		// Stops before any prompt when NetUnits reports that the network check failed.
		if (!NetUnits.checkNetworkState(Dialog_AlertDownload.this, 0)) {
			return;
		}
		
		// The cancel button gets a null listener, so only confirming starts any work.
		DialogManager.showAlertDialog(this,
				"下载全部", "确定下载歌曲吗?",  true, "确定", new DialogManager.IClickListener() {
			
			@Override
			public boolean click(Dialog dialog, View clickView) {
				// Built fresh on each confirm: resources holding two Rings and one other ResBase
				// yields a list of two DownloadInfo entries.
				List<DownloadInfo> list = new ArrayList<DownloadInfo>();
				if (resources != null && resources.size() > 0) {
					for (ResBase resBase : resources) {
						if (resBase instanceof Ring) {
							list.add(DataConverter.ringToDownLoadInfo((Ring) resBase));
						}
					}
				}
				// With no Rings nothing is queued and no toast is shown, but the callback still
				// returns true.
				if (list.size() > 0) {
					DownloadManager.getInstance().downloadAll(Dialog_AlertDownload.this, list);
					AppUtils.showToastOK(Dialog_AlertDownload.this, "已将所有歌曲加入下载队列");
				}
				return true;
			}
		}, "取消", null);
    }

}
