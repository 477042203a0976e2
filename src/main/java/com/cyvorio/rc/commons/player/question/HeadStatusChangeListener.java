/*
 * Passes the head view's ready flag to the oral exam view's statusChangeListener. When ready, it
 * enables row taps, sets paperNo to 1 on every sub-question, flags the row at getCurrentIndex as
 * isMine and plays the first sub view after 200 ms.
 */
package com.cyvorio.rc.commons.player.question;

import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.widgets.EnOralExamHeadView;

class HeadStatusChangeListener implements EnOralExamHeadView.OnStatusChangeListener {
    EnglishOralExamVoiceQuestionView view;

    @Override
    public void onStatusChanged(boolean ready) {
        view.statusChangeListener.onStatusChanged(ready);
        if (ready) {
            view.clickEnabled = true;
            for (int i = 0; i < view.questionInfo.subQuestions.size(); i++) {
                view.questionInfo.subQuestions.get(i).paperNo = 1;
            }
            int index = view.getCurrentIndex();
            EnVoiceQuestionInfo item = (EnVoiceQuestionInfo) view.adapter.getItem(index);
            item.isMine = true;
            view.adapter.notifyDataSetChanged();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.playFirstSub();
                }
            }, 200);
        }
    }
}
