/*
 * Shows one unit's exercise map as a level map, a star-progress reward box and a chain of dialogs
 * that decide whether a tapped level plays, asks for payment, or first shows its knowledge points.
 * Map info arrives either as a serialized argument or from a level-list request; onProcess
 * performs each request by action code, and onGet routes the result by action and by mode, where
 * mode 1 builds the map after downloading its resources and mode 2 only refreshes a map already
 * built. mMapInfo and mCurrentLevelIndex are the shared state read by the click handlers, the
 * knowledge-point request and its dialog. Payment, card and submit events trigger mode 2
 * refreshes, and user actions are reported through uMengCount.
 */
package com.cyvorio.exercise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.exercise.bean.ExerciseGiftGetInfo;
import com.cyvorio.exercise.bean.OnlineExeciseUserInfo;
import com.cyvorio.exercise.bean.OnlineExerciseKnowledgePointList;
import com.cyvorio.exercise.bean.OnlineExerciseMapInfo;
import com.cyvorio.exercise.dialog.ExerciseGiftCaseADialog;
import com.cyvorio.exercise.dialog.ExerciseGiftCaseBCDDialog;
import com.cyvorio.exercise.dialog.ExerciseKnowledgePointDialog;
import com.cyvorio.exercise.dialog.ExerciseLimitedDialog;
import com.cyvorio.exercise.dialog.ExerciseMapRewardDialog;
import com.cyvorio.exercise.dialog.ExerciseMapVipDialog;
import com.cyvorio.exercise.map.IMapBuilder;
import com.cyvorio.exercise.map.JsonMapView;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.DirContext;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.SceneManager;
import com.cyvorio.exercise.utils.abtest.ABGroupManager;
import com.cyvorio.rc.commons.bean.MemberActInfoBean;
import com.cyvorio.rc.commons.dialog.ExerciseBaseDialog;
import com.cyvorio.rc.commons.dialog.MemberActBottomDialog;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.card.CardInfoUpdateListener;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.WebUtils;

import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@Scene("exerciseMap")
public class ExerciseMapFragment extends AttachViewHelperFragment {
    /**
     * Argument keys read in onViewCreatedImpl; the map info key carries a serialized
     * OnlineExerciseMapInfo, and when it is absent initData fetches the level list instead.
     */
    public static final String PARAMS_EXERCISE_MAP_INFO = "params_exercise_map_info";
    public static final String PARAMS_EXERCISE_MAP_UNIT_ID = "params_exercise_map_unit_id";
    public static final String PARAMS_EXERCISE_MAP_EXERCISE_TYP = "params_exercise_map_exercise_type";
    /**
     * Action codes passed to loadData and compared in onProcess, onGet and onFail; any other
     * action value takes the level-list path at the end of onProcess.
     */
    public static final int LOAD_KNOWLEDGE_POINT_ACTION = 1;
    public static final int ACTION_GET_MEMBER_ACT_INFO = 4098;
    public static final int ACTION_GET_UNITY_BOX_REWARD = 4097;
    /**
     * Values of mEexerciseType; only type 0 counts as normal exercise, so short video and middle
     * exercise both set mIsNormalExercise to false and use the alternate URLs and event names.
     */
    public static final int EXERCISE_TYPE_NORMAL_EXERCISE = 0;
    public static final int EXERCISE_TYPE_SHORT_VIDEO = 1;
    public static final int EXERCISE_TYPE_MIDDLE_EXERCISE = 2;

    @AttachViewStrId("iv_exercise_map_back")
    public View mBack;

    @AttachViewStrId("tv_exercise_map_title")
    public TextView mTitle;

    @AttachViewStrId("map_exercise")
    public JsonMapView mMap;

    @AttachViewStrId("img_box")
    public ImageView mImgAwardBox;

    @AttachViewStrId("img_process")
    public ImageView mImgProcess;

    @AttachViewStrId("tv_process")
    public TextView mTvProcess;

    @AttachViewStrId("rl_reward_process")
    public RelativeLayout mRlvProcess;

    /**
     * Builds and drives the map view; it stays null until initMap runs, which is why startMapAnim,
     * stopMapAnim and onDestroyViewImpl check it.
     */
    public ExerciseMapBuilder mMapBuilder;

