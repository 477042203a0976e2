/*
 * Handles answer-view callbacks for an idiom question: it refreshes the keyboard, moves on once
 * the answers list is empty, and awards coins with updated labels. All of this goes through fields
 * of the IdiomQuestionView it holds, which must be set before any callback arrives.
 */
package com.cyvorio.rc.commons.player.question;

import com.cyvorio.rc.commons.widgets.IdiomAnswerView;

class AnswerListener implements IdiomAnswerView.OnAnswerListener {
    IdiomQuestionView questionView;

    @Override
    public void onAnswerChanged() {
        questionView.keyboardAdapter.notifyDataSetChanged();
        if (questionView.questionInfo.answers.isEmpty()) {
            questionView.nextClickListener.onNextClick();
        }
    }

    @Override
    public void onAnswerMatched(IdiomQuestionView.AnswerInfo answer) {
        // A match already in extraAnswers earns nothing again. A new one adds 4 coins, so 10
        // becomes 14 and the label reads "：14+" followed by maxCoins.
        if (!questionView.questionInfo.extraAnswers.contains(answer)) {
            questionView.playCoinSound();
            if (questionView.hintPending && questionView.questionInfo.hideTip) {
                answer.enabled = false;
            } else {
                answer.enabled = true;
            }

            questionView.questionInfo.extraAnswers.add(answer);
            questionView.questionInfo.currentCoins += 4;
            questionView.scoreText.setText("："+questionView.questionInfo.currentCoins+"+"+ questionView.questionInfo.maxCoins);
            questionView.countText.setText("："+questionView.questionInfo.totalCoins);
        }
        questionView.hintPending = false;
    }

    @Override
    public void onAllAnswersFilled() {
        questionView.keyboardAdapter.notifyDataSetChanged();
    }
}
