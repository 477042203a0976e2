/*
 * Shows six grade buttons and, when one is tapped, stores grades 1 to 6 in app preferences under
 * "sp_user_grade", then tells an optional finish listener. The view is inflated in
 * onCreateViewImpl, and the six button fields are then wired in onViewCreatedImpl, so that wiring
 * depends on the annotated fields being filled by then.
 */
package cn.cyvorio.androidaiclass.base;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.utils.AppPreferences;

public class SelectGradeFragment extends UIFragment implements View.OnClickListener {

    /**
     * Typed as GuideFragment's listener, so callers pass that type through setFinishListener; the
     * nested interface below is not used by this class.
     */
    private GuideFragment.OnFinishListener mOnFinishListener;
    public interface OnFinishListener {

    }
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        // All six buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        gradeOneView.setOnClickListener(this);
        gradeTwoView.setOnClickListener(this);
        gradeThreeView.setOnClickListener(this);
        gradeFourView.setOnClickListener(this);
        gradeFiveView.setOnClickListener(this);
        gradeSixView.setOnClickListener(this);
    }

    /**
     * Never assigned in this class; each view field is filled from the id in its annotation.
     */
    @AttachViewId(R.id.select_grade_one)
    View gradeOneView;

    @AttachViewId(R.id.select_grade_two)
    View gradeTwoView;

    @AttachViewId(R.id.select_grade_three)
    View gradeThreeView;

    @AttachViewId(R.id.select_grade_four)
    View gradeFourView;

    @AttachViewId(R.id.select_grade_five)
    View gradeFiveView;

    @AttachViewId(R.id.select_grade_six)
    View gradeSixView;


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_select_grade, null);
    }


    @Override
    public void onClick(View v) {
        // Starts at 1, so a click from any view whose id is not one of the six still stores grade
        // 1.
        int grade = 1;
        switch (v.getId()) {
            case R.id.select_grade_one:
                grade = 1;
                break;
            case R.id.select_grade_two:
                grade = 2;
                break;
            case R.id.select_grade_three:
                grade = 3;
                break;
            case R.id.select_grade_four:
                grade = 4;
                break;
            case R.id.select_grade_five:
                grade = 5;
                break;
            case R.id.select_grade_six:
                grade = 6;
                break;
            default:
                break;
        }
        // The grade is saved before the listener runs, so a listener that reads the preference
        // sees the new value; with no listener set, the tap only saves it.
        AppPreferences.putInt("sp_user_grade", grade);
        if (mOnFinishListener != null) {
            mOnFinishListener.onFinish();
        }
    }

    public void setFinishListener(GuideFragment.OnFinishListener finishListener) {
        this.mOnFinishListener = finishListener;
    }
}
