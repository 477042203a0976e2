/*
 * Lets the user pick a grade from a single wheel of six entries, labelled by
 * CharacterTransformUtil.toCharacter for grades 1 to 6. setCurrentGrade chooses the preselected
 * entry, since initData reads currentGrade when the view is created. Scrolling stores index + 1 as
 * selectedGrade, and the confirm button passes that number and its label to a
 * ChooseGradeDialog.OnFinishListener before dismissing, while cancel only dismisses.
 */
package cn.cyvorio.androidaiclass.userHomepage.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.selectingCourse.dialog.ChooseGradeDialog;
import cn.cyvorio.androidaiclass.utils.CharacterTransformUtil;
import cn.cyvorio.androidaiclass.widgets.wheelview.IWheel;
import cn.cyvorio.androidaiclass.widgets.wheelview.WheelItemView;
import cn.cyvorio.androidaiclass.widgets.wheelview.WheelView;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class SelectGradeDialog extends FrameDialog implements View.OnClickListener {
    public static final String TAG = SelectGradeDialog.class.getSimpleName();

    @AttachViewId(R.id.text_cancel)
    private View cancelView;
    @AttachViewId(R.id.text_sure)
    private View sureView;

    private WheelItemView gradeWheel;
    /**
     * Six slots, matching the initData loop that fills grades 1 to 6.
     */
    private IWheel[] gradeItems = new IWheel[6];
    private ChooseGradeDialog.OnFinishListener finishListener;
    /**
     * Used only to find which entry to preselect.
     */
    private int currentGrade ;//当前选择年级
    /**
     * Set only by the wheel listener; it is the value reported on confirm.
     */
    private int selectedGrade;//选择后的年级



    private WheelView.OnSelectedListener wheelSelectedListener = new WheelView.OnSelectedListener() {
        @Override
        public void onSelected(Context context, int index) {
            // Wheel positions are 0-based and grades 1-based: index 0 is grade 1 and index 5 is
            // grade 6.
            SelectGradeDialog.this.selectedGrade = index+1;
        }
    };


    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_select_grade, null);
    }


    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        initViews(contentView);
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                dismiss();
                break;
            case R.id.text_sure:
                if (null != finishListener) {
                    // Sends the grade number together with its text label, from the same helper
                    // that labels the wheel.
                    finishListener.onGradeSelected(selectedGrade, CharacterTransformUtil.toCharacter(selectedGrade));
                }
                dismiss();
                break;
        }
    }

    private void initViews(View contentView) {
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);

        // The wheel is looked up by id, unlike the two buttons bound through @AttachViewId.
        gradeWheel = (WheelItemView) contentView.findViewById(R.id.wheel_view);
        gradeWheel.setOnSelectedListener(wheelSelectedListener);

    }


    private void initData() {
        for (int gradeIndex = 1; gradeIndex < 7; gradeIndex++) {
            // A final copy of the loop counter is captured so each anonymous IWheel keeps its own
            // grade for its label.
            final int index = gradeIndex;
            gradeItems[gradeIndex - 1] = new IWheel() {
                @Override
                public String getShowText() {
                    return CharacterTransformUtil.toCharacter(index);
                }
            };
        }
        int gradeIndex = 0;
        // Position of the current grade, used to preselect it on the wheel.
        gradeIndex = findGradeIndex(gradeItems);

        gradeWheel.setItems(gradeItems);
        gradeWheel.selectIndex(gradeIndex, false);

    }

    /**
     * 找到当前年级在列表中的index
     */
    private int findGradeIndex(IWheel[] gradeItems) {
        // Matches by comparing each entry's text with the label of currentGrade rather than by
        // number; if no label matches, index 0, grade 1, is used.
        int index = 0;
        for (int i = 0; i < gradeItems.length; i++) {
            if (gradeItems[i].getShowText().equals(CharacterTransformUtil.toCharacter(currentGrade))) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * Takes ChooseGradeDialog's listener type, not the OnFinishListener interface declared in this
     * class.
     */
    public void setOnFinishListener(ChooseGradeDialog.OnFinishListener listener){
        finishListener = listener;
    }

    public interface OnFinishListener{

    }

    /**
     * Must be called before the view is created, because initData reads this value only once, at
     * that time.
     */
    public void setCurrentGrade(int currentGrade) {
        this.currentGrade = currentGrade;
    }
}
