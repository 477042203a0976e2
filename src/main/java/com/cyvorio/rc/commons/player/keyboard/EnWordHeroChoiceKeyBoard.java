/*
 * Builds a vertical column of inflated choice rows, one per KeyBoardChoiceItem, and turns taps on
 * those rows into strings sent to a KeyDownListener. Each row is tagged with its choice text, and
 * that tag is the value reported. With multiSelect false, a tap toggles a row on or off,
 * selectedTags holds the rows that are on, and the listener gets their joined tags after
 * StringUtils.sortChars. With multiSelect true, one row stays picked, tracked in selectedView, and
 * the listener gets that row's tag. markWrong is read at tap time, so it can be set after
 * construction.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:选择题键盘
 */
public class EnWordHeroChoiceKeyBoard implements IKeyBoardView {
    /**
     * Root view returned by getView; it is created even when there are no choices, and is then an
     * empty layout.
     */
    private LinearLayout container;
    private List<KeyBoardChoiceItem> choiceItems;
    private boolean multiSelect = false;
    private Context context;
    private String disabledChoices;
    private KeyDownListener keyDownListener;
    /**
     * Tags toggled on in the multiSelect-false mode, kept in tap order without duplicates.
     */
    private List<String> selectedTags = new ArrayList<String>();
    private String rightAnswer;
    private boolean markWrong;//是否标记错误

    /**
     * Rows are built here from the arguments, so changing choiceItems or disabledChoices later
     * does not redraw them, while multiSelect and rightAnswer are read again on each tap.
     */
    protected EnWordHeroChoiceKeyBoard(Context context, List<KeyBoardChoiceItem> choiceItems,
                               boolean multiSelect, String disabledChoices, String rightAnswer) {
        this.context = context;
        this.choiceItems = choiceItems;
        this.multiSelect = multiSelect;
        this.disabledChoices = disabledChoices;
        this.rightAnswer = rightAnswer;
        initViews();
    }

