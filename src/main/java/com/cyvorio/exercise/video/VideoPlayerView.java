/*
 * Shows a video that must be downloaded before it can play, switching between a download prompt, a
 * preview with a play button, and the player controls. The constructor inflates the layout, fills
 * the annotated fields by reflection, then adds a new IjkVideoView to the holder and binds the
 * control view to it. A VideoPlayerDelegate supplies the download manager, the task id and the
 * local path. downloadListener reacts only to the task whose id matches the current URL, and after
 * a successful download points the video at the local file.
 */
package com.cyvorio.exercise.video;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.video.VideoDownloadView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayerView extends FrameLayout implements View.OnClickListener, IVideoViewControlView.IVideoViewControlAction {

    public static final String TAG = VideoPlayerView.class.getSimpleName();

    /**
     * Each annotated field is filled by injectViews from the id name in its annotation; a name
     * that is not found leaves the field null.
     */
    @AttachViewStrId("video_download")
    public VideoDownloadView downloadView;
    @AttachViewStrId("video_holder")
    private FrameLayout videoHolder;
    @AttachViewStrId("video_control")
    private IVideoViewControlView controlView;
    @AttachViewStrId("video_preview")
    private ImageView previewImage;
    @AttachViewStrId("video_play")
    private View playView;
    @AttachViewStrId("video_download_progress_tips")
    private TextView progressTips;

    public IjkVideoView videoView;

    private String videoUrl;

    /**
     * Decides what a successful download leads to: straight playback when true, the preview screen
     * otherwise.
     */
    public boolean autoPlay;

    private VideoPlayerDelegate delegate;

    private Activity activity;

    private IVideoViewControlView.IVideoViewControlAction controlAction;

    /**
     * Each callback compares the task id with delegate.createTask(videoUrl) so that other
     * downloads are ignored, and posts any UI change through UiThreadHandler.
     */
    private Task.TaskListener downloadListener = new Task.TaskListener() {

        @Override
        public void onStart(Task task, long progress, long total) {
            if (task != null && TextUtils.equals(task.getTaskId(), delegate.createTask(videoUrl))) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressTips.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public void onProgress(Task task, final long progress, final long total) {
            if (task != null && TextUtils.equals(task.getTaskId(), delegate.createTask(videoUrl))) {
                if (task.isRunning()) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The percentage is integer math on longs: 512 of 2048 gives 51200 /
                            // 2048 = 25, which is inserted into the video_download_progress_tips
                            // string and rendered as HTML.
                            progressTips.setText(Html.fromHtml(String.format(getResources().getString(R.string.video_download_progress_tips), (int) (progress * 100 / total))));
                        }
                    });
                }
            }
        }

        @Override
        public void onComplete(Task task, final int result) {
            if (task != null && TextUtils.equals(task.getTaskId(), delegate.createTask(videoUrl))) {
                LogUtil.debug(TAG, "onComplete " + result);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadView.stop();
                        // Result 0 plays or previews the downloaded file, result 2 returns to the
                        // download prompt, and any other result shows a failure toast before the
                        // prompt.
                        if (result == 0) {
                            videoView.setVideoPath(delegate.getLocalPath());

                            if (autoPlay) {
                                playVideo();
                            } else {
                                showPreview();
                            }
                        } else if (result == 2) {
                            downloadView.stop();
                            showDownloadPrompt();
                        } else {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("reason", String.valueOf(result));
                            ToastUtils.showLongToast(getContext(), "下载失败,请重新下载!");
                            showDownloadPrompt();
                        }
                    }
                });
            }
        }

        @Override
        public void onReady(Task task) {
        }
    };


    /**
     * Order matters: injectViews must fill videoHolder, controlView, playView and downloadView
     * before setupControls uses them.
     */
    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.play_video_layout, this);
        injectViews(view);
        videoView = new IjkVideoView(context);
        videoView.setRender(2);
        setupControls();
    }

    /**
     * Starts with zoom status IN and the video inside videoHolder; zoomOut later removes the video
     * and zoomIn puts it back.
     */
    public void setupControls() {
        videoHolder.addView(videoView);
        controlView.setVideoView(videoView);
        controlView.setZoomStatus(IVideoViewControlView.IVideoViewControlAction.Status.IN);
        controlView.setup(null);
        playView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
    }

    public void setmActivity(Activity activity) {
        this.activity = activity;
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    public void setVideoPlayerDelegate(VideoPlayerDelegate delegate) {
        this.delegate = delegate;
        // Every call adds downloadListener to the delegate's download manager, which holds it
        // once; the view takes it off while it is off its window.
        delegate.getDownloadManager().addTaskListener(downloadListener);
    }

    /**
     * Registers the listener again on reattach, pairing with the removal in onDetachedFromWindow
     * so that a detached view gets no download updates.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (delegate != null) {
            delegate.getDownloadManager().addTaskListener(downloadListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (delegate != null) {
            delegate.getDownloadManager().removeTaskListener(downloadListener);
        }
    }

    public VideoPlayerDelegate getmVideoPlayerDelegate() {
        return delegate;
    }

    /**
     * Only hides the control view's loading indicator; it does not stop playback.
     */
    public void stopVideo() {
        controlView.hideLoading();
    }

    /**
     * Each show method sets the same five views, so exactly one of the three layouts is visible
     * after any call.
     */
    public void showPreview() {
        progressTips.setVisibility(View.GONE);
        downloadView.setVisibility(View.GONE);
        playView.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.VISIBLE);
        controlView.setVisibility(View.GONE);
    }

    public void showVideoView() {
        progressTips.setVisibility(View.GONE);
        downloadView.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
        controlView.setVisibility(View.VISIBLE);
    }

    /**
     * The text depends on whether the delegate is still downloading. retryIfFailed is called each
     * time the prompt is shown, including after result 2 or a failed download.
     */
    public void showDownloadPrompt() {
        progressTips.setVisibility(View.VISIBLE);
        progressTips.setText(delegate.isDownloading() ? "继续下载" : "点击下载才能观看哦");
        downloadView.setVisibility(View.VISIBLE);
        playView.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
        controlView.setVisibility(View.GONE);
        delegate.retryIfFailed();
    }

    /**
     * The download button hands over to delegate.play, and the play button starts playback inside
     * this view.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_download) {
            delegate.play();
        } else if (id == R.id.video_play) {
            playVideo();
        }
    }

    /**
     * controlAction is used without a null check, so setControlAction must be called before this
     * runs.
     */
    public void playVideo() {
        showVideoView();
        stopVideo();
        controlAction.zoomOut();
    }

    /**
     * Puts the video back into this view's holder and rebinds the control view to it; back does
     * the same.
     */
    @Override
    public void zoomIn() {
        videoHolder.addView(videoView);
        controlView.setVisibility(View.VISIBLE);
        controlView.setVideoView(videoView);
    }

    @Override
    public void zoomOut() {
        videoHolder.removeView(videoView);
    }

    @Override
    public void back() {
        zoomIn();
    }

    /**
     * Scans only the fields declared on the runtime class, not inherited ones. AttachViewId gives
     * the id directly; AttachViewStrId is looked up by name among this package's id resources, and
     * an id of 0 or less skips the field. Any reflection error is printed and ends the scan,
     * leaving the remaining fields null.
     */
    private void injectViews(View hostView) {
        try {
            Field[] fields = this.getClass().getDeclaredFields();
            if (fields == null) {
                return;
            }
            for (Field field : fields) {
                if (field.isAnnotationPresent(AttachViewId.class)) {
                    int id = field.getAnnotation(AttachViewId.class).value();
                    if (id > 0) {
                        field.setAccessible(true);
                        field.set(this, hostView.findViewById(id));
                    }
                } else if (field.isAnnotationPresent(AttachViewStrId.class)) {
                    int id = getResources().getIdentifier(field.getAnnotation(AttachViewStrId.class).value(), "id", getContext().getPackageName());
                    if (id > 0) {
                        field.setAccessible(true);
                        field.set(this, hostView.findViewById(id));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored for playVideo and also passed to controlView, so the control view's actions reach the
     * same handler.
     */
    public void setControlAction(IVideoViewControlView.IVideoViewControlAction controlAction) {
        this.controlAction = controlAction;
        controlView.setControlAction(controlAction);
    }

}
