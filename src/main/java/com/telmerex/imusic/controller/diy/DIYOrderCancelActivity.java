/*
 * Offers cancellation of the DIY privilege subscription. A confirmation dialog sends the cancel
 * request through DIYManager with a progress indicator, and a Handler gets the result back, shows
 * the server message or a fallback, and closes the screen on success. The title bar colours follow
 * DIYMainActivity.mTheme.
 */
package com.telmerex.imusic.controller.diy;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.net.imusic.CmdCrDiyCancelOrder;
import com.fenberen.imusicdiy.R;

/**
 * DIY特权退订界面
 */
public class DIYOrderCancelActivity extends ProgressActivity {
	private ImageView imageview_diy_titlebar_back;
	private RelativeLayout title_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_order_cancel);
		// initView looks up views, so it must run after setContentView.
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.textview_diy_titlebar_title);
		title.setText("铃音DIY特权");
		// Hides the title bar's "completed" action, which this screen does not use.
		findViewById(R.id.textview_diy_titlebar_completed).setVisibility(View.GONE);
		imageview_diy_titlebar_back = (ImageView) findViewById(R.id.imageview_diy_titlebar_back);
		title_ll = (RelativeLayout) findViewById(R.id.title_ll);

		imageview_diy_titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Called only after title_ll and the back image are assigned, since initTheme styles both.
		initTheme();
		findViewById(R.id.diy_cancel_service).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogManager.showAlertDialog(DIYOrderCancelActivity.this, "超级彩铃VIP", "确定退订超级彩铃VIP?","退订", new DialogManager.IClickListener() {
					@Override
					public boolean click(Dialog dialog, View v) {
						showPregress("数据加载中，请稍后...", true);
						// The Handler always closes the progress first. what 0 is success: the
						// screen shows resInfo or "退订成功" and finishes. what 1 shows resInfo or a
						// retry message and finishes only when resCode is "10". Any other what
						// value just closes the progress.
						DIYManager.getInstance().DiyOrderCancel(DIYOrderCancelActivity.this, new Handler(){
							@Override
							public void handleMessage(Message msg) {
								closePregress();
								switch (msg.what) {
									case 0:
										CmdCrDiyCancelOrder obj = (CmdCrDiyCancelOrder) msg.obj;
										AppUtils.showToast(DIYOrderCancelActivity.this, obj.response.resInfo!=null?obj.response.resInfo:"退订成功");
										DIYOrderCancelActivity.this.finish();
										break;
									case 1:
										CmdCrDiyCancelOrder cmdCancel = (CmdCrDiyCancelOrder) msg.obj;
                                        AppUtils.showToast(DIYOrderCancelActivity.this, cmdCancel.response.resInfo!=null?cmdCancel.response.resInfo:"退订失败，请稍后再试");
										if(cmdCancel.response.resCode.equals("10")){
											DIYOrderCancelActivity.this.finish();
										}
										break;
								}
							}
						});
						// Returning true from click after starting the request; the result arrives
						// later in the Handler.
						return true;
					}
				}, "取消", null);
			}
		});
	}

	/**
	 * Only value 0 picks the red title and back button; any other value, including the default -1,
	 * gives green.
	 */
	private void initTheme() {
		// 默认绿色主题
		if (DIYMainActivity.mTheme == 0) {
			title_ll.setBackgroundResource(R.color.iting_v2_red_bg);
			imageview_diy_titlebar_back
					.setBackgroundResource(R.drawable.tilte_menu_drawable);
		} else {
			title_ll.setBackgroundResource(R.color.diy_title_green_color);
			imageview_diy_titlebar_back
					.setBackgroundResource(R.drawable.diy_titlebar_selector);
		}
	}
}
