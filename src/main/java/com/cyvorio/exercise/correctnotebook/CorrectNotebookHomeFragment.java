/*
 * Shows one subject's daily wrong-question correction page: today's correction counts, a coloured
 * activity bar with a bubble for the next reward tier, and looping Lottie miner and treasure-box
 * animations chosen from the activity value. A load action reaches onProcess, which fetches either
 * today's info or a reward claim from the server, and its result reaches onGet. onGet stores the
 * info in mInfo and calls refreshView, which fills the texts and then runs reLayoutActivePercent
 * and startLottieAnimation. Click handlers read mInfo, so they do nothing until the first load has
 * finished. Card updates, closing the reward dialog and submit broadcasts all reload with type 2,
 * which skips the page-view event that the first load (type 1) logs.
 */
package com.cyvorio.exercise.correctnotebook;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.exercise.ExercisePayPageFragment;
import com.cyvorio.exercise.ExerciseUnitListFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.base.WebFragment;
import com.cyvorio.exercise.chinese.ExerciseChinesePayPageFragment;
import com.cyvorio.exercise.chinese.ExerciseChineseUnitListFragment;
import com.cyvorio.exercise.correctnotebook.bean.CorrectNotebookRewardInfo;
import com.cyvorio.exercise.correctnotebook.bean.CorrectNotebookTreasuserInfo;
import com.cyvorio.exercise.english.ExerciseEnglishPayPageFragment;
import com.cyvorio.exercise.english.ExerciseEnglishUnitListFragment;
import com.cyvorio.exercise.studycard.ExerciseChineseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.studycard.ExerciseEnglishStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.card.CardInfoUpdateListener;
import com.cyvorio.rc.commons.widgets.StrokeTextView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The subject type comes from the arguments. It decides the layout, the assets, the server URLs,
 * the pay pages and the event-id prefix; only 0, 1 and 2 are handled, and 0 (math) is the fallback
 * in most switches.
 */
@Scene("correctNotebookHomeFragment")
public class CorrectNotebookHomeFragment extends BaseUIFragment implements View.OnClickListener {
    /**
     * Action code for claiming the reward box; onProcess and onGet treat every other action as a
     * load of today's info.
     */
    private static int ACCTION_GET_REWARD = 1001;
    /**
     * Argument key for the subject type: 0 math, 1 Chinese, 2 English. A missing key reads as 0
     * because Bundle.getInt returns 0 by default.
     */
    public static String BUNDLE_AGRS_SUBJECT_TYPE = "bundle_args_subject_type";

    /**
     * The annotated view fields are never assigned in this class, so they must already be filled
     * from the inflated layout when registListener runs in onViewCreatedImpl.
     */
    @AttachViewStrId("iv_back")
    private View mBackView;
    @AttachViewStrId("tv_rule")
    private View mRuleView;
    @AttachViewStrId("img_box")
    private View mImgBox;
    /**
     * Clicking the box animation claims the reward or opens a pay page (see boxClick).
     */
    @AttachViewStrId("box_animation_view")
    private LottieAnimationView boxAnimationView;
    @AttachViewStrId("miner_animation_view")
    private LottieAnimationView minerAnimationView;
    @AttachViewStrId("rl_treasure_tag")
    private View mTreasureTagView;
    @AttachViewStrId("tv_toast")
    private TextView mToastTv;

    @AttachViewStrId("tv_treasure_gold")
    private TextView mRewardGoldTv;
    @AttachViewStrId("tv_treasure_score")
    private TextView mRewardScoreTv;
    @AttachViewStrId("tv_non_problem_detail")
    private TextView mNonProblemDetailTv;

    @AttachViewStrId("tv_problem_precent")
    private TextView mProblemPercentTv;
    @AttachViewStrId("tv_problem_detatil")
    private TextView mProblemDetailTv;
    @AttachViewStrId("rl_problem_detail")
    private View mProblemDetailView;
    @AttachViewStrId("tv_next")
    private TextView mNextBtn;
    @AttachViewStrId("rl_next_reward_tip")
    private RelativeLayout mNextRewardTipLv;
    @AttachViewStrId("tv_next_reward_gold")
    private TextView mNextRewardGoldTv;
    @AttachViewStrId("tv_next_reward_score")
    private TextView mNextRewardScoreTv;

