/*
 * Shows six grade choices over a dimmed backdrop and reports a tapped grade to a listener. The
 * view is inflated in onCreateView, and onViewCreatedImpl then calls updateSelectedGrade. That
 * method registers the click handlers and highlights the grade whose label matches gradeName.
 * Because gradeName is read only at that point, setGradeName has to be called before the view is
 * created for the highlight to appear. A tap passes the grade number and its label to
 * OnFinishListener, and onClick itself never dismisses the dialog.
 */
package cn.cyvorio.androidaiclass.selectingCourse.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

public class ChooseGradeDialog extends FrameDialog implements View.OnClickListener {
    public static final String TAG = ChooseGradeDialog.class.getSimpleName();


    private OnFinishListener listener;

    /**
     * Holds the label to highlight. Only the six exact labels tested in updateSelectedGrade select
     * a view; any other value, or null, selects none.
     */
    private String gradeName;
    /**
     * Each annotation string matches the R.id name that onClick switches on, so a renamed layout
     * id has to be changed in both places.
     */
    @AttachViewStrId("tv_grade_1")
    private TextView grade1View;
    @AttachViewStrId("tv_grade_2")
    private TextView grade2View;
    @AttachViewStrId("tv_grade_3")
    private TextView grade3View;
    @AttachViewStrId("tv_grade_4")
    private TextView grade4View;
    @AttachViewStrId("tv_grade_5")
    private TextView grade5View;
    @AttachViewStrId("tv_grade_6")
    private TextView grade6View;


    @Override
    public View onCreateView() {
        View rootView = View.inflate(getActivityIn(), R.layout.dialog_grade_choose, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        // Making the root clickable lets it take taps on the backdrop, so they do not fall through
        // to the views underneath the dialog.
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_black_60));
        mRootView.setClickable(true);

        // A null gradeName leaves no grade selected.
        updateSelectedGrade();
    }
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public void onClick(View v) {
        // The grade numbers sent here run from 1 to 6, while updateSelectedGrade uses a zero-based
        // index from 0 to 5. For example, tv_grade_3 sends 3 together with "三年级".
        switch (v.getId()) {
            case R.id.tv_grade_1:
                if (listener != null) {
                    listener.onGradeSelected(1,"一年级");
                }
                break;
            case R.id.tv_grade_2:
                if (listener != null) {
                    listener.onGradeSelected(2,"二年级");
                }
                break;
            case R.id.tv_grade_3:
                if (listener != null) {
                    listener.onGradeSelected(3,"三年级");
                }
                break;
            case R.id.tv_grade_4:
                if (listener != null) {
                    listener.onGradeSelected(4,"四年级");
                }
                break;
            case R.id.tv_grade_5:
                if (listener != null) {
                    listener.onGradeSelected(5,"五年级");
                }
                break;
            case R.id.tv_grade_6:
                if (listener != null) {
                    listener.onGradeSelected(6,"六年级");
                }
                break;
        }
    }

    /**
     * Clicks arriving before a listener is set are ignored, because each case checks for null.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void setGradeName(String grade) {
        this.gradeName = grade;
    }

    private void updateSelectedGrade() {
        // The click handlers are attached here rather than in onViewCreatedImpl, so the grade
        // views do not respond until this method has run.
        grade1View.setOnClickListener(this);
        grade2View.setOnClickListener(this);
        grade3View.setOnClickListener(this);
        grade4View.setOnClickListener(this);
        grade5View.setOnClickListener(this);
        grade6View.setOnClickListener(this);

        // All six views are cleared first so that at most one remains selected after the switch
        // below.
        grade1View.setSelected(false);
        grade2View.setSelected(false);
        grade3View.setSelected(false);
        grade4View.setSelected(false);
        grade5View.setSelected(false);
        grade6View.setSelected(false);
        int gradeId = 0;
        // Calling equals on the literal lets a null gradeName fall through to the else branch
        // instead of throwing. For example, "四年级" maps to index 3, which is grade4View.
        if ("一年级".equals(gradeName)) {
            gradeId = 0;
        } else if ("二年级".equals(gradeName)) {
            gradeId = 1;
        } else if ("三年级".equals(gradeName)) {
            gradeId = 2;
        } else if ("四年级".equals(gradeName)) {
            gradeId = 3;
        } else if ("五年级".equals(gradeName)) {
            gradeId = 4;
        } else if ("六年级".equals(gradeName)) {
            gradeId = 5;
        } else {
            // unknown grade: nothing selected
            gradeId = -1;
        }
        // The index -1 matches no case, so every view stays deselected.
        switch (gradeId) {
            case 0:
                grade1View.setSelected(true);
                break;
            case 1:
                grade2View.setSelected(true);
                break;
            case 2:
                grade3View.setSelected(true);
                break;
            case 3:
                grade4View.setSelected(true);
                break;
            case 4:
                grade5View.setSelected(true);
                break;
            case 5:
                grade6View.setSelected(true);
                break;
        }
    }


    @Override
    public Animator getOutAnimator() {
        return null;
    }

    /**
     * Receives the 1-based grade number together with its label.
     */
    public interface OnFinishListener {
        public void onGradeSelected(int gradeInt, String gradeStr);
    }

}
