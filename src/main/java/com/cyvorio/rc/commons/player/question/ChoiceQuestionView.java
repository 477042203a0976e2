/*
 * Shows a choice question as a layout that holds a rich-text question body and a container that
 * callers fill with choice views through addQuestionView. showQuestion records the question and
 * configures the text view's page builder with a block factory, which picks paragraph, blank and
 * audio blocks by questionType and subjectType; getBuilder hands that builder out. setAnswerState
 * stores the chosen value, which submit, isPassed and getAnswer then read, while setAnswer
 * restores a saved JSON answer by highlighting the matching choice item. Listeners are notified
 * when a question is shown, when an answer is restored and when the answer state changes.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceQuestionView extends RelativeLayout implements IQuestionView<ChoiceQuestionView.ChoiceQuestionInfo> {
    protected QuestionTextView questionText;
    private LinearLayout choiceContainer;
    /**
     * Stays null until showQuestion runs, and isPassed reads it without a check, so a question
     * must be shown before it is scored.
     */
    private ChoiceQuestionInfo questionInfo = null;
    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;
    private CYSinglePageView.Builder pageBuilder;
    /**
     * Raw choice value from setAnswerState; null or empty means nothing is chosen yet.
     */
    private String answer;
    private NextClickListener nextClickListener;
    private IndexChangeListener indexChangeListener;
    private OnAnimStartListener animStartListener;
    private OnSetAnswerListener setAnswerListener;

    /**
     * The layout is inflated here, so questionText and choiceContainer exist before showQuestion
     * or addQuestionView is called.
     */
    public ChoiceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle style) {
        super(context);
        paragraphStyle = style;
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's children directly to this
        // RelativeLayout, which the two lookups below rely on.
        View.inflate(getContext(), R.layout.layout_question_choice_1, this);
        questionText = (QuestionTextView) findViewById(R.id.question_content);
        choiceContainer = (LinearLayout) findViewById(R.id.choice_content);
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return pageBuilder;
    }

    @Override
    public View showQuestion(final ChoiceQuestionInfo question) {
        // The index is reported as 0 before the question is set up, because this view has a single
        // position.
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(0, 0, true);
        }
        questionInfo = question;
        if (questionText != null) {
            // This builder is mutated by the steps below and is only built at the end of the
            // setBlockBuilder chain, so it is fully configured before build runs.
            pageBuilder = questionText.getBuilder(question.content);
            // String.valueOf(subjectType).equals("41") is the same test as subjectType == 41. Only
            // when questionType is 2 as well is the editable value under key 600 given a JSON
            // object holding corner 18, colour white and width 6.
            if(2 == question.questionType && String.valueOf(question.subjectType).equals("41")) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("corner", 18);
                    jsonObject.put("color", Color.WHITE);
                    jsonObject.put("width",6);
                    pageBuilder.setEditableValue(600,jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Layout width is the screen width minus 2 * Const.DP_1 * 20; with a 1080 px screen and
            // Const.DP_1 of 2 that gives 1080 - 80 = 1000.
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // The factory picks a block by tag name. Names other than blank, para_begin and audio,
            // and any audio case not matched below, fall through to the default
            // CoreTextBlockBuilder behaviour.
            pageBuilder.setBlockBuilder(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T createBlock(TextEnv textEnv, String name, String content) {
                    if ("blank".equals(name)) {
                        return (T) new BlankBlock(textEnv, content) {
                            @Override
                            public void setX(int x) {
                                // A blank with this align style placed at x 0 is centred: x
                                // becomes (page width - width) / 2, so 600 and 200 give 200. Any other x
                                // is passed through unchanged.
                                if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                    x = (getTextEnv().getPageWidth() - getWidth()) / 2;
                                }
                                super.setX(x);
                            }
                        };
                    }
                    else if ("para_begin".equals(name)) {
                        // A box paragraph is used only when questionType is 2 and subjectType is
                        // 41 or 3007; every other combination gets a plain paragraph block.
                        if (2 != question.questionType) {
                            return (T) createParagraphBlock(paragraphStyle, textEnv, content);
                        } else if ("41".equals(String.valueOf(question.subjectType))) {
                            return (T) createBoxParagraphBlock(paragraphStyle, textEnv, content);
                        } else if ("3007".equals(String.valueOf(question.subjectType))) {
                            return (T) createBoxParagraphBlock(paragraphStyle, textEnv, content);
                        } else {
                            return (T) createParagraphBlock(paragraphStyle, textEnv, content);
                        }
                    } else if ("audio".equals(name)) {
                        // hasAudio is checked first, so any question flagged with audio gets a box
                        // audio block with third argument 2, whatever its types.
                        if (question.hasAudio) {
                            CoreTextBlockBuilder.BoxAudioBlock audioBlock = new CoreTextBlockBuilder.BoxAudioBlock(textEnv, content, 2);
                            audioBlock.init(content, false);
                            return (T) audioBlock;
                        }

                        // Without hasAudio, questionType 2 uses third argument 3 for subjectType
                        // 41 and 4 for 3007; any other combination falls to super.createBlock.
                        if (2 == question.questionType) {
                            // 朗读题
                            if (String.valueOf(question.subjectType).equals("41")) { //朗读
                                CoreTextBlockBuilder.BoxAudioBlock audioBlock = new CoreTextBlockBuilder.BoxAudioBlock(textEnv, content, 3);
                                audioBlock.init(content, false);
                                return (T) audioBlock;
                            } else if (String.valueOf(question.subjectType).equals(("3007"))) { //点读题
                                CoreTextBlockBuilder.BoxAudioBlock audioBlock = new CoreTextBlockBuilder.BoxAudioBlock(textEnv, content, 4);
                                audioBlock.init(content, false);
                                return (T) audioBlock;
                            }
                        }
                    }
                    return super.createBlock(textEnv, name, content);
                }
            }).setPageWidth(screenWidth - 2 * Const.DP_1 * 20).setEditable(true).build();
        }
        // If questionText is null, no builder is created and pageBuilder keeps its previous value,
        // but the view is still returned.
        return this;
    }

    @Override
    public boolean submit() {
        // Returns true only while no answer has been recorded through setAnswerState.
        return TextUtils.isEmpty(answer);
    }

    @Override
    public boolean isAnswered() {
        return true;
    }

    @Override
    public boolean isPassed() {
        List<AnswerInfo> answers = questionInfo.answers;
        if (answers != null && !answers.isEmpty()) {
            // Only the first expected answer's value is compared with the stored choice string, so
            // a value of "B" with a stored answer of "B" passes. A null or empty answer list never
            // passes.
            return answers.get(0).value.equals(answer);
        }
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public String getAnswer() {
        // The non-empty result has the form [{"blank_id":"1","choice":"B"}], which is the shape
        // setAnswer parses back.
        if (TextUtils.isEmpty(answer)) {
            return "";
        }
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("blank_id", "1");
            jsonObj.put("choice", answer);
            jsonArray.put(jsonObj);
            return jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setAnswer(String answer) {
        // The listener is told about every call, including one with an empty answer, before
        // anything is parsed.
        if (setAnswerListener != null) {
            setAnswerListener.onAnswerSet(answer);
        }
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        // The choice stays "" if parsing fails. If the array has several entries, the loop keeps
        // the last entry's choice.
        String choice = "";
        try {
            JSONArray jsonArray = new JSONArray(answer);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                choice = jsonObject.getString("choice");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 选中效果
        LinearLayout choiceList = (LinearLayout)choiceContainer.getChildAt(1);
        if(choiceList == null)
            return;
        int count = choiceList.getChildCount();
        for(int i = 0;i<count;i++) {
            View item = choiceList.getChildAt(i);
            // Each item must contain question_choice_item tagged with its choice string. The
            // matching item gets white text and the selected state, and items that don't match are
            // left as they are.
            LinearLayout layout = (LinearLayout)item.findViewById(R.id.question_choice_item);
            if(TextUtils.equals(choice, (String)layout.getTag())) {
                TextView choiceText = (TextView) layout.findViewById(R.id.choice);
                choiceText.setTextColor(Color.WHITE);
                layout.setSelected(true);
            }
        }
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setAnswerState(String answer, boolean byUser) {
        // The value is stored unchanged and byUser is not used. The answer is only read back later
        // by submit, isPassed and getAnswer.
        this.answer = answer;

        if (animStartListener != null) {
            animStartListener.onAnimStart();
        }
    }

    @Override
    public void addQuestionView(View questionView) {
        // Each view spans the full width and wraps its height. The order of calls fixes child
        // indexes, which setAnswer depends on.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        choiceContainer.addView(questionView, layoutParams);
    }

    public void setOnAnimStartListener(OnAnimStartListener listener) {
        animStartListener = listener;
    }

    public void setOnSetAnswerListener(OnSetAnswerListener listener) {
        setAnswerListener = listener;
    }

    @Override
    public void setNextClickListener(NextClickListener l) {
        nextClickListener = l;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        indexChangeListener = listener;
    }

    public static class AnswerInfo implements Serializable {
        public int index;
        public String content;
        public String label;
        public String value;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            AnswerInfo that = (AnswerInfo) o;

            // Two distinct objects are equal only when both share a positive index and the same
            // non-null content, so objects with index 0 equal only themselves.
            return index > 0 &&
                    index == that.index &&
                    content != null &&
                    content.equals(that.content);

        }
    }

    public static class ChoiceQuestionInfo {
        public String content;
        public boolean hasAudio = false;
        public int questionType;
        public int subjectType;
        public List<AnswerInfo> answers;
    }

    public interface OnAnimStartListener {
        void onAnimStart();
    }

    public interface OnSetAnswerListener {
        void onAnswerSet(String answer);
    }
}
