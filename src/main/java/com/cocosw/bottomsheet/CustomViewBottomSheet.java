/*
 * Shows a dialog pinned to the bottom of the screen that holds a caller-supplied view inside a
 * swipe-to-close layout, with an optional title. Builder collects the title, content view, theme
 * and dismiss listener. build() creates the dialog and keeps a reference to that same builder, and
 * initContent reads it when onCreate runs, so builder changes made before first show still apply.
 * The constructor reads style attributes and, on KitKat and later, creates the TranslucentHelper
 * used for bar padding. Show and dismiss listeners set on the dialog are stored in fields and
 * reached through wrappers registered with the base Dialog.
 */
package com.cocosw.bottomsheet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.common.R;

public class CustomViewBottomSheet extends Dialog implements
		android.content.DialogInterface {

	/**
	 * Set only by Builder.build(). initContent dereferences it, so a sheet not created through
	 * build() fails in onCreate.
	 */
	private Builder builder;

	private final SparseIntArray attrIndexMap = new SparseIntArray();
	private int maxHeight = -1;
	private Drawable moreDrawable, closeDrawable;
	private String moreText;
	private boolean canceledOnTouchOutside = true,
			canceledOnSwipeDown = true;

	/**
	 * Caller listeners. The overridden setters only store them, and the wrappers registered in
	 * initContent and onCreate forward to whatever is stored when the event fires.
	 */
	private OnShowListener showListener;
	private OnDismissListener dismissListener;
	private TranslucentHelper translucentHelper;
	private ClosableSlidingLayout slidingLayout;
	private boolean collapseListIcons;
	private int headerLayoutId;
	private int listItemLayoutId;
	private int gridItemLayoutId;

	CustomViewBottomSheet(Context context, int themeResId) {
		super(context, themeResId);

		// Reads the BottomSheet styleable through the bs_bottomSheetStyle theme attribute, falling
		// back to the bundled layouts when a layout id is unset. The TypedArray is recycled even
		// if a read throws.
		final TypedArray a = getContext().obtainStyledAttributes(null,
				R.styleable.BottomSheet, R.attr.bs_bottomSheetStyle, 0);
		try {
			moreDrawable = a
					.getDrawable(R.styleable.BottomSheet_bs_moreDrawable);
			closeDrawable = a
					.getDrawable(R.styleable.BottomSheet_bs_closeDrawable);
			moreText = a.getString(R.styleable.BottomSheet_bs_moreText);
			collapseListIcons = a.getBoolean(
					R.styleable.BottomSheet_bs_collapseListIcons, true);
			headerLayoutId = a.getResourceId(
					R.styleable.BottomSheet_bs_headerLayout,
					R.layout.bs_header);
			listItemLayoutId = a.getResourceId(
					R.styleable.BottomSheet_bs_listItemLayout,
					R.layout.bs_list_entry);
			gridItemLayoutId = a.getResourceId(
					R.styleable.BottomSheet_bs_gridItemLayout,
					R.layout.bs_grid_entry);
		} finally {
			a.recycle();
		}

		// Created only on KitKat and later; initContent touches translucentHelper only under the
		// same version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			translucentHelper = new TranslucentHelper(this, context);
		}
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		// Remembered so initContent can apply the value again once the content is built.
		canceledOnTouchOutside = cancel;
	}

	public void setCanceledOnSwipeDown(boolean cancel) {
		canceledOnSwipeDown = cancel;
	}

	@Override
	public void setOnShowListener(OnShowListener listener) {
		showListener = listener;
	}

	private void initContent(final Context c) {
		setCanceledOnTouchOutside(canceledOnTouchOutside);

		slidingLayout = (ClosableSlidingLayout) View.inflate(c,
				R.layout.bottom_sheet_customview_dialog, null);
		LinearLayout sheet = (LinearLayout) slidingLayout
				.findViewById(R.id.bs_main);
		// The header goes in at index 0 first, so the custom content view inserted later at index
		// 0 ends up above it.
		sheet.addView(View.inflate(c, headerLayoutId, null), 0);

		setContentView(slidingLayout);
		// The layout's field a is written only when swipe-down cancelling is turned off.
		if (!canceledOnSwipeDown)
			slidingLayout.a = canceledOnSwipeDown;
		slidingLayout.setSlideListener(new ClosableSlidingLayout.SlideListener() {
			@Override
			public void onOpened() {
			}

			@Override
			public void onClosed() {
				// Finishing a swipe-down closes the dialog through the normal dismiss path, which
				// also reaches the dismiss wrapper.
				dismiss();
			}
		});
		// Registered on the base class because the overridden setOnShowListener only stores the
		// listener.
		super.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (null != showListener) {
					showListener.onShow(dialog);
				}
			}
		});

		int[] location = new int[2];
		slidingLayout.getLocationOnScreen(location);
		// Top padding equal to the status bar height is added when location[0] reads 0. The first
		// child gets bottom padding of the navigation bar height plus the layout's bottom padding
		// when the navigation bar is translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			slidingLayout.setPadding(0,
					location[0] == 0 ? translucentHelper.statusBarHeight : 0, 0, 0);

			slidingLayout.getChildAt(0).setPadding(
					0,
					0,
					0,
					translucentHelper.navBarTranslucent ? translucentHelper
							.navigationBarHeight(getContext())
							+ slidingLayout.getPaddingBottom() : 0);
		}

		TextView titleView = (TextView) slidingLayout
				.findViewById(R.id.bottom_sheet_title);
		// Visibility changes only when a title was given; otherwise the title view keeps the
		// layout's setting.
		if (builder.title != null) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(builder.title);
		}

		if(null != builder.contentView){
			// The content view becomes the sliding target. setSlidingTarget can replace it after
			// onCreate, but does nothing earlier because slidingLayout is still null then.
			slidingLayout.mTarget = builder.contentView;
			sheet.addView(builder.contentView, 0);
		}

		// Goes through the overriding setter, so it only stores the listener that the wrapper from
		// onCreate calls later.
		if (builder.dismissListener != null)
			setOnDismissListener(builder.dismissListener);
	}

	public void setSlidingTarget(View target){
		if (null != slidingLayout)
			slidingLayout.mTarget = target;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContent(getContext());

		final WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window wraps its content height and sits at the bottom. Its width comes from the
		// dialog theme's layout_width, defaulting to MATCH_PARENT.
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		final TypedArray a = getContext().obtainStyledAttributes(
				new int[]{android.R.attr.layout_width});
		try {
			params.width = a.getLayoutDimension(0, WindowManager.LayoutParams.MATCH_PARENT);
		} finally {
			a.recycle();
		}
		super.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissListener != null)
					dismissListener.onDismiss(dialog);
			}
		});
		getWindow().setAttributes(params);
	}

	public void invalidate() {
	}



	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}


	public static class Builder {

		private int themeResId;
		private final Context context;
		private CharSequence title;
		private String backgroundUrl;
		private View contentView;

		private android.content.DialogInterface.OnDismissListener dismissListener;

		private android.content.DialogInterface.OnClickListener clickListener;

		public Builder(@NonNull Activity context) {
			// Starts with the bundled theme, then switches to the activity theme's
			// bs_bottomSheetStyle when that attribute is defined.
			this(context, R.style.BottomSheet_Dialog);
			final TypedArray a = context
					.getTheme()
					.obtainStyledAttributes(
							new int[]{R.attr.bs_bottomSheetStyle});
			try {
				themeResId = a
						.getResourceId(0, R.style.BottomSheet_Dialog);
			} finally {
				a.recycle();
			}
		}

		public Builder(Context context, @StyleRes int themeResId) {
			this.context = context;
			this.themeResId = themeResId;
		}

		/**
		 * @param res
		 *            The string resource to use as the title.
		 * @return The BottomSheet Builder reference to chain calls.
		 */
		public Builder title(@StringRes int res) {
			title = context.getText(res);
			return this;
		}

		/**
		 * @param onClickListener
		 *            The OnClickListener to store in this builder.
		 * @return The BottomSheet Builder reference to chain calls.
		 */
		public Builder listener(
				@NonNull android.content.DialogInterface.OnClickListener onClickListener) {
			clickListener = onClickListener;
			return this;
		}

		public Builder darkTheme() {
			// Replaces any theme chosen earlier, including one read from the activity theme.
			themeResId = R.style.BottomSheet_Dialog_Dark;
			return this;
		}

		/**
		 * Builds and shows the BottomSheet dialog.
		 *
		 * @return The BottomSheet dialog reference.
		 */
		public CustomViewBottomSheet show() {
			final CustomViewBottomSheet bs = build();
			bs.show();
			return bs;
		}

		@SuppressLint("Override")
		public CustomViewBottomSheet build() {
			// Each call creates a new dialog that shares this builder rather than a copy of it.
			CustomViewBottomSheet bs = new CustomViewBottomSheet(context,
					themeResId);
			bs.builder = this;
			return bs;
		}

		public Builder title(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setOnDismissListener(@NonNull OnDismissListener listener){
			dismissListener = listener;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setBackgroundUrl(String backgroundUrl) {
			this.backgroundUrl = backgroundUrl;
			return this;
		}
	}

}
