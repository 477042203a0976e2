/*
 * Shows an idiom puzzle. IdiomQuestionInfo.buildChoices splits every answer into single-character
 * choices, showQuestion hands that choice list to the keyboard adapter and the answers to the
 * answer view, and TypeHolder draws each choice from its state. Taps reach a listener through the
 * adapter, and answer-view events update coins and labels through package-private fields such as
 * questionInfo, hintPending and keyboardAdapter, which other classes in this package read and
 * write directly. Because the adapter keeps the same ChoiceInfo objects, changing a choice's state
 * and calling notifyDataSetChanged is enough to redraw it.
 */
package com.cyvorio.rc.commons.player.question;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.widgets.IdiomAnswerView;
import com.cyvorio.rc.commons.xutils.TypefaceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdiomQuestionView extends RelativeLayout implements IQuestionView<IdiomQuestionView.IdiomQuestionInfo> {
    IdiomQuestionInfo questionInfo;
    IdiomAnswerView answerView;
    KeyboardAdapter keyboardAdapter;
    TextView scoreText, countText;
    private TextView hintButton;
    IQuestionView.NextClickListener nextClickListener;
    private IQuestionView.IndexChangeListener indexChangeListener;
    private View tipView;
    private CYSinglePageView.Builder builder;
    /**
     * When this is true and hideTip is set, the next newly matched answer is stored disabled; the
     * answer listener clears it after every match.
     */
    boolean hintPending;
    private String answerText;
    private AudioServiceGraded audioService;

    protected IdiomQuestionView() {
        super(null);
    }

    public static class IdiomQuestionInfo implements Serializable {
        public int index;
        public List<AnswerInfo> answers = new ArrayList<>();
        public List<AnswerInfo> extraAnswers = new ArrayList<>();
        public List<ChoiceInfo> choices = new ArrayList<>();
        public int currentCoins;
        public int maxCoins;
        public int totalCoins;
        public int hintCount;//提示的数量，如果为0显示提交
        public boolean hideTip;

        /**
         * Appends one ChoiceInfo per character of every answer, then shuffles. Index is the
         * character's position in the combined list before shuffling, so answers "一心" and "二意"
         * yield indices 0 to 3. Repeated characters become separate choices, and each call appends
         * again without clearing.
         */
        public void buildChoices() {
            List<String> choices = new ArrayList<>();
            for (AnswerInfo info : answers) {
                List<String> words = Arrays.asList(info.text.split(""));
                choices.addAll(words);
            }
            for (int i = 0; i < choices.size(); i++) {
                String text = choices.get(i);
                // An empty answer text splits into one empty piece, which is skipped here; its
                // position still counts toward later indices.
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                ChoiceInfo info = new ChoiceInfo();
                info.text = text;
                info.index = i;
                this.choices.add(info);
            }
            Collections.shuffle(this.choices);
        }
    }

    /**
     * TypeHolder draws state 3 like state 1, yet ChoiceClickListener lets a tap select it again as
     * it does for state 0.
     */
    public static class ChoiceInfo implements Serializable {
        public int state = 0;//0 未被选起，1被选起，2隐藏
        public String text;
        public int index;
    }

    public static class AnswerInfo implements Serializable {
        public String blankId;
        public String text;
        public boolean enabled = true;
    }

    @Override
    public void setAnswerState(String answer, boolean correct) {

    }

    @Override
    public void addQuestionView(View view) {
    }

    @Override
    public boolean isAnswered() {
        return true;
    }

    @Override
    public boolean submit() {
        // Returns false when no hints remain or there are no answers, and true otherwise; for
        // example, hintCount 2 with one answer gives true.
        if (questionInfo.hintCount == 0) {
            return false;
        }
        if (questionInfo.answers.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isPassed() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public String getAnswer() {
        // With a non-empty answerText the result is always [{"blank_id":"1"}], holding only the
        // blank id.
        if (TextUtils.isEmpty(answerText)) {
            return "";
        }
        JSONArray array = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put("blank_id", "1");
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return array.toString();
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setAnswer(String string) {

    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    @Override
    public void setNextClickListener(IQuestionView.NextClickListener listener) {
        this.nextClickListener = listener;
    }

    /**
     * Count 0 turns the button into an early-submit button with the commit icon. Otherwise it
     * shows "提示X " plus the count, such as "提示X 3", with the hint icon. The icon sits above the
     * text, and the layout params assume a LinearLayout parent.
     */
    private void setHintIcon(int count) {
        if (hintButton == null) {
            return;
        }
        Drawable rightDrawable = null;
        if (count == 0) {
            rightDrawable = getResources().getDrawable(R.drawable.idiom_commit_btn);
            hintButton.setTextColor(getResources().getColor(R.color.color_main));
            hintButton.setText("提前提交");
        } else {
            rightDrawable = getResources().getDrawable(R.drawable.idiom_hint_btn);
            hintButton.setTextColor(getResources().getColor(R.color.color_b6c6d4));
            hintButton.setText("提示X " + count);
        }
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        hintButton.setCompoundDrawables(null, rightDrawable, null, null);

        hintButton.setCompoundDrawablePadding(UIUtils.dipToPx(5));
        hintButton.setBackgroundResource(R.color.white);
        hintButton.setTextSize(UIUtils.dipToPx(5));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                UIUtils.dipToPx(80), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UIUtils.dipToPx(10);
        layoutParams.bottomMargin = UIUtils.dipToPx(8);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        hintButton.setLayoutParams(layoutParams);
    }

    @Override
    public View showQuestion(IdiomQuestionInfo info) {
        // The index listener is notified with (0, 0, true) before any question state is replaced.
        if (this.indexChangeListener != null) {
            this.indexChangeListener.onIndexChanged(0, 0, true);
        }

        this.questionInfo = info;
        // keyboardAdapter, answerView, scoreText and countText must already be non-null here; the
        // adapter keeps a reference to info.choices rather than a copy.
        this.keyboardAdapter.setChoices(this.questionInfo.choices);
        answerView.setRightAnswers(this.questionInfo.answers);

        setHintIcon(questionInfo.hintCount);

        // Coins read as "：current+max", so 12 and 20 show "：12+20".
        scoreText.setText("：" + this.questionInfo.currentCoins + "+" + this.questionInfo.maxCoins);
        countText.setText("：" + this.questionInfo.totalCoins);
        // A null tipView is left alone; otherwise it is hidden exactly when hideTip is set.
        if (tipView != null && this.questionInfo.hideTip) {
            tipView.setVisibility(View.GONE);
        } else if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * Holders are recycled, so the click handler reads the choice field, which bind replaces each
     * time, rather than a value captured at creation.
     */
    public class TypeHolder extends RecyclerView.ViewHolder {
        private OnItemClickListener clickListener;
        private TextView answerText;
        private ChoiceInfo choice;

        public TypeHolder(View itemView) {
            super(itemView);
            answerText = (TextView) itemView.findViewById(R.id.tv_answer);
            answerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(choice);
                    }
                }
            });
        }

        public void bind(ChoiceInfo choice, OnItemClickListener listener) {
            this.choice = choice;
            this.clickListener = listener;
            // A failure to load the typeface is printed and the default face is kept, so binding
            // carries on.
            try {
                answerText.setTypeface(TypefaceUtils.getTypeface());
            } catch (Exception e) {
                e.printStackTrace();
            }
            answerText.setText(choice.text);
            answerText.setBackgroundResource(
                    choice.state == 1 || choice.state == 3 ?
                            R.drawable.idiom_bg_selected : R.drawable.idiom_bg_normal);
            answerText.setTextColor(
                    choice.state == 1 || choice.state == 3 ?
                            getResources().getColor(R.color.default_blue) : Color.parseColor("#728ca3")
            );
            // State 2 removes the cell from layout with GONE rather than leaving an empty slot.
            if (choice.state == 2) {
                answerText.setVisibility(View.GONE);
            } else {
                answerText.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(ChoiceInfo choice);
    }

    public class KeyboardAdapter extends RecyclerView.Adapter {
        private List<ChoiceInfo> choices;
        private OnItemClickListener clickListener;
        /**
         * Must be set before the first holder is created, since TypeHolder is an inner class built
         * through owner.
         */
        IdiomQuestionView owner;

        public void setChoices(List<ChoiceInfo> choices) {
            this.choices = choices;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((TypeHolder) viewHolder, i);
        }

        public TypeHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            TypeHolder holder = owner.new TypeHolder(inflater.inflate(R.layout.layout_question_idiom_holder, parent, false));
            return holder;
        }

        /**
         * The cast in onBindViewHolder works because createHolder only ever makes TypeHolder
         * instances.
         */
        public void bindHolder(TypeHolder holder, int i) {
            ChoiceInfo choice = choices.get(i);
            holder.bind(choice, clickListener);
        }

        @Override
        public int getItemCount() {
            // A null list, as before setChoices is called, reports zero items.
            return choices == null ? 0 : choices.size();
        }
    }

    /**
     * Plays the coin clip only when an audio service is present; without one the call does
     * nothing.
     */
    public void playCoinSound() {
        if (audioService != null) {
            audioService.playAudio("", "music/coins_collect_01.mp3", false);
        }
    }
}
