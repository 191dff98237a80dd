/*
 * Shows a bottom-docked sheet of five report reasons for a DiyProduct and sends the chosen reason
 * to the server as a CmdDiyUserReport. Tapping a reason row marks it with a tick. The confirm
 * button reads which tick is visible to pick the reason text, so tick visibility is the only
 * record of the selection. The fifth row instead closes the sheet and opens a second, free-text
 * dialog built once in initOtherDialog, and sends its EditText content as the reason. Both paths
 * toast the server's resInfo, falling back to a fixed success or failure text chosen by resCode.
 */
package com.telmerex.imusic.controller.diy.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdDiyUserReport;
import com.telmerex.net.imusic.element.DiyProduct;
import com.fenberen.imusicdiy.R;

public class ReportDialog implements View.OnClickListener {
	private Dialog dialog;
	private Context mContext;
	/**
	 * Tick icons, one per reason row; onClick leaves at most one VISIBLE, and that one is the
	 * current selection.
	 */
	private ImageView gou1, gou2, gou3, gou4, gou5;
	private View report1, report2, report3, report4, report5;
	private View dialogView;
	private LinearLayout container;
	/**
	 * Text field of the free-text dialog; it is created once and reused on every opening, so its
	 * text stays until a report response arrives.
	 */
	private EditText txtInput;
	private DiyProduct mProduct;
	
	
	public ReportDialog(Context context, DiyProduct product) {
		mContext = context;
		mProduct = product;
		// Both views are built here, so container and txtInput already exist by the time the fifth
		// row can be tapped.
		initDialog(context);
		initOtherDialog();
	}

	private void initDialog(Context context) {
		// Inflated with a null parent; show() attaches it to the dialog.
		dialogView = LayoutInflater.from(context).inflate(R.layout.diy_user_info_popupwindow, null);

		gou1 = (ImageView) dialogView.findViewById(R.id.report_gou1);
		gou2 = (ImageView) dialogView.findViewById(R.id.report_gou2);
		gou3 = (ImageView) dialogView.findViewById(R.id.report_gou3);
		gou4 = (ImageView) dialogView.findViewById(R.id.report_gou4);
		gou5 = (ImageView) dialogView.findViewById(R.id.report_gou5);
		
		gou1.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		gou2.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		gou3.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		gou4.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		gou5.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

		report1 = (View) dialogView.findViewById(R.id.report_ll1);
		report2 = (View) dialogView.findViewById(R.id.report_ll2);
		report3 = (View) dialogView.findViewById(R.id.report_ll3);
		report4 = (View) dialogView.findViewById(R.id.report_ll4);
		report5 = (View) dialogView.findViewById(R.id.report_ll5);

		report1.setOnClickListener(this);
		report2.setOnClickListener(this);
		report3.setOnClickListener(this);
		report4.setOnClickListener(this);
		report5.setOnClickListener(this);

		TextView reportOk = (TextView) dialogView.findViewById(R.id.report_ok);
		reportOk.setOnClickListener(this);
		reportOk.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		
		// Content view and window layout are not set here; show() applies them each time the
		// dialog is displayed.
		dialog = new AlertDialog(context, R.style.BottomSheet_CustomDialog) {
			float startY = 0;  // 开始位置
			float moveY = 0;   // 移动

			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return super.dispatchTouchEvent(ev);
			}
		};
		
