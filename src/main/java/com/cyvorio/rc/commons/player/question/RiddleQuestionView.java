/*
 * Shows a riddle question and lets the user pick one of its choices. showQuestion lays out the
 * question text with a page builder whose text blocks use a custom font and a 25 dp size, then
 * passes the choices to keyboardAdapter. Each choice row is a TypeHolder whose click goes to the
 * adapter's OnItemClickListener, which records the tapped id in selectedAnswer and marks that
 * choice. submit, isPassed and getAnswer then read selectedAnswer. keyboardAdapter, selectedAnswer
 * and nextView are package-visible so the listener in this package can change them, and
 * keyboardAdapter must be assigned before showQuestion runs.
 */
package com.cyvorio.rc.commons.player.question;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYStyle;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.xutils.TypefaceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiddleQuestionView extends RelativeLayout implements IQuestionView<RiddleQuestionView.RiddleQuestionInfo> {
    /**
     * Built in showQuestion, so getBuilder returns null until a question has been shown with a
     * question text view present.
     */
    private CYSinglePageView.Builder pageBuilder;

    public static class AnswerInfo implements Serializable {

        public String text;

    }

    /**
     * id is what gets stored in selectedAnswer and sent by getAnswer; text is only what the row
     * shows.
     */
    public static class ChoiceInfo implements Serializable {

        public String id;
        public String text;
        // true while this choice is the one currently selected
        public boolean correct;
    }

    public static class RiddleQuestionInfo {
        public String questionText;
        public List<AnswerInfo> answers;
        /**
         * Starts as an empty list, so the adapter receives an empty list rather than null unless a
         * caller replaces it.
         */
        public List<ChoiceInfo> choices = new ArrayList<>();
    }

    private QuestionTextView questionText;

    private IndexChangeListener indexChangeListener;

    /**
     * showQuestion calls setChoices on this without a null check, so it must be set beforehand.
     */
    KeyboardAdapter keyboardAdapter;

    private RiddleQuestionInfo questionInfo;

    /**
     * Id of the tapped choice; null or empty means nothing has been picked yet.
     */
    String selectedAnswer;

    View nextView;

    protected RiddleQuestionView() {
        super(null);
    }

    public void setNextView(TextView tvNext) {
        this.nextView = tvNext;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return pageBuilder;
    }

    @Override
    public View showQuestion(RiddleQuestionInfo questionInfo) {
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(0, 0, true);
        }

        this.questionInfo = questionInfo;
        // Without a question text view, only the choice list is refreshed.
        if (questionText != null) {
            pageBuilder = questionText.getBuilder(questionInfo.questionText);
            pageBuilder.setBlockBuilder(new CoreTextBlockBuilder() {
                @Override
                public CYTextBlock createTextBlock(TextEnv textEnv, String text) {
                    return new RiddlesTextBlock(textEnv, text);
                }
            }).build();

        }

        // setChoices replaces the list and calls notifyDataSetChanged, so rows from a previous
        // question are redrawn.
        keyboardAdapter.setChoices(questionInfo.choices);
        return this;
    }


    /**
     * Text block for the question body that uses the shared typeface, forces a 25 dp text size and
     * keeps a 1 dp margin on each side.
     */
    class RiddlesTextBlock extends CYTextBlock {

        public RiddlesTextBlock(TextEnv env, String srcText) {
            super(env, srcText);
            // If the typeface cannot be loaded, the block keeps its default font and is still
            // created.
            try {
                setTypeFace(TypefaceUtils.getTypeface());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setStyle(CYStyle style) {
            // The size is written into the style before the base class applies it, so any size the
            // style carried is replaced.
            style.setTextSize(Const.DP_1 * 25);
            super.setStyle(style);
        }

        @Override
        public int getMarginLeft() {
            return UIUtils.dip2px(1.0F);
        }

        @Override
        public int getMarginRight() {
            return UIUtils.dip2px(1.0F);
        }
    }

    @Override
    public boolean submit() {

        // Returns true exactly when no choice is selected, after showing a short toast asking the
        // user to choose an answer; a selection yields false without a toast.
        if (TextUtils.isEmpty(selectedAnswer)) {
            ToastUtils.showShortToast(getContext(), "请选择一个答案");
        }
        return TextUtils.isEmpty(selectedAnswer);
    }

    @Override
    public boolean isPassed() {
        // Passes only when the first answer's text equals the selected choice id, e.g. answers
        // [{text:"B"}] with choice "B" tapped gives true; null or empty answers give false.
        if (questionInfo.answers != null && !questionInfo.answers.isEmpty()) {
            return questionInfo.answers.get(0).text.equals(selectedAnswer);
        }
        return false;
    }

    @Override
    public boolean isAnswered() {
        // Reports answered whatever the selection state.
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
        // With choice "B" selected this yields [{"blank_id":"1","choice":"B"}]; with nothing
        // selected, an empty string.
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

    }

    @Override
    public void setAnswerState(String state, boolean myAnswer) {

    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    @Override
    public void addQuestionView(View questionView) {

    }

    public interface OnItemClickListener {
        void onChoiceClick(ChoiceInfo choiceInfo);
    }

    /**
     * Holds the choices and builds one TypeHolder per choice; owner and clickListener must be set
     * before rows are created and bound.
     */
    public class KeyboardAdapter extends RecyclerView.Adapter {

        RiddleQuestionView owner;
        OnItemClickListener clickListener;

        List<ChoiceInfo> choices;

        public void setChoices(List<ChoiceInfo> choices) {
            this.choices = choices;
            notifyDataSetChanged();
        }

        public List<ChoiceInfo> getChoices() {
            return choices;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public TypeHolder createHolder(ViewGroup parent, int viewType) {
            // Holders are inner instances of owner, so a null owner fails here.
            return owner.new TypeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_question_riddles_holder, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TypeHolder) holder, position);
        }

        public void bindHolder(TypeHolder holder, int position) {
            // The listener is handed to the holder on every bind, so a replaced clickListener
            // takes effect once rows rebind.
            holder.bind(choices.get(position), clickListener);
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows instead of failing.
            return choices == null ? 0 : choices.size();
        }
    }

    public class TypeHolder extends RecyclerView.ViewHolder {

        private TextView answerView;

        public TypeHolder(View itemView) {
            super(itemView);
            answerView = itemView.findViewById(R.id.tv_answer);
            // Installed once per holder, but it reads choice and clickListener when clicked, so a
            // reused holder reports the choice it was last bound to.
            answerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onChoiceClick(choice);
                    }
                }
            });
        }

        OnItemClickListener clickListener;

        private ChoiceInfo choice;

        public void bind(ChoiceInfo choiceInfo, OnItemClickListener clickListener) {

            choice = choiceInfo;
            this.clickListener = clickListener;

            try {
                answerView.setTypeface(TypefaceUtils.getTypeface());
            } catch (Exception e) {
                e.printStackTrace();
            }

            answerView.setText(choiceInfo.text);

            // The correct flag picks both background and text colour, so clearing the flags and
            // calling notifyDataSetChanged resets every other row.
            answerView.setBackgroundResource(choiceInfo.correct ?
                    R.drawable.bg_riddles_right : R.drawable.bg_riddles_normal);
            answerView.setTextColor(choiceInfo.correct ?
                    getResources().getColor(R.color.default_blue) : getResources().getColor(R.color.color_333333));

        }

    }

}
