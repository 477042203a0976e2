/*
 * Shows a fill-in question as a rich-text page inside a ScrollView and manages its blanks: it
 * draws the text, moves focus between blanks, takes keypad input, grades the answer and turns it
 * into a string and back. showQuestion must run before the other methods, because it stores
 * questionInfo and the builder that they read. It builds the page with a custom block builder that
 * picks blank faces, boxed paragraphs and audio blocks from layoutType and subTypeCode, then
 * focuses the first empty blank. The focus listener, submit and setAnswer keep focusedEditable
 * matched to the page and report the zero-based focused index to the IndexChangeListener. Question
 * types 25 and 522 take their own answer and grading paths, and every other type is graded blank
 * by blank.
 */
package com.solsabex.live.rtc.playnative.quesionview;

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
import com.solsabex.live.utils.EquationUtils;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.coretext.CoreTextEditFace;
import com.cyvorio.rc.commons.player.question.IQuestionView;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns a single ScrollView and QuestionTextView, created once in the constructor;
 * each showQuestion call rebuilds the page inside them.
 */
public class BasicQuestionView implements IQuestionView<BasicQuestionView.BasicQuestionInfo> {
    private Context context;
    private BasicQuestionInfo questionInfo;
    private ScrollView scrollView;
    private QuestionTextView questionTextView;
    /**
     * Holds the builder from the latest showQuestion call. setAnswer writes blank values through
     * it, so it is null until a question has been shown.
     */
    private CYSinglePageView.Builder builder;
    /**
     * Holds the blank that setAnswer fills for types 25 and 522. It is updated when a blank gains
     * focus, in showQuestion and in submit.
     */
    private ICYEditable focusedEditable;
    private IQuestionView.IndexChangeListener indexChangeListener;
    /**
     * Holds the last mark entered for a true/false question (type 25). It is set by setAnswer and
     * setAnswerState, and getAnswer maps it to "1" or "0".
     */
    private String inputText;
    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;

