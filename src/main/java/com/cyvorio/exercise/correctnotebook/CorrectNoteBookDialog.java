/*
 * A dialog opened from the date list to start correcting questions. bindCounts fills in the power
 * and the wrong, remaining and corrected counts, and stores the subject, the tapped position and
 * the question set. Once CommonUIFragmentHelper.checkBeforeLoad passes, the single button loads
 * from getExpendPhysicalStrengthUrl. onGet then narrows the set to at most 10 uncorrected
 * questions starting at the tapped one, opens question play in the subject's mode and closes the
 * dialog. The close icon dismisses it, and the power text opens a PowerInfoDialog.
 */
package com.cyvorio.exercise.correctnotebook;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.dialog.PowerInfoDialog;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;
import java.util.List;

public class CorrectNoteBookDialog extends FrameDialog implements View.OnClickListener {
    private TextView powerTextView,allWrongNumView,toCorrectNumView,hadCorrectNumView;
    private ImageView closeButton;
    private TextView subTitleView;
    private TextView singleButton;
    private int toCorrectNum;

    /**
     * This object is shared with the date list, and onGet replaces its questionList with the
     * filtered subset.
     */
    private OnlineQuestionInfo questionInfo;
    private int subjectType,itemIndex;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.correct_notebook_list_dialog_layout, null);
        powerTextView = (TextView) view.findViewById(R.id.power);
        allWrongNumView = (TextView) view.findViewById(R.id.all_wrong_num);
        toCorrectNumView = (TextView) view.findViewById(R.id.to_correct_num);
        hadCorrectNumView = (TextView) view.findViewById(R.id.had_correct_num);
        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        subTitleView = (TextView) view.findViewById(R.id.sub_title);
        singleButton = (TextView) view.findViewById(R.id.btn_single);
        singleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUIFragmentHelper uiFragmentHelper = new CommonUIFragmentHelper(CorrectNoteBookDialog.this);
                // Loading starts only when checkBeforeLoad allows it; the request is built in
                // onProcess and its result handled in onGet.
                if (uiFragmentHelper.checkBeforeLoad()) {
                    loadDefaultData(2);
                }
            }
        });
        closeButton.setOnClickListener(this);
        powerTextView.setOnClickListener(this);
        String subTitle = "每次最多订正10题，1 -5";
        SpannableString spannableString = new SpannableString(subTitle);
        ImageSpan imageSpan = new ImageSpan(getActivityIn(), R.drawable.exercise_correct_dialog_physical_icon);
        // The image span replaces the single character at index 10, the 1 after the comma, with
        // the icon drawable.
        spannableString.setSpan(imageSpan, 10, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        subTitleView.setText(spannableString);
        return view;
    }

    public void bindCounts(int power,int maxPower,int allWrongNum,int hadCorrectNum,int subJectType,int itemIndex,OnlineQuestionInfo questionInfo){
        // With allWrongNum 8 and hadCorrectNum 3, the views read 8道, 5道 and 3道, and power shows as
        // power/maxPower.
        powerTextView.setText(power + "/" + maxPower);
        allWrongNumView.setText(allWrongNum + "道");
        toCorrectNumView.setText(allWrongNum - hadCorrectNum + "道");
        hadCorrectNumView.setText(hadCorrectNum + "道");
        toCorrectNum = allWrongNum - hadCorrectNum;
        this.subjectType = subJectType;
        this.itemIndex = itemIndex;
        this.questionInfo = questionInfo;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_close){
            finish();
        }else if(v.getId() == R.id.power){
            PowerInfoDialog powerInfoDialog = createCenterDialog(getActivity(), PowerInfoDialog.class, 35);
            // No dialog opens when createCenterDialog returns null.
            if (powerInfoDialog != null) {
                powerInfoDialog.setAlign(13);
                powerInfoDialog.show(this);
            }
        }
    }

    @Override
    public BaseObject onProcess(int method, int requestId, Object... params) {
        DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<>();
        return dataAcquirer.acquire(OnlineServices.getExpendPhysicalStrengthUrl(), new BaseObject(), -1L);
    }

    @Override
    public void onGet(int method, int requestId, BaseObject result, Object... params) {
        super.onGet(method, requestId, result, params);
        // Reports the load as finished through a new CommonUIFragmentHelper before the questions
        // are picked.
        new CommonUIFragmentHelper(CorrectNoteBookDialog.this).onDataLoaded();

        // Uses the itemIndex and questionInfo stored by bindCounts, so bindCounts must have run
        // before the button starts the load.
        List<QuestionInfo> list = getToCorrectQuestions(itemIndex,questionInfo);
        if (list.size() > 0) {
            // Overwrites the shared list; the date list's click listener restores the full list on
            // the next tap.
            questionInfo.questionList = list;
            UIFragmentHelper uiFragmentHelper = new UIFragmentHelper(CorrectNoteBookDialog.this);
            // 按学科选择订正类型：数学 30，语文 31，英语 32
            int answerResultType = 30;
            // A subjectType outside 0 to 2 keeps the math mode 30.
            switch (subjectType) {
                case 0:
                    answerResultType = 30;
                    break;
                case 1:
                    answerResultType = 31;
                    break;
                case 2:
                    answerResultType = 32;
                    break;
            }
            uiFragmentHelper.showQuestionPlay(answerResultType, subjectType,
                    "params_from_correct_notebook", questionInfo, new CommonUIFragmentHelper.SceneCloseListener() {
                @Override
                public void onSceneClose(BaseObject onCloseData) {

                }
            });
        }
        // The dialog closes after every result, whether or not question play opened, for example
        // when no question is uncorrected.
        finish();
    }

    /**
     * Scans from position, wrapping round, and keeps questions whose isCorrect is 0. With 15 such
     * questions from position 3, the first 10 in that order are returned. The cap copies into a
     * new list because subList returns a view backed by correctQuestion.
     */
    private List<QuestionInfo> getToCorrectQuestions(int position,OnlineQuestionInfo entity){
        List<QuestionInfo> list = entity.questionList;
        List<QuestionInfo> correctQuestion = new ArrayList<QuestionInfo>();
        for (int i = 0; i < list.size(); i++) {
            int index = (position + i) % list.size();
            if (list.get(index).isCorrect == 0) {
                correctQuestion.add(list.get(index));
            }
        }
        List<QuestionInfo> finalList = correctQuestion;
        if(correctQuestion.size() > 10){
            finalList = new ArrayList<>(correctQuestion.subList(0, 10));
        }
        return finalList;
    }
}
