/*
 * Shows a level-up screen from the GradeInfo and mech level passed to setGradeInfo. It shows a
 * formatted line with the level name and level number, and the level's picture loaded through
 * ImageFetcher with a default icon. A tap anywhere finishes the fragment.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.bean.OnlinePkArenaMainInfo;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

/**
 * Tells the pupil of the level reached: its picture and name, and the mech level; a tap closes it.
 */
public class ArenaGradeUpgradeDialog extends BaseUIFragment<CommonUIFragmentHelper> {

    private OnlinePkArenaMainInfo.GradeInfo mGradeInfo;
    private int mLevel;

    /**
     * Must be called before the view is created, because onViewCreatedImpl reads mGradeInfo's
     * fields directly.
     */
    public void setGradeInfo(OnlinePkArenaMainInfo.GradeInfo gradeInfo, int level) {
        mGradeInfo = gradeInfo;
        mLevel = level;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.arena_layout_grade_upgrade, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_grade_upgrade)).setText(
                getString(R.string.arena_grade_upgrade, mGradeInfo.levelName, mLevel));
        // The photo address and the default drawable pk_arena_grade_icon both go to ImageFetcher's
        // display call.
        ImageFetcher.getInstance().display(mGradeInfo.photo, (ImageView) view.findViewById(R.id.iv_grade_upgrade),
                R.drawable.pk_arena_grade_icon);
        // The listener sits on the root view, so a tap anywhere a child does not take closes the
        // screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
