/*
 * The callbacks a room page receives from the voice engine.
 */
package com.zaltenor.miaosheng.app.utils.voice;

/**
 * 声网事件回调：房间页面实现它，并通过 WorkerThread.eventHandler().addEventHandler 注册。
 * 回调来自语音工作线程，改界面要切回主线程。
 */
public interface AGEventHandler {

    /** onExtraCallback 的类型：说话音量提示，data[0] 为 IRtcEngineEventHandler.AudioVolumeInfo[]，data[1] 为总音量 */
    int EVENT_TYPE_ON_SPEAKER_STATS = 8;

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    /**
     * Catch-all for other events; type tells how to read data, as with
     * EVENT_TYPE_ON_SPEAKER_STATS.
     */
    void onExtraCallback(int type, Object... data);
}
