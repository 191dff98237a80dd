package com.telmerex.imusic.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.element.MVInfo;
import com.telmerex.net.imusic.element.VideoEntry;
import com.telmerex.net.util.ImageLoaderUtils;

/**
 * The video list's player: cover, title, counts and the uploader over the video, the controls
 * shown for each state. Taps on the uploader, the uploader's picture and the comment count go to
 * the layout click listener; the end of a video goes to the completion listener.
 */
public class VideoPlayerStandard extends VideoPlayer {

    public interface VideoLayoutClickListener {
        void onUserLayoutClick();

        void onUserImgClick();

        void onCommentClick();
    }

    public interface AutoCompletionListener {
        void onAutoCompletion();
    }

    public TextView titleTextView;
    public IMSimpleDraweeView thumbImageView;
    public ProgressBar bottomProgressBar;
    public ProgressBar loadingProgressBar;
    public TextView tv_watchCount;
    public TextView tv_commentnum;
    public TextView tv_comment;
    public TextView tv_name;
    public TextView tv_time;
    public TextView tv_detail;
    public TextView userName;
    public TextView tv_user;
    public IMSimpleDraweeView userImg;
    public IMSimpleDraweeView idv_userImg;
    public View v_layer;
    public View layout_shadow;
    public LinearLayout ll_user_container;
    public LinearLayout ll_detail;

    private VideoLayoutClickListener layoutClickListener;
    private AutoCompletionListener autoCompletionListener;
    private String countlyString;

    public VideoPlayerStandard(Context context) {
        super(context);
    }

    public VideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_standard;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        titleTextView = (TextView) findViewById(R.id.title);
        thumbImageView = (IMSimpleDraweeView) findViewById(R.id.thumb);
        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progress);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
        tv_watchCount = (TextView) findViewById(R.id.tv_watchCount);
        tv_commentnum = (TextView) findViewById(R.id.tv_commentnum);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        userName = (TextView) findViewById(R.id.userName);
        tv_user = (TextView) findViewById(R.id.tv_user);
        userImg = (IMSimpleDraweeView) findViewById(R.id.userImg);
        idv_userImg = (IMSimpleDraweeView) findViewById(R.id.idv_userImg);
        v_layer = findViewById(R.id.v_layer);
        layout_shadow = findViewById(R.id.layout_shadow);
        ll_user_container = (LinearLayout) findViewById(R.id.ll_user_container);
        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        thumbImageView.setOnClickListener(this);
        ll_user_container.setOnClickListener(this);
        idv_userImg.setOnClickListener(this);
        userImg.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_commentnum.setOnClickListener(this);
    }

    public void setVideoLayoutClickListener(VideoLayoutClickListener listener) {
        layoutClickListener = listener;
    }

    public void setOnAutoCompletionListener(AutoCompletionListener listener) {
        autoCompletionListener = listener;
    }

    /** What the analytics events of this player are tagged with. */
    public void setCountlyString(String value) {
        countlyString = value;
    }

    public void setUp(String url, int screen, String title, VideoEntry entry) {
        super.setUp(url, screen, title, entry);
        titleTextView.setText(title);
    }

    public void setUp(String url, int screen, String title, String userPic, int commentCount, VideoEntry entry) {
        super.setUp(url, screen, title, userPic, commentCount, entry);
        showUploader(title, userPic);
    }

    public void setUp(String url, int screen, String title, String userPic, int commentCount, MVInfo mv) {
        super.setUp(url, screen, title, userPic, commentCount, mv);
        showUploader(title, userPic);
    }

    private void showUploader(String title, String userPic) {
        titleTextView.setText(title);
        if (!TextUtils.isEmpty(userPic)) {
            ImageLoaderUtils.load(getContext(), idv_userImg, userPic);
        }
    }

    /** Sets the video up and starts it at once (a detail page). */
    public void setUpAndPlay(String url, int screen, String title) {
        setUp(url, screen, title);
        titleTextView.setText(title);
        onStartButtonClicked();
    }

    /** A tap on the cover starts the video. */
    public void onThumbClicked() {
        if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR
                || currentState == CURRENT_STATE_AUTO_COMPLETE) {
            onStartButtonClicked();
        }
    }

    @Override
    protected void startVideo() {
        super.startVideo();
        if (countlyString != null) {
            CountlyAgent.onEvent(getContext(), "activity_video_play", countlyString);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.thumb) {
            onThumbClicked();
        } else if (layoutClickListener == null) {
            return;
        } else if (id == R.id.ll_user_container) {
            layoutClickListener.onUserLayoutClick();
        } else if (id == R.id.idv_userImg || id == R.id.userImg) {
            layoutClickListener.onUserImgClick();
        } else if (id == R.id.tv_comment || id == R.id.tv_commentnum) {
            layoutClickListener.onCommentClick();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (autoCompletionListener != null) {
            autoCompletionListener.onAutoCompletion();
        }
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        if (titleTextView == null) {
            return;
        }
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparing();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                show(INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlaying();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPause();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
        fullscreenButton.setImageResource(currentScreen == SCREEN_WINDOW_FULLSCREEN
                ? R.drawable.video_shrink : R.drawable.library_video_mediacontroller_to_full);
    }

    @Override
    public void setProgressAndText() {
        super.setProgressAndText();
        bottomProgressBar.setProgress(progressBar.getProgress());
    }

    @Override
    public void resetProgressAndTime() {
        super.resetProgressAndTime();
        if (bottomProgressBar != null) {
            bottomProgressBar.setProgress(0);
        }
    }

    public void updateStartImage() {
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setImageResource(R.drawable.library_video_mediacontroller_pause);
        } else if (currentState == CURRENT_STATE_ERROR) {
            startButton.setImageResource(R.drawable.video_click_error_selector);
        } else {
            startButton.setImageResource(R.drawable.library_video_mediacontroller_play);
        }
    }

    private void show(int thumb, int loading, int start, int bottom) {
        thumbImageView.setVisibility(thumb);
        layout_shadow.setVisibility(thumb);
        ll_detail.setVisibility(thumb);
        loadingProgressBar.setVisibility(loading);
        startButton.setVisibility(start);
        bottomContainer.setVisibility(bottom);
        updateStartImage();
    }

    public void changeUiToNormal() {
        show(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    public void changeUiToPreparing() {
        show(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    public void changeUiToPlaying() {
        show(INVISIBLE, INVISIBLE, VISIBLE, VISIBLE);
    }

    public void changeUiToPause() {
        show(INVISIBLE, INVISIBLE, VISIBLE, VISIBLE);
    }

    public void changeUiToCompleteShow() {
        show(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    public void changeUiToCompleteClear() {
        show(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    public void changeUiToError() {
        show(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }
}
