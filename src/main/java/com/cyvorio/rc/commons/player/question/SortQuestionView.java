/*
 * Shows a sort question: the question text is laid out with a custom block builder, a grid of
 * numbered answer slots (one per choice) and a grid of choices. At most one slot is marked
 * selected. Tapping a choice writes its content into that slot and calls submit, which moves the
 * selection to the next empty slot, wrapping to the start, and reports to the IndexChangeListener
 * once every slot is filled. Tapping a slot either selects it and highlights its stored choice or,
 * if it is already selected, empties it. getAnswer and setAnswer turn the slots into and out of a
 * JSON array of blank_id/choice objects, and showQuestion must run first because answerAdapter is
 * only created there.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.widget.AccuracGridView;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.SortAnswerInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.adapter.SortQuestionAnswerAdapter;
import com.cyvorio.rc.commons.player.adapter.SortQuestionChoicesAdapter;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排序题
 */
public class SortQuestionView extends LinearLayout implements IQuestionView<QuestionInfo> {

    /**
     * Kept so that isPassed can read the expected blankAnswers.
     */
    private QuestionInfo questionInfo;

    protected QuestionTextView questionText;
    private GridView answerGridView;
    private GridView choiceGridView;

    private IndexChangeListener indexChangeListener;

    private SortQuestionAnswerAdapter answerAdapter;
    private SortQuestionChoicesAdapter choicesAdapter;
    private ScrollView scrollView;

    /**
     * Built in showQuestion and null until then; getBuilder hands it out as is.
     */
    private CYSinglePageView.Builder textBuilder;

    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;


    /**
     * paragraphStyle is stored before init and used later by showQuestion for para_begin blocks.
     */
    public SortQuestionView(Context c, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(c);
        this.paragraphStyle = paragraphStyle;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_question_listening_sort, this);
        questionText = (QuestionTextView) findViewById(R.id.sort_question_content);
        answerGridView = (AccuracGridView) findViewById(R.id.gv_choices_order);
        choiceGridView = (GridView) findViewById(R.id.gv_choice_content);
        scrollView = (ScrollView) findViewById(R.id.sl_question);

