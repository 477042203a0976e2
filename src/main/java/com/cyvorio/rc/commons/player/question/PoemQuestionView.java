/*
 * Shows one poem module as a question page. It plays the module's audio through a MediaPlayer or
 * its video through a VideoPlayController, and mirrors playback progress on a circular image.
 * showQuestion sets texts and visibility from the module's type fields, starts the media, and may
 * schedule an automatic advance. Package-level listener classes reach into the package-private
 * fields and methods here: click listeners toggle or restart playback, status and completion
 * listeners switch between playing and paused states, and PoemProgressHandler polls updateProgress
 * each second. The shared flags isVideo, finished and playing decide between restarting and
 * resuming video.
 */
package com.cyvorio.rc.commons.player.question;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.NetworkHelpers;
import com.cyvorio.base.video.VideoPlayController;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlinePoemReadInfo;
import com.cyvorio.rc.commons.video.VideoCacheUtil;
import com.cyvorio.rc.commons.widgets.CircleImageView;
import com.cyvorio.rc.commons.widgets.VideoStateView;

/**
 * The answer methods report fixed results: always answered and submitted, never passed, a zero
 * score and an empty answer.
 */
public class PoemQuestionView extends RelativeLayout implements IQuestionView<OnlinePoemReadInfo.PoemModule> {

    static final String TAG = PoemQuestionView.class.getSimpleName();

    private IQuestionView.IndexChangeListener indexChangeListener;
    /**
     * Package-visible so PoemNextClickListener can reach it. autoAdvance also calls it without a
     * null check, so it must be set before a module with mediaType 0 is shown.
     */
    IQuestionView.NextClickListener nextClickListener;
    
