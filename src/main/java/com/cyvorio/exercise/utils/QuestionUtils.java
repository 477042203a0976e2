/*
 * Converts one shared QuestionInfo record into the info object that each question player view
 * reads, with one static method per question kind. Each method builds a new view info, copies
 * scalar fields directly under the view's field names, and rebuilds choice and answer lists
 * element by element into the view's own nested types, keeping source order. In most methods a
 * null choice or answer list leaves an empty, non-null list in the result, but the question itself
 * must be non-null. The methods keep no state and do not call each other, so the caller picks the
 * one that matches the question's type.
 */
package com.cyvorio.exercise.utils;

import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.question.ChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.MatchQuestionView;
import com.cyvorio.rc.commons.player.question.ReadingArticleBrowseView;
import com.cyvorio.rc.commons.player.question.SelectWordsQuestionView;
import com.cyvorio.rc.commons.player.question.SentenceQuestionView;
import com.cyvorio.rc.commons.player.question.SolveQuestionView;
import com.cyvorio.rc.commons.player.question.VerticalCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;

import java.util.ArrayList;

/**
 * Question相关功能
 */
public class QuestionUtils {

    //转化阅读类型题目
    public static ReadingArticleBrowseView.ReadingArticleBrowseInfo toReadingArticleBrowseInfo(QuestionInfo questionInfo){
        // Builds a summary of a reading passage, not of its sub-questions: only the count of
        // subQuestions is read, so that list must be non-null or size() throws a
        // NullPointerException. The other fields are copied as they stand, with no defaults when
        // they are null.
        ReadingArticleBrowseView.ReadingArticleBrowseInfo view = new ReadingArticleBrowseView.ReadingArticleBrowseInfo();

        view.subQuestionCount = questionInfo.subQuestions.size();     // 题目数量
        view.title = questionInfo.readingTitle;                     // 标题
        view.tag = questionInfo.readingTag;                         // 标签
        view.summary = questionInfo.readingSummary;                 // 介绍
        view.picture = questionInfo.readingPicture;                 // 图片
        // unusedCount takes the source's totalCount unchanged; no count is worked out here.
        view.unusedCount = questionInfo.totalCount;
        view.question = questionInfo.question;

        return view;
    }

    //转化排序组合题目
    public static ArrangeQuestionView.ArrangeQuestionInfo toArrangeQuestionInfo(QuestionInfo questionInfo){
        // The stem goes to title and the short stem to content, and each source choice becomes a
        // new arrange choice at the same list position.
        ArrangeQuestionView.ArrangeQuestionInfo view = new ArrangeQuestionView.ArrangeQuestionInfo();
        ArrangeQuestionView.ChoiceInfo info;
        ChoiceInfo cInfo;

        view.title = questionInfo.question;                           //题干
        view.content = questionInfo.shortQuestion;

        // The list is created before the null check, so a question with null choices still gives
        // the view an empty list rather than null.
        view.choices = new ArrayList<ArrangeQuestionView.ChoiceInfo>();
        if (questionInfo.choices != null) {
            for (int i = 0; i < questionInfo.choices.size(); i++) {
                cInfo = questionInfo.choices.get(i);

                info = new ArrangeQuestionView.ChoiceInfo();
                info.key = cInfo.code;
                info.text = cInfo.content;
                info.extra = cInfo.hint;
                // The choice's own order value is carried in index; the list itself stays in
                // source order and is not sorted by this value here.
                info.index = cInfo.order;
                info.value = cInfo.image;

                view.choices.add(info);
            }
        }

        // The right answer is passed through unchanged, without being checked against the choice
        // codes above.
        view.answer = questionInfo.rightAnswer;

        return view;
    }

