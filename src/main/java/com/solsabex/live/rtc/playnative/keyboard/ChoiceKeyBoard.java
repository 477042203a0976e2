/*
 * Shows a vertical, scrollable list of answer choices and reports the code of the clicked choice.
 * The constructor builds the rows at once: each row is inflated from a layout, tagged with its
 * ChoiceInfo code, labelled with the label or else the code, and given a shared click listener.
 * Clicking a row clears the previous selection, marks the clicked row with white text and passes
 * its code to the key-down listener if one is set. setAnswer can pre-select rows by code without
 * recording them in selectedView, so the click handler falls back to scanning the rows for one
 * already selected.
 */
package com.solsabex.live.rtc.playnative.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.solsabex.live.rtc.R;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardView;

import java.util.List;

public class ChoiceKeyBoard extends KeyBoardView {
    private ScrollView scrollView;
    private LinearLayout listContainer;
    private Context mContext;
    private List<ChoiceInfo> choices;
    /**
     * The last clicked row. It is only assigned by the click handler and by findSelectedItem, and
     * stays null until one of them runs.
     */
    private View selectedView;
    /**
     * Null until setKeyDownListener is called, so clicks before that select rows but report
     * nothing.
     */
    private IKeyBoardView.KeyDownListener keyDownListener;

    public ChoiceKeyBoard(Context context, List<ChoiceInfo> choices) {
        super(context);
        mContext = context;
        this.choices = choices;
        // Rows are built during construction, so getView returns a filled ScrollView with no extra
        // setup call.
        populateItems();
    }

    private void populateItems() {
        scrollView = new ScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        listContainer = new LinearLayout(mContext);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        // With null or empty choices, listContainer is never added to scrollView, so getView
        // returns an empty ScrollView and setAnswer finds zero rows.
        if (choices != null && !choices.isEmpty()) {
            int count = choices.size();
            for (int i = 0; i < count; i++) {
                ChoiceInfo info = choices.get(i);
                View child = View.inflate(mContext, R.layout.push_question_choice_item, null);
                LinearLayout itemLayout = (LinearLayout) child.findViewById(R.id.question_choice_item);
                // The code stored here is what setAnswer matches and what the click handler sends
                // to the listener, whether or not a label is shown.
                itemLayout.setTag(info.code);
                TextView choiceView = (TextView) itemLayout.findViewById(R.id.choice);
                if (!TextUtils.isEmpty(info.label)) {
                    choiceView.setText(info.label);
                } else {
                    choiceView.setText(info.code);
                }
                ((QuestionTextView) itemLayout.findViewById(R.id.choice_detail)).getBuilder(info.content).setQuestionId("" + i).setEnabled(true).build();
                itemLayout.setOnClickListener(itemClickListener);
                itemLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Spacing, in Const.DP_1 units: the first row has no top margin, and every later
                // row has a gap of 10 above it. With three choices the top margins are 0, 10, 10.
                if (i == 0) {
                    params.topMargin = 0 * Const.DP_1;
                } else{
                    params.topMargin = 10 * Const.DP_1;
                }
                params.leftMargin = 20 * Const.DP_1;
                params.rightMargin = 20 * Const.DP_1;
                // Only the last row gets a bottom margin of 20. A single choice is both first and
                // last, so it gets top 0 and bottom 20.
                if (i == choices.size() - 1) {
                    params.bottomMargin = 20 * Const.DP_1;
                }
                listContainer.addView(child, params);
            }
            scrollView.addView(listContainer);
        }
    }

    @Override
    public View getView() {
        // Never null after construction, because populateItems always creates scrollView, even
        // when there are no choices.
        return scrollView;
    }

    @Override
    public void setKeyDownListener(IKeyBoardView.KeyDownListener listener) {
        keyDownListener = listener;
    }

    /**
     * Marks every row whose code equals answer as selected with white text. Other rows are left as
     * they are, and selectedView is not updated.
     */
    public void setAnswer(String answer) {
        // A null or empty answer leaves the current selection untouched.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        int count = listContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = listContainer.getChildAt(i);
            LinearLayout item = (LinearLayout) child.findViewById(R.id.question_choice_item);
            // Reads the code stored as the tag in populateItems; TextUtils.equals also matches
            // when both values are null.
            String choice = (String) item.getTag();
            if (TextUtils.equals(answer, choice)) {
                TextView text = (TextView) item.findViewById(R.id.choice);
                text.setTextColor(Color.WHITE);
                item.setSelected(true);
            }
        }
    }

    /**
     * Keeps at most one row selected through clicks. It relies on selectedView, or on
     * findSelectedItem after setAnswer, to know which row to clear.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reset the previously selected item before selecting the clicked one
            if ((selectedView == null || selectedView == v) && !findSelectedItem()) {
                v.setSelected(true);
                ((TextView) v.findViewById(R.id.choice)).setTextColor(Color.WHITE);
            } else {
                // Restores the unselected backgrounds and text color before the clicked row is
                // selected; if selectedView is v, v gets these resets and is then reselected.
                selectedView.setBackgroundResource(R.drawable.push_item_btn_bg);
                selectedView.findViewById(R.id.choice).setBackgroundResource(R.drawable.push_item_text_btn_bg);
                selectedView.setSelected(false);
                ((TextView) selectedView.findViewById(R.id.choice)).setTextColor(mContext.getResources().getColor(R.color.color_4e5577));
                v.setSelected(true);
                ((TextView) v.findViewById(R.id.choice)).setTextColor(Color.WHITE);

            }
            // Recorded so the next click can clear this row without scanning the list.
            selectedView = v;
            // The listener receives the ChoiceInfo code set as the tag in populateItems, not the
            // displayed label.
            String tag = (String) v.getTag();
            if (keyDownListener != null) {
                keyDownListener.onKeyDown(tag);
            }
        }
    };

    /**
     * Returns true for the first row found selected and, as a side effect, stores that row in
     * selectedView for the click handler.
     */
    private boolean findSelectedItem() {
        int count = listContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = listContainer.getChildAt(i);
            View item = child.findViewById(R.id.question_choice_item);
            if (item != null) {
                if (item.isSelected()) {
                    // Later selected rows are not visited once the first one is found.
                    selectedView = item;
                    return true;
                }
            }
        }
        return false;
    }
}
