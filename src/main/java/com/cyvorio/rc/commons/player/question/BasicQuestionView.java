/*
 * Renders a fill-in-the-blank question inside a ScrollView: showQuestion builds the content,
 * focuses the first empty blank and returns the scroll view. It must run before the answer
 * methods, which read questionInfo, builder and the blank list. Keyboard input reaches the focused
 * blank through setAnswerState, submit moves focus to the next empty blank, and getAnswer and
 * setAnswer convert blank texts to and from a JSON array. Three question types, matched against
 * QuestionService constants, are judge questions answered with "√" or "×", which are stored as "1"
 * or "0". Focus changes reach the IndexChangeListener as tabId minus one.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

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
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.coretext.CoreTextEditFace;
import com.cyvorio.rc.commons.services.QuestionService;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicQuestionView implements IQuestionView<BasicQuestionView.BasicQuestionInfo> {
    private Context context;
    private ScrollView scrollView;
    private QuestionTextView questionTextView;

    private BasicQuestionInfo questionInfo;

    private QuestionService questionService;
    /**
     * Keeps the raw last keyboard input for judge types; getAnswer derives "1" or "0" from it, and
     * setAnswer sets it to the mark it writes.
     */
    private String lastInput;

    private IndexChangeListener indexChangeListener;
    private CYSinglePageView.Builder builder;

    /**
     * The blank that receives judge answers from setAnswer and whose tabId is reported after
     * setAnswer and submit; showQuestion replaces it when it is null or not among the new blanks.
     */
    private ICYEditable focusedEditable;

    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;

    public BasicQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        this.context = context;
        initViews();
        this.paragraphStyle = paragraphStyle;
        // Looked up from the application context, not from the context passed in; its constants
        // identify the judge question types.
        questionService = (QuestionService) BaseApp.getAppContext().getSystemService("com.cyvorio.questionType");
    }

    private void initViews() {
        scrollView = new ScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        questionTextView = new QuestionTextView(context) {
            @Override
            public List<ICYEditable> findEditableList() {
                List<ICYEditable> editableList = super.findEditableList();
                // Sorts in ascending order, so tabIds 3, 1, 2 come back as 1, 2, 3.
                Collections.sort(editableList, new Comparator<ICYEditable>() {
                    @Override
                    public int compare(ICYEditable left, ICYEditable right) {
                        return compareByTabId(left, right);
                    }
                    /**
                     * 按照tabId排序
                     */
                    public int compareByTabId(ICYEditable d0, ICYEditable d1) {
                        return d0.getTabId() - d1.getTabId();
                    }
                });
                return editableList;
            }
        };
        scrollView.setPadding(Const.DP_1 * 20, Const.DP_1 * 20, Const.DP_1 * 20, Const.DP_1 * 30);
        scrollView.addView(questionTextView);
        questionTextView.setFocusEventListener(focusListener);
    }

    private CYFocusEventListener focusListener = new CYFocusEventListener() {
        @Override
        public void onFocusChange(boolean isFocused, int index) {
            // Focus is recorded only when gained, but the listener hears both gain and loss; index
            // is the blank's tabId, so tabId 3 is reported as 2.
            if (isFocused) {
                focusedEditable = questionTextView.findEditableByTabId(index);
            }
            if (indexChangeListener != null) {
                indexChangeListener.onIndexChanged(index - 1, 0, isOnlyEmptyBlank(index));
            }
        }

        @Override
        public void onClick(int i) {
        }
    };

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }

    @Override
    public View showQuestion(BasicQuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        // The screen width in pixels becomes the page width passed to the builder below.
        final int width = context.getResources()
                .getDisplayMetrics().widthPixels;

        // The block builder and page width are attached to this builder below, before build() is
        // called.
        builder = questionTextView.getBuilder(questionInfo.content);
        // renderType 2 with templateId 41 selects the Box blocks and the rectangular blank faces
        // throughout this method; the style JSON is stored under editable key 600 before the
        // blocks are built.
        if (2 == questionInfo.renderType && String.valueOf(questionInfo.templateId).equals("41")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("corner", 18);
                jsonObject.put("color",  0xffFFFFFF);
                jsonObject.put("width", 6);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.setEditableValue(600, jsonObject.toString());
        }
        builder.setBlockBuilder(new CoreTextBlockBuilder() {
            @Override
            protected <T extends CYBlock> T createBlock(TextEnv textEnv, String tag, String data) {
                if ("blank".equals(tag)) {
                    return (T) new BlankBlock(textEnv, data) {
                        @Override
                        public void setX(int x) {
                            // A monopoly-aligned blank placed at x 0 is centred on the page: a
                            // page width of 1000 and a block width of 200 give x 400.
                            if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                x = (getTextEnv().getPageWidth() - getWidth()) / 2;
                            }
                            super.setX(x);
                        }

                        @Override
                        protected CYEditFace createEditFace(TextEnv textEnv, ICYEditable editable) {
                            // Looks for the answer entry whose id equals the id in this blank's
                            // JSON content; non-JSON content leaves jsonObject null, so no entry
                            // matches and the face from super is used.
                            if (questionInfo != null && questionInfo.answers != null) {
                                for (int i = 0; i < questionInfo.answers.size(); i++) {
                                    AnswerInfo item = questionInfo.answers.get(i);
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(getContent());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (jsonObject != null && item.id == jsonObject.optInt("id", -1)) {
                                        String answerText = item.answer;
                                        String[] options = answerText.split("\\|");
                                        if (options != null && options.length > 0) {
                                            String answer = options[0];
                                            // Only the first "|" option decides the face: a single
                                            // sign such as "+" or "×" gets a circle, while "12" or
                                            // "+1" does not.
                                            if (!TextUtils.isEmpty(answer) && answer.matches("^[><=+\\-×÷]{1}$")) {
                                                return new CoreTextEditFace(textEnv, this, CoreTextEditFace.Style.CIRCLE);
                                            } else if (!TextUtils.isEmpty(answer) && 2 == questionInfo.renderType && String.valueOf(questionInfo.templateId).equals("41")) {
                                                CoreTextEditFace coreTextEditFace = new CoreTextEditFace(textEnv, this, CoreTextEditFace.Style.RECT);
                                                coreTextEditFace.setStrokeColor(0xff5ea6f4);
                                                coreTextEditFace.setStrokeWidth(6);
                                                coreTextEditFace.setCornerRadius(20);
                                                coreTextEditFace.setTextColor(0xff5ea6f4);
                                                return coreTextEditFace;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            return super.createEditFace(textEnv, editable);
                        }
                    };
                }
                // Paragraph starts use the paragraphStyle passed to the constructor, in boxed or
                // plain form depending on the template.
                if ("para_begin".equals(tag)) {
                    if (2 == questionInfo.renderType && String.valueOf(questionInfo.templateId).equals("41")) {
                        return (T) createBoxParagraphBlock(BasicQuestionView.this.paragraphStyle, textEnv, data);
                    } else {
                        return (T) createParagraphBlock(BasicQuestionView.this.paragraphStyle, textEnv, data);
                    }
                }
                if ("audio".equals(tag)) {
                    if (2 == questionInfo.renderType && String.valueOf(questionInfo.templateId).equals("41")) {
                        // In the boxed template, audio tags become BoxAudioBlocks initialised from
                        // the same data; otherwise they fall through to the default builder.
                        BoxAudioBlock audioBlock = new BoxAudioBlock(textEnv, data, 3);
                        audioBlock.init(data, false);
                        return (T) audioBlock;
                    }
                }
                return super.createBlock(textEnv, tag, data);
            }
        }).setPageWidth(width).build();

        // Focuses and reports the first empty blank in list order; when every blank is filled,
        // nothing is focused or reported here, and with no blanks the listener gets index 0 and
        // true.
        List<ICYEditable> editables = questionTextView.getEditableList();
        if (editables != null && editables.size() > 0) {
            for (int i = 0; i < editables.size(); i++) {
                ICYEditable editable = editables.get(i);
                if (TextUtils.isEmpty(editable.getText())) {
                    questionTextView.setFocus(editable.getTabId());
                    focusedEditable = editable;
                    if (indexChangeListener != null) {
                        indexChangeListener.onIndexChanged(editable.getTabId() - 1, 0, isOnlyEmptyBlank(editable.getTabId()));
                    }
                    break;
                }
            }
        } else {
            if (indexChangeListener != null) {
                indexChangeListener.onIndexChanged(0, 0, true);
            }
        }

        // Keeps a target for judge answers: a null focusedEditable, or a stale one from an earlier
        // question, falls back to the first blank, for example when all blanks are already filled.
        if (!editables.isEmpty() && (focusedEditable == null || !editables.contains(focusedEditable))) {
            focusedEditable = editables.get(0);
        }

        return scrollView;
    }

    @Override
    public void addQuestionView(View questionView) {

    }

    @Override
    public boolean submit() {
        // Example with blanks A, F, B in list order, where F's tabId equals
        // CYPageView.FOCUS_TAB_ID, and A and B are empty: mathSmallBlank is A, mathBlank is B, and
        // focus moves to B; if only A is empty, focus moves to A.
        List<ICYEditable> editableList = questionTextView.getEditableList();
        if (editableList != null) {
            ICYEditable smallBlank = null;
            ICYEditable mathSmallBlank = null;
            ICYEditable mathBlank = null;
            ICYEditable blank = null;
            boolean isSmallBlank = true;
            for (int i = 0; i < editableList.size(); i++) {
                blank = editableList.get(i);
                // isSmallBlank stays true until the loop reaches that blank, which splits the list
                // into blanks before it and blanks after it; after it, the loop ends once the
                // first empty blank is found.
                if (blank.getTabId() == CYPageView.FOCUS_TAB_ID) {
                    isSmallBlank = false;
                    if (TextUtils.isEmpty(blank.getText())) {
                        smallBlank = blank;
                    }
                } else {
                    if (!isSmallBlank && mathBlank != null) {
                        break;
                    }
                    if (isSmallBlank ? mathSmallBlank == null : mathBlank == null) {
                        if (TextUtils.isEmpty(blank.getText())) {
                            if (isSmallBlank) {
                                mathSmallBlank = blank;
                            } else {
                                mathBlank = blank;
                            }
                        }
                    }
                }
            }

            // first empty blank after the focused one, else the first before it, else the focused one
            blank = mathBlank;
            if (blank == null) {
                blank = mathSmallBlank != null ? mathSmallBlank : smallBlank;
            }
            // Returns true when focus moved to an empty blank, and false when no blank is empty or
            // there is no blank list.
            if (blank != null && TextUtils.isEmpty(blank.getText())) {
                questionTextView.setFocus(blank.getTabId());
                if (blank instanceof BlankBlock) {
                    Rect rect = blank.getBlockRect();
                    // If the view has scrolled past the blank's bottom, it scrolls up to the
                    // blank's top; otherwise it brings the blank's bottom to the viewport's bottom.
                    if (scrollView.getScrollY() > rect.bottom) {
                        scrollView.smoothScrollTo(rect.right, rect.top);
                    } else {
                        scrollView.smoothScrollTo(rect.right, rect.bottom + scrollView.getPaddingTop()
                                + scrollView.getPaddingBottom() - scrollView.getHeight());
                    }
                }
                // focusedEditable follows the move, so later judge answers and reports use the new
                // blank.
                focusedEditable = blank;
                if (indexChangeListener != null) {
                    indexChangeListener.onIndexChanged(focusedEditable.getTabId() - 1, 0, isOnlyEmptyBlank(focusedEditable.getTabId()));
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    /**
     * Judge types pass only when correctAnswer equals the "1"/"0" answer; an empty correctAnswer
     * fails. Otherwise each AnswerInfo holds one blank's "|"-separated alternatives. Alternative i
     * joins the i-th option of every blank, padding missing options with the blank's first one.
     * Example: "3|three" and "4" give "3|4|" and "three|4|". Alternatives are never mixed across
     * blanks, and their count follows the blank with the most options.
     */
    @Override
    public boolean isPassed() {
        if (questionInfo.questionType == questionService.getConstantFive()
                || questionInfo.questionType == questionService.getConstantTwentySeven()
                || questionInfo.questionType == questionService.getConstantSeventyFive()) {
            if (!TextUtils.isEmpty(questionInfo.correctAnswer)) {
                return questionInfo.correctAnswer.equals(getAnswer());
            } else {
                return false;
            }
        }
        // Standard answers are matched by position against blanks in getEditableList order, so the
        // answer entries must be listed in the same order as the blanks.
        List<AnswerInfo> standardAnswers = questionInfo.answers;
        Set<String> answers = new HashSet<String>();
        if (standardAnswers != null && !standardAnswers.isEmpty()) {
            final AnswerInfo answerInfo = standardAnswers.get(0);
            final String[] blankAnswers = answerInfo.answer.split("\\|");
            // count is the largest number of options in any entry; for example, "3|three" and "4"
            // give 2.
            int count = blankAnswers.length;
            for (int j = 1; j < standardAnswers.size(); j++) {
                count = Math.max(count, standardAnswers.get(j).answer.split("\\|").length);
            }
            for (int i = 0; i < count; i++) {
                String answer = "";
                for (int j = 0; j < standardAnswers.size(); j++) {
                    AnswerInfo info = standardAnswers.get(j);
                    String[] data = info.answer.split("\\|");
                    if (i < data.length) {
                        answer += data[i] + "|";
                    } else if (data.length > 0) {
                        answer += data[0] + "|";
                    } else {
                        // data is empty only when an entry's answer holds nothing but "|"
                        // characters, because split drops trailing empty strings; that entry then
                        // contributes " |".
                        answer += " |";
                    }
                }
                answers.add(answer);
            }
        }
        final List<ICYEditable> blankViewList = questionTextView.getEditableList();
        String answerStr = "";
        // The user's string is built the same way from untrimmed blank texts: "3" and "4" give
        // "3|4|", and an empty blank adds just "|".
        for (int i = 0; i < blankViewList.size(); i++) {
            ICYEditable blankView = blankViewList.get(i);
            answerStr += blankView.getText() + "|";
        }
        return answers.contains(answerStr);
    }

    @Override
    public void reset() {

    }

    @Override
    public String getAnswer() {
        if (questionInfo.questionType == questionService.getConstantFive()
                || questionInfo.questionType == questionService.getConstantTwentySeven()
                || questionInfo.questionType == questionService.getConstantSeventyFive()) {
            // With no input yet, lastInput is returned as it is, null or empty; "√" maps to "1"
            // and any other input to "0".
            if (TextUtils.isEmpty(lastInput)) {
                return lastInput;
            }
            return lastInput.equals("√") ? "1" : "0";
        }
        // Non-judge answers list only non-empty blanks, trimmed and in getEditableList order, for
        // example [{"blank_id":2,"content":"3"}]; if all blanks are empty, the result is "[]".
        JSONArray jsonArray = new JSONArray();
        try {
            List<ICYEditable> blankViewList = questionTextView.getEditableList();
            for (int i = 0; i < blankViewList.size(); i++) {
                ICYEditable editable = blankViewList.get(i);
                String s = editable.getText();
                if (!TextUtils.isEmpty(s)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("blank_id", editable.getTabId());
                    jsonObject.put("content", s.trim());
                    jsonArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    @Override
    public void setAnswer(String answer) {
        // Empty answers are ignored, which leaves the blanks, lastInput and the listener
        // untouched.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        if (questionInfo.questionType == questionService.getConstantFive()
                || questionInfo.questionType == questionService.getConstantTwentySeven()
                || questionInfo.questionType == questionService.getConstantSeventyFive()) {
            // Judge answers go only to focusedEditable: "1" writes "√" and anything else writes
            // "×"; without a focused blank nothing changes, lastInput included.
            if (focusedEditable != null) {
                lastInput = TextUtils.equals(answer, "1") ? "√" : "×";
                focusedEditable.setText(lastInput);
            }
        } else {
            try {
                // Expects the array that getAnswer produces and applies each entry by blank_id
                // through the builder; a malformed entry stops the loop, leaves earlier entries
                // applied and prints the error.
                JSONArray jsonArray = new JSONArray(answer);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    int blankId = jsonObject.optInt("blank_id");
                    String content = jsonObject.getString("content");
                    builder.setEditableValue(blankId, content);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reports the focused blank again so the listener sees whether it is now the only empty
        // one.
        if (indexChangeListener != null && focusedEditable != null) {
            int tabId = focusedEditable.getTabId();
            indexChangeListener.onIndexChanged(tabId - 1, 0, isOnlyEmptyBlank(tabId));
        }
    }

    /**
     * "delete" removes the last character and does nothing on empty text. isBackGo replaces the
     * focused text, and any other input is appended. For judge types, lastInput keeps the raw
     * input, and "delete" clears it.
     */
    @Override
    public void setAnswerState(String inputValue, boolean isBackGo) {
        if ((questionInfo.questionType == questionService.getConstantFive()
                || questionInfo.questionType == questionService.getConstantTwentySeven()
                || questionInfo.questionType == questionService.getConstantSeventyFive())) {
            lastInput = TextUtils.equals(inputValue, "delete") ? "" : inputValue;
        }
        // Reads the focused blank's current text through CYPageView.FOCUS_TAB_ID, the same key
        // used below to write it.
        EditableValue value = questionTextView.getPageBlock().getTextEnv()
                .getEditableValue(CYPageView.FOCUS_TAB_ID);
        String currAnswer = "";
        String replaceAnswer = "";
        if (value != null) {
            currAnswer = value.getValue();
        }
        // Example with current text "12": input "3" gives "123", with isBackGo it gives "3", and
        // "delete" gives "1".
        if (!TextUtils.equals(inputValue, "delete")) {
            if (isBackGo) {
                replaceAnswer = inputValue;
            } else {
                replaceAnswer = currAnswer + inputValue;
            }
            questionTextView.setEditableText(CYPageView.FOCUS_TAB_ID, replaceAnswer);
        } else {
            if (!TextUtils.isEmpty(currAnswer)) {
                replaceAnswer = currAnswer.substring(0, currAnswer.length() - 1);
                questionTextView.setEditableText(CYPageView.FOCUS_TAB_ID, replaceAnswer);
            }
        }
    }

    /**
     * True when no blank other than tabId is empty, so also when every blank is filled or the list
     * is null; with blank 1 empty and blank 2 filled, tabId 1 gives true and tabId 2 gives false.
     */
    public boolean isOnlyEmptyBlank(int tabId) {
        final List<ICYEditable> blankViewList = questionTextView.getEditableList();
        if (blankViewList != null) {
            for (int i = 0; i < blankViewList.size(); i++) {
                ICYEditable blankView = blankViewList.get(i);
                String text = blankView.getText();
                if (TextUtils.isEmpty(text)) {
                    if (blankView.getTabId() != tabId) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Compares the last entry of the blank list with the focused blank by tabId; without a list or
     * a focused blank, it returns false.
     */
    public boolean isLastBlank() {
        final List<ICYEditable> blankViewList = questionTextView.getEditableList();
        if (blankViewList != null && focusedEditable != null) {
            ICYEditable lastEditable = blankViewList.get(blankViewList.size() - 1);
            return lastEditable.getTabId() == focusedEditable.getTabId();
        }
        return false;
    }

    /**
     * Returns zero when the text view or its blank list is absent.
     */
    public int blankCount() {
        if (questionTextView == null) {
            return 0;
        }
        List<ICYEditable> blankViewList = questionTextView.getEditableList();
        if (blankViewList != null) {
            return blankViewList.size();
        }
        return 0;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    /**
     * renderType 2 with templateId 41 selects the boxed rendering in showQuestion; questionType
     * chooses judge or blank handling, and correctAnswer is used only for judge types.
     */
    public static class BasicQuestionInfo {
        public String content;
        public List<AnswerInfo> answers;
        public int questionType;
        public String correctAnswer;

        public int renderType;
        public int templateId;
    }

    public static class AnswerInfo implements Serializable {
        public int id;
        public String text;
        public String answer;
        public String extra;

        /**
         * Two different instances are equal only when the id is positive, the ids match and both
         * answers are equal non-null strings, so entries with id 0 or a null answer never equal
         * another instance.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            AnswerInfo that = (AnswerInfo) o;

            return id > 0 && id == that.id && (answer != null && answer.equals(that.answer));
        }
    }

}
