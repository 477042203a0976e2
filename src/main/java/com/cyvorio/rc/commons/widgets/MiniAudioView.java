/*
 * A small play button for one audio URL. setData stores the URL and resets the frame animation,
 * and a click plays that URL through the shared player bus. While attached, the view hears player
 * status for every song: statuses for its own URL drive the animation and clickability, and a
 * status for any other URL puts it back to idle, so only the button whose URL is playing animates.
 * updateBackground chooses the enabled or disabled look from whether a URL is set.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

public class MiniAudioView extends FrameLayout implements View.OnClickListener {
    private PlayerBusService playerBus;
    private ImageView imageView;
    private String audioUrl;
    private AudioServiceGraded audioService;
    /**
     * Taken from the image's drawable, so the layout's image must be an AnimationDrawable; frame 0
     * serves as the idle frame.
     */
    private AnimationDrawable animation;

    public MiniAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(playerBus!=null) {
            playerBus.getObserver().addPlayStatusChangeListener(playStatusListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(playerBus!=null) {
            playerBus.getObserver().removePlayStatusChangeListener(playStatusListener);
        }
        if(animation!=null){
            animation.stop();
        }
    }

    private void initView() {
        audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        View view = inflate(getContext(), R.layout.layout_common_mini_audio, null);
        imageView = view.findViewById(R.id.iv_audio);
        animation = ((AnimationDrawable) imageView.getDrawable());
        addView(view);
        setOnClickListener(this);
    }

    /**
     * Returns the view to idle and clickable whenever a new URL is set; updateBackground is not
     * called from here, so callers call it separately to refresh the look.
     */
    public void setData(String audioUrl){
        this.audioUrl = audioUrl;
        if(animation!=null){
            setClickable(true);
            animation.selectDrawable(0);
            animation.stop();
        }
    }

    public void updateBackground(){
        if(TextUtils.isEmpty(audioUrl)){
            imageView.setBackgroundResource(R.drawable.bg_corner_12_d9e2ea);
            imageView.setEnabled(false);
        }else{
            imageView.setBackgroundResource(R.drawable.bg_corner_12_44cdfc);
            imageView.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        playUrl(audioUrl);
    }

    /**
     * The song carries only the URL, with no local path; an exception from the player is printed
     * and swallowed, so the view stays idle.
     */
    public void playUrl(final String url) {
        final Song song = new Song(true, url, "");
        try {
            playerBus.play(song);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {

        @Override
        public void onStatusChange(final Song song, int playStatus) {
            // Events without a song or URL are ignored; an event for another URL resets this view
            // to idle at once.
            if(song==null || song.getUrl()==null){
                return;
            }
            if(!song.getUrl().equals(audioUrl)){
                updatePlayState(false,song.getUrl());
                return;
            }

            switch (playStatus){
                // Statuses -1, 5, 6, 7 and 8 stop the graded audio service and post a reset to
                // idle on the UI thread.
                case -1:
                case 5:
                case 6:
                case 7:
                case 8:
                    if (audioService != null) {
                        audioService.stopPlayback();
                    }

                    if(song!=null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updatePlayState(false, song.getUrl());
                            }
                        });
                    }
                    break;
                // Status 4 pauses the graded audio service and, for this view's URL, starts the
                // animation and blocks clicks until a stop status arrives.
                case 4:
                    if (audioService != null) {
                        audioService.pausePlayback();
                    }

                    if(song!=null && song.getUrl()!=null && song.getUrl().equals(audioUrl)) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updatePlayState(true, song.getUrl());
                            }
                        });
                    } else if(song!=null && song.getUrl()!=null && !song.getUrl().equals(audioUrl)){
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updatePlayState(false, song.getUrl());
                            }
                        });
                    }
                    break;

            }
        }
    };

    /**
     * Does nothing when either URL is empty, so a view without audio never animates; playing
     * disables clicks, and stopping re-enables them and rewinds to frame 0.
     */
    private void updatePlayState(boolean isPlaying, String url){
        if(TextUtils.isEmpty(audioUrl) || TextUtils.isEmpty(url)){
            return;
        }

        if(isPlaying){
            setClickable(false);
            if(animation!=null){
                animation.start();
            }
        }else{
            setClickable(true);
            if(animation!=null){
                animation.selectDrawable(0);
                animation.stop();
            }
        }
    }
}
