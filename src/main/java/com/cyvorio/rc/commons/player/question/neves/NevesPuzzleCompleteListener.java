/*
 * Bridges CanvasPuzzle callbacks to a NevesView by writing its package-private fields; the view
 * field must be set before any callback arrives.
 */
package com.cyvorio.rc.commons.player.question.neves;

import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;

import java.util.List;

class NevesPuzzleCompleteListener implements CanvasPuzzle.OnPuzzleCompleteListener {
    NevesView view;

    @Override
    public void onPuzzleComplete(List<ResultBean> results) {
        // puzzleCompleted is set even without a listener, so isPassed reports true. Storing the
        // results, timing and moving to the next question happen only when a completion listener
        // is registered.
        view.puzzleCompleted = true;
        if (view.completeListener != null) {
            view.results = results;
            long time = System.currentTimeMillis() - view.startTime;
            view.completeListener.onComplete(view.examInfo, time, results);
            if (view.nextClickListener != null) {
                view.nextClickListener.onNextClick();
            }
        }
    }

    @Override
    public void onPieceComplete(ResultBean resultBean) {
        view.examInfo.completedCount = view.puzzleView.getCompletedCount();
        if (view.onePieceListener != null) {
            view.onePieceListener.onPieceComplete(view.examInfo, resultBean);
        }
    }
}
