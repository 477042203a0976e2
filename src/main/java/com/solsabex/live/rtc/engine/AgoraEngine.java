/*
 * Wraps the Agora SDK engine as a live-broadcast audience client. init creates the SDK engine with
 * the event handler below, joinChannel connects with the AgoraConfig from rtcInfo, and
 * leaveChannel destroys it. The handler ignores every remote user except the anchor (avatarUID),
 * averages that user's video and audio stats over five samples and logs them, and turns anchor
 * join and leave into listener calls on the main thread. rtcEngine is null before init, after a
 * failed create and after leaveChannel, and every forwarding method checks it, so in those states
 * calls do nothing.
 */
package com.solsabex.live.rtc.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.live.rtc.engine.bean.LiveInfo;
import com.solsabex.live.rtc.engine.bean.RtcInfo;
import com.solsabex.live.rtc.log.LogConstant;
import com.solsabex.live.rtc.log.LogUtils;
import com.solsabex.live.rtc.log.bean.LiveLogBean;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class AgoraEngine implements RtcEngine {
    private final String logTag = this.getClass().getSimpleName();

    private Context context;
    /**
     * Null until init succeeds and again after leaveChannel; every method that uses it checks for
     * null first.
     */
    private io.agora.rtc.RtcEngine rtcEngine;
    /**
     * May be null or replaced at any time; each callback checks it before calling.
     */
    private RtcListener listener;
    /**
     * Replaced with a new renderer view each time the anchor joins.
     */
    private SurfaceView surfaceView;
    private RtcInfo rtcInfo;
    /**
     * Running totals and sample counts for the anchor's video and audio stats; each pair is reset
     * after every fifth sample.
     */
    private LiveLogBean remoteVideoLog = new LiveLogBean();
    private int remoteVideoCount = 0;
    private LiveLogBean remoteAudioLog = new LiveLogBean();
    private int remoteAudioCount = 0;
    /**
     * Anchor join and leave work is posted here so that views are created and listeners run on the
     * main thread, whichever thread delivers the SDK callback.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
            // Only the anchor's stream is measured; stats for other remote users are dropped
            // before they touch the totals.
            if (stats.uid != rtcInfo.agoraConfig.avatarUID)
                return;


            remoteVideoLog.subType = LogConstant.watchVideo;
            remoteVideoLog.channel = rtcInfo.agoraConfig.liveChannel;
            remoteVideoLog.uid = rtcInfo.agoraConfig.liveUID;
            remoteVideoLog.teacherRole = rtcInfo.agoraConfig.role;
            remoteVideoLog.teacherId = rtcInfo.agoraConfig.avatarUID;
            // Bitrate, frame rate and delay are summed across samples; for example, delays of 100,
            // 120, 80, 90 and 110 sum to 500 and are logged as 100.
            remoteVideoLog.bitRate += stats.receivedBitrate;
            remoteVideoLog.decoderRate += stats.decoderOutputFrameRate;
            remoteVideoLog.delay += stats.delay;

            remoteVideoCount++;
            // On the fifth sample the sums become averages and the log is sent. A new bean and a
            // zero count then start the next window, so the bean just sent is not changed by later
            // samples.
            if (remoteVideoCount == 5) {
                remoteVideoLog.bitRate /= 5;
                remoteVideoLog.decoderRate /= 5;
                remoteVideoLog.delay /= 5;
                LogUtils.sendLive(context, remoteVideoLog);
                remoteVideoLog = new LiveLogBean();
                remoteVideoCount = 0;
            }
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);
            if (stats.uid != rtcInfo.agoraConfig.avatarUID)
                return;

            remoteAudioLog.subType = LogConstant.watchAudio;
            remoteAudioLog.channel = rtcInfo.agoraConfig.liveChannel;
            remoteAudioLog.uid = rtcInfo.agoraConfig.liveUID;
            remoteAudioLog.teacherRole = rtcInfo.agoraConfig.role;
            remoteAudioLog.teacherId = rtcInfo.agoraConfig.avatarUID;
            remoteAudioLog.bitRate += stats.receivedBitrate;
            // The audio log reuses the video fields: decoderRate holds the received sample rate
            // and delay holds the network transport delay.
            remoteAudioLog.decoderRate += stats.receivedSampleRate;
            remoteAudioLog.delay += stats.networkTransportDelay;

            remoteAudioCount++;
            if (remoteAudioCount == 5) {
                remoteAudioLog.bitRate /= 5;
                remoteAudioLog.decoderRate /= 5;
                remoteAudioLog.delay /= 5;
                LogUtils.sendLive(context, remoteAudioLog);
                remoteAudioLog = new LiveLogBean();
                remoteAudioCount = 0;
            }
        }

        @Override
        public void onJoinChannelSuccess(String s, int i, int i1) {
            super.onJoinChannelSuccess(s, i, i1);
            LogUtil.error("ztzt", "onJoinChannelSuccess i：" + i + " i1：" + i1);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            super.onUserOffline(uid, reason);
            // Only the anchor leaving is reported; other users going offline raise no listener
            // call.
            if (uid == rtcInfo.agoraConfig.avatarUID) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onAnchorLeft();
                    }
                });

            }
        }

        @Override
        public void onWarning(int warningCode) {
            super.onWarning(warningCode);
            Log.w(AgoraEngine.class.getSimpleName(), "warning: " + warningCode);
        }

        @Override
        public void onError(int errorCode) {
            super.onError(errorCode);
            Log.e(AgoraEngine.class.getSimpleName(), "error: " + errorCode);
        }

        @Override
        public void onUserJoined(final int uid, int i1) {
            super.onUserJoined(uid, i1);
            LogUtil.error("ztzt", "onUserJoined uid：" + uid);
            // For the anchor, a renderer view is built on the main thread and passed to the
            // listener, then bound as the remote canvas in hidden mode, which fills the view and
            // crops the overflow.
            if (uid == rtcInfo.agoraConfig.avatarUID) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // leaveChannel may have cleared rtcEngine after this task was posted, so a
                        // late task stops here instead of binding a view to a destroyed engine.
                        if (context == null || rtcEngine == null)
                            return;

                        surfaceView = io.agora.rtc.RtcEngine.CreateRendererView(context);
                        surfaceView.setActivated(true);
                        surfaceView.setEnabled(true);
                        if (listener != null)
                            listener.onAnchorJoined(surfaceView);
                        rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                        rtcEngine.setRemoteRenderMode(uid, VideoCanvas.RENDER_MODE_HIDDEN, 0);
                    }
                });
            } else {
                // Any other user is reported by uid directly on the callback's thread, without
                // going through mainHandler.
                if (listener != null)
                    listener.onPeerJoined(uid);
            }
        }

        @Override
        public void onFirstRemoteVideoFrame(int i, int i1, int i2, int i3) {
        }
    };

    @Override
    public void init(Context context, RtcInfo rtcInfo) {
        // Delegates with no LiveInfo.
        init(context, rtcInfo, null);
    }

    @Override
    public void init(Context context, RtcInfo rtcInfo, LiveInfo liveInfo) {
        // Callbacks read rtcInfo.agoraConfig, so both must be non-null before any engine event
        // arrives.
        this.rtcInfo = rtcInfo;
        // Only the application context is kept; when none is given, BaseApp supplies it.
        if (context == null)
            this.context = BaseApp.getAppContext();
        else
            this.context = context.getApplicationContext();
        try {
            // Sets up the engine as an audience member in a live-broadcasting channel with video
            // on, then applies a 480x360, 15 fps encoder setting with fixed landscape orientation.
            rtcEngine = io.agora.rtc.RtcEngine.create(this.context, rtcInfo.agoraConfig.appId, eventHandler);
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            rtcEngine.enableVideo();
            rtcEngine.setParameters("{\"che.audio.keep.audiosession\":true}");
            rtcEngine.setParameters("{\"che.android_simulator\":false}");

            rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_480x360
                    , VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0
                    , VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE));

        } catch (Exception e) {
            Log.e(logTag, logTag, e);
            rtcEngine = null;
        }

    }

    //加入声网频道
    @Override
    public void joinChannel() {
        if (rtcEngine != null) {
            // Joins with the token, channel and local uid from AgoraConfig and an empty info
            // string; this does nothing if init failed or was never called.
            rtcEngine.joinChannel(rtcInfo.agoraConfig.liveToken, rtcInfo.agoraConfig.liveChannel
                    , "", rtcInfo.agoraConfig.liveUID);
        }
    }


    @Override
    public void leaveChannel() {
        if (rtcEngine != null) {
            // Leaving also destroys the SDK engine and drops the reference, so init must run again
            // before the next join.
            rtcEngine.leaveChannel();
            io.agora.rtc.RtcEngine.destroy();
            rtcEngine = null;
        }
    }


    @Override
    public void setRtcListener(RtcListener rtcListener) {
        this.listener = rtcListener;
    }

    @Override
    public void renewToken(String token) {
        if (rtcEngine != null)
            rtcEngine.renewToken(token);
    }


    @Override
    public void setClientRole(int type) {
        // The type goes straight to the SDK, for example Constants.CLIENT_ROLE_AUDIENCE as used in
        // init.
        if (rtcEngine != null)
            rtcEngine.setClientRole(type);
    }

    @Override
    public void enableVideo() {
        if (rtcEngine != null)
            rtcEngine.enableVideo();
    }

    @Override
    public void enableAudio() {
        if (rtcEngine != null)
            rtcEngine.enableAudio();
    }

    @Override
    public void setupLocalVideo(VideoCanvas videoCanvas) {
        if (rtcEngine != null)
            rtcEngine.setupLocalVideo(videoCanvas);
    }

    @Override
    public void setupRemoteVideo(VideoCanvas videoCanvas) {
        if (rtcEngine != null)
            rtcEngine.setupRemoteVideo(videoCanvas);
    }

    @Override
    public void muteLocalVideoStream(boolean mute) {
        if (rtcEngine != null)
            rtcEngine.muteLocalVideoStream(mute);
    }

    @Override
    public void muteLocalAudioStream(boolean mute) {
        if (rtcEngine != null)
            rtcEngine.muteLocalAudioStream(mute);
    }


}
