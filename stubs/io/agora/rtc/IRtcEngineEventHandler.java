/*
 * Stand-in for the Agora voice SDK's event handler (io.agora.rtc). The served SDK is a native engine
 * that cannot load on this JVM (see RtcEngine). Only the callbacks this stand-in engine makes.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** One speaker in a volume report: uid 0 is the local user; volume is 0..255. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel() {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }
}
