/*
 * A four-slot answer row for an idiom puzzle. Callers place picked characters with addChoice and
 * take them back with removeChoice, and tapping a filled slot empties it. selectedChoices maps
 * slot keys "0" to "3" to the placed choice, and currentIndex names the slot the next choice
 * fills. When every slot is full, the joined text is compared with the remaining right answers: a
 * match is reported, turned blue and cleared 400 ms later, while a miss switches every slot to the
 * wrong style. setListener must be called before any choice is added or tapped, because each of
 * these paths calls the listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.IdiomQuestionView;
import com.cyvorio.rc.commons.xutils.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class IdiomAnswerView extends LinearLayout {
    /**
     * The four slot views in left-to-right order; a slot's position in this list is its key in
     * selectedChoices.
     */
    private List<TextView> answerViews;
    /**
     * A TreeMap keyed by slot number as a string; with single-digit keys the string order matches
     * slot order, so iterating it reads the slots left to right.
     */
    private Map<String, IdiomQuestionView.ChoiceInfo> selectedChoices;
    private OnAnswerListener listener;
    /**
     * Right answers not yet found; checkAnswer removes each one it matches, so the same idiom
     * cannot score twice.
     */
    private List<IdiomQuestionView.AnswerInfo> rightAnswers = new ArrayList<>();
    private int currentIndex = 0;
    private Context context;
    /**
     * Cleared while a correct answer is shown and set again after the 400 ms reset, so taps on
     * slots are ignored during that window.
     */
    public boolean answerEnabled = true;

    public IdiomAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public IdiomAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        removeAllViews();
        setOrientation(HORIZONTAL);
        answerViews = new ArrayList<>();
        selectedChoices = new TreeMap<>();
        TypefaceUtils.loadTypeface();
        // Exactly four slots are built, matching the fixed count of 4 that moveToNextEmptySlot
        // relies on.
        for (int i = 0; i < 4; i++) {
            TextView textView = new TextView(this.context);
            textView.setText("");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(15.0F));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.idiom_bg_normal);
            LayoutParams params = new LayoutParams(-2, -2);
            params.leftMargin = UIUtils.dip2px(12.0F);
            params.rightMargin = UIUtils.dip2px(12.0F);
            textView.setTypeface(TypefaceUtils.getTypeface());
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSlotClicked(v);
                }
            });
            answerViews.add(textView);
            addView(textView, params);
        }
    }

    private void onSlotClicked(View v) {
        if (!answerEnabled) {
            return;
        }
        // Tapping an empty slot only makes it current, so the next addChoice fills it; tapping a
        // filled slot also removes its choice, resets that choice's state to 0 and clears the
        // text.
        for (int i = 0; i < answerViews.size(); i++) {
            if (answerViews.get(i).equals(v)) {
                currentIndex = i;
                if (selectedChoices.containsKey("" + i)) {
                    selectedChoices.get("" + currentIndex).state = 0;
                    answerViews.get(currentIndex).setText("");
                    selectedChoices.remove("" + i);
                    listener.onAnswerChanged();
                    setStatus(true);
                }
            }
        }
    }

    public void addChoice(final IdiomQuestionView.ChoiceInfo choice) {
        // When the current slot is already filled, the earlier choice has its state reset to 0
        // before it is replaced.
        if (selectedChoices.containsKey("" + currentIndex)) {
            selectedChoices.get("" + currentIndex).state = 0;
        }
        selectedChoices.put("" + currentIndex, choice);
        answerViews.get(currentIndex).setText(choice.text);
        // The choice is stored before the move, so a fourth placement fills the map, the move
        // fails and the full row is checked.
        if (!moveToNextEmptySlot()) {
            if (checkAnswer()) {
                highlightAndReset();
            } else {
                setStatus(false);
            }
        } else {
            setStatus(true);
        }
    }

    public void removeChoice(final IdiomQuestionView.ChoiceInfo choice) {
        // Only the first slot whose text equals the given choice is freed, and that slot becomes
        // current; the loop breaks right after the removal, so iteration does not continue over
        // the changed map.
        for (Map.Entry<String, IdiomQuestionView.ChoiceInfo> entry : selectedChoices.entrySet()) {
            String key = entry.getKey();
            IdiomQuestionView.ChoiceInfo value = entry.getValue();
            if (choice.text.equals(value.text)) {
                choice.state = 0;
                selectedChoices.remove(key);
                answerViews.get(Integer.valueOf(key)).setText("");
                currentIndex = Integer.valueOf(key);
                setStatus(true);
                break;
            }
        }

        // 重置就要重置到第一个空位去
        if (selectedChoices.size() == 0) {
            currentIndex = 0;
        }
    }

    public void setRightAnswers(List<IdiomQuestionView.AnswerInfo> answers) {
        // The list is kept by reference, so matches that checkAnswer removes also shrink the
        // caller's list.
        this.rightAnswers = answers;
    }

    private void highlightAndReset() {
        answerEnabled = false;
        for (TextView textView : answerViews) {
            // 正确把文字的颜色也变换
            textView.setBackgroundResource(R.drawable.idiom_bg_selected);
            textView.setTextColor(getResources().getColor(R.color.default_blue));
        }

        listener.onAllAnswersFilled();

        // After 400 ms every placed choice gets state 2 and the map is emptied, so every slot is
        // blanked and returned to the normal background and text color before input is allowed
        // again; currentIndex was already reset to 0 when the row filled.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, IdiomQuestionView.ChoiceInfo> entry : selectedChoices.entrySet()) {
                    entry.getValue().state = 2;
                }
                selectedChoices.clear();
                for (int i = 0; i < answerViews.size(); i++) {
                    if (selectedChoices.containsKey("" + i)) {
                        answerViews.get(i).setText(selectedChoices.get("" + i).text);
                    } else {
                        answerViews.get(i).setText("");
                    }
                    answerViews.get(i).setBackgroundResource(R.drawable.idiom_bg_normal);
                    answerViews.get(i).setTextColor(getResources().getColor(R.color.color_333333));
                }

                listener.onAnswerChanged();
                answerEnabled = true;
            }
        }, 400);

    }

    /**
     * true gives every slot the normal look and false the wrong look; either way the listener
     * hears onAnswerChanged, so every placement or removal reports a change.
     */
    private void setStatus(boolean isCorrect) {
        for (TextView textView : answerViews) {
            if (isCorrect) {
                textView.setSelected(false);
                textView.setTextColor(Color.parseColor("#728ca3"));
                textView.setBackgroundResource(R.drawable.idiom_bg_normal);
            } else {
                textView.setSelected(true);
                textView.setTextColor(Color.parseColor("#ff706f"));
                textView.setBackgroundResource(R.drawable.idiom_bg_wrong);
            }
        }
        listener.onAnswerChanged();
    }

    /**
     * With a free slot, steps forward from currentIndex, wrapping from 3 to 0, until it reaches an
     * empty slot, then returns true; for example, with slots 0 and 3 filled and currentIndex 3, it
     * visits 0 and stops at 1. With all four filled, it sets currentIndex to 0 and returns false.
     */
    private boolean moveToNextEmptySlot() {
        if (selectedChoices.size() < 4) {
            for (int i = 0; i < 4; i++) {
                if (currentIndex + 1 < 4) {
                    currentIndex++;
                } else {
                    currentIndex = 0;
                }
                if (!selectedChoices.containsKey("" + currentIndex)) {
                    break;
                }
            }
            return true;
        }

        currentIndex = 0;
        return false;
    }

    /**
     * Joins the slot texts in slot order (A, B, C, D gives "ABCD") and looks for an exact match
     * among the remaining right answers; the first match is reported through onAnswerMatched and
     * then removed.
     */
    private boolean checkAnswer() {
        String answer = "";
        for (Map.Entry<String, IdiomQuestionView.ChoiceInfo> entry : selectedChoices.entrySet()) {
            answer += entry.getValue().text;
        }
        for (int i = 0; i < rightAnswers.size(); i++) {
            if (rightAnswers.get(i).text.equals(answer)) {
                listener.onAnswerMatched(rightAnswers.get(i));
                rightAnswers.remove(i);
                return true;
            }
        }
        return false;
    }

    public void setListener(OnAnswerListener listener) {
        this.listener = listener;
    }

    public interface OnAnswerListener {
        void onAnswerChanged();

        void onAnswerMatched(IdiomQuestionView.AnswerInfo answerInfo);

        void onAllAnswersFilled();
    }

}
