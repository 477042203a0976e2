/*
 * Shows a list of exercise videos and plays one at a time in a single IjkVideoView, which is moved
 * between a portrait holder and a full-screen landscape holder. The list is fetched through
 * onProcess on the first load and fetched again after watch records or pay-success broadcasts.
 * onGet feeds each list to VideoAddapter, and on the first load only it picks a video through
 * playAvailableVideo. Playback events come back through mOnStatusChangeListener, which swaps
 * overlay views, logs events and, on completion, posts a watch record and the elapsed watch time.
 * Most methods read two shared values: mCurPlayVideoIndex (the video in the player) and
 * mCurClickVideoIndex (the row chosen last); locked or unpaid rows lead to unlock requests,
 * dialogs or pay pages instead of playback.
 */
package com.cyvorio.exercise.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.exercise.ExercisePayPageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.ExerciseInterestingVideoInfo;
import com.cyvorio.exercise.bean.ExerciseSecondaryHomePageInfo;
import com.cyvorio.exercise.dialog.ExerciseGiftCaseADialog;
import com.cyvorio.exercise.dialog.ExerciseLimitedDialog;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.dialog.ExerciseBaseDialog;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.video.VideoCacheUtil;
import com.cyvorio.rc.commons.video.VideoDownloadView;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@Scene("exerciseInterestingVideo")
public class ExerciseInterestingVideoFragment extends BaseUIFragment implements View.OnClickListener,
        IVideoViewControlView.IVideoViewControlAction {
    public static final String COURSE_ID = "course_id";
    private static final String TAG = "LiveDetailFragment";
    /**
     * Fraction of the duration that shouldFinishCourse compares totalTime against; for a 60,000 ms
     * video the threshold is 48,000 ms.
     */
    private static final float FINISH_PERCENT = 0.8f;

    private static final int ACTION_FINISH_COURSE = 0x02;

    protected static final int ACTION_GET_VIDEO_LIST = 0x01;
    /**
     * Posts a watch record. The first extra argument must be a boxed int status (UNLOCK or
     * COMPLETE), and it also decides which index the record is for.
     */
    private static final int ACTION_SUBMIT_WATCH_RECORD = 0x03;
    /**
     * Posts elapsed watch time. The first extra argument must be a boxed long of milliseconds,
     * because onProcess casts it with (long).
     */
    private static final int ACTION_SUBMIT_WATCH_RECORD_TIME = 0x04;

    /**
     * Preference key prefix for a saved playback position. The full key is this prefix followed by
     * the videoId, and it holds the millisecond position written in onDestroyViewImpl.
     */
    private static final String SP_VIDEO_WATCH_POSITION_PREFIX =
            "sp_video_watch_position_prefix_";
    /**
     * One preference key, not scoped per video or user, holding the id of the video that was in
     * the player when the view was last destroyed; playAvailableVideo reads it to resume.
     */
    private static final String LAST_WATCH_VIDEO_ID = "last_watch_video_id";
    /**
     * Status values sent in watch records. UNLOCK records target mCurClickVideoIndex and start
     * that video when they return; COMPLETE records target mCurPlayVideoIndex.
     */
    private static final int SUBMIT_WATCH_RECORD_STATUS_UNLOCK = 1;
    private static final int SUBMIT_WATCH_RECORD_STATUS_COMPLETE = 2;

    private static final int UPDATE_TIME = 0x1;
    private static final int UPDATE_TIME_FOR_BACK = 0x2;
    private static final int ACTION_REFRESH_DATA = 0x01;
    /**
     * Runs the same fetch as ACTION_GET_VIDEO_LIST, but onGet does not auto-select or start a
     * video for it, so a refresh leaves the current playback alone.
     */
    private static final int ACTION_REFRESH_VIDEO_LIST = 0x02;
    /**
     * Portrait container for the video view; zoomOut moves the view out of it and zoomIn moves it
     * back.
     */
    @AttachViewStrId("video_holder")
    private FrameLayout mVideoHolder;
    @AttachViewStrId("mask_view")
    public View mMaskView;

    @AttachViewStrId("video_play")
    private View mVideoPlay;

    @AttachViewStrId("lv_videos")
    public ListView mVideosListView;
    @AttachViewStrId("video_preview")
    private ImageView mVideoPreview;
    @AttachViewStrId("video_download")
    private VideoDownloadView mVideoDownload;

    @AttachViewStrId("video_layout")
    private FrameLayout mVideoLayout;

    @AttachViewStrId("fl_landscape")
    private View mLandscape;
    @AttachViewStrId("rl_portrait")
    private View mPortrait;
    /**
     * Landscape counterpart of mVideoHolder; at any time the one video view sits in one of the two
     * holders.
     */
    @AttachViewStrId("video_holder_landscape")
    private FrameLayout mVideoHolderLandscape;

    /**
     * Portrait controls. Both control views are pointed at the same mVideoView and share
     * mOnStatusChangeListener, so events from either orientation arrive at the same callbacks.
     */
    @AttachViewStrId("video_control")
    private IVideoViewControlView mVideoControl;
    @AttachViewStrId("video_control_landscape")
    private IVideoViewControlView mVideoControlLandscape;

    @AttachViewStrId("tv_video_title")
    private TextView mTvVideoTitle;
    @AttachViewStrId("tv_exercise_video_num")
    private TextView mTvVideoNum;
    @AttachViewStrId("iv_video_back_btn")
    private ImageView mIvVideoBackBtn;

    /**
     * When this is true on resume and the per-user preference flag is still 0, the flag is set to
     * 1 and this field is cleared, so the preference changes only once per user.
     */
    private boolean mShowPaySuccessDialog;

    /**
     * The single player instance: created in onViewCreatedImpl, replaced in restart and released
     * in onDestroyViewImpl. The adapter calls isPlaying on it for every row, so it must exist
     * before the list is drawn.
     */
    private IjkVideoView mVideoView;
    private boolean mVisible = false;

    private long totalTime = 0;
    /**
     * Wall-clock time of the last onStart callback; onComplete subtracts it to get the watch time
     * sent to the server.
     */
    private long mStartTime;
    /**
     * Comes from the fragment arguments. showDredgeDialog, jumpToPayFragment and buildQueryParams
     * read it and its nested gift, content and accompany data directly, so these must be present
     * before those run.
     */
    public ExerciseSecondaryHomePageInfo exerciseSecondaryHomePageInfo;
    /**
     * The latest list response, replaced as a whole by onGet. An empty instance is set in
     * onViewCreatedImpl, and onGet only assigns results that pass an instanceof check, so from
     * then on this is never null.
     */
    protected ExerciseInterestingVideoInfo mVideoInfo;
    protected VideoAddapter mVideoAddapter;
    @SystemService("com.cyvorio.card")
    private CardService mCardService;
    /**
     * Index of the video loaded in the player; titles, most log events, completion records, time
     * records and saved positions use it.
     */
    protected int mCurPlayVideoIndex = 0;
    /**
     * Index of the row tapped last or chosen for unlocking; it is copied into mCurPlayVideoIndex
     * only when startPlay(false) actually switches to it.
     */
    protected int mCurClickVideoIndex = 0;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Logged before mVideoInfo exists, so the status field comes from
        // exerciseSecondaryHomePageInfo only if the arguments had already set it; here they have
        // not, so no status is added.
        uMengCount(0x01);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If there are no arguments this field stays null, and the purchase dialog and pay
            // page paths later need it.
            exerciseSecondaryHomePageInfo = (ExerciseSecondaryHomePageInfo) arguments.getSerializable(
                    "bundle_param_exercise_secondary_homepage_info");
        }
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.exercise_interesting_video_fragment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mVideoDownload.setOnClickListener(this);
        mVideoPlay.setOnClickListener(this);

        // Created in code and added to the portrait holder; zoomIn and zoomOut later move this
        // same instance, and restart replaces it.
        mVideoView = new IjkVideoView(getActivity());
        mVideoView.setRender(2);
        mVideoHolder.addView(mVideoView);

        // Landscape controls start in the OUT zoom status and portrait controls in IN; both send
        // their actions back to this fragment's zoomIn, zoomOut and back.
        mVideoControlLandscape.setVideoView(mVideoView);
        mVideoControlLandscape.setZoomStatus(IVideoViewControlView.IVideoViewControlAction.Status.OUT);
        mVideoControlLandscape.setControlAction(this);
        mVideoControlLandscape.setOnStatusChangeListener(mOnStatusChangeListener);
        mVideoControl.setVideoView(mVideoView);
        mVideoControl.setZoomStatus(IVideoViewControlView.IVideoViewControlAction.Status.IN);
        mVideoControl.setControlAction(this);
        mVideoControl.setup(null);
        mVideoControl.setOnStatusChangeListener(mOnStatusChangeListener);

        mIvVideoBackBtn.setOnClickListener(this);

        // An empty info object is installed first so the adapter and later reads have a target
        // before the network result arrives.
        mVideoInfo = new ExerciseInterestingVideoInfo();
        mVideoAddapter = new VideoAddapter(getContext(), mVideoInfo.videoList);
        mVideosListView.setAdapter(mVideoAddapter);
        // Type ACTION_REFRESH_DATA goes with the first-load action; onGet answers
        // ACTION_GET_VIDEO_LIST by choosing and starting a video.
        loadData(ACTION_GET_VIDEO_LIST, ACTION_REFRESH_DATA);
        uMengCount(0x02);

        adjustScreen();
    }

    /**
     * Runs the request for each action code and returns the parsed object that onGet receives.
     * Both list actions fetch the same URL with the same parser. Watch records choose their row by
     * status, so an UNLOCK record uses the tapped row and a COMPLETE record uses the row in the
     * player. Calls missing their status or time argument, and unknown actions, fall through to
     * the base class.
     */
    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        if (action == ACTION_GET_VIDEO_LIST || action == ACTION_REFRESH_VIDEO_LIST) {
            DataAcquirer dataAcquirer = new DataAcquirer<ExerciseInterestingVideoInfo>();
            String url = OnlineServices.getExerciseVideoListUrl();
            return dataAcquirer.acquire(url, new ExerciseInterestingVideoInfo(), -1L);
        } else if (action == ACTION_SUBMIT_WATCH_RECORD) {
            if (params != null && params.length > 0) {
                DataAcquirer dataAcquirer = new DataAcquirer<BaseObject>();
                int curPlayVideoIndex;
                // The unboxing cast expects an Integer here; any status other than COMPLETE,
                // including UNLOCK, uses the clicked index.
                if ((int) params[0] == SUBMIT_WATCH_RECORD_STATUS_COMPLETE) {
                    curPlayVideoIndex = mCurPlayVideoIndex;
                } else {
                    curPlayVideoIndex = mCurClickVideoIndex;
                }
                String submitData = buildSubmitData((int) params[0], curPlayVideoIndex);
                // The status goes into the URL as well as the JSON body, together with the chosen
                // video's id.
                String url = OnlineServices.getPostVideoWatchRecordUrl((int) params[0],
                        mVideoInfo.videoList.get(curPlayVideoIndex).videoId);
                return dataAcquirer.post(url, submitData, new BaseObject());
            }
        } else if (action == ACTION_SUBMIT_WATCH_RECORD_TIME) {
            if (params != null && params.length > 0) {
                DataAcquirer dataAcquirer = new DataAcquirer<BaseObject>();
                // Time records always use mCurPlayVideoIndex, the video whose completion produced
                // the time.
                String submitData = buildSubmitCostTimeData((long) params[0], mCurPlayVideoIndex);
                String url = OnlineServices.getUploadStudyTimeUrl();
                return dataAcquirer.post(url, submitData, new BaseObject());
            }
        }
        return super.onProcess(action, type, params);
    }

    /**
     * Applies results when they return. A list result replaces mVideoInfo only if it really is an
     * ExerciseInterestingVideoInfo, so any other result leaves the old list and index untouched.
     */
    @Override
    public void onGet(int action, int type, BaseObject result, Object... items) {
        super.onGet(action, type, result, items);
        if (action == ACTION_GET_VIDEO_LIST || action == ACTION_REFRESH_VIDEO_LIST) {
            if (!(result instanceof ExerciseInterestingVideoInfo)) {
                return;
            }
            mVideoInfo = (ExerciseInterestingVideoInfo) result;
            if (mVideoInfo != null) {
                mVideoAddapter.setVideoList(mVideoInfo.videoList);
                // The count text is built from the format resource with the list size, for example
                // 12 for a twelve-row list.
                mTvVideoNum.setText(String.format(getString(R.string.exercise_video_num), mVideoInfo.videoList.size()));
                // Only the first load auto-plays; refreshes that follow records or payments redraw
                // rows without restarting the video.
                if (action == ACTION_GET_VIDEO_LIST) {
                    playAvailableVideo();
                }
            }
        } else if (action == ACTION_SUBMIT_WATCH_RECORD) {
            // An UNLOCK record means the tapped row may now be played, so it starts at once;
            // startPlay(false) copies mCurClickVideoIndex into mCurPlayVideoIndex.
            if (items != null && items.length > 0 && (int) items[0] == SUBMIT_WATCH_RECORD_STATUS_UNLOCK) {
                startPlay(false);
            }
            // Every watch record result triggers a list refresh so the lock and played markers
            // follow the server's statuses.
            loadData(ACTION_REFRESH_VIDEO_LIST, 2);
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... items) {
        super.onFail(action, type, result, items);
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"mainAbility", "mainLiveCourse"};
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        // Either pay-success broadcast refreshes the list so rows can show their new statuses; the
        // current video is not interrupted because refreshes do not auto-play.
        String action = intent.getStringExtra(ActionUtils.friendAction);
        if (TextUtils.equals(action, "com.cyvorio.rc.action_exercise_pay_success")) {
            loadData(ACTION_REFRESH_VIDEO_LIST, 2);
        }
        if (TextUtils.equals(action, "action_smooth_vip_pay_success")) {
            loadData(ACTION_REFRESH_VIDEO_LIST, 2);
        }
    }

    /**
     * The back icon closes the page. The centre play button resumes the video already in the
     * player with startPlay(true), which can seek to a saved position.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_video_back_btn) {
            finish();
        } else if (id == R.id.video_play) {
            startPlay(true);
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Hides the controls for whichever orientation is showing; the landscape hide runs 100 ms
        // later through UiThreadHandler.
        if (mPortrait != null && mPortrait.getVisibility() == View.VISIBLE) {
            mVideoControl.hideControls();
        } else {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoControlLandscape.hideControls();
                }
            }, 100);
        }
        // The flag is stored per user by prefixing the current user id to the key, so each user
        // passes this branch at most once.
        if (mShowPaySuccessDialog &&
                AppPreferences.getIntValue(Utils.getCurrentUserId() + "show_smooth_vip_dialog", 0) == 0) {
            AppPreferences.setIntValue(Utils.getCurrentUserId() + "show_smooth_vip_dialog", 1);
            mShowPaySuccessDialog = false;
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // Mirror of onResumeImpl: while paused, the controls for the visible orientation are
        // shown.
        if (mPortrait != null && mPortrait.getVisibility() == View.VISIBLE) {
            mVideoControl.showControls();
        } else {
            if (mVideoControlLandscape != null) {
                mVideoControlLandscape.showControls();
            }
        }
    }

    @Override
    public void onDestroyViewImpl() {
        // Saves the user's place before the player is torn down: the id of the video in the player
        // and its current position, keyed by that id. Nothing is saved for an empty list. The
        // position is read before release(true) is called on the view. Portrait orientation is
        // requested first, so leaving from landscape does not keep the activity rotated.
        super.onDestroyViewImpl();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mVideoInfo.videoList.size() > 0) {
            AppPreferences.setStringValue(LAST_WATCH_VIDEO_ID, mVideoInfo.videoList.get(mCurPlayVideoIndex).videoId);
        }
        if (mVideoView != null && mVideoInfo.videoList.size() > 0) {
            AppPreferences.setIntValue(SP_VIDEO_WATCH_POSITION_PREFIX + mVideoInfo.videoList.get(mCurPlayVideoIndex).videoId,
                    mVideoView.getCurrentPosition());
        }
        // Both control bars show loading before the player is released.
        mVideoControl.showLoading();
        mVideoControlLandscape.showLoading();
        mVideoView.release(true);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    /**
     * Returns to portrait. It swaps the visible layout, requests portrait orientation and moves
     * the one video view back into the portrait holder.
     */
    @Override
    public void zoomIn() {
        uMengCount(0x17);
        mLandscape.setVisibility(View.GONE);
        mPortrait.setVisibility(View.VISIBLE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // removeView must come before addView because an Android view can have only one parent;
        // adding it while it is still attached throws IllegalStateException.
        mVideoHolderLandscape.removeView(mVideoView);
        mVideoHolder.addView(mVideoView);
        mVideoControl.setVisibility(View.VISIBLE);
        mVideoControl.setVideoView(mVideoView);

        enableFulllScreen(false, mVideoHolderLandscape);
        LogUtil.error("zoomIn videoLayoutHeight: " + mVideoLayout.getHeight());
    }


    /**
     * The same moves in the other direction. enableFulllScreen then hides the system UI through
     * the landscape holder.
     */
    @Override
    public void zoomOut() {
        uMengCount(0x09);
        mLandscape.setVisibility(View.VISIBLE);
        mPortrait.setVisibility(View.GONE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mVideoHolder.removeView(mVideoView);
        mVideoHolderLandscape.addView(mVideoView);
        mVideoControlLandscape.setVisibility(View.VISIBLE);
        mVideoControlLandscape.setVideoView(mVideoView);

        enableFulllScreen(true, mVideoHolderLandscape);
        LogUtil.error("zoomOut videoLayoutHeight: " + mVideoLayout.getHeight());
    }

    /**
     * The control bar's back action only leaves full screen; it does not close the page.
     */
    @Override
    public void back() {
        zoomIn();
    }

    /**
     * Replaces the player with a fresh IjkVideoView built on the application context and puts it
     * into the holder of the visible orientation. It does nothing once the activity is gone or
     * finishing.
     */
    public void restart() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mVideoView != null) {
            mVideoView.release(true);
        }
        mVideoView = new IjkVideoView(getActivity().getApplicationContext());
        mVideoView.setRender(2);
        // removeAllViews drops the old view from the chosen holder before the new one is added.
        if (mPortrait != null && mPortrait.getVisibility() == View.VISIBLE) {
            mVideoControl.setVideoView(mVideoView);
            mVideoControl.setVisibility(View.GONE);
            mVideoHolder.removeAllViews();
            mVideoHolder.addView(mVideoView);
        } else {
            mVideoControlLandscape.setVideoView(mVideoView);
            mVideoControlLandscape.setVisibility(View.GONE);
            mVideoHolderLandscape.removeAllViews();
            mVideoHolderLandscape.addView(mVideoView);
        }

        // The source is set at once, but the overlay goes back to the prepare state, with the play
        // button and preview showing.
        mVideoView.setVideoPath(getVideoPath());
        toPreparePlayStatus();
    }

    /**
     * In landscape the back key is consumed to return to portrait; in portrait it goes to the base
     * class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mLandscape.getVisibility() == View.VISIBLE) {
                    zoomIn();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True when the player's current state equals 3.
     */
    private boolean shouldTimeIncrease() {
        return mVideoView != null && mVideoView.getCurrentState() == 3;
    }

    /**
     * Compares totalTime with FINISH_PERCENT of the player's duration; for example, a 100,000 ms
     * duration needs totalTime above 80,000.
     */
    private boolean shouldFinishCourse() {
        return mVideoView != null && totalTime > mVideoView.getDuration() * FINISH_PERCENT;
    }

    /**
     * True when the player's current state is -1 or 5.
     */
    private boolean hasComplete() {
        return mVideoView != null && (mVideoView.getCurrentState() == -1
                || mVideoView.getCurrentState() == 5);
    }

    /**
     * Completion listener that posts back() to the UI thread, which returns the view to portrait.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    back();
                }
            });
        }
    };

    /**
     * Overlay state before playback: the play button and preview are visible, and the loading view
     * and portrait controls are hidden.
     */
    private void toPreparePlayStatus() {
        mVideoDownload.setVisibility(View.GONE);
        mVideoPlay.setVisibility(View.VISIBLE);
        mVideoPreview.setVisibility(View.VISIBLE);
        mVideoControl.setVisibility(View.GONE);
    }

    private void toPrepareStartStatus() {

    }

    private void toPlayStatus() {
        // Titles use the 1-based position, so index 0 is formatted as 1.
        mTvVideoTitle.setText(String.format(getString(R.string.exercise_video_title), mCurPlayVideoIndex + 1));
        mVideoControlLandscape.setup(String.format(getString(R.string.exercise_video_title), mCurPlayVideoIndex + 1));
        mVideoPlay.setVisibility(View.GONE);
        mVideoPreview.setVisibility(View.GONE);
        mVideoControl.setVisibility(View.GONE);
    }

    /**
     * Receives playback events from both control views. Each callback logs a different event code
     * depending on whether the landscape layout is visible, so pairs such as 0x03 and 0x11
     * separate portrait from landscape.
     */
    private IStatusChangeListener mOnStatusChangeListener = new IStatusChangeListener() {
        @Override
        public void onStart() {
            toStartStatus();
            if (mLandscape.getVisibility() == View.VISIBLE) {
                uMengCount(0x11);
            } else {
                uMengCount(0x03);
            }
            // The start time is taken after the overlay switch, and onComplete measures the watch
            // time from it.
            mStartTime = System.currentTimeMillis();
        }

        @Override
        public void onReset() {

        }

        @Override
        public void onPause() {
            if (mLandscape.getVisibility() == View.VISIBLE) {
                uMengCount(0x15);
            } else {
                uMengCount(0x07);
            }
        }

        @Override
        public void onResume() {
            toResumeStatus();
            if (mLandscape.getVisibility() == View.VISIBLE) {
                uMengCount(0x16);
            } else {
                uMengCount(0x08);
            }
        }

        @Override
        public void onComplete() {
            // Shows the mask and play button so the same video can be started again. A completion
            // record is sent unless the row already has watchStatus 3; a sent record leads to a
            // list refresh in onGet, and otherwise the adapter is only redrawn.
            mMaskView.setVisibility(View.VISIBLE);
            mVideoPlay.setVisibility(View.VISIBLE);
            if (mVideoInfo.videoList.get(mCurPlayVideoIndex).watchStatus != 3) {
                loadData(ACTION_SUBMIT_WATCH_RECORD, SUBMIT_WATCH_RECORD_STATUS_COMPLETE, SUBMIT_WATCH_RECORD_STATUS_COMPLETE);
            } else {
                mVideoAddapter.notifyDataSetChanged();
            }
            // Wall-clock time since the last onStart, including any paused time; completion 95
            // seconds after start sends 95000.
            long watchMillisTime = System.currentTimeMillis() - mStartTime;
            loadData(ACTION_SUBMIT_WATCH_RECORD_TIME, SUBMIT_WATCH_RECORD_STATUS_COMPLETE, watchMillisTime);
        }

        @Override
        public void onPrepared() {
            // Hides the preview and loading overlay. The adapter is redrawn so the playing marker
            // can move to the row in the player.
            toPreparedStatus();
            mVideoAddapter.notifyDataSetChanged();
            if (mLandscape.getVisibility() == View.VISIBLE) {
                uMengCount(0x12);
            } else {
                uMengCount(0x04);
            }
        }

        @Override
        public void onSeek() {
            if (mLandscape.getVisibility() == View.VISIBLE) {
                uMengCount(0x14);
            } else {
                uMengCount(0x06);
            }
        }

        @Override
        public void onStop(boolean playToEnd) {
            if (mLandscape.getVisibility() == View.VISIBLE) {
                uMengCount(0x13);
            } else {
                uMengCount(0x05);
            }
        }
    };


    /**
     * Loading state: it shows the mask and the current video's cover as the preview, starts
     * mVideoDownload and hides the play button.
     */
    private void toStartStatus() {
        mTvVideoTitle.setText(String.format(getString(R.string.exercise_video_title), mCurPlayVideoIndex + 1));
        mVideoControlLandscape.setup(String.format(getString(R.string.exercise_video_title), mCurPlayVideoIndex + 1));
        mVideoControl.setVisibility(View.GONE);
        mMaskView.setVisibility(View.VISIBLE);
        ImageFetcher.getInstance().display(mVideoInfo.videoList.get(mCurPlayVideoIndex).videoCover, mVideoPreview, 0);
        mVideoPreview.setVisibility(View.VISIBLE);
        mVideoPlay.setVisibility(View.GONE);
        mVideoDownload.setVisibility(View.VISIBLE);
        mVideoDownload.start();
    }

    private void toPreparedStatus() {
        mMaskView.setVisibility(View.GONE);
        mVideoPreview.setVisibility(View.GONE);
        // Clearing the image resource drops the cover once the player's own frames are shown.
        mVideoPreview.setImageResource(0);
        mVideoDownload.setVisibility(View.GONE);
        mVideoControl.setVisibility(View.VISIBLE);
    }

    /**
     * On resume only the mask, play button and preview are hidden; the controls keep their current
     * visibility.
     */
    private void toResumeStatus() {
        mMaskView.setVisibility(View.GONE);
        mVideoPlay.setVisibility(View.GONE);
        mVideoPreview.setVisibility(View.GONE);
    }

    /**
     * Returns the cache proxy URL for the video in the player. It returns null when the list is
     * empty, the index is out of range or the proxy URL is empty, and setVideoPath receives that
     * null as it is.
     */
    private String getVideoPath() {
        if (mVideoInfo != null && mVideoInfo.videoList.size() > 0 && mCurPlayVideoIndex < mVideoInfo.videoList.size()) {
            String needplayurl = VideoCacheUtil.getProxyUrl(mVideoInfo.videoList.get(mCurPlayVideoIndex).videoUrl);
            if (!TextUtils.isEmpty(needplayurl)) {
                return needplayurl;
            }
        }
        return null;
    }

    /**
     * Rejects null, empty strings and the literal text "null".
     */
    private boolean isLegalUrl(String url) {
        return !TextUtils.isEmpty(url) && !"null".equals(url);
    }

    /**
     * Starts either the video already in the player (true) or the last tapped row (false). An
     * uncached video on a mobile network first asks for confirmation. Otherwise it switches the
     * index, sets the source and, when resuming, seeks to the saved position.
     */
    private void startPlay(final boolean continueplayer) {
        // The cache check uses the video that would be played, which is the clicked row when
        // switching.
        if (!VideoCacheUtil.isCached(mVideoInfo.videoList.get(continueplayer ? mCurPlayVideoIndex : mCurClickVideoIndex).videoUrl) && NetworkHelpers.isMobileNetwork(getActivity())) {
            uMengCount(0x0B);
            CommonDialogUtils.createCommonDialog(getActivity(), "提示",
                    "确定", "取消",
                    "当前是移动网络，确定要继续播放?", new CommonDialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog dialog, int button) {
                            if (button == 0) {
                                // The index switch happens only inside the confirm branch (button
                                // 0), so cancelling keeps the current video and index; the dialog
                                // is dismissed on any button.
                                if (!continueplayer) {
                                    mCurPlayVideoIndex = mCurClickVideoIndex;
                                }
                                mVideoView.setVideoPath(getVideoPath());
                                mVideoControl.hideLoading();
                            }
                            dialog.dismiss();
                        }
                    }).show(ExerciseInterestingVideoFragment.this);
            return;
        }
        if (!continueplayer) {
            mCurPlayVideoIndex = mCurClickVideoIndex;
        }
        mVideoView.setVideoPath(getVideoPath());
        // Saved positions are only restored when resuming a row not marked 3. A stored 0 is
        // treated as nothing stored, since 0 is also the default read here; a stored 42000 seeks
        // 42 seconds in.
        if (continueplayer && mVideoInfo.videoList.get(mCurPlayVideoIndex).watchStatus != 3) {
            int position = AppPreferences.getIntValue(SP_VIDEO_WATCH_POSITION_PREFIX + mVideoInfo.videoList.get(mCurPlayVideoIndex).videoId, 0);
            if (position != 0) {
                mVideoView.seekTo(position);
            }
        }
        mVideoControl.hideLoading();
    }

    /**
     * Chooses which video to start after the first list load. Unpaid states 2 and 4 always start
     * at index 0. Otherwise it looks up the last watched id in the list: an unfinished row (2)
     * becomes the player index; a locked row (1) with blockAuth 1 gets an unlock request instead
     * of playing now; a finished row (3) searches onward. When nothing is chosen, the current
     * index is resumed.
     */
    private void playAvailableVideo() {
        if (mVideoInfo.payStatus == 2 ||
                mVideoInfo.payStatus == 4) {
            // 未付费权限回到第一节
            mCurPlayVideoIndex = 0;
        } else { // 付过费情况处理，从上次观看的视频继续

            if (mVideoInfo != null) {
                String lastWatchId = AppPreferences.getStringValue(LAST_WATCH_VIDEO_ID);
                // If no id was saved, or the saved id is no longer in the list, the loop changes
                // nothing and the current index is resumed.
                if (!TextUtils.isEmpty(lastWatchId)) {
                    for (int i = 0; i < mVideoInfo.videoList.size(); i++) {
                        ExerciseInterestingVideoInfo.VideoInfo videoInfo = mVideoInfo.videoList.get(i);
                        if (TextUtils.equals(videoInfo.videoId, lastWatchId)) {
                            //上次看完
                            if (videoInfo.watchStatus == 3) {
                                //找下一节状态为2的
                                for (int j = 1; j < mVideoInfo.videoList.size(); j++) {
                                    // The scan wraps around the end of the list and skips the
                                    // finished row itself: with 5 rows and the last one at i = 3,
                                    // j = 1 to 4 checks indexes 4, 0, 1 and 2.
                                    int willFind = j + i;
                                    willFind = willFind % mVideoInfo.videoList.size();
                                    if (mVideoInfo.videoList.get(willFind).watchStatus == 2) {
                                        mCurPlayVideoIndex = willFind;
                                        mVideoAddapter.notifyDataSetChanged();
                                        break;
                                    } else if (mVideoInfo.videoList.get(willFind).watchStatus == 1) {
                                        if (mVideoInfo.blockAuth == 1) {
                                            mCurClickVideoIndex = willFind;
                                            loadData(ACTION_SUBMIT_WATCH_RECORD, 2, SUBMIT_WATCH_RECORD_STATUS_UNLOCK);
                                            return;
                                        }
                                    }
                                }
                                // The search ends at the first matching id, whether or not a
                                // candidate was found.
                                break;
                            } else if (videoInfo.watchStatus == 2) {
                                mCurPlayVideoIndex = i;
                                mVideoAddapter.notifyDataSetChanged();
                                break;
                            } else if (videoInfo.watchStatus == 1) {
                                if (mVideoInfo.blockAuth == 1) {
                                    mCurClickVideoIndex = i;
                                    loadData(ACTION_SUBMIT_WATCH_RECORD, 2, SUBMIT_WATCH_RECORD_STATUS_UNLOCK);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        startPlay(true);
    }

    /**
     * List adapter over the video rows. It reads the fragment's indexes and player to decorate
     * rows, so mVideoView must exist before the list is drawn.
     */
    public class VideoAddapter extends SingleTypeAdapter<ExerciseInterestingVideoInfo.VideoInfo> {
        private ArrayList<ExerciseInterestingVideoInfo.VideoInfo> videoList;

        public VideoAddapter(Context context, ArrayList<ExerciseInterestingVideoInfo.VideoInfo> data) {
            super(context.getApplicationContext());
            this.videoList = data;
        }

        /**
         * Swaps in the list from a new response and redraws the rows.
         */
        public void setVideoList(ArrayList<ExerciseInterestingVideoInfo.VideoInfo> videoList) {
            this.videoList = videoList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            // A null list is shown as an empty list instead of failing.
            return videoList == null ? 0 : videoList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            VideoViewHolder video;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.exercise_interesting_video_item, null);
                video = new VideoViewHolder();
                video.tvFreeIcon = convertView.findViewById(R.id.tv_free_icon);
                video.tvVideoTime = (TextView) convertView.findViewById(R.id.tv_video_time);
                video.imgVideoCover = (ImageView) convertView.findViewById(R.id.img_video_cover);
                video.imgVideoLock = convertView.findViewById(R.id.img_video_lock);
                video.tvVideoTitle = (TextView) convertView.findViewById(R.id.tv_video_tittle);
                video.tvStatusPlayed = convertView.findViewById(R.id.tv_video_statu_played);
                video.tvStatusPlaying = convertView.findViewById(R.id.tv_video_statu_playing);
                video.rlVideoThemeContainer = convertView.findViewById(R.id.rl_video_theme_container);
                convertView.setTag(video);
            } else {
                video = (VideoViewHolder) convertView.getTag();
            }
            ExerciseInterestingVideoInfo.VideoInfo videoInfo = videoList.get(position);
            video.tvVideoTime.setText(videoInfo.videoTime);
            video.tvVideoTitle.setText(videoInfo.videoName);
            video.tvVideoTitle.setTextColor(getResources().getColor(R.color.color_4F6171));
            ImageFetcher.getInstance().displayWithDisplayer(videoInfo.videoCover,
                    new RoundedBitmapDisplayer(video.imgVideoCover, UIUtils.dip2px(2.0f)),
                    R.drawable.exercise_interesting_video_item_default_bg);

            // Row 0 always shows the free icon, and the lock check below never applies to it.
            if (position == 0) {
                video.tvFreeIcon.setVisibility(View.VISIBLE);
            } else {
                video.tvFreeIcon.setVisibility(View.GONE);
            }
            // Status 3 shows the played marker and status 1 shows the lock; every branch sets
            // visibility explicitly because recycled rows keep earlier states.
            if (videoInfo.watchStatus == 3) {
                video.tvStatusPlayed.setVisibility(View.VISIBLE);
            } else {
                video.tvStatusPlayed.setVisibility(View.GONE);
            }
            if (videoInfo.watchStatus == 1 && position != 0) {
                video.imgVideoLock.setVisibility(View.VISIBLE);
            } else {
                video.imgVideoLock.setVisibility(View.GONE);
            }

            // The row in the player, while it is playing, replaces the played marker with the
            // playing marker and takes the highlight colour; the colour is reset above on every
            // bind.
            if (mCurPlayVideoIndex == position && mVideoView.isPlaying()) {
                video.tvStatusPlayed.setVisibility(View.GONE);
                video.tvStatusPlaying.setVisibility(View.VISIBLE);
                video.tvVideoTitle.setTextColor(getResources().getColor(R.color.color_9dd15a));
            } else {
                video.tvStatusPlaying.setVisibility(View.GONE);
            }
            // A new listener is made for each bind to capture this row's position. Tapping the
            // title or the container sets mCurClickVideoIndex and then runs the access checks in
            // playVideo.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uMengCount(0x0A);
                    mCurClickVideoIndex = position;
                    playVideo();
                }
            };
            video.rlVideoThemeContainer.setOnClickListener(onClickListener);
            video.tvVideoTitle.setOnClickListener(onClickListener);
            return convertView;
        }


        public class VideoViewHolder {
            public ImageView imgVideoCover;
            public TextView tvVideoTitle;
            public View tvStatusPlayed;
            public View tvStatusPlaying;
            public TextView tvVideoTime;
            public View tvFreeIcon;
            public View rlVideoThemeContainer;
            public View imgVideoLock;
        }
    }

    /**
     * Below API 11 (HONEYCOMB) full screen is switched through window flags on the activity; from
     * API 11 on it is switched through the system UI visibility of rootView.
     */
    private void enableFulllScreen(boolean isFullScreen, View rootView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (isFullScreen) {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(params);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(params);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            if (isFullScreen) {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        // When the isOpenedUnity preference is true, a module action is also sent with orientation
        // 2 for full screen and 1 otherwise.
        if (AppPreferences.getBoolValue("isOpenedUnity", false)) {
            if (isFullScreen) {
                Bundle bundle = new Bundle();
                bundle.putInt("orientation", 2);
                ((ModuleManager) getSystemService("com.cyvorio.module_manager")).runModuleAction(this, "module_id_cyvorio_main",
                        "change_unity_default_orientation", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("orientation", 1);
                ((ModuleManager) getSystemService("com.cyvorio.module_manager")).runModuleAction(this, "module_id_cyvorio_main",
                        "change_unity_default_orientation", bundle);
            }
        }
    }

    /**
     * Logs a numbered event through BoxLogUtils. The status field is payStatus minus one, so
     * payStatus 3 logs "2"; it is taken from mVideoInfo when present and otherwise from the home
     * page info. Codes 0x03 to 0x09 and 0x11 to 0x17 add mCurPlayVideoIndex, 0x0A to 0x10 add
     * mCurClickVideoIndex, and codes outside 0x01 to 0x17 log nothing. Extra params are not read.
     */
    protected void uMengCount(int type, Object... params) {
        HashMap<String, String> event = new HashMap<>();
        if (mVideoInfo != null) {
            // String concatenation runs after the subtraction, so this yields the decimal text of
            // payStatus - 1.
            event.put("status", mVideoInfo.payStatus - 1 + "");
        } else if (exerciseSecondaryHomePageInfo != null) {
            event.put("status", exerciseSecondaryHomePageInfo.payStatus - 1 + "");
        }
        switch (type) {
            case 0x01:
                BoxLogUtils.log("sm8a", event, false);
                break;
            case 0x02:
                BoxLogUtils.log("sm8b", event, false);
                break;
            case 0x03:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8c", event, false);
                break;
            case 0x04:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8d", event, false);
                break;
            case 0x05:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8e", event, false);
                break;
            case 0x06:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8f", event, false);
                break;
            case 0x07:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8g", event, false);
                break;
            case 0x08:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8h", event, false);
                break;
            case 0x09:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8i", event, false);
                break;
            case 0x0A:
                event.put("video", mCurClickVideoIndex + "");
                BoxLogUtils.log("sm8j", event, false);
                break;
            case 0x0B:
                event.put("video", mCurClickVideoIndex + "");
                BoxLogUtils.log("sm8k", event, false);
                break;
            case 0x0C:
                event.put("video", mCurClickVideoIndex + "");
                BoxLogUtils.log("sm8l", event, false);
                break;
            case 0x0D:
                event.put("video", mCurClickVideoIndex + "");
                BoxLogUtils.log("sm8m", event, false);
                break;
            case 0x0E:
                event.put("video", mCurClickVideoIndex + "");
                BoxLogUtils.log("sm8n", event, false);
                break;
            case 0x0F:
                event.put("video", mCurClickVideoIndex + "");
                BoxLogUtils.log("sm8o", event, false);
                break;
            case 0x10:
                event.put("video", mCurClickVideoIndex + "");
                BoxLogUtils.log("sm8p", event, false);
                break;
            case 0x11:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8q", event, false);
                break;
            case 0x12:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8r", event, false);
                break;
            case 0x13:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8s", event, false);
                break;
            case 0x14:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8t", event, false);
                break;
            case 0x15:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8u", event, false);
                break;
            case 0x16:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8v", event, false);
                break;
            case 0x17:
                event.put("video", mCurPlayVideoIndex + "");
                BoxLogUtils.log("sm8w", event, false);
                break;
        }
    }

    /**
     * Shows a message dialog whose button opens mathVideoDeeplink from the online config with an
     * ACTION_VIEW intent, when that link is non-empty. An event with type 3 is logged when the
     * dialog is shown, and another when the button is pressed, but only if config info exists.
     */
    private void showLimitedDialog() {
        ExerciseLimitedDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseLimitedDialog.class, 0);
        dialog.setData("hi小朋友，星光学堂试看视频已全部结束，可前往星光app开通完整功能后尽情体验。", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineConfigInfo onlineConfigInfo = ((OnlineConfigService) getSystemService("service_config")).getConfigInfo();
                if (onlineConfigInfo != null) {
                    if (!TextUtils.isEmpty(onlineConfigInfo.mathVideoDeeplink)) {
                        Uri uri = Uri.parse(onlineConfigInfo.mathVideoDeeplink);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "3");
                    com.cyvorio.rc.commons.xutils.BoxLogUtils.logEvent("hzxx3266", map,true);
                }
            }
        });
        dialog.show(ExerciseInterestingVideoFragment.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3");
        com.cyvorio.rc.commons.xutils.BoxLogUtils.logEvent("hzxx3265", map,true);
    }

    /**
     * Access check for a tapped row. Row 0 always plays. For other rows, the AI class environment
     * shows the limited dialog. With payStatus 1 or 3, rows not marked 1 play, and a locked row
     * either requests an unlock (blockAuth 1) or shows a one-button notice. Any other payStatus
     * opens the purchase dialog.
     */
    private void playVideo() {
        if (mCurClickVideoIndex == 0) {
            startPlay(false);
            mVideoAddapter.notifyDataSetChanged();
        } else {
            if (OnlineServices.isAiClassNewEnv()) {
                showLimitedDialog();
            } else {
                if (mVideoInfo.payStatus == 1 || mVideoInfo.payStatus == 3) {
                    if (mVideoInfo.videoList.get(mCurClickVideoIndex).watchStatus != 1) {
                        startPlay(false);
                        mVideoAddapter.notifyDataSetChanged();
                    } else {
                        if (mVideoInfo.blockAuth == 1) {
                            // The unlock record uses mCurClickVideoIndex, which the row listener
                            // has already set, and onGet starts that video when the record
                            // returns.
                            loadData(ACTION_SUBMIT_WATCH_RECORD, 2, SUBMIT_WATCH_RECORD_STATUS_UNLOCK);
                        } else {
                            uMengCount(0x10);
                            ExerciseBaseDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseBaseDialog.class, 0);
                            dialog.showSingleButton(R.drawable.exercise_dialog_positive_icon, null,
                                    "今天已经看过1个新视频啦，明天再来吧",
                                    getString(R.string.confirm), getResources().getDrawable(R.drawable.exercise_dialog_confirm_bg),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int id = v.getId();
                                            if (id == R.id.btn_close || id == R.id.btn_single) {
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                            dialog.show(ExerciseInterestingVideoFragment.this);
                        }
                    }
                } else {
                    showDredgeDialog();
                }
            }
        }
    }

    /**
     * Builds the purchase dialog. payStatus 4 gets the expired wording and log codes 0x0E and
     * 0x0F; other statuses get the not-yet-opened wording and 0x0C and 0x0D. It returns early
     * without an activity.
     */
    private void showDredgeDialog() {
        if (getActivity() == null) {
            return;
        }
        String title;
        String content;
        String payBtn;
        if (mVideoInfo.payStatus == 4) {
            uMengCount(0x0E);
            title = "这个功能到期了";
            content = "现在续费星光练习·数学 或 开通会员，就能继续\n观看趣味视频，更有以下惊喜礼包拿！";
            payBtn = "30元续费";
        } else {
            uMengCount(0x0C);
            title = "功能还未开通";
            content = "现在开通星光练习·数学 或 开通会员，就能继续\n观看趣味视频，更有以下惊喜礼包拿！";
            payBtn = "30元购买";
        }
        ExerciseGiftCaseADialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseGiftCaseADialog.class, 0);
        dialog.setContent(R.drawable.icon_exercise_gift_title_buy_vip, title, content, payBtn);
        dialog.setLogKey(Utils.findCurrentUserItem().logKey);
        dialog.setLogKey(getArguments().getString("pageChannelId"));
        dialog.setSmoothVipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ext_pos_id = Utils.findCurrentUserItem().extPosId;
                // The tapped view's tag is read as the product id for the member click log.
                String product_id = (String) v.getTag();
                MemberLogUtils.logClick(ExerciseInterestingVideoFragment.this, ext_pos_id, product_id);
                dialog.dismiss();
            }
        });
        dialog.setPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay button logs, dismisses and then routes through jumpToPayFragment, which
                // needs exerciseSecondaryHomePageInfo.
                if (mVideoInfo.payStatus == 4) {
                    uMengCount(0x0F);
                } else {
                    uMengCount(0x0D);
                }
                dialog.dismiss();
                jumpToPayFragment();
            }
        });
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The reward counts come from exerciseSecondaryHomePageInfo.content, so that object and
        // its content must be present here.
        dialog.setRewardCounts(exerciseSecondaryHomePageInfo.content.pkCnt,
                exerciseSecondaryHomePageInfo.content.coinCnt,
                exerciseSecondaryHomePageInfo.content.healthCnt);
        dialog.show(this);
    }

    /**
     * Opens the web pay scene only when gift and accompany info exist, showWindow is 3, and
     * neither accompany nor allowed is the string "0" (a null value passes that test). Otherwise
     * it falls back to the native product list. A missing doNewPay scene is only printed, and
     * nothing else opens.
     */
    protected void jumpToPayFragment() {
        if (null != exerciseSecondaryHomePageInfo.giftInfo && null != exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo
                && exerciseSecondaryHomePageInfo.giftInfo.showWindow == 3 &&
                !"0".equals(exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.accompany) &&
                !"0".equals(exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.allowed)) {
            Bundle bundle = new Bundle();
            bundle.putString("weburl",
                    OnlineServices.getPayPageUrl(buildQueryParams()));
            try {
                getUIFragmentHelper().openScene("doNewPay", bundle);
            } catch (SceneNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            jumpToExerciseProductList();
        }
    }

    private void jumpToExerciseProductList() {
        // Users whose isStudyCardUser preference parses to 1 get the study-card page; everyone
        // else gets the plain pay page with the pageChannelId argument.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            showFragment(newFragment(getActivity(), ExerciseStudyCardAndMoneyPayPageFragment.class));
        } else {
            ExercisePayPageFragment fragment = newFragment(getActivity(), ExercisePayPageFragment.class);
            fragment.setPageChannelId(getArguments().getString("pageChannelId"));
            showFragment(fragment);
        }
    }

    /**
     * Fills exactly 18 pairs for the pay page URL, so adding a parameter means growing the array.
     * "price" repeats discountPrice, and "studyCard" is the power card count from CardService.
     */
    private NameValuePair[] buildQueryParams() {
        int index = 0;
        NameValuePair[] paramList = new NameValuePair[18];
        paramList[index++] = new BasicNameValuePair("pkCnt", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.awardInfo.pkCount);
        paramList[index++] = new BasicNameValuePair("coinCnt", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.awardInfo.coinCount);
        paramList[index++] = new BasicNameValuePair("healthCnt", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.awardInfo.healthCount);
        paramList[index++] = new BasicNameValuePair("productID", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.productId);
        paramList[index++] = new BasicNameValuePair("title", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.title);
        paramList[index++] = new BasicNameValuePair("subTitle", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.subTitle);
        paramList[index++] = new BasicNameValuePair("productDesc", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.productDesc);
        paramList[index++] = new BasicNameValuePair("withDiscount", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.withDiscount);
        paramList[index++] = new BasicNameValuePair("vipPrice", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.vipPrice);
        paramList[index++] = new BasicNameValuePair("discountPrice", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.discountPrice);
        paramList[index++] = new BasicNameValuePair("applePrice", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.applePrice);
        paramList[index++] = new BasicNameValuePair("price", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.discountPrice);
        paramList[index++] = new BasicNameValuePair("isVip", exerciseSecondaryHomePageInfo.payStatus == 3 ? "1" : "0");
        paramList[index++] = new BasicNameValuePair("integralCnt", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.integralCount);
        // payStatus is remapped as 1 to 0, 2 to 1, 4 to 4, and 3 to 3 when accompanyPayStatus is
        // "2" or to 2 otherwise; any other value stays -1.
        int payStatus = -1;
        switch (exerciseSecondaryHomePageInfo.payStatus) {
            case 1:
                payStatus = 0;
                break;
            case 2:
                payStatus = 1;
                break;
            case 3:
                if ("2".equals(exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.accompanyPayStatus)) {
                    payStatus = 3;
                } else {
                    payStatus = 2;
                }
                break;
            case 4:
                payStatus = 4;
                break;
        }
        paramList[index++] = new BasicNameValuePair("payStatus", payStatus + "");
        paramList[index++] = new BasicNameValuePair("hideTitleBar", "true");
        paramList[index++] = new BasicNameValuePair("isJoinInGroup", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.joinedGroup);
        paramList[index++] = new BasicNameValuePair("studyCard", mCardService.getPowerCardCount() + "");
        return paramList;
    }

    /**
     * Builds {"videoId": ..., "status": ...} for the given row; a JSONException yields an empty
     * body.
     */
    private String buildSubmitData(int status, int curPlayVideoIndex) {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("videoId", mVideoInfo.videoList.get(curPlayVideoIndex).videoId);
            object.put("status", status);
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds {"videoId": ..., "studyTime": ...} with the time in milliseconds; a JSONException
     * yields an empty body.
     */
    private String buildSubmitCostTimeData(long watchMillisTime, int playVideoIndex) {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("videoId", mVideoInfo.videoList.get(playVideoIndex).videoId);
            object.put("studyTime", watchMillisTime);
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts a task that sets the video area to the full screen width with a 16:9 height; a width
     * of 1080 px gives (int)(1080 * 9.0 / 16) = 607 px.
     */
    private void adjustScreen() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                int videoLayoutWidth;
                videoLayoutWidth = UIUtils.getScreenWidth(getActivity());
                ViewGroup.LayoutParams lp = mVideoLayout.getLayoutParams();
                lp.height = (int) (videoLayoutWidth * 9.0 / 16);
                lp.width = videoLayoutWidth;
                mVideoLayout.setLayoutParams(lp);
            }
        });
    }

}
