/*
 * Shows a downloaded reading resource as swipeable page images with synchronized audio: sentence i
 * of the lyric file gives the start time of page i, so audio position, seek bar and pager move
 * together. showQuestion parses the download URL and the download card fetches the resource; on
 * success, loadResources builds the audio, lyric and image paths, and showReading registers player
 * listeners, starts playback and restores the saved page 100 ms later. The package-private fields
 * and static call* bridges are the shared state that the separate listener and handler classes
 * read and write. Reading time and last page are persisted in AppPreferences under keys built from
 * resourceUrl and the user id.
 */
package com.cyvorio.rc.commons.player.question;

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
import android.os.Message;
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
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.lyric.LyricController;
import com.cyvorio.rc.commons.lyric.bean.Lyric;
import com.cyvorio.rc.commons.lyric.bean.Sentence;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.selectedreading.ITitleVisibleListener;
import com.cyvorio.rc.commons.widgets.SelectedReadingDownloadCard;
import com.cyvorio.rc.commons.xutils.CartoonUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectedReadingView extends RelativeLayout implements IQuestionView<QuestionInfo> {



    /**
     * SelectedReadingHandler switches on the literal values 1, 2 and 5, and
     * SelectedReadingSeekBarListener uses 5, so these constants must keep those values.
     */
    private final int MSG_UPDATE_PROGRESS = 1;
    private final int MSG_SEEK = 2;
    private final int MSG_AUTO_HIDE = 5;

    /**
     * Sent as arg2 of the seek message; SelectedReadingHandler reads only arg1.
     */
    private final int SEEK_SAMPLE = 132321;

    /**
     * Tag set on each page's ImageView; destroyItem looks for it before recycling that image's
     * bitmap.
     */
    private final int SAMPLE_PAGER_INDEX = 10001;

    /**
     * Its question string is JSON whose downloadUrl field becomes resourceUrl.
     */
    private QuestionInfo questionInfo;
    /**
     * Paused when the window stops being visible and on detach.
     */
    AudioServiceGraded audioService;
    /**
     * Drives play, pause, resume, seek and position polling; showReading dereferences it, so it
     * must be set before a download succeeds.
     */
    PlayerBusService playerBusService;
    /**
     * Built in loadResources from the resource directory, a slash, the first part of the split
     * file name and .mp3.
     */
    private String audioPath;
    /**
     * Locates the resource directory and forms part of the read_spend_time and read_last_index
     * preference keys, so each resource keeps its own progress.
     */
    String resourceUrl;
    /**
     * Handed to the download card, which fetches the book resources for it.
     */
    private List<QuestionInfo> questionList;

    private ViewPager viewPager;
    private ViewGroup controlBar;
    private ImageView playButton;

    /**
     * Floating "page N" label, moved by translationX to follow the seek bar thumb.
     */
    TextView pageIndicator;
    /**
     * Its max and progress are the player's duration and position, in the same unit as the
     * sentence start times.
     */
    SeekBar seekBar;

    /**
     * Sentence i's start time marks where page i begins.
     */
    private Lyric lyric;
    private SamplePagerAdapter pagerAdapter;
    /**
     * One file path per page, in page order; null until the directory has been listed.
     */
    ArrayList<String> imagePaths;

    /**
     * Thumb left edge at the last label update; the next update moves the label by the difference.
     */
    float lastThumbLeft;
    /**
     * Current translationX of pageIndicator, seeded by SelectedReadingIndicatorPlacer and shifted
     * by thumb movement.
     */
    float indicatorOffset;

    private TextView currentPageText;
    private TextView totalPageText;

    /**
     * Page shown in the pager; written by onPageSelected and restoreProgress and saved as
     * read_last_index.
     */
    int currentIndex;

    /**
     * Reading seconds from earlier sessions; the current session's seconds are added whenever
     * progress is saved.
     */
    long spendTime;

    private boolean isRevise;

    private boolean isInit;

    /**
     * Mirrors the last updatePlayButton call; the play click chooses pause or resume from it.
     */
    boolean isPlaying;

    /**
     * True from the first onPageScrolled until the pager goes idle; SelectedReadingHandler drops
     * seeks while it is set.
     */
    boolean pageScrolling;

    /**
     * Set by showPage; when true, the next idle scroll state only resumes polling, so a page turn
     * caused by playback does not seek the audio back to the page start.
     */
    boolean skipScrollCallback;

    /**
     * Carries messages 1, 2 and 5; scheduleSeek and toggleControls(true) use it without a null
     * check.
     */
    Handler handler;

    /**
     * Whether the controls are shown; taps on a page or on the download card flip it.
     */
    private boolean moreVisible;

    /**
     * Called on every toggleControls without a null check, so it must be set before the first one.
     */
    private ITitleVisibleListener titleVisibleListener;

    /**
     * When true, the next volume change that leaves music volume at 0 shows a toast and clears the
     * flag.
     */
    private boolean silentMode;

    /**
     * Last duration from the progress listener; findPageByTime uses it to bound the last page.
     */
    long totalDuration;

    /**
     * Millisecond clock value from which the session's elapsed seconds are measured.
     */
    long startTime;

    /**
     * Created and registered by registerVolumeReceiver, unregistered on detach.
     */
    private ReadVolumeReceiver volumeReceiver;
    private AudioManager audioManager;

    /**
     * Static bridges let the listener and handler classes in this package reach the private
     * methods.
     */
    static long callGetPageStartTime(SelectedReadingView view, int pageIndex) {
        return view.getPageStartTime(pageIndex);
    }

    static void callShowPage(SelectedReadingView view, int index, boolean skipScrollCallback) {
        view.showPage(index, skipScrollCallback);
    }

    static void callUpdateProgress(SelectedReadingView view, long progress, long duration) {
        view.updateProgress(progress, duration);
    }

    static void callToggleControls(SelectedReadingView view, boolean showMore) {
        view.toggleControls(showMore);
    }

    static int callFindPageByTime(SelectedReadingView view, long timeline) {
        return view.findPageByTime(timeline);
    }

    static void callScheduleSeek(SelectedReadingView view, int position) {
        view.scheduleSeek(position);
    }

    static void callUpdatePlayButton(SelectedReadingView view, boolean isPlaying) {
        view.updatePlayButton(isPlaying);
    }

    public void setIsInit(boolean isInit){
        this.isInit = isInit;
    }

    /**
     * Leaving visibility pauses both audioService and the player and flips the icon to play.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            if (audioService != null) {
                audioService.pausePlayback();
            }
            stopPlayback();
        }
    }

    public void setIsRevise(boolean isRevise){
        this.isRevise = isRevise;
    }

    /**
     * Shows a toast once when the music volume reaches 0 while silentMode is set, then clears the
     * flag. The readingView field must point at this view before any broadcast arrives.
     */
    private class ReadVolumeReceiver extends BroadcastReceiver {

        SelectedReadingView readingView;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int volume = readingView.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (readingView.silentMode && volume == 0) {
                    ToastUtils.showShortToast(readingView.getContext(), "静音模式");
                    readingView.silentMode = false;
                }
            }
        }
    }

    /**
     * Reports index -1 of 0 to the listener before loading starts, then returns this view itself
     * as the question view.
     */
    @Override
    public View showQuestion(QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(-1, 0, true);
        }
        getResourceData();
        return this;
    }

    @Override
    public void addQuestionView(View view) {

    }

    /**
     * First updates the per-user reading totals, then saves this resource's accumulated seconds
     * and last page.
     */
    @Override
    public void reset() {
        saveReadingTime();
        // Example: 45,000 ms since startTime with spendTime 100 stores 145.
        AppPreferences.setLongValue("read_spend_time" + resourceUrl + BaseApp.getUserInfo().userId, (System.currentTimeMillis() - startTime) / 1000 + spendTime);
        AppPreferences.setIntValue("read_last_index" + resourceUrl + BaseApp.getUserInfo().userId, currentIndex);
    }

    /**
     * Audio is paused and the pager emptied, the player listeners are removed so callbacks stop
     * reaching this view, and pending handler messages are cleared so the one-second poll and
     * auto-hide stop.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (audioService != null) {
            audioService.pausePlayback();
        }
        viewPager.setAdapter(null);
        viewPager.clearOnPageChangeListeners();
        LyricController.getInstance().release();
        if (playerBusService != null){
            playerBusService.getObserver().removeProgressChangeListener(mProgressChangeListener);
            playerBusService.getObserver().removePlayStatusChangeListener(mPlayStatusChange);
            playerBusService.getObserver().removeSeekCompleteListener(mSeekCompleteListener);
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        unregisterVolumeReceiver();
        stopPlayback();
    }

    /**
     * The reading has no answer to grade: these interface methods report not answered, do not
     * submit, pass, and give an empty answer and a score of 0.
     */
    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public boolean submit() {
        return false;
    }

    @Override
    public boolean isPassed() {
        return true;
    }

    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public void setAnswer(String s) {

    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setAnswerState(String s, boolean b) {

    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {

    }

    /**
     * @param questionList 设置每道题的具体数据
     */
    public void setQuestionList(List<QuestionInfo> questionList) {
        this.questionList = questionList;
    }

    /**
     * Parses the download URL, shows the download card and lets it fetch the question list's
     * resources; when the card reports failure, the card stays visible and nothing else happens.
     */
    private void getResourceData() {
        try {
            // On malformed JSON, resourceUrl keeps its previous value, null on first use, and
            // loading still proceeds.
            resourceUrl = (new JSONObject(questionInfo.question)).optString("downloadUrl");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.debug("mResourceUrl: ", resourceUrl + "e: " + e.toString());
        }
        mDownloadCard.setVisibility(VISIBLE);
        mDownloadCard.initBookResources(questionList, new SelectedReadingDownloadCard.BookResourceDataInitSuccessListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // Clears any poll, seek or auto-hide left from before, so old messages do not
                    // act on the new resource.
                    handler.removeCallbacksAndMessages(null);
                    loadResources();
                    showReading();
                }
            }
        });
    }

    /**
     * 当前页--index
     */
    private IQuestionView.IndexChangeListener indexChangeListener;

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    /**
     * If the split name's first part is book1, the audio is book1.mp3, the lyric book1.txt, and
     * the pages are the files listed with prefix book1- in the resource directory.
     */
    private void loadResources() {
        audioPath = FileUtils.getResourceDir(resourceUrl) + "/" + FileUtils.splitFileName(resourceUrl)[0] + ".mp3";

        imagePaths = CartoonUtils.listPageImages(FileUtils.splitFileName(resourceUrl)[0] + "-", new File(FileUtils.getResourceDir(resourceUrl)));
        // 加载歌词文件
        File lyricFile = new File(FileUtils.getResourceDir(resourceUrl) + "/" + FileUtils.splitFileName(resourceUrl)[0] + ".txt");
        LyricController.getInstance().loadLyric(lyricFile);
        lyric = LyricController.getInstance().getLyric();
        pagerAdapter = new SamplePagerAdapter();
        // A null or empty listing is retried once right away.
        if(imagePaths == null || imagePaths.size() == 0){
            imagePaths = CartoonUtils.listPageImages(FileUtils.splitFileName(resourceUrl)[0] + "-", new File(FileUtils.getResourceDir(resourceUrl)));
        }
        // If it is still null, the listing is retried after 100 ms on the UI thread before the
        // adapter is set; until then imagePaths stays null and showReading skips the label update.
        if(imagePaths == null) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imagePaths = CartoonUtils.listPageImages(FileUtils.splitFileName(resourceUrl)[0] + "-", new File(FileUtils.getResourceDir(resourceUrl)));
                    pagerAdapter.setPages(imagePaths);
                    viewPager.setAdapter(pagerAdapter);
                }
            }, 100);
        } else {
            pagerAdapter.setPages(imagePaths);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Switches from the download card to the reader, registers the three player listeners, then
     * starts the audio and restores the saved page 100 ms later.
     */
    private void showReading() {
        viewPager.setVisibility(VISIBLE);
        controlBar.setVisibility(VISIBLE);
        mDownloadCard.setVisibility(INVISIBLE);

        playerBusService.getObserver().addProgressChangeListener(mProgressChangeListener);
        playerBusService.getObserver().addPlayStatusChangeListener(mPlayStatusChange);
        playerBusService.getObserver().addSeekCompleteListener(mSeekCompleteListener);

        if(imagePaths != null) {
            updatePageIndicator(currentIndex, imagePaths.size(), "onSeekBarProgressChanged..");
        }

        // Tapping the card flips the controls between shown and hidden.
        mDownloadCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(moreVisible){
                    toggleControls(false);
                }else{
                    toggleControls(true);
                }
            }
        });

        registerVolumeReceiver();

        // Playback starts before progress is restored, so restoreProgress's showPage, with
        // skipScrollCallback false, seeks the audio to the saved page once scrolling goes idle.
        playCurrentSong();

        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreProgress();
            }
        }, 100);
        // The card is invisible by now, so this shows the control bar and arms the 5 s auto-hide.
        toggleControls(true);
    }

    /**
     * Loads the saved seconds and page for this resource; negative values such as -1 are clamped
     * to 0.
     */
    private void restoreProgress() {
        spendTime = AppPreferences.getLongValue("read_spend_time" + resourceUrl + BaseApp.getUserInfo().userId);
        if (spendTime < 0) {
            spendTime = 0;
        }
        currentIndex = AppPreferences.getIntValue("read_last_index" + resourceUrl + BaseApp.getUserInfo().userId, 0);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        LogUtil.debug("mCurrentIndex", currentIndex + "");
        if (viewPager != null) {
            showPage(currentIndex, false);
        }
    }

    /**
     * Keeps per-user totals in seconds across all resources: with a stored start of 1,000, now
     * 1,300 and a total of 500, the total becomes 800 and the start moves to 1,300, so the next
     * call counts only new time. A stored total of -1 counts as 0.
     */
    public static void saveReadingTime() {
        long endTime = System.currentTimeMillis() / 1000;
        AppPreferences.setLongValue("sp_reading_book_end_time" + BaseApp.getUserInfo().userId, endTime);
        long startTime = AppPreferences.getLongValue("sp_reading_book_start_time" + BaseApp.getUserInfo().userId);
        AppPreferences.setLongValue("sp_reading_book_start_time" + BaseApp.getUserInfo().userId, endTime);
        long totalTime = AppPreferences.getLongValue("sp_reading_book_total_time" + BaseApp.getUserInfo().userId);
        if (totalTime == -1) {
            totalTime = 0;
        }
        totalTime += endTime - startTime;
        AppPreferences.setLongValue("sp_reading_book_total_time" + BaseApp.getUserInfo().userId, totalTime);
    }

    /**
     * Serves one page per image path; pages are built in instantiateItem and torn down with their
     * bitmaps in destroyItem.
     */
    class SamplePagerAdapter extends PagerAdapter{

        private List<String> pageList;

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // With no page list, the pager has no pages.
            if(pageList == null){
                return 0;
            }
            return pageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container,position);
        }


        /**
         * Builds a grey page with a full-size ImageView, adds it to the container as ViewPager
         * requires, and loads the image asynchronously; a tap flips the controls, and a null
         * bitmap falls back to the default drawable centered on white.
         */
        public View createPage(ViewGroup parent, final int index){
            RelativeLayout page = new RelativeLayout(parent.getContext());
            page.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));

            final ImageView imageView = new ImageView(parent.getContext());
            imageView.setTag(SAMPLE_PAGER_INDEX);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            page.addView(imageView, layoutParams);
            // The params are read back after addView and widened to MATCH_PARENT so the image
            // fills the page.
            layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(layoutParams);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(moreVisible){
                        toggleControls(false);
                    }else{
                        toggleControls(true);
                    }
                }
            });

            File imageFile = new File(pageList.get(index));
            ImageFetcher.getInstance().displayWithTag(Uri.fromFile(imageFile).toString(),
                    pageList.get(index), new ImageLoaderListener() {
                        @Override
                        public void onLoadComplete(String url, Bitmap bitmap, Object data) {
                            if(bitmap != null){
                                imageView.setImageBitmap(bitmap);
                            }else{
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                imageView.setImageResource(R.drawable.cartoon_default);
                                imageView.setBackgroundColor(Color.WHITE);
                            }
                        }

                        @Override
                        public void onProgressUpdate(String url, View container, int current, int total) {

                        }
                    });
            // -1 and -1 are MATCH_PARENT width and height.
            parent.addView(page,-1,-1);
            return page;
        }

        /**
         * Removes the page, then recycles its image's bitmap; errors are logged, and System.gc
         * runs in every case.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageFetcher.getInstance();
            container.removeView((View) object);
            try {
                if (((RelativeLayout) object).findViewWithTag(SAMPLE_PAGER_INDEX) != null) {
                    // Child 0 is the image view, the page's only child from createPage.
                    ImageView viewSingleImage = (ImageView) ((RelativeLayout) object).getChildAt(0);
                    Drawable mDrawable = viewSingleImage.getDrawable();

                    // The drawable is detached before recycling, so the view never draws a
                    // recycled bitmap.
                    viewSingleImage.setImageBitmap(null);
                    if (mDrawable instanceof BitmapDrawable) {
                        Bitmap tBitmap = ((BitmapDrawable) mDrawable).getBitmap();
                        if (!tBitmap.isRecycled()) {
                            tBitmap.recycle();
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtil.debug(e.toString());
            } finally {
                System.gc();
            }
        }

        /**
         * Keeps the given list reference without a change notification; callers set the adapter
         * right afterwards.
         */
        public void setPages(ArrayList<String> strings) {
            this.pageList = strings;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        /**
         * instantiateItem returns the page view itself, so identity decides.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 播放进度监听
     */
    private ProgressChangeListener mProgressChangeListener;

    /**
     * 音频变化状态
     */
    private PlayStatusChangeListener mPlayStatusChange;

    /**
     * 跳转完成监听
     */
    private SeekCompleteListener mSeekCompleteListener;

    /**
     * Debounces seeks: a pending seek is replaced, and only the last position given within 500 ms
     * reaches the handler as arg1.
     */
    private void scheduleSeek(int position) {
        handler.removeMessages(MSG_SEEK);
        Message message = handler.obtainMessage(MSG_SEEK, position, SEEK_SAMPLE);
        handler.sendMessageDelayed(message, 500L);
    }

    /**
     * Sets skipScrollCallback before setCurrentItem so the resulting idle scroll state sees it,
     * then persists the session seconds and currentIndex.
     */
    private void showPage(int index, boolean skipScrollCallback) {
        if (viewPager == null && index > 0) {
            return;
        }

        this.skipScrollCallback = skipScrollCallback;
        LogUtil.debug("mCurrentIndex", "showPage " + index);

        viewPager.setCurrentItem(index, true);

        AppPreferences.setLongValue("read_spend_time" + resourceUrl + BaseApp.getUserInfo().userId, (System.currentTimeMillis() - startTime) / 1000 + spendTime);
        AppPreferences.setIntValue("read_last_index" + resourceUrl + BaseApp.getUserInfo().userId, currentIndex);
    }

    /**
     * @param timeline 根据时间轴查询当前句子
     * @return index 给定时间处在某句子当中
     */
    private int findPageByTime(long timeline) {
        if (timeline != -1 && lyric != null) {
            if (lyric.getSentences() != null) {
                for (int i = 0; i < lyric.getSentences().size(); i++) {
                    if (i == 0 && timeline < lyric.getSentences().get(i).getStartTime()) {
                        return 0;
                    }

                    if (lyric.getSentences().get(i).getStartTime() > timeline) {
                        return i - 1;
                    }
                }

                if (timeline > 0 && timeline <= totalDuration) {
                    return lyric.getSentences().size() - 1;
                }
            }
        }
        return -1;
    }

    /**
     * @param pageIndex 查询某对话开始时间
     * @return 该对话开始时间
     */
    private long getPageStartTime(int pageIndex) {
        // Returns 0 when there is no lyric, the index is past the last sentence, or the sentence
        // is null.
        if ((lyric != null) && (lyric.getSentences() != null) && pageIndex < lyric.getSentences().size() && lyric.getSentences().get(pageIndex) != null) {
            Sentence sentence = lyric.getSentences().get(pageIndex);
            return sentence.getStartTime();
        }
        return 0;
    }

    /**
     * Labels are 1-based: index 2 of 10 shows "第3页", "3" and "/10". The label then moves by the
     * thumb's shift: offset 100, last left 40 and new left 70 give offset 130 and last left 70.
     */
    final void updatePageIndicator(int index, int total, String aim) {
        int indicator = index > total ? total : index;
        pageIndicator.setText("第" + (indicator + 1) + "页");
        currentPageText.setText("" + (indicator + 1));
        totalPageText.setText("/" + total);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final Rect seekBarThumbBounds = seekBar.getThumb().getBounds();
            indicatorOffset += seekBarThumbBounds.left - lastThumbLeft;
            ViewHelper.setTranslationX(pageIndicator, indicatorOffset);
            lastThumbLeft = seekBarThumbBounds.left;
        }
    }

    private void updateProgress(long progress, long duration) {
        // Max is set before progress so the new position is not clamped by a smaller old max; both
        // values narrow long to int.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) progress);
    }

    /**
     * The flag updates on the caller's thread, while the icon change is posted to the UI thread,
     * capturing the value in a final local.
     */
    private void updatePlayButton(boolean isPlaying) {
        this.isPlaying = isPlaying;
        final boolean playing = isPlaying;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    playButton.setImageResource(R.drawable.ic_selected_reading_pause);
                } else {
                    playButton.setImageResource(R.drawable.ic_selected_reading_play);
                }
            }
        });
    }


    /**
     * Showing reveals the title and sets the bottom layout's margin to -65 dp. While the download
     * card is visible the controls stay hidden; otherwise the bar shows and a 5 s auto-hide is
     * re-armed, which SelectedReadingHandler answers with toggleControls(false). Hiding resets the
     * margin to 0 and hides the bar and label.
     */
    private void toggleControls(boolean showMore) {
        moreVisible = showMore;
        if (showMore) {
            titleVisibleListener.showTitle();
            LayoutParams layoutParams = (LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.bottomMargin = UIUtils.dip2px(-65);
            bottomLayout.setLayoutParams(layoutParams);
            if(mDownloadCard.getVisibility() == VISIBLE){
                LogUtil.debug("showMore","mDownloadCard VISIBLE");

                controlBar.setVisibility(INVISIBLE);
                pageIndicator.setVisibility(INVISIBLE);
            } else{
                LogUtil.debug("showMore","mDownloadCard INVISIBLE");

                controlBar.setVisibility(VISIBLE);
                handler.removeMessages(MSG_AUTO_HIDE);
                handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 5000);
            }
        } else {
            titleVisibleListener.hideTitle();
            LayoutParams layoutParams = (LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.bottomMargin = UIUtils.dip2px(0);
            bottomLayout.setLayoutParams(layoutParams);

            controlBar.setVisibility(INVISIBLE);
            pageIndicator.setVisibility(INVISIBLE);
        }
    }

    /**
     * Visible while the resource downloads; toggleControls uses its visibility to tell loading
     * from reading.
     */
    private SelectedReadingDownloadCard mDownloadCard;
    private View bottomLayout;

    /**
     * Removing pending message 1 first keeps a single polling loop; high delays the first poll by
     * 1 s, otherwise it runs at once, and each poll re-posts itself every second.
     */
    final void scheduleProgressUpdate(boolean high) {
        if (handler == null) {
            return;
        }

        handler.removeMessages(MSG_UPDATE_PROGRESS);
        if (high) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
        } else {
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    final void stopProgressUpdate() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * Exceptions are printed so the poll loop, which re-posts after this returns, keeps running.
     */
    final void refreshPlayback() {
        try {
            playerBusService.fetchPosition(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Broadcasts the unload action before playing; the pause icon is shown only when play does not
     * throw.
     */
    private void playCurrentSong() {

        Song song = new Song(false, "", audioPath);

        try {
            Intent intent = new Intent("action_buke_listening_manager_unload");
            MsgCenter.sendBroadcast(intent);
            playerBusService.play(song);
            updatePlayButton(true);
        } catch (Exception e) {
            LogUtil.error("playSong", e.toString());
        }
    }

    /**
     * Does nothing without a player; failures are printed and leave the icon unchanged.
     */
    private void stopPlayback() {
        if (playerBusService != null) {
            try {
                playerBusService.pause();
                updatePlayButton(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The receiver's back-reference is wired before registering, because onReceive reads the
     * view's audio manager and silentMode through it.
     */
    private void registerVolumeReceiver() {
        if (volumeReceiver == null) {
            volumeReceiver = new ReadVolumeReceiver();
            volumeReceiver.readingView = this;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getContext().registerReceiver(volumeReceiver, filter);
    }

    /**
     * Errors from unregistering, such as a receiver that was never registered, are swallowed.
     */
    private void unregisterVolumeReceiver() {
        if (volumeReceiver != null) {
            try {
                getContext().unregisterReceiver(volumeReceiver);
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    protected SelectedReadingView() {
        super(null);
    }

}
