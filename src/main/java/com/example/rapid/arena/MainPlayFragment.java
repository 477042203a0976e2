/*
 * Runs one play session whose kind is chosen by the scene number in the arguments, showing every
 * screen as a child fragment inside an otherwise empty frame. The arena PK scene first shows a
 * loading fragment that fetches challenge data. The two free-practice scenes build a question URL
 * in onProcess and receive the questions in onGet or onFail. Each play fragment reports back
 * through a PlayListener: that callback pauses audio, resets play state, may report earned
 * integral, and swaps in a result fragment whose listener finally closes this page.
 * mCurrentFragment tracks the child that gets key events, and the integral listener is registered
 * while the view exists and can pop up a level-up dialog.
 */
package com.example.rapid.arena;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.ArenaPkResultInfo;
import com.example.rapid.arena.bean.OnlineArenaChallengeInfo;
import com.example.rapid.arena.bean.OnlineSubSection;
import com.example.rapid.arena.bean.PKResultInfo;
import com.example.rapid.arena.freepractice.FreePracticePKFragment;
import com.example.rapid.arena.freepractice.FreePracticePKResultFragment;
import com.example.rapid.arena.freepractice.FreePracticeThroughFragment;
import com.example.rapid.arena.freepractice.FreePracticeThroughResultFragment;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.dialog.LevelUpgradeFragment;
import com.cyvorio.rc.commons.player.PlayLoadingFragment;
import com.cyvorio.rc.commons.player.utils.PlayListener;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.integral.IntegralListener;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment's own view is only a transparent frame, and all visible play, result and loading
 * screens are child fragments placed into that frame by replaceFragment.
 */
