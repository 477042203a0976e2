/*
 * Plays one video, whose path comes from the fragment arguments, with the screen in landscape. A
 * top bar (back, title) and a bottom bar (play/pause, times, seek bar) hide themselves 3 seconds
 * after a touch. onCreateImpl locks landscape and pauses the background audio service.
 * onCreateViewImpl reads the arguments, and onViewCreatedImpl binds the views, gives the path to a
 * VideoIJKPlayController and, with autoRecordSeek, seeks to a position saved in AppPreferences
 * under a key built from the path. Status callbacks from the controller update the play/pause
 * buttons and start or stop a Handler loop that runs once per second, refreshes the times and seek
 * bar and records lastPosition.
 */
package com.cyvorio.rc.commons.video;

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
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.base.video.VideoIJKPlayController;
import com.cyvorio.base.video.VideoPlayController;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.base.video.observer.PlayBufferingListener;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Argument key for the video path, read in onCreateViewImpl; an empty or missing value makes
     * onViewCreatedImpl finish at once.
     */
    public static String argPathUri = "pathUri";

    public static String argTitle = "bundle_args_title";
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
    protected IjkVideoView videoView;
    private ImageView zoomButton;

    private DecimalFormat timeFormat = new DecimalFormat("00");

    private VideoPlayController playController;

    private AudioServiceGraded audioService;

    /**
     * When true, onDestroyImpl switches the activity back to portrait after the landscape lock set
     * in onCreateImpl.
     */
    private boolean restoreOrientation = true;

    /**
     * When false, onKeyDown consumes the back key so it has no effect.
     */
    private boolean allowBack = true;

    /**
     * Checked only at the start of onViewCreatedImpl, before the path check, to hide the system
     * bars.
     */
    private boolean fullScreen = false;

    private boolean autoRecordSeek = false;

    /**
     * Playback position in milliseconds, refreshed on each progress tick; status 4 stores it as
     * the resume point.
     */
    private int lastPosition;

    /**
     * When true, playback uses the proxy URL from VideoCacheUtil instead of the raw path.
     */
    private boolean useCache = false;

    /**
     * Set on status 5 so that a later status 4 does not overwrite the cleared resume point with a
     * stale position.
     */
    private boolean playCompleted;

    public static interface OnPlayCompleteListener{
        public void onPlayComplete();
    }

    /**
     * Codes sent by this fragment: 0 after a play tap that starts playback, 1 on any pause tap, 2
     * when a seek drag starts, 3 on each video touch and 4 in finish.
     */
    public static interface OnVideoControlListener{
        public void onControl(int status);
    }

    private BackListener backListener;

    protected OnPlayCompleteListener playCompleteListener;

    private OnVideoControlListener videoControlListener;

    /**
     * When set, the back button pauses playback and calls this instead of finishing the fragment.
     */
    public static interface BackListener{
        public void onBack();
    }

    /**
     * Raw player errors from the view. If the view is still attached (it has a window token), a
     * dialog is shown whose button dismisses it and finishes the fragment; if not, only a toast is
     * shown. It returns true in both cases.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            if(videoView.getWindowToken()!=null){
                CommonDialogUtils.createCommonDialog(getContext(),"","确定","","视频为空，请联系老师！",new CommonDialogUtils.OnDialogButtonClickListener(){
                    @Override
                    public void onButtonClick(FrameDialog frameDialog, int i) {
                        if (frameDialog.isShown()) {
                            frameDialog.dismiss();
                        }
                        finish();
                    }
                }).show(VideoPlayerFragment.this);
            }else{
                ToastUtils.showLongToast(getContext(),"视频为空，请联系老师！");
            }
            return true;
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setDisableTouch();
        setSlideable(true);
        // Locks landscape while the video is open; onDestroyImpl restores portrait when
        // restoreOrientation is set.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Looks up the background audio service by its registered name and pauses it so its audio
        // does not play over the video.
        audioService = (AudioServiceGraded) getActivity().getSystemService("srv_bg_audio_graded");
        audioService.pausePlayback();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // With no arguments, videoPath stays null and onViewCreatedImpl finishes the fragment.
        if (getArguments() != null) {
            videoPath = getArguments().getString(argPathUri);
            title = getArguments().getString(argTitle);
            autoRecordSeek = getArguments().getBoolean("bundle_args_auto_record_seek", false);
        }
        return View.inflate(getActivity(), R.layout.layout_video_player_m, null);
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        if(fullScreen){
            setFullScreen(true,rootView);
        }

        // Returning here leaves every view field and playController null. No hide message has been
        // posted yet, and the lifecycle methods check playController for null.
        if(TextUtils.isEmpty(videoPath)){
            ToastUtils.showLongToast(getActivity(),"播放路径错误!!!");
            finish();
            return;
        }

        topBar = (ViewGroup) rootView.findViewById(R.id.top);
        backButton = (ImageView) rootView.findViewById(R.id.video_back);
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) rootView.findViewById(R.id.tv_blockade_content_row_title);

        bottomBar = (ViewGroup) rootView.findViewById(R.id.bottom);
        bottomBar.setOnClickListener(clickListener);
        playButton = (ImageView) rootView.findViewById(R.id.play);
        playButton.setOnClickListener(clickListener);
        pauseButton = (ImageView) rootView.findViewById(R.id.pause);
        pauseButton.setOnClickListener(clickListener);
        currentTimeView = (TextView) rootView.findViewById(R.id.time_current);
        totalTimeView = (TextView) rootView.findViewById(R.id.time_total);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        zoomButton = (ImageView) rootView.findViewById(R.id.zoom);
        zoomButton.setOnClickListener(clickListener);

        // The zoom button stays hidden, and its click branch does nothing.
        zoomButton.setVisibility(View.GONE);

        // 3 dp, converted to pixels and forced onto the seek bar through reflection.
        setSeekBarHeight(UIUtils.dip2px(3));

        // Both bars get a fixed 50 dp height; the cast needs their parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        layoutParams.height = UIUtils.dip2px(50);
        topBar.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        layoutParams.height = UIUtils.dip2px(50);
        bottomBar.setLayoutParams(layoutParams);

        videoView = (IjkVideoView) rootView.findViewById(R.id.bvv_video_player_view);
        videoView.setRender(2);

        // Status, buffering and error callbacks of this controller drive statusListener,
        // bufferingListener and playErrorListener.
        playController = new VideoIJKPlayController(videoView);

        playController.setOnPlayStatusChangeListener(statusListener);
        playController.setOnPlayBufferingListener(bufferingListener);
        playController.setOnPlayErrorListener(playErrorListener);

        // Each touch shows the bars and restarts the 3000 ms hide timer. Earlier hide messages are
        // removed first, so only the last touch counts. Returning false leaves the touch
        // unconsumed.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showControls();
                if(videoControlListener != null){
                    videoControlListener.onControl(3);
                }
                handler.removeMessages(MSG_WHAT_HIDE_CONTROLLER);
                handler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_CONTROLLER, 3000);
                return false;
            }
        });

        videoView.setOnErrorListener(errorListener);

        // If the proxy URL is empty, no path is given to the controller.
        if(useCache){
            String proxyUrl = VideoCacheUtil.getProxyUrl(videoPath);
            if(!TextUtils.isEmpty(proxyUrl)){
                playController.setVideoPath(proxyUrl);
            }
        }else{
            playController.setVideoPath(videoPath);
        }

        if(autoRecordSeek){
            // The local variable shadows the field; the field is set only by refreshProgress. A
            // saved value of 0 counts as no resume point.
            int lastPosition = AppPreferences.getIntValue("sp_seek_position_" + videoPath, 0);
            if(lastPosition != 0){
                playController.seekTo(lastPosition);
                ToastUtils.showShortToast(getContext(), "恢复到您上次观看的位置" + DateUtil.formatDuration(lastPosition));
            }
        }

        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        // The first hide timer, so the bars disappear 3 seconds after opening even without a
        // touch.
        handler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_CONTROLLER, 3000);
    }

    @Override
    public void onDestroyViewImpl() {
        // Removes both the refresh loop and any pending hide message so neither touches the views
        // after they are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyViewImpl();
    }

    @Override
    public void finish() {
        // Stops playback and sends control code 4 before the base finish. This is reached from the
        // back button, the error dialog and status 5.
        if (playController != null) {
            playController.stop();
        }
        if(videoControlListener != null){
            videoControlListener.onControl(4);
        }
        super.finish();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Playback starts or resumes on every resume, paired with the pause in onPauseImpl. The
        // null check covers the early return in onViewCreatedImpl.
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
        if (restoreOrientation) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        audioService.setAudioSource(VideoPlayerFragment.class.getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !allowBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private PlayErrorListener playErrorListener = new PlayErrorListener(){
        @Override
        public void onPlayError(int what, int extra) {
            showError(what, extra);
        }
    };

    /**
     * Runs on the UI thread. With autoRecordSeek, it clears the resume point so the next open
     * starts from zero. The toast depends on whether the network is available, and the buttons are
     * then refreshed.
     */
    private void showError(final int what, final int extra){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if(autoRecordSeek){
                    AppPreferences.setIntValue("sp_seek_position_" + videoPath, 0);
                }
                if(NetworkHelpers.isNetworkAvailable(getActivity())){
                    ToastUtils.showLongToast(getActivity(), "播放错误");
                } else {
                    ToastUtils.showLongToast(getActivity(), "请检查网络环境");
                }
                updateControls();
            }
        });
    }

    private PlayBufferingListener bufferingListener = new PlayBufferingListener() {
        @Override
        public void onBufferingUpdate(float percent) {

        }
    };

    /**
     * Every status first refreshes the play/pause buttons. Statuses 2 and 3 start the progress
     * loop; 0, 1, 4 and 5 stop it. Status 4 saves lastPosition unless playback completed. Status 5
     * marks completion, clears the resume point, notifies playCompleteListener and posts finish to
     * the UI thread.
     */
    private PlayStatusChangeListener statusListener = new PlayStatusChangeListener(){
        @Override
        public void onPlayStatusChange(int status) {
            LogUtil.error("player_log","onPlayStatusChange : " + status);
            updateControls();
            switch (status){
                case 0:
                    stopProgressUpdate();
                    break;
                case 1:
                    onPlayStart();
                    stopProgressUpdate();
                    break;
                case 2:
                    onPlayPause();
                    startProgressUpdate();
                    break;
                case 3:
                    onBufferStart();
                    startProgressUpdate();
                    break;
                case 4:
                    stopProgressUpdate();
                    if(autoRecordSeek && !playCompleted){
                        AppPreferences.setIntValue("sp_seek_position_" + videoPath, lastPosition);
                    }
                    break;
                case 5:
                    playCompleted = true;
                    stopProgressUpdate();
                    if(autoRecordSeek){
                        AppPreferences.setIntValue("sp_seek_position_" + videoPath, 0);
                    }
                    if(playCompleteListener != null){
                        playCompleteListener.onPlayComplete();
                    }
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
     * 播放开始回调
     */
    protected void onPlayStart(){

    };

    /**
     * 播放暂停回调
     */
    protected void onPlayPause(){

    };

    /**
     * 缓冲开始回调
     */
    protected void onBufferStart(){

    };

    /**
     * Posted so it can be called from any thread. It reads isPlaying when it runs, not when it is
     * posted.
     */
    private void updateControls(){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(videoView.isPlaying() ? View.GONE : View.VISIBLE);
                pauseButton.setVisibility(videoView.isPlaying() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private static final int MSG_WHAT_REFRESH_PROGRESS = 1;
    private static final int MSG_WHAT_HIDE_CONTROLLER = 2;

    /**
     * The refresh message re-posts itself every 1000 ms, and the loop stops only when
     * stopProgressUpdate, or onDestroyViewImpl, removes pending messages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_WHAT_REFRESH_PROGRESS:
                    refreshProgress();
                    sendEmptyMessageDelayed(MSG_WHAT_REFRESH_PROGRESS, 1000);
                    break;
                // Hides both bars; showControls shows them again on the next video touch.
                case MSG_WHAT_HIDE_CONTROLLER:
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Sent with no delay, so the first refresh runs right away, and handleMessage then re-posts it
     * every second.
     */
    private void startProgressUpdate(){
        Message msg = handler.obtainMessage(MSG_WHAT_REFRESH_PROGRESS);
        msg.sendToTarget();
    }

    /**
     * Removes every pending refresh message at once, which ends the loop.
     */
    private void stopProgressUpdate(){
        handler.removeMessages(MSG_WHAT_REFRESH_PROGRESS);
    }

    /**
     * Times are in milliseconds. The seek bar maximum is set to the duration, so its progress is
     * also in milliseconds. For example, a position of 30000 in a 120000 video shows "00:30" and
     * "02:00".
     */
    private void refreshProgress(){
        if(videoView != null){
            lastPosition = videoView.getCurrentPosition();
            currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
            totalTimeView.setText(formatTime(videoView.getDuration()));
            seekBar.setMax(videoView.getDuration());
            seekBar.setProgress(videoView.getCurrentPosition());
            updateControls();
        }
    }

    /**
     * Truncates to whole seconds and does not wrap minutes into hours. For example, 125400 ms
     * gives 125 s, which is 2 min 5 s, so "02:05"; 3725000 ms gives "62:05".
     */
    private String formatTime(int time){
        time = time / 1000;
        int s = time % 60;
        int m = time / 60;
        return timeFormat.format(m) + ":" + timeFormat.format(s);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Without a back listener this finishes the fragment. With one, it pauses playback
            // first if it is playing and lets the listener decide.
            if(viewId == R.id.video_back){
                if(backListener != null){
                    if(playController.isPlaying()){
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                        playController.pause();
                    }
                    backListener.onBack();
                }else{
                    finish();
                }


            }else if(viewId == R.id.play){
                // Only acts when not already playing, so repeated taps do not restart playback or
                // send code 0 again.
                if(!playController.isPlaying()){
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    playController.start();
                    if(videoControlListener != null){
                        videoControlListener.onControl(0);
                    }
                }
            }else if(viewId == R.id.pause){
                // Code 1 is sent even when playback was already paused.
                if(playController.isPlaying()){
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    playController.pause();
                }

                if(videoControlListener != null){
                    videoControlListener.onControl(1);
                }
            }else if(viewId == R.id.zoom){
            }
        }
    };

    /**
     * Seeking happens only when the drag ends, to the bar's progress, which is in milliseconds
     * because the maximum is the duration.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if(videoControlListener != null){
                videoControlListener.onControl(2);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(videoView != null){
                videoView.seekTo(seekBar.getProgress());
            }
        }
    };

    /** seekBar的高度 */
    private void setSeekBarHeight(int dimpx) {
        try {
            // mMaxHeight and mMinHeight are looked up anywhere in the seek bar's class hierarchy.
            // Setting both to the same pixel value fixes the track height.
            Field mMaxHeight = findField(seekBar, "mMaxHeight");
            mMaxHeight.setAccessible(true);
            mMaxHeight.setInt(seekBar, dimpx);
            Field mMinHeight = findField(seekBar, "mMinHeight");
            mMinHeight.setAccessible(true);
            mMinHeight.setInt(seekBar, dimpx);
        } catch (IllegalAccessException e) {
            // Ignore
        }
    }

    /**
     * Walks from the runtime class up to, but not including, Object, and returns the first
     * declared field with that name, whatever its access. It returns null if no class declares it.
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

    private void showControls(){
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Before Honeycomb it toggles the window's full-screen and no-limits flags; from Honeycomb on
     * it sets the system UI visibility on the given view.
     */
    private void setFullScreen(boolean enabled, View decor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (enabled) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            if (enabled) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }
}
