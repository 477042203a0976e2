/*
 * Forwards a click to the question view's reserveRoleListener with its current questionInfo, and
 * does nothing when no listener is set.
 */
package com.cyvorio.rc.commons.player.question;

import android.view.View;

class ReserveRoleClickListener implements View.OnClickListener {
    EnglishRoleReadQuestionView questionView;

    @Override
    public void onClick(View v) {
        if (questionView.reserveRoleListener != null){
            questionView.reserveRoleListener.onReserveRole(questionView.questionInfo);
        }
    }
}
