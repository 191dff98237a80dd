/*
 * Player view for the song detail screen that swaps in its own layout and play/stop drawables on
 * top of VideoPlayerStandard. The three changeUiTo overrides pick one visibility set per
 * currentScreen value and pass it to setAllControlsVisible. They then call updateStartImage so the
 * start icon matches currentState. Both helpers work on fields owned by the base class. Any
 * currentScreen value other than 0, 1 and 2 leaves the controls untouched.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;
import android.util.AttributeSet;

import com.telmerex.imusic.video.VideoPlayerStandard;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class VideoPlayerDetailsKSong extends VideoPlayerStandard {

    public static ChangeQuickRedirect changeQuickRedirect;// 补丁

    public VideoPlayerDetailsKSong(Context context) {
        super(context);
    }

    public VideoPlayerDetailsKSong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_details_ksong;
    }

    @Override
    public void updateStartImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 15108, new Class[0], void.class).isSupported) {// 补丁方法
            return;
        }

        // Only states 2 and 7 get their own icon; every other state falls back to kgeplay.
        if (currentState == 2) {
            startButton.setImageResource(R.drawable.kgestop);
        } else if (currentState == 7) {
            startButton.setImageResource(R.drawable.video_click_error_selector);
        } else {
            startButton.setImageResource(R.drawable.kgeplay);
        }
    }

    /**
     * Arguments are View visibility constants applied to the top container, bottom container,
     * loading bar, thumbnail and bottom progress bar. The shadow layer follows thumbImg, and the
     * start button is always set VISIBLE.
     */
    public void setAllControlsVisible(int topCon, int bottomCon, int startBtn,
                                      int loadingPro, int thumbImg, int coverImg, int bottomPro) {
        if (PatchProxy.proxy(new Object[]{topCon, bottomCon, startBtn, loadingPro, thumbImg, coverImg, bottomPro}, this, changeQuickRedirect,
                false, 15109, new Class[]{int.class, int.class, int.class, int.class, int.class, int.class, int.class}, void.class).isSupported) {// 补丁方法
            return;
        }

        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        // ll_detail follows the bottom container, except on screen 2, where it stays INVISIBLE
        // whatever bottomCon is.
        if (ll_detail != null) {
            if (currentScreen == 2) {
                ll_detail.setVisibility(INVISIBLE);
            } else {
                ll_detail.setVisibility(bottomCon);
            }
        }
        this.startButton.setVisibility(VISIBLE);
        loadingProgressBar.setVisibility(loadingPro);
        thumbImageView.setVisibility(thumbImg);
        bottomProgressBar.setVisibility(bottomPro);
        layout_shadow.setVisibility(thumbImg);
        // The user container is set to GONE on every call, so it also gives up its layout space.
        if(ll_user_container != null){
            ll_user_container.setVisibility(GONE);
        }
    }

    @Override
    public void changeUiToCompleteShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 15110, new Class[0], void.class).isSupported) {// 补丁方法
            return;
        }

        switch (currentScreen) {
            case 0:
            case 1:
                // Screens 0 and 1 share one set; screen 2 differs only in showing the top
                // container.
                setAllControlsVisible(INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case 2:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
        }
    }

    @Override
    public void changeUiToCompleteClear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 15111, new Class[0], void.class).isSupported) {// 补丁方法
            return;
        }

        switch (currentScreen) {
            case 0:
            case 1:
                // Here both screen cases pass identical arguments, hiding the top container and
                // showing the bottom progress bar.
                setAllControlsVisible(INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                updateStartImage();
                break;
            case 2:
                setAllControlsVisible(INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                updateStartImage();
                break;
        }
    }

    @Override
    public void changeUiToNormal() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 15112, new Class[0], void.class).isSupported) {// 补丁方法
            return;
        }

        switch (currentScreen) {
            case 0:
            case 1:
                // Same split as changeUiToCompleteShow: only screen 2 shows the top container.
                setAllControlsVisible(INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case 2:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                updateStartImage();
                break;
        }
    }
}