    @AttachViewStrId("rl_active_bg")
    private View mActivePercentBg;
    /**
     * Only one of the two percent labels holds text at a time; reLayoutActivePercent chooses
     * between them by the activity value.
     */
    @AttachViewStrId("tv_active")
    private StrokeTextView mActivePercentTv;
    @AttachViewStrId("tv_active_low")
    private StrokeTextView mActiveLowPercentTv;

    @AttachViewStrId("tv_next_reward_tip")
    private TextView mNextRewardTipTv;

    /**
     * Looked up on the host activity in onCreateImpl; its observer receives
     * mCardInfoUpdateListener in registListener, and onDestroyImpl removes it again.
     */
    protected CardService mCardService;
    private CardInfoUpdateListener mCardInfoUpdateListener;

    /**
     * Null until the first onGet; boxClick and nextClick return early while it is null.
     */
    private CorrectNotebookTreasuserInfo mInfo;
    private int mSubjectType = 0;
    private int mPayStatus = -1;
    /**
     * Inserted into the correction-rate text; onCreateViewImpl sets it to the subject's Chinese
     * name.
     */
    private String mSubjectName = "数学";

    /**
     * These asset paths are rebuilt by getLottieData each time startLottieAnimation runs.
     */
    private String minerJsonPath;
    private String minerAssetPath;
    private String boxJsonPath;
    private String boxAssetPath;

