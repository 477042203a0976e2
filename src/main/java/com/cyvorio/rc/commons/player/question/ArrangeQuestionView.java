/*
 * Builds a sentence-arrangement question: showQuestion inflates the layout, measures every choice
 * text at one third of the usable screen width to find the tallest, and hands the question content
 * plus that height to an ArrangeLayout. The layout's getAnswer map, from drop id to placed choice
 * texts, is the answer state the rest of the class reads. Choice texts are turned back into keys
 * through the choices list: getAnswer serializes drop_id/result pairs, isPassed compares keys to
 * the parsed standard answer ignoring order, and setAnswer replays a saved answer into the slots.
 * showQuestion must succeed with a non-empty choices list before the other answer methods run,
 * since they use arrangeLayout and questionInfo. The index listener gets (0, 0, false) while any
 * slot is empty, and (0, 0, true) once setAnswerState fills them all.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.SelectionLayout;
import com.cyvorio.rc.commons.widgets.arrange.ArrangUtil;
import com.cyvorio.rc.commons.widgets.arrange.ArrangeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连词成句题目view
 */

public class ArrangeQuestionView implements IQuestionView<ArrangeQuestionView.ArrangeQuestionInfo> {

    private Context context;
    private ArrangeQuestionInfo questionInfo;
    private NestedScrollView scrollView;
    private QuestionTextView titleView;
    private int itemWidth;//标签宽度

    /**
     * Holds the per-slot answers; a new one is created on each showQuestion that has choices.
     */
    private ArrangeLayout arrangeLayout;
    private LinearLayout questionContainer;
    /**
     * Choice pool taken from the first child of the view given to addQuestionView; if it stays
     * null, setAnswer places answers without hiding them from the pool.
     */
    private SelectionLayout selectionLayout;

    /**
     * Both spacing values are in dp and are scaled by Const.DP_1 where used.
     */
    private static int itemSpacing = 10;
    private static float itemSpacingRatio = 5;//col 横向间隔
    private IndexChangeListener indexChangeListener;
    private OnKeyboardChangeListener keyboardChangeListener;

    /**
     * Running maximum of the measured choice heights; showQuestion only raises it through
     * Math.max.
     */
    private int maxItemHeight = 0;

    public ArrangeQuestionView(Context context) {
        this.context = context;
    }

    @Override
    public View showQuestion(ArrangeQuestionInfo item) {
        // Inflated without a parent; the caller attaches the returned view.
        View questionLayout = LayoutInflater.from(context).inflate(R.layout.layout_arrange_answer, null);
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(0, 0, false);//默认切换到第一题
        }
        scrollView = questionLayout.findViewById(R.id.sl_question);
        questionContainer = questionLayout.findViewById(R.id.sl_question_layout);
        titleView = questionLayout.findViewById(R.id.tv_arrange_title);

        titleView.getBuilder(ArrangUtil.buildTitle(item.title, item.content)).build();

        // Without choices nothing is measured or stored and null is returned, so the caller gets
        // no view.
        if (item != null && item.choices != null && !item.choices.isEmpty()) {
            questionInfo = item;
            //计算标签宽度 屏幕宽度 减去左右margin 减去标签之间的间距
            itemWidth = (context.getResources().getDisplayMetrics().widthPixels
                    - itemSpacing * Const.DP_1 - itemSpacing * Const.DP_1 - (int)(itemSpacingRatio * 2 * Const.DP_1)) / 3;
            // With a 1080 px screen and Const.DP_1 of 3, itemWidth is (1080 - 30 - 30 - 30) / 3 =
            // 330 px. Each choice is laid out at that width only to read its height, and the
            // builders are then dropped.
            for (int i = 0; i < item.choices.size(); i++) {
                CYSinglePageView.Builder builder = new QuestionTextView(context).getBuilder(item.choices.get(i).text);
                builder.setPageWidth(itemWidth).build();
                maxItemHeight = Math.max(maxItemHeight, builder.getPageBlock().getHeight());
            }
            arrangeLayout = new ArrangeLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            arrangeLayout.setOrientation(LinearLayout.VERTICAL);
            // A zero maximum, for example when every choice measures 0 px, falls back to 200 dp so
            // the slots still get a height.
            arrangeLayout.setContent(item.content, maxItemHeight == 0 ? UIUtils.dip2px(200.0F) : maxItemHeight);
            questionContainer.addView(arrangeLayout, params);
            // Every key press is forwarded first. If any slot is still empty afterwards, the index
            // listener is sent back to (0, 0, false); completion is reported only from
            // setAnswerState.
            arrangeLayout.setOnKeyboardChange(new SelectionLayout.OnKeyboardChange() {
                @Override
                public void onKeyboardChange(String key) {
                    if (keyboardChangeListener != null) {
                        keyboardChangeListener.onKeyboardChanged(key);
                    }
                    if (!isAllAnswered()) {
                        if (indexChangeListener != null) {
                            indexChangeListener.onIndexChanged(0, 0, false);//默认切换到第一题
                        }
                    }
                }
            });
            return questionLayout;
        }

