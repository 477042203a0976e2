/*
 * One cell of the puzzle board. It shows a value, a text colour that tells writable from fixed
 * cells, a background that marks selection and conflicts, and a pencil-mark overlay. The cell
 * holds its SudokuItemData by reference, so setContent, takeContent and setTips change the
 * caller's object directly. Clicks go through a single-click listener to SudokuItemClickListener.
 * SudoKuUtils calls isSameNumber, isSameContent and the show*Background methods to paint related
 * cells, and resetState to undo that.
 */
package com.solsabex.live.widgets.sudoku;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.live.bean.sudoku.SudokuItemData;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;

/**
 * 单个数独格子
 */
public class SudokuItemView extends RelativeLayout {

    private Context context;
    private int writeAbleColor;
    private int fixedColor;
    private int whiteColor;
    private TextView textView;
    private SudokuItemDraftView draftView;
    private SudokuItemData sudokuItemData;

    /**
     * Grid side length, also used as the number of pencil-mark slots.
     */
    private int type;

    /**
     * 0 means draft mode is off and 1 means it is on. Only enableDraftMode and disableDraftMode
     * change it.
     */
    private int draftMode = 0;
    private SudokuItemClickListener clickListener;

    public SudokuItemView(Context context) {
        super(context);
        init(context);
    }

