/*
 * Overlay of playback controls for an IjkVideoView: a top bar with a back button and title, and a
 * bottom bar with play/pause, elapsed and total time, a seek bar and a zoom button. Button clicks
 * and seek-bar releases drive the attached video view and are reported to an
 * IStatusChangeListener. Back and zoom requests go to an IVideoViewControlAction. A Handler
 * supplies the shared timing: message 1 refreshes progress every 500 ms, and message 2 hides the
 * bars five seconds after they appear while the video plays. setVideoView should be called before
 * the first touch, since toggleControls reads the video view without a null check.
 */
package com.cyvorio.rc.commons.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频控制layout
 */
public class VideoViewControlViewImpl extends RelativeLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, IVideoViewControlView,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener {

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
    private IVideoViewControlAction controlAction;
    /**
     * Last zoom state passed to setZoomStatus. It decides whether a zoom click asks for zoomOut or
     * zoomIn; while it is null, zoom clicks do nothing.
     */
    private IVideoViewControlAction.Status zoomStatus;
    private IjkVideoView videoView;
    /**
     * Set when toggleControls shows the bars and cleared by the hide message, so taps during
     * playback alternate between showing and hiding.
     */
    private boolean controlsShown;
    /**
     * Pads to two digits for formatTime, e.g. 5 becomes "05".
     */
    private DecimalFormat timeFormat = new DecimalFormat("00");
    private IStatusChangeListener statusListener;
    private AudioServiceGraded audioService;
    /**
     * When true, onTouchEvent consumes every touch without toggling the bars.
     */
    private boolean touchDisabled;

    private String viewStyle;
    private boolean showTop;
    /**
     * Pixel sizes read from layout attributes and applied to the seek bar and both bars in
     * onFinishInflate.
     */
    private int seekBarHeight;
    private int navigationHeight;

    /**
     * Created without an explicit Looper, so it binds to the thread constructing the view,
     * normally the main thread, which lets its messages change views.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Progress loop: each message refreshes the bars and schedules the next one 500 ms
                // later, so it runs until something removes message 1.
                case 1:
                    refreshProgress();
                    sendEmptyMessageDelayed(1, 500);
                    break;

                // Auto-hide hides the bars only if the video is still playing; when paused they
                // stay visible. Removing message 1 also ends the progress loop, so refreshProgress
                // cannot re-show the bars right after they are hidden.
                case 2:
                    controlsShown = false;

                    if (videoView.isPlaying()) {
                        topBar.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                    }
                    removeMessages(2);
                    removeMessages(1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public VideoViewControlViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.en_layout_video_view_control_view_m, this);

        // Values read here are used in onFinishInflate, which runs after this constructor when the
        // view is inflated from XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoViewControlViewElement);
        viewStyle = typedArray.getString(R.styleable.VideoViewControlViewElement_viewStyle);
        showTop = typedArray.getBoolean(R.styleable.VideoViewControlViewElement_isShowTop, false);
        // The defaults are raw pixel values (4 and 44 px), because getDimensionPixelSize returns
        // its default unchanged.
        seekBarHeight = typedArray.getDimensionPixelSize(R.styleable.VideoViewControlViewElement_seekBarHeight,
                4);
        navigationHeight = typedArray.getDimensionPixelSize(R.styleable.VideoViewControlViewElement_navigationHeight,
                44);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (BaseApp.getAppContext() != null) {
            audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        }

        topBar = (ViewGroup) findViewById(R.id.top);
        backButton = (ImageView) findViewById(R.id.video_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_blockade_content_row_title);
        titleView.setOnClickListener(this);
        bottomBar = (ViewGroup) findViewById(R.id.bottom);
        bottomBar.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.play);
        playButton.setOnClickListener(this);
        pauseButton = (ImageView) findViewById(R.id.pause);
        pauseButton.setOnClickListener(this);
        currentTimeView = (TextView) findViewById(R.id.time_current);
        totalTimeView = (TextView) findViewById(R.id.time_total);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        zoomButton = (ImageView) findViewById(R.id.zoom);
        zoomButton.setOnClickListener(this);

        // Forces the seek bar track thickness to seekBarHeight, then gives both bars
        // navigationHeight as their height.
        setSeekBarHeight(seekBarHeight);
        RelativeLayout.LayoutParams params = (LayoutParams) topBar.getLayoutParams();
        params.height = navigationHeight;
        topBar.setLayoutParams(params);
        params = (LayoutParams) bottomBar.getLayoutParams();
        params.height = navigationHeight;
        bottomBar.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDisabled) {
            return true;
        }
        // Only ACTION_DOWN toggles, so one tap toggles once; the event is still passed to the
        // superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            toggleControls();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.video_back) {
            if (controlAction != null) {
                controlAction.onBack();
            }
        } else if (viewId == R.id.tv_blockade_content_row_title) {
            if (controlAction != null) {
                controlAction.onBack();
            }
        } else if (viewId == R.id.play) {
            play();
        } else if (viewId == R.id.pause) {
            pauseVideo();
        } else if (viewId == R.id.zoom) {
            if (controlAction != null) {
                // Paired with setZoomStatus: status IN shows the zoom-out icon and a click
                // requests zoomOut; OUT does the reverse.
                if (zoomStatus == IVideoViewControlAction.Status.IN) {
                    controlAction.zoomOut();
                } else if (zoomStatus == IVideoViewControlAction.Status.OUT) {
                    controlAction.zoomIn();
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (videoView != null) {
            // Progress is in milliseconds, since refreshProgress fills max and progress from
            // player milliseconds; releasing at 65000 seeks to 01:05. The labels update at once
            // instead of waiting for the next refresh.
            videoView.seekTo(seekBar.getProgress());
            currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
            totalTimeView.setText(formatTime(videoView.getDuration()));
        }
        if (statusListener != null) {
            statusListener.onSeekComplete();
        }
    }

    /**
     * Differs from play only in reporting onStart instead of onResume. Background audio is paused
     * first. Removing each message before sending it keeps only one refresh loop and one
     * five-second hide timer queued.
     */
    public void startVideo() {
        if (videoView != null) {
            audioService.pausePlayback();
            videoView.start();
            if (statusListener != null) {
                statusListener.onStart();
            }
        }
        topBar.setVisibility(showTop ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);

        uiHandler.removeMessages(1);
        uiHandler.sendEmptyMessage(1);

        uiHandler.removeMessages(2);
        uiHandler.sendEmptyMessageDelayed(2, 5000);
    }

