/*
 * Shows a challenge ("PK") list for one course section, with the current user's own rank at the
 * top. The view setup reads the section from the fragment arguments, fills the header from the
 * locally stored user and starts load type 1. onProcess fetches an OnlineRankInfo for the section,
 * and onGet casts its paging argument to that type to render it. If the user is ranked "1", a
 * rotating champion panel appears; otherwise the top three take the podium and the rest go to the
 * list. A challenge opens MainPlayFragment, and the list reloads with type 2 when it reports
 * success or its panel closes.
 */
package com.example.rapid.arena.freepractice;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.rapid.arena.MainPlayFragment;
import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineSubSection;
import com.example.rapid.arena.freepractice.adapter.FreePracticePKItemAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the back button; the change button and list rows use
 * their own listeners.
 */
public class FreePracticePKListFragment extends BaseUIFragment<CommonUIFragmentHelper> implements View.OnClickListener {
    private ImageView backButton;
    private ImageView userIcon;
    private TextView titleText;
    private TextView eraPowerText;
    private TextView userName;
    private TextView schoolName;
    private TextView rankText;

    private View pkListLayout;
    private ListView pkListView;
    private FreePracticePKItemAdapter pkListAdapter;
    private View championLayout;
    private View changeButton;
    private View sunshineBg;
    private ImageView goldHead;
    private TextView goldName;
    private TextView goldSchool;
    private ImageView silverHead;
    private TextView silverName;
    private TextView silverSchool;
    private ImageView copperHead;
    private TextView copperName;
    private TextView copperSchool;
    /**
     * Latest response from onGet, replaced on every load.
     */
    private OnlineRankInfo rankInfo;
    private ImageView userFrame;
    private ImageView goldHeadFrame;
    private ImageView silverHeadFrame;
    private ImageView copperHeadFrame;
    private View vipIcon;
    private TextView upNumText;
    /**
     * Rank from the previous onGet; 0 means no load has finished yet, so no rank-change animation
     * runs.
     */
    private int lastRank;
    /**
     * Set from outside through setLoadFinishListener and notified once the view setup has started
     * the first load.
     */
    private MainPlayFragment.ILoadFinishListener loadFinishListener;
    private ManualService manualService;
    private CardService cardService;

