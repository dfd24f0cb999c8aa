/*
 * A TextView that counts down from a given number of milliseconds, showing what remains as
 * HH:MM:SS and notifying an optional listener at zero. start replaces any running timer, the
 * CountDownTimer rewrites the text each second, and the timer is cancelled when the view leaves
 * the window.
 */
package com.velritec.fgsdk.ui.myview.cv;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时控件，显示剩余时间，结束时回调
 */
public class CountdownView extends TextView {

    private CountDownTimer timer;
    private OnCountdownEndListener onCountdownEndListener;

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }

    /**
     * 开始倒计时
     * @param millis 毫秒
     */
    public void start(long millis) {
        // Cancelling the previous timer stops two timers from writing the text and from both
        // calling the end listener.
        if (timer != null) {
            timer.cancel();
        }
        showTime(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The last tick can come with time still left, so the text is forced to 00:00:00
                // before the listener runs.
                showTime(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // 所在界面关闭时停止倒计时
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void showTime(long millis) {
        // Rounds up to whole seconds, so 1500 ms shows 00:00:02 and only 0 shows 00:00:00. For
        // example, 3723000 ms is 3723 s, shown as 01:02:03.
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
