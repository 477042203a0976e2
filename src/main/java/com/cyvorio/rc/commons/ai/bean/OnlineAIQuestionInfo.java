package com.cyvorio.rc.commons.ai.bean;

import com.cyvorio.rc.commons.bean.QuestionInfo;

/**
 * A question of an AI homework.
 */
public class OnlineAIQuestionInfo extends QuestionInfo {

    /**
     * 1 when any answer counts as right.
     */
    public int autoRight;
}
