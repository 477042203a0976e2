/*
 * Shows a picture-book reading exercise: a pager of page images with audio narration, where each
 * lyric sentence matches one page. Once the download card reports the book is ready, the view
 * builds the pager from local files, starts playback and restores the last page from preferences.
 * Player progress turns pages automatically. A user swipe or seek-bar release is turned into a
 * seek to that page's sentence start through the main-thread handler. Reading time and the last
 * page index are saved to preferences under keys that combine the resource URL and the user id,
 * and all listeners are torn down on detach.
 */
package com.cyvorio.exercise.playnative.base.question.selectreading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.service.audio.listener.SeekCompleteListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.playnative.base.PlayNativeFragment;
import com.cyvorio.exercise.utils.cartoon.CartoonUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.lyric.LyricController;
import com.cyvorio.rc.commons.lyric.bean.Lyric;
import com.cyvorio.rc.commons.lyric.bean.Sentence;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the question-view contract only as a reader. Most answer-related methods are stubs,
 * and the real work happens between the download card, the player bus callbacks and the pager.
 */
public class SelectedReadingView extends RelativeLayout implements IQuestionView<QuestionInfo> {
    private PlayNativeFragment fragment;

    private View rootLayout;
    private ViewPager viewPager;
    private ImageView playIcon;

    private TextView progressText;
    private TextView maxText;
    private SeekBar seekBar;
    private TextView bubbleText;
    private ViewGroup footer;
    private SelectedReadingDownloadCard downloadCard;

    private boolean initialized;

    private AudioServiceGraded audioService;
    private PlayerBusService playerBus;
    private String bookPath="";
    /**
     * Mirrors the player state that was last set through setPlaying. The click toggle and the
     * once-per-second resume loop both read it.
     */
    private boolean playing = false;
    /**
     * Absolute paths of the page images, in page order. The pager adapter is given this list, and
     * its size is the total shown in the page indicator.
     */
    private ArrayList<String> pagePaths = new ArrayList<>();
    private SamplePagerAdapter pagerAdapter;
    /**
     * Horizontal translation applied to the bubble. It starts at the seek bar's window x and is
     * then shifted by each change of the thumb's left bound, which lastThumbX records.
     */
    private float thumbX=0;
    private float lastThumbX = 0;
    /**
     * Page currently selected in the pager. It is written by onPageSelected and restoreLastIndex
     * and saved as the last-read index.
     */
    private int currentIndex = 0;
    /**
     * Reading seconds carried over from earlier sessions. Elapsed seconds since startTime are
     * added to it each time it is saved.
     */
    private long spendTime =-1;
    private Lyric lyric;
    private String resourceUrl;

    private HomeListener homeListener;
    private QuestionInfo questionInfo;
    private List<QuestionInfo> questionList;
    /**
     * 播放进度自动翻页时置位，翻页停止后不再按页面重定位播放进度
     */
    private boolean ignorePageChange = false;
    private boolean revising = false;
    /**
     * Start of the current timing window in milliseconds. It is reset in restoreLastIndex, so
     * saved reading time counts from when the saved page was restored.
     */
    private long startTime = System.currentTimeMillis();

    public boolean isInitialized() {
        return initialized;
    }

    public void setIsInit(boolean init) {
        initialized = init;
    }

    public SelectedReadingView(PlayNativeFragment fragment) {
        super(fragment.getContext());
        this.fragment=fragment;
        // Services must be fetched before inflating, because setupControls registers listeners on
        // playerBus and checkSilentMode reads audioManager.
        initServices();
        inflateView(fragment.getContext());
    }

