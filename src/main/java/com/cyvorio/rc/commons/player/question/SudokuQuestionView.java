/*
 * Runs a fill-in-the-blank question rendered by a core-text QuestionTextView, with a Sudoku-style
 * keyboard pinned below it. showQuestion lays out a RelativeLayout with the keyboard at the bottom
 * and a scroll view above it holding the score-ratio label and the question text. It builds the
 * text with custom blank and paragraph blocks, then focuses the first empty blank. Key presses
 * write into whichever blank has focus, and the focus listener tracks currentEditable and reports
 * the blank's index. setAnswer, getAnswer, isPassed and getUnfilledCount all match blanks by
 * blank_id against the editable tab id. showQuestion must run once before them, since they read
 * questionInfo and the text it builds.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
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
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.player.keyboard.SudokuKeyBoardView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SudokuQuestionView implements IQuestionView<SudokuQuestionView.SudokuQuestionInfo> {
    private Context context;
    private SudokuQuestionInfo questionInfo;
    private QuestionTextView questionText;
    /**
     * Updated whenever a blank gains focus, and set to the first blank at the end of showQuestion.
     */
    private ICYEditable currentEditable;
    private IndexChangeListener indexChangeListener;
    private TextView scoreText;
    private ScrollView scrollView;
    private RelativeLayout rootLayout;
    private SudokuKeyBoardView keyBoardView;
    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;
    /**
     * Stays null until showQuestion builds the question text.
     */
    private CYSinglePageView.Builder textBuilder;
    private CYFocusEventListener focusListener = new CYFocusEventListener() {

        @Override
        public void onClick(int i) {

        }

        @Override
        public void onFocusChange(boolean isFocus, int tabId) {
            if (isFocus) {
                // Only gaining focus updates currentEditable, so losing focus keeps the last
                // focused blank.
                currentEditable = questionText.findEditableByTabId(tabId);
            }
            if (indexChangeListener != null) {
                // tabId 从1开始，回调的 index 从0开始，所以减一
                indexChangeListener.onIndexChanged(tabId - 1, 0, isTabValid(tabId));
            }

        }
    };

    public SudokuQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle style) {
        this.context = context;
        // The views are built before paragraphStyle is assigned, which is safe because the style
        // is only read when showQuestion builds blocks.
        initViews();
        paragraphStyle = style;
    }

    private void initViews() {
        rootLayout = new RelativeLayout(context);
        scrollView = new ScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scoreText = new TextView(context);
        scoreText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scoreText.setTextSize(16);
        scoreText.setTextColor(context.getResources().getColor(R.color.color_899fb3));
        questionText = new QuestionTextView(context);
        questionText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(scoreText);
        contentLayout.addView(questionText);
        scrollView.addView(contentLayout);
        // Attached here so that focus changes made while showQuestion builds the text are already
        // reported.
        questionText.setFocusEventListener(focusListener);
    }


    @Override
    public CYSinglePageView.Builder getBuilder() {
        return textBuilder;
    }

    @Override
    public View showQuestion(SudokuQuestionInfo info) {
        questionInfo = info;
        if (!TextUtils.isEmpty(questionInfo.scoreRatio)) {
            // For example, scoreRatio "20" displays 本题分值占总分的20%. An empty ratio leaves the label
            // blank.
            scoreText.setText("本题分值占总分的" + questionInfo.scoreRatio + "%");
        }
        List<String> contentList = new ArrayList<String>();
        try {
            JSONObject jsonObject = new JSONObject(info.keyboardJson);
            JSONArray jsonArray = jsonObject.optJSONArray("keyboard_content");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    contentList.add(jsonArray.optString(i));
                }
            }
        } catch (Exception e) {
        }
        // Each call adds the keyboard and the shared scroll view to rootLayout, so a second call
        // would add a view that already has a parent.
        keyBoardView = KeyBoardFactory.getInstance().createSudokuKeyBoard(context, info.keyboardJson);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(keyBoardView, p);
        int id = new Random().nextInt();
        // The id is set before the scroll view's ABOVE rule, which refers to the keyboard by this
        // id.
        keyBoardView.setId(id);
        p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ABOVE, id);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(scrollView, p);
        keyBoardView.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                // Keys write into the currently focused blank, and are ignored when no blank has
                // focus.
                ICYEditable editable = questionText.findEditableByTabId(CYPageView.FOCUS_TAB_ID);
                if (editable == null) {
                    return;
                }
                editable.setTextColor(0xFF5D758B);
                // "delete" clears the whole blank. Any other key replaces its content, so a blank
                // holding "3" becomes "5" after pressing "5".
                if (TextUtils.equals(key, "delete")) {
                    questionText.setEditableText(CYPageView.FOCUS_TAB_ID, "");
                } else {
                    questionText.setEditableText(CYPageView.FOCUS_TAB_ID, key);
                }
            }
        });
        // Text is laid out to the full screen width in pixels.
        int pageWidth = context.getResources().getDisplayMetrics().widthPixels;
        textBuilder = questionText.getBuilder(questionInfo.question);
        textBuilder.setTextColor(0xFF5EBAFF);
        textBuilder.setBlockBuilder(new CoreTextBlockBuilder() {
            @Override
            protected <T extends CYBlock> T buildBlock(TextEnv env, String typeNode, String params) {
                if ("blank".equals(typeNode)) {
                    return (T) new BlankBlock(env, params) {
                        @Override
                        public void setX(int i) {
                            // A blank in its own line (Style_MONOPOLY) placed at x 0 is centred
                            // instead. With page width 1080 and blank width 200, x becomes 440.
                            // Other blanks keep the given x.
                            super.setX(getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && i == 0 ? (getTextEnv().getPageWidth() - getWidth()) / 2 : i);
                        }
                    };
                } else if ("para_begin".equals(typeNode)) {
                    // Paragraph starts use the style passed to the constructor.
                    return (T) createParagraphBlock(paragraphStyle, env, params);
                }
                return super.buildBlock(env, typeNode, params);
            }
        }).setPageWidth(pageWidth).build();
        // Focuses the first blank whose text is empty and reports its zero-based index. If every
        // blank is filled, no focus is set.
        List<ICYEditable> editableList = questionText.getEditableList();
        for (int i = 0; i < editableList.size(); i++) {
            ICYEditable editable = editableList.get(i);
            String text = editable.getText();
            if (!TextUtils.isEmpty(text)) {
                continue;
            }
            questionText.setFocus(editable.getTabId());
            if (indexChangeListener != null) {
                indexChangeListener.onIndexChanged(editable.getTabId() - 1, 0, isTabValid(editable.getTabId()));
            }
            break;
        }
        if (!editableList.isEmpty()) {
            // Runs after the focus loop, so it overwrites any value the focus callback stored with
            // the first blank.
            currentEditable = editableList.get(0);
        }
        return rootLayout;
    }

    @Override
    public void addQuestionView(View view) {

    }

    @Override
    public void setAnswer(String serialAnswer) {
        // A null or empty answer leaves the blanks untouched.
        if (TextUtils.isEmpty(serialAnswer)) {
            return;
        }
        try {
            // Expects an array such as [{"blank_id":2,"content":"7"}]. Ids with no matching blank
            // are skipped. An entry missing "content" throws, which stops the loop but keeps the
            // blanks already filled.
            JSONArray jsonArray = new JSONArray(serialAnswer);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject answer = (JSONObject) jsonArray.opt(i);
                int tabId = answer.optInt("blank_id");
                String content = answer.getString("content");
                ICYEditable editable = questionText.findEditableByTabId(tabId);
                if (editable == null) {
                    continue;
                }
                questionText.setEditableText(tabId, content);
                editable.setTextColor(0xFF5D758B);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAnswerState(String label, boolean correct) {

    }

    @Override
    public boolean submit() {
        return false;
    }

    @Override
    public boolean isPassed() {
        // Each expected answer must equal the blank's text exactly, with no trimming, so "5 "
        // fails against "5". Answers without a matching blank are skipped, and a null answer list
        // counts as passed.
        if (questionInfo.answers != null) {
            for (int i = 0; i < questionInfo.answers.size(); i++) {
                AnswerInfo answerInfo = questionInfo.answers.get(i);
                ICYEditable editable = questionText.findEditableByTabId(answerInfo.blankId);
                if (editable == null) {
                    continue;
                }
                if (!TextUtils.equals(editable.getText(), answerInfo.content)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isAnswered() {
        return true;
    }

    @Override
    public String getAnswer() {
        // Follows the order of questionInfo.answers, not tab order. For expected ids [1,3] with
        // texts " 4" and empty, the output is
        // [{"blank_id":1,"content":"4"},{"blank_id":3,"content":""}].
        JSONArray array = new JSONArray();
        try {
            if (questionInfo.answers != null) {
                for (int i = 0; i < questionInfo.answers.size(); i++) {
                    AnswerInfo answerInfo = questionInfo.answers.get(i);
                    ICYEditable editable = questionText.findEditableByTabId(answerInfo.blankId);
                    if (editable == null) {
                        continue;
                    }
                    String content = editable.getText();
                    JSONObject ret = new JSONObject();
                    ret.put("blank_id", answerInfo.blankId);
                    ret.put("content", TextUtils.isEmpty(content) ? "" : content.trim());
                    array.put(ret);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    @Override
    public void reset() {
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    public boolean isTabValid(int tabId) {
        return true;
    }

    @Override
    public void setNextClickListener(NextClickListener nextListener) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        indexChangeListener = listener;
    }

    public int getUnfilledCount() {
        // Counts expected blanks that exist but hold empty text. Blanks that cannot be found are
        // not counted.
        if (questionText == null) {
            return 0;
        }
        int count = 0;
        if (questionInfo.answers != null) {
            for (int i = 0; i < questionInfo.answers.size(); i++) {
                AnswerInfo answerInfo = questionInfo.answers.get(i);
                ICYEditable editable = questionText.findEditableByTabId(answerInfo.blankId);
                if (editable == null) {
                    continue;
                }
                String content = editable.getText();
                if (TextUtils.isEmpty(content)) {
                    count++;
                }
            }
        }
        return count;
    }

    public static class AnswerInfo implements Serializable {

        public int blankId;
        public String content;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            AnswerInfo other = ((AnswerInfo) o);
            // Equal only for a positive blankId and non-null matching content, so two distinct
            // instances with blankId 0 are never equal.
            return blankId > 0 && blankId == other.blankId && content != null && content.equals(other.content);
        }
    }

    public static class SudokuQuestionInfo {
        /**
         * Core-text source passed to QuestionTextView.getBuilder. keyboardJson configures the
         * keyboard through KeyBoardFactory, and scoreRatio is shown as a percentage.
         */
        public String question;
        public List<AnswerInfo> answers;
        public String keyboardJson;
        public String scoreRatio;
        public int sequence;
    }

}
