/*
 * Works out which cells share a row, column or box with a selected cell, recolours them and
 * gathers them into a caller-owned list. The index arithmetic requires items in row-major order,
 * with each cell's number equal to its position in the list and type equal to the side length (4,
 * 6 or 9). In every collect method the selected cell itself is skipped. Matching non-empty content
 * gets the repeat background; the rest get the box or line background. resetItems undoes this
 * highlighting and empties the list.
 */
package com.solsabex.live.widgets.sudoku;

import com.solsabex.live.bean.sudoku.SudokuItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 数独相关的工具类
 */
public class SudoKuUtils {

    /**
     * 依次重置SudokuItemView的状态，然后清空列表
     * 
     * @param items 要重置的{@link SudokuItemView}
     */
    public static void resetItems(List<SudokuItemView> items) {
        // With a null list only this local list is created, so nothing is reset.
        if (items == null) {
            items = new ArrayList<>();
        }

        if (!items.isEmpty()) {
            for (SudokuItemView itemView : items) {
                itemView.resetState();
            }
            // Clearing the caller's list means the next collect call starts from an empty set of
            // highlighted cells.
            items.clear();
        }
    }
    
    /**
     * 在{@code items}中查找{@code data}所在方阵中的其他{@link SudokuItemView}放入{@code result}中
     *
     * @param items 所有{@link SudokuItemView}
     * @param data 选中项
     * @param result 结果列表
     */
    public static void collectBoxItems(List<SudokuItemView> items, SudokuItemData data, int type,
                                       List<SudokuItemView> result) {
        // The result list is emptied first, so it ends up holding only the matches from this call.
        if (result == null) {
            result = new ArrayList<>();
        } else {
            result.clear();
        }

        // Side 4 uses 2x2 boxes: an odd row steps back one full row, an odd column steps back one
        // cell. For number 7 (row 1, column 3) the first cell is 7-4-1 = 2, and the loop visits 2,
        // 3, 6, 7.
        if (type == 4) {
            //找到该方阵的第一个格子
            int index = data.number;
            if (data.lineNumber % 2 != 0) {
                index -= type;
            }

            if (data.columnNumber % 2 != 0) {
                index -= 1;
            }
            for (int i = 0; i < type; i++) {
                SudokuItemView sudokuItem = items.get(index);
                if (!sudokuItem.isSameNumber(data)) {
                    if (sudokuItem.isSameContent(data)) {
                        sudokuItem.showRepeatBackground();
                    } else {
                        sudokuItem.showSameBoxBackground();
                    }
                    result.add(items.get(index));
                }
                // After the second cell of a box row, adding type-1 jumps to the start of the next
                // row; for example from 3 it goes to 6.
                if (i % 2 == 1) {
                    index = index + (type - 1);
                } else {
                    index++;
                }
            }
        } else if (type == 6) {
            //找到该方阵的第一个格子
            int index = data.number;
            if (data.lineNumber % 2 != 0) {
                index -= type;
            }

            int columnNumber = data.columnNumber % 3;
            if (columnNumber != 0) {
                index -= columnNumber;
            }
            for (int i = 0; i < type; i++) {
                SudokuItemView sudokuItem = items.get(index);
                if (!sudokuItem.isSameNumber(data)) {
                    if (sudokuItem.isSameContent(data)) {
                        sudokuItem.showRepeatBackground();
                    } else {
                        sudokuItem.showSameBoxBackground();
                    }
                    result.add(items.get(index));
                }
                // After every third cell, adding type-2 moves from the box's last column to its
                // first column one row down, for example 5 to 9.
                if (i % 3 == 2) {
                    index = index + (type - 2);
                } else {
                    index++;
                }
            }
        } else if (type == 9) {
            int index = data.number;
            int lineNumber = data.lineNumber % 3;
            if (lineNumber != 0) {
                //找到该方阵的第一个格子
                index -= type * lineNumber;
            }

            int columnNumber = data.columnNumber % 3;
            if (columnNumber != 0) {
                index -= columnNumber;
            }
            for (int i = 0; i < type; i++) {
                SudokuItemView sudokuItem = items.get(index);
                if (!sudokuItem.isSameNumber(data)) {
                    if (sudokuItem.isSameContent(data)) {
                        sudokuItem.showRepeatBackground();
                    } else {
                        sudokuItem.showSameBoxBackground();
                    }
                    result.add(items.get(index));
                }
                // Adding type-2 from the third column of a box lands on the first column of the
                // next row, for example 32 + 7 = 39.
                if (i % 3 == 2) {
                    index += (type - 2);
                } else {
                    index++;
                }
            }
        }
    }

    /**
     * 在{@code items}中查找{@code data}所在列的其他{@link SudokuItemView}放入{@code result}中
     *
     * @param items 所有{@link SudokuItemView}
     * @param data 选中项
     * @param result 结果列表
     */
    public static void collectColumnItems(List<SudokuItemView> items, SudokuItemData data, int type,
                                          List<SudokuItemView> result) {
        if (result == null) {
            result = new ArrayList<>();
        } else {
            result.clear();
        }

        // The cell in row 0 of the column has index equal to the column number, and each step of
        // type moves down one row. For side 9, column 2 visits 2, 11, 20 and so on up to 74.
        for (int index = data.columnNumber, len = items.size(); index < len; index += type) {
            SudokuItemView sudokuItem = items.get(index);
            if (!sudokuItem.isSameNumber(data)) {
                if (sudokuItem.isSameContent(data)) {
                    sudokuItem.showRepeatBackground();
                } else {
                    sudokuItem.showSameLineBackground();
                }
                result.add(items.get(index));
            }

        }
    }

    /**
     * 在{@code items}中查找{@code data}所在行的其他{@link SudokuItemView}放入{@code result}中
     *
     * @param items 所有{@link SudokuItemView}
     * @param data 选中项
     * @param result 结果列表
     */
    public static void collectRowItems(List<SudokuItemView> items, SudokuItemData data, int type,
                                       List<SudokuItemView> result) {
        if (result == null) {
            result = new ArrayList<>();
        } else {
            result.clear();
        }

        // Subtracting the column from the cell's number gives the row's first index. For side 9,
        // number 40 in column 4 gives 36, so cells 36 to 44 are checked.
        int start = data.number - data.columnNumber;

        for (int index = start; index < start + type; index++) {
            SudokuItemView sudokuItem = items.get(index);
            if (!sudokuItem.isSameNumber(data)) {
                if (sudokuItem.isSameContent(data)) {
                    sudokuItem.showRepeatBackground();
                } else {
                    sudokuItem.showSameLineBackground();
                }
                result.add(items.get(index));
            }
        }
    }
}
