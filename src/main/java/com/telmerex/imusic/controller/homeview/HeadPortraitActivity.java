/*
 * Shows a head-portrait image at full screen width. onCreate sizes the image view to a square as
 * wide as the screen, tints it and spins it as a loading indicator, then asks ImageLoaderUtils to
 * load the string passed in the HEAD_PORTRAIT intent extra. When the bitmap arrives, the callback
 * stops the spin, clears the tint and sets imageLoaded. From then on, lifting a finger on the
 * image or its container closes the screen; before that, touches are consumed but ignored.
 */
package com.telmerex.imusic.controller.homeview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HeadPortraitActivity extends ProgressBaseActivity implements
		View.OnTouchListener {
	public static ChangeQuickRedirect changeQuickRedirect;

	private ImageView headImage;
	private RelativeLayout container;
	/**
	 * Set only in the load callback; onTouch checks it so the screen cannot be dismissed while the
	 * spinner still shows.
	 */
	private boolean imageLoaded;

	/**
	 * Intent extra key under which the caller passes the image string to load.
	 */
	public static final String HEAD_PORTRAIT = "headPortrait";

	@Override
	public boolean isShowTitleBar() {
		return false;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9755, new Class[]{Bundle.class}, void.class).isSupported) {
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.head_portrait_activity);
		// Order matters: initViews must run first because both later steps use headImage and its
		// layout params.
		initViews();
		startLoadingAnimation();
		loadHeadPortrait();
	}

	private void initViews() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9756, new Class[0], void.class).isSupported) {
			return;
		}
		container = (RelativeLayout) findViewById(R.id.rl_container);
		headImage = (ImageView) findViewById(R.id.ssiv_head);
		// Width and height are both the screen width in pixels, giving a square. The new
		// LayoutParams replace any layout-file rules for this view, and loadHeadPortrait reuses
		// this width as the requested bitmap size.
		headImage.setLayoutParams(new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().widthPixels));
		container.setOnTouchListener(this);
		headImage.setOnTouchListener(this);
	}

	private void startLoadingAnimation() {

		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9757, new Class[0], void.class).isSupported) {
			return;
		}

		// The image view itself serves as the spinner, tinted with the theme's primary color and
		// rotated until the bitmap replaces it.
		headImage.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor()
				.getColorRes());
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.loading_rotate);
		animation.setInterpolator(new LinearInterpolator());
		headImage.startAnimation(animation);
	}

	private void loadHeadPortrait() {

		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9758, new Class[0], void.class).isSupported) {
			return;
		}

		ImageLoaderUtils.load(this, getIntent().getStringExtra(HEAD_PORTRAIT),
				new ImageLoaderUtils.GlideHandler() {

					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onLoadFinish(Bitmap bitmap) {
						if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 9760, new Class[]{Bitmap.class}, void.class).isSupported) {
							return;
						}
						// Both parts of the loading indicator are undone first; otherwise the
						// portrait would keep spinning and stay tinted.
						headImage.clearColorFilter();
						headImage.clearAnimation();
						headImage.setScaleType(ImageView.ScaleType.FIT_XY);
						headImage.setImageBitmap(bitmap);
						imageLoaded = true;
					}
				}, headImage.getLayoutParams().width,
				headImage.getLayoutParams().width);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 9759, new Class[]{View.class, MotionEvent.class}, boolean.class);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// Returning true for every event also consumes ACTION_DOWN, which Android requires before
		// it delivers the matching ACTION_UP to this listener.
		if (event.getAction() == MotionEvent.ACTION_UP && imageLoaded) {
			finish();
		}
		return true;
	}

}
