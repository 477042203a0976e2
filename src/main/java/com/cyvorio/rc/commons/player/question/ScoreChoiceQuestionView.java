/*
 * Shows a choice question whose text is laid out by a page builder that turns blank,
 * paragraph-start and (when the question has audio) audio tags into custom blocks. Choice rows are
 * not built here: callers add them through addQuestionView into choiceContainer. The stored answer
 * comes from setAnswerState, and getAnswer wraps it in a single JSON entry. setAnswer parses a
 * JSON answer and highlights the matching row in the container's second child. isPassed and
 * isAnswered report true whatever is selected.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreChoiceQuestionView extends RelativeLayout implements IQuestionView<ChoiceQuestionView.ChoiceQuestionInfo> {

    protected QuestionTextView questionText;
    private LinearLayout choiceContainer;
    private String selectedAnswer;
    private ChoiceQuestionView.ChoiceQuestionInfo questionInfo;
    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;
    /**
     * Null until showQuestion builds it with a question text view present.
     */
    private CYSinglePageView.Builder pageBuilder;

    /**
     * The style is kept for paragraph-start blocks created later in showQuestion.
     */
    protected ScoreChoiceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle style) {
        super(context);
        paragraphStyle = style;
        View.inflate(getContext(), R.layout.layout_question_choice_1, this);
        questionText = (QuestionTextView) findViewById(R.id.question_content);
        choiceContainer = (LinearLayout) findViewById(R.id.choice_content);
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return pageBuilder;
    }

    @Override
    public View showQuestion(ChoiceQuestionView.ChoiceQuestionInfo questionInfo) {
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(0, 0, true);
        }
        this.questionInfo = questionInfo;
        if (questionText != null) {
            pageBuilder = questionText.getBuilder(questionInfo.content);

            // The page is 40 dp narrower than the screen, e.g. a 1080 px screen at 3 px per dp
            // gives 1080 - 120 = 960 px.
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            pageBuilder.setBlockBuilder(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T createBlock(TextEnv textEnv, String tag, String text) {
                    if ("blank".equals(tag)) {
                        BlankBlock blankBlock = new BlankBlock(textEnv, text) {
                            @Override
                            public void setX(int x) {
                                // For example, with a 960 px page and a 200 px block placed at x
                                // 0, x becomes (960 - 200) / 2 = 380.
                                if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                    // 通栏占位符默认居中
                                    int lineWidth = getTextEnv().getPageWidth();
                                    x = (lineWidth - getWidth()) / 2;
                                }

                                super.setX(x);
                            }
                        };
                        return (T) blankBlock;
                    }else if("para_begin".equals(tag)){
                        return (T)createParagraphBlock(paragraphStyle,textEnv,text);
                    }else if ("audio".equals(tag) && questionInfo.hasAudio ){
                        CoreTextBlockBuilder.BoxAudioBlock audioBlock = new CoreTextBlockBuilder.BoxAudioBlock(textEnv, text, 2);
                        audioBlock.init(text,false);
                        return (T)audioBlock;
                    }
                    return super.createBlock(textEnv, tag, text);
                }
            }).setPageWidth(screenWidth - Const.DP_1 * 40).setEditable(true).build();
        }

        return ScoreChoiceQuestionView.this;
    }

    @Override
    public boolean submit() {
        // True only when no answer has been stored; unlike the riddle view, no toast is shown.
        return TextUtils.isEmpty(selectedAnswer);
    }

    @Override
    public boolean isPassed() {
        return true;
    }

    @Override
    public boolean isAnswered() {
        return true;
    }

    @Override
    public void reset() {

    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public String getAnswer() {
        if (TextUtils.isEmpty(selectedAnswer)) {
            return "";
        }
        try {
            JSONArray answerArray = new JSONArray();
            JSONObject jsonAnswer = new JSONObject();
            jsonAnswer.put("blank_id", "1");
            jsonAnswer.put("choice", selectedAnswer);
            answerArray.put(jsonAnswer);
            return answerArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setAnswer(String answer) {
        // An empty answer leaves the current highlighting unchanged.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        String answer1 = "";
        try {
            JSONArray answerArr = new JSONArray(answer);
            // Each entry overwrites answer1, so with [{"choice":"A"},{"choice":"C"}] only "C" is
            // highlighted.
            for (int j = 0; j < answerArr.length(); j++) {
                JSONObject childAnswer = (JSONObject) answerArr.opt(j);
                answer1 = childAnswer.getString("choice");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rows are read from the container's second child, so at least two children must already
        // be present; each row's question_choice_item carries its choice id as its tag.
        LinearLayout layout = (LinearLayout) choiceContainer.getChildAt(1);
        int choiceSize = layout.getChildCount();
        for (int j = 0; j < choiceSize; j++) {
            LinearLayout choiceItem = layout.getChildAt(j).findViewById(R.id.question_choice_item);
            String itemChoice = (String) choiceItem.getTag();
            // A matching row gets white text and the selected state; other rows are not cleared,
            // so earlier highlights stay.
            if (TextUtils.equals(answer1, itemChoice)) {
                ((TextView) choiceItem.findViewById(R.id.choice)).setTextColor(Color.WHITE);
                choiceItem.setSelected(true);
            }
        }
    }



    @Override
    public void setAnswerState(String state, boolean myAnswer) {
        // The only place selectedAnswer is set in this class; myAnswer does not affect it.
        selectedAnswer = state;
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    private IndexChangeListener indexChangeListener;

    @Override
    public void addQuestionView(View v) {
        // Each added view fills the container's width and wraps its height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        choiceContainer.addView(v, params);
    }

    public static class AnswerInfo implements Serializable {
        public String choice;
        public int blankId;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof AnswerInfo)) return false;
            AnswerInfo item = (AnswerInfo) obj;
            // Equal only when blankId is positive and both choices are non-null and equal, so two
            // distinct instances with blankId 0 are never equal.
            if (blankId > 0 && blankId == item.blankId && choice != null && choice.equals(item.choice)) {
                return true;
            }
            return false;
        }
    }

    public static class ChoiceQuestionInfo{
        public boolean fullScore = false;
    }

}
