package com.zxing.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the QR scanner module's camera screen (com.zxing.qrcode, not published). A camera
 * scanner is not rebuilt: the screen says no camera is available and closes cancelled, so the
 * caller gets no "result".
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText("无法使用相机扫描二维码");
        setContentView(message);
        setResult(RESULT_CANCELED);
        finish();
    }
}
