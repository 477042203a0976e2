package com.cyvorio.rc.commons.player.question.homework;

import com.cyvorio.rc.commons.bean.QuestionInfo;

/**
 * A tap on a question shown in a homework list.
 */
public interface HWAdapterClickListener {
    void onItemClick(QuestionInfo questionInfo, String questionTag);
}
