// Stand-in for the Agora RTC engine (a vendor SDK with native media and a cloud service, neither to be
// had here). The engine's events; each does nothing unless overridden.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onWarning(int warningCode) {
    }

    public void onError(int errorCode) {
    }

    public static class RtcStats {
    }

    public static class RemoteVideoStats {
        public int uid;
        public int receivedBitrate;
        public int decoderOutputFrameRate;
        public int delay;
    }

    public static class RemoteAudioStats {
        public int uid;
        public int receivedBitrate;
        public int receivedSampleRate;
        public int networkTransportDelay;
    }
}
