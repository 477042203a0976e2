/*
 * Defines the integer showType codes that identify question kinds, grouped by comment into
 * objective, interactive and subjective kinds, plus a set of the codes listed as supported.
 * QuestionInfo compares its showType with several of these constants.
 */
package com.solsabex.live.bean;

import java.util.Arrays;
import java.util.HashSet;

public final class QuestionShowType {
    public static final int None = 0;
    // 客观
    public static final int Blank = 20;
    public static final int Chiose = 21;
    public static final int Judge = 25;
    public static final int Classify = 32;
    public static final int Image_Dig = 28; // 图像识别
    // 图像识别
    public static final int Image_DigEnum = 520;
    // 矩阵归纳
    public static final int AIDigitalMatrix = 521;
    // 算式
    public static final int Equation = 522;
    // 逐词朗读
    public static final int Word_Read = 523;
    // 逐句朗读
    public static final int Senetence_Read = 524;
    // 可移动填空
    public static final int UnFixedDrag_Blank = 530;
    // 可移动选填
    public static final int UnFixedDrag_Chiose = 531;
    // 朗读数字
    public static final int ReadNumber = 532;

    public static final int EnReadNumber = 534;

    // 可固定填空
    public static final int FixedDrag_Blank = 525;
    // 可固定选填
    public static final int FixedDrag_Chiose = 526;
    // 拖拽题
    public static final int Drag = 527;
    // 消消乐填空
    public static final int Eliminate_Blank = 528;
    // 消消乐选填
    public static final int Eliminate_Chiose = 529;


    // 战舰
    public static final int WarShip = 533;
    // 连词
    public static final int LinkWord = 535;

    // 主观
    public static final int Essay = 75;
    // 数独
    public static final int Sudoku_Child = 78;
    public static final int Sudoku_Parent = 79;
    // 父子题
    public static final int Child_Parent = 80;



    /**
     * Filled once in the static block with ten codes; a showType outside it, such as Classify,
     * Drag or either Sudoku code, fails a contains check.
     */
    public static final HashSet<Integer> supportQuestionTypes;
    static {
        supportQuestionTypes = new HashSet<>(Arrays.asList(
                Blank,
                Chiose,
                Judge,
                Essay,
                Equation,
                Word_Read,
                Senetence_Read,
                ReadNumber,
                EnReadNumber,
                LinkWord
        ));
    }
}
