// Stand-in for the Agora RTC engine (a vendor SDK with native media and a cloud service, neither to be
// had here). create() throws, which its caller takes as "no engine"; the
// renderer view is a plain SurfaceView that nothing draws on.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public abstract class RtcEngine {

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        throw new Exception("RTC engine not available");
    }

    public static void destroy() {
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public abstract void setChannelProfile(int profile);

    public abstract void setClientRole(int role);

    public abstract void enableVideo();

    public abstract void enableAudio();

    public abstract void setParameters(String parameters);

    public abstract void setVideoEncoderConfiguration(VideoEncoderConfiguration config);

    public abstract void joinChannel(String token, String channelName, String optionalInfo, int uid);

    public abstract void leaveChannel();

    public abstract void renewToken(String token);

    public abstract void setupLocalVideo(VideoCanvas canvas);

    public abstract void setupRemoteVideo(VideoCanvas canvas);

    public abstract void setRemoteRenderMode(int uid, int renderMode, int mirrorMode);

    public abstract void muteLocalVideoStream(boolean mute);

    public abstract void muteLocalAudioStream(boolean mute);
}
