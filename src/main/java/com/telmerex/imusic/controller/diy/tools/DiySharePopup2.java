/*
 * Bottom-anchored share dialog. A single caller-supplied click listener receives clicks from all
 * seven share-target rows, while the cancel row just dismisses. onCreate inflates
 * diy_share_dialog, picks the title text from shareSource, hides the entries named in hideResMap
 * and stretches the window to the display width. A touch released above the top of pop_layout also
 * dismisses the dialog.
 */
package com.telmerex.imusic.controller.diy.tools;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

/**
 * @Package com.telmerex.imusic.controller.diy.tools
 * @Description: 分享弹窗
 */
public class DiySharePopup2 extends Dialog {

	public static ChangeQuickRedirect changeQuickRedirect;
	private TextView textview_cancel;
	private Activity context;
	boolean isShowTitle = true;
	View.OnClickListener itemsOnClick;
	private LinearLayout layout_wechat, layout_friends, layout_qq,
			layout_weibo, layout_qzone, layout_yixin, layout_yixin_friends,
			layout_cancel;
	/**
	 * Only the keys "layout_weibo" and "layout_qzone" are read; any non-null value under a key
	 * hides that entry.
	 */
	private HashMap<String, String> hideResMap;
	/**
	 * Values 1 and 2 give the same saved-to-works title and 3 the saved-to-album title; any other
	 * value keeps the layout's own text.
	 */
	int shareSource = 0;
	private TextView textview_title;

	public DiySharePopup2(Activity context, boolean isShowTitle, int shareSource, View.OnClickListener itemsOnClick) {
		super(context, R.style.diyDialog);
		this.context = context;
		this.isShowTitle = isShowTitle;
		this.itemsOnClick = itemsOnClick;
		this.shareSource = shareSource;
	}

	/**
	 * Same as the first constructor plus hideResMap; the first leaves the map null, so every share
	 * entry stays visible.
	 */
	public DiySharePopup2(Activity context, boolean isShowTitle,
						  int shareSource, View.OnClickListener itemsOnClick,
						  HashMap<String, String> hideResMap) {
		super(context, R.style.diyDialog);
		this.context = context;
		this.isShowTitle = isShowTitle;
		this.itemsOnClick = itemsOnClick;
		this.hideResMap = hideResMap;
		this.shareSource = shareSource;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8648, new Class[]{Bundle.class}, void.class).isSupported) {
			return;
		}
		// Must run before setContentView, as Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.diy_share_dialog);
		textview_title = (TextView) findViewById(R.id.share_title);
		if (shareSource == 1) {
			textview_title.setText("已保存到作品，请分享至：");
		} else if (shareSource == 2) {
			textview_title.setText("已保存到作品，请分享至：");
		} else if (shareSource == 3) {
			textview_title.setText("已保存到相册，请分享至：");
		}
		layout_wechat = (LinearLayout) findViewById(R.id.layout_wechat);
		layout_friends = (LinearLayout) findViewById(R.id.layout_friends);
		layout_qq = (LinearLayout) findViewById(R.id.layout_qq);
		layout_weibo = (LinearLayout) findViewById(R.id.layout_weibo);
		layout_qzone = (LinearLayout) findViewById(R.id.layout_qzone);
		layout_yixin = (LinearLayout) findViewById(R.id.layout_yixin);
		layout_yixin_friends = (LinearLayout) findViewById(R.id.layout_yixin_friends);
		layout_cancel = (LinearLayout) findViewById(R.id.layout_cancel);
		
		if(isShowTitle){
			textview_title.setVisibility(View.VISIBLE);;
		}else{
			textview_title.setVisibility(View.GONE);
		}

		// Weibo uses GONE and gives up its space, while qzone uses INVISIBLE and keeps its slot,
		// so the rows beside it do not shift.
		if (hideResMap != null) {
			if (hideResMap.get("layout_weibo") != null) {
				layout_weibo.setVisibility(View.GONE);
			}
			if (hideResMap.get("layout_qzone") != null) {
				layout_qzone.setVisibility(View.INVISIBLE);
			}
		}

		textview_cancel = (TextView) findViewById(R.id.textview_cancel);
		// Cancel only closes the dialog; itemsOnClick is never called for it.
		layout_cancel.setOnClickListener(new View.OnClickListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onClick(View v) {
				if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8650, new Class[]{View.class}, void.class).isSupported) {
					dismiss();
				}
			}
		});

		// All share rows share one listener, so it must tell them apart by the clicked view, and
		// the dialog does not dismiss itself on these clicks.
		layout_wechat.setOnClickListener(itemsOnClick);
		layout_friends.setOnClickListener(itemsOnClick);
		layout_qq.setOnClickListener(itemsOnClick);
		layout_weibo.setOnClickListener(itemsOnClick);
		layout_qzone.setOnClickListener(itemsOnClick);
		layout_yixin.setOnClickListener(itemsOnClick);
		layout_yixin_friends.setOnClickListener(itemsOnClick);

		// 设置窗口显示于底部，宽度填充屏幕
		Window window = getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		window.setGravity(Gravity.BOTTOM);
		// Width comes in pixels from the hosting activity's default display, which makes the
		// dialog span the full screen width.
		Display d = context.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = d.getWidth();
		window.setAttributes(p);
	}

	/** 触摸到popup框范围外则取消菜单 **/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 8649, new Class[]{MotionEvent.class}, boolean.class);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		} else {
			// The touch y and the top of pop_layout are compared in the dialog's own coordinates;
			// only ACTION_UP above that edge dismisses, and every touch reports handled.
			int height = findViewById(R.id.pop_layout).getTop();
			int y = (int) event.getY();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (y < height) {
					dismiss();
				}
			}
			return true;
		}
	}

}
