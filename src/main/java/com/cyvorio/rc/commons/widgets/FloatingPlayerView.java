/*
 * Drives a floating mini player by looking up a player service by name on the application context,
 * subscribing to its events, and mapping them onto a progress ring, play/pause icons, a spinning
 * cover and the cover image. A tap on the cover widens the player from 48 to 140 dp with one
 * ValueAnimator and shows the play and close controls, and a second tap asks the service to open
 * the play page. Collapsing runs the same animator in reverse when the surrounding floating layout
 * reports it has stopped intercepting. The animator callbacks read the collapsed flag and
 * currentWidth on every frame, so both must be set before each animation starts.
 */
package com.cyvorio.rc.commons.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.FloatingPlayerChangeListener;
import com.cyvorio.rc.commons.services.FloatingPlayerService;

public class FloatingPlayerView extends LinearLayout {

    private FloatingPlayerService playerService;

    private FloatingLayout floatingLayout;

    private FrameLayout playerLayout;

    private AnnularProgressBar progressBar;

    private ImageView songCover;

    private FrameLayout playLayout;

    private ImageView pauseButton;

    private ImageView playButton;

    private ImageView closeButton;

    /**
     * Starts true, so init hides the play and close controls. expand and collapse flip it before
     * starting the animator, and the animator callbacks read it to choose the direction.
     */
    private boolean collapsed = true;

    /**
     * Width in dp last applied to the player layout. Each frame shifts posX by the difference from
     * this value, so it must equal the animator's starting value when an animation begins.
     */
    private int currentWidth = 48;

    private ValueAnimator sizeAnimator;

    private RotateAnimation coverRotateAnimation;