    /**
     * Selects the map resource through mUnitId modulo the number of map URLs, and is sent with the
     * reward and level-list requests.
     */
    public int mUnitId;
    public UpdateService mUpdateService;
    /**
     * Set to 0 and 1 in onCreateImpl and passed to the AB group manager; subject also selects the
     * deep link in doDeepLink and is logged as "type" by the limited-trial events.
     */
    protected int subject;
    protected int type;
    protected OnlineExerciseMapInfo mMapInfo;
    protected OnlineExerciseKnowledgePointList mKnowledgePointInfo;
    protected UmengService mUmengService;
    /**
     * Index into mMapInfo.levelList of the level last tapped or chosen by a next-section event;
     * the knowledge-point request in onProcess and showKnowledgePointDialog both read it, so it
     * must be set before loadData(LOAD_KNOWLEDGE_POINT_ACTION, ...) is called.
     */
    protected int mCurrentLevelIndex = 0;
    protected SceneManager mSceneManager;
    private View mFirstAdaptTipView;
    /**
     * Plays the click sound, logs event 2 and closes the fragment.
     */
    protected View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_click.mp3", false);
            uMengCount(2);
            finish();
        }

    };
    /**
     * Derived from mEexerciseType in onViewCreatedImpl; chooses between basic and midterm-review
     * URLs and event names throughout.
     */
    public boolean mIsNormalExercise = true;

    public int mEexerciseType = 0;

    /**
     * Set by onGet when loaded map info has taskStatus 1 and consumed by showTaskRewardDialog,
     * which clears it so the task reward scene opens at most once per such load.
     */
    public boolean mShouldShowTaskAwardDialog;

    /**
     * Shared log parameters reused across uMengCount calls; "status" is rewritten when the home
     * page pay status is 1 or 3, while "type" keeps its last value until a call passes an Integer
     * first parameter.
     */
    private HashMap<String, String> mLogParams = new HashMap<String, String>();

    private MemberActBottomDialog mMemberActDialog;

    /**
     * True from onResumeImpl until onDestroyViewImpl; onKeyDown swallows the back key while it is
     * false.
     */
    private boolean ismVisible = false;

    /**
     * While true, onKeyDown swallows the back key.
     */
    private boolean isGuideShow = false;

    /**
     * Status typeOne opens the not-yet-earned hint, typeTwo requests the unit reward with mode 2,
     * any other status opens nothing, and each tap then logs event 22 with a status string.
     */
    public View.OnClickListener mAwardBoxClickListenre = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.equals(OnlineExerciseMapInfo.TreasureInfo.typeOne, mMapInfo.treasureInfo.status)) {
                showRewardUnGetDialog();
            } else if (TextUtils.equals(OnlineExerciseMapInfo.TreasureInfo.typeTwo, mMapInfo.treasureInfo.status)) {
                loadData(ACTION_GET_UNITY_BOX_REWARD, 2);
            }
            OnlineExerciseMapInfo.TreasureInfo treasureInfo = mMapInfo.treasureInfo;
            String status = "";
            if (treasureInfo != null) {
                String statusTmp = mMapInfo.treasureInfo.status;
                if (TextUtils.equals(statusTmp, "1")) {
                    status = "";
                } else if (TextUtils.equals(statusTmp, "2")) {
                    status = "";
                } else if (!TextUtils.equals(statusTmp, "3")) {
                    status = "";
                }
            }
            uMengCount(22, status);
        }
    };

    /**
     * The tapped level's tag becomes mCurrentLevelIndex before cliclLevel runs, so the later
     * knowledge-point steps read the same level; the mission object is cast to LevelInfo.
     */
    protected IMapBuilder.MapMissionClickListener mMissionClickListener = new IMapBuilder.MapMissionClickListener() {

        @Override
        public void onMissionClick(int tag, Object mission, View v) {
            AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_click.mp3", false);
            mCurrentLevelIndex = tag;
            final OnlineExerciseMapInfo.LevelInfo levelInfo = (OnlineExerciseMapInfo.LevelInfo) mission;
            uMengCount(3, levelInfo);
            cliclLevel(levelInfo);
        }
    };
    /**
     * The first adapted tip view is kept in mFirstAdaptTipView; when a tip is recycled, event 21
     * is logged and the adaptive review dialog is shown.
     */
    protected IMapBuilder.MapMissionAdaptTipViewListener mMissionAdaptTipViewListener = new IMapBuilder
                .MapMissionAdaptTipViewListener() {

        @Override
        public void onTipAdapt(int tag, Object mission, View tipView) {
            mFirstAdaptTipView = tipView;
        }

        @Override
        public void onTipRecycle(int tag, Object mission, View tipView) {
            uMengCount(21);
            showAdaptiveReviewTipDialog();
        }
    };
    /**
     * Base path handed to the map builder's setBasePath; empty here and open to overriding.
     */
    protected String getTipNodeInfo() {
        return "";
    }

    protected CardService mCardService;
    private boolean mShowPaySuccessDialog;
    private CardInfoUpdateListener mCardInfoUpdateListener;
    /**
     * Result of loadMap in initMap; when false the fragment finishes and the animation helpers do
     * nothing.
     */
    private boolean success;

    /**
     * Looks up the analytics, update and card services used later and seeds mLogParams "status":
     * home page pay status 1 logs "0", status 3 logs "1", and any other value adds no status yet.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        setTitleStyle(1);
        setSlideable(true);
        super.onCreateImpl(savedInstanceState);
        setStatusTintBarEnable(false);
        subject = 0;
        type = 1;
        mUmengService = (UmengService) getSystemService("service_umeng");
        mUpdateService = (UpdateService) getSystemService("com.cyvorio.wb_update");
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        if (ExerciseHomePageFragment.mPayStatus == 1) {
            mLogParams.put("status", "0");
        } else if (ExerciseHomePageFragment.mPayStatus == 3){
            mLogParams.put("status", "1");
        }
        mSceneManager = new SceneManager(getUIFragmentHelper());
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_exercise_map, null);
    }

    /**
     * Starts the looping background music, reads the arguments, registers a card listener that
     * refreshes the map in mode 2 whenever card info changes, and only then calls initData, which
     * needs the mMapInfo and mUnitId read here.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        uMengCount(1);
        AudioPlayHelper.playFile(ExerciseMapFragment.class.getName(), "music/exercise/exercise_music_jiemian.mp3", true);
        if (getArguments() != null) {
            mMapInfo = (OnlineExerciseMapInfo) getArguments().getSerializable(PARAMS_EXERCISE_MAP_INFO);
            mUnitId = getArguments().getInt(PARAMS_EXERCISE_MAP_UNIT_ID);
            mEexerciseType = getArguments().getInt(PARAMS_EXERCISE_MAP_EXERCISE_TYP);
            if (0 != mEexerciseType) {
                mIsNormalExercise = false;
            } else {
                mIsNormalExercise = true;
            }
        }
        mBack.setOnClickListener(mBackClickListener);
        mCardInfoUpdateListener = new CardInfoUpdateListener() {
            @Override
            public void onCardInfoUpdate() {
                loadDefaultData(2);
            }
        };
        // Removed again in onDestroyViewImpl, which balances this registration when the view goes
        // away.
        mCardService.getCardObserver().addListener(mCardInfoUpdateListener);
        initData();
    }

    /**
     * With no map info, requests the level list in mode 1 so onProcess also downloads the map
     * resources and onGet calls initData again with the loaded info; with map info, builds the
     * map, reward box and title.
     */
    private void initData() {
        if (null == mMapInfo) {
            this.loadDefaultData(1);
        } else {
            // initMap is posted to the UI thread handler so it runs after the current pass instead
            // of inside it; the reward box and title below are set from mMapInfo directly.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    initMap();
                }
            });
            initUnitRewardBox();
            if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
                mTitle.setText(mMapInfo.unitName + "");
            } else {
                mTitle.setText(mMapInfo.unitName);
            }
            // Member activity info is requested only when this preference is true, and only on the
            // path where map info is already present.
            boolean showTaskAward = AppPreferences.getBoolValue("TAG_GET_MEMBER_ACT_INFO", false);
            if (showTaskAward) {
                loadData(ACTION_GET_MEMBER_ACT_INFO, 2);
            }
        }
    }

    /**
     * Configures a fresh ExerciseMapBuilder with screen size, parser, the resource folder from
     * getFolderPath, the base path, listeners and the current map info; loadMap reports whether
     * the resources could be loaded.
     */
    protected void initMap() {
        mMapBuilder = new ExerciseMapBuilder();
        success = mMapBuilder.setActivity(getActivity()).setScreenSize(UIUtils.getScreenWidth(getActivity()), UIUtils.getScreenHeight
                (getActivity())).setParser(
                new ExerciseMapParser())
                .setMapDir(getFolderPath()).setBasePath(getTipNodeInfo()).setMapView(mMap).setMapInfo(mMapInfo)
                .setMissionClickListener(mMissionClickListener)
                .setAdaptTipViewListener
                        (mMissionAdaptTipViewListener).loadMap();
        if (success) {
            // rebuildMap is queued on the map view so it runs from that view's message queue after
            // initMap returns; on load failure a short toast is shown and the fragment closes
            // without animation.
            mMap.post(new Runnable() {
                @Override
                public void run() {
                    mMapBuilder.rebuildMap();
                }
            });
        } else {
            ToastUtils.showShortToast(getActivity(), "地图资源损坏,请重新下载!");
            this.finishWithOutAnim();
        }
    }

    /**
     * Picks one of several map resource folders by mUnitId modulo the number of map URLs, e.g.
     * unit 7 with 3 URLs uses index 1; onProcess computes the same index when downloading, so both
     * refer to the folder named after that entry's md5. An empty mapUrls list makes the modulo
     * throw ArithmeticException.
     */
    protected String getFolderPath() {
        int position = mUnitId % mMapInfo.mapUrls.size();
        OnlineExerciseMapInfo.MapUrl mapUrl = mMapInfo.mapUrls.get(position);
        return DirContext.getExerciseMapDir() + "/map" + mapUrl.mapMd5;
    }

    /**
     * Pushes newly loaded map info into the existing builder and redraws the reward box; it needs
     * initMap to have created mMapBuilder first.
     */
    protected void refreshMap() {
        mMapBuilder.updateMapInfo(mMapInfo);
        initUnitRewardBox();
    }

    /**
     * Does nothing until the map has been built successfully, so the delayed call from
     * onResumeImpl is skipped before the map exists.
     */
    protected void startMapAnim() {
        if (mMapBuilder == null || !success) {
            return;
        }
        mMapBuilder.startMap();
    }

    protected void stopMapAnim() {
        if (mMapBuilder == null || !success) {
            return;
        }
        mMapBuilder.stopMap();
    }

    /**
     * Performs the request for an action code and returns the parsed object for onGet or onFail:
     * member activity info uses get, knowledge points and the unit reward use acquire, and any
     * other action fetches the level list for mUnitId.
     */
    @Override
    public BaseObject onProcess(int action, int mode, Object... params) {
        String url;
        if (action == ACTION_GET_MEMBER_ACT_INFO) {
            url = OnlineServices.getMemberActInfoUrl();
            DataAcquirer<MemberActInfoBean> fetcher = new DataAcquirer<MemberActInfoBean>();
            BaseObject object = fetcher.get(url, new MemberActInfoBean());
            return object;
        } else if (action == LOAD_KNOWLEDGE_POINT_ACTION) {
            // The level comes from mCurrentLevelIndex, so this relies on the click handler having
            // set it before loadData was called.
            OnlineExerciseMapInfo.LevelInfo levelInfo = mMapInfo.levelList.get(mCurrentLevelIndex);
            url = getKnowledgePointUrl(levelInfo.courseSectionId);
            DataAcquirer<OnlineExerciseKnowledgePointList> knowledgePointFetcher = new DataAcquirer<OnlineExerciseKnowledgePointList>();
            OnlineExerciseKnowledgePointList knowledgePointList = knowledgePointFetcher.acquire(url,
                    new OnlineExerciseKnowledgePointList(), -1L);
            return knowledgePointList;
        } else if (action == ACTION_GET_UNITY_BOX_REWARD) {
            url = getUnitRewardUrl("300", "" + mUnitId);
            DataAcquirer<ExerciseGiftGetInfo> fetcher = new DataAcquirer<ExerciseGiftGetInfo>();
            ExerciseGiftGetInfo response = fetcher.acquire(url, new ExerciseGiftGetInfo(), -1L);
            return response;
        }
        url = getLevelListUrl(mUnitId);
        DataAcquirer<OnlineExerciseMapInfo> fetcher = new DataAcquirer<OnlineExerciseMapInfo>();
        OnlineExerciseMapInfo result = fetcher.acquire(url, new OnlineExerciseMapInfo(), -1L);
        // Only mode 1 downloads the map archive; mode 2 and unavailable results skip the download
        // and return the fetched object as it is.
        if (result.isAvailable() && mode == 1) {
            OnlineExerciseMapInfo.MapUrl mapUrl = null;
            int position = mUnitId % result.mapUrls.size();
            mapUrl = result.mapUrls.get(position);

            // The target folder and zip path are built the same way as getFolderPath, and the
            // cache key combines the map URL with the current user id.
            int status = mUpdateService.download(DirContext.getExerciseMapDir() + "/map"
                                + mapUrl.mapMd5,
                        DirContext.getExerciseMapDir() + "/map" + mapUrl.mapMd5 + ".zip",
                                mapUrl.mapUrl, mapUrl.mapMd5, "exercise_map" + mapUrl.mapUrl + "Version_"
                        + BaseApp.getUserInfo().userId, null,
                        mapUrl.mapVersion, 1, null);
            // Any download status other than 1 or 3 discards the fetched map info and returns
            // null.
            if (status != 1 && status != 3) {
                result = null;
            }
        }
        return result;

    }

    protected String getKnowledgePointUrl(String id) {
        return OnlineServices.getKnowledgeListUrl(id);
    }

    /**
     * Short video units use their own level-list URL; otherwise normal exercise uses the basic
     * list and the remaining type the midterm-review list.
     */
    protected String getLevelListUrl(int unitId) {
        String url = "";
        if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
            url = OnlineServices.getShortVideoLevelListUrl(unitId);
        } else {
            url = mIsNormalExercise ? OnlineServices.getExerciseLevelListUrl(unitId) : OnlineServices.getMidtermReviewLevelListUrl(unitId);
        }
        return url;
    }

    /**
     * Member activity info shows the bottom dialog only when isShow is set, knowledge points open
     * their dialog, a claimed unit reward reloads map info in mode 2 and shows the reward dialog,
     * and any other action replaces mMapInfo.
     */
    @Override
    public void onGet(int action, int mode, BaseObject result, Object... objects) {
        super.onGet(action, mode, result, objects);
        if (action == ACTION_GET_MEMBER_ACT_INFO) {
            MemberActInfoBean actInfoBean = (MemberActInfoBean) result;
            if (actInfoBean != null && actInfoBean.isShow) {
                mMemberActDialog = FrameDialog.createBottomDialog(getActivity(), MemberActBottomDialog.class, 0);
                mMemberActDialog.setActInfo(actInfoBean);
                mMemberActDialog.show(this);
            }
        } else if (action == LOAD_KNOWLEDGE_POINT_ACTION) {
            mKnowledgePointInfo = (OnlineExerciseKnowledgePointList) result;
            showKnowledgePointDialog(mKnowledgePointInfo);
        } else if (action == ACTION_GET_UNITY_BOX_REWARD) {
            loadDefaultData(2);
            showRewardGetedDialog();
        } else {
            // Mode 2 refreshes the built map in place, while mode 1 runs initData again, which now
            // finds mMapInfo set and builds the map; taskStatus 1 arms the task reward dialog for
            // the next level dialog that calls showTaskRewardDialog.
            mMapInfo = (OnlineExerciseMapInfo) result;
            if (mode == 2) {
                refreshMap();
            } else if (mode == 1) {
                initData();
            }
            if (mMapInfo.taskStatus == 1) {
                mShouldShowTaskAwardDialog = true;
            }
        }
    }

    /**
     * Only a knowledge-point failure with error code 10004 gets its own dialog, whose message is
     * filled with 3 or 6 from isAbTestTypeA, the same numbers getClickLevelNotice uses; other
     * failures are left to the base class.
     */
    @Override
    public void onFail(int action, int mode, BaseObject result, Object... objects) {
        super.onFail(action, mode, result, objects);
        if (action == LOAD_KNOWLEDGE_POINT_ACTION && result.getErrorCode() == 10004) {
            final ExerciseBaseDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseBaseDialog.class, 0);
            dialog.showSingleButton(R.drawable.icon_exercise_knowlege_point_dialog, getString(R.string.exercise_more_three_section, isAbTestTypeA() ? 3 : 6), null, getString(R.string.confirm), getResources().getDrawable(R.drawable.exercise_dialog_confirm_bg), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show(this);
        }
    }

    /**
     * Marks the fragment visible, restarts the background music and starts map animation after a
     * 100 ms delay.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        ismVisible = true;
        AudioPlayHelper.playFile(ExerciseMapFragment.class.getName(), "music/exercise/exercise_music_jiemian.mp3", true);
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMapAnim();
            }
        }, 100L);
        // The key is prefixed with the current user id, so the show_smooth_vip_dialog flag is
        // written once per user, and the pending flag is cleared.
        if (mShowPaySuccessDialog && AppPreferences.getIntValue(Utils.getCurrentUserId() + "show_smooth_vip_dialog", 0) == 0) {
            AppPreferences.setIntValue(Utils.getCurrentUserId() + "show_smooth_vip_dialog", 1);
            mShowPaySuccessDialog = false;
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        stopMapAnim();
    }

    /**
     * Stops animation, dismisses the member dialog, releases the builder, unregisters the card
     * listener added in onViewCreatedImpl and passes this class's audio tag to AudioPlayHelper.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        ismVisible = false;
        stopMapAnim();
        if (mMemberActDialog != null) {
            mMemberActDialog.dismiss();
        }
        if (mMapBuilder != null) {
            mMapBuilder.release();
        }
        if (mCardService != null && mCardInfoUpdateListener != null) {
            mCardService.getCardObserver().removeListener(mCardInfoUpdateListener);
        }
        AudioPlayHelper.play(ExerciseMapFragment.class.getName());
    }

    /**
     * Shows the reward box and progress bar only when treasureInfo exists; status "1", "2" and "3"
     * choose the box image, and any other status leaves the image as it was.
     */
    protected void initUnitRewardBox() {
        if (null != mMapInfo && mMapInfo.treasureInfo != null) {
            mRlvProcess.setVisibility(View.VISIBLE);
            if (TextUtils.equals(mMapInfo.treasureInfo.status, "1")) {
                mImgAwardBox.setImageResource(R.drawable.adventure_reward_box_type_1);
            } else if (TextUtils.equals(mMapInfo.treasureInfo.status, "2")) {
                mImgAwardBox.setImageResource(R.drawable.adventure_reward_box_type_2);
            } else if (TextUtils.equals(mMapInfo.treasureInfo.status, "3")) {
                mImgAwardBox.setImageResource(R.drawable.adventure_reward_box_type_3);
            }
            mImgAwardBox.setVisibility(View.VISIBLE);
            mImgAwardBox.setOnClickListener(mAwardBoxClickListenre);

            // Star counts are parsed from strings, so a non-numeric value throws
            // NumberFormatException and a total of 0 throws ArithmeticException in the width
            // division below.
            int progress = Integer.parseInt(mMapInfo.treasureInfo.myStar);
            int max = Integer.parseInt(mMapInfo.treasureInfo.totalStar);
            // The bar width scales a 78 dp track by progress over max with integer division; e.g.
            // at 3 px per dp, 3 of 30 stars gives 234 * 3 / 30 = 23 px, which the 8 dp minimum
            // below raises to 24 px.
            int width = UIUtils.dip2px(78.0F) * progress / max;
            // keep a minimum visible bar once there is any progress
            if (width < UIUtils.dip2px(8.0F) && progress > 0) {
                width = UIUtils.dip2px(8.0F);
            }
            mTvProcess.setText(progress + "/" + max);
            mImgProcess.getLayoutParams().width = width;
        } else {
            mRlvProcess.setVisibility(View.GONE);
            mImgAwardBox.setVisibility(View.GONE);
        }
    }

    /**
     * Hint for a box that is not yet earned; logs 23 when shown and 24 when its button is tapped.
     */
    private void showRewardUnGetDialog() {
        final ExerciseBaseDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseBaseDialog.class, 0);
        dialog.showSingleButtonWithDrawable(R.drawable.adventure_reward_dialog_icon, "", "收集单元内所有星星可\n以领取超级大奖哦", "", getResources().getDrawable(R.drawable.exercise_dialog_confirm_bg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uMengCount(24);
                dialog.dismiss();
            }
        });
        dialog.show(this);
        uMengCount(23);
    }

    /**
     * Shown after a reward claim succeeds; showing logs 25, the entry button opens the adventure
     * page, and dismissal logs 27.
     */
    private void showRewardGetedDialog() {
        ExerciseMapRewardDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseMapRewardDialog.class, 0);
        dialog.setData(mMapInfo.treasureInfo, new ExerciseMapRewardDialog.DialogOnclickListener() {

            @Override
            public void onEntryClick() {
                jump2Adventure();
            }

            @Override
            public void onDismiss() {
                uMengCount(27);
            }
        });
        dialog.show(this);
        uMengCount(25);
    }

    /**
     * Opens the adventure page through the hybrid route and logs 26.
     */
    protected void jump2Adventure() {
        WebUtils.openHybridInMain(this, "hybird://method/openAdventure?from=3");
        uMengCount(26);
    }

    public String getUnitRewardUrl(String key, String unitId) {
        return OnlineServices.getExercisePayoutAwardForUnitUrl(key, unitId);
    }


    /**
     * Returns the 1-based position of the first level whose levelType is 25, or -1 when none
     * matches or the list is empty; e.g. such a level at index 2 yields 3.
     */
    private int getFirstAdaptLevelPosition(OnlineExerciseMapInfo mapInfo) {
        int position = -1;
        if (null != mapInfo && mapInfo.levelList.size() > 0) {
            for (int index = 0; index < mapInfo.levelList.size(); index++) {
                if (mapInfo.levelList.get(index).levelType == 25) {
                    position = index + 1;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Text hook for the VIP dialog, open to overriding.
     */
    protected void setVipGuideText(ExerciseMapVipDialog dialog) {
        dialog.setGuideText("布克同步练数学会员，额外奖励");
    }

    /**
     * Dialog for the trial-class environment when a non-trial level is tapped; its button runs
     * doDeepLink, and showing it logs the subject as "type".
     */
    private void showLimitedDialog() {
        final ExerciseLimitedDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseLimitedDialog.class, 0);
        dialog.setData("hi小朋友，小盒课堂试玩关卡已全部结束，可前往小盒学习app开通完整功能后尽情体验。", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDeepLink();
            }
        });
        dialog.show(ExerciseMapFragment.this);
        HashMap<String, String> clickStatisMap = new HashMap<String, String>();
        clickStatisMap.put("type", String.valueOf(subject));
        BoxLogUtils.log("", clickStatisMap, true);
    }

    /**
     * Subject 1 uses the Chinese link, subject 2 the English link and any other value the math
     * link; an empty link opens nothing but is still logged, and a null config skips both.
     */
    private void doDeepLink() {
        OnlineConfigService onlineConfigService = (OnlineConfigService) getSystemService("service_config");
        OnlineConfigInfo onlineConfigInfo = onlineConfigService.getConfigInfo();
        if (onlineConfigInfo != null) {
            String linkUrl = onlineConfigInfo.mathExerciseDeeplink;
            if (subject == 1) {
                linkUrl = onlineConfigInfo.chineseExerciseDeeplink;
            } else if (subject == 2) {
                linkUrl = onlineConfigInfo.englishExerciseDeeplink;
            }
            if (!TextUtils.isEmpty(linkUrl)) {
                Uri uri = Uri.parse(linkUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            HashMap<String, String> clickStatisMap = new HashMap<String, String>();
            clickStatisMap.put("type", String.valueOf(subject));
            BoxLogUtils.log("", clickStatisMap, true);
        }
    }

    /**
     * In the trial-class environment only levels with isTry 1 play and others show the limited
     * dialog. Otherwise pay status 1 or 2 with a non-zero AB group defers to the AB user info, pay
     * status 2 in group 0 and pay status 4 let trial levels play and show a purchase or renewal
     * dialog for the rest, and any other status plays directly.
     */
    protected void cliclLevel(final OnlineExerciseMapInfo.LevelInfo levelInfo) {
        uMengCount(19);
        if (OnlineServices.isAiClassNewEnv()) {
            if (levelInfo.isTry == 1) {
                jumpPlay(levelInfo);
            } else {
                showLimitedDialog();
            }
            return;
        }
        // Pay status 2 with a non-zero AB group lands here, not in the pay status 2 branch below.
        if ((mMapInfo.payStatus == 1 || mMapInfo.payStatus == 2) && ABGroupManager.getInstance().getGroup() != 0) {
            ABGroupManager.getInstance().loadUserInfo(this, subject,
                    type, new ABGroupManager.IActionExecListener() {
                        @Override
                        public void onActionExec() {
                            // A user who got a trial card sees the try dialog, which refreshes the
                            // map in mode 2 afterwards; a user who cannot begin a new level sees
                            // the gift dialog whose left button opens the pay page; everyone else
                            // plays the level.
                            OnlineExeciseUserInfo userInfo = ABGroupManager.getInstance().getUserInfo(subject, type);
                            if (userInfo.isGet) {//显示体验卡
                                ABGroupManager.getInstance().showTryDialog(ExerciseMapFragment.this, subject, type, userInfo,
                                        null, new ABGroupManager.IActionExecListener() {
                                            @Override
                                            public void onActionExec() {
                                                loadDefaultData(2);
                                            }
                                        });
                            } else if (!mMapInfo.canBeginNewLevel){
                                final ExerciseGiftCaseBCDDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseGiftCaseBCDDialog.class, 0);
                                if (mMapInfo != null && mMapInfo.content != null) {
                                    dialog.setRewardCounts(mMapInfo.content.pkCnt, mMapInfo.content.coinCnt, mMapInfo.content.healthCnt);
                                }
                                dialog.setContent(0, "功能还未开通", userInfo.getCnt + "关机会已用完，开通会员继续闯关\n更有以下惊喜礼包", "", "");
                                dialog.setBottomLeftClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        uMengCount(6, levelInfo.levelType);
                                        dialog.dismiss();
                                        jumpToPayFragment();
                                    }
                                });
                                dialog.setCloseClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        uMengCount(7);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show(ExerciseMapFragment.this);
                            } else {
                                jumpPlay(levelInfo);
                            }
                        }
                    });
        } else if (mMapInfo.payStatus == 2) {
            // Levels with isTry 1 stay playable without purchase; others log 8 and show the
            // purchase dialog with the not-bought text.
            if (levelInfo.isTry == 1) {
                jumpPlay(levelInfo);
            } else {
                uMengCount(8, levelInfo.levelType);
                final ExerciseGiftCaseADialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseGiftCaseADialog.class, 0);
                setNotBuyContent(dialog);
                if (mMapInfo != null && mMapInfo.content != null) {
                    dialog.setRewardCounts(mMapInfo.content.pkCnt, mMapInfo.content.coinCnt, mMapInfo.content.healthCnt);
                }
                dialog.setSmoothVipClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the click with the user's member log key and the button's tag,
                        // which must be a String for the cast, then closes the dialog.
                        String cardLogKey = Utils.getCurrentUser().memberLogKey;
                        String buttonLogTag = (String) v.getTag();
                        MemberLogUtils.logClick(ExerciseMapFragment.this, cardLogKey, buttonLogTag);
                        dialog.dismiss();
                    }
                });
                dialog.setPayClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uMengCount(6, levelInfo.levelType);
                        dialog.dismiss();
                        jumpToPayFragment();
                    }
                });
                dialog.setCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uMengCount(7);
                        dialog.dismiss();
                    }
                });
                dialog.setLogKey(getArguments().getString("pageChannelId"));
                dialog.show(ExerciseMapFragment.this);
            }
        } else if (mMapInfo.payStatus == 4) {
            // Same split as pay status 2, but with the renewal text and events 9, 10 and 11.
            if (levelInfo.isTry == 1) {
                jumpPlay(levelInfo);
            } else {
                final ExerciseGiftCaseADialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseGiftCaseADialog.class, 0);
                setExpireContent(dialog);
                if (mMapInfo != null && mMapInfo.content != null) {
                    dialog.setRewardCounts(mMapInfo.content.pkCnt, mMapInfo.content.coinCnt, mMapInfo.content.healthCnt);
                }
                dialog.setSmoothVipClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cardLogKey = Utils.getCurrentUser().memberLogKey;
                        String buttonLogTag = (String) v.getTag();
                        MemberLogUtils.logClick(ExerciseMapFragment.this, cardLogKey, buttonLogTag);
                        dialog.dismiss();
                    }
                });
                dialog.setPayClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uMengCount(9, levelInfo.levelType);
                        dialog.dismiss();
                        jumpToPayFragment();
                    }
                });
                dialog.setCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uMengCount(10);
                        dialog.dismiss();
                    }
                });
                // Event 11 is logged after the dialog is shown, while 9 and 10 belong to its pay
                // and close buttons.
                dialog.show(this);
                uMengCount(11, levelInfo.levelType);
            }
        } else {
            jumpPlay(levelInfo);
        }
    }

    /**
     * Opens the web pay page only when the home page accompany info exists and both allowed and
     * accompany are non-zero; otherwise the product list opens. A missing "web" scene is only
     * printed.
     */
    protected void jumpToPayFragment() {
        if (ExerciseHomePageFragment.gAccompanyInfo != null) {
            if (ExerciseHomePageFragment.gAccompanyInfo.allowed != 0 && ExerciseHomePageFragment.gAccompanyInfo.accompany != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", OnlineServices.getPayPageUrl(new NameValuePair[]{new BasicNameValuePair("hideTitleBar", "true")}));
                try {
                    getUIFragmentHelper().openScene("web", bundle);
                } catch (SceneNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                jumpToExerciseProductList();
            }
        } else {
            jumpToExerciseProductList();
        }
    }

    /**
     * 跳转至支付页
     */
    private void jumpToExerciseProductList() {
        // Users whose "isStudyCardUser" preference parses to 1 get the combined study card and
        // money page; others get the regular pay page tagged with the pageChannelId argument.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseStudyCardAndMoneyPayPageFragment fragment = newFragment(getActivity(), ExerciseStudyCardAndMoneyPayPageFragment.class);
            showFragment(fragment);
        } else {
        ExercisePayPageFragment fragment = newFragment(getActivity(), ExercisePayPageFragment.class);
        fragment.setPageChannelId(getArguments().getString("pageChannelId"));
        showFragment(fragment);
        }
    }

    /**
     * Dialog text for users who have not bought and, below, for expired ones; both set the user's
     * gift log key on the dialog.
     */
    protected void setNotBuyContent(ExerciseGiftCaseADialog dialog) {
        dialog.setContent(R.drawable.icon_exercise_gift_title_not_vip, "",
                "现在开通\"布克同步练·数学\" 或 开通会员，就能继续\n闯关，更有以下惊喜礼包拿!", "");
        dialog.setLogKey(Utils.getCurrentUser().giftLogKey);
    }

    protected void setExpireContent(ExerciseGiftCaseADialog dialog) {
        dialog.setContent(R.drawable.icon_exercise_gift_title_buy_vip, "这个功能到期了",
                "现在续费\"布克同步练·数学\" 或 开通会员，就能继续\n闯关，更有以下惊喜礼包拿!", "");
        dialog.setLogKey(Utils.getCurrentUser().giftLogKey);
    }

    /**
     * Status 1 shows the locked dialog, status 2 starts the knowledge-point request only while
     * canBeginNewLevel is true and otherwise explains the limit, status 3 and 4 always request
     * knowledge points, and any other value does nothing.
     */
    protected void jumpPlay(final OnlineExerciseMapInfo.LevelInfo levelInfo) {
        final ExerciseBaseDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseBaseDialog.class, 0);
        switch (levelInfo.status) {
            case 1://锁定
                // Normal and short video units share one lock subtitle; the middle exercise type
                // gets the other subtitle resource.
                String lockSubTitle = (mIsNormalExercise || mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) ? getString(R.string.exercise_unlock_sub_title) : getString(R.string.exercise_unlock_sub_title_2_star);
                dialog.showSingleButton(R.drawable.exercise_dialog_lock_icon, getString(R.string.exercise_unlock_title), lockSubTitle, getString(R.string.confirm), getResources().getDrawable(R.drawable.exercise_dialog_confirm_bg), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.btn_close || id == R.id.btn_single) {
                            dialog.dismiss();
                            uMengCount(13, levelInfo.levelType);
                        }
                    }
                });
                dialog.show(ExerciseMapFragment.this);
                break;
            case 2:
                if (mMapInfo.canBeginNewLevel) {
                    loadData(LOAD_KNOWLEDGE_POINT_ACTION, 2);
                } else {
                    dialog.showSingleButton(R.drawable.exercise_dialog_positive_icon, getClickLevelNotice(levelInfo), null, getString(R.string.confirm), getResources().getDrawable(R.drawable.exercise_dialog_confirm_bg), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            if (id == R.id.btn_close || id == R.id.btn_single) {
                                uMengCount(14);
                                dialog.dismiss();
                                // Closing this notice is one of the points where a pending task
                                // reward dialog can open.
                                showTaskRewardDialog();
                            }
                        }
                    });
                    dialog.show(ExerciseMapFragment.this);
                }
                break;
            case 3:
            case 4:
                loadData(LOAD_KNOWLEDGE_POINT_ACTION, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Level type 23 picks a video notice, the one-video string for short video units; other levels
     * use the seven-section string for map type "2" and the three-section string otherwise, with
     * counts 7 or 10 and 3 or 6 chosen by isAbTestTypeA.
     */
    protected String getClickLevelNotice(OnlineExerciseMapInfo.LevelInfo levelInfo) {
        if (levelInfo.levelType == 23) {
            return mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO ? getString(R.string.exercise_more_1_video_section) : getString(R.string.exercise_more_2_video_section);
        } else {
            if (TextUtils.equals("2", mMapInfo.mapType)) {
                return getString(R.string.exercise_more_seven_section, isAbTestTypeA() ? 7 : 10);
            } else {
                return getString(R.string.exercise_more_three_section, isAbTestTypeA() ? 3 : 6);
            }
        }
    }

    /**
     * Type A when the manager has no user info for key 1 or the user type is 3.
     */
    private boolean isAbTestTypeA() {
        OnlineExeciseUserInfo userInfo = ABGroupManager.getInstance().getUserInfoForKey(1);
        return userInfo == null || userInfo.userType == 3;
    }

    /**
     * Copies the current level's exerciseStatus, stars, total stars and type into the fetched list
     * before binding, so the dialog shows map state; confirm plays the level and logs 16, 17 or 18
     * for exercise status 3, 2 or other, while cancel or close may open the task reward dialog.
     */
    protected void showKnowledgePointDialog(OnlineExerciseKnowledgePointList knowledgePointList) {
        uMengCount(15, knowledgePointList.levelType);

        final ExerciseKnowledgePointDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseKnowledgePointDialog.class, 0);
        final OnlineExerciseMapInfo.LevelInfo level = mMapInfo.levelList.get(mCurrentLevelIndex);
        knowledgePointList.sectionIndex = mCurrentLevelIndex;
        knowledgePointList.status = level.exerciseStatus;
        knowledgePointList.starCount = level.star;
        knowledgePointList.totalStarCount = level.totalStar;
        knowledgePointList.levelType = level.levelType;
        dialog.setData(knowledgePointList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_ok || id == R.id.btn_single) {
                    // play returns early when the fragment has no activity, and the dialog is
                    // dismissed either way.
                    play(level);
                    dialog.dismiss();
                    if (level.exerciseStatus == 3) {
                        uMengCount(16, level.levelType);
                    } else if (level.exerciseStatus == 2) {
                        uMengCount(17, level.levelType);
                    } else {
                        uMengCount(18, level.levelType);
                    }
                } else if (id == R.id.btn_cancel || id == R.id.btn_close) {
                    dialog.dismiss();
                    showTaskRewardDialog();
                }
            }
        });
        dialog.show(this);
    }

    /**
     * 显示自适应复习提示弹窗
     */
    private void showAdaptiveReviewTipDialog() {
        // Hides the close icon, so the dialog is dismissed through its single button.
        final ExerciseBaseDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseBaseDialog.class, 0);
        dialog.setCloseVisibility(View.GONE);
        dialog.showSingleButton(R.drawable.exercise_dialog_pay_new_version, "",
                getString(R.string.exercise_adaptive_review_tip), getString(R.string.exercise_btn_text_i_know),
                getResources().getDrawable(R.drawable.exercise_dialog_confirm_bg), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show(this);
    }

    /**
     * 任务奖励弹窗逻辑
     */
    public void showTaskRewardDialog() {
        // Opens the task reward scene only for gray users with a pending flag; clearing the flag
        // before opening means calls from several dialogs open it once. The arguments mark the
        // source as "2" with task reward code 6.
        if (!GrayUtil.isGrayUser() || !mShouldShowTaskAwardDialog) {
            return;
        }

        mShouldShowTaskAwardDialog = false;
        try {
            Bundle args = new Bundle();
            args.putString("from", "2");
            args.putInt("bundle_args_task_reward", 6);
            getUIFragmentHelper().openScene("TaskRewardDialog", args);
        } catch (SceneNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Short video levels open the practice player and others the course section player, which also
     * receives mIsNormalExercise; both pass "params_from_homework" and ignore the close result.
     */
    protected void play(OnlineExerciseMapInfo.LevelInfo levelInfo) {
        if (getActivity() == null) {
            return;
        }
        if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
            UIFragmentHelper mUIFragmentHelper = new UIFragmentHelper(this);
            mUIFragmentHelper.showPracticePlay(levelInfo.courseSectionId, levelInfo.levelType, levelInfo.subjectType,"params_from_homework", new CommonUIFragmentHelper.SceneCloseListener() {
                @Override
                public void onSceneClose(BaseObject baseObject) {

                }
            });
        } else {
            UIFragmentHelper mUIFragmentHelper = new UIFragmentHelper(this);
            mUIFragmentHelper.showCourseSectionPlay(levelInfo.courseSectionId, mIsNormalExercise, levelInfo.levelType, levelInfo.subjectType,"params_from_homework", new CommonUIFragmentHelper.SceneCloseListener() {
                @Override
                public void onSceneClose(BaseObject baseObject) {

                }
            });
        }
    }

    /**
     * Pay success, submission and smooth VIP pay events reload map info in mode 2;
     * return-from-result may open the task reward dialog; a next-section event finds the level
     * with the given course section id, makes it current and replays the tap flow, and does
     * nothing when no level matches.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.friendAction);
        if ("com.cyvorio.rc.action_exercise_pay_success".equals(action)) {
            loadDefaultData(2);

        } else if (ActionUtils.exerciseSubmitAction.equals(action)) {
            loadDefaultData(2);

        } else if (ActionUtils.exerciseDoNextSectionAction.equals(action)) {
            String sectionId = intent.getStringExtra("bundle_args_course_section_id");
            for (int i = 0; i < mMapInfo.levelList.size(); i++) {
                OnlineExerciseMapInfo.LevelInfo levelInfo = mMapInfo.levelList.get(i);
                if (TextUtils.equals(levelInfo.courseSectionId, sectionId)) {
                    mCurrentLevelIndex = i;
                    cliclLevel(levelInfo);
                    break;
                }
            }

        } else if (ActionUtils.exerciseReturnFromResultAction.equals(action)) {
            showTaskRewardDialog();
        } else if (TextUtils.equals(action, "action_smooth_vip_pay_success")) {
            loadDefaultData(2);
        }
    }

    /**
     * An Integer first parameter is treated as a level type that sets "type" in mLogParams: 23
     * gives "0", 22 "1", 21 "2", and anything else an empty string. Many ids pick a basic or
     * midterm event name by mIsNormalExercise, and short video units may also write box log
     * entries.
     */
    protected void uMengCount(int umengId, Object... params) {
        String status = "";
        if (params != null && params.length > 0) {
            if (params[0] instanceof Integer) {
                int unit = (int) params[0];
                String logType = "";
                if (unit == 23) {
                    logType = "0";
                } else if (unit == 22) {
                    logType = "1";
                } else if (unit == 21) {
                    logType = "2";
                }
                mLogParams.put("type", logType);
            }
        }

        if (ExerciseHomePageFragment.mPayStatus == 1) {
            mLogParams.put("status", "0");
        } else if (ExerciseHomePageFragment.mPayStatus == 3){
            mLogParams.put("status", "1");
        }

        switch (umengId) {
            case 1:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_math_basic_unit_load" : "b_sync_math_midreview_unit_load");
                break;
            case 2:
                if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
                    // Short video status is pay status minus one, e.g. pay status 3 gives "2",
                    // overwriting the "1" set above.
                    mLogParams.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                } else {
                    mUmengService.onEvent(mIsNormalExercise ? "b_sync_math_basic_unit_return_click" : "b_sync_math_midreview_unit_return_click");
                }
                break;
            case 3:
                if (params != null && params.length > 0 && params[0] instanceof OnlineExerciseMapInfo.LevelInfo) {
                    OnlineExerciseMapInfo.LevelInfo levelInfo = (OnlineExerciseMapInfo.LevelInfo) params[0];
                    HashMap<String, String> logMap = new HashMap<String, String>();
                    logMap.put("coin", levelInfo.existPayCoins ? "1" : "0");
                    mUmengService.onEventWithParams(mIsNormalExercise ? "b_sync_math_basic_unit_barrier_click" : "b_sync_math_midreview_unit_barrier_click", logMap);
                }
                break;
            case 4:
                mUmengService.onEvent("b_sync_math_basic_unit_morecoin_popup_pay_click");
                break;
            case 5:
                mUmengService.onEvent("b_sync_math_basic_unit_morecoin_popup_close_click");
                break;
            case 6:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_math_basic_unit_vip_expired_popup_renew_click" : "b_sync_math_midreview_unit_vip_expired_popup_renew_click");
                if (!mIsNormalExercise) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
                    mUmengService.onEvent("b_sync_math_short_video_unit_vip_expired_popup_renew_click");
                }
                break;
            case 7:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_math_basic_unit_vip_expired_popup_close_click" : "b_sync_math_midreview_unit_vip_expired_popup_close_click");
                break;
            case 8:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_math_basic_unit_vip_expired_popup_load" : "b_sync_math_midreview_unit_vip_expired_popup_load");
                if (!mIsNormalExercise) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
                    mUmengService.onEvent("b_sync_math_short_video_unit_vip_expired_popup_load");
                }
                break;
            case 9:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_math_basic_unit_trial_expired_popup_renew_click" : "b_sync_math_midreview_unit_trial_expired_popup_renew_click");
                if (!mIsNormalExercise) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
                    mUmengService.onEvent("b_sync_math_short_video_unit_trial_expired_popup_renew_click");
                }
                break;
            case 10:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_math_basic_unit_trial_expired_popup_close_click" : "b_sync_math_midreview_unit_trial_expired_popup_close_click");
                break;
            case 11:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_math_basic_unit_trial_expired_popup_load" : "b_sync_math_midreview_unit_trial_expired_popup_load");
                if (!mIsNormalExercise) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
                    mUmengService.onEvent("b_sync_math_short_video_unit_trial_expired_popup_load");
                }
                break;
            case 12:
                mUmengService.onEvent("b_sync_math_basic_unit_trial_expired_popup_load");
                break;
            case 13:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_math_basic_unit_barrier_popup_confirm_click" : "b_sync_math_midreview_unit_barrier_popup_confirm_click");
                if (!mIsNormalExercise) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                break;
            case 14:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_math_basic_unit_barrier_popup_confirm_click" : "b_sync_math_midreview_unit_barrier_popup_confirm_click");
                break;
            case 15:
                if (params != null && params.length > 0 && params[0] instanceof Integer) {
                    HashMap<String, String> popLogMap = new HashMap<String, String>();
                    popLogMap.put("type", status);
                    mUmengService.onEventWithParams(mIsNormalExercise ? "b_sync_math_basic_unit_barrier_popup_load" : "b_sync_math_midreview_unit_barrier_popup_load", popLogMap);
                }
                if (!mIsNormalExercise) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                break;
            case 16:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_math_basic_unit_barrier_popup_retry_click" : "b_sync_math_midreview_unit_barrier_popup_retry_click");
                if (!mIsNormalExercise) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                break;
            case 17:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_math_basic_unit_barrier_popup_correct_click" : "b_sync_math_midreview_unit_barrier_popup_correct_click");
                if (!mIsNormalExercise) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                break;
            case 18:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_math_basic_unit_barrier_popup_start_click" : "b_sync_math_midreview_unit_barrier_popup_start_click");
                if (!mIsNormalExercise) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                break;
            case 19:
                if (mEexerciseType == EXERCISE_TYPE_SHORT_VIDEO) {
                    mLogParams.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
                    com.cyvorio.exercise.utils.BoxLogUtils.log("", mLogParams, false);
                }
                break;
            case 20: {
                HashMap<String, String> collectLogParams = new HashMap<String, String>();
                // A fresh map holding only the status, so the shared mLogParams is left unchanged.
                collectLogParams.put("status", String.valueOf(ExerciseHomePageFragment.mPayStatus - 1));
                com.cyvorio.exercise.utils.BoxLogUtils.log("", collectLogParams, false);
                break;
            }
            case 21: {
                HashMap<String, String> collectLogParams = new HashMap<String, String>();
                collectLogParams.put("status", String.valueOf(ExerciseHomePageFragment.mPayStatus - 1));
                com.cyvorio.exercise.utils.BoxLogUtils.log("", collectLogParams, false);
                break;
            }
            case 22: {
                HashMap<String, String> logParams = new HashMap<String, String>();
                // Expects a String as the first parameter, as the reward box listener passes; any
                // other type throws ClassCastException.
                logParams.put("type", (String) params[0]);
                com.cyvorio.exercise.utils.BoxLogUtils.log("", logParams, false);
                // no break: also logs case 23
            }
            case 23:
                com.cyvorio.exercise.utils.BoxLogUtils.log("", null, false);
                break;
            case 24:
                com.cyvorio.exercise.utils.BoxLogUtils.log("", null, false);
                break;
            case 25:
                com.cyvorio.exercise.utils.BoxLogUtils.log("", null, false);
                break;
            case 26: {
                HashMap<String, String> collectLogParams = new HashMap<String, String>();
                collectLogParams.put("status", String.valueOf(ExerciseHomePageFragment.mPayStatus - 1));
                com.cyvorio.exercise.utils.BoxLogUtils.log("", collectLogParams, false);
                break;
            }
            case 27:
                com.cyvorio.exercise.utils.BoxLogUtils.log("", null, false);
                break;
            default:
                break;
        }
    }

    /**
     * Consumes the back key while the fragment is hidden, not marked visible, or showing a guide;
     * otherwise the base class handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (!getUserVisibleHint() || !ismVisible || isGuideShow)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
