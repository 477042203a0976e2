/*
 * Shows a single-choice question: the stem is rich text inside this RelativeLayout, and the option
 * views come separately through addQuestionView. showQuestion reports a complete index 0, stores
 * the info and builds the stem, choosing boxed paragraphs and audio blocks by layoutType, typeCode
 * and hasAudio. A selection arrives through setAnswerState, which records the choice and fires the
 * animation listener. getAnswer turns the choice into a string, isPassed compares it with the
 * first answer's correctChoice, and setAnswer restores a saved answer by highlighting the matching
 * option.
 */
package com.solsabex.live.rtc.playnative.quesionview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.live.rtc.R;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.question.IQuestionView;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceQuestionView extends RelativeLayout implements IQuestionView<ChoiceQuestionView.ChoiceQuestionInfo> {
    private ChoiceQuestionInfo questionInfo = null;
    private LinearLayout choiceContainer;
    private IQuestionView.NextClickListener nextClickListener;
    /**
     * Holds the current choice; only setAnswerState assigns it, and it is null until then.
     */
    private String selectedChoice;
    protected QuestionTextView questionContent;
    /**
     * For setAnswer to highlight anything, this must be a ScrollView whose first child is a
     * LinearLayout of option rows.
     */
    private View choiceScroll;
    private OnAnimStartListener animStartListener;
    private OnSetAnswerListener setAnswerListener;
    private IQuestionView.IndexChangeListener indexChangeListener;
    private CYSinglePageView.Builder builder;
    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;
    
    public ChoiceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context);
        this.paragraphStyle = paragraphStyle;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_question_choice_1, this);
        questionContent = (QuestionTextView) findViewById(R.id.question_content);
        choiceContainer = (LinearLayout) findViewById(R.id.choice_content);
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }

    @Override
    public View showQuestion(final ChoiceQuestionInfo questionInfo) {
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(0, 0,true);
        }
        this.questionInfo = questionInfo;
        if (questionContent != null) {
            builder = questionContent.getBuilder(questionInfo.questionContent);
            // Comparing String.valueOf(typeCode) with "41" is the same as typeCode == 41; only
            // then is the key-600 style stored.
            if (2 == questionInfo.layoutType && "41".equals(String.valueOf(questionInfo.typeCode))) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("corner", 18);
                    jsonObject.put("color", 0xffffffff);
                    jsonObject.put("width", 6);
                    builder.setEditableValue(600, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The stem width is the screen width minus 20dp on each side. For example, 1080px with
            // DP_1 = 3 gives 1080 - 120 = 960.
            final int textWidth = getContext().getResources().getDisplayMetrics().widthPixels - Const.DP_1 * 20 * 2;
            builder.setBlockBuilder(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T createBlock(TextEnv env, String name, String attrs) {
                    // Blanks here only get the centering rule; unlike the fill-in view, their face
                    // is never changed.
                    if ("blank".equals(name)) {
                        return (T) new BlankBlock(env, attrs) {

                            @Override
                            public void setX(int x) {
                                if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                    x = (getTextEnv().getPageWidth() - getWidth()) / 2;
                                }
                                super.setX(x);
                            }
                        };
                    }
                    // Paragraphs are boxed in layout 2 when typeCode is 41 or 3007.
                    if ("para_begin".equals(name)) {
                        if (2 == questionInfo.layoutType) {
                            if ("41".equals(String.valueOf(questionInfo.typeCode))) {
                                return (T) createBoxParagraphBlock(paragraphStyle, env, attrs);
                            } else if ("3007".equals(String.valueOf(questionInfo.typeCode))) {
                                return (T) createBoxParagraphBlock(paragraphStyle, env, attrs);
                            }
                        }
                        return (T) createParagraphBlock(paragraphStyle, env, attrs);
                    } else if ("audio".equals(name)) {
                        // hasAudio wins over layout and type. Without it, layout 2 gives typeCode
                        // 41 and 3007 their own box audio style, and any other audio goes to the
                        // default builder.
                        if (questionInfo.hasAudio) {
                            BoxAudioBlock audioBlock = new BoxAudioBlock(env, attrs, 2);
                            audioBlock.init(attrs, false);
                            return (T) audioBlock;
                        } else {
                            if (2 == questionInfo.layoutType) {
                                if (String.valueOf(questionInfo.typeCode).equals("41")) {
                                    BoxAudioBlock audioBlock = new BoxAudioBlock(env, attrs, 3);
                                    audioBlock.init(attrs, false);
                                    return (T) audioBlock;
                                } else if (String.valueOf(questionInfo.typeCode).equals("3007")) {
                                    BoxAudioBlock audioBlock = new BoxAudioBlock(env, attrs, 4);
                                    audioBlock.init(attrs, false);
                                    return (T) audioBlock;
                                }
                            }
                        }
                    }
                    return super.createBlock(env, name, attrs);

                }
            }).setPageWidth(textWidth).setEditable(true).build();
        }
        return this;
    }

    @Override
    public void addQuestionView(View choiceView) {
        // Only stores the option container; setAnswer later searches it for the option to
        // highlight.
        choiceScroll = choiceView;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {
        nextClickListener = listener;
    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
        indexChangeListener = listener;
    }

    @Override
    public boolean submit() {
        return TextUtils.isEmpty(selectedChoice);
    }

    @Override
    public boolean isPassed() {
        List<AnswerInfo> answerInfo = questionInfo.answerInfos;
        if (null == answerInfo || answerInfo.isEmpty()) {
            return false;
        } else {
            return answerInfo.get(0).correctChoice.equals(selectedChoice);
        }
    }

    @Override
    public String getAnswer() {
        String result = "";
        if (TextUtils.isEmpty(selectedChoice)) {
            return result;
        }

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("blank_id", "1");
            jsonObject.put("choice", selectedChoice);
            jsonArray.put(jsonObject);
            result = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void setAnswer(String answer) {
        if (null != setAnswerListener) {
            setAnswerListener.onSetAnswer(answer);
        }

        if (TextUtils.isEmpty(answer)) {
            return;
        }

        String choice = "";
        try {
            JSONArray jsonArray = new JSONArray(answer);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                // If the array holds several entries, the last entry's choice is used.
                choice = jsonObject.getString("choice");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (choiceScroll == null) {
            return;
        }

        LinearLayout llQuestionChoiceItem = (LinearLayout) ((ScrollView) choiceScroll).getChildAt(0);
        if (llQuestionChoiceItem == null) {
            return;
        }

        int count = llQuestionChoiceItem.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each option row is tagged with its choice string. The row whose tag matches gets
            // white label text and the selected state, and the other rows are left as they are.
            LinearLayout qcLayout = (LinearLayout) llQuestionChoiceItem.getChildAt(i).findViewById(R.id.question_choice_item);
            String item = (String) qcLayout.getTag();
            if (TextUtils.equals(choice, item)) {
                TextView tvQuestionChoiceItem = (TextView) qcLayout.findViewById(R.id.choice);
                tvQuestionChoiceItem.setTextColor(0xffffffff);
                qcLayout.setSelected(true);
            }
        }
    }

    @Override
    public void setAnswerState(String answer, boolean isLeft) {
        selectedChoice = answer;
        if (null != animStartListener) {
            animStartListener.onAnimStart();
        }
    }

    @Override
    public boolean isAnswered() {
        // Always returns true for a choice question.
        return true;
    }

    @Override
    public void reset() {

    }

    //点击选项执动画
    public interface OnAnimStartListener {
        public void onAnimStart();
    }

    //设置选中项
    public interface OnSetAnswerListener {
        public void onSetAnswer(String answer);
    }

    public void setOnAnimStartListener(OnAnimStartListener listener) {
        animStartListener = listener;
    }

    public void setOnSetAnswerListener(OnSetAnswerListener listener) {
        setAnswerListener = listener;
    }

    public static class ChoiceQuestionInfo {
        public int layoutType;
        public int typeCode;
        public String questionContent;
        public boolean hasAudio = false;
        /**
         * The first entry's correctChoice is the answer isPassed checks.
         */
        public List<AnswerInfo> answerInfos;
    }

    public static class AnswerInfo implements Serializable {
        public int blankId;
        public String content;
        public String correctChoice;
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
