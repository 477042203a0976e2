/*
 * Plays a bundled guide video on a full-size TextureView, with a tappable countdown label in the
 * top-right corner, and reports playback events through IStatueListener. When the texture's
 * surface becomes available, preparePlayer creates a MediaPlayer. On a background thread it copies
 * the raw video resource into app data storage, configures the player and prepares it
 * asynchronously, and onPrepared starts playback. Each texture frame update recomputes
 * remainingSeconds from duration minus position and refreshes the label while tips are enabled.
 * Completion, a tap on the label, hiding the view while it plays, and surface destruction all end
 * in releasePlayer, which nulls mediaPlayer so the next resumePlayback or surface-available call
 * builds a fresh player.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class OcrVideoGuideView extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {
    /**
     * Render target for the video; this view is its SurfaceTextureListener, so player setup waits
     * for its texture.
     */
    private TextureView textureView;
    /**
     * Wraps the texture's SurfaceTexture; null before onSurfaceTextureAvailable and after
     * destruction, and preparePlayer does nothing while it is null.
     */
    private Surface surface;
    /**
     * Null means no player. preparePlayer assigns it before the background setup runs, so it can
     * be non-null while still unprepared.
     */
    private MediaPlayer mediaPlayer;
    private Uri videoUri;

    private TextView tipView;
    /**
     * Prefix placed before the seconds count in the label; setTips keeps the previous value for
     * empty input.
     */
    private String tipsText = "关闭";
    /**
     * Seconds left in the video, or -1 when no valid countdown is known; showTips only reveals the
     * label when this is at least 0.
     */
    private int remainingSeconds = -1;
    /**
     * Gates label updates in onSurfaceTextureUpdated; hideTips clears it and showTips sets it.
     */
    private boolean tipsEnabled = true;

    private Animation animation;
    /**
     * May be null; every callback site checks before calling.
     */
    private IStatueListener listener;
    /**
     * Created on the first non-null animation and reused for any later one.
     */
    private Animation.AnimationListener animationListener;


    /**
     * Builds the child views immediately, so tipView and textureView exist before any other method
     * runs.
     */
    public OcrVideoGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    /**
     * 播放状态回调
     */
    public interface IStatueListener {
        /**
         * Fired from the animation listener's end callback, that is after the animation started in
         * onCompletion finishes.
         */
        void onAnimationEnded();

        /**
         * Fired when the countdown label is tapped, before playback is paused and the player
         * released.
         */
        void onSkipClicked();

        /**
         * 视频播放结束
         */
        void onVideoCompleted();


        /**
         * Fired from onPrepared just before playback starts.
         */
        void onVideoPrepared();
    }


    /**
     * Replaces any earlier listener; null disables all callbacks.
     */
    public void setListener(IStatueListener listener) {
        this.listener = listener;
    }


    /**
     * 设置动画
     */
    @Override
    public void setAnimation(Animation animation) {
        // The animation is stored here with the listener attached. onCompletion runs it on the texture view.
        this.animation = animation;
        // The anonymous listener is built once; a later animation gets the same instance.
        if (animation != null && animationListener == null) {
            animationListener = new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationEnded();
                    }
                }

            };
        }
        // Attached on every call, so a replacement animation also reports its end.
        if (animation != null) {
            animation.setAnimationListener(animationListener);
        }
    }


    /**
     * 设置跳过提示文字
     */
    public void setTips(String text) {
        // Null or empty text leaves the current prefix unchanged.
        if (TextUtils.isEmpty(text)) return;
        this.tipsText = text;
    }


    /**
     * 隐藏跳过提示
     */
    public void hideTips() {
        // Resetting the countdown means a later showTips will not reveal the label until a frame
        // update computes a new value.
        tipsEnabled = false;
        remainingSeconds = -1;
        tipView.setVisibility(View.GONE);
    }


    /**
     * If no countdown is known yet, the label appears on the next frame update instead, as
     * tipsEnabled is now true.
     */
    public void showTips() {
        tipsEnabled = true;
        if (remainingSeconds >= 0) { // 有效倒计时
            tipView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * With no player, a new one is built on the current surface (nothing happens if there is
     * none). With an existing player that is not playing, playback restarts from the beginning on
     * a background thread rather than continuing.
     */
    public void resumePlayback() {
        showTips();
        // 处理播放器状态
        if (mediaPlayer == null) {
            preparePlayer(surface);
        } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
            }.start();
        }
    }


    /**
     * The label is added after the texture so it draws on top. It stays hidden until the first
     * countdown is computed.
     */
    private void initViews(Context context) {
        textureView = new TextureView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(textureView, params);
        textureView.setSurfaceTextureListener(this);

        tipView = new TextView(context);
        tipView.setBackgroundResource(R.drawable.bg_corner_20_gray);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(ALIGN_PARENT_RIGHT, 1);
        // Offsets the label from the top and right edges by 10 times Const.DP_1.
        params2.setMargins(0, 10*Const.DP_1, 10*Const.DP_1, 0);
        tipView.setPadding(11*Const.DP_1, 5*Const.DP_1, 11*Const.DP_1, 5*Const.DP_1);
        tipView.setTextColor(Color.WHITE);
        addView(tipView, params2);
        tipView.setVisibility(View.GONE);
        tipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打点
                HashMap<String, String> map = new HashMap<>();
                // The persisted flag makes only the first tap ever log the actual remaining
                // seconds; later taps log "0". Example: a first tap with 7 seconds left logs
                // skipping=7.
                if (AppPreferences.getBoolean("video_guide_close_first", true)) {
                    AppPreferences.setBoolean("video_guide_close_first", false);
                    map.put("skipping", "" + remainingSeconds);
                } else {
                    map.put("skipping", "0");
                }
                BoxLogUtils.logEvent("ocr121", map, false);

                // The listener is told before the player is paused and released.
                if (listener != null) {
                    listener.onSkipClicked();
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                hideTips();
                releasePlayer();
            }
        });
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each new texture gets a new Surface wrapper. An existing player is just started on a
        // background thread; otherwise a new one is prepared on this surface.
        this.surface = new Surface(surface);
        ToastUtils.showToast(getContext(), true, true, 0, "免流量播放中，请放心观看");
        if (this.mediaPlayer == null) {
            preparePlayer(this.surface);
        } else {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    mediaPlayer.start();
                }
            }.start();
        }
    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surface.release();
        // After this, mediaPlayer is null, so the next onSurfaceTextureAvailable prepares a fresh
        // player on the new surface.
        releasePlayer();
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        return true;
    }


    /**
     * Repeated calls only reset remainingSeconds, since the player is nulled after release. Any
     * later start needs preparePlayer again.
     */
    public void releasePlayer() {
        remainingSeconds = -1;
        if (mediaPlayer != null) {
            //停止播放
            mediaPlayer.reset();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            ToastUtils.showToast(getContext(), true, true, 0, "免流量播放中，请放心观看");
        }
        if (visibility != View.VISIBLE) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                hideTips();
                releasePlayer();
            }
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Runs on each rendered frame while playing. Integer division truncates: duration 15000 ms
        // at position 6200 ms gives 8800 / 1000 = 8, so the label reads tipsText followed by 8 and
        // the seconds unit. Player exceptions here are swallowed.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                int total = mediaPlayer.getDuration();
                int current = mediaPlayer.getCurrentPosition();
                remainingSeconds = (total - current) / 1000;

                // The label is made visible on the first frame with a valid count, as long as tips
                // are enabled.
                if (remainingSeconds >= 0 && tipsEnabled) {
                    if (tipView.getVisibility() != View.VISIBLE) {
                        tipView.setVisibility(View.VISIBLE);
                    }
                    tipView.setText(tipsText + remainingSeconds + "秒");
                }
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onVideoPrepared();
        }
        this.mediaPlayer.start();
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        //通知一下页面
        if (listener != null) {
            listener.onVideoCompleted();
        }
        if (animation != null) {
            textureView.startAnimation(animation);
        }
        hideTips();
        releasePlayer();
    }


    /**
     * 复制raw文件到指定目录
     */
    public static void copyRawResource(Context mContext, int resId, String fileName, String
            paths) {
        // The target directory tree is created first if missing, then the copy goes through
        // writeStreamToFile, so an existing file is left as it is.
        InputStream localInputStream = mContext.getResources().
                openRawResource(resId);
        File file = new File(paths);

        if (!file.exists()) {
            file.mkdirs();
        }

        String path = paths + "/" + fileName;
        writeStreamToFile(path, localInputStream);
    }


    /**
     * 将数据保存到文件（文件已存在时不写入）
     */
    public static void writeStreamToFile(String paramString, InputStream
            paramInputStream) {
        // Writes only when the file does not exist yet. The buffer is sized from available() and
        // the loop copies until read returns -1. Errors are printed, not thrown, and the finally
        // block closes the input stream whether or not anything was written.
        File file = new File(paramString);
        try {
            if (!file.exists()) {
                FileOutputStream localFileOutputStream = new
                        FileOutputStream(file);
                byte[] arrayOfByte = new byte[paramInputStream.available()];
                while (true) {
                    int i = paramInputStream.read(arrayOfByte);
                    if (i == -1) {
                        break;
                    }
                    localFileOutputStream.write(arrayOfByte, 0, i);
                }
                localFileOutputStream.flush();
                localFileOutputStream.close();
                paramInputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                paramInputStream.close();
            } catch (IOException ignored) {
            }
        }
    }


    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }


    /**
     * The player is created synchronously, so mediaPlayer is set at once. The local `player` pins
     * this instance for the background thread even if the field is later reassigned or nulled.
     */
    private void preparePlayer(final Surface surface) {

        if (surface == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        final MediaPlayer player = mediaPlayer;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Video cache location inside the app's private data directory.
                    String dataPath = "/data/data/" + BaseApp.getAppContext().getPackageName() + "/audiofile/";
                    // writeStreamToFile never overwrites, so a file of 1 MB (1048576 bytes) or
                    // less is deleted and copied again. Example: a 500000-byte leftover is
                    // replaced, while a 2 MB file is kept.
                    copyRawResource(BaseApp.getAppContext(), R.raw.ocr_guide_video,
                            "ocr_guide_video.mp4",
                            dataPath);
                    File cacheFile = new File(dataPath + "ocr_guide_video.mp4");
                    if (!cacheFile.exists()) {
                        copyRawResource(BaseApp.getAppContext(), R.raw.ocr_guide_video,
                                "ocr_guide_video.mp4",
                                dataPath);
                    } else {
                        long fileSize = cacheFile.length();
                        if (fileSize <= 1024 * 1024) {
                            // 文件不超过1MB时删除后重新复制
                            cacheFile.delete();
                            copyRawResource(BaseApp.getAppContext(), R.raw.ocr_guide_video,
                                    "ocr_guide_video.mp4",
                                    dataPath);
                        }
                    }

                    File rawFile = new File(dataPath + "ocr_guide_video.mp4");
                    videoUri = Uri.fromFile(rawFile);

                    // The URI points at the cached copy, not at the raw resource.
                    player.setDataSource(getContext(), videoUri);

                    player.setSurface(surface);

                    player.setOnBufferingUpdateListener(OcrVideoGuideView.this);

                    player.setOnCompletionListener(OcrVideoGuideView.this);
                    player.setOnPreparedListener(OcrVideoGuideView.this);
                    player.setOnVideoSizeChangedListener(OcrVideoGuideView.this);
                    // Cropping scale mode only exists from API 16, so older devices keep the
                    // default scaling.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    }
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    // Preparation finishes later in onPrepared, which starts playback.
                    player.prepareAsync();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    public boolean isVideoPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return true;
        }
        return false;
    }


    /**
     * Keeps the current position, unlike resumePlayback, which restarts from zero.
     */
    public void pauseVideo() {
        if (isVideoPlaying()) {
            try {
                mediaPlayer.pause();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Continues from the paused position. Start errors, such as calling it on an unprepared
     * player, are ignored.
     */
    public void resumeVideo() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.start();
            } catch (Exception ignored) {
            }
        }
    }
}
