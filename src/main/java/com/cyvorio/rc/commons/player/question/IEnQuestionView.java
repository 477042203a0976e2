/*
 * Extends the question-view contract with a per-row callback that adds a pass flag, and an
 * answered-status callback.
 */
package com.cyvorio.rc.commons.player.question;

public interface IEnQuestionView<T> extends IQuestionView<T> {

    interface SubIndexChangeListener extends IndexChangeListener {
        void onSubIndexChanged(int index, int sub, boolean value, boolean passed);
    }

    interface QuestionStatusChangeListener {
        void onStatusChanged(boolean isAnswered);
    }
}
