/*
 * Base screen that wraps each subclass layout inside a shared frame holding a progress overlay.
 * onCreate installs the frame layout directly through the superclass, looks up its views, records
 * the screen size and registers the screen with DIYManager; onDestroy removes it again. Subclasses
 * then call setContentView, whose overrides place their layout or view inside the frame's content
 * container, so that call must come after super.onCreate. showPregress and closePregress show and
 * hide the overlay. Each method first offers its call to PatchProxy and returns early when a patch
 * reports it as supported.
 */
package com.telmerex.imusic.controller.diy.record;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.diy.DiyBaseActivity;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 我的彩铃－页面父类
 */

public class ProgressActivity extends DiyBaseActivity {
	/**
	 * Consulted by PatchProxy in every method; when a patch is installed here and reports the call
	 * as supported, the original body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private long clickTime = 0;

	/**
	 * Filled in by getScreenInfo during onCreate, so both stay zero until then.
	 */
	protected int screenHeight;
	protected int screenWidth;
	private View hintImg;
	private View progress;
	private TextView progressTxt;
	private ProgressBar progressBar;
	private LinearLayout contentContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8167, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			return;
		}
		super.onCreate(savedInstanceState);
		// Goes to the superclass because this class's own setContentView(int) would try to nest
		// the layout inside contentContainer, which is still null at this point, so nothing would
		// be shown.
		super.setContentView(R.layout.progress_base);
		// Must follow the layout call, otherwise findViewById finds nothing and every view field
		// stays null.
		initView();
		getScreenInfo();
		DIYManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8168, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		DIYManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	private void initView() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8169, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		progress = this.findViewById(R.id.base_progress);
		if (progress != null) {
			// Setting even a null listener makes the overlay clickable, so taps on it are consumed
			// instead of reaching the views beneath.
			progress.setOnClickListener(null);
		}
		progressTxt = (TextView) this.findViewById(R.id.base_progress_txt);
		progressBar = (ProgressBar) this.findViewById(R.id.base_progressbar);
		contentContainer = (LinearLayout) this.findViewById(R.id.content_layout);
		hintImg = this.findViewById(R.id.base_tipimg);
	}

	/**
	 * A true flag shows the spinner and hides the hint image, a false flag shows the image without
	 * the spinner; value is the text shown in either case. Nothing happens when the layout has no
	 * progress view.
	 */
	public void showPregress(String value, boolean flag) {
		if (PatchProxy.proxy(new Object[]{value, new Byte(flag ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 8170, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
			// 隐藏顶部图片
			hintImg.setVisibility(flag ? View.GONE : View.VISIBLE);
			// 是否显示进度圈
			progressBar.setVisibility(flag ? View.VISIBLE : View.GONE); 
			// 更新信息
			progressTxt.setText(value); 
		}
	}
	
	public void closePregress() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8171, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		progress.setVisibility(View.GONE);
	}

	@Override
	public void setContentView(int layoutId) {
		if (PatchProxy.proxy(new Object[]{new Integer(layoutId)}, this, changeQuickRedirect, false, 8172, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// Only base_activity is handed to the superclass as the whole window content; any other
		// layout is inflated and appended to contentContainer, and is dropped if the container was
		// not found.
		if (R.layout.base_activity != layoutId) {
			if (contentContainer != null) {
				View view = LayoutInflater.from(this).inflate(layoutId, null);
				// The view is added before its size is changed because a view inflated with a null
				// parent has no layout params until it is added to the container.
				contentContainer.addView(view);
				view.getLayoutParams().width = LayoutParams.MATCH_PARENT;
				view.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			}
		} else {
			super.setContentView(layoutId);
		}
	}
	
	@Override
	public void setContentView(View view) {
		if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8173, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		if (contentContainer != null) {
			// Unlike the layout-id version, this one also paints the container white before adding
			// the view.
			contentContainer.setBackgroundColor(Color.WHITE);
			contentContainer.addView(view);
			view.getLayoutParams().width = LayoutParams.MATCH_PARENT;
			view.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		}
	}

	private void getScreenInfo() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8174, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		screenHeight = ScreenUtils.getScreenHeight(this);
		screenWidth = ScreenUtils.getScreenWidth(this);
	}
}
