/*
 * Base AppCompat activity that makes its screens follow the current skin. Before the superclass
 * creates anything, it installs a skin-aware inflater factory and picks the night theme if needed.
 * It hands itself to SkinManager on every resume and removes itself on destroy. When onThemeUpdate
 * runs, it resets the theme, window background, page backgrounds and text colours. Touch and focus
 * events also go to TelecomAgent unless that has been turned off.
 */
package com.telmerex.imusic.skinmanager.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.skinmanager.loader.SkinAppcompatInflaterFactory;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.MiniPlayerView;
import com.telmerex.net.util.TelecomAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BaseSkinFragmentActivity extends AppCompatActivity implements ISkinUpdate {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * When this is false, onThemeUpdate does nothing, so the screen keeps its current colours
     * through skin changes.
     */
    private boolean isResponseOnSkinChanging = true;
    private SkinAppcompatInflaterFactory mSkinInflaterFactory;
    private boolean mCanUseAnalysisAgent = true;
    /**
     * Finishes this activity whenever a broadcast reaches it, whatever the intent holds.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 17672, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                return;
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 17666, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // This runs before super.onCreate because an inflater accepts only one factory, and
        // AppCompat installs its own during onCreate only if none is set. Setting the skin factory
        // first makes it the one in use.
        mSkinInflaterFactory = new SkinAppcompatInflaterFactory(BaseSkinFragmentActivity.this);
        LayoutInflaterCompat.setFactory(LayoutInflater.from(BaseSkinFragmentActivity.this), mSkinInflaterFactory);
        ViewUtil.avoidScreenshot(BaseSkinFragmentActivity.this);
        // The theme is chosen before super.onCreate so the window and first views are built with
        // the night styles.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            setTheme(R.style.NightPage);
        }
        super.onCreate(savedInstanceState);
        // the page behind every screen: the skin's colour (dark in the night skin)
        getWindow().setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.color_app_bg));
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17667, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // This runs on every resume, not only on create, so SkinManager gets the activity again
        // each time it returns to the front.
        SkinManager.getInstance().attach(BaseSkinFragmentActivity.this);
    }

    public void dynamicAddNewSkinWidget(View newView, String type, int attr0) {
    }

    @Override
    protected void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17668, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The superclass call is guarded so that an exception in it cannot skip the detach below.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SkinManager.getInstance().detach(BaseSkinFragmentActivity.this);
    }

    public final void enableResponseOnSkinChanging(boolean enable) {
        isResponseOnSkinChanging = enable;
    }

    @Override
    public void onThemeUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17669, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Checked after the patch hook, so turning this off skips every step of the refresh below.
        if (!isResponseOnSkinChanging) {
            return;
        }
        // the screen's texts and the views inflated from now on take the skin's text colours, the
        // window its page
        int oldColor = new TextView(this).getTextColors().getDefaultColor();
        setTheme(SkinManager.getInstance().isNightNodeSkin() ? R.style.NightPage : R.style.Theme_AppCompat_Light_NoActionBar);
        getWindow().setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.color_app_bg));
        // Walks the whole view tree from the decor view, so page containers and mini players
        // anywhere on screen are repainted.
        paintPages(getWindow().getDecorView());
        // oldColor comes from a TextView made before setTheme, so it holds the default text colour
        // of the theme that was active until now. The factory receives it alongside the new skin.
        mSkinInflaterFactory.applySkin(oldColor);
    }

    /** The open pages (BaseFragment's, over the screen) take the skin's page colour too, the mini player its colours. */
    private void paintPages(View view) {
        // Page containers are found only by this id. Other views keep their backgrounds here.
        if (view.getId() == R.id.base_fragment_ll) {
            view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.color_app_bg));
        }
        if (view instanceof MiniPlayerView) {
            ((MiniPlayerView) view).updateSongTextColor();
        }
        // The instanceof test is part of the loop condition, so leaf views end the recursion
        // without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            paintPages(((ViewGroup) view).getChildAt(i));
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 17670, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        // The agent sees each event before normal dispatch. The result returned is always the
        // superclass's, so the agent cannot consume an event.
        if (canUseAnalysisAgent()) {
            TelecomAgent.dispatchTouchEvent(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17671, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        if (canUseAnalysisAgent()) {
            TelecomAgent.onWindowFocusChanged(this, hasFocus);
        }
    }

    /**
     * Turning this off stops both the touch and the window-focus reports to TelecomAgent.
     */
    public void setCanUseAnalysisAgent(boolean canUseAnalysisAgent) {
        mCanUseAnalysisAgent = canUseAnalysisAgent;
    }

    public boolean canUseAnalysisAgent() {
        return mCanUseAnalysisAgent;
    }
}
