/*
 * Plays a listening question's audio a set number of times while a looping Lottie animation runs.
 * setData must come before the view is attached, because attaching reads the question index to
 * schedule the first play: 3000 ms later for index 0, at once otherwise. A completed play counts
 * down remainingPlays and either schedules a replay 1000 ms later or reports onPlayFinished, while
 * a play error reports onPlayFailed. Detaching cancels pending plays, stops the player and
 * unregisters the status listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.solsabex.framework.audio.MusicDir;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.ListenQuestionView;
import com.cyvorio.rc.commons.services.UmengService;

import java.io.File;
import java.util.HashMap;

public class ListenView extends FrameLayout {

    LottieAnimationView lottieView;

    private PlayStatusListener statusListener;

    /**
     * Loaded from the question's flag and decremented on each completed play; onPlayFinished fires
     * when it reaches exactly 0, so a flag of 2 gives one replay and then the finish call.
     */
    private int remainingPlays;

    private ListenQuestionView.ListenQuestionInfo questionInfo;

    private UmengService umengService;

    public interface PlayStatusListener{

        /** 播放完毕 */
        public void onPlayFinished();

        /** 播放出错 */
        public void onPlayFailed();
    }

    public ListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    PlayerBusService playerBus ;

    private void initView(){
        playerBus = (PlayerBusService) getContext().getSystemService("player_bus");
        View view = inflate(getContext(),R.layout.layout_listen_view,null);
        lottieView = view.findViewById(R.id.lav_listen);
        lottieView.setScaleX(0.6f);
        lottieView.setScaleY(0.6f);
        addView(view);
        umengService = (UmengService) BaseApp.getAppContext().getSystemService("service_umeng");
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(playerBus !=null){
            playerBus.getObserver().addPlayStatusChangeListener(playStatusChangeListener);
        }
        // Looked up again because onDetachedFromWindow sets lottieView to null, so a re-attached
        // view gets its animation back.
        lottieView = findViewById(R.id.lav_listen);
        loadAnimation();
        handler.sendEmptyMessageDelayed(0,questionInfo.index==0?3000:0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(handler!=null)
        handler.removeCallbacksAndMessages(null);
        if(playerBus!=null) {
            try {
                playerBus.stop();
            }catch (Exception e){
                e.printStackTrace();
            }
                playerBus.getObserver().removePlayStatusChangeListener(playStatusChangeListener);
        }

        // Nulling the view also makes a composition that finishes loading after detach do nothing,
        // because of the null check in loadAnimation.
        if(lottieView!=null){
            lottieView.cancelAnimation();
            lottieView=null;
        }
    }

    private void loadAnimation(){
        // The composition loads asynchronously from the assets, with its images taken from
        // listen/images.
        LottieComposition.Factory.fromAssetFileName(getContext(), "listen/tingxie.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if(lottieView!=null) {
                    lottieView.setImageAssetsFolder("listen/images");
                    lottieView.setComposition(composition);
                    lottieView.loop(true);
                    lottieView.playAnimation();
                }
            }
        });
    }

    public void setStatusListener(PlayStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setData(ListenQuestionView.ListenQuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        remainingPlays = questionInfo.flag;
    }


    private void playAudio(String url){
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(getContext(), "音频内容为空");
            return;
        }

        // The cache file is named with the MD5 of the URL plus ".mp3" inside the music directory;
        // when it exists, the song is built from the local path alone, otherwise from the URL and
        // that path with the first flag set to true.
        File file = new File(MusicDir.getMusicDir(), (MD5Util.encode(url) + ".mp3"));
        Song song = file.exists() ?
                new Song(false, "", file.getAbsolutePath()) :
                new Song(true, url, file.getAbsolutePath());
        try {
            playerBus.play(song);
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "play");
            umengService.onEventWithParams("b_chinese_listen_play",map);
        }catch (Exception e){
            if(handler!=null){
                handler.removeCallbacksAndMessages(null);
            }
            statusListener.onPlayFailed();
            e.printStackTrace();
        }

    }

    /**
     * Any other status code is ignored; only error and completion change anything here.
     */
    private PlayStatusChangeListener playStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int playStatus) {
            switch (playStatus){
                // play error
                case -1:
                    HashMap<String, String> map = new HashMap<>();
                    map.put("result", "error");
                    umengService.onEventWithParams("b_chinese_listen_play",map);
                    statusListener.onPlayFailed();
                    break;

                // play completed
                case 7:
                    remainingPlays--;
                    if(remainingPlays==0){
                        statusListener.onPlayFinished();
                    }else {
                        handler.sendEmptyMessageDelayed(0,1000);
                    }


                    break;
            }
        }
    };

    /**
     * Every message, whatever its what value, plays the current question's audio on the main
     * thread; this is how both the first play and each replay start.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            playAudio(questionInfo.audioUrl);
        }
    };

}
