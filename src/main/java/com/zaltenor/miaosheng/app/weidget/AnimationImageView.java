/*
 * Shows a drawable resource once and reports its start and end through the listener. An
 * animation-list runs its frames, and its end fires after the sum of all frame durations; any
 * other drawable ends after the fixed display time. One main-thread Handler holds the pending end
 * callback, so each new loadAnimation call drops the previous end before scheduling its own.
 */
package com.zaltenor.miaosheng.app.weidget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 播放表情的ImageView：资源是animation-list时逐帧播放一轮，是单张图时显示一段时间；开始和结束时回调
 */
public class AnimationImageView extends ImageView {

    private static final int SINGLE_IMAGE_DURATION = 2000; // 单张图显示时长(ms)

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mEndRunnable;

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAnimation(int resId, final OnFrameAnimationListener listener) {
        // A replaced animation's listener never gets onEnd, because its callback is removed here.
        if (mEndRunnable != null) {
            mHandler.removeCallbacks(mEndRunnable);
        }
        Drawable drawable = getResources().getDrawable(resId);
        setImageDrawable(drawable);
        int duration = SINGLE_IMAGE_DURATION;
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            // The end time is the sum of the frame durations: frames of 100, 100 and 200 ms give
            // 400 ms.
            duration = 0;
            for (int i = 0; i < animation.getNumberOfFrames(); i++) {
                duration += animation.getDuration(i);
            }
            animation.start();
        }
        if (listener != null) {
            listener.onStart();
        }
        mEndRunnable = new Runnable() {
            @Override
            public void run() {
                mEndRunnable = null;
                if (listener != null) {
                    listener.onEnd();
                }
            }
        };
        mHandler.postDelayed(mEndRunnable, duration);
    }

    public interface OnFrameAnimationListener {
        void onStart();

        void onEnd();
    }
}
