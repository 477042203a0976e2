/*
 * Shows the outcome of a free-practice round. onCreateViewImpl reads the result from the
 * arguments, fills in the right rate and time, and picks a medal or fail image. On a pass, or when
 * opened from class PK, it plays the win sound and starts looping reward animations.
 * onViewCreatedImpl then either posts the box drop directly or starts async action 2; onProcess
 * runs the requests for actions 0, 1 and 2, and onGet handles each reply, with action 2 going on
 * to request action 1 (the ad). Box-drop, level-up, sign-in and PK list screens are stacked on top
 * with showFragment. The continue button, the back key and finish all end in the
 * ThroughResultListener that the host sets through setResultListener.
 */
package com.example.rapid.arena.freepractice;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.rapid.arena.MainPlayFragment;
import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlinePunchInfo;
import com.example.rapid.arena.bean.OnlineSubSection;
import com.example.rapid.arena.dialog.BoxDropFragment;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.bean.OnlineAdInfo;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.dialog.LevelUpgradeFragment;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.HashMap;
import java.util.List;

public class FreePracticeThroughResultFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Read from the arguments in onCreateViewImpl and used only by action 0 to build the PK select
     * URL.
     */
    private String sectionId;

    private String sectionName;

    /**
     * Passed on to FreePracticePKListFragment under "gameEra". onCreateImpl assigns it twice, so
     * the value read from the "gameEra" argument is the one that stays.
     */
    private String gameEra;

    /**
     * Created by playRewardAnimation and cancelled and nulled by stopRewardAnimation, as are the
     * three shining animators. All four are non-null only while the reward animation runs.
     */
    private ObjectAnimator starsAlphaAnimator;

    private ObjectAnimator shiningRotationAnimator;

    private ObjectAnimator shiningScaleXAnimator;

    private ObjectAnimator shiningScaleYAnimator;

    private ObjectAnimator pendingAnimator;


    /**
     * Called when the user leaves the result: by the continue button, by the back key when no box
     * drop is open, and after finish() on a later UI-thread turn.
     */
    public static interface ThroughResultListener{
        void onContinue();
    }

    /**
     * Round outcome from the "bundle_args_result_info" argument. onCreateViewImpl, the action 2
     * URL and both box-drop paths read it without a null check, so the argument must be present.
     */
    private ThroughResultInfo resultInfo;

    /**
     * Only passed on to the PK list under the "secionInfo" key.
     */
    private OnlineSubSection.SubSectionItemInfo subSectionInfo;

    private ImageView resultHintImage;

    private TextView rightRatePercentText;

    private TextView spendTimeText;

    private TextView continueText;

    private View otherButton;

    private View resultPanel;

    private TextView rewardText;

    private TextView integralText;

    private ImageView rewardStarsImage;

    private ImageView rewardShiningImage;

    private ThroughResultListener resultListener;

    //顶部标签
    private TextView titleText;

    private ImageView backButton;

    private ImageView monkeyImage;

    private ImageView adImage;
    /**
     * Holds the latest box-drop screen so that onKeyDown can close it before handling back in any
     * other way.
     */
    private BoxDropFragment boxDropFragment;

    /**
     * Uses getArguments() without a null check, unlike onCreateViewImpl, so the fragment must be
     * created with arguments.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        gameEra = getArguments().getString("bundle_args_pk_gameEra");
        subSectionInfo = (OnlineSubSection.SubSectionItemInfo) getArguments().getSerializable("secionInfo");
        gameEra = getArguments().getString("gameEra");
    }

    /**
     * Inflates the result layout, binds the views and sets the labels from resultInfo. For
     * example, a rightRate of 85 shows "85%". The monkey image gets a click handler but starts
     * hidden, so that branch of clickListener only fires if it is made visible elsewhere.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if(getArguments()!= null){
            sectionId = getArguments().getString("bundle_args_sectionId");
            sectionName = getArguments().getString("bundle_args_sectionName");
            resultInfo = (ThroughResultInfo) getArguments()
                    .getSerializable("bundle_args_result_info");
        }
        View resultView = View.inflate(getActivity(),R.layout.arena_layout_through_free_practice_result,null);
        adImage = resultView.findViewById(R.id.iv_ad);
        resultHintImage = (ImageView) resultView.findViewById(R.id.through_result_hint);
        rightRatePercentText = (TextView) resultView.findViewById(R.id.through_result_rightrate_percent);
        spendTimeText = (TextView) resultView.findViewById(R.id.through_result_spendtime);
        continueText = (TextView) resultView.findViewById(R.id.through_continue);
        otherButton = resultView.findViewById(R.id.through_other);
        resultPanel = resultView.findViewById(R.id.through_result_panel);
        rewardText = (TextView) resultView.findViewById(R.id.tv_through_result_reward);
        integralText = (TextView) resultView.findViewById(R.id.tv_through_result_integral);
        rewardStarsImage = (ImageView) resultView.findViewById(R.id.iv_through_result_reward_stars);
        rewardShiningImage = (ImageView) resultView.findViewById(R.id.iv_through_result_reward_shining);

        //顶部标签
        backButton = (ImageView) resultView.findViewById(R.id.iv_free_practice_through_back);
        titleText = (TextView)  resultView.findViewById(R.id.tv_free_practice_through_title);
        monkeyImage = resultView.findViewById(R.id.iv_monkey);
        monkeyImage.setOnClickListener(clickListener);
        monkeyImage.setVisibility(View.GONE);
        titleText.setText(sectionName);

        rightRatePercentText.setText(resultInfo.rightRate+"%");
        spendTimeText.setText(DateUtil.formatTime((int) resultInfo.spendTime));

        backButton.setOnClickListener(clickListener);
        continueText.setOnClickListener(clickListener);
        otherButton.setOnClickListener(clickListener);

        // A pass is a pass value of "Y" in any letter case, so "y" also counts. A class-PK launch
        // takes this branch even when pass is not "Y".
        if ("Y".equalsIgnoreCase(resultInfo.pass) || isFromClassPk()) {
            UMengUtils.trackEvent("b_pk_level_win");
            getUIFragmentHelper().playSound(
                    "music/winwinwin.mp3",
                    false);
            // medalType 0, 1 and 2 pick gold, silver and copper. Any other value, such as 3 or -1,
            // falls back to gold.
            switch (resultInfo.medalType) {
                case 0:
                    resultHintImage.setImageResource(R.drawable.free_practice_through_result_gold);
                    break;
                case 1:
                    resultHintImage.setImageResource(R.drawable.free_practice_through_result_silver);
                    break;
                case 2:
                    resultHintImage.setImageResource(R.drawable.free_practice_through_result_copper);
                    break;
                default:
                    resultHintImage.setImageResource(R.drawable.free_practice_through_result_gold);
                    break;
            }
            otherButton.setVisibility(View.VISIBLE);
            continueText.setText("继续闯关");
            // The reward and integral texts are hidden on a win; the fail branch leaves them as
            // the layout sets them.
            rewardText.setVisibility(View.INVISIBLE);
            integralText.setVisibility(View.INVISIBLE);

            // Reward animations start only on this branch. On a fail, the star and shining images
            // keep the visibility the layout gives them.
            playRewardAnimation();

            // The class-PK override runs after the switch. It forces the gold image, hides the
            // other button and relabels continue, so medalType has no visible effect there.
            if(isFromClassPk()){
                resultHintImage.setImageResource(R.drawable.free_practice_through_result_gold);
                otherButton.setVisibility(View.GONE);
                continueText.setText("确认");
            }
        } else {
            UMengUtils.trackEvent("b_pk_level_lose");
            getUIFragmentHelper().playSound(
                    "music/battle_lost_02.mp3",
                    false);
            resultHintImage.setImageResource(R.drawable.free_practice_through_result_fail);
            continueText.setText("重新闯关");
            otherButton.setVisibility(View.GONE);
        }
        // When the result carries a box, an empty FrameLayout with id fl_id_empty is added to the
        // root view. This step is skipped when getRootView() is null.
        if(getRootView()!= null && resultInfo.box != null ){
            FrameLayout boxDrop = new FrameLayout(getActivity());
            boxDrop.setId(R.id.fl_id_empty);
            getRootView().addView(boxDrop);
        }
        return resultView;
    }
    /**
     * Dispatches by view id. Continue logs the event and calls the listener. The other button asks
     * loadDefaultData for id 2. Back calls finish(). The monkey opens the "graded" module's main
     * scene through the ModuleManager system service.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.through_continue) {
                UMengUtils.trackEvent("b_pk_result_ok");
                BoxLogUtils.logEvent("ssjxtz");
                if (resultListener != null) {
                    resultListener.onContinue();
                }
            } else if (i == R.id.through_other) {
                BoxLogUtils.logEvent("ssjxqt");
                loadDefaultData(2);

            } else if (i == R.id.iv_free_practice_through_back) {
                finish();

            } else if (i == R.id.iv_monkey) {
                ModuleManager manager;
                manager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
                manager.openFragment(FreePracticeThroughResultFragment.this, "graded", "scene_graded_main", null);
            }
        }
    };
    /**
     * When isAndroidAiClassNew() is true, the box drop is shown without any network request.
     * Otherwise loadData(2,2) runs the punch request, and its onGet decides on the box drop and
     * the sign-in dialog, then loads the ad.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (OnlineServices.isAndroidAiClassNew()) {
            postShowBoxDrop();
        } else {
            loadData(2,2);
        }
    }

    private void postShowBoxDrop() {
        // Queued on the UI thread rather than called inline, so showFragment runs after view
        // creation has returned.
        UiThreadHandler.post(() -> showBoxDrop());
    }

    /**
     * Does nothing when the result has no box. The prize goes in under "prize_key" with from_type
     * 1. When the box drop finishes with an upgraded level, a LevelUpgradeFragment follows. Unlike
     * the copy in onGet, this path never shows the sign-in dialog.
     */
    private void showBoxDrop() {
        if (resultInfo.box != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("prize_key", resultInfo.box);
            bundle.putInt("from_type", 1);
            boxDropFragment = BaseUIFragment.newFragment(getActivity(), BoxDropFragment.class);
            boxDropFragment.setArguments(bundle);
            boxDropFragment.setAnimationType(AnimType.ANIM_NONE);
            boxDropFragment.setOnFinishListener(new BoxDropFragment.OnFinishListener() {
                @Override
                public void onFinish(final LevelUpgradeInfo levelUpgradeInfo) {
                    if (levelUpgradeInfo != null
                            && levelUpgradeInfo.upgraded) {
                        LevelUpgradeFragment levelUpgradeFragment = BaseUIFragment.newFragment(getActivity(),
                                LevelUpgradeFragment.class);
                        levelUpgradeFragment.setAnimationType(AnimType.ANIM_NONE);
                        levelUpgradeFragment.setLevelInfo(levelUpgradeInfo);
                        showFragment(levelUpgradeFragment);
                    }
                }
            });
            showFragment(boxDropFragment);
        }
    }

    /**
     * Maps action ids to requests: 0 fetches the PK rank list for sectionId through acquire, 1
     * fetches the arena ad, and 2 fetches the punch toast. Any other id goes to the superclass.
     */
    @Override
    public BaseObject onProcess(int action, int resultType, Object... objects) {
        DataAcquirer<BaseObject> acquirer = new DataAcquirer<BaseObject>();
        BaseObject result;
        if(action == 0){
            String url;
            url = OnlineServices.getPkSelectUrl(sectionId);
            result = acquirer
                    .acquire(url, new OnlineRankInfo(), -1L);
            return result;
        }else if(action == 1){
            result = acquirer.get(OnlineServices.getAdArenaThroughUrl(), new OnlineAdInfo());
            return result;
        }else if(action == 2){
            // Action 2 takes the section id from the saved PUNCH_SECTION_ID preference, not from
            // the sectionId field, and adds the rate, answer time and right/total counts from
            // resultInfo.
            String sectionid = AppPreferences.getStringValue("PUNCH_SECTION_ID");
            String url = OnlineServices.getPunchToastUrl(sectionid, resultInfo.rightRate,
                resultInfo.answerSpendTime, resultInfo.rightCount, resultInfo.totalCount);
            result = acquirer.get(url, new OnlinePunchInfo());
            return result;
        }
        return super.onProcess(action, resultType,objects);
    }

    /**
     * Handles each request's result by action id. Each branch starts other screens or requests, so
     * the order of replies decides what appears on top.
     */
    @Override
    public void onGet(int action, int resultType, BaseObject result,Object... objects) {
        super.onGet(action, resultType, result,objects);
        if(action == 0){
            // Acts only on an OnlineRankInfo; a null result or any other type does nothing. The PK
            // list closes this fragment through finish() once it reports that loading is done.
            if(result != null && result instanceof OnlineRankInfo){
                List<OnlineRankInfo.RankUserInfo> userInfos = ((OnlineRankInfo) result).rankList;
                Bundle bundle = new Bundle();
                bundle.putSerializable("secionInfo", subSectionInfo);
                bundle.putString("gameEra", gameEra);
                FreePracticePKListFragment practicePKListFragment = (FreePracticePKListFragment) Fragment.instantiate(getActivity(),FreePracticePKListFragment.class.getName(), bundle);
                practicePKListFragment.setLoadFinishListener(new MainPlayFragment.ILoadFinishListener() {
                    @Override
                    public void onLoadFinish(int type) {
                        finish();
                    }
                });
                showFragment(practicePKListFragment);
            }
        }else if(action == 1){
            final OnlineAdInfo onlineAdInfo = (OnlineAdInfo)result;
            // Only the first popup entry is used. A null or empty list leaves the ad image as it
            // was.
            if(onlineAdInfo.popwindowList !=null && onlineAdInfo.popwindowList.size() >0){
                OnlineAdInfo.PopwindowBean popwindow = onlineAdInfo.popwindowList.get(0);
                HashMap<String,String> parapmsView = new HashMap<String, String>();
                // The same "adxscg" event is logged with event "2" when the ad is shown and event
                // "1" when it is clicked, each carrying the ad id.
                parapmsView.put("event", "2");
                parapmsView.put("adId", popwindow.adId+"");
                BoxLogUtils.logEvent("adxscg", parapmsView, true);
                adImage.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().display(popwindow.imageUrl,adImage,0);

                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String,String> params1= new HashMap<String, String>();
                        params1.put("event", "1");
                        params1.put("adId", popwindow.adId+"");
                        BoxLogUtils.logEvent("adxscg", params1, true);
                        // Stores "1.11_" plus the ad id before opening the jump URL; ad id 42
                        // gives "1.11_42".
                        AppPreferences.setStringValue("payment_channel_log","1.11"+"_"+popwindow.adId);
                        WebUtils.openHybridInMain(FreePracticeThroughResultFragment.this, popwindow.jumpUrl);
                    }
                });
            }
        }else if(action == 2){
            final OnlinePunchInfo punchInfo = (OnlinePunchInfo) result;
            Bundle bundle = new Bundle();
            // Sent to the friends named by getFriendIds, marking that punching has ended so the
            // punch detail can refresh.
            bundle.putString(ActionUtils.KEY_ACTION, "action_refresh_punch_detail");
            bundle.putBoolean("action_is_punch_end", true);
            notifyFriendsDataChange(bundle);
            // The flag key is "isPure" followed by the current user id. Any exception while
            // reading it leaves ispure false.
            boolean ispure = false;
            try {
                ispure = AppPreferences
                    .getBoolValue("isPure"+ Utils.getCurrentUserId() , false);
            } catch (Exception e) {
            }
            // Three cases apply when the user is not pure. With a box, the box drop shows first
            // and the sign-in dialog follows from its finish callback when showSignIn is set. With
            // no box but showSignIn set, sign-in shows at once. A pure user gets neither.
            if (!ispure && resultInfo.box != null) {
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("prize_key", resultInfo.box);
                bundle1.putInt("from_type", 1);
                boxDropFragment = BaseUIFragment.newFragment(getActivity(), BoxDropFragment.class);
                boxDropFragment.setArguments(bundle1);
                boxDropFragment.setAnimationType(AnimType.ANIM_NONE);
                boxDropFragment.setOnFinishListener(new BoxDropFragment.OnFinishListener() {
                    @Override
                    public void onFinish(final LevelUpgradeInfo levelUpgradeInfo) {
                        if (levelUpgradeInfo != null
                            && levelUpgradeInfo.upgraded) {
                            LevelUpgradeFragment levelUpgradeFragment = BaseUIFragment.newFragment(getActivity(),
                                LevelUpgradeFragment.class);
                            levelUpgradeFragment.setAnimationType(AnimType.ANIM_NONE);
                            levelUpgradeFragment.setLevelInfo(levelUpgradeInfo);
                            showFragment(levelUpgradeFragment);
                        }
                        if(punchInfo.showSignIn){
                            showSignInDialog(punchInfo);
                        }
                    }
                });
                showFragment(boxDropFragment);
            }else if(!ispure &&  punchInfo.showSignIn){
                showSignInDialog(punchInfo);
            }
            // The ad request (action 1) runs only for non-pure users and only after the punch
            // reply. So the ad image appears after the box drop or sign-in dialog has been
            // started.
            if(!ispure){
                loadData(1,2);
            }
        }
    }

    /**
     * bindPunchInfo runs right after createCenterDialog and uses SignInDialog's text views, which
     * are set only in its onCreateView. So creating the dialog must already have built its view.
     * Showing is queued on the UI thread and skipped if the dialog reports it is already shown.
     */
    private void showSignInDialog(OnlinePunchInfo punchInfo) {
        SignInDialog dialog = (SignInDialog) FrameDialog
            .createCenterDialog(getActivity(), SignInDialog.class, 0);
        dialog.bindPunchInfo(punchInfo);
        if(!dialog.isShown()){
            UiThreadHandler.post(() -> displaySignInDialog(dialog));
        }
    }

    private void displaySignInDialog(SignInDialog dialog)
    {
        dialog.show(this);
    }

    /**
     * Back first closes an open box drop. Otherwise, with a listener set, it consumes the key and
     * calls onContinue without finishing this fragment. Only with no listener does the default
     * handling apply.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (boxDropFragment != null && !boxDropFragment.isFinishing()) {
                boxDropFragment.finish();
                return true;
            }else if (resultListener != null) {
                resultListener.onContinue();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels the animators, which repeat without end, before the superclass tears down the view.
     */
    @Override
    public void onDestroyViewImpl() {
        stopRewardAnimation();
        if (pendingAnimator != null) {
            pendingAnimator.cancel();
            pendingAnimator = null;
        }

        super.onDestroyViewImpl();
    }

    /**
     * Defers to the UI thread: the superclass finish runs first, then the listener's onContinue,
     * in the same posted task. Back-button and PK-list closes therefore also notify the listener.
     */
    @Override
    public void finish() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                FreePracticeThroughResultFragment.super.finish();
                if (resultListener != null) {
                    resultListener.onContinue();
                }
            }
        });
    }

    public void setResultListener(ThroughResultListener listener) {
        resultListener = listener;
    }

    /**
     * True only when the "bundle_args_from" argument equals "params_from_classPk". Arguments must
     * be non-null.
     */
    private boolean isFromClassPk() {
        return "params_from_classPk".equals(getArguments().getString("bundle_args_from"));
    }

    /**
     * Stops any earlier run first so a replay does not leave a second set of animators. Stars fade
     * 0→1→0 over 2000 ms and repeat. The shining image turns 360° every 5000 ms and repeats, and
     * it scales up from 0 over 250 ms once, accelerating. Both images are made visible after the
     * animators start.
     */
    private void playRewardAnimation() {
        stopRewardAnimation();
        PropertyValuesHolder pvhOpacityInOut = PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 0f);
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat("rotation", 0f, 360f);
        PropertyValuesHolder pvhXScaleTile = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder pvhYScaleTile = PropertyValuesHolder.ofFloat("ScaleY", 0f, 1f);

        starsAlphaAnimator = ObjectAnimator
            .ofPropertyValuesHolder(rewardStarsImage, pvhOpacityInOut);
        starsAlphaAnimator.setDuration(2000);
        starsAlphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        starsAlphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        starsAlphaAnimator.setInterpolator(new LinearInterpolator());

        shiningRotationAnimator = ObjectAnimator.ofPropertyValuesHolder(
            rewardShiningImage, pvhRotation);
        shiningRotationAnimator.setDuration(5000);
        shiningRotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shiningRotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        shiningRotationAnimator.setInterpolator(new LinearInterpolator());

        shiningScaleXAnimator = ObjectAnimator.ofPropertyValuesHolder(rewardShiningImage,
            pvhXScaleTile);
        shiningScaleXAnimator.setDuration(250);
        shiningScaleXAnimator.setInterpolator(new AccelerateInterpolator());

        shiningScaleYAnimator = ObjectAnimator.ofPropertyValuesHolder(rewardShiningImage,
            pvhYScaleTile);
        shiningScaleYAnimator.setDuration(250);
        shiningScaleYAnimator.setInterpolator(new AccelerateInterpolator());

        starsAlphaAnimator.start();
        shiningRotationAnimator.start();
        shiningScaleXAnimator.start();
        shiningScaleYAnimator.start();

        rewardStarsImage.setVisibility(View.VISIBLE);
        rewardShiningImage.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both images whether or not anything is running. Each animator is null-checked, so
     * calling this before any play only changes visibility.
     */
    private void stopRewardAnimation() {

        rewardStarsImage.setVisibility(View.INVISIBLE);
        rewardShiningImage.setVisibility(View.INVISIBLE);

        if (starsAlphaAnimator != null) {
            starsAlphaAnimator.cancel();
            starsAlphaAnimator = null;
        }
        if (shiningRotationAnimator != null) {
            shiningRotationAnimator.cancel();
            shiningRotationAnimator = null;
        }
        if (shiningScaleXAnimator != null) {
            shiningScaleXAnimator.cancel();
            shiningScaleXAnimator = null;
        }
        if (shiningScaleYAnimator != null) {
            shiningScaleYAnimator.cancel();
            shiningScaleYAnimator = null;
        }
    }

    /**
     * Names the receiver of notifyFriendsDataChange, so action 2's refresh bundle goes to
     * "SignInDetailFragment".
     */
    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"SignInDetailFragment"};
    }
}
