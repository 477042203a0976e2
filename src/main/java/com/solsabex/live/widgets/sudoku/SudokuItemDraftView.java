/*
 * Shows the pencil-mark grid inside one cell: a table of small text views, each tagged with its
 * 1-based position as a string. The owning cell calls createDraftViews once it knows the grid
 * size. Single marks are then toggled by value, and the whole set can be saved to and restored
 * from a comma-joined string. Every lookup finds its slot through findViewWithTag, so a mark's
 * text and its slot tag are the same string.
 */
package com.solsabex.live.widgets.sudoku;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solsabex.live.rtc.R;

/**
 * 草稿视图
 */
public class SudokuItemDraftView extends FrameLayout {

    private Context context;
    private TableLayout tableLayout;

    /**
     * Number of slots made by createDraftViews. Every loop below runs over tags "1" to draftCount.
     */
    private int draftCount;

    public SudokuItemDraftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SudokuItemDraftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.sudoku_draft_item_view, this);
        tableLayout = (TableLayout) findViewById(R.id.tabLayout);
    }

    /**
     * 创建草稿视图{@link TextView}，一共draftCount个
     * @param draftCount 要创建的草稿的数量
     */
    public void createDraftViews(int draftCount) {
        int color = context.getResources().getColor(R.color.color_fec603);
        this.draftCount = draftCount;
        int cellCount;
        // A 4-slot cell is laid out as 2x2. Any other count uses rows of three, so 6 gives 2 rows
        // and 9 gives 3 rows.
        if (draftCount == 4) {
            cellCount = 2;
        } else {
            cellCount = 3;
        }
        TableRow tableRow = null;
        for (int i = 0; i < draftCount; i++) {
            // At i = 0 this is always true, so a row exists before the first text view is added.
            if (i % cellCount == 0) {
                tableRow = new TableRow(context);
                tableLayout.addView(tableRow);
            }
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,7.5f);
            textView.setTextColor(color);
            textView.setGravity(Gravity.CENTER);
            textView.getPaint().setFakeBoldText(true);
            // The tag is the mark's own text, so the mark "3" always goes to the third slot.
            textView.setTag(String.valueOf(i + 1));
            tableRow.addView(textView);
        }
    }

    /**
     * 设置单个草稿内容，如果已经存在，那么该草稿被移除
     * @param draft 草稿内容
     */
    public void setDraftContent(String draft) {
        if (TextUtils.isEmpty(draft)) {
            return;
        }
        // The draft value itself is the tag being searched for. A value with no matching slot
        // finds nothing, and the call does nothing.
        View childView = findViewWithTag(draft);
        if (childView instanceof TextView) {
            TextView textView = (TextView) childView;
            // Entering the same mark twice clears it again, so this works as a toggle.
            if (TextUtils.equals(textView.getText(), draft)) {
                textView.setText("");
            } else {
                textView.setText(draft);
            }
        }
    }

    /**
     * 批量更新草稿内容，以逗号隔开
     * 
     * @param content 以逗号隔开的草稿内容
     */
    public void setAllDraftContent(String content) {
        // A null or empty string leaves the current marks unchanged and does not clear them.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Position i in the list fills slot i+1. split drops trailing empty fields, so ",2,,"
        // yields ["", "2"] and slots 3 and 4 fall into the blanking branch.
        String[] split = content.split(",");
        int length = split.length;
        for (int i = 0; i < draftCount; i++) {
            View childView = findViewWithTag(String.valueOf(i + 1));
            if (i < length) {
                ((TextView) childView).setText(split[i]);
            } else {
                ((TextView) childView).setText("");
            }
        }
    }

    public void clearDrafts() {
        for (int i = 0; i < draftCount; i++) {
            View childView = findViewWithTag(String.valueOf(i + 1));
            if (childView instanceof TextView) {
                TextView textView = (TextView) childView;
                textView.setText("");
            }
        }
    }

    /**
     * Returns true only if every slot has empty text; with zero slots it is true.
     */
    public boolean isDraftEmpty() {
        for (int i = 0; i < draftCount; i++) {
            View childView = findViewWithTag(String.valueOf(i + 1));
            if (childView instanceof TextView) {
                TextView textView = (TextView) childView;
                if (!TextUtils.isEmpty(textView.getText())) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Always writes draftCount fields with draftCount-1 commas, using empty fields for blank
     * slots. For example, 4 slots with only slot 2 set give ",2,,", which setAllDraftContent reads
     * back to the same state.
     */
    public String getAllDraftContent() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < draftCount; i++) {
            TextView childView = (TextView) findViewWithTag(String.valueOf(i + 1));
            String text = childView.getText().toString();
            if (TextUtils.isEmpty(text)) {
                builder.append("");
            } else {
                builder.append(text);
            }
            if (i != draftCount - 1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }
}
