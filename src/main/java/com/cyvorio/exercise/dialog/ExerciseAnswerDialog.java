/*
 * Shows the correct answer for one question above the student's answer, taking the question and
 * the raw answer string from the fragment's arguments. For match, vertical-calculation,
 * degenerate-calculation and arrange types, onViewCreatedImpl binds two question views to the same
 * QuestionInfo and changes its answer fields between the two binds. For the other types it builds
 * both answers as text, one entry per blank or sub-question. It replaces a whole string with its
 * extras value when one exists. It then colours each student entry that differs from the right
 * entry at the same index.
 */
package com.cyvorio.exercise.dialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWArrangeQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWDegenerateCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWMatchQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWVerticalCalculationQuestionView;
import com.cyvorio.rc.commons.services.UmengService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseAnswerDialog extends BaseUIFragment {

    private TextView myAnswerView;
    private TextView rightAnswerView;
    private TextView backButton;

    private QuestionInfo question;
    private String answer;

    protected UmengService umengService;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // onViewCreatedImpl uses this service without a null check, so this lookup must run before
        // the view is created.
        umengService = (UmengService) getSystemService("service_umeng");
        Bundle arguments = this.getArguments();
        // Without arguments, question stays null and the view shows only the working back button.
        if (arguments != null) {
            question = (QuestionInfo) arguments.getSerializable("bundle_args_current_homework");
            answer = arguments.getString("bundle_args_answer");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.layout_exercise_answer, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // This event is logged on every view creation, before the null check, so it fires even
        // when there is no question.
        umengService.onEvent("b_sync_math_basic_answer_view_answer_load");
        rightAnswerView = (TextView) view.findViewById(R.id.tv_exercise_right_answer);
        myAnswerView = (TextView) view.findViewById(R.id.tv_exercise_my_answer);
        backButton = (TextView) view.findViewById(R.id.btn_exercise_back);
        LinearLayout ll_right_answer = (LinearLayout) view.findViewById(R.id.ll_right_answer);
        LinearLayout ll_my_answer = (LinearLayout) view.findViewById(R.id.ll_my_answer);
        LinearLayout ll_right_answer_view_container = (LinearLayout) view.findViewById(R.id.ll_right_answer_view_container);
        LinearLayout ll_my_answer_view_container = (LinearLayout) view.findViewById(R.id.ll_my_answer_view_container);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (question == null) {
            return;
        }
        // Types 11, 26 and 71 draw both answers with match views. The same QuestionInfo is bound
        // twice, so answers holds the right answers for the first bind and the student's answers
        // for the second. Afterwards it keeps the student's answers.
        if (question.questionType == 11
                || question.questionType == 26
                || question.questionType == 71) {
            question.answers = question.blankAnswers;
            HWMatchQuestionView hwTurntableQuestionView = new HWMatchQuestionView(getContext());
            hwTurntableQuestionView.bindQuestion(ll_right_answer_view_container, question, "0");
            // -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height layout constants.
            ll_right_answer_view_container.addView(hwTurntableQuestionView, -1, -2);

            question.answers = question.lastWrongAnswers;
            // The saved last wrong answers are preferred; the raw answer string is parsed only
            // when they are absent.
            if (null == question.lastWrongAnswers) {
                question.answers = QuestionInfo.getAnswers(answer);
            }

            hwTurntableQuestionView = new HWMatchQuestionView(getContext());
            hwTurntableQuestionView.bindQuestion(ll_my_answer_view_container, question, "1");
            ll_my_answer_view_container.addView(hwTurntableQuestionView, -1, -2);
            return;
        } else if (question.questionType == 15
                || question.questionType == 69) {
            question.answers = question.blankAnswers;
            HWVerticalCalculationQuestionView hwVerticalCalculationQuestionView = new HWVerticalCalculationQuestionView(getContext());
            hwVerticalCalculationQuestionView.bindQuestion(ll_right_answer_view_container, question, "0");
            ll_right_answer_view_container.addView(hwVerticalCalculationQuestionView, -1, -2);
            hwVerticalCalculationQuestionView = new HWVerticalCalculationQuestionView(getContext());
            // Unlike the match case, the student's side always comes from the raw answer string.
            question.answers = QuestionInfo.getAnswers(answer);
            hwVerticalCalculationQuestionView.bindQuestion(ll_my_answer_view_container, question, "1");
            ll_my_answer_view_container.addView(hwVerticalCalculationQuestionView, -1, -2);
            return;
        } else if (question.questionType == 29
                || question.questionType == 70) {
            question.answers = question.blankAnswers;
            HWDegenerateCalculationQuestionView degenerateCalculationQuestionView = new HWDegenerateCalculationQuestionView(getContext());
            degenerateCalculationQuestionView.bindQuestion(ll_right_answer_view_container, question, "0");
            ll_right_answer_view_container.addView(degenerateCalculationQuestionView, -1, -2);

            degenerateCalculationQuestionView = new HWDegenerateCalculationQuestionView(getContext());
            // Equation answers go through their own parser rather than getAnswers.
            question.answers = QuestionInfo.getEquationAnswers(answer);
            degenerateCalculationQuestionView.bindQuestion(ll_my_answer_view_container, question, "1");
            ll_my_answer_view_container.addView(degenerateCalculationQuestionView, -1, -2);
            return;
        } else if (question.questionType == 12
                || question.questionType == 72) {
            HWArrangeQuestionView arrangeQuestionView = new HWArrangeQuestionView(getContext());
            // Arrange views read currentAnswer instead of answers, so it holds the right answer
            // first and then the raw student string.
            question.currentAnswer = question.rightAnswer;
            arrangeQuestionView.bindQuestion(ll_right_answer_view_container, question, "0");
            ll_right_answer_view_container.addView(arrangeQuestionView, -1, -2);

            arrangeQuestionView = new HWArrangeQuestionView(getContext());
            question.currentAnswer = answer;
            arrangeQuestionView.bindQuestion(ll_my_answer_view_container, question, "1");
            ll_my_answer_view_container.addView(arrangeQuestionView, -1, -2);
            return;
        }
        //所有的正确答案
        List<String> rightAnswers = new ArrayList<>();
        // rightAnswers keeps one entry per blank or sub-question, while rightAnswer is the joined
        // display text. The entries are later paired by index with the student's entries to decide
        // what to colour.
        String rightAnswer = "";
        // Types 17 and 30 answer through sub-questions. True/false sub-questions (5, 27, 75) show
        // "1" as a check mark and "0" as a cross, each followed by one space. Other sub-questions
        // take the first blank's answerImage, followed by two spaces unless it is the last
        // sub-question. For example, a true/false "1" followed by a blank "8" gives "√ 8".
        if (question.questionType == 17
                || question.questionType == 30) {
            for (int i = 0; i < question.subQuestions.size(); i++) {
                QuestionInfo questionInfo = question.subQuestions.get(i);
                if (questionInfo.questionType == 5
                        || questionInfo.questionType == 27
                        || questionInfo.questionType == 75) {
                    if ("1".equals(questionInfo.rightAnswer)) {
                        rightAnswer += "\u221a ";
                        rightAnswers.add("\u221a");
                    } else if ("0".equals(questionInfo.rightAnswer)) {
                        rightAnswer += "\u00d7 ";
                        rightAnswers.add("\u00d7");
                    } else {
                        // Any other value empties the text built so far and adds no entry to
                        // rightAnswers.
                        rightAnswer = "";
                    }
                } else {
                    List<AnswerInfo> rightAnswerList = questionInfo.blankAnswers;
                    rightAnswer += rightAnswerList.get(0).answerImage;
                    rightAnswers.add(rightAnswerList.get(0).answerImage);
                    if (i < question.subQuestions.size() - 1) {
                        rightAnswer += "  ";
                    }
                }
            }
        } else {
            // A top-level true/false question adds nothing to rightAnswers, so the colouring loop
            // below never runs for it.
            if (question.questionType == 5
                    || question.questionType == 27
                    || question.questionType == 75) {
                if ("1".equals(question.rightAnswerText)) {
                    rightAnswer += "\u221a ";
                } else if ("0".equals(question.rightAnswerText)) {
                    rightAnswer += "\u00d7 ";
                }
            } else {
                List<AnswerInfo> blankAnswers = question.blankAnswers;
                // keeps the previous blank's text for question types without a case below
                String blankAnswer = "";
                for (int i = 0; i < blankAnswers.size(); i++) {
                    AnswerInfo answerInfo = blankAnswers.get(i);
                    // Each blank's text depends on the question type. Fill-in types keep the part
                    // before the first "|", choice types turn every "|" into a space, and the note
                    // types use answerNote.
                    switch (question.questionType) {
                        case 0:
                        case 8:
                        case 23: {
                            // The trimmed value is written back into the AnswerInfo, so the
                            // question's own data changes; for example "3|three" becomes "3".
                            if (answerInfo.answerValue.contains("|")) {
                                answerInfo.answerValue = answerInfo.answerValue.split("\\|")[0];
                            }
                            blankAnswer = answerInfo.answerValue;
                            break;
                        }
                        case 1:
                        case 16:
                        case 24:
                        case 25:
                        case 63:
                        case 73:
                            blankAnswer = answerInfo.answerImage.replace("|", " ");
                            break;
                        case 3:
                        case 74:
                            // answerNote may be null here, and the replaced text is also stored
                            // back into the AnswerInfo.
                            if (answerInfo.answerNote != null) {
                                answerInfo.answerNote = answerInfo.answerNote.replace("|", " ");
                            }
                            blankAnswer = answerInfo.answerNote;
                            break;
                        case 2:
                        case 28:
                        case 64:
                            blankAnswer = answerInfo.answerNote;
                            break;
                    }
                    rightAnswers.add(blankAnswer);
                    rightAnswer += blankAnswer;
                    // Blanks are joined by two spaces, so "3" and "5" give "3  5".
                    if (i < question.blankAnswers.size() - 1) {
                        rightAnswer += "  ";
                    }
                }
            }
        }
        String realRightAnswer = rightAnswer;
        // extras maps a whole built string to the text to show; a string that only partly matches
        // a key is never replaced.
        if (question != null && question.extras.containsKey(rightAnswer)) {
            realRightAnswer = question.extras.get(rightAnswer);
        }
        rightAnswerView.setText(realRightAnswer);

        List<String> myAnswers = new ArrayList<>();
        String myAnswer = "";
        // A null or empty answer goes to the placeholder branch at the end.
        if (!TextUtils.isEmpty(answer)) {
            if (question.questionType == 17
                    || question.questionType == 30) {
                try {
                    // Here the answer is a JSON object whose "stepQuestionList" holds one entry
                    // per sub-question, matched to subQuestions by index. A parse failure is only
                    // printed, and the text built so far is kept.
                    JSONObject jObject = new JSONObject(answer);
                    JSONArray jsonArray = jObject.optJSONArray("stepQuestionList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        QuestionInfo questionInfo = question.subQuestions.get(i);
                        if (questionInfo.questionType == 5
                                || questionInfo.questionType == 27
                                || questionInfo.questionType == 75) {
                            // This uses the same check-mark and cross mapping as the right side,
                            // so equal answers compare equal in the colouring loop.
                            if ("1".equals(object.optString("answer"))) {
                                myAnswer += "\u221a ";
                                myAnswers.add("\u221a");
                            } else if ("0".equals(object.optString("answer"))) {
                                myAnswer += "\u00d7 ";
                                myAnswers.add("\u00d7");
                            } else {
                                myAnswer = "";
                            }
                        } else {
                            // Only the first element's "choices" is used, just as the right side
                            // uses only the first blank. Here the two-space separator depends on
                            // the length of the step list rather than the number of sub-questions.
                            JSONArray subJsonArray = object.optJSONArray("answer");
                            myAnswer += subJsonArray.optJSONObject(0).optString("choices");
                            myAnswers.add(subJsonArray.optJSONObject(0).optString("choices"));
                            if (i < jsonArray.length() - 1) {
                                myAnswer += "  ";
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (question.questionType == 5
                        || question.questionType == 27
                        || question.questionType == 75) {
                    // The raw answer string itself is the true/false value here.
                    if ("1".equals(answer)) {
                        myAnswer += "\u221a ";
                    } else if ("0".equals(answer)) {
                        myAnswer += "\u00d7 ";
                    }
                } else {
                    try {
                        // Otherwise the answer is a JSON array with one object per blank. Each
                        // blank is read from "choice", "content" or "combine" according to the
                        // question type, with the same "|" handling as the right side.
                        JSONArray array1 = new JSONArray(answer);
                        // keeps the previous blank's text for question types without a case below
                        String blankAnswer = "";
                        for (int j = 0; j < array1.length(); j++) {
                            JSONObject jsonObject1 = array1.optJSONObject(j);
                            switch (question.questionType) {
                                case 1:
                                case 16:
                                case 24:
                                case 25:
                                case 63:
                                case 73:
                                    blankAnswer = jsonObject1.optString("choice").replace("|", " ");
                                    break;
                                case 0:
                                case 8:
                                case 23:
                                    if (jsonObject1.optString("content").contains("|")) {
                                        blankAnswer = jsonObject1.optString("content").split("\\|")[0];
                                    } else {
                                        blankAnswer = jsonObject1.optString("content");
                                    }
                                    break;
                                case 2:
                                case 28:
                                case 64:
                                    blankAnswer = jsonObject1.optString("combine");
                                    break;
                                case 3:
                                case 74:
                                    blankAnswer = jsonObject1.optString("combine").replace("|", " ");
                                    break;
                            }
                            myAnswers.add(blankAnswer);
                            myAnswer += blankAnswer;
                            if (j < array1.length() - 1) {
                                myAnswer += "  ";
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            String realAnswer = myAnswer;
            // This is the same whole-string extras lookup as for the right answer.
            if (question != null && question.extras.containsKey(myAnswer)) {
                realAnswer = question.extras.get(myAnswer);
            }

            // Each entry is looked up in order in realAnswer, which is left uncoloured when extras
            // replaced it. For example, with mine ["12","7"] and right ["12","8"], "7" is found
            // at 4, so characters 4 to 5 are coloured.
            SpannableString spannableString = new SpannableString(realAnswer);
            // otherAnswer is the prefix of realAnswer up to the end of the last matched entry, and
            // its length is where the next search starts, so repeated values map to separate
            // places. With "5  5" and entries ["5","5"], the first is found at 0, and the second
            // search starts at 1 and finds 3.
            String otherAnswer = "";
            // Entries are paired by index up to the shorter list. The loop does not run at all
            // when extras changed the text, because realAnswer then differs from the string the
            // entries were joined into.
            for (int i = 0; i < rightAnswers.size() && i < myAnswers.size() && myAnswer.equals(realAnswer); i++) {
                int start = realAnswer.indexOf(myAnswers.get(i), otherAnswer.length());
                // An entry that cannot be found ends the colouring, and colours already applied
                // stay.
                if (start < 0) {
                    break;
                }
                // Only entries that differ from the right entry at the same index are coloured.
                if (!TextUtils.equals(rightAnswers.get(i), myAnswers.get(i))) {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff683f))
                            , start, start + myAnswers.get(i).length()
                            , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                otherAnswer = realAnswer.substring(0, start + myAnswers.get(i).length());
            }
            myAnswerView.setText(spannableString);
        } else {
            //没有回答的
            String format = "";
            // With no answer, fill-in types 8, 0 and 23 show one "( )" per blank joined by two
            // spaces, so three blanks give "( )  ( )  ( )". Every other type that reaches this
            // point shows empty text.
            if (question.questionType == 8
                    || question.questionType == 0
                    || question.questionType == 23
                    || question.questionType == 15
                    || question.questionType == 69) {
                List<AnswerInfo> blankAnswers1 = question.blankAnswers;
                for (int i = 0; i < blankAnswers1.size(); i++) {
                    format += "( )";
                    if (i < blankAnswers1.size() - 1) {
                        format += "  ";
                    }
                }
            }
            myAnswerView.setText(format);
        }
    }
}