		// An outside tap cancels the dialog, which runs the cancel listener registered in show()
		// and clears every tick.
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// Each reason row sets its own tick visible and hides the other four, which keeps at most
		// one selected.
		int resourceId = v.getId();
		if (resourceId == R.id.report_ll1) {
			gou1.setVisibility(View.VISIBLE);
			gou2.setVisibility(View.INVISIBLE);
			gou3.setVisibility(View.INVISIBLE);
			gou4.setVisibility(View.INVISIBLE);
			gou5.setVisibility(View.INVISIBLE);
		} else if (resourceId == R.id.report_ll2) {
			gou2.setVisibility(View.VISIBLE);
			gou1.setVisibility(View.INVISIBLE);
			gou3.setVisibility(View.INVISIBLE);
			gou4.setVisibility(View.INVISIBLE);
			gou5.setVisibility(View.INVISIBLE);
		} else if (resourceId == R.id.report_ll3) {
			gou3.setVisibility(View.VISIBLE);
			gou2.setVisibility(View.INVISIBLE);
			gou1.setVisibility(View.INVISIBLE);
			gou4.setVisibility(View.INVISIBLE);
			gou5.setVisibility(View.INVISIBLE);
		} else if (resourceId == R.id.report_ll4) {
			gou4.setVisibility(View.VISIBLE);
			gou2.setVisibility(View.INVISIBLE);
			gou3.setVisibility(View.INVISIBLE);
			gou1.setVisibility(View.INVISIBLE);
			gou5.setVisibility(View.INVISIBLE);
		} else if (resourceId == R.id.report_ll5) {
			// The fifth row clears every tick and swaps the sheet for a text-entry dialog whose
			// body is the shared container view.
			gou5.setVisibility(View.INVISIBLE);
			gou2.setVisibility(View.INVISIBLE);
			gou3.setVisibility(View.INVISIBLE);
			gou4.setVisibility(View.INVISIBLE);
			gou1.setVisibility(View.INVISIBLE);
			dialog.dismiss();
			DialogManager.showDialog(mContext, "其它原因", "NONE", container, "确定", 
					new DialogManager.IClickListener() {
						
						@Override
						public boolean click(Dialog dialog, View view) {
							// Empty input sends nothing and only shows a prompt; the LengthFilter
							// set in initOtherDialog caps input at 140 characters.
							if(txtInput.getText().length()>0){
								CmdDiyUserReport report = new CmdDiyUserReport();
								report.request.memberId = mProduct.memberId;
								report.request.diyId = mProduct.diyId;
								report.request.content = txtInput.getText().toString();
								NetworkManager.getInstance().connector(mContext, report, new QuietHandler(mContext) {
									
									@Override
									public void networkEnd(Object returnObject) {
										if(returnObject instanceof CmdDiyUserReport){
											CmdDiyUserReport response = (CmdDiyUserReport)returnObject;
											String info = response.response.resInfo;
											// A non-empty resInfo from the server wins. Only when
											// it is empty does resCode choose the text: resCode
											// "0" gives the success message, and any other code,
											// including null, gives the failure one.
											if(TextUtils.isEmpty(info)){
												if("0".equals(response.response.resCode)){
													info = "举报成功";
												}else{
													info = "举报失败";
												}
											}
											AppUtils.showToast(mContext, info);
											// Input is cleared after any response of this type,
											// whether the report succeeded or not.
											txtInput.setText("");
										}
									}
									
									@Override
									public void networkError(Object request, String msg, String errorMsg) {
										if (TextUtils.isEmpty(errorMsg))
											errorMsg = "举报失败";
										AppUtils.showToast(context,errorMsg);
									}
								});
							}else{
								AppUtils.showToast(mContext, "请输入举报内容");
							}
							return true;
						}
					}, "取消", new DialogManager.IClickListener() {
						
						@Override
						public boolean click(Dialog dialog, View view) {
							// Cancelling only hides the soft keyboard; the typed text stays in
							// txtInput.
							AppUtils.hideInputKeyboard(mContext, txtInput);
							return true;
						}
					}, null, false);
		} else if (resourceId == R.id.report_ok) {
			String content = "";
			// Ticks are checked in row order and the first visible one gives the reason; if none
			// is visible, content stays empty and the else branch prompts for a choice.
			if (gou1.getVisibility() == View.VISIBLE) {
				content = "恶意攻击谩骂";
			} else if (gou2.getVisibility() == View.VISIBLE) {
				content = "营销广告";
			} else if (gou3.getVisibility() == View.VISIBLE) {
				content = "淫秽色情";
			} else if (gou4.getVisibility() == View.VISIBLE) {
				content = "政治反动";
			} else if (gou5.getVisibility() == View.VISIBLE) {
				content = "其他原因";
			}
			if (!content.equals("")) {
				CmdDiyUserReport report = new CmdDiyUserReport();
				report.request.memberId = mProduct.memberId;
				report.request.diyId = mProduct.diyId;
				report.request.content = content;
				NetworkManager.getInstance().connector(mContext, report, new QuietHandler(mContext){

					@Override
					public void networkEnd(Object returnObject) {
						if(returnObject instanceof CmdDiyUserReport){
							CmdDiyUserReport response = (CmdDiyUserReport)returnObject;
							String info = response.response.resInfo;
							if(TextUtils.isEmpty(info)){
								if("0".equals(response.response.resCode)){
									info = "举报成功";
								}else{
									info = "举报失败";
								}
							}
							AppUtils.showToast(mContext, info);
							// The sheet closes only when a response arrives; a network error
							// leaves it open.
							dialog.dismiss();
						}
					}
					
					@Override
					public void networkError(Object request, String msg, String errorMsg) {
						if (TextUtils.isEmpty(errorMsg))
							errorMsg = "举报失败";
						AppUtils.showToast(context,errorMsg);
					}
				});
				// Ticks are cleared as soon as the request is handed to NetworkManager, before any
				// response, so reopening starts with nothing selected.
				gou1.setVisibility(View.INVISIBLE);
				gou2.setVisibility(View.INVISIBLE);
				gou3.setVisibility(View.INVISIBLE);
				gou4.setVisibility(View.INVISIBLE);
				gou5.setVisibility(View.INVISIBLE);
			}else {
				AppUtils.showToast(mContext, "请选择举报原因");
			}
		}
	}
	
	public void show(){
		if(dialog != null && !dialog.isShowing()){
			dialog.show();
			 // The view is set after show() because AlertDialog installs its own layout when it is
			 // first shown, which would replace content set beforehand.
			 dialog.setContentView(dialogView);
		    Window window = dialog.getWindow();
		    // Gravity, animation and a full-width, wrap-height size are reapplied on each show,
		    // which docks the sheet to the bottom edge.
		    window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		    window.setWindowAnimations(com.fenberen.imusicdiy.R.style.PopupAnimation); //添加动画
		    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		    lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
		    dialog.getWindow().setAttributes(lp);
		    // Registered on each show, replacing the previous listener; cancelling by back press
		    // or outside tap clears the selection.
		    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					gou1.setVisibility(View.INVISIBLE);
					gou2.setVisibility(View.INVISIBLE);
					gou3.setVisibility(View.INVISIBLE);
					gou4.setVisibility(View.INVISIBLE);
					gou5.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	private void initOtherDialog() {
		container = new LinearLayout(mContext);
		container.setOrientation(LinearLayout.VERTICAL);

		// The container holds only this EditText and is passed to DialogManager.showDialog as that
		// dialog's body.
		txtInput = new EditText(mContext);
		txtInput.setHint("请输入举报原因，最多140个字");
		txtInput.setPadding(ViewUtil.dip2px(mContext, 10), 0, 0, 0);
		txtInput.setGravity(Gravity.TOP|Gravity.LEFT);
		txtInput.setLines(5);
		txtInput.setTextSize(15);
		// addView must come first: it gives txtInput LinearLayout.LayoutParams, which the
		// following lines cast and edit, whereas before it getLayoutParams() returns null.
		container.addView(txtInput);
		((LinearLayout.LayoutParams)(txtInput.getLayoutParams())).topMargin = ViewUtil.dip2px(mContext, 16);
		((LinearLayout.LayoutParams)(txtInput.getLayoutParams())).bottomMargin = ViewUtil.dip2px(mContext, 16);
		txtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
		((LinearLayout.LayoutParams)(txtInput.getLayoutParams())).weight = LinearLayout.LayoutParams.MATCH_PARENT;
		((LinearLayout.LayoutParams)(txtInput.getLayoutParams())).height = ViewUtil.dip2px(mContext, 110);
	}
}
