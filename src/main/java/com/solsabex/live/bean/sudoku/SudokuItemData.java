/*
 * Describes one sudoku cell. A cell with given content is fixed, and its position in a grid of
 * size type decides whether it is a rounded corner. Each of the five getters maps that corner kind
 * to a matching drawable, and every other cell to a flat color, for the selected, same-row,
 * same-box, unselected and repeated states.
 */
package com.solsabex.live.bean.sudoku;

import android.text.TextUtils;

import com.solsabex.live.rtc.R;

/**
 * 数独item数据
 */
public class SudokuItemData {
    public String content;
    /** 可以写数字  **/
    public boolean isWriteAble = true;
    public int lineNumber;
    public int columnNumber;
    public int number;
    /**
     * Used as the grid side length when finding corners, for example 9 for a 9 by 9 grid.
     */
    public int type;

    /**
     * Set by calculateBg at construction. The field is public, so the getters use whatever value
     * it holds, and unknown values fall back to the flat color.
     */
    public int bgType = BG_DEFAULT;

    public static final int BG_DEFAULT = 0;
    public static final int BG_TOP_LEFT_ROUND = 1;
    public static final int BG_TOP_RIGHT_ROUND = 2;
    public static final int BG_BOTTOM_LEFT_ROUND = 3;
    public static final int BG_BOTTOM_RIGHT_ROUND = 4;

    public SudokuItemData(String content, int lineNumber, int columnNumber, int number, int type) {
        this.content = content;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
        this.number = number;
        this.type = type;
        // Non-empty content marks a given cell that cannot be written. A null or "" content leaves
        // the cell writable.
        if (!TextUtils.isEmpty(content)) {
            this.isWriteAble = false;
        }
        // Runs last, so every position field is already set. Changing lineNumber, columnNumber or
        // type later does not refresh bgType.
        calculateBg();
    }

    private void calculateBg() {
        // The checks run in order. With type 9, cell (0,0) is top-left, (0,8) is top-right, (8,0)
        // is bottom-left, (8,8) is bottom-right and (4,4) is default. With type 1, the single cell
        // matches the first check and is top-left.
        if (lineNumber == 0 && columnNumber == 0) {
            // 左上角
            bgType = BG_TOP_LEFT_ROUND;
        } else if (lineNumber == 0 && columnNumber == type - 1) {
            // 上，右上角
            bgType = BG_TOP_RIGHT_ROUND;
        } else if (lineNumber == type - 1 && columnNumber == 0) {
            // 左下角
            bgType = BG_BOTTOM_LEFT_ROUND;
        } else if (lineNumber == type - 1 && columnNumber == type - 1) {
            // 右下角
            bgType = BG_BOTTOM_RIGHT_ROUND;
        } else {
            // 默认
            bgType = BG_DEFAULT;
        }
    }

    /**
     * Returns a resource id that is a drawable for corners and a color for other cells, so callers
     * must load it in a way that accepts both kinds.
     */
    public int getSameLineSelectBgColor() {
        int resId;
        switch (bgType) {
            case BG_TOP_LEFT_ROUND:
                // 左上角
                resId = R.drawable.sudoku_left_top_round_same_line_select_bg;
                break;
            case BG_TOP_RIGHT_ROUND:
                // 上，右上角
                resId = R.drawable.sudoku_right_top_round_same_line_select_bg;
                break;
            case BG_BOTTOM_LEFT_ROUND:
                // 左下角
                resId = R.drawable.sudoku_left_bottom_round_same_line_select_bg;
                break;
            case BG_BOTTOM_RIGHT_ROUND:
                // 右下角
                resId = R.drawable.sudoku_right_bottom_round_same_line_select_bg;
                break;
            default:
                // 设置同一行被选中的时候的背景
                resId = R.color.color_c3e5fa;
        }
        return resId;
    }

