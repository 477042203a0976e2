/*
 * Declares getters that each return one fixed integer; the interface holds no values itself, so
 * each number is whatever the registered implementation returns, and callers read it through the
 * service.
 */
package com.cyvorio.rc.commons.services;

import com.solsabex.framework.service.BaseService;

/**
 * The app's fixed numbers (service "com.cyvorio.questionType").
 */
public interface QuestionService extends BaseService {

    int getConstantZero();

    int getConstantOne();

    int getConstantTwo();

    int getConstantThree();

    int getConstantFour();

    int getConstantFive();

    int getConstantSix();

    int getConstantSeven();

    int getConstantEight();

    int getConstantFifteen();

    int getConstantTwentySeven();

    int getConstantSeventyFive();

    int getOtherConstantOne();

    int getOtherConstantTwo();
}