    /**
     * Taken from the arguments and passed on to the list and unit-list pages this fragment opens.
     */
    private String pageChannelId;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setTitleStyle(1);
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        if (getArguments() != null) {
            mSubjectType = getArguments().getInt(BUNDLE_AGRS_SUBJECT_TYPE);
            pageChannelId=getArguments().getString("pageChannelId");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        switch (mSubjectType) {
            case 0:
            default:
                mSubjectName = "数学";
                return View.inflate(getContext(), R.layout.correct_notebook_mathhome_fragment, null);
            case 1:
                mSubjectName = "语文";
                return View.inflate(getContext(), R.layout.correct_notebook_chinesehome_fragment, null);
            case 2:
                mSubjectName = "英语";
                return View.inflate(getContext(), R.layout.correct_notebook_englishhome_fragment, null);
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        registListener();
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<>();
        if (action == ACCTION_GET_REWARD) {
            return dataAcquirer.acquire(OnlineServices.getNotebookPayoutAwardUrl(mSubjectType), new CorrectNotebookRewardInfo(), -1L);
        } else {
            return dataAcquirer.acquire(OnlineServices.getShowTodayCorrectInfoUrl(mSubjectType), new CorrectNotebookTreasuserInfo(), -1L);
        }
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        super.onGet(action, type, result, objects);
        if (action == ACCTION_GET_REWARD) {
            showRewardDialog((CorrectNotebookRewardInfo) result);
        } else {
            mInfo = (CorrectNotebookTreasuserInfo) result;
            mPayStatus = mInfo.payStatus;
            refreshView();
            if (type == 1) {
                uMengCount(1);
            }
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        startLottieAnimation();
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        stopLottieAnimation();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        stopLottieAnimation();
        if (mCardService != null && mCardInfoUpdateListener != null) {
            mCardService.getCardObserver().removeListener(mCardInfoUpdateListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_rule) {
            jumpToRule();
        } else if (v.getId() == R.id.box_animation_view) {
            boxClick();
        } else if (v.getId() == R.id.tv_next) {
            nextClick();
        }
    }

    private void registListener() {
        mBackView.setOnClickListener(this);
        mRuleView.setOnClickListener(this);
        boxAnimationView.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        // A card-info change reloads today's info with type 2, so the page refreshes without
        // logging a second page view.
        mCardInfoUpdateListener = new CardInfoUpdateListener() {

            @Override
            public void onCardInfoUpdate() {
                loadDefaultData(2);
            }

        };
        mCardService.getCardObserver().addListener(mCardInfoUpdateListener);
    }

    private void refreshView() {
        // The tier is computed even when there are no wrong questions, because
        // reLayoutActivePercent always needs it for the next-reward bubble.
        RewardInfo rewardInfo = getRewardInfo(mInfo.activeValue);
        // With no wrong questions today, rewards show as zero, both percent labels and the problem
        // details are hidden, and the button leads to more exercises.
        if (mInfo.totalCnt <= 0) {
            mToastTv.setText("开始订正错题，小象就会开始挖宝啦");

            setTreasureTagView(mInfo.showType);
            mRewardGoldTv.setText("x" + 0);
            mRewardScoreTv.setText("x" + 0);

            mActivePercentTv.setVisibility(View.GONE);
            mActiveLowPercentTv.setVisibility(View.GONE);

            mNonProblemDetailTv.setVisibility(View.VISIBLE);
            mProblemDetailView.setVisibility(View.GONE);

            mNextBtn.setText("查看更多好题");
        } else {
            mToastTv.setText(rewardInfo.tipText);

            setTreasureTagView(mInfo.showType);
            // VIP users see base plus VIP amounts: coin 10 and vipCoin 10 show "x20", while a
            // non-VIP user with the same values sees "x10".
            mRewardGoldTv.setText("x" + (mInfo.isExerciseVip ? (mInfo.coin + mInfo.vipCoin) : mInfo.coin));
            mRewardScoreTv.setText("x" + (mInfo.isExerciseVip ? (mInfo.score + mInfo.vipScore) : mInfo.score));

            mActivePercentTv.setVisibility(View.VISIBLE);
            mNonProblemDetailTv.setVisibility(View.GONE);
            mProblemDetailView.setVisibility(View.VISIBLE);

            // The rate is truncated, not rounded: activeValue 0.3 gives 30.000000000000004, shown
            // as 30 in white via the font tag.
            mProblemPercentTv.setText(Html.fromHtml("已改正" + mInfo.correctCnt + "/" + mInfo.totalCnt + "道" + mSubjectName + "错题,改错率"
                    + " <font color ='#ffffff'>" + (int) (mInfo.activeValue * 100.00) + "%</font>"));
            mProblemDetailTv.setText("包含" + mInfo.notebookTotalCnt + "道练习错题," + mInfo.exerciseTotalCnt + "道同步练错题");
            // Only an exact value of 1.0 switches the button to reviewing corrected questions;
            // nextClick uses the same test to pick the list type.
            if (mInfo.activeValue == 1.00) {
                mNextBtn.setText("复习已改正错题");
            } else {
                mNextBtn.setText("前去订正，提高活力值");
            }
        }
        reLayoutActivePercent(rewardInfo);
        startLottieAnimation();
    }

    private void setTreasureTagView(int showType) {
        // TYPE_THREE selects the "add" tag images and every other show type the "today" ones; a
        // subject type outside 0 to 2 leaves the background unchanged.
        if (showType == CorrectNotebookTreasuserInfo.TYPE_THREE) {
            switch (mSubjectType) {
                case 0:
                    mTreasureTagView.setBackgroundResource(R.drawable.treasure_math_add);
                    break;
                case 1:
                    mTreasureTagView.setBackgroundResource(R.drawable.treasure_chinese_add);
                    break;
                case 2:
                    mTreasureTagView.setBackgroundResource(R.drawable.treasure_english_add);
                    break;
            }
        } else {
            switch (mSubjectType) {
                case 0:
                    mTreasureTagView.setBackgroundResource(R.drawable.treasure_math_today);
                    break;
                case 1:
                    mTreasureTagView.setBackgroundResource(R.drawable.treasure_chinese_today);
                    break;
                case 2:
                    mTreasureTagView.setBackgroundResource(R.drawable.treasure_english_today);
                    break;
            }
        }
    }

    /**
     * Fills the next-tier reward texts, chooses the label, bubble background and bar colour by
     * band, then sizes the bar and moves the bubble on a later UI-thread message.
     */
    private void reLayoutActivePercent(RewardInfo rewardInfo) {
        mNextRewardTipLv.setVisibility(View.VISIBLE);
        // The bar's full width is the screen width minus 100dp (80dp on the left plus 20dp). For
        // example, a 1080px screen at 3x density gives 1080 - 240 - 60 = 780px.
        final int progressWidth = UIUtils.getScreenWidth(getActivity()) - UIUtils.dip2px(80.0F) - UIUtils.dip2px(20.0F);
        // The next tier's rewards are doubled for VIP users: the 0.4 to 0.6 tier's 12 shows as
        // "x24".
        mNextRewardGoldTv.setText("x" +  (mInfo.isExerciseVip ? rewardInfo.goldReward * 2 : rewardInfo.goldReward));
        mNextRewardScoreTv.setText("x" +  (mInfo.isExerciseVip ? rewardInfo.scoreReward * 2 : rewardInfo.scoreReward));

         // At or below 10% the bar is at most a tenth of progressWidth wide, so the number goes in
         // the separate low label and the bar label is emptied.
         if (mInfo.activeValue <= 0.1) {
            mActiveLowPercentTv.setText((int) (mInfo.activeValue * 100.00) + "%");
            mActivePercentTv.setText("");
        } else {
            mActiveLowPercentTv.setText("");
            mActivePercentTv.setText((int) (mInfo.activeValue * 100.00) + "%");
        }

         // The hint appears only while correction is incomplete and there are wrong questions.
         if (mInfo.activeValue < 1.00 && mInfo.totalCnt > 0) {
            mNextRewardTipTv.setVisibility(View.VISIBLE);
            // This is the number of further corrections needed to reach the tier's target ratio.
            // With total 10 and correct 3 (ratio 0.3), the target is 0.4, so ceil(4.0) - 3 = 1. A
            // result of zero or less is shown as 1.
            int reCorrectCount = (int) (Math.ceil(mInfo.totalCnt * rewardInfo.correctRatio) - mInfo.correctCnt);
            mNextRewardTipTv.setText("再订正" + (reCorrectCount <= 0 ? 1 : reCorrectCount) + "题" + "，" + "每天即可领取更多的奖励哦");
        } else {
            mNextRewardTipTv.setVisibility(View.GONE);
        }

        // From 80% on, the bubble uses the right-pointing background, which matches the right-edge
        // placement in the posted runnable.
        if(mInfo.activeValue >= 0.80){
            mNextRewardTipLv.setBackgroundResource(R.drawable.treasure_bubble_right);
        } else {
            mNextRewardTipLv.setBackgroundResource(R.drawable.treasuer_bubble_middle);
        }

        // Colour bands are below 0.2, from 0.2 up to 0.6, and 0.6 or above.
        if (mInfo.activeValue < 0.20) {
            mActivePercentTv.setBackgroundResource(R.drawable.bg_corner_9_e25256);
        } else if (0.20 <= mInfo.activeValue && mInfo.activeValue < 0.60) {
            mActivePercentTv.setBackgroundResource(R.drawable.bg_corner_9_ffc046);
        } else {
            mActivePercentTv.setBackgroundResource(R.drawable.bg_corner_9_a4d437);
        }

        // Posting moves the bar width and bubble offset to a later UI-thread message instead of
        // doing them inside refreshView; the runnable reads mInfo when it runs.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                mActivePercentTv.setWidth((int) (progressWidth * mInfo.activeValue));
                int nextRewardTipWidth = mNextRewardTipLv.getWidth();
                // align the tip bubble with the right edge, or center it over the current 20% segment
                if (mInfo.activeValue >= 0.80) {
                    // At 80% or more the bubble's full width is subtracted, so its right edge sits
                    // 5dp from the screen edge.
                    index = UIUtils.getScreenWidth(getActivity()) - UIUtils.dip2px(5.0F);
                } else {
                    // The bubble is centred on the end of the 20% segment that holds the value.
                    // For 0.45 on a 780px bar: (int)45 / 20 + 1 = 3, so the anchor is 240 + 156 *
                    // 3 = 708px, and then half the bubble width is subtracted.
                    index = UIUtils.dip2px(80.0F) + progressWidth / 5 * ((int) (mInfo.activeValue * 100.0) / 20 + 1);
                    nextRewardTipWidth = nextRewardTipWidth / 2;
                }
                int l = index - nextRewardTipWidth;
                mNextRewardTipLv.setTranslationX(l);
            }
        }, 0L);
    }

