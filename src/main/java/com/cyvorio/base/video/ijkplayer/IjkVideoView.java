/*
 * Wraps one IjkMediaPlayer at a time in a FrameLayout: openVideo makes a new player for the
 * current uri, wires its callbacks and starts asynchronous preparation. Two fields drive playback:
 * currentState is what the player has reached, and targetState is what the caller last asked for.
 * A start, pause or seek made before preparation is stored and applied in the prepared callback.
 * The render view's surface callbacks attach or detach the surface whenever it appears or goes,
 * whether the player exists yet or not. Touches pass through a GestureDetector whose DragListener
 * picks one drag mode per gesture, and endDrag reports it.
 */
package com.cyvorio.base.video.ijkplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view over IjkMediaPlayer, like the platform's VideoView: setVideoPath prepares the
 * video, start plays it once prepared, and getCurrentState tells where it stands (STATE_*). The
 * picture is drawn on a SurfaceView or a TextureView (setRender) and kept at the video's shape.
 * With gestures enabled, a horizontal drag seeks, a vertical drag on the left half changes the
 * window's brightness and on the right half the music volume.
 */
public class IjkVideoView extends FrameLayout {

    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * A drag across the whole width seeks this far.
     */
    static final int SEEK_PER_WIDTH_MS = 90 * 1000;

    public interface OnSeekChangeListener {
        /**
         * A seek drag ended, moving the position by this many milliseconds.
         */
        void onSeekChange(int deltaDuration);
    }

    public interface OnBrightnessChangeListener {
        /**
         * A brightness drag ended at this brightness, 0 to 100.
         */
        void onBrightnessChange(int brightness);
    }

    public interface OnVolumeChangeListener {
        /**
         * A volume drag ended at this volume, 0 to 100.
         */
        void onVolumeChange(int volume);
    }

    private Uri uri;
    private IjkMediaPlayer player;
    /**
     * currentState is what the player has actually reached; targetState is what start, pause or
     * stop last asked for, and the prepared callback acts on it.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * A position in ms asked for before the player could seek; 0 means none, so a request for
     * position 0 while preparing is not stored.
     */
    private int seekWhenPrepared;
    /**
     * Kept so a speed set before preparation is applied in onPrepared; 1 is normal speed.
     */
    private float speed = 1f;
    /**
     * The last video size in pixels the player reported, 0 until it is known; fitRenderView uses
     * these.
     */
    private int videoWidth;
    private int videoHeight;

    private View renderView;
    /**
     * At most one of surfaceHolder and surface is set, depending on the render type, and openVideo
     * attaches whichever one exists.
     */
    private SurfaceHolder surfaceHolder;
    private Surface surface;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IjkMediaPlayer.OnNativeInvokeListener onNativeInvokeListener;
    /**
     * A play controller's own slots, heard before the page's listeners above, which do not replace them.
     */
    private IMediaPlayer.OnPreparedListener controllerPreparedListener;
    private IMediaPlayer.OnErrorListener controllerErrorListener;
    private IMediaPlayer.OnInfoListener controllerInfoListener;

    private boolean enableGesture;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private OnSeekChangeListener seekChangeListener;
    private OnBrightnessChangeListener brightnessChangeListener;
    private OnVolumeChangeListener volumeChangeListener;
    private final GestureDetector gestureDetector;