    private void initServices() {
        audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        audioManager = (AudioManager) BaseApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Pressing or long-pressing Home pauses the background audio service and then pauses the
     * player bus. The listener is started only from showReader and stopped on detach.
     */
    private void initHomeListener() {
        homeListener = new HomeListener(getContext());
        homeListener.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if (audioService != null) {
                    audioService.pausePlayback();
                }
                stopPlayer();
            }

            @Override
            public void onHomeLongPressed() {
                if (audioService != null) {
                    audioService.pausePlayback();
                }
                stopPlayer();
            }
        });
        homeListener.startWatch();
    }

    public void setIsRevise(boolean isRevise) {
        revising=isRevise;
    }

    /**
     * Stores the question and notifies the index listener with (-1, 0, true). It then starts the
     * download flow, and the reader appears only after the download card reports success.
     */
    @Override
    public View showQuestion(QuestionInfo questionInfo) {
        this.questionInfo=questionInfo;
        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChanged(-1, 0, true);
        }
        getResourceData();
        return this;
    }


    /**
     * The answer side is inert here. isPassed always returns true, isAnswered and submit return
     * false, getCorrectScore returns 0, getAnswer returns an empty string, getBuilder returns
     * null, and setAnswer, addQuestionView, setNextClickListener and setAnswerState do nothing.
     */
    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public boolean isPassed() {
        return true;
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public boolean submit() {
        return false;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void addQuestionView(View view) {

    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    /**
     * Adds this session to the user's total reading time. It then saves the per-book reading
     * seconds and the current page, so the next restoreLastIndex can reopen the book where it
     * stopped.
     */
    @Override
    public void reset() {
        //记录阅读时间
        recordReadingTime();
        AppPreferences.getInstance().getPreferences().edit()
                .putLong("read_spend_time" + resourceUrl + BaseApp.getUserInfo().userId,
                        (System.currentTimeMillis() - startTime) / 1000 + spendTime).commit();
        AppPreferences.getInstance().getPreferences().edit()
                .putInt("read_last_index" + resourceUrl + BaseApp.getUserInfo().userId,
                        currentIndex).commit();
    }

    @Override
    public void setAnswerState(String answer, boolean showDescription) {

    }

    /**
     * Teardown order: pause audio, stop the Home watcher, detach the pager adapter and page
     * listener, and release the shared lyric controller. It then unsubscribes from the player bus,
     * drops every pending handler message so no delayed seek, resume or hide fires after detach,
     * and finally unregisters the volume receiver and pauses the player.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (audioService != null) {
            audioService.pausePlayback();
        }
        if (homeListener != null) {
            homeListener.stopWatch();
        }

        viewPager.setAdapter(null);
        viewPager.removeOnPageChangeListener(pageChangeListener);

        LyricController.getInstance().release();

        if (playerBus != null) {
            playerBus.getObserver().removeProgressChangeListener(progressListener);
            playerBus.getObserver().removePlayStatusChangeListener(playStatusListener);
            playerBus.getObserver().removeSeekCompleteListener(seekCompleteListener);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        unregisterVolumeReceiver();
        stopPlayer();
    }

    public void setQuestionList(List<QuestionInfo> questionInfoList) {
        this.questionList=questionInfoList;
    }
    /**
     * Reads downloadUrl from the question's JSON text. If parsing fails, resourceUrl keeps its
     * previous value, and the download card is still shown with the whole question list.
     */
    private void getResourceData(){
        try {
            JSONObject jsonObject = new JSONObject(questionInfo.question);
            resourceUrl = jsonObject.optString("downloadUrl");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.debug("mResourceUrl: ", resourceUrl+ "e: "+ e.toString());
        }
        //资源下载器
        downloadCard.setVisibility(VISIBLE);
        // On success it clears pending handler messages before loading. Loading has to come before
        // showReader, because showReader reads pagePaths for the indicator and plays bookPath.
        downloadCard.setData(fragment, questionList, new SelectedReadingDownloadCard.BookResourceDataInitSuccessListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    handler.removeCallbacksAndMessages(null);
                    loadBookResources();
                    showReader();
                }
            }
        });
    }

    /**
     * Every book file is derived from the first part of splitFileName(resourceUrl) inside
     * getResourceDir(resourceUrl). If that base is "b", the audio is b.mp3, the lyrics are b.txt,
     * and the pages are the numbered files with prefix "b-".
     */
    private void loadBookResources(){
        bookPath = FileUtils.getResourceDir(resourceUrl) + "/" + FileUtils.splitFileName(resourceUrl)[0] + ".mp3";
        pagePaths = CartoonUtils.listNumberedFiles(FileUtils.splitFileName(resourceUrl)[0]+"-", new File(FileUtils.getResourceDir(resourceUrl)));
        File lyricFile = new File(FileUtils.getResourceDir(resourceUrl)+"/"+FileUtils.splitFileName(resourceUrl)[0]+".txt");
        LyricController.getInstance().loadLyric(lyricFile);
        lyric = LyricController.getInstance().getLyric();
        pagerAdapter = new SamplePagerAdapter();
        // If the first listing finds no pages, the directory is listed again at once.
        if (pagePaths.size() == 0) {
            pagePaths = CartoonUtils.listNumberedFiles(FileUtils.splitFileName(resourceUrl)[0]+"-", new File(FileUtils.getResourceDir(resourceUrl)));
        }

        // If the list is still empty, one more listing is made 100 ms later on the UI thread
        // before the adapter is attached. The pager has no adapter until that runs.
        if (pagePaths.size() == 0) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pagePaths = CartoonUtils.listNumberedFiles(FileUtils.splitFileName(resourceUrl)[0]+"-", new File(FileUtils.getResourceDir(resourceUrl)));
                    LogUtil.debug("BookPathList", bookPath);
                    LogUtil.debug("BookPathList", pagePaths.toString());
                    pagerAdapter.setPagePaths(pagePaths);
                    viewPager.setAdapter(pagerAdapter);
                }
            }, 100);
        } else {
            LogUtil.debug("BookPathList", bookPath);
            LogUtil.debug("BookPathList", pagePaths.toString());
            pagerAdapter.setPagePaths(pagePaths);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Swaps the download card for the pager and footer, subscribes to player progress, status and
     * seek events, and starts Home and volume watching. It then begins playback and forces the
     * controls visible.
     */
    private void showReader(){
        viewPager.setVisibility(VISIBLE);
        footer.setVisibility(VISIBLE);
        downloadCard.setVisibility(INVISIBLE);
        playerBus.getObserver().addProgressChangeListener(progressListener);
        playerBus.getObserver().addPlayStatusChangeListener(playStatusListener);
        playerBus.getObserver().addSeekCompleteListener(seekCompleteListener);
        updatePageIndicator(currentIndex, pagePaths.size(), "onSeekBarProgressChanged..");
        // The hidden download card still toggles the controls when tapped, the same way a tap on a
        // page image does.
        downloadCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreVisible) {
                    setMoreVisible(false);
                } else {
                    setMoreVisible(true);
                }
            }
        });

        registerVolumeReceiver();
        initHomeListener();
        playSong();
        // The saved page is restored 100 ms after playback starts. It is applied with
        // ignore=false, so the idle pager schedules a seek to that page's sentence start.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreLastIndex();
            }
        }, 100);

        //播放时候，无论如何，默认显示更多部分
        setMoreVisible(true);
    }

    /**
     * Loads the saved reading seconds and page index for this book and user, defaulting to 0 and
     * clamping negatives to 0. It then restarts the timing window and moves the pager to the saved
     * page.
     */
    private void restoreLastIndex() {
        spendTime = AppPreferences.getInstance().getPreferences().getLong("read_spend_time" +
                resourceUrl + BaseApp.getUserInfo().userId, 0);
        if (spendTime<0) {
            spendTime = 0;
        }
        startTime = System.currentTimeMillis();
        currentIndex = AppPreferences.getInstance().getPreferences().getInt("read_last_index" +
                resourceUrl + BaseApp.getUserInfo().userId, 0);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        LogUtil.debug("mCurrentIndex", ""+ currentIndex);
        if (viewPager != null) {
            showPage(currentIndex, false);
        }
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        playIcon = (ImageView) findViewById(R.id.read_play_icon);
        bubbleText = (TextView) findViewById(R.id.read_bubble);
        progressText = (TextView) findViewById(R.id.cartoon_reader_progress);
        maxText = (TextView) findViewById(R.id.cartoon_reader_max);
        seekBar = (SeekBar) findViewById(R.id.cartoon_reader_seekbar);
        footer = (ViewGroup) findViewById(R.id.cartoon_reader_footer);
        downloadCard = (SelectedReadingDownloadCard) findViewById(R.id.download_card);
        rootLayout = findViewById(R.id.rl_root_layout);
    }

    /**
     * Builds the layout and binds views. It registers the volume receiver, warns once if music
     * volume is zero, and wires the controls, all before any question is shown.
     */
    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_selected_reading, this);
        bindViews();
        registerVolumeReceiver();
        checkSilentMode();
        setupControls();
    }

    /**
     * The indicator starts as page 1 of 1 until the book loads. The page change and seek bar
     * listeners are attached here, once per view.
     */
    private void setupControls() {
        viewPager.setVisibility(View.VISIBLE);
        downloadCard.setVisibility(VISIBLE);
        playIcon.setOnClickListener(clickListener);

        updatePageIndicator(0, 1, "onCreate..");
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Posting defers the read until the seek bar is laid out, because getLocationInWindow
        // returns its real x only after layout. The bubble starts aligned to the bar's left edge.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                seekBar.getLocationInWindow(location);
                thumbX = location[0];
                ViewHelper.setTranslationX(bubbleText, thumbX);
            }
        });
        playerBus.getObserver().addProgressChangeListener(progressListener);
        playerBus.getObserver().addPlayStatusChangeListener(playStatusListener);
        playerBus.getObserver().addSeekCompleteListener(seekCompleteListener);

        // Stores a per-user start time in seconds. recordReadingTime later measures from it.
        long nowTime = System.currentTimeMillis() / 1000;
        AppPreferences.setLongValue("sp_reading_book_start_time" + BaseApp.getUserInfo().userId, nowTime);
    }

    /**
     * Accumulates a per-user total of reading seconds across calls. Each call adds the time since
     * the stored start and then moves the start to now, so no span is counted twice. Example:
     * start 1000, now 1090, total 300 gives a total of 390 and a new start of 1090.
     */
    public static void recordReadingTime(){
        // 记录阅读时间
        long endTime = System.currentTimeMillis() / 1000;
        AppPreferences.setLongValue("sp_reading_book_end_time" + BaseApp.getUserInfo().userId, endTime);
        long startTime = AppPreferences.getLongValue("sp_reading_book_start_time" + BaseApp.getUserInfo().userId);
        AppPreferences.setLongValue("sp_reading_book_start_time" + BaseApp.getUserInfo().userId, endTime);
        long totalTime = AppPreferences.getLongValue("sp_reading_book_total_time" + BaseApp.getUserInfo().userId);
        // A stored total of -1 is treated as zero before the new span is added.
        if (totalTime == -1) {
            totalTime = 0;
        }
        totalTime += endTime - startTime;
        AppPreferences.setLongValue("sp_reading_book_total_time" + BaseApp.getUserInfo().userId, totalTime);
    }

    // 绘本播放进度
    private final ProgressChangeListener progressListener = new ProgressChangeListener() {
        @Override
        public void onPlayProgressChange(final long time, final long duration) {
            // The duration is kept for findPageForTime, which uses it to allow the last page for
            // times past the final sentence start. The page turn and seek bar update run on the UI
            // thread because this callback may arrive from the player.
            lyricDuration = duration;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    int newIndex = findPageForTime(time);
                    if (newIndex != currentIndex) {
                        // Turns the page with ignore=true. The idle state that follows then
                        // restarts the progress loop instead of seeking back to the page start.
                        showPage(newIndex, true);
                        updatePageIndicator(newIndex, pagePaths.size(), "onPlayProgressChange");
                    }
                    updateSeekBar(time, duration);
                }
            });
        }
    };
    /**
     * Duration from the latest progress callback. It stays 0 until playback reports progress, so
     * until then no time can map to the last page through the fallback in findPageForTime.
     */
    private long lyricDuration = 0L;

    // 播放状态变更
    private final PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            // Player status codes as handled here: 4 restarts the progress loop and marks playing,
            // 5, 6 and 8 only mark paused, and 7 and -1 stop the loop, stop the player and show
            // the controls.
            switch (status) {
                case 4:
                    postProgressUpdate(false);
                    setPlaying(true);
                    break;
                case 5:
                case 6:
                case 8:
                    setPlaying(false);
                    break;
                case 7:
                case -1:
                    try {
                        // Stopping can throw inside the player bus, and setPlaying(false) and
                        // setMoreVisible(true) still run after the catch.
                        stopProgressUpdate();
                        playerBus.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setPlaying(false);
                    setMoreVisible(true);
                    break;
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing the thumb schedules the controls to hide after 5 s.
            handler.sendEmptyMessageDelayed(5, 5000L);
            // The progress holds a playback time, because updateSeekBar sets max and progress from
            // the player's time and duration. The page chosen is the sentence covering that time,
            // and the page-change listener then seeks to it.
            int pages = seekBar.getProgress();
            showPage(findPageForTime(pages), false);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            bubbleText.setVisibility(View.VISIBLE);
            // While dragging, the pending auto-hide is cancelled and the progress loop is stopped,
            // so player progress cannot fight the drag.
            handler.removeMessages(5);
            stopProgressUpdate();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int pages, boolean fromTouch) {
            // Before Jelly Bean, dragging does not update the indicator, because the thumb bounds
            // are read only on newer versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return;
            }
            // The indicator refreshes only after the thumb moves more than 10 px from where the
            // bubble was last placed. This keeps bubble moves and text updates to steps instead of
            // every progress tick.
            if (Math.abs(lastThumbX - SelectedReadingView.this.seekBar.getThumb().getBounds().left) > 10) {
                int newIndex = findPageForTime(pages);
                if (newIndex != currentIndex) {
                    updatePageIndicator(newIndex, pagePaths.size(), "onSeekBarProgressChanged..");
                } else {
                    updatePageIndicator(currentIndex, pagePaths.size(), "onSeekBarProgressChanged..");
                }
            }
        }

    };
    private final SeekCompleteListener seekCompleteListener = new SeekCompleteListener() {
        @Override
        public void onSeekComplete(boolean isPlaying) {

            // After a seek, the bar jumps to the current page's sentence start while keeping its
            // max. The progress loop is restarted, and the bubble is hidden unless the user is
            // still pressing the bar.
            updateSeekBar(getPageTime(currentIndex), seekBar.getMax());
            updatePageIndicator(currentIndex, pagePaths.size(), "onSeekComplete..");
            postProgressUpdate(false);
            if (!seekBar.isPressed()) {
                bubbleText.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onSeekTo(long time) {
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // 此方法在页面被选中时调用
            currentIndex = i;
            // Every page selection saves the reading seconds and the new index right away, so a
            // crash or kill keeps the latest page.
            AppPreferences.getInstance().getPreferences().edit()
                    .putLong("read_spend_time" + resourceUrl + BaseApp.getUserInfo().userId,
                            (System.currentTimeMillis() - startTime) / 1000 + spendTime)
                    .commit();
            AppPreferences.getInstance().getPreferences().edit()
                    .putInt("read_last_index" + resourceUrl + BaseApp.getUserInfo().userId, currentIndex)
                    .commit();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Any scroll, user or programmatic, sets pageScrolling and stops the progress loop.
            // This stops a pending delayed seek from firing mid-scroll.
            pageScrolling = true;
            // 此方法在页面滚动时调用
            stopProgressUpdate();
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // i的值有三种状态，第一种是0，代表什么都没做，第二种是1，代表开始滑动，第三种是2，代表正在滑向目标页
            if (i == ViewPager.SCROLL_STATE_IDLE) {
                //如果是的人为的，则需要调整进度
                if (!ignorePageChange) {
                    // A scroll not started by playback ends in a debounced seek to the new page's
                    // sentence start.
                    pageScrolling = false;
                    scheduleSeek((int) getPageTime(currentIndex));
                } else {
                    // For a playback-driven turn, the flag is consumed here and the progress loop
                    // resumes.
                    ignorePageChange = false;
                    postProgressUpdate(false);

                }
            }
        }
    };

    /**
     * Only the play icon acts. Tapping it pauses or resumes through the player bus and updates the
     * icon, and a failing bus call leaves playing unchanged.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.read_play_icon) {
                try {
                    if (playing) {
                        playerBus.pause();
                        setPlaying(false);
                    } else {
                        playerBus.resume();
                        setPlaying(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.rl_root_layout) {
                // 根布局点击不做处理
            }
        }
    };

    /**
     * True while the pager is scrolling and cleared when a user scroll settles. Handler message 2
     * checks it so a seek never runs mid-scroll.
     */
    private boolean pageScrolling;

    /**
     * Debounces seeks: any pending seek is dropped and a new one is posted 500 ms later. Several
     * quick page turns therefore seek only to the last page.
     */
    private void scheduleSeek(int time) {
        handler.removeMessages(2);
        // The target time travels in arg1. Because it is cast to int, times above
        // Integer.MAX_VALUE would wrap.
        Message msg = handler.obtainMessage(2, time, 132321);
        handler.sendMessageDelayed(msg, 500L);

    }

    /**
     * Moves the pager with smooth scrolling and records whether the move came from playback, which
     * decides what happens when the pager goes idle. It also saves reading seconds and
     * currentIndex, which is the value held when the call is made.
     */
    private void showPage(int index, boolean ignore) {
        //当页面不存在，并且不是加载第一页的时候
        if (viewPager == null && index > 0) {
            return;
        }
        ignorePageChange = ignore;
        LogUtil.debug("mCurrentIndex", "showPage "+ index);
        viewPager.setCurrentItem(index, true);
        AppPreferences.getInstance().getPreferences().edit()
                .putLong("read_spend_time" + resourceUrl + BaseApp.getUserInfo().userId,
                        (System.currentTimeMillis() - startTime) / 1000 + spendTime).commit();
        AppPreferences.getInstance().getPreferences().edit()
                .putInt("read_last_index" + resourceUrl + BaseApp.getUserInfo().userId,
                        currentIndex).commit();
    }

    /**
     * Returns the index of the last sentence whose start time is at or before the time, and each
     * sentence index is a page index. Example: with starts 0, 5000 and 12000, a time of 7000 stops
     * at i=2 and gives 1. A time before the first start gives 0.
     */
    private int findPageForTime(long time) {
        int playingPageIndex = -1;
        if (time != -1 && lyric != null && lyric.getSentences() != null) {
            for (int i = 0; i < lyric.getSentences().size(); i++) {
                if (i == 0 && time < ((Sentence) lyric.getSentences().get(i)).getStartTime()) {
                    playingPageIndex =  0;
                    break;
                }
                if (((Sentence) lyric.getSentences().get(i)).getStartTime() > time) {
                    playingPageIndex =  i - 1;
                    break;
                }
            }
            // When no later start is found, a positive time within the last reported duration maps
            // to the last sentence. A time of -1, no lyric, or a time past the duration returns
            // -1.
            if (playingPageIndex == -1 && time > 0 && time <= lyricDuration){
                playingPageIndex =  lyric.getSentences().size() - 1;
            }
        }
        return playingPageIndex;
    }

    /**
     * Start time of the sentence for a page, used as the seek target for that page. It returns 0
     * when there is no lyric or the index has no sentence.
     */
    private long getPageTime(int index) {
        if (lyric != null && lyric.getSentences() != null) {
            if (index < lyric.getSentences().size() && lyric.getSentences().get(index) != null) {
                return ((Sentence) lyric.getSentences().get(index)).getStartTime();
            }
        }
        return 0;
    }

    /**
     * Shows the index as 1-based in the bubble and the counter. The index is capped at total, so
     * the largest shown value is total+1. The bubble is then shifted by the thumb's movement since
     * the last call.
     */
    private void updatePageIndicator(int index, int total, String from) {
        if (index > total) {
            index = total;
        }
        //更新气泡上的数字
        bubbleText.setText("第"+(index+1)+"页");
        progressText.setText("" + (index + 1));
        maxText.setText("/" + total);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final Rect b = seekBar.getThumb().getBounds();
            // Example: if the thumb's left bound moved from 100 to 160, the bubble's translation
            // grows by 60.
            thumbX += b.left - lastThumbX;
            ViewHelper.setTranslationX(bubbleText, thumbX);
            lastThumbX = b.left;
        }

    }

    /**
     * The seek bar is scaled in playback time: max is the duration and progress is the current
     * time, both cast to int.
     */
    private void updateSeekBar(long time, long duration) {
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) time);

    }

    /**
     * The flag is set at once on the calling thread, and the icon change is posted to the UI
     * thread so player callbacks can call this from any thread.
     */
    private void setPlaying(final boolean p) {
        playing = p;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                playIcon.setImageResource(p ? R.drawable.ic_selected_reading_pause
                        : R.drawable.ic_selected_reading_play);
            }
        });
    }

    /**
     * Whether the controls overlay is showing. Every tap toggle reads it.
     */
    private boolean moreVisible;

    /**
     * Showing the controls shows the fragment's next button and pulls the root layout down with a
     * -65 dp bottom margin. The footer appears only once the download card is no longer visible,
     * and it then auto-hides after 5 s. Hiding the controls reverses all of this.
     */
    private void setMoreVisible(boolean visible) {
        moreVisible = visible;
        if (visible) {
            fragment.showNextButton();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            params.bottomMargin = UIUtils.dip2px(-65.f);
            rootLayout.setLayoutParams(params);
            if (downloadCard.getVisibility() == VISIBLE) {
                LogUtil.debug("showMore", "mDownloadCard VISIBLE");
                footer.setVisibility(View.INVISIBLE);
                bubbleText.setVisibility(View.INVISIBLE);
            } else {
                LogUtil.debug("showMore", "mDownloadCard INVISIBLE");
                footer.setVisibility(View.VISIBLE);
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 5000L);
            }
        } else {
            fragment.hideNextButton();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            params.bottomMargin = UIUtils.dip2px(0.f);
            rootLayout.setLayoutParams(params);
            footer.setVisibility(View.INVISIBLE);
            bubbleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on the main looper with four message types. 1 is a once-per-second loop that resumes
     * the player while it is marked playing, 2 is a delayed seek, 4 pauses the audio service, and
     * 5 hides the controls.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The loop re-posts itself every second until stopProgressUpdate removes message
                // 1.
                case 1:
                    if (playing) {
                        restartPlayer();
                    }
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);
                    break;
                case 2:
                    try {
                        // The seek is skipped if a new scroll began during the 500 ms delay. The
                        // next idle state then schedules a fresh one.
                        if (!pageScrolling) {
                            LogUtil.debug("OnPageChangeListener", "msg.arg1 "+ msg.arg1);
                            playerBus.seekTo(msg.arg1);
                        }
                    } catch (Exception e) {
                        LogUtil.error("OnPageChangeListener", e.toString());
                    }
                    break;
                case 4:
                    if (audioService != null) {
                        audioService.pausePlayback();
                    }
                    break;
                case 5:
                    setMoreVisible(false);
                    break;
            }
        }
    };

    /**
     * Restarts the once-per-second loop. Removing message 1 first ensures only one loop runs. With
     * shouldQuick the first tick comes after 1 s, otherwise it comes at once.
     */
    private void postProgressUpdate(boolean shouldQuick) {
        if (handler == null) {
            return;
        }
        handler.removeMessages(1);
        if (shouldQuick) {
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    private void stopProgressUpdate() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(1);
    }

    /**
     * Calling resume while already playing is what the loop relies on. Exceptions from the bus are
     * caught so the loop keeps running.
     */
    private void restartPlayer() {
        try {
            playerBus.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the local narration file built in loadBookResources and marks the view as playing only
     * if play does not throw.
     */
    private void playSong() {
        Song songInfo = new Song(false, "", bookPath);
        try {
            playerBus.play(songInfo);
            setPlaying(true);
        } catch (Exception e) {
            LogUtil.error("playSong", e.toString());
        }
    }

    private IQuestionView.IndexChangeListener mIndexChangeListener;

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener indexChangeListener) {
        this.mIndexChangeListener = indexChangeListener;
    }

    /**
     * Pauses through the player bus and updates the icon. It does nothing when the bus is null.
     */
    private void stopPlayer() {
        if (playerBus != null) {
            try {
                playerBus.pause();
                setPlaying(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True until the zero-volume toast has been shown. Both the initial check and the volume
     * receiver share it, so the toast appears at most once per view.
     */
    private boolean silentWarned = true;

    private void checkSilentMode() {
        int k = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if ((k == 0) && silentWarned) {
            ToastUtils.showShortToast(getContext(), "静音模式");
            silentWarned = false;
        }
    }

    private ReadVolumeReceiver volumeReceiver = new ReadVolumeReceiver();
    private AudioManager audioManager;

    /**
     * Registers for volume-change broadcasts on the view's context. The matching unregister
     * happens in onDetachedFromWindow.
     */
    private void registerVolumeReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getContext().registerReceiver(volumeReceiver, mIntentFilter);
    }

    private void unregisterVolumeReceiver() {
        if (volumeReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered, and the catch
                // absorbs that.
                getContext().unregisterReceiver(volumeReceiver);
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * On each volume change it reads the music stream volume and shows the one-time toast if the
     * volume is zero.
     */
    private class ReadVolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int k = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (silentWarned && k == 0) {
                    ToastUtils.showShortToast(getContext(), "静音模式");
                    silentWarned = false;
                }
            }
        }
    }

    /**
     * Builds a page view for each image path on demand, with an offscreen limit of one page per
     * side as set in setupControls, and frees each page's bitmap when the pager discards it.
     */
    class SamplePagerAdapter extends PagerAdapter {

        private List<String> pagePaths = null;

        @Override
        public int getCount() {
            // The pager shows no pages until setPagePaths has been called with a non-null list.
            return pagePaths == null ? 0 : pagePaths.size();
        }

        /**
         * Each page is a grey container holding one image view that fills it. Tapping the image
         * toggles the controls overlay.
         */
        public View createPage(ViewGroup container, final int position) {
            RelativeLayout layout = new RelativeLayout(container.getContext());
            layout.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
            final ImageView imageView = new ImageView(container.getContext());
            // The tag lets destroyItem find the image view inside the discarded container.
            imageView.setTag(10001);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layout.addView(imageView, params);

            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imgParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imgParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(imgParams);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreVisible) {
                        setMoreVisible(false);
                    } else {
                        setMoreVisible(true);
                    }
                }
            });
            // The image is requested by the page path with the file URI as its tag.
            File file = new File(pagePaths.get(position));
            String imgTag = Uri.fromFile(file).toString();
            ImageFetcher.getInstance().displayWithTag(imgTag,pagePaths.get(position),new ImageLoaderListener() {
                @Override
                public void onProgressUpdate(String imageUrl, View view, int current, int total) {

                }

                @Override
                public void onLoadComplete(String imageUrl, Bitmap bitmap, Object object) {
                    // If no bitmap is returned, a centered placeholder on white is shown instead.
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageView.setImageResource(R.drawable.cartoon_default);
                        imageView.setBackgroundColor(Color.WHITE);
                    }
                }

            });

            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return layout;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        /**
         * The view is removed first, then its bitmap is detached from the image view and recycled
         * if it has not been already. Any failure is logged, and a GC request runs in every case.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageFetcher.getInstance();
            container.removeView((View) object);
            try {
                ImageView imageView = (ImageView) ((RelativeLayout) object).findViewWithTag(10001);
                if (imageView != null) {
                    ImageView rightView = (ImageView) ((RelativeLayout) object).getChildAt(0);
                    Drawable drawable = rightView.getDrawable();
                    rightView.setImageBitmap(null);
                    if (drawable instanceof BitmapDrawable) {
                        if (!((BitmapDrawable) drawable).getBitmap().isRecycled()) {
                            ((BitmapDrawable) drawable).getBitmap().recycle();
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtil.debug(e.toString());
            } finally {
                System.gc();
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are matched to views by identity, because instantiateItem returns the
            // container view itself as the key.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Replaces the list reference without notifying the pager. Callers set an adapter
         * afterwards for the change to show.
         */
        public void setPagePaths(ArrayList<String> maps) {
            pagePaths = maps;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

}