    /**
     * Uses the same corner mapping as the row variant, with the same-box drawables, and
     * color_20_c3e5fa for inner cells.
     */
    public int getSameBoxSelectBgColor() {
        int resId;
        switch (bgType) {
            case BG_TOP_LEFT_ROUND:
                // 左上角
                resId = R.drawable.sudoku_left_top_round_same_select_bg;
                break;
            case BG_TOP_RIGHT_ROUND:
                // 上，右上角
                resId = R.drawable.sudoku_right_top_round_same_select_bg;
                break;
            case BG_BOTTOM_LEFT_ROUND:
                // 左下角
                resId = R.drawable.sudoku_left_bottom_round_same_select_bg;
                break;
            case BG_BOTTOM_RIGHT_ROUND:
                // 右下角
                resId = R.drawable.sudoku_right_bottom_round_same_select_bg;
                break;
            default:
                // 默认
                resId = R.color.color_20_c3e5fa;
        }
        return resId;
    }

    /**
     * Corner cells get the selected drawables, and any other cell gets color_7ac9fa.
     */
    public int getSelectBgColor() {
        int resId;
        switch (bgType) {
            case BG_TOP_LEFT_ROUND:
                // 左上角
                resId = R.drawable.sudoku_left_top_round_select_bg;
                break;
            case BG_TOP_RIGHT_ROUND:
                // 上，右上角
                resId = R.drawable.sudoku_right_top_round_select_bg;
                break;
            case BG_BOTTOM_LEFT_ROUND:
                // 左下角
                resId = R.drawable.sudoku_left_bottom_round_select_bg;
                break;
            case BG_BOTTOM_RIGHT_ROUND:
                // 右下角
                resId = R.drawable.sudoku_right_bottom_round_select_bg;
                break;
            default:
                // 默认
                resId = R.color.color_7ac9fa;
        }
        return resId;
    }

    /**
     * Null-safe and exact: only lowercase "x" matches, so "X" or " x" returns false.
     */
    public boolean isX() {
        return TextUtils.equals(content, "x");
    }

    /**
     * Uses the same mapping for the unselected state, falling back to color_ffffff for cells that
     * are not corners.
     */
    public int getUnSelectBgColor() {
        int resId;
        switch (bgType) {
            case BG_TOP_LEFT_ROUND:
                // 左上角
                resId = R.drawable.sudoku_left_top_round_unselect_bg;
                break;
            case BG_TOP_RIGHT_ROUND:
                // 上，右上角
                resId = R.drawable.sudoku_right_top_round_unselect_bg;
                break;
            case BG_BOTTOM_LEFT_ROUND:
                // 左下角
                resId = R.drawable.sudoku_left_bottom_round_unselect_bg;
                break;
            case BG_BOTTOM_RIGHT_ROUND:
                // 右下角
                resId = R.drawable.sudoku_right_bottom_round_unselect_bg;
                break;
            default:
                // 默认
                resId = R.color.color_ffffff;
        }
        return resId;
    }

    /**
     * Uses the same mapping with the repeat drawables, and cells that are not corners fall back to
     * color_ffa6a6.
     */
    public int getRepeatBgColor() {
        int resId;
        switch (bgType) {
            case BG_TOP_LEFT_ROUND:
                // 左上角
                resId = R.drawable.sudoku_left_top_round_repeat_bg;
                break;
            case BG_TOP_RIGHT_ROUND:
                // 上，右上角
                resId = R.drawable.sudoku_right_top_round_repeat_bg;
                break;
            case BG_BOTTOM_LEFT_ROUND:
                // 左下角
                resId = R.drawable.sudoku_left_bottom_round_repeat_bg;
                break;
            case BG_BOTTOM_RIGHT_ROUND:
                // 右下角
                resId = R.drawable.sudoku_right_bottom_round_repeat_bg;
                break;
            default:
                // 默认
                resId = R.color.color_ffa6a6;
        }
        return resId;
    }
}