    /**
     * Taken from the arguments in onCreateViewImpl; the title, the request URL and every challenge
     * bundle read it.
     */
    private OnlineSubSection.SubSectionItemInfo sectionItem;
    private String gameEra;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        // Both services come from the activity's getSystemService under custom names, and whatever
        // it returns is stored as is.
        cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        manualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
    }


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Music starts each time the view is built, before the arguments are read.
        getUIFragmentHelper().playMusic("music/combat_planning_music.mp3",true);
        Bundle acceptData = getArguments();
        if (acceptData != null) {
            // The caller must store the section under the exact key "secionInfo"; if there are no
            // arguments, sectionItem stays null.
            sectionItem = (OnlineSubSection.SubSectionItemInfo) acceptData.getSerializable("secionInfo");
            gameEra = acceptData.getString("gameEra");
        }
        // Inflated without a parent; the base class receives this root and later passes it to
        // onViewCreatedImpl.
        View rooView = View.inflate(getActivity(), R.layout.arena_layout_free_practice_pk_list, null);
        return rooView;
    }

    @Override
    public List<MenuItem> getMenuItems() {
        // Only one menu entry is offered, so onMenuItemClick does not check which item was tapped.
        List<MenuItem> menuItems = new ArrayList<MenuItem>();
        menuItems.add(new MenuItem(0, "排名"));
        return menuItems;
    }

    @Override
    public void onMenuItemClick(MenuItem menuItem) {
        super.onMenuItemClick(menuItem);
        try {
            // A missing scene is only logged, and the user stays on this screen.
            getUIFragmentHelper().openScene("missionRankFragment", null);
        } catch (SceneNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backButton = (ImageView) view.findViewById(R.id.iv_freedom_back);
        backButton.setOnClickListener(this);
        eraPowerText = (TextView) view.findViewById(R.id.era_power_txt);
        // The power row is hidden on this screen.
        view.findViewById(R.id.ll_freedom_power).setVisibility(View.GONE);
        titleText = (TextView) view.findViewById(R.id.tv_freedom_title);
        // The first dereference of sectionItem, so the arguments must have been set before the
        // view is created.
        titleText.setText(sectionItem.sectionName);
        userIcon = (ImageView) view.findViewById(R.id.rank_item_usericon);
        userFrame = (ImageView) view.findViewById(R.id.rank_item_user_frame);
        userName = (TextView) view.findViewById(R.id.rank_item_username);
        vipIcon = view.findViewById(R.id.rank_item_is_vip);
        schoolName = (TextView) view.findViewById(R.id.rank_item_school_name);
        rankText = (TextView) view.findViewById(R.id.rank_item_rank);
        pkListLayout = view.findViewById(R.id.pklist_layout);
        championLayout = view.findViewById(R.id.champion_layout);

        changeButton = view.findViewById(R.id.pk_list_others);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengUtils.trackEvent("b_pk_result_change");
                // Asks for a fresh list with load type 2, the same type used after a challenge,
                // instead of type 1 used at first display.
                loadDefaultData(2);
            }
        });

        sunshineBg = view.findViewById(R.id.sunshine_bg);
        goldHead = (ImageView) view.findViewById(R.id.iv_pk_head_gold);
        goldHeadFrame = (ImageView) view.findViewById(R.id.iv_pk_head_frame);
        goldName = (TextView) view.findViewById(R.id.tv_pk_head_gold_name);
        goldSchool = (TextView) view.findViewById(R.id.tv_pk_head_gold_school);
        silverHead = (ImageView) view.findViewById(R.id.iv_pk_head_silver);
        silverHeadFrame = (ImageView) view.findViewById(R.id.iv_pk_head_silver_frame);
        silverName = (TextView) view.findViewById(R.id.tv_pk_head_silver_name);
        silverSchool = (TextView) view.findViewById(R.id.tv_pk_head_silver_school);
        copperHead = (ImageView) view.findViewById(R.id.iv_pk_head_copper);
        copperHeadFrame = (ImageView) view.findViewById(R.id.iv_pk_head_copper_frame);
        copperName = (TextView) view.findViewById(R.id.tv_pk_head_copper_name);
        copperSchool = (TextView) view.findViewById(R.id.tv_pk_head_copper_school);

        upNumText = (TextView) view.findViewById(R.id.tv_rank_item_upnum);

        UserItem userItem = Utils.getCurrentUser();
        // With no current user, the header keeps the name, school and icon from the layout.
        if (userItem != null) {
            // The avatar is drawn round with a white 2dp border and falls back to default_student.
            ImageFetcher.getInstance().displayWithDisplayer(
                    userItem.headPhoto, new RoundDisplayer(userIcon, Integer.valueOf(Color.WHITE), UIUtils.dip2px(2.0F)), R.drawable.default_student);

            userName.setText(userItem.userName);
            schoolName.setText(userItem.school);
        }

        pkListView = (ListView) view.findViewById(R.id.pk_list);
        pkListAdapter = new FreePracticePKItemAdapter(getActivity());
        // pkListClickListener is set where it is declared, so it already exists when this runs.
        pkListAdapter.setClickListener(pkListClickListener);
        pkListView.setAdapter(pkListAdapter);


        // Starts the first load; the listener below is told 0 as soon as this call returns.
        loadDefaultData(1);

        if (loadFinishListener != null) {
            loadFinishListener.onLoadFinish(0);
        }

    }

    /**
     * Handles a tap on a row's challenge button and opens the match screen against that player.
     */
    private FreePracticePKItemAdapter.PKListClickListener pkListClickListener =
            new FreePracticePKItemAdapter.PKListClickListener() {
                @Override
                public void onChallengeClick(OnlineRankInfo.RankUserInfo rankUserInfo) {
                    // Without network the tip is shown and nothing opens; checkCanPlay can also
                    // refuse silently.
                    if (!NetworkProvider.getInstance().getNetworkSensor().isNetworkAvailable()) {
                        getUIFragmentHelper().showNoNetworkTip();
                        return;
                    }
                    if (!getUIFragmentHelper().checkCanPlay()) {
                        return;
                    }
                    UMengUtils.trackEvent("b_pk_result_pklist_tiaozhan");
                    // The opponent's id, bonus, rank, avatar, name and VIP flag come from the
                    // tapped row; the section and era come from this fragment's arguments.
                    Bundle args = new Bundle();
                    args.putInt("bundle_args_scene", 13);
                    args.putString("bundle_args_sectionId", sectionItem.courseSectionID);
                    args.putString("bundle_args_sectionName", sectionItem.sectionName);
                    args.putString("bundle_args_pk_studentId", rankUserInfo.userId);
                    args.putInt("bundle_args_pk_addIntegral", rankUserInfo.challengeBonus);
                    args.putString("bundle_args_pk_rank", rankUserInfo.rank);
                    args.putString("bundle_args_pk_gameEra", gameEra);
                    args.putString("bundle_args_pk_other_headPhoto", rankUserInfo.headPhoto);
                    args.putString("bundle_args_pk_other_userName", rankUserInfo.userName);
                    args.putBoolean("bundle_args_pk_other_vip", rankUserInfo.isVip);

                    MainPlayFragment freeFragment = newFragment(getActivity(), MainPlayFragment.class);
                    freeFragment.setArguments(args);
                    // Both a reported success and closing the match panel reload with type 2, so
                    // one challenge can cause two reloads.
                    freeFragment.setIPKSuccesslistener(new MainPlayFragment.IPKSuccessListener() {
                        @Override
                        public void onSuccess() {
                            loadDefaultData(2);
                        }
                    });
                    freeFragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
                        @Override
                        public void onPanelSlide(View panel, float slideOffset) {

                        }

                        @Override
                        public void onPanelOpened(View panel) {

                        }

                        @Override
                        public void onPanelClosed(View panel) {
                            loadDefaultData(2);
                        }
                    });
                    showFragment(freeFragment);
                }
            };

    @Override
    public void onGet(int resultType, int startIndex, BaseObject pagingInfo, Object... params) {
        super.onGet(resultType, startIndex, pagingInfo, params);

        // Cast without a check; onProcess returns an OnlineRankInfo.
        rankInfo = (OnlineRankInfo) pagingInfo;

        // 用户头像框
        String userFrameUrl = Utils.findCurrentUserItem().headPhotoFrame;
        // Read per user under the key "isPure" plus the user id. Any read error keeps false. When
        // true, every frame and VIP style below is switched off.
        boolean isPure = false;
        try {
            isPure = AppPreferences.getBoolean("isPure" + Utils.getCurrentUserId(), false);
        } catch (Exception e) {

        }
        // Whether the frame shows depends on the locally stored user's headPhotoFrame, but the
        // image itself comes from the server's myRank.frameUrl through Utils.defaultIfEmpty.
        if (!isPure && !TextUtils.isEmpty(userFrameUrl)) {
            userFrame.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().display(Utils.defaultIfEmpty(rankInfo.myRank.frameUrl, 1), userFrame, 0);
        } else {
            userFrame.setVisibility(View.GONE);
        }
        // 用户名称
        if (!isPure && rankInfo.myRank.isVip) {
            vipIcon.setVisibility(View.VISIBLE);
            switch (rankInfo.myRank.vipType) {
                case 1:
                    userName.setTextColor(getActivity().getResources().getColor(R.color.color_rank_deadline));
                    break;
                case 2:
                case 3:
                    vipIcon.setBackgroundResource(R.drawable.super_vip_img);
                    userName.setTextColor(Color.RED);
                    break;
            }
        } else {
            vipIcon.setVisibility(View.GONE);
            userName.setTextColor(getActivity().getResources().getColor(R.color.color_black_333333));
        }

        // The rank is shown as the server's string followed by "名".
        rankText.setText(rankInfo.myRank.rank + "名");

        // A rank that is not an integer string throws NumberFormatException here, after the header
        // has already been updated.
        int currentRank = Integer.parseInt(rankInfo.myRank.rank);
        // For example, lastRank 12 and current rank 9 shows "3", which floats 60px upward over
        // 800ms and then hides. A drop from 9 to 12 shows "-3". An unchanged rank shows nothing.
        if (lastRank != 0 && lastRank != currentRank) {
            upNumText.setText(String.valueOf(lastRank - currentRank));
            upNumText.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(upNumText, "translationY", 0.0f, -60f);
            animator.setDuration(800);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    upNumText.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
        // Stored only after the comparison, so the next load compares against this one.
        lastRank = currentRank;

        // Compared as a string, so a rank of "01" would not count as first.
        if ("1".equals(rankInfo.myRank.rank)) {
            pkListLayout.setVisibility(View.GONE);
            championLayout.setVisibility(View.VISIBLE);
            // The linear interpolator keeps the sunshine turning at an even speed rather than
            // easing in and out.
            Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);
            rotate.setInterpolator(new LinearInterpolator());
            sunshineBg.startAnimation(rotate);
        } else {
            pkListLayout.setVisibility(View.VISIBLE);
            championLayout.setVisibility(View.GONE);

            // Loaded once per onGet and shared by all three podium names.
            Drawable isVipDraw = ContextCompat.getDrawable(getActivity(), R.drawable.is_vip_img);
            Drawable superVipDraw = ContextCompat.getDrawable(getActivity(), R.drawable.super_vip_img);


            // 第一名
            OnlineRankInfo.RankUserInfo goldInfo = rankInfo.rankList.get(0);
            // Indices 0, 1 and 2 are read directly, so when the user is not first the list must
            // hold at least three entries, or get throws IndexOutOfBoundsException.
            ImageFetcher.getInstance().displayWithDisplayer(
                    goldInfo.headPhoto, new RoundDisplayer(goldHead), R.drawable.default_student);
            goldName.setText(goldInfo.userName);
            goldSchool.setText(goldInfo.school);
            String headFrameurl = goldInfo.frameUrl;
            if (!isPure && !TextUtils.isEmpty(headFrameurl)) {
                goldHeadFrame.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().display(headFrameurl, goldHeadFrame, 0);
            } else {
                goldHeadFrame.setVisibility(View.GONE);
            }
            // The frame's visibility is decided first, and vipType 1 then hides it again, so type
            // 1 players never show a frame here.
            if (!isPure && goldInfo.isVip) {
                switch (goldInfo.vipType) {
                    case 1:
                        goldName.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_rank_deadline));
                        goldName.setCompoundDrawablesWithIntrinsicBounds(null, null, isVipDraw, null);
                        goldHeadFrame.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 3:
                        goldName.setTextColor(Color.RED);
                        goldName.setCompoundDrawablesWithIntrinsicBounds(null, null, superVipDraw, null);
                        break;
                }
            } else {
                // The colour is reset and the drawable cleared because these views keep the style
                // from the previous load.
                goldName.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_728ca3));
                goldName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }


            // Second place follows the same frame and VIP rules as first place.
            OnlineRankInfo.RankUserInfo silverInfo = rankInfo.rankList.get(1);
            ImageFetcher.getInstance().displayWithDisplayer(
                    silverInfo.headPhoto, new RoundDisplayer(silverHead), R.drawable.default_student);
            silverName.setText(silverInfo.userName);
            silverSchool.setText(silverInfo.school);
            String headFrameurl1 = silverInfo.frameUrl;
            if (!isPure && !TextUtils.isEmpty(headFrameurl1)) {
                silverHeadFrame.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().display(headFrameurl1, silverHeadFrame, 0);
            } else {
                silverHeadFrame.setVisibility(View.GONE);
            }
            if (!isPure && silverInfo.isVip) {
                switch (silverInfo.vipType) {
                    case 1:
                        silverName.setTextColor(ContextCompat.getColor(getActivity(),
                                R.color.color_rank_deadline));
                        silverName.setCompoundDrawablesWithIntrinsicBounds(null, null, isVipDraw, null);
                        silverHeadFrame.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 3:
                        silverName.setTextColor(Color.RED);
                        silverName.setCompoundDrawablesWithIntrinsicBounds(null, null, superVipDraw, null);
                        break;
                }
            } else {
                silverName.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_728ca3));
                silverName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // 第三名
            OnlineRankInfo.RankUserInfo copperInfo = rankInfo.rankList.get(2);
            // Third place follows the same rules as the two above.
            ImageFetcher.getInstance().displayWithDisplayer(
                    copperInfo.headPhoto, new RoundDisplayer(copperHead), R.drawable.default_student);
            copperName.setText(copperInfo.userName);
            copperSchool.setText(copperInfo.school);
            String headFrameurl2 = copperInfo.frameUrl;
            if (!isPure && !TextUtils.isEmpty(headFrameurl2)) {
                copperHeadFrame.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().display(headFrameurl2, copperHeadFrame, 0);
            } else {
                copperHeadFrame.setVisibility(View.GONE);
            }
            if (!isPure && copperInfo.isVip) {
                switch (copperInfo.vipType) {
                    case 1:
                        copperName.setTextColor(ContextCompat.getColor(getActivity(),
                                R.color.color_rank_deadline));
                        copperName.setCompoundDrawablesWithIntrinsicBounds(null, null, isVipDraw, null);
                        copperHeadFrame.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 3:
                        copperName.setTextColor(Color.RED);
                        copperName.setCompoundDrawablesWithIntrinsicBounds(null, null, superVipDraw, null);
                        break;
                }
            } else {
                copperName.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_728ca3));
                copperName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // Everything after the podium goes to the list. With exactly three entries, subList(3,
            // 3) is empty and the list shows nothing.
            int rankSize = rankInfo.rankList.size();

            // subList returns a view backed by rankInfo.rankList, not a copy, so the adapter and
            // rankInfo share those entries.
            List<OnlineRankInfo.RankUserInfo> otherDatas = rankInfo.rankList.subList(3, rankSize);
            pkListAdapter.setItems(otherDatas);
        }
    }

    @Override
    public void onPreAction(int preAction, int loadType) {
        super.onPreAction(preAction, loadType);
        // Makes the loading overlay transparent, so the screen underneath stays visible during
        // reloads.
        getLoadingView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public BaseObject onProcess(int loadType, int taskType, Object... objects) {
        // Every load type fetches the same section URL; loadType and taskType are ignored.
        String url = OnlineServices.getPkSelectUrl(sectionItem.courseSectionID);
        DataAcquirer<OnlineRankInfo> dataAcquirer = new DataAcquirer<>();
        return dataAcquirer.acquire(url, new OnlineRankInfo(), -1L);
    }

    /**
     * Must be called before onViewCreatedImpl runs; if it is set later, the single notification is
     * missed.
     */
    public void setLoadFinishListener(MainPlayFragment.ILoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is routed here; any other view id is ignored.
        if (view.getId() == R.id.iv_freedom_back) {
            finish();
        }
    }
}
