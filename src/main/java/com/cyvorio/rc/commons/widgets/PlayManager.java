/*
 * Coordinates playback of a list of course sections through the player bus service, and reports
 * listening to a server and a local table. getInstance builds one shared instance that registers
 * status, progress and seek listeners on the bus. play, pause, resume and playNext drive the bus;
 * status events come back through statusListener, which updates the playing flags, notifies the
 * PlayStatusObserver and starts or ends a one-second timer. The timer asks the bus for the
 * position, the progress callback stores it per section, and on PREPARED the stored position is
 * sought back. An unload broadcast detaches the listeners and drops the shared instance.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.service.audio.listener.SeekCompleteListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MsgCenter;
import com.cyvorio.rc.commons.bean.PunchInfo;
import com.cyvorio.rc.commons.bean.Section;
import com.cyvorio.rc.commons.database.bean.SectionItem;
import com.cyvorio.rc.commons.database.tables.SectionTable;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.StringUtils;
import com.cyvorio.rc.commons.xutils.StudyLogUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayManager {

    /**
     * Shared instance, created lazily by getInstance and set back to null by the unload receiver,
     * so the next getInstance call builds a fresh one.
     */
    private static PlayManager instance;

    /**
     * Context captured by the getInstance call that creates an instance; the private constructor
     * reads it to look up the player bus service, so it must be set before construction.
     */
    private static Context context;

    private static final String TAG = PlayManager.class.getName();

    private List<Section> sectionList = new ArrayList<>();

    /**
     * Position of currentSection in sectionList, used by playNext to pick the following entry; it
     * is 0 when the section is not found.
     */
    private int currentIndex;

    private Section currentSection;

    private PlayerBusService playerBus;

    /**
     * When true, the progress timer stops rescheduling itself. It is set by the ERROR, IDLE,
     * STOPPED, DOWNLOADING, PAUSED and COMPLETED statuses and by playNext, and cleared by
     * startProgressTimer.
     */
    private boolean isStopped = false;

    /**
     * Both start false and every accepted status event resets them to false. Only PLAYING sets
     * isPlaying and only DOWNLOADING sets isPaused, and pause() reports to the server only when
     * one of them is true.
     */
    private boolean isPlaying = false, isPaused = isPlaying;

    /**
     * Copy-on-write list, so notifySectionChanged can keep iterating while a listener removes
     * itself during its callback.
     */
    private List<OnSectionChangeListener> sectionChangeListeners = new CopyOnWriteArrayList<>();

    public interface OnSectionChangeListener {
        void onSectionChanged();
    }

    /**
     * Last status code received from the player bus; setCurrentSection reads it to decide whether
     * to report a pause for the outgoing section.
     */
    private int playStatus = 1;

    private boolean isStreaming = false;

    /**
     * elapsedRealtime at the latest PLAYING event; listen durations are measured from here.
     */
    private long playStartTime;

    /**
     * Holds milliseconds after COMPLETED, but seconds after notifyServerPause, which overwrites it
     * before sending it as listenTime.
     */
    private long listenDuration;

    /**
     * Last position reported by the progress callback or loaded from the table in
     * seekToLastPosition; it is sent raw as listenPosition and divided by 1000 for the study log.
     */
    private long listenPosition;

    private String punchId;

    /**
     * Main-looper handler. Message 1 is the self-rescheduling one-second position poll; message 2
     * seeks to the stored position once the player is prepared.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Checked on each tick, so a stop, pause or error ends the loop at the next
                    // tick without removing any message.
                    if (isStopped) {
                        return;
                    }
                    fetchPosition();
                    // Posting the next tick only after fetching keeps a single loop alive;
                    // startProgressTimer removes pending ticks before starting, so repeated
                    // PLAYING events do not stack loops.
                    Message message = progressHandler.obtainMessage(1);
                    progressHandler.sendMessageDelayed(message, 1000);
                    break;
                case 2:
                    // Posted from the PREPARED status, so the seek runs on the main looper rather
                    // than inside the status callback.
                    seekToLastPosition();
                    break;
            }
        }
    };

    /**
     * Receives the positions requested by fetchPosition and stores them, with the current time, in
     * the section table that seekToLastPosition reads back. Events arriving with no current
     * section are ignored.
     */
    private ProgressChangeListener progressListener = new ProgressChangeListener() {
        @Override
        public void onPlayProgressChange(long position, long duration) {
            LogUtil.debug(TAG, "onPlayProgressChange: " + position);
            if (currentSection != null) {
                listenPosition = position;
                SectionItem item = new SectionItem(currentSection.courseId, currentSection.sectionId,
                        currentSection.audioUrl, listenPosition, SystemClock.elapsedRealtime());
                SectionTable sectionTable = DataBaseManager.getInstance().getTable(SectionTable.class);
                sectionTable.updateItem(item);
            }
        }
    };

    private SeekCompleteListener seekListener = new SeekCompleteListener() {
        @Override
        public void onSeekTo(long seekPosition) {

        }

        @Override
        public void onSeekComplete(boolean isSuccess) {

        }
    };

    /**
     * Drops events for songs other than the current section, then maps player statuses onto
     * PlayStatusObserver events and the timer. A null song, or one with neither URL nor file, is
     * not filtered out.
     */
    private PlayStatusChangeListener statusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            if (currentSection == null) {
                return;
            }
            if (song != null) {
                if (!TextUtils.isEmpty(song.getUrl())) {
                    String downloadUrl = song.getUrl();
                    // Only the part before the query string is compared with audioUrl, e.g.
                    // a.mp3?t=1 becomes a.mp3. A URL without '?' is replaced by an empty string,
                    // so it fails to match any non-empty audioUrl.
                    if (downloadUrl.contains("?")) {
                        downloadUrl = downloadUrl.split("\\?")[0];
                    } else {
                        downloadUrl = "";
                    }
                    if (!TextUtils.equals(downloadUrl, currentSection.audioUrl)) {
                        return;
                    }
                } else {
                    // For a local file, the absolute path must equal the downloaded path recorded
                    // for the current section.
                    if (song.getFile() != null) {
                        if (!TextUtils.isEmpty(song.getFile().getAbsolutePath())) {
                            if (!TextUtils.equals(song.getFile().getAbsolutePath(), ListenDownloadManager.getDownloadedPath
                                    (currentSection.sectionId))) {
                                return;
                            }
                        }
                    }
                }
            }
            LogUtil.debug("PlayManager", "status: " + status);
            // Every status first clears both playing flags; the cases below set back only the one
            // that applies.
            playStatus = status;
            isPlaying = false;
            isPaused = isPlaying;
            switch (status) {
                case StatusCode.ERROR:
                    LogUtil.debug(TAG, "status: " + StatusCode.getStatusName(StatusCode.ERROR));
                    isStopped = true;
                    statusObserver.notifyPlayError();
                    break;
                case StatusCode.IDLE:
                    isStopped = true;
                    LogUtil.debug(TAG, "status: " + StatusCode.getStatusName(StatusCode.IDLE));
                    break;
                case StatusCode.STOPPED:
                    isStopped = true;
                    LogUtil.debug(TAG, "status: " + StatusCode.getStatusName(StatusCode.STOPPED));
                    break;
                // While downloading, isPaused is set so that pause() still reports to the server,
                // the timer is stopped, and observers get a start event.
                case StatusCode.DOWNLOADING:
                    LogUtil.debug(TAG, "status: " + StatusCode.getStatusName(StatusCode.DOWNLOADING));
                    isPaused = true;
                    isStopped = true;
                    statusObserver.notifyPlayStart();
                    break;
                // PREPARED is reported to observers as a pause, and the stored position is
                // restored through message 2.
                case StatusCode.PREPARED:
                    LogUtil.debug(TAG, "status: " + StatusCode.getStatusName(StatusCode.PREPARED));
                    statusObserver.notifyPlayPause();
                    progressHandler.sendEmptyMessage(2);
                    break;
                // Starting the timer here resets isStopped, so position polling runs only after
                // the player reports PLAYING.
                case StatusCode.PLAYING:
                    LogUtil.debug(TAG, "status: " + StatusCode.getStatusName(StatusCode.PLAYING));
                    isPlaying = true;
                    playStartTime = SystemClock.elapsedRealtime();
                    statusObserver.notifyPlayResume();
                    startProgressTimer();
                    break;
                // PAUSED is reported to observers as a stop and ends the timer.
                case StatusCode.PAUSED:
                    LogUtil.debug(TAG, "status: " + StatusCode.getStatusName(StatusCode.PAUSED));
                    isStopped = true;
                    statusObserver.notifyPlayStop();
                    break;
                case 6:
                    LogUtil.debug(TAG, "status: " + StatusCode.getStatusName(6));
                    break;
                // On completion the saved position is reset to 0 before deciding whether to
                // advance.
                case StatusCode.COMPLETED:
                    LogUtil.debug(TAG, "status: " + StatusCode.getStatusName(StatusCode.COMPLETED));
                    isStopped = true;
                    listenDuration = SystemClock.elapsedRealtime() - playStartTime;
                    recordPlayComplete();
                    // A section with status 1 advances automatically through playNext only when no
                    // punchId is set; in every other case observers just get a completion.
                    if (currentSection.status == 1) {
                        if (TextUtils.isEmpty(punchId)) {
                            playNext();
                        } else {
                            statusObserver.notifyPlayComplete();
                        }
                    } else {
                        statusObserver.notifyPlayComplete();
                    }
                    if (currentSection.status == 2){
                        AudioServiceGraded audioServiceGraded= (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
                        Utils.findCurrentUserItem();
                    }


                    break;
                case 8:
                    LogUtil.debug(TAG, "status: " + StatusCode.getStatusName(8));
                    break;
            }
        }
    };

    private PlayStatusObserver statusObserver = new PlayStatusObserver();

    /**
     * Runs only from getInstance, with the static context already set; if the player bus service
     * is missing, no listeners are registered.
     */
    private PlayManager() {
        playerBus = (PlayerBusService) context.getSystemService("player_bus");
        if (playerBus != null) {
            playerBus.getObserver().addPlayStatusChangeListener(statusListener);
            playerBus.getObserver().addProgressChangeListener(progressListener);
            playerBus.getObserver().addSeekCompleteListener(seekListener);
        }

        MsgCenter.registerReceiver(unloadReceiver, new IntentFilter("action_buke_listening_manager_unload"));
    }

    /**
     * On the unload broadcast, removes the three listeners the constructor registered, unregisters
     * itself and clears the shared instance, so the next getInstance builds a new one with the
     * context passed then.
     */
    private BroadcastReceiver unloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("action_buke_listening_manager_unload")) {
                    playerBus.getObserver().removePlayStatusChangeListener(statusListener);
                    playerBus.getObserver().removeProgressChangeListener(progressListener);
                    playerBus.getObserver().removeSeekCompleteListener(seekListener);
                    MsgCenter.unregisterReceiver(unloadReceiver);
                    instance = null;
                }
            }
        }
    };

    /**
     * Double-checked creation; the context argument is used only when a new instance is built and
     * is ignored otherwise.
     */
    public static PlayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayManager.class) {
                if (instance == null) {
                    PlayManager.context = context;
                    instance = new PlayManager();
                }
            }
        }
        return instance;
    }

    public void setSectionList(List<Section> sectionList) {
        this.sectionList = sectionList;
    }

    /**
     * Reports a pause for the outgoing section before switching, since getCurrentSection still
     * returns it at that point. Re-selecting the same sectionId returns early, after that report,
     * without notifying listeners.
     */
    public void setCurrentSection(Section currentSection) {
        int status = getPlayStatus();
        LogUtil.debug(TAG, "setCurrentSection status: " + status);
        if (status == StatusCode.PLAYING || status == StatusCode.COMPLETED) {
            notifyServerPause(null);
        }
        if (this.currentSection != null) {
            if (TextUtils.equals(this.currentSection.sectionId, currentSection.sectionId)) {
                return;
            }
        }
        this.currentSection = currentSection;
        if (sectionList != null) {
            if (sectionList.size() > 0) {
                // currentIndex is updated only when the list is non-empty; otherwise it keeps its
                // previous value.
                currentIndex = findSectionIndex(this.currentSection);
            }
        }
        notifySectionChanged();
    }

    public Section getCurrentSection() {
        return currentSection;
    }

    /**
     * Pauses the graded background audio service first, then reports the start to the server. It
     * plays the downloaded file if one exists and otherwise streams from a URL built from
     * sectionId and audioUrl. Any exception from building or playing is printed and swallowed, and
     * nothing is played without a current section.
     */
    public void play() {
        AudioServiceGraded audioServiceGraded= (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        audioServiceGraded.pausePlayback();
        LogUtil.debug("PlayManager", "play");
        notifyServerPlay();
        if (currentSection != null) {
            try {
                String downloadPath = ListenDownloadManager.getDownloadedPath(currentSection.sectionId);
                String audioUrl = downloadPath;
                // An empty downloaded path means there is no local copy, so isStreaming is set;
                // this method never resets it to false.
                if (TextUtils.isEmpty(downloadPath)) {
                    isStreaming = true;
                    audioUrl = StringUtils.buildAudioUrl(currentSection.sectionId, currentSection.audioUrl);
                }

                Song audioMusic = null;
                if (TextUtils.isEmpty(downloadPath)) {
                    audioMusic = new Song(true, audioUrl, "");
                } else {
                    audioMusic = new Song(false, "", downloadPath);
                }

                playerBus.play(audioMusic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the pause and clears the stored playing flag only when the manager believed
     * something was playing or downloading; the bus is asked to pause in every case.
     */
    public void pause() {
        if (isPlaying || isPaused) {
            notifyServerPause(null);
            AppPreferences.setBoolean("buke_listen_is_song_playing", false);
        }
        try {
            playerBus.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the list object passed to setSectionList, because that setter keeps the caller's
     * reference instead of copying it.
     */
    public void stop() {
        pause();
        currentSection = null;
        sectionList.clear();
    }

    public void resume() {
        AudioServiceGraded audioServiceGraded= (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        audioServiceGraded.pausePlayback();
        notifyServerPlay();
        try {
            playerBus.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the current item and the timer, then plays the next section if it exists and its
     * status is not 0; otherwise observers receive a completion.
     */
    public void playNext() {
        pause();
        isStopped = true;
        LogUtil.debug(TAG, currentIndex + "");
        // Example: with three sections and currentIndex 2, the test 3 < 3 fails and playback
        // completes; with currentIndex 0, the section at index 1 is played if its status is
        // non-zero.
        if (sectionList.size() > 0 && currentIndex + 1 < sectionList.size()) {
            Section nextSection = sectionList.get(currentIndex + 1);
            if (nextSection.status != 0) {
                setCurrentSection(nextSection);
                play();
                return;
            }
        }
        statusObserver.notifyPlayComplete();
    }

    /**
     * Linear search by sectionId. A section not in the list yields 0, so playNext would then
     * continue from the second entry.
     */
    private int findSectionIndex(Section section) {
        for (int i = 0; i < sectionList.size(); i++) {
            if (TextUtils.equals(sectionList.get(i).sectionId, section.sectionId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Called on each timer tick; it asks the bus for the position only while playing, and the
     * answer arrives through progressListener.
     */
    public void fetchPosition() {
        LogUtil.debug(TAG, "fetchPosition");
        try {
            if (isPlaying) {
                playerBus.fetchPosition(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekTo(long position) {
        try {
            playerBus.seekTo(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Restores the position that progressListener or recordPlayComplete stored for the current
     * section. Without a stored row it falls back to the section's listenTime when that is
     * positive, and otherwise leaves the player where it is.
     */
    public void seekToLastPosition() {
        LogUtil.debug(TAG, "seekToLastPosition");
        if (currentSection != null) {
            SectionTable sectionTable = DataBaseManager.getInstance().getTable(SectionTable.class);
            SectionItem item = sectionTable.querySectionItem(currentSection.sectionId);
            LogUtil.debug(TAG, "seekToLastPosition sectionId: " + currentSection.sectionId);
            if (item != null) {
                try {
                    LogUtil.debug(TAG, "db last position: " + item.position);
                    listenPosition = item.position;
                    playerBus.seekTo(item.position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (currentSection.listenTime > 0) {
                    try {
                        playerBus.seekTo(currentSection.listenTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void removeProgressListener(ProgressChangeListener listener) {
        playerBus.getObserver().removeProgressChangeListener(listener);
    }

    /**
     * Runs on a new thread: logs an analytics event whose hasbought flag is 1 only for status 1,
     * and posts the begin-play request with device info and sectionId. Does nothing without a
     * current section.
     */
    public void notifyServerPlay() {
        final Section section = getCurrentSection();
        if (section != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(TAG, "notifyServerPlay");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("hasbought", section.status == 1 ? "1" : "0");
                    BoxLogUtils.logEvent("bktsj_bfsc", map, false);

                    if (!TextUtils.isEmpty(section.sectionId)) {
                        String beginPlayUrl = CommonOnlineServices.getBeginPlayUrl(section.sectionId);
                        try {
                            JSONObject json = CommonOnlineServices.getDeviceInfoJson();
                            json.put("sectionId", section.sectionId);
                            DataAcquirer<BaseObject> acquirer = new DataAcquirer<BaseObject>();
                            acquirer.post(beginPlayUrl, json.toString(), new BaseObject());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Computes listenDuration in seconds and uploads a study log on the calling thread, then posts
     * the finish-play request on a new thread. The listener is called only when a punchId is set,
     * and it runs on that background thread.
     */
    public void notifyServerPause(final PunchListener listener) {
        final Section section = getCurrentSection();
        if (section != null) {
            // Example: playStartTime 10000 and a current time of 75000 give (75000 - 10000) / 1000
            // = 65 seconds. Without a prior PLAYING event playStartTime is 0, so the value is the
            // time since boot.
            listenDuration = (SystemClock.elapsedRealtime() - playStartTime) / 1000;
            if (!TextUtils.isEmpty(section.sectionId)) {
                StudyLogUtils.uploadStudyLog(2, section.courseId, section.sectionId, listenPosition / 1000);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(TAG, "notifyServerPause");
                    if (!TextUtils.isEmpty(section.sectionId)) {
                        String finishPlayUrl = CommonOnlineServices.getFinishPlayUrl(section.sectionId);
                        try {
                            JSONObject json = CommonOnlineServices.getDeviceInfoJson();
                            json.put("sectionId", section.sectionId);
                            json.put("listenTime", listenDuration);
                            json.put("listenPosition", listenPosition);

                            // The request is signed with an MD5 of sectionId, the Unix time in
                            // seconds and a fixed suffix, and both the timestamp and the sign are
                            // sent with it.
                            long timeStamp = System.currentTimeMillis() / 1000;
                            String sign = MD5Util.getMD5(section.sectionId + timeStamp + "bookerListen");
                            json.put("timeStamp", timeStamp);
                            json.put("sign", sign);

                            if (!TextUtils.isEmpty(punchId)) {
                                json.put("punchId", punchId);
                                DataAcquirer<PunchInfo> acquirer = new DataAcquirer<PunchInfo>();
                                PunchInfo punchInfo = acquirer.post(finishPlayUrl, json.toString(),
                                        new PunchInfo());
                                if (listener != null) {
                                    listener.onPunchResult(punchInfo);
                                }
                            } else {
                                DataAcquirer<BaseObject> acquirer = new DataAcquirer<BaseObject>();
                                acquirer.post(finishPlayUrl, json.toString(), new BaseObject());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    public interface PunchListener {
        void onPunchResult(PunchInfo punchInfo);
    }

    /**
     * Writes position 0 for the finished section, so the next PREPARED seeks to the start instead
     * of the end.
     */
    private void recordPlayComplete() {
        SectionItem item = new SectionItem(currentSection.courseId, currentSection.sectionId,
                currentSection.audioUrl, 0, SystemClock.elapsedRealtime());
        LogUtil.debug(TAG, "recordPlayComplete: " + item.toString());
        SectionTable sectionTable = DataBaseManager.getInstance().getTable(SectionTable.class);
        sectionTable.updateItem(item);
    }


    /**
     * Clears isStopped and replaces any queued tick with one a second from now, so repeated calls
     * keep a single polling loop.
     */
    public void startProgressTimer() {
        isStopped = false;
        if (progressHandler != null) {
            progressHandler.removeMessages(1);
            progressHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    public void removeSectionChangeListener(OnSectionChangeListener listener) {
        if (sectionChangeListeners != null) {
            if (sectionChangeListeners.contains(listener)) {
                sectionChangeListeners.remove(listener);
            }
        }
    }

    /**
     * Calls the listeners in registration order on the caller's thread.
     */
    public void notifySectionChanged() {
        for (OnSectionChangeListener listener : sectionChangeListeners) {
            listener.onSectionChanged();
        }
    }

    public PlayStatusObserver getStatusObserver() {
        return statusObserver;
    }

}
