/*
 * Connects a role-read row's next and previous signals to EnglishRoleReadQuestionView; the next
 * signal completes the row through onReadCompleted.
 */
package com.cyvorio.rc.commons.player.question;

import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;

import java.util.List;

class RoleReadChangeNextListener implements EnglishRoleReadQuestionView.OnChangeNextListener {
    EnglishRoleReadQuestionView questionView;

    @Override
    public void onChangeNext(EnVoiceQuestionInfo info) {
        questionView.onReadCompleted(info);
    }

    @Override
    public void onChangePrevious(EnVoiceQuestionInfo info) {
        // Finds the row by reference, using row 0 if it is absent. Only a partner row is replayed
        // through playSubItem, with scrollNext true for the last row, and nextButton is re-enabled
        // when the row is the last.
        List<EnVoiceQuestionInfo> subInfos = questionView.adapter.getItems();

        int index = 0;
        for (int i = 0; i < subInfos.size(); i++){
            EnVoiceQuestionInfo item = subInfos.get(i);
            if (info == item){
                index = i;
                break;
            }
        }
        boolean isLast = index == subInfos.size()-1;

        if (info.hasPartner){
            questionView.playSubItem(index, isLast);
        }

        if (isLast){
            questionView.nextButton.setEnabled(true);
            questionView.nextButton.setAlpha(1f);
        }
    }
}
