/*
 * Builds a centred horizontal layout from one inflated layout that holds two alternative panels.
 * The "nous" panel has a title, a divider line and a content text, and the "toast" panel has its
 * own content text. Construction looks up the child views and sets default loading text, with the
 * title and line hidden. setStaus picks the visible panel, and setContent writes into the panel
 * that matches the stored status. For status 2, setStaus must therefore be called before
 * setContent.
 */
package com.mivatec.common.waitdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;

public class GlobalWaitView extends LinearLayout {

	private Context mContext = null;
	
	private TextView contentTv = null;

	private View nousLayout = null;

	private View line = null;

	private TextView toastContentTv = null;
	private View toastLayout = null;
	
	/**
	 * 2 selects the toast panel; any other value, including the default 0, selects the nous panel.
	 */
	private int status;
	
	private TextView titeTv;

	public GlobalWaitView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public GlobalWaitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		initView();
	}

	private void initView() {
		if (mContext != null) {
			LayoutParams lp = new LayoutParams(
					(int) (UIUtil.getScreenWidth(mContext) * 0.6f), LayoutParams.WRAP_CONTENT);
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			setLayoutParams(lp);
			View view = View.inflate(mContext, R.layout.zt_layout_public_wait_nous, null);
			if (view != null) {
				addView(view);
				// 寄语 布局
				titeTv = (TextView) view
						.findViewById(R.id.zt_layout_public_wait_nous_title_tv);
				contentTv = (TextView) view
						.findViewById(R.id.zt_layout_public_wait_nous_content_tv);
				nousLayout = view
						.findViewById(R.id.zt_layout_public_wait_nous_layout);
				line = view.findViewById(R.id.zt_layout_public_wait_nous_title_line);
				// 另外一个布局
				toastContentTv = (TextView) view
						.findViewById(R.id.zt_layout_public_wait_toast_content_tv);
				toastLayout = view.findViewById(R.id.zt_layout_public_wait_toast_layout);
					// The default text is applied only when the title view was found.
					setNous();
			}
		}
	}
	
	public void setStaus(int status){
		try {
			this.status = status;
			// If the panels were not found they are null; the exception is then caught and
			// printed.
			nousLayout.setVisibility(status==2 ? View.GONE : View.VISIBLE);
			toastLayout.setVisibility(status==2 ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setNous(){
		if(titeTv != null){
		contentTv.setText("哼哧 哼哧 加载中...");
		titeTv.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		}
	}
	
	public void setContent(String msg) {
		// An empty message or a missing content view leaves the text unchanged.
		if(!FunctionUtil.isEmpty(msg) && contentTv != null){
			// With status 2 the toast text is set and the line shown; otherwise the title and line
			// are hidden and the nous text is set.
			if(this.status==2){
				line.setVisibility(View.VISIBLE);
				toastContentTv.setText(msg);
			}else{
				titeTv.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				contentTv.setText(msg);
			}
		}
	}

}
