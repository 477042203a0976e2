/*
 * Lays out a sudoku grid of SudokuItemView cells inside this layout and keeps the editing state
 * behind it: the selected cell, the indexes of cells the user may fill, and an undo stack of
 * SudokuOperationData. setSudokuData builds the cells and divider lines from SudokuData and must
 * run after this view is measured. onItemClick then tracks the selected cell together with its
 * row, column and box lists. Entry, clearing, hints and draft notes act on the selected cell,
 * while undo and clearAllBlanks act on cells by index, and each of them returns or takes digits
 * through the data's addNumber and subNumber. getSubmitMessage scores the remaining blanks against
 * answerList and packs the result into a SubmitAIClassQuestionSendMessage.
 */
package com.solsabex.live.widgets.sudoku;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.live.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.bean.SubmitAIClassQuestionSendMessage;
import com.solsabex.live.bean.sudoku.SudokuData;
import com.solsabex.live.bean.sudoku.SudokuItemData;
import com.solsabex.live.bean.sudoku.SudokuOperationData;
import com.solsabex.live.rtc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SudokuView extends RelativeLayout implements SudokuItemView.SudokuItemClickListener {
    private Context context;
    /**
     * Cells per row, copied from the data's type; the divider code handles 4, 6 and 9 explicitly
     * and treats any other value like 4.
     */
    private int columnCount;
    private SudokuData sudokuData;
    private int padding;
    private List<SudokuItemView> itemViews;
    /**
     * Cells related to the current selection: they are passed to SudoKuUtils in onItemClick and
     * refreshRelatedItems, and handed back to resetItems before the selection moves.
     */
    private List<SudokuItemView> rowItems;
    private List<SudokuItemView> columnItems;
    private List<SudokuItemView> blockItems;
    private SudokuItemView selectedItem;
    private int cellSize;
    /**
     * showList indexes of the cells that were writable when the grid was built; giveTip removes a
     * hinted cell, so clearAllBlanks and getSubmitMessage then skip it.
     */
    private List<Integer> blankIndexes = new ArrayList<>();
    /**
     * Undo history; each entry holds a cell index and either the number it received or a snapshot
     * of all its draft notes.
     */
    private Stack<SudokuOperationData> operationStack = new Stack<>();

    public SudokuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SudokuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        padding = UIUtils.dip2px(context, 2);
        setPadding(padding, padding, padding, padding);
    }

    public void setSudokuData(SudokuData sudokuData) {
        // Null or empty data leaves the current board untouched.
        if (sudokuData == null || sudokuData.isEmpty()) {
            return;
        }

        this.sudokuData = sudokuData;
        this.columnCount = this.sudokuData.type;

        // Resets every piece of state, including the undo entries, so nothing from the previous
        // puzzle survives.
        removeAllViews();
        selectedItem = null;
        blankIndexes.clear();
        clearOperations();

        List<String> sudokuList = this.sudokuData.showList;
        int itemCount = sudokuList.size();
        itemViews = new ArrayList<>(itemCount);
        rowItems = new ArrayList<>(columnCount);
        columnItems = new ArrayList<>(columnCount);
        blockItems = new ArrayList<>(columnCount);
        // Uses the measured width, so the view must have been measured first; before that the
        // width is 0 and cellSize comes out zero or negative.
        int viewWidth = getMeasuredWidth() - padding * 2;
        // Rounds to the nearest pixel: a 902 px inner width over 9 columns gives 100.22 + 0.5,
        // which truncates to 100.
        cellSize = (int) (viewWidth * 1.0f / columnCount + 0.5);

        int row = 0;
        int actionBarHeight = 0;
        int leftMargin = 0;
        for (int i = 0; i < itemCount; i++) {
            // Cells are placed by margins in reading order. Each time i reaches a new multiple of
            // columnCount, the top offset grows by one cell and the left offset returns to 0; with
            // 9 columns, for example, i = 10 lands in row 1, column 1 at (cellSize, cellSize).
            if (i % columnCount == 0 && i != 0) {
                row++;
                actionBarHeight += cellSize;
                leftMargin = 0;
            }

            SudokuItemData sudokuItemData = new SudokuItemData(sudokuList.get(i), row, i % columnCount, i, columnCount);
            // Each writable cell is remembered as a blank, and the answer at the same index is
            // passed to addNumber, so answerList must be at least as long as showList.
            if (sudokuItemData.isWriteAble) {
                blankIndexes.add(i);
                this.sudokuData.addNumber(this.sudokuData.answerList.get(i));
            }

            SudokuItemView sudokuItemView = new SudokuItemView(context);
            LayoutParams layoutParams = new LayoutParams(cellSize, cellSize);
            layoutParams.setMargins(leftMargin, actionBarHeight, 0, 0);
            sudokuItemView.setLayoutParams(layoutParams);
            sudokuItemView.setData(sudokuItemData);
            sudokuItemView.setType(columnCount);

            sudokuItemView.setSudokuItemClickListener(this);
            addView(sudokuItemView);
            itemViews.add(sudokuItemView);

            leftMargin += cellSize;
        }

        // Dividers are added after the cells, so they are drawn on top of them.
        addVerticalDividers();
        addHorizontalDividers();
    }

    private void addVerticalDividers() {
        int measuredHeight = getMeasuredHeight();
        // Draws columnCount - 1 lines; lines on box edges are 4 px wide and the rest 2 px, for
        // example after columns 3 and 6 with 9 columns, and after column 3 with 6.
        for (int i = 0; i < columnCount - 1; i++) {
            View view = new View(context);
            view.setBackgroundResource(R.color.color_cfeafb);
            LayoutParams layoutParams;
            if (columnCount == 4) {
                if (i == 1) {
                    layoutParams = new LayoutParams(4, measuredHeight);
                } else {
                    layoutParams = new LayoutParams(2, measuredHeight);
                }
            } else if (columnCount == 6) {
                if (i == 2) {
                    layoutParams = new LayoutParams(4, measuredHeight);
                } else {
                    layoutParams = new LayoutParams(2, measuredHeight);
                }
            } else if (columnCount == 9) {
                if (i == 2 || i == 5) {
                    layoutParams = new LayoutParams(4, measuredHeight);
                } else {
                    layoutParams = new LayoutParams(2, measuredHeight);
                }
            } else {
                if (i == 1) {
                    layoutParams = new LayoutParams(4, measuredHeight);
                } else {
                    layoutParams = new LayoutParams(2, measuredHeight);
                }
            }

            // Centres each line on its boundary: with cellSize 100, the 4 px line after the third
            // column starts at 300 - 2 = 298.
            layoutParams.setMargins(cellSize * (i + 1) - layoutParams.width / 2, 0, 0, 0);
            view.setLayoutParams(layoutParams);
            addView(view);
        }
    }

    private void addHorizontalDividers() {
        int measuredWidth = getMeasuredWidth();
        for (int i = 0; i < columnCount - 1; i++) {
            View view = new View(context);
            view.setBackgroundResource(R.color.color_cfeafb);
            LayoutParams layoutParams;
            if (columnCount == 4) {
                if (i == 1) {
                    layoutParams = new LayoutParams(measuredWidth, 4);
                } else {
                    layoutParams = new LayoutParams(measuredWidth, 2);
                }
            } else if (columnCount == 6) {
                // With 6 columns the boxes are two rows tall, so the thick horizontal lines fall
                // after rows 2 and 4, while the thick vertical line falls after column 3.
                if (i == 1 || i == 3) {
                    layoutParams = new LayoutParams(measuredWidth, 4);
                } else {
                    layoutParams = new LayoutParams(measuredWidth, 2);
                }
            } else if (columnCount == 9) {
                if (i == 2 || i == 5) {
                    layoutParams = new LayoutParams(measuredWidth, 4);
                } else {
                    layoutParams = new LayoutParams(measuredWidth, 2);
                }
            } else {
                if (i == 1) {
                    layoutParams = new LayoutParams(measuredWidth, 4);
                } else {
                    layoutParams = new LayoutParams(measuredWidth, 2);
                }
            }

            // Horizontal lines start at the boundary rather than being centred on it.
            layoutParams.setMargins(0, cellSize * (i + 1), 0, 0);
            view.setLayoutParams(layoutParams);
            addView(view);
        }
    }

    @Override
    public void onItemClick(SudokuItemView view, SudokuItemData data) {
        // Tapping the already selected cell changes nothing.
        if (selectedItem == view) {
            return;
        }

        // The old selection and its row, column and box highlights are cleared before the lists
        // are refilled for the new cell.
        if (selectedItem != null) {
            selectedItem.resetState();
        }

        SudoKuUtils.resetItems(blockItems);
        SudoKuUtils.resetItems(rowItems);
        SudoKuUtils.resetItems(columnItems);

        selectedItem = view;
        selectedItem.showSelectedBackground();

        SudokuItemData sudokuItemData = selectedItem.getSudokuItemData();
        SudoKuUtils.collectBoxItems(itemViews, sudokuItemData, columnCount, blockItems);
        SudoKuUtils.collectRowItems(itemViews, sudokuItemData, columnCount, rowItems);
        SudoKuUtils.collectColumnItems(itemViews, sudokuItemData, columnCount, columnItems);
    }

    public void setContent(String content) {
        if (selectedItem == null) {
            ToastUtils.showToast(context, "请先选择一个格子");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            return;
        }

        SudokuItemData sudokuItemData = selectedItem.getSudokuItemData();
        // Writing the same value again is ignored, so it neither returns a digit nor adds an undo
        // entry.
        if (TextUtils.equals(sudokuItemData.content, content)) {
            return;
        }

        // The cell's previous content goes back through addNumber before it is overwritten.
        sudokuData.addNumber(sudokuItemData.content);
        selectedItem.setContent(content);
        recordOperation(selectedItem, content);
        refreshRelatedItems();
    }

    public String clearSelectedNumber() {
        // Returns "" whenever nothing is removed: no selection, an empty cell, or a prefilled
        // cell.
        if (!hasSelection()) {
            ToastUtils.showToast(context, "请先选中所要操作的宫格");

            return "";
        }

        if (selectedItem.isContentEmpty()) {
            return "";
        }

        if (!selectedItem.isWriteAble()) {
            ToastUtils.showToast(context, "不能清除预先填好的数字");
            return "";
        }

        // Removes the number, returns it through addNumber, and records an entry with empty
        // content, which undo treats as a clear.
        String content = selectedItem.takeContent();
        sudokuData.addNumber(content);
        refreshRelatedItems();
        recordOperation(selectedItem, "");

        return content;
    }

    public void clearSelection() {
        if (selectedItem == null) {
            return;
        }
        selectedItem.resetState();
        selectedItem = null;

        SudoKuUtils.resetItems(blockItems);
        SudoKuUtils.resetItems(rowItems);
        SudoKuUtils.resetItems(columnItems);
    }

    public boolean hasEditableSelection() {
        return selectedItem != null && selectedItem.isWriteAble();
    }

    public boolean hasSelection() {
        return selectedItem != null;
    }

    public void giveTip() {
        if (selectedItem == null) {
            ToastUtils.showToast(context, "请先选中所要操作的宫格");
            return;
        }

        if (!sudokuData.hasTips()) {
            ToastUtils.showToast(context, "提示数量已经用完");
            return;
        }

        if (!selectedItem.isWriteAble()) {
            ToastUtils.showToast(context, "不能对预先填好的数字提示");
            return;
        }

        SudokuItemData sudokuItemData = selectedItem.getSudokuItemData();
        // Checks the cell's index against answerList before reading its answer.
        if (sudokuItemData == null || sudokuItemData.number < 0 || sudokuData.answerList.size() <= sudokuItemData.number) {
            return;
        }

        String answer = sudokuData.answerList.get(sudokuItemData.number);
        // A hint is refused when hasNumber reports that the answer digit is not available.
        if (!sudokuData.hasNumber(answer)) {
            ToastUtils.showToast(context, "答案数字已被用完");
            return;
        }

        // The cast makes this remove the value rather than the element at that position; the
        // hinted cell then stops counting as a blank.
        blankIndexes.remove((Integer) sudokuItemData.number);

        // If the cell already holds the answer, no digit moves; otherwise its old content is
        // returned and the answer digit is taken.
        if (!TextUtils.equals(sudokuItemData.content, answer)) {
            sudokuData.addNumber(sudokuItemData.content);
            sudokuData.subNumber(answer);
        }

        // A tip is spent even when the cell already held the right answer.
        sudokuData.subTipsCount();
        selectedItem.setTips(answer);
        refreshRelatedItems();
    }

    /**
     * Refills the related-cell lists for the selected cell only, whichever cell was changed.
     */
    private void refreshRelatedItems() {
        if (selectedItem == null) {
            return;
        }

        SudokuItemData sudokuItemData = selectedItem.getSudokuItemData();
        SudoKuUtils.collectBoxItems(itemViews, sudokuItemData, columnCount, blockItems);
        SudoKuUtils.collectRowItems(itemViews, sudokuItemData, columnCount, rowItems);
        SudoKuUtils.collectColumnItems(itemViews, sudokuItemData, columnCount, columnItems);
    }

    public void clearAllBlanks() {
        int itemCount = itemViews.size();
        // Entries out of range are skipped; each remaining blank loses its number and drafts, and
        // the number goes back through addNumber.
        for (Integer index : blankIndexes) {
            if (index < 0 || index >= itemCount) {
                continue;
            }

            SudokuItemView sudokuItemView = itemViews.get(index);
            String content = sudokuItemView.takeContent();
            sudokuItemView.clearDraft();
            sudokuData.addNumber(content);
        }

        refreshRelatedItems();
        // The undo history is emptied, so no earlier step can be undone after this.
        clearOperations();
    }

    public void toggleDraft() {
        if (selectedItem == null) {
            ToastUtils.showToast(context, "请先选中所要操作的宫格");
            return;
        }

        if (!selectedItem.isWriteAble()) {
            ToastUtils.showToast(context, "不能对预先填好的数字开启草稿模式");
            return;
        }

        // Turning draft mode on first clears any placed number through clearSelectedNumber, which
        // also records an undo entry for it.
        if (selectedItem.isDraftMode()) {
            selectedItem.disableDraftMode();
        } else {
            clearSelectedNumber();
            selectedItem.enableDraftMode();
        }
    }

    public boolean isDraftMode() {
        return selectedItem != null && selectedItem.isDraftMode();
    }

    public void setDraftContent(String number) {
        if (selectedItem == null) {
            return;
        }

        // Each call pushes a snapshot of all the cell's draft notes, which undo can restore.
        selectedItem.setDraftContent(number);
        recordDraftOperation(selectedItem);
    }

    public SubmitAIClassQuestionSendMessage getSubmitMessage() {
        SubmitAIClassQuestionSendMessage submitAIClassQuestionSendMessage = new SubmitAIClassQuestionSendMessage();

        // Hinted cells were removed from blankIndexes, so totalBlank counts only the cells left
        // for the user.
        int totalBlank = blankIndexes.size();
        List<String> answerList = sudokuData.answerList;
        int rightCount = 0;
        boolean isRight = true;
        // Each blank is checked against its answer; for example, 5 blanks with 3 matches give
        // blankRight 3, blankTotal 5 and isRight 0, and with no blanks left isRight stays 1.
        for (Integer index : blankIndexes) {
            SudokuItemView sudokuItemView = itemViews.get(index);
            SudokuItemData sudokuItemData = sudokuItemView.getSudokuItemData();
            String answer = answerList.get(index);
            if (TextUtils.equals(sudokuItemData.content, answer)) {
                rightCount++;
            } else {
                isRight = false;
                // Mismatches are written into sudokuData's own answerList, so the JSON sent as the
                // answer is the solution with each wrong blank replaced by the user's entry, or by
                // "" when the cell is empty.
                answerList.set(index, TextUtils.isEmpty(sudokuItemData.content) ? "" : sudokuItemData.content);
                sudokuItemView.showRepeatBackground();
            }
        }

        LogUtil.debug("ztzt", "answer：" + JSON.toJSONString(answerList));
        LogUtil.debug("ztzt", "rightCount：" + rightCount);
        LogUtil.debug("ztzt", "totalBlank：" + totalBlank);
        LogUtil.debug("ztzt", "isRight：" + isRight);
        submitAIClassQuestionSendMessage.setAnswer(JSON.toJSONString(answerList));
        submitAIClassQuestionSendMessage.setBlankRight(rightCount);
        submitAIClassQuestionSendMessage.setBlankTotal(totalBlank);
        submitAIClassQuestionSendMessage.setIsRight(isRight ? 1 : 0);

        return submitAIClassQuestionSendMessage;
    }

    /**
     * Entries are pushed after the change, so the top entry describes the most recently recorded
     * change.
     */
    private void recordOperation(SudokuItemView sudokuItemView, String content) {
        SudokuOperationData sudokuOperationData = new SudokuOperationData();
        sudokuOperationData.number = sudokuItemView.getSudokuItemData().number;
        sudokuOperationData.content = content;
        sudokuOperationData.isDraft = false;
        operationStack.push(sudokuOperationData);
    }

    private void recordDraftOperation(SudokuItemView sudokuItemView) {
        SudokuOperationData sudokuOperationData = new SudokuOperationData();
        sudokuOperationData.number = sudokuItemView.getSudokuItemData().number;
        sudokuOperationData.content = sudokuItemView.getAllDraftContent();
        sudokuOperationData.isDraft = true;
        LogUtil.debug("ztzt", "存储草稿 number：" + sudokuOperationData.number + " 草稿：" + sudokuOperationData.content);
        operationStack.push(sudokuOperationData);
    }

    public void undo() {
        SudokuOperationData sudokuOperationData = popOperation();
        if (sudokuOperationData == null) {
            ToastUtils.showToast(context, "已经没有上一步了");
            return;
        }

        boolean clearNumber = false;
        // The popped entry is undone: a draft entry clears that cell's drafts, a number entry
        // takes the number back out and returns it through addNumber, and an empty entry (a clear)
        // only sets clearNumber.
        if (sudokuOperationData.isDraft) {
            SudokuItemView sudokuItemView = itemViews.get(sudokuOperationData.number);
            sudokuItemView.clearDraft();
        } else {
            if (TextUtils.isEmpty(sudokuOperationData.content)) {
                clearNumber = true;
            } else {
                SudokuItemView sudokuItemView = itemViews.get(sudokuOperationData.number);
                SudokuItemData sudokuItemData = sudokuItemView.getSudokuItemData();
                LogUtil.debug("ztzt", "上一步操作 number：" + sudokuItemData.number + " content：" + sudokuItemData.content);
                String content = sudokuItemView.takeContent();
                sudokuData.addNumber(content);

                refreshRelatedItems();
            }
        }

        // The next entry is peeked, not popped, and reapplied to its cell. For example, setting
        // cell 5 to 3 and then clearing it leaves [5:"3", 5:""]; undo pops the clear, writes 3
        // back into cell 5, and, because clearNumber is set, takes 3 again with subNumber.
        SudokuOperationData secondSudokuOperationData = peekOperation();
        if (secondSudokuOperationData != null) {
            SudokuItemView sudokuItemView = itemViews.get(secondSudokuOperationData.number);
            if (secondSudokuOperationData.isDraft) {
                sudokuItemView.setAllDraftContent(secondSudokuOperationData.content);
            } else {
                sudokuItemView.setContent(secondSudokuOperationData.content);
                if (clearNumber) {
                    sudokuData.subNumber(secondSudokuOperationData.content);
                }
            }
            refreshRelatedItems();
        }
    }

    /**
     * Returns null on an empty stack instead of letting Stack.pop throw EmptyStackException.
     */
    private SudokuOperationData popOperation() {
        if (operationStack.empty()) {
            return null;
        }
        return operationStack.pop();
    }

    private SudokuOperationData peekOperation() {
        if (operationStack.empty()) {
            return null;
        }

        return operationStack.peek();
    }

    public void clearOperations() {
        operationStack.clear();
    }
}