    /**
     * The drag under way: 0 none, 1 seek, 2 brightness, 3 volume.
     */
    private int dragMode;
    /**
     * The seek distance in ms of the current drag, computed afresh from the gesture's start on
     * each scroll.
     */
    private int dragSeekDelta;
    /**
     * The brightness or volume of the current drag as a percentage, 0 to 100.
     */
    private int dragValue;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The detector receives touches only while enableGesture is true.
        gestureDetector = new GestureDetector(context, new DragListener());
        // A SurfaceView is the default render.
        setRender(RENDER_SURFACE_VIEW);
    }

    public void setRender(int render) {
        // When the render is switched, the player is detached before the old view is removed, and
        // both surface fields are cleared so openVideo can't attach a surface that is gone.
        if (renderView != null) {
            if (player != null) {
                player.setDisplay(null);
            }
            removeView(renderView);
            surfaceHolder = null;
            surface = null;
        }
        if (render == RENDER_TEXTURE_VIEW) {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    // The Surface wraps the texture and is attached at once when a player exists;
                    // otherwise openVideo attaches it later.
                    surface = new Surface(texture);
                    if (player != null) player.setSurface(surface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    if (player != null) player.setSurface(null);
                    if (surface != null) surface.release();
                    surface = null;
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            renderView = textureView;
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceHolder = holder;
                    if (player != null) player.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (player != null) player.setDisplay(null);
                    surfaceHolder = null;
                }
            });
            renderView = surfaceView;
        }
        // Index 0 keeps the picture beneath any child views added on top; centre gravity splits
        // the empty margins evenly once fitRenderView shrinks the picture.
        addView(renderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        // A pending seek from the previous video is dropped, but targetState is kept, so a video
        // opened after start() plays once prepared.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (uri == null) return;
        // Drops the old player while keeping targetState.
        release(false);
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The state becomes prepared before the listeners run, so a start() or seekTo made
                // from a listener acts on the player at once; the controller hears the event
                // before the page does.
                currentState = STATE_PREPARED;
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                fitRenderView();
                if (speed != 1f) player.setSpeed(speed);
                if (controllerPreparedListener != null) controllerPreparedListener.onPrepared(mp);
                if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
                // Requests stored during preparation are applied after the listeners: first the
                // pending seek, then the start.
                if (seekWhenPrepared != 0) seekTo(seekWhenPrepared);
                if (targetState == STATE_PLAYING) start();
            }
        });
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                fitRenderView();
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                currentState = STATE_PLAYBACK_COMPLETED;
                // targetState is set too, so a later prepare does not restart playback by itself;
                // completed still counts as a playback state, so start() plays again.
                targetState = STATE_PLAYBACK_COMPLETED;
                if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                // The controller's answer is computed before the page's listener runs, so both
                // listeners run even when the first returns true; the error counts as handled if
                // either returns true.
                boolean handled = controllerErrorListener != null && controllerErrorListener.onError(mp, what, extra);
                return (onErrorListener != null && onErrorListener.onError(mp, what, extra)) || handled;
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                boolean handled = controllerInfoListener != null && controllerInfoListener.onInfo(mp, what, extra);
                return (onInfoListener != null && onInfoListener.onInfo(mp, what, extra)) || handled;
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (onBufferingListener != null) onBufferingListener.onBufferingUpdate(mp, percent);
            }
        });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(mp);
            }
        });
        // The stored native-invoke listener is copied to each new player, since every open
        // replaces the player.
        player.setOnNativeInvokeListener(onNativeInvokeListener);
        try {
            player.setDataSource(getContext(), uri, null);
            // A surface that already exists is attached now; otherwise the render callbacks attach
            // it when it appears.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            } else if (surface != null) {
                player.setSurface(surface);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            // Set only after prepareAsync returns without throwing.
            currentState = STATE_PREPARING;
        } catch (IOException | RuntimeException e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                // A failed open is reported with the values 1 and 0 to the page's error listener
                // alone; the controller's error listener is not called on this path.
                onErrorListener.onError(player, 1, 0);
            }
        }
    }

    /**
     * Sizes the picture to the largest rectangle of the video's shape that fits this view.
     */
    private void fitRenderView() {
        if (renderView == null || videoWidth <= 0 || videoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int width = getWidth();
        // View 1080x1920 with a 1920x1080 video: height = 1080 * 1080 / 1920 = 607, which fits.
        // View 1920x1080 with a 1080x1920 video: height = 1920 * 1920 / 1080 = 3413 is too tall,
        // so height becomes 1080 and width 1080 * 1080 / 1920 = 607.
        int height = width * videoHeight / videoWidth;
        if (height > getHeight()) {
            height = getHeight();
            width = height * videoWidth / videoHeight;
        }
        LayoutParams params = (LayoutParams) renderView.getLayoutParams();
        // Only a changed size is set, so repeated calls don't trigger another layout pass.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            renderView.setLayoutParams(params);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the resize runs after the layout pass that reported the new size, not inside
        // it.
        post(new Runnable() {
            @Override
            public void run() {
                fitRenderView();
            }
        });
    }

    private boolean isInPlaybackState() {
        // Prepared, playing, paused and completed count as playback states. Idle, preparing and
        // error do not, and commands made then are kept in targetState or seekWhenPrepared.
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        // Recorded even when the player isn't ready yet, so onPrepared starts playback.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // Pausing during preparation only sets the target, so the prepared callback won't start
        // the video.
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public boolean canPause() {
        return isInPlaybackState();
    }

    public void seekTo(int position) {
        if (isInPlaybackState()) {
            player.seekTo(position);
            // A seek made now cancels any pending one.
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = position;
        }
    }

    /**
     * The length in milliseconds, -1 while not prepared.
     */
    public int getDuration() {
        return isInPlaybackState() ? (int) player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public int getCurrentState() {
        return currentState;
    }

    public void stopPlayback() {
        if (player != null) {
            // Both states return to idle, so no later prepare starts playing by itself; the uri is
            // kept.
            player.stop();
            player.release();
            player = null;
        }
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    /**
     * Drops the player. With clearTargetState, a later prepare does not start playing by itself.
     */
    public void release(boolean clearTargetState) {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        currentState = STATE_IDLE;
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
    }

    public void setSpeed(float speed) {
        // Stored for the next prepare, and applied now if the player can take it.
        this.speed = speed;
        if (isInPlaybackState()) {
            player.setSpeed(speed);
        }
    }

    public long getTcpSpeed() {
        return player == null ? 0 : player.getTcpSpeed();
    }

    public float getVideoOutputFramesPerSecond() {
        return player == null ? 0 : player.getVideoOutputFramesPerSecond();
    }

    /**
     * The picture now shown, or null when it is drawn on a SurfaceView, which cannot be read.
     */
    public Bitmap getShortcut() {
        // TextureView.getBitmap copies the current frame at the view's size and returns null while
        // the texture is not yet available.
        if (renderView instanceof TextureView) {
            return ((TextureView) renderView).getBitmap();
        }
        return null;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setControllerPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        controllerPreparedListener = listener;
    }

    public void setControllerErrorListener(IMediaPlayer.OnErrorListener listener) {
        controllerErrorListener = listener;
    }

    public void setControllerInfoListener(IMediaPlayer.OnInfoListener listener) {
        controllerInfoListener = listener;
    }

    public void setOnBufferingListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnNativeInvokeListener(IjkMediaPlayer.OnNativeInvokeListener listener) {
        onNativeInvokeListener = listener;
        // Also set on the current player, because openVideo copies the listener only to the
        // players it creates.
        if (player != null) {
            player.setOnNativeInvokeListener(listener);
        }
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void setDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void setSeekChangeListener(OnSeekChangeListener listener) {
        seekChangeListener = listener;
    }

    public void setBrightnessChangeListener(OnBrightnessChangeListener listener) {
        brightnessChangeListener = listener;
    }

    public void setVolumeChangeListener(OnVolumeChangeListener listener) {
        volumeChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With gestures off, touches are handled as in a plain FrameLayout.
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A drag ends on release or cancel, which the detector has no callback for.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag();
        }
        // While gestures are on, every touch is consumed here.
        return true;
    }

    /**
     * Applies a seek drag and tells the listener of the drag that ended.
     */
    private void endDrag() {
        switch (dragMode) {
            case 1:
                if (isInPlaybackState()) {
                    // The target is clamped to the video: at 10 s, a drag of -15 s seeks to 0, and
                    // a drag past the end seeks to the duration.
                    int target = Math.max(0, Math.min(getDuration(), getCurrentPosition() + dragSeekDelta));
                    seekTo(target);
                }
                // The listener hears the delta even when no seek happened because the player
                // wasn't ready.
                if (seekChangeListener != null) seekChangeListener.onSeekChange(dragSeekDelta);
                break;
            case 2:
                if (brightnessChangeListener != null) brightnessChangeListener.onBrightnessChange(dragValue);
                break;
            case 3:
                if (volumeChangeListener != null) volumeChangeListener.onVolumeChange(dragValue);
                break;
        }
        // Reset so that a later tap without any scroll reports nothing when it ends.
        dragMode = 0;
    }

    private Activity findActivity() {
        Context context = getContext();
        // Walks down through ContextWrapper layers, since a view's context may wrap the Activity;
        // returns null when none is found.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private class DragListener extends GestureDetector.SimpleOnGestureListener {

        private float startBrightness;
        private int startVolume;

        @Override
        public boolean onDown(MotionEvent e) {
            // Each gesture starts undecided, and its first scroll chooses the mode.
            dragMode = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
            // Distances run from the first touch, not from the last scroll step; dy is positive
            // for an upward drag.
            if (down == null || getWidth() == 0 || getHeight() == 0) return false;
            float dx = move.getX() - down.getX();
            float dy = down.getY() - move.getY();
            if (dragMode == 0) {
                // Ties go to seeking. A vertical drag picks brightness or volume by the half of
                // the view where it began, and keeps that mode to the end even if the direction
                // changes.
                if (Math.abs(dx) >= Math.abs(dy)) {
                    dragMode = 1;
                } else if (down.getX() < getWidth() / 2f) {
                    dragMode = 2;
                    Activity activity = findActivity();
                    // A negative window brightness means the window follows the system setting,
                    // and the drag then starts from 0.5.
                    float current = activity == null ? -1 : activity.getWindow().getAttributes().screenBrightness;
                    startBrightness = current < 0 ? 0.5f : current;
                } else {
                    dragMode = 3;
                    startVolume = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                }
            }
            if (dragMode == 1) {
                // In a 1080-pixel-wide view, a 540-pixel drag to the right gives 540 / 1080 *
                // 90000 = 45000 ms; a drag to the left gives a negative value.
                dragSeekDelta = (int) (dx / getWidth() * SEEK_PER_WIDTH_MS);
            } else if (dragMode == 2) {
                // A drag over the full height changes brightness by 1.0, clamped between 0.01 and
                // 1: from 0.5, an upward drag of half the height gives 1.0 and reports 100.
                float brightness = Math.max(0.01f, Math.min(1f, startBrightness + dy / getHeight()));
                Activity activity = findActivity();
                if (activity != null) {
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.screenBrightness = brightness;
                    activity.getWindow().setAttributes(params);
                }
                dragValue = Math.round(brightness * 100);
            } else {
                AudioManager audioManager = audioManager();
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Volume moves by the stream's whole range over the view's height, in whole steps:
                // with max 15 and start 5, an upward drag of a third of the height adds round(5)
                // to reach 10, which reports 10 * 100 / 15 = 66.
                int volume = Math.max(0, Math.min(max, startVolume + Math.round(dy / getHeight() * max)));
                // Flags 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                dragValue = max == 0 ? 0 : volume * 100 / max;
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps are only passed on; without a double-tap listener they return false.
            return doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return doubleTapListener != null && doubleTapListener.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return doubleTapListener != null && doubleTapListener.onDoubleTapEvent(e);
        }

        private AudioManager audioManager() {
            return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }
}
