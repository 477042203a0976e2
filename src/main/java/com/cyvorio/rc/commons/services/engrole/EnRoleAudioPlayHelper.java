/*
 * Plays one audio URL through the app-wide player bus service and mirrors its state on a bound
 * ImageView and an optional status listener. The constructor registers a status listener on the
 * bus. Each event for the current playUrl is stored in playStatus, and its UI effect is posted to
 * the UI thread, which sets playing, notifies the listener and swaps the icon. Clicking the bound
 * view pauses or starts playback depending on playing. release unregisters the listener and pauses
 * and releases the bus.
 */
package com.cyvorio.rc.commons.services.engrole;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.util.HashMap;

public class EnRoleAudioPlayHelper {

    /**
     * Set by the posted status runnables, by playSong on an empty URL and by release; decides
     * whether a click pauses or plays.
     */
    private boolean playing;

    private CurrentAudioPlayStatusListener statusListener;

    private ImageView imageView;

    // 音频播放url
    private String playUrl;

    private String questionId;

    /**
     * When true, a PLAYING event pauses playback instead of showing the playing state; release
     * sets it to true.
     */
    private boolean pendingPause;


    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            // Only events whose song URL equals playUrl get through, so events for any other URL
            // leave this helper untouched.
            if (TextUtils.isEmpty(playUrl) || song == null || !song.getUrl().equals(playUrl)) {
                LogUtil.debug("StatusCode", StatusCode.getStatusName(status) + " PlayStatusChangeListener: return");
                return;
            }
            // Recorded on the calling thread before posting, so bindView can later restore the
            // icon that matches the last event.
            playStatus = status;
            LogUtil.debug("StatusCode", StatusCode.getStatusName(status) + " url: " + playUrl);
            switch (status) {
                // Logs event "8038" with the question id and URL; the "" + turns a null id into
                // the text "null". ERROR changes neither playing nor the icon.
                case StatusCode.ERROR: {
                    HashMap<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("questionId", "" + questionId);
                    paramsMap.put("playUrl", "" + song.getUrl());
                    BoxLogUtils.logEvent("8038", paramsMap, false);
                    break;
                }
                case StatusCode.IDLE:
                case StatusCode.DOWNLOADING:
                // All three codes count as preparing and set playing to true, so a click while
                // loading pauses instead of starting again.
                case StatusCode.PREPARED: { // 准备播放
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playing = true;
                            notifyPreparing();
                            showPreparingAnimation();
                        }
                    });
                    break;
                }
                case StatusCode.PLAYING: { // 正在播放状态
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: after setPendingPause(true) during loading, the later
                            // PLAYING event calls pause() and the icon is not switched to playing.
                            if (!pendingPause) {
                                playing = true;
                                notifyPlaying();
                                showPlayingAnimation();
                            } else {
                                pause();
                            }
                        }
                    });
                    break;
                }
                case StatusCode.PAUSED:
                // Codes 6 and 8 are handled the same as PAUSED: playing cleared, onStopped called,
                // idle icon shown.
                case 6:
                case 8: { // 停止播放
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playing = false;
                            notifyStopped();
                            showIdleState();
                        }
                    });

                    break;
                }
                // Differs from the stop case only in calling onCompleted instead of onStopped.
                case StatusCode.COMPLETED: { // 播放完成状态
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playing = false;
                            notifyCompleted();
                            showIdleState();
                        }
                    });

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Last status seen for playUrl, read by bindView; it stays -2 until the first matching event.
     */
    protected int playStatus = -2;
    /**
     * Looked up from the application context under the service name "player_bus".
     */
    private PlayerBusService playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
    protected AnimationDrawable playAnimation;
    protected AnimationDrawable prepareAnimation;
    protected Drawable idleDrawable;

    public EnRoleAudioPlayHelper(Context context) {
        // Registered here, so each instance stays subscribed to the bus until release is called.
        playerBus.getObserver().addPlayStatusChangeListener(playStatusListener);

        // The casts require these resources to be animation drawables.
        playAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_voice_origin_play_anim);
        prepareAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_en_voice_prepare_anim);
        idleDrawable = context.getResources().getDrawable(R.drawable.icon_voice_play_origin_useable);
    }

    public void bindView(ImageView audioImageView) {
        if (audioImageView == null) {
            return;
        }

        this.imageView = audioImageView;
        // Each bind replaces the click handler, and only the most recently bound view is updated
        // afterwards.
        audioImageView.setOnClickListener(new MyClickListener());

        // Restores the icon from the last recorded status, so a newly bound view matches the
        // current playback state.
        switch (playStatus) {
            case StatusCode.ERROR:
            case StatusCode.PAUSED:
            case 6:
            case StatusCode.COMPLETED:
            case 8:
                showIdleState();
                break;

            case StatusCode.IDLE:
            case StatusCode.DOWNLOADING:
            case StatusCode.PREPARED: { // 准备播放
                showPreparingAnimation();
                break;
            }
            case StatusCode.PLAYING: { // 正在播放状态
                showPlayingAnimation();
                break;
            }
            default:
                break;
        }
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * 播放音频
     */
    public void playSong(String songUrl) {
        // An empty URL shows a toast and resets to idle directly, without calling the bus.
        if (TextUtils.isEmpty(songUrl)) {
            ToastUtils.showShortToast(BaseApp.getAppContext(), "音频地址为空");
            playing = false;
            notifyStopped();
            showIdleState();
            return;
        }
        // playUrl is set before playing so the listener's URL filter accepts the events for this
        // song.
        playUrl = songUrl;
        startPlayback();
    }


    public void togglePlayback() {
        if (playing) {
            LogUtil.debug("StatusCode", "pauseVoice");
            pause();
        } else {
            LogUtil.debug("StatusCode", "playNetSong");
            startPlayback();
        }
    }

    /**
     * Bus exceptions are printed and swallowed; the icon only changes when the bus reports the
     * resulting status.
     */
    protected void pause() {
        if (playerBus != null) {
            try {
                playerBus.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void startPlayback() {
        if (!TextUtils.isEmpty(playUrl)) {
            Song song;
            // A local copy plays from the audio file path derived from the URL, the same path
            // AudioDownloadTask renames into; otherwise the Song carries only the URL and an empty
            // path.
            if (EnAudioDownloadHelper.getInstance().audioExists(playUrl)) {
                LogUtil.debug("StatusCode", "AudioExist in local file");
                song = new Song(false, playUrl, FileUtils.getAudioFilePath(playUrl));
            } else {
                song = new Song(true, playUrl, "");
            }

            try {
                playerBus.play(song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Starts the prepare animation, stops the play animation and shows the prepare animation on
     * the bound view, if there is one.
     */
    private void showPreparingAnimation() {
        if (prepareAnimation != null) {
            if (!prepareAnimation.isRunning()) {
                prepareAnimation.start();
            }
            if (playAnimation.isRunning()) {
                playAnimation.stop();
            }
            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView.setImageResource(0);
                imageView.setImageDrawable(prepareAnimation);
            }
        }
    }

    private void showPlayingAnimation() {
        LogUtil.debug("StatusCode", "mAnimationDrawable setImageDrawable");
        if (playAnimation != null) {
            if (!playAnimation.isRunning()) {
                playAnimation.start();
            }
        }
        if (prepareAnimation != null) {
            if (prepareAnimation.isRunning()) {
                prepareAnimation.stop();
            }
        }

        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setImageResource(0);
            imageView.setImageDrawable(playAnimation);
        }
    }

    /**
     * Stops both animations and shows the static icon; callers can also use it to reset the view
     * directly.
     */
    public void showIdleState() {
        if (playAnimation != null) {
            if (playAnimation.isRunning()) {
                LogUtil.debug("StatusCode", "mAnimationDrawable stop");
                playAnimation.stop();
            }
        }

        if (prepareAnimation != null) {
            if (prepareAnimation.isRunning()) {
                LogUtil.debug("StatusCode", "mAnimationPrepareDrawable stop");
                prepareAnimation.stop();
            }
        }

        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setImageResource(0);
            imageView.setImageDrawable(idleDrawable);
        }
    }

    private void notifyCompleted() {
        if (statusListener != null) {
            statusListener.onCompleted();
        }
    }

    private void notifyStopped() {
        if (statusListener != null) {
            statusListener.onStopped();
        }
    }

    private void notifyPlaying() {
        if (statusListener != null) {
            statusListener.onPlaying();
        }
    }

    private void notifyPreparing() {
        if (statusListener != null) {
            statusListener.onPreparing();
        }
    }

    public void setStatusListener(CurrentAudioPlayStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public interface CurrentAudioPlayStatusListener {
        public void onPreparing();

        public void onPlaying();

        public void onStopped();

        public void onCompleted();
    }

    /**
     * Passing false only clears the flag and does not resume playback.
     */
    public void setPendingPause(boolean pendingPause) {
        this.pendingPause = pendingPause;
        if (pendingPause) {
            pause();
        }
    }


    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LogUtil.debug("StatusCode", "onClick");
            togglePlayback();
        }
    }

    public void release() {

        if (playerBus != null) {
            // Unregistering first means the status events caused by the pause below no longer
            // reach this helper, so the idle state is set directly. Nothing registers the listener
            // again, so an instance is not usable after release.
            playerBus.getObserver().removePlayStatusChangeListener(playStatusListener);
        }
        pendingPause = true;
        playing = false;
        showIdleState();
        try {
            if (playerBus != null) {
                playerBus.pause();
                playerBus.releaseAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
