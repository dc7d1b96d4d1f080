/*
 * Stand-in for the Agora voice engine (io.agora.rtc.RtcEngine). The served SDK (io.agora.rtc:full-sdk)
 * is a native engine that cannot load on this JVM, so this plain stand-in captures and plays no audio:
 * it keeps the state the app sets on it (channel, mute, speakerphone, audio mixing file, position and
 * volume) and calls back its handler on the thread that joined (join and leave success, and while in
 * a channel a volume report of the local user every interval, always 0 as nothing is captured).
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RtcEngine {

    /** joinChannel while already in a channel. */
    public static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private final IRtcEngineEventHandler mHandler;
    private Handler mCallbackHandler;

    private String mChannel;
    private int mUid;

    private boolean mLocalAudioMuted;
    private boolean mSpeakerphoneEnabled;

    private String mMixingFile;
    private boolean mMixingPaused;
    private long mMixingStart;
    private long mMixingPlayed;
    private int mMixingVolume = 100;

    private int mVolumeInterval;
    private final Runnable mVolumeReport = new Runnable() {
        @Override
        public void run() {
            IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
            local.uid = 0;
            local.volume = 0;
            mHandler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{local}, 0);
            mCallbackHandler.postDelayed(this, mVolumeInterval);
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    /**
     * Ignores the context and app id; Agora's create sets up the native engine and can throw,
     * while this never fails.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    /** Reports the speakers' volumes every interval ms while in a channel; 0 or less turns it off. */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth) {
        mVolumeInterval = interval;
        if (mCallbackHandler != null) {
            mCallbackHandler.removeCallbacks(mVolumeReport);
            if (mChannel != null && interval > 0) {
                mCallbackHandler.postDelayed(mVolumeReport, interval);
            }
        }
        return 0;
    }

    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, final int uid) {
        if (mChannel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        mCallbackHandler = new Handler(looper);
        mChannel = channelName;
        mUid = uid;
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                // Agora assigns a uid when 0 is passed and reports that uid here, calling the
                // handler from its own thread; this passes the uid as given, with elapsed always
                // 0.
                mHandler.onJoinChannelSuccess(channelName, uid, 0);
            }
        });
        if (mVolumeInterval > 0) {
            mCallbackHandler.postDelayed(mVolumeReport, mVolumeInterval);
        }
        return 0;
    }

    public synchronized int leaveChannel() {
        if (mChannel == null) {
            return 0;
        }
        stopAudioMixing();
        mChannel = null;
        mCallbackHandler.removeCallbacks(mVolumeReport);
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.onLeaveChannel();
            }
        });
        return 0;
    }

    /** The channel joined, or null. */
    public synchronized String getChannel() {
        return mChannel;
    }

    public synchronized int getUid() {
        return mChannel == null ? 0 : mUid;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return 0;
    }

    public synchronized boolean isLocalAudioMuted() {
        return mLocalAudioMuted;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        mSpeakerphoneEnabled = enabled;
        return 0;
    }

    public synchronized boolean isSpeakerphoneEnabled() {
        return mSpeakerphoneEnabled;
    }

    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        // Loopback, replace and cycle are ignored and the file is never read, while Agora plays it
        // and stops after the given number of cycles.
        mMixingFile = filePath;
        mMixingPaused = false;
        mMixingPlayed = 0;
        mMixingStart = SystemClock.uptimeMillis();
        return 0;
    }

    public synchronized int stopAudioMixing() {
        mMixingFile = null;
        mMixingPaused = false;
        mMixingPlayed = 0;
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mMixingFile != null && !mMixingPaused) {
            mMixingPlayed += SystemClock.uptimeMillis() - mMixingStart;
            mMixingPaused = true;
        }
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mMixingFile != null && mMixingPaused) {
            mMixingStart = SystemClock.uptimeMillis();
            mMixingPaused = false;
        }
        return 0;
    }

    /** 0..100 */
    public synchronized int adjustAudioMixingVolume(int volume) {
        mMixingVolume = volume;
        return 0;
    }

    public synchronized int getAudioMixingPlayoutVolume() {
        return mMixingVolume;
    }

    /** The file being mixed (playing or paused), or null. */
    public synchronized String getAudioMixingFile() {
        return mMixingFile;
    }

    public synchronized boolean isAudioMixingPaused() {
        return mMixingPaused;
    }

    /** Milliseconds played of the file: time spent playing, as nothing is decoded. */
    public synchronized int getAudioMixingCurrentPosition() {
        if (mMixingFile == null) {
            return 0;
        }
        // This keeps growing with uptime and never stops at the file's end, whereas Agora reports
        // the position of the decoded audio.
        long played = mMixingPlayed + (mMixingPaused ? 0 : SystemClock.uptimeMillis() - mMixingStart);
        return (int) played;
    }
}
