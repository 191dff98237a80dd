package com.telmerex.imusic.controller.shakes;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.shakes.progressbar.SmoothProgressBar;
import com.telmerex.imusic.controller.shakes.view.LikeButton;
import com.telmerex.imusic.controller.shakes.view.OnLikeListener;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.FreeDataUtils;
import com.telmerex.net.NetConfig;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Timer;
import java.util.TimerTask;

public class ShakesPlayerStandard extends ShakesPlayer {
    /**
     * Static hook handed to each PatchProxy.proxy call in this class; each overridden or public
     * method here skips its own body when that call reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Widgets bound by findViewById in init. Some are null-checked there before listeners are
     * attached, while thumbImageView, bottomProgressBar, tv_time, titleTextView, tv_user and
     * tv_comment are used elsewhere without checks.
     */
    public TextView titleTextView;
    public IMSimpleDraweeView thumbImageView;
    public LinearLayout ll_time_container;
    public TextView tv_time;
    public TextView tv_watchCount;
    public TextView userName;
    public IMSimpleDraweeView userImg;
    public LinearLayout ll_user_container;
    public LinearLayout ll_user_layout;
    public LinearLayout ll_tools_container;
    public IMSimpleDraweeView idv_userImg;
    public TextView tv_user;
    public TextView tv_comment;
    public TextView tv_collect;
    public LikeButton lb_collect;
    public TextView tv_delete;
    public TextView tv_lock;
    public ProgressBar bottomProgressBar;
    public SmoothProgressBar loadingProgressBar;
    public LinearLayout ll_title;
    public ImageView iv_share;
    public IMSimpleDraweeView circleImageView;
    public RelativeLayout shakes_circle_rl;
    /**
     * Spins circleImageView a full turn every 8000 ms, repeating without end; updateCircleAnimator
     * is the only method here that starts, resumes or cancels it.
     */
    public ObjectAnimator mCircleAnimator;

    /**
     * Play time of mCircleAnimator in ms, saved when the state becomes pause and restored when
     * playing resumes, so the disc keeps its angle across a pause.
     */
    public long currentTime = 0;

    // 声音
    protected Dialog mVolumeDialog;
    /**
     * Parts of the volume dialog, created together with mVolumeDialog on the first
     * showVolumeDialog call and reused for every later call.
     */
    protected ProgressBar mDialogVolumeProgressBar;
    protected TextView mDialogVolumeTextView;
    protected ImageView mDialogVolumeImageView;

    // 亮度
    protected Dialog mBrightnessDialog;
    /**
     * Parts of the brightness dialog, created with mBrightnessDialog on the first
     * showBrightnessDialog call and reused afterwards.
     */
    protected ProgressBar mDialogBrightnessProgressBar;
    protected TextView mDialogBrightnessTextView;

    // 进度
    protected Dialog mProgressDialog;
    /**
     * Parts of the seek dialog, created with mProgressDialog on the first showProgressDialog call
     * and reused afterwards.
     */
    protected ProgressBar mDialogProgressBar;
    protected TextView mDialogTotalTime;
    protected TextView mDialogSeekTime;
    protected ImageView mDialogIcon;
    /**
     * Pending hide task; startDismissControlViewTimer replaces it with a new task each time it
     * runs.
     */
    protected DismissControlViewTimerTask mDismissControlViewTimerTask;
    /**
     * Static, so every player instance shares one Timer: starting or cancelling the hide timer on
     * any instance cancels whatever Timer was last stored here, including one scheduled by another
     * instance.
     */
    protected static Timer DISMISS_CONTROL_VIEW_TIMER;

    /**
     * Holds the most recent click scale animation; each playClickScaleAnimation call overwrites it
     * with a new set.
     */
    private AnimatorSet scaleAnimatorSet;
    /**
     * One interpolator reused by all four scale animators of every click animation.
     */
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Optional callbacks; every use is null-checked, so leaving any of them unset just drops those
     * events.
     */
    private ShakesLayoutClickListener layoutClickListener;
    private ShakesProgressListener progressListener;
    private ScreenDoubleClickedListener screenDoubleClickedListener;

    public ShakesPlayerStandard(Context context) {
        super(context);
    }

