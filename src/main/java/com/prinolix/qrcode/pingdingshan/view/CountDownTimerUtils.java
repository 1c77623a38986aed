/*
 * Drives a TextView from a CountDownTimer: every tick disables it and shows the whole seconds left
 * through the login_countdown format, and the finish puts back the retry text and enables it
 * again. Nothing runs until the caller calls start().
 */
package com.prinolix.qrcode.pingdingshan.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;

/**
 * Locks the "get code" view while counting down, showing the seconds left, and frees it at the end.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView textView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Integer division drops the fraction, so 59,999 ms left shows 59 and 999 ms left shows 0.
        textView.setText(textView.getContext().getString(R.string.login_countdown, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        textView.setText(R.string.login_getverify_again);
        textView.setEnabled(true);
    }
}
