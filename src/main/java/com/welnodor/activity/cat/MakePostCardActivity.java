package com.welnodor.activity.cat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberen.imusicdiy.R;
import com.telmerex.imusic.utils.AppUtils;
import com.welnodor.KKMusicFmApplication;
import com.welnodor.activity.postcard.PhotoWallActivity;

import java.util.ArrayList;

/**
 * The postcard maker: collects the photos (from the photo wall or the clip screen, code 100 with
 * "paths"), a song (from DIYMusicActivity), a title and a text, then opens the template screen.
 * It closes when the card has been saved (message 0 on mHandler).
 */
public class MakePostCardActivity extends Activity implements View.OnClickListener {
    private static final int REQUEST_MUSIC = 1;
    public static Handler mHandler;

    private TextView photoCount;
    private TextView musicName;
    private EditText titleEdit;
    private EditText descEdit;
    private long msgId = -1L;
    private String msgName;
    private String msgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kkmusic_make_post_card);
        photoCount = (TextView) findViewById(R.id.postcard_photo_count);
        musicName = (TextView) findViewById(R.id.postcard_music_name);
        titleEdit = (EditText) findViewById(R.id.postcard_title);
        descEdit = (EditText) findViewById(R.id.postcard_desc);
        findViewById(R.id.postcard_add_photo).setOnClickListener(this);
        findViewById(R.id.postcard_choose_music).setOnClickListener(this);
        findViewById(R.id.postcard_next).setOnClickListener(this);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    finish();
                }
            }
        };
        readPaths(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readPaths(intent);
    }

    private void readPaths(Intent intent) {
        if (intent != null && intent.getIntExtra("code", -1) == 100) {
            ArrayList<String> paths = intent.getStringArrayListExtra("paths");
            KKMusicFmApplication.mClipPaths.clear();
            if (paths != null) {
                KKMusicFmApplication.mClipPaths.addAll(paths);
            }
        }
        photoCount.setText(String.valueOf(KKMusicFmApplication.mClipPaths.size()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.postcard_add_photo) {
            startActivity(new Intent(this, PhotoWallActivity.class));
        } else if (id == R.id.postcard_choose_music) {
            startActivityForResult(new Intent(this, DIYMusicActivity.class), REQUEST_MUSIC);
        } else if (id == R.id.postcard_next) {
            if (KKMusicFmApplication.mClipPaths.isEmpty()) {
                AppUtils.showToast(this, "暂无图片，请先选择");
                return;
            }
            if (msgUrl == null) {
                AppUtils.showToast(this, "请先选择音乐");
                return;
            }
            KKMusicFmApplication.CardName = titleEdit.getText().toString().trim();
            KKMusicFmApplication.CardDec = descEdit.getText().toString().trim();
            Intent intent = new Intent(this, MakePostCardModeActivity.class);
            intent.putExtra("MSG_ID", msgId);
            intent.putExtra("MSG_NAME", msgName);
            intent.putExtra("MSG_URL", msgUrl);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MUSIC && resultCode == RESULT_OK && data != null) {
            msgId = data.getLongExtra("MSG_ID", -1L);
            msgName = data.getStringExtra("MSG_NAME");
            msgUrl = data.getStringExtra("MSG_URL");
            musicName.setText(msgName);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler = null;
        super.onDestroy();
    }
}
