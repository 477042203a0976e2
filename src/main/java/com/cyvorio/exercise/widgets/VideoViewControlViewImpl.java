/*
 * Overlays playback controls on an IjkVideoView: a top bar with a back button and title, and a
 * bottom bar with play and pause buttons, elapsed and total time, a seek bar and a zoom button.
 * Taps, clicks and seek-bar releases drive the attached video view. Each state change is reported
 * to the IStatusChangeListener, and back and zoom requests go to the IVideoViewControlAction. A
 * Handler loop refreshes the times and the seek bar every 500 ms (message 1), and a delayed
 * message 2 hides the bars five seconds after playback starts or resumes. The playback methods
 * skip the player while setVideoView has not supplied one.
 */
package com.cyvorio.exercise.widgets;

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
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.video.IStatusChangeListener;
import com.cyvorio.exercise.video.IVideoViewControlView;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoViewControlViewImpl extends RelativeLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, IVideoViewControlView, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener {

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
     * Pads each time part to at least two digits, so 5 becomes "05".
     */
    private DecimalFormat timeFormat = new DecimalFormat("00");
    private IjkVideoView videoView;
    /**
     * Set true when a tap shows the bars and false only when message 2 runs; toggleControls reads
     * it to choose between showing and hiding.
     */
    private boolean controlsVisible;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, normally
     * the UI thread, so the view updates below run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Refresh tick: it re-posts itself every 500 ms until message 2, showControls,
                // stop or a non-visible setVisibility removes it.
                case 1:
                    updateProgress();
                    sendEmptyMessageDelayed(1, 500);
                    break;
                case 2:
                    // Auto-hide: the bars disappear only while the video plays, but the refresh
                    // loop and any pending hide are cancelled in every case, so a paused screen
                    // keeps static controls.
                    controlsVisible = false;
                    if (videoView != null && videoView.isPlaying()) {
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

    private IVideoViewControlAction controlAction;
    private IVideoViewControlAction.Status zoomStatus;
    private IStatusChangeListener statusChangeListener;

    private String viewStyle;
    private boolean showTop;
    /**
     * Both values are in pixels; the defaults 4 and 44 are raw pixel counts, not dp, because
     * getDimensionPixelSize returns its default unchanged.
     */
    private int seekBarHeight;
    private int navigationHeight;

    public VideoViewControlViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.layout_video_view_control_view, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoViewControlViewElement);
        viewStyle = typedArray.getString(R.styleable.VideoViewControlViewElement_viewStyle);
        showTop = typedArray.getBoolean(R.styleable.VideoViewControlViewElement_isShowTop, false);
        seekBarHeight = typedArray.getDimensionPixelSize(R.styleable.VideoViewControlViewElement_seekBarHeight, 4);
        navigationHeight = typedArray.getDimensionPixelSize(R.styleable.VideoViewControlViewElement_navigationHeight, 44);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Obtained by a custom service name; hideLoading and hideControls use it to pause
        // background audio before the video starts.
        audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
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

        // This has to run after seekBar is assigned, because the reflection writes fields of that
        // instance.
        setSeekBarHeight(seekBarHeight);

        // Both bar heights come from the navigationHeight attribute and override the heights set
        // in the layout.
        RelativeLayout.LayoutParams topLayoutParams = (LayoutParams) topBar.getLayoutParams();
        topLayoutParams.height = navigationHeight;
        topBar.setLayoutParams(topLayoutParams);

        RelativeLayout.LayoutParams bottomLayoutParams = (LayoutParams) bottomBar.getLayoutParams();
        bottomLayoutParams.height = navigationHeight;
        bottomBar.setLayoutParams(bottomLayoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press toggles the bars; super still handles the event and decides the
        // return value.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            toggleControls();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back button and the title both route to controlAction.back(); with no action set,
        // the click does nothing.
        if (id == R.id.video_back || id == R.id.tv_blockade_content_row_title) {
            if (controlAction != null) {
                controlAction.back();
            }
        } else if (id == R.id.play) {
            // The play button resumes playback through hideControls, and the pause button pauses
            // it through showControls.
            hideControls();
        } else if (id == R.id.pause) {
            showControls();
        } else if (id == R.id.zoom) {
            if (controlAction != null) {
                // A null zoomStatus matches neither branch, so the click is ignored until
                // setZoomStatus is called.
                if (zoomStatus == IVideoViewControlAction.Status.IN) {
                    controlAction.zoomOut();
                } else if ((zoomStatus == IVideoViewControlAction.Status.OUT)) {
                    controlAction.zoomIn();
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (videoView != null) {
            // Progress is in milliseconds, because updateProgress sets max and progress from the
            // player's millisecond times.
            videoView.seekTo(seekBar.getProgress());
            currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
            totalTimeView.setText(formatTime(videoView.getDuration()));
        }

        if (statusChangeListener != null) {
            statusChangeListener.onSeek();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void hideLoading() {
        if (videoView != null) {
            audioService.pausePlayback();
            videoView.start();
            if (statusChangeListener != null) {
                statusChangeListener.onStart();
            }
        }
        topBar.setVisibility(showTop ? VISIBLE : GONE);
        bottomBar.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        pauseButton.setVisibility(VISIBLE);
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    @Override
    public void showControls() {
        if (videoView != null) {
            videoView.pause();
            if (statusChangeListener != null) {
                statusChangeListener.onPause();
            }
        }
        topBar.setVisibility(showTop ? VISIBLE : GONE);
        bottomBar.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        pauseButton.setVisibility(GONE);
        handler.removeMessages(2);
        handler.removeMessages(1);
    }

    @Override
    public void hideControls() {
        if (videoView != null) {
            audioService.pausePlayback();
            videoView.start();
            if (statusChangeListener != null) {
                statusChangeListener.onResume();
            }
        }
        topBar.setVisibility(showTop ? VISIBLE : GONE);
        bottomBar.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        pauseButton.setVisibility(VISIBLE);
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    /**
     * Stops playback, reports onStop(false) and leaves the bars in the paused layout with no
     * timers running.
     */
    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
            if (statusChangeListener != null) {
                statusChangeListener.onStop(false);
            }
        }
        topBar.setVisibility(showTop ? VISIBLE : GONE);
        bottomBar.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        pauseButton.setVisibility(GONE);
        handler.removeMessages(2);
        handler.removeMessages(1);
    }

    @Override
    public void setup(String videoTitle) {
        // A null title hides the title view; a later non-null title sets the text but does not
        // make the view visible again.
        if (videoTitle != null) {
            titleView.setText(videoTitle);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    @Override
    public void setVideoView(IjkVideoView view) {
        // Registers this view as the completion and prepared listener; passing null only clears
        // the reference, and the previous player keeps these listeners.
        this.videoView = view;
        if (this.videoView != null) {
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
        }
    }

    @Override
    public void setControlAction(IVideoViewControlAction action) {
        controlAction = action;
    }

    @Override
    public void setZoomStatus(IVideoViewControlAction.Status status) {
        zoomStatus = status;
        // The icon shows the action a click will perform: IN shows the zoom-out image, matching
        // onClick calling zoomOut.
        if (zoomStatus == IVideoViewControlAction.Status.IN) {
            zoomButton.setImageResource(R.drawable.video_explain_zoom_out_pressed);
        } else if (zoomStatus == IVideoViewControlAction.Status.OUT) {
            zoomButton.setImageResource(R.drawable.video_explain_zoom_in_pressed);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Becoming visible restarts the refresh loop and the five-second auto-hide. Any other
        // visibility hides both bars and stops the refresh, while a pending message 2 still runs
        // later.
        if (visibility == VISIBLE) {
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessageDelayed(2, 5000);
        } else {
            topBar.setVisibility(GONE);
            bottomBar.setVisibility(GONE);
            handler.removeMessages(1);
        }
        super.setVisibility(visibility);
    }

    @Override
    public void showLoading() {
        stop();
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    @Override
    public void setOnStatusChangeListener(IStatusChangeListener l) {
        statusChangeListener = l;
    }

    /**
     * Runs on each refresh tick and forces the bars visible, so the bars stay shown for as long as
     * message 1 keeps arriving.
     */
    private void updateProgress() {
        if (videoView != null) {
            topBar.setVisibility(showTop ? VISIBLE : GONE);
            bottomBar.setVisibility(VISIBLE);
            playButton.setVisibility(videoView.isPlaying() ? GONE : VISIBLE);
            pauseButton.setVisibility(videoView.isPlaying() ? VISIBLE : GONE);
            currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
            totalTimeView.setText(formatTime(videoView.getDuration()));
            // Both values are cut to whole seconds in milliseconds, so the thumb moves in
            // one-second steps: a duration of 65432 ms gives max 65000, and a position of 12999 ms
            // gives progress 12000.
            seekBar.setMax((videoView.getDuration() / 1000) * 1000);
            seekBar.setProgress((videoView.getCurrentPosition() / 1000) * 1000);
        }
    }

    private void toggleControls() {
        if (statusChangeListener != null) {
            if (controlsVisible && videoView != null && videoView.isPlaying()) {
                // The listener gets the new state: hidden only when shown controls of a playing video are tapped.
                statusChangeListener.onControlsToggled(false);
            } else {
                statusChangeListener.onControlsToggled(true);
            }
        }

        /**
         * 判断 video view 是否暂停，如果暂停，即不开始 handler
         */
        if (videoView != null && videoView.isPlaying()) {
            if (controlsVisible) {
                // 如果之前导航条已经在显示，再次点击，则消失
                handler.removeMessages(2);
                // Sending message 2 at once hides the bars immediately and also stops the refresh
                // loop.
                handler.sendEmptyMessage(2);
            } else {
                // 如果之前导航条没有显示，点击后显示
                controlsVisible = true;
                topBar.setVisibility(showTop ? View.VISIBLE : View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(1);
                handler.removeMessages(2);
                // Replaces any earlier auto-hide, so the bars stay for five seconds counted from
                // this tap.
                handler.sendEmptyMessageDelayed(2, 5000);
            }
        } else {
            // 暂停时点击始终显示导航条，并停止定时刷新
            controlsVisible = true;
            topBar.setVisibility(showTop ? View.VISIBLE : View.GONE);
            bottomBar.setVisibility(View.VISIBLE);

            // While paused, the bars stay shown with no refresh and no auto-hide.
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
    }

    /**
     * Turns milliseconds into mm:ss and drops fractions: 125900 ms gives 125 s, which is 2 minutes
     * 5 seconds, shown as "02:05". Minutes are not wrapped into hours, so 6000 s gives "100:00".
     */
    private String formatTime(int time) {
        time /= 1000;
        int minutes = time / 60;
        int seconds = time % 60;
        return timeFormat.format(minutes) + ":" + timeFormat.format(seconds);
    }

    /**
     * Writes the seek bar's private mMaxHeight and mMinHeight fields by reflection to force the
     * track height; an IllegalAccessException is ignored and leaves the default height in place.
     */
    private void setSeekBarHeight(int height) {
        try {
            Field field = findField(seekBar, "mMaxHeight");
            field.setAccessible(true);
            field.setInt(seekBar, height);

            field = findField(seekBar, "mMinHeight");
            field.setAccessible(true);
            field.setInt(seekBar, height);
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Searches the object's class and its superclasses, stopping before Object, for a declared
     * field with the given name, so inherited private fields are found; returns null when nothing
     * matches.
     */
    private static Field findField(Object object, String name) {
        Class<?> clazz = object.getClass();
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (Exception e) {
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogUtil.error("exercise interesting video",videoView.getDuration()+"");
        LogUtil.error("exercise interesting video",videoView.getCurrentPosition()+"");
        playButton.setVisibility(VISIBLE);
        pauseButton.setVisibility(GONE);
        currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
        totalTimeView.setText(formatTime(videoView.getDuration()));
        seekBar.setMax(videoView.getDuration());
        seekBar.setProgress(videoView.getCurrentPosition());
        if (statusChangeListener != null) {
            statusChangeListener.onComplete();
        }
    }

    private AudioServiceGraded audioService;

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (statusChangeListener != null) {
            statusChangeListener.onPrepared();
        }
    }

}
