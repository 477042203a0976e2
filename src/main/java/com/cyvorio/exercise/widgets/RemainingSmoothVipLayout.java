package com.cyvorio.exercise.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvorio.exercise.R;

/**
 * Shown instead of the remaining days to a member of another kind: the offer to move up to the
 * smooth VIP of the subject (1 maths, 2 Chinese, 3 English). Same badge as {@link RemainingLayout}.
 */
public class RemainingSmoothVipLayout extends RemainingLayout {

    public RemainingSmoothVipLayout(Context context) {
        this(context, null);
    }

    public RemainingSmoothVipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int subjectType) {
        setBadgeText(getContext().getString(R.string.exercise_smooth_vip_offer, subjectName(subjectType)));
    }
}
