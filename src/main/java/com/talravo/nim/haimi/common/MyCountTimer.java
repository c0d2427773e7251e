/*
 * Turns a button into a countdown: it is disabled and shows the seconds left while the timer
 * ticks, then shows endText and is enabled again. The caller must call start.
 */
package com.talravo.nim.haimi.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码按钮倒计时,时间以秒计
 */
public class MyCountTimer extends CountDownTimer {

    private final TextView btn;
    private final String endText;

    public MyCountTimer(long seconds, long intervalSeconds, TextView btn, String endText) {
        // Seconds are converted to milliseconds; for example, (60, 1) counts down from 60000 ms
        // with a tick every 1000 ms.
        super(seconds * 1000, intervalSeconds * 1000);
        this.btn = btn;
        this.endText = endText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        // Integer division drops the fraction, so 59400 ms left shows as 59s.
        btn.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        btn.setText(endText);
        btn.setEnabled(true);
    }
}
