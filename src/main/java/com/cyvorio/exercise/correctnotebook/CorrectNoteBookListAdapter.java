/*
 * Shows a list of questions as RecyclerView rows. Each row holds the question drawn by a view
 * class chosen from its type, a button whose label and background depend on isCorrect, and a tag
 * image chosen by sourceType. Binding runs from onBindViewHolder to the holder's bindData.
 * bindData calls createQuestionView to pick and build a view class from questionType, then
 * showQuestionView to copy QuestionInfo fields into that view's own info type, render it and add
 * the result to the row's container. Both switches key on the same type numbers and must stay
 * matched, because showQuestionView casts the view it receives to the class createQuestionView
 * chose for that type. A tap on the row button is passed to the ItemClickListener given through
 * setItemClickListener, together with the position that was bound.
 */
package com.cyvorio.exercise.correctnotebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.playnative.base.question.selectreading.SelectedReadingView;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.question.ChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.EnglishVoiceQuestionView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.player.question.MatchQuestionView;
import com.cyvorio.exercise.correctnotebook.CorrectNotebookReadQuestionView;
import com.cyvorio.rc.commons.player.question.ReadingArticleBrowseView;
import com.cyvorio.rc.commons.player.question.SelectWordsQuestionView;
import com.cyvorio.rc.commons.player.question.SentenceQuestionView;
import com.cyvorio.rc.commons.player.question.SolveQuestionView;
import com.cyvorio.rc.commons.player.question.SortQuestionView;
import com.cyvorio.rc.commons.player.question.VerticalCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.player.question.WordQuestionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder has to cast each holder. The cast
 * holds because onCreateViewHolder only ever returns a CorrectViewHolder.
 */
public class CorrectNoteBookListAdapter extends RecyclerView.Adapter {

    /**
     * Read by position in bindData and by size in getItemCount. The reference is stored as passed,
     * so changes the caller makes to this list reach the rows only when the adapter is notified
     * and rebinds. The whole list is also handed to SolveQuestionView (its size) and to
     * SelectedReadingView.
     */
    private List<QuestionInfo> questionList;
    /**
     * Used to inflate every row and, through getContext, to build every question view except the
     * word view.
     */
    private Context context;
    /**
     * Used only to build the WordQuestionView for question type 22.
     */
    private BaseUIFragment fragment;
    /**
     * Stays null until setItemClickListener is called. The row button's click handler calls it
     * with no null check, so it must be set before any row button can be tapped.
     */
    private ItemClickListener itemClickListener;

    /**
     * onItemClick receives the position captured when the row was last bound. Because the
     * interface also extends View.OnClickListener, an implementation must provide onClick too, but
     * this adapter only ever calls onItemClick.
     */
    interface ItemClickListener extends View.OnClickListener {
        void onItemClick(int position);
    }

    /**
     * The three references are stored without checks or copies. A null list fails at the first
     * getItemCount, and a null context fails when the first row is inflated.
     */
    public CorrectNoteBookListAdapter(Context context, BaseUIFragment fragment, List<QuestionInfo> questionList) {
        this.context = context;
        this.fragment = fragment;
        this.questionList = questionList;
    }

