/*
 * Told when a dragged piece snaps into its place, with its result.
 */
package com.cyvorio.rc.commons.player.question.neves.paints;

import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;

public interface OnShapePieceCompleteListener {
    void onPieceComplete(ResultBean resultBean);
}
