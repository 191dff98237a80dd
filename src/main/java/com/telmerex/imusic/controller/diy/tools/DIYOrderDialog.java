/*
 * Shows a DIY order confirmation dialog with a price line, a content area, a cancel button and an
 * OK button; callers can drop their own view into the content area. Each instance registers itself
 * in a static map under a string key. The static closeDialog looks a dialog up by that key,
 * dismisses it and drops the entry, and the dismiss listener also removes the entry when the
 * dialog closes some other way. Callers build it through createDialog, which records the source
 * tag used in the cancel analytics event, then set the price and buttons before show.
 */
package com.telmerex.imusic.controller.diy.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.imusicdiy.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DIYOrderDialog extends Dialog {

	private TextView btnCancel;
	private TextView tvOK;
	private View buttonBar;

	private DialogManager.IClickListener btnCancelListener = null;
	private DialogManager.IClickListener btnOKListener = null;
	protected View mView;
	private LinearLayout layout_dialog_bg;

	private Dialog dialog;
	public String dialog_flag;
	/**
	 * Maps each open dialog's key to the dialog; it is shared by all instances and read and pruned
	 * by the class-synchronized removeFlag and closeDialog.
	 */
	private static final Map<String, Dialog> dialogCache = new HashMap<String, Dialog>();
	private static int width;
	private static int height;

	/**
	 * Static, so every open instance reports the value from the latest createDialog call in its
	 * cancel event.
	 */
	private static String comeFrom;

	public static synchronized void removeFlag(String flag) {
		if (dialogCache == null || !flag.contains(flag))
			return;
		dialogCache.remove(flag);
	}

	public void setDialog_flag(String dialog_flag) {
		this.dialog_flag = dialog_flag;
	}

	/**
	 * The constructor runs this after the field initializers, so clickListener already exists when
	 * it is attached below. dialog_flag is still unset at that point, so the dialog registers
	 * under a random UUID key.
	 */
	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mView = LayoutInflater.from(getContext()).inflate(R.layout.diy_dialog_order, null);
		super.setContentView(mView);
		dialog = this;
		if (TextUtils.isEmpty(dialog_flag)) {
			dialog_flag = UUID.randomUUID().toString();
		}
		dialogCache.put(dialog_flag, this);
		layout_dialog_bg = (LinearLayout) mView.findViewById(R.id.layout_dialog_bg);

		btnCancel = (TextView) mView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(clickListener);

		tvOK = (TextView) mView.findViewById(R.id.tvOK);
		tvOK.setOnClickListener(clickListener);

		buttonBar = mView.findViewById(R.id.buttonBar);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				removeFlag(dialog_flag);

			}
		});

	}

	void setCancelText(String text) {
		if (btnCancel != null && text != null) {
			btnCancel.setText(text);
		}
	}

	public DIYOrderDialog(Context context) {
		super(context, R.style.diyDialog);
		init();
	}

	/**
	 * Appends into the inner container instead of replacing the frame, so the price line and
	 * buttons stay; repeated calls stack views in order, and before init sets mView nothing
	 * happens.
	 */
	@Override
	public void setContentView(View view) {
		if (mView != null) {
			LinearLayout layout = mView.findViewById(R.id.dialogCententView);
			layout.addView(view);
		}
	}

	public View getContentView() {
		if (mView != null) {
			LinearLayout layout = mView.findViewById(R.id.dialogCententView);
			return layout;
		}
		return null;
	}
	
	public View getDialogView(){
		return mView;
	}

	public void setCancelButton(String str, DialogManager.IClickListener callback) {
		if (mView != null) {
			btnCancelListener = callback;
		}
	}

	public void setCancelButton(DialogManager.IClickListener callback) {
		if (mView != null) {
			btnCancelListener = callback;
		}
	}

	public void setCancelButton(String str1, String str2, String str3, DialogManager.IClickListener callback) {
		if (mView != null && !TextUtils.isEmpty(str1)) {
			btnCancelListener = callback;
		}
	}

	public void setPriceTextView(String str1) {
		TextView priceView = mView.findViewById(R.id.dialogPrice);
		if (mView != null && !TextUtils.isEmpty(str1)) {
			priceView.setText(Html.fromHtml(str1));
		}
	}

	/**
	 * Empty text leaves the bar, label and callback untouched; the generic confirm label 确定 is
	 * swapped for the activation wording 确认开通 before it is shown.
	 */
	public void setOKButton(String str1, DialogManager.IClickListener callback) {
		if (mView != null && !TextUtils.isEmpty(str1)) {
			if ("确定".equals(str1)) {
				str1 = "确认开通";
			}
			buttonBar.setVisibility(View.VISIBLE);
			tvOK.setVisibility(View.VISIBLE);
			tvOK.setText(str1);
			btnOKListener = callback;
		}
	}

	/**
	 * Both buttons share this listener. A callback returning true closes the dialog and false
	 * keeps it open; with no callback either button closes it, and the keyboard is hidden after
	 * every click.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnCancel) {
				CountlyAgent.onEvent(getContext(), "activity_diy_set_rbt_2_cancel",comeFrom);
				if (btnCancelListener != null) {
					if (btnCancelListener.click(dialog, v))
						closeDialog(dialog_flag);
				} else {
					closeDialog(dialog_flag);
				}
			} else if (id == R.id.tvOK) {
				if (btnOKListener != null) {
					if (btnOKListener.click(dialog, v))
						closeDialog(dialog_flag);
				} else {
					closeDialog(dialog_flag);
				}
			}
			// 隐藏软键盘
			AppUtils.hideInputKeyboard(getContext(),mView);
		}
	};

	/**
	 * Dismisses only a showing dialog whose context is set and whose activity, if one is found, is
	 * not finishing; the map entry is removed either way, an unknown key does nothing, and
	 * exceptions are printed.
	 */
	public static synchronized void closeDialog(String flag) {

		try {

			if (dialogCache != null && dialogCache.containsKey(flag)) {

				Dialog dialog = dialogCache.get(flag);
				if (dialog != null && dialog.isShowing()) {
					boolean dismissable = true;

					if (dialog.getContext() != null) {
						dismissable = true;
					} else {
						dismissable = false;
					}

					Activity activity = findActivity(dialog.getContext());
					if (dismissable && activity != null) {
						if (!activity.isFinishing()) {
							dismissable = true;
						} else {
							dismissable = false;
						}
					}

					if (dismissable)
						dialog.dismiss();
				}
				dialogCache.remove(flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unwraps base contexts until an Activity turns up; returns null when the chain ends in a
	 * non-wrapper, and closeDialog then skips the finishing check.
	 */
	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity)
				return (Activity) context;
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	// 创建Dialog
	public static DIYOrderDialog createDialog(Context context,String comeFrom) {
		DIYOrderDialog.comeFrom = comeFrom;
		DIYOrderDialog dialog = new DIYOrderDialog(context);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		width = ScreenUtils.getScreenWidth(context);
		height = ScreenUtils.getScreenHeight(context);

		// 80% of screen width, truncated: a 1080 px screen gives 864 px.
		layoutParams.width = (int) (width * 0.8);

		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		window.setAttributes(layoutParams);
		return dialog;
	}

	@Override
	public void show() {
		super.show();
	}

}
