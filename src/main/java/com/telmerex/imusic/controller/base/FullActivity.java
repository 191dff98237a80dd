/*
 * Hosts one BaseFragment in a full-screen activity, optionally with a mini player bar along the
 * bottom. The static starters put the fragment in the static baseFragment field, and also in the
 * intent when it is Serializable, then start this activity. onCreate picks the fragment up and
 * adds it under the TAG tag. The back key removes fragments stacked above that first one, and
 * leaves the first one to answer the key itself. The static field is shared by all instances and
 * is cleared in onDestroy.
 */
package com.telmerex.imusic.controller.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.MiniPlayerManager;
import com.telmerex.imusic.controller.homeview.UserInfoFragment;
import com.telmerex.imusic.controller.login.LoginUserInfoFragment;
import com.telmerex.imusic.controller.playlist.fragment.MatchExternalPlaylistFragment;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.MiniPlayerView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;

import java.io.Serializable;
import java.util.List;

public class FullActivity extends BaseActivity  {
    public static String TAG = "FullActivity";

    /**
     * Hand-off slot holding one fragment at a time, so starting the activity again before onCreate
     * reads it replaces the pending fragment.
     */
    public static BaseFragment baseFragment; //第一次加上的fragment
    /**
     * These three views are looked up only when the intent asks for the mini player, so hideBottom
     * must be called only in that case.
     */
    private  FrameLayout full_content_fragment;
    private  View splitLineView;
    /**
     * Registered with MiniPlayerManager in setMiniPlayerLayout and unregistered in onDestroy.
     */
    private View miniPlayerView;
    private RelativeLayout miniView;

    /**
     * A null fragment is logged and ignored; a null context is ignored without a log.
     */
    public static void startFullActivity(Context context, BaseFragment fragment,
                                         boolean isShowPlayer) {
        if (fragment == null) {
            Log.e(TAG, "startFullActivity FAIL! fragment is NULL!");
            return;
        }
        if(null!=context){
            startActivity(context, fragment, isShowPlayer);
        }
    }

    /**
     * Same as above, with the mini player always off.
     */
    public static void startFullActivity(Context context, BaseFragment fragment) {
        if (fragment == null) {
            Log.e(TAG, "startFullActivity FAIL! fragment is NULL!");
            return;
        }
        if(null!=context){
            startActivity(context, fragment, false);
        }
    }

    /**
     * The mini player is always off here; the flag only decides whether the enter animation is
     * applied, and only when context is an Activity.
     */
    public static void startFullActivityAnimation(Context context, BaseFragment fragment,
           boolean isShowMusicBar){
        if (fragment == null) {
            Log.e(TAG, "startFullActivity FAIL! fragment is NULL!");
            return;
        }
        startActivity(context, fragment, false);
        // overridePendingTransition acts on the transition just requested, so it must follow
        // startActivity.
        if(isShowMusicBar && context instanceof Activity){
            ((Activity)context).overridePendingTransition(R.anim.inside_to_outside_anim,0);
        }
    }

    private static void startActivity(Context context, BaseFragment baseFragment, boolean isShowMusicBar){
        // Written before the intent is sent so onCreate finds the fragment even when it is not
        // Serializable and cannot travel in the extras.
        FullActivity.baseFragment = baseFragment;
        Intent intent = new Intent(context, FullActivity.class);
        // NEW_TASK lets a context that is not an Activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isShowMiniPlayer", isShowMusicBar);
        if (baseFragment instanceof Serializable) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("baseFragment", (Serializable) baseFragment);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.full_activity);

        // Must follow setContentView, because it looks up views in the inflated layout.
        setMiniPlayerLayout();

