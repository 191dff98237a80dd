/*
 * Shows an order screen for a ring tone from another network. It displays the song, singer, price
 * and the user's phone number, plays a preview, requests an SMS verify code and submits the order.
 * Preview playback runs from a controller click through loadUrl, initMediaPlayer and prepare
 * (prepareAsync); onPrepared then calls start, which posts message 1 so updateTime refreshes the
 * round progress bar once a second. A boolean in the "imusic" preferences, keyed by sessionId,
 * decides whether a freshly prepared player may play; release sets it false. onPause releases the
 * player, so the next controller click builds a new one.
 */
package com.telmerex.imusic.cr;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.diy.view.RoundProgressBar;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiffnetOrder;
import com.telmerex.net.imusic.CmdCrGetDiffnetVerifycode;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

/**
 * 他网彩铃订购页面
 */
public class OrderOtherRingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Play/pause button: start and pause swap its background between ic_cr_pause and ic_cr_play,
     * and it is hidden while the loading spinner shows.
     */
    public ImageView mediaController;

    private TextView priceView;
    private TextView mobileView;
    private TextView songNameView;
    private TextView singerView;
    private TextView messageView;
    private EditText verifyCodeEdit;
    private Button sendButton;
    private ProgressBar progressBar;
    private RoundProgressBar playingProgress;
    private ProgressBar loadingProgress;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Picks the analytics event in reportSourceEvent: 1, 2 and 3 each map to an event, and any
     * other value, including the default 0, sends nothing.
     */
    private int type;
    private String musicName, singerName, price;
    private final int mode = 1;
    /**
     * Set by the completion listener so the next start() prepares the stopped player again instead
     * of calling MediaPlayer.start on it.
     */
    private boolean ended = false;
    /**
     * Set once the error listener gives up; the next controller click clears it and reloads the
     * URL.
     */
    private boolean errored = false;
    /**
     * Counts player errors for the current player; initMediaPlayer resets it to 0.
     */
    private int errorCount = 0;
    private int pendingCount = 0;
    private boolean loaded = false;
    /**
     * Key of this screen's play flag in the "imusic" preferences; onPrepared plays only while the
     * stored value is true.
     */
    private final UUID sessionId = UUID.randomUUID();

    private String sourceUrl;
    /**
     * Filled from the "msg" extra and shown after "有效期至: "; without the extra the label ends in an
     * empty string.
     */
    private String validUntil = "";
    /**
     * Sent both with the verify-code request and with the order request.
     */
    private String colorRingId = "";

    /**
     * Gaining focus calls start(), which re-prepares instead if playback had ended; a permanent or
     * transient loss, including the can-duck case, pauses rather than lowering the volume.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    start();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pause();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The extras must be read before bindViews, because bindViews copies the song, singer,
     * validity and price into the views; one try covers everything, so an exception skips all
     * later steps.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_otherring_act);
        try {
            // The extra key is spelled "sourcUrl"; callers must use that exact key.
            if (getIntent().hasExtra("sourcUrl")) {
                sourceUrl = getIntent().getStringExtra("sourcUrl");
            }
            if (getIntent().hasExtra("msg")) {
                validUntil = getIntent().getStringExtra("msg");
            }
            if (getIntent().hasExtra("colorRingId")) {
                colorRingId = getIntent().getStringExtra("colorRingId");
            }
            if (getIntent().hasExtra("musicName")) {
                musicName = getIntent().getStringExtra("musicName");
            }
            if (getIntent().hasExtra("singerName")) {
                singerName = getIntent().getStringExtra("singerName");
            }
            if (getIntent().hasExtra("price")) {
                price = getIntent().getStringExtra("price");
            }

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            bindViews();
            // Marks this session as allowed to play, so the first prepared player starts, and
            // resets the controllerClicked flag.
            SharedPreferencesUtil.setConfig(this, "imusic", sessionId.toString(), true);
            SharedPreferencesUtil.setConfig(this, "imusic", "controllerClicked", false);
            // 打开界面，隐藏软键盘
            InputMethodManager imm = ((InputMethodManager) verifyCodeEdit.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(verifyCodeEdit.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("彩铃订购");
    }

    /**
     * start() plays only when this returns true, meaning focus on STREAM_MUSIC was granted; a
     * denied request leaves the player prepared but silent.
     */
    private boolean requestAudioFocus() {
        int result = audioManager.requestAudioFocus(focusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Message 1 is the progress tick: start posts it, updateTime reposts it, and pause and stop
     * remove pending copies.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    updateTime();
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Converts the position to a percent, e.g. 15000 ms of a 30000 ms clip gives 15000*100/30000 =
     * 50. A duration of 0 skips the update to avoid dividing by zero, but the tick is still
     * rescheduled; the chain only ends when message 1 is removed or the player is null.
     */
    public void updateTime() {
        if (mediaPlayer == null)
            return;
        int currentPosition = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (duration != 0) {
            setmProgress((int) (currentPosition * 100 / duration));
        }
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Builds a new looping player and installs the three listeners; the same player field is used
     * by start, pause, stop and release.
     */
    private void initMediaPlayer(final Context context) {
        errorCount = 0;
        ended = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                setmProgress(100);
                audioManager.abandonAudioFocus(focusListener);
                ended = true;
                stop();
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(final MediaPlayer mp) {
                // The flag defaults to true when absent; if release has set it false, the prepared
                // player is stopped, released and dropped, and the key is removed instead of
                // playing.
                String sessionId2 = sessionId.toString();
                if (SharedPreferencesUtil.getBooleanConfig(context, "imusic", sessionId2, true))
                    start();
                else {
                    // 删除信息
                    SharedPreferencesUtil.removeConfig(context, "imusic", sessionId2);
                    mp.stop();
                    mp.release();
                    mediaPlayer = null;

                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            // Errors 1 to 3 raise errorCount to 3 and return false; the fourth error finds
            // errorCount > 2, marks the screen errored, releases the player and returns true to
            // mark it handled.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (errorCount > 2) {
                    // 出错超过3次，放弃播放
                    errored = true;
                    release();
                    closeLoadingProgress();
                    return true;
                } else {
                    errorCount++;
                }
                return false;
            }
        });
    }

    /**
     * 设置试听地址
     * 
     * @param url 试听地址
     * @param autoplay 是否自动播放
     */
    public void playUrl(String url, boolean autoplay) {
        sourceUrl = url;
        if (autoplay) {
            loadUrl(sourceUrl);
        }
    }

    /**
     * Rejects a null URL or one shorter than 10 characters with a toast, before any player is
     * built.
     */
    private void loadUrl(String url) {
        try {
            if (url == null || url.length() < 10) {
                AppUtils.showToastWarn(this, "铃音地址不正确");
                return;
            }
            initMediaPlayer(this);

            mediaPlayer.reset();

            mediaPlayer.setDataSource(url);

            prepare();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure from setDataSource or the state calls ends here, so the player is
            // discarded and the user sees the same warning.
            discardFailedPlayer();
        }
    }

    /**
     * Nulling the field sends the next controller click down the mediaPlayer == null branch, which
     * calls loadUrl again.
     */
    private void discardFailedPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        AppUtils.showToastWarn(this, "铃音地址不正确");
    }

    /**
     * Any exception stops binding at that point, leaving later views unbound and their listeners
     * unset.
     */
    private void bindViews() {
        try {
            priceView = (TextView) findViewById(R.id.price_tx);
            mobileView = (TextView) findViewById(R.id.mobile_tv);
            songNameView = (TextView) findViewById(R.id.songname);
            singerView = (TextView) findViewById(R.id.singer);
            messageView = (TextView) findViewById(R.id.message);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            mediaController = (ImageView) findViewById(R.id.mediaController);
            mediaController.setOnClickListener(this);
            loadingProgress = (ProgressBar) findViewById(R.id.media_loading_progress);
            playingProgress = (RoundProgressBar) findViewById(R.id.playingpb);
            loadingProgress.setOnClickListener(null);

            UserInfoManager manager = UserInfoManager.getInstance();
            UserInfo userInfo = manager.getUserInfo();
            // Shows the phone number of the logged-in user from UserInfoManager.
            mobileView.setText(AppUtils.getFormatPhone(userInfo.mobile));
            messageView.setText("有效期至: " + validUntil);
            songNameView.setText(musicName);
            singerView.setText(singerName);
            verifyCodeEdit = (EditText) findViewById(R.id.sendedt);
            sendButton = (Button) findViewById(R.id.sendBtn);
            sendButton.setOnClickListener(this);
            findViewById(R.id.sure_order_ring).setOnClickListener(this);

            // The price extra is divided by 100 with integer division, e.g. "250" gives "2元/首"; a
            // missing or empty price shows "0元/首", and a non-numeric one throws and is caught.
            if (price != null && !price.equals("")) {
                int num = Integer.parseInt(price);
                priceView.setText((num / 100) + "元/首");
            } else {
                priceView.setText("0元/首");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the spinner first; onPrepared later calls start, which hides it again. prepareAsync
     * needs a player that has a data source or has been stopped.
     */
    public void prepare() {
        try {
            showLoadingProgress();
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After completion the player is stopped, so it is prepared again; onPrepared then re-enters
     * here with ended false and plays.
     */
    public void start() {
        try {
            if (ended) {
                ended = false;
                prepare();
            } else {
                // The spinner is hidden even if focus is denied, so the controller stays usable
                // for another try.
                closeLoadingProgress();
                if (requestAudioFocus()) {
                    playingProgress.setVisibility(View.VISIBLE);
                    mediaController.setBackgroundResource(R.drawable.ic_cr_pause);
                    mediaPlayer.start();
                    handler.sendEmptyMessage(1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the progress ring, shows the play icon and stops the tick; a null player throws after
     * the UI change and the exception is caught.
     */
    public void pause() {
        try {
            playingProgress.setVisibility(View.GONE);
            mediaController.setBackgroundResource(R.drawable.ic_cr_play);
            mediaPlayer.pause();
            handler.removeMessages(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The UI reset and tick removal come before mediaPlayer.stop, so they still happen when the
     * player is null and stop throws.
     */
    public void stop() {
        try {
            playingProgress.setVisibility(View.GONE);
            mediaController.setBackgroundResource(R.drawable.ic_cr_play);
            handler.removeMessages(1);
            mediaPlayer.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clearing the play flag first makes an onPrepared that is still pending discard its player.
     * The field is left pointing at the released player, so recovery goes through the errored
     * branch of onClick.
     */
    public void release() {
        try {
            SharedPreferencesUtil.setConfig(this, "imusic", sessionId.toString(), false);
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                stop();
                mediaPlayer.release();
                audioManager.abandonAudioFocus(focusListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null or blank messages are ignored and the current text stays.
     */
    public void setMessage(String msg) {
        if (msg != null && msg.trim().length() > 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(msg);
        }
    }

    /**
     * Returns null when the view was never bound.
     */
    public String getSongName() {
        try {
            return songNameView.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void setSongName(String songname) {
        songNameView.setText(songname);
    }

    public void setSinger(String singer) {
        singerView.setText(singer);
    }

    /**
     * Takes a percent from 0 to 100: updateTime supplies the running value and the completion
     * listener sets 100.
     */
    public void setmProgress(int mProgress) {
        playingProgress.setProgress(mProgress);
    }

    /**
     * The spinner and the controller swap visibility, so only one of them shows at a time.
     */
    public void showLoadingProgress() {
        findViewById(R.id.media_loading_progress).setVisibility(View.VISIBLE);
        findViewById(R.id.mediaController).setVisibility(View.GONE);
    }

    public void closeLoadingProgress() {
        findViewById(R.id.media_loading_progress).setVisibility(View.GONE);
        findViewById(R.id.mediaController).setVisibility(View.VISIBLE);
    }

    /**
     * Needs a player; the field is null after onPause or a discarded load.
     */
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sends the same event name to both Umeng and Countly; it is called on clicks that load or
     * resume playback, never on pause.
     */
    private void reportSourceEvent() {

        try {
            switch (type) {
                case 1:
                    MobclickAgent.onEvent(this, "activity_source_rbt_online");
                    CountlyAgent.onEvent(this, "activity_source_rbt_online");
                    break;
                case 2:
                    MobclickAgent.onEvent(this, "activity_source_ringing_online");
                    CountlyAgent.onEvent(this, "activity_source_ringing_online");
                    break;
                case 3:
                    MobclickAgent.onEvent(this, "activity_source_ringbox_online");
                    CountlyAgent.onEvent(this, "activity_source_ringbox_online");
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hold the handles from showProgressDialog so the network callbacks close the right dialog; a
     * second click before the reply overwrites the handle.
     */
    String orderDialog = "", sendDialog = "";

    /**
     * Handles three views: the play controller, the order button and the send-code button.
     */
    @Override
    public void onClick(View view) {

        if (R.id.mediaController == view.getId()) {

            SharedPreferencesUtil.setConfig(this, "imusic", "controllerClicked", true);

            // release set the session flag false, so it is restored before reloading; otherwise
            // onPrepared would throw the new player away.
            if (errored) {
                errored = false;
                SharedPreferencesUtil.setConfig(this, "imusic", sessionId.toString(), true);
                loadUrl(sourceUrl);
                reportSourceEvent();
                return;
            }

            // The player is null after onPause, after discardFailedPlayer, or after onPrepared
            // discarded it, and it is rebuilt from the stored URL.
            if (mediaPlayer == null) {
                loadUrl(sourceUrl);
                reportSourceEvent();
                return;
            }
            if (mediaPlayer.isPlaying()) {
                pause();
            } else {
                start();
                reportSourceEvent();
            }
        } else if (R.id.sure_order_ring == view.getId()) {
            // An empty code blocks the request with a toast, and no dialog is opened.
            if (verifyCodeEdit != null && TextUtils.isEmpty(verifyCodeEdit.getText())) {
                AppUtils.showToast(this, "请输入验证码");
                return;
            }
            orderDialog = DialogManager.showProgressDialog(this, "正在发送订购请求,请您稍等...", null);
            CmdCrDiffnetOrder cmd = new CmdCrDiffnetOrder();
            cmd.request.colorRingId = colorRingId;
            cmd.request.verifyCode = verifyCodeEdit.getText().toString();

            // parentPath is set only when Umeng.Ordersource is non-empty.
            if (!TextUtils.isEmpty(Umeng.Ordersource)) {
                try {
                    cmd.request.parentPath = Umeng.Ordersource;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            UserInfoManager manager = UserInfoManager.getInstance();
            UserInfo userInfo = manager.getUserInfo();
            cmd.request.phone = userInfo.mobile;

            // On a network error the dialog is closed and the server text is shown, or "订购失败" when
            // it is empty.
            NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
                @Override
                public void networkError(Object request, String resultCode, String resultInfo) {
                    DialogManager.closeDialog(orderDialog);
                    AppUtils.showToast(OrderOtherRingActivity.this,
                            TextUtils.isEmpty(resultInfo) ? "订购失败" : resultInfo);
                }

                @Override
                public void networkEnd(Object request) {
                    DialogManager.closeDialog(orderDialog);
                    CmdCrDiffnetOrder cmd = (CmdCrDiffnetOrder) request;
                    // resCode "0" counts as success and closes the screen; any other code shows
                    // the server text or the fallback and keeps the screen open.
                    if (cmd.response.resCode.equals("0")) {
                        AppUtils.showToast(OrderOtherRingActivity.this,
                                TextUtils.isEmpty(cmd.response.resInfo) ? "订购成功，请稍后留意相关短信" : cmd.response.resInfo);
                        // 订购成功，关闭界面
                        finish();
                    } else {
                        AppUtils.showToast(OrderOtherRingActivity.this,
                                TextUtils.isEmpty(cmd.response.resInfo) ? "订购失败" : cmd.response.resInfo);
                    }
                }

            });

        } else if (R.id.sendBtn == view.getId()) {
            // The request carries the phone number, an empty type and the ring id; the code
            // arrives by SMS and is typed into verifyCodeEdit.
            sendDialog = DialogManager.showProgressDialog(this, "正在发送验证码请求,请您稍等...", null);
            CmdCrGetDiffnetVerifycode cmd = new CmdCrGetDiffnetVerifycode();
            UserInfoManager manager = UserInfoManager.getInstance();
            cmd.request.phone = manager.getUserInfo().mobile;
            cmd.request.type = "";
            cmd.request.colorRingId = colorRingId;
            NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
                @Override
                public void networkError(Object request, String resultCode, String resultInfo) {
                    DialogManager.closeDialog(sendDialog);
                    AppUtils.showToast(OrderOtherRingActivity.this, TextUtils.isEmpty(resultInfo) ? "验证码获取失败"
                            : resultInfo);
                }

                @Override
                public void networkEnd(Object request) {
                    DialogManager.closeDialog(sendDialog);
                    CmdCrGetDiffnetVerifycode cmd = (CmdCrGetDiffnetVerifycode) request;
                    // Only resCode "0" counts as delivered; the toast prefers the server's resInfo
                    // over the fixed texts.
                    if (cmd.response.resCode.equals("0")) {
                        AppUtils.showToast(OrderOtherRingActivity.this, TextUtils.isEmpty(cmd.response.resInfo) ? "验证码已下发"
                                : cmd.response.resInfo);
                    } else {
                        AppUtils.showToast(OrderOtherRingActivity.this, TextUtils.isEmpty(cmd.response.resInfo) ? "验证码获取失败"
                                : cmd.response.resInfo);
                    }
                }

            });

        }
    }

    @Override
    public void onPause() {
        // The player is stopped and released and audio focus is given up, then the reference is
        // dropped; the next controller click builds a new player through loadUrl.
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        audioManager.abandonAudioFocus(focusListener);
        mediaPlayer = null;
        super.onPause();
    }

    /**
     * onPause has usually released and nulled the player already, so stop here mostly just resets
     * the UI, and its exception on the null player is caught.
     */
    @Override
    public void onDestroy() {
        stop();
        mediaPlayer = null;
        super.onDestroy();
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }
}
