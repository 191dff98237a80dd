/*
 * Base screen for the app's activities. It installs a fixed frame (base_activity) with a title
 * strip and a content strip, sends subclass setContentView calls into the content strip, and
 * colours the status bar by platform version. It also ties lifecycle events to MusicPlayManager,
 * MobclickAgent analytics and the desktop lyrics service. Subclasses supply isShowTitleBar and
 * initTitleBar(TitleBar), and must call super.onCreate before setting content or adding fragments,
 * since the containers only exist after it. From onKeyUp onward, each method first calls
 * PatchProxy.proxy and skips its own body when the result is isSupported, returning that result if
 * the method returns a value.
 */
package com.telmerex.imusic.controller.base;

import android.widget.Toast;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.telmerex.imusic.service.DeskLrcService;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.skinmanager.base.BaseFragmentActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SystemBarTintManager;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.net.util.BrightnessUtil;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends BaseFragmentActivity implements IFragmentControllable {
    private static final String TAG = "BaseActivity";
    /**
     * Static, so all instances share one value; it is passed into every PatchProxy.proxy call in
     * this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View rootView;
    private LinearLayout titleContainer;
    private LinearLayout contentContainer;
    private TitleBar titleBar;
    private KeyCodeListener keyCodeListener;
    /**
     * Screen width and height from ScreenUtils. They stay 0 until onCreate runs getScreenWH, and
     * only onCreate sets them, so they keep the values read at creation.
     */
    public int width;
    public int height;

    /**
     * Returns the root of the base_activity frame, or null before onCreate.
     */
    public View getMenuView() {
        return rootView;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Read once in onCreate; a subclass returning true gets a transparent root background.
     */
    public boolean isUseTrasparentBackground() {
        return false;
    }

    /**
     * Defaults to true until setSwipeBackEnable changes it.
     */
    private boolean swipeBackEnable = true;

    /** Whether this screen may be closed by swiping it away; a screen that may not returns false. */
    public boolean supportSwipeBackActivity() {
        return swipeBackEnable;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    /**
     * Read once in onCreate to decide whether the title strip is built and shown.
     */
    public abstract boolean isShowTitleBar();

    /**
     * Called with a fresh TitleBarImpl after the default back listener is set and before its view
     * is added to the title strip.
     */
    public abstract void initTitleBar(TitleBar titleBar);

    public interface KeyCodeListener {
        void onKeyCodePressed(int keyCode, KeyEvent event);
    }

    /**
     * Holds one listener only, so registering replaces any earlier one.
     */
    public void registeOnKeyCodeListener(KeyCodeListener keyCodeListener) {
        this.keyCodeListener = keyCodeListener;
    }

    public void unregisteOnKeyCodeListener(KeyCodeListener keyCodeListener) {
        // Clears the slot only if the same instance is still registered, so a late unregister
        // cannot remove a newer listener.
        if (this.keyCodeListener == keyCodeListener) {
            this.keyCodeListener = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The boxed key code, the event and the expected Boolean return type go to the proxy; when
        // it is supported, its result is returned instead of this body.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 6851, new Class[]{int.class, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // The listener sees every key-up before super runs, and it cannot stop super from
            // handling it.
            if (keyCodeListener != null) {
                keyCodeListener.onKeyCodePressed(keyCode, event);
            }
            // If super throws, false is returned, reporting the key as not handled.
            try {
                return super.onKeyUp(keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 6852, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            super.onConfigurationChanged(newConfig);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6853, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // At this point contentContainer is null and the id is base_activity, so the override
        // below passes it to super, which makes the frame the real window content.
        setContentView(R.layout.base_activity);
        rootView = findViewById(R.id.base_activity_layout);
        titleContainer = (LinearLayout) findViewById(R.id.title_ll);
        contentContainer = (LinearLayout) findViewById(R.id.content_ll);
        try {
            if (isUseTrasparentBackground()) {
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // KitKat up to but not including Lollipop: the status bar is made translucent and
        // SystemBarTintManager paints a view behind it in statusbar_bg.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            setTranslucentStatus(true);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.statusbar_bg);//通知栏所需颜色
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // This one device model takes the KitKat-style path even on Lollipop and later.
                if ("TCL P316L".equals(android.os.Build.MODEL)) {
                    setTranslucentStatus(true);
                    SystemBarTintManager tintManager = new SystemBarTintManager(this);
                    tintManager.setStatusBarTintEnabled(true);
                    tintManager.setStatusBarTintResource(R.color.statusbar_bg);//通知栏所需颜色
                } else {
                    Window window = getWindow();
                    // setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is cleared
                    // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. The two layout flags let the
                    // content extend under the status bar.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.statusbar_bg));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When this is false, GONE collapses the strip so the content takes its space; the
        // no-argument initTitleBar can still show a title later.
        if (isShowTitleBar()) {
            titleContainer.setVisibility(View.VISIBLE);

            titleBar = new TitleBarImpl(this);
            titleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {
                @Override
                public void onBackIconClick() {
                    // Default back action: the keyboard is hidden first, then the activity
                    // finishes.
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6876, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    hideInputKeyboard();
                    finish();
                }
            });
            // Here the back listener is set before initTitleBar, so a subclass may replace it. The
            // no-argument initTitleBar uses the same order.
            initTitleBar(titleBar);
            View titleview = titleBar.getView();

            if (titleview != null) {
                titleContainer.addView(titleview);
                // After addView, the title view carries layout params generated by titleContainer,
                // and its width is then widened to fill the strip.
                titleview.getLayoutParams().width = (LinearLayout.LayoutParams.MATCH_PARENT);
            } else {
                Log.d(TAG, "titleview is null when add it...");
            }
        } else {
            titleContainer.setVisibility(View.GONE);
        }
        getScreenWH();
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        // The boolean is passed to the proxy as a Byte, 1 or 0.
        if (PatchProxy.proxy(new Object[]{new Byte(on ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6854, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            // Only the translucent-status bit is set or cleared; the other window flags are kept,
            // and setAttributes applies the change.
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (PatchProxy.proxy(new Object[]{new Integer(layoutResID)}, this, changeQuickRedirect, false, 6855, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        } else if (R.layout.base_activity != layoutResID) {
            if (contentContainer != null) {
                try {
                    // Inflating with a null parent drops the root's layout_ attributes, which is
                    // why width and height are forced to MATCH_PARENT just after.
                    View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
                    contentContainer.addView(contentView);
                    contentView.getLayoutParams().width = (LinearLayout.LayoutParams.MATCH_PARENT);
                    contentView.getLayoutParams().height = (LinearLayout.LayoutParams.MATCH_PARENT);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        } else {
            super.setContentView(layoutResID);
        }

    }

    @Override
    public void setContentView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6856, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        } else if (contentContainer != null) {
            // the window's page colour (the skin's, see BaseSkinFragmentActivity) shows through
            contentContainer.setBackgroundColor(Color.TRANSPARENT);
            // Unlike the int overload, this overload clears earlier children, so the view replaces
            // whatever the content strip held.
            contentContainer.removeAllViews();
            contentContainer.addView(view);
            view.getLayoutParams().width = (LinearLayout.LayoutParams.MATCH_PARENT);
            view.getLayoutParams().height = (LinearLayout.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        if (PatchProxy.proxy(new Object[]{view, layoutParams}, this, changeQuickRedirect, false, 6857, new Class[]{View.class, ViewGroup.LayoutParams.class}, Void.TYPE).isSupported) {
            return;
        } else if (contentContainer != null) {
            // Appends without clearing and keeps the caller's params instead of MATCH_PARENT.
            // Before onCreate, the call is ignored.
            contentContainer.addView(view);
            view.setLayoutParams(layoutParams);
        }

    }

    public void showTitleBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6858, new Class[0], Void.TYPE).isSupported) {
            return;
        } else if (titleContainer != null) {
            titleContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6859, new Class[0], Void.TYPE).isSupported) {
            return;
        } else if (titleContainer != null) {
            titleContainer.setVisibility(View.GONE);
        }
    }

    private View addLine(Context ctx) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx}, this, changeQuickRedirect, false, 6860, new Class[]{Context.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        } else {
            // With a null root, the attach flag has no effect and the line comes back unattached.
            // The height 1 is in pixels, so this makes a one-pixel, full-width divider.
            View line = LayoutInflater.from(ctx).inflate(R.layout.split_h_df, null, true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            line.setLayoutParams(lp);
            return line;
        }

    }

    @Override
    protected void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6861, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
        }

    }

    @Override
    public void onPause() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6862, new Class[0], Void.TYPE).isSupported) {
            super.onPause();
            // The analytics pause and resume calls use the same canUseAnalysisAgent check, so they
            // stay paired.
            if (canUseAnalysisAgent())
                MobclickAgent.onPause(this);
        }
    }

    @Override
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6863, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
            // Each resume hands this activity to MusicPlayManager as the top context, so the
            // screen resumed last is the one it holds.
            MusicPlayManager manager = MusicPlayManager.getInstance(this);
            manager.setTopActivityContext(this);
            if (canUseAnalysisAgent()) {
                // Brightness is initialised only when the analytics check passes.
                BrightnessUtil.initBrightness(this);
                MobclickAgent.onResume(this);
            }
        }
    }

    @Override
    public FragmentManager getFragmentMgr() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6864, new Class[0], FragmentManager.class);
        if (result.isSupported) {
            return (FragmentManager) result.result;
        } else {
            return getSupportFragmentManager();
        }
    }

    @Override
    public void replaceCurrentFragment(Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, 6865, new Class[]{Fragment.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // content_ll is the same container as contentContainer. replace removes the fragments
            // in it, but views added through setContentView stay beside the new fragment.
            // commitAllowingStateLoss works even after onSaveInstanceState, but then the change
            // may not be restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_ll, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addFragment(Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, 6866, new Class[]{Fragment.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Adds the fragment on top of whatever content_ll already holds, without removing
            // anything.
            getSupportFragmentManager().beginTransaction().add(R.id.content_ll, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void removeFragment(Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, 6867, new Class[]{Fragment.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Like add and replace, this uses commitAllowingStateLoss, so it does not throw after
            // state is saved.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Package-private, so the back listeners above can call it.
     */
    void hideInputKeyboard() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6868, new Class[0], Void.TYPE).isSupported) {
            try {
                View view = getWindow().peekDecorView();
                // peekDecorView is null before the decor exists, and the token is null while the
                // view is unattached. In either case nothing is hidden.
                if (view != null && view.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 设置完title之后，需要调用该方法
     */
    public void initTitleBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6869, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        try {
            // Works even when isShowTitleBar returned false. It appends without clearing
            // titleContainer, so if onCreate already added a title view, both stay;
            // notifyTitleBarChanged clears the strip before adding. Before onCreate,
            // titleContainer is null and the exception is caught and printed.
            titleContainer.setVisibility(View.VISIBLE);

            titleBar = new TitleBarImpl(this);
            titleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {
                @Override
                public void onBackIconClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6877, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    hideInputKeyboard();
                    finish();
                }
            });
            initTitleBar(titleBar);
            View titleview = titleBar.getView();
            if (titleview != null) {
                titleContainer.addView(titleview);
                titleview.getLayoutParams().width = (LinearLayout.LayoutParams.MATCH_PARENT);
            } else {
                Log.d(TAG, "titleview is null when add it...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void notifyTitleBarChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6870, new Class[0], Void.TYPE).isSupported) {
            return;
        } else if (titleContainer != null) {
            // Re-adds the current view of titleBar, so titleBar must already exist from onCreate
            // or initTitleBar(). Unlike those methods, this one does not force the view's width to
            // MATCH_PARENT.
            titleContainer.removeAllViews();
            titleContainer.addView(titleBar.getView());
        }

    }

    @Override
    public void onStart() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6871, new Class[0], Void.TYPE).isSupported) {
            // Cleared before super.onStart, so anything started in the start chain sees the app in
            // the foreground.
            AppUtils.isAppAtBackground = false;
            super.onStart();
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6872, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // when the app went to the background, start the desktop lyrics service if enabled
        try {
            // Recomputed on each stop. A screen change within the app leaves it false, so the
            // service starts only when the whole app has left the foreground.
            AppUtils.isAppAtBackground = AppUtils.isApplicationAtBackground(this.getApplicationContext());
            if (AppUtils.isAppAtBackground && SettingManager.getInstance().getDesktopLrcOpenCheck(this)) {
                // When PermissionUtil.isMNC() is true, the service also needs
                // PermissionUtil.canDrawOverlays; otherwise it starts directly.
                if(PermissionUtil.isMNC()) {
                    if (PermissionUtil.canDrawOverlays(this)) {
                        this.startService(new Intent(this, DeskLrcService.class));
                    }
                }else {
                    this.startService(new Intent(this, DeskLrcService.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try, so a failure above cannot skip super.onStop, which the platform
        // requires to be called.
        try {
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getScreenWH() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6873, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Read once at the end of onCreate, so the fields are 0 before then.
        width = ScreenUtils.getScreenWidth(this);
        height = ScreenUtils.getScreenHeight(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 6874, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        // An exception anywhere in the switch is dropped without a log.
        try {
            switch (requestCode) {
                case 0x7A:
                    // An empty result array, as from an interrupted request, counts as failure.
                    // Only the first entry is checked, so with several permissions the toast
                    // reflects the first one alone.
                    if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        AppUtils.showToast(BaseActivity.this, "授权失败", Toast.LENGTH_LONG);
                    } else {
                        AppUtils.showToast(BaseActivity.this, "授权成功", Toast.LENGTH_LONG);
                    }
                    break;
                default:
                    // Request codes not handled here go to the superclass.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 6875, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            try {
                // An exception from super while saving is printed and does not propagate.
                super.onSaveInstanceState(outState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