    public SudokuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SudokuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.sudoku_item_view, this);
        textView = (TextView) findViewById(R.id.text);
        draftView = (SudokuItemDraftView) findViewById(R.id.draftItemView);
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                handleClick();
            }
        });
        writeAbleColor = context.getResources().getColor(R.color.color_fec603);
        fixedColor = context.getResources().getColor(R.color.color_4b76a2);
        whiteColor = context.getResources().getColor(R.color.color_ffffff);
    }

    /**
     * Side 4 uses 23sp text, 6 uses 20sp, and anything else uses 16sp. The draft overlay gets one
     * slot per possible value.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 4) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        } else if (type == 6) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        draftView.createDraftViews(this.type);
    }

    /**
     * A null argument keeps the previous data. Cells for which isX is true show no text even
     * though their content is kept.
     */
    public void setData(SudokuItemData sudokuItemData) {
        if (sudokuItemData == null) {
            return;
        }
        this.sudokuItemData = sudokuItemData;
        if (this.sudokuItemData.isX()) {
            textView.setText("");
        } else {
            textView.setText(this.sudokuItemData.content);
        }
        if (this.sudokuItemData.isWriteAble) {
            textView.setTextColor(writeAbleColor);
        } else {
            textView.setTextColor(fixedColor);
        }
    }

    /**
     * isX cells show a toast and are never reported. The listener fires only when both a listener
     * and data are set.
     */
    private void handleClick() {
        if (sudokuItemData != null && sudokuItemData.isX()) {
            ToastUtils.showShortToast(context, "不能选中当前格子");
            return;
        }
        if (clickListener != null && sudokuItemData != null) {
            clickListener.onItemClick(this, sudokuItemData);
        }
    }

    public SudokuItemData getSudokuItemData() {
        return sudokuItemData;
    }

    public boolean isContentEmpty() {
        if (sudokuItemData == null || TextUtils.isEmpty(sudokuItemData.content)) {
            return true;
        }
        return false;
    }

    /**
     * 设置点击事件
     * 
     * @param clickListener 点击监听
     */
    public void setSudokuItemClickListener(SudokuItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 重置数独条目的状态：恢复背景色至未选中状态
     */
    public void resetState() {
        // Without data nothing changes, including draft mode.
        if (sudokuItemData != null) {
            if (sudokuItemData.isWriteAble) {
                textView.setTextColor(writeAbleColor);
            } else {
                textView.setTextColor(fixedColor);
            }
            // Leaving draft mode here may show a toast, and it hides the overlay only if no marks
            // are set.
            disableDraftMode();
            textView.setBackgroundResource(sudokuItemData.getUnSelectBgColor());
        }
    }

    /**
     * 同一方阵选中
     */
    public void showSameBoxBackground() {
        if (sudokuItemData != null) {
            textView.setBackgroundResource(sudokuItemData.getSameBoxSelectBgColor());
        }
    }

    /**
     * 同一行或一列选中
     */
    public void showSameLineBackground() {
        if (sudokuItemData != null) {
            textView.setBackgroundResource(sudokuItemData.getSameLineSelectBgColor());
        }
    }

    public void showSelectedBackground() {
        if (sudokuItemData != null) {
            textView.setBackgroundResource(sudokuItemData.getSelectBgColor());
        }
    }

    public void showRepeatBackground() {
        if (sudokuItemData != null) {
            textView.setBackgroundResource(sudokuItemData.getRepeatBgColor());
        }
    }

    /**
     * 当前单元格与{@link SudokuItemData}是否是同一个
     */
    public boolean isSameNumber(SudokuItemData itemData) {
        // Cells are identified by their number, so this is how the collect methods skip the
        // selected cell.
        return (sudokuItemData != null) &&
                (itemData != null) &&
                sudokuItemData.number == itemData.number;
    }

    /**
     * Content "x" or "" never counts as a match, so blank cells are not flagged as repeats of each
     * other.
     */
    public boolean isSameContent(SudokuItemData itemData) {
        return (sudokuItemData != null) &&
                (itemData != null) &&
                !TextUtils.equals(sudokuItemData.content, "x") &&
                !TextUtils.equals(sudokuItemData.content, "") &&
                TextUtils.equals(sudokuItemData.content, itemData.content);
    }

    /**
     * 直接设置内容：直接改变{@link #sudokuItemData}的内容，然后刷新UI
     *
     * @param content 新内容
     */
    public void setContent(String content) {
        // Fixed cells, and cells without data, ignore the call.
        if (sudokuItemData != null && sudokuItemData.isWriteAble) {
            sudokuItemData.content = content;
            textView.setText(content);
            // Outside draft mode, writing a real value wipes the pencil marks. In draft mode they
            // are kept.
            if (draftMode == 0) {
                clearDraft();
            }
        }
    }

    /**
     * 是否可以写入
     */
    public boolean isWriteAble() {
        return sudokuItemData != null && sudokuItemData.isWriteAble;
    }

    /**
     * Needs data from setData first. Because it makes the cell read-only, later setContent and
     * takeContent calls on it do nothing.
     */
    public void setTips(String tip) {
        sudokuItemData.content = tip;
        sudokuItemData.isWriteAble = false;
        textView.setText(tip);
        textView.setTextColor(fixedColor);
    }

    /**
     * 清空内容，并返回上次的内容
     */
    public String takeContent() {
        // Fixed cells and cells without data return "" and keep their content.
        String content = "";
        if (sudokuItemData != null && sudokuItemData.isWriteAble) {
            content =sudokuItemData.content;
            sudokuItemData.content = "";
            textView.setText("");
        }
        return content;
    }

    private void showDraft() {
        draftView.setVisibility(View.VISIBLE);
    }

    public boolean isDraftMode() {
        return draftMode == 1;
    }
    private void hideDraft() {
        draftView.setVisibility(View.GONE);
    }

    public void clearDraft() {
        draftView.clearDrafts();
    }

    public void enableDraftMode() {
        // Toast and overlay change only on a real off-to-on change, so repeated calls are silent.
        if (draftMode != 1) {
            draftMode = 1;
            ToastUtils.showShortToast(context, "草稿模式已打开");
            showDraft();
        }
    }

    public void disableDraftMode() {
        if (draftMode != 0) {
            draftMode = 0;
            ToastUtils.showShortToast(context, "草稿模式已关闭");
            // A cell that still has marks keeps its overlay visible after draft mode ends.
            if (draftView.isDraftEmpty()) {
                hideDraft();
            }
        }
    }

    public void setDraftContent(String draftContent) {
        // Marks can be toggled one at a time only while draft mode is on.
        if (!isDraftMode()) {
            return;
        }
        draftView.setDraftContent(draftContent);
    }

    public String getAllDraftContent() {
        return draftView.getAllDraftContent();
    }

    /**
     * Unlike setDraftContent, this restores marks in any mode and does not change the overlay's
     * visibility.
     */
    public void setAllDraftContent(String content) {
        draftView.setAllDraftContent(content);
    }

    /**
     * 监听{@link SudokuItemView}的点击事件
     */
    public interface SudokuItemClickListener {

        /**
         * 点击某个{@link SudokuItemView}
         *
         * @param itemView 点击的对象
         * @param itemData 点击对象对应的{@link SudokuItemData}
         */
        void onItemClick(SudokuItemView itemView, SudokuItemData itemData);
    }
}