    private void jumpToRule() {
        // Opens the rules as a centred dialog owned by this fragment.
        CorrectNotebookRuleDialog dialog = FrameDialog.createCenterDialog(getActivity(), CorrectNotebookRuleDialog.class, 0);
        dialog.show(this);
    }

    private void boxClick() {
        // Does nothing before the first info load.
        if (mInfo == null) {
            return;
        }
        // A permitted claim starts the reward request with type 2 and logs event 4 for TYPE_THREE
        // or event 2 otherwise; the result is handled in onGet.
        if (mInfo.isAllowed) {
            loadData(ACCTION_GET_REWARD, 2);
            if (mInfo.showType == CorrectNotebookTreasuserInfo.TYPE_THREE) {
                uMengCount(4);
            } else {
                uMengCount(2);
            }
        } else if (!mInfo.isAllowed && !mInfo.isExerciseVip && (mInfo.coin > 0 || mInfo.score > 0)) {
            jumpToPayFragment();
            if (mInfo.showType == CorrectNotebookTreasuserInfo.TYPE_THREE) {
                uMengCount(5);
            } else {
                uMengCount(3);
            }
        }
    }

    protected void jumpToPayFragment() {
        // The study-card flag is read as a string preference and counts only when it parses to 1.
        boolean isStudyCardUser = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1;
        if (isStudyCardUser) {
            switch (mSubjectType) {
                case 1:
                    showFragment(BaseUIFragment.newFragment(getActivity(), ExerciseChineseStudyCardAndMoneyPayPageFragment.class));
                    break;
                case 2:
                    showFragment(BaseUIFragment.newFragment(getActivity(), ExerciseEnglishStudyCardAndMoneyPayPageFragment.class));
                    break;
                case 0:
                    // A math user with BUY_TYPE_TWO gets the web pay page with its title bar
                    // hidden instead of a native pay fragment; the same rule applies in the
                    // non-study-card branch.
                    if (mInfo.buyType == CorrectNotebookTreasuserInfo.BUY_TYPE_TWO) {
                        Bundle bundle = new Bundle();
                        bundle.putString("weburl", OnlineServices.getPayPageUrl(new NameValuePair[]{new BasicNameValuePair("hideTitleBar", "true")}));
                        showFragment((WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), bundle));
                    } else {
                        showFragment(BaseUIFragment.newFragment(getActivity(), ExerciseStudyCardAndMoneyPayPageFragment.class));
                    }
                    break;
            }
        } else {
            switch (mSubjectType) {
                case 1:
                    ExerciseChinesePayPageFragment chinesepayFragment = BaseUIFragment.newFragment(getActivity(), ExerciseChinesePayPageFragment.class);
                    // Native pay pages outside the study-card branch receive this fragment's own
                    // arguments.
                    chinesepayFragment.setArguments(getArguments());
                    showFragment(chinesepayFragment);
                    break;
                case 2:
                    ExerciseEnglishPayPageFragment englishpayFragment = BaseUIFragment.newFragment(getActivity(), ExerciseEnglishPayPageFragment.class);
                    englishpayFragment.setArguments(getArguments());
                    showFragment(englishpayFragment);
                    break;
                case 0:
                    if (mInfo.buyType == CorrectNotebookTreasuserInfo.BUY_TYPE_TWO) {
                        Bundle bundle = new Bundle();
                        bundle.putString("weburl", OnlineServices.getPayPageUrl(new NameValuePair[]{new BasicNameValuePair("hideTitleBar", "true")}));
                        showFragment((WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), bundle));
                    } else {
                        ExercisePayPageFragment payFragment = BaseUIFragment.newFragment(getActivity(), ExercisePayPageFragment.class);
                        payFragment.setArguments(getArguments());
                        showFragment(payFragment);
                    }
                    break;
            }
        }
    }

    private void showRewardDialog(CorrectNotebookRewardInfo result) {
        // The dialog is given the VIP flag, whether the box is TYPE_THREE, the subject and the
        // claim result. Its box button leads to the pay page, and dismissing it reloads with type
        // 2 so the page shows the box after the claim.
        CorrectNotebookGiftDialog dialog = FrameDialog.createCenterDialog(getActivity(), CorrectNotebookGiftDialog.class, 0);
        dialog.setData(mInfo.isExerciseVip, mInfo.showType == CorrectNotebookTreasuserInfo.TYPE_THREE,mSubjectType, result, new CorrectNotebookGiftDialog.OnBtnClickListener() {
            @Override
            public void onRewardBoxClick() {
                jumpToPayFragment();
            }

            @Override
            public void onDismiss() {
                loadDefaultData(2);
            }
        });
        dialog.show(this);

        // Broadcasts a reward-success action to other fragments; onFriendsDataChange here reloads
        // only on submit actions, so this broadcast does not reload this page.
        Bundle bundle = new Bundle();
        bundle.putString(ActionUtils.friendAction, ActionUtils.correctNotebookRewardSuccessAction);
        notifyFriendsDataChange(bundle);
    }

    private void nextClick() {
        if (mInfo == null) {
            return;
        }
        // With no wrong questions the button opens the unit list and logs event 8. Otherwise it
        // opens the subject's date list and logs event 6 when fully corrected or event 7 when not.
        if (mInfo.totalCnt <= 0) {
            doMoreExercise();
            uMengCount(8);
        } else {
            if (mInfo.activeValue == 1.00) {
                uMengCount(6);
            } else {
                uMengCount(7);
            }
            Bundle bundle = new Bundle();
            // The list receives the remaining wrong count (total minus corrected), the corrected
            // count and the total. For example, 10 total and 3 corrected pass 7, 3 and 10.
            bundle.putInt(CorrectNoteBookDateListFragment.BUNDLE_AGRS_ERROR_NUM, mInfo.totalCnt - mInfo.correctCnt);
            bundle.putInt(CorrectNoteBookDateListFragment.BUNDLE_AGRS_CORRECT_NUM, mInfo.correctCnt);
            bundle.putInt(CorrectNoteBookDateListFragment.BUNDLE_AGRS_SUMNUM_NUM, mInfo.totalCnt);
            bundle.putString("pageChannelId", pageChannelId);
            // A full ratio opens the corrected-question list and anything less opens the
            // wrong-question list, matching the button text set in refreshView.
            if (mInfo != null && mInfo.activeValue == 1.00) {
                bundle.putString(CorrectNoteBookDateListFragment.BUNDLE_AGRS_DATA_ACQUIRE_TYPE, CorrectNoteBookDateListFragment.DATA_ACQUIRE_TYPE_CORRECT_LIST);
            } else {
                bundle.putString(CorrectNoteBookDateListFragment.BUNDLE_AGRS_DATA_ACQUIRE_TYPE, CorrectNoteBookDateListFragment.DATA_ACQUIRE_TYPE_WRONG_LIST);
            }
            switch (mSubjectType) {
                case 1:
                    CorrectNoteBookChineseDateListFragment chineseDateListFragment = BaseUIFragment.newFragment(getContext(), CorrectNoteBookChineseDateListFragment.class);
                    chineseDateListFragment.setArguments(bundle);
                    showFragment(chineseDateListFragment);
                    break;
                case 2:
                    CorrectNoteBookEnglishDateListFragment englishDateListFragment = BaseUIFragment.newFragment(getContext(), CorrectNoteBookEnglishDateListFragment.class);
                    englishDateListFragment.setArguments(bundle);
                    showFragment(englishDateListFragment);
                    break;
                case 0:
                    CorrectNoteBookDateListFragment dateListFragment = BaseUIFragment.newFragment(getContext(), CorrectNoteBookDateListFragment.class);
                    dateListFragment.setArguments(bundle);
                    showFragment(dateListFragment);
                    break;
            }
        }
    }

    private void doMoreExercise() {
        // Only pageChannelId is forwarded, and a subject type outside 0 to 2 opens nothing.
        Bundle bundle = new Bundle();
        bundle.putString("pageChannelId", pageChannelId);
        switch (mSubjectType) {
            case 1:
                ExerciseChineseUnitListFragment chineseUnitListFragment = BaseUIFragment.newFragment(getContext(), ExerciseChineseUnitListFragment.class);
                chineseUnitListFragment.setArguments(bundle);
                showFragment(chineseUnitListFragment);
                break;
            case 2:
                ExerciseEnglishUnitListFragment englishUnitListFragment = BaseUIFragment.newFragment(getContext(), ExerciseEnglishUnitListFragment.class);
                englishUnitListFragment.setArguments(bundle);
                showFragment(englishUnitListFragment);
                break;
            case 0:
                ExerciseUnitListFragment unitListFragment = BaseUIFragment.newFragment(getContext(), ExerciseUnitListFragment.class);
                unitListFragment.setArguments(bundle);
                showFragment(unitListFragment);
                break;
        }

    }

    protected void startLottieAnimation() {
        LogUtil.debug("sam.wu", "startLottieAnimation");
        // The paths are computed now from mInfo, but they are read 500ms later by the runnable.
        // Both onResumeImpl and refreshView call this method, so several runnables can be pending,
        // and each one stops the current animations before starting its own.
        getLottieData();
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLottieAnimation();

                 // Without info or wrong questions the static box image is shown and the box
                 // animation stays stopped; the miner animation plays in every case.
                 if (mInfo == null || mInfo.totalCnt <= 0) {
                    mImgBox.setVisibility(View.VISIBLE);
                } else {
                    mImgBox.setVisibility(View.GONE);
                    boxAnimationView.setAnimation(boxJsonPath);
                    boxAnimationView.setImageAssetsFolder(boxAssetPath);
                    boxAnimationView.loop(true);
                    boxAnimationView.playAnimation();
                }

                minerAnimationView.setAnimation(minerJsonPath);
                minerAnimationView.setImageAssetsFolder(minerAssetPath);
                minerAnimationView.loop(true);
                minerAnimationView.playAnimation();
            }
        }, 500L);
    }

    protected void stopLottieAnimation() {
        // Cancels and clears both animation views, so the next start begins from a fresh
        // animation.
        minerAnimationView.cancelAnimation();
        minerAnimationView.clearAnimation();
        boxAnimationView.cancelAnimation();
        boxAnimationView.clearAnimation();
    }

    protected void getLottieData() {
        int minerShowType = getMinerShowType();
        int boxShowType = getBoxShowType();
        // subject1: subject folder of the box animations, subject2: scene folder of the miner animations
        String subject1 = "math";
        String subject2 = "math/yulin";
        switch (mSubjectType) {
            case 0:
                subject1 = "math";
                subject2 = "math/yulin";
                break;
            case 1:
                subject1 = "chinese";
                subject2 = "chinese/shamo";
                break;
            case 2:
                subject1 = "english";
                subject2 = "english/haidi";
                break;
            default:
                break;
        }
        minerJsonPath = "correctnotebook/" + subject2 + minerShowType + "/animation.json";
        minerAssetPath = "correctnotebook/" + subject2 + minerShowType + "/images/";

        // Box type 2 selects the opened box and type 1 the closed box; getBoxShowType returns only
        // these two values.
        switch (boxShowType) {
            case 1:
                boxJsonPath = "correctnotebook/" + subject1 + "/" + "box_closed" + "/animation.json";
                boxAssetPath = "correctnotebook/" + subject1 + "/" + "box_closed" + "/images/";
                break;
            case 2:
                boxJsonPath = "correctnotebook/" + subject1 + "/" + "box_opened" + "/animation.json";
                boxAssetPath = "correctnotebook/" + subject1 + "/" + "box_opened" + "/images/";
                break;
        }

    }

    private int getMinerShowType() {
        // The result is 1 when there is no info, for a zero value with no wrong questions, and for
        // values outside 0 to 1. Other results: 2 for zero with wrong questions, 3 below 0.6, 4
        // from 0.6 up to but not including 1, and 5 for exactly 1.
        int showType = 1;
        if (mInfo != null) {
            if (mInfo.activeValue == 0 && mInfo.totalCnt > 0) {
                showType = 2;
            } else if (0.00 < mInfo.activeValue && mInfo.activeValue < 0.60) {
                showType = 3;
            } else if (0.60 <= mInfo.activeValue && mInfo.activeValue < 1.00) {
                showType = 4;
            } else if (mInfo.activeValue == 1.00) {
                showType = 5;
            }
        }
        return showType;
    }

    private int getBoxShowType() {
        // Only TYPE_TWO shows the opened box; every other show type, and a null mInfo, shows it
        // closed.
        int showType = 1;
        if (mInfo != null) {
            if (mInfo.showType == CorrectNotebookTreasuserInfo.TYPE_TWO) {
                showType = 2;
            }
        }
        return showType;
    }

    /**
     * Maps the activity ratio to a tier: the tip text, gold and score rewards (5, 5, 8, 12, 16,
     * 20, 20) and correctRatio, the ratio needed to reach the next tier (0.2 to 1.0). A ratio
     * outside 0 to 1 matches no branch and returns the fields' default values.
     */
    public RewardInfo getRewardInfo(double activeRatio) {
        RewardInfo rewardInfo = new RewardInfo();
        if (activeRatio == 0.00) {
            rewardInfo.tipText = "活力值空了，没力气挖金矿啦";
            rewardInfo.goldReward = 5;
            rewardInfo.scoreReward = 5;
            rewardInfo.correctRatio = 0.20;
        } else if ((0.00 < activeRatio & activeRatio < 0.20)) {
            rewardInfo.tipText = "错题总来捣乱，没法专心挖金矿啦";
            rewardInfo.goldReward = 5;
            rewardInfo.scoreReward = 5;
            rewardInfo.correctRatio = 0.20;
        } else if (0.20 <= activeRatio && activeRatio < 0.40) {
            rewardInfo.tipText = "错题有点多，挖出的金矿变少啦";
            rewardInfo.goldReward = 8;
            rewardInfo.scoreReward = 8;
            rewardInfo.correctRatio = 0.40;
        } else if (0.40 <= activeRatio && activeRatio < 0.60) {
            rewardInfo.tipText = "赶走错题，我就能挖出更多宝藏";
            rewardInfo.goldReward = 12;
            rewardInfo.scoreReward = 12;
            rewardInfo.correctRatio = 0.60;
        } else if (0.60 <= activeRatio && activeRatio < 0.80) {
            rewardInfo.tipText = "待改错题很少哦，充满干劲挖宝咯";
            rewardInfo.goldReward = 16;
            rewardInfo.scoreReward = 16;
            rewardInfo.correctRatio = 0.80;
        } else if (0.80 <= activeRatio && activeRatio < 1.00) {
            rewardInfo.tipText = "只差一点点，每日宝藏就升到最高级啦";
            rewardInfo.goldReward = 20;
            rewardInfo.scoreReward = 20;
            rewardInfo.correctRatio = 1.00;
        } else if (activeRatio == 1.00) {
            rewardInfo.tipText = "每日宝藏达到顶级啦，继续保持哦";
            rewardInfo.goldReward = 20;
            rewardInfo.scoreReward = 20;
            rewardInfo.correctRatio = 1.00;
        }
        return rewardInfo;
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.friendAction);
        if (!TextUtils.isEmpty(action)) {
            if (ActionUtils.exerciseSubmitAction.equals(action)
                    || ActionUtils.correctNotebookSubmitAction.equals(action)) {
                loadDefaultData(2);
            }
        }
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        return new String[]{CommonSceneIds.FRIEND_SCENE_ID};
    }

    /**
     * Builds an event id from the subject prefix plus a per-type suffix; math type 2, for example,
     * gives "smap". A paid status is sent as payStatus minus one, and a type outside 1 to 8 logs
     * nothing.
     */
    private void uMengCount(int type, Object... values) {
        String id = "";

        HashMap<String, String> valuesMap = new HashMap();
        if (mInfo.payStatus > 0) {
            valuesMap.put("status", "" + (mInfo.payStatus - 1));
        }
        switch (mSubjectType) {
            default:
            case 0:
                id = "sm";
                break;
            case 1:
                id = "sc";
                break;
            case 2:
                id = "se";
                break;
        }
        switch (type) {

            case 1:
                // The page-view event replaces the status with the tier position as a double:
                // activeValue 0.45 gives about 45 / 20 + 1 = 3.25.
                double id1 = mInfo.activeValue * 100 / 20 + 1;
                valuesMap.clear();
                valuesMap.put("status", id1 + "");
                id = id + "ao";
                BoxLogUtils.logEvent(id, valuesMap, false);
                break;

            case 2:
                id = id + "ap";
                BoxLogUtils.logEvent(id, valuesMap, false);
                break;

            case 3:
                id = id + "aq";
                BoxLogUtils.logEvent(id, valuesMap, false);
                break;

            case 4:
                id = id + "ar";
                BoxLogUtils.logEvent(id, valuesMap, false);
                break;

            case 5:
                id = id + "as";
                BoxLogUtils.logEvent(id, valuesMap, false);
                break;

            case 6:
                id = id + "at";
                BoxLogUtils.logEvent(id, valuesMap, false);
                break;

            case 7:
                id = id + "au";
                BoxLogUtils.logEvent(id, valuesMap, false);
                break;
            case 8:
                id = id + "av";
                BoxLogUtils.logEvent(id, valuesMap, false);
                break;
        }
    }

    /**
     * Holds the tier chosen by getRewardInfo, which refreshView and reLayoutActivePercent read for
     * the tip, the next rewards and the correction target.
     */
    public class RewardInfo {
        public String tipText;
        public int goldReward;
        public int scoreReward;
        public double correctRatio;
    }
}
