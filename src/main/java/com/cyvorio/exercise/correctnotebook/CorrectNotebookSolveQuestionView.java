/*
 * Advances a correct-notebook question to its next step when the learner submits. It looks up the
 * next step in the step map by the given answer, then updates the question label, stage progress
 * and rendered text. It then puts focus on the first blank, tells the index listener and removes
 * any extra view.
 */
package com.cyvorio.exercise.correctnotebook;

import android.content.Context;

import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.question.SolveQuestionView;

public class CorrectNotebookSolveQuestionView extends SolveQuestionView {

    public CorrectNotebookSolveQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle style, int width, int height, ShowDialog dialog) {
        super(context, style, width, height, dialog);
    }

    @Override
    public boolean submit() {
        // Only an unfinished step can advance; for a completed step nothing changes and false is
        // returned, so the caller can tell the step did not move.
        if (!currentStep.completed) {
            // Single-answer steps use the fixed key "singleAnswer"; other steps need the user's
            // answer text to be a key in choiceIndexMap.
            if (currentStep.singleAnswerOnly) {
                this.questionIndex = this.currentStep.choiceIndexMap.get("singleAnswer").intValue();
            } else {
                this.questionIndex = this.currentStep.choiceIndexMap.get(userAnswer).intValue();
            }
            questionNoView.setText("问题" + getStepDepth(questionIndex) + ":");
            this.currentStep = this.stepInfoMap.get(questionIndex);
            this.currentStage = this.currentStep.stage;
            this.stepProgress.setStepProgress(currentStage);
            // The answer is cleared before the new step renders, so the previous step's input is
            // not carried into it.
            this.clearUserAnswer();
            this.renderQuestionText(this.contentView, null, this.currentStep);
            // focus the first blank of the new step, or tab 1 when it has none
            int tabId = 1;
            if (currentStep.singleAnswers != null && currentStep.singleAnswers.size() > 0) {
                tabId = currentStep.singleAnswers.get(0).blankId;
            }
            activeEditable = this.contentView.findEditableByTabId(tabId);
            if (activeEditable != null) {
                contentView.setFocus(tabId);
                if (this.indexListener != null) {
                    // Tab ids start at 1, so the listener gets a 0-based blank index; for example,
                    // tab 1 is reported as 0.
                    this.indexListener.onIndexChanged(activeEditable.getTabId() - 1, questionIndex, areOtherBlanksFilled(activeEditable.getTabId()));
                }
            }
            if (this.extraView != null) {
                this.choiceContainer.removeView(extraView);
                this.extraView = null;
            }
            if (indexListener != null) {
                // Choice steps have no blank to focus, so the listener is pointed at index 0 and
                // marked as filled.
                if (currentStep.type == singleChoiceType || currentStep.type == multiChoiceType) {
                    indexListener.onIndexChanged(0, questionIndex, true);
                }
            }
            stepAdvanced = true;
            return true;
        } else {
            return false;
        }
    }

}
