/*
 * Shows a landscape video screen. On creation it locks the activity to landscape and pauses
 * background audio. onViewCreatedImpl then wires the control bars, wraps the IjkVideoView in a
 * VideoIJKPlayController and gives it the path from the arguments. Status callbacks from the
 * controller start and stop a Handler loop that refreshes the time labels and seek bar once a
 * second; the same Handler hides the bars three seconds after the last touch. With seek recording
 * on, the position is stored in AppPreferences under a key built from the path, restored on the
 * next open, and cleared on completion or error.
 */
package com.cyvorio.exercise.video;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.base.video.VideoIJKPlayController;
import com.cyvorio.base.video.VideoPlayController;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.base.video.observer.PlayBufferingListener;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;
import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.video.VideoCacheUtil;
import com.cyvorio.rc.commons.xutils.DateUtil;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class VideoPlayerFragment extends BaseUIFragment {

    public static String ARG_PATH_URI = "pathUri";
    public static String ARG_TITLE = "bundle_args_title";
    private String videoPath;
    private String title;
    private ViewGroup topBar;
    private ImageView backButton;
    private TextView titleView;
    private ViewGroup bottomBar;
    private ImageView playButton;
    private ImageView pauseButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private ImageView zoomButton;

    /**
     * Pads minutes and seconds to at least two digits, so 5 becomes "05"; values above 99 keep all
     * their digits.
     */
    private DecimalFormat timeFormat = new DecimalFormat("00");

    private IjkVideoView videoView;

    /**
     * Created in onViewCreatedImpl; the lifecycle methods check it for null because an empty path
     * finishes the fragment before it is ever built.
     */
    private VideoPlayController playController;

    private AudioServiceGraded audioService;

    /**
     * When true, onDestroyImpl sets the activity to portrait, undoing the landscape request made
     * in onCreateImpl.
     */
    private boolean restoreOrientation = true;

    /**
     * When false, onKeyDown consumes the back key so it never reaches the base fragment.
     */
    private boolean backEnabled = true;
    /* 是否是全屏模式 */
    private boolean fullScreen = false;

    /**
     * Read from the bundle_args_auto_record_seek argument; it turns on saving, restoring and
     * clearing the stored playback position.
     */
    private boolean seekRecord = false;

    /**
     * When true, the path is swapped for VideoCacheUtil's proxy URL; if that URL is empty, no path
     * is set on the controller at all.
     */
    private boolean useCache = false;

    /**
     * The play and pause ImageViews are toggled by hand here so the buttons change at once, before
     * a status callback refreshes them through updatePlayState.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.video_back) {
                // With a back listener set, the fragment stays open: playback is paused and the
                // listener decides what happens next. Without one, the fragment finishes, which
                // stops playback.
                if (backListener != null) {
                    if (playController.isPlaying()) {
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                        playController.pause();
                    }
                    backListener.onBack();
                } else {
                    finish();
                }
            } else if (id == R.id.play) {
                // Tapping play while already playing does nothing, so action 0 is reported only
                // for an actual start.
                if (playController.isPlaying()) {
                    return;
                }
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                playController.start();
                if (controlListener != null) {
                    controlListener.onControlAction(0);
                }
            } else if (id == R.id.pause) {
                if (playController.isPlaying()) {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    playController.pause();
                }
                // Action 1 is reported even when nothing was playing and the pause was skipped.
                if (controlListener != null) {
                    controlListener.onControlAction(1);
                }
            } else if (id == R.id.zoom) {
            }
        }
    };

    /**
     * Seeking happens only when the finger lifts. It uses the bar's progress, which is in
     * milliseconds because updateProgress sets the bar's max to the duration.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (controlListener != null) {
                controlListener.onControlAction(2);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (videoView != null) {
                videoView.seekTo(seekBar.getProgress());
            }
        }
    };

    private PlayBufferingListener bufferingListener = new PlayBufferingListener() {
        @Override
        public void onBufferingUpdate(float v) {

        }
    };

    /**
     * Maps controller status codes to UI work, and updatePlayState runs first for every code.
     * Codes 0 and 1 stop the once-a-second refresh, and 2 and 3 start it. Code 4 stops it and may
     * save the position. Code 5 marks completion, clears the saved position and closes the
     * fragment.
     */
    private PlayStatusChangeListener statusListener = new PlayStatusChangeListener() {
        @Override
        public void onPlayStatusChange(int status) {
            LogUtil.error("player_dev", "onPlayStatusChange : " + status);
            updatePlayState();
            switch (status) {
                case 0:
                    stopProgressUpdate();
                    break;
                case 1:
                    onPlayPreparing();
                    stopProgressUpdate();
                    break;
                case 2:
                    onPlayStart();
                    startProgressUpdate();
                    break;
                case 3:
                    onPlayResume();
                    startProgressUpdate();
                    break;
                // lastPosition holds the value from the most recent refresh, so the saved position
                // can trail real playback by about a second. The playbackCompleted check keeps a
                // finished video from saving its end position.
                case 4:
                    stopProgressUpdate();
                    // remember where playback stopped so it can be restored next time
                    if (seekRecord && !playbackCompleted) {
                        AppPreferences.setIntValue("sp_seek_position_" + videoPath, lastPosition);
                    }
                    break;
                case 5:
                    // Set before anything else so that a status 4 arriving later does not
                    // overwrite the cleared position.
                    playbackCompleted = true;
                    stopProgressUpdate();
                    if (seekRecord) {
                        AppPreferences.setIntValue("sp_seek_position_" + videoPath, 0);
                    }
                    if (playCompleteListener != null) {
                        playCompleteListener.onPlayComplete();
                    }
                    // finish is posted through UiThreadHandler, so it runs on the UI thread after
                    // this callback has returned.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Position in milliseconds captured by each updateProgress call; this is the value that status
     * 4 saves.
     */
    private int lastPosition;

    private PlayErrorListener errorListener = new PlayErrorListener() {
        @Override
        public void onError(int what, int extra) {
            onPlayError(what, extra);
        }
    };
    /**
     * Set only by status 5 and never reset, so once a video completes, this fragment instance no
     * longer saves positions.
     */
    private boolean playbackCompleted;

    /**
     * Message 1 re-posts itself every 1000 ms until stopProgressUpdate, or onDestroyViewImpl,
     * removes it. Message 2 hides both control bars.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateProgress();
                    sendEmptyMessageDelayed(1, 1000);
                    break;
                case 2:
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private OnPlayCompleteListener playCompleteListener;
    private OnVideoControlListener controlListener;
    private BackListener backListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setDisableTouch();
        setSlideable(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        audioService = (AudioServiceGraded) getActivity().getSystemService("srv_bg_audio_graded");
        audioService.pausePlayback();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Arguments are read here, and getArguments must be non-null, so the fragment has to be
        // created with a bundle.
        videoPath = getArguments().getString(ARG_PATH_URI);
        title = getArguments().getString(ARG_TITLE);
        seekRecord = getArguments().getBoolean("bundle_args_auto_record_seek", false);
        View view = View.inflate(getActivity(), R.layout.layout_video_player, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // fullScreen must be set through setFullScreen before this runs; only entering full screen
        // is applied here.
        if (fullScreen) {
            applyFullScreen(true, view);
        }
        // An empty path shows an error toast and finishes before any view is bound, which leaves
        // playController and the button fields null.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showLongToast(getActivity(), "播放路径错误!!!");
            finish();
            return;
        }
        topBar = (ViewGroup) view.findViewById(R.id.top);
        backButton = (ImageView) view.findViewById(R.id.video_back);
        backButton.setOnClickListener(clickListener);

        titleView = (TextView) view.findViewById(R.id.tv_blockade_content_row_title);
        bottomBar = (ViewGroup) view.findViewById(R.id.bottom);
        bottomBar.setOnClickListener(clickListener);
        playButton = (ImageView) view.findViewById(R.id.play);
        playButton.setOnClickListener(clickListener);
        pauseButton = (ImageView) view.findViewById(R.id.pause);
        pauseButton.setOnClickListener(clickListener);

        currentTimeView = (TextView) view.findViewById(R.id.time_current);
        totalTimeView = (TextView) view.findViewById(R.id.time_total);

        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        zoomButton = (ImageView) view.findViewById(R.id.zoom);
        zoomButton.setOnClickListener(clickListener);
        zoomButton.setVisibility(View.GONE);
        // Gives the track a 3 dp height by writing the progress bar's private height fields
        // through reflection.
        setSeekBarHeight(UIUtils.dip2px(3));

        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)topBar.getLayoutParams();
        topParams.height = UIUtils.dip2px(50);
        topBar.setLayoutParams(topParams);

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams)bottomBar.getLayoutParams();
        bottomParams.height = UIUtils.dip2px(50);
        bottomBar.setLayoutParams(bottomParams);

        videoView = (IjkVideoView) view.findViewById(R.id.bvv_video_player_view);
        videoView.setRender(2);
        // The controller forwards status, buffering and error callbacks to the three listeners
        // registered on the next lines.
        playController = new VideoIJKPlayController(videoView);
        playController.setOnPlayStatusChangeListener(statusListener);
        playController.setOnPlayBufferingListener(bufferingListener);
        playController.setOnPlayErrorListener(errorListener);
        // Any touch shows both bars, reports action 3 and restarts the three-second hide timer by
        // first removing the pending message 2. Returning false leaves the touch unconsumed.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showControls();
                if (controlListener != null) {
                    controlListener.onControlAction(3);
                }
                progressHandler.removeMessages(2);
                progressHandler.sendEmptyMessageDelayed(2, 3000);
                return false;
            }
        });
        if (useCache) {
            String url = VideoCacheUtil.getProxyUrl(videoPath);
            if (!TextUtils.isEmpty(url)) {
                playController.setVideoPath(url);
            }
        } else {
            playController.setVideoPath(videoPath);
        }

        // Uses the same key the status listener writes, so a given path resumes from its own
        // stored value, and 0 means nothing to restore. For example, a stored 90500 seeks to 90.5
        // s and the toast shows that duration as formatted by DateUtil.
        if (seekRecord) {
            // This local shadows the field lastPosition, which stays unchanged until the first
            // progress refresh.
            int lastPosition = AppPreferences.getIntValue("sp_seek_position_" + videoPath, 0);
            if (lastPosition != 0) {
                playController.seekTo(lastPosition);
                ToastUtils.showShortToast(getContext(), "恢复到您上次观看的位置" + DateUtil.formatDuration(lastPosition));
            }

        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Starts the first three-second countdown to hide the bars, even if the user never touches
        // the screen.
        progressHandler.sendEmptyMessageDelayed(2, 3000);
    }

    @Override
    public void onDestroyViewImpl() {
        // Removing every message stops both the refresh loop and any pending hide, so neither
        // touches views after they are gone.
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroyViewImpl();
    }

    @Override
    public void finish() {
        if (playController != null) {
            playController.stop();
        }
        if (controlListener != null) {
            controlListener.onControlAction(4);
        }
        super.finish();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (playController != null) {
            playController.start();
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (playController != null) {
            playController.pause();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Portrait is requested regardless of the orientation the activity had before
        // onCreateImpl.
        if (restoreOrientation) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        audioService.setAudioSource(VideoPlayerFragment.class.getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !backEnabled) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * The work is posted to the UI thread. Clearing the stored position means the next open starts
     * from the beginning.
     */
    private void onPlayError(final int what, final int extra) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (seekRecord) {
                    AppPreferences.setIntValue("sp_seek_position_" + videoPath, 0);
                }
                ToastUtils.showLongToast(getActivity(), "播放错误");
                updatePlayState();
            }
        });
    }

    /**
     * The visibility follows videoView.isPlaying at the moment the posted task runs, not when it
     * was posted, so queued posts all show the latest state.
     */
    private void updatePlayState() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(videoView.isPlaying() ? View.GONE : View.VISIBLE);
                pauseButton.setVisibility(videoView.isPlaying() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void startProgressUpdate() {
        progressHandler.obtainMessage(1).sendToTarget();
    }

    private void stopProgressUpdate() {
        progressHandler.removeMessages(1);
    }

    /**
     * Driven by message 1 each second. The seek bar's max is set to the duration and its progress
     * to the position, both in milliseconds, which lets onStopTrackingTouch pass the progress
     * straight to seekTo.
     */
    private void updateProgress() {
        if (videoView != null) {
            lastPosition = videoView.getCurrentPosition();
            currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
            totalTimeView.setText(formatTime(videoView.getDuration()));
            seekBar.setMax(videoView.getDuration());
            seekBar.setProgress(videoView.getCurrentPosition());
            updatePlayState();
        }
    }

    /**
     * Converts milliseconds to minutes:seconds with no hours part. For example, 125000 is 125 s,
     * so 2 minutes and 5 seconds gives "02:05", and 3725000 gives "62:05".
     */
    private String formatTime(int time) {
        int secound = time / 1000 % 60;
        int mins = time / 1000 / 60;
        return timeFormat.format(mins) + ":" + timeFormat.format(secound);
    }

    /**
     * Setting the maximum and minimum height fields to the same value makes the bar draw at
     * exactly that height. IllegalAccessException is ignored, which leaves the default height.
     */
    private void setSeekBarHeight(int height) {
        try {
            Field mMaxHeight = findField(seekBar, "mMaxHeight");
            mMaxHeight.setAccessible(true);
            mMaxHeight.setInt(seekBar, height);

            Field mMinHeight = findField(seekBar, "mMinHeight");
            mMinHeight.setAccessible(true);
            mMinHeight.setInt(seekBar, height);
        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Walks up from the runtime class towards Object, excluding Object itself, and returns the
     * first declared field with the name. The loop is needed because getDeclaredField searches
     * only one class; returns null when no class in the chain declares the field.
     */
    private static Field findField(Object instance, String name) {
        Class clazz = instance.getClass();
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    private void showControls() {
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Below API 11, full screen is set through window flags; from API 11 on, it is set through the
     * root view's system UI visibility instead.
     */
    private void applyFullScreen(boolean fullscreen, View rootView) {
        if(Build.VERSION.SDK_INT < 11) {
            if(fullscreen) {
                WindowManager.LayoutParams attributes = this.getActivity().getWindow().getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                this.getActivity().getWindow().setAttributes(attributes);
                this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attributes = this.getActivity().getWindow().getAttributes();
                attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getActivity().getWindow().setAttributes(attributes);
                this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else if(fullscreen) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public void setRestoreOrientation(boolean restoreOrientation) {
        this.restoreOrientation = restoreOrientation;
    }

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }
    /**
     * Read once in onViewCreatedImpl, so it takes effect only if set before the view is created.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Read once in onViewCreatedImpl when the path is given to the controller, so it must be set
     * before the view is created.
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * Starts playback like the play button but reports no control action. It needs the view built,
     * because it uses playController and the buttons without null checks.
     */
    public void startPlay() {
        if (playController.isPlaying()) {
            return;
        }
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        playController.start();
    }

    /**
     * Hook for subclasses, called on status 1 before the progress loop is stopped; empty here.
     */
    protected void onPlayPreparing() {

    }

    /**
     * Hook for subclasses, called on status 2 before the progress loop starts; empty here.
     */
    protected void onPlayStart() {

    }

    /**
     * Hook for subclasses, called on status 3 before the progress loop starts; empty here.
     */
    protected void onPlayResume() {

    }

    /**
     * 设置播放回调监听
     */
    public void setPlayCompleteListener(OnPlayCompleteListener l) {
        this.playCompleteListener = l;
    }

    public void setVideoControlListener(OnVideoControlListener l) {
        this.controlListener = l;
    }

    public interface OnPlayCompleteListener {
        void onPlayComplete();
    }

    /**
     * Values sent by this class: 0 for a play tap that starts playback, 1 for a pause tap, 2 when
     * a seek drag starts, 3 for a touch on the video, and 4 on finish.
     */
    public interface OnVideoControlListener {
        void onControlAction(int what);
    }

    public interface BackListener {
        void onBack();
    }
}
