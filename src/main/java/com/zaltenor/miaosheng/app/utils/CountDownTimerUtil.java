/*
 * Thin abstract base over CountDownTimer; subclasses supply onTick and onFinish, and both times
 * are in milliseconds.
 */
package com.zaltenor.miaosheng.app.utils;

import android.os.CountDownTimer;

/**
 * 倒计时: start() 之后每隔 countDownInterval 调一次 onTick, 到时调 onFinish, cancel() 停止
 */
public abstract class CountDownTimerUtil extends CountDownTimer {

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
