/*
 * Runs a three-page swipeable introduction and then opens the main screen. onCreate builds a
 * ViewPager whose MyAdapter supplies image pages, with an action button only on the last page.
 * MyPageChangeListener writes the selected index into currentPage, and GuideViewTouch reads it to
 * detect a leftward fling on the last page. Either that fling or the button leads to
 * startMainActivity, which launches the main activity and finishes this one a second later. Each
 * overridable method first asks PatchProxy, and when the result reports isSupported, that result
 * replaces the method body.
 */
package com.telmerex.imusic.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.SystemBarTintManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GuideActivity extends Activity {
    /**
     * Checked by PatchProxy.proxy at the start of each method; the same per-class field appears in
     * every inner class below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ViewPager viewPager;
    /**
     * Gets every touch before the ViewPager does, through dispatchTouchEvent.
     */
    private GestureDetector gestureDetector;
    /**
     * Index of the selected page, updated only by MyPageChangeListener.onPageSelected; it starts
     * at 0, which matches the pager's first page.
     */
    private int currentPage;
    /**
     * Minimum horizontal fling distance in pixels, a third of the screen width; for a 1080 px wide
     * screen that is 360 px.
     */
    private int swipeThreshold;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this,
                changeQuickRedirect, false, 6221, new Class[]{int.class, KeyEvent.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The menu key is consumed and does nothing on this screen; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect,
                false, 6222, new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        swipeThreshold = ScreenUtils.getScreenWidth(this) / 3;
        // The listener's onFling is the only callback here that can return true, so it alone
        // decides when dispatchTouchEvent cancels an event.
        gestureDetector = new GestureDetector(new GuideViewTouch());
        viewPager = new ViewPager(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        viewPager.setAdapter(new MyAdapter());

        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        setContentView(viewPager);
        // Stores true under "showGuide" in the "imusic" preferences as soon as the guide is
        // created, before the user has seen any page.
        SharedPreferencesUtil.setConfig(this, "imusic", "showGuide", true);

        try {
            // On Android 4.4 up to (but not including) 5.0 the status bar can only be made
            // translucent, so a tint view is drawn behind it in the statusbar_bg colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.statusbar_bg);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(this.getResources().getColor(R.color.transparent));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered here and removed again in onDestroy.
        AppUtils.addActivity(this);
        ViewUtil.avoidScreenshot(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        // The boolean is passed to the proxy as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(on ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 6223, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }

        try {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // Only the translucent-status bit changes, and the other window flags keep their
            // values; setAttributes must then be called for the change to take effect.
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 6224,
                new Class[]{MotionEvent.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // When the detector reports a handled fling, the event is rewritten as ACTION_CANCEL
        // before it is passed on. The ViewPager then gets a cancel instead of the finishing
        // gesture, and does not act on a swipe that has already opened the main screen.
        if (gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startMainActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6225,
                new Class[0], void.class).isSupported) {
            return;
        }
        try {
            // The target is named by its full class name in this package, and the action and
            // "jsonObject" string extra from the launching intent are forwarded unchanged.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),
                    "com.telmerex.imusic.controller.IMusicMainActivity"));
            intent.setAction(getIntent().getAction());
            intent.putExtra("jsonObject", getIntent().getStringExtra("jsonObject"));
            // CLEAR_TOP makes the system reuse an existing main activity instance if it is already
            // in the task, finishing the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.loading_in, R.anim.loading_out);
            // finish is not called at once but posted to the main looper with a 1000 ms delay, so
            // this activity stays open while the loading_in/loading_out transition starts.
            new Handler(getMainLooper()) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false,
                            6227, new Class[]{Message.class}, void.class).isSupported) {
                        return;
                    }
                    finish();
                }

                ;
            }.sendEmptyMessageDelayed(0, 1000L);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6226,
                new Class[0], void.class).isSupported) {
            return;
        }
        super.onDestroy();
        AppUtils.removeActivity(this);
    }

    /**
     * Builds pages on demand, and each page's view is also its key object.
     */
    private class MyAdapter extends PagerAdapter
    {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int[] guideImages = {
                R.drawable.guide_1,
                R.drawable.guide_2,
                R.drawable.guide_3
        };
        public MyAdapter() {
            super();
            try {
            	int screenWidth = ScreenUtils.getScreenWidth(GuideActivity.this);
            	int screenHeight = ScreenUtils.getScreenHeight(GuideActivity.this);
				// Taller artwork is used on screens at least 720 px wide whose height-to-width
				// ratio is 1.8 or more. For example, 1080x2160 gives 2.0 and selects the
				// full_screen set, while 1080x1920 gives about 1.78 and keeps the standard set.
				if(screenWidth >= 720 && screenHeight *1.0f / screenWidth >= 1.8f){
					guideImages =  new int[]{
			                R.drawable.guide_1_full_screen,
			                R.drawable.guide_2_full_screen,
			                R.drawable.guide_3_full_screen
			        };
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
        	
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself, not a separate key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this,
                    changeQuickRedirect, false, 6229, new Class[]{ViewGroup.class, int.class}, Object.class);
            if (result.isSupported) {
                return result.result;
            }

            // The page's position is stored as its tag, so a view already in the container for
            // this position is returned rather than built again.
            View view = container.findViewWithTag(position);
            if (view == null) {

                // Every page except the last is a single full-size ImageView with the drawable as
                // its background.
                if (position < guideImages.length - 1) {
                    view = new ImageView(GuideActivity.this);
                    view.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    view.setBackgroundDrawable(getResources().getDrawable(guideImages[position]));

                } else {
                    // The last page layers the same kind of full-size image under a centred button
                    // inside a RelativeLayout.
                    view = new RelativeLayout(GuideActivity.this);
                    view.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

                    RelativeLayout layout = (RelativeLayout) view;
                    ImageView imageView = new ImageView(GuideActivity.this);
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    imageView.setLayoutParams(imageParams);
                    imageView.setBackgroundDrawable(getResources().getDrawable(
                            guideImages[position]));
                    layout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    TextView button = new TextView(GuideActivity.this);

                    int width = ScreenUtils.getScreenWidth(GuideActivity.this) / 2;
                    int height = ScreenUtils.getScreenHeight(GuideActivity.this) / 5;
                    // The button is 125x39 dp, centred horizontally and raised from the bottom by
                    // a fifth of the screen height; on a 1920 px tall screen that margin is 384
                    // px.
                    RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(
                            ViewUtil.dip2px(GuideActivity.this, 125),
                            ViewUtil.dip2px(GuideActivity.this, 39));
                    parmas.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    parmas.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    parmas.bottomMargin = ScreenUtils.getScreenHeight(GuideActivity.this) / 5;
                    button.setLayoutParams(parmas);
                    button.setBackgroundResource(R.drawable.guide_button_bg);
                    button.setText("立即体验");
                    button.setGravity(Gravity.CENTER);
                    button.setTextSize(17);
                    button.setTextColor(Color.parseColor("#fffbfc"));
                    layout.addView(button, parmas);

                    button.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect,
                                    false, 6231, new Class[]{View.class}, void.class).isSupported) {
                                return;
                            }
                            // Tapping the button is the second route out of the guide, next to the
                            // fling in GuideViewTouch.
                            startMainActivity();
                        }
                    });

                }
                // This tag is what both the lookup above and destroyItem below match on.
                view.setTag(position);
                container.addView(view);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            if (PatchProxy.proxy(new Object[]{container, new Integer(position), object},
                    this, changeQuickRedirect, false, 6230,
                    new Class[]{ViewGroup.class, int.class, Object.class}, void.class).isSupported) {
                return;
            }
            // A view is removed only when its tag still equals the position being destroyed; any
            // other object is left in the container.
            if (object instanceof View) {
                View view = (View) object;
                Object tagObj = view.getTag();
                if (tagObj instanceof Integer) {
                    if ((Integer) tagObj == position) {
                        container.removeView(view);
                    }
                }
            }
        }
    }

    private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{e1, e2, new Float(velocityX), new Float(velocityY)}, this,
                    changeQuickRedirect, false, 6228,
                    new Class[]{MotionEvent.class, MotionEvent.class, float.class, float.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            try {
                // Only flings on the last page count, and only when the horizontal travel is
                // larger than the vertical travel.
                if (currentPage == viewPager.getAdapter().getCount() - 1) {
                    if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
                        if (e1.getX() - e2.getX() <= -swipeThreshold
                                || e1.getX() - e2.getX() >= swipeThreshold) {
                            // e1.getX() - e2.getX() is positive when the finger moved left. With a
                            // 360 px threshold, a fling from x=800 to x=300 (500 px) opens the
                            // main screen, but a rightward fling of the same length does not.
                            if (e1.getX() - e2.getX() >= swipeThreshold) {
                                startMainActivity();
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any other fling returns false, so dispatchTouchEvent leaves the event alone and the
            // ViewPager pages normally.
            return false;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener
    {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this,
                    changeQuickRedirect, false, 6232, new Class[]{int.class}, void.class).isSupported) {
                return;
            }
            // Keeps the selected index for GuideViewTouch, which has no other way to learn which
            // page is showing.
            currentPage = position;
        }
    }
}
