package com.telmerex.imusic.controller.vip.unicom.until;

import android.os.CountDownTimer;
import android.widget.TextView;

/** The "send code" countdown: the button shows the seconds left and is locked until it ends. */
public class Timer extends CountDownTimer {
    private final TextView button;

    public Timer(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        button.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        button.setClickable(true);
        button.setText("重新发送");
    }
}
