/*
 * Shows the missions of one free-practice section in a grid, with a gold-medal progress bar, the
 * user's integral and level, and a gift box that can be claimed once. The section, era and grade
 * come from the fragment arguments, and the section ID is used in every request onProcess builds.
 * onGet applies each result: a mission list sets the grid items, the progress bar, the box image
 * and mGiftboxStatus, and a claimed box adds its rewards to the integral and coin count. Integral
 * changes reach mIntegralListener, which stores them in the user table and refreshes the header.
 * mGiftboxStatus is shared between onGet and onBoxClick and decides whether a box click starts a
 * claim.
 */
package com.example.rapid.arena.freepractice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.rapid.arena.MainPlayFragment;
import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineAneraFreePracticeGiftInfo;
import com.example.rapid.arena.bean.OnlineGradeInfo;
import com.example.rapid.arena.bean.OnlineSection;
import com.example.rapid.arena.bean.OnlineSubSection;
import com.example.rapid.arena.freepractice.adapter.FreePracticeMissionItemAdapter;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.dialog.LevelUpgradeFragment;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.config.OnlinePowerCardInfo;
import com.cyvorio.rc.commons.services.integral.IntegralListener;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.xutils.AnimationUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the click listener for the back button, the integral icon and text, and the
 * header gift box.
 */
