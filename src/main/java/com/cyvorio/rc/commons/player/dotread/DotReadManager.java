/*
 * Plays one time slice of a single audio file through the "player_bus" system service and tells
 * listeners when the slice ends. playInfo turns an IndexInfo's seconds into millisecond start and
 * end times, then either starts the song and seeks or only seeks. Each completed seek restarts a
 * 200 ms position poll, resumes the player and arms a timer of the slice length that pauses it.
 * The resulting status change either seeks back to replay the slice (read mode 2, while repeats
 * remain) or passes currentInfo to the observer. startTime, playPeriod, remainingAgain and
 * currentInfo are shared by these callbacks, and computeTimeRange refreshes them before every
 * seek.
 */
package com.cyvorio.rc.commons.player.dotread;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.service.audio.listener.SeekCompleteListener;
import com.solsabex.framework.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 点读管理类
 */
public class DotReadManager {
    static final String TAG = DotReadManager.class.getSimpleName();
    /**
     * Replaced on every seek completion after the previous one is cancelled; when it finishes it
     * pauses the player, which ends the slice.
     */
    CountDownTimer doneTimer;


    private IParentPageListener parentPageListener;

    private static DotReadManager instance;

    /**
     * Captured only by the first getInstance call; contexts passed to later calls are ignored.
     */
    private static Context context;

    private String songPath;

    private long progress;

    private long startTime;

    private long endTime;

    private long playPeriod;

    private Song song;

    private int readMode;

    private int pageIndex;

    /**
     * False until songPath has been given to play(); setSongPath clears it on a path change, so
     * the next playInfo starts the new file instead of only seeking.
     */
    private boolean playerInited;

    public boolean playing;

    /**
     * When true, the end-of-slice handler returns before any replay or dispatch.
     */
    private boolean stopped;

    private int lastResult = -1;

    private IndexInfo startInfo;

    private IndexInfo targetInfo;

    private IndexInfo currentInfo;

    private static final int MSG_REFRESH = 1;

    /**
     * In read mode 2 this makes the next end dispatch at once instead of replaying;
     * computeTimeRange clears it for every new slice.
     */
    public boolean skipReplay;

    private boolean refreshPaused;

    /**
     * Plays left for the current slice in read mode 2, read from "pref_again_num" with a default
     * of 1. With a value of 3, the first end leaves 2 and seeks back, the next leaves 1 and seeks
     * back, and the third reaches 0 and dispatches, so the slice plays three times.
     */
    private int remainingAgain = AppPreferences.getIntValue("pref_again_num",1);

    PlayerBusService playerBus;

