/*
 * Hosts the arena's free-practice and PK pages in a ViewPager under two tab views, keeping the
 * tabs' selected state, the current scene and each page's lazy load in step. onCreateImpl reads
 * the starting scene from the arguments, and onViewCreatedImpl builds the page list, hides the
 * tabs of pages left out, then wires the adapter and listeners. Tab clicks move the pager, and
 * every page selection, including the starting one, goes through setCurrentTab. Background music
 * and sound are released when the fragment is destroyed.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.rapid.arena.freepractice.FreePracticeFragment;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the free-practice and PK pages in one ViewPager. Which pages exist depends on
 * GrayUtil.isGrayUser and Utils.isPureMode.
 */
@Scene("mainArenaFragment")
public class MainArenaFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Argument key holding SCENE_FREE_PRACTICE or SCENE_PK_MODE; a missing key or missing
     * arguments leave the scene at 0, free practice.
     */
    public static final String DEFAULT_TAB = "default_tab";
    /**
     * The scene ids double as pager positions when both pages are present: free practice at 0, PK
     * at 1.
     */
    public static final int SCENE_FREE_PRACTICE = 0;
    public static final int SCENE_PK_MODE = 1;
    @AttachViewStrId("main_tab_free_practice")
    private View mTabFreePractice;
    @AttachViewStrId("main_tab_pk")
    private View mTabPk;
    @AttachViewStrId("main_toolbar")
    private View mToolBar;
    @AttachViewStrId("main_pagers")
    private ViewPager mViewPager;

    private PkModeFragment mPkModeFragment;
    private FreePracticeFragment mFreePracticeFragment;

    @SystemService("service_config")
    OnlineConfigService configService;

    /**
     * Pages in adapter order: free practice first when present, then PK.
     */
    private List<BaseSubFragment> mSparseArray;

    private int mCurrentScene;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        setStatusTintBarEnable(false);
        AppPreferences.setString("payment_category_log", "7");
        if (getArguments() != null) {
            mCurrentScene = getArguments().getInt(DEFAULT_TAB);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.arena_layout_arena, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mSparseArray = new ArrayList<>();
        // Only gray users get the free-practice page; everyone else starts in the PK scene,
        // overriding the DEFAULT_TAB argument.
        if(GrayUtil.isGrayUser()) {
            mTabFreePractice.setVisibility(View.VISIBLE);
            mFreePracticeFragment = (FreePracticeFragment) BaseUIFragment.newFragment(getActivity(),
                    FreePracticeFragment.class);
            mFreePracticeFragment.setParent(getActivity(), this);
            mFreePracticeFragment.setLazyLoad();
            mSparseArray.add(mFreePracticeFragment);
        } else {
            mTabFreePractice.setVisibility(View.GONE);
            mCurrentScene = SCENE_PK_MODE;
        }

        // Pure mode drops the PK page along with its tab and the toolbar, and zeroes the pager's
        // margins so it fills the space they left.
        if (Utils.isPureMode()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            mViewPager.setLayoutParams(lp);
            mTabPk.setVisibility(View.GONE);
            mToolBar.setVisibility(View.GONE);
        } else {
            mPkModeFragment = (PkModeFragment) BaseUIFragment.newFragment(getActivity(),
                    PkModeFragment.class);
            mPkModeFragment.setParent(getActivity(), this);
            mPkModeFragment.setLazyLoad();
            mSparseArray.add(mPkModeFragment);
            mTabPk.setOnClickListener(mOnClickListener);
        }

        mTabFreePractice.setOnClickListener(mOnClickListener);

        // With at most two pages, a limit of 2 keeps every created page attached, so switching
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        // Pages are nested inside this fragment, so they belong to the child fragment manager.
        mViewPager.setAdapter(new ArenaFragmentAdapter(getChildFragmentManager()));
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setCurrentItem(mCurrentScene);
        // Called directly so the starting tab is marked and its page lazy-loaded on setup.
        setCurrentTab(mCurrentScene);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Unregistered with the view so a destroyed pager does not call back into setCurrentTab.
        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Clicking the PK tab, for example, scrolls the pager to position 1, whose onPageSelected(1)
     * then marks the tab through setCurrentTab.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.main_tab_pk) {
                BoxLogUtils.logEvent("sstz");
                UMengUtils.trackEvent("b_arena_fight_tab");
                mViewPager.setCurrentItem(SCENE_PK_MODE, true);
            } else if (id == R.id.main_tab_free_practice) {
                UMengUtils.trackEvent("b_arena_exercise_tab");
                mViewPager.setCurrentItem(SCENE_FREE_PRACTICE, true);
            }
        }
    };

    /**
     * Each selected page, whether swiped to or reached by a tab click, is routed to setCurrentTab.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int pageId) {
            MainArenaFragment.this.setCurrentTab(pageId);
        }

    };

    /**
     * Records the scene, marks its tab and triggers the matching fragment's lazy load. The PK
     * lazy load is skipped when the PK page is absent. Any other position is ignored.
     */
    private void setCurrentTab(int postition) {
        // The page position is read as a scene id.
        switch (postition) {
            case SCENE_PK_MODE:
                mCurrentScene = SCENE_PK_MODE;
                mTabPk.setSelected(true);
                mTabFreePractice.setSelected(false);
                if (mPkModeFragment != null) {
                    mPkModeFragment.doLazyLoad();
                }
                break;
            case SCENE_FREE_PRACTICE:
                mCurrentScene = SCENE_FREE_PRACTICE;
                mTabPk.setSelected(false);
                mTabFreePractice.setSelected(true);
                mFreePracticeFragment.doLazyLoad();
                break;
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Music and sound are stopped through the shared UI helper when this fragment is
        // destroyed.
        getUIFragmentHelper().pauseBgMusic();
        getUIFragmentHelper().releaseSound();
    }


    private class ArenaFragmentAdapter extends FragmentPagerAdapter {

        public ArenaFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position indexes mSparseArray directly, which onViewCreatedImpl fills before the
            // adapter is attached.
            return mSparseArray.get(position);
        }

        @Override
        public int getCount() {
            return mSparseArray.size();
        }
    }

}
