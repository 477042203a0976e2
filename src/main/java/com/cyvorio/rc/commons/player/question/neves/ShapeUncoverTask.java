/*
 * Undoes a cover set by CanvasPuzzle.setConverShapeByColorName by walking the puzzle's paints
 * directly, in their current touch-sorted order. Set puzzle before running, and run on the UI
 * thread, since it calls invalidate.
 */
package com.cyvorio.rc.commons.player.question.neves;

import com.cyvorio.rc.commons.player.question.neves.paints.BasePathPaint;
import com.cyvorio.rc.commons.player.question.neves.paints.ShapePathPaint;

/**
 * 取消第一个被遮盖的形状的遮盖
 */
class ShapeUncoverTask implements Runnable {
    CanvasPuzzle puzzle;

    @Override
    public void run() {
        if (puzzle.paints == null || puzzle.paints.size() <= 0) {
            return;
        }

        for (BasePathPaint paint : puzzle.paints) {
            if (paint instanceof ShapePathPaint) {
                ShapePathPaint spp = (ShapePathPaint) paint;
                if (spp.isCovered()) {
                    spp.setCovered(false);
                    puzzle.invalidate();
                    break;
                }
            }
        }
    }
}
