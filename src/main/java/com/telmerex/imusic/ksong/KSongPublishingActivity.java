/*
 * Lets the user describe a recorded karaoke song and upload it. Either static show overload packs
 * the song's metadata into Intent extras; onCreate reads them back in initData and fills the
 * title, singer and cover image. The title-bar action runs submitWork, which checks the mix file
 * and the network, opens a progress dialog driven by a self-rescheduling handler message, and
 * hands everything to KSongUtil.uploadKsongFile. On success it opens KSongPublishedActivity and
 * finishes; on failure it shows a toast and closes the dialog. Both back paths go through a
 * confirmation prompt.
 */
package com.telmerex.imusic.ksong;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.KSongRecord;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.io.File;

public class KSongPublishingActivity extends BaseActivity{
    private TextView titleTextView;
    private TextView subtitleTextView;
    private IMSimpleDraweeView singerImage;
    private EditText descEditText;
    private CheckBox publicCheckBox;

    private Context activityContext;
    /**
     * Handle returned by DialogManager.showAlertDialog. showExitDialog passes it to closeDialog
     * first, so a repeated back press replaces the earlier prompt instead of stacking a second
     * one.
     */
    private String alertDialog;
    private KSongUploadingDialog uploadingDialog;

    private InputMethodManager inputMethodManager;

    private long songId;
    private long qukuSongId;
    private String songName;
    private String picUrl;
    private int recordId;
    private int averageScore;
    private long totalScore;
    private int playTime;
    private long totalByteLength;
    private String mixFilePath;
    private String singerName;
    private String description;