        // A serialized fragment in the extras takes precedence over the static field; on a fresh
        // start with neither present the activity finishes at once.
        Serializable serializableExtra = getIntent().getSerializableExtra(
                "baseFragment");
        if (serializableExtra != null) {
            baseFragment = (BaseFragment) serializableExtra;
        }
        if (savedInstanceState != null) {
            // The fragment manager restores the fragments after recreation.
        } else if (baseFragment == null) {
            Log.e(TAG, "create baseFragment is NULL");
            finish();
        } else {
            // Added under TAG so onKeyUp can tell this first fragment from ones stacked on it
            // later.
            addFragment(baseFragment, TAG);
        }
    }

    @Override
    public boolean isShowTitleBar() {
        // No title bar of its own, so initTitleBar below has nothing to set up.
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    @Override
    public void onDestroy() {
        // Clears the shared slot so the fragment is not held after this screen goes.
        baseFragment = null;
        if (miniPlayerView != null) {
            // Pairs with registMiniPlayerView in setMiniPlayerLayout; miniPlayerView is set only
            // when the mini player was requested.
            MiniPlayerManager.getInstance(null).unRegistMiniPlayerView(miniPlayerView);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = getSupportFragmentManager();
            // topFragment is the first fragment, added under TAG; f is the fragment found by
            // container id. Trace with first fragment A and B added on top: back gives f=B, so
            // B.onBackPressed runs, B is removed and true is returned. Back again gives f=A, so
            // A.onBackPressed runs and A.onKeyUp decides the result.
            Fragment topFragment = fm.findFragmentByTag(TAG);
            Fragment f = fm
                    .findFragmentById(R.id.full_content_fragment);

            if (f != null) {
                try {
                    if (f instanceof BaseFragment) {
                        ((BaseFragment) f).onBackPressed();
                        if (f != topFragment) {
                            fm.beginTransaction().remove(f).commitAllowingStateLoss();
                        } else {
                            // For the first fragment its own onKeyUp decides whether the key is
                            // consumed.
                            return ((BaseFragment) f).onKeyUp(keyCode, event);
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when f is not a BaseFragment or its handling threw; a stacked fragment
                // is still removed and the key is consumed.
                if (f != topFragment) {
                    fm.beginTransaction().remove(f).commitAllowingStateLoss();
                    return true;
                }
            }
        }
        // Reached for other keys, an empty container, or a first fragment that is not a
        // BaseFragment or whose handling threw.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public FragmentManager getFragmentMgr() {
        return getSupportFragmentManager();
    }

    @Override
    public void replaceCurrentFragment(Fragment targetFragment) {
        try {
            // Replace clears every fragment in the container, including the first, tagged one.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.full_content_fragment, targetFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addFragment(Fragment targetFragment) {
        try {
            // Added without a tag, so onKeyUp treats it as stacked and removes it on back.
            getSupportFragmentManager().beginTransaction().add(R.id.full_content_fragment,
                    targetFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tagged variant used by onCreate for the first fragment.
     */
    public void addFragment(Fragment targetFragment, String tag) {
        try {
            getSupportFragmentManager().beginTransaction().add(R.id.full_content_fragment,
                    targetFragment, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeFragment(Fragment targetFragment) {
        try {
            // Like add and replace, this uses commitAllowingStateLoss, so a call made after state
            // is saved does not throw.
            getSupportFragmentManager().beginTransaction().remove(targetFragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View.GONE removes the bottom margin and hides the bar and split line; any other value, such
     * as VISIBLE or INVISIBLE, restores the margin and shows both.
     */
    public void hideBottom(int visibility) {
        RelativeLayout.LayoutParams layoutParams;

        if (visibility == View.GONE) {
            layoutParams = (RelativeLayout.LayoutParams) full_content_fragment.getLayoutParams();
            layoutParams.bottomMargin = 0;
            full_content_fragment.setLayoutParams(layoutParams);
            miniView.setVisibility(View.GONE);
            splitLineView.setVisibility(View.GONE);
        } else {
            layoutParams = (RelativeLayout.LayoutParams) full_content_fragment.getLayoutParams();
            // Reserves 50dp below the content for the mini player bar.
            layoutParams.bottomMargin = ViewUtil.dip2px(this,50);
            full_content_fragment.setLayoutParams(layoutParams);
            miniView.setVisibility(View.VISIBLE);
            splitLineView.setVisibility(View.VISIBLE);
        }
    }

    private void setMiniPlayerLayout() {
        if (getIntent().getBooleanExtra("isShowMiniPlayer", false)) {
            try {
                full_content_fragment = (FrameLayout) findViewById(R.id.full_content_fragment);
                miniView = (RelativeLayout) findViewById(R.id.full_mini_player_layout);
                splitLineView = (View) findViewById(R.id.mini_player_split_line_view);

                // Split line colour follows the skin: the default colour for the default skin, the
                // night colour otherwise.
                if (SkinConfig.isDefaultSkin(this)) {
                    splitLineView.setBackgroundColor(getResources().getColor(R.color.miniplayer_split_line_color));
                } else {
                    splitLineView.setBackgroundColor(getResources().getColor(R.color.miniplayer_split_line_night_skin_color));
                }
                splitLineView.setVisibility(View.VISIBLE);
                // The view comes from MiniPlayerManager registration and is added into the bottom
                // slot.
                miniPlayerView = MiniPlayerManager.getInstance(this).registMiniPlayerView();
                miniView.addView(miniPlayerView);

                RelativeLayout mRelLayout = (RelativeLayout) miniPlayerView.findViewById(R.id.mini_player);
                TextView mNameText = (TextView) miniPlayerView.findViewById(R.id.mini_player_song_textview);
                TextView mArtistNameText = (TextView) miniPlayerView.findViewById(R.id.mini_player_singer_textview);
                mNameText.setTextColor(SkinManager.getInstance().getColor(R.color.miniplayer_title_text_color));
                mArtistNameText.setTextColor(SkinManager.getInstance().getColor(R.color.miniplayer_subtitle_text_color));
                // Overrides the title colour set just above, depending on AppUtil.isIMusicApp.
                if(AppUtil.isIMusicApp(this)){
                    mNameText.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                }else{
                    mNameText.setTextColor(SkinManager.getInstance().getColor(R.color.miniplayer_title_text_color));
                }
                LinearLayout mMiniPlayerLayout = (LinearLayout) miniPlayerView.findViewById(R.id.mini_player_layout);
                // With a downloaded skin the split line is hidden and the bar draws the skin's
                // background drawable; otherwise it uses the bottom bar colour with a selector.
                if (SkinConfig.isDownloadSkin(FullActivity.this)) {
                    splitLineView.setVisibility(View.GONE);
                    mRelLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mMiniPlayerLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.miniplayer_bg));
                } else {
                    if (SkinConfig.isDefaultSkin(FullActivity.this)) {
                        splitLineView.setBackgroundColor(getResources().getColor(R.color.miniplayer_split_line_color));
                    } else {
                        splitLineView.setBackgroundColor(getResources().getColor(R.color.miniplayer_split_line_night_skin_color));
                    }
                    splitLineView.setVisibility(View.VISIBLE);
                    mMiniPlayerLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
                    mRelLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));
                }

                ImageView playButton = (ImageView) miniPlayerView.findViewById(R.id.mini_player_play_or_pause_btn);
                ImageView nextBtn = (ImageView) miniPlayerView.findViewById(R.id.mini_player_next_btn);
                ImageView miniListBtn = (ImageView) miniPlayerView.findViewById(R.id.mini_player_play_list);

                // Default or night skin tints the buttons with the theme's primary colour; other
                // skins clear the tint so the skin drawables keep their own colours.
                if (SkinConfig.isDefaultSkin(FullActivity.this) || SkinManager.getInstance().isNightNodeSkin()) {
                    nextBtn.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    miniListBtn.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    playButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                } else {
                    nextBtn.clearColorFilter();
                    miniListBtn.clearColorFilter();
                    playButton.clearColorFilter();
                }
                nextBtn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.miniplayer_next));
                nextBtn.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.common_item_unbounded_selector));
                miniListBtn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.miniplayer_play_list));
                miniListBtn.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.common_item_unbounded_selector));
                AppUtils.getLastPlayer(FullActivity.this);
                // Shows the current play or pause state at once, rather than waiting for a later
                // update.
                if (miniPlayerView instanceof MiniPlayerView) {
                    ((MiniPlayerView) miniPlayerView).setPlayerStatus(MusicPlayManager.getInstance(FullActivity.this).getPlayStatus());
                }

            } catch (Exception e) {
                // A failure part-way leaves the rest of the setup undone and later fields possibly
                // null.
                e.printStackTrace();
            }
        } else {
            try {
                FrameLayout fullContentFragmentLayout = (FrameLayout) findViewById(R.id.full_content_fragment);
                // Without the mini player the margins are zeroed so the content fills the space
                // the bar would take.
                if (fullContentFragmentLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) fullContentFragmentLayout.getLayoutParams()).setMargins(
                            0,0,0,0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	public interface onKeyDownListener {
		public boolean onKeyDown(int keyCode, KeyEvent event);
	}

	/**
	 * Holds one listener; a new one replaces the old, through the setter or by direct assignment.
	 */
	public onKeyDownListener monKeyDownListener = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is routed to the listener, and its return value replaces the default
		// handling entirely; onKeyUp still runs separately.
		if (keyCode == KeyEvent.KEYCODE_BACK && monKeyDownListener != null) {
			return monKeyDownListener.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void setonKeyDownListener(onKeyDownListener monKeyDownListen) {
		monKeyDownListener = monKeyDownListen;
	}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("CaptureActivity", "onRequestPermissionsResultFULL"+requestCode);
        // Only these two request codes are forwarded to the fragments.
        if (requestCode == 124
             || requestCode == 125
                ) {
            try {
                // The list may contain null entries for removed fragments; those are skipped.
                List<Fragment> l = getSupportFragmentManager().getFragments();
                // Each attached fragment of the three listed types receives the result; a fragment
                // matching none is skipped.
                for (Fragment f : l
                        ) {
                    if (f == null) {
                        continue;
                    }
                    Log.d("CaptureActivity", "f:"+f.getClass().getName());
                    if (f instanceof LoginUserInfoFragment) {
                        ((LoginUserInfoFragment) f).onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                    if (f instanceof UserInfoFragment) {
                        ((UserInfoFragment) f).onRequestPermissionsResult(requestCode, permissions, grantResults);

                    }
                    if (f instanceof MatchExternalPlaylistFragment) {
                        ((MatchExternalPlaylistFragment) f).onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called for every request code, after any forwarding to the fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