    /**
     * Runs on the main looper; each MSG_REFRESH polls the position and posts itself again 200 ms
     * later, forming a loop that stopRefresh breaks.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                // Ends the loop for a message that was already being handled when stopRefresh ran,
                // because removeMessages cannot reach it.
                if (refreshPaused)
                    return;
                pollPlayback();
                Message message = refreshHandler.obtainMessage(MSG_REFRESH);
                refreshHandler.sendMessageDelayed(message, 200);
            }
        }
    };

    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            switch (status) {
                case 4:
                    playing = true;
                    break;
                // Case 5 has no break, so it shares the handling of 7; only status 7 also cancels
                // the done timer.
                case 5:

                case 7:
                    if(status == 7){
                        cancelDoneTimer();
                    }
                    LogUtil.debug(TAG, "playstatus:" + status);
                    stopRefresh();
                    playing = false;
                    if(stopped)
                        return;

                    if(getReadMode() == 2){
                        remainingAgain--;
                        // Dispatch happens only when the count is exactly 0 or skipReplay is set.
                        // Otherwise seeking back to startTime fires onSeekComplete, which plays
                        // the slice again.
                        if(remainingAgain == 0 || skipReplay){
                            observer.dispatchDotRead(currentInfo);
                        }else{
                            try {
                                playerBus.seekTo(startTime);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }else{
                        observer.dispatchDotRead(currentInfo);
                    }


                    break;
            }
        }
    };

    /**
     * Runs after the first seek and after every replay seek, so polling, resuming and timing all
     * start from here rather than from playInfo.
     */
    private SeekCompleteListener seekListener = new SeekCompleteListener() {
        @Override
        public void onSeekComplete(boolean b) {
            startRefresh();
            if(playerInited){

            try {
                playerBus.resume();
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
            cancelDoneTimer();
            // The 1 ms tick interval does nothing, because onTick is empty; only onFinish, after
            // playPeriod ms, has an effect.
            doneTimer = new CountDownTimer(playPeriod, 1) {


                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    LogUtil.debug(TAG, "done!");
                    try {
                        playerBus.pause();
                        if (doneTimer != null)
                            cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            doneTimer.start();
        }

        @Override
        public void onSeekTo(long i) {
        }
    };


    /**
     * Marks a spot by section and index. startSec and endSec are in seconds, and offsetSec is
     * subtracted from both to get positions in the file.
     */
    public static class IndexInfo {

        public int section;

        public int index;

        public int order;

        public double endSec;

        public double startSec;

        public double offsetSec;


        /**
         * Leaves all times at 0, so playing such an info gives startTime 0 and a playPeriod of 0.
         */
        public IndexInfo(int section, int index) {
            this.section = section;
            this.index = index;
        }

        public IndexInfo(int order, int section, int index, double startSec, double endSec, double offsetSec) {
            this.section = section;
            this.order = order;
            this.index = index;
            this.endSec = endSec;
            this.startSec = startSec;
            this.offsetSec = offsetSec;
        }


    }


    private ProgressChangeListener progressListener = new ProgressChangeListener() {
        @Override
        public void onPlayProgressChange(long position, long duration) {
            progress = position;

        }

    };

    public boolean isStopped() {
        return stopped;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getReadMode() {
        return readMode;
    }

    private DotReadObserver observer = new DotReadObserver();

    /**
     * Reads the static context, so getInstance must set it first. If the service is absent, no
     * listeners are registered and later player calls throw inside their own try blocks.
     */
    private DotReadManager() {
        playerBus = (PlayerBusService) context
                .getSystemService("player_bus");

        if (playerBus != null) {
            playerBus.getObserver().addProgressChangeListener(progressListener);
            playerBus.getObserver().addPlayStatusChangeListener(playStatusListener);
            playerBus.getObserver().addSeekCompleteListener(seekListener);

        }
    }

    public static DotReadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DotReadManager.class) {
                if (instance == null) {
                    DotReadManager.context = context;
                    instance = new DotReadManager();
                }
            }
        }
        return instance;
    }

    public void setSongPath(String songPath) {
        // TextUtils.equals accepts nulls. Passing the same path keeps the started song, so later
        // playInfo calls only seek.
        if(!TextUtils.equals(this.songPath,songPath)){
            playerInited = false;
            this.songPath = songPath;
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }


    public void setStartInfo(IndexInfo startInfo) {
        this.startInfo = startInfo;
    }

    public void setTargetInfo(IndexInfo targetInfo) {
        // Orders the pair by section and then index, swapping them when the target comes first.
        // For example, start (2,5) and target (2,3) become start (2,3) and target (2,5). startInfo
        // must already be set.
        if (targetInfo.section < getStartInfo().section || (targetInfo.section == getStartInfo().section && targetInfo.index < getStartInfo().index)) {
            this.targetInfo = getStartInfo();
            setStartInfo(targetInfo);
        } else {
            this.targetInfo = targetInfo;
        }
    }

    public IndexInfo getStartInfo() {
        return startInfo;
    }

    public IndexInfo getTargetInfo() {
        return targetInfo;
    }


    public boolean isPlaying() {
        return playing;
    }

    public IndexInfo getCurrentInfo() {
        return currentInfo;
    }

    public int getLastResult() {
        return lastResult;
    }

    public void setCurrentInfo(IndexInfo currentInfo) {
        this.currentInfo = currentInfo;
    }

    private void pollPlayback() {
        try {
            // Called on every 200 ms tick; a failure is printed and the loop still posts its next
            // message.
            playerBus.fetchPosition(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On the first call for a path this starts the song and then seeks; later calls only seek.
     * Playback of the slice then continues in onSeekComplete.
     */
    public void playInfo(IndexInfo info) {
        try {
            computeTimeRange(info);
            LogUtil.debug("timemillion","playsong:"+System.currentTimeMillis() + "->mIndex:"+info.index+"->isPlayerInited:"+playerInited+"->playperiod:"+playPeriod);
            if (!playerInited) {
                song = new Song(false, "", songPath);
                playerBus.play(song);
                playerBus.seekTo(startTime);
                playerInited = true;
            } else {
                playerBus.seekTo(startTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void computeTimeRange(IndexInfo info) {
        // Each product is truncated to a long separately. For example, startSec 12.5, endSec 15.0
        // and offsetSec 2.0 give startTime 10500, endTime 13000 and playPeriod 2500.
        startTime = (long) (info.startSec * 1000) - (long) (info.offsetSec * 1000);
        endTime = (long) (info.endSec * 1000) - (long) (info.offsetSec * 1000);
        playPeriod = endTime - startTime;
        // Every new slice restarts its repeat count and becomes the info that will be dispatched
        // when it ends.
        resetAgainNum();
        skipReplay = false;
        currentInfo = info;
    }

    public void resetAgainNum(){
        remainingAgain = AppPreferences.getIntValue("pref_again_num",1);
    }

    private void startRefresh() {
        if(refreshHandler == null)
            return;

        refreshPaused = false;
        // Clearing pending messages first keeps repeated starts from running two poll loops at
        // once.
        refreshHandler.removeMessages(MSG_REFRESH);
        refreshHandler.sendEmptyMessage(MSG_REFRESH);
    }

    private void stopRefresh() {
        if(refreshHandler == null)
            return;

        refreshPaused = true;
        LogUtil.debug(TAG,"stopRefresh");
        refreshHandler.removeMessages(MSG_REFRESH);
    }

    public class AudioTimeInfo {
    }

    private List<AudioTimeInfo> timeInfos = new ArrayList<>();


    public void cancelDoneTimer() {
        // Only stops the timer; the field keeps pointing at it.
        if(doneTimer != null)
            doneTimer.cancel();
    }

    public DotReadObserver getObserver() {
        return observer;
    }

    public IParentPageListener getParentPageListener() {
        return parentPageListener;
    }

    public interface IParentPageListener {
        void onStart();
        void onPause();
        void onEnd();
        void onPageChanged(int page);
    }

    /**
     * Receives the IndexInfo of the slice that just finished.
     */
    public interface DotReadListener {
        void onDotRead(DotReadManager.IndexInfo info);
    }
}