        return null;
    }

    /**
     * Walks every slot in the layout's answer map, and a null or empty list marks the question
     * incomplete. An empty map yields true because no slot is checked.
     */
    private boolean isAllAnswered() {
        Map<Integer, List<String>> userAnswerMap = arrangeLayout.getAnswer();
        boolean isAllAnswered = true;
        for (Map.Entry<Integer, List<String>> entry : userAnswerMap.entrySet()) {
            List<String> values = entry.getValue();
            if (values == null || values.isEmpty()) {
                isAllAnswered = false;
            }
        }
        return isAllAnswered;
    }

    @Override
    public void addQuestionView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > 0) {
                View child = viewGroup.getChildAt(0);
                if (child instanceof SelectionLayout) {
                    selectionLayout = (SelectionLayout) child;
                }
            }
        }
    }

    @Override
    public void setAnswerState(String answerState, boolean isComplete) {
        // The state string is applied through ArrangeLayout.input. A full set of slots then
        // reports (0, 0, true), while a partial set sends nothing.
        arrangeLayout.input(answerState);
        if (isAllAnswered()) {
            if (indexChangeListener != null) {
                indexChangeListener.onIndexChanged(0, 0, true);
            }
        }
    }

    @Override
    public void setAnswer(String answer) {
        // An empty answer is ignored; otherwise questionInfo from showQuestion must be present.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        List<ArrangUtil.ContentInfo> contents = ArrangUtil.parseContents(questionInfo.content);
        //用户答案
        List<ArrangUtil.AnswerInfo> answerInfos = ArrangUtil.parseAnswers(answer);
        //标准答案
        List<ArrangUtil.AnswerInfo> answerResult = ArrangUtil.parseAnswers(questionInfo.answer);
        // Child i of arrangeLayout is treated as the SelectionLayout for content entry i, so the
        // content order must match the order of the layout's children. For each entry, the last
        // user answer and the last standard answer with the same dropId are used, and the entry is
        // skipped unless both exist.
        for (int i = 0; i < contents.size(); i++) {
            SelectionLayout rightAnswerLayout = (SelectionLayout)arrangeLayout.getChildAt(i);
            List<SelectionLayout.AnswerInfo> lastAnswers = new ArrayList<>();
            int dropId = contents.get(i).dropId;
            ArrangUtil.AnswerInfo userAnswer = null;
            ArrangUtil.AnswerInfo rightAnswer = null;
            for (ArrangUtil.AnswerInfo answerInfo : answerInfos) {
                if (answerInfo.dropId == dropId) {
                    userAnswer = answerInfo;
                }
            }
            for (ArrangUtil.AnswerInfo answerInfo : answerResult) {
                if (answerInfo.dropId == dropId) {
                    rightAnswer = answerInfo;
                }
            }
            if (userAnswer == null || rightAnswer == null) {
                continue;//这一项没有作答
            }
            // Each non-empty key becomes its choice text ("" when no key matches). That text is
            // added to the slot and hidden from the choice pool when one was captured.
            for (String ans : userAnswer.answers) {
                if (!TextUtils.isEmpty(ans)) {
                    SelectionLayout.AnswerInfo answerInfo = new SelectionLayout.AnswerInfo();
                    //根据字母获取答案
                    answerInfo.text = findChoiceText(questionInfo.choices, ans);
                    answerInfo.selected = true;
                    lastAnswers.add(answerInfo);
                    rightAnswerLayout.addAnswer(answerInfo.text);
                    if (selectionLayout != null) {
                        selectionLayout.hideAnswer(answerInfo.text);
                    }
                }
            }
        }
    }

    /**
     * Linear search by key; null choices or no match give "". The choice argument must be
     * non-null.
     */
    private String findChoiceText(List<ChoiceInfo> choices, String choice) {
        if (choices != null) {
            for (ChoiceInfo ch : choices) {
                if (choice.equals(ch.key)) {
                    return ch.text;
                }
            }
        }
        return "";
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public boolean submit() {
        // Returns true when some slot has no answer and false when every slot is filled.
        // markUnanswered only runs when an index listener is set.
        if (!isAllAnswered()) {
            if (indexChangeListener != null) {
                indexChangeListener.onIndexChanged(0, 0, false);//默认切换到第一题
                arrangeLayout.markUnanswered();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isPassed() {
        // The standard answer drives the check: each of its drop ids is looked up in the layout's
        // map, the placed texts are mapped back to keys, and the first mismatch returns false. For
        // example, standard A|B for drop 1 passes when the placed texts map to B and A, since
        // isSameAnswer ignores order.
        List<ArrangUtil.AnswerInfo> answerInfos = ArrangUtil.parseAnswers(questionInfo.answer);
        Collections.sort(answerInfos);
        for (int i = 0; i < answerInfos.size(); i++) {//依次验证
            Integer dropId = answerInfos.get(i).dropId;
            List<String> answers = arrangeLayout.getAnswer().get(dropId);
            List<String> userAnswers = new ArrayList<>();
            for (String choice : answers) {
                userAnswers.add(getChoiceKey(choice));
            }
            if (!isSameAnswer(answerInfos.get(i).answers, userAnswers)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares as multisets. Sizes must match, then both lists are sorted in place and compared
     * pairwise, so the caller's lists come back reordered.
     */
    private boolean isSameAnswer(List<String> ans1, List<String> ans2) {
        if (ans1.size() != ans2.size()) {
            return false;
        }
        Collections.sort(ans1);
        Collections.sort(ans2);
        for (int i = 0; i < ans1.size(); i++) {
            if (!ans1.get(i).equals(ans2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reverse of findChoiceText. If two choices share a text, the first one's key wins, and
     * unknown text gives "".
     */
    private String getChoiceKey(String choice) {
        for (ChoiceInfo ch : questionInfo.choices) {
            if (ch.text.equals(choice)) {
                return ch.key;
            }
        }
        return "";
    }

    @Override
    public String getAnswer() {
        // For a map {1: [text of A, text of B]} the output is [{"drop_id":1,"result":"A|B"}]. An
        // empty slot gives result "", since there is no trailing bar to trim.
        JSONArray jsonArray = new JSONArray();
        JSONObject JSONObjectWrapper;
        Integer key;
        List<String> value;
        String result;
        try {
            Map<Integer, List<String>> answerResult = arrangeLayout.getAnswer();
            for (Map.Entry<Integer, List<String>> entry : answerResult.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                StringBuffer buffer = new StringBuffer();
                for (String v : value) {
                    buffer.append(getChoiceKey(v));
                    buffer.append("|");
                }
                result = buffer.toString();
                if (result.endsWith("|")) {
                    result = result.substring(0, result.length() - 1);
                }

                JSONObjectWrapper = new JSONObject();
                JSONObjectWrapper.put("drop_id", key);
                JSONObjectWrapper.put("result", result);
                jsonArray.put(JSONObjectWrapper);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {

    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.keyboardChangeListener = listener;
    }

    /**
     * Data for one question: choices supply key/text pairs, and answer and content are parsed by
     * ArrangUtil.
     */
    public static class ArrangeQuestionInfo {
        public List<ChoiceInfo> choices;
        public String answer;//连词成句的答案
        public String content;//题干
        public String title;//题目标题
    }

    public static class ChoiceInfo implements Serializable {
        public String key;
        public String text;
        public int index;
        public String value;
        public String extra;
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(String key);
    }
}
