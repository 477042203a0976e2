/*
 * A compound view that plays one audio clip from a URL when tapped, showing a spinner while it
 * loads and a three-frame speaker animation while it plays. Each click checks the playing flag and
 * calls either stop or play. The first play creates the player and a main-thread Handler together;
 * player callbacks and public methods only post messages, and handleMessage alone changes the
 * views and the playing flag. Calling release stops and frees the player and clears queued
 * messages.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;

import java.io.IOException;

/**
 * @Package: cn.cyvorio.androidaiclass.widgets
 * @ClassName: TeacherVoiceCommentView
 * @Description: 老师语音评论view
 */
public class TeacherVoiceCommentView extends LinearLayout {

    private ImageView icon;
    private ProgressBar progressBar;

    private Context context;
    private MediaPlayer mediaPlayer;
    private String voiceUrl;

    /**
     * The three drawables cycled during playback; filled in initPlayer.
     */
    private int[] iconFrames;

    /**
     * Set true only on MSG_PLAYING and false only on MSG_STOPPED, so a tap while the clip is still
     * loading calls play again and restarts preparation.
     */
    private boolean playing = false;

    /**
     * Bound to the main looper so every view change in handleMessage runs on the UI thread.
     */
    private Handler handler;

    /**
     * Message codes handled by the handler's switch.
     */
    private final int MSG_LOADING = 1;
    private final int MSG_PLAYING = 2;
    private final int MSG_STOPPED = 3;
    private final int MSG_ERROR = 4;
    private final int MSG_ANIMATE = 5;

    /**
     * Counts animation ticks; taken modulo 3 to pick a frame.
     */
    private int frameIndex = 0;

    private void init(Context context) {
        this.context = context;
        // Inflated with this view as root and attached, so the icon and progress bar become its
        // children.
        LayoutInflater.from(context).inflate(R.layout.teacher_voice_comment_view, this, true);
        icon = findViewById(R.id.iv_icon);
        progressBar = findViewById(R.id.progressBar);

        this.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The same tap both starts and stops, depending on the flag.
                if(playing)
                    stop();
                else
                    play();

            }
        });
    }

    /**
     * Only the XML-inflation constructor exists, so the view is created from a layout.
     */
    public TeacherVoiceCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setVoiceUrl(String voiceUrl){
        this.voiceUrl = voiceUrl;
    }

    public void play(){
        // A null or empty URL shows a toast and returns before any player is created.
        if(TextUtils.isEmpty(voiceUrl)){
            ToastUtils.showShortToast(context,"播放地址错误");
            return;
        }

        // The first call builds the player and handler; later calls reset the existing player to
        // idle so setDataSource is allowed again.
        if(mediaPlayer == null){
            initPlayer();
        }else{
            mediaPlayer.reset();
        }

        try {
            mediaPlayer.setDataSource(voiceUrl);
            // Returns at once; onPrepared starts playback and posts MSG_PLAYING.
            mediaPlayer.prepareAsync();

            handler.sendEmptyMessage(MSG_LOADING);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_ERROR);
        }

    }

    /**
     * The null checks let this run before the first play; MSG_STOPPED then cancels the animation
     * and resets the icon.
     */
    public void stop(){
        if(mediaPlayer != null){
            mediaPlayer.stop();
        }

        if(handler != null){
            handler.sendEmptyMessage(MSG_STOPPED);
        }
    }


    private void initPlayer(){
        iconFrames = new int[]{R.drawable.icon_voice_play_1,R.drawable.icon_voice_play_2,R.drawable.icon_voice_play_3};

        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                switch (msg.what){
                    case MSG_LOADING:
                        progressBar.setVisibility(VISIBLE);
                        icon.setVisibility(GONE);
                        break;
                    case MSG_PLAYING:
                        playing = true;
                        progressBar.setVisibility(GONE);
                        icon.setVisibility(VISIBLE);
                        // Frame 0 is shown right away, so the first tick 250 ms later shows frame
                        // 1, then 2, 0, 1 and so on.
                        frameIndex = 1;
                        icon.setImageResource(iconFrames[0]);
                        handler.sendEmptyMessageDelayed(MSG_ANIMATE,250);
                        break;
                    case MSG_STOPPED:
                        playing = false;
                        // Drops pending MSG_ANIMATE ticks, which ends the animation loop, along
                        // with any other queued message.
                        handler.removeCallbacksAndMessages(null);
                        // The third frame is the resting image.
                        icon.setImageResource(R.drawable.icon_voice_play_3);
                        frameIndex = 0;
                        break;
                    // Leaves the playing flag unchanged.
                    case MSG_ERROR:
                        progressBar.setVisibility(GONE);
                        icon.setVisibility(VISIBLE);
                        ToastUtils.showShortToast(context,"播放失败");
                        break;
                    case MSG_ANIMATE:
                        // For example, frameIndex 5 gives index 2.
                        int index = (frameIndex % 3);
                        icon.setImageResource(iconFrames[index]);
                        frameIndex++;
                        // Reschedules itself, so the loop runs until MSG_STOPPED or release clears
                        // the queue.
                        handler.sendEmptyMessageDelayed(MSG_ANIMATE,250); 
                        break;
                }
            }
        };

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Natural completion goes through the same stopped path as a manual stop.
                handler.sendEmptyMessage(MSG_STOPPED);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                handler.sendEmptyMessage(MSG_PLAYING);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.sendEmptyMessage(MSG_ERROR);
                // Returning false makes MediaPlayer also call the completion listener, so
                // MSG_STOPPED follows the error message.
                return false;
            }
        });
    }

    public void release(){
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            // Cleared so the next play builds a new player and handler through initPlayer.
            mediaPlayer = null;
        }

        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
