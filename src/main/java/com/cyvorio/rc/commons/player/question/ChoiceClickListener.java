/*
 * Toggles a tapped choice in the answer view while that view accepts input: state 0 or 3 selects
 * it, state 1 unselects it, and other states are ignored.
 */
package com.cyvorio.rc.commons.player.question;

class ChoiceClickListener implements IdiomQuestionView.OnItemClickListener {
    IdiomQuestionView questionView;

    @Override
    public void onItemClick(IdiomQuestionView.ChoiceInfo choice) {
        if (!questionView.answerView.answerEnabled) {
            return;
        }

        if (choice.state == 0 || choice.state == 3) {
            choice.state = 1;
            questionView.answerView.addChoice(choice);
        } else if (choice.state == 1) {
            choice.state = 0;
            questionView.answerView.removeChoice(choice);
        }
    }
}
