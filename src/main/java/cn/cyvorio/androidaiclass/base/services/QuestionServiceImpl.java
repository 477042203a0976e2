/*
 * Implements QuestionService by returning fixed integers: each getter returns the number its name
 * spells out. The class holds no state, so releaseAll has nothing to release.
 */
package cn.cyvorio.androidaiclass.base.services;

import com.cyvorio.rc.commons.services.QuestionService;

public class QuestionServiceImpl implements QuestionService {

    @Override
    public int getConstantFive() {
        return 5;
    }

    @Override
    public int getConstantTwentySeven() {
        return 27;
    }

    @Override
    public int getConstantSeventyFive() {
        return 75;
    }

    @Override
    public int getConstantZero() {
        return 0;
    }

    @Override
    public int getConstantFifteen() {
        return 15;
    }

    @Override
    public int getConstantEight() {
        return 8;
    }

    @Override
    public int getConstantOne() {
        return 1;
    }

    @Override
    public int getConstantSeven() {
        return 7;
    }

    @Override
    public int getConstantTwo() {
        return 2;
    }

    @Override
    public int getConstantThree() {
        return 3;
    }

    @Override
    public int getConstantFour() {
        return 4;
    }

    @Override
    public int getConstantSix() {
        return 6;
    }

    /**
     * Returns the same value as getConstantOne, and getOtherConstantTwo matches getConstantTwo;
     * changing one of a pair does not change the other.
     */
    @Override
    public int getOtherConstantOne() {
        return 1;
    }

    @Override
    public int getOtherConstantTwo() {
        return 2;
    }

    @Override
    public void releaseAll() {

    }
}