    /**
     * Package-private. It can be called at any time before the first tap, because each click reads
     * the field when it happens, not when the row was bound.
     */
    void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout_ attributes of the row's root element.
        // RecyclerView then gives the row default layout params from its layout manager when it
        // attaches it. The viewType is ignored, so every row uses this one layout.
        return new CorrectViewHolder(View.inflate(context, R.layout.correct_note_book_list_item, null));
    }

    /**
     * getItemViewType is not overridden, so every holder here is a CorrectViewHolder and the cast
     * cannot fail.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CorrectViewHolder) holder).bindData(position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list as it is at each call, so a list shortened without
        // notifying the adapter can make bindData index past its end.
        return questionList.size();
    }

    /**
     * A non-static inner class, so it can read questionList, context and fragment and reach the
     * adapter's listener. RecyclerView reuses one holder for many positions, so every bind builds
     * a new question view instead of updating the one shown before.
     */
    private class CorrectViewHolder extends RecyclerView.ViewHolder {

        private ImageView tagImage;//来源标签
        private RelativeLayout questionLayout;//题干容器
        private TextView questionButton;//复习或订正按钮
        /**
         * Shared by every question view constructor in createQuestionView that takes a style. The
         * arrange, match, reading and word views are built without it.
         */
        protected CoreTextBlockBuilder.ParagraphStyle paragraphStyle = CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT;
        /**
         * Holds the article-browse view built for the most recent reading question (type 13, 36 or
         * 44) whose readingTag is not 3. It is overwritten on the next such bind, and
         * showQuestionView works from the returned reference instead.
         */
        protected ReadingArticleBrowseView readingArticleView;
        /**
         * Set by createQuestionView for reading questions with readingTag 3 and read back by
         * showQuestionView instead of its questionView argument. The two calls must therefore run
         * in that order for the same question, as bindData does.
         */
        protected SelectedReadingView selectedReadingView;

        public CorrectViewHolder(@NonNull View itemView) {
            super(itemView);
            questionLayout = itemView.findViewById(R.id.question_layout);
            tagImage = itemView.findViewById(R.id.tag);
            questionButton = itemView.findViewById(R.id.question_btn);
        }

        /**
         * Rebuilds the whole row for this position on every bind: the question view, the button
         * label and background, the source tag and the click handler. A recycled holder keeps
         * nothing from the question it showed before.
         */
        public void bindData(int position) {
            QuestionInfo questionInfo = questionList.get(position);

            // A new view object is built on every bind. The type picked here fixes which cast
            // showQuestionView makes in the next step.
            IQuestionView questionView = createQuestionView(questionInfo);

            showQuestionView(questionView, questionInfo);

            // Only isCorrect equal to 1 gives the 复习 label on the red background. Any other value,
            // for example 0 or 2, gives 订正 on the green background.
            if (questionInfo.isCorrect == 1) {
                questionButton.setText("复习");
                questionButton.setBackgroundResource(R.drawable.exercise_correct_note_list_item_red);
            } else {
                questionButton.setText("订正");
                questionButton.setBackgroundResource(R.drawable.exercise_correct_note_list_item_green);
            }

            // sourceType 1 selects the math tag. Every other value, such as 0 or 2, falls back to
            // the homework tag.
            if (questionInfo.sourceType == 1) {
                tagImage.setImageResource(R.drawable.exercise_correct_note_list_tag_math);
            } else {
                tagImage.setImageResource(R.drawable.exercise_correct_note_list_tag_homework);
            }

            // A new listener replaces the one set by the previous bind, so a recycled row never
            // reports its old position.
            questionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value passed to this bind and keeps that value until the row
                    // is bound again. Inserting or removing items above it without rebinding this
                    // row leaves the old number in place.
                    itemClickListener.onItemClick(position);
                }
            });

        }

        /**
         * Picks the view class from questionType, with several numbers sharing a class; for
         * example 16, 73 and 25 all give SortQuestionView. Any number not listed reaches the
         * default BasicQuestionView. That includes 21, although showQuestionView never renders a
         * view for 21.
         */
        protected IQuestionView createQuestionView(QuestionInfo questionInfo) {
            switch (questionInfo.questionType) {
                case 1:
                case 24:// 选择题
                    return new ChoiceQuestionView(getContext(), paragraphStyle);
                case 2:
                case 28:// 选词填空
                    return new SelectWordsQuestionView(getContext(), paragraphStyle);
                case 3:
                case 74:// 句子题
                    return new SentenceQuestionView(getContext(), paragraphStyle);
                case 4:
                case 6:// 语音题
                     // The voice view is built with its last two arguments null. Types 4 and 6
                     // both end here.
                     return new VoiceQuestionView(getContext(), paragraphStyle,
                            null, null);
                case 16:
                case 73:
                case 25:// 排序题
                    return new SortQuestionView(getContext(), paragraphStyle);
                case 10: // 解决问题
                // Passes -1 and the size of the whole question list, not anything about this
                // question alone. With 8 questions in the list, the view receives -1 and 8.
                return new SolveQuestionView(getContext(), paragraphStyle,
                        -1, questionList.size(), null);
                case 17:
                case 30:// 朗读题
                    return new CorrectNotebookReadQuestionView(getContext(), paragraphStyle);
                case 12:
                case 72:// 排列题
                // The arrange view, and the match view below, take only the context.
                return new ArrangeQuestionView(getContext());
                case 11:
                case 26:// 连线题
                case 71:
                return new MatchQuestionView(getContext());
                case 15:
                case 69:// 竖式计算
                return new VerticalCalculationQuestionView(getContext(),
                        paragraphStyle);
                case 13:
                case 36:
                case 44:// 阅读题
                    // This readingTag test must agree with the one in showQuestionView, which uses
                    // selectedReadingView for tag 3 and casts questionView to
                    // ReadingArticleBrowseView for any other tag.
                    if (questionInfo.readingTag == 3) {
                        // Built with a null argument and given the whole question list rather than
                        // this question only. It is stored in the field so showQuestionView can
                        // reach it.
                        selectedReadingView = new SelectedReadingView(null);
                        selectedReadingView.setIsInit(true);
                        selectedReadingView.setQuestionList(questionList);
                        return selectedReadingView;
                    } else {
                        // Stored in readingArticleView as well as returned. setIsInit(true) is
                        // applied before showQuestionView fills it.
                        readingArticleView = new ReadingArticleBrowseView(getContext());
                        readingArticleView.setIsInit(true);
                        return readingArticleView;
                    }
                case 18:
                case 19:
                case 20:// 英语语音题
                    return new EnglishVoiceQuestionView(getContext(), paragraphStyle);
                case 22:
                    // Built from the adapter's fragment with two null arguments. showQuestionView
                    // feeds it a VoiceQuestionInfo, as it does for the voice types.
                    return new WordQuestionView(fragment, null, null);
                default:
                    // Covers every unlisted type, which keeps the BasicQuestionView cast in
                    // showQuestionView's default branch valid for the same numbers.
                    return new BasicQuestionView(getContext(), paragraphStyle);

            }
        }

        /**
         * Copies questionInfo into the info type of the view createQuestionView chose, asks that
         * view to build its View, and adds the result to questionLayout with size and placement
         * chosen from the type. Each case casts questionView to the class createQuestionView
         * returns for that type. A type added to one switch but not the other ends in a
         * ClassCastException, or falls to the default branch's BasicQuestionView cast.
         */
        protected void showQuestionView(IQuestionView questionView, QuestionInfo questionInfo) {
            View questionView1 = null;
            // If the row layout has no container, there is nowhere to place a view, so nothing is
            // rendered and the view built for this bind is dropped.
            if (questionLayout == null) {
                return;
            }
            // Clears the view left by the question this recycled holder showed before. Without
            // this, question views would pile up in the same row.
            questionLayout.removeAllViews();
            switch (questionInfo.questionType) {
                case 1:
                case 24:
                    // For choice questions only blankAnswers are copied. questionInfo.answers and
                    // questionInfo.choices are not read here.
                    ChoiceQuestionView choiceQuestionView = (ChoiceQuestionView) questionView;
                    ChoiceQuestionView.ChoiceQuestionInfo choiceQuestionInfo = new ChoiceQuestionView.ChoiceQuestionInfo();
                    choiceQuestionInfo.content = questionInfo.question;
                    choiceQuestionInfo.answers = new ArrayList<>();

                    // A null source list leaves the answers list empty rather than null. The same
                    // guard protects each list copy in the cases below.
                    if (null != questionInfo.blankAnswers) {
                        for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                            AnswerInfo answerInfo = questionInfo.blankAnswers.get(i);
                            ChoiceQuestionView.AnswerInfo answerInfo1 = new ChoiceQuestionView.AnswerInfo();
                            answerInfo1.index = answerInfo.sequence;
                            answerInfo1.value = answerInfo.answerImage;
                            answerInfo1.label = answerInfo.answerNote;
                            answerInfo1.content = answerInfo.answerValue;
                            choiceQuestionInfo.answers.add(answerInfo1);
                        }
                    }
                    // questionView1 holds the rendered View until the common placement code after
                    // the switch.
                    questionView1 = choiceQuestionView.showQuestion(choiceQuestionInfo);
                    break;
                case 2:
                case 28:
                    SelectWordsQuestionView selectWordsQuestionView = (SelectWordsQuestionView) questionView;
                    SelectWordsQuestionView.SelectWordsQuestionInfo selectWordsQuestionInfo =
                            new SelectWordsQuestionView.SelectWordsQuestionInfo();

                    // choices, answers and blanks each start as an empty list, so the view always
                    // receives three non-null lists even when the source lists are null.
                    selectWordsQuestionInfo.choices = new ArrayList<SelectWordsQuestionView.ChoiceInfo>();
                    if (null != questionInfo.choices) {
                        for (int i = 0; i < questionInfo.choices.size(); i++) {
                            ChoiceInfo choiceInfo = questionInfo.choices.get(i);
                            SelectWordsQuestionView.ChoiceInfo selectChoiceInfo =
                                    new SelectWordsQuestionView.ChoiceInfo();
                            selectChoiceInfo.choiceKey = choiceInfo.code;
                            selectChoiceInfo.choiceText = choiceInfo.content;
                            // The image goes into alternateText and the order into sortOrder.
                            selectChoiceInfo.alternateText = choiceInfo.image;
                            selectChoiceInfo.sortOrder = choiceInfo.order;
                            selectChoiceInfo.hint = choiceInfo.hint;
                            selectWordsQuestionInfo.choices.add(selectChoiceInfo);
                        }
                    }

                    selectWordsQuestionInfo.content = questionInfo.question;

                    // answers is filled from questionInfo.answers here, and blanks from
                    // questionInfo.blankAnswers below, with the same field mapping for both.
                    selectWordsQuestionInfo.answers = new ArrayList<SelectWordsQuestionView.AnswerInfo>();
                    if (null != questionInfo.answers) {
                        for (int i = 0; i < questionInfo.answers.size(); i++) {
                            AnswerInfo answerInfo = questionInfo.answers.get(i);
                            SelectWordsQuestionView.AnswerInfo answerInfo1 =
                                    new SelectWordsQuestionView.AnswerInfo();
                            answerInfo1.blankId = answerInfo.sequence;
                            answerInfo1.text = answerInfo.answerImage;
                            answerInfo1.combine = answerInfo.answerNote;
                            answerInfo1.answerKey = answerInfo.answerValue;
                            selectWordsQuestionInfo.answers.add(answerInfo1);
                        }
                    }


                    selectWordsQuestionInfo.blanks = new ArrayList<SelectWordsQuestionView.AnswerInfo>();
                    if (null != questionInfo.blankAnswers) {
                        for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                            AnswerInfo answerInfo = questionInfo.blankAnswers.get(i);
                            SelectWordsQuestionView.AnswerInfo answerInfo1 =
                                    new SelectWordsQuestionView.AnswerInfo();
                            answerInfo1.blankId = answerInfo.sequence;
                            answerInfo1.text = answerInfo.answerImage;
                            answerInfo1.combine = answerInfo.answerNote;
                            answerInfo1.answerKey = answerInfo.answerValue;
                            selectWordsQuestionInfo.blanks.add(answerInfo1);
                        }
                    }

                    // For this type, question text, choices, answers and blanks are the only
                    // fields passed on.
                    questionView1 = selectWordsQuestionView.showQuestion(selectWordsQuestionInfo);
                    break;
                case 3:
                case 74:
                    SentenceQuestionView sentenceQuestionView =
                            (SentenceQuestionView) questionView;
                    SentenceQuestionView.SentenceQuestionInfo sentenceQuestionInfo =
                            new SentenceQuestionView.SentenceQuestionInfo();

                    sentenceQuestionInfo.content = questionInfo.question;

                    sentenceQuestionInfo.choices = new ArrayList<SentenceQuestionView.ChoiceInfo>();
                    if (null != questionInfo.choices) {
                        for (int i = 0; i < questionInfo.choices.size(); i++) {
                            ChoiceInfo choiceInfo = questionInfo.choices.get(i);
                            SentenceQuestionView.ChoiceInfo selectChoiceInfo =
                                    new SentenceQuestionView.ChoiceInfo();
                            // Same mapping pattern as the select-words case, with the code
                            // becoming choiceId and the image becoming alias.
                            selectChoiceInfo.choiceId = choiceInfo.code;
                            selectChoiceInfo.text = choiceInfo.content;
                            selectChoiceInfo.alias = choiceInfo.image;
                            selectChoiceInfo.order = choiceInfo.order;
                            selectChoiceInfo.hint = choiceInfo.hint;
                            sentenceQuestionInfo.choices.add(selectChoiceInfo);
                        }
                    }

                    // blanks come from blankAnswers and answers from questionInfo.answers. Both
                    // use the same mapping: sequence to blankId, answerImage to label, answerNote
                    // to combine and answerValue to key.
                    sentenceQuestionInfo.blanks = new ArrayList<SentenceQuestionView.AnswerInfo>();
                    if (null != questionInfo.blankAnswers) {
                        for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                            AnswerInfo answerInfo = questionInfo.blankAnswers.get(i);
                            SentenceQuestionView.AnswerInfo answerInfo1 =
                                    new SentenceQuestionView.AnswerInfo();
                            answerInfo1.blankId = answerInfo.sequence;
                            answerInfo1.label = answerInfo.answerImage;
                            answerInfo1.combine = answerInfo.answerNote;
                            answerInfo1.key = answerInfo.answerValue;
                            sentenceQuestionInfo.blanks.add(answerInfo1);
                        }
                    }

                    sentenceQuestionInfo.answers = new ArrayList<SentenceQuestionView.AnswerInfo>();
                    if (null != questionInfo.answers) {
                        for (int i = 0; i < questionInfo.answers.size(); i++) {
                            AnswerInfo answerInfo = questionInfo.answers.get(i);
                            SentenceQuestionView.AnswerInfo answerInfo1 =
                                    new SentenceQuestionView.AnswerInfo();
                            answerInfo1.blankId = answerInfo.sequence;
                            answerInfo1.label = answerInfo.answerImage;
                            answerInfo1.combine = answerInfo.answerNote;
                            answerInfo1.key = answerInfo.answerValue;
                            sentenceQuestionInfo.answers.add(answerInfo1);
                        }
                    }
                    questionView1 = sentenceQuestionView.showQuestion(sentenceQuestionInfo);
                    break;
                case 4:
                case 6: {
                    VoiceQuestionView voiceQuestionView = (VoiceQuestionView) questionView;
                    VoiceQuestionView.VoiceQuestionInfo voiceQuestionInfo =
                            new VoiceQuestionView.VoiceQuestionInfo();

                    // Cases 4, 6 and 22 fill a VoiceQuestionInfo with the same mapping. Case 22
                    // also sets remark from sectionName.
                    voiceQuestionInfo.appraise = questionInfo.appraise;
                    voiceQuestionInfo.evalResult = questionInfo.analysis;
                    voiceQuestionInfo.audioScore = questionInfo.scoreValue;
                    voiceQuestionInfo.contentText = questionInfo.question;
                    // index receives the type number itself, 4 or 6 here, not a position in the
                    // list.
                    voiceQuestionInfo.index = questionInfo.questionType;

                    voiceQuestionInfo.answers = new ArrayList<VoiceQuestionView.AnswerInfo>();
                    if (null != questionInfo.blankAnswers) {
                        for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                            AnswerInfo answerInfo = questionInfo.blankAnswers.get(i);
                            VoiceQuestionView.AnswerInfo answerInfo1 =
                                    new VoiceQuestionView.AnswerInfo();
                            answerInfo1.questionIndex = answerInfo.sequence;
                            answerInfo1.label = answerInfo.answerImage;
                            answerInfo1.remark = answerInfo.answerNote;
                            answerInfo1.answerText = answerInfo.answerValue;
                            voiceQuestionInfo.answers.add(answerInfo1);
                        }
                    }

                    // audioUrl is taken from finalAnswer, and the info's questionType from
                    // subject. So the view's questionType holds the subject number, while the type
                    // number sits in index.
                    voiceQuestionInfo.audioUrl = questionInfo.finalAnswer;
                    voiceQuestionInfo.colorNote = questionInfo.colorNote;
                    voiceQuestionInfo.questionType = questionInfo.subject;
                    voiceQuestionInfo.renderStyle = questionInfo.shortQuestion;

                    questionView1 = voiceQuestionView.showQuestion(voiceQuestionInfo);
                    break;
                }
                // The word view takes the same VoiceQuestionInfo the voice view uses, with no info
                // type of its own.
                case 22: {
                    WordQuestionView wordQuestionView = (WordQuestionView) questionView;
                    VoiceQuestionView.VoiceQuestionInfo voiceQuestionInfo =
                            new VoiceQuestionView.VoiceQuestionInfo();

                    voiceQuestionInfo.appraise = questionInfo.appraise;
                    voiceQuestionInfo.evalResult = questionInfo.analysis;
                    voiceQuestionInfo.audioScore = questionInfo.scoreValue;
                    voiceQuestionInfo.contentText = questionInfo.question;
                    voiceQuestionInfo.index = questionInfo.questionType;
                    voiceQuestionInfo.remark = questionInfo.sectionName;

                    voiceQuestionInfo.answers = new ArrayList<VoiceQuestionView.AnswerInfo>();
                    if (null != questionInfo.blankAnswers) {
                        for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                            AnswerInfo answerInfo = questionInfo.blankAnswers.get(i);
                            VoiceQuestionView.AnswerInfo answerInfo1 =
                                    new VoiceQuestionView.AnswerInfo();
                            answerInfo1.questionIndex = answerInfo.sequence;
                            answerInfo1.label = answerInfo.answerImage;
                            answerInfo1.remark = answerInfo.answerNote;
                            answerInfo1.answerText = answerInfo.answerValue;
                            voiceQuestionInfo.answers.add(answerInfo1);
                        }
                    }

                    voiceQuestionInfo.audioUrl = questionInfo.finalAnswer;
                    voiceQuestionInfo.colorNote = questionInfo.colorNote;
                    voiceQuestionInfo.questionType = questionInfo.subject;
                    voiceQuestionInfo.renderStyle = questionInfo.shortQuestion;

                    questionView1 = wordQuestionView.showQuestion(voiceQuestionInfo);
                    break;
                }
                case 18:
                case 19:
                case 20: {
                    EnglishVoiceQuestionView englishVoiceQuestionView =
                            (EnglishVoiceQuestionView) questionView;
                    // The whole QuestionInfo goes in through addSubQuestions, instead of being
                    // copied field by field as in the other cases.
                    EnVoiceQuestionInfo enVoiceQuestionInfo = new EnVoiceQuestionInfo();
                    enVoiceQuestionInfo.addSubQuestions(questionInfo);
                    questionView1 =
                            englishVoiceQuestionView.showQuestion(enVoiceQuestionInfo);
                    break;
                }
                case 10: {
                    SolveQuestionView solveQuestionView = (SolveQuestionView) questionView;
                    SolveQuestionView.SolveQuestionInfo solveQuestionInfo =
                            new SolveQuestionView.SolveQuestionInfo();

                    // hasSteps takes the value of isRight.
                    solveQuestionInfo.hasSteps = questionInfo.isRight;
                    solveQuestionInfo.content = questionInfo.question;

                    // Without problemSolvingInfo only hasSteps and content are set, and the view
                    // receives an otherwise default info object.
                    if (null != questionInfo.problemSolvingInfo) {
                        solveQuestionInfo.currentStage = questionInfo.problemSolvingInfo.currentStage;
                        // addAll appends, so solveQuestionInfo.stepIds must already be a non-null
                        // list once constructed. The same precondition holds for stepMap,
                        // choiceList, multiAnswers, altAnswers, singleAnswers and choiceIndexMap
                        // used below.
                        solveQuestionInfo.stepIds.addAll(questionInfo.problemSolvingInfo.stepIds);
                        solveQuestionInfo.startIndex = questionInfo.problemSolvingInfo.startIndex;
                        solveQuestionInfo.score = questionInfo.problemSolvingInfo.score;
                        solveQuestionInfo.analysis = questionInfo.problemSolvingInfo.analysis;

                        // Each step keeps its integer key, so the target stepMap ends up with
                        // exactly the source's keys. A map with keys 1 and 2 yields two converted
                        // steps under 1 and 2.
                        for (int i : questionInfo.problemSolvingInfo.stepMap.keySet()) {
                            StepQuestionInfo stepQuestionInfo =
                                    questionInfo.problemSolvingInfo.stepMap.get(i);
                            SolveQuestionView.StepQuestionInfo stepQuestionInfo1 =
                                    new SolveQuestionView.StepQuestionInfo();

                            stepQuestionInfo1.questionId = stepQuestionInfo.questionId;
                            stepQuestionInfo1.questionIndex = stepQuestionInfo.questionNo;
                            stepQuestionInfo1.stage = stepQuestionInfo.stage;
                            stepQuestionInfo1.adapted = stepQuestionInfo.isAdapt;
                            stepQuestionInfo1.userInput = stepQuestionInfo.currentAnswer;
                            stepQuestionInfo1.stepText = stepQuestionInfo.question;
                            stepQuestionInfo1.type = stepQuestionInfo.questionType;
                            stepQuestionInfo1.parentIndex = stepQuestionInfo.formerQ;
                            stepQuestionInfo1.completed = stepQuestionInfo.isEnd;
                            stepQuestionInfo1.correct = stepQuestionInfo.isRight;
                            stepQuestionInfo1.singleAnswerOnly = stepQuestionInfo.hasSingleAnswer;

                            stepQuestionInfo1.hint = stepQuestionInfo.answerHint;
                            stepQuestionInfo1.explanation = stepQuestionInfo.answerExplain;
                            stepQuestionInfo1.analysis = stepQuestionInfo.analysis;
                            stepQuestionInfo1.solution = stepQuestionInfo.displayAnswer;
                            stepQuestionInfo1.remark = stepQuestionInfo.sectionName;
                            stepQuestionInfo1.extraText = stepQuestionInfo.shortQuestion;
                            stepQuestionInfo1.altText = stepQuestionInfo.redoCurrentAnswer;
                            stepQuestionInfo1.expectedAnswer = stepQuestionInfo.rightAnswerFallback;
                            stepQuestionInfo1.redoAnswerId = stepQuestionInfo.redoAnswerId;

                            // Each of the four list copies below skips a null or empty source and
                            // leaves the target list as the new step object created it.
                            if (null != stepQuestionInfo.choices
                                    && stepQuestionInfo.choices.size() > 0) {
                                for (int j = 0; j < stepQuestionInfo.choices.size(); j++) {
                                    ChoiceInfo choiceInfo = stepQuestionInfo.choices.get(j);
                                    SolveQuestionView.ChoiceInfo choiceInfo1 =
                                            new SolveQuestionView.ChoiceInfo();

                                    choiceInfo1.choiceKey = choiceInfo.code;
                                    choiceInfo1.choiceLabel = choiceInfo.content;
                                    choiceInfo1.choiceImage = choiceInfo.image;
                                    choiceInfo1.choiceIndex = choiceInfo.order;
                                    choiceInfo1.choiceHint = choiceInfo.hint;

                                    stepQuestionInfo1.choiceList.add(choiceInfo1);
                                }
                            }

                            // originAnswerList goes to multiAnswers, currentAnswerList to
                            // altAnswers and rightAnswerList to singleAnswers, all with the same
                            // per-answer mapping.
                            if (null != stepQuestionInfo.originAnswerList
                                    && stepQuestionInfo.originAnswerList.size() > 0) {
                                for (int j = 0; j < stepQuestionInfo.originAnswerList.size(); j++) {
                                    AnswerInfo answerInfo = stepQuestionInfo.originAnswerList.get(j);
                                    SolveQuestionView.AnswerInfo answerInfo1 =
                                            new SolveQuestionView.AnswerInfo();

                                    answerInfo1.blankId = answerInfo.sequence;
                                    answerInfo1.choices = answerInfo.answerImage;
                                    answerInfo1.answerHint = answerInfo.answerNote;
                                    answerInfo1.answerText = answerInfo.answerValue;

                                    stepQuestionInfo1.multiAnswers.add(answerInfo1);
                                }
                            }

                            if (null != stepQuestionInfo.currentAnswerList
                                    && stepQuestionInfo.currentAnswerList.size() > 0) {
                                for (int j = 0; j < stepQuestionInfo.currentAnswerList.size(); j++) {
                                    AnswerInfo answerInfo = stepQuestionInfo.currentAnswerList.get(j);
                                    SolveQuestionView.AnswerInfo answerInfo1 =
                                            new SolveQuestionView.AnswerInfo();

                                    answerInfo1.blankId = answerInfo.sequence;
                                    answerInfo1.choices = answerInfo.answerImage;
                                    answerInfo1.answerHint = answerInfo.answerNote;
                                    answerInfo1.answerText = answerInfo.answerValue;

                                    stepQuestionInfo1.altAnswers.add(answerInfo1);
                                }
                            }

                            if (null != stepQuestionInfo.rightAnswerList
                                    && stepQuestionInfo.rightAnswerList.size() > 0) {
                                for (int j = 0; j < stepQuestionInfo.rightAnswerList.size(); j++) {
                                    AnswerInfo answerInfo = stepQuestionInfo.rightAnswerList.get(j);
                                    SolveQuestionView.AnswerInfo answerInfo1 =
                                            new SolveQuestionView.AnswerInfo();

                                    answerInfo1.blankId = answerInfo.sequence;
                                    answerInfo1.choices = answerInfo.answerImage;
                                    answerInfo1.answerHint = answerInfo.answerNote;
                                    answerInfo1.answerText = answerInfo.answerValue;

                                    stepQuestionInfo1.singleAnswers.add(answerInfo1);
                                }
                            }

                            // Unlike the lists above, answerMap is read without a null check, so
                            // every step must carry a non-null map. Its entries are copied one key
                            // at a time into choiceIndexMap.
                            for (String str : stepQuestionInfo.answerMap.keySet()) {
                                stepQuestionInfo1.choiceIndexMap.put(str,
                                        stepQuestionInfo.answerMap.get(str));
                            }

                            // An existing key in the target map would be replaced, but the target
                            // starts from a new info object, so each source key is written once.
                            solveQuestionInfo.stepMap.put(i, stepQuestionInfo1);
                        }
                    }

                    questionView1 = solveQuestionView.showQuestion(solveQuestionInfo);
                    break;
                }
                case 11:
                case 26:
                case 71: {
                    MatchQuestionView matchQuestionView = (MatchQuestionView) questionView;
                    MatchQuestionView.MatchQuestionInfo matchQuestionInfo =
                            new MatchQuestionView.MatchQuestionInfo();

                    // For match questions only question text and blankAnswers are passed on.
                    // answerNote becomes hint and answerValue becomes content.
                    matchQuestionInfo.content = questionInfo.question;

                    matchQuestionInfo.answers = new ArrayList<MatchQuestionView.AnswerInfo>();
                    if (null != questionInfo.blankAnswers) {
                        for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                            AnswerInfo answerInfo = questionInfo.blankAnswers.get(i);
                            MatchQuestionView.AnswerInfo answerInfo1 =
                                    new MatchQuestionView.AnswerInfo();

                            answerInfo1.blankId = answerInfo.sequence;
                            answerInfo1.label = answerInfo.answerImage;
                            answerInfo1.hint = answerInfo.answerNote;
                            answerInfo1.content = answerInfo.answerValue;

                            matchQuestionInfo.answers.add(answerInfo1);
                        }
                    }

                    questionView1 = matchQuestionView.showQuestion(matchQuestionInfo);
                    break;
                }
                case 15:
                case 69: {
                    VerticalCalculationQuestionView view =
                            (VerticalCalculationQuestionView) questionView;
                    VerticalCalculationQuestionView.VerticalCalculationQuestionInfo
                            verticalCalculationQuestionInfo =
                            new VerticalCalculationQuestionView.VerticalCalculationQuestionInfo();
                    // sequence becomes blankId, answerImage text, answerNote remark and answerValue
                    // answer.
                    verticalCalculationQuestionInfo.question = questionInfo.question;
                    verticalCalculationQuestionInfo.answers =
                            new ArrayList<VerticalCalculationQuestionView.AnswerInfo>();
                    if (null != questionInfo.blankAnswers) {
                        for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                            AnswerInfo answerInfo = questionInfo.blankAnswers.get(i);
                            VerticalCalculationQuestionView.AnswerInfo answerInfo1 =
                                    new VerticalCalculationQuestionView.AnswerInfo();

                            answerInfo1.blankId = answerInfo.sequence;
                            answerInfo1.text = answerInfo.answerImage;
                            answerInfo1.answer = answerInfo.answerValue;
                            answerInfo1.remark = answerInfo.answerNote;
                            verticalCalculationQuestionInfo.answers.add(answerInfo1);
                        }
                    }

                    questionView1 = view.showQuestion(verticalCalculationQuestionInfo);
                    break;
                }
                case 12:
                case 72: {
                    ArrangeQuestionView view =
                            (ArrangeQuestionView) questionView;
                    ArrangeQuestionView.ArrangeQuestionInfo arrangeQuestionInfo =
                            new ArrangeQuestionView.ArrangeQuestionInfo();

                    // title takes the full question and content takes shortQuestion. For choices,
                    // the image becomes value and the hint becomes extra. The expected order comes
                    // from rightAnswer.
                    arrangeQuestionInfo.title = questionInfo.question;
                    arrangeQuestionInfo.content = questionInfo.shortQuestion;
                    arrangeQuestionInfo.choices = new ArrayList<ArrangeQuestionView.ChoiceInfo>();
                    if (null != questionInfo.choices) {
                        for (int i = 0; i < questionInfo.choices.size(); i++) {
                            ChoiceInfo choiceInfo = questionInfo.choices.get(i);
                            ArrangeQuestionView.ChoiceInfo choiceInfo1 =
                                    new ArrangeQuestionView.ChoiceInfo();

                            choiceInfo1.key = choiceInfo.code;
                            choiceInfo1.text = choiceInfo.content;
                            choiceInfo1.value = choiceInfo.image;
                            choiceInfo1.index = choiceInfo.order;
                            choiceInfo1.extra = choiceInfo.hint;
                            arrangeQuestionInfo.choices.add(choiceInfo1);
                        }
                    }
                    arrangeQuestionInfo.answer = questionInfo.rightAnswer;
                    questionView1 = view.showQuestion(arrangeQuestionInfo);
                    break;
                }
                case 13:
                case 36:
                case 44: {
                    // Tag 3 passes the raw QuestionInfo to the view stored by createQuestionView.
                    // The questionView argument is not used on this path.
                    if (questionInfo.readingTag == 3) {
                        questionView1 = selectedReadingView.showQuestion(questionInfo);
                    } else {
                        ReadingArticleBrowseView readingArticleBrowseView =
                                (ReadingArticleBrowseView) questionView;
                        ReadingArticleBrowseView.ReadingArticleBrowseInfo readingArticleBrowseInfo =
                                new ReadingArticleBrowseView.ReadingArticleBrowseInfo();

                        // subQuestions is read without a null check, so an article-browse question
                        // must carry a non-null list. Three sub-questions give a count of 3.
                        readingArticleBrowseInfo.subQuestionCount = questionInfo.subQuestions.size();
                        readingArticleBrowseInfo.title = questionInfo.readingTitle;
                        readingArticleBrowseInfo.tag = questionInfo.readingTag;
                        readingArticleBrowseInfo.summary = questionInfo.readingSummary;
                        readingArticleBrowseInfo.picture = questionInfo.readingPicture;
                        // unusedCount takes totalCount unchanged.
                        readingArticleBrowseInfo.unusedCount = questionInfo.totalCount;
                        readingArticleBrowseInfo.question = questionInfo.question;

                        questionView1 = readingArticleBrowseView.showQuestion(readingArticleBrowseInfo);
                    }
                    break;
                }
                // These sort and read views take the raw QuestionInfo through IQuestionView, so no
                // cast or conversion is needed.
                case 16:
                case 25:
                case 73:
                case 17:
                case 30: {
                    questionView1 = questionView.showQuestion(questionInfo);
                    break;
                }
                // Type 21 leaves questionView1 null, so the method returns below with the
                // container left empty after removeAllViews.
                case 21:
                    // 不显示题目
                    break;
                // The basic info keeps the real type number, so types that share this branch stay
                // distinguishable inside the view. The correct answer comes from rightAnswerText.
                default: {
                    BasicQuestionView.BasicQuestionInfo basicQuestionInfo =
                            new BasicQuestionView.BasicQuestionInfo();

                    basicQuestionInfo.questionType = questionInfo.questionType;
                    basicQuestionInfo.correctAnswer = questionInfo.rightAnswerText;
                    basicQuestionInfo.content = questionInfo.question;

                    basicQuestionInfo.answers = new ArrayList<BasicQuestionView.AnswerInfo>();
                    if (null != questionInfo.blankAnswers) {
                        for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                            AnswerInfo answerInfo = questionInfo.blankAnswers.get(i);
                            BasicQuestionView.AnswerInfo answerInfo1 =
                                    new BasicQuestionView.AnswerInfo();

                            answerInfo1.id = answerInfo.sequence;
                            answerInfo1.text = answerInfo.answerImage;
                            answerInfo1.extra = answerInfo.answerNote;
                            answerInfo1.answer = answerInfo.answerValue;
                            basicQuestionInfo.answers.add(answerInfo1);
                        }
                    }

                    questionView1 = ((BasicQuestionView) questionView).showQuestion(basicQuestionInfo);
                    break;
                }
            }

            // Reached for type 21, or when a view's showQuestion returns null. The row then shows
            // no question.
            if (null == questionView1) {
                return;
            }
            // Copied into a final local so the delayed Runnable below can capture it.
            final View finalQuestionView = questionView1;
            //延时200ms重绘题目视图
            questionView1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalQuestionView.invalidate();
                }
            }, 200);
            // Every question view gets the same fixed id. This works because after removeAllViews
            // each row's container holds just this one view.
            questionView1.setId(R.id.common_id_question);
            // There are three outcomes. Listed types fill the container both ways. Any other type
            // with hasAssist set fills the width and wraps the height. Everything else wraps both
            // ways and is centered. For example, type 72 gets MATCH_PARENT by MATCH_PARENT, type 5
            // with hasAssist gets MATCH_PARENT by WRAP_CONTENT, and type 5 without it gets
            // WRAP_CONTENT by WRAP_CONTENT, centered.
            if (questionInfo.hasAssist || questionInfo.questionType == 12
                    || questionInfo.questionType == 72 || questionInfo.questionType == 11
                    || questionInfo.questionType == 71 || questionInfo.questionType == 26
                    || questionInfo.questionType == 13
                    || questionInfo.questionType == 36 || questionInfo.questionType == 44
                    || questionInfo.questionType == 16
                    || questionInfo.questionType == 73
                    || questionInfo.questionType == 25 || questionInfo.questionType == 18
                    || questionInfo.questionType == 19 || questionInfo.questionType == 20) {
                // Uses the same type list as the outer test, so this branch depends on type alone.
                // The else branch below is reached only through hasAssist.
                if (questionInfo.questionType == 12
                        || questionInfo.questionType == 72 || questionInfo.questionType == 11
                        || questionInfo.questionType == 71 || questionInfo.questionType == 26
                        || questionInfo.questionType == 13
                        || questionInfo.questionType == 36 || questionInfo.questionType == 44
                        || questionInfo.questionType == 16
                        || questionInfo.questionType == 73
                        || questionInfo.questionType == 25 || questionInfo.questionType == 18
                        || questionInfo.questionType == 19 || questionInfo.questionType == 20) {
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                    questionLayout.addView(questionView1, params);
                } else {
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    questionLayout.addView(questionView1, params);
                }
            } else {
                // Wrapping both ways lets the centering rule place a small question view in the
                // middle of the row's container.
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                // The rule is added again on the next line with no condition, so the view is
                // centered for every subject, including 2.
                if (questionInfo.subject != 2) {
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                questionLayout.addView(questionView1, params);
            }
        }
    }

    /**
     * Every question view is built with the adapter's context, not the parent's; the word view
     * (type 22) takes the adapter's fragment instead.
     */
    private Context getContext() {
        return context;
    }
}
