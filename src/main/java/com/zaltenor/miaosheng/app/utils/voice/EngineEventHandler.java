/*
 * Fans out the Agora engine callbacks to every registered AGEventHandler; WorkerThread passes
 * mRtcEventHandler to RtcEngine.create.
 */
package com.zaltenor.miaosheng.app.utils.voice;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 声网引擎回调的分发：把引擎的回调转给所有已注册的 AGEventHandler
 */
public class EngineEventHandler {

    /**
     * Copy-on-write lets pages register or unregister on the main thread while the engine thread
     * is looping over the list.
     */
    private final CopyOnWriteArrayList<AGEventHandler> mHandlers = new CopyOnWriteArrayList<>();

    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (AGEventHandler handler : mHandlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            for (AGEventHandler handler : mHandlers) {
                // speakers lands in data[0], and totalVolume is boxed as an Integer in data[1].
                handler.onExtraCallback(AGEventHandler.EVENT_TYPE_ON_SPEAKER_STATS, new Object[]{speakers, totalVolume});
            }
        }
    };

    public void addEventHandler(AGEventHandler handler) {
        // addIfAbsent keeps a page from receiving each event twice.
        mHandlers.addIfAbsent(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        mHandlers.remove(handler);
    }
}
