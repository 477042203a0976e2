/*
 * Converts a question bean into the data objects of four question views: a choice view and a basic
 * view from this app's view package, and the same two from the shared player package. Each
 * converter copies stem and subject into the view object and parses the raw answer string with the
 * shared QuestionInfo.getAnswers. It then copies each parsed entry's blankId, choice, answerNote
 * and content into the view's own answer type, keeping list order. hasStudentAnswer decides
 * whether a stored student answer counts as given, and convertShowType remaps type codes for the
 * player basic view.
 */
package com.solsabex.live.utils;

import android.text.TextUtils;

import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.rtc.playnative.quesionview.BasicQuestionView;
import com.solsabex.live.rtc.playnative.quesionview.ChoiceQuestionView;
import com.cyvorio.rc.commons.bean.AnswerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionUtils {
    /**
     * Stem becomes questionContent and subject becomes typeCode; each entry maps blankId to
     * blankId, choice to correctChoice, answerNote to note and content to content.
     */
    public static ChoiceQuestionView.ChoiceQuestionInfo toChoiceView(QuestionInfo questionInfo) {
        ChoiceQuestionView.ChoiceQuestionInfo choiceQuestionInfo = new ChoiceQuestionView.ChoiceQuestionInfo();
        choiceQuestionInfo.questionContent = questionInfo.stem;
        choiceQuestionInfo.typeCode = questionInfo.subject;
        // The list is created before parsing, so the view gets an empty, non-null list when
        // getAnswers returns null.
        choiceQuestionInfo.answerInfos = new ArrayList<ChoiceQuestionView.AnswerInfo>();
        List<AnswerInfo> answerInfoList = com.cyvorio.rc.commons.bean.QuestionInfo.getAnswers(questionInfo.answer);

        if (answerInfoList != null) {
            for (int index = 0; index < answerInfoList.size(); index++) {
                AnswerInfo answerInfo = answerInfoList.get(index);
                ChoiceQuestionView.AnswerInfo answerInfo1 = new ChoiceQuestionView.AnswerInfo();
                answerInfo1.blankId = answerInfo.blankId;
                answerInfo1.correctChoice = answerInfo.choice;
                answerInfo1.note = answerInfo.answerNote;
                answerInfo1.content = answerInfo.content;
                choiceQuestionInfo.answerInfos.add(answerInfo1);
            }
        }

        return choiceQuestionInfo;
    }

    /**
     * 数据转换
     */
    public static com.cyvorio.rc.commons.player.question.ChoiceQuestionView.ChoiceQuestionInfo toPlayerChoiceView(QuestionInfo questionInfo) {
        // Player variant of the choice conversion: stem becomes content and subject becomes
        // subjectType, and each entry maps blankId to index, choice to value and answerNote to
        // label.
        com.cyvorio.rc.commons.player.question.ChoiceQuestionView.ChoiceQuestionInfo choiceQuestionInfo
                = new com.cyvorio.rc.commons.player.question.ChoiceQuestionView.ChoiceQuestionInfo();
        choiceQuestionInfo.content = questionInfo.stem;
        choiceQuestionInfo.subjectType = questionInfo.subject;
        choiceQuestionInfo.answers = new ArrayList<>();
        List<AnswerInfo> answerInfoList = com.cyvorio.rc.commons.bean.QuestionInfo.getAnswers(questionInfo.answer);

        if (answerInfoList != null) {
            for (int index = 0; index < answerInfoList.size(); index++) {
                AnswerInfo answerInfo = answerInfoList.get(index);
                com.cyvorio.rc.commons.player.question.ChoiceQuestionView.AnswerInfo answerInfo1 = new com.cyvorio.rc.commons.player.question.ChoiceQuestionView.AnswerInfo();
                answerInfo1.index = answerInfo.blankId;
                answerInfo1.value = answerInfo.choice;
                answerInfo1.label = answerInfo.answerNote;
                answerInfo1.content = answerInfo.content;
                choiceQuestionInfo.answers.add(answerInfo1);
            }
        }

        return choiceQuestionInfo;
    }

    /**
     * Unlike the player version, showType passes through unchanged and the raw answer string is
     * kept as correctAnswer beside the parsed entries; choice maps to label and answerNote to
     * note.
     */
    public static BasicQuestionView.BasicQuestionInfo toBasicView(QuestionInfo questionInfo) {
        BasicQuestionView.BasicQuestionInfo basicQuestionInfo = new BasicQuestionView.BasicQuestionInfo();
        basicQuestionInfo.questionType = questionInfo.showType;
        basicQuestionInfo.subTypeCode = questionInfo.subject;
        basicQuestionInfo.correctAnswer = questionInfo.answer;
        basicQuestionInfo.questionText = questionInfo.stem;
        basicQuestionInfo.answerInfos = new ArrayList<>();
        List<AnswerInfo> answerInfoList = com.cyvorio.rc.commons.bean.QuestionInfo.getAnswers(questionInfo.answer);

        if (answerInfoList != null) {
            for (int index = 0; index < answerInfoList.size(); index++) {
                AnswerInfo answerInfo = answerInfoList.get(index);
                BasicQuestionView.AnswerInfo answerInfo1 = new BasicQuestionView.AnswerInfo();
                answerInfo1.blankId = answerInfo.blankId;
                answerInfo1.label = answerInfo.choice;
                answerInfo1.note = answerInfo.answerNote;
                answerInfo1.content = answerInfo.content;
                basicQuestionInfo.answerInfos.add(answerInfo1);
            }
        }

        return basicQuestionInfo;
    }

    public static com.cyvorio.rc.commons.player.question.BasicQuestionView.BasicQuestionInfo toPlayerBasicView(QuestionInfo questionInfo) {
        com.cyvorio.rc.commons.player.question.BasicQuestionView.BasicQuestionInfo basicQuestionInfo
                = new com.cyvorio.rc.commons.player.question.BasicQuestionView.BasicQuestionInfo();
        // The player view gets the remapped code, e.g. 25 becomes 5; codes that are not listed
        // pass through.
        basicQuestionInfo.questionType = convertShowType(questionInfo.showType);
        basicQuestionInfo.templateId = questionInfo.subject;
        basicQuestionInfo.correctAnswer = questionInfo.answer;
        basicQuestionInfo.content = questionInfo.stem;
        basicQuestionInfo.answers = new ArrayList<>();
        List<AnswerInfo> answerInfoList = com.cyvorio.rc.commons.bean.QuestionInfo.getAnswers(questionInfo.answer);

        // The isEmpty test only skips an empty loop, so the result matches the other converters.
        if (answerInfoList != null && !answerInfoList.isEmpty()) {
            for (int index = 0; index < answerInfoList.size(); index++) {
                AnswerInfo answerInfo = answerInfoList.get(index);
                com.cyvorio.rc.commons.player.question.BasicQuestionView.AnswerInfo answerInfo1
                        = new com.cyvorio.rc.commons.player.question.BasicQuestionView.AnswerInfo();
                // Each entry maps blankId to id, choice to text, answerNote to extra and content
                // to answer.
                answerInfo1.id = answerInfo.blankId;
                answerInfo1.text = answerInfo.choice;
                answerInfo1.extra = answerInfo.answerNote;
                answerInfo1.answer = answerInfo.content;
                basicQuestionInfo.answers.add(answerInfo1);
            }
        }

        return basicQuestionInfo;
    }

    public static boolean hasStudentAnswer(QuestionInfo questionInfo) {
        // For show types 523 and 524, the answer must be a JSON object with a non-empty "answer"
        // plus a "reciteWordAnswer" or "reciteSentenceAnswer" object. For every other type, any
        // text that is neither empty nor "[]" counts.
        if (questionInfo.showType == 523
                || questionInfo.showType == 524) {
            if (!TextUtils.isEmpty(questionInfo.studentAnswer) && !TextUtils.equals("[]", questionInfo.studentAnswer)) {
                try {
                    JSONObject jsonObject = new JSONObject(questionInfo.studentAnswer);

                    // A nested "data" object, when present, replaces the top level, so
                    // {"data":{"answer":"a","reciteWordAnswer":{}}} returns true.
                    if (jsonObject.optJSONObject("data") != null) {
                        jsonObject = jsonObject.optJSONObject("data");
                    }

                    boolean hasAnswer = !TextUtils.isEmpty(jsonObject.optString("answer"));
                    boolean hasWordAnswer = jsonObject.optJSONObject("reciteWordAnswer") != null;
                    boolean hasSentenceAnswer = jsonObject.optJSONObject("reciteSentenceAnswer") != null;
                    return hasAnswer && (hasWordAnswer || hasSentenceAnswer);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }

            return false;
        } else {
            // An empty JSON array string counts as no answer.
            return !TextUtils.isEmpty(questionInfo.studentAnswer) && !TextUtils.equals("[]", questionInfo.studentAnswer);
        }
    }

    /**
     * 题型转换
     */
    public static int convertShowType(int showType) {
        // Maps 25 to 5, 20 to 0 and 21 to 1; every other value is returned as is.
        if (showType == 25) {
            return 5;
        } else if (showType == 20) {
            return 0;
        } else if (showType == 21) {
            return 1;
        }

        return showType;
    }
}