@Scene("mainPlayFragment")
public class MainPlayFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Argument keys read in initArgs; each child gets a copy of this fragment's whole arguments
     * bundle, so children see these same entries plus whatever is added for them.
     */
    public final static String BUNDLE_ARGS_BOOK_ID = "bundle_args_bookId";
    public final static String BUNDLE_ARGS_SECTION_ID = "bundle_args_sectionId";
    public final static String BUNDLE_ARGS_SECTION_NAME = "bundle_args_sectionName";
    public final static String BUNDLE_ARGS_HOMEWORK_ID = "bundle_args_homeworkId";

    /**
     * This key and BUNDLE_ARGS_RESULT hold the same string, so writing either one overwrites the
     * other in a bundle.
     */
    public final static String BUNDLE_ARGS_EXAM_RESULT = "bundle_args_exam_result";
    public final static String BUNDLE_ARGS_RESULT = "bundle_args_exam_result";
    /**
     * The value stored under this key is compared against the PARAMS_FROM_* strings by the isFrom
     * helpers below.
     */
    public final static String BUNDLE_ARGS_FROM = "bundle_args_from";
    public final static String BUNDLE_ARGS_HOMEWORK_INFO = "bundle_args_homework_info";
    public final static String BUNDLE_ARGS_RESULT_INFO = "bundle_args_result_info";
    public final static String BUNDLE_ARGS_SCENE = "bundle_args_scene";
    public final static String BUNDLE_ARGS_ONLINE_GRADE = "bundle_args_online_grade";
    public final static String BUNDLE_ARGS_SAS_LAST_ROUND_ADD_INTEGRAL = "bundle_args_sas_last_round_add_integral";
    public final static String BUNDLE_ARGS_CHALLENGE_INFO = "bundle_args_challenge_info";

    public final static String BUNDLE_ARGS_SCIENCE_QUESTION_ID = "bundle_args_science_question_id";
    public final static String BUNDLE_ARGS_SCIENCE_MAP_ID = "bundle_args_science_map_id";

    public final static String BUNDLE_ARGS_PK_OTHER_USERNAME = "bundle_args_pk_other_userName";
    public final static String BUNDLE_ARGS_PK_OTHER_VIP = "bundle_args_pk_other_vip";
    public final static String BUNDLE_ARGS_PK_OTHER_HEAD_PHOTO = "bundle_args_pk_other_headPhoto";
    public final static String BUNDLE_ARGS_PK_STUDENT_ID = "bundle_args_pk_studentId";
    public final static String BUNDLE_ARGS_PK_ADD_INTEGRAL = "bundle_args_pk_addIntegral";
    public final static String BUNDLE_ARGS_PK_RANK = "bundle_args_pk_rank";
    public final static String BUNDLE_ARGS_PK_GAME_ERA = "bundle_args_pk_gameEra";

    public final static String BUNDLE_ARGS_SCIENCE_QUESTION_INFO = "bundle_args_science_question_info";

    public final static String BUNDLE_ARGS_GMC_INDEX = "bundle_args_gmc_index";
    public final static String BUNDLE_ARGS_GMC_BUY_ANALYS = "bundle_args_gmc_buy_analys";
    public final static String BUNDLE_ARGS_SAS_HOMEWORKTYPE = "bundle_args_homework_type";

    public final static String PARAMS_FROM_CLASS_PK = "params_from_classPk";
    public final static String PARAMS_FROM_REVISE = "params_from_revise";
    public final static String PARAMS_FROM_WRONG = "params_from_wrong";
    public final static String PARAMS_FROM_MATCH = "params_from_match";
    public final static String PARAMS_FROM_EXAM = "params_from_exam";
    public final static String PARAMS_FROM_HOMEWORK = "params_from_homework";
    public final static String PARAMS_FROM_THROUGH = "params_from_through";

    private final static String TAG = MainPlayFragment.class.getSimpleName();

    /**
     * Values for BUNDLE_ARGS_SCENE. Only 11, 12 and 13 get a play screen in this class; a missing
     * scene reads as 0, which matches no constant.
     */
    public static final int SCENE_PK = 1;
    public static final int SCENE_THOUGH = 2;
    public static final int SCENE_SINGLE_QUESTION = 4;
    public static final int SCENE_GMC = 5;
    public static final int SCENE_SAS = 6;
    public static final int SCENE_SAS_TEST = 7;
    public static final int SCENE_ABILITY = 10;
    public static final int SCENE_ARENA_PK = 11;
    public static final int SCENE_ARENA_FREE_PRACTICE_THOUGH = 12;
    public static final int SCENE_ARENA_FREE_PRACTICE_PK = 13;
    /**
     * 无论何种情况，此ErrorCode是说明校本资源应该升级。
     */
    public final static String ENGLISH_CHINESE_VERSION_ERROR_CODE = "20073";

    /**
     * Looked up in onCreateImpl by service name and cast directly, so a name mapped to some other
     * type fails there with a ClassCastException.
     */
    private IntegralService mIntegralService;
    private AudioServiceGraded mAudioService;
    private QuestionRestoreService mRestoreService;
    private CardService mCardService;
    private ManualService mManualService;

    /**
     * Both are set by the host through the setters near the end; the load-finish listener is
     * null-checked before every call.
     */
    private IPKSuccessListener mIPKSuccessListener;
    private ILoadFinishListener mILoadFinishListener;


    public interface IPKSuccessListener {
        public void onSuccess();
    }

    public interface ILoadFinishListener {
        void onLoadFinish(int scene);
    }

    /**
     * The child that receives back and other key events; it is reassigned whenever a play or
     * result screen replaces the previous one.
     */
    private BaseUIFragment<?> mCurrentFragment;

    private int mScene = 0;

    /**
     * Children left attached under a newer child added with needDie; they stay until
     * removeDiedFragment removes them.
     */
    private List<BaseUIFragment<?>> mDiedFragments = new ArrayList<>();

    /**
     * Set in onCreateViewImpl; when true no view is built and onViewCreatedImpl skips all loading.
     */
    private boolean mTemplateNeedUpdate = false;

    private String mHomeworkId, mSectionId, mBookId, mSectionName;

    /**
     * PK request parameters passed straight into the PK question URL; mPkAddIntegral is sent as a
     * decimal string, so 20 becomes "20".
     */
    private String mPkStudentId;
    private int mPkAddIntegral;
    private String mPkRank;
    private String mGameEra;

    private String mThoughType;

    private int mIndex;

    /**
     * Static, so once the version error code sets it the value stays true for later instances
     * until other code resets it.
     */
    public static boolean UPDATE_FROM_HOMEWORK = false;

    /**
     * Runs before onCreateViewImpl, which needs mIntegralService to be filled in here already.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        setAnimationType(AnimType.BOTTOM_TO_TOP);
        setDisableTouch();
        mIntegralService = (IntegralService) getActivity().getSystemService("com.cyvorio.wb_integral");
        mAudioService = (AudioServiceGraded) getActivity().getSystemService("srv_bg_audio_graded");
        mRestoreService = (QuestionRestoreService) getActivity().getSystemService("com.cyvorio.rc.service_questionRestore");
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        mManualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Arguments must be read first because checkTemplate switches on mScene.
        initArgs();

        mTemplateNeedUpdate = checkTemplate();
        // A needed template update closes the page at once and returns no view, so no listener is
        // registered and nothing loads.
        if (mTemplateNeedUpdate) {
            finish();
            return null;
        }
        mIntegralService.getObserver().addIntegralListener(mIntegralListener);

        // The id fl_id_empty is the container every child transaction in replaceFragment targets.
        FrameLayout fragmentView = new FrameLayout(getActivity());
        fragmentView.setId(R.id.fl_id_empty);
        fragmentView.setBackgroundColor(Color.TRANSPARENT);
        return fragmentView;
    }

    /**
     * getArguments() must be non-null here; a missing int key reads as 0 and a missing string key
     * as null.
     */
    private void initArgs() {
        mScene = getArguments().getInt(BUNDLE_ARGS_SCENE);

        mHomeworkId = getArguments().getString(BUNDLE_ARGS_HOMEWORK_ID);
        mSectionId = getArguments().getString(BUNDLE_ARGS_SECTION_ID);
        mBookId = getArguments().getString(BUNDLE_ARGS_BOOK_ID);
        mSectionName = getArguments().getString(BUNDLE_ARGS_SECTION_NAME);

        mPkStudentId = getArguments().getString(BUNDLE_ARGS_PK_STUDENT_ID);
        mPkAddIntegral = getArguments().getInt(BUNDLE_ARGS_PK_ADD_INTEGRAL);
        mPkRank = getArguments().getString(BUNDLE_ARGS_PK_RANK);
        mGameEra = getArguments().getString(BUNDLE_ARGS_PK_GAME_ERA);
        mIndex = getArguments().getInt(BUNDLE_ARGS_GMC_INDEX);

        mThoughType = getArguments().getString(BUNDLE_ARGS_SAS_HOMEWORKTYPE);

    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The arena PK scene goes through a loading fragment; every other scene shows content at
        // once and starts the default load, and the free-practice scenes build their request in
        // onProcess and handle the answer in onGet or onFail.
        if (!mTemplateNeedUpdate) {
            mLoadingFragment = getLoadingFragment();
            if (mLoadingFragment != null) {
                mLoadingFragment.setLoadingDataListener(mLoadingDataListener);
                replaceFragment(mLoadingFragment);
            } else {
                showContent();
                loadDefaultData(1);
            }
        }

    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        mIntegralService.getObserver().removeIntegralListener(mIntegralListener);
    }

    private PlayLoadingFragment mLoadingFragment;
    /**
     * Receives the loading fragment's outcome. Success only acts for SCENE_ARENA_PK, the one scene
     * given a loading fragment, and casts the data to the challenge info; failures share
     * onFailImpl with normal load errors; cancelling closes the page.
     */
    private PlayLoadingFragment.LoadingDataListener mLoadingDataListener = new PlayLoadingFragment.LoadingDataListener() {
        @Override
        public void onLoadSuccess(BaseObject data) {
            if (mScene == SCENE_ARENA_PK) {
                showArenaPkScene((OnlineArenaChallengeInfo) data);
            }
        }

        @Override
        public void onLoadFail(BaseObject errorObject) {
            onFailImpl(errorObject);
        }

        @Override
        public void onCancel() {
            finish();
        }
    };

    /**
     * Returns null for every scene except arena PK, which sends onViewCreatedImpl down the
     * direct-load path. The loading fragment is given this fragment's own arguments bundle, not a
     * copy.
     */
    private PlayLoadingFragment getLoadingFragment() {
        if (mScene == SCENE_ARENA_PK) {
            PlayArenaLoadingFragment fragment = BaseUIFragment.newFragment(getActivity(), PlayArenaLoadingFragment.class);
            fragment.setArguments(getArguments());
            fragment.setAnimationType(AnimType.ANIM_NONE);
            return fragment;
        }
        return null;
    }

    @Override
    public void onPreAction(int action, int flag) {
        super.onPreAction(action, flag);
        getLoadingView().setBackgroundColor(Color.TRANSPARENT);
        // The SAS scene shows content as soon as the action starts instead of waiting for its
        // result.
        if (mScene == SCENE_SAS) {
            showContent();
        }
    }

    @Override
    public BaseObject onProcess(int doWhat, int flag, Object... objects) {
        // Builds the URL from fields filled by initArgs and returns the parsed question list. Any
        // scene other than the two free-practice ones falls through to the base class.
        switch (mScene) {
            case SCENE_ARENA_FREE_PRACTICE_PK:
                String url_pk = OnlineServices.getPkQuestionsUrl(mSectionId, mPkStudentId, mPkAddIntegral + "", mPkRank, mGameEra);
                return new DataAcquirer<OnlineQuestionInfo>().get(url_pk, new OnlineQuestionInfo());
            case SCENE_ARENA_FREE_PRACTICE_THOUGH:
                String url_through = OnlineServices.getThroughQuestionsUrl(mSectionId);
                return new DataAcquirer<OnlineQuestionInfo>().get(url_through, new OnlineQuestionInfo());
            default:
                return super.onProcess(doWhat, flag, objects);
        }
    }

    // true when the question template has to be updated before playing
    private boolean checkTemplate() {
        // Every scene constant except SCENE_SAS_TEST is listed, so scene 7 and the default 0
        // return false without prompting.
        switch (mScene) {
            case SCENE_PK:
            case SCENE_THOUGH:
            case SCENE_SINGLE_QUESTION:
            case SCENE_GMC:
            case SCENE_SAS:
            case SCENE_ABILITY:
            case SCENE_ARENA_PK:
            case SCENE_ARENA_FREE_PRACTICE_THOUGH:
            case SCENE_ARENA_FREE_PRACTICE_PK:
                return Utils.promptTemplateUpdate(getActivity(), 1);
            default:
                return false;
        }
    }

    /**
     * The base handler runs first, then question data is validated and the matching free-practice
     * screen is shown. Data of another type skips validation and leaves the question info null.
     */
    @Override
    public void onGet(int what, int flag, BaseObject data, Object... objects) {
        super.onGet(what, flag, data, objects);
        OnlineQuestionInfo onlineQuestionInfo = null;
        if (data instanceof OnlineQuestionInfo) {
            onlineQuestionInfo = (OnlineQuestionInfo) data;
            // An empty question list counts as failure just like a missing one.
            if (onlineQuestionInfo == null || onlineQuestionInfo.questionList == null || onlineQuestionInfo.questionList.isEmpty()) {
                ToastUtils.showShortToast(getActivity(), "获取数据失败");
                // The load-finish listener is told before finish, so the host hears the load ended
                // on this failure path too.
                if (mILoadFinishListener != null) {
                    mILoadFinishListener.onLoadFinish(mScene);
                }
                finish();
                return;
            }
        }
        switch (mScene) {
            case SCENE_ARENA_FREE_PRACTICE_PK:
                showFreePracticePkScene(onlineQuestionInfo);
                break;
            case SCENE_ARENA_FREE_PRACTICE_THOUGH:
                showFreePracticeThroughScene(onlineQuestionInfo);
                break;
        }
    }

    @Override
    public void onFail(int what, int flag, BaseObject data, Object... objects) {
        super.onFail(what, flag, data, objects);
        onFailImpl(data);
    }

    /**
     * Order matters: the host is told loading ended before anything else, then the page always
     * ends with finish. With no network a long toast is shown; a raw result equal to the version
     * error code sets the static flag and asks the update service to check; any other raw result
     * is turned into a hint from ErrorManager; a null error or empty raw result shows a generic
     * failure toast.
     */
    private void onFailImpl(BaseObject errorObject) {
        if (mILoadFinishListener != null) {
            mILoadFinishListener.onLoadFinish(mScene);
        }
        if (!NetworkProvider.getInstance().getNetworkSensor().isNetworkAvailable()) {
            ToastUtils.showLongToast(getActivity(), "暂无网络请稍后再试!");
            finish();
            return;
        }
        if (errorObject != null && !TextUtils.isEmpty(errorObject.getRawResult())) {
            if (TextUtils.equals(ENGLISH_CHINESE_VERSION_ERROR_CODE, errorObject.getRawResult())) {
                UPDATE_FROM_HOMEWORK = true;
                UpdateService updateService = (UpdateService) getSystemService("com.cyvorio.wb_update");
                updateService.checkUpdate(true, null);
            } else {
                String msg = ErrorManager.getInstance().getErrorHint(errorObject.getRawResult(), errorObject.getErrorDescription());
                ToastUtils.showLongToast(getActivity(), msg);
            }
        } else {
            ToastUtils.showLongToast(getActivity(), "获取数据失败!");
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the base class reports loading, every key is consumed; otherwise keys go to the
        // current child when there is one, and its return value is passed back unchanged.
        if (isLoading()) {
            return true;
        }

        if (mCurrentFragment == null) {
            return super.onKeyDown(keyCode, event);
        }

        return mCurrentFragment.onKeyDown(keyCode, event);

    }

    /**
     * Copies the arguments so that adding the question data under BUNDLE_ARGS_HOMEWORK_INFO leaves
     * this fragment's own bundle untouched, then attaches the result listener before showing the
     * play screen.
     */
    private void showFreePracticeThroughScene(OnlineQuestionInfo data) {
        UMengUtils.trackEvent("b_pk_level");
        Bundle arguments = new Bundle(getArguments());
        arguments.putSerializable(BUNDLE_ARGS_HOMEWORK_INFO, data);

        FreePracticeThroughFragment fragment = BaseUIFragment.newFragment(getActivity(), FreePracticeThroughFragment.class);
        fragment.setArguments(arguments);
        fragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
        mCurrentFragment = fragment;
        fragment.setPlayListener(new PlayListener<ThroughResultInfo>() {
            @Override
            public void onResult(ThroughResultInfo throughResultInfo) {
                // After a finished round: pause audio, announce completion, reset play state, then
                // report the integral gained, which can reach mIntegralListener and show a
                // level-up dialog.
                mAudioService.pausePlayback();
                ActionUtils.notifyPlayComplete(MainPlayFragment.this);
                getUIFragmentHelper().resetPlayState();

                // Reports addIntegral as gained and 0 as the total, with the grade id, grade name
                // and level-upgrade info from the result.
                mIntegralService.getObserver().notifyIntegralChanged(throughResultInfo.addIntegral, 0, throughResultInfo.gradeId, throughResultInfo.gradeName, throughResultInfo.levelUpgrade);
                // Coming from the wrong-question list opens the wrong-result page; redo stores the
                // new homework id and restarts the default load with 1, and close ends the page.
                if (isFromWrong()) {
                    getUIFragmentHelper().notifyFriendsDataChange(ActionUtils.ACTION_WRONG_RESULT, null);

                    Bundle bundle = new Bundle(getArguments());
                    bundle.putSerializable(BUNDLE_ARGS_RESULT_INFO, throughResultInfo);
                    mCurrentFragment = newFragment(getActivity(), WrongResultFragment.class);
                    mCurrentFragment.setArguments(bundle);
                    ((WrongResultFragment) mCurrentFragment).setWrongResultListener(new WrongResultFragment.WrongResultListener() {
                        @Override
                        public void onClose() {
                            finish();
                        }

                        @Override
                        public void onRedo(String homework_id) {
                            mHomeworkId = homework_id;
                            loadDefaultData(1);
                        }
                    });

                    replaceFragment(mCurrentFragment);
                } else {
                    // Otherwise the through-result page gets the result plus a section item built
                    // from mSectionId and mSectionName, under literal keys rather than the
                    // BUNDLE_ARGS constants.
                    Bundle bundle = new Bundle(getArguments());
                    bundle.putSerializable(BUNDLE_ARGS_RESULT_INFO, throughResultInfo);

                    OnlineSubSection.SubSectionItemInfo sectionItemInfo = new OnlineSubSection.SubSectionItemInfo();
                    sectionItemInfo.courseSectionID = mSectionId;
                    sectionItemInfo.sectionName = mSectionName;
                    bundle.putSerializable("secionInfo", sectionItemInfo);
                    bundle.putString("gameEra", mGameEra);
                    mCurrentFragment = (FreePracticeThroughResultFragment) Fragment.instantiate(getActivity()
                            , FreePracticeThroughResultFragment.class.getName()
                            , bundle);
                    ((FreePracticeThroughResultFragment) mCurrentFragment).setResultListener(new FreePracticeThroughResultFragment.ThroughResultListener() {
                        @Override
                        public void onContinue() {
                            finish();
                        }
                    });
                    replaceFragment(mCurrentFragment);

                }

            }

            // An error report from the play screen leaves the current screen as it is.
            @Override
            public void onError(Bundle result, ThroughResultInfo errorInfo) {

            }

            // Cancel here calls finish directly, while the two PK scenes post finish through the
            // UI-thread handler.
            @Override
            public void onCancel() {
                //取消创建
                getUIFragmentHelper().resetPlayState();
                finish();
            }


            @Override
            public void onLoaded() {
                if (mILoadFinishListener != null) {
                    mILoadFinishListener.onLoadFinish(mScene);
                }
            }
        });
        replaceFragment(fragment);
    }


    /**
     * Same flow as the through scene, except the result goes straight to a PK result page with no
     * wrong-question branch.
     */
    private void showFreePracticePkScene(OnlineQuestionInfo data) {
        Bundle arguments = new Bundle(getArguments());
        arguments.putSerializable(BUNDLE_ARGS_HOMEWORK_INFO, data);
        FreePracticePKFragment fragment = FreePracticePKFragment.newFragment(getActivity(), FreePracticePKFragment.class);
        fragment.setArguments(arguments);
        fragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
        mCurrentFragment = fragment;
        fragment.setPlayListener(new PlayListener<PKResultInfo>() {

            @Override
            public void onLoaded() {
                if (mILoadFinishListener != null) {
                    mILoadFinishListener.onLoadFinish(mScene);
                }
            }

            @Override
            public void onResult(PKResultInfo pkResultInfo) {
                //跳转结果页面
                mAudioService.pausePlayback();
                getUIFragmentHelper().resetPlayState();
                ActionUtils.notifyPlayComplete(MainPlayFragment.this);
                // Reports base plus bonus integral as one gain, so addIntegral 10 with
                // bonusIntegral 5 is reported as 15.
                mIntegralService.getObserver().notifyIntegralChanged(pkResultInfo.addIntegral + pkResultInfo.bonusIntegral, 0,
                        pkResultInfo.gradeID, pkResultInfo.gradeName, pkResultInfo.integralLevel);
                Bundle bundle = new Bundle(getArguments());
                bundle.putSerializable(BUNDLE_ARGS_RESULT_INFO, pkResultInfo);
                FreePracticePKResultFragment fragment = (FreePracticePKResultFragment) Fragment.instantiate(getActivity(),
                        FreePracticePKResultFragment.class.getName(), bundle);
                mCurrentFragment = fragment;
                // onFinish posts closePage, which calls the outer finish, to the UI-thread handler
                // instead of finishing inside the callback. onSuccess requires
                // setIPKSuccesslistener to have been called first, since the listener is used
                // without a null check.
                fragment.setFinishListener(new ThroughOrPkFragment.FinishListener<PKResultInfo>() {
                    @Override
                    public void onFinish() {
                        UiThreadHandler.post(this::closePage);
                    }

                    private void closePage() {
                        finish();
                    }

                    @Override
                    public void onSuccess() {
                        mIPKSuccessListener.onSuccess();
                    }
                });
                replaceFragment(fragment);
            }

            @Override
            public void onError(Bundle result, PKResultInfo errorInfo) {

            }


            @Override
            public void onCancel() {
                getUIFragmentHelper().resetPlayState();
                // The method reference points at the closePage below, which calls this fragment's
                // finish.
                UiThreadHandler.post(this::closePage);
            }

            private void closePage() {
                finish();
            }
        });
        replaceFragment(fragment);
    }

    /**
     * Receives the challenge data fetched by the loading fragment and passes it to the play screen
     * under BUNDLE_ARGS_CHALLENGE_INFO.
     */
    private void showArenaPkScene(OnlineArenaChallengeInfo data) {
        UMengUtils.trackEvent("b_pk_result");

        Bundle arguments = new Bundle(getArguments());
        arguments.putSerializable(BUNDLE_ARGS_CHALLENGE_INFO, data);
        PlayArenaPkFragment fragment = PlayArenaPkFragment.newFragment(getActivity(), PlayArenaPkFragment.class);
        fragment.setArguments(arguments);
        fragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
        mCurrentFragment = fragment;
        fragment.setPlayListener(new PlayListener<ArenaPkResultInfo>() {

            @Override
            public void onLoaded() {
                if (mILoadFinishListener != null) {
                    mILoadFinishListener.onLoadFinish(mScene);
                }
            }

            @Override
            public void onResult(ArenaPkResultInfo arenaPkResultInfo) {
                //跳转结果页面
                mAudioService.pausePlayback();
                getUIFragmentHelper().resetPlayState();
                ActionUtils.notifyPlayComplete(MainPlayFragment.this);
                // Unlike the other two scenes no integral change is reported here, and the result
                // goes under the literal key "arena_pk_result".
                Bundle bundle = new Bundle(getArguments());
                bundle.putSerializable("arena_pk_result", arenaPkResultInfo);
                ArenaPkResultFragment fragment = (ArenaPkResultFragment) Fragment.instantiate(getActivity(),
                        ArenaPkResultFragment.class.getName(), bundle);
                mCurrentFragment = fragment;
                fragment.setFinishListener(new ThroughOrPkFragment.FinishListener<ArenaPkResultInfo>() {
                    @Override
                    public void onFinish() {
                        UiThreadHandler.post(this::closePage);
                    }

                    private void closePage() {
                        finish();
                    }

                    // The arena result page's success callback has no effect here.
                    @Override
                    public void onSuccess() {

                    }
                });
                replaceFragment(fragment);
            }

            @Override
            public void onError(Bundle result, ArenaPkResultInfo errorInfo) {

            }


            @Override
            public void onCancel() {
                getUIFragmentHelper().resetPlayState();
                UiThreadHandler.post(this::closePage);
            }

            private void closePage() {
                finish();
            }
        });
        replaceFragment(fragment);
    }

    /**
     * Uses a plain replace, which removes whatever child the container held before.
     */
    public void replaceFragment(BaseUIFragment fragment) {
        replaceFragment(fragment, false);
    }

    /**
     * With needDie the old current child is kept in mDiedFragments and the new one is added on
     * top; otherwise it replaces the container's content. commit only schedules the transaction,
     * but mCurrentFragment is updated at once so key events go to the new child straight away.
     */
    public void replaceFragment(BaseUIFragment fragment, boolean needDie) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (needDie) {
            mDiedFragments.add(mCurrentFragment);
            transaction.add(R.id.fl_id_empty, fragment);
        } else {
            transaction.replace(R.id.fl_id_empty, fragment);
        }
        transaction.commit();
        mCurrentFragment = fragment;
    }

    /**
     * Each kept child is removed in its own committed transaction, then the list is emptied so
     * none is removed twice.
     */
    public void removeDiedFragment() {
        if (mDiedFragments != null) {
            if (mDiedFragments != null) {
                for (int i = 0; i < mDiedFragments.size(); i++) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.remove(mDiedFragments.get(i));
                    transaction.commit();
                }
            }
            mDiedFragments.clear();
        }
    }

    /**
     * On panel close this calls the parent class's finish directly.
     */
    private HSlidingPaneLayout.PanelSlideListener mPanelSlideListener = new HSlidingPaneLayout.SimplePanelSlideListener() {
        @Override
        public void onPanelClosed(View panel) {
            MainPlayFragment.super.finish();
        }
    };

    private LevelUpgradeInfo mLevelUpgradeInfo;

    public LevelUpgradeInfo getLevelUpgradeInfo() {
        return mLevelUpgradeInfo;
    }

    /**
     * Acts only when the level was upgraded: shows the level-up dialog without animation and, when
     * the prize name equals the energy-card label, adds the prize count to the stored card count,
     * so 3 cards plus a prize of 2 become 5.
     */
    private IntegralListener mIntegralListener = new IntegralListener() {
        @Override
        public void onIntegralChanged(int integralAdd, int integralTotal, int levelAll, String levelName, LevelUpgradeInfo levelUpgradeInfo) {
            if (levelUpgradeInfo != null && levelUpgradeInfo.upgraded) {
                LevelUpgradeFragment fragment = newFragment(getActivity(), LevelUpgradeFragment.class);
                fragment.setAnimationType(AnimType.ANIM_NONE);
                fragment.setLevelInfo(levelUpgradeInfo);
                showFragment(fragment);
                if ("学习精力卡".equals(levelUpgradeInfo.prizeName)) {
                    mCardService.setPowerCardCount(mCardService.getPowerCardCount() + levelUpgradeInfo.prizeCount);
                }
            }
        }
    };

    private boolean mSubmit = false;

    public boolean isSubmit() {
        return mSubmit;
    }


    /**
     * The constant is the receiver of equals, so a missing BUNDLE_ARGS_FROM entry gives false
     * instead of throwing.
     */
    private boolean isFromClassPK() {
        return PARAMS_FROM_CLASS_PK.equals(getArguments().getString(MainPlayFragment.BUNDLE_ARGS_FROM));
    }

    private boolean isFromRevise() {
        return PARAMS_FROM_REVISE.equals(getArguments().getString(MainPlayFragment.BUNDLE_ARGS_FROM));
    }

    private boolean isFromWrong() {
        return PARAMS_FROM_WRONG.equals(getArguments().getString(MainPlayFragment.BUNDLE_ARGS_FROM));
    }

    private boolean isFromMatch() {
        return PARAMS_FROM_MATCH.equals(getArguments().getString(MainPlayFragment.BUNDLE_ARGS_FROM));
    }

    private boolean isFromExam() {
        return PARAMS_FROM_EXAM.equals(getArguments().getString(MainPlayFragment.BUNDLE_ARGS_FROM));
    }

    private boolean isFromHomework() {
        return PARAMS_FROM_HOMEWORK.equals(getArguments().getString(MainPlayFragment.BUNDLE_ARGS_FROM));
    }

    /**
     * Setters for the host; replacing a listener drops the previous one.
     */
    public void setILoadFinishListener(ILoadFinishListener listener) {
        this.mILoadFinishListener = listener;
    }

    public void setIPKSuccesslistener(IPKSuccessListener listener) {
        mIPKSuccessListener = listener;
    }

    /**
     * Returns the same three scene ids whatever bundle is passed in.
     */
    @Override
    public String[] getFriendIds(Bundle paramBundle) {
        return new String[]{"freePracticeMissionListFragment", "freePracticeFragment", "pkModeFragment"};

    }

    /**
     * Returns no entry animation here; the children set BOTTOM_TO_TOP on themselves when they are
     * created.
     */
    @Override
    protected Animation getAnimationIn() {
        return null;
    }
}
