/*
 * Shows the arena's levels as a single-choice list built from each GradeInfo's levelName, checks
 * the current grade, and hands taps to the caller's item click listener. All three setters must be
 * called before onViewCreatedImpl, because the list, the check and the listener are set up only
 * once there.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.rapid.arena.bean.OnlinePkArenaMainInfo;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The arena's levels to choose the one to fight in; the current one is checked. A tap goes to the
 * item click listener with the level's position (the level number less one).
 */
public class ArenaGradeSelectDialog extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Starts empty, so the list builds with no rows when setGradeInfoList is never called.
     */
    private List<OnlinePkArenaMainInfo.GradeInfo> mGradeInfoList = new ArrayList<>();
    private int mCurrentGrade;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setGradeInfoList(List<OnlinePkArenaMainInfo.GradeInfo> gradeInfoList) {
        mGradeInfoList = gradeInfoList;
    }

    public void setCurrentGrade(int currentGrade) {
        mCurrentGrade = currentGrade;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.arena_layout_grade_select, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        List<String> names = new ArrayList<>();
        for (OnlinePkArenaMainInfo.GradeInfo gradeInfo : mGradeInfoList) {
            names.add(gradeInfo.levelName);
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_arena_grade);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        // Grades count from 1 while list positions count from 0, so grade 3 checks row 2.
        listView.setItemChecked(mCurrentGrade - 1, true);
        // The listener receives the tapped position, so the chosen grade is the position plus one;
        // this fragment does not close itself on a tap.
        listView.setOnItemClickListener(mOnItemClickListener);
    }
}
