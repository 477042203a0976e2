/*
 * Runs a vertical calculation question: showQuestion inflates a layout with vertical and
 * horizontal scroll views around the question text, builds its blanks and focuses the first one.
 * Keypad input arrives through setAnswerState, which edits the blank whose tab id equals
 * CYPageView.FOCUS_TAB_ID. When a one-character blank gets filled or a blank gets stroked,
 * setAnswerState calls submit, which moves focus to the next unfinished blank and scrolls it into
 * view. A blank can carry a stroke flag, stored in answers as a "stroke_" prefix, and "#" on
 * screen is stored as "point"; getAnswer, setAnswer and isPassed all apply this mapping. The focus
 * listener keeps currentEditable in step with taps and reports each focus change to the index
 * listener.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ScrollView;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.coretext.utils.EditableValue;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.widgets.CustomHScrollView;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竖式计算题
 */
public class VerticalCalculationQuestionView implements IQuestionView<VerticalCalculationQuestionView.VerticalCalculationQuestionInfo> {

    private Context context;

    //公式说明文字
    private QuestionTextView questionTextView;

    //滚动容器，最底部
    private ScrollView scrollView;

    /**
     * Horizontal scroller; submit uses it together with scrollView to bring the newly focused
     * blank into view.
     */
    private CustomHScrollView hScrollView;

    private VerticalCalculationQuestionInfo questionInfo;

    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;

    private IQuestionView.IndexChangeListener indexChangeListener;

    private CYSinglePageView.Builder builder;

    /**
     * The blank last focused by showQuestion, by submit or by a tap reported with fromX; setAnswer
     * and isLastEditable read it.
     */
    private ICYEditable currentEditable;

