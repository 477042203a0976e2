/*
 * Lists grades as checkable rows, each naming the grade with its passed and total section counts.
 * setSelectedGrade marks one grade and redraws the list.
 */
package com.example.rapid.arena.freepractice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.bean.OnlineGradeInfo;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;

/**
 * The grades of free practice, each with its passed sections; the selected grade is checked.
 */
public class FreePracticeSelectGradeAdapter extends SingleTypeAdapter<OnlineGradeInfo.GradeInfo> {

    private String mSelectedGrade;

    public FreePracticeSelectGradeAdapter(Context context) {
        super(context);
    }

    /**
     * The value is matched against each item's grade code, not its name.
     */
    public void setSelectedGrade(String grade) {
        mSelectedGrade = grade;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so the root of the inflated layout must be a
        // CheckedTextView.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : View.inflate(context, R.layout.arena_layout_free_practice_select_grade_item, null));
        OnlineGradeInfo.GradeInfo gradeInfo = getItem(position);
        view.setText(context.getString(R.string.arena_free_practice_grade, gradeInfo.gradeName,
                gradeInfo.passSectionNum, gradeInfo.totalSectionNum));
        // TextUtils.equals treats two nulls as equal, so with nothing selected, a grade whose code
        // is null is checked.
        view.setChecked(TextUtils.equals(mSelectedGrade, gradeInfo.grade));
        return view;
    }
}
