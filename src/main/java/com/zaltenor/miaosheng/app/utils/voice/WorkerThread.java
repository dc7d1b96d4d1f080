/*
 * A HandlerThread that owns the Agora RtcEngine. The order is: construct, call start(), then call
 * waitForReady, which creates the worker handler and the engine. joinChannel, leaveChannel and
 * exit post to that handler, so they run on this thread in the order they were submitted. They
 * need waitForReady to have run first, because until then mWorkerHandler is null.
 */
package com.zaltenor.miaosheng.app.utils.voice;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import io.agora.rtc.RtcEngine;

/**
 * 语音工作线程：持有声网引擎，进出频道都在这个线程上做，引擎回调经 eventHandler() 分发
 */
public class WorkerThread extends HandlerThread {

    private static final String TAG = "WorkerThread";

    /** 声网项目的 App ID */
    private static final String APP_ID = "YOUR_AGORA_APP_ID";

    private final Context mContext;
    private final EngineEventHandler mEngineEventHandler = new EngineEventHandler();
    private Handler mWorkerHandler;
    private RtcEngine mRtcEngine;

    public WorkerThread(Context context) {
        super(TAG);
        mContext = context;
    }

    /**
     * 等线程跑起来后创建引擎（start() 之后调用）
     */
    public synchronized void waitForReady() {
        if (mWorkerHandler == null) {
            // getLooper blocks until the thread's looper exists, which is why this must follow
            // start(). Synchronizing the null check means only the first call creates the engine.
            mWorkerHandler = new Handler(getLooper());
            mRtcEngine = RtcEngine.create(mContext, APP_ID, mEngineEventHandler.mRtcEventHandler);
            // Asks the engine for volume reports every 200 ms; they arrive as
            // onAudioVolumeIndication and are forwarded as EVENT_TYPE_ON_SPEAKER_STATS.
            mRtcEngine.enableAudioVolumeIndication(200, 3);
        }
    }

    public void joinChannel(final String channel, final int uid) {
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                // No token is passed. ret is only logged, and success shows up later as
                // onJoinChannelSuccess.
                int ret = mRtcEngine.joinChannel(null, channel, "", uid);
                Log.d(TAG, "joinChannel " + channel + " " + uid + " ret " + ret);
            }
        });
    }

    public void leaveChannel(final String channel) {
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                mRtcEngine.leaveChannel();
                Log.d(TAG, "leaveChannel " + channel);
            }
        });
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public EngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    /**
     * 退出频道并结束线程（排在已提交的进出频道之后）
     */
    public void exit() {
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                mRtcEngine.leaveChannel();
                // quitSafely lets messages that are already due finish and then stops the looper;
                // anything posted afterwards is dropped.
                quitSafely();
            }
        });
    }
}
