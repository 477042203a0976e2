/*
 * Shows the right answer and the user's answer to one step question, each as its pieces joined by
 * two spaces. The question and the user's raw answer come from the fragment arguments in
 * onCreateImpl, which runs before onViewCreatedImpl reads them. Right answers come from
 * rightAnswerList, or from rightAnswerFallback for judge types. User answers are parsed from a
 * JSON array, with the field read chosen by question type. User pieces that differ from the right
 * piece at the same index are colored.
 */
package com.cyvorio.exercise.correctnotebook;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.services.UmengService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 练习/答案
 */

public class CorrectNotebookAnswerDialog extends BaseUIFragment{

    private TextView backButton;
    private String answer;  //我的答案
    private StepQuestionInfo stepQuestion;  //题目信息
    private TextView myAnswerView;
    private TextView rightAnswerView;

    /**
     * Fetched by name through getSystemService and used once, to record the answer-view load
     * event.
     */
    protected UmengService umengService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        umengService = (UmengService) this.getSystemService("service_umeng");
        // Without arguments, stepQuestion and answer both stay null, and the view then shows
        // neither answer.
        Bundle data = getArguments();
        if (data != null) {
            stepQuestion = (StepQuestionInfo) data.getSerializable("bundle_args_current_homework");
            answer = data.getString("bundle_args_answer");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_exercise_answer_s, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        umengService.onEvent("b_sync_math_basic_answer_view_answer_load");
        rightAnswerView = (TextView) view.findViewById(R.id.tv_exercise_right_answer);
        myAnswerView = (TextView) view.findViewById(R.id.tv_exercise_my_answer);
        backButton = (TextView) view.findViewById(R.id.btn_exercise_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String rightAnswereStr = "";    //答案
        List<String> rightAnswerList = new ArrayList<String>();
        if (stepQuestion != null) {
            // Judge types 5, 27 and 75 map "1" to a check and "0" to a cross; any other fallback
            // leaves the text empty.
            if(stepQuestion.questionType == 5||stepQuestion.questionType == 27||stepQuestion.questionType==75){
                if("1".equals(stepQuestion.rightAnswerFallback)){
                    rightAnswereStr="√️";
                }else if("0".equals(stepQuestion.rightAnswerFallback)){
                    rightAnswereStr="×️";
                }
            }else {
                String answer = "";
                List<AnswerInfo> answerList = stepQuestion.rightAnswerList;
                // Builds the display string and a list of pieces in parallel; the list is kept for
                // the per-index comparison further down.
                for (int i = 0; i < answerList.size(); i++) {
                    AnswerInfo info = answerList.get(i);
                    switch (stepQuestion.questionType) {
                        case 0:
                        case 8:
                        case 15:
                        case 23:
                        case 69:
                            // Keeps only the text before the first "|", so "cat|Cat" becomes
                            // "cat". The trimmed value is written back into the AnswerInfo.
                            if (info.answerValue.contains("|")) {
                                info.answerValue = info.answerValue.split("\\|")[0];
                            }
                            answer = info.answerValue;
                            break;
                        case 3:
                        case 74:
                            if(info.answerNote!=null){
                                // String.replace is literal, so this replaces each "|" separator
                                // with a space. There is no break: types 3 and 74 then
                                // read answerNote like types 2 and 28.
                                info.answerNote = info.answerNote.replace("|"," ");
                            }
                        case 2:
                        case 28:
                            answer = info.answerNote;
                            break;
                        // Types 1 and 24 show answerImage here, while the user's side below reads
                        // the "choice" field.
                        case 1:
                        case 24:
                            answer = info.answerImage;
                            break;
                    }
                    // For a type not listed, answer keeps the previous entry's value, or "" for
                    // the first entry.
                    rightAnswereStr += answer;
                    rightAnswerList.add(answer);
                    // The separator goes only between entries, so three pieces give "a  b  c" with
                    // no trailing spaces.
                    if (i < stepQuestion.rightAnswerList.size() - 1) {
                        rightAnswereStr += "  ";
                    }
                }
            }
            rightAnswerView.setText(rightAnswereStr);
        }

        String myAsnwerStr = "";    //答案
        List<String> myAnswerList = new ArrayList<String>();
        if(!TextUtils.isEmpty(answer)) {
            // This branch reads stepQuestion, so a non-empty answer argument requires the question
            // argument to be present as well.
            if(stepQuestion.questionType == 5||stepQuestion.questionType==27||stepQuestion.questionType==75){
                if("1".equals(answer)){
                    myAsnwerStr="√️";
                }else if("0".equals(answer)){
                    myAsnwerStr="×️";
                }
            }else {
                try {
                    // The answer is a JSON array of objects. A parse failure is only printed, and
                    // the text keeps whatever had been added before the failure.
                    JSONArray jsonArray = new JSONArray(answer);
                    // This local hides the answer field for the rest of the try block; the field
                    // was only needed for the parse above.
                    String answer = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        switch (stepQuestion.questionType) {
                            case 0:
                            case 8:
                            case 15:
                            case 23:
                            case 69:
                                if (jsonObject.optString("content").contains("|")) {
                                    // Uses the same rule as the right answer: only the text before
                                    // the first "|" is kept.
                                    answer = jsonObject.optString("content").split("\\|")[0];
                                } else {
                                    answer = jsonObject.optString("content");
                                }
                                break;
                            case 74:
                                // Types 74 and 3 show the "combine" field with each "|" turned
                                // into a space, which matches how answerNote is shown for the
                                // right answer.
                                answer = jsonObject.optString("combine").replace("|", " ");
                                break;
                            case 3:
                                answer = jsonObject.optString("combine").replace("|", " ");
                                break;
                            case 1:
                                answer = jsonObject.optString("choice");
                                break;
                            case 2:
                            case 28:
                                answer = jsonObject.optString("combine");
                                break;
                            case 24:
                                answer = jsonObject.optString("choice");
                                break;
                        }
                        myAsnwerStr += answer;
                        myAnswerList.add(answer);
                        if (i < jsonArray.length() - 1) {
                            myAsnwerStr += "  ";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Offsets are worked out from the same two-space join. For mine ["a","bc"] against
            // right ["a","bd"], index 0 matches and start becomes 0+1+2=3. Index 1 differs, so
            // characters 3 to 5 are colored.
            SpannableString spannableString = new SpannableString(myAsnwerStr);
            int start = 0;
            int end = 0;
            // Only indexes present in both lists are compared; extra pieces on either side are
            // never colored.
            for(int i = 0; i < rightAnswerList.size()&&i<myAnswerList.size(); i++){
                if (!rightAnswerList.get(i).equals(myAnswerList.get(i))) {
                    end = start + myAnswerList.get(i).length();
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff683f)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                start += myAnswerList.get(i).length();
                start += "  ".length();
            }
            myAnswerView.setText(spannableString);
        } else {
            // With no user answer, only blank types show "( )" for each right answer, so two
            // answers give "( )  ( )"; every other type shows empty text.
            if(stepQuestion.questionType == 8 || stepQuestion.questionType == 0
                    || stepQuestion.questionType == 23
                    ||stepQuestion.questionType == 15
                    ||stepQuestion.questionType == 69){
                myAsnwerStr="";
                List<AnswerInfo> answers = stepQuestion.rightAnswerList;
                for (int i=0;i<answers.size();i++) {
                    myAsnwerStr += "( )";
                    if (i < answers.size() - 1) {
                        myAsnwerStr += "  ";
                    }
                    //查看答案界面，做题用户没答案，显示（）
                }
            }
            myAnswerView.setText(myAsnwerStr);
        }
    }
}
