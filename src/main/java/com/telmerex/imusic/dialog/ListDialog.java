/*
 * Builds a modal list dialog in code. It has a title bar with a close button, and below it a
 * column of fixed-height rows, one per ListItem, with one-pixel lines between them. The
 * constructor calls initView, which runs getView once to build the whole tree and set it as
 * content, so setTitle and hiddenTitle only change views that getView has already created. Tapping
 * the close button or a clickable row cancels the dialog through currentDialog and clears that
 * field; a row tap then reports its array index to OnItemClick. Colors come from the skin manager
 * and theme delegate at build time.
 */
package com.telmerex.imusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;

/**
 * 自定义列表对话框
 */
public class ListDialog extends Dialog {


	/**
	 * Receives the index into the items array passed to the constructor, not a child index of the
	 * layout, since separators are also children.
	 */
	public interface OnItemClick {
		void onItemClick(int position);
	}
	/**
	 * Holds one row's data. clickAble decides both which text view shows the label and whether the
	 * row gets a click listener, and showG toggles the check mark view.
	 */
	public static class ListItem {
		public int itemIconId;// 可用image 或icon
		public String itemStr;
		public Bitmap itemIconImg;
		public boolean showG = false;
		public boolean clickAble = true;
		
		/**
		 * Leaves clickAble at its default of true.
		 */
		public ListItem(int id, Bitmap img, String text, boolean showG) {
			itemIconId=id;
			itemIconImg = img;
			itemStr=text;
			this.showG = showG;
			
		}
		
		public ListItem(int id, Bitmap img, String text, boolean showG, boolean clickAble) {
			itemIconId=id;
			itemIconImg = img;
			itemStr=text;
			this.showG = showG;
			this.clickAble = clickAble;
		}
	}
	private Activity activity;
	private int dialogWidth;
	private float density;

	public ListDialog(Activity activity, ListItem[] items, OnItemClick click) {
		super(activity, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView(activity, items, click);
		// Set after initView, so the listeners built there read it only when tapped. It is the
		// handle they cancel and then null out, so a second tap does nothing.
		currentDialog = this;
	}


	private void initView(Activity activity, ListItem[] items, OnItemClick click) {
		this.activity = activity;
		mView = getView(items, click);

		setContentView(mView);
	}

	private View titleLayout;
	protected View mView;

	public ListDialog setTitle(String title) {
		titleText.setText(title);
		return this;
	}

	/**
	 * 是否隐藏标题窗口
	 */
	public ListDialog hiddenTitle(boolean hidden) {
		// Passing false leaves the title as it is; it never makes a hidden title visible again.
		if (hidden) {
			if (titleLayout != null) {
				titleLayout.setVisibility(View.GONE);
			}
		}
		return this;
	}

	private TextView titleText;
	protected ImageView cancelBtn;

	/**
	 * Created during field initialization, before the rest of the constructor body runs, so it
	 * already exists when getView attaches it. It only swaps the close icon's image and background
	 * on press and release, and returning false lets the click listener still fire.
	 */
	View.OnTouchListener cancelTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof ImageView) {
				ImageView iv = (ImageView)v;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					iv.setImageResource(R.drawable.btn_dlg_close_bg_pressed);
					iv.setBackgroundColor(Color.parseColor("#ffe4e4e4"));
					iv.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
					break;
				case MotionEvent.ACTION_UP:
					iv.setImageResource(R.drawable.btn_dlg_close_bg_normal);
					iv.setBackgroundColor(Color.parseColor("#00000000"));
					iv.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				default:
					break;
				}
			}
			return false;
		}
	};

	/**
	 *
	 * @param items
	 *            列表对话框 数组
	 */
	public View getView(ListItem[] items, OnItemClick click) {
		// The title, list and rows all use this width; on a 1080-pixel-wide screen it is 864
		// pixels.
		dialogWidth = (int) (ScreenUtils.getScreenWidth(activity) * 0.8);
		density = activity.getResources().getDisplayMetrics().density;
		// 添加自定dialog样式
		LinearLayout linear = new LinearLayout(activity);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		titleLayout =  LayoutInflater.from(activity).inflate(R.layout.dialog_list_title,null);
		cancelBtn = (ImageView)titleLayout.findViewById(R.id.btnCancel);
		cancelBtn.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		cancelBtn.setOnTouchListener(cancelTouchListener);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentDialog != null) {
					currentDialog.cancel();
					currentDialog = null;
				}
			}
		});
		titleText = (TextView)titleLayout.findViewById(R.id.dialogTitleText);
		titleText.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
		LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(dialogWidth, ViewUtil.dip2px(activity, 40));

		linear.addView(titleLayout,titleLP);
		final LinearLayout items_linear = new LinearLayout(activity);

		items_linear.setOrientation(LinearLayout.VERTICAL);

		linear.addView(items_linear, new LinearLayout.LayoutParams(dialogWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));// 设置LianrLayout的宽高

		if (SkinManager.getInstance().isNightNodeSkin()) {
			linear.setBackgroundColor(this.activity.getResources().getColor(R.color.bs_dialogBackground));
			items_linear.setBackgroundColor(this.activity.getResources().getColor(R.color.bs_dialogBackground));
		} else {
			linear.setBackgroundColor(Color.WHITE);
			items_linear.setBackgroundColor(Color.WHITE);
		}

		
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				final View itemView = View.inflate(activity,R.layout.dialog_list_item,null);
				ImageView icon = (ImageView)itemView.findViewById(R.id.list_item_icon);


				TextView strV = (TextView)itemView.findViewById(R.id.list_item_str);
				TextView strV2 = (TextView)itemView.findViewById(R.id.list_item_str2);

				// Clickable rows show their label in list_item_str and others in list_item_str2,
				// so exactly one of the two is visible.
				if (items[i].clickAble){
					strV2.setVisibility(View.GONE);
					strV.setGravity(Gravity.CENTER_VERTICAL);
					strV.setText(items[i].itemStr);
				}else {
					strV.setVisibility(View.GONE);
					strV2.setText(items[i].itemStr);
				}
				// A nonzero resource id wins over a bitmap; with neither, the icon is hidden
				// rather than left blank.
				if (items[i].itemIconId != 0){
					icon.setImageResource(items[i].itemIconId);
				}else if (items[i].itemIconImg != null){
					icon.setImageBitmap(items[i].itemIconImg);
				}else {
					icon.setVisibility(View.GONE);
				}
				if (items[i].showG){
					itemView.findViewById(R.id.list_item_showgou).setVisibility(View.VISIBLE);
				}else{
					itemView.findViewById(R.id.list_item_showgou).setVisibility(View.GONE);
				}

				final int itemIndex=i;
				if (items[i].clickAble){
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog is cancelled before the callback runs, so the callback
							// sees it already cancelled.
							if (currentDialog != null) {
								currentDialog.cancel();
								currentDialog = null;
							}
							if (click != null) {
								click.onItemClick(itemIndex);
							}
						}
					});
				}else {
					itemView.setClickable(false);
				}
				items_linear.addView(itemView,new LinearLayout.LayoutParams(dialogWidth,
						ViewUtil.dip2px(activity,50)));
				items_linear.requestLayout();

				// Separators go only between rows: three items give two lines, and a single item
				// gives none.
				if (i != items.length -1){
					View view = new View(activity);
					view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.home_line_color));
					items_linear.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
				}
			}

		}
		return linear;
	}
	private ListDialog currentDialog = null;

}
