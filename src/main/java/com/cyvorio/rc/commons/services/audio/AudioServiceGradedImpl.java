/*
 * Plays sound through two MediaPlayers: the main one loops the source at the top of a stack of
 * AudioServiceBean entries, and the temporary one plays one-shot sounds. Requests are posted as
 * messages to a dedicated HandlerThread, whose handler calls playFile. Looping comes from the main
 * player's completion listener, which reposts the stack head. Playing a new id pushes an entry,
 * and playAudioLooped pops it so the entry below resumes. Subclasses decide through isBlocked
 * which ids may sound, and a blocked stack head stops playFile from starting either player.
 */
package com.cyvorio.rc.commons.services.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

import java.util.Stack;

public abstract class AudioServiceGradedImpl implements AudioServiceGraded {
    /**
     * Computed once when the class loads, so BaseApp's context must exist before this class is
     * first used.
     */
    private final static String filesDirPrefix = BaseApp.getAppContext().getFilesDir() + "";
    private final static String externalStoragePrefix = Environment.getExternalStorageDirectory() + "";
    private MediaPlayer mainPlayer;
    private MediaPlayer tempPlayer;
    private Handler handler;
    private boolean soundOn;
    private boolean paused = false;
    /**
     * The top entry is the current looped source; entries below resume in turn as the ones above
     * are popped.
     */
    private Stack<AudioServiceBean> queue = new Stack<AudioServiceBean>();
    /**
     * Reposting the head on completion is what makes the main player loop; with sound off, the
     * source ends after one pass.
     */
    private MediaPlayer.OnCompletionListener loopListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            if (isSoundOn()) {
                playQueueHead();
            }
        }
    };

    /**
     * Returning true keeps an id from being queued or resumed, and while that id is at the stack
     * head, playFile starts nothing.
     */
    public abstract boolean isBlocked(String id);

    public AudioServiceGradedImpl() {
        HandlerThread audioThread = new HandlerThread("audio_thread_graded");
        audioThread.start();
        handler = new Handler(audioThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleAudioMessage(msg);
            }
        };
        mainPlayer = new MediaPlayer();
        mainPlayer.setOnCompletionListener(loopListener);
        tempPlayer = new MediaPlayer();
        // Read once from preferences with a default of true; nothing in this class changes it
        // afterwards.
        soundOn = AppPreferences.getBoolean("isSoundOn", true);
    }

    /**
     * 播放循环音效资源
     */
    private final static int HANDLER_AUDIO_SET_SOURCE = 1;
    /**
     * 播放短暂音效
     */
    private final static int HANDLER_AUDIO_PLAY_ONCE = 2;

    /**
     * 处理音效播放事务
     */
    private void handleAudioMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_AUDIO_PLAY_ONCE:
                String path = (String) msg.obj;
                // One-shot sounds play regardless of soundOn or paused.
                playFile(tempPlayer, path, false);
                break;
            case HANDLER_AUDIO_SET_SOURCE:
                // Pending loop requests are dropped while sound is off or playback is paused.
                if (isSoundOn()&&!paused) {
                    String sourcePath = (String) msg.obj;
                    playFile(mainPlayer, sourcePath, true);
                }
                break;
        }
    }

    /**
     * 播放文件
     * @param player			播放者
     * @param filePath		文件地址
     * @param loopMode		循环模式（true为循环，false为单次）
     */
    private synchronized void playFile(MediaPlayer player, String filePath, boolean loopMode) {
        // Runs under the object's monitor, both from the audio thread and from playAudioLooped on
        // the caller's thread. Because prepare is synchronous, a remote source blocks whichever
        // thread called until the source is ready.
        try {
            // 文件为空则不播放
            if(TextUtils.isEmpty(filePath))
                return;
            // 队列头部被阻止时不播放
            if(queue.size() > 0 && isBlocked(queue.peek().id))
                return;
            // Stopping and resetting first lets the player accept a new source; for "none" in loop
            // mode, this step alone runs, which leaves the main player silent.
            player.stop();
            player.reset();
            // 文件为无时，只处理循环模式下逻辑
            if (TextUtils.equals(filePath, "none") && loopMode) {
                return;
            }
            // 判断是外部存储还是assets
            if(filePath.startsWith(filesDirPrefix) || filePath.startsWith(externalStoragePrefix))
                player.setDataSource(filePath);
            else if (filePath.startsWith("http")) {
                player.setDataSource(filePath);
            } else {
                // Any other path is opened from the app's assets, e.g. a relative name such as
                // sounds/bg.mp3.
                AssetFileDescriptor fileDescriptor = BaseApp.getAppContext().getAssets().openFd(filePath);
                try {
                    player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                } finally {
                    // The descriptor is closed even when setDataSource throws.
                    fileDescriptor.close();
                }
            }
            // 开始播放
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Any failure is only logged, and the player stays stopped.
            e.printStackTrace();
        }
    }

    /**
     * 播放主组件队列头部文件
     */
    private void playQueueHead() {
        if(queue.size() <= 0)
            return;
        // Cancelling a pending loop request first means only the latest head is played.
        handler.removeMessages(HANDLER_AUDIO_SET_SOURCE);
        Message message = new Message();
        message.what = HANDLER_AUDIO_SET_SOURCE;
        // The path is captured now, so later edits to the head entry don't change this request.
        message.obj = queue.peek().path;
        handler.sendMessage(message);
    }

    @Override
    public boolean isSoundOn() {
        return soundOn;
    }

    @Override
    public void playAudio(final String id, String audioUrl, boolean override) {
        if (TextUtils.isEmpty(audioUrl))
            return;
        // An override request needs an id, since the stack is keyed by it; a one-shot may come
        // without one.
        if (TextUtils.isEmpty(id)&&override) {
            return;
        }
        if (isBlocked(id))
            return;


        if (isBlocked(id))
            return;

        if(override){
            // An override clears a pause so that its loop request is not dropped.
            paused = false;
            // A different id pushes a new entry. The same id with a new URL updates the head in
            // place. The same id with the same URL replays the head.
            if(queue.size() == 0 || queue.size() > 0 && !TextUtils.equals(queue.peek().id, id)) {
                queue.push(new AudioServiceBean(id, audioUrl, soundOn));
            } else if(!TextUtils.equals(queue.peek().path, audioUrl)){
                queue.peek().path = audioUrl;
            } else { // 重播
                playQueueHead();
                return;
            }
            playQueueHead();
        } else {
            // A one-shot replaces any one-shot still pending and leaves the stack untouched.
            handler.removeMessages(HANDLER_AUDIO_PLAY_ONCE);
            Message msg = new Message();
            msg.what = HANDLER_AUDIO_PLAY_ONCE;
            msg.obj = audioUrl;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void setAudioSource(String id) {
        // Same as playAudioLooped with fromOuter true: the id is popped if it is on top, and the
        // entry below starts playing.
        playAudioLooped(id, true);
    }

    @Override
    public synchronized void playAudioLooped(String id,boolean fromOuter) {
        // Runs on the caller's thread. It cancels pending loop requests, pauses any one-shot and
        // silences the main player before the stack changes.
        handler.removeMessages(HANDLER_AUDIO_SET_SOURCE);
        tempPlayer.pause();
        mainPlayer.stop();
        mainPlayer.reset();
        //判断队列是否为空
        if(queue.size()>0&&queue.peek()!=null) {
            // Only the head is removed, and only when its id matches; an entry deeper in the stack
            // stays.
            if(TextUtils.equals(queue.peek().id, id)) {
                queue.pop();
            }
        }
        // With fromOuter false, the main player stays silent until another request arrives.
        if (fromOuter
                && soundOn
                && queue.size() > 0
                && queue.peek() != null) {
            playFile(mainPlayer, queue.peek().path, true);
        }
    }

    @Override
    public void pausePlayback() {
        // While paused, the handler discards loop requests from playQueueHead.
        paused = true;
        handler.removeMessages(HANDLER_AUDIO_SET_SOURCE);
        mainPlayer.pause();
        // Clearing playing lets stopPlayback restart this entry.
        if(queue.size() > 0&&queue.peek() != null) {
            queue.peek().playing = false;
        }
    }

    @Override
    public void stopPlayback() {
        // Resumes the paused main player from its position, but only when sound is on, the head is
        // not blocked and the head's playing flag is false.
        paused = false;
        if(!soundOn)
            return;
        if(queue.size() > 0&&queue.peek() != null && !queue.peek().playing) {
            if(isBlocked(queue.peek().id)) {
                return;
            }
            mainPlayer.start();
            queue.peek().playing = true;
        }
    }

    @Override
    public void releaseAll() {
        mainPlayer.stop();
        tempPlayer.stop();
        queue.clear();
    }
}
