/*
 * Handles focus changes in the sentence-selection view: clears the keyboard selection, records a
 * newly focused blank, and reports whether it is the only empty one.
 */
package com.cyvorio.rc.commons.player.question;

import com.solsabex.coretext.event.CYFocusEventListener;

class EnSelectSentenceFocusListener implements CYFocusEventListener {
    EnSelectSentenceQuestionView owner;

    EnSelectSentenceFocusListener(EnSelectSentenceQuestionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(int i) {
    }
    @Override
    public void onFocusChange(boolean focused, int i) {
        owner.dismissKeyBoard();
        if (focused){
            owner.focusedEditable = owner.questionView.findEditableByTabId(i);
        }
        if(owner.indexChangeListener != null) {
            owner.indexChangeListener.onIndexChanged(-1,0,owner.isOnlyEmptyBlank(i));
        }
    }

}
