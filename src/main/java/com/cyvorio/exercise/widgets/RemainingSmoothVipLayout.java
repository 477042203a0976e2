package com.cyvorio.exercise.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.exercise.R;

/**
 * Shown instead of the remaining days to a member of another kind: the offer to move up to the
 * smooth VIP of the subject (0 maths, 1 Chinese, 2 English).
 */
public class RemainingSmoothVipLayout extends LinearLayout {

    private final TextView offerView;

    public RemainingSmoothVipLayout(Context context) {
        this(context, null);
    }

    public RemainingSmoothVipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.exercise_remaining_bg);
        offerView = new TextView(context);
        offerView.setTextColor(0xFFFFFFFF);
        addView(offerView);
    }

    public void setData(int subjectType) {
        offerView.setText(getContext().getString(R.string.exercise_smooth_vip_offer,
                getContext().getResources().getStringArray(R.array.exercise_subject_names)[RemainingLayout.subjectNameIndex(subjectType)]));
    }
}
