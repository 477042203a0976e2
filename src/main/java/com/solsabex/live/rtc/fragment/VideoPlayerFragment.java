/*
 * Plays one video in landscape inside a fragment, with top and bottom bars that hide themselves,
 * play and pause buttons, a seek bar, time labels and playback metric reports. onCreateViewImpl
 * reads the arguments, and onViewCreatedImpl then wires the IjkVideoView to a
 * VideoIJKPlayController and starts playback. After that, status callbacks drive controlsHandler's
 * one-second progress loop, the saved resume position and the completion dialog. A separate
 * sampleHandler loop collects frame rate and TCP speed, and info, native-invoke and prepare
 * timestamps are sent once the player is prepared. finish restores portrait, stops the controller
 * and passes the watched time to the page-finish listener.
 */
package com.solsabex.live.rtc.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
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
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.dialog.ExamFinishDialog;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.log.LogConstant;
import com.solsabex.live.rtc.log.LogUtils;
import com.solsabex.live.rtc.log.bean.VodLogBean;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.solsabex.live.utils.Utils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.base.video.VideoIJKPlayController;
import com.cyvorio.base.video.VideoPlayController;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.base.video.observer.PlayBufferingListener;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.video.VideoCacheUtil;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.ThreadPoolManager;
import com.cyvorio.rc.commons.xutils.UMengUtils;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayerFragment extends BaseUIFragment {
    /**
     * Bundle keys shared by launch and onCreateViewImpl; they are public static but not final, so
     * any caller that reassigns one changes the key both sides use.
     */
    public static String pathUriKey = "pathUri";
    public static String titleKey = "bundle_args_title";
    public static String topRightTextKey = "bundle_args_top_right_text";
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
     * Pads each minute and second part to at least two digits for formatTime.
     */
    private DecimalFormat timeFormat = new DecimalFormat("00");
    private String videoPath;
    private String title;
    private VideoPlayController controller;
    private AudioServiceGraded audioService;
    /**
     * Read in onDestroyImpl; while true the activity is put back to portrait when the fragment is
     * destroyed.
     */
    private boolean restoreOrientation = true;
    /**
     * When false, onKeyDown swallows the back key so the page cannot be left with it.
     */
    private boolean backKeyEnabled = true;
    private boolean fullScreen = false;
    /**
     * Enables saving and restoring the playback position under the preference key
     * "sp_seek_position_" plus the video path.
     */
    private boolean autoRecordSeek = false;
    /**
     * Makes getPlayUrl try a cache proxy URL before the raw path.
     */
    private boolean useCache = false;
    /**
     * Set on buffering start; the matching buffering end measures the stall against it.
     */
    private long freezeStartTime = 0;
    /**
     * Set by markStartTime on status 2; finish subtracts it from the current time to report how
     * long the page was watched.
     */
    private long pageStartTime = 0;
    /**
     * Last duration in milliseconds read by refreshProgress, handed to the page-finish listener as
     * the total length; it stays 0 if progress was never refreshed.
     */
    private long duration = 0;
    private String classId;
    private String extraId;
    private String courseId;
    /**
     * Per-second samples collected by sampleHandler; both lists are cleared after every report of
     * ten.
     */
    private List<Float> fpsSamples = new ArrayList<>();
    private List<Float> speedSamples = new ArrayList<>();
    /**
     * Each map holds the latest timestamp per key, so a repeated info or native-invoke code
     * overwrites its earlier time.
     */
    public Map<String, Long> infoTimes = new HashMap<>();
    public Map<String, Long> nativeInvokeTimes = new HashMap<>();
    public Map<String, Long> prepareTimes = new HashMap<>();

    private String topRightText;
    protected IjkVideoView videoView;
    private OnVideoControlListener videoControlListener;

    protected String videoUrl;

    /**
     * Filled from the "ip" entry of a native-invoke bundle and sent with both metric reports.
     */
    protected String urlIp;

    private OnPageFinishListener pageFinishListener;

    private BackListener backListener;

    /**
     * Last position sampled by refreshProgress, so the resume point saved on status 4 can lag the
     * real position by up to a second.
     */
    private int currentPosition;
    /**
     * Set on status 5 so a later status 4 does not overwrite the reset resume position.
     */
    private boolean completed;
    protected OnPlayCompleteListener playCompleteListener;
    /**
     * Counts samples since the last report and wraps back to 0 at ten.
     */
    private int sampleCount;
    /**
     * Guards startSampling against starting a second loop; it becomes true only once a tick finds
     * the video playing.
     */
    private boolean sampling;
    // Samples fps and network speed once a second and reports them every ten samples
    private Handler sampleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick counts only while the video plays; if the first tick finds it not playing,
            // sampling stays false, nothing is rescheduled and the loop ends until startSampling
            // is called again.
            if (isVideoPlaying()) {
                sampling = true;
                sampleCount += 1;
                fpsSamples.add(getFps());
                speedSamples.add(getSpeed());
                // With one tick a second, ten samples make roughly a ten-second report window, and
                // each list holds exactly ten entries when reportPlaybackQuality averages them.
                if (sampleCount == 10) {
                    sampleCount = 0;
                    try {
                        reportPlaybackQuality();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cleared after the report even if it threw, so the next window starts empty.
                    speedSamples.clear();
                    fpsSamples.clear();

                }
            }

            // Once sampling is true the loop keeps ticking every second through pauses, until
            // stopSampling clears the flag and removes the pending message.
            if (sampling) {
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * Hook called on status 1; empty here so subclasses can react.
     */
    protected void onPlaying() {
    }

    /**
     * Hook called on status 3 before progress updates start; empty here.
     */
    protected void onBuffering() {
    }

    /**
     * Player-level error callback: shows a toast if the fragment is still attached and logs an
     * analytics event carrying the video URL; returning true marks the error as handled by this
     * listener.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            if (getContext() != null) {
                ToastUtils.showLongToast(getContext(), "\u89c6\u9891\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u8001\u5e08\uff01");
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("url", videoUrl);
            UMengUtils.trackEventWithParams("video_play_error_url_upload", params);
            return true;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back, top-right, bottom bar and zoom views share this listener; ids without a
            // branch, such as the bottom bar and zoom button, do nothing.
            int id = v.getId();
            if (id == R.id.video_back) {
                // With a back listener the video is paused and the buttons swapped before handing
                // over, so the page stays open; without one the page finishes.
                if (backListener != null) {
                    if (controller.isPlaying()) {
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                        controller.pause();
                    }
                    backListener.onBack();
                } else {
                    finish();
                }
            } else if (id == R.id.play) {
                // Ignored while already playing, so repeated taps send no extra start or
                // onControl(0).
                if (controller.isPlaying()) {
                    return;
                }
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                controller.start();
                if (videoControlListener != null) {
                    videoControlListener.onControl(0);
                }
            } else if (id == R.id.pause) {
                if (controller.isPlaying()) {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    controller.pause();
                }
                // onControl(1) is sent even when the video was not playing.
                if (videoControlListener != null) {
                    videoControlListener.onControl(1);
                }
            } else if (id == R.id.tv_top_right_btn) {
                // finish runs first and sends onControl(4), so listeners get 4 and then 5.
                finish();
                if (videoControlListener != null) {
                    videoControlListener.onControl(5);
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (videoControlListener != null) {
                videoControlListener.onControl(2);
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
        public void onBufferingUpdate(float progress) {

        }
    };

    private PlayStatusChangeListener statusListener = new PlayStatusChangeListener() {
        @Override
        public void onPlayStatusChange(int status) {
            // Every status first syncs the buttons, then the switch picks what runs for that code.
            LogUtil.error("", "onPlayStatusChange : " + status);
            updateControls();
            switch (status) {
                case 0:
                    stopProgressUpdates();
                    break;
                case 3:
                    onBuffering();
                    startProgressUpdates();
                    break;
                case 1:
                    onPlaying();
                    stopProgressUpdates();
                    break;
                case 4:
                    stopProgressUpdates();
                    // Saves the last sampled position for this path unless playback already
                    // completed, so status 4 after status 5 keeps the reset value of 0.
                    if (autoRecordSeek && !completed) {
                        AppPreferences.setIntValue("sp_seek_position_" + videoPath, currentPosition);
                    }
                    break;
                case 5:
                    // Completion resets the saved position to 0 so the next open starts from the
                    // beginning, then shows the finish dialog.
                    completed = true;
                    stopProgressUpdates();
                    if (autoRecordSeek) {
                        AppPreferences.setIntValue("sp_seek_position_" + videoPath, 0);
                    }
                    showFinishDialog();
                    break;
                case 2:
                    // Status 2 restarts the page timer, so the watched time reported by finish
                    // counts from the most recent status 2.
                    markStartTime();
                    startProgressUpdates();
                    break;
            }
        }
    };

    private PlayErrorListener playErrorListener = new PlayErrorListener() {
        @Override
        public void onError(int what, int extra) {
            onPlayError(what, extra);
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        // Runs before the view exists: it locks the activity to landscape and pauses the
        // background audio service, which onDestroyImpl hands back by setting its audio source.
        setDisableTouch();
        setTitleStyle(1);
        setSlideable(true);
        setStatusTintBarEnable(false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setStatusTintBarEnable(false);
        audioService = (AudioServiceGraded) getActivity().getSystemService("srv_bg_audio_graded");
        audioService.pausePlayback();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // All fields stay null or false when there are no arguments; onViewCreatedImpl then finds
        // an empty path and finishes right away.
        if (getArguments() != null) {
            videoPath = getArguments().getString(pathUriKey);
            title = getArguments().getString(titleKey);
            topRightText = getArguments().getString(topRightTextKey);
            autoRecordSeek = getArguments().getBoolean("bundle_args_auto_record_seek", false);
            classId = getArguments().getString("classId");
            // Reads the extra id under the same key that launch writes it with.
            extraId = getArguments().getString("");
            courseId = getArguments().getString("courseId");
        }
        return View.inflate(getActivity(), R.layout.layout_video_player_m, null);
    }

    /**
     * Builds the argument bundle, creates the fragment through the base class and shows it on the
     * target; nothing happens if the target or its activity is null.
     */
    public static void launch(BaseUIFragment target, String videoPath, String classId, String extraId, String courseId) {
        if (target != null && target.getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putString(VideoPlayerFragment.pathUriKey, videoPath);
            bundle.putString("classId", classId);
            bundle.putString("", extraId);
            bundle.putString("courseId", courseId);
            VideoPlayerFragment fragment = BaseUIFragment.newFragment(target.getActivity(), VideoPlayerFragment.class);
            fragment.setArguments(bundle);
            fragment.setPageFinishListener(new OnPageFinishListener() {
                @Override
                public void onPageFinish(long duration, long totalDuration) {
                    // Reports only when a total length is known and at least half was watched;
                    // e.g. total 600000 ms and 250000 ms watched gives 250000 < 300000, so nothing
                    // is sent.
                    if (totalDuration <= 0) {
                        return;
                    }
                    if (duration < totalDuration * 0.5f) {
                        return;
                    }
                    // The completion post runs on the thread pool, off the thread that called
                    // finish.
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String url = AIClassOnlineServices.getFinishPreviewUrl();
                            DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
                            ArrayList<KeyValuePair> params = new ArrayList<>();
                            KeyValuePair pair = new KeyValuePair();
                            pair.setKey("classId");
                            pair.setValue(classId);
                            params.add(pair);
                            pair = new KeyValuePair();
                            pair.setKey("");
                            pair.setValue(extraId);
                            params.add(pair);

                            pair = new KeyValuePair();
                            pair.setKey("courseId");
                            pair.setValue(courseId);
                            params.add(pair);
                            dataAcquirer.post(url, params, new BaseObject());
                        }
                    });
                }
            });
            target.showFragment(fragment);
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Reads the field default, since no argument sets fullScreen before this runs.
        if (fullScreen) {
            setFullScreen(true, view);
        }
        // Without a path there is nothing to play, so the page toasts and closes before any view
        // is bound.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showLongToast(getActivity(), "");
            finish();
            return;
        }

        try {
            Utils.fetchOnlineUserInfo(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        topBar = (ViewGroup) view.findViewById(R.id.top);
        backButton = (ImageView) view.findViewById(R.id.video_back);
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) view.findViewById(R.id.tv_blockade_content_row_title);
        // The top-right button is looked up and shown only when text was given; otherwise
        // topRightButton stays null.
        if (!TextUtils.isEmpty(topRightText)) {
            topRightButton = (TextView) view.findViewById(R.id.tv_top_right_btn);
            topRightButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            topRightButton.setText(topRightText);
            topRightButton.setVisibility(View.VISIBLE);
            topRightButton.setOnClickListener(clickListener);
        }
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
        // Uses reflection to thin the seek bar track to 3 dp.
        setSeekBarHeight(UIUtils.dip2px(3.0f));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        params.height = UIUtils.dip2px(50.0f);
        topBar.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        params.height = UIUtils.dip2px(50.0f);
        bottomBar.setLayoutParams(params);
        videoView = (IjkVideoView) view.findViewById(R.id.bvv_video_player_view);
        // Listeners are registered on the controller and the view before play is called, so the
        // first status, info and prepare events are seen.
        videoView.setRender(2);
        controller = new VideoIJKPlayController(videoView);
        controller.setOnPlayStatusChangeListener(statusListener);
        controller.setOnPlayBufferingListener(bufferingListener);
        controller.setOnPlayErrorListener(playErrorListener);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch toggles the bars and restarts the three-second hide timer, so the
                // bars hide three seconds after the last touch; returning false leaves the event
                // to other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControls();
                    if (videoControlListener != null) {
                        videoControlListener.onControl(3);
                    }
                    controlsHandler.removeMessages(2);
                    controlsHandler.sendEmptyMessageDelayed(2, 3 * 1000);
                }
                return false;
            }
        });
        videoView.setOnErrorListener(errorListener);
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i1) {
                // Records the time each info code last arrived; these feed reportPrepareTimes.
                infoTimes.put(String.valueOf(what), System.currentTimeMillis());
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    freezeStartTime = System.currentTimeMillis();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    long freezeTime = System.currentTimeMillis() - freezeStartTime;
                    // Only stalls of at least one second are logged; e.g. buffering from 1000 to
                    // 2500 ms gives 1500 and is sent with the current position.
                    if (freezeTime >= 1000) {
                        VodLogBean bean = new VodLogBean();
                        bean.url = getPlayUrl();
                        bean.progress = videoView.getCurrentPosition();
                        bean.freezeTime = freezeTime;
                        bean.sceneType = LogConstant.previewType;
                        LogUtils.sendVod(getContext(), bean);
                    }
                }
                return false;
            }
        });
        videoView.setOnNativeInvokeListener(new IjkMediaPlayer.OnNativeInvokeListener() {
            @Override
            public boolean onNativeInvoke(int i, Bundle bundle) {
                nativeInvokeTimes.put(String.valueOf(i), System.currentTimeMillis());
                // Only this callback code carries the "ip" value kept for the reports.
                if (i == 131074) {
                    if (bundle != null) {
                        urlIp = bundle.getString("ip");
                    }
                }
                return false;
            }
        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                prepareTimes.put("prepare", System.currentTimeMillis());
                try {
                    // Starts the sampling loop and sends the startup timings once; the try keeps a
                    // reporting failure from reaching the player callback.
                    startSampling();
                    reportPrepareTimes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.videoUrl = videoPath;
        controller.play(getPlayUrl());

        // Taken right after play so that the prepare timestamp minus this one gives the startup
        // time.
        prepareTimes.put("prepareAsync", System.currentTimeMillis());

        // Resumes from the saved position only when it is nonzero, so a completed or failed
        // earlier play starts from the beginning.
        if (autoRecordSeek) {
            int seekPosition = AppPreferences.getIntValue("sp_seek_position_" + videoPath, 0);
            if (seekPosition != 0) {
                controller.seekTo(seekPosition);
                ToastUtils.showShortToast(getContext(), "\u6062\u590d\u5230\u60a8\u4e0a\u6b21\u89c2\u770b\u7684\u4f4d\u7f6e" + DateUtil.formatDuration(seekPosition));
            }
        }
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(title);
        }
        // Hides the bars three seconds after the page opens unless a touch restarts the timer.
        controlsHandler.sendEmptyMessageDelayed(2, 3 * 1000);
    }

    private String getPlayUrl() {
        // The proxy URL is used only when the cache utility returns a non-empty one; otherwise the
        // raw path plays.
        if (useCache) {
            String playUrl = VideoCacheUtil.getProxyUrl(videoPath);
            if (!TextUtils.isEmpty(playUrl)) {
                return playUrl;
            }
        }
        return videoPath;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void finish() {
        // Order matters: the orientation is reset and the player stopped before listeners run, and
        // the page-finish listener gets the elapsed time since markStartTime together with the
        // last known duration.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (controller != null) {
            controller.stop();
        }
        if (videoControlListener != null) {
            videoControlListener.onControl(4);
        }
        if (pageFinishListener != null) {
            pageFinishListener.onPageFinish(System.currentTimeMillis() - pageStartTime, duration);
        }
        super.finish();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // The controller is null until onViewCreatedImpl runs, so resume and pause before that do
        // nothing to playback.
        if (controller != null) {
            controller.start();
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (controller != null) {
            controller.pause();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Stops the sampling loop and the progress loop; controlsHandler is then set to null.
        if (restoreOrientation) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        audioService.setAudioSource(VideoPlayerFragment.class.getName());
        stopSampling();
        controlsHandler.removeMessages(1);
        controlsHandler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while backKeyEnabled is false; otherwise the base class
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && !backKeyEnabled) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onPlayError(int what, int extra) {
        // Clears the saved position so a retry starts from the beginning, picks the toast by
        // network availability, then syncs the buttons.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (autoRecordSeek) {
                    AppPreferences.setIntValue("sp_seek_position_" + videoPath, 0);
                }
                if (NetworkHelpers.isNetworkAvailable(getActivity())) {
                    ToastUtils.showLongToast(getActivity(), "");
                } else {
                    ToastUtils.showLongToast(getActivity(), "");
                }
                updateControls();
            }
        });
    }

    private void updateControls() {
        // Posted through UiThreadHandler so the button visibility always reflects whether the view
        // is playing when the post runs, whichever thread reported the change.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(videoView.isPlaying() ? View.GONE : View.VISIBLE);
                pauseButton.setVisibility(videoView.isPlaying() ? View.VISIBLE : View.GONE);
            }
        });
    }

    // what 1: refresh progress every second, what 2: hide the control bars
    private Handler controlsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 reschedules itself each second until stopProgressUpdates removes it;
            // message 2 hides both bars only if the top bar is showing.
            switch (msg.what) {
                case 1:
                    refreshProgress();
                    sendEmptyMessageDelayed(1, 1000);
                    break;
                case 2:
                    if (topBar.isShown()) {
                        topBar.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private void startProgressUpdates() {
        // Sends message 1 at once; the handler then keeps repeating it every second.
        controlsHandler.obtainMessage(1).sendToTarget();
    }

    private void stopProgressUpdates() {
        controlsHandler.removeMessages(1);
    }

    private void refreshProgress() {
        if (videoView != null) {
            // Keeps duration and currentPosition for finish and the resume save, and sets the seek
            // bar max to the duration so progress units are milliseconds.
            duration = videoView.getDuration();
            currentPosition = videoView.getCurrentPosition();
            currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
            totalTimeView.setText(formatTime(videoView.getDuration()));
            seekBar.setMax(videoView.getDuration());
            seekBar.setProgress(videoView.getCurrentPosition());
            updateControls();
        }
    }

    /**
     * Converts milliseconds to minutes and seconds; e.g. 125500 gives 125 s, then 2 min and 5 s,
     * shown as "02:05". Minutes do not wrap into hours, so 6000000 ms shows as "100:00".
     */
    private String formatTime(int duration) {
        int seconds = duration / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        return timeFormat.format(minutes) + ":" + timeFormat.format(seconds);
    }

    private void setSeekBarHeight(int height) {
        // Writes the private height fields of the seek bar's class chain; any failure, including a
        // field that is not found, leaves the default height.
        try {
            Field field = findField(seekBar, "mMaxHeight");
            field.setAccessible(true);
            field.setInt(seekBar, height);
            field = findField(seekBar, "mMinHeight");
            field.setAccessible(true);
            field.setInt(seekBar, height);
        } catch (Exception e) {
        }
    }

    /**
     * Searches the class and each superclass up to Object for a declared field with that name, and
     * returns null when none has it.
     */
    private static Field findField(Object instance, String name) {
        Class<?> clazz = instance.getClass();
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Shows both bars when the top bar is not shown and hides both otherwise, so the two bars
     * always switch together.
     */
    private void toggleControls() {
        if (!(topBar.isShown())) {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    private void setFullScreen(boolean fullScreen, View rootView) {
        // Before Honeycomb full screen is set through window flags; on later versions it goes
        // through the root view's system UI visibility.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (fullScreen) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            if (fullScreen) {
                rootView.setSystemUiVisibility(View.INVISIBLE);
            } else {
                rootView.setSystemUiVisibility(View.VISIBLE);
            }
        }
    }

    protected void markStartTime() {
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape sets the full-screen window flag and portrait clears it; any other orientation
        // changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getActivity() != null) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getActivity() != null) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attrs);
            }
        }
    }

    /**
     * Assigned only when top-right text was given.
     */
    private TextView topRightButton;

    private void showFinishDialog() {
        // The finish dialog can be cancelled by a touch outside it; a click on it only dismisses
        // it.
        final ExamFinishDialog examDialog = (ExamFinishDialog) FrameDialog.createCompactDialog(getActivity(), ExamFinishDialog.class,
                0);
        examDialog.setContentWithHint(R.drawable.finish_task_icon, "", true);
        examDialog.setCanceledOnTouchOutside(true);
        examDialog.setOnParentClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                examDialog.dismiss();
            }
        });

        examDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dlg) {
                // On cancel the completion listener runs first, then finish is posted to the UI
                // thread so it runs after the cancel callback returns.
                if (playCompleteListener != null) {
                    playCompleteListener.onPlayComplete();
                }
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayerFragment.this.finish();
                    }
                });
            }
        });
        examDialog.show(this);
    }

    public void setPageFinishListener(OnPageFinishListener listener) {
        this.pageFinishListener = listener;
    }

    public boolean isVideoPlaying() {
        // These getters read the video view directly, so they need onViewCreatedImpl to have run.
        return videoView.isPlaying();
    }

    public float getFps() {
        return videoView.getVideoOutputFramesPerSecond();
    }

    public float getSpeed() {
        return videoView.getTcpSpeed();
    }

    /**
     * Scene type stamped on both metric reports; it is public so a subclass can override it.
     */
    public String getSceneType() {
        return LogConstant.previewType;
    }

    public void startSampling() {
        // Does nothing while a loop is already counting, so a second prepare does not start a
        // parallel loop.
        if (sampling) {
            return;
        }
        sampleHandler.sendEmptyMessage(1);
    }

    public void stopSampling() {
        sampleHandler.removeMessages(1);
        sampling = false;
    }

    /**
     * Sends the mean and raw lists of frame rate and TCP speed; e.g. ten fps samples summing to
     * 250 give an fps value of 25.
     */
    public void reportPlaybackQuality() {
        VodLogBean bean = new VodLogBean();
        bean.url = this.videoUrl;
        bean.urlIP = this.urlIp;
        bean.sceneType = getSceneType();

        float fpsSum = 0;
        float speedSum = 0;
        JSONArray fpsList = new JSONArray();
        for (int i = 0; i < fpsSamples.size(); i++) {
            fpsSum += fpsSamples.get(i);
            fpsList.put(fpsSamples.get(i));
        }
        JSONArray speedList = new JSONArray();
        for (int i = 0; i < speedSamples.size(); i++) {
            speedSum += speedSamples.get(i);
            speedList.put(speedSamples.get(i));
        }
        JSONObject value = new JSONObject();

        try {
            value.put("fps", fpsSum / fpsSamples.size());
            value.put("fpsList", fpsList);
            value.put("speed", speedSum / speedSamples.size());
            value.put("speedList", speedList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bean.value = value;

        LogUtils.sendVodPlayInfo(getContext(), bean);
    }

    /**
     * Sends one snapshot of the native-invoke and info timestamps seen so far, plus the
     * prepareAsync and prepare times; a missing timestamp is null, and org.json drops a key given
     * a null value.
     */
    public void reportPrepareTimes() {
        VodLogBean bean = new VodLogBean();
        bean.url = this.videoUrl;
        bean.urlIP = this.urlIp;
        bean.sceneType = getSceneType();


        JSONObject value = new JSONObject();
        JSONObject nativeInvoke = new JSONObject();
        for (Map.Entry<String, Long> entry : nativeInvokeTimes.entrySet()) {
            try {
                nativeInvoke.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject infoTime = new JSONObject();
        for (Map.Entry<String, Long> entry : infoTimes.entrySet()) {
            try {
                infoTime.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            value.put("onNativeInvoke", nativeInvoke);
            value.put("prepareAsync", prepareTimes.get("prepareAsync"));
            value.put("prepare", prepareTimes.get("prepare"));
            value.put("onInfo", infoTime);
            bean.value = value;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.sendVodConnect(getContext(), bean);
    }


    /**
     * Replaces the default finish on the back button; the video is paused before onBack is called.
     */
    public interface BackListener {
        void onBack();
    }

    public interface OnVideoControlListener {

        /**
         * Receives the codes sent from the click, seek, touch and finish paths: 0 play, 1 pause, 2
         * drag start, 3 touch, 4 finish and 5 top-right button.
         */
        void onControl(int type);
    }

    public interface OnPageFinishListener {

        /**
         * duration is the time since markStartTime and totalDuration is the last video length,
         * both in milliseconds.
         */
        void onPageFinish(long duration, long totalDuration);
    }

    /**
     * Called when the finish dialog is cancelled, just before the page closes.
     */
    public interface OnPlayCompleteListener {
        void onPlayComplete();
    }

}