@Scene("freePracticeMissionListFragment")
public class FreePracticeMissionListFragment extends BaseUIFragment<CommonUIFragmentHelper> implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvPower;
    private GridView mMissionGridView;
    private ImageView mIvIntegral;
    private TextView mTvIntegral;
    private ImageView mIvGiftbox;
    private ProgressBar mMissionPb;
    private TextView mTvGoldRate;

    /**
     * Builds the mission grid and draws its own box; this fragment passes it box state 0 when
     * there is no box, 2 when a box is waiting, 1 once claimed and 3 right after a claim.
     */
    private FreePracticeMissionItemAdapter mMissionItemAdapter;
    /**
     * Created only when the server reports an unclaimed box, and it repeats without end, so it
     * must be cancelled on a claim and in onDestroyViewImpl.
     */
    private ObjectAnimator mBoxShakeAnimator;
    private ManualService mManualService;
    private CardService mCardService;

    /**
     * Read from the arguments; its courseSectionID goes into every URL built in onProcess.
     */
    private OnlineSection.SectionItemInfo mSectionItemInfo;

    /**
     * Actions other than these two fall through to the mission-list branch in onProcess and onGet.
     */
    private static final int ACTION_USECARD = 10;
    private static final int ACTION_GIFTBOX = 11;
    private String mGameEra;
    private IntegralService mIntegralService;
    /**
     * Last known integral; a gift's integralReward is added to it, so it must be current before a
     * claim.
     */
    private int mIntegral;
    private OnlineGradeInfo.GradeInfo mGradeInfo;

    /**
     * Mirrors the server giftbox value: 1 means unclaimed, 2 means claimed, anything else means no
     * box yet; a successful claim sets it to 2.
     */
    private int mGiftboxStatus;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        // Each service is looked up by name on the hosting activity and cast, so the activity must
        // return these types for these names.
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        mManualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        mIntegralService = (IntegralService) getActivity().getSystemService("com.cyvorio.wb_integral");
        // Registered here so that integral changes from any source, including this fragment's own
        // notifyIntegralChanged calls, refresh the header.
        mIntegralService.getObserver().addIntegralListener(mIntegralListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().playMusic("music/arena/bg_freepractice.mp3", true);
        getUIFragmentHelper().initSound();
        View rootType = View.inflate(getActivity(), R.layout.arena_layout_free_practice_mission_list, null);
        mTvTitle = (TextView) rootType.findViewById(R.id.tv_freedom_title);
        // Without arguments, the section, era and grade stay null and the title keeps its layout
        // text.
        if (getArguments() != null) {
            mSectionItemInfo = (OnlineSection.SectionItemInfo) getArguments().getSerializable("sectionItem");
            mGameEra = getArguments().getString("gameEra");
            mGradeInfo = (OnlineGradeInfo.GradeInfo) getArguments().getSerializable("gradeInfo");
            mTvTitle.setText(mSectionItemInfo.sectionName);
        }
        return rootType;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mIvBack = (ImageView) view.findViewById(R.id.iv_freedom_back);
        mTvPower = (TextView) view.findViewById(R.id.era_power_txt);
        mMissionGridView = (GridView) view.findViewById(R.id.mission_list_gridview);
        mIvIntegral = (ImageView) view.findViewById(R.id.iv_free_practice_mission_integral);
        mTvIntegral = (TextView) view.findViewById(R.id.tv_free_practice_mission_integral);
        mIvGiftbox = (ImageView) view.findViewById(R.id.iv_mission_box);
        mMissionPb = (ProgressBar) view.findViewById(R.id.pb_free_practice_mission);
        mTvGoldRate = (TextView) view.findViewById(R.id.tv_mission_gold_progress);
        mMissionItemAdapter = new FreePracticeMissionItemAdapter(getActivity());
        mMissionGridView.setAdapter(mMissionItemAdapter);
        mMissionItemAdapter.setClickListener(mMissionClickListener);
        mMissionItemAdapter.setAnimOverListener(missionBoxAnimOveListener);
        mIvBack.setOnClickListener(this);
        mIvGiftbox.setOnClickListener(this);
        // A per-user preference; if it is true, or reading it throws and leaves it false, this
        // decides whether the integral views open the rules page.
        boolean isPure = false;
        try {
            isPure = AppPreferences.getBooleanValue("isPure" + Utils.getCurrentUserId(), false);
        } catch (Exception e) {
        }

        if (!isPure) {
            mIvIntegral.setOnClickListener(this);
            mTvIntegral.setOnClickListener(this);
        }
        // Posted to the UI thread; it rereads the current user's row by USERID, picks the level
        // icon (level preference defaulting to 1) and seeds mIntegral. With no current user it
        // returns early and mIntegral stays 0.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                UserItem userItem = Utils.getCurrentUser();
                if (userItem == null)
                    return;
                UserTable userTable = DataBaseManager.getInstance().getTable(UserTable.class);
                UserItem item = userTable.querySingle("USERID = ?", new String[]{userItem.userId}, "USERID");
                int level = AppPreferences.getIntValue("key_free_practice_integral_level" + Utils.getCurrentUserId(), 1);
                mIvIntegral.setImageResource(Utils.getLevelDrawableRes(String.valueOf(level)));
                mTvIntegral.setText(String.valueOf(item.integral));
                mIntegral = item.integral;
            }
        });
        // Initial list load with type 1; refreshes from onFriendsDataChange use type 2.
        loadDefaultData(1);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops header updates from the shared observer once the views are gone, then halts both
        // shake animations.
        if (mIntegralService != null) {
            mIntegralService.getObserver().removeIntegralListener(mIntegralListener);
        }
        if (mBoxShakeAnimator != null) {
            mBoxShakeAnimator.cancel();
        }
        mMissionItemAdapter.stopBoxShake();
    }

    @Override
    public void onPreAction(int action, int type) {
        super.onPreAction(action, type);
        // Makes the loading overlay see-through before each action starts.
        getLoadingView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... items) {
        super.onGet(action, type, result, items);
        if (action == ACTION_USECARD) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.icon_manual_added);
            getUIFragmentHelper().showIconToast(imageView);
        } else if (action == ACTION_GIFTBOX) {
            final OnlineAneraFreePracticeGiftInfo giftInfo = (OnlineAneraFreePracticeGiftInfo) result;
            // For example, mIntegral 120 and integralReward 30 give 150. Type 0 makes
            // mIntegralListener write 150 to the user row and show it, with the level taken from
            // the preference (default 1).
            final int integral = mIntegral + giftInfo.integralReward;
            final int integralLevel = AppPreferences.getIntValue("key_free_practice_integral_level" + Utils.getCurrentUserId(), 1);
            mIntegralService.getObserver().notifyIntegralChanged(integral, 0, integralLevel, null, null);
            // Adds the card reward to the value returned by getCoinCount() and writes that back as
            // the coin count.
            mCardService.setCoinCount(mCardService.getCoinCount() + giftInfo.cardReward);
            // The claimed box no longer shakes; the header shows the opened image and the adapter
            // gets the rewards with state 3.
            if (mBoxShakeAnimator != null) {
                mBoxShakeAnimator.cancel();
            }
            mIvGiftbox.setImageResource(R.drawable.free_practice_mission_box_open_small);
            mMissionItemAdapter.setRewards(giftInfo.cardReward, giftInfo.integralReward);
            mMissionItemAdapter.setBoxState(3);
            // Set to 2 so that later box clicks only show the already-claimed toast instead of
            // claiming again.
            mGiftboxStatus = 2;
            // On an upgrade, after a 2000 ms delay the integral is sent again with the new level,
            // and then the upgrade dialog opens with no animation and an empty finish listener.
            if (giftInfo.levelUpgradeInfo != null && giftInfo.levelUpgradeInfo.upgraded) {
                //升级成功
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIntegralService.getObserver().notifyIntegralChanged(integral, 0, giftInfo.levelUpgradeInfo.level, null, null);
                        LevelUpgradeFragment fragment = newFragment(getActivity(), LevelUpgradeFragment.class);
                        fragment.setAnimationType(AnimType.ANIM_NONE);
                        fragment.setLevelInfo(giftInfo.levelUpgradeInfo);
                        fragment.setOnFinishListener(new LevelUpgradeFragment.OnFinishListener() {
                            @Override
                            public void onFinish() {
                            }
                        });
                        showFragment(fragment);

                    }
                }, 2000L);
            }
        } else {
            OnlineSubSection subSections = (OnlineSubSection) result;
            if (subSections.giftbox == 1) {
                //有礼盒但是未领取
                mIvGiftbox.setImageResource(R.drawable.free_practice_mission_box_small);
                // The shake runs on the header box with argument 3 and repeats until
                // mBoxShakeAnimator is cancelled.
                mBoxShakeAnimator = AnimationUtils.createAnimator(mIvGiftbox, 3);
                mBoxShakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                mBoxShakeAnimator.start();

            } else if (subSections.giftbox == 2) {
                //礼盒已领取
                mIvGiftbox.setImageResource(R.drawable.free_practice_mission_box_open_small);
            } else {
                //没有礼盒
                mIvGiftbox.setImageResource(R.drawable.free_practice_mission_box_small);
            }
            // Items with medalType 0 count as gold. For example, 8 items with 5 of them at
            // medalType 0 give a bar with max 8 and progress 5, and the text "5/8"; an empty list
            // gives "0/0".
            List<OnlineSubSection.SubSectionItemInfo> sectionItemInfoList = subSections.items;
            int size = sectionItemInfoList.size();
            int goldenCount = 0;
            for (OnlineSubSection.SubSectionItemInfo info : sectionItemInfoList) {
                if (info.medalType == 0) {
                    goldenCount++;
                }
            }
            mMissionPb.setMax(size);
            mMissionPb.setProgress(goldenCount);
            mTvGoldRate.setText(goldenCount + "/" + size);
            mMissionItemAdapter.setItems(subSections.items);
            // Maps the server value to the adapter's codes: 2 becomes 1, 1 becomes 2, and anything
            // else becomes 0.
            mGiftboxStatus = subSections.giftbox;
            if (subSections.giftbox == 2) {
                mMissionItemAdapter.setBoxState(1);
            } else if (subSections.giftbox == 1) {
                mMissionItemAdapter.setBoxState(2);
            } else {
                mMissionItemAdapter.setBoxState(0);
            }
        }

    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... items) {
        // Only gift-box failures are handled here: the loading overlay is hidden and the server's
        // error description is shown; other failed actions show nothing from this method.
        if (action == ACTION_GIFTBOX) {
            getLoadingView().setVisibility(View.GONE);
            OnlineAneraFreePracticeGiftInfo onlineAneraFreePracticeReward = (OnlineAneraFreePracticeGiftInfo) result;
            ToastUtils.showLongToast(getActivity(), onlineAneraFreePracticeReward.getErrorDescription());
        }
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... items) {
        // Builds the request for each action and returns the result object, which the framework
        // then passes to onGet or onFail.
        if (action == ACTION_USECARD) {
            String url = OnlineServices.getPowerCardUseUrl();
            DataAcquirer<OnlinePowerCardInfo> dataAcquirer = new DataAcquirer<OnlinePowerCardInfo>();
            OnlinePowerCardInfo cardInfo = dataAcquirer.post(url, null, OnlineServices.getUsePowerCardRequestData(), new OnlinePowerCardInfo());
            // Counts are stored only when the response is available; the result is returned either
            // way.
            if (cardInfo.isAvailable()) {
                if (mCardService != null) {
                    mCardService.setPowerCardCount(cardInfo.cardStatus);
                }
                if (mManualService != null) {
                    mManualService.setCount(cardInfo.manualCount);
                }
            }
            return cardInfo;
        } else if (action == ACTION_GIFTBOX) {
            // The claim URL carries the section ID and the app's version code, and the body
            // carries the section request data.
            String url = OnlineServices.getReceiveGiftboxUrl(mSectionItemInfo.courseSectionID, VersionUtils.getVersionCode(getActivity()));
            DataAcquirer<OnlineAneraFreePracticeGiftInfo> dataAcquirer = new DataAcquirer<OnlineAneraFreePracticeGiftInfo>();
            return dataAcquirer.post(url, null, OnlineServices.getSectionRequestData(mSectionItemInfo.courseSectionID), new OnlineAneraFreePracticeGiftInfo());
        } else {
            // Any other action fetches the mission list of this section through acquire with -1L.
            String url = OnlineServices.getSubSectionListUrl(mSectionItemInfo.courseSectionID);
            return new DataAcquirer<OnlineSubSection>().acquire(url, new OnlineSubSection(), -1L);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button closes the fragment, the integral views open the rules web page, and the
        // header box scrolls the grid to its last position.
        int id = v.getId();
        if (id == R.id.iv_freedom_back) {
            finish();
        } else if (id == R.id.tv_free_practice_mission_integral || id == R.id.iv_free_practice_mission_integral) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "积分规则");
            bundle.putString("weburl", "https://web.example/staticWeb-student/sort-rule.html");
            getUIFragmentHelper().showWebFragment(bundle);
        } else if (id == R.id.iv_mission_box) {
            // With an empty adapter this passes -1 as the selection.
            mMissionGridView.setSelection(mMissionItemAdapter.getCount() - 1);
        }
    }

    /**
     * Handles only type 0 changes; on the UI thread it stores the integral in the current user's
     * row, sets the level icon and text, and updates mIntegral.
     */
    private IntegralListener mIntegralListener = new IntegralListener() {
        @Override
        public void onIntegralChanged(final int integral, final int type, final int level, String s, LevelUpgradeInfo levelUpgradeInfo) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (type == 0) {
                        final UserItem userItem = Utils.getCurrentUser();
                        if (userItem == null)
                            return;
                        UserTable userTable = DataBaseManager.getInstance().getTable(UserTable.class);
                        userItem.integral = integral;
                        userTable.update(userItem, "USERID = ?", new String[]{userItem.userId});
                        mIvIntegral.setImageResource(Utils.getLevelDrawableRes(String.valueOf(level)));
                        mTvIntegral.setText(String.valueOf(integral));
                        mIntegral = integral;
                    }
                }
            });
        }
    };

    /**
     * Receives clicks from the grid items and the box drawn by the adapter.
     */
    private FreePracticeMissionItemAdapter.MissionItemClickListener mMissionClickListener = new FreePracticeMissionItemAdapter.MissionItemClickListener() {

        @Override
        public void onChallenge(OnlineSubSection.SubSectionItemInfo sectionItemInfo) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("secionInfo", sectionItemInfo);
            bundle.putString("gameEra", mGameEra);
            FreePracticePKListFragment fragment = BaseUIFragment.newFragment(getActivity(), FreePracticePKListFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
            HashMap<String, String> keyMap = new HashMap<>();
            keyMap.put(mGradeInfo.gradeName, mGameEra);
            UMengUtils.trackEventWithParams("b_pk_grade_level_pk", keyMap);
        }

        @Override
        public void onEnterMission(OnlineSubSection.SubSectionItemInfo subSectionItemInfo) {
            if (!NetworkProvider.getInstance().getNetworkSensor().isNetworkAvailable()) {
                getUIFragmentHelper().showNoNetworkTip();
                return;
            }
            if (!getUIFragmentHelper().checkCanPlay()) {
                return;
            }
            UMengUtils.trackEvent("b_pk_mission_chuangguan");
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_args_scene", 12);
            bundle.putString("bundle_args_pk_gameEra", mGameEra);
            bundle.putString("bundle_args_from", "params_from_through");
            bundle.putString("bundle_args_sectionId", subSectionItemInfo.courseSectionID);
            bundle.putString("bundle_args_sectionName", subSectionItemInfo.sectionName);
            MainPlayFragment fragment = BaseUIFragment.newFragment(getActivity(), MainPlayFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }

        @Override
        public void onBoxClick() {
            if (!NetworkProvider.getInstance().getNetworkSensor().isNetworkAvailable()) {
                getUIFragmentHelper().showNoNetworkTip();
                return;
            }
            if (!getUIFragmentHelper().checkCanPlay()) {
                return;
            }
            HashMap<String, String> keyMap = new HashMap<>();
            keyMap.put(mGradeInfo.gradeName, mGameEra);
            UMengUtils.trackEventWithParams("b_pk_mission_box", keyMap);
            if (mGiftboxStatus == 1) {
                loadData(ACTION_GIFTBOX, 1);
            } else if (mGiftboxStatus == 2) {
                ToastUtils.showShortToast(getActivity(), "宝箱已经领取");
            } else {
                ToastUtils.showShortToast(getActivity(), "获得全部金杯即可领取");
            }

        }
    };
    /**
     * Runs when the adapter's box animation ends. It resets the header box's translation and
     * rotation, sends a refresh action to reload the mission list, and after 1000 ms sets the
     * adapter box to the claimed state.
     */
    private FreePracticeMissionItemAdapter.MissionBoxAnimOveListener missionBoxAnimOveListener = new FreePracticeMissionItemAdapter.MissionBoxAnimOveListener() {
        @Override
        public void onBoxAnimOver() {
            mIvGiftbox.setTranslationX(0);
            mIvGiftbox.setRotation(0);
            ActionUtils.sendRefreshAction(FreePracticeMissionListFragment.this);
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMissionItemAdapter.setBoxState(1);
                }
            }, 1000L);
        }
    };

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String tag = intent.getStringExtra(ActionUtils.KEY_ACTION);
        if (ActionUtils.ACTION_REFRESH_MISSION.equals(tag)) {
            loadDefaultData(2);
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle data) {
        return new Class[]{FreePracticeFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle data) {
        return new String[]{"freePracticeFragment"};
    }

    @Override
    public void onPanelClosed(View panel) {
        super.onPanelClosed(panel);
        Bundle bundle = new Bundle();
        bundle.putString(ActionUtils.KEY_ACTION, "action_free_practice_task_complete");
        notifyFriendsDataChange(bundle);
    }
}
