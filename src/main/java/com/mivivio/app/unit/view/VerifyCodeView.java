/*
 * A button for requesting an SMS code whose state callers set with setStatus. Sending disables it.
 * Sent disables it and starts a 60-second CountDownTimer that shows the seconds left. Failed
 * cancels any countdown and re-enables it. mTimer holds the one running timer: starting a
 * countdown cancels the previous one, and detaching from the window cancels it so no tick updates
 * a detached view.
 */
package com.mivivio.app.unit.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mivivio.app.unit.R;

/**
 * 获取短信验证码的按钮：发送中不可点，发送成功后倒计时 60 秒再恢复，发送失败立即恢复。
 */
public class VerifyCodeView extends AppCompatTextView {

    /**
     * The values setStatus accepts; any other value leaves the view unchanged.
     */
    public static final int STATUS_SENDING = 3;
    public static final int STATUS_SENT = 4;
    public static final int STATUS_FAILED = 5;

    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private CountDownTimer mTimer;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text set in the layout is kept; only an empty view gets the default label.
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.verify_code_get);
        }
    }

    public void setStatus(int status) {
        switch (status) {
            case STATUS_SENDING:
                setEnabled(false);
                setText(R.string.verify_code_sending);
                break;
            case STATUS_SENT:
                setEnabled(false);
                startCountDown();
                break;
            case STATUS_FAILED:
                cancelCountDown();
                setEnabled(true);
                setText(R.string.verify_code_get_again);
                break;
            default:
                break;
        }
    }

    private void startCountDown() {
        cancelCountDown();
        // Ticks every 1000 ms over 60000 ms, and onFinish re-enables the button with the retry
        // label.
        mTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 向上取整，第一跳显示 60
                setText(getResources().getString(R.string.verify_code_count_down,
                        (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // Clearing mTimer marks that no countdown is running, so a later cancelCountDown
                // does nothing.
                mTimer = null;
                setEnabled(true);
                setText(R.string.verify_code_get_again);
            }
        };
        mTimer.start();
    }

    private void cancelCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before super stops ticks that would otherwise call setText after the view is
        // detached.
        cancelCountDown();
        super.onDetachedFromWindow();
    }
}
