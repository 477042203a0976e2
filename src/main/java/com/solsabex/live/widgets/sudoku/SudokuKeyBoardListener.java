package com.solsabex.live.widgets.sudoku;

/**
 * 监听数独数字键盘的点击事件
 */
public interface SudokuKeyBoardListener {

    /**
     * 点击某个数字
     */
    void onNumberClick(SudokuNumberKeyBoardItemView engageNumberItemView,
                       String number);

    /**
     * 点击草稿按钮
     */
    void onDraftToggle();

    /**
     * 点击提示按钮
     */
    void onHint();

    /**
     * 点击重置按钮
     */
    void onReset();

    /**
     * 点击查看按钮
     */
    void onCheck();

    /**
     * 点擦除按钮
     */
    void onErase();

    /**
     * 点击完成提交按钮
     */
    void onFinish();
}
