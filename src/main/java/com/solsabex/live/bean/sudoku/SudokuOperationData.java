/*
 * One sudoku input: a draft flag, a number and its text.
 */
package com.solsabex.live.bean.sudoku;

public class SudokuOperationData {
    public boolean isDraft;
    public int number;
    public String content;
}
