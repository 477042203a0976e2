/*
 * Lays a full-size IJK video view under a skip label in the top right corner and turns the play
 * controller's status changes into start and complete callbacks. A url goes to the delegate, which
 * calls back playPath, so the delegate must be set before setVideoUrl. Both the completed status
 * and a tap on skip end in notifyComplete.
 */
package com.cyvorio.rc.commons.ai.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvorio.base.video.VideoIJKPlayController;
import com.cyvorio.base.video.VideoPlayController;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;
import com.cyvorio.rc.commons.ai.services.AIHomeworkService;
import com.solsabex.framework.utils.UIUtils;

/**
 * Plays the video of an AI homework cell and tells when it starts and when it is over. Only a
 * pupil doing the homework must watch to the end: in every other mode a skip button ends the
 * video at once.
 */
public class AIVideoPlayerView extends FrameLayout {

    public interface OnAIVideoPlayStatusListener {
        void onPlayStart();

        void onPlayComplete();
    }

    private final IjkVideoView videoView;
    private final VideoPlayController playController;
    private final TextView skipView;
    private AIVideoPlayerDelegate delegate;
    private OnAIVideoPlayStatusListener statusListener;

    public AIVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new IjkVideoView(context);
        videoView.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skipView = new TextView(context);
        skipView.setText("跳过");
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x99000000);
        int padding = UIUtils.dip2px(8);
        // The sides get twice the padding: 8dp above and below, 16dp left and right.
        skipView.setPadding(padding * 2, padding, padding * 2, padding);
        skipView.setVisibility(GONE);
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // playController is assigned later in the constructor, but this runs only on a
                // tap, after it is set.
                playController.stop();
                notifyComplete();
            }
        });
        addView(skipView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));

        playController = new VideoIJKPlayController(videoView);
        playController.setOnPlayStatusChangeListener(new PlayStatusChangeListener() {
            @Override
            public void onPlayStatusChange(int status) {
                // onPlayStart fires each time the controller reports playing. The completed branch
                // needs no listener check because notifyComplete makes it.
                if (status == VideoPlayController.STATUS_PLAYING && statusListener != null) {
                    statusListener.onPlayStart();
                } else if (status == VideoPlayController.STATUS_COMPLETED) {
                    notifyComplete();
                }
            }
        });
    }

    public void setVideoPlayerDelegate(AIVideoPlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setAiMode(AIHomeworkService.AIMode aiMode) {
        // Skip is hidden only in DO_PLAY; every other mode, including null, shows it.
        skipView.setVisibility(aiMode == AIHomeworkService.AIMode.DO_PLAY ? GONE : VISIBLE);
    }

    public void setOnAIVideoPlayStatusListener(OnAIVideoPlayStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Plays the video of the url, as the delegate chooses.
     */
    public void setVideoUrl(String url) {
        // A NullPointerException is thrown here if no delegate was set.
        delegate.play(url);
    }

    /**
     * Package-private so that the delegate can hand back the path it chose.
     */
    void playPath(String path) {
        playController.play(path);
    }

    public void pause() {
        playController.pause();
    }

    /**
     * Releasing only stops playback through the controller.
     */
    public void release() {
        playController.stop();
    }

    private void notifyComplete() {
        if (statusListener != null) {
            statusListener.onPlayComplete();
        }
    }
}