    public FloatingPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FloatingPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_floating_player, this);
        // Resolved through the application context by a custom name and cast to the service type.
        // The registration on the next line means the view receives player events from
        // construction on.
        playerService = (FloatingPlayerService) BaseApp.getAppContext().getSystemService(
                "com.knownbox.parent_floating_player_service"
        );
        playerService.getObserver().addPlayerChangeListener(playerChangeListener);
        floatingLayout = findViewById(R.id.layout_main);
        playerLayout = findViewById(R.id.layout_player);
        progressBar = findViewById(R.id.progress_bar);
        songCover = findViewById(R.id.iv_song_cover);
        playLayout = findViewById(R.id.layout_play);
        playButton = findViewById(R.id.iv_play);
        pauseButton = findViewById(R.id.iv_pause);
        closeButton = findViewById(R.id.iv_close);

        // When the floating layout stops intercepting touches, an expanded player shrinks back and
        // a collapsed one is left as it is.
        floatingLayout.setOnUnInterceptListener(new FloatingLayout.OnUnInterceptListener() {
            @Override
            public void onUnIntercept() {
                collapseIfExpanded();
            }
        });

        playLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playerService.togglePlay();
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playerService.pausePlay();
                playerService.hidePlayer();
            }
        });

        // The first tap on a collapsed cover only expands it. Any tap while expanded goes to the
        // service's play page.
        songCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collapsed) {
                    expand();
                } else {
                    playerService.openPlayPage();
                }
            }
        });

        // Sets control visibility to match the starting collapsed state before any animation has
        // run.
        if (collapsed) {
            playLayout.setVisibility(GONE);
            closeButton.setVisibility(GONE);
        } else {
            playLayout.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
        }

        // Turns the cover once about its centre every 3.6 s at constant speed until cleared.
        // fillAfter keeps the last applied angle.
        coverRotateAnimation = new RotateAnimation(
                0, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        LinearInterpolator lin = new LinearInterpolator();
        coverRotateAnimation.setInterpolator(lin);
        coverRotateAnimation.setDuration(3600);
        coverRotateAnimation.setRepeatCount(Animation.INFINITE);
        coverRotateAnimation.setFillAfter(true);
        coverRotateAnimation.setStartOffset(10);

        // Runs 48 → 140 dp over 250 ms after a 300 ms delay. expand plays it forward and collapse
        // calls reverse, so both directions share these settings and listeners.
        sizeAnimator = ValueAnimator.ofInt(48, 140);
        sizeAnimator.setDuration(250);
        sizeAnimator.setStartDelay(300);
        sizeAnimator.setRepeatCount(0);
        sizeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The value is read here and captured, because the animator may have moved on by
                // the time the posted runnable runs.
                final int value = (Integer) animator.getAnimatedValue();
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LayoutParams layoutParams = (LayoutParams) playerLayout.getLayoutParams();
                        layoutParams.width = UIUtils.dip2px(value);
                        // When the player is docked right, the left position moves by the width
                        // change so the right edge stays fixed. Expanding with currentWidth 48 and
                        // value 60 gives posX -= dip2px(12). Collapsing from 140 to 130 gives posX
                        // += dip2px(10). When docked left, only the width changes.
                        if (!floatingLayout.snapToLeft) {
                            if (collapsed) {
                                floatingLayout.posX += UIUtils.dip2px(currentWidth - value);
                            } else {
                                floatingLayout.posX -= UIUtils.dip2px(value - currentWidth);
                            }
                        }
                        // Storing the applied value makes the next frame's shift incremental
                        // instead of measured from the start width.
                        currentWidth = value;
                        playerLayout.requestLayout();
                        floatingLayout.requestLayout();
                    }
                });
            }
        });
        sizeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // On collapse the controls are hidden before shrinking begins, so the narrowing
                // layout no longer holds them.
                if (collapsed) {
                    playLayout.setVisibility(GONE);
                    closeButton.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On expand the controls appear only once the full width is reached. settleView
                // runs at the end in both directions.
                if (!collapsed) {
                    playLayout.setVisibility(VISIBLE);
                    closeButton.setVisibility(VISIBLE);
                }
                floatingLayout.settleView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * A null or empty URL falls back to the default cover resource. Otherwise the fetcher draws
     * the image with 17 dp rounded corners and is also given the default resource.
     */
    private void loadSongCover(final String coverUrl) {
        if (songCover != null) {
            if (!TextUtils.isEmpty(coverUrl)) {
                ImageFetcher.getInstance().displayWithDisplayer(
                        coverUrl,
                        new RoundedBitmapDisplayer(
                                songCover,
                                UIUtils.dip2px(17.0F)
                        ),
                        R.drawable.player_default_song_cover_icon
                );
            } else {
                songCover.setImageResource(R.drawable.player_default_song_cover_icon);
            }
        }
    }

    private void updateProgress(long current, long duration) {
        // A zero position, a non-positive duration or a position past the end leaves the ring
        // unchanged. The percentage uses long integer division before the float cast, so 37 of 120
        // gives 3700 / 120 = 30, not 30.83.
        if (current > 0 && duration > 0 && current <= duration) {
            float progress = (float) (current * 100 / duration);
            progressBar.setProgress(progress);
        }
    }

    private void updatePlayState(boolean playing) {
        if (playing) {
            // INVISIBLE rather than GONE keeps each icon's space, so swapping them does not shift
            // the layout.
            playButton.setVisibility(INVISIBLE);
            pauseButton.setVisibility(VISIBLE);
        } else {
            playButton.setVisibility(VISIBLE);
            pauseButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Forwards each service event to the matching private updater. It is registered in init and on
     * attach, and removed on detach.
     */
    FloatingPlayerChangeListener playerChangeListener = new FloatingPlayerChangeListener() {
        @Override
        public void onProgressChanged(long current, long duration) {
            updateProgress(current, duration);
        }

        @Override
        public void onPlayStateChanged(boolean playing) {
            updatePlayState(playing);
        }

        @Override
        public void onPlayStart() {
            startCoverRotation();
        }

        @Override
        public void onPlayStop() {
            stopCoverRotation();
        }

        @Override
        public void onCoverChanged(String coverUrl) {
            loadSongCover(coverUrl);
        }
    };

    /**
     * The service outlives the view, so the listener is held only while the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        playerService.getObserver().addPlayerChangeListener(playerChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        playerService.getObserver().removePlayerChangeListener(playerChangeListener);
        super.onDetachedFromWindow();
    }

    public void collapseIfExpanded() {
        if (!collapsed) {
            collapse();
        }
    }

    /**
     * Resets currentWidth to 48, the animator's start value, so the first frame's shift is
     * measured from the collapsed width.
     */
    private void expand() {
        collapsed = false;
        currentWidth = 48;
        sizeAnimator.start();
    }

    /**
     * reverse plays from 140 down to 48, so currentWidth is set to 140 to keep the per-frame
     * difference correct.
     */
    private void collapse() {
        collapsed = true;
        currentWidth = 140;
        sizeAnimator.reverse();
    }

    private void startCoverRotation() {
        // The animation is both set and started so rotation begins at once. stopCoverRotation
        // clears it.
        songCover.setAnimation(coverRotateAnimation);
        songCover.startAnimation(coverRotateAnimation);
    }

    private void stopCoverRotation() {
        songCover.clearAnimation();
    }
}
