/*
 * Works like a six-grade picker but adds a close button, uses its own layout, and logs an event
 * each time its view is created. The view is inflated in onCreateView, and onViewCreatedImpl then
 * calls updateSelectedGrade to wire the clicks and highlight the current grade. After that it
 * records gradeName through BoxLogUtils. A grade tap sends the grade number and label to
 * OnFinishListener and leaves the dialog open; only the close button calls dismiss. Because
 * updateSelectedGrade calls equals on gradeName, setGradeName must be given a non-null value
 * before the view is created.
 */
package cn.cyvorio.androidaiclass.selectingCourse.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

import java.util.HashMap;

/**
 * 选择年级
 */
public class ParentAIChooseGradeDialog extends FrameDialog implements View.OnClickListener {
    public static final String TAG = ParentAIChooseGradeDialog.class.getSimpleName();


    private OnFinishListener listener;

    /**
     * Must be non-null by the time the view is created. Its value is both matched against the six
     * labels and logged under "grade".
     */
    private String gradeName;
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
    /**
     * The close button is bound in the same way as the grade views, and its click is handled by
     * the close_btn case in onClick.
     */
    @AttachViewStrId("close_btn")
    private ImageView closeButton;


    @Override
    public View onCreateView() {
        View rootView = View.inflate(getActivityIn(), R.layout.parent_dialog_grade_choose_ai, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_black_60));
        // A clickable root consumes taps on the dimmed area, so those taps do not reach whatever
        // lies under the dialog.
        mRootView.setClickable(true);

        // This runs before the log call, so the highlight and the click handlers are in place
        // before the event is recorded.
        updateSelectedGrade();

        HashMap<String,String> log = new HashMap<>();
        // The current label is logged under the key "grade" every time the view is created, not
        // only when the user picks a grade.
        log.put("grade",gradeName+"");
        BoxLogUtils.logEvent("hzxx1024",log,true);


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
        switch (v.getId()) {
            // Each grade case sends a number from 1 to 6 and the matching label without closing
            // the dialog. Closing is left to the close button or to the caller.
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
            // This is the only path in this class that closes the dialog.
            case R.id.close_btn:
                dismiss();
                break;
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void setGradeName(String grade) {
        this.gradeName = grade;
    }

    private void updateSelectedGrade() {
        grade1View.setOnClickListener(this);
        grade2View.setOnClickListener(this);
        grade3View.setOnClickListener(this);
        grade4View.setOnClickListener(this);
        grade5View.setOnClickListener(this);
        grade6View.setOnClickListener(this);
        // The close button gets its handler here along with the grade views, so it stays inert
        // until updateSelectedGrade has run.
        closeButton.setOnClickListener(this);

        // Every view is reset before one is marked, which keeps the selection to at most one view.
        grade1View.setSelected(false);
        grade2View.setSelected(false);
        grade3View.setSelected(false);
        grade4View.setSelected(false);
        grade5View.setSelected(false);
        grade6View.setSelected(false);
        int gradeId = 0;
        // Here equals is called on gradeName itself, unlike the literal-first form, so gradeName
        // must not be null at this point. For example, "五年级" gives index 4, which is grade5View.
        if (gradeName.equals("一年级")) {
            gradeId = 0;
        } else if (gradeName.equals("二年级")) {
            gradeId = 1;
        } else if (gradeName.equals("三年级")) {
            gradeId = 2;
        } else if (gradeName.equals("四年级")) {
            gradeId = 3;
        } else if (gradeName.equals("五年级")) {
            gradeId = 4;
        } else if (gradeName.equals("六年级")) {
            gradeId = 5;
        } else {
            // unknown grade: nothing selected
            gradeId = -1;
        }
        // An index of -1 matches no case, which leaves all six views unselected.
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
     * Receives the grade as a number from 1 to 6 together with its label.
     */
    public interface OnFinishListener {
        public void onGradeSelected(int gradeInt, String gradeStr);
    }

}
