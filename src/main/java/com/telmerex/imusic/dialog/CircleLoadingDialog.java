/*
 * Shows a modal loading spinner whose layout onCreate picks from dialogType: types 2 and 3 use the
 * red text layout, type 1 a layout without text, and any other value the default text layout. Type
 * 3 also swaps the spinner drawable through setIndeterminateDrawable, which recolors a gradient
 * inside a rotate drawable with the theme's primary color. setText can fill the text view only
 * after onCreate has looked it up.
 */
package com.telmerex.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.UUID;

/**
 * Description: 自定义旋转progress
 */
public class CircleLoadingDialog extends Dialog {
	/**
	 * Checked by PatchProxy.proxy at the top of each patchable method; when the proxy reports the
	 * call as supported, the method returns without running its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**布局类型：0 带文字默认布局，1 无文字布局，2 红色带文字布局，3 红色带文字布局并替换loading图*/
	private int dialogType = 0;
	private TextView progressText;
	private ProgressBar progressBar;
	public String dialog_flag;

	public CircleLoadingDialog(@NonNull Context context, @StyleRes int resId, int dialogType) {
		super(context, resId);
		this.dialogType = dialogType;
		// 默认dialog_flag为随机
		if (TextUtils.isEmpty(dialog_flag)) {
			this.dialog_flag = UUID.randomUUID().toString();
		}
	}

	public CircleLoadingDialog(@NonNull Context context, int dialogType) {
		this(context, R.style.CircleLoadingDialogStyle, dialogType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 14204, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			return;
		}
		super.onCreate(savedInstanceState);
		if (dialogType==3){
			setContentView(R.layout.circle_red_loading_text_layout);
			progressText = (TextView) findViewById(R.id.base_progress_text);
			progressBar = (ProgressBar) findViewById(R.id.circleloadingprogressBar);
			if(progressBar!=null){
				setIndeterminateDrawable(R.drawable.circle_flower_loading_dialog);//把loading图换一下
			}
		}else if (dialogType==2){
			setContentView(R.layout.circle_red_loading_text_layout);
			progressText = (TextView) findViewById(R.id.base_progress_text);
		}else if (dialogType==1){
			setContentView(R.layout.circle_loading_layout);
		}else {
			setContentView(R.layout.circle_loading_text_layout);
			// The default layout's text view id is base_progress_txt, not base_progress_text as in
			// the red layout.
			progressText= (TextView) findViewById(R.id.base_progress_txt);
		}
	}

    public String getDialog_flag() {
        return dialog_flag;
    }

    public void setText(String text){
		if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 14205, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		// Null or empty text keeps the layout's own text; before onCreate, or for type 1,
		// progressText is null and nothing changes.
		if(progressText!=null && !TextUtils.isEmpty(text)){
			progressText.setText(text);
		}
	}


	public void setIndeterminateDrawable(@DrawableRes int d) {
		if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 14206, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (getContext() == null || getContext().getResources() == null) {
			return;
		}
		Drawable drawable = getContext().getResources().getDrawable(d);
		// Reads progressBar, so it needs onCreate's type 3 lookup first; outside the layout
		// editor, a rotate drawable wrapping a gradient gets colors running from transparent to
		// the primary color, on API 16 and later only.
		if (!progressBar.isInEditMode()) {
			if (drawable instanceof RotateDrawable) {
				RotateDrawable rotateDrawable = (RotateDrawable) drawable;
				Drawable drawableCurrent = rotateDrawable.getDrawable();
				if (drawableCurrent instanceof GradientDrawable) {
					GradientDrawable gradientDrawable = (GradientDrawable) rotateDrawable.getDrawable();
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
						gradientDrawable.setColors(new int[]{Color.TRANSPARENT, Colorful.getThemeDelegate().getPrimaryColor().getColorRes()});
					}
				}
			}
		}
		progressBar.setIndeterminateDrawable(drawable);
	}
}