    public ShakesPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up every widget, sends taps on them to onClick, and builds the disc animator. Most
     * other methods read these fields without null checks, so they depend on this having run
     * first.
     */
    @Override
    public void init(Context context) {
        if(PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 12779, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.init(context);
        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progress);
        // Kept GONE here; setProgressAndText, setBufferProgress and resetProgressAndTime still
        // write values into it.
        bottomProgressBar.setVisibility(GONE);
        titleTextView = (TextView) findViewById(R.id.title);
        thumbImageView = (IMSimpleDraweeView) findViewById(R.id.thumb);
        loadingProgressBar = (SmoothProgressBar) findViewById(R.id.loading);
        ll_time_container = (LinearLayout) findViewById(R.id.ll_time_container);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_watchCount = (TextView) findViewById(R.id.tv_watchCount);
        userName = (TextView) findViewById(R.id.userName);
        userImg = (IMSimpleDraweeView) findViewById(R.id.userImg);
        ll_user_container = (LinearLayout) findViewById(R.id.ll_user_container);
        ll_user_layout = (LinearLayout) findViewById(R.id.ll_user_layout);
        ll_tools_container = (LinearLayout) findViewById(R.id.ll_tools_container);
        idv_userImg = (IMSimpleDraweeView) findViewById(R.id.idv_userImg);
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        lb_collect = (LikeButton) findViewById(R.id.lb_collect);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_lock = (TextView) findViewById(R.id.tv_lock);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        circleImageView = (IMSimpleDraweeView) findViewById(R.id.shakes_circle_music);
        shakes_circle_rl = (RelativeLayout) findViewById(R.id.shakes_circle_rl);

        // Every view given this as its click listener ends up in onClick below, which branches on
        // the view id; thumbImageView has no null check, so the layout must contain R.id.thumb.
        thumbImageView.setOnClickListener(this);
        if(ll_user_layout!=null){
            ll_user_layout.setOnClickListener(this);
        }
        if(userImg!=null){
            userImg.setOnClickListener(this);
        }
        if(idv_userImg!=null){
            idv_userImg.setOnClickListener(this);
        }
        if(tv_user!=null){
            tv_user.setOnClickListener(this);
        }
        if(tv_comment!=null){
            tv_comment.setOnClickListener(this);
        }
        if(tv_lock!=null){
            tv_lock.setOnClickListener(this);
        }
        if(lb_collect!=null){
            // Like and unlike events become onCollect and onDisCollect on layoutClickListener;
            // with no listener set they do nothing.
            lb_collect.setOnLikeListener(new OnLikeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void liked(LikeButton likeButton) {
                    if(PatchProxy.proxy(new Object[]{likeButton}, this, changeQuickRedirect, false, 12824, new Class[]{LikeButton.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if(layoutClickListener!=null){
                        layoutClickListener.onCollect();
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if(PatchProxy.proxy(new Object[]{likeButton}, this, changeQuickRedirect, false, 12825, new Class[]{LikeButton.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if(layoutClickListener!=null){
                        layoutClickListener.onDisCollect();
                    }
                }
            });
            // 未登录时跳转登录页，已登录才触发收藏按钮
            lb_collect.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if(PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 12826, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Taps for which EventHelper.isRubbish returns true for this key and 200 are
                    // dropped before the login check runs.
                    if (EventHelper.isRubbish(context, "activity_shakes_collect_or_cancel", 200))
                        return;
                    if(!AppUtils.isUserLogin()){
                        AppUtils.showToast(context, "您还未登录，请先登录");
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        context.startActivity(loginIntent);
                    }
                    else{
                        lb_collect.onClickEvent();
                    }
                }
            });
        }
        if(iv_share!=null){
            iv_share.setOnClickListener(this);
        }
        if(titleTextView!=null){
            titleTextView.setOnClickListener(this);
        }
        if(tv_time!=null){
            tv_time.setOnClickListener(this);
        }

        // Rotates circleImageView from 0 to 360 degrees over 8000 ms at constant speed and repeats
        // forever; nothing starts it here.
        mCircleAnimator = ObjectAnimator.ofFloat(circleImageView, "rotation", 0f, 360f);
        mCircleAnimator.setDuration(8000L);
        mCircleAnimator.setInterpolator(new LinearInterpolator());
        mCircleAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        if(PatchProxy.proxy(new Object[]{url, new Integer(screen), objects}, this, changeQuickRedirect, false, 12780, new Class[]{String.class, Integer.TYPE, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        super.setUp(url, screen, objects);
        /**
         * 参数顺序
         *objects[0] = title;
         objects[1] = userImg;
         objects[2] = userName;
         objects[3] = commentCount;
         objects[4] = collectCount;
         */
        if(objects.length == 0){
            // With no extras the method returns before the screen-based icon and control setup
            // below, so that setup only runs when at least one extra is passed.
            return;
        }
        // Each slot is applied only when present and of the expected type; a mismatch, such as an
        // Integer in slot 4 where a Long is checked, leaves that view unchanged without error.
        if(objects.length >= 1){
            if(objects[0] instanceof String){
                titleTextView.setText(objects[0].toString());
            }
        }
        if(objects.length >= 2){
            if(objects[1] instanceof String){
                ImageLoaderUtils.load(getContext(), idv_userImg, objects[1].toString());
            }

        }
        if(objects.length >= 3){
            if(objects[2] instanceof String){
                tv_user.setText(objects[2].toString());
            }
        }
        if(objects.length >= 4){
            if(objects[3] instanceof Integer) {
                // Shows the raw count; setCommentCount is the path that abbreviates large values.
                tv_comment.setText(objects[3] + "");
            }
        }
        if(objects.length >= 5){
            if(objects[4] instanceof Long) {
                // Only a Long is accepted here, and the raw value is shown; setCollectCount
                // abbreviates large values.
                tv_collect.setText(objects[4] + "");
            }
        }
        // Screen 2 gets the shrink icon and full-screen start button size, screens 0 and 1 the
        // expand icon and normal size, and screen 3 hides controls through setAllControlsVisible;
        // any other screen value changes nothing here.
        if (currentScreen == 2) {
            fullscreenButton.setImageResource(R.drawable.video_shrink);
            changeStartButtonSize((int) getResources().getDimension(R.dimen.video_start_button_w_h_fullscreen));
        } else if (currentScreen == 0 || currentScreen == 1) {
            fullscreenButton.setImageResource(R.drawable.ic_videolist_quanping);
            changeStartButtonSize((int) getResources().getDimension(R.dimen.video_start_button_w_h_normal));
        } else if(currentScreen == 3) {
            setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                    View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
    }

    /**
     * Counts of 10000 and above are shown in units of ten thousand with one truncated decimal and
     * a trailing w; smaller counts are shown as they are. A missing tv_comment makes the call a
     * no-op.
     */
    public void setCommentCount(int count){
        if(PatchProxy.proxy(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 12781, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if(tv_comment == null){
            return;
        }
        if(count >= 10000){
            // Integer division truncates before the float step: 12345 / 1000 = 12, 12 / 10f = 1.2,
            // shown as 1.2w; 19999 gives 1.9w, 10000 gives 1.0w and 9999 stays 9999.
            int newint = count / 1000;
            float newnum = (float) newint / 10;
            String str=newnum+"w";
            tv_comment.setText(str);
        }
        else{
            tv_comment.setText(count + "");
        }
    }

    /**
     * Same formatting as setCommentCount but on a long, and a no-op when tv_collect is missing.
     */
    public void setCollectCount(long count){
        if(PatchProxy.proxy(new Object[]{new Long(count)}, this, changeQuickRedirect, false, 12782, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if(tv_collect == null){
            return;
        }
        if(count >= 10000){
            // Example: 1250000 / 1000 = 1250, 1250 / 10f = 125.0, shown as 125.0w.
            long newint = count / 1000;
            float newnum = (float) newint / 10;
            String str=newnum+"w";
            tv_collect.setText(str);
        }
        else{
            tv_collect.setText(count + "");
        }
    }

    /**
     * Calls setUp before prepareOrPlayOrPauseShakes, so the url and extras from this call are
     * applied before playback is started or toggled.
     */
    public void setUpAndPlay(String url, int screen, Object... objects){
        if(PatchProxy.proxy(new Object[]{url, new Integer(screen), objects}, this, changeQuickRedirect, false, 12783, new Class[]{String.class, Integer.TYPE, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        setUp(url, screen, objects);
        prepareOrPlayOrPauseShakes();
    }


    public void changeStartButtonSize(int size) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.shakes_layout_standard;
    }

    /**
     * Shows or clears controls for a new state and decides whether the hide timer runs.
     */
    @Override
    public void setUiWitStateAndScreen(int state) {
        if(PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 12784, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setUiWitStateAndScreen(state);
        // The switch reads the field currentState after super has run, not the state argument.
        switch (currentState) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                // Preparing and playing start the 3 s hide timer, while pause and auto-complete
                // cancel it so the controls stay; error and buffering leave any running timer as
                // it is.
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                cancelDismissControlViewTimer();
                // Forces the bar full at completion, because the percent computed from position
                // can stop short, for example 179500 of 180000 ms gives 99.
                bottomProgressBar.setProgress(100);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 12785, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
        if(result.isSupported) {
            return (Boolean) result.result;
        }
        // Only surface_container and bottom_seek_progress get extra handling here; every event on
        // any view is still passed to super.onTouch, and its result is returned.
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    // After a seek gesture, the bar jumps to the target position. For example,
                    // seeking to 30000 ms of a 120000 ms video gives 30000 * 100 / 120000 = 25.
                    if (mChangePosition) {
                        int duration = (int) getDuration();
                        // A zero duration is divided as 1, so this line cannot throw
                        // ArithmeticException.
                        int progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
                        bottomProgressBar.setProgress(progress);
                        if(progressListener != null){
                            progressListener.onFirstProgressUpdate(progress);
                        }
                    }
                    // A release that changed neither position nor volume counts as a tap:
                    // onEvent(102) is sent and the controls toggle between their Show and Clear
                    // layouts.
                    if (!mChangePosition && !mChangeVolume) {
                        onEvent(102);
                        onClickUiToggle();
                    }
                    break;
            }
        } else if (id == R.id.bottom_seek_progress) {
            switch (event.getAction()) {
                // Pressing the seek bar stops the hide timer so the controls stay while dragging,
                // and lifting starts it again.
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12786, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // super.onClick runs first for every view, and the branches below add this class's
        // handling.
        super.onClick(v);
        int i = v.getId();
        // Cover taps: no url shows a toast and no network shows a warning. Otherwise playback
        // starts only from the normal state, and a finished video only toggles the controls; other
        // states do nothing here.
        if (i == R.id.thumb) {
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
            } else if(!NetworkUtil.isNetworkConnectivity(getContext())){
                AppUtils.showToastWarn(getContext(), "当前无网络连接");
            } else if (currentState == CURRENT_STATE_NORMAL) {
                startVideo();
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                onClickUiToggle();
            }
        } else if (i == R.id.surface_container) {
            // A tap on the video surface restarts the 3 s hide countdown.
            startDismissControlViewTimer();
        } else if (i == R.id.idv_userImg) {
            if(layoutClickListener!=null){
                layoutClickListener.onUserImgClick();
            }
        } else if (i == R.id.tv_comment) {
            // Taps dropped by EventHelper.isRubbish for this key skip both the animation and the
            // listener callback.
            if (EventHelper.isRubbish(getContext(), "activity_shakes_comment", 200))
                return;
            // The press animation plays even when no layoutClickListener is set.
            playClickScaleAnimation(v);
            if(layoutClickListener!=null){
                layoutClickListener.onCommentClick();
            }
        } else if (i == R.id.iv_share) {
            if (EventHelper.isRubbish(getContext(), "activity_shakes_share", 200))
                return;
            playClickScaleAnimation(v);
            if(layoutClickListener!=null){
                layoutClickListener.onShareClick();
            }
        } else if (i == R.id.title) {

        } else if (i == R.id.tv_time) {

        } else if (i == R.id.tv_lock) {
        }
    }

    // 评论、分享的点击缩放动效
    private void playClickScaleAnimation(View v) {
        if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12787, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stops any ViewPropertyAnimator run on the view and resets its scale to 1, so each press
        // starts from full size.
        v.animate().cancel();
        v.setScaleX(1.0f);
        v.setScaleY(1.0f);
        // A new set is created for each press; the previous set in the field is not cancelled
        // here.
        scaleAnimatorSet = new AnimatorSet();
        ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(v, ImageView.SCALE_Y, 1.0f, 0.8f);
        ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(v, ImageView.SCALE_X, 1.0f, 0.8f);
        animatorY1.setDuration(150);
        animatorY1.setInterpolator(decelerateInterpolator);
        animatorX1.setDuration(150);
        animatorX1.setInterpolator(decelerateInterpolator);

        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(v, ImageView.SCALE_Y, 0.8f, 1.0f);
        ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(v, ImageView.SCALE_X, 0.8f, 1.0f);
        animatorY2.setDuration(100);
        animatorY2.setStartDelay(100);
        animatorY2.setInterpolator(decelerateInterpolator);
        animatorX2.setDuration(100);
        animatorX2.setStartDelay(100);
        animatorX2.setInterpolator(decelerateInterpolator);

        // All four animators start together. The shrink runs from 0 to 150 ms down to 0.8, and the
        // grow is delayed 100 ms and runs from 100 to 200 ms back to 1.0, so the two overlap for
        // 50 ms and the view ends at full size after 200 ms.
        scaleAnimatorSet.playTogether(animatorY1, animatorX1, animatorY2, animatorX2);
        scaleAnimatorSet.start();
    }

    /**
     * Each setter replaces any earlier listener, and passing null turns those callbacks off.
     */
    public void setShakesLayoutClickListener(ShakesLayoutClickListener listener){
        this.layoutClickListener = listener;
    }

    public void setShakesProgressListener(ShakesProgressListener listener){
        this.progressListener = listener;
    }

    /**
     * Receives user actions: onCollect and onDisCollect come from the like button's liked and
     * unLiked events, and the others come from onClick.
     */
    public interface ShakesLayoutClickListener{
        void onUserImgClick();
        void onCommentClick();
        void onShareClick();
        void onCollect();
        void onDisCollect();
    }

    /**
     * Mirrors bottomProgressBar: the first value is the play percent, the second the buffer value,
     * and visibility is the bottomPro flag passed to setAllControlsVisible.
     */
    public interface ShakesProgressListener{
        void onFirstProgressUpdate(int percent);
        void onSecondProgressUpdate(int percent);
        void onProgressBarVisible(boolean flag);
    }

    @Override
    public void showWifiDialog() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12788, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.showWifiDialog();
        // The message text comes from the NetConfig key playVideoTips. Confirming dismisses the
        // dialog, starts playback and sets WIFI_TIP_DIALOG_SHOWED; cancelling only dismisses, so
        // the flag keeps its previous value.
        DialogManager.showAlertDialog(getContext(), "提示",
                NetConfig.getStringConfig("playVideoTips", ""), true, "确定",
                new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean click(Dialog dialog, View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 12827, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if(result.isSupported) {
                            return (Boolean) result.result;
                        }
                        dialog.dismiss();
                        startVideo();
                        WIFI_TIP_DIALOG_SHOWED = true;
                        return true;
                    }
                }, getResources().getString(R.string.tips_not_wifi_cancel), new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean click(Dialog dialog, View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 12828, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if(result.isSupported) {
                            return (Boolean) result.result;
                        }
                        dialog.dismiss();
                        return true;
                    }
                });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if(PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 12789, new Class[]{SeekBar.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onStartTrackingTouch(seekBar);
        cancelDismissControlViewTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 12790, new Class[]{SeekBar.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onStopTrackingTouch(seekBar);
        startDismissControlViewTimer();
    }

    /**
     * Prepares the media player, then sends onEvent(101) and shows the free-data toast. It checks
     * neither url nor network itself; the thumb click does those checks before calling it, and the
     * wifi dialog's confirm button calls it directly.
     */
    public void startVideo() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12791, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Log.d("ShakesPlayer", "prepareMediaPlayer startVideo syncAddVideoHistory");
        prepareMediaPlayer();
        onEvent(101);
        FreeDataUtils.getInstance().showPlayVideoFreeDataToast(getContext());
    }

    /**
     * Flips between the Show and Clear layout of the current state, using bottomContainer's
     * visibility as the current mode: VISIBLE leads to Clear, and INVISIBLE or GONE lead to Show.
     * The normal and error states are left unchanged.
     */
    public void onClickUiToggle() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12792, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Log.d("ShakesPlayer", "prepareMediaPlayer onClickUiToggle currentState=" + currentState);
        if (currentState == CURRENT_STATE_PREPAREING) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPreparingClear();
            } else {
                changeUiToPreparingShow();
            }
        } else if (currentState == CURRENT_STATE_PLAYING) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingClear();
            } else {
                changeUiToPlayingShow();
            }
        } else if (currentState == CURRENT_STATE_PAUSE) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPauseClear();
            } else {
                changeUiToPauseShow();
            }
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToCompleteClear();
            } else {
                changeUiToCompleteShow();
            }
        } else if (currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingBufferingClear();
            } else {
                changeUiToPlayingBufferingShow();
            }
        }
    }

    /**
     * One-way version of onClickUiToggle: it only clears, and only when bottomContainer is
     * VISIBLE. The gesture dialogs call it so the controls stay out of the way while a dialog
     * shows.
     */
    public void onCLickUiToggleToClear() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12793, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (currentState == CURRENT_STATE_PREPAREING) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPreparingClear();
            }
        } else if (currentState == CURRENT_STATE_PLAYING) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingClear();
            }
        } else if (currentState == CURRENT_STATE_PAUSE) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPauseClear();
            }
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToCompleteClear();
            }
        } else if (currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingBufferingClear();
            }
        }
    }

    @Override
    public void setProgressAndText() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12794, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setProgressAndText();
        int position = getCurrentPositionWhenPlaying();
        int duration = (int) getDuration();
        // Play percent, for example 45000 ms of 180000 ms gives 25. The product position * 100 is
        // int arithmetic, exact only for positions below about 21474836 ms, and a zero duration is
        // divided as 1.
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        // A result of 0, as in the first 1% of a video, is not written, so the bar and listener
        // keep their previous value until resetProgressAndTime clears them.
        if(progress != 0){
            bottomProgressBar.setProgress(progress);
            if(progressListener != null){
                progressListener.onFirstProgressUpdate(progress);
            }
        }
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        if(PatchProxy.proxy(new Object[]{new Integer(bufferProgress)}, this, changeQuickRedirect, false, 12795, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setBufferProgress(bufferProgress);
        // A buffer value of 0 is skipped the same way, and only resetProgressAndTime writes a zero
        // secondary progress.
        if(bufferProgress != 0){
            bottomProgressBar.setSecondaryProgress(bufferProgress);
            if(progressListener != null){
                progressListener.onSecondProgressUpdate(bufferProgress);
            }
        }
    }

    @Override
    public void resetProgressAndTime() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12796, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Writes zero to both bars and tells the listener, which is the only path here that clears
        // them.
        super.resetProgressAndTime();
        bottomProgressBar.setProgress(0);
        bottomProgressBar.setSecondaryProgress(0);
        if(progressListener != null){
            progressListener.onFirstProgressUpdate(0);
            progressListener.onSecondProgressUpdate(0);
        }
    }

    /**
     * Each changeUiTo* method picks one seven-value set by currentScreen, with 0 and 1 sharing one
     * set and 2 having its own; any other screen leaves the UI untouched. The values go in the
     * order topCon, bottomCon, centerCon, bottomPro, thumbImg, bottomCon2, loading.
     */
    public void changeUiToNormal() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12797, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                // updateCircleAnimator reads currentState, so in the normal state it only resets
                // the start button to the play icon.
                updateCircleAnimator();
                break;
            case 2:
                setAllControlsVisible(VISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                updateCircleAnimator();
                break;
            default:
                break;
        }
    }

    /**
     * Reports the progress bar as shown and asks for the cover to be visible. The disc animator is
     * not touched here, so entering the preparing state through setUiWitStateAndScreen does not
     * start the spin.
     */
    public void changeUiToPreparingShow() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12798, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE,
                        VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                break;
            case 2:
                setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE,
                        VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Screens 0, 1 and 2 all use the same values as the full-screen preparing Show layout.
     */
    public void changeUiToPreparingClear() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12799, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE,
                        VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                break;
            case 2:
                setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE,
                        VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepared() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12800, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Once the source is prepared, tryCount is reset to 1. The progress bar is reported
        // hidden, and a request to hide the cover is sent, which only takes effect if rendering
        // has already started. The hide timer then starts.
        super.onPrepared();
        tryCount = 1;
        setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE,
                INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        startDismissControlViewTimer();
    }

    /**
     * Reports the progress bar hidden, then resumes the disc from currentTime through
     * updateCircleAnimator.
     */
    public void changeUiToPlayingShow() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12801, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateCircleAnimator();
                break;
            case 2:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateCircleAnimator();
                break;
            default:
                break;
        }
    }

    /**
     * Reports the progress bar hidden and asks to hide the cover. The disc is not touched, so it
     * keeps spinning.
     */
    public void changeUiToPlayingClear() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12802, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                break;
            case 2:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Through updateCircleAnimator, the pause state saves the disc's play time and cancels the
     * spin.
     */
    public void changeUiToPauseShow() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12803, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateCircleAnimator();
                break;
            case 2:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateCircleAnimator();
                break;
            default:
                break;
        }
    }

    /**
     * Every value is INVISIBLE, so the cover hide request is still subject to isStartRendering.
     */
    public void changeUiToPauseClear() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12804, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case 2:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Reports the progress bar as shown while buffering. The disc animator is left as it is.
     */
    public void changeUiToPlayingBufferingShow() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12805, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(VISIBLE, VISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case 2:
                setAllControlsVisible(VISIBLE, VISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * updateCircleAnimator in the buffering state only resets the start button image, because none
     * of its start or stop branches match.
     */
    public void changeUiToPlayingBufferingClear() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12806, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                updateCircleAnimator();
                break;
            case 2:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                updateCircleAnimator();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the cover and reports the progress bar hidden. setAllControlsVisible also makes the
     * user container visible in this state.
     */
    public void changeUiToCompleteShow() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12807, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateCircleAnimator();
                break;
            case 2:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateCircleAnimator();
                break;
            default:
                break;
        }
    }

    /**
     * Same cover and progress bar values as the Show layout, so clearing a finished video keeps
     * the cover visible.
     */
    public void changeUiToCompleteClear() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12808, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                updateCircleAnimator();
                break;
            case 2:
                setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                updateCircleAnimator();
                break;
            default:
                break;
        }
    }

    /**
     * Asks to hide the cover. updateCircleAnimator then switches the start button to the error
     * selector.
     */
    public void changeUiToError() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12809, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                updateCircleAnimator();
                break;
            case 2:
                setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                updateCircleAnimator();
                break;
            default:
                break;
        }
    }

    /**
     * bottomContainer is set GONE on every call. progressListener learns whether bottomPro is
     * VISIBLE, thumbImg goes through setThumbImageViewVisibility, and ll_user_container is shown
     * only in the normal and auto-complete states, whatever the arguments.
     */
    public void setAllControlsVisible(int topCon, int bottomCon, int centerCon,
                                      int bottomPro, int thumbImg, int bottomCon2, int loading) {
        if(PatchProxy.proxy(new Object[]{new Integer(topCon), new Integer(bottomCon), new Integer(centerCon), new Integer(bottomPro), new Integer(thumbImg), new Integer(bottomCon2), new Integer(loading)}, this, changeQuickRedirect, false, 12810, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Using GONE here makes the next onClickUiToggle pick the Show branch.
        bottomContainer.setVisibility(GONE);
        if(progressListener != null) {
            progressListener.onProgressBarVisible(bottomPro == VISIBLE);
        }
        setThumbImageViewVisibility(thumbImg);
        // The user container follows currentState rather than any argument, so it must already
        // hold the new state when this runs.
        if(currentState == CURRENT_STATE_AUTO_COMPLETE || currentState == CURRENT_STATE_NORMAL){
            if(ll_user_container!=null){
                ll_user_container.setVisibility(VISIBLE);
            }
        }
        else{
            if(ll_user_container!=null){
                ll_user_container.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setThumbImageViewVisibility(int visibility) {
        if(PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 12811, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // A request to hide made before isStartRendering is set is dropped, not deferred; the
            // cover only hides on a later call made after rendering has begun. VISIBLE and GONE
            // apply at once.
            if(visibility == View.INVISIBLE){
                // 开始渲染后才隐藏封面
                if(isStartRendering){
                    thumbImageView.setVisibility(visibility);
                }
            }
            else{
                thumbImageView.setVisibility(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCircleAnimator() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12812, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Preparing starts the spin if it is not running, without restoring currentTime.
        if (currentState == CURRENT_STATE_PREPAREING) {
            if (!mCircleAnimator.isStarted()) {
                mCircleAnimator.start();
            }
            tv_time.setSelected(true);
        }
        if (currentState == CURRENT_STATE_PLAYING) {
            if (!mCircleAnimator.isStarted()) {
                // Resuming starts the animator and then seeks to the saved time. For example, a
                // currentTime of 3000 ms puts the disc at 3000 / 8000 * 360 = 135 degrees.
                mCircleAnimator.start();
                mCircleAnimator.setCurrentPlayTime(currentTime);
            }
            tv_time.setSelected(true);
        }
        if (currentState == CURRENT_STATE_PAUSE) {
            if (mCircleAnimator.isStarted()) {
                // The elapsed time is saved before cancelling so the next playing state resumes
                // from it. A pause while the spin is already stopped keeps the earlier value.
                currentTime = mCircleAnimator.getCurrentPlayTime();
                mCircleAnimator.cancel();
            }
            tv_time.setSelected(false);
        }
        // Every call resets the start button image: the error selector in the error state, the
        // play icon in all others.
        if (currentState == CURRENT_STATE_ERROR) {
            startButton.setImageResource(R.drawable.video_click_error_selector);
        } else {
            startButton.setImageResource(R.drawable.ic_videodetail_play);
        }
    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition,
                                   String totalTime, int totalTimeDuration) {
        if(PatchProxy.proxy(new Object[]{new Float(deltaX), seekTime, new Integer(seekTimePosition), totalTime, new Integer(totalTimeDuration)}, this, changeQuickRedirect, false, 12813, new Class[]{Float.TYPE, String.class, Integer.TYPE, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        // Built once, on the first call, then reused. The dialog and its child views are assigned
        // together, so later calls can use them without null checks.
        if (mProgressDialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.video_dialog_progress, null);
            mDialogProgressBar = ((ProgressBar) dialogView.findViewById(R.id.duration_progressbar));
            mDialogSeekTime = ((TextView) dialogView.findViewById(R.id.tv_current));
            mDialogTotalTime = ((TextView) dialogView.findViewById(R.id.tv_duration));
            mDialogIcon = ((ImageView) dialogView.findViewById(R.id.duration_image_tip));
            mProgressDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            mProgressDialog.setContentView(dialogView);
            // These flags keep the dialog from taking focus or touches, so the drag that drives it
            // keeps reaching the window underneath.
            mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mProgressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = mProgressDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            mProgressDialog.getWindow().setAttributes(layoutParams);
        }
        if (!mProgressDialog.isShowing()) mProgressDialog.show();
        mDialogSeekTime.setText(seekTime);
        mDialogTotalTime.setText(" / " + totalTime);
        // Percent of the seek target, for example 60000 of 240000 ms gives 25; a total of 0 or
        // less shows 0 instead of dividing.
        mDialogProgressBar.setProgress(totalTimeDuration <= 0 ? 0 : seekTimePosition * 100 / totalTimeDuration);
        // A positive deltaX shows the forward icon; zero or negative shows the backward one.
        if (deltaX > 0) {
            mDialogIcon.setBackgroundResource(R.drawable.video_forward_icon);
        } else {
            mDialogIcon.setBackgroundResource(R.drawable.video_backward_icon);
        }
        // Clears the player's controls while the seek dialog is up.
        onCLickUiToggleToClear();
    }

    @Override
    public void dismissProgressDialog() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12814, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only dismisses; the dialog instance stays in the field and is shown again by the next
        // showProgressDialog.
        super.dismissProgressDialog();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {
        if(PatchProxy.proxy(new Object[]{new Float(deltaY), new Integer(volumePercent)}, this, changeQuickRedirect, false, 12815, new Class[]{Float.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.showVolumeDialog(deltaY, volumePercent);
        if (mVolumeDialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.video_dialog_volume, null);
            mDialogVolumeImageView = (ImageView) dialogView.findViewById(R.id.volume_image_tip);
            mDialogVolumeTextView = (TextView) dialogView.findViewById(R.id.tv_volume);
            mDialogVolumeProgressBar = (ProgressBar) dialogView.findViewById(R.id.volume_progressbar);
            mVolumeDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            mVolumeDialog.setContentView(dialogView);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mVolumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = mVolumeDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            mVolumeDialog.getWindow().setAttributes(layoutParams);
        }
        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }
        // The icon is chosen from the raw value before clamping: -5 gives the mute icon and shows
        // 0%, while 130 gives the add icon and shows 100%.
        if (volumePercent <= 0) {
            mDialogVolumeImageView.setBackgroundResource(R.drawable.video_close_volume);
        } else {
            mDialogVolumeImageView.setBackgroundResource(R.drawable.video_add_volume);
        }
        // Clamps to 0..100 so the label and bar stay in range.
        if (volumePercent > 100) {
            volumePercent = 100;
        } else if (volumePercent < 0) {
            volumePercent = 0;
        }
        mDialogVolumeTextView.setText(volumePercent + "%");
        mDialogVolumeProgressBar.setProgress(volumePercent);
        onCLickUiToggleToClear();
    }

    @Override
    public void dismissVolumeDialog() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12816, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.dismissVolumeDialog();
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
        }
    }

    @Override
    public void showBrightnessDialog(int brightnessPercent) {
        if(PatchProxy.proxy(new Object[]{new Integer(brightnessPercent)}, this, changeQuickRedirect, false, 12817, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.showBrightnessDialog(brightnessPercent);
        if (mBrightnessDialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.video_dialog_brightness, null);
            mDialogBrightnessTextView = (TextView) dialogView.findViewById(R.id.tv_brightness);
            mDialogBrightnessProgressBar = (ProgressBar) dialogView.findViewById(R.id.brightness_progressbar);
            mBrightnessDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            mBrightnessDialog.setContentView(dialogView);
            mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mBrightnessDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = mBrightnessDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            mBrightnessDialog.getWindow().setAttributes(layoutParams);
        }
        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show();
        }
        // Clamped to 0..100 before display, for example 150 shows 100% and a full bar.
        if (brightnessPercent > 100) {
            brightnessPercent = 100;
        } else if (brightnessPercent < 0) {
            brightnessPercent = 0;
        }
        mDialogBrightnessTextView.setText(brightnessPercent + "%");
        mDialogBrightnessProgressBar.setProgress(brightnessPercent);
        onCLickUiToggleToClear();
    }

    @Override
    public void dismissBrightnessDialog() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12818, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.dismissBrightnessDialog();
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
        }
    }

    /**
     * Cancels the shared Timer and pending task, then schedules a new task 3000 ms out on a fresh
     * Timer. A cancelled java.util.Timer accepts no new tasks, which is why a new Timer is created
     * each time.
     */
    public void startDismissControlViewTimer() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12819, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        cancelDismissControlViewTimer();
        // Replaces the static Timer, so the player that called last owns the only scheduled hide.
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 3000);
    }

    /**
     * Skips either field that is still null. Because the Timer is static, this also stops a hide
     * scheduled by another player instance.
     */
    public void cancelDismissControlViewTimer() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12820, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (DISMISS_CONTROL_VIEW_TIMER != null) {
            DISMISS_CONTROL_VIEW_TIMER.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }

    }

    @Override
    public void onAutoCompletion() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12821, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // After the parent handles completion, the hide timer is stopped and
        // prepareOrPlayOrPauseShakes is called at once, so the end of a video hands control
        // straight back to that method.
        super.onAutoCompletion();
        cancelDismissControlViewTimer();
        prepareOrPlayOrPauseShakes();
    }

    @Override
    public void onCompletion() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12822, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unlike onAutoCompletion, this only stops the hide timer and calls nothing further.
        super.onCompletion();
        cancelDismissControlViewTimer();
    }

    @Override
    public void onScreenDoubleClicked() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12823, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only forwards the event; with no listener set, a double tap does nothing here.
        if(screenDoubleClickedListener != null){
            screenDoubleClickedListener.onScreenDoubleClicked();
        }
    }

    /**
     * Lets the host react to double taps, set through setOnScreenDoubleClickedListener.
     */
    public interface ScreenDoubleClickedListener{
        void onScreenDoubleClicked();
    }

    public void setOnScreenDoubleClickedListener(ScreenDoubleClickedListener listener){
        this.screenDoubleClickedListener = listener;
    }

    /**
     * Runs on the Timer's background thread 3 s after scheduling; the only UI change happens in
     * the posted Runnable.
     */
    public class DismissControlViewTimerTask extends TimerTask {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12829, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // currentState is read on the Timer thread. The normal, error and auto-complete states
            // are skipped, so controls shown there stay up.
            if (currentState != CURRENT_STATE_NORMAL
                    && currentState != CURRENT_STATE_ERROR
                    && currentState != CURRENT_STATE_AUTO_COMPLETE) {
                // Only an Activity context can post to the UI thread here; with any other context
                // nothing is hidden.
                if (getContext() != null && getContext() instanceof Activity) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12830, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // Uses INVISIBLE rather than the GONE set by setAllControlsVisible,
                            // and onClickUiToggle treats both as not visible.
                            bottomContainer.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }
    }

}
