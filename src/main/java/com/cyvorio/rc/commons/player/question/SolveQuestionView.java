/*
 * Presents a multi-step solve question: the shared stem is rendered once into the title view, and
 * one step at a time is rendered into the content view below. Steps live in a map keyed by
 * question index. A step's choiceIndexMap leads to its child step, and its parentIndex leads back
 * to its parent. Input arrives through setAnswerState. submit() saves the answer into a JSON
 * record list, checks it, and then either moves focus to an empty blank, advances to a child step,
 * or asks the ShowDialog host to show a dialog. setAnswer and getAnswer carry the record list in
 * and out, and showQuestion must run before any step-dependent call.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYEditFace;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.coretext.CoreTextEditFace;
import com.cyvorio.rc.commons.services.QuestionService;
import com.cyvorio.rc.commons.widgets.StepProgressView;
import com.cyvorio.rc.commons.widgets.TipView;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * currentStep, currentStage and questionIndex describe the same step and are always updated
 * together: by showQuestion, by the dialog's step selection and by submit's advance.
 */
public class SolveQuestionView extends RelativeLayout implements IQuestionView<SolveQuestionView.SolveQuestionInfo> {

    public final int singleChoiceType; // 选择题
    private final int blankType; // 填空题
    private final int judgeType; // 判断题
    public final int multiChoiceType; // 多选题
    private final int sortType;
    private final int connectType;
    private final int drawType;
    private final int formulaType;
    private final int fillType;
    private final int fillAltType;
    /**
     * Holds the question passed to showQuestion. submit sets its hasSteps flag, and isPassed reads
     * that flag.
     */
    protected SolveQuestionInfo mQuestionInfo;
    /**
     * Keyed by questionIndex. showQuestion replaces it with the question's own stepMap reference,
     * so both names refer to the same step objects.
     */
    protected HashMap<Integer, StepQuestionInfo> stepInfoMap = new HashMap<>();
    protected int currentStage = 1;
    protected QuestionTextView contentView;
    protected LinearLayout choiceContainer;
    protected TextView questionNoView;
    protected StepProgressView stepProgress;
    protected int questionIndex = 1;
    /**
     * The options view handed in through addQuestionView. It is removed on every step change so
     * that the previous step's options do not stay on screen.
     */
    protected View extraView;
    protected IndexChangeListener indexListener;
    protected StepQuestionInfo currentStep;
    /**
     * Pending input for choice and judge steps. Judge steps hold "1" or "0". It is cleared on each
     * step change and refilled from saved records by restoreSavedAnswers.
     */
    protected String userAnswer;
    /**
     * Assigned in refreshQuestion only while null. On every advance, submit reassigns it to the
     * new step's first blank.
     */
    protected ICYEditable activeEditable;
    /**
     * True only when the latest submit moved to a child step, because submit resets it on entry.
     */
    protected boolean stepAdvanced = false;
    private QuestionTextView titleView;
    /**
     * One JSON record per saved answer, matched to steps by questionId. Saving appends new records
     * except when a multi-choice answer is merged into an existing one, so lookups use the first
     * match.
     */
    private JSONArray answerArray = new JSONArray();
    /**
     * Stage reported by getAnswer when the question is not passed. submit sets it to the step's
     * stage and lowers it by one on a wrong answer.
     */
    private int answerStage = 1;
    private boolean answerCorrect = false;
    /**
     * Set when the user should move on: after the dialog's next or cancel button, or after a wrong
     * answer without a dialog. The next submit clears it and returns false without checking
     * anything.
     */
    private boolean waitingNext = false;
    private NextClickListener nextListener;
    /**
     * When true, a wrong answer shows the host dialog and submit returns true. When false, submit
     * marks waitingNext and returns false.
     */
    private boolean needShowOverDialog = true;
    /**
     * Only the dialog's step selection sets this, and nothing resets it. Once set,
     * restoreSavedAnswers does nothing and setAnswerState accepts input even for steps that
     * already have saved answers.
     */
    private boolean fromStepDialog = false;
    /**
     * Both the next and cancel handlers call nextListener directly, so setNextClickListener must
     * have been called before the host shows a dialog.
     */
    private SolveDialogOnClickListener dialogListener = new SolveDialogOnClickListener() {

        @Override
        public void onDialogNext() {
            waitingNext = true;
            nextListener.onNextClick();
        }

        @Override
        public void onDialogStepSelected(StepQuestionInfo stepQuestionInfo) {
            waitingNext = false;
            fromStepDialog = true;
            currentStep = stepQuestionInfo;
            currentStage = currentStep.stage;
            questionIndex = currentStep.questionIndex;
            refreshQuestion();
        }

        @Override
        public void onDialogCancel() {
            waitingNext = true;
            nextListener.onNextClick();
        }
    };
    private TipView tipView;
    private Activity activity;
    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;
    private ShowDialog dialogHost;
    private int boundsX, boundsY;
    private QuestionService mService;
    private int homeworkType;
    /**
     * Attached to the content view in initViews, so every focus change on a blank is forwarded to
     * indexListener.
     */
    private CYFocusEventListener focusListener = new CYFocusEventListener() {
        @Override
        public void onClick(int tabId) {

        }

        // The tab id is shifted down by one for the listener, so focus on tab 3 is reported as
        // position 2. The flag says whether every other blank already has text.
        @Override
        public void onFocusChange(boolean focus, int index) {
            if (indexListener != null) {
                indexListener.onIndexChanged(index - 1, questionIndex, areOtherBlanksFilled(index));
            }
        }
    };
    private ScrollView scrollView;