    /**
     * Views are only created in showQuestion, so every method that reads questionTextView needs it
     * to have run first, except getEditableCount, which returns 0 before then.
     */
    public VerticalCalculationQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle style) {
        this.context = context;
        paragraphStyle = style;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }

    @Override
    public View showQuestion(VerticalCalculationQuestionInfo info) {
        View view = View.inflate(context, R.layout.layout_question_vertical_calculation, null);
        hScrollView = (CustomHScrollView) view.findViewById(R.id.h_scroll_view);
        scrollView = (ScrollView) view.findViewById(R.id.v_scroll_view);
        questionTextView = (QuestionTextView) view.findViewById(R.id.qtv_question);
        questionTextView.setFocusEventListener(focusEventListener);

        questionInfo = info;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // The vertical scroller's minimum height and the text view's minimum width both use the
        // screen width in pixels, which is also the page width given to the builder.
        scrollView.setMinimumHeight(width);
        questionTextView.setMinimumWidth(width);
        builder = questionTextView.getBuilder(info.question);
        builder.setBlockBuilder(new CoreTextBlockBuilder() {
            @Override
            protected <T extends CYBlock> T createBlock(TextEnv env, String tag, String text) {
                if ("blank".equals(tag)) {
                    BlankBlock blankBlock = new BlankBlock(env, text) {
                        @Override
                        public void setX(int x) {
                            // Monopoly-aligned blanks left at x 0 are centred on the page: a page
                            // width of 1080 and a blank width of 280 give x 400.
                            if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY
                                    && x == 0) {
                                x = (getTextEnv().getPageWidth() - getWidth()) / 2;
                            }
                            super.setX(x);
                        }
                    };
                    return (T) blankBlock;
                } else if ("para_begin".equals(tag)) {
                    return (T) createParagraphBlock(paragraphStyle, env, text);
                } else {
                    return super.createBlock(env, tag, text);
                }
            }
        }).setPageWidth(width).build();

        // Unlike the 24-point view, the first blank gets focus even if it already has text; the
        // listener gets its tab id minus one and whether every other blank is filled.
        List<ICYEditable> editables = questionTextView.getEditableList();
        if (editables != null && editables.size() > 0) {
            ICYEditable icyEditable = editables.get(0);
            questionTextView.setFocus(icyEditable.getTabId());
            if (indexChangeListener != null) {
                indexChangeListener.onIndexChanged(icyEditable.getTabId() - 1, 0, isAllFilledExcept(icyEditable.getTabId()));
            }
            currentEditable = icyEditable;
        }
        return view;
    }

    @Override
    public void addQuestionView(View container) {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    /**
     * Returns true when it moved focus to an unfinished blank, false otherwise. A blank is
     * unfinished when it is empty or when its answer needs a stroke it lacks. The entry whose tab
     * id equals CYPageView.FOCUS_TAB_ID splits the list: before it, the first unfinished entry becomes
     * focusTabId; after it, the first one becomes errorTabId.
     */
    @Override
    public boolean submit() {
        List<ICYEditable> icyEditables = questionTextView.getEditableList();
        if (icyEditables != null) {
            // focusTabId collects the first unfinished entry before the focused one, errorTabId
            // the first one after it, and currentFocusTabId the focused entry itself when it is
            // unfinished; the two stroke ids hold multi-character blanks that are put off while
            // one-character blanks remain.
            ICYEditable focusTabId = null;
            ICYEditable errorTabId = null;
            ICYEditable currentFocusTabId = null;

            ICYEditable firstStrokeId = null;
            ICYEditable secondStrokeId = null;

            // last stays true until the loop passes the focused entry, which tells the loop which
            // side of it the current entry lies on.
            boolean last = true;
            for (int j = 0; j < icyEditables.size(); j++) {
                ICYEditable icyEditable = icyEditables.get(j);
                if (icyEditable.getTabId() == CYPageView.FOCUS_TAB_ID) {
                    if (TextUtils.isEmpty(icyEditable.getText()) || isMissingStroke(icyEditable)) {
                        currentFocusTabId = icyEditable;
                    }
                    last = false;
                    continue;
                }

                // After the focused entry, the first hit ends the search; before it, the loop
                // keeps going after a hit so it can still reach the focused entry and the entries
                // after it.
                if (!last && errorTabId != null) {
                    break;
                }

                if (last && focusTabId != null) {
                    continue;
                }

                //是否还有未完成的单字符填空
                boolean find = false;
                // find is true when any one-character BlankBlock anywhere in the list is empty or
                // missing its stroke; the outer loop gets the same result on every pass.
                for (int k = 0; k < icyEditables.size(); k++) {
                    if (icyEditables.get(k) != null && icyEditables.get(k) instanceof BlankBlock) {
                        BlankBlock blankBlock = ((BlankBlock) icyEditables.get(k));
                        if (blankBlock.getTextLength() == 1 && (TextUtils.isEmpty(blankBlock.getText())
                                || isMissingStroke(blankBlock))) {
                            find = true;
                            break;
                        }
                    }
                }

                if (find) {
                    if ((!TextUtils.isEmpty(icyEditable.getText()) && !isMissingStroke(icyEditable))
                            || !(icyEditable instanceof BlankBlock)) {
                        continue;
                    }
                    // While one-character blanks are unfinished, a multi-character blank whose
                    // stroke is in order and that is not the only gap is held back rather than
                    // picked. Only at the last entry, with nothing else found, does the first held
                    // blank become focusTabId, and only when the focused entry is unfinished and
                    // is a different blank; otherwise the second held blank, possibly null,
                    // becomes errorTabId.
                    if (((BlankBlock) icyEditable).getTextLength() > 1 && (!isMissingStroke(icyEditable) && !isAllFilledExcept(icyEditable.getTabId()))) {
                        if (firstStrokeId == null) {
                            firstStrokeId = icyEditable;
                        } else {
                            secondStrokeId = icyEditable;
                        }

                        if (j < icyEditables.size() - 1 ||
                                focusTabId != null || errorTabId != null) {
                            continue;
                        }

                        if (currentFocusTabId != null && firstStrokeId.getTabId() != currentFocusTabId.getTabId()) {
                            focusTabId = firstStrokeId;
                        } else {
                            errorTabId = secondStrokeId;
                        }
                        continue;
                    }
                } else {
                    if (!TextUtils.isEmpty(icyEditable.getText()) && !isMissingStroke(icyEditable)) {
                        continue;
                    }
                }
                // An entry that reaches this point is unfinished and becomes the pick for its side
                // of the focused entry.
                if (last) {
                    focusTabId = icyEditable;
                    continue;
                }
                errorTabId = icyEditable;
            }

            // temp records whether any entry except the last one is empty.
            boolean temp = false;
            for (int j = 0; j < icyEditables.size() - 1; j++) {
                if (TextUtils.isEmpty(icyEditables.get(j).getText())) {
                    temp = true;
                    break;
                }
            }

            // If no entry before the last is empty, the last entry is the target. Otherwise the
            // search wraps: the first gap after the focused entry wins, then the first before it,
            // then the focused entry itself. For example, with tabs 1 to 4 all one-character,
            // focus on 2 and tabs 1 and 4 empty, tab 4 is chosen; once tab 4 is filled, tab 1 is
            // chosen.
            if (!temp) {
                errorTabId = icyEditables.get(icyEditables.size() - 1);
            } else {
                if (errorTabId == null) {
                    if (focusTabId != null) {
                        errorTabId = focusTabId;
                    } else {
                        errorTabId = currentFocusTabId;
                    }
                }
            }

            // Focus only moves when the target is empty or missing its stroke; a filled target,
            // such as a filled last entry, leaves focus where it is and submit returns false.
            if (errorTabId != null && (TextUtils.isEmpty(errorTabId.getText()) || isMissingStroke(errorTabId))) {
                questionTextView.setFocus(errorTabId.getTabId());

                if(errorTabId instanceof BlankBlock) {
                    Rect rect = errorTabId.getBlockRect();
                    // If the view is scrolled past the blank's bottom edge, it scrolls back to the
                    // blank's top, otherwise down to its bottom; the horizontal scroller does the
                    // same with the blank's left and right edges.
                    if (scrollView.getScrollY() > rect.bottom) {
                        scrollView.smoothScrollTo(rect.right, rect.top);
                    } else {
                        scrollView.smoothScrollTo(rect.right, rect.bottom);
                    }

                    if (hScrollView.getScrollX() > rect.right) {
                        hScrollView.smoothScrollTo(rect.left, rect.bottom);
                    } else {
                        hScrollView.smoothScrollTo(rect.right, rect.bottom);
                    }
                }

                currentEditable = errorTabId;
                if (indexChangeListener != null) {
                    indexChangeListener.onIndexChanged(errorTabId.getTabId() - 1, 0, isAllFilledExcept(errorTabId.getTabId()));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True when the expected answer demands a stroke and the blank is not stroked; entries that
     * are not BlankBlock count as not stroked.
     */
    private boolean isMissingStroke(ICYEditable icyEditable) {
        return requiresStroke(icyEditable) && !isStrokeBlank(icyEditable);
    }

    private boolean isStrokeBlank(ICYEditable icyEditable) {
        if (icyEditable instanceof BlankBlock) {
            return ((BlankBlock) icyEditable).isStroke();
        }
        return false;
    }

    /**
     * A stroke is required only when a matching answer has a single alternative that contains
     * "stroke": "stroke_5" requires one, but "5|stroke_5" does not, since either form is accepted
     * there. A blank with no matching answer never requires one.
     */
    private boolean requiresStroke(ICYEditable icyEditable) {
        boolean requires = false;
        List<AnswerInfo> answers = questionInfo.answers;
        if (answers != null && answers.size() > 0) {
            for (int j = 0; j < answers.size(); j++) {
                if (icyEditable.getTabId() == answers.get(j).blankId) {
                    String correctAnswer = answers.get(j).answer;
                    String[] answerStrList = correctAnswer.split("\\|");
                    if (answerStrList.length == 1) {
                        if (answerStrList[0].contains("stroke")) {
                            requires = true;
                        }
                    }
                }
            }
        }
        return requires;
    }

    @Override
    public boolean isPassed() {
        // Every blank must match one of the "|"-separated alternatives of an answer with the same
        // blank id, after the same mapping as getAnswer: the text is trimmed, "#" is read as
        // "point" and "stroke_" is prefixed when stroked, so a stroked 5 matches "3|stroke_5". A
        // blank with no answer entry fails, and with no blanks the result is true.
        List<AnswerInfo> answers = questionInfo.answers;
        List<ICYEditable> editables = questionTextView.getEditableList();
        final int length = editables.size();
        boolean[] corrects = new boolean[length];
        for (int i = 0; i < editables.size(); i++) {
            corrects[i] = false;
            ICYEditable icyEditable = editables.get(i);
            String userResponse = icyEditable.getText();
            if (!TextUtils.isEmpty(userResponse)) {
                userResponse = userResponse.trim();
            } else {
                userResponse = "";
            }

            boolean isStroke = false;
            if (icyEditable instanceof BlankBlock) {
                isStroke = ((BlankBlock) icyEditable).isStroke();
            }

            if (TextUtils.equals(userResponse, "#")) {
                userResponse = "point";
            }

            if (isStroke) {
                userResponse = "stroke_" + userResponse;
            }

            // An empty, unstroked blank fails at once; a stroked empty blank becomes "stroke_" and
            // is still compared.
            if (TextUtils.isEmpty(userResponse)) {
                return false;
            }

            int tabId = icyEditable.getTabId();
            for (int j = 0; j < answers.size() && !corrects[i]; j++) {
                String correctAnswer = answers.get(j).answer;
                String[] answerStrList = correctAnswer.split("\\|");
                for (int k = 0; k < answerStrList.length && !corrects[i]; k++) {
                    if (tabId == answers.get(j).blankId && userResponse.equals(answerStrList[k])) {
                        corrects[i] = true;
                        break;
                    }
                }
            }
        }

        if (length > 0) {
            for (int i = 0; i < length; i++) {
                if (!corrects[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getAnswer() {
        // Empty, unstroked blanks are left out, so the array can have fewer entries than there are
        // blanks; each entry holds the integer tab id and the mapped content.
        JSONArray answersArray = new JSONArray();

        try {

            List<ICYEditable> icyEditables = questionTextView.getEditableList();

            for (int i = 0; i < icyEditables.size(); i++) {
                ICYEditable icyEditable = icyEditables.get(i);
                String userResponse = icyEditable.getText();
                if (!TextUtils.isEmpty(userResponse)) {
                    userResponse = userResponse.trim();
                } else {
                    userResponse = "";
                }

                boolean isStroke = false;
                if (icyEditable instanceof BlankBlock) {
                    isStroke = ((BlankBlock) icyEditable).isStroke();
                }

                if (TextUtils.equals(userResponse, "#")) {
                    userResponse = "point";
                }

                if (isStroke) {
                    userResponse = "stroke_" + userResponse;
                }


                if (!TextUtils.isEmpty(userResponse)) {
                    JSONObject subItems = new JSONObject();
                    subItems.put("blank_id", icyEditable.getTabId());
                    subItems.put("content", userResponse);
                    answersArray.put(subItems);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return answersArray.toString();
    }

    /**
     * Reverses the mapping of getAnswer: a "stroke_" prefix is stripped and sets the stroke flag
     * on the matching BlankBlock, and "point" turns back into "#". A missing content key throws
     * JSONException, which stops the rest of the array from loading.
     */
    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            JSONArray response = new JSONArray(answer);
            for (int i = 0; i < response.length(); i++) {
                JSONObject jsonObject = (JSONObject) response.opt(i);
                int tabId = jsonObject.optInt("blank_id");
                BlankBlock blankBlock = null;
                List<ICYEditable> editables = questionTextView.getEditableList();
                if (editables != null) {
                    for (int j = 0; j < editables.size(); j++) {
                        ICYEditable editable = editables.get(j);
                        if (editable != null && editable.getTabId() == tabId
                                && editable instanceof BlankBlock) {
                            blankBlock = (BlankBlock) editable;
                            break;
                        }
                    }
                }

                String content = jsonObject.getString("content");
                // The test looks for "stroke" anywhere in the content, but only the "stroke_" text
                // is removed.
                if(content.contains("stroke")) {
                    content = content.replace("stroke_", "");

                    if (blankBlock != null) {
                        blankBlock.setStroke(true);
                    }
                }

                if (TextUtils.equals("point", content)) {
                    content = "#";
                }

                questionTextView.setEditableText(tabId, content);
            }

            // Refreshes the listener for the blank that has focus, since loading text changes
            // whether the other blanks are filled.
            if (indexChangeListener != null && currentEditable != null) {
                int index = currentEditable.getTabId();
                indexChangeListener.onIndexChanged(index - 1, 0, isAllFilledExcept(index));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one keypad action to the entry whose tab id equals CYPageView.FOCUS_TAB_ID. "delete" drops the
     * last character, "stroke" toggles the stroke flag, and anything else appends or, with
     * localeCard, replaces.
     */
    @Override
    public void setAnswerState(String expression, boolean localeCard) {
        List<ICYEditable> icyEditables = questionTextView.getEditableList();
        BlankBlock blankBlock = null;
        if (icyEditables != null) {
            for (int j = 0; j < icyEditables.size(); j++) {
                ICYEditable icyEditable = icyEditables.get(j);
                if (icyEditable != null
                        && icyEditable.getTabId() == CYPageView.FOCUS_TAB_ID) {
                    if (icyEditable instanceof BlankBlock) {
                        blankBlock = (BlankBlock) icyEditable;
                        break;
                    }
                }
            }
        }

        // A one-character blank is always replaced and never appended to: typing 7 and then 8
        // leaves 8.
        if (blankBlock != null && blankBlock.getTextLength() == 1) {
            localeCard = true;
        }

        // The current text comes from the text environment's stored value for the focused tab id,
        // not from the block; with no stored value it starts empty.
        EditableValue value = questionTextView.getPageBlock().getTextEnv().getEditableValue(CYPageView.FOCUS_TAB_ID);
        String text = value != null ? value.getValue() : "";
        if (TextUtils.equals(expression, "delete")) {
            // Delete acts only when an editable, focused BlankBlock exists and the stored text is
            // non-empty.
            if (!TextUtils.isEmpty(text) && blankBlock != null && blankBlock.isEditable()) {
                text = text.substring(0, text.length() - 1);
                questionTextView.setEditableText(CYPageView.FOCUS_TAB_ID, text);
            }
        } else if (TextUtils.equals(expression, "stroke")) {
            // Blanks of size "express" cannot be stroked, and nothing is toggled when there is no
            // focused BlankBlock.
            if(blankBlock == null || TextUtils.equals(blankBlock.getSize(), "express")) {
                return ;
            }

            if (blankBlock.isStroke()) {
                blankBlock.setStroke(false);
            } else {
                blankBlock.setStroke(true);
            }
        } else {
            //限制填空框是否可编辑
            if (blankBlock != null && !blankBlock.isEditable()) {
                return;
            }
            // An "express" blank ignores the "." key.
            if (blankBlock != null && TextUtils.equals(blankBlock.getSize(), "express")
                    && TextUtils.equals(".", expression)) {
                return;
            }
            // Without a focused BlankBlock, input still goes to the stored value and is appended
            // unless localeCard was passed.
            if (!localeCard) {
                text += expression;
            } else {
                text = expression;
            }
            questionTextView.setEditableText(CYPageView.FOCUS_TAB_ID, text);
        }

        // A stroked blank or a filled one-character blank counts as finished input, so submit
        // moves focus on at once; a multi-character blank is not advanced here unless it is
        // stroked.
        if (blankBlock != null && (blankBlock.isStroke() ||
                (!TextUtils.isEmpty(blankBlock.getText()) && blankBlock.getTextLength() == 1))) {
            submit();
        }
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        indexChangeListener = listener;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    /**
     * index is compared as a tab id: the blank with that tab id is ignored and every other blank
     * must have text, whatever its stroke state. An empty list gives true.
     */
    private boolean isAllFilledExcept(int index) {
        List<ICYEditable> icyEditables = questionTextView.getEditableList();
        if (icyEditables != null) {
            for (int j = 0; j < icyEditables.size(); j++) {
                ICYEditable icyEditable = icyEditables.get(j);
                if (TextUtils.isEmpty(icyEditable.getText()) && icyEditable.getTabId() != index) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Compares tab ids, so it is true when the current blank is the last one in the list; false
     * before any blank has been focused.
     */
    public boolean isLastEditable() {
        List<ICYEditable> icyEditables = questionTextView.getEditableList();
        if (icyEditables != null && currentEditable != null) {
            ICYEditable icyEditable = icyEditables.get(icyEditables.size() - 1);
            return icyEditable.getTabId() == currentEditable.getTabId();
        }
        return false;
    }

    public int getEditableCount() {
        if (questionTextView == null) {
            return 0;
        }
        List<ICYEditable> icyEditables = questionTextView.getEditableList();
        if (icyEditables != null) {
            return icyEditables.size();
        }
        return 0;
    }

    /**
     * False when no BlankBlock has the tab id CYPageView.FOCUS_TAB_ID.
     */
    public boolean isCurrentStroke() {
        boolean stroke = false;
        List<ICYEditable> icyEditables = questionTextView.getEditableList();
        BlankBlock blankBlock = null;
        if (icyEditables != null) {
            for (int j = 0; j < icyEditables.size(); j++) {
                ICYEditable icyEditable = icyEditables.get(j);
                if (icyEditable != null
                        && icyEditable.getTabId() == CYPageView.FOCUS_TAB_ID) {
                    if (icyEditable instanceof BlankBlock) {
                        blankBlock = (BlankBlock) icyEditable;
                        break;
                    }
                }
            }
        }

        if (blankBlock != null) {
            stroke = blankBlock.isStroke();
        }

        return stroke;
    }

    public static class VerticalCalculationQuestionInfo {

        public String question;

        public List<AnswerInfo> answers;
    }

    public static class AnswerInfo implements Serializable {
        public int blankId;//空ID

        /**
         * One or more accepted answers separated by "|", each optionally prefixed with "stroke_";
         * "point" stands for a blank that shows "#".
         */
        public String answer;

        public String remark;

        public String text;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            AnswerInfo that = (AnswerInfo) o;
            // Equal only for a positive, matching blankId with equal, non-null answer strings.
            if (blankId > 0 && blankId == that.blankId && answer != null
                    && answer.equals(that.answer)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public int getCorrectScore(){
        return 0;
    }

    /**
     * Only focus changes with fromX set replace currentEditable; every change is reported with the
     * tab id minus one and whether the other blanks are filled.
     */
    private CYFocusEventListener focusEventListener = new CYFocusEventListener() {
        @Override
        public void onClick(int index) {

        }

        @Override
        public void onFocusChange(boolean fromX, int index) {
            if(fromX){
                currentEditable = questionTextView.findEditableByTabId(index);
            }

            if (indexChangeListener != null) {
                indexChangeListener.onIndexChanged(index - 1, 0,
                        isAllFilledExcept(index));
            }
        }
    };
}
