/*
 * Application subclass that records itself in a static field on creation and owns two pieces of
 * shared state: a lazily started voice WorkerThread and the accompaniment playlist. The worker is
 * created, started and awaited in initWorkerThread, read with getWorkerThread and stopped with
 * deInitWorkerThread. All three are synchronized on this instance, so they never interleave.
 * getWorkerThread returns null before the first init and after a deInit.
 */
package com.zaltenor.miaosheng.app.applicaton;

import android.app.Application;

import com.zaltenor.miaosheng.app.bean.MusicInfo;
import com.zaltenor.miaosheng.app.utils.voice.WorkerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：持有语音工作线程和房间伴奏的播放列表
 */
public class MiaoShengApplication extends Application {

    /**
     * Null until the platform runs onCreate, so getInstance must not be relied on earlier.
     */
    private static MiaoShengApplication instance;

    private WorkerThread mWorkerThread;

    //伴奏播放列表，播放页面的列表直接用它
    private final List<MusicInfo> mMusicList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MiaoShengApplication getInstance() {
        return instance;
    }

    public synchronized void initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(getApplicationContext());
            mWorkerThread.start();
            // The worker is only stored after start and waitForReady have both returned, so a
            // second caller blocked on the lock sees a started worker.
            mWorkerThread.waitForReady();
        }
    }

    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }

    public synchronized void deInitWorkerThread() {
        if (mWorkerThread != null) {
            mWorkerThread.exit();
            // Clearing the field lets a later initWorkerThread build a fresh thread instead of
            // reusing the exited one.
            mWorkerThread = null;
        }
    }

    public List<MusicInfo> getMusicList() {
        // Returns the live list, not a copy, so changes made through it are seen by every holder.
        return mMusicList;
    }

    public void addMusicInfo(MusicInfo musicInfo) {
        mMusicList.add(musicInfo);
    }

    public void delMusicInfo(MusicInfo musicInfo) {
        // MusicInfo does not override equals, so only the very same instance that was added is
        // removed.
        mMusicList.remove(musicInfo);
    }
}
