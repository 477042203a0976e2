/*
 * Handles a tap on a riddle choice: if the view's adapter holds choices, it enables the next
 * button, clears every choice's mark, marks the tapped one, stores its id as the selected answer
 * and redraws the list.
 */
package com.cyvorio.rc.commons.player.question;

class RiddleChoiceListener implements RiddleQuestionView.OnItemClickListener {

    RiddleQuestionView view;

    @Override
    public void onChoiceClick(RiddleQuestionView.ChoiceInfo choiceInfo) {

        if (view.keyboardAdapter.getChoices() != null) {

            view.nextView.setEnabled(true);

            // only the tapped choice stays marked
            for (RiddleQuestionView.ChoiceInfo info : view.keyboardAdapter.getChoices()) {
                info.correct = false;
            }

            view.selectedAnswer = choiceInfo.id;
            choiceInfo.correct = true;
            view.keyboardAdapter.notifyDataSetChanged();
        }
    }


}
