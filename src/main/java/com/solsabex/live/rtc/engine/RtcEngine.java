/*
 * Vendor-neutral contract for an RTC engine: call init with RtcInfo first, then joinChannel, use
 * the media controls while connected, and end with leaveChannel. Events come back through the
 * listener set with setRtcListener. Video setup takes Agora's VideoCanvas type.
 */
package com.solsabex.live.rtc.engine;

import android.content.Context;

import com.solsabex.live.rtc.engine.bean.LiveInfo;
import com.solsabex.live.rtc.engine.bean.RtcInfo;

import io.agora.rtc.video.VideoCanvas;

public interface RtcEngine {
    void init(Context context, RtcInfo rtcInfo);

    void init(Context context, RtcInfo rtcInfo, LiveInfo liveInfo);

    void joinChannel();

    void leaveChannel();

    void renewToken(String token);

    void setClientRole(int type);

    void enableVideo();

    void enableAudio();

    void setupLocalVideo(VideoCanvas videoCanvas);

    void setupRemoteVideo(VideoCanvas videoCanvas);

    void muteLocalVideoStream(boolean mute);

    void muteLocalAudioStream(boolean mute);

    //最外层可观察者调用回调时使用，实现一个rtc监听
    void setRtcListener(RtcListener listener);
}