    /**
     * Shows the bars with the play button and cancels both messages, so paused controls stay on
     * screen and progress stops updating.
     */
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
            if (statusListener != null) {
                statusListener.onPause();
            }
        }
        topBar.setVisibility(showTop ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);

        uiHandler.removeMessages(2);
        uiHandler.removeMessages(1);
    }
    
    public void play() {
        if (videoView != null) {
            audioService.pausePlayback();
            videoView.start();
            if (statusListener != null) {
                statusListener.onResume();
            }
        }
        topBar.setVisibility(showTop ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);

        uiHandler.removeMessages(1);
        uiHandler.sendEmptyMessage(1);

        uiHandler.removeMessages(2);
        uiHandler.sendEmptyMessageDelayed(2, 5000);
    }

    /**
     * Like pauseVideo, but it stops playback and reports onStop.
     */
    public void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
            if (statusListener != null) {
                statusListener.onStop();
            }
        }
        topBar.setVisibility(showTop ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);

        uiHandler.removeMessages(2);
        uiHandler.removeMessages(1);
    }

    /**
     * A null title hides the title view; a non-null title leaves its visibility unchanged.
     */
    public void setup(String title) {
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this view for completion and prepared events so they update the bars and reach
     * statusListener.
     */
    public void setVideoView(IjkVideoView videoView) {
        this.videoView = videoView;
        if (videoView != null) {
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
        }
    }

    public void setControlAction(IVideoViewControlAction controlAction) {
        this.controlAction = controlAction;
    }

    public void setZoomStatus(IVideoViewControlAction.Status status) {
        this.zoomStatus = status;
        if (zoomStatus == IVideoViewControlAction.Status.IN) {
            zoomButton.setImageResource(R.drawable.video_explain_zoom_out_pressed);
        } else if (zoomStatus == IVideoViewControlAction.Status.OUT) {
            zoomButton.setImageResource(R.drawable.video_explain_zoom_in_pressed);
        }
    }

    /**
     * Showing restarts the refresh loop and the hide timer. Hiding hides both bars and stops the
     * refresh, but leaves any pending hide message queued.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            uiHandler.removeMessages(1);
            uiHandler.sendEmptyMessage(1);

            uiHandler.removeMessages(2);
            uiHandler.sendEmptyMessageDelayed(2, 5000);
        } else {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);

            uiHandler.removeMessages(1);
        }
        super.setVisibility(visibility);
    }

    public void reset() {
        stopVideo();
        uiHandler.removeMessages(1);
        uiHandler.removeMessages(2);
    }

    public void setOnStatusChangeListener(IStatusChangeListener listener) {
        statusListener = listener;
    }

    /**
     * Runs from message 1: it re-shows the bars, matches play/pause to the player, and while
     * playing updates the labels and seek bar. Max and progress are rounded down to whole seconds,
     * e.g. a duration of 125300 ms gives a max of 125000.
     */
    private void refreshProgress() {
        if (videoView != null) {
            topBar.setVisibility(showTop ? View.VISIBLE : View.GONE);
            bottomBar.setVisibility(View.VISIBLE);

            playButton.setVisibility(videoView.isPlaying() ? View.GONE : View.VISIBLE);
            pauseButton.setVisibility(videoView.isPlaying() ? View.VISIBLE : View.GONE);

            if (videoView.isPlaying()) {
                currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
                totalTimeView.setText(formatTime(videoView.getDuration()));
                seekBar.setMax(videoView.getDuration() / 1000 * 1000);
                seekBar.setProgress(videoView.getCurrentPosition() / 1000 * 1000);
            }

        }
    }

    private void toggleControls() {
        // The listener receives the new visibility, the opposite of controlsShown before this tap.
        if (statusListener != null) {
            if (controlsShown) {
                statusListener.onControlsVisibilityChanged(false);
            } else {
                statusListener.onControlsVisibilityChanged(true);
            }
        }

        // While playing, taps alternate show and hide, and hiding happens at once through message
        // 2. When not playing, the bars are shown and both messages are cancelled, so they stay up
        // without progress updates.
        if (videoView.isPlaying()) {
            if (controlsShown) {
                // hide controls
                uiHandler.removeMessages(2);
                uiHandler.sendEmptyMessage(2);
            } else {
                // show controls
                controlsShown = true;

                topBar.setVisibility(showTop ? View.VISIBLE : View.GONE);
                bottomBar.setVisibility(View.VISIBLE);

                uiHandler.removeMessages(1);
                uiHandler.sendEmptyMessage(1);

                uiHandler.removeMessages(2);
                uiHandler.sendEmptyMessageDelayed(2, 5000);
            }
        } else {
            // show controls
            controlsShown = true;

            topBar.setVisibility(showTop ? View.VISIBLE : View.GONE);
            bottomBar.setVisibility(View.VISIBLE);

            uiHandler.removeMessages(1);

            uiHandler.removeMessages(2);
        }
    }

    /**
     * Minutes are not wrapped at 60: 125300 ms gives 125 s, shown as "02:05", and 3725000 ms gives
     * "62:05".
     */
    private String formatTime(int milliseconds) {
        int seconds = (milliseconds / 1000) % 60;
        int minutes = (milliseconds / 1000) / 60;
        return timeFormat.format(minutes) + ":" + timeFormat.format(seconds);
    }

    /**
     * Writes the pixel value into the seek bar's inherited mMaxHeight and mMinHeight fields
     * through reflection, which sets the drawn track thickness.
     */
    private void setSeekBarHeight(int dpHeight) {
        try {
            Field maxHeightField = findDeclaredField(seekBar, "mMaxHeight");
            maxHeightField.setAccessible(true);
            maxHeightField.setInt(seekBar, dpHeight);

            Field minHeightField = findDeclaredField(seekBar, "mMinHeight");
            minHeightField.setAccessible(true);
            minHeightField.setInt(seekBar, dpHeight);
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Walks from the object's class up the superclass chain, stopping before Object. It returns
     * the first declared field with that name, or null if no class declares one, so it reaches
     * private fields of ancestors.
     */
    private static Field findDeclaredField(Object object, final String fieldName) {
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (final Exception error) {
                // noop
            }
        }
        return null;
    }


    /**
     * Shows the play button and sets both labels and the seek bar to the full duration, so the bar
     * rests at its end. Here max is the raw duration rather than one rounded to seconds.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogUtil.error("exercise interesting video",  videoView.getDuration()+"");
        LogUtil.error("exercise interesting video", videoView.getCurrentPosition()+"");

        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);

        currentTimeView.setText(formatTime(videoView.getDuration()));
        totalTimeView.setText(formatTime(videoView.getDuration()));
        seekBar.setMax(videoView.getDuration());
        seekBar.setProgress(videoView.getDuration());

        if(statusListener!=null){
            statusListener.onCompletion();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if(statusListener!=null){
            statusListener.onPrepared();
        }
    }

    public void hideZoomButton(){
        zoomButton.setVisibility(View.GONE);
    }

    public void setTouchDisEnable(boolean isDisable){
        touchDisabled = isDisable;
    }

}
