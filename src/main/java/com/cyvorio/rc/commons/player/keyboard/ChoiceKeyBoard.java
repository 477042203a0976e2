/*
 * Builds a vertical list of choice rows from KeyBoardChoiceItem entries and reports picks to a
 * KeyDownListener. Each row is tagged with its item value. The shared click listener works in one
 * of two ways: it toggles rows and reports the sorted join of the selected tags, or it keeps one
 * row selected and reports that row's value, optionally marking a pick that differs from
 * rightAnswer. selectedView and selectedTags hold the selection state, which clearSelection resets
 * and selectFromJson adds to.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceKeyBoard implements IKeyBoardView {
    private KeyDownListener keyDownListener;
    private LinearLayout container;
    private Context context;
    private List<KeyBoardChoiceItem> items;
    private boolean highlightEnabled;
    /**
     * Checked with String.contains, so a row is disabled when its value appears anywhere in this
     * string; for example, "AC" disables rows A and C.
     */
    private String disabledTags;
    private String rightAnswer;

    /**
     * value is the row tag and the reported answer, label is the shown option text (value is shown
     * when label is empty), and detailText is the rich text rendered beside it.
     */
    public static class KeyBoardChoiceItem {
        public String value;
        public String label;
        public String detailText;
    }

    /**
     * True keeps one row selected at a time and false lets rows toggle independently; the
     * constructor sets it from its savedCheck argument.
     */
    private boolean singleSelect = true;
    /**
     * Holds tags in click order with no duplicates; only the multi-select branch adds to it.
     */
    private List<String> selectedTags = new ArrayList<String>();

    protected ChoiceKeyBoard(Context context, List<KeyBoardChoiceItem> items, boolean savedCheck,
                             String disabledTags, String rightAnswer) {
        this.context = context;
        this.items = items;
        this.singleSelect = savedCheck;
        this.disabledTags = disabledTags;
        this.rightAnswer = rightAnswer;
        // Runs inside the constructor, so container exists as soon as the object does.
        buildItems();
    }

    private void buildItems() {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        // Null or empty items leave an empty container rather than a null one, so getView and the
        // row loops still work.
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            final KeyBoardChoiceItem item = items.get(i);
            View itemView = View.inflate(context, R.layout.question_choice_item, null);
            final LinearLayout itemLayout = (LinearLayout) itemView.findViewById(R.id.question_choice_item);
            itemLayout.setTag(item.value);
            TextView optionTV = (TextView) itemLayout.findViewById(R.id.choice);
            if (!TextUtils.isEmpty(item.label)) {
                optionTV.setText(item.label);
            } else {
                optionTV.setText(item.value);
            }
            View coverView = itemView.findViewById(R.id.cover);

            QuestionTextView detailText = (QuestionTextView) itemLayout.findViewById(
                    R.id.choice_detail);
            // The detail text is tagged with the row index as a string and built as editable.
            detailText.getBuilder(item.detailText).setTag("" + i).setEditable(true).build();

            // Disabled rows show the cover view and a grey label, and because setEnabled(false) is
            // applied, their clicks do not reach itemClickListener.
            if (!TextUtils.isEmpty(disabledTags) && disabledTags.contains(item.value)) {
                itemLayout.setEnabled(false);
                coverView.setVisibility(View.VISIBLE);
                optionTV.setTextColor(0xFFB6C6D4);
            }

            itemLayout.setOnClickListener(itemClickListener);
            itemLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            // The first row gets a 20dp top margin and the others 10dp, and the last row gets a
            // 20dp bottom margin; a single item gets both 20dp margins.
            if (i == 0) {
                params.topMargin = 20 * Const.DP_1;
            } else {
                params.topMargin = 10 * Const.DP_1;
            }
            if (i == items.size() - 1) {
                params.bottomMargin = 20 * Const.DP_1;
            }
            container.addView(itemView, params);
        }
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void setKeyDownListener(KeyDownListener listener) {
        keyDownListener = listener;
    }

    public void setHighlightEnabled(boolean flag) {
        highlightEnabled = flag;
    }

    /**
     * Finds the first row already marked selected and caches it in selectedView as a side effect,
     * which lets the single-select branch restyle a selection it did not make, such as one set by
     * selectFromJson.
     */
    private boolean hasSelectedItem() {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemLL = container.getChildAt(
                    i).findViewById(R.id.question_choice_item);
            if (itemLL != null && itemLL.isSelected()) {
                selectedView = itemLL;
                return true;
            }
        }
        return false;
    }

    private View selectedView;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!singleSelect) {
                if (v.isSelected()) {
                    v.setBackgroundResource(R.drawable.item_btn_bg);
                    v.findViewById(R.id.choice).setBackgroundResource(R.drawable.item_text_btn_bg);
                    v.setSelected(false);
                    ((TextView) v.findViewById(R.id.choice)).setTextColor(0xFF44CDFC);
                    ((TextView) v.findViewById(R.id.choice)).setTextColor(context.getResources().getColor(R.color.color_5ebaff));
                    String tag = (String) v.getTag();
                    if (selectedTags.contains(tag)) {
                        selectedTags.remove(tag);
                    }
                } else {
                    v.setSelected(true);
                    ((TextView) v.findViewById(R.id.choice)).setTextColor(0xFFFFFFFF);
                    String tag = (String) v.getTag();
                    if (!selectedTags.contains(tag)) {
                        selectedTags.add(tag);
                    }
                }

                if (keyDownListener != null) {
                    // joinTags concatenates in click order, so picking B and then A gives "BA",
                    // and that string passes through StringUtils.sortChars before it reaches the
                    // listener.
                    String currentaAnser = StringUtils.sortChars(joinTags(selectedTags));
                    keyDownListener.onKeyDown(currentaAnser);
                }

            } else {
                // Evaluated as (selectedView != null && selectedView != v) || hasSelectedItem().
                // When the first part is false, the scan runs and may fill selectedView from a
                // selected row, which is restyled before v is selected; clicking the current row
                // again restyles it and then selects it once more.
                if (selectedView != null && selectedView != v || hasSelectedItem()) {
                    selectedView.setBackgroundResource(R.drawable.item_btn_bg);
                    selectedView.findViewById(R.id.choice).setBackgroundResource(R.drawable.item_text_btn_bg);
                    selectedView.setSelected(false);
                    ((TextView) selectedView.findViewById(R.id.choice)).setTextColor(context.getResources().getColor(
                            R.color.color_5ebaff));
                }

                v.setSelected(true);
                ((TextView) v.findViewById(R.id.choice)).setTextColor(0xFFFFFFFF);

                selectedView = v;

                String answer = (String) v.getTag();

                // With highlighting on, a pick whose tag differs from rightAnswer gets the
                // wrong-answer backgrounds, and a matching pick keeps its current background.
                if (highlightEnabled) {
                    if (!TextUtils.equals(answer, rightAnswer)) {
                        v.setBackgroundResource(R.drawable.bg_corner_left_stroke_8_fa6d3a);
                        v.findViewById(R.id.choice).setBackgroundResource(R.drawable.bg_corner_left_8_fa6d3a);
                    }
                }

                if (keyDownListener != null) {
                    // Reports only the clicked row's value, with no joining.
                    keyDownListener.onKeyDown(answer);
                }
            }
        }
    };

    /**
     * Resets the styling of every row and empties selectedTags.
     */
    public void clearSelection() {
        selectedView = null;
        selectedTags.clear();
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemLL = container.getChildAt(i).findViewById(R.id.question_choice_item);
            if (itemLL != null) {
                itemLL.setSelected(false);
                itemLL.setBackgroundResource(R.drawable.item_btn_bg);
                itemLL.findViewById(R.id.choice).setBackgroundResource(R.drawable.item_text_btn_bg);
                itemLL.setSelected(false);
                ((TextView) itemLL.findViewById(R.id.choice)).setTextColor(
                        context.getResources().getColor(R.color.color_5ebaff));
            }
        }
    }

    /**
     * Concatenates with no separator and returns "" for a null or empty list.
     */
    private String joinTags(List<String> selectedTags) {
        if (selectedTags == null || selectedTags.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String tag : selectedTags) {
            builder.append(tag);
        }

        return builder.toString();
    }

    /**
     * Reads a JSON array of objects that carry a "choice" field and selects the row whose tag
     * equals the last entry's choice. A parse error keeps whatever value was read before it.
     * Nothing is cleared first, and selectedView and selectedTags are not updated.
     */
    public void selectFromJson(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }

        String answer = "";
        try {
            JSONArray answerAry = new JSONArray(info);
            for (int j = 0; j < answerAry.length(); j++) {
                JSONObject answerOption = (JSONObject) answerAry.opt(j);
                String option = answerOption.getString("choice");
                answer = option;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout itemLL = (LinearLayout) container.getChildAt(i).findViewById(R.id.question_choice_item);
            String tag = (String) itemLL.getTag();
            if (TextUtils.equals(answer, tag)) {
                ((TextView) itemLL.findViewById(R.id.choice)).setTextColor(0xFFFFFFFF);
                itemLL.setSelected(true);
            }
        }
    }
}
