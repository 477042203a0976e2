package com.cyvorio.exercise.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.exercise.R;

/**
 * The badge of a member's remaining days for a subject (the secondary home pages' subject type: 1 maths, 2 Chinese, 3 English), e.g.
 * "数学会员剩余 5 天"; a tap renews.
 */
public class RemainingLayout extends LinearLayout {

    private final TextView daysView;

    public RemainingLayout(Context context) {
        this(context, null);
    }

    public RemainingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.exercise_remaining_bg);
        daysView = new TextView(context);
        daysView.setTextColor(0xFFFFFFFF);
        addView(daysView);
    }

    public void setSubjectAndDays(int subjectType, String days) {
        daysView.setText(getContext().getString(R.string.exercise_remaining_days, subjectName(subjectType), days));
    }

    /** The badge's one line of text. */
    protected void setBadgeText(CharSequence text) {
        daysView.setText(text);
    }

    /** The subject's name; anything but 2 (Chinese) and 3 (English) is maths. */
    protected String subjectName(int subjectType) {
        int index = subjectType == 2 || subjectType == 3 ? subjectType - 1 : 0;
        return getContext().getResources().getStringArray(R.array.exercise_subject_names)[index];
    }
}
