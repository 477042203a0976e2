/*
 * Plain holder for an equation answer, its reference answer, a numbers string and three boolean
 * flags, with no behavior.
 */
package com.solsabex.live.bean;

public class EquationAnswer {

    public String answer;

    public boolean isUnique;

    public boolean isOrder;

    public String referenceAnswer;

    public String numbers;
    public boolean isGroup;
}