        if (Utils.isLargeScreen(getContext())) {
            answerGridView.setNumColumns(6);//判断是android pad，还是android phone
        } else {
            answerGridView.setNumColumns(3);
        }
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return textBuilder;
    }

    @Override
    public View showQuestion(QuestionInfo questionInfo) {
        // Sends (-1, 0, false) before anything is filled; submit later sends (-1, 0, true) once
        // all slots hold a choice.
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(-1, 0, false);
        }
        String question = questionInfo.question;
        if (question != null) {
            // Removes the order marker from the text so it is not laid out as question content.
            question = question.replace("#{\"type\":\"order\"}#", "");
        }
        if (questionText != null) {
            // The page width is the screen width less 40 times Const.DP_1.
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            textBuilder = questionText.getBuilder(question);
            textBuilder.setBlockBuilder(new CoreTextBlockBuilder() {
                        @Override
                        protected <T extends CYBlock> T newBlock(TextEnv env, String tagName, String block) {
                            // blank tags become BlankBlocks with a centring setX, para_begin tags
                            // use the stored paragraphStyle, and every other tag gets the default
                            // block.
                            if ("blank".equals(tagName)) {
                                return (T) new BlankBlock(env, block) {
                                    @Override
                                    public void setX(int x) {
                                        // Only a Style_MONOPOLY block placed at x 0 is moved, to
                                        // (pageWidth - width) / 2; a page of 960 and a block of
                                        // 200 give x 380. Other styles and non-zero x pass through
                                        // unchanged.
                                        int newX = getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0 ? (getTextEnv().getPageWidth() - getWidth()) / 2 : x;
                                        super.setX(newX);
                                    }
                                };
                            } else if ("para_begin".equals(tagName)) {
                                return (T) createParagraphBlock(paragraphStyle, env, block);
                            }
                            return super.newBlock(env, tagName, block);
                        }
                    })
                    .setPageWidth(screenWidth - 40 * Const.DP_1)
                    .setEditable(true)
                    .build();
        }
        this.questionInfo = questionInfo;
        if (questionInfo != null) {
            if (questionInfo.choices != null) {
                List<SortAnswerInfo> sortAnswerInfoList = new ArrayList<>();

                // One slot per choice with blankIds 1..n, so 4 choices give slots 1, 2, 3 and 4;
                // slot 0 starts selected so that the first choice tapped fills it.
                for (int index = 0; index < questionInfo.choices.size(); index++) {
                    SortAnswerInfo sortAnswerInfo = new SortAnswerInfo();
                    sortAnswerInfo.blankId = index + 1;
                    if (index == 0) {
                        sortAnswerInfo.selected = true;
                    }
                    sortAnswerInfoList.add(sortAnswerInfo);
                }

                answerAdapter = new SortQuestionAnswerAdapter(getContext());
                answerAdapter.setEditable(true);
                answerAdapter.setItems(sortAnswerInfoList);
                answerGridView.setAdapter(answerAdapter);

                answerGridView.setOnItemClickListener(itemClickListener);

            }
        }

        // The choices adapter is rebuilt on every call, even when no answer slots were made.
        choicesAdapter = new SortQuestionChoicesAdapter(getContext());
        choicesAdapter.setQuestionType(questionInfo.questionType);
        choicesAdapter.setItems(questionInfo.choices);
        choicesAdapter.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String content) {
                // Without slots (choices was null) a choice tap has nowhere to go.
                if (answerAdapter == null) {
                    return;
                }
                List<SortAnswerInfo> answerInfos = answerAdapter.getItems();
                // Only the first selected slot receives the content; submit then moves the
                // selection on. Once every slot is filled, none is selected and the tap changes
                // nothing.
                for (int j = 0; j < answerInfos.size(); j++) {
                    if (answerInfos.get(j).selected) {
                        SortAnswerInfo selectedInfo = answerInfos.get(j);
                        selectedInfo.choice = content;
                        answerAdapter.notifyDataSetChanged();
                        submit();
                        choicesAdapter.clearSelection();
                        break;
                    }
                }
            }
        });
        choiceGridView.setAdapter(choicesAdapter);
        // The column count depends on the first choice alone: image content gives 2 columns,
        // anything else 1. This needs choices to hold at least one item.
        String firstChoice = questionInfo.choices.get(0).content;
        if (firstChoice != null && firstChoice.contains("\"type\":\"img\"")) {
            choiceGridView.setNumColumns(2);
        } else {
            choiceGridView.setNumColumns(1);
        }


        return this;
    }


    @Override
    public void setAnswer(String answer) {
        // A null or empty answer leaves the slots as they are.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            // Entries are applied by position, entry i overwriting slot i; a missing blank_id
            // becomes 0 and a missing choice "". On a JSONException the slots already written keep
            // their new values.
            JSONArray array = new JSONArray(answer);
            for (int index = 0; index < array.length(); index++) {
                JSONObject ansObj = array.optJSONObject(index);
                SortAnswerInfo answerInfo = answerAdapter.getItem(index);
                answerInfo.blankId = ansObj.optInt("blank_id");
                answerInfo.choice = ansObj.optString("choice");
            }
            answerAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 排序 点击事件 移除已选输入的 选项 选中一个
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // First deselects every slot but the tapped one, so at most the tapped slot can stay
        // selected.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int iIndex, long l) {
            List<SortAnswerInfo> answerInfos = answerAdapter.getItems();
            for (int i = 0; i < answerInfos.size(); i++) {
                if (iIndex != i) {
                    if (answerInfos.get(i).selected) {
                        answerInfos.get(i).selected = false;
                    }
                }
            }

            // A slot that was not selected becomes selected. The choice whose code equals its
            // stored choice is highlighted, falling back to index 0 when none matches, and an
            // empty slot clears the highlight.
            SortAnswerInfo selectedInfo = answerAdapter.getItem(iIndex);
            if (!selectedInfo.selected) {
                selectedInfo.selected = true;
                String content = answerAdapter.getItem(iIndex).choice;
                int index = 0;
                for (int i = 0; i < choicesAdapter.getCount(); i++) {
                    if (TextUtils.equals(content, ((ChoiceInfo) choicesAdapter.getItem(i)).code)) {
                        index = i;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(selectedInfo.choice)) {
                    choicesAdapter.setSelectedIndex(index);
                } else {
                    choicesAdapter.clearSelection();
                }
            } else {
                // Tapping the slot that is already selected empties it; if all slots were full
                // before that, the listener is told (0, 0, false) because the question is no
                // longer complete.
                if (isAllFilled()) {
                    if (indexChangeListener != null) {
                        indexChangeListener.onIndexChanged(0, 0, false);
                    }
                }
                if (!TextUtils.isEmpty(selectedInfo.choice)) {
                    selectedInfo.choice = "";
                }
                choicesAdapter.clearSelection();
            }
            answerAdapter.notifyDataSetChanged();
        }
    };


    @Override
    public boolean isAnswered() {
        // Always true, whatever the slots hold.
        return true;
    }

    @Override
    public boolean submit() {
        // With no slots there is nothing to advance, so it reports true.
        if (answerAdapter == null) {
            return true;
        }

        // getFirstSelectedIndex gives 0 when nothing is selected, so slot 0 is the one deselected
        // in that case.
        int firstSelected = getFirstSelectedIndex();
        List<SortAnswerInfo> sortAnswerInfos = answerAdapter.getItems();
        sortAnswerInfos.get(firstSelected).selected = false;

        // The search goes forward from the selected slot and then wraps. With 4 slots, slot 1
        // selected and slot 2 filled, an empty slot 3 is chosen; if 2 and 3 are both filled and
        // slot 0 is empty, the second loop picks 0.
        for (int index = firstSelected + 1; index < sortAnswerInfos.size(); index++) {
            if (TextUtils.isEmpty(sortAnswerInfos.get(index).choice)) {
                sortAnswerInfos.get(index).selected = true;
                answerAdapter.notifyDataSetChanged();
                return true;
            }
        }
        for (int index = 0; index < firstSelected + 1; index++) {
            if (TextUtils.isEmpty(sortAnswerInfos.get(index).choice)) {
                sortAnswerInfos.get(index).selected = true;
                answerAdapter.notifyDataSetChanged();
                return true;
            }
        }
        // No empty slot was found, so none stays selected; the result is false when all are filled
        // and true while one was still open.
        boolean isAllFilled = isAllFilled();

        if (isAllFilled) {
            if (indexChangeListener != null) {
                indexChangeListener.onIndexChanged(-1, 0, true);
            }
        }
        return !isAllFilled;
    }

    @Override
    public boolean isPassed() {
        // Every slot whose blankId matches an expected answer must hold the same choice; after one
        // mismatch the result stays false. Expected answers with no matching slot do not affect
        // the result.
        boolean isRight = true;
        for (int j = 0; j < questionInfo.blankAnswers.size(); j++) {
            for (int i = 0; i < answerAdapter.getItems().size(); i++) {
                if (questionInfo.blankAnswers.get(j).blankId == answerAdapter.getItem(i).blankId) {
                    if (isRight && questionInfo.blankAnswers.get(j).choice.equals(answerAdapter.getItem(i).choice)) {
                        isRight = true;
                    } else {
                        isRight = false;
                    }
                }
            }
        }
        return isRight;
    }

    @Override
    public void reset() {

    }

    @Override
    public String getAnswer() {
        // Null when showQuestion has not built any slots.
        if (answerAdapter == null || answerAdapter.getItems() == null) {
            return null;
        }
        // Slots are written in list order, for example [{"blank_id":1,"choice":"B"}, …].
        JSONArray arr = new JSONArray();
        try {
            for (SortAnswerInfo info : answerAdapter.getItems()) {
                JSONObject ansObj = new JSONObject();
                ansObj.put("blank_id", info.blankId);
                ansObj.put("choice", info.choice);
                arr.put(ansObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr.toString();
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    /**
     * Counts the empty slots from the first selected slot to the end, leaving out earlier ones.
     * With 5 slots, slot 2 selected and slots 2, 3 and 4 empty, the result is 3.
     */
    public int getBlankSize() {
        if (answerAdapter == null) {
            return 0;
        }
        List<SortAnswerInfo> sortAnswerInfos = answerAdapter.getItems();
        int firstSelected = getFirstSelectedIndex();
        int curIndex = 0;
        for (int index = firstSelected; index < sortAnswerInfos.size(); index++) {
            if (TextUtils.isEmpty(sortAnswerInfos.get(index).choice)) {
                curIndex++;
            }
        }
        return curIndex;

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    /**
     * Returns 0 both when slot 0 is selected and when no slot is.
     */
    public int getFirstSelectedIndex() {
        List<SortAnswerInfo> sortAnswerInfos = answerAdapter.getItems();
        int firstSelected = 0;
        for (int i = 0; i < sortAnswerInfos.size(); i++) {
            if (sortAnswerInfos.get(i).selected) {
                firstSelected = i;
                break;
            }
        }
        return firstSelected;
    }

    /**
     * True for an empty slot list; false as soon as one slot has an empty choice.
     */
    public boolean isAllFilled() {
        List<SortAnswerInfo> sortAnswerInfos = answerAdapter.getItems();
        boolean isAllFilled = true;
        for (int i = 0; i < sortAnswerInfos.size(); i++) {
            if (TextUtils.isEmpty(sortAnswerInfos.get(i).choice)) {
                isAllFilled = false;
                break;
            }
        }
        return isAllFilled;
    }

    @Override
    public void addQuestionView(View addView) {

    }

    @Override
    public void setAnswerState(String answerState, boolean isAnswer) {

    }
}