    private CYSinglePageView.Builder builder;
    
    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }

    /**
     * Accepts and discards the passed view.
     */
    @Override
    public void addQuestionView(View view) {
        
    }

    @Override
    public View showQuestion(OnlinePoemReadInfo.PoemModule scene) {
        // Notifies the index listener with (0, 0, true) before any content is bound.
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(0, 0, true);
        }
        // Kept so that later calls can read its URLs and mediaType: checkNetworkReady, startVideo,
        // resumeVideo and the state methods.
        module = scene;
        
        ImageFetcher.getInstance().display(scene.coverUrl, posterView, R.drawable.ic_poem_video_place_default);

        // mediaType 2 selects audio and shows the Lottie animation; every other value, including
        // 0, is treated as video.
        if (scene.mediaType == 2) {
            isVideo = false;
            lottieView.setVisibility(View.VISIBLE);
        } else {
            isVideo = true;
            lottieView.setVisibility(View.GONE);
        }
        // The poster stays visible until the player reports status code 2 through
        // PoemPlayStatusListener.
        posterView.setVisibility(View.VISIBLE);
        // moduleType picks the heading and hint. Type 1 (poet introduction) hides the tip and
        // divider. Type 2 (poem background) tells the user that answering starts after the media
        // ends. Type 3 (read-along) gives a follow-reading tip plus the poem text. Any other value
        // uses the module's own title and content.
        if (scene.moduleType == 1) {
            tipView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            // Only titleView is null-checked; the other views must exist.
            if (titleView != null) {
                titleView.setText("诗人介绍");
            }
        } else if (scene.moduleType == 2) {
            tipView.setVisibility(View.VISIBLE);
            if (isVideo) {
                tipView.setText("视频结束后，开始答题");
            } else {
                tipView.setText("音频结束后，开始答题");
            }
            dividerView.setVisibility(View.GONE);
            if (titleView != null) {
                titleView.setText("诗词背景");
            }
        } else if (scene.moduleType == 3) {
            tipView.setVisibility(View.VISIBLE);
            if (isVideo) {
                tipView.setText("视频结束后，开始跟读");
            } else {
                tipView.setText("音频结束后，开始跟读");
            }
            dividerView.setVisibility(View.VISIBLE);
            // Only type 3 and the default branch set the subtitle; types 1 and 2 leave whatever
            // text it held from an earlier module.
            subtitleView.setText(scene.content);
            if (titleView != null) {
                titleView.setText("诗词跟读");
            }
        } else {
            tipView.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
            subtitleView.setText(scene.content);
            if (titleView != null) {
                titleView.setText(scene.title);
            }
        }
        progressImage.setImageUrl(scene.iconUrl);
        
        // Audio starts once it is prepared. Video only resumes when checkNetworkReady reports
        // nothing blocking; otherwise the user must press play or answer the state view.
        if (scene.mediaType == 2) {
            prepareAudio(scene.audioUrl);
        } else {
            // The path is set and finished is cleared before the network check, so a later retry
            // from the state view resumes rather than restarts.
            videoController.setVideoPath(scene.videoUrl);
            finished = false;
            if (!checkNetworkReady()) {
                resumeVideo();
            }
        }
        
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        // The container is collapsed to a 1-pixel height while a poem module shows; reset and
        // onDetachedFromWindow restore WRAP_CONTENT.
        params.height = 1;
        container.setLayoutParams(params);
        autoAdvance(scene);
        return this;
    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
        indexChangeListener = listener;
    }

    @Override
    public void setNextClickListener(IQuestionView.NextClickListener listener) {
        nextClickListener = listener;
    }
    
    @Override
    public void reset() {
        // Undoes showQuestion's layout changes: the container returns to WRAP_CONTENT and the
        // poster is shown again.
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(params);
        posterView.setVisibility(View.VISIBLE);
        // Both calls share one try, so if stopping the video throws, the audio player is not
        // reset. Failures are only logged.
        try {
            videoController.stop();
            audioPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes pending update messages so the ring stops refreshing after the reset.
        stopProgressTimer();
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
    }

    @Override
    public boolean isAnswered() {
        return true;
    }

    @Override
    public void setAnswerState(String correctAnswer, boolean answered) {
        
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unlike reset, this pauses the audio instead of resetting it, so its data source stays
        // set.
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(params);
        try {
            videoController.stop();
            audioPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopProgressTimer();
    }
    
    private OnlinePoemReadInfo.PoemModule module;
    /**
     * Package-visible so the completion and status listeners can set its maximum and progress
     * directly.
     */
    CircleImageView progressImage;
    private ImageView playButton;
    private LottieAnimationView lottieView;
    private ImageView replayView;
    private VideoPlayController videoController;
    private TextView tipView;
    private View dividerView;
    private TextView subtitleView;
    private TextView titleView;
    private ViewGroup container;
    /**
     * Read for duration and position only; playback commands go through videoController.
     */
    IjkVideoView videoView;
    ImageView posterView;
    VideoStateView stateView;
    MediaPlayer audioPlayer;
    /**
     * Carries the update message whose what value matches
     * PoemProgressHandler.MESSAGE_UPDATE_PROGRESS.
     */
    private Handler handler;
    /**
     * Set in showQuestion: false only for mediaType 2.
     */
    boolean isVideo;
    /**
     * When true, retry and go-play restart the video from its start through startVideo instead of
     * resuming it.
     */
    boolean finished;
    /**
     * Set by status code 3 and cleared when checkNetworkReady blocks. resumeVideo reloads the path
     * only while it is false.
     */
    boolean playing;
    
    /**
     * Stops any running video and sets finished before the network check. If the check blocks, the
     * state view's retry later restarts from the beginning.
     */
    final void playVideoClick() {
        if (videoController != null && videoController.isPlaying()) {
            videoController.stop();
        }
        finished = true;
        if (checkNetworkReady()) {
            return;
        }
        startVideo();
    }
    
    /**
     * Rewinds to 0 and starts again, so the play button always replays the audio from its start.
     */
    final void resetAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
            audioPlayer.seekTo(0);
        }
        startPlayback();
    }
    
    /**
     * stop and reset return the player to idle so a new data source can be set. Preparation runs
     * asynchronously and playback starts once the player is ready. Failures are only logged.
     */
    private void prepareAudio(String uri) {
        try {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.setDataSource(uri);
            // The listener is registered before prepareAsync, so it is in place when preparation
            // finishes.
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    startPlayback();
                }
            });
            audioPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start, the UI update and the timer share one try block: if start throws, the UI keeps its
     * previous state and no timer runs.
     */
    final void startPlayback() {
        try {
            audioPlayer.start();
            showPlayingState();
            startProgressTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * questionType 48 never auto-advances. Otherwise only mediaType 0 moves to the next page,
     * after 100 ms, through nextClickListener.
     */
    private void autoAdvance(OnlinePoemReadInfo.PoemModule scene) {
        if (scene.questionType == 48) {
            
        } else if (scene.mediaType == 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextClickListener.onNextClick();
                }
            }, 100);
        }
    }
    
    /**
     * Shows the network state view when the video can't be played right away.
     * Returns true if playback has to wait for the user.
     */
    final boolean checkNetworkReady() {
        // With no network at all, the error is shown with the play button so the user can retry.
        if (!NetworkHelpers.isNetworkAvailable(getContext())) {
            stateView.setVisibility(View.VISIBLE);
            stateView.showNetworkError();
            playButton.setVisibility(View.VISIBLE);
            playing = false;
        } else if (!VideoCacheUtil.isCached(module.videoUrl) && NetworkHelpers.isMobileNetwork(getContext())) {
            stateView.setVisibility(View.VISIBLE);
            stateView.showWifiWarning();
            playButton.setVisibility(View.VISIBLE);
            playing = false;
        } else {
            return false;
        }
        return true;
    }
    
    /**
     * If the video is already playing, it only seeks to 0. Otherwise it reloads the path and
     * starts, so the video always begins from its start. The timer starts either way.
     */
    final void startVideo() {
        if (videoController != null) {
            if (videoController.isPlaying()) {
                videoController.seekTo(0);
            } else {
                videoController.setVideoPath(module.videoUrl);
                videoController.start();
            }
            startProgressTimer();
        }
    }
    
    /**
     * Does nothing while the video is playing. If playing is false, the path is reloaded first; if
     * it is true, start continues from the current position.
     */
    final void resumeVideo() {
        if (videoController != null && !videoController.isPlaying()) {
            if (!playing) {
                videoController.setVideoPath(module.videoUrl);
            }
            videoController.start();
            startProgressTimer();
        }
    }
    
    /**
     * PoemProgressHandler calls this each second. It sets the maximum to the duration, then the
     * progress to the current position, for example 3000 of 12000 ms.
     */
    final void updateProgress() {
        if (isVideo) {
            if (videoView != null) {
                progressImage.setMaxValue(videoView.getDuration());
                progressImage.setprogress(videoView.getCurrentPosition());
            }
        } else {
            if (audioPlayer != null) {
                progressImage.setMaxValue(audioPlayer.getDuration());
                progressImage.setprogress(audioPlayer.getCurrentPosition());
            }
        }
    }
    
    /**
     * For video, clearing finished means a resume that the network check blocks is later resumed
     * rather than restarted. Pausing needs no network check; resuming does.
     */
    final void togglePlayPause() {
        if (isVideo) {
            finished = false;
            if (videoController != null) {
                if (videoController.isPlaying()) {
                    videoController.pause();
                    showPausedState();
                } else {
                    if (checkNetworkReady()) {
                        return;
                    }
                    resumeVideo();
                    showPlayingState();
                }
            }
        } else {
            if (audioPlayer != null) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    showPausedState();
                } else {
                    startPlayback();
                    showPlayingState();
                }
            }
        }
    }

    /**
     * Hides the play button and state view and starts the timer. Only audio modules swap the
     * replay icon for the running Lottie animation.
     */
    final void showPlayingState() {
        playButton.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        startProgressTimer();
        if (module.mediaType == 2) {
            lottieView.setVisibility(View.VISIBLE);
            replayView.setVisibility(View.GONE);
            lottieView.playAnimation();
        }
    }

    /**
     * Mirrors showPlayingState: shows the play button and stops the timer. Audio modules show the
     * replay icon and stop the animation.
     */
    final void showPausedState() {
        playButton.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
        stopProgressTimer();
        if (module.mediaType == 2) {
            replayView.setVisibility(View.VISIBLE);
            lottieView.setVisibility(View.GONE);
            if (lottieView != null) {
                lottieView.cancelAnimation();
            }
        }
    }
    
    /**
     * Sends an immediate update; PoemProgressHandler then repeats it each second.
     */
    private void startProgressTimer() {
        handler.obtainMessage(PoemProgressHandler.MESSAGE_UPDATE_PROGRESS).sendToTarget();
    }
    
    /**
     * Removes every pending update message, which ends the repeating chain.
     */
    private void stopProgressTimer() {
        handler.removeMessages(PoemProgressHandler.MESSAGE_UPDATE_PROGRESS);
    }

    @Override
    public boolean isPassed() {
        return false;
    }

    @Override
    public boolean submit() {
        return true;
    }

    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setAnswer(String answer) {
    }

    protected PoemQuestionView() {
        super(null);
    }
}