    /**
     * The context is cast to Activity, so it must be one. The question-type service has to be
     * available from the application context before any type constant can be read.
     */
    public SolveQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paraStyle, int bx, int by,
            ShowDialog dialog) {
        super(context);
        activity = (Activity) context;
        paragraphStyle = paraStyle;
        boundsX = bx;
        boundsY = by;
        dialogHost = dialog;
        // All question types are ints read from this service and compared with ==; every type
        // branch depends on them. Step types share the question type numbers: 0 blank, 1 single
        // choice, 5 judge, 7 multiple choice, 8 and 15 fill-in.
        mService = (QuestionService) BaseApp.getAppContext().getSystemService("com.cyvorio.questionType");
        blankType = mService.getConstantZero();
        singleChoiceType = mService.getConstantOne();

        sortType = mService.getConstantTwo();

        connectType = mService.getConstantThree();

        drawType = mService.getConstantFour();
        judgeType = mService.getConstantFive();
        formulaType = mService.getConstantSix();
        multiChoiceType = mService.getConstantSeven();
        fillType = mService.getConstantEight();
        fillAltType = mService.getConstantFifteen();
        initViews();
    }

    public void setNeedShowOverDialog(boolean needShowOverDialog) {
        this.needShowOverDialog = needShowOverDialog;
    }

    /**
     * Inflates the layout into this view, then looks up the children that the other methods reuse
     * for the lifetime of the view.
     */
    private void initViews() {
        View contentView = View.inflate(getContext(), R.layout.layout_question_solve, this);
        scrollView = (ScrollView) findViewById(R.id.root_view);
        titleView = (QuestionTextView) contentView.findViewById(R.id.question_content_title);
        stepProgress = (StepProgressView) contentView.findViewById(R.id.question_step);
        // The local variable named contentView is the inflated root, so the field has to be
        // assigned through this.
        this.contentView = (QuestionTextView) contentView.findViewById(R.id.question_content);
        choiceContainer = (LinearLayout) findViewById(R.id.choice_content);
        questionNoView = (TextView) findViewById(R.id.question_no);
        tipView = (TipView) findViewById(R.id.type_view);
        tipView.setColor(R.color.color_569DFE);
        this.contentView.setFocusEventListener(focusListener);
    }

    /**
     * Question content takes priority over step text. When both are null or the text is empty, the
     * view is not rebuilt and keeps its previous content. The page is the screen width minus 40
     * dp.
     */
    protected void renderQuestionText(final QuestionTextView textView,
            SolveQuestionInfo mQuestionInfo, final StepQuestionInfo stepInfo) {
        String content = "";
        if (mQuestionInfo != null) {
            content = mQuestionInfo.content;
        } else {
            if (stepInfo != null) {
                content = stepInfo.stepText;
            }
        }

        android.util.DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        if (!TextUtils.isEmpty(content)) {
            // The custom builder gives "blank" blocks their own placement and edit face, routes
            // "para_begin" through paragraphStyle, and leaves every other block type to the
            // default builder.
            textView.getBuilder(content).setBlockBuilder(new CoreTextBlockBuilder() {

                @Override
                @SuppressWarnings("unchecked")
                protected <T extends CYBlock> T createBlock(TextEnv textEnv, String type, String rawValue) {
                    if ("blank".equals(type)) {
                        // 单个空
                        return (T) new BlankBlock(textEnv, rawValue) {

                            // A monopoly-aligned blank placed at x 0 is centred on the page: with
                            // a page width of 1000 and a block width of 200, x becomes 400.
                            @Override
                            public void setX(int x) {
                                super.setX((getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x
                                        == 0) ? (getTextEnv().getPageWidth() - getWidth()) / 2 : x);
                            }

                            // Reads the blank's id from its JSON content and finds the step answer
                            // with the same blankId. If that answer's first alternative is a
                            // single character from > < = + - × ÷, the blank gets the circle
                            // style. Otherwise, or when no answer matches, the default face is
                            // used.
                            @Override
                            protected CYEditFace createEditFace(TextEnv textEnv, ICYEditable editable) {
                                StepQuestionInfo info = stepInfo;
                                int blankId = -1;
                                //圈圈空 单个空内容为运算符的情况下
                                if (info != null && info.singleAnswers != null) {

                                    for (int i = 0; i < info.singleAnswers.size(); i++) {
                                        AnswerInfo answer = info.singleAnswers.get(i);
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(getContent());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (json != null) {
                                            blankId = json.optInt("id", -1);
                                        }
                                        //只有单个空生效，如果单空的话  就直接返回圈圈空
                                        if (json != null && answer.blankId == blankId) {
                                            String choice = answer.answerText;
                                            // For example, an answerText of "+|-" has "+" as its
                                            // first alternative and produces a circle, while
                                            // "12|13" falls back to the default face.
                                            String[] choices = choice.split("\\|");
                                            //如果是单个空选项中的元素为+-*/=><中的一个，则显示为圈圈空
                                            if (!TextUtils.isEmpty(choices[0]) && choices[0].matches("^[><=+\\-×÷]{1}$")) {
                                                return new CoreTextEditFace(textEnv, this, CoreTextEditFace.Style.CIRCLE);
                                            }
                                            break;
                                        }
                                    }
                                }
                                return super.createEditFace(textEnv, editable);
                            }
                        };
                    } else if ("para_begin".equals(type)) {
                        // 段落
                        return (T) createParagraphBlock(paragraphStyle, textEnv, rawValue);
                    }
                    return super.createBlock(textEnv, type, rawValue);
                }
            }).setPageWidth(screenWidth - Const.DP_1 * 40).setEditable(true).build();
        }
    }

    @Override
    public View showQuestion(SolveQuestionInfo questionInfo) {
        if (questionInfo == null) { return this; }
        mQuestionInfo = questionInfo;
        questionIndex = mQuestionInfo.startIndex;
        stepInfoMap = mQuestionInfo.stepMap;
        if (stepInfoMap == null) { return this; }
        currentStep = stepInfoMap.get(questionIndex);
        if (currentStep != null) {
            currentStage = currentStep.stage; // 获取步骤
            renderQuestionText(titleView, mQuestionInfo, null); // 渲染题干
            refreshQuestion();
        }
        return this;
    }

    /**
     * Re-renders currentStep, which must be non-null because its type is read right away. The
     * order is: render, focus the first empty blank, clear the pending input, drop the old options
     * view, restore saved answers, then notify the listener again using the restored state.
     */
    private void refreshQuestion() {
        stepProgress.setStepProgress(currentStage); // 设置步骤
        if (contentView != null) {
            renderQuestionText(contentView, null, currentStep); // 渲染单个步骤
            if (currentStep.type == blankType || currentStep.type == fillType || currentStep.type == fillAltType) {
                List<ICYEditable> blanks = contentView.getEditableList();
                for (int i = 0; i < blanks.size(); i++) {
                    ICYEditable blank = blanks.get(i);
                    if (TextUtils.isEmpty(blank.getText())) {
                        contentView.setFocus(blank.getTabId());
                        if (indexListener != null) {
                            indexListener.onIndexChanged(blank.getTabId() - 1, questionIndex,
                                    areOtherBlanksFilled(blank.getTabId()));
                        }
                        break;
                    }
                }
            }
        }

        // The pending input is cleared before restoring, so a saved choice replaces it rather than
        // mixing with it.
        clearUserAnswer();
        if (extraView != null) {
            choiceContainer.removeView(extraView);
            extraView = null;
        }
        // For choice steps, the options view is usually added later through addQuestionView, which
        // runs the restore again once the options exist.
        restoreSavedAnswers(); // 恢复上次的答案
        if (indexListener != null) {
            if (currentStep != null) {
                if (currentStep.type == singleChoiceType || currentStep.type == multiChoiceType
                        || currentStep.type == judgeType) {
                    // Choice and judge steps always report position 0 with the others-filled flag
                    // set to true.
                    indexListener.onIndexChanged(0, questionIndex, true);
                } else if (currentStep.type == blankType || currentStep.type == fillAltType
                        || currentStep.type == fillType) {

                    // The empty-blank search is repeated because restored values may have filled
                    // blanks that were empty at the first pass.
                    List<ICYEditable> blanks = contentView.getEditableList();
                    for (int i = 0; i < blanks.size(); i++) {
                        ICYEditable blank = blanks.get(i);
                        if (TextUtils.isEmpty(blank.getText())) {
                            contentView.setFocus(blank.getTabId());
                            if (indexListener != null) {
                                indexListener.onIndexChanged(blank.getTabId() - 1, questionIndex,
                                        areOtherBlanksFilled(blank.getTabId()));
                            }
                            break;
                        }
                    }
                }
            }

        }

        // The label shows the step's depth in the tree. A step whose parent is the root is
        // labelled "问题2:".
        questionNoView.setText("问题" + getStepDepth(questionIndex) + ":");

        // Focuses the blank named by the step's first answer, or tab 1 when the step has no
        // answers.
        if (activeEditable == null && currentStep != null) {
            int blankId = 1;
            if (currentStep.singleAnswers != null && currentStep.singleAnswers.size() > 0) {
                blankId = currentStep.singleAnswers.get(0).blankId;
            }

            activeEditable = contentView.findEditableByTabId(blankId);
            if (activeEditable != null) {
                contentView.setFocus(blankId);
            }
        }
    }

    /**
     * 获取当前步骤保存的答案
     */
    private String getCurrentAnswer() {
        if (currentStep != null) {
            if (answerArray != null && answerArray.length() > 0) {
                for (int i = 0; i < answerArray.length(); i++) {
                    JSONObject object = answerArray.optJSONObject(i);
                    if (TextUtils.equals(object.optString("questionId"), currentStep.questionId)) {
                        if (!TextUtils.isEmpty(object.optString("answer"))) { return object.optString("answer"); }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Applies only the first matching record with a non-empty answer, then returns. An exception
     * in one record is printed and the loop moves on to the next record.
     */
    private void restoreSavedAnswers() {
        if (currentStep != null) {
            if (answerArray != null && answerArray.length() > 0) {
                if (fromStepDialog) { return; }
                for (int i = 0; i < answerArray.length(); i++) {
                    try {
                        JSONObject object = answerArray.optJSONObject(i);
                        if (TextUtils.equals(object.optString("questionId"), currentStep.questionId)) {
                            if (!TextUtils.isEmpty(object.optString("answer"))) {
                                String answer = object.optString("answer");
                                if (currentStep.type == singleChoiceType || currentStep.type == multiChoiceType) {
                                    try {
                                        JSONArray array = new JSONArray(answer);
                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject json = array.getJSONObject(j);
                                            // The stored answer is a JSON array of objects holding
                                            // "choice". When there are several, the last one wins.
                                            userAnswer = json.getString("choice");
                                        }
                                        //   choiceContainer.getChildAt(1)  为选项的容器
                                        LinearLayout optionLayout = (LinearLayout) choiceContainer.getChildAt(1);
                                        if (null != optionLayout) {
                                            int count = optionLayout.getChildCount();
                                            for (int j = 0; j < count; j++) {
                                                LinearLayout view = (LinearLayout) optionLayout.getChildAt(j)
                                                        .findViewById(R.id.question_choice_item);
                                                // Click listeners are removed from every option, so
                                                // a restored choice step can no longer be answered
                                                // by tapping.
                                                view.setOnClickListener(null);
                                                String choice = (String) view.getTag();
                                                // Uses a substring test against the option's tag
                                                // key, so a saved "AC" selects both A and C.
                                                if (!TextUtils.isEmpty(userAnswer) && userAnswer.contains(choice)) {
                                                    TextView textView = (TextView) view.findViewById(R.id.choice);
                                                    textView.setTextColor(Color.parseColor("#ffffff"));

                                                    view.setSelected(true);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (currentStep.type == judgeType) {
                                    userAnswer = answer;
                                    List<ICYEditable> editables = contentView.getEditableList();
                                    // A saved "1" shows √ in the first editable; any other value
                                    // shows ×.
                                    String tag = TextUtils.equals(answer, "1") ? "√" : "×";
                                    editables.get(0).setText(tag);
                                    lockEditables();
                                } else if (currentStep.type == blankType || currentStep.type == fillAltType
                                        || currentStep.type == fillType) {

                                    // Every blank is made read-only, then each saved content is
                                    // written back to the blank named by its blank_id.
                                    lockEditables();
                                    try {

                                        JSONArray array = new JSONArray(answer);
                                        for (int k = 0; k < array.length(); k++) {
                                            JSONObject json = (JSONObject) array.opt(k);
                                            int blankId = json.optInt("blank_id");
                                            String blankContent = json.getString("content");
                                            contentView.getBuilder().setEditableValue(blankId, blankContent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Makes every editable in the content view read-only, and does nothing when the view or its
     * list is missing.
     */
    private void lockEditables() {
        if (contentView != null) {
            List<ICYEditable> editables = contentView.getEditableList();
            if (editables != null) {
                for (int j = 0; j < editables.size(); j++) {
                    ICYEditable editable = editables.get(j);
                    editable.setEditable(false);
                }
            }
        }
    }

    /**
     * submit compares this value with 7000 once a completed step is answered correctly.
     */
    public void setHomeworkType(int type) {
        this.homeworkType = type;
    }

    @Override
    public void setAnswer(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray("stepQuestionList");
            if (array != null && array.length() > 0) {
                answerArray = array;
                restoreSavedAnswers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearUserAnswer() {
        userAnswer = null;
    }

    @Override
    public boolean submit() {
        stepAdvanced = false;
        if (waitingNext) {
            waitingNext = false;
            return false;
        }
        if (currentStep == null) {
            return true;
        }
        if (currentStep.type == judgeType || currentStep.type == multiChoiceType
                || currentStep.type == singleChoiceType) {
            if (TextUtils.isEmpty(userAnswer)) {

                return true;
            }
        } else if (currentStep.type == blankType || currentStep.type == fillAltType || currentStep.type == fillType) {
            List<ICYEditable> blanks = contentView.getEditableList();
            if (blanks != null) {
                ICYEditable blankFront = null;
                ICYEditable blankBehind = null;
                ICYEditable blankCurrent = null;
                boolean isCurrent = true;
                for (int i = 0; i < blanks.size(); i++) {
                    ICYEditable blank = blanks.get(i);
                    if (blank.getTabId() == CYPageView.FOCUS_TAB_ID) {
                        if (TextUtils.isEmpty(blank.getText())) {
                            blankCurrent = blank;
                        }
                        isCurrent = false;
                    } else {
                        // Once the matching blank has been passed and an empty blank found after
                        // it, the scan stops.
                        if (!isCurrent && blankFront != null) {
                            break;
                        }

                        // Filled blanks are skipped. Before the matching blank is reached, only
                        // the first empty one is kept.
                        if ((isCurrent && blankBehind != null) || !TextUtils.isEmpty(blank.getText())) {
                            continue;
                        }

                        if (isCurrent) {
                            blankBehind = blank;
                        } else {
                            blankFront = blank;
                        }
                    }
                }

                ICYEditable focusBlank = null;
                if (blankFront != null) {
                    focusBlank = blankFront;
                } else if (blankBehind != null) {
                    focusBlank = blankBehind;
                } else {
                    focusBlank = blankCurrent;
                }
                // Every blank must be filled before the answer is saved or checked. The nearest
                // empty blank is focused and scrolled into view instead.
                if (focusBlank != null && TextUtils.isEmpty(focusBlank.getText())) {
                    contentView.setFocus(focusBlank.getTabId());
                    if (focusBlank instanceof BlankBlock) {
                        Rect rect = ((BlankBlock) focusBlank).getBlockRect();
                        LogUtil.debug("qifa", "rect.right: " + rect.right + ",rect.bottom:" + rect.bottom);
                        // Scrolls so that the blank's bottom-right corner is in view.
                        scrollView.smoothScrollTo(rect.right, rect.bottom);
                    }
                    if (indexListener != null) {
                        indexListener.onIndexChanged(focusBlank.getTabId() - 1, questionIndex,
                                areOtherBlanksFilled(focusBlank.getTabId()));
                    }
                    return true;
                }
            }
        }
        // The answer is saved before checking, so wrong answers are recorded too.
        saveCurrentAnswer();
        answerStage = currentStep.stage;

        answerCorrect = checkAnswer();

        currentStep.correct = answerCorrect;
        // A wrong answer lowers the reported stage by one: a wrong answer on stage 2 reports 1.
        if (!answerCorrect) {
            if (!needShowOverDialog) {
                answerStage--;
                waitingNext = true;
                LogUtil.debug("qifa", "error mAnswerStage: " + answerStage);
                return false;
            } else {
                dialogHost.showDialog(dialogListener);
                answerStage--;
                LogUtil.debug("qifa", "error mAnswerStage: " + answerStage);
                return true;
            }
        } else {
            // A correct answer on a step that is not completed moves to its child. The child comes
            // from choiceIndexMap under "singleAnswer", or under the chosen key: with
            // {"A":3,"B":4} and the answer B, the view moves to step 4. The key must be present
            // and the index must exist in stepInfoMap.
            if (!currentStep.completed) {
                if (currentStep.singleAnswerOnly) {
                    questionIndex = currentStep.choiceIndexMap.get("singleAnswer");
                } else {
                    questionIndex = currentStep.choiceIndexMap.get(userAnswer);
                }
                questionNoView.setText("问题" + getStepDepth(questionIndex) + ":");
                currentStep = stepInfoMap.get(questionIndex);
                currentStage = currentStep.stage;
                stepProgress.setStepProgress(currentStage);
                clearUserAnswer();
                // Repeats the rendering part of refreshQuestion inline, except that activeEditable
                // is always reassigned here.
                renderQuestionText(contentView, null, currentStep);
                restoreSavedAnswers();
                int blankId = 1;
                if (currentStep.singleAnswers != null && currentStep.singleAnswers.size() > 0) {
                    blankId = currentStep.singleAnswers.get(0).blankId;
                }
                activeEditable = contentView.findEditableByTabId(blankId);
                if (activeEditable != null) {
                    contentView.setFocus(blankId);
                    if (indexListener != null) {
                        indexListener.onIndexChanged(activeEditable.getTabId() - 1, questionIndex,
                                areOtherBlanksFilled(activeEditable.getTabId()));
                    }
                }
                if (extraView != null) {
                    choiceContainer.removeView(extraView);
                    extraView = null;
                }
                if (indexListener != null) {
                    // Only choice steps get the position-0 notification here. Blank steps were
                    // already reported through the focused blank above.
                    if (currentStep.type == singleChoiceType || currentStep.type == multiChoiceType) {
                        indexListener.onIndexChanged(0, questionIndex, true);
                    }
                }
                stepAdvanced = true;
                return true;
            } else {
                // On a completed step, a correct answer marks hasSteps, which makes isPassed true
                // from then on. It then offers the nearest ancestor that still has untried
                // branches. If no such ancestor exists, it falls through and returns false.
                boolean isQuestionRight = checkAnswer();
                if (isQuestionRight) {
                    if (homeworkType == 7000) {
                        return false;
                    }
                    if (!mQuestionInfo.hasSteps) {
                        mQuestionInfo.hasSteps = true;
                    }
                    StepQuestionInfo nextStep = resolveNextStep(currentStep);
                    if (nextStep != null) {
                        dialogHost.showStepDialog(dialogListener, nextStep, getStepDepth(nextStep.questionIndex));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Walks up through parents. A parent with singleAnswerOnly is passed over. For any other
     * parent, the keys with a non-zero child are concatenated, and their length is compared with
     * the parent's userInput length. If they are equal, every branch has been tried and the walk
     * continues upward; otherwise that parent is returned. Reaching a parentIndex that is not in
     * the map gives null.
     */
    private StepQuestionInfo resolveNextStep(StepQuestionInfo info) {
        int parentIndex = info.parentIndex;
        StepQuestionInfo parent = stepInfoMap.get(parentIndex);
        if (parent != null) {
            if (parent.singleAnswerOnly) {
                return resolveNextStep(parent);
            } else {
                // 确认其他选项都选过
                StringBuilder sb = new StringBuilder();
                // With {"A":3,"B":4,"C":0}, the concatenated keys are "AB". A userInput of "A"
                // returns the parent, while "AB" climbs further. The parent's userInput must be
                // non-null.
                for (String key : parent.choiceIndexMap.keySet()) {
                    if (parent.choiceIndexMap.get(key) != null && parent.choiceIndexMap.get(key) != 0) {
                        sb.append(key);
                    }
                }
                if (sb.length() == parent.userInput.length()) {
                    return resolveNextStep(parent);
                } else {
                    return parent;
                }
            }
        }
        return null;
    }

    /**
     * Counts the step plus its ancestors, so the step at index must exist. If 5 has parent 2, 2
     * has parent 1, and 1's parentIndex is not in the map, the depth is 3.
     */
    protected int getStepDepth(int index) {
        StepQuestionInfo step = stepInfoMap.get(index);
        int depth = 1;
        StepQuestionInfo parent = stepInfoMap.get(step.parentIndex);
        while (parent != null) {
            depth++;
            parent = stepInfoMap.get(parent.parentIndex);
        }
        return depth;
    }

    /**
     * Returns the first record for the current step, or null. currentStep must be non-null.
     */
    private JSONObject findCurrentAnswerRecord() {
        for (int i = 0; i < answerArray.length(); i++) {
            if (TextUtils.equals(answerArray.optJSONObject(i).optString("questionId"), currentStep.questionId)) {
                return answerArray.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Writes the current input into answerArray in the format restoreSavedAnswers reads back. For
     * choice steps it also updates userInput, which resolveNextStep counts.
     */
    private void saveCurrentAnswer() {
        if (currentStep == null) { return; }

        if (currentStep.type == singleChoiceType || currentStep.type == multiChoiceType) {
            try {
                JSONObject object = findCurrentAnswerRecord();
                // When a multi-choice step already has a record, the new choice is merged into
                // that record's first entry instead of adding a new record.
                if (object != null && currentStep.type != singleChoiceType) {
                    JSONArray array = new JSONArray();
                    String answer = object.optString("answer");
                    JSONArray array1 = new JSONArray(answer);
                    JSONObject json = array1.optJSONObject(0);
                    //原有已选的
                    String oldChoice = json.optString("choice");
                    // An old choice "A" and a new one "C" are merged by formatChoiceAnswer and
                    // stored with the "|" separators removed.
                    String choiceSort = formatChoiceAnswer(oldChoice, userAnswer).replace("|", "");
                    json.put("choice", choiceSort);
                    array.put(json);
                    object.put("answer", array.toString());
                    StringBuilder sb = new StringBuilder();
                    // userInput keeps the old options that are not in the new answer, followed by
                    // the new answer. With old "A" and new "C", userInput becomes "AC".
                    if (oldChoice.contains("|")) {
                        String[] opts = oldChoice.split("\\|");
                        for (String opt : opts) {
                            if (userAnswer.contains(opt)) {
                                continue;
                            }
                            sb.append(opt);
                        }
                        sb.append(userAnswer);
                        currentStep.userInput = sb.toString();
                    } else {
                        if (!userAnswer.contains(oldChoice)) { // 只有未选择过的才会保存
                            currentStep.userInput = oldChoice + userAnswer;
                        }
                    }
                } else {
                    JSONArray array = new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("blank_id", "1");
                    json.put("choice", userAnswer);
                    array.put(json);
                    JSONObject object1 = new JSONObject();
                    object1.put("questionId", currentStep.questionId);
                    // The id is written under both key spellings with the same value.
                    object1.put("questionID", currentStep.questionId);
                    object1.put("answer", array.toString());
                    object1.put("isAdapt", currentStep.adapted ? 1 : 0);
                    object1.put("redoAnswerID", currentStep.redoAnswerId != null ? currentStep.redoAnswerId : "");
                    object1.put("spendTime", 0);
                    // Single-choice steps accumulate each new letter, so "A" and then "B" gives
                    // "AB". Multi-choice steps and the first answer simply take userAnswer.
                    if (currentStep.type != singleChoiceType || TextUtils.isEmpty(currentStep.userInput)) {
                        currentStep.userInput = userAnswer;
                    } else if (!currentStep.userInput.contains(userAnswer)) {
                        currentStep.userInput = currentStep.userInput + userAnswer;
                    }
                    answerArray.put(object1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (currentStep.type == judgeType) {
            try {
                JSONObject object1 = new JSONObject();
                object1.put("questionId", currentStep.questionId);
                object1.put("questionID", currentStep.questionId);
                object1.put("answer", userAnswer);
                object1.put("isAdapt", currentStep.adapted ? 1 : 0);
                object1.put("redoAnswerID", currentStep.redoAnswerId != null ? currentStep.redoAnswerId : "");
                object1.put("spendTime", 0);
                answerArray.put(object1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (currentStep.type == blankType || currentStep.type == fillType || currentStep.type == fillAltType) {
            JSONArray array = new JSONArray();
            try {
                List<ICYEditable> editables = contentView.getEditableList();
                for (int j = 0; j < editables.size(); j++) {
                    ICYEditable editable = editables.get(j);
                    JSONObject json = new JSONObject();
                    // One entry per blank in list order, keyed by tab id, including blanks that
                    // are empty.
                    json.put("blank_id", editable.getTabId());
                    json.put("content", editable.getText());
                    array.put(json);
                }

                JSONObject object1 = new JSONObject();
                object1.put("questionId", currentStep.questionId);
                object1.put("questionID", currentStep.questionId);
                object1.put("answer", array.toString());
                object1.put("isAdapt", currentStep.adapted ? 1 : 0);
                object1.put("redoAnswerID", currentStep.redoAnswerId != null ? currentStep.redoAnswerId : "");
                object1.put("spendTime", 0);
                answerArray.put(object1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.debug("qifa", "答案=====" + answerArray.toString());
    }

    @Override
    public boolean isPassed() {
        answerCorrect = checkAnswer();
        return answerCorrect || mQuestionInfo.hasSteps;
    }

    public boolean isStepAdvanced() {
        return stepAdvanced;
    }

    public boolean isAnswerCorrect() {
        return answerCorrect;
    }

    /**
     * Compares the pending input or blank texts with the current step's expected answers. Unknown
     * types and a null step give false.
     */
    public boolean checkAnswer() {
        boolean result = false;
        if (currentStep == null) { return false; }
        if (currentStep.type == singleChoiceType) {
            List<AnswerInfo> singleAnswers = currentStep.singleAnswers;
            if (singleAnswers == null || singleAnswers.isEmpty()) { return false; }
            LogUtil.debug("qifa", "1mAnswer: " + userAnswer + ",singleAnswers.get(0).choices: "
                    + singleAnswers.get(0).choices);
            //如果选项里含有| 则表示多选    正确答案是包含选项   否则是等于单选判断
            if (singleAnswers.get(0).choices.contains("|")) {
                result = singleAnswers.get(0).choices.contains(userAnswer);
            } else {
                result = TextUtils.equals(singleAnswers.get(0).choices, userAnswer);
            }
        } else if (currentStep.type == multiChoiceType) {
            List<AnswerInfo> singleAnswers = currentStep.singleAnswers;
            if (singleAnswers == null || singleAnswers.isEmpty()) { return false; }
            // Removes the separators from the stored choices permanently, so "A|C" becomes "AC".
            // The choices must be in the order that sortChars gives the user's input.
            if (singleAnswers.get(0).choices.contains("|")) {
                String answer = singleAnswers.get(0).choices;
                answer = answer.replace("|", "");
                singleAnswers.get(0).choices = answer;
            }
            LogUtil.debug("qifa", "7mAnswer: " + userAnswer + ",singleAnswers.get(0).choices: "
                    + singleAnswers.get(0).choices);
            result = TextUtils.equals(singleAnswers.get(0).choices, StringUtils.sortChars(userAnswer));
        } else if (currentStep.type == judgeType) {
            if (!TextUtils.isEmpty(currentStep.expectedAnswer)) {
                // The expected answer is compared with "1" or "0" as set by setAnswerState.
                result = currentStep.expectedAnswer.equals(userAnswer);
            }
        } else if (currentStep.type == blankType || currentStep.type == fillAltType || currentStep.type == fillType) {
            List<AnswerInfo> blankAnswers = currentStep.singleAnswers;
            Set<String> answerSet = new HashSet<String>();
            // Alternatives are paired by position rather than combined. For blanks "a|b" and
            // "c|d", the accepted lines are "a|c|" and "b|d|", so "a|d|" fails. A blank given as
            // "5" is padded to "5" in every line.
            if (blankAnswers != null && !blankAnswers.isEmpty()) {
                // The count of accepted lines comes from the blank with the most alternatives. A
                // blank with fewer alternatives is padded with its first one.
                String[] blankCount = blankAnswers.get(0).answerText.split("\\|");
                int count = blankCount.length;
                for (int j = 1; j < blankAnswers.size(); j++) {
                    count = Math.max(count, blankAnswers.get(j).answerText.split("\\|").length);
                }
                for (int i = 0; i < count; i++) {
                    String answerString = "";
                    for (int j = 0; j < blankAnswers.size(); j++) {
                        String[] answerItem = blankAnswers.get(j).answerText.split("\\|");
                        if (i < answerItem.length) {
                            answerString += answerItem[i] + "|";
                        } else if (answerItem.length > 0) {
                            answerString += answerItem[0] + "|";
                        } else {
                            // Reached only when answerText splits into nothing, as "|" does.
                            answerString += " |";
                        }
                    }
                    answerSet.add(answerString);
                }
            }
            List<ICYEditable> blanks = contentView.getEditableList();
            String userInput = "";
            for (int i = 0; i < blanks.size(); i++) {
                userInput += blanks.get(i).getText() + "|";
            }
            // The blank texts are joined the same way, each followed by "|", so the number of
            // blanks on screen must equal the number of answer entries for a match.
            result = answerSet.contains(userInput);
        }
        return result;
    }

    @Override
    public String getAnswer() {
        JSONObject object = new JSONObject();
        try {
            object.put("answerStage", isPassed() ? 3 : answerStage);
            object.put("stepQuestionList", answerArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void setAnswerState(String value, boolean clear) {
        LogUtil.debug("qifa ", "value: " + value);
        if (currentStep == null) { return; }
        // This local variable shadows the pending-input field, which is assigned through this
        // below.
        String userAnswer = getCurrentAnswer();// 之前保存的答案
        // 如果用户答案不为空 且不是通过点击对号错号返回上一步的情况 则扔掉用户输入
        if (!TextUtils.isEmpty(userAnswer) && !fromStepDialog) { return; }
        if (currentStep.type == singleChoiceType || currentStep.type == multiChoiceType) {
            this.userAnswer = value;
        } else if (currentStep.type == judgeType) {
            // Any value other than "√", including "delete", sets the judge answer to "0".
            this.userAnswer = TextUtils.equals(value, "√") ? "1" : "0";
            EditableValue val = contentView.getPageBlock().getTextEnv().getEditableValue(CYPageView.FOCUS_TAB_ID);
            String answer = "";
            if (val != null) {
                answer = val.getValue();
            }
            if (!TextUtils.equals(value, "delete")) {
                if (!clear) {
                    answer = answer + value;
                } else {
                    answer = value;
                }
                contentView.setEditableText(CYPageView.FOCUS_TAB_ID, answer);
            } else {
                if (!TextUtils.isEmpty(answer)) {
                    contentView.setEditableText(CYPageView.FOCUS_TAB_ID, answer.substring(0, answer.length() - 1));
                }
            }
        } else if (currentStep.type == blankType || currentStep.type == fillType || currentStep.type == fillAltType) {
            EditableValue val = contentView.getPageBlock().getTextEnv().getEditableValue(CYPageView.FOCUS_TAB_ID);
            String answer = "";
            if (val != null) {
                answer = val.getValue();
            }
            // Appends the value, or replaces the text when clear is set. "delete" removes the last
            // character: "12" plus "3" gives "123", and "delete" then gives "12".
            if (!TextUtils.equals(value, "delete")) {
                if (!clear) {
                    answer = answer + value;
                } else {
                    answer = value;
                }
                contentView.setEditableText(CYPageView.FOCUS_TAB_ID, answer);
            } else {
                if (!TextUtils.isEmpty(answer)) {
                    contentView.setEditableText(CYPageView.FOCUS_TAB_ID, answer.substring(0, answer.length() - 1));
                }
            }

        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexListener) {
        this.indexListener = indexListener;
    }

    @Override
    public void setNextClickListener(NextClickListener nextListener) {
        this.nextListener = nextListener;
    }

    @Override
    public boolean isAnswered() {
        if (currentStep == null) { return false; }
        return currentStep.type == singleChoiceType || currentStep.type == multiChoiceType;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void addQuestionView(View view) {

        if (currentStep == null) {
            return;
        }
        if (currentStep.type == singleChoiceType || currentStep.type == multiChoiceType) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            extraView = view;
            choiceContainer.addView(view, lp);
            restoreSavedAnswers();
        }
    }

    public int getBlankSize() {
        if (contentView == null) {
            return 0;
        }
        List<ICYEditable> blanks = contentView.getEditableList();
        if (blanks != null) {
            return blanks.size();
        } else {
            return 0;
        }
    }

    /**
     * True when every empty blank has the given tab id. If only blank 2 of tabs 1 to 3 is empty,
     * index 2 gives true; if blanks 1 and 2 are empty, it gives false. No blanks also gives true.
     */
    public boolean areOtherBlanksFilled(int index) {
        List<ICYEditable> blanks = contentView.getEditableList();
        if (blanks != null) {
            for (int i = 0; i < blanks.size(); i++) {
                ICYEditable blank = blanks.get(i);
                if (!TextUtils.isEmpty(blank.getText())) {
                    continue;
                }
                if (blank.getTabId() != index) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An empty old value returns the new value unchanged. Otherwise the old parts are appended to
     * the new value, the result is passed through sortChars, and each repeated character is
     * dropped. The rest are joined with "|", so a sorted "AAC" becomes "A|C".
     */
    private String formatChoiceAnswer(String old, String newAnswer) {

        if (TextUtils.isEmpty(old)) {
            return newAnswer;
        }
        String[] temp = old.split("\\|");
        int length = temp.length;
        for (int i = 0; i < length; i++) {
            newAnswer += temp[i];
        }
        char[] within2char = StringUtils.sortChars(newAnswer).toCharArray();
        newAnswer = "";
        for (int i = 0; i < within2char.length; i++) {
            if (newAnswer.indexOf(within2char[i]) == -1) {
                if (i == 0) {
                    newAnswer += within2char[i];
                } else {
                    newAnswer += "|" + within2char[i];
                }
            }
        }
        return newAnswer;
    }

    /**
     * Returns the live question object, not a copy.
     */
    public SolveQuestionInfo getSolveQuestionInfo() {
        return mQuestionInfo;
    }

    public HashMap<Integer, StepQuestionInfo> getStepInfo() {
        return stepInfoMap;
    }

    /**
     * Implemented by the host screen. showDialog is shown after a wrong answer, and showStepDialog
     * offers an ancestor step along with its depth.
     */
    public interface ShowDialog {

        void showDialog(SolveDialogOnClickListener dialogListener);

        void showStepDialog(SolveDialogOnClickListener dialogListener, StepQuestionInfo stepQuestionInfo, int depth);
    }

    /**
     * Every handler replaces the view's waiting state; only step selection also re-renders.
     */
    public interface SolveDialogOnClickListener {

        void onDialogNext();

        void onDialogStepSelected(StepQuestionInfo stepQuestionInfo);

        void onDialogCancel();
    }

    /**
     * Two answers are equal only when they share a positive blankId and the same non-null
     * answerText. Answers with blankId 0 or less are equal only to themselves.
     */
    public static class AnswerInfo implements Serializable {
        public int blankId; // 空的index
        public String choices; // 选项的key
        /**
         * Alternatives are separated by "|"; checkAnswer pairs them across blanks by position.
         */
        public String answerText; // 答案的文本
        public String answerHint;

        @Override
        public boolean equals(Object o) {
            if (this == o) { return true; }
            AnswerInfo answer = (AnswerInfo) o;
            if (blankId > 0 && blankId == answer.blankId) {
                if (answerText != null) {
                    if (answerText.equals(answer.answerText)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static class ChoiceInfo implements Serializable {
        public String choiceHint;
        public String choiceLabel;
        public int choiceIndex;
        public String choiceKey;
        public String choiceImage;
    }

    /**
     * startIndex is the stepMap key of the first step shown. submit sets hasSteps after a
     * completed step is answered correctly.
     */
    public static class SolveQuestionInfo {
        public String content;
        public boolean hasSteps;
        public int currentStage;
        public int startIndex;
        public int score;
        public String analysis;
        public List<String> stepIds = new ArrayList<>();
        public HashMap<Integer, StepQuestionInfo> stepMap = new HashMap<>();
    }

    public static class StepQuestionInfo implements Serializable {
        public int type;
        public int stage;
        public List<ChoiceInfo> choiceList = new ArrayList<>();
        /**
         * Maps an answer key, or "singleAnswer", to the child step's index. resolveNextStep
         * ignores entries whose target is 0.
         */
        public Map<String, Integer> choiceIndexMap = new HashMap<>();
        public List<AnswerInfo> multiAnswers = new ArrayList<AnswerInfo>();
        public List<AnswerInfo> altAnswers = new ArrayList<AnswerInfo>();
        //单选和填空
        public List<AnswerInfo> singleAnswers = new ArrayList<AnswerInfo>();
        public int parentIndex;
        public int questionIndex;
        /**
         * Marks a step with no child. A correct answer here ends the branch instead of advancing.
         */
        public boolean completed;
        /**
         * The step's child is found under "singleAnswer" whatever was chosen, and resolveNextStep
         * passes over it when searching for untried branches.
         */
        public boolean singleAnswerOnly;
        public String userInput;//选择题的回答内容
        public String questionId;
        public String solution;
        public String redoAnswerId;
        public String remark;
        public String altTitle;
        public String altText;
        public String analysis;
        public String expectedAnswer;
        public String stepText;
        public String extraContent;
        public String extraText;
        public String tip;
        public String hint;
        public String explanation;
        public boolean skippable;
        public int sectionIndex;
        public boolean flagged, correct;
        public boolean locked, adapted;
        public int orderIndex, sortIndex;
    }
}