    /**
     * 构建所有的按钮
     */
    private void initViews() {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        if (choiceItems == null || choiceItems.isEmpty()) {
            return;
        }
        for (int j = 0; j < choiceItems.size(); j++) {
            KeyBoardChoiceItem choiceItem = choiceItems.get(j);
            View choiceItemView = View.inflate(context, R.layout.question_english_word_hero_choice_item, null);
            LinearLayout choiceLayout = (LinearLayout) choiceItemView.findViewById(R.id.question_choice_item);
            // The tag, not the detail text, is what a tap reports and what selectedTags stores.
            choiceLayout.setTag(choiceItem.text);
            TextView choiceText = (TextView) choiceLayout.findViewById(R.id.choice);
            choiceText.setText(choiceItem.text);

            QuestionTextView choiceTextView = (QuestionTextView) choiceLayout.findViewById(R.id.choice_detail);
            int color = ContextCompat.getColor(context, R.color.color_8595a2);

            // Each row's detail gets its row index as question id, so rows 0, 1 and 2 get ids "0",
            // "1" and "2".
            choiceTextView.getBuilder(choiceItem.detail)
                    .setQuestionId(j + "")
                    .setEditable(true).setTextColor(color)
                    .setFontSize(Const.DP_1 * 20).build();

            // A substring test: with disabledChoices "AC", choices "A" and "C" are disabled and
            // greyed while "B" stays live.
            if (!TextUtils.isEmpty(disabledChoices) && disabledChoices.contains(choiceItem.text)) {
                choiceLayout.setEnabled(false);
                choiceText.setTextColor(0xffb6c6d4);
            }

            choiceLayout.setOnClickListener(clickListener);
            choiceLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row gets 50dp above it and the others 15dp; the last also gets 50dp below,
            // so a single choice gets both.
            if (j == 0) {
                lp.topMargin = Const.DP_1 * 50;
            } else {
                lp.topMargin = Const.DP_1 * 15;
            }
            if (j == choiceItems.size() - 1) {
                lp.bottomMargin = Const.DP_1 * 50;
            }
            container.addView(choiceItemView, lp);
        }
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void setKeyDownListener(KeyDownListener keyDownListener) {
        this.keyDownListener = keyDownListener;
    }

    public void setMarkWrong(boolean markWrong) {
        this.markWrong = markWrong;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggle mode: a selected row is reset to its plain backgrounds and its tag removed,
            // and an unselected row is marked selected with white text and its tag added.
            if (!multiSelect) {
                TextView choiceTextView = (TextView) v.findViewById(R.id.choice);
                if (v.isSelected()) {
                    v.setBackgroundResource(R.drawable.item_btn_eng_match_choice_bg);
                    v.setSelected(false);
                    choiceTextView.setBackgroundResource(R.drawable.item_eng_match_text_btn_bg);
                    choiceTextView.setTextColor(context.getResources().getColor(R.color.color_5ebaff));
                    String selectedTag = (String) v.getTag();
                    if (selectedTags.contains(selectedTag)) {
                        selectedTags.remove(selectedTag);
                    }
                } else {
                    v.setSelected(true);
                    choiceTextView.setTextColor(Color.WHITE);
                    String selectedTag = (String) v.getTag();
                    if (!selectedTags.contains(selectedTag)) {
                        selectedTags.add(selectedTag);
                    }
                }

                if (keyDownListener != null) {
                    // For example, tapping "C" then "A" joins to "CA", which passes through
                    // StringUtils.sortChars before reaching the listener.
                    String keyErrorStr = StringUtils.sortChars(joinTags(selectedTags));
                    keyDownListener.onKeyDown(keyErrorStr);
                }

            } else {
                // If another row was picked earlier, or hasSelectedChoice finds a selected row and
                // stores it in selectedView, that row is reset first; tapping the picked row again
                // resets it and selects it once more.
                if ((selectedView != null && selectedView != v) || hasSelectedChoice()) {
                    selectedView.setBackgroundResource(R.drawable.item_btn_eng_word_hero_choice_bg);
                    selectedView.findViewById(R.id.choice).setBackgroundResource(R.drawable.item_eng_word_hero_text_btn_bg);
                    selectedView.setSelected(false);
                    ((TextView) selectedView.findViewById(R.id.choice)).setTextColor(context.getResources().getColor(R.color.color_5ebaff));
                }

                v.setSelected(true);

                ((TextView) v.findViewById(R.id.choice)).setTextColor(Color.WHITE);

                selectedView = v;
                String keyWord = (String) v.getTag();
                // Only a wrong pick changes the tapped row's background here; the next pick resets
                // it through the branch above.
                if (markWrong && !TextUtils.equals(keyWord, rightAnswer)) {//标记错误
                    v.setBackgroundResource(R.drawable.item_btn_eng_word_hero_choice_wrong_bg);
                    v.findViewById(R.id.choice).setBackgroundResource(R.drawable.bg_corner_10_half_left_ff8181);
                }

                if (keyDownListener != null) {
                    keyDownListener.onKeyDown(keyWord);
                }
            }
        }
    };

    /**
     * Last row picked in single-pick mode; hasSelectedChoice also writes it.
     */
    private View selectedView;

    /**
     * Returns the first selected row and, as a side effect, stores it in selectedView so the click
     * handler can reset it.
     */
    private boolean hasSelectedChoice() {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View choiceView = container.getChildAt(i);
            View choiceLayout = choiceView.findViewById(R.id.question_choice_item);
            if (choiceLayout != null && choiceLayout.isSelected()) {
                selectedView = choiceLayout;
                return true;
            }
        }
        return false;
    }

    /**
     * Concatenates tags in list order with no separator, so ["C", "A"] gives "CA".
     */
    private String joinTags(List<String> tags) {
        if (tags == null || tags.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String tag : tags) {
            sb.append(tag);
        }
        return sb.toString();
    }

    /**
     * Input record: text becomes the row label and tag, and detail is the rich text beside it.
     */
    public static class KeyBoardChoiceItem {
        public String text;
        public String detail;
    }
}
