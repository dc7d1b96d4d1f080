/*
 * A singleton holding the array resource and frame rate for the next animation.
 * createProgressDialogAnim reads both at call time into a FramesSequenceAnimation, so later setter
 * calls do not change animations already made.
 */
package com.zaltenor.miaosheng.app.utils.animutil;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 逐帧动画：把数组资源里的图片按 fps 循环播放到 ImageView 上，直到 stop。
 * 先 setResId、setFps，再 createProgressDialogAnim 用当时的设置生成一个动画。
 */
public class AnimationsContainer {

    private static AnimationsContainer mInstance;
    private int mResId;
    /**
     * Must be positive, because the frame delay is 1000 / mFps: 10 gives 100 ms, and 0 would
     * divide by zero.
     */
    private int mFps = 10;

    public static synchronized AnimationsContainer getInstance() {
        if (mInstance == null) {
            mInstance = new AnimationsContainer();
        }
        return mInstance;
    }

    public void setResId(int resId) {
        mResId = resId;
    }

    public void setFps(int fps) {
        mFps = fps;
    }

    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        // Resolves each array item to a drawable id, with items that are not resources becoming 0;
        // the TypedArray is recycled afterwards.
        TypedArray array = imageView.getResources().obtainTypedArray(mResId);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return new FramesSequenceAnimation(imageView, frames, 1000 / mFps);
    }

    public static class FramesSequenceAnimation {

        private final ImageView mImageView;
        private final int[] mFrames;
        private final int mDelayMillis;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private int mIndex;
        private boolean mRunning;

        /**
         * Shows the current frame, advances the index with wrap-around and schedules itself again;
         * with 4 frames at 100 ms the order is 0, 1, 2, 3, 0 and so on.
         */
        private final Runnable mNextFrame = new Runnable() {
            @Override
            public void run() {
                // Stops a frame that was already queued when stop ran.
                if (!mRunning) {
                    return;
                }
                mImageView.setImageResource(mFrames[mIndex]);
                mIndex = (mIndex + 1) % mFrames.length;
                mHandler.postDelayed(this, mDelayMillis);
            }
        };

        private FramesSequenceAnimation(ImageView imageView, int[] frames, int delayMillis) {
            mImageView = imageView;
            mFrames = frames;
            mDelayMillis = delayMillis;
        }

        public void start() {
            // The guard stops a second start from posting a second chain, and stops empty frames
            // from making the modulo divide by zero.
            if (mRunning || mFrames.length == 0) {
                return;
            }
            mRunning = true;
            mIndex = 0;
            // The first frame is drawn at once on the calling thread, so start should be called on
            // the main thread, where the later frames also run.
            mNextFrame.run();
        }

        public void stop() {
            mRunning = false;
            // Removing the pending callback ends the chain.
            mHandler.removeCallbacks(mNextFrame);
        }
    }
}
