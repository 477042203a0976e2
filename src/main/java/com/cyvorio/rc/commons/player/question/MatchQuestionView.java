/*
 * Presents a matching question as a scrollable rich-text page and reads the user's links from
 * editable value 300 of the page builder. showQuestion parses the first answer's JSON, which maps
 * blank ids to lists of right ids, into blankIds and rightIds, then builds the page. submit,
 * isPassed, getAnswer and setAnswer all go through the builder that showQuestion creates, so it
 * must run before them. isAnswerComplete checks that every right id was linked somewhere, while
 * isAnswerCorrect checks that each user link belongs to its blank. The class is not a View itself;
 * showQuestion returns the ScrollView built in the constructor.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchQuestionView implements IQuestionView<MatchQuestionView.MatchQuestionInfo> {


    public static class MatchQuestionInfo {
        public String content;
        public List<AnswerInfo> answers;
    }

    public static class AnswerInfo implements Serializable {
        public int blankId;
        public String label, content;
        public String hint;

        /**
         * Equal only for the same instance, or when both share a positive blankId and equal
         * non-null content; two answers with blankId 0 never match each other.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            AnswerInfo that = (AnswerInfo) o;
            return blankId > 0 && this.blankId == that.blankId &&
                    content != null && content.equals(that.content);
        }
    }

    private Context context;
    private ScrollView scrollView;
    private QuestionTextView questionView;
    private List<Integer> blankIds = new ArrayList<>();
    private List<Integer> rightIds = new ArrayList<>();
    private MatchQuestionInfo questionInfo;
    private CYSinglePageView.Builder builder;
    private IQuestionView.IndexChangeListener indexChangeListener;

    public MatchQuestionView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        scrollView = new ScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams parentLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(parentLP);

        questionView = new QuestionTextView(context);
        questionView.setPadding(20 * Const.DP_1, 60 * Const.DP_1, 20 * Const.DP_1,
                30 * Const.DP_1);
        // Adding the view first lets LinearLayout supply its default LayoutParams, which the cast
        // below relies on.
        layout.addView(questionView);

        LinearLayout.LayoutParams questionViewLp = (LinearLayout.LayoutParams) questionView
                .getLayoutParams();
        questionViewLp.setMargins(15 * Const.DP_1, 60, 15 * Const.DP_1, 0);
        questionView.setLayoutParams(questionViewLp);

        scrollView.addView(layout);
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return this.builder;
    }

    @Override
    public View showQuestion(MatchQuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        if (this.indexChangeListener != null) {
            this.indexChangeListener.onIndexChanged(-1, 0, true);
        }

        // Given {"1":[3,4],"2":[4,5]}, blankIds becomes [1,2] and rightIds becomes [3,4,5]; ids
        // already collected are not added twice. Keys must be integer strings and values JSON
        // arrays of integers.
        if (!questionInfo.answers.isEmpty()) {
            try {
                JSONObject jsonAnswer = new JSONObject(questionInfo.answers.get(0).content);
                Iterator it = jsonAnswer.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = jsonAnswer.optString(key);
                    if (!blankIds.contains(Integer.valueOf(key))) {
                        blankIds.add(Integer.valueOf(key));
                    }

                    JSONArray array = new JSONArray(value);
                    for (int i = 0; i < array.length(); i++) {
                        Integer rightId = array.getInt(i);
                        if (!rightIds.contains(rightId)) {
                            rightIds.add(rightId);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The page width is the screen width minus 40dp, matching the 20dp left and right padding
        // of questionView.
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        builder = questionView.getBuilder(questionInfo.content);
        builder.setFontSize(15 * Const.DP_1);
        // Blank tags become BlankBlocks and para_begin tags become BoxEditParagraphBlocks; other
        // tags use the default builder.
        builder.setBlockBuilder(new CoreTextBlockBuilder() {
            @Override
            protected <T extends CYBlock> T buildBlock(TextEnv env, String name, String value) {
                if ("blank".equals(name)) {
                    // A blank with monopoly alignment placed at x 0 is moved to the page centre:
                    // page width 300 and block width 100 give x 100.
                    return (T) new BlankBlock(env, value) {
                        @Override
                        public void setX(int x) {
                            // 如果是居中对齐需要强制修改到中心
                            super.setX(getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0? (this.getTextEnv().getPageWidth() - this.getWidth()) / 2: x);
                        }
                    };
                } else if ("para_begin".equals(name)) {
                    return (T) new BoxEditParagraphBlock(env, value);
                }
                return super.buildBlock(env, name, value);

            }
        }).setPageWidth(screenWidth - 40 * Const.DP_1).build();
        return scrollView;
    }

    /**
     * True when every blank id has an array in the user JSON and every right id appears under some
     * blank. With rightIds [3,4,5], {"1":[3],"2":[4,5]} passes, while a JSON lacking key "2" fails
     * at once; bad JSON also gives false.
     */
    public boolean isAnswerComplete(String userAnswer) {
        List<Integer> rights = new ArrayList<>();
        rights.addAll(rightIds);
        Set<Integer> answers = new TreeSet<>();
        try {
            JSONObject answerJson = new JSONObject(userAnswer);
            for (int i = 0; i < blankIds.size(); i++) {
                JSONArray array = answerJson.optJSONArray(String.valueOf(blankIds.get(i)));
                if (array == null) {
                    return false;
                }
                for (int j = 0; j < array.length(); j++) {
                    answers.add(array.optInt(j));
                }
            }
            Iterator<Integer> it = rights.iterator();
            while (it.hasNext()) {
                Integer val = it.next();
                if (answers.contains(val)) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Right ids found among the user's ids were removed above, so an empty remainder means all
        // were linked; with no blanks and no right ids this is true.
        return rights.size() <= 0;
    }

    /**
     * Checks that each id the user put under a blank is among that blank's right ids; it does not
     * require every right id. For right {"1":[3,4]}, user {"1":[3]} passes and {"1":[5]} fails. A
     * blank missing from the user JSON fails, and any parse error gives false.
     */
    private boolean isAnswerCorrect(String rightAnswer, String userAnswer) {
        try {
            JSONObject rightJSON = new JSONObject(rightAnswer);
            JSONObject userJSON = new JSONObject(userAnswer);
            for (int i = 0; i < blankIds.size(); i++) {
                int blankId = blankIds.get(i);
                JSONArray userExps = userJSON.optJSONArray(String.valueOf(blankId));
                JSONArray rightExps = rightJSON.optJSONArray(String.valueOf(blankId));
                if (userExps == null) {
                    return false;
                }
                for (int j = 0; j < userExps.length(); j++) {
                    int userExp = userExps.optInt(j);
                    boolean isRight = false;
                    if (rightExps != null) {
                        for (int k = 0; k < rightExps.length(); k++) {
                            int rightExp = rightExps.optInt(k);
                            if (userExp == rightExp) {
                                isRight = true;
                                break;
                            }
                        }
                    }
                    if (!isRight) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean submit() {
        // Returns true and shows the toast when links are still missing or there is no editable
        // value; it returns false only when isAnswerComplete accepts the value.
        EditableValue values = builder.getEditableValue(300);
        boolean isValid = true;
        if(isValid && values != null){
            isValid = !isAnswerComplete(builder.getEditableValue(300).getValue());
        }
        if (isValid) {
            ToastUtils.showShortToast(context, "当前还有未连线的选项,请检查~");
        }
        return isValid;
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public boolean isPassed() {
        // False with no reference answers or no editable value; otherwise the user's value is
        // judged against the first answer's content.
        if (questionInfo.answers == null || questionInfo.answers.isEmpty()) {
            return false;
        }
        if(builder.getEditableValue(300) == null){
            return false;
        }
        return isAnswerCorrect(questionInfo.answers.get(0).content, builder.getEditableValue(300).getValue());
    }

    @Override
    public void reset() {

    }

    @Override
    public String getAnswer() {
        JSONArray json = new JSONArray();
        try {
            JSONObject item = new JSONObject();
            // With no editable value the result is [{}]; if the value is not a JSON object, the
            // exception skips json.put and the result is [].
            if(builder.getEditableValue(300) != null){
                item.put("blank_id", 1);
                item.put("content", new JSONObject(builder.getEditableValue(300).getValue()));
            }
            json.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setAnswer(String answerStr) {
        // Expects an array shaped like getAnswer's output; the stored content is set into value
        // 300 as both rightAnswer and userAnswer.
        if (TextUtils.isEmpty(answerStr)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(answerStr);
            JSONObject object = (JSONObject) array.opt(0);
            String content = object.getString("content");
            String value = buildAnswerJson(content, content);
            builder.setEditableValue(300, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * userAnswer is added only when non-empty; if rightAnswer fails to parse, the exception skips
     * both and the result is {}.
     */
    private String buildAnswerJson(String rightAnswer, String userAnswer) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rightAnswer", new JSONObject(rightAnswer));
            if (!TextUtils.isEmpty(userAnswer))
                jsonObject.put("userAnswer", new JSONObject(userAnswer));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void setAnswerState(String answer, boolean correct) {

    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
        indexChangeListener = listener;
    }

    @Override
    public void setNextClickListener(IQuestionView.NextClickListener listener) {
        JSONObject object = null;
        try {
            object = new JSONObject("13123");
            Iterator<String> it = object.keys();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addQuestionView(View view) {

    }

}
