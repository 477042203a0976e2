/*
 * Shows a tappable audio clip. It plays a URL through a player service taken from the context,
 * shows a formatted duration, sizes its header by that duration, and animates its icon while the
 * player reports this URL as playing. statusListener is registered when the view is built, when it
 * is attached, and again before each play. Status callbacks for the matching URL are posted to the
 * UI thread to switch between the playing and idle looks. Detaching calls stop(), which resets the
 * icon, stops the player and removes the listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.DateUtil;

public class CustomAudioView extends FrameLayout implements View.OnClickListener {
    private PlayerBusService playerBus;
    private TextView timeText;
    private ImageView audioIcon;
    private View headerPanel;
    private AnimationDrawable animDrawable;
    private String audioUrl;

    public CustomAudioView(Context context) {
        super(context);
        initViews();
    }

    public CustomAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        playerBus = (PlayerBusService) getContext().getSystemService("player_bus");
        playerBus.getObserver().addPlayStatusChangeListener(statusListener);
        View contentView = inflate(getContext(), R.layout.layout_csutom_audio_view, this);
        audioIcon = contentView.findViewById(R.id.iv_audio);
        headerPanel = contentView.findViewById(R.id.ll_header_panel);
        timeText = contentView.findViewById(R.id.comment_result_time);
        animDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.anim_audioview);
        setOnClickListener(this);
    }

    /**
     * Only stores the URL for the next click; unlike showAudio it leaves the duration text and the
     * header width as they are.
     */
    public void setData(String url) {
        audioUrl = url;
    }

    public void showAudio(String url, long duration) {
        audioUrl = url;
        timeText.setText(DateUtil.formatDuration((int) duration));
        updateWidth(duration);
    }

    /**
     * The width is 30 dp plus 100 dp for each whole 600 units of duration, capped at 200 dp. The
     * division is on longs, so 599 gives 30 dp, and 1200 gives 30 + 200 = 230 dp, which is clipped
     * to 200 dp.
     */
    private void updateWidth(long duration) {
        ViewGroup.LayoutParams layoutParams = headerPanel.getLayoutParams();
        int mWidth = UIUtils.dip2px(30.0F)+UIUtils.dip2px(duration / 600L * 100.0F);
        layoutParams.width = mWidth > UIUtils.dip2px(200.0F)?UIUtils.dip2px(200.0F):mWidth;
        headerPanel.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // An empty URL shows a toast here instead of reaching playUrl, which would only log it.
        if(TextUtils.isEmpty(audioUrl)){
            ToastUtils.showShortToast(v.getContext(),"音频为空");
            return;
        }
        playUrl(audioUrl);
    }

    /**
     * 播放url声音
     */
    public void playUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Song song = new Song(true, url, "");
            if (playerBus != null) {
                // stop() removes the listener on detach, so it is added back here before playing,
                // or the animation would never follow this playback.
                playerBus.getObserver().removePlayStatusChangeListener(statusListener);
                playerBus.getObserver().addPlayStatusChangeListener(statusListener);
            }

            // Exceptions from play are printed and not passed on to the click handler.
            try {
                playerBus.play(song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.debug("MiniAudioView", "url = " + url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playerBus != null) {
            playerBus.getObserver().addPlayStatusChangeListener(statusListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * Resets the look first, then stops the player whatever it is playing, and unregisters the
     * listener so later statuses no longer touch this view.
     */
    public void stop() {
        setPlayingState(false);

        if (playerBus != null) {
            try {
                playerBus.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playerBus.getObserver().removePlayStatusChangeListener(statusListener);
        }
    }

    /**
     * Playing disables clicks so a tap cannot restart the clip, and swaps in the running
     * animation; idle re-enables clicks and puts back the static mic image. Both branches leave
     * the icon alone when the animation drawable could not be loaded.
     */
    private void setPlayingState(boolean isPlaying) {
        if (isPlaying) {
            setClickable(false);
            if (animDrawable != null) {
                audioIcon.setImageDrawable(animDrawable);
                if (!animDrawable.isRunning()) {
                    animDrawable.start();
                }
            }
        } else {
            setClickable(true);
            if (animDrawable != null) {
                if (animDrawable.isRunning()) {
                    animDrawable.stop();
                }
                audioIcon.setImageResource(R.drawable.mic_miniaudioview_3);
            }
        }
    }

    private PlayStatusChangeListener statusListener = new PlayStatusChangeListener() {

        @Override
        public void onStatusChange(final Song song, int status) {
            // Only statuses for the URL this view holds drive its look; a status for any other
            // song sends this view back to idle at once, since another clip is the one being
            // played.
            if (song.getUrl() != null && song.getUrl().equals(audioUrl)) {
                switch (status) {
                    // 非播放状态
                    case -1:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        // Posted through UiThreadHandler so the view is changed on the UI thread
                        // rather than on whatever thread the player calls back on.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setPlayingState(false);
                            }
                        });
                        break;
                    // 播放中状态
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setPlayingState(true);
                            }
                        });
                        break;
                    default:
                        break;
                }
            } else {
                setPlayingState(false);
            }
        }
    };
}