    /**
     * paragraphStyle is only read when showQuestion creates blocks, so assigning it after initViews
     * is enough.
     */
    public BasicQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        this.context = context;
        initViews();
        this.paragraphStyle = paragraphStyle;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }

    @Override
    public View showQuestion(final BasicQuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        // The page is laid out at the full screen width in pixels.
        final int textWidth = context.getResources().getDisplayMetrics().widthPixels;
        builder = questionTextView.getBuilder(questionInfo.questionText);
        // Comparing String.valueOf(subTypeCode) with "41" is the same as subTypeCode == 41. Only
        // layout 2 with subtype 41 gets the style stored under editable key 600.
        if (2 == questionInfo.layoutType && String.valueOf(questionInfo.subTypeCode).equals("41")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("corner", 18);
                jsonObject.put("color", 0xffffffff);
                jsonObject.put("width", 6);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // jsonObject is assigned before the put calls, so it is non-null here even if one of
            // them threw.
            builder.setEditableValue(600, jsonObject.toString());
        }
        // The custom builder overrides only "blank", "para_begin" and "audio" blocks; every other
        // block name, and any of these three not matched by its own case, goes to the default
        // builder.
        builder.setBlockBuilder(new CoreTextBlockBuilder() {
            @Override
            protected <T extends CYBlock> T createBlock(TextEnv env, String name, String attrs) {
                if ("blank".equals(name)) {
                    return (T) new BlankBlock(env, attrs) {

                        @Override
                        public void setX(int x) {
                            // A Style_MONOPOLY blank placed at x 0 is centered on the page. For
                            // example, page width 600 and block width 200 give x = (600 - 200) / 2
                            // = 200.
                            if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                x = (getTextEnv().getPageWidth() - getWidth()) / 2;
                            }

                            super.setX(x);
                        }

                        @Override
                        protected CYEditFace createEditFace(TextEnv env, ICYEditable edit) {
                            if (null != questionInfo && null != questionInfo.answerInfos) {
                                int count = questionInfo.answerInfos.size();
                                for (int i = 0; i < count; i++) {
                                    AnswerInfo answerInfo = questionInfo.answerInfos.get(i);
                                    JSONObject object = null;
                                    try {
                                        // If the content is not valid JSON, object stays null and
                                        // no answer matches, so the default face is used.
                                        object = new JSONObject(getContent());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // optInt falls back to -1, so a blank whose content has no
                                    // "id" matches only an AnswerInfo whose blankId is -1.
                                    if (null != object && answerInfo.blankId == object.optInt("id", -1)) {
                                        // Java drops trailing empty strings when it splits, so
                                        // content "|" yields an empty array. That is why the
                                        // length is checked.
                                        String[] array = answerInfo.content.split("\\|");
                                        if (null != array && array.length > 0) {
                                            String blank = array[0];
                                            // The pattern accepts exactly one character from the
                                            // set >, <, =, +, -, × or ÷.
                                            if (!TextUtils.isEmpty(blank) && blank.matches("^[><=+\\-×÷]{1}$")) {
                                                CoreTextEditFace face = new CoreTextEditFace(env, this, CoreTextEditFace.Style.CIRCLE);
                                                return face;
                                            }

                                            if (!TextUtils.isEmpty(blank) && 2 == questionInfo.layoutType && String.valueOf(questionInfo.subTypeCode).equals("41")) {
                                                CoreTextEditFace face = new CoreTextEditFace(env, this, CoreTextEditFace.Style.RECT);
                                                face.setStrokeColor(0xFF5EA6F4);
                                                face.setStrokeWidth(6);
                                                face.setCornerRadius(20);
                                                face.setFocusedTextColor(0xFF5EA6F4);
                                                return face;
                                            }
                                            break;
                                        }
                                        // Only the first AnswerInfo whose blankId matches is
                                        // examined. If it does not call for a special face, the
                                        // search stops and the default face is used.
                                        break;
                                    }
                                }
                            }

                            return super.createEditFace(env, edit);
                        }
                    };
                } else if ("para_begin".equals(name)) {
                    // Paragraphs are boxed only in layout 2 with subtype 41; all other paragraphs
                    // use the regular paragraph block with the same paragraphStyle.
                    if (2 == questionInfo.layoutType) {
                        if (String.valueOf(questionInfo.subTypeCode).equals("41")) {
                            return (T) createBoxParagraphBlock(paragraphStyle, env, attrs);
                        }
                    }
                    return (T) createParagraphBlock(paragraphStyle, env, attrs);
                } else if ("audio".equals(name)) {
                    if (2 == questionInfo.layoutType) {
                        if (String.valueOf(questionInfo.subTypeCode).equals("41")) {
                            // Audio gets a BoxAudioBlock only in layout 2 with subtype 41; other
                            // audio falls through to the default builder.
                            BoxAudioBlock audioBlock = new BoxAudioBlock(env, attrs, 3);
                            audioBlock.init(attrs, false);
                            return (T) audioBlock;
                        }
                    }
                }
                return super.createBlock(env, name, attrs);
            }
        }).setPageWidth(textWidth).build();
        // When the page has no blanks, index 0 is reported with the complete flag set. Otherwise
        // the first empty blank in list order gets focus, and its tab id minus 1 is reported
        // together with whether all other blanks are filled.
        List<ICYEditable> editables = questionTextView.getEditableList();
        ICYEditable focusTarget = null;
        if (editables == null || editables.size() <= 0) {
            if (indexChangeListener != null) {
                indexChangeListener.onIndexChanged(0, 0, true);
            }
        } else {
            // When every blank is already filled, this loop focuses nothing and reports no index.
            for (int i = 0; i < editables.size(); i++) {
                ICYEditable editable = editables.get(i);
                if (TextUtils.isEmpty(editable.getText())) {
                    focusTarget = editable;
                    questionTextView.setFocus(editable.getTabId());
                    if (indexChangeListener != null) {
                        indexChangeListener.onIndexChanged(editable.getTabId() - 1, 0, areOtherBlanksFilled(editable.getTabId()));
                    }
                    break;
                }
            }
        }
        // This points at the blank focused above, or at the first blank in tab order when every
        // blank is filled.
        if (!editables.isEmpty()) {
            focusedEditable = focusTarget != null ? focusTarget : editables.get(0);
        }
        return scrollView;
    }



    /**
     * On focus gain, looks up the blank by its tab id so later keypad answers go to it. On gain
     * and on loss, reports tab id minus 1 and whether every other blank is filled.
     */
    private CYFocusEventListener focusListener = new CYFocusEventListener() {
        @Override
        public void onFocusChange(boolean gain, int index) {
            if (gain) {
                focusedEditable = questionTextView.findEditableByTabId(index);
            }

            if (indexChangeListener != null) {
                indexChangeListener.onIndexChanged(index-1, 0, areOtherBlanksFilled(index));
            }
        }

        @Override
        public void onClick(int i) {

        }
    };

    /**
     * The padding set here, 20dp on top and the sides and 30dp at the bottom, is part of the
     * scroll arithmetic in submit.
     */
    private void initViews() {
        scrollView = new ScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        questionTextView = new QuestionTextView(context) {

            @Override
            public List<ICYEditable> findEditableList() {
                List<ICYEditable> editables = super.findEditableList();
                Collections.sort(editables, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return compareTabIds((ICYEditable)o1, (ICYEditable)o2);
                    }

                    public int compareTabIds(ICYEditable editable1, ICYEditable editable2) {
                        return editable1.getTabId() - editable2.getTabId();
                    }
                });
                return editables;
            }
        };
        scrollView.setPadding(Const.DP_1 * 20, Const.DP_1 * 20, Const.DP_1 * 20, Const.DP_1 * 30);
        scrollView.addView(questionTextView);

        questionTextView.setFocusEventListener(focusListener);
    }

    @Override
    public void addQuestionView(View questionView) {

    }

    @Override
    public boolean submit() {
        List<ICYEditable> editables = questionTextView.getEditableList();
        if (editables != null) {
            ICYEditable editable = null;
            ICYEditable zero = null;
            ICYEditable editableNoIndex = null;
            boolean findZero = true;
            for (int i = 0; i < editables.size(); i++) {

                ICYEditable temp = editables.get(i);
                if (temp.getTabId() == CYPageView.FOCUS_TAB_ID) {
                    findZero = false;
                    if (TextUtils.isEmpty(temp.getText())) {
                        editableNoIndex = temp;
                    }
                    continue;
                }
                // The loop stops once an empty blank after the split point has been found. If an
                // empty blank came before the split point, the search runs to the end and zero is
                // used.
                if (!findZero && null != editable) {
                    break;
                }
                if ((findZero || null == zero) && TextUtils.isEmpty(temp.getText())) {
                    if (findZero) {
                        zero = temp;
                    } else {
                        editable = temp;
                    }
                }
            }

            if (null == editable) {
                if (null != zero) {
                    editable = zero;
                } else {
                    editable = editableNoIndex;
                }
            }
            if (editable != null && TextUtils.isEmpty(editable.getText())) {
                questionTextView.setFocus(editable.getTabId());
                if (editable instanceof BlankBlock) {
                    BlankBlock blankBlock = (BlankBlock) editable;
                    Rect blockRect = blankBlock.getBlockRect();
                    // If the view is scrolled past the block's bottom, it scrolls to the block's
                    // top. Otherwise it aligns the block's bottom with the viewport's bottom so the
                    // blank ends up in view.
                    if (scrollView.getScrollY() > blockRect.bottom) {
                        scrollView.smoothScrollTo(blockRect.right, blockRect.top);
                    } else {
                        // Scrolls so the block's bottom meets the viewport's bottom. For example,
                        // block bottom 1500, padding 20 + 30 and height 1000 give scrollY = 1500 +
                        // 50 - 1000 = 550.
                        scrollView.smoothScrollTo(blockRect.right, blockRect.bottom + scrollView.getPaddingTop()
                                + scrollView.getPaddingBottom() - scrollView.getHeight());
                    }
                }
                // Keeps focusedEditable on the chosen blank so the next setAnswer writes into it.
                focusedEditable = editable;
                if (indexChangeListener != null) {
                    indexChangeListener.onIndexChanged(editable.getTabId()-1, 0, areOtherBlanksFilled(editable.getTabId()));
                }
                return true;
            }

            return false;
        }
        return false;
    }

    @Override
    public boolean isPassed() {
        // 25: true/false question, 522: equation question
        if (questionInfo.questionType == 25) {
            if (!TextUtils.isEmpty(questionInfo.correctAnswer)) {
                return questionInfo.correctAnswer.equals(getAnswer());
            }
        } else if(questionInfo.questionType == 522) {
            return EquationUtils.checkAnswer(getAnswer(), questionInfo.correctAnswer);
        } else {

            List<AnswerInfo> answerInfo = questionInfo.answerInfos;
            //判断填空答案是否正确
            Set<String> answerSet = new HashSet<String>();
            if (null != answerInfo && !answerInfo.isEmpty()) {
                // Builds every accepted answer row as one "|" field per blank. The number of rows
                // comes from the blank with the most alternatives. For example, blank 1 = "3|三" and
                // blank 2 = "5" give {"3|5|", "三|5|"}. This requires answerInfos to be in the same
                // order as the blanks sorted by tab id.
                String[] temps = answerInfo.get(0).content.split("\\|");
                // k is the largest number of alternatives any blank has; it sets how many accepted
                // rows are built.
                int k = temps.length;
                for (int y = 1; y < answerInfo.size(); y++) {
                    k = Math.max(k, answerInfo.get(y).content.split("\\|").length);
                }
                for (int x = 0; x < k; x++) {
                    String temp = "";
                    for (int y = 0; y < answerInfo.size(); y++) {
                        String[] items = answerInfo.get(y).content.split("\\|");
                        if (x < items.length) {
                            temp = temp + items[x] + "|";
                        } else if (items.length > 0) {
                            // A blank with fewer alternatives is padded with its first
                            // alternative, so each row keeps one field per blank.
                            temp = temp + items[0] + "|";
                        } else {
                            // A blank whose content splits into no items, such as "|", adds " |".
                            // Only a blank holding one space matches that field.
                            temp += " |";
                        }
                    }

                    answerSet.add(temp);
                }
            }
            // The user's row is built in the same form: each blank's text plus "|", in sorted list
            // order. An empty blank adds just "|", so blanks "3" and "" give "3||", which fails
            // unless that exact row was accepted.
            List<ICYEditable> editableList = questionTextView.getEditableList();
            String answer = "";
            for (int j = 0; j < editableList.size(); j++) {
                ICYEditable editable = editableList.get(j);
                answer = answer + editable.getText() + "|";
            }
            return answerSet.contains(answer);
        }

        return false;
    }

    @Override
    public String getAnswer() {
        if (questionInfo.questionType == 25) {
            if (TextUtils.isEmpty(inputText)) {
                return inputText;
            } else if (inputText.equals("√")) {
                return "1";
            } else {
                return "0";
            }
        } else {
            JSONArray jsonArray = new JSONArray();
            try {
                List<ICYEditable> editableList = questionTextView.getEditableList();
                int size = editableList.size();
                for (int i = 0; i < size; i++) {
                    ICYEditable editable = editableList.get(i);
                    String text = editable.getText();
                    if (!TextUtils.isEmpty(text)) {
                        if (questionInfo.questionType == 522) {
                            return text.trim();
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("blank_id", editable.getTabId());
                        jsonObject.put("content", text.trim());
                        jsonArray.put(jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonArray.toString();
        }
    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }

        if (questionInfo.questionType == 25) {
            if (null != focusedEditable ) {
                String content = "";
                if (TextUtils.equals(answer, "1")) {
                    content = "√";
                } else {
                    content = "×";
                }
                focusedEditable.setText(content);
                inputText = content;
            }
        } else if (questionInfo.questionType == 522) {
            builder.setEditableValue(focusedEditable.getTabId(), answer);
        } else {
            try {
                JSONArray jsonArray = new JSONArray(answer);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    // A missing blank_id reads as 0. A missing "content" throws and ends the loop,
                    // and entries already written stay set.
                    int blackId = jsonObject.optInt("blank_id");
                    String content = jsonObject.getString("content");
                    builder.setEditableValue(blackId, content);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (indexChangeListener != null && null != focusedEditable) {
            int index = focusedEditable.getTabId();
            indexChangeListener.onIndexChanged(index - 1, 0, areOtherBlanksFilled(index));
        }
    }

    @Override
    public void setAnswerState(String answer, boolean isLeft) {
        if (questionInfo.questionType == 25) {
            inputText = TextUtils.equals(answer, "delete") ? "" : answer;
        }

        // A blank with no stored value is treated as empty text.
        EditableValue editValue = questionTextView.getPageBlock().getTextEnv().getEditableValue(CYPageView.FOCUS_TAB_ID);
        String content = "";
        if (null != editValue) {
            content = editValue.getValue();
        }

        if (TextUtils.equals(answer, "delete")) {
            if (!TextUtils.isEmpty(content)) {
                int end = content.length() - 1;
                content = content.substring(0, end);
                questionTextView.setEditableText(CYPageView.FOCUS_TAB_ID, content);
            }
        } else {
            if(!isLeft ) {
                content = content + answer;
            } else {
                content = answer;
            }
            questionTextView.setEditableText(CYPageView.FOCUS_TAB_ID, content);
        }
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
        indexChangeListener = listener;
    }

    /**
     * Returns true when every empty blank has the given tab id, and also when there is no list.
     * For example, tab 1 empty and tab 2 filled, checked with 1, gives true.
     */
    public boolean areOtherBlanksFilled(int indexWithoutCheck) {
        List<ICYEditable> editables = questionTextView.getEditableList();
        if (editables != null) {
            for (int i = 0; i < editables.size(); i++) {
                ICYEditable temp = editables.get(i);
                if (TextUtils.isEmpty(temp.getText())) {
                    if (temp.getTabId() != indexWithoutCheck) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * questionType picks the answer and grading path. layoutType 2 together with subTypeCode 41
     * turns on the boxed paragraphs, styled blanks and box audio.
     */
    public static class BasicQuestionInfo {
        public int questionType;
        public String questionText;
        public String correctAnswer;
        /**
         * Holds one entry per blank. content lists accepted alternatives separated by "|".
         * createEditFace matches entries by blankId, while isPassed pairs them by position with
         * the blanks sorted by tab id.
         */
        public List<AnswerInfo> answerInfos;
        public int layoutType;
        public int subTypeCode;
    }

    public static class AnswerInfo implements Serializable {
        public int blankId;
        public String content;
        public String label;
        public String note;

        /**
         * Two answers are equal when they are the same object, or when both have the same positive
         * blankId and equal non-null content.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            AnswerInfo other = (AnswerInfo) o;
            if (blankId > 0 && blankId == other.blankId) {
                return null != content && content.equals(other.content);
            }
            return false;
        }


    }


}