    /**
     * Simulated percentage shown in the upload dialog, not tied to bytes sent. submitWork resets
     * it to 0 for each upload, and each handler tick adds one.
     */
    private int uploadProgress = 0;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity.
     * Message 1 is the progress tick, and the same handler also carries focusRunnable.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Stops ticking once the dialog is gone or progress is past 99. Otherwise it
                    // shows the value and re-posts itself after 300 ms. Starting from 0, the bar
                    // reaches 99 after 100 ticks, about 30 seconds, then holds until onSuccess
                    // sets 100.
                    if(uploadingDialog==null || ! uploadingDialog.isShowing()
                            || uploadProgress > 99){
                        removeMessages(1);
                    }else {
                        uploadingDialog.setProgress(uploadProgress);
                        sendEmptyMessageDelayed(1, 300);
                    }
                    // Runs on the stop path too. submitWork resets the value to 0 before the next
                    // upload.
                    uploadProgress ++ ;
                    break;
                default:
            }
        }
    };

    /**
     * Focusing the field fires its focus listener, which toggles the soft keyboard. The null check
     * guards a run after the view was never bound.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if(descEditText!=null){
                descEditText.requestFocus();
            }
        }
    };

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        mTitleBar.setTitle("发布");
        // This action is the only path into submitWork.
        mTitleBar.addIcon("完成", new MenuItem.OnMenuItemClickListener(){
            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                submitWork();
            }
        });
        mTitleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener(){
            @Override
            public void onBackIconClick() {
                showExitDialog();
            }
        });
    }

    /**
     * Does not call super, so a back press can close the screen only through the confirm button of
     * the exit prompt.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    /**
     * The extra keys here must match the keys read in initData. A mismatch is silent: initData
     * then gets its defaults, 0 for ids and scores, -1 for recordId and null for strings.
     */
    public static void show(Context context, long songId, long qukuSongId, String songName, String singerName, String picUrl,
                            int averageScore, long totalScore, String mixFilePath,
                            int playTime, long totalByteLength, int recordId){
        Intent intent = new Intent(context, KSongPublishingActivity.class);
        intent.putExtra("ksongSongId", songId);
        intent.putExtra("ksongQukuSongId", qukuSongId);
        intent.putExtra("ksongName", songName);
        intent.putExtra("ksongSingerName", singerName);
        intent.putExtra("ksongPicUrl", picUrl);
        intent.putExtra("ksongAverageScore", averageScore);
        intent.putExtra("mKSongMixFilePath", mixFilePath);
        intent.putExtra("ksongPlayTime", playTime);
        intent.putExtra("ksongTotalByteLength", totalByteLength);
        intent.putExtra("ksongRecordId", recordId);
        intent.putExtra("ksongTotalScore", totalScore);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Same extras taken from a saved record. The record's id becomes recordId, which is passed on
     * to the upload.
     */
    public static void show(Context context, KSongRecord ksongRecord){

        Intent intent = new Intent(context, KSongPublishingActivity.class);
        intent.putExtra("ksongSongId", ksongRecord.songId);
        intent.putExtra("ksongQukuSongId", ksongRecord.qukuSongId);
        intent.putExtra("ksongName", ksongRecord.ksongName);
        intent.putExtra("ksongSingerName", ksongRecord.ksingerName);
        intent.putExtra("ksongPicUrl", ksongRecord.pic);
        intent.putExtra("ksongAverageScore", ksongRecord.averageScore);
        intent.putExtra("mKSongMixFilePath", ksongRecord.mixFilePath);
        intent.putExtra("ksongPlayTime", ksongRecord.playTime);
        intent.putExtra("ksongTotalByteLength", ksongRecord.totalByteLength);
        intent.putExtra("ksongRecordId", ksongRecord.id);
        intent.putExtra("ksongTotalScore", ksongRecord.totalScore);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        this.setContentView(R.layout.ksong_publishing_activity);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        initViews();
        initData();

        // Posted on messageHandler rather than run at once, so the removeCallbacksAndMessages call
        // in onDestroy also cancels it if the screen closes within 400 ms.
        messageHandler.postDelayed(focusRunnable, 400);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Losing focus runs the listener's else branch, which hides the keyboard.
        descEditText.clearFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both pending progress ticks and a not-yet-run focusRunnable, so neither touches
        // the views after destruction.
        if(messageHandler!=null){
            messageHandler.removeCallbacksAndMessages(null);
        }
        descEditText.clearFocus();
    }

    private void initViews(){
        singerImage = (IMSimpleDraweeView) findViewById(R.id.ksong_publishing_singer_sdv);

        titleTextView = (TextView) findViewById(R.id.ksong_publishing_title_textview);
        subtitleTextView = (TextView) findViewById(R.id.ksong_publishing_subtitle_textview);
        descEditText = (EditText) findViewById(R.id.ksong_publishing_desc_edittext);
        publicCheckBox = (CheckBox) findViewById(R.id.ksong_publishing_checkbox);

        descEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // toggleSoftInput flips the keyboard state rather than forcing it open. Hiding
                    // on focus loss uses the field's own window token.
                    inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                }else {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * songName must be read before setHint below, because getDefaultDescription builds its text
     * from it.
     */
    private void initData(){
        if(getIntent()!=null){
            songId = getIntent().getLongExtra("ksongSongId", 0);
            qukuSongId = getIntent().getLongExtra("ksongQukuSongId", 0);
            songName = getIntent().getStringExtra("ksongName");
            picUrl = getIntent().getStringExtra("ksongPicUrl");
            averageScore = getIntent().getIntExtra("ksongAverageScore", 0);
            mixFilePath = getIntent().getStringExtra("mKSongMixFilePath");
            playTime = getIntent().getIntExtra("ksongPlayTime", 0);
            totalByteLength = getIntent().getLongExtra("ksongTotalByteLength", 0);
            singerName = getIntent().getStringExtra("ksongSingerName");
            recordId = getIntent().getIntExtra("ksongRecordId", -1);
            totalScore = getIntent().getLongExtra("ksongTotalScore", 0);
        }

        // The hint shows the same default text that submitWork uploads when the field is left
        // empty.
        descEditText.setHint(getDefaultDescription());
        titleTextView.setText(songName);
        subtitleTextView.setText(singerName);
        ImageLoaderUtils.load(this, singerImage, picUrl);
    }

    private void showExitDialog() {
        // On the first call alertDialog is still null.
        DialogManager.closeDialog(alertDialog);
        descEditText.clearFocus();
        alertDialog = DialogManager.showAlertDialog(activityContext,
            "提示", "作品还没有发布，确定要退出吗？",
            false, "确定", new DialogManager.IClickListener() {
                @Override
                public boolean click(Dialog dlg, View v) {
                    // Confirming discards the unpublished work from this screen. It opens the
                    // user's record list, then finishes this activity.
                    KSongUtil.jumpToMyRecord(activityContext);
                    finish();
                    return true;
                }
            }, "取消", new DialogManager.IClickListener() {
                @Override
                public boolean click(Dialog dlg, View v) {
                    return true;
                }
            });
    }

    private void submitWork() {

        // Checks run in order: path present, file exists and is a regular file, network available.
        // Each failure shows a toast and returns before any dialog or tick is created.
        if(TextUtils.isEmpty(mixFilePath)){
            AppUtils.showToast(activityContext, "录音文件不存在");
            return ;
        }
        final File originFile = new File(mixFilePath);
        if(!originFile.exists() || !originFile.isFile()){
            AppUtils.showToast(activityContext, "录音文件不存在");
            return ;
        }

        if(!NetworkUtil.isNetworkConnectivity(activityContext)){
            AppUtils.showToast(activityContext, "无网络");
            return ;
        }

        descEditText.clearFocus();
        // Dismissing a leftover dialog fires its dismiss listener, which removes message 1.
        // Progress is then reset and any tick is removed again, so only one tick chain drives the
        // new dialog.
        if(uploadingDialog!=null && uploadingDialog.isShowing()){
            uploadingDialog.dismiss();
        }
        uploadProgress = 0;
        messageHandler.removeMessages(1);
        uploadingDialog = new KSongUploadingDialog(activityContext);
        uploadingDialog.setTitle("作品上传中...");
        uploadingDialog.setCancelable(false);
        uploadingDialog.setCanceledOnTouchOutside(false);
        uploadingDialog.setProgress(uploadProgress);
        // Stops the ticks however the dialog closes, whether through success, failure or a later
        // submit.
        uploadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                messageHandler.removeMessages(1);
            }
        });
        uploadingDialog.show();

        // The first tick shows 0 and schedules the next, leaving uploadProgress at 1.
        messageHandler.sendEmptyMessage(1);

        // Keeps the raw text. Only the value sent falls back to the default, and whitespace-only
        // text is not empty, so it is sent as typed.
        description = descEditText.getText().toString();

        String tempDescription = description;
        if (TextUtils.isEmpty(description)) {
            tempDescription = getDefaultDescription();
        }

        // The boolean before the callback is true when the public checkbox is unchecked. For
        // example, a checked box sends false.
        KSongUtil.uploadKsongFile(activityContext, recordId,
            songId, qukuSongId, songName,
            picUrl, tempDescription,
            averageScore, totalScore, playTime,
            originFile, totalByteLength, !publicCheckBox.isChecked(), new KSongUtil.OnKSongUploadFileCallBack() {
                @Override
                public void onSuccess(KSong ksong, String msg) {
                    // Jumps the bar to 100 before dismissing, and the dismiss listener then stops
                    // any remaining tick. The published screen receives the returned KSong
                    // together with songId.
                    if(uploadingDialog!=null && uploadingDialog.isShowing()){
                        uploadingDialog.setProgress(100);
                        uploadingDialog.dismiss();
                    }
                    AppUtils.showToast(activityContext, msg);

                    Intent intent = new Intent(activityContext, KSongPublishedActivity.class);
                    intent.putExtra("ksongObject", ksong);
                    intent.putExtra("ksongSongId", songId);
                    activityContext.startActivity(intent);
                    finish();
                }

                @Override
                public void onFail(String errorMsg) {
                    AppUtils.showToast(activityContext, errorMsg);
                    if(uploadingDialog!=null && uploadingDialog.isShowing()){
                        uploadingDialog.dismiss();
                    }
                }
            }
        );
    }

    /**
     * With a song name the text quotes it between Chinese title marks. Without one, such as when
     * the extra is missing, a generic sentence is used.
     */
    private String getDefaultDescription(){
        return TextUtils.isEmpty(songName)? "我唱了一首歌，快来听听吧" : "这是我唱的《"+songName+"》，快来听听吧！";
    }
}