    //转化选择填空题目
    public static ChoiceQuestionView.ChoiceQuestionInfo toChoiceQuestionInfo(QuestionInfo questionInfo){
        // Only the stem and the blank answers are used for this type; the source's choices are not
        // read.
        ChoiceQuestionView.ChoiceQuestionInfo view = new ChoiceQuestionView.ChoiceQuestionInfo();

        view.content = questionInfo.question;
        view.answers = new ArrayList<ChoiceQuestionView.AnswerInfo>();

        // Each blank answer keeps its sequence as the view index, so two blank answers with
        // sequences 1 and 2 come out as two entries in that order, indexed 1 and 2.
        if (questionInfo.blankAnswers != null) {
            for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                AnswerInfo aInfo = questionInfo.blankAnswers.get(i);

                ChoiceQuestionView.AnswerInfo info = new ChoiceQuestionView.AnswerInfo();
                info.index = aInfo.sequence;
                info.value = aInfo.answerImage;   // 答案图片
                info.label = aInfo.answerNote;     // 答案提示
                info.content = aInfo.answerValue;   // 答案的数值

                view.answers.add(info);
            }
         }

        return view;
    }

    //转化对应配对题目
    public static MatchQuestionView.MatchQuestionInfo toMatchQuestionInfo(QuestionInfo questionInfo) {
        // Same shape as the fill-in conversion with different view names: sequence becomes
        // blankId, the answer image goes to label and the note to hint.
        MatchQuestionView.MatchQuestionInfo view = new MatchQuestionView.MatchQuestionInfo();

        view.content = questionInfo.question;
        view.answers = new ArrayList<MatchQuestionView.AnswerInfo>();

        if (questionInfo.blankAnswers != null) {
            for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                AnswerInfo aInfo = questionInfo.blankAnswers.get(i);

                MatchQuestionView.AnswerInfo info = new MatchQuestionView.AnswerInfo();
                info.blankId = aInfo.sequence;
                info.label = aInfo.answerImage;   // 答案图片
                info.hint = aInfo.answerNote;     // 答案提示
                info.content = aInfo.answerValue;   // 答案的数值

                view.answers.add(info);
            }
        }

        return view;
    }

    //转化竖式计算题目
    public static VerticalCalculationQuestionView.VerticalCalculationQuestionInfo toVerticalCalculationQuestionInfo(QuestionInfo questionInfo) {
        // Here the stem is kept in question rather than content; each blank answer maps sequence
        // to blankId and its value to answer, one entry per source element.
        VerticalCalculationQuestionView.VerticalCalculationQuestionInfo view = new VerticalCalculationQuestionView.VerticalCalculationQuestionInfo();

        view.question = questionInfo.question;
        view.answers = new ArrayList<VerticalCalculationQuestionView.AnswerInfo>();

        if (questionInfo.blankAnswers != null) {
            for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                AnswerInfo aInfo = questionInfo.blankAnswers.get(i);

                VerticalCalculationQuestionView.AnswerInfo info = new VerticalCalculationQuestionView.AnswerInfo();
                info.blankId = aInfo.sequence;
                info.text = aInfo.answerImage;   // 答案图片
                info.remark = aInfo.answerNote;     // 答案提示
                info.answer = aInfo.answerValue;   // 答案的数值

                view.answers.add(info);
            }
        }

        return view;
    }

    //转化划词填空题目
    public static SelectWordsQuestionView.SelectWordsQuestionInfo toSelectWordsQuestionInfo(QuestionInfo questionInfo) {
        // Fills three lists: choices from the source choices, answers from the source answers and
        // blanks from the source blank answers, each created empty first so a null source list
        // leaves an empty list.
        SelectWordsQuestionView.SelectWordsQuestionInfo view = new SelectWordsQuestionView.SelectWordsQuestionInfo();

        view.choices = new ArrayList<SelectWordsQuestionView.ChoiceInfo>();
        if (questionInfo.choices != null) {
            for (int i = 0; i < questionInfo.choices.size(); i++) {
                ChoiceInfo cInfo = questionInfo.choices.get(i);

                SelectWordsQuestionView.ChoiceInfo info = new SelectWordsQuestionView.ChoiceInfo();
                info.choiceKey = cInfo.code;
                info.choiceText = cInfo.content;
                info.hint = cInfo.hint;
                info.sortOrder = cInfo.order;
                info.alternateText = cInfo.image;

                view.choices.add(info);
            }
        }

        // answers and blanks share one element type and the same field mapping; they differ only
        // in which source list fills them.
        view.content = questionInfo.question;
        view.answers = new ArrayList<SelectWordsQuestionView.AnswerInfo>();
        if (questionInfo.answers != null) {
            for (int i = 0; i < questionInfo.answers.size(); i++) {
                AnswerInfo ai = questionInfo.answers.get(i);

                SelectWordsQuestionView.AnswerInfo info = new SelectWordsQuestionView.AnswerInfo();
                info.blankId = ai.sequence;
                info.text = ai.answerImage;
                info.combine = ai.answerNote;
                info.answerKey = ai.answerValue;

                view.answers.add(info);
            }
        }

        view.blanks = new ArrayList<SelectWordsQuestionView.AnswerInfo>();
        if (questionInfo.blankAnswers != null) {
            for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                AnswerInfo aInfo = questionInfo.blankAnswers.get(i);

                SelectWordsQuestionView.AnswerInfo info = new SelectWordsQuestionView.AnswerInfo();
                info.blankId = aInfo.sequence;
                info.text = aInfo.answerImage;   // 答案图片
                info.combine = aInfo.answerNote;     // 答案提示
                info.answerKey = aInfo.answerValue;   // 答案的数值

                view.blanks.add(info);
            }
        }

        return view;
    }

    //语句连成句子类型题目
    public static SentenceQuestionView.SentenceQuestionInfo toSentenceQuestionInfo(QuestionInfo questionInfo){
        // Fills choices, then blanks from blankAnswers, then answers from answers; the three loops
        // do not read each other's output, so their order does not change the result.
        SentenceQuestionView.SentenceQuestionInfo view = new SentenceQuestionView.SentenceQuestionInfo();

        view.content = questionInfo.question;
        view.choices = new ArrayList<SentenceQuestionView.ChoiceInfo>();

        if (questionInfo.choices != null) {
            for (int i = 0; i < questionInfo.choices.size(); i++) {
                ChoiceInfo cInfo = questionInfo.choices.get(i);

                SentenceQuestionView.ChoiceInfo info = new SentenceQuestionView.ChoiceInfo();
                // The choice code becomes choiceId and the image field is stored as alias.
                info.choiceId = cInfo.code;
                info.text = cInfo.content;
                info.hint = cInfo.hint;
                info.order = cInfo.order;
                info.alias = cInfo.image;

                view.choices.add(info);
            }
        }

        view.blanks = new ArrayList<SentenceQuestionView.AnswerInfo>();
        if (questionInfo.blankAnswers != null) {
            for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                AnswerInfo aInfo = questionInfo.blankAnswers.get(i);

                SentenceQuestionView.AnswerInfo info = new SentenceQuestionView.AnswerInfo();
                info.blankId = aInfo.sequence;
                info.label = aInfo.answerImage;   // 答案图片
                info.combine = aInfo.answerNote;     // 答案提示
                info.key = aInfo.answerValue;   // 答案的数值

                view.blanks.add(info);
            }
        }

        view.answers = new ArrayList<SentenceQuestionView.AnswerInfo>();
        if (questionInfo.answers != null) {
            for (int i = 0; i < questionInfo.answers.size(); i++) {
                AnswerInfo ai = questionInfo.answers.get(i);

                SentenceQuestionView.AnswerInfo info = new SentenceQuestionView.AnswerInfo();
                info.blankId = ai.sequence;        // 答案序号
                info.label = ai.answerImage;  // 答案图片
                info.combine = ai.answerNote;    // 答案提示
                info.key = ai.answerValue;  // 答案的数值

                view.answers.add(info);
            }
        }
        return view;
    }

    //语音类型题目
    public static VoiceQuestionView.VoiceQuestionInfo toVoiceQuestionInfo(QuestionInfo questionInfo){
        // Scalar fields are moved one to one under new names, including questionType into index
        // and subject into questionType; no value is converted, only copied.
        VoiceQuestionView.VoiceQuestionInfo view = new VoiceQuestionView.VoiceQuestionInfo();

        view.appraise = questionInfo.appraise;
        view.evalResult = questionInfo.analysis;
        view.audioScore = questionInfo.scoreValue;
        view.contentText = questionInfo.question;
        view.questionId = questionInfo.questionId;
        view.index = questionInfo.questionType;
        view.remark = questionInfo.sectionName;

        view.answers = new ArrayList<VoiceQuestionView.AnswerInfo>();
        // Blank answers become voice answers with sequence in questionIndex, in source order; a
        // null list leaves answers empty.
        if (questionInfo.blankAnswers != null) {
            for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                AnswerInfo aInfo = questionInfo.blankAnswers.get(i);

                VoiceQuestionView.AnswerInfo info = new VoiceQuestionView.AnswerInfo();
                info.questionIndex = aInfo.sequence;
                info.label = aInfo.answerImage;   // 答案图片
                info.remark = aInfo.answerNote;     // 答案提示
                info.answerText = aInfo.answerValue;   // 答案的数值

                view.answers.add(info);
            }
        }

        // These copies come after the answer list but do not depend on it.
        view.audioUrl = questionInfo.finalAnswer;
        view.colorNote = questionInfo.colorNote;
        view.questionType = questionInfo.subject;
        view.renderStyle = questionInfo.shortQuestion;

        return view;
    }

    //解决问题类型题目
    public static SolveQuestionView.SolveQuestionInfo toSolveQuestionInfo(QuestionInfo questionInfo){
        // hasSteps and content are set before the null check, so both are filled even when no
        // problem-solving data is present.
        SolveQuestionView.SolveQuestionInfo view = new SolveQuestionView.SolveQuestionInfo();
        view.hasSteps = questionInfo.isRight;
        view.content = questionInfo.question;

        // Without problem-solving data the stage, step ids, step map and score keep whatever
        // values the new view object starts with.
        if (questionInfo.problemSolvingInfo != null) {
            view.currentStage = questionInfo.problemSolvingInfo.currentStage;
            // addAll appends to the view's own stepIds list instead of replacing it, so that list
            // must already exist on a new view, and a null source list throws a
            // NullPointerException.
            view.stepIds.addAll(questionInfo.problemSolvingInfo.stepIds);
            view.startIndex = questionInfo.problemSolvingInfo.startIndex;
            view.score = questionInfo.problemSolvingInfo.score;
            view.analysis = questionInfo.problemSolvingInfo.analysis;

            StepQuestionInfo stepInfo;
            // Each step is converted and stored in view.stepMap under the same integer key, so a
            // step keyed 3 in the source is found under 3 in the view whatever the iteration
            // order. Keys are unboxed to int, so a null key would throw.
            for (int index : questionInfo.problemSolvingInfo.stepMap.keySet()) {

                stepInfo = questionInfo.problemSolvingInfo.stepMap.get(index);
                SolveQuestionView.StepQuestionInfo info = new SolveQuestionView.StepQuestionInfo();
                info.questionId = stepInfo.questionId;
                info.questionIndex = stepInfo.questionNo;
                info.stage = stepInfo.stage;
                info.adapted = stepInfo.isAdapt;

                info.extraText = stepInfo.shortQuestion;
                info.hint = stepInfo.answerHint;
                info.stepText = stepInfo.question;
                info.type = stepInfo.questionType;
                info.remark = stepInfo.sectionName;

                // Previous-step link, end flag, correctness and the answer fields are copied as
                // they stand; nothing such as completion or correctness is recalculated here.
                info.parentIndex = stepInfo.formerQ;
                info.completed = stepInfo.isEnd;
                info.correct = stepInfo.isRight;
                info.singleAnswerOnly = stepInfo.hasSingleAnswer;
                info.userInput = stepInfo.currentAnswer;
                info.analysis = stepInfo.analysis;

                info.solution = stepInfo.displayAnswer;
                info.altText = stepInfo.redoCurrentAnswer;
                info.expectedAnswer = stepInfo.rightAnswerFallback;
                info.redoAnswerId = stepInfo.redoAnswerId;
                // The size check only skips a loop that would add nothing; converted choices are
                // appended to the step's own choiceList, which the new step object must already
                // provide.
                if(stepInfo.choices != null && stepInfo.choices.size() > 0){
                    for(int i = 0; i < stepInfo.choices.size(); i++){
                        ChoiceInfo cInfo = stepInfo.choices.get(i);

                        SolveQuestionView.ChoiceInfo choiceInfo = new SolveQuestionView.ChoiceInfo();

                        choiceInfo.choiceKey = cInfo.code;
                        choiceInfo.choiceLabel = cInfo.content;
                        choiceInfo.choiceHint = cInfo.hint;
                        choiceInfo.choiceIndex = cInfo.order;
                        choiceInfo.choiceImage = cInfo.image;

                        info.choiceList.add(choiceInfo);
                    }
                }

                // The three answer lists map fields the same way but land in different targets:
                // original answers go to multiAnswers, current answers to altAnswers and right
                // answers to singleAnswers. For example, a step with two right answers and a null
                // current list gets two singleAnswers entries and adds nothing to altAnswers.
                if(stepInfo.originAnswerList != null && stepInfo.originAnswerList.size() >0){
                    for(int i = 0; i < stepInfo.originAnswerList.size(); i++){
                        AnswerInfo aInfo = stepInfo.originAnswerList.get(i);
                        SolveQuestionView.AnswerInfo answerInfo = new SolveQuestionView.AnswerInfo();

                        answerInfo.blankId = aInfo.sequence;
                        answerInfo.choices = aInfo.answerImage;
                        answerInfo.answerHint = aInfo.answerNote;
                        answerInfo.answerText = aInfo.answerValue;
                        info.multiAnswers.add(answerInfo);
                    }
                }

                if(stepInfo.currentAnswerList != null && stepInfo.currentAnswerList.size() > 0){
                    for(int i = 0; i < stepInfo.currentAnswerList.size(); i++){
                        AnswerInfo aInfo = stepInfo.currentAnswerList.get(i);
                        SolveQuestionView.AnswerInfo answerInfo = new SolveQuestionView.AnswerInfo();

                        answerInfo.blankId = aInfo.sequence;
                        answerInfo.choices = aInfo.answerImage;
                        answerInfo.answerHint = aInfo.answerNote;
                        answerInfo.answerText = aInfo.answerValue;
                        info.altAnswers.add(answerInfo);
                    }
                }

                if(stepInfo.rightAnswerList != null && stepInfo.rightAnswerList.size() >0){
                    for(int i = 0; i < stepInfo.rightAnswerList.size(); i++){
                        AnswerInfo aInfo = stepInfo.rightAnswerList.get(i);
                        SolveQuestionView.AnswerInfo answerInfo = new SolveQuestionView.AnswerInfo();

                        answerInfo.blankId = aInfo.sequence;
                        answerInfo.choices = aInfo.answerImage;
                        answerInfo.answerHint = aInfo.answerNote;
                        answerInfo.answerText = aInfo.answerValue;
                        info.singleAnswers.add(answerInfo);
                    }
                }

                // Every answerMap entry is copied into choiceIndexMap; unlike the lists above
                // there is no null check, so answerMap must be non-null, and a key already in
                // choiceIndexMap is overwritten by put.
                for (String key : stepInfo.answerMap.keySet()) {
                    info.choiceIndexMap.put(key, stepInfo.answerMap.get(key));
                }
                view.stepMap.put(index, info);
            }
        }

        return view;
    }

    //英语语音类型题目
    public static EnVoiceQuestionInfo toEnVoiceQuestionInfo(QuestionInfo questionInfo){
        // No fields are copied here; the whole question is handed to addSubQuestions on the new
        // object, so what is taken from it depends on that method.
        EnVoiceQuestionInfo view = new EnVoiceQuestionInfo();
        view.addSubQuestions(questionInfo);

        return view;
    }

    //其他类型题目
    public static BasicQuestionView.BasicQuestionInfo toBasicQuestionInfo(QuestionInfo questionInfo){
        // Fallback conversion: type, right answer text and stem are copied, and each blank answer
        // becomes a generic answer with its sequence in id.
        BasicQuestionView.BasicQuestionInfo view = new BasicQuestionView.BasicQuestionInfo();

        view.questionType = questionInfo.questionType;
        view.correctAnswer = questionInfo.rightAnswerText;
        view.content = questionInfo.question;

        view.answers = new ArrayList<BasicQuestionView.AnswerInfo>();
        if (questionInfo.blankAnswers != null) {
            for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                AnswerInfo aInfo = questionInfo.blankAnswers.get(i);

                BasicQuestionView.AnswerInfo info = new BasicQuestionView.AnswerInfo();
                info.id = aInfo.sequence;
                info.text = aInfo.answerImage;   // 答案图片
                info.extra = aInfo.answerNote;     // 答案提示
                info.answer = aInfo.answerValue;   // 答案的数值

                view.answers.add(info);
            }
        }

        return view;
    }
}
